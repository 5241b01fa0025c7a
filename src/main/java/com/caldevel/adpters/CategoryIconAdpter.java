package com.caldevel.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.R;

import java.util.ArrayList;

/**
 * Category grid that highlights the last tapped cell; data and data2 are read by the same index,
 * so data2 must be at least as long as data.
 */
public class CategoryIconAdpter extends RecyclerView.Adapter<CategoryIconAdpter.ViewHolder> {
    private ArrayList<String> data;
    private ArrayList<Integer> data2;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * -1 means no cell is highlighted until the first tap.
     */
    int selectedPosition = -1; // No Default
    // data is passed into the constructor
    public CategoryIconAdpter(Context context, ArrayList<String> data, ArrayList<Integer> data2, ItemClickListener mClickListener ) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.data2 = data2;
        this.mClickListener = mClickListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.icon_category, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String categorytxt = data.get(position);
        // Unboxed to int, so a null entry in data2 throws here.
        int categoryImage = data2.get(position);
        holder.myTextView.setText(categorytxt);
        holder.myImage.setImageResource(categoryImage);

        // A new listener is set on every bind and captures the bound position; it goes stale if
        // items are inserted or removed without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position; //Pass the selected item position to global variable
                // Full rebind so the old highlighted cell loses its colour and the new one gains
                // it.
                notifyDataSetChanged();

                if (mClickListener != null)
                    mClickListener.onItemClick(v, position);
            }
        });
        //Check the selected and unselected items
        if (selectedPosition == position) {
            holder.linear.setBackgroundColor(Color.parseColor("#f8f8fa"));
        } else {
            holder.linear.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        ImageView myImage;
        TextView myTextView;
        CardView linear;

        ViewHolder(View itemView) {
            super(itemView);
            myImage = itemView.findViewById(R.id.image_category);
            myTextView =  itemView.findViewById(R.id.textView_category);
            linear = itemView.findViewById(R.id.linear);
        }

    }

    // convenience method for getting data at click position
    String getItem(int id) {
        return String.valueOf(data.get(id));
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}

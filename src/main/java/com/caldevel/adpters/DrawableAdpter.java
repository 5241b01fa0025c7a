package com.caldevel.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.R;

import java.util.ArrayList;

/**
 * Grid of label, icon and colour per index; data2 and arrayListColor must be at least as long as
 * data.
 */
public class DrawableAdpter extends RecyclerView.Adapter<DrawableAdpter.ViewHolder> {
    private ArrayList<String> data;
    private ArrayList<Integer> data2;
    ArrayList<Integer> arrayListColor;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Starts at -1; nothing in this adapter reads or changes it.
     */
    int index = -1;

    // data is passed into the constructor
    public DrawableAdpter(Context context, ArrayList<String> data, ArrayList<Integer> data2, ArrayList<Integer> arrayListColor) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.data2 = data2;
        this.arrayListColor = arrayListColor;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.icon_drawable, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String categorytxt = data.get(position);
        int categoryImage = data2.get(position);
        holder.myTextView.setText(categorytxt);
        holder.myImage.setImageResource(categoryImage);
        // The value is used as a colour int, not a resource id.
        holder.view.setBackgroundColor(arrayListColor.get(position));


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView myImage,icon_image;
        TextView myTextView;
        View view;

        ViewHolder(View itemView) {
            super(itemView);
            myImage = itemView.findViewById(R.id.image_category);
            myTextView = itemView.findViewById(R.id.textView_category);
            // Looked up but never set in this adapter.
            icon_image = itemView.findViewById(R.id.image);
            view = itemView.findViewById(R.id.view);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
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

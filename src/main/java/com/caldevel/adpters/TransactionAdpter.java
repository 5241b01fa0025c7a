/*
 * Shows labels with icons from two parallel lists and highlights a single selected row.
 * selectedPosition starts at -1, which matches no row, so no row is highlighted at first. A tap
 * records the row's position, rebinds every row to move the highlight, and then tells the optional
 * listener.
 */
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

public class TransactionAdpter extends RecyclerView.Adapter<TransactionAdpter.ViewHolder> {

    private ArrayList<String> data;
    /**
     * Icon resource IDs matched to data by index; the row count comes from data, so this list
     * needs at least as many entries.
     */
    private ArrayList<Integer> data2;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    int selectedPosition = -1;

    // data is passed into the constructor
    public TransactionAdpter(Context context, ArrayList<String> data, ArrayList<Integer> data2, ItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.data2 = data2;
        this.mClickListener = itemClickListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.transaction_history, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.myTextView.setText(data.get(position));
        holder.myImage.setImageResource(data2.get(position));

        // The listener keeps the position it was bound with. notifyDataSetChanged rebinds every
        // row so the previous highlight is cleared; for example, after selecting row 2 and then
        // row 5, row 2 is redrawn with #ffffff and row 5 with #f8f8fa.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (mClickListener != null)
                    mClickListener.onItemClick( v, position);
            }
        });

        // Both branches set a colour, so a recycled view never keeps a highlight from another
        // position.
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

    /**
     * Returns the label text at index i.
     */
    String getItem(int i) {
        return String.valueOf(data.get(i));
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView myTextView;
        ImageView myImage;
        CardView linear;

        ViewHolder(View itemView) {
            super(itemView);
            myImage = itemView.findViewById(R.id.image_category);
            myTextView = itemView.findViewById(R.id.textView_category);
            linear = itemView.findViewById(R.id.linear);
        }

    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

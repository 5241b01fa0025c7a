/*
 * Shows a list of AEPS fund requests, one row per bean, with amount, remark, type, status, date,
 * narration and request ID. The status badge's background is recolored to match the status text.
 * Taps on a row go to an optional listener, which receives the row view and the adapter position.
 */
package com.caldevel.adpters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.R;
import com.caldevel.models.AepsHistoryListModel;

import java.util.List;

public class AepsHistoryAdapter extends RecyclerView.Adapter<AepsHistoryAdapter.ViewHolder>{
    /**
     * Holds the caller's list itself, so any change the caller makes to it needs a matching notify
     * call on this adapter.
     */
    List<AepsHistoryListModel.DataBean> fundlistBeanArrayList;
    private LayoutInflater mInflater;
    private AepsHistoryAdapter.ItemClickListener mClickListener;

    // data is passed into the constructor
    public AepsHistoryAdapter(List<AepsHistoryListModel.DataBean>  data, Context context) {
        this.fundlistBeanArrayList = data;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public AepsHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aeps_adpter, parent, false);
        return new AepsHistoryAdapter.ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(AepsHistoryAdapter.ViewHolder holder, int position) {
        // The status background is assumed to be a GradientDrawable. Case-insensitive matches
        // color it green for "Approved", yellow for "pending" and red for "Rejected".
        if (fundlistBeanArrayList.get(position).getRequestStatus().equalsIgnoreCase("Approved")) {
            GradientDrawable gradientDrawable = (GradientDrawable) holder.status.getBackground();
            gradientDrawable.setColor(Color.parseColor("#388E3C"));
        }
        if (fundlistBeanArrayList.get(position).getRequestStatus().equalsIgnoreCase("pending")) {
            GradientDrawable gradientDrawable = (GradientDrawable) holder.status.getBackground();
            gradientDrawable.setColor(Color.parseColor("#ffff00"));
        }
        if (fundlistBeanArrayList.get(position).getRequestStatus().equalsIgnoreCase("Rejected")) {
            GradientDrawable gradientDrawable = (GradientDrawable) holder.status.getBackground();
            gradientDrawable.setColor(Color.parseColor("#D32F2F"));
        }
        // Numbers go through String.valueOf, because setText with an int would be read as a string
        // resource ID.
        holder.amount.setText(String.valueOf(fundlistBeanArrayList.get(position).getAmount()));
        holder.remark.setText(fundlistBeanArrayList.get(position).getRequestRemark());
        holder.type.setText(fundlistBeanArrayList.get(position).getRequestType());
        holder.status.setText(fundlistBeanArrayList.get(position).getRequestStatus());
        holder.addDate.setText(fundlistBeanArrayList.get(position).getRequestDate());
        holder.member_id.setText(fundlistBeanArrayList.get(position).getNarration());
        // The request ID is likewise converted to text before being set.
        holder.request.setText(String.valueOf(fundlistBeanArrayList.get(position).getRequestID()));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return fundlistBeanArrayList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Lookups happen once per inflated row, so binding only sets text and colors.
         */
        TextView amount, remark, status, addDate, type, member_id,request;

        ViewHolder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.amount);
            remark = itemView.findViewById(R.id.remark);
            type = itemView.findViewById(R.id.type);
            status = itemView.findViewById(R.id.status);
            addDate = itemView.findViewById(R.id.addDate);
            member_id = itemView.findViewById(R.id.member_id);
            request = itemView.findViewById(R.id.request);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // While an update is pending, the position can be RecyclerView.NO_POSITION (-1), and
            // it is passed on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * The listener starts as null, so row taps do nothing until this setter is called.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

/*
 * Lists recharge history rows. Each row shows mobile number, transaction id, service, operator,
 * amount and status text, and is tinted by status. Matched statuses are Success (green), Queued
 * (yellow), failed (red) and Refunded (orange). Each bind first resets the badge and row colours
 * and then applies the matching tint, so a recycled row never keeps an earlier row's colours. A
 * row's expanded state is stored on its DataBean and flipped by tapping its relative layout.
 */
package com.caldevel.adpters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.R;
import com.caldevel.models.RechargeHistoryList;

import java.util.List;

public class FragmentRechargeHistoryAdapter extends RecyclerView.Adapter<FragmentRechargeHistoryAdapter.ViewHolder> {
    /**
     * The caller's list, kept by reference. Expand toggles write their state back into its
     * elements.
     */
    List<RechargeHistoryList.DataBean> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    private boolean loading;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private int visibleThreshold = 5;
    private boolean Prog;
    private static int CODE = 1;

    public FragmentRechargeHistoryAdapter(List<RechargeHistoryList.DataBean> list, Context context) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fragment_recharge_history_adpter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The badge and row start from the layout's colours, so an empty status or one with no
        // matching branch keeps them; a null status throws. The badge is mutated before it is
        // coloured, since all rows' badges share one drawable state.
        ((GradientDrawable) holder.status.getBackground().mutate()).setColor(Color.parseColor("#BDBDBD"));
        // Removes any tint left by a previous bind of this holder. A matching status branch below
        // sets a new one.
        holder.relative.setBackground(null);
        if (!list.get(position).getStatus().equalsIgnoreCase("")) {
            if (list.get(position).getStatus().equalsIgnoreCase("Success")) {
                // getBackground returns the instance mutated above, so this colour lands on this
                // row's badge alone.
                GradientDrawable bgShape = (GradientDrawable) holder.status.getBackground();
                bgShape.setColor(Color.parseColor("#388E3C"));
                holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_green));
            }
            // Matching ignores case, so "QUEUED" also gets the yellow badge and the light_yellow
            // row.
            if (list.get(position).getStatus().equalsIgnoreCase("Queued")) {
                GradientDrawable bgShape = (GradientDrawable) holder.status.getBackground();
                bgShape.setColor(Color.parseColor("#ffff00"));
                holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_yellow));
            }
            if (list.get(position).getStatus().equalsIgnoreCase("failed")) {
                GradientDrawable bgShape = (GradientDrawable) holder.status.getBackground();
                bgShape.setColor(Color.parseColor("#D32F2F"));
                holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_red));
            }
            // For example, a status of "refunded" fails the three earlier checks and matches here,
            // giving badge colour #ffb900 and the light_orange row.
            if (list.get(position).getStatus().equalsIgnoreCase("Refunded")) {
                GradientDrawable bgShape = (GradientDrawable) holder.status.getBackground();
                bgShape.setColor(Color.parseColor("#ffb900"));
                holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_orange));
            }
        }

        holder.mobile_no.setText(list.get(position).getMobileno());
        // The id gets a fixed label, e.g. an id 789 shows as "Transaction ID : 789".
        holder.transID.setText("Transaction ID : " + list.get(position).getTransID());
        holder.services_name.setText(list.get(position).getSERVICENAME());
        holder.operator_name.setText(list.get(position).getOPERATORNAME());
        // The currency symbol from R.string.Rs, a space, then the amount exactly as the getter
        // returns it.
        holder.amount.setText(mInflater.getContext().getResources().getString(R.string.Rs) + " " + list.get(position).getAmount());
        holder.status.setText(list.get(position).getStatus());

        // When expanded, the details panel and the remove icon show and the add icon hides; when
        // collapsed, the reverse.
        boolean isExpanded = list.get(position).isExpanded();
        holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.add.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        holder.remove.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mobile_no, transID, services_name, operator_name, amount, status;
        RelativeLayout expandableLayout, relative;
        ImageView add, remove;


        ViewHolder(View itemView) {
            super(itemView);
            mobile_no = itemView.findViewById(R.id.mobile_no);
            transID = itemView.findViewById(R.id.transID);
            services_name = itemView.findViewById(R.id.services_name);
            operator_name = itemView.findViewById(R.id.operator_name);
            amount = itemView.findViewById(R.id.amount);
            status = itemView.findViewById(R.id.status);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);
            relative = itemView.findViewById(R.id.relative);
            add = itemView.findViewById(R.id.add);
            remove = itemView.findViewById(R.id.remove);

            // Only taps on the relative layout expand or collapse a row.
            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read at tap time; it is -1 during a pending layout change.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    RechargeHistoryList.DataBean item = list.get(getAdapterPosition());
                    // The flag lives on the bean, so it survives recycling; onBindViewHolder reads
                    // it back on the next bind.
                    item.setExpanded(!item.isExpanded());
                    // Rebinds only this row rather than the whole list.
                    notifyItemChanged(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }




    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns the element's toString text. An id outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return String.valueOf(list.get(id));
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener; null removes it.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);

    }

}

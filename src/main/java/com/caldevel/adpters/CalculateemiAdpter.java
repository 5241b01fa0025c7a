/*
 * Shows an EMI schedule as a list, one row for each DataBean, with seven text fields filled from
 * that bean's getters at bind time. The adapter keeps the caller's list object, so the rows change
 * only after the caller edits that list and notifies the adapter. A tap on a row is passed, with
 * the row's position at tap time, to the listener set through setClickListener. Without a
 * listener, taps do nothing.
 */
package com.caldevel.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.R;
import com.caldevel.models.CalculateModel;

import java.util.ArrayList;

public class CalculateemiAdpter extends RecyclerView.Adapter<CalculateemiAdpter.ViewHolder> {
    /**
     * Kept as the same list object the caller passed in. getItemCount reads its size on every
     * layout pass, so a null list throws.
     */
    public ArrayList<CalculateModel.DataBean> calculate_history;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    int index = -1;

    // data is passed into the constructor
    public CalculateemiAdpter(Context context, ArrayList<CalculateModel.DataBean> calculate_history ) {
        // The inflater comes from the given context and is reused for every row this adapter
        // creates.
        this.mInflater = LayoutInflater.from(context);
        this.calculate_history = calculate_history;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets layout params that fit the RecyclerView.
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.calcualte_adapter, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // String.valueOf turns each value into text. If a getter returns an int, passing it
        // straight to setText would select the overload that treats it as a string resource id.
        holder.emi_id.setText(String.valueOf(calculate_history.get(position).getEmi_id()));
        holder.loan_disbursement_id.setText(String.valueOf(calculate_history.get(position).getLoan_disbursement_id()));
        holder.installmentAmount.setText(String.valueOf(calculate_history.get(position).getInstallmentAmount()));
        holder.interestAmount.setText(String.valueOf(calculate_history.get(position).getInterestAmount()));
        holder.PrincipalTotal.setText(String.valueOf(calculate_history.get(position).getPrincipalTotal()));
        holder.PrincipalAfterPay.setText(String.valueOf(calculate_history.get(position).getPrincipalAfterPay()));
        // The due date is set as-is, so it must already be text; a null value shows an empty
        // field.
        holder.DueDate.setText(calculate_history.get(position).getDueDate());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return calculate_history.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        TextView emi_id, loan_disbursement_id, installmentAmount, interestAmount, PrincipalTotal, PrincipalAfterPay,DueDate;

        /**
         * Each view is looked up once per holder, so binding a recycled row reuses these
         * references instead of searching the row again.
         */
        ViewHolder(View itemView) {
            super(itemView);
            loan_disbursement_id = itemView.findViewById(R.id.loan_disbursement_id);
            installmentAmount = itemView.findViewById(R.id.installmentAmount);
            interestAmount = itemView.findViewById(R.id.interestAmount);
            PrincipalTotal = itemView.findViewById(R.id.PrincipalTotal);
            PrincipalAfterPay = itemView.findViewById(R.id.PrincipalAfterPay);
            emi_id = itemView.findViewById(R.id.emi_id);
            DueDate = itemView.findViewById(R.id.DueDate);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read when the tap happens. It is RecyclerView.NO_POSITION (-1) while
            // a layout change is pending.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        // Returns the element's toString text through String.valueOf. An id outside 0..size-1
        // throws IndexOutOfBoundsException.
        return String.valueOf(calculate_history.get(id));
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener. Passing null makes row taps do nothing.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

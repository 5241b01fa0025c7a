/*
 * Lists loan accounts as expandable rows, colouring each status badge and row background by the
 * account status. Each bind first resets the colours, then at most one status check recolours
 * them, and then the loan figures are filled in. The expansion flag lives on each
 * LoanListModel.DataBean: tapping the header flips it and rebinds the row, which swaps the add and
 * remove icons. Taps elsewhere in the row go to the optional ItemClickListener, and the print view
 * only shows a "Coming soon" toast.
 */
package com.caldevel.adpters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.R;
import com.caldevel.models.LoanListModel;

import java.util.List;

public class LoanAdapter extends RecyclerView.Adapter<LoanAdapter.ViewHolder> {
    AlertDialog alertDialog;
    private ItemClickListener mClickListener;
    List<LoanListModel.DataBean> fundlistBeanArrayList;
    private LayoutInflater mInflater;


    public LoanAdapter(List<LoanListModel.DataBean> fundlistBeanArrayList, Context context) {
        this.fundlistBeanArrayList = fundlistBeanArrayList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.loan_adpter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        int color = Color.BLACK;
        // mutate() gives this view its own drawable state, so tinting one badge does not recolour
        // other rows that use the same background resource; each cast below needs that background
        // to be a GradientDrawable.
        Drawable background = holder.status.getBackground().mutate();
        // A status that matches none of the checks keeps the layout's grey badge and plain row,
        // not the colours of the row this view showed before.
        ((GradientDrawable) background).setColor(Color.parseColor("#BDBDBD"));
        holder.relative.setBackground(null);
        // Each status test ignores case, and the strings differ, so at most one block applies; for
        // example, "RUNNING" gets the first colours. "Failure", "decline" and "Refund" share one
        // colour pair.
        if (fundlistBeanArrayList.get(position).getACCOUNT_STATUS().equalsIgnoreCase("Running")) {
            color = Color.parseColor("#388E3C");
            ((GradientDrawable) background).setColor(color);

            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_green));

        }
        if (fundlistBeanArrayList.get(position).getACCOUNT_STATUS().equalsIgnoreCase("pending")) {
            color = Color.parseColor("#FFE8E834");
            ((GradientDrawable) background).setColor(color);

            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_yellow));

        }
        if (fundlistBeanArrayList.get(position).getACCOUNT_STATUS().equalsIgnoreCase("Failure") || fundlistBeanArrayList.get(position).getACCOUNT_STATUS().equalsIgnoreCase("decline")) {
            color = Color.parseColor("#D32F2F");
            ((GradientDrawable) background).setColor(color);

            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_red));

        }
        if (fundlistBeanArrayList.get(position).getACCOUNT_STATUS().equalsIgnoreCase("Refund")) {
            color = Color.parseColor("#D32F2F");
            ((GradientDrawable) background).setColor(color);

            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_red));

        }
        holder.beneficiaryAccountNo.setText("LoanAccountNo: "+fundlistBeanArrayList.get(position).getLoanAccountNo());
        holder.beneficiaryName.setText(fundlistBeanArrayList.get(position).getName());
        holder.transID.setText("MemberID : " + fundlistBeanArrayList.get(position).getMSRNO());
        holder.status.setText(fundlistBeanArrayList.get(position).getACCOUNT_STATUS());

        holder.addDate.setText(fundlistBeanArrayList.get(position).getLOAN_GIVEN_DATE());
        holder.narration.setText("Received interest : " + (fundlistBeanArrayList.get(position).getRECEIVEDINTEREST()));
        // Amounts are shown as the R.string.Rs text, a space, then String.valueOf of the getter's
        // value.
        holder.netAmount.setText(mInflater.getContext().getResources().getString(R.string.Rs) + " " + String.valueOf(fundlistBeanArrayList.get(position).getINTEREST_AMOUNT()));
        holder.surchargeAmount.setText("Loan Amount : " + mInflater.getContext().getResources().getString(R.string.Rs) + " " + String.valueOf(fundlistBeanArrayList.get(position).getLOANAMT()));
        holder.amount.setText("Received Principal : " + mInflater.getContext().getResources().getString(R.string.Rs) + " " + String.valueOf(fundlistBeanArrayList.get(position).getRECEIVEDPRINCIPAL()));

        // Exactly one of the add and remove icons is visible: add while collapsed and remove while
        // expanded.
        boolean isExpanded = fundlistBeanArrayList.get(position).isExpanded();
        holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.add.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        holder.remove.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind and replaces the one from the row this holder showed
        // before.
        holder.print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mInflater.getContext(), "Coming soon", Toast.LENGTH_SHORT).show();

            }
        });


    }


    @Override
    public int getItemCount() {
        return fundlistBeanArrayList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView beneficiaryAccountNo, transID, netAmount, status, addDate, beneficiaryName, narration, surchargeAmount, amount, print;
        RelativeLayout expandableLayout, relative;
        ImageView add, remove;

        ViewHolder(View itemView) {
            super(itemView);
            beneficiaryAccountNo = itemView.findViewById(R.id.beneficiaryAccountNo);
            transID = itemView.findViewById(R.id.transID);
            netAmount = itemView.findViewById(R.id.netAmount);
            status = itemView.findViewById(R.id.status);
            addDate = itemView.findViewById(R.id.addDate);
            beneficiaryName = itemView.findViewById(R.id.beneficiaryName);
            narration = itemView.findViewById(R.id.narration);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);
            relative = itemView.findViewById(R.id.relative);
            add = itemView.findViewById(R.id.add);
            remove = itemView.findViewById(R.id.remove);
            surchargeAmount = itemView.findViewById(R.id.surchargeAmount);
            amount = itemView.findViewById(R.id.amount);
            print = itemView.findViewById(R.id.print);

            // This handler takes taps on relative, so they do not reach the itemView listener set
            // below; it flips the flag and rebinds the row at its current adapter position.
            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoanListModel.DataBean loan = fundlistBeanArrayList.get(getAdapterPosition());
                    loan.setExpanded(!loan.isExpanded());
                    notifyItemChanged(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // The constructor sets no listener, so without a call to setClickListener these taps
            // do nothing.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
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

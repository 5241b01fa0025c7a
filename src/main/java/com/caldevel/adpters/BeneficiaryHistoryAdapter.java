/*
 * Lists a sender's beneficiaries with name, beneficiary ID, account type, account number, IFSC and
 * a verification badge taken from the Active flag. Each row has two controls that report through
 * one listener. The send-money button passes code "0" with an empty flag. The status badge passes
 * code "1" with its current text, such as "Verified". Both pass the adapter position.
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
import com.caldevel.models.DMTLoginModel;
import com.google.android.material.button.MaterialButton;

import java.util.List;

public class BeneficiaryHistoryAdapter extends RecyclerView.Adapter<BeneficiaryHistoryAdapter.ViewHolder> {
    private static int CODE=1;
    List<DMTLoginModel.DataBean.SenderBeneficiaryBean> list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;


    /**
     * Leaves the list, inflater and listener unset. The inflater is set only by the other
     * constructor, and getItemCount needs a list from setItems first.
     */
    public BeneficiaryHistoryAdapter(){
    }
    // data is passed into the constructor
    public BeneficiaryHistoryAdapter(List<DMTLoginModel.DataBean.SenderBeneficiaryBean> data, Context context, ItemClickListener itemClickListener) {
        this.list = data;
        this.mClickListener = itemClickListener;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without notifying, so the caller must signal the change for the
     * rows to redraw.
     */
    public void setItems(List<DMTLoginModel.DataBean.SenderBeneficiaryBean> list) {
        this.list = list;
    }

    // inflates the row layout from xml when needed
    @Override
    public BeneficiaryHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.bene_history_adpter, parent, false);
        return new BeneficiaryHistoryAdapter.ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(BeneficiaryHistoryAdapter.ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getName());
        holder.beneid.setText(list.get(position).getBeneficiaryId());
        holder.accounttype.setText(list.get(position).getAccountType());
        holder.accountNo.setText(list.get(position).getAccountNumber());
        holder.ifsc.setText(list.get(position).getIfsc());
        // An Active value of "Y" gives a green "Verified" badge and "N" a red "Not Verified".
        // Matching ignores case.
        if (list.get(position).getActive().equalsIgnoreCase("Y")) {
            GradientDrawable gradientDrawable = (GradientDrawable) holder.status.getBackground();
            gradientDrawable.setColor(Color.parseColor("#388E3C"));
            holder.status.setText("Verified");
        }
        if (list.get(position).getActive().equalsIgnoreCase("N")) {
            GradientDrawable gradientDrawable = (GradientDrawable) holder.status.getBackground();
            gradientDrawable.setColor(Color.parseColor("#D32F2F"));
            holder.status.setText("Not Verified");
        }



    }

    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView status,name, beneid, accounttype, accountNo, ifsc ;
        MaterialButton sentMoney;

        ViewHolder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            name = itemView.findViewById(R.id.name);
            beneid = itemView.findViewById(R.id.beneid);
            accounttype = itemView.findViewById(R.id.accounttype);
            accountNo = itemView.findViewById(R.id.accountNo);
            ifsc = itemView.findViewById(R.id.ifsc);
            sentMoney = itemView.findViewById(R.id.sentMoney);

            sentMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "0" means send money. No flag is needed, so an empty string is passed.
                    if (mClickListener != null) mClickListener.onItemClick("0","", getAdapterPosition());
                }
            });
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is the badge text at tap time, so after binding it is "Verified"
                    // for an Active value of "Y" and "Not Verified" for "N".
                    String status_ = status.getText().toString().trim();
                    if (mClickListener != null) mClickListener.onItemClick("1",status_, getAdapterPosition());
                }
            });
            status.requestFocus();
            status.setFocusableInTouchMode(true);
        }
    }


    String getItem(int id) {
        // Returns the bean's toString text. An id outside the list throws
        // IndexOutOfBoundsException.
        return String.valueOf(list.get(id));
    }


    /**
     * Replaces any listener given to the constructor.
     */
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    public interface ItemClickListener {
        /**
         * code tells which control was tapped ("0" send money, "1" status), flag carries the
         * status text for code "1", and position is the adapter position.
         */
        void onItemClick(String code,String flag, int position);
    }
}

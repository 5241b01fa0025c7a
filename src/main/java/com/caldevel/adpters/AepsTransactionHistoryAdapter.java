/*
 * Shows AEPS transactions, coloring each row's status badge and background by status and filling
 * in amounts with a currency prefix. Each bean stores whether its row is expanded. Tapping the row
 * body flips that flag and rebinds the row, and binding shows or hides the details section from
 * the flag. A print control opens the transaction's receipt page in a WebView dialog. Taps on the
 * row itself go to an optional listener.
 */
package com.caldevel.adpters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.AepsTransactionHistoryList;

import java.util.List;

public class AepsTransactionHistoryAdapter extends RecyclerView.Adapter<AepsTransactionHistoryAdapter.ViewHolder>{
    /**
     * The caller's list is held directly, and the expand toggle changes these beans in place.
     */
    List<AepsTransactionHistoryList.DataBean>  fundlistBeanArrayList;
    private LayoutInflater mInflater;
    private AepsTransactionHistoryAdapter.ItemClickListener mClickListener;
    /**
     * Holds the most recent receipt dialog. Each print tap replaces it.
     */
    AlertDialog alertDialog;
    // data is passed into the constructor
    public AepsTransactionHistoryAdapter(List<AepsTransactionHistoryList.DataBean>  data, Context context) {
        this.fundlistBeanArrayList = data;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public AepsTransactionHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.aeps_trancation_adpter, parent, false);
        return new AepsTransactionHistoryAdapter.ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(AepsTransactionHistoryAdapter.ViewHolder holder, int position) {
        // Success is green, pending is yellow, and Failure, decline and Refund are red. Matching
        // ignores case, and each match sets both the badge and the row background.
        if (fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("Success")) {
            GradientDrawable gradientDrawable = (GradientDrawable) holder.status.getBackground();
            gradientDrawable.setColor(Color.parseColor("#388E3C"));
            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_green));
        }
        if (fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("pending")) {
            GradientDrawable gradientDrawable = (GradientDrawable) holder.status.getBackground();
            gradientDrawable.setColor(Color.parseColor("#FFE8E834"));
            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_yellow));
        }

        if (fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("Failure") ||
                fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("decline")) {
            GradientDrawable gradientDrawable = (GradientDrawable) holder.status.getBackground();
            gradientDrawable.setColor(Color.parseColor("#D32F2F"));
            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_red));

        }
        if (fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("Refund")) {
            GradientDrawable gradientDrawable = (GradientDrawable) holder.status.getBackground();
            gradientDrawable.setColor(Color.parseColor("#D32F2F"));
            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_red));

        }

        // Label prefixes are joined to the raw values here.
        holder.beneficiaryAccountNo.setText("Bankrefer No: "+fundlistBeanArrayList.get(position).getRRNBankreferno());
        holder.beneficiaryName.setText(fundlistBeanArrayList.get(position).getMemberName());
        holder.transID.setText("MemberID : "+fundlistBeanArrayList.get(position).getMemberID());
        holder.status.setText(fundlistBeanArrayList.get(position).getStatus());
        holder.addDate.setText(fundlistBeanArrayList.get(position).getAddDate());
        holder.narration.setText("Narration : "+fundlistBeanArrayList.get(position).getNarration());
        // Each amount is shown as the Rs string resource, a space, and then the value.
        holder.netAmount.setText(mInflater.getContext().getResources().getString(R.string.Rs) +" "+ String.valueOf(fundlistBeanArrayList.get(position).getNetAmount()));
        holder.surchargeAmount.setText("SurchargeAmount : "+mInflater.getContext().getResources().getString(R.string.Rs) +" "+ String.valueOf(fundlistBeanArrayList.get(position).getSurchargeAmount()));
        holder.amount.setText("Amount : "+mInflater.getContext().getResources().getString(R.string.Rs) +" "+ String.valueOf(fundlistBeanArrayList.get(position).getAmount()));

        // Visibility is worked out on every bind, so a recycled view shows this bean's state. When
        // collapsed, the details are hidden and only the add icon shows; when expanded, the
        // reverse.
        boolean isExpanded = fundlistBeanArrayList.get(position).isExpanded();
        holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.add.setVisibility(isExpanded?View.GONE:View.VISIBLE);
        holder.remove.setVisibility(isExpanded?View.VISIBLE:View.GONE);



        // The receipt URL is built from the main domain and this row's TransID. It is final so the
        // click listener below can capture it.
        final String recipt = AppController.main_domain+"/AepsReceipt.aspx?ID=" +fundlistBeanArrayList.get(position).getTransID();


        // A new listener is set on every bind, replacing the one from the row that used this view
        // before.
        holder.print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mInflater.getContext());
                final View dialogView = mInflater.inflate(R.layout.printealert, null);
                alertDialogBuilder.setView(dialogView);

                WebView webView = dialogView.findViewById(R.id.webview);
                // Scripts are allowed for the receipt page. A plain WebViewClient keeps link
                // navigation inside this WebView, and the page opens at 140 percent scale.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                webView.setInitialScale(140);
                webView.setPadding(0, 0, 0, 0);
                webView.loadUrl(recipt);


                // The dialog is built fresh each time, using the inflater's context.
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return fundlistBeanArrayList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView beneficiaryAccountNo, transID, netAmount, status, addDate, beneficiaryName, narration,surchargeAmount,amount,print;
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
            add = (ImageView) itemView.findViewById(R.id.add);
            remove = (ImageView) itemView.findViewById(R.id.remove);
            surchargeAmount = itemView.findViewById(R.id.surchargeAmount);
            amount = itemView.findViewById(R.id.amount);
            print = itemView.findViewById(R.id.print);
            // Only taps on the inner relative layout toggle expansion. Taps elsewhere on the row
            // reach the item listener.
            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the bean's flag and then notifying the same position rebinds the
                    // row with the new visibility. getAdapterPosition returns NO_POSITION (-1)
                    // while an update is pending, and the tap is then ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    AepsTransactionHistoryList.DataBean beneficiaryBean = fundlistBeanArrayList.get(getAdapterPosition());
                    beneficiaryBean.setExpanded(!beneficiaryBean.isExpanded());
                    notifyItemChanged(getAdapterPosition());
                }
            });

            // Forwards taps on the row to the listener set through setClickListener.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) during a pending update, and it is
            // passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(AepsTransactionHistoryAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

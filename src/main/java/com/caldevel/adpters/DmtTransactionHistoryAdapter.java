/*
 * Lists money-transfer transactions. Each row shows beneficiary account, name, transaction id,
 * date, narration and amount, and is tinted by its status. A row's expanded state is stored on its
 * DataBean and flipped by tapping the row's relative layout; notifyItemChanged then rebinds that
 * row, so the state survives recycling. The print button opens a dialog whose WebView loads a
 * receipt page built from AppController.main_domain and the row's GUID. Taps on the whole item go
 * to the optional listener.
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
import com.caldevel.models.DmtTransactionHistoryList;

import java.util.List;

public class DmtTransactionHistoryAdapter extends RecyclerView.Adapter<DmtTransactionHistoryAdapter.ViewHolder> {
    /**
     * The caller's list, kept by reference. Expand toggles write their state back into its
     * elements.
     */
    List<DmtTransactionHistoryList.DataBean> fundlistBeanArrayList;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Holds the most recent print dialog; each print tap builds a new one and overwrites this
     * field.
     */
    AlertDialog alertDialog;

    // data is passed into the constructor
    public DmtTransactionHistoryAdapter(List<DmtTransactionHistoryList.DataBean> fundlistBeanArrayList, Context context) {
        this.fundlistBeanArrayList = fundlistBeanArrayList;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dmt_trancation_adpter, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Statuses are compared ignoring case, so "SUCCESS" and "success" both get the green badge
        // and row. A null status throws NullPointerException here.
        if (fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("Success")) {
            // The cast assumes the badge background is a shape (GradientDrawable). Any other
            // background type throws ClassCastException.
            GradientDrawable bgShape = (GradientDrawable) holder.status.getBackground();
            bgShape.setColor(Color.parseColor("#388E3C"));
            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_green));
        }
        if (fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("pending")) {
            GradientDrawable bgShape = (GradientDrawable) holder.status.getBackground();
            bgShape.setColor(Color.parseColor("#ffff00"));
            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_yellow));
        }
        if (fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("failed")) {
            GradientDrawable bgShape = (GradientDrawable) holder.status.getBackground();
            bgShape.setColor(Color.parseColor("#D32F2F"));
            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_red));
        }
        // A refunded transaction uses the same red badge and light_red row as a failed one.
        if (fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("Refund")) {
            GradientDrawable bgShape = (GradientDrawable) holder.status.getBackground();
            bgShape.setColor(Color.parseColor("#D32F2F"));
            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_red));
        }
        // The match needs the space, so "on hold" matches but "onhold" does not.
        if (fundlistBeanArrayList.get(position).getStatus().equalsIgnoreCase("on hold")) {
            GradientDrawable bgShape = (GradientDrawable) holder.status.getBackground();
            // This colour string has eight hex digits; Color.parseColor reads them as alpha
            // followed by red, green and blue.
            bgShape.setColor(Color.parseColor("#FF26C6DA"));
            holder.relative.setBackgroundColor(mInflater.getContext().getResources().getColor(R.color.light_blue));
        }

        // Fixed labels are joined to the values, e.g. an account number 1234 is shown as "Bef No :
        // 1234".
        holder.beneficiaryAccountNo.setText("Bef No : " + fundlistBeanArrayList.get(position).getBeneficiaryAccountNo());
        holder.beneficiaryName.setText(fundlistBeanArrayList.get(position).getBeneficiaryName());
        holder.transID.setText("Txn ID : " + fundlistBeanArrayList.get(position).getTransID());
        holder.status.setText(fundlistBeanArrayList.get(position).getStatus());
        holder.addDate.setText(fundlistBeanArrayList.get(position).getAddDate());
        holder.narration.setText("Narration : " + fundlistBeanArrayList.get(position).getNarration());
        // The currency symbol comes from the R.string.Rs resource, followed by a space and the
        // amount as text.
        holder.netAmount.setText(mInflater.getContext().getResources().getString(R.string.Rs) + " " + String.valueOf(fundlistBeanArrayList.get(position).getNetAmount()));
        // One flag drives three views: when expanded, the details panel and the remove icon show
        // and the add icon hides; when collapsed, the reverse.
        boolean isExpanded = fundlistBeanArrayList.get(position).isExpanded();
        holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.add.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        holder.remove.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        // Built at bind time and declared final so the click listener below captures this row's
        // GUID. A GUID of g gives main_domain + "/DMTRecipt.aspx?GUID=" + g.
        final String url = AppController.main_domain + "/DMTRecipt.aspx?GUID=" + fundlistBeanArrayList.get(position).getGUID();
        holder.print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mInflater.getContext());
                // Inflated with no parent because the dialog supplies its own container for the
                // view.
                View mView = mInflater.inflate(R.layout.printealert, null);
                alertDialogBuilder.setView(mView);
                WebView webView = mView.findViewById(R.id.webview);
                // JavaScript is enabled for the receipt page. Setting a WebViewClient keeps link
                // navigation inside this WebView instead of handing it to another app.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                // 140 sets the page's initial zoom to 140 percent.
                webView.setInitialScale(140);
                webView.setPadding(0, 0, 0, 0);
                webView.loadUrl(url);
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
        TextView beneficiaryAccountNo, transID, netAmount, status, addDate, beneficiaryName, narration, print;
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
            print = itemView.findViewById(R.id.print);
            // Only taps on the relative layout toggle expansion. The position is read at tap time
            // rather than captured at bind time, so the toggle hits the row currently shown.
            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DmtTransactionHistoryList.DataBean listFundTransfer = fundlistBeanArrayList.get(getAdapterPosition());
                    // The flag is flipped on the bean, not on the holder, so a recycled holder
                    // reads the correct state during its next bind.
                    listFundTransfer.setExpanded(!listFundTransfer.isExpanded());
                    // Only this row is rebound, and onBindViewHolder applies the new visibility.
                    notifyItemChanged(getAdapterPosition());
                }
            });
            // Taps that the relative layout's own listener consumes do not reach this item-level
            // listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }
    }





    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener; null disables item-tap callbacks.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}

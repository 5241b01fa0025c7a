/*
 * Shows a list of KYC document records as expandable cards. Each row shows the document name, its
 * number, its date and a status badge whose text and colours depend on the record's status.
 * Document images are loaded with Glide from main_domainimage joined to the stored path and passed
 * through Utility.getInstance().getURL. Whether a row is expanded is stored on its DataBean, so
 * the flag survives view recycling; tapping the top area flips it and asks RecyclerView to rebind
 * that row.
 */
package com.caldevel.adpters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.KycModel;
import com.caldevel.utilis.Utility;

import java.util.ArrayList;

public class KycAdpter extends RecyclerView.Adapter<KycAdpter.ViewHolder> {

    int selectedPosition = -1;
    /**
     * Holds the caller's list, not a copy; the row click handler changes the beans inside it, and
     * any other change to the list must be reported to the adapter.
     */
    public ArrayList<KycModel.DataBean> kycList;
     private ItemClickListener mClickListener;
    private LayoutInflater mInflater;


    // data is passed into the constructor
    public KycAdpter(Context context, ArrayList<KycModel.DataBean> kycList, ItemClickListener itemClickListener) {
        // This inflater's context is also the one Glide uses when rows are bound.
        this.mInflater = LayoutInflater.from(context);
        this.kycList = kycList;
        this.mClickListener= itemClickListener;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to attach it.
        View view = mInflater.inflate(R.layout.kyc_history, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to each row view
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder != null){
            // Visibility is set again on every bind, so a reused holder always shows its card.
            holder.cardview.setVisibility(View.VISIBLE);
            holder.name.setText(kycList.get(position).getDocName());
            holder.cardnumber.setText("Document Number : "+kycList.get(position).getDocNumber()+"");
            holder.date.setText(kycList.get(position).getAddDate());

            // Status matching ignores case; any value other than Rejected or Pending, an empty one
            // included, is shown as Approved.
            if (kycList.get(position).getStatus().equalsIgnoreCase("Rejected")){
                holder.status.setText("Rejected");
                holder.status.setTextColor(Color.parseColor("#FFF44336"));
                holder.relativetop.setBackgroundColor(Color.parseColor("#FFFFEBEE"));
            }
            else if (kycList.get(position).getStatus().equalsIgnoreCase("Pending")){
                holder.status.setText("Pending");
                holder.status.setTextColor(Color.parseColor("#FFFF9800"));
                holder.relativetop.setBackgroundColor(Color.parseColor("#FFFFF3E0"));
            }
            else{
                holder.status.setText("Approved");
                holder.status.setTextColor(Color.parseColor("#4CAF50"));
                holder.relativetop.setBackgroundColor(Color.parseColor("#FFE8F5E9"));
            }


            // An empty front-image path hides both image views; a non-empty one shows image1 and
            // hides image2 until the back-image check below decides.
            if (!kycList.get(position).getDocImage().equalsIgnoreCase("")){
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.GONE);
                Glide.with(mInflater.getContext()).load(Utility.getInstance().getURL(AppController.main_domainimage+kycList.get(position).getDocImage())).into(holder.image1);
            } else {
                holder.image1.setVisibility(View.GONE);
                holder.image2.setVisibility(View.GONE);
            }

            // Only records whose document ID is 2 can show a back image; for any other ID, image2
            // stays hidden by the branches above.
            if (kycList.get(position).getDocID() == 2){
                if (!kycList.get(position).getDocImageBack().equalsIgnoreCase("")){
                    holder.image2.setVisibility(View.VISIBLE);
                    Glide.with(mInflater.getContext()).load(Utility.getInstance().getURL(AppController.main_domainimage+kycList.get(position).getDocImageBack())).into(holder.image2);
                }
            }

            // Visibility is set on every bind from the bean's flag, so a recycled view never keeps
            // the expansion of the row it showed before.
            boolean isExpanded = kycList.get(position).isExpanded();
            holder.linearbottom.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return kycList.size();
    }

    String getItem(int i) {
        return String.valueOf(kycList.get(i));
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        TextView name, cardnumber, date, status;
        CardView cardview;
        ImageView image1,image2;
        LinearLayout linearbottom;
        RelativeLayout relativetop;

        ViewHolder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            name = itemView.findViewById(R.id.name);
            cardnumber = itemView.findViewById(R.id.cardnumber);
            relativetop = itemView.findViewById(R.id.relativetop);
            date = itemView.findViewById(R.id.date);
            linearbottom = itemView.findViewById(R.id.linearbottom);
            cardview = (CardView) itemView.findViewById(R.id.cardview);

            // Tapping the top area flips the bean's flag and rebinds only that row, so
            // onBindViewHolder shows or hides linearbottom; for example, tapping a collapsed row
            // sets isExpanded to true and its bottom section appears.
            relativetop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at creation, because the
                    // holder is reused for different rows.
                    KycModel.DataBean kycModel = kycList.get(getAdapterPosition());
                    kycModel.setExpanded(!kycModel.isExpanded());
                    notifyItemChanged(getAdapterPosition());
                }
            });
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

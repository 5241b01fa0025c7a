/*
 * Each Aeps_Report_Model is bound to an inflated row. Every bind gives one shared click listener
 * to the row container, the receipt button and the complaint button. The listener receives the
 * clicked view and the row's current position and model, read at click time.
 */
package misavia.com.aeps_lib;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of the AEPS report. A tap on the row (llMain) or on its receipt button opens the receipt, a tap
 * on its complaint button asks for the complaint letter; the listener tells them apart by view id.
 */
public class AEPSAdapterReport extends RecyclerView.Adapter<AEPSAdapterReport.ViewHolder> {

    public interface RecyclerViewItemClickListener {
        void onRecyclerItemClick(View view, int position, Aeps_Report_Model data);
    }

    private final Context context;
    private final ArrayList<Aeps_Report_Model> list;
    private final RecyclerViewItemClickListener listener;

    /** The partner logo is accepted as AEPSReport passes it; the rows don't show it. */
    public AEPSAdapterReport(Context context, ArrayList<Aeps_Report_Model> list, String partnerLogo, RecyclerViewItemClickListener listener) {
        // The caller's list is kept as the same object, not copied. Changes to it appear once the
        // adapter is notified.
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.aeps_report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Aeps_Report_Model row = list.get(position);
        holder.txnId.setText(row.getSnd_Trans_No());
        holder.date.setText(row.getTrans_date());
        holder.type.setText(row.getTrans_type());
        // An empty or null amount shows blank. Otherwise the R.string.Rs text, a space and the
        // amount are shown, so "500" becomes that text followed by " 500".
        holder.amount.setText(TextUtils.isEmpty(row.getTrans_amount()) ? "" : context.getString(R.string.Rs) + " " + row.getTrans_amount());
        // getTrans_status returns "" when the status is missing, so upper-casing works on every
        // row.
        holder.status.setText(row.getTrans_status().toUpperCase());
        holder.mobile.setText(row.getCustomerMobileNumber());
        // Rows are recycled, so visibility is set both ways on each bind. The button shows only
        // when the row has a complaint URL.
        holder.complaint.setVisibility(TextUtils.isEmpty(row.getManualComplaintUrl()) ? View.GONE : View.VISIBLE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not at bind time, so rows shifted by later
                // changes report where they are now. NO_POSITION, during a pending update, is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null)
                    listener.onRecyclerItemClick(v, pos, list.get(pos));
            }
        };
        // All three views share this listener, and the caller tells them apart by the view id.
        holder.llMain.setOnClickListener(click);
        holder.receipt.setOnClickListener(click);
        holder.complaint.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is the item count.
        return list.size();
    }

    /**
     * Looks up the row's views once for each inflated row, so binding needs no further
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout llMain;
        final TextView txnId, date, type, amount, status, mobile;
        final Button receipt, complaint;

        ViewHolder(View view) {
            super(view);
            llMain = view.findViewById(R.id.llMain);
            txnId = view.findViewById(R.id.report_txn_id);
            date = view.findViewById(R.id.report_date);
            type = view.findViewById(R.id.report_type);
            amount = view.findViewById(R.id.report_amount);
            status = view.findViewById(R.id.report_status);
            mobile = view.findViewById(R.id.report_mobile);
            receipt = view.findViewById(R.id.receipt);
            complaint = view.findViewById(R.id.report_complaint);
        }
    }
}

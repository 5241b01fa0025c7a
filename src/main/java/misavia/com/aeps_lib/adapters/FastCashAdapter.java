/*
 * Shows each amount string as a tile prefixed with the currency string resource, and remembers the
 * tapped position so the next bind highlights that tile only. While isViewClickable is false a tap
 * does nothing. Otherwise the tap stores the position, redraws every tile, then passes the amount
 * to the listener.
 */
package misavia.com.aeps_lib.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import misavia.com.aeps_lib.R;

/** The grid of fast-cash amounts; picking one (while clickable) selects it and tells the listener. */
public class FastCashAdapter extends RecyclerView.Adapter<ChoiceViewHolder> {

    public interface AmountSelectListener {
        void onAmountSelect(String amount);
    }

    /**
     * The host can clear this to turn taps into no-ops; binding and the current highlight still
     * work.
     */
    public boolean isViewClickable = true;
    private final AmountSelectListener listener;
    private final ArrayList<String> amounts;
    /**
     * -1 matches no position, so no tile starts highlighted.
     */
    private int selected = -1;

    public FastCashAdapter(AmountSelectListener listener, ArrayList<String> amounts) {
        this.listener = listener;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.amounts = amounts == null ? new ArrayList<String>() : amounts;
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChoiceViewHolder holder, int position) {
        final String amount = amounts.get(position);
        holder.bind(holder.itemView.getContext().getString(R.string.Rs) + " " + amount, 0, position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isViewClickable)
                    return;
                // Reads the holder's current position rather than the bind-time position, which
                // can be stale once items move.
                selected = holder.getAdapterPosition();
                // The whole set is redrawn because both the previously selected tile and the new
                // one change color.
                notifyDataSetChanged();
                listener.onAmountSelect(amount);
            }
        });
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }
}

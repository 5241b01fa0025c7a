/*
 * Shows each provider as a tile with its name and a bank drawable, which Glide replaces with the
 * logo from the model's URL when one is set. Selection is stored on the models, not in the
 * adapter. A tap, while isViewClickable is true, marks only the tapped model selected, redraws the
 * grid and passes that model to the listener. The list is kept by reference, so the caller's
 * models carry the same selected flags.
 */
package misavia.com.aeps_lib.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import misavia.com.aeps_lib.R;

/** The grid of service providers; picking one (while clickable) selects it and tells the listener. */
public class ProviderBankAdapter extends RecyclerView.Adapter<ChoiceViewHolder> {

    public interface ProviderChangeListener {
        void onProviderChanged(ProviderBankModel provider);
    }

    public boolean isViewClickable = true;
    private final Context context;
    private final ProviderChangeListener listener;
    private final ArrayList<ProviderBankModel> providers;

    public ProviderBankAdapter(Context context, ProviderChangeListener listener, ArrayList<ProviderBankModel> providers) {
        this.context = context;
        this.listener = listener;
        // No null check is made here, so the list must not be null: getItemCount reads its size.
        this.providers = providers;
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChoiceViewHolder holder, int position) {
        final ProviderBankModel provider = providers.get(position);
        // The bank drawable is set first, so a provider without a logo URL still shows an icon.
        holder.bind(provider.getBankName(), R.drawable.aeps_bank, provider.isSelected());
        if (!TextUtils.isEmpty(provider.getBankLogoUrl()))
            Glide.with(context).load(provider.getBankLogoUrl()).placeholder(R.drawable.aeps_bank).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isViewClickable)
                    return;
                for (ProviderBankModel p : providers)
                    p.setSelected(p == provider);
                notifyDataSetChanged();
                // The listener runs after the redraw is requested, so it sees the models already
                // updated.
                listener.onProviderChanged(provider);
            }
        });
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }
}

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

/**
 * The grid of recently used banks (their bankId is the bank code); picking one (while clickable) selects
 * it and tells the listener, and updateClick marks the bank chosen elsewhere.
 */
public class RecentUsedBankAdapter extends RecyclerView.Adapter<ChoiceViewHolder> {

    public interface BankSelectListener {
        void onBankSelect(ProviderBankModel bank);
    }

    /**
     * While false, taps are ignored. updateClick still works, because it does not check this flag.
     */
    public boolean isViewClickable = true;
    private final Context context;
    private final BankSelectListener listener;
    private final ArrayList<ProviderBankModel> banks;

    public RecentUsedBankAdapter(Context context, BankSelectListener listener, ArrayList<ProviderBankModel> banks) {
        this.context = context;
        this.listener = listener;
        // A null list is treated as empty, so updateClick and getItemCount see no banks.
        this.banks = banks == null ? new ArrayList<ProviderBankModel>() : banks;
    }

    /** Marks the bank with this code as the chosen one (none when no bank has it). */
    public void updateClick(long bankCode) {
        for (ProviderBankModel bank : banks)
            bank.setSelected(bank.getProviderId() == bankCode);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
        final ProviderBankModel bank = banks.get(position);
        // The stock bank icon is bound first, so a bank without a logo URL never keeps a recycled
        // tile's logo.
        holder.bind(bank.getBankName(), R.drawable.aeps_bank, bank.isSelected());
        // An empty or null URL skips the load. Otherwise the stock icon shows until Glide delivers
        // the logo.
        if (!TextUtils.isEmpty(bank.getBankLogoUrl()))
            Glide.with(context).load(bank.getBankLogoUrl()).placeholder(R.drawable.aeps_bank).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isViewClickable)
                    return;
                // A tap reuses the same path as a choice made elsewhere, so both mark banks by
                // code the same way.
                updateClick(bank.getProviderId());
                listener.onBankSelect(bank);
            }
        });
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }
}

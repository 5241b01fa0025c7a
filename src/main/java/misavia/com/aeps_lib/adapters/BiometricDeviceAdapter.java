/*
 * Binds each BiometricProvider to a ChoiceViewHolder with its name, a device icon and its selected
 * flag. A tap marks only the tapped device selected, clearing the rest of the shared list,
 * redraws, then notifies the listener. While isViewClickable is false, taps do nothing.
 */
package misavia.com.aeps_lib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import misavia.com.aeps_lib.BiometricProvider;
import misavia.com.aeps_lib.R;

/** The grid of fingerprint devices; picking one (while clickable) selects it and tells the listener. */
public class BiometricDeviceAdapter extends RecyclerView.Adapter<ChoiceViewHolder> {

    public interface BiometricProviderListener {
        void onBiometricDeviceSelected(BiometricProvider provider);
    }

    /**
     * The flag is read at tap time rather than bind time, so changing it takes effect without
     * rebinding.
     */
    public boolean isViewClickable = true;
    private final BiometricProviderListener listener;
    private final ArrayList<BiometricProvider> devices;

    public BiometricDeviceAdapter(Context context, BiometricProviderListener listener, ArrayList<BiometricProvider> devices) {
        this.listener = listener;
        this.devices = devices;
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChoiceViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
        final BiometricProvider device = devices.get(position);
        // Gson leaves "selected" null when the key is absent
        holder.bind(device.getName(), R.drawable.aeps_device, Boolean.TRUE.equals(device.getSelected()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isViewClickable)
                    return;
                for (BiometricProvider d : devices)
                    d.setSelected(d == device);
                // The whole list is refreshed because the previously selected row may be anywhere.
                notifyDataSetChanged();
                listener.onBiometricDeviceSelected(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}

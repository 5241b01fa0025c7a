/*
 * Inflates one choice tile and repaints it on each bind with a label, an optional icon and a
 * background color set by the selected flag.
 */
package misavia.com.aeps_lib.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import misavia.com.aeps_lib.R;

/** A tile of the AEPS choice grids (providers, recent banks, devices, fast cash): icon, name, selection. */
class ChoiceViewHolder extends RecyclerView.ViewHolder {
    /**
     * Looked up once in the constructor, so rebinding a recycled tile does no view searches.
     */
    final LinearLayout root;
    final ImageView icon;
    final TextView text;

    ChoiceViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.aeps_choice_item, parent, false));
        root = itemView.findViewById(R.id.aeps_choice_root);
        icon = itemView.findViewById(R.id.aeps_choice_icon);
        text = itemView.findViewById(R.id.aeps_choice_text);
    }

    void bind(CharSequence label, int iconRes, boolean selected) {
        text.setText(label);
        // A resource id of 0 means no icon. GONE, unlike INVISIBLE, frees the icon's space in the
        // layout for the label.
        if (iconRes == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconRes);
        }
        // Both branches set a background, so a recycled tile never keeps the color of the row it
        // showed before.
        root.setBackgroundResource(selected ? R.color.aeps_choice_selected : R.color.aeps_choice_bg);
    }
}

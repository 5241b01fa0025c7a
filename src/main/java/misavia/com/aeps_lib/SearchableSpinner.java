/*
 * On tap, performClick takes a snapshot of the adapter's items as text and opens a dialog with a
 * search field above a list. Typing filters a second list in place. A pick is mapped from the
 * filtered list back to its position in the full snapshot, which is passed to setSelection.
 */
package misavia.com.aeps_lib;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A spinner whose tap opens a dialog, titled with setTitle, listing its items under a search box that
 * narrows them as one types; picking one selects it in the spinner.
 */
public class SearchableSpinner extends AppCompatSpinner {
    private String title;

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        // A disabled spinner consumes nothing and opens no dialog.
        if (!isEnabled())
            return false;
        final SpinnerAdapter adapter = getAdapter();
        // With no adapter or no items the ordinary spinner popup is used instead of the search
        // dialog.
        if (adapter == null || adapter.getCount() == 0)
            return super.performClick();
        final List<String> all = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            all.add(String.valueOf(adapter.getItem(i)));
        // The list adapter displays this very list, so the filter empties and refills it in place
        // and then notifies the adapter.
        final List<String> shown = new ArrayList<>(all);

        Context context = getContext();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, shown);
        EditText search = new EditText(context);
        search.setHint(R.string.aeps_search_hint);
        search.setSingleLine(true);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, e.g. density 2.0 gives 32 px at the sides and 16 px at the
        // top.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, 0);
        content.addView(search);
        content.addView(listView);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test, and an empty query keeps every
                // item because any text contains "".
                String query = s.toString().trim().toLowerCase(Locale.ROOT);
                shown.clear();
                for (String item : all)
                    if (item.toLowerCase(Locale.ROOT).contains(query))
                        shown.add(item);
                listAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // indexOf finds the first equal text, so when two items share the same text,
                // picking either one selects the first.
                setSelection(all.indexOf(shown.get(position)));
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returning true reports the click as handled, since the dialog replaces the default
        // popup.
        return true;
    }
}

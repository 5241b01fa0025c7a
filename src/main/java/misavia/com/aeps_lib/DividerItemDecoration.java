package misavia.com.aeps_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds fixed spacing around RecyclerView items; the divider drawable is loaded but never drawn
 * here.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int space;


    /**
     * Fixed spacing around each item will be used
     */
    public DividerItemDecoration(int space) {
        // The space is in raw pixels; AEPSReport passes 7.
        this.space = space;
    }

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context) {
        // Uses the theme's listDivider attribute; the space stays at 0 with this constructor.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    /**
     * Custom divider will be used
     */
    public DividerItemDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // We can supply forced insets for each item view here in the Rect
        outRect.left = space;
        // The left, right and bottom insets apply to every item; only the first item also gets a
        // top inset, so the gaps between items stay single.
        outRect.right = space;
        outRect.bottom = space;

        // Add top margin only for the first item to avoid double space between items
        if (parent.getChildAdapterPosition(view) == 0)
            outRect.top = space;
    }
}

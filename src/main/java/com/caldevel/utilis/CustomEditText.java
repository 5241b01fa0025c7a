/*
 * Touches that land inside a compound drawable's area, widened by a density-scaled margin, are
 * swallowed, and only the closing ACTION_UP is reported to the listener. All other touches go on
 * to normal text editing. drawableAt decides the position again for every event, but only once a
 * listener has been set.
 */
package com.caldevel.utilis;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * An edit text whose compound drawables can be tapped: a tap that ends on one of them is passed
 * to the DrawableClickListener (MobilePrepaidActivity opens the contact picker from the right one)
 * instead of moving the cursor.
 */
public class CustomEditText extends TextInputEditText {

    /** Extra touch margin around a drawable, in dp. */
    private static final int FUZZ_DP = 8;

    /**
     * While this is null, onTouchEvent does no drawable checks and the view behaves as a plain
     * TextInputEditText.
     */
    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null) {
            // The target is found again for each event. A press that starts on a drawable and
            // moves off it sends its later events, including the UP, to normal editing, so no
            // click is reported.
            DrawableClickListener.DrawablePosition target = drawableAt(event.getX(), event.getY());
            if (target != null) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickListener.onClick(target);
                }
                // Returning true for DOWN and MOVE as well keeps the gesture with this view until
                // the UP arrives, and stops the cursor or selection from reacting to the tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawableClickListener.DrawablePosition drawableAt(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        // The margin in pixels: at density 2.0, 8 dp becomes 16 px.
        int fuzz = (int) (FUZZ_DP * getResources().getDisplayMetrics().density);
        Drawable left = drawables[0];
        Drawable top = drawables[1];
        Drawable right = drawables[2];
        Drawable bottom = drawables[3];
        // The right drawable is tested first, then left, top and bottom, so the right one wins
        // where areas overlap. Example: width 600, right padding 20, drawable 48 px wide, margin
        // 16, so any x of 516 or more counts as RIGHT, whatever the y.
        if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width() - fuzz) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (left != null && x <= getPaddingLeft() + left.getBounds().width() + fuzz) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (top != null && y <= getPaddingTop() + top.getBounds().height() + fuzz) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (bottom != null && y >= getHeight() - getPaddingBottom() - bottom.getBounds().height() - fuzz) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        // Null means the touch is outside every drawable, and onTouchEvent hands it to normal
        // handling.
        return null;
    }
}

/*
 * Every event seen while intercepting is fed to one GestureDetector. A tap's UP makes the detector
 * return true, and that is when onClick is called. A long press is found by the detector's own
 * timing and handled in onLongPress. Interception is never claimed, so rows and scrolling still
 * get every event.
 */
package com.caldevel.utilis;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into ClickListener calls with the row's
 * adapter position. The context may be null: the RecyclerView's own is used then.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        // With no context given, the RecyclerView's own context builds the detector.
        Context ctx = context != null ? context : recyclerView.getContext();
        gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report the tap's UP, which
                // onInterceptTouchEvent uses as the click signal.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is found at the press coordinates, and no callback follows if nothing is
                // under them.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // NO_POSITION, for example on a row being removed, is skipped rather than
                    // reported.
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The order matters: events over empty space, or with no listener, never reach the
        // detector.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onClick(child, position);
            }
        }
        // Always false, so the RecyclerView and its rows keep handling the events themselves.
        return false;
    }

    /**
     * Empty: RecyclerView calls this only after an intercept returns true, which never happens
     * here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}

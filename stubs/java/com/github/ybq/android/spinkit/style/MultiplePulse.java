/*
 * Stand-in for Android-SpinKit's MultiplePulse style (com.github.ybq:Android-SpinKit), written
 * for this project because no package registry serves it. Three circles grow from the centre
 * and fade out, one after another.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class MultiplePulse extends Sprite {

    private static final int PULSES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MultiplePulse() {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected long getDuration() {
        return 1200;
    }

    @Override
    protected void drawFrame(Canvas canvas, float fraction) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        for (int i = 0; i < PULSES; i++) {
            // each pulse runs a third of a cycle behind the previous one
            float phase = (fraction + (float) i / PULSES) % 1f;
            paint.setColor(getColor());
            paint.setAlpha((int) (getAlpha() * (1f - phase)));
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * phase, paint);
        }
    }
}

package com.caldevel.utilis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The PIN field of MpinActivity: a single-line, centred edit text. The screen itself sets the
 * numeric-password input type and checks the PIN as it is typed.
 */
public class PinEntryEditText extends AppCompatEditText {

    public PinEntryEditText(Context context) {
        super(context);
        init();
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Single line, so Enter can't add a line break to the PIN.
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        // Half an em between digits keeps the masked characters apart.
        setLetterSpacing(0.5f);
    }
}

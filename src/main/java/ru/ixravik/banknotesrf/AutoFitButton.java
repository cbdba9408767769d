package ru.ixravik.banknotesrf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose text fits its size the way AutoFitTextView's does, from the same attributes.
 */
public class AutoFitButton extends AutoFitTextView {

    public AutoFitButton(Context context) {
        super(context);
    }

    public AutoFitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }
}

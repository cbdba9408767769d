/*
 * Provides a TextView that shrinks its text to fit its inner area. setBestTextSize walks down from
 * maxTextSize one pixel at a time, laying out the text with StaticLayout at a share of the inner
 * width. It stops at the first size whose line count is at most maxLinesCount and whose height is
 * below the inner height. The fit reruns on every size change and whenever the text's length
 * changes. The limits come from the AutoFitButton styleable attributes.
 */
package ru.ixravik.banknotesrf;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

    // Maximum text size for this text view
    public float maxTextSize = 300;

    // Minimum text size for this text view
    private float minTextSize;

    /**
     * Candidate size in pixels during the search; afterwards it holds the dp value that was
     * applied.
     */
    private float textSize;

    /**
     * Text the fit is measured on: the transformed text after init, then the raw text from each
     * onTextChanged.
     */
    private CharSequence text = "";

    // Share of the inner width available to the text
    private float widthPercent = 1;

    public AutoFitTextView(Context context) {
        super(context);
        init();
    }
    /**
     * Most lines the text may wrap onto at the chosen size; only the two-argument constructor
     * reads it from attributes.
     */
    public int maxLinesCount = 1;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each attribute read has its own try so a failing one keeps that field's default.
        // minTextSize falls back to -1 when unset, which leaves textSize > 0 as the only lower
        // bound.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AutoFitButton, 0, 0);
        try {
            minTextSize = a.getDimensionPixelSize(R.styleable.AutoFitButton_minTextSize, -1);
        } catch (Exception e) {}
        try {
            maxLinesCount = a.getInt(R.styleable.AutoFitButton_maxLinesCount, 1);
        } catch (Exception e) {}
        try {
            widthPercent = a.getFloat(R.styleable.AutoFitButton_widthPercent, 1);
        } catch (Exception e) {}
        try {
            maxTextSize = a.getDimensionPixelSize(R.styleable.AutoFitButton_maxTextSize, 300);
        } catch (Exception e) {}
        // Returns the TypedArray to its pool, so it has to follow every read.
        a.recycle();
        init();
    }

    private void init() {
        if (getText() != null){
            text = getText();
            if (getTransformationMethod() != null) {
                text = getTransformationMethod().getTransformation(getText(), this);
            }
        }
        // getTextSize is in pixels, the same unit the search uses.
        textSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        this.text = text;
        // before and after are the replaced and inserted lengths, so setText replacing "10" with
        // "50" (2 and 2) skips refitting.
        if (before != after) {
            setBestTextSize(getInnerWidth(), getInnerHeight());
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setBestTextSize(getInnerWidth(), getInnerHeight());
    }

    /**
     * Compound drawables are ordered left, top, right, bottom. Example: width 400, padding 10 each
     * side, left drawable 48 wide with padding 8 gives 400 - 20 - 56 = 324.
     */
    private int getInnerWidth() {
        Drawable[] drawable = getCompoundDrawables();
        Drawable leftDrawable = drawable[0];
        Drawable rightDrawable = drawable[2];
        int ldw = 0;
        int rdw = 0;
        if (leftDrawable != null) {
            ldw = leftDrawable.getMinimumWidth() + getCompoundDrawablePadding();
        }
        if (rightDrawable != null) {
            rdw = rightDrawable.getMinimumWidth() + getCompoundDrawablePadding();
        }
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - ldw - rdw;
    }
    /**
     * Same deduction as getInnerWidth, using the top and bottom drawables' minimum heights.
     */
    private int getInnerHeight() {
        Drawable[] drawable = getCompoundDrawables();
        Drawable topDrawable = drawable[1];
        Drawable bottomDrawable = drawable[3];
        int tdw = 0;
        int bdw = 0;
        if (topDrawable != null) {
            tdw = topDrawable.getMinimumHeight() + getCompoundDrawablePadding();
        }
        if (bottomDrawable != null) {
            bdw = bottomDrawable.getMinimumHeight() + getCompoundDrawablePadding();
        }
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - tdw - bdw;
    }


    /**
     * Resize the text size with specified width and height
     */
    private void setBestTextSize(int width, int height) {
        // Before the view is measured the inner width is not positive, so fitting waits until
        // onSizeChanged supplies real dimensions.
        if (width <= 0)
        {
            return;
        }
        // With widthPercent 0.8 an inner width of 324 gives 259.
        int targetWidth = (int)(width * widthPercent);

        // Each call restarts at maxTextSize, so it may build up to maxTextSize minus the result
        // StaticLayouts.
        this.textSize = maxTextSize;
        TextPaint textPaint = this.getPaint();
        boolean found = false;

        // iterate until we found a textSize that is small enough to fit in the
        // targetWidth
        while ((!found)
                && textSize > 0
                && textSize >=  minTextSize) {
            textPaint.setTextSize(textSize);

            StaticLayout staticLayout = new StaticLayout(this.text, textPaint, targetWidth,
                    Layout.Alignment.ALIGN_CENTER, 0.0f, 0.0f, true);
            // The height must be strictly below the inner height. includepad is true, so font
            // padding counts toward it.
            if (staticLayout.getLineCount() <= maxLinesCount && staticLayout.getHeight() < height) {
                found = true;
            } else {
                textSize--;
            }
        }
        // One more pixel of margin is removed from the accepted size.
        textSize -= 1;
        // The pixel size is divided by density and set as dp, which the font scale leaves alone. A
        // fit at 60 px becomes 59 / 2 = 29.5 dp at density 2, that is 59 px.
        textSize /= this.getResources().getDisplayMetrics().density;
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Pixels from the attribute; -1 when it is unset, and 0 with the one-argument constructor.
     */
    public float getMinTextSize(){
        return minTextSize;
    }
}

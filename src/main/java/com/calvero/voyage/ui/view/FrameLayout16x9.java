/*
 * A FrameLayout whose height follows its measured width at 9/16 of that width, whatever height the
 * parent asked for.
 */
package com.calvero.voyage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that adjusts its height to keep a 16x9 ratio with its width
 */

public class FrameLayout16x9 extends FrameLayout {

    public FrameLayout16x9(Context context) {
        super(context);
    }

    public FrameLayout16x9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayout16x9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FrameLayout16x9(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // super measures the children and sets the width used below. The height is then
        // overridden, so children were measured against the parent's height spec, not this derived
        // height. For example, a width of 1080 gives Math.round(607.5f) = 608.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * 0.5625f));
    }
}

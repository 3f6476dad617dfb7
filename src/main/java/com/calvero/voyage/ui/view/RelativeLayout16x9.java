/*
 * A RelativeLayout whose height follows its measured width at 9/16 of that width, whatever height
 * the parent asked for.
 */
package com.calvero.voyage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout16x9 extends RelativeLayout {

    public RelativeLayout16x9(Context context) {
        super(context);
    }

    public RelativeLayout16x9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout16x9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeLayout16x9(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Children are laid out during super's measure with the parent's height spec, and only
        // this view's own height is then replaced. For example, a width of 720 gives a height of
        // 405.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, Math.round(width * 0.5625f));
    }
}

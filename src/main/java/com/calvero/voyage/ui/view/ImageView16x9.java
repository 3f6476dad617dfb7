/*
 * An image view whose height is derived from its measured width, using a 16:9 shape by default or
 * a height-to-width ratio set through setRatio.
 */
package com.calvero.voyage.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ImageView16x9 extends AppCompatImageView {

    /**
     * Height divided by width; the default of 0 selects 9/16.
     */
    private double ratio;

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public ImageView16x9(Context context) {
        super(context);
    }

    public ImageView16x9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView16x9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // For a width of 800, a ratio of 0 gives 450, 1.0 gives 800 and 0.75 gives 600. setRatio
        // does not request a new layout, so a changed ratio applies only at the next measure.
        int height = ratio == 0.0 ? Math.round(width * 0.5625f) : (int)Math.round(width * ratio);
        setMeasuredDimension(width, height);
    }
}

package com.calvero.voyage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The view a Tooltip shows, hides and animates; its text comes from the layout.
 */
public class TooltipView extends TextView {

    public TooltipView(Context context) {
        super(context);
    }

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

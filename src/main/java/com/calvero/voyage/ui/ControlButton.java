/*
 * Wraps a clickable group with an icon and a label found inside a given view, tints both with the
 * control background color, and sends clicks to the subclass's action(). The label starts hidden.
 * If the parent ID is not found, the label and icon are not looked up and no click listener is
 * set.
 */
package com.calvero.voyage.ui;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;

public abstract class ControlButton {

    private ViewGroup parent;
    private ImageView image;
    private TextView label;

    public ControlButton(View v, int parentResID, int labelResID, int imageResID) {
        parent = (ViewGroup) v.findViewById(parentResID);
        if (parent != null) {
            label = (TextView) v.findViewById(labelResID);
            label.setVisibility(View.GONE);
            image = (ImageView) v.findViewById(imageResID);
            setColors();
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action();
                }
            });
        }
    }

    /**
     * The same color is used for the label text and as a MULTIPLY color filter on the icon.
     */
    public void setColors() {
        final int resourceColor = Voyage.getResourceColor(R.color.controlBackground);
        label.setTextColor(resourceColor);
        image.setColorFilter(resourceColor, PorterDuff.Mode.MULTIPLY);
    }

    public abstract void action();

    public void setImageResource(int resID) {
        image.setImageResource(resID);
    }

    public void setText(int textID) {
        label.setText(textID);
    }

    public void show(boolean show) {
        // Hiding uses INVISIBLE rather than GONE, so the control keeps its space in the layout.
        parent.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

}

/*
 * Inflates the horizontal ad layout without attaching it to the container, so the caller must add
 * the returned view itself.
 */
package com.calvero.voyage.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;

public class HorizontalAdView {
    public HorizontalAdView() {
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        /* inflate the fragment */
        View view = inflater.inflate(R.layout.fragment_horizontal_ad, container, false);

        return view;
    }
}

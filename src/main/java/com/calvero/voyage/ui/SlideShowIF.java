/*
 * Declares what a slideshow screen exposes: a large bitmap, trip and post info, a product chooser,
 * jump and new-trip setup, progress and state queries, and a shared cross-fade length.
 */
package com.calvero.voyage.ui;

import android.graphics.Bitmap;
import android.widget.ProgressBar;

import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Trip;

public interface SlideShowIF {

    int CROSS_FADE_DURATION = 1000;

    void bigImage(Bitmap bitmap);
    void showInfo(Trip trip, TripPost tripPost);
    void showInfoForMember(TripPost tripPost);
    void showProductChooser(TripPost tripPost);
    void jumpPreparation();
    void initNewTrips();
    boolean isVoyage();
    ProgressBar getProgressBar();
    boolean isOpen();
}

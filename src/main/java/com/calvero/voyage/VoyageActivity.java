/*
 * Abstract activity that gives the legacy screens default answers for the navigation methods
 * declared by BaseAppCompatActivity. Most methods are left empty. trackCart, loginFragment,
 * loginWithCallback, popBackStack and showCart forward to voyageActivityDelegate.
 * getViewProductIntentForProductLine returns null, and getOrderConfirmationIntent falls back to
 * the home intent.
 */
package com.calvero.voyage;

import android.content.Context;
import android.content.Intent;

import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.BaseAppCompatActivity;

import java.math.BigDecimal;

/**
 * Base of the legacy screens (login, payment). Subclasses supply only the view-product intents;
 * the rest of the container goes through voyageActivityDelegate or does nothing here.
 */
public abstract class VoyageActivity extends BaseAppCompatActivity {

    @Override
    public void loginComplete() {
    }

    /** Legacy screens have no trip list, so this does nothing here. */
    public void showTripList(boolean refresh) {
    }

    public void trackCart(String sku, String name, BigDecimal price) {
        voyageActivityDelegate.trackCart(sku, name, price);
    }

    /** Where a completed payment forwards to. */
    protected Intent getOrderConfirmationIntent() {
        // Defaults to the home screen; a subclass overrides this to forward somewhere else.
        return getHomeIntent();
    }

    @Override
    public void showCameraActionButton(boolean show) {
    }

    @Override
    public void setActionBarTitle(String title, String subtitle) {
        // The title is set first; the subtitle is set only when a support action bar exists, and a
        // null subtitle removes it.
        setActionBarTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    @Override
    public void loginFragment(VoyageFragmentCallback callback, boolean startTrips) {
        // The flag is inverted on the way through: startTrips true passes false, and the third
        // argument is always null.
        voyageActivityDelegate.loginFragment(callback, !startTrips, null);
    }

    @Override
    public void loginWithCallback(String noLoginMessage, TaskListener callback) {
        voyageActivityDelegate.loginWithCallback(noLoginMessage, callback);
    }

    @Override
    public void showMenuIcon() {
        // Skips screens whose drawer toggle field is null.
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    @Override
    public void setDefaultToolbar(boolean showTitle) {
    }

    /** Legacy screens open no product screen. */
    @Override
    public void gotoViewProduct(boolean addToFragments, TripPost tripPost, int productID) {
    }

    @Override
    public void popBackStack() {
        voyageActivityDelegate.popBackStack();
    }

    @Override
    public void gotoCartItem(int itemPosition, boolean allowBackNavigation) {
    }

    @Override
    public void showCart() {
        voyageActivityDelegate.showCart();
    }

    @Override
    public void reloadTrips() {
    }

    @Override
    public void replaceWithMemberPhotosFragment(int memberID) {
    }

    @Override
    public void setPermissionsListener(TaskListener listener) {
    }

    @Override
    public Intent getViewProductIntentForProductLine(Context context, TripPost tripPost, ProductLine productLine) {
        // Always null here, so a caller that starts the result has to check for null.
        return null;
    }
}

/*
 * Declares what a hosting activity offers to the adapters, dialogs and fragments it holds: itself
 * and its delegate, action bar and toolbar control, login, cart and product navigation, and
 * fallback ok and cancel callbacks. The shown callers reach it by casting their host activity to
 * this type, so any activity hosting them must implement it. The pager adapter reads the activity
 * and the delegate once, when it is constructed.
 */
package com.calvero.voyage.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.SpinnerAdapter;

import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.model.ProductLine;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.task.TaskListener;

import java.util.ArrayList;

public interface VoyageActivityDelegateContainer {
    /**
     * Returns the activity behind this container; BasePagerAdapter uses that activity's layout
     * inflater to build its pages.
     */
    Activity getContainerActivity();

    VoyageActivityDelegate getVoyageActivityDelegate();

    /**
     * Indicate whether the container activity should display its camera action button.
     *
     * @param show
     */
    void showCameraActionButton(boolean show);

    /**
     * Set the action bar title.
     *
     * @param title
     */
    void setActionBarTitle(int title);
    void setActionBarTitle(String title);

    void setActionBarTitle(String title, String subtitle);

    void setActionBarSelection(int selectedMenuItem);

    void loginFragment(VoyageFragmentCallback _this, boolean startTrips);

    void logOut();

    void loginComplete();

    /**
     * VoyageAlert's Cancel button falls back to this no-argument form when neither its dialogIF
     * nor a tagged fragment can take the press.
     */
    void cancel();
    void cancel(String tag);

    /**
     * VoyageAlert's OK button calls this only when no dialogIF is set and no fragment is found
     * under its tag.
     */
    void ok();
    void choiceSelected(String choice);

    void startPaymentActivity();

    void hideActionBarSpinner();

    void showUpArrow();

    void setHomeAsUp();

    void showMenuIcon();

    void showActionBarSpinner(SpinnerAdapter spinnerAdapter, ActionBar.OnNavigationListener callback, int arrayPosition);

    void setDefaultToolbar(boolean defaultToolbar);

    void gotoViewProduct(boolean addToFragments, TripPost photo, int position);

    void popBackStack();

    Intent getViewProductActivityIntent(Activity container, TripPost photo, int productLineIndex, ArrayList<TripPost> photos);

    Intent getViewProductActivityIntent(Activity container, TripPost photo, int productLineIndex);

    void gotoCartItem(int productLineIndex, boolean allowBackNavigation);

    void gotoHomeActivity();

    void showCart();

    void loginWithCallback(String redirectURL, TaskListener loginCompleteCallback);

    void reloadTrips();

    void replaceWithMemberPhotosFragment(int memberId);

    void setActivityResultFragment(VoyageFragment voyageFragment);

    void setPermissionsListener(TaskListener deletePhotoCallback);

    Intent getViewProductIntentForProductLine(Context context, TripPost photo, ProductLine productLine);
}

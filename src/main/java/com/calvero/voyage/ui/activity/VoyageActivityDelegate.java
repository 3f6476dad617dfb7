/*
 * Helper wrapped around one activity. It runs that activity's fragment transactions and a counted
 * progress dialog, and it shows error alerts and toasts, sets menu visibility, clears data on
 * logout and forwards analytics. Each fragment add or replace commits with state loss allowed and
 * does nothing once the activity is destroyed. Back-stack entries are named with the fragment's
 * tag, which getVisibleFragment relies on to find fragments again. The progress dialog and the
 * trip post list are static, so every delegate instance shares them. In handleRetrofitError a 401
 * starts sign-in, while other errors release progress and raise an alert.
 */
package com.calvero.voyage.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.account.Facebook;
import com.calvero.voyage.account.GooglePlus;
import com.calvero.voyage.account.Login;
import com.calvero.voyage.account.LoginFragment;
import com.calvero.voyage.cart.ViewCartFragment;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.Alert;
import com.calvero.voyage.util.analytics.google.GoogleAnalytics;

import java.math.BigDecimal;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;

public class VoyageActivityDelegate extends BaseVoyageActivityDelegate {

	private static final String TAG = "VoyageActivityDelegate";

	/**
	 * The activity whose fragment manager, window and lifecycle every method works with.
	 */
	private Activity activity;

	private GoogleAnalytics googleAnalytics;

	public VoyageActivityDelegate(Activity activity) {
		this.activity = activity;
		// Analytics tracker bound to the same activity; the track methods forward to it.
		googleAnalytics = new GoogleAnalytics(activity);
	}

	/** Dialog that represent all async tasks. */
	private static ProgressDialog pd;

	/** Lock for synchronization. */
	private static Object progressLock = new Object();

	/** Count of progress. */
	private static volatile int progressCount;

	/** SynchronizedCall. Shows a cancelable progress dialog if none is showing. */
	public void createProgress(DialogInterface.OnCancelListener listener) {
		// The lock makes the check, create and increment one step, so two overlapping callers get
		// one dialog: after two calls the count is 2 and pd is a single dialog.
		synchronized (progressLock) {
			if (!activity.isDestroyed()) {
				if (progressCount < 0) {
					progressCount = 0;
				}
				// A dialog that already exists keeps its listener and theme; later callers only
				// add to the count.
				if (pd == null) {
					pd = new ProgressDialog(activity, R.style.ProgressDialogTheme);
					pd.setCancelable(true);
					pd.setIndeterminate(true);
					// A user cancel only invokes this listener; the count and pd stay as they are
					// unless the listener calls cancelProgress.
					pd.setOnCancelListener(listener);
					pd.show();
				}
				progressCount++;
			}
		}
	}

	/** SynchronizedCall. Shows a progress dialog with a message if none is showing. */
	public void createProgress(String message) {
		synchronized (progressLock) {
			if (!activity.isDestroyed()) {
				if (progressCount < 0) {
					progressCount = 0;
				}
				// If a dialog already exists this message is not applied; the first caller's
				// message stays.
				if (pd == null) {
					pd = new ProgressDialog(activity);
					// Not cancelable, so only cancelProgress calls remove it.
					pd.setCancelable(false);
					pd.setMessage(message);
					pd.setIndeterminate(true);
					pd.show();
				}
				progressCount++;
			}
		}
	}

	/** SynchronizedCall. Dismisses the dialog once all progress is cancelled. */
	public void cancelProgress() {
		synchronized (progressLock) {
			// Calls made after the activity is destroyed still change the count and clear the
			// dialog, but do not dismiss it.
			progressCount--;
			// Clamping keeps extra cancels harmless: a count of 1 followed by two cancels ends at
			// 0, not -1.
			if (progressCount < 0) {
				progressCount = 0;
			}
			// Example: two creates then one cancel leave the count at 1 and the dialog up; the
			// second cancel reaches 0 and dismisses it.
			if (progressCount == 0 && pd != null) {
				if (!activity.isDestroyed()) {
					try {
						pd.dismiss();
					} catch (Exception e) {
						// Do Nothing
					}
				}
				// Cleared even when the dialog was not dismissed, so the next createProgress
				// builds a fresh one.
				pd = null;
			}
		}
	}

	private void clearCookies() {
		if (getCookieManager() != null) {
			getCookieManager().getCookieStore().removeAll();
		}
	}

	private CookieManager getCookieManager() {
		return (CookieManager) CookieHandler.getDefault();
	}

	/** Finish this Activity and start another. */
	public void forward(Intent intent) {
		activity.finish();
		activity.startActivity(intent);
	}

	/**
	 * Wipes stored credentials, cookies, the shared trip post list and favorites; the flag decides
	 * whether the Google API client is also ended.
	 */
	protected void loginClear(boolean clearGoogleClient) {
		if (clearGoogleClient) {
			Voyage.terminateGoogleApiClient();
		}
		Credentials.eraseCredentials();
		clearCookies();
		if (tripPosts != null) {
			tripPosts.clear();
		}
		Post.deleteAllFavorites();
	}

	public void login() {
		loginClear(true);
		Intent intent = new Intent(activity, Login.class);
		// Request code 10000 matches the activity's own login.
		activity.startActivityForResult(intent, 10000);
	}

	/**
	 * The callback's ok becomes complete.completed(null); the login fragment gets forcePassword
	 * true and noLoginMessage.
	 */
	public void loginWithCallback(final String noLoginMessage, final TaskListener complete) {

		loginFragment(new VoyageFragmentCallbackAdapter() {
			@Override
			public void ok() {
				complete.completed(null);
			}
		}, true, noLoginMessage);
	}

	public void loginFragment(final VoyageFragmentCallback loginComplete, final boolean forcePassword, final String noLoginMessage) {
		// Credentials are cleared first so the login fragment starts signed out, then it slides in
		// with a back-stack entry.
		loginClear(true);
		LoginFragment loginFragment = LoginFragment.instance(true, forcePassword, false, noLoginMessage);
		loginFragment.setCallback(loginComplete);
		replaceFragmentSlideLeftToRight(loginFragment, false);
	}

	public void logOut() {
		// Wipes local account data and shared state first, then signs out of the social accounts
		// and deletes stored trips.
		Credentials.eraseCredentials();
		clearCookies();
		if (tripPosts != null) {
			tripPosts.clear();
		}
		Post.deleteAllFavorites();
		Cart.clearCart();
		// Logout any external credentials.
		new GooglePlus().logout();
		new Facebook().logout();
		new Trip().deleteAll();
	}

	/** Adds Fragment to Activity. */
	public void addFragment(VoyageFragment fragment) {
		if (!activity.isDestroyed()) {
			FragmentTransaction ft = getDelegateFragmentManager().beginTransaction();
			// Added on top of the current content of R.id.content_frame; the entry carries the tag
			// so getVisibleFragment and getTopFragment can find it.
			ft.add(R.id.content_frame, fragment, fragment.getTagName());
			ft.addToBackStack(fragment.getTagName());
			// Allowing state loss lets the commit run after state is saved instead of throwing;
			// the change can then be lost if the activity is recreated.
			ft.commitAllowingStateLoss();
		}
	}

	/** Remove all Fragments from this Activity's back stack. */
	public void clearBackStack() {
		if (!activity.isDestroyed()) {
			FragmentManager fm = activity.getFragmentManager();
			// popBackStack only queues, so the count stays fixed during the loop and one pop is
			// queued per entry.
			for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
				fm.popBackStack();
			}
		}
	}

	@Nullable
	public VoyageFragment getVisibleFragment() {
		if (!activity.isDestroyed()) {
			FragmentManager fm = activity.getFragmentManager();
			// Walks entries from newest to oldest and returns the first visible VoyageFragment
			// found by entry name; null when none matches.
			for (int i = fm.getBackStackEntryCount() - 1; i > -1; i--) {
				FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(i);
				Fragment fragment = fm.findFragmentByTag(bse.getName());
				if (fragment != null) {
					if (fragment instanceof VoyageFragment) {
						if (fragment.isVisible()) {
							return (VoyageFragment) fragment;
						}
					}
				}
			}
		}
		return null;
	}

	/** Method to simulate back command. */
	public void popBackStack() {
		if (!activity.isDestroyed()) {
			activity.getFragmentManager().popBackStack();
		}
	}

	public void replaceFragment(@NonNull VoyageFragment fragment, int resource) {
		if (!activity.isDestroyed()) {
			FragmentManager fm = activity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Replace removes whatever the container holds; the back-stack entry lets back restore
			// it.
			ft.replace(resource, fragment, fragment.getTagName());
			ft.addToBackStack(fragment.getTagName());
			ft.commitAllowingStateLoss();
		}
	}

	public void replaceFragment(VoyageFragment fragment) {
		replaceFragment(fragment, R.id.content_frame);
	}

	public void replaceFragment(Fragment fragment) {
		if (!activity.isDestroyed()) {
			FragmentManager fm = activity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// getTag is null for a fragment not yet added, which gives a null tag and an unnamed
			// entry that name lookups cannot find.
			ft.replace(R.id.content_frame, fragment, fragment.getTag());
			ft.addToBackStack(fragment.getTag());
			ft.commitAllowingStateLoss();
		}
	}

	public void replaceFragmentNoBackStack(@NonNull Fragment fragment, String tag) {
		if (!activity.isDestroyed()) {
			FragmentManager fm = activity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// A null or empty tag falls back to the fragment's existing tag; with no back-stack
			// entry, back cannot bring the replaced fragment back.
			ft.replace(R.id.content_frame, fragment, TextUtils.isEmpty(tag) ? fragment.getTag() : tag);
			ft.commitAllowingStateLoss();
		}
	}

	public void replaceFragmentNoBackStack(@NonNull Fragment fragment, int containerViewId, String tag) {
		if (!activity.isDestroyed()) {
			FragmentManager fm = activity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Same tag rule as the content-frame version, applied to the given container.
			ft.replace(containerViewId, fragment, TextUtils.isEmpty(tag) ? fragment.getTag() : tag);
			ft.commitAllowingStateLoss();
		}
	}

	/** Replaces the Fragment in the Activity. */
	@SuppressWarnings("unused")
	public void replaceFragmentSlideLeftToRight(VoyageFragment fragment, boolean add_to_backstack) {
		if (!activity.isDestroyed()) {
			FragmentManager fm = activity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// enter and exit animate this replace; popenter and popexit run when the entry is
			// popped, sliding the opposite way.
			int enter = R.animator.fragment_slide_in_left;
			int exit = R.animator.fragment_slide_out_right;
			int popenter = R.animator.fragment_slide_in_right;
			int popexit = R.animator.fragment_slide_out_left;
			ft.setCustomAnimations(enter, exit, popenter, popexit);
			ft.replace(R.id.content_frame, fragment, fragment.getTagName());
			ft.addToBackStack(fragment.getTagName());
			ft.commitAllowingStateLoss();
		}
	}

	/** Replaces the Fragment in the Activity. */
	@SuppressWarnings("unused")
	public void replaceFragmentSlideRightToLeft(VoyageFragment fragment) {
		if (!activity.isDestroyed()) {
			FragmentManager fm = activity.getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Mirror of the left-to-right variant.
			int enter = R.animator.fragment_slide_in_right;
			int exit = R.animator.fragment_slide_out_left;
			int popenter = R.animator.fragment_slide_in_left;
			int popexit = R.animator.fragment_slide_out_right;
			ft.setCustomAnimations(enter, exit, popenter, popexit);
			ft.replace(R.id.content_frame, fragment, fragment.getTagName());
			ft.addToBackStack(fragment.getTagName());
			ft.commitAllowingStateLoss();
		}
	}

	public boolean handleRetrofitError(ErrorResponse errorResponse, boolean cancel_and_show) {
		// returns false only if the error was not handled here.
		if (errorResponse != null) {
			// Sign-in again clears stored credentials and opens the Login activity.
			if (errorResponse.code() == 401) {
				login();
			} else if (errorResponse.code() == 409) {
				showAlert(R.string.InvitationAlreadySent);
			} else {
				// Example: code 500 with extended message "Timeout" and message "Server Error"
				// releases one progress count and shows "Timeout:Server Error".
				if (cancel_and_show) {
					cancelProgress();
					if (!TextUtils.isEmpty(errorResponse.getExtendedMessage())) {
						showAlert(errorResponse.getExtendedMessage() + ":" + errorResponse.message());
					} else {
						showAlert(errorResponse.message());
					}
				} else {
					// Handle lazy fire & forget failures.
					return false;
				}
			}
		}
		// A null response, a 401, a 409 and an alerted error all count as handled.
		return true;
	}

	/**
	 * Static list shared by every delegate; logOut and loginClear empty it.
	 */
	private static ArrayList<TripPost> tripPosts = new ArrayList<>();

	/**
	 * Returns the live shared list, so a caller's changes are seen by every delegate.
	 */
	public ArrayList<TripPost> getTripPosts() {
		return tripPosts;
	}

	@SuppressWarnings("unused")
	public void setTripPosts(ArrayList<TripPost> tripPosts) {
		// Clear static array if becomes unset.
		if (this.tripPosts != null) {
			// Copies the items into the shared list instead of replacing it, so lists obtained
			// earlier from getTripPosts see the new content; a null argument leaves it empty.
			this.tripPosts.clear();
			if (tripPosts != null) {
				this.tripPosts.addAll(tripPosts);
			}
		}
	}

	public void showActionAndStatus(boolean show) {
		// When both bars exist, the support bar is the one shown or hidden.
		boolean support_bar = ((activity instanceof AppCompatActivity) && ((AppCompatActivity) activity).getSupportActionBar() != null);
		boolean legacy_bar = (activity.getActionBar() != null);
		if (legacy_bar || support_bar) {
			View decor_view = activity.getWindow().getDecorView();
			if (show) {
				// Zero clears the fullscreen flag, so the status bar returns.
				decor_view.setSystemUiVisibility(0);
				if (support_bar) {
					((AppCompatActivity) activity).getSupportActionBar().show();
				} else {
					activity.getActionBar().show();
				}
			} else {
				// FULLSCREEN hides the status bar along with the action bar.
				decor_view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				if (support_bar) {
					((AppCompatActivity) activity).getSupportActionBar().hide();
				} else {
					activity.getActionBar().hide();
				}
			}
		}
	}

	public void showAlert(int r_id) {
		showAlert(activity.getString(r_id));
	}

	/** Show alert. Will not display if activity already destroyed. */
	public void showAlert(String message) {
		if (!activity.isDestroyed()) {
			try {
				Alert.newInstance(R.string.Error, message).show(activity.getFragmentManager(), "alert");
			} catch (Exception e) {
				//suppress possible illegal state exception.
			}
		}
	}

	public void showAlert(Throwable throwable) {
		showAlert(throwable.getMessage());
	}

	/** show alert that can be dismissed */
	public void showAlert(String message, boolean can_dismiss) {
		Alert.newInstance(R.string.Error, message, can_dismiss).show(activity.getFragmentManager(), "alert");
	}

	public void showCart() {
		showCart(R.id.content_frame);
	}

	public void showCart(int resId) {
		if (!activity.isDestroyed()) {
			FragmentManager fm = activity.getFragmentManager();
			// The same container id goes both to the cart fragment's factory and to replace.
			ViewCartFragment vcf = ViewCartFragment.instance(resId);
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(resId, vcf, vcf.getTagName());
			ft.addToBackStack(vcf.getTagName());
			ft.commitAllowingStateLoss();
		}
	}

	public void hideAllMenuItems(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			item.setVisible(false);
		}
	}

	public void showMenuItem(Menu menu, int action, boolean show) {
		// A missing item is ignored, so the same call works on menus without that action.
		if (menu.findItem(action) != null) {
			menu.findItem(action).setVisible(show);
		}
	}

	public void showListActionItem(Menu menu, boolean show) {
		if (menu.findItem(R.id.action_list) != null) {
			menu.findItem(R.id.action_list).setVisible(show);
		}
	}

	public void showMainActionItems(Menu menu, boolean show) {
		// Toggles the list, map and write-tag actions together; any that are absent are skipped.
		showListActionItem(menu, show);
		showMapActionItem(menu, show);
		showMenuItem(menu, R.id.action_write_tag, show);
	}

	public void showMapActionItem(Menu menu, boolean show) {
		if (menu.findItem(R.id.action_map) != null) {
			menu.findItem(R.id.action_map).setVisible(show);
		}
	}

	public void showToast(final String message, int duration) {
		Toast.makeText(activity, message, duration).show();
	}

	public void showToast(final String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	public void showToast(int resource, int duration) {
		Toast toast = Toast.makeText(activity, resource, duration);
		LinearLayout layout = (LinearLayout) toast.getView();
		if (layout != null && layout.getChildCount() > 0) { // no view: a text toast on Android 11+
			TextView tv = (TextView) layout.getChildAt(0);
			tv.setGravity(Gravity.CENTER);
		}
		toast.show();
	}

	public void showToast(int resource) {
		showToast(resource, Toast.LENGTH_LONG);
	}

	@Override
	protected FragmentManager getDelegateFragmentManager() {
		// The same manager the other methods take from the activity directly; addFragment is its
		// only caller here.
		return activity.getFragmentManager();
	}

	public void trackButton(String button, int imageResource) {
		// Analytics calls pass straight through to GoogleAnalytics.
		googleAnalytics.trackButton(button, imageResource);
	}

	public void trackCart(String sku, String name, BigDecimal price) {
		googleAnalytics.trackCart(sku, name, price);
	}

	public void trackCart(String sku, String name, int quantity) {
		googleAnalytics.trackCart(sku, name, quantity);
	}

	public void trackCart(String sku, String name, String url) {
		googleAnalytics.trackCart(sku, name, url);
	}
}

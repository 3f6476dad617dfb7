/*
 * Base activity for the app's screens. It holds the toolbar, the drawer toggle and the alert and
 * toast helpers, and hands fragment transactions, progress and logout clean-up to a
 * VoyageActivityDelegate built around itself. A back press goes first to the top back-stack
 * fragment, then to an open drawer, then to the system. Sign-in clears stored credentials, cookies
 * and favorites, then starts the Login activity with request code 10000.
 */
package com.calvero.voyage.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.account.Login;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Post;
import com.calvero.voyage.ui.Alert;

import java.net.CookieHandler;
import java.net.CookieManager;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements VoyageActivityDelegateContainer {

	private static final String TAG = "BaseAppCompatActivity";

	/**
	 * Assigned by createToolbar from R.id.toolbar.
	 */
	protected Toolbar toolbar;
	/**
	 * Both stay null unless a subclass assigns them; onBackPressed and showUpArrow check for null,
	 * so screens without a drawer still work.
	 */
	protected DrawerLayout drawerLayout;
	protected ActionBarDrawerToggle actionBarDrawerToggle;

	private VoyageFragment activityResultFragment;

	/**
	 * Created during field initialisation with this activity, which it keeps for its lifetime; the
	 * delegate container interface hands it out.
	 */
	protected VoyageActivityDelegate voyageActivityDelegate = new VoyageActivityDelegate(this);

	/**
	 * The action must equal the one from getSaveReadyIntentAction, or senders and receivers of the
	 * intent will not match.
	 */
	static public Intent getSaveReadyIntent() {
		return new Intent("com.calvero.voyage.photopia.SAVE_READY");
	}

	/**
	 * Subclasses decide what happens after sign-in succeeds.
	 */
	abstract public void loginComplete();

	@Override
	public VoyageActivityDelegate getVoyageActivityDelegate() {
		return voyageActivityDelegate;
	}

	@Override
	public Activity getContainerActivity() {
		return this;
	}

	/** Remove all Fragments from this Activity's back stack. */
	public void clearBackStack() {
		if (!isDestroyed()) {
			FragmentManager fm = getFragmentManager();
			// popBackStack only queues the pop, so getBackStackEntryCount stays the same during
			// the loop and one pop is queued per entry; with three entries, three pops run later.
			for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
				fm.popBackStack();
			}
		}
	}

	/** Returns top Fragment in back stack or null if no back stack exists. */
	public Fragment getTopFragment() {
		if (!isDestroyed()) {
			FragmentManager fm = getFragmentManager();
			if (fm.getBackStackEntryCount() != 0) {
				// The delegate names back-stack entries with the fragment tag, so the top entry's
				// name finds its fragment; findFragmentByTag gives null if no fragment carries
				// that tag.
				FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
				return fm.findFragmentByTag(bse.getName());
			}
		}
		return null;
	}

	/** Clear the system cookie store. */
	protected void clearCookies() {
		// CookieHandler.getDefault returns null when no default handler is installed, and nothing
		// is cleared then.
		if (getCookieManager() != null) {
			getCookieManager().getCookieStore().removeAll();
		}
	}

	/** Set up the toolbar as the support action bar with the app logo. */
	protected void createToolbar() {
		// The action bar calls below rely on setSupportActionBar having installed this toolbar, so
		// the layout holding R.id.toolbar must be set before this runs.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setBackgroundDrawable(Voyage.getResourceDrawable(R.color.actionBarBackground));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setToolbarLogo(R.mipmap.ic_launcher);
	}

	/** Finish this Activity and start another. */
	public void forward(Intent intent) {
		// finish only marks the activity to close, so startActivity still runs from this instance
		// afterwards.
		finish();
		startActivity(intent);
	}

	private CookieManager getCookieManager() {
		return (CookieManager) CookieHandler.getDefault();
	}

	/** Action of the save-ready intent. */
	public static String getSaveReadyIntentAction() {
		return "com.calvero.voyage.photopia.SAVE_READY";
	}

	public Intent getHomeIntent() {
		return Voyage.getLauncher();
	}

	/**
	 * Returns null here; subclasses that offer payment override it to supply the intent that
	 * startPaymentActivity starts.
	 */
	protected Intent getPaymentActivityIntent() {
		return null;
	}

	/**
	 * Empty here; logOut calls it after clean-up, so subclasses override it to navigate home.
	 */
	public void gotoHomeActivity() {
	}

	public void login() {
		// The Google API client is ended and stored account data wiped before the Login screen
		// opens; its result comes back under request code 10000.
		loginClear(true);
		Intent intent = new Intent(this, Login.class);
		startActivityForResult(intent, 10000);
	}

	/**
	 * With clearGoogleClient false, the Google API client stays alive while credentials, cookies
	 * and saved favorites are still erased.
	 */
	protected void loginClear(boolean clearGoogleClient) {
		if (clearGoogleClient) {
			Voyage.terminateGoogleApiClient();
		}
		Credentials.eraseCredentials();
		clearCookies();
		Post.deleteAllFavorites();
	}

	public void logOut() {
		// The delegate erases credentials, cookies, trip posts, favorites, cart, social logins and
		// trips before navigation starts.
		voyageActivityDelegate.logOut();
		gotoHomeActivity();
	}

	protected void noNetwork() {
		showAlert(R.string.NetworkUnavailable);
	}

	/** Adds Fragment to Activity. */
	public void addFragment(VoyageFragment fragment) {
		voyageActivityDelegate.addFragment(fragment);
	}

	/**
	 * Empty callback implementations of the container interface; subclasses override the ones they
	 * need.
	 */
	@Override
	public void choiceSelected(String data) {
	}

	@Override
	public void cancel(String errorMessage) {
	}

	@Override
	public void cancel() {
	}

	@Override
	public void ok() {
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getTopFragment();
		if (fragment instanceof VoyageFragment) {
			// The fragment returns true when it consumed the press; otherwise its back-stack entry
			// is popped and the activity stays open.
			if (!((VoyageFragment) fragment).onBackPressed()) {
				getFragmentManager().popBackStack();
			}
		} else {
			// With no fragment on the stack, an open start drawer is closed instead of leaving the
			// activity.
			if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawers();
			} else {
				super.onBackPressed();
			}
		}
		// super.onBackPressed may have finished the activity, so the fragment manager is read only
		// while it is alive; the menu icon comes back once no entries remain.
		if (!isDestroyed()) {
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				showMenuIcon();
			}
		}
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// App requires API 17 and does not run on emulator.
		if (Build.VERSION.SDK_INT < 17 || Voyage.deviceIsEmulator()) {
			finish();
		}
	}

	public void hideActionBarSpinner() {
		// These use the framework bar from getActionBar, not the support bar from createToolbar,
		// so they do nothing when getActionBar returns null.
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setListNavigationCallbacks(null, null);
		}
	}

	public void setActionBarSelection(int selection) {
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setSelectedNavigationItem(selection);
		}
	}

	public void setActivityResultFragment(VoyageFragment fragment) {
		activityResultFragment = fragment;
	}

	public void showActionBarSpinner(SpinnerAdapter spinnerAdapter, ActionBar.OnNavigationListener onNavigationListener, int selection) {
	}

	/** Show up arrow instead of hamburger. */
	public void showUpArrow() {
		// Turning off the drawer indicator lets the home-as-up arrow show in place of the
		// hamburger.
		if (actionBarDrawerToggle != null) {
			actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/** Show home as up and enable the home button. */
	public void setHomeAsUp() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}

	public void setActionBarTitle(String title) {
		if (getSupportActionBar() != null) {
			// A null or empty title hides the title area rather than showing blank text.
			if (TextUtils.isEmpty(title)) {
				getSupportActionBar().setDisplayShowTitleEnabled(false);
			}
			else {
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setTitle(title);
			}
		}
	}

	public void setActionBarTitle(int resource) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle(resource);
		}
	}

	/**
	 * Needs the support action bar installed by createToolbar.
	 */
	protected void setToolbarLogo(int resource) {
		getSupportActionBar().setLogo(resource);
		showLogo(true);
	}

	protected void showLogo(boolean use_logo) {
		getSupportActionBar().setDisplayUseLogoEnabled(use_logo);
	}

	public void showAlert(int r_id) {
		showAlert(getString(r_id));
	}

	/** show alert that can be dismissed */
	public void showAlert(String message, boolean can_dismiss) {
		Alert.newInstance(R.string.Error, message, can_dismiss).show(getFragmentManager(), "alert");
	}

	/** Show alert. Will not display if activity already destroyed. */
	public void showAlert(String message) {
		if (!isDestroyed()) {
			try {
				Alert.newInstance(R.string.Error, message).show(getFragmentManager(), "alert");
			} catch (Exception e) {
				//suppress possible illegal state exception.
			}
		}
	}

	public void showAlert(Throwable throwable) {
		// Only the throwable's message is shown, not its type.
		showAlert(throwable.getMessage());
	}

	public void showConfirm(final String message) {
		Alert.confirm(R.string.Confirm, message).show(getFragmentManager(), "confirm");
	}

	public void showToast(int resource, int duration) {
		Toast toast = Toast.makeText(this, resource, duration);
		// The default toast view is a LinearLayout whose first child is the message TextView; from
		// target SDK 30 a text toast has no view.
		LinearLayout layout = (LinearLayout) toast.getView();
		if (layout != null && layout.getChildCount() > 0) {
			TextView tv = (TextView) layout.getChildAt(0);
			tv.setGravity(Gravity.CENTER);
		}
		toast.show();
	}

	public void showToast(int resource) {
		showToast(resource, Toast.LENGTH_LONG);
	}

	public void showToast(final String message, int duration) {
		Toast.makeText(this, message, duration).show();
	}

	public void showToast(final String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	public void startPaymentActivity() {
		Intent intent = getPaymentActivityIntent();
		startActivity(intent);
	}

	public void replaceFragmentNoBackStack(Fragment fragment) {
		// The empty tag makes the delegate use the fragment's own tag, and no back-stack entry is
		// added, so back does not return to the replaced fragment.
		voyageActivityDelegate.replaceFragmentNoBackStack(fragment, "");
	}

}

/*
 * Runs a sign-in screen that accepts a user name and password, a Facebook account or a Google
 * account, and hands each attempt to a background task with this fragment as its callback, so the
 * outcome comes back through ok or cancel. Password sign-in goes from login through validation to
 * doLogin, which starts a LoginTask. For Facebook, the login button callback feeds
 * handleFacebookSignInResult, which makes sure a profile is present, asks the Graph API for the
 * email and then starts GetOAuthUser. For Google, a click connects a shared API client,
 * onConnected launches the sign-in intent, and its result returns through onActivityResult to
 * handleGoogleSignInResult. The provider field decides which SDK receives activity results, so it
 * must hold the right value before a result arrives.
 */
package com.calvero.voyage.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.GetOAuthUser;
import com.calvero.voyage.task.LoginTask;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API client listeners so the shared client, once registered in
 * createGooglePlusLogin, reports connection success or failure back to this fragment.
 */
public class LoginFragment extends VoyageFragment implements Constants, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		ResultCallback<People.LoadPeopleResult> {
	/**
	 * Argument keys read by the private flag helpers below; a missing bundle or a missing key
	 * reads as false.
	 */
	protected static final String KEY_LOGIN_AS_FRAGMENT = "loginFragment";
	protected static final String KEY_NO_MENU = "noMenu";
	protected static final String KEY_DONT_RELOAD_MEMBER_TRIPS = "dontReload";
	protected static final String KEY_DONT_POP_STACK = "dontPopStack";
	protected static final String KEY_PARCEL = "parcel";
	public static final String TAG = "Login";
	/**
	 * Request code that pairs the Google sign-in intent with its result in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 0;
	/**
	 * Only the four-argument factory stores a title; createFields hides the title view when it is
	 * absent or empty.
	 */
	private static final String KEY_TITLE = "title";
	/**
	 * Optional listener; when it is null, ok shows the trip list itself and onBackPressed leaves
	 * back handling to the activity.
	 */
	protected VoyageFragmentCallback callback;
	protected String user;
	protected String password;
	protected Runnable tooltipRunnable;
	/**
	 * Passed unchanged to both GetOAuthUser calls; nothing in this class changes it after the
	 * initializer.
	 */
	protected boolean fromShimmerTV = false;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    /**
     * Written both by the profile tracker callbacks and by handleFacebookSignInResult under
     * facebookProfileLock; volatile so the unlocked null checks see the latest write.
     */
    private volatile Profile facebookProfile;
    private Object facebookProfileLock = new Object();

	// Google Plus
    private SignInButton signInButton;
    private View gsi;
	/**
	 * Chooses the branch in onActivityResult; it starts as FACEBOOK from createFacebookLogin, a
	 * Google button click switches it to GOOGLEPLUS, and an unsuccessful Google result switches it
	 * back.
	 */
	protected AccountProviders.PROVIDER provider;
	/**
	 * When true as the activity is created, onActivityCreated resumes the Google flow through
	 * fixSignIn.
	 */
	protected volatile boolean resolutionPending;
	/**
	 * Stored only for a connection failure that has a resolution; fixSignIn uses its presence to
	 * choose between reconnecting and launching the sign-in intent.
	 */
	protected ConnectionResult connectionResult;
	/**
	 * Reset to false on each Google button click and set to true when the progress dialog is
	 * cancelled.
	 */
	protected volatile boolean googleCancelled;
	/**
	 * Root of the inflated layout; every view lookup goes through it, and onConfigurationChanged
	 * replaces it.
	 */
	protected View containerView;

	/**
	 * Each flag helper returns false when the fragment has no arguments.
	 */
	private boolean loginAsFragment() {
		return getArguments() != null && getArguments().getBoolean(KEY_LOGIN_AS_FRAGMENT);
	}

	private boolean noMenu() {
		return getArguments() != null && getArguments().getBoolean(KEY_NO_MENU);
	}

	private boolean dontReloadMemberTrips() {
		return getArguments() != null && getArguments().getBoolean(KEY_DONT_RELOAD_MEMBER_TRIPS);
	}

	private boolean dontPopStack() {
		return getArguments() != null && getArguments().getBoolean(KEY_DONT_POP_STACK);
	}

	public void setCallback(final VoyageFragmentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Embedded variant that carries a parcel; gotoCreateMember forwards it to the create-member
	 * screen and ok hands it to callback.completed.
	 */
	public static LoginFragment instance(final Parcelable parcelable) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_PARCEL, parcelable);
		bundle.putBoolean(KEY_LOGIN_AS_FRAGMENT, true);
		bundle.putBoolean(KEY_DONT_RELOAD_MEMBER_TRIPS, true);
		bundle.putBoolean(KEY_DONT_POP_STACK, false);
		LoginFragment fragment = new LoginFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Same flags as the parcel variant but with the options menu suppressed.
	 */
	public static LoginFragment instance() {
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_LOGIN_AS_FRAGMENT, true);
		bundle.putBoolean(KEY_DONT_RELOAD_MEMBER_TRIPS, true);
		bundle.putBoolean(KEY_DONT_POP_STACK, false);
		bundle.putBoolean(KEY_NO_MENU, true);
		LoginFragment fragment = new LoginFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static LoginFragment instance(final boolean loginAsFragment, final boolean dontReloadMemberTrips) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_LOGIN_AS_FRAGMENT, loginAsFragment);
		bundle.putBoolean(KEY_DONT_RELOAD_MEMBER_TRIPS, dontReloadMemberTrips);
		bundle.putBoolean(KEY_DONT_POP_STACK, false);
		LoginFragment fragment = new LoginFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Only factory that lets the caller keep the fragment on the back stack after success and set
	 * a title.
	 */
	public static LoginFragment instance(final boolean loginAsFragment, final boolean dontReloadMemberTrips,
			final boolean dontPopStack, final String title) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_LOGIN_AS_FRAGMENT, loginAsFragment);
		bundle.putBoolean(KEY_DONT_RELOAD_MEMBER_TRIPS, dontReloadMemberTrips);
		bundle.putBoolean(KEY_DONT_POP_STACK, dontPopStack);
		bundle.putString(KEY_TITLE, title);
		LoginFragment fragment = new LoginFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Resumes a Google sign-in left pending.
		if (resolutionPending) {
			fixSignIn();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Inflates a fresh layout for the new configuration; createFields wires its views through
		// containerView before the new tree replaces the old children.
		containerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_login, null);
		ViewGroup view = (ViewGroup)getView();
		view.removeAllViews();
		createFields();
		view.addView(containerView);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// Skipped when KEY_NO_MENU is set; other fragments' action items are hidden before the
		// login menu is inflated.
		if (menu != null && !noMenu()) {
			hideAllActionItems(menu);
			inflater.inflate(R.menu.menu_login, menu);
			final MenuItem item = menu.findItem(R.id.action_login);
			// A custom action view takes the click itself, so it is forwarded to
			// onOptionsItemSelected to reach the same switch as a plain menu item.
			if (item.getActionView() != null) {
				item.getActionView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						onOptionsItemSelected(item);
					}
				});
			}
			final MenuItem registerItem = menu.findItem(R.id.action_register);
			if (registerItem.getActionView() != null) {
				registerItem.getActionView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						onOptionsItemSelected(registerItem);
					}
				});
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The SDK is initialized before createFacebookLogin creates the CallbackManager and
		// configures the LoginButton.
		FacebookSdk.sdkInitialize(Voyage.getContext());
		containerView = inflater.inflate(R.layout.fragment_login, container, false);
		signInButton = (SignInButton)containerView.findViewById(R.id.GoogleLogin);
		signInButton.setColorScheme(SignInButton.COLOR_DARK);
		// createFacebookLogin sets provider to FACEBOOK, so activity results go to the Facebook
		// SDK unless the Google button is clicked.
		createFacebookLogin();
		createFields();
		setHasOptionsMenu(true);
		// When shown in its own activity rather than embedded, the up arrow is turned off.
		if (!loginAsFragment() && getActivity().getActionBar() != null) {
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
		}
		Voyage.hideKeyboard(containerView);
		return containerView;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_login:
				getVoyageActivityDelegate().trackButton("Login", R.string.Login);
				login();
				return true;
			case R.id.action_register:
				gotoCreateMember();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void createFacebookLogin() {
		provider = AccountProviders.PROVIDER.FACEBOOK;
		callbackManager = CallbackManager.Factory.create();
		LoginButton loginButton = (LoginButton)containerView.findViewById(R.id.login_button);
		loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));
		// Makes the SDK start its login activity from this fragment, so the result reaches this
		// fragment's onActivityResult and then callbackManager.
		loginButton.setFragment(this);
        // Captures one profile change and then stops tracking; a null profile means the user
        // logged out.
        profileTracker = new ProfileTracker() {
        	@Override
            protected void onCurrentProfileChanged(final Profile oldProfile, final Profile currentProfile) {
        		synchronized (facebookProfileLock) {
					// currentProfile is null if the user 
					// logs out.
					profileTracker.stopTracking();
					facebookProfile = currentProfile;
				}
            }
        };
        profileTracker.startTracking();
		// Cancelling does nothing; an error only shows an alert.
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(final LoginResult loginResult) {
				handleFacebookSignInResult(loginResult);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(final FacebookException e) {
				getVoyageActivityDelegate().showAlert(e);
			}
		});
	}

	protected void createFields() {
		final TextView title = (TextView)containerView.findViewById(R.id.Title);
		if (title != null && getArguments() != null) {
			if (TextUtils.isEmpty(getArguments().getString(KEY_TITLE))) {
				title.setVisibility(View.GONE);
			} else {
				title.setVisibility(View.VISIBLE);
				title.setText(getArguments().getString(KEY_TITLE));
			}
		}
		EditText username = (EditText)containerView.findViewById(R.id.Username);
		username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		final EditText passwordEt = (EditText)containerView.findViewById(R.id.Password);
		// The IME action id comes from resources; only that action triggers login, and other
		// actions return false so the editor handles them normally.
		final int loginActionID = getResources().getInteger(R.integer.loginImeActionID);
		passwordEt.setImeActionLabel(getString(R.string.Login), loginActionID);
		passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				boolean returnValue = false;
				if (actionId == loginActionID) {
					returnValue = true;
					login();
				}
				return returnValue;
			}
		});
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final TextView showPassword = (TextView)containerView.findViewById(R.id.showPassword);
		showPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The label text holds the toggle state: showing the show text means the password
				// is hidden, so a click reveals it and swaps the label.
				if (showPassword.getText().equals(getString(R.string.showPassword))) {
					showPassword.setText(R.string.hidePassword);
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS 
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					showPassword.setText(R.string.showPassword);
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS 
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor back at the end after the input type changes.
				passwordEt.setSelection(passwordEt.getText().length()); 
			}
		});
		containerView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				login();
			}
		});
		containerView.findViewById(R.id.CreateUserScreen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				gotoCreateMember();
			}
		});
		// Needs containerView to already hold the GoogleLogin view.
		createGooglePlusLogin();
		containerView.findViewById(R.id.ForgotPassword).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					Voyage.openURL(getActivity(), "https://www.app.example/PasswordRecovery.aspx");
				}
			});
		containerView.findViewById(R.id.termsOfUse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				getVoyageActivityDelegate().replaceFragment(getTermsOfUseFragment());
			}
		});
		((TextView)containerView.findViewById(R.id.versionName)).setText(String.format(
			getString(R.string.fmt_version), "2.0", 112));
	}

	protected void createGooglePlusLogin() {
		gsi = containerView.findViewById(R.id.GoogleLogin);
		gsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Each click builds a new client and registers this fragment before connecting;
				// onConnected then launches the sign-in intent and onConnectionFailed goes to
				// resolveSignInError.
				Voyage.buildNewGoogleApiClient();
				Voyage.registerGoogleApiCallbacks(LoginFragment.this, LoginFragment.this);
				provider = AccountProviders.PROVIDER.GOOGLEPLUS;
				googleCancelled = false;
				// Cancelling the progress dialog marks the attempt cancelled, drops the connection
				// and lets the user try again.
				getVoyageActivityDelegate().createProgress(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialog) {
						googleCancelled = true;
						Voyage.disconnectGoogleApiClient();
						gsi.setEnabled(true);
					}
				});
				// Disabled so a second connect cannot start while one is pending; it is enabled
				// again on cancel, on an unresolvable failure or on an unsuccessful sign-in
				// result, since signInButton and gsi come from the same view id.
				gsi.setEnabled(false);
				Voyage.getGoogleApiClient().connect();
			}
		});
	}

	protected VoyageFragment getCreateMemberFragment() {
		CreateMemberFragment createMemberFragment = CreateMemberFragment.instance(false);
		// Passes the listener on so the create-member flow reports to the same place.
		if (callback != null) {
			createMemberFragment.setCallback(callback);
		}
		return createMemberFragment;
	}

	protected VoyageFragment getTermsOfUseFragment() {
		return VoyageWebViewFragment.termsOfUse();
	}

	private void getFields() {
		// Both values are trimmed, so input made only of spaces becomes empty and fails validation
		// in login.
		user = ((EditText)containerView.findViewById(R.id.Username)).getText().toString().trim();
		password = ((EditText)containerView.findViewById(R.id.Password)).getText().toString().trim();
	}

	private void gotoCreateMember() {
		// With a parcel, the create-member screen gets the parcel but not the callback; without
		// one, getCreateMemberFragment builds it and passes the callback on.
		if (getArguments() != null && getArguments().containsKey(KEY_PARCEL)) {
			CreateMemberFragment createMemberFragment =
				CreateMemberFragment.instance((Parcelable)getArguments().getParcelable(KEY_PARCEL));
			getVoyageActivityDelegate().replaceFragmentSlideRightToLeft(createMemberFragment);
		} else {
			getVoyageActivityDelegate().replaceFragmentSlideLeftToRight(getCreateMemberFragment(), false);
		}
	}

	protected void login() {
		getFields();
		boolean valid = true;
		// Both checks always run, so both field errors can show at once.
		if (TextUtils.isEmpty(user)) {
			((EditText)containerView.findViewById(R.id.Username)).setError(getString(R.string.user_name_required));
			valid = false;
		}
		if (TextUtils.isEmpty(password)) {
			((EditText)containerView.findViewById(R.id.Password)).setError(getString(R.string.password_required));
			valid = false;
		}
		if (valid) {
			try {
				Voyage.hideKeyboard(containerView);
				// doLogin declares UnsupportedEncodingException; it and any other exception are
				// logged here and not shown to the user.
				doLogin(getActivity(), this, user, password, dontReloadMemberTrips());
			} catch (Exception exception) {
				VoyageLog.error(TAG, exception);
			}
		}
	}

	@Override
	public void cancel(final String error) {
		// The Google connection is dropped and the listener is told before the error alert is
		// shown.
		Voyage.disconnectGoogleApiClient();
		if (callback != null) {
			callback.cancel(null);
		}
		getVoyageActivityDelegate().showAlert(error, true);
	}

	@Override
	public void ok() {
		// Example: for instance(parcel), loginAsFragment is true and dontPopStack is false, so
		// with a callback set the fragment pops itself and then calls completed with the parcel.
		if (loginAsFragment()) {
			getVoyageActivityDelegateContainer().loginComplete();
			if (callback != null) {
				if (!dontPopStack()) {
					back();
				}
				if (getArguments().containsKey(KEY_PARCEL)) {
					callback.completed(getArguments().getParcelable(KEY_PARCEL));
				} else {
					callback.ok();
				}
			} else {
				// With no listener, the trip list is shown and this fragment is popped.
				getVoyageActivity().showTripList(false);
				back();
			}
		} else {
			// In its own activity, success closes the activity with RESULT_OK.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public boolean onBackPressed() {
		// With a listener, back cancels the login and pops this fragment, consuming the press;
		// otherwise returning false leaves it to the activity.
		if (callback != null) {
			callback.cancel(null);
			getVoyageActivityDelegate().popBackStack();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setActionBarTitle(getString(R.string.sign_in));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Listener registration and the connection are released on every stop; each Google button
		// click registers and connects again.
		Voyage.unregisterGoogleApiCallbacks(this, this);
		Voyage.disconnectGoogleApiClient();
	}

	private void handleFacebookSignInResult(final LoginResult loginResult) {
		getVoyageActivityDelegate().cancelProgress();
		// The tracker may not have delivered a profile yet, so the SDK's current profile is tried
		// first.
		if (facebookProfile == null) {
			synchronized (facebookProfileLock) {
				facebookProfile = Profile.getCurrentProfile();
			}
		}
		// Still no profile: the tracker is replaced with one that calls this method again with the
		// same result once a profile arrives.
		if (facebookProfile == null) {
			profileTracker.stopTracking();
			// Wait for the profile to arrive, then retry
			profileTracker = new ProfileTracker() {
	        	@Override
	            protected void onCurrentProfileChanged(final Profile oldProfile, final Profile currentProfile) {
	        		synchronized (facebookProfileLock) {
						// currentProfile is null if the user 
						// logs out.
		                profileTracker.stopTracking();
						facebookProfile = currentProfile;
					}
					handleFacebookSignInResult(loginResult);
	            }
	        };
	        profileTracker.startTracking();
		} else {
			// The Graph request asks only for id, name and email; a response without email throws
			// JSONException, which is shown as an alert.
			GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
				new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(final JSONObject object, final GraphResponse response) {
					String email;
					try {
						email = object.getString("email");
						createUserFromFacebook(loginResult, email);
					} catch (JSONException exception) {
						getVoyageActivityDelegate().showAlert(exception);
					}
	            }
	        });
	
			Bundle parameters = new Bundle();
		    parameters.putString("fields", "id,name,email");
			request.setParameters(parameters);
	        request.executeAsync();
		}
	}

	private void createUserFromFacebook(final LoginResult loginResult, final String email) {
		provider = AccountProviders.PROVIDER.FACEBOOK;

		// The user id comes from the access token; the photo is requested at 160 by 160, and null
		// or empty names become empty strings.
		String userId = loginResult.getAccessToken().getUserId();

		String photoUrl = facebookProfile.getProfilePictureUri(160, 160).toString();
		String firstName = TextUtils.isEmpty(facebookProfile.getFirstName()) ? "" : facebookProfile.getFirstName();
		String lastName = TextUtils.isEmpty(facebookProfile.getLastName()) ? "" : facebookProfile.getLastName();

		new GetOAuthUser(getVoyageActivityDelegateContainer(), this, fromShimmerTV, loginResult.getAccessToken(), userId,
			firstName, lastName, email, photoUrl).execute();
	}

	private void googlePlusSignIn() {
		// Uses the shared client; the result comes back with RC_SIGN_IN.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(Voyage.getGoogleApiClient());
    	startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	private void fixSignIn() {
		// Without a stored failure the client is connected again; with one, the sign-in intent is
		// launched directly.
		if (connectionResult == null) {
			Voyage.connectGoogleApiClient();
		} else {
			googlePlusSignIn();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Routing is by provider first: while provider is FACEBOOK every result goes to
		// callbackManager, and a Google result is handled only when provider differs and the code
		// is RC_SIGN_IN.
		if (provider == AccountProviders.PROVIDER.FACEBOOK) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleGoogleSignInResult(result);
		}
		
	}

	private void handleGoogleSignInResult(final GoogleSignInResult result) {
		getVoyageActivityDelegate().cancelProgress();
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			String email = "";
			if (!TextUtils.isEmpty(acct.getEmail())) {
				email = acct.getEmail();
			}
			provider = AccountProviders.PROVIDER.GOOGLEPLUS;
			String photoUrl = "";
			// Drops a size query from the photo URL; for example, a URL ending in photo.jpg?sz=50
			// becomes one ending in photo.jpg.
			if (acct.getPhotoUrl() != null && !TextUtils.isEmpty(acct.getPhotoUrl().toString())) {
				photoUrl = acct.getPhotoUrl().toString();
				int pos;
				if ((pos = photoUrl.indexOf("?sz=")) != -1) {
					photoUrl = photoUrl.substring(0, pos);
				}
			}
			String displayName = "";
			String lastName = "";
			if (!TextUtils.isEmpty(acct.getDisplayName())) {
				displayName = acct.getDisplayName();
				int pos;
				// Splits at the first space; for example, "first middle last" gives displayName
				// "first" and lastName "middle last", while a single word leaves lastName empty.
				if ((pos = displayName.indexOf((int)' ')) != -1) {
					lastName = displayName.substring(pos).trim();
					displayName = displayName.substring(0, pos).trim();
				}
			}
			// Google uses the GetOAuthUser constructor that takes the provider and the account id
			// instead of an access token.
			new GetOAuthUser(getVoyageActivityDelegateContainer(), this, AccountProviders.PROVIDER.GOOGLEPLUS,
				fromShimmerTV, false, acct.getId(), displayName, lastName, email, photoUrl).execute();
		} else {
			// An unsuccessful result restores Facebook routing and enables the Google button
			// again.
			provider = AccountProviders.PROVIDER.FACEBOOK;
			signInButton.setEnabled(true);
		}
	}

	@Override
	public void onConnectionFailed(final ConnectionResult result) {
		resolveSignInError(result);
	}

	@Override
	public void onConnected(final Bundle connectionHint) {
		googlePlusSignIn();
	}

	@Override
	public void onConnectionSuspended(final int cause) {
		// A suspended connection only shows an alert; nothing reconnects here.
		getVoyageActivityDelegate().showAlert("What?");
	}

	@Override
	public void onResult(final People.LoadPeopleResult peopleData) {
		// Only closes the person buffer; nothing is read from it.
		peopleData.getPersonBuffer().close();
	}

	private void resolveSignInError(final ConnectionResult result) {
		// A resolvable failure is stored, so fixSignIn then launches the sign-in intent; otherwise
		// progress ends, the button is enabled again and the failure text is shown.
		if (result.hasResolution()) {
			connectionResult = result;
			fixSignIn();
		} else {
			getVoyageActivityDelegate().cancelProgress();
			gsi.setEnabled(true);
			getVoyageActivityDelegate().showAlert(result.toString(), true);
		}
	}

	/*
	 *  LoginFragment.doLogin
	 *
	 * Supports static calls.
	 */
	public static void doLogin(final Activity activity, final VoyageFragmentIF callback, final String user,
			final String password, final boolean dontReloadMemberTrips) throws UnsupportedEncodingException {
		// Each value is URL-encoded as UTF-8 before the pairs go to LoginTask; the callback
		// receives the outcome, so no fragment instance is needed.
		List<NameValuePair>nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("Consumer-UUID", URLEncoder.encode("YOUR_CONSUMER_UUID", "UTF-8")));
		nameValuePairs.add(new BasicNameValuePair("User-Name", URLEncoder.encode(user, "UTF-8")));
		nameValuePairs.add(new BasicNameValuePair("Password", URLEncoder.encode(password, "UTF-8")));
		nameValuePairs.add(new BasicNameValuePair("Device-ID", URLEncoder.encode(Voyage.getDeviceID(), "UTF-8"))); 
		nameValuePairs.add(new BasicNameValuePair("GcmManager-ID", URLEncoder.encode(Prefs.getGcmID(), "UTF-8"))); 
		new LoginTask(activity, callback, user, dontReloadMemberTrips).execute(nameValuePairs);
	}
}

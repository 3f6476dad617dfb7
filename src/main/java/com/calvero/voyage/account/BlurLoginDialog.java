/*
 * Signs a member in with a user name and password, with Facebook or with Google, inside a dialog
 * fragment. The password path reads and checks the fields in login(), and doLogin then runs
 * LoginTask with URL-encoded form values. The Facebook path waits until a Profile is available and
 * fetches the email with a Graph request. The Google path connects the shared GoogleApiClient and
 * launches the sign-in intent, and both social paths end in GetOAuthUser. Activity results are
 * routed by the provider field, and outcomes reach the callback field, which ok() clears so that
 * onDismiss does not also report a cancellation.
 */
package com.calvero.voyage.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageDialogFragment;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.task.GetOAuthUser;
import com.calvero.voyage.task.LoginTask;
import com.calvero.voyage.task.TaskListener;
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
 * Receives GoogleApiClient connection callbacks while a Google sign-in is running, and the result
 * of People loads. Its ok() and cancel() receive the outcome of work that is given this fragment.
 */
public class BlurLoginDialog extends VoyageDialogFragment implements Constants, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

  /**
   * Keys into the fragment's argument bundle. instance() puts only KEY_TITLE;
   * dontReloadMemberTrips() reads KEY_DONT_RELOAD_MEMBER_TRIPS.
   */
  protected static final String KEY_TITLE = "title";
  protected static final String KEY_DONT_POP_STACK = "dontPopStack";
  protected static final String KEY_DONT_RELOAD_MEMBER_TRIPS = "dontReload";
  protected static final String KEY_PARCEL = "parcel";
  protected static final String KEY_LOGIN_AS_FRAGMENT = "loginFragment";
  protected static final String KEY_NO_MENU = "noMenu";
  public static final String TAG = "BlurLoginDialog";

  /**
   * Listener told completed(null) or cancelled(). When set, any dismissal reports cancelled, so
   * ok() nulls it before dismissing.
   */
  protected TaskListener callback;
  protected View containerView;
  /**
   * Decides where onActivityResult goes. createFacebookLogin sets FACEBOOK as the default, a
   * Google button click switches it to GOOGLEPLUS, and a failed Google result resets it to
   * FACEBOOK.
   */
  protected AccountProviders.PROVIDER provider;

  /**
   * Filled by getFields() with trimmed text, so input made only of spaces becomes empty and fails
   * validation.
   */
  protected String user;
  protected String password;

  /**
   * Set by resolveSignInError only when the result has a resolution. fixSignIn treats null as "not
   * yet connected".
   */
  protected ConnectionResult connectionResult;

  /**
   * Initialised false and passed unchanged to GetOAuthUser on the Google path.
   */
  protected boolean fromShimmerTV = false;
  protected boolean fromPhotopia = false;

  /**
   * Reset to false on each Google button click and set true when the user cancels the progress
   * dialog.
   */
  protected volatile boolean googleCancelled;
  protected volatile boolean resolutionPending;

  /**
   * False when there are no arguments or the key is absent, because getBoolean defaults to false.
   */
  private boolean dontReloadMemberTrips(){
    return getArguments() != null && getArguments().getBoolean(KEY_DONT_RELOAD_MEMBER_TRIPS);
  }

  /**
   * Request code for the Google sign-in intent. onActivityResult checks it only when provider is
   * not FACEBOOK.
   */
  private static final int RC_SIGN_IN = 0;

  public void setCallback(TaskListener callback){
    this.callback = callback;
  }

  /**
   * A null or empty title makes createFields hide the title view.
   */
  public static BlurLoginDialog instance(String title){
    Bundle args = new Bundle();
    args.putString(KEY_TITLE, title);
    BlurLoginDialog dlg = new BlurLoginDialog();
    dlg.setArguments(args);

    return dlg;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Removes the dialog's own title bar. Any title is shown through R.id.Title instead.
    setStyle(STYLE_NO_TITLE, 0);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Resumes a pending Google sign-in once the host activity exists, because fixSignIn may launch
    // an intent.
    if (resolutionPending) {
      fixSignIn();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The Facebook SDK must be initialised before the layout inflates its LoginButton widget.
    FacebookSdk.sdkInitialize(Voyage.getContext());

    containerView = inflater.inflate(R.layout.fragment_login_dialog, container, false);

    // createGooglePlusLogin looks up this same view again as gsi, and its setStyle call runs
    // afterwards.
    signInButton = (SignInButton)containerView.findViewById(R.id.GoogleLogin);
    signInButton.setColorScheme(SignInButton.COLOR_DARK);

    // Runs before createFields, so provider starts as FACEBOOK.
    createFacebookLogin();

    createFields();
    Voyage.hideKeyboard(containerView);
    return containerView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    if(callback != null){
      callback.cancelled();
    }

  }

  private void createFacebookLogin(){

    provider = AccountProviders.PROVIDER.FACEBOOK;

    // Collects Facebook login results; onActivityResult forwards results to it while provider is
    // FACEBOOK.
    callbackManager = CallbackManager.Factory.create();

    LoginButton loginButton = (LoginButton)containerView.findViewById(R.id.login_button);
    loginButton.setReadPermissions(Arrays.asList("public_profile, email, user_friends"));
    // Makes the Facebook login activity deliver its result to this fragment's onActivityResult.
    loginButton.setFragment(this);

    // Captures the first profile change and then stops. It writes facebookProfile under the same
    // lock that handleFacebookSignInResult uses.
    profileTracker = new ProfileTracker() {
      @Override
      protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        synchronized(facebookProfileLock){
          profileTracker.stopTracking();
          facebookProfile = currentProfile;
        }
      }
    };

    profileTracker.startTracking();

    // Callback registration
    loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        handleFacebookSignInResult(loginResult);
      }

      @Override
      public void onCancel() {

      }

      @Override
      public void onError(FacebookException error) {
        // Errors show an alert. A cancel does nothing and leaves the dialog open.
        getVoyageActivityDelegate().showAlert(error);
      }
    });

  }

  protected void createFields(){

    TextView title = (TextView)containerView.findViewById(R.id.Title);
    // With no arguments the title view keeps its layout state; an empty or missing title hides it.
    if(title != null && getArguments() != null){
      if(TextUtils.isEmpty(getArguments().getString(KEY_TITLE))){
        title.setVisibility(View.GONE);
      }
      else{
        title.setVisibility(View.VISIBLE);
        title.setText(getArguments().getString(KEY_TITLE));
      }
    }

    EditText user = (EditText) containerView.findViewById(R.id.Username);

    user.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

    final EditText passwordEt = (EditText) containerView.findViewById(R.id.Password);

    // The IME action id comes from resources. That action triggers login(); other actions return
    // false so the editor handles them normally.
    final int loginActionID = getResources().getInteger(R.integer.loginImeActionID);

    passwordEt.setImeActionLabel(getString(R.string.Login),loginActionID);
    passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == loginActionID){
          login();  // Invoke the same code as when the login button is clicked
          return true;
        }
        return false;
      }
    });

    // The password starts masked; the show/hide toggle below switches between this variation and
    // the visible one.
    passwordEt.setInputType(  InputType.TYPE_CLASS_TEXT |
                              InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                              InputType.TYPE_TEXT_VARIATION_PASSWORD);

    final TextView showPassword = (TextView)containerView.findViewById(R.id.showPassword);
    showPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The current mode is read from the toggle's own label, so the label text and the input
        // type must be changed together.
        if(showPassword.getText().equals(getString(R.string.showPassword))){
          showPassword.setText(R.string.hidePassword);
          passwordEt.setInputType(  InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else{
          showPassword.setText(R.string.showPassword);
          passwordEt.setInputType(  InputType.TYPE_CLASS_TEXT |
                                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Puts the caret back at the end of the text after the input type changes.
        passwordEt.setSelection(passwordEt.getText().length());

      }
    });

    containerView.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        login();
      }
    });

    containerView.findViewById(R.id.CreateUserScreen).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gotoCreateMember();
      }
    });

    createGooglePlusLogin();

    containerView.findViewById(R.id.ForgotPassword).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Voyage.openURL(getActivity(), "https://www.snapshots.example/PasswordRecovery.aspx");
      }
    });

    containerView.findViewById(R.id.termsOfUse).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showTermsOfUse();
      }
    });

    ((TextView)containerView.findViewById(R.id.versionName))
        .setText(String.format(getString(R.string.fmt_version), "2.0",
            112));

  }

  protected void createGooglePlusLogin(){
    gsi = (SignInButton)containerView.findViewById(R.id.GoogleLogin);
    gsi.setStyle(SignInButton.SIZE_STANDARD, SignInButton.COLOR_AUTO);
    gsi.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Each click builds a fresh client and registers this dialog before connect(), so
            // onConnected and onConnectionFailed arrive here.
            Voyage.buildNewGoogleApiClient();
            Voyage.registerGoogleApiCallbacks(BlurLoginDialog.this, BlurLoginDialog.this);
            provider = AccountProviders.PROVIDER.GOOGLEPLUS;
            googleCancelled = false;
            // Cancelling the progress dialog disconnects the client and re-enables the button. The
            // button is disabled meanwhile so a second connect cannot start.
            getVoyageActivityDelegate().createProgress(
                new DialogInterface.OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface dialog) {
                    googleCancelled = true;
                    Voyage.disconnectGoogleApiClient();
                    gsi.setEnabled(true);
                  }
                });
            gsi.setEnabled(false);
            Voyage.getGoogleApiClient().connect();
          }
        });

  }

  protected VoyageFragment getTermsOfUseFragment(){
    return VoyageWebViewFragment.termsOfUse();
  }

  protected void showTermsOfUse(){
    getVoyageActivityDelegate().replaceFragment(getTermsOfUseFragment());
  }

  /**
   * Trims both values. A password with leading or trailing spaces is sent without them.
   */
  private void getFields(){
    user = ((EditText)containerView.findViewById(R.id.Username)).getText().toString().trim();
    password = ((EditText)containerView.findViewById(R.id.Password)).getText().toString().trim();
  }

  protected void gotoCreateMember(){
    // dismiss() runs onDismiss, which reports cancelled to a still-set callback before the
    // create-member dialog opens.
    dismiss();
    BlurCreateMemberDialog.instance().showDialog(activity, false);
  }

  /**
   * Marks each empty field with its own error, so both errors can show at once. Any exception from
   * doLogin is only logged and the dialog stays open.
   */
  protected void login(){
    getFields();
    boolean validFields = true;
    if(TextUtils.isEmpty(user)){
      validFields = false;
      ((EditText)containerView.findViewById(R.id.Username)).setError(getString(R.string.user_name_required));
    }
    if(TextUtils.isEmpty(password)){
      validFields = false;
      ((EditText)containerView.findViewById(R.id.Password)).setError(getString(R.string.password_required));
    }
    if(validFields){
      try{
        Voyage.hideKeyboard(containerView);
        doLogin(getActivity(), this, user, password, dontReloadMemberTrips());
      }
      catch(Exception e) {
        VoyageLog.error(TAG, e);
      }
    }
  }

  @Override
  public void cancel(String errMsg) {
    // Acts only while attached. It drops the Google client, reports cancelled and shows errMsg.
    if(isAdded()){
      Voyage.disconnectGoogleApiClient();
      if(callback!=null){
        callback.cancelled();
      }
      getVoyageActivityDelegate().showAlert(errMsg, true);
    }
  }

  @Override
  public void ok() {
    // Clears all stored Trip rows before anything else, even when the activity is already
    // destroyed.
    new Trip().deleteAll();

    if(!activity.isDestroyed()){
      try{
        // The callback is moved to a local and the field cleared, so onDismiss sees null and the
        // listener gets only completed(null).
        TaskListener completedCallback = callback;
        callback = null;
        // The state-loss variant lets dismissal work after the activity has saved its state.
        dismissAllowingStateLoss();
        if(completedCallback != null){
          completedCallback.completed(null);
        }
      }
      catch(IllegalStateException e){
        // If we can't dismiss the dialog now, the window has either already been destroyed or it's about to be.
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    // Unregisters and disconnects on every stop, so the shared client no longer calls into this
    // dialog.
    Voyage.unregisterGoogleApiCallbacks(this, this);
    Voyage.disconnectGoogleApiClient();
  }

  @Override
  public void onDestroyView() {
    // The tracker may have been replaced by handleFacebookSignInResult; this stops whichever one
    // is current.
    if(profileTracker != null){
      profileTracker.stopTracking();
    }
    super.onDestroyView();
  }

  // Facebook
  private CallbackManager callbackManager;
  private ProfileTracker profileTracker;
  /**
   * Written under facebookProfileLock by the trackers and by handleFacebookSignInResult, and read
   * without the lock.
   */
  private volatile Profile facebookProfile;
  private Object facebookProfileLock = new Object();
  // Google
  private SignInButton signInButton;
  // Google & Facebook
  private SignInButton gsi;

  /**
   * Encodes each value before wrapping it, so LoginTask receives encoded text; for example "a b"
   * becomes "a+b". A null device or GCM id would make URLEncoder.encode throw
   * NullPointerException, which login() catches and logs.
   */
  public static void doLogin(Activity activity, VoyageFragmentIF fragment, String userName, String password, boolean dontReload) throws  UnsupportedEncodingException{
    List<NameValuePair> parms = new ArrayList<NameValuePair>();
    parms.add(new BasicNameValuePair("Consumer-UUID", URLEncoder.encode("YOUR_CONSUMER_UUID", "UTF-8")));
    parms.add(new BasicNameValuePair("User-Name", URLEncoder.encode(userName, "UTF-8")));
    parms.add(new BasicNameValuePair("Password", URLEncoder.encode(password, "UTF-8")));
    parms.add(new BasicNameValuePair("Device-ID", URLEncoder.encode(Voyage.getDeviceID(), "UTF-8")));
    parms.add(new BasicNameValuePair("GcmManager-ID", URLEncoder.encode(Prefs.getGcmID(), "UTF-8")));

    new LoginTask(activity, fragment, userName, dontReload).execute(parms);
  }

  /**
   * Can run twice: first from the Facebook callback, then once more from the replacement tracker
   * when a profile arrives.
   */
  private void handleFacebookSignInResult(final LoginResult loginResult){

    if(isAdded()){
      getVoyageActivityDelegate().cancelProgress();
    }

    // Frequently, the profile is not available this early.
    // Make sure the profile is loaded before attempting an account request.
    if(facebookProfile == null){
      synchronized (facebookProfileLock){
        // Falls back to the SDK's current profile when the tracker has not fired yet.
        facebookProfile = Profile.getCurrentProfile();
      }
    }

    // Note: facebookProfile might be set by now or it might not.  Just check again.
    if(facebookProfile == null){
      // The old tracker is stopped before the new one starts, so only the new one calls this
      // method again, and that one stops itself on its first change.
      profileTracker.stopTracking();
      profileTracker = new ProfileTracker() {
        @Override
        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
          synchronized (facebookProfileLock){
            profileTracker.stopTracking();
            facebookProfile = currentProfile;
          }
          handleFacebookSignInResult(loginResult);  // Will happen only once.
        }
      };
      profileTracker.startTracking();
    }
    else{
      // A final copy for the Graph callback, so a later change to facebookProfile cannot affect
      // this request.
      final Profile goodFacebookProfile = facebookProfile;
      GraphRequest request = GraphRequest.newMeRequest(
          loginResult.getAccessToken(),
          new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
            try {
              // getString throws JSONException when the response has no email. The error is then
              // only logged and no account is created.
              String email = object.getString("email");

              createUserFromFacebook(goodFacebookProfile, loginResult, email);

            } catch (JSONException e) {
              VoyageLog.error(TAG, e.getMessage());
            }
            }
          });
      Bundle parameters = new Bundle();
      // Asks the Graph API for just id, name and email.
      parameters.putString("fields", "id,name,email");
      request.setParameters(parameters);
      request.executeAsync();
    }
  }

  private void createUserFromFacebook(Profile goodFacebookProfile, LoginResult loginResult, String email){
    provider = AccountProviders.PROVIDER.FACEBOOK;
    String id = loginResult.getAccessToken().getUserId();
    // Asks for a 160 by 160 picture. Missing first or last names become "".
    String photoUrl = goodFacebookProfile.getProfilePictureUri(160,160).toString();
    String firstName = TextUtils.isEmpty(goodFacebookProfile.getFirstName()) ? "" : goodFacebookProfile.getFirstName();
    String lastName = TextUtils.isEmpty(goodFacebookProfile.getLastName()) ? "" : goodFacebookProfile.getLastName();

    // Create a voyage user from our facebook user.
    GetOAuthUser getOAuthUser = new GetOAuthUser(new VoyageFragmentCallbackAdapter(){

      @Override
      public void ok(){
        // Success clears stored trips and reports completed(null) if a callback is still set.
        new Trip().deleteAll();
        if(callback != null){
          callback.completed(null);
        }
      }

    }, loginResult.getAccessToken(), id, firstName, lastName, email, photoUrl);

    getOAuthUser.execute();
  }

  // Facebook and google+

  private void googlePlusSignIn() {
    // Uses the shared client built on the button click. The result returns through
    // onActivityResult with RC_SIGN_IN.
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(Voyage.getGoogleApiClient());
    startActivityForResult(signInIntent, RC_SIGN_IN);
  }

  private void fixSignIn() {
    // Without a stored result the client has not reached a resolvable failure, so it connects
    // again and onConnected later starts sign-in.
    if (connectionResult == null) {
      Voyage.connectGoogleApiClient();
    } else {
      googlePlusSignIn();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Routing depends only on provider. A Google result that arrives while provider is FACEBOOK
    // goes to the Facebook manager instead.
    if(provider == AccountProviders.PROVIDER.FACEBOOK){
      callbackManager.onActivityResult(requestCode, resultCode, intent);
    }
    else {
      if (requestCode == RC_SIGN_IN) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
        handleGoogleSignInResult(result);
      }
    }
  }

  private void handleGoogleSignInResult(GoogleSignInResult result) {
    if(isAdded()){
      getVoyageActivityDelegate().cancelProgress();

      // There are three outcomes: success creates the account, a null result shows an alert and
      // re-arms the Google button, and any other failure re-arms the Google button.
      if (result != null && result.isSuccess()) {
        // Signed in successfully.
        GoogleSignInAccount acct = result.getSignInAccount();

        // Create a voyage user from our google user.
        String email = TextUtils.isEmpty(acct.getEmail()) ? "" : acct.getEmail();

        provider = AccountProviders.PROVIDER.GOOGLEPLUS;
        String photoUrl = "";
        if (acct.getPhotoUrl() != null && !TextUtils.isEmpty(acct.getPhotoUrl().toString())) {
          photoUrl = acct.getPhotoUrl().toString();
          // Strips the size query, so "…/photo.jpg?sz=50" becomes "…/photo.jpg".
          int i = photoUrl.indexOf("?sz=");
          if (i != -1)
            photoUrl = photoUrl.substring(0, i);   // This removes the size
        }
        String firstName = "";
        String lastName = "";

        if (!TextUtils.isEmpty(acct.getDisplayName())) {
          String name = acct.getDisplayName();
          // Splits at the first space. "Ana Maria Lopez" gives first "Ana" and last "Maria Lopez";
          // "Ana" alone gives last "".
          int i = name.indexOf(' ');
          if (i != -1) {
            lastName = name.substring(i).trim();
            firstName = name.substring(0, i).trim();
          } else {
            firstName = name;
          }
        }

        // Passes this fragment as the listener, so the account outcome arrives through ok() or
        // cancel().
        new GetOAuthUser(getVoyageActivityDelegateContainer(), this, AccountProviders.PROVIDER.GOOGLEPLUS,
            fromShimmerTV, fromPhotopia,
            acct.getId(), firstName, lastName, email, photoUrl).execute();
      } else if (result == null && getVoyageActivityDelegate() != null) {
        getVoyageActivityDelegate().showAlert(R.string.googleSignInFailed);
        // Resetting provider sends later activity results back to the Facebook manager; the Google
        // button is re-armed for another try.
        provider = AccountProviders.PROVIDER.FACEBOOK;
        signInButton.setEnabled(true);
      } else {
        provider = AccountProviders.PROVIDER.FACEBOOK;
        signInButton.setEnabled(true);
      }
    }
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    resolveSignInError(connectionResult);
  }

  @Override
  public void onConnected(Bundle bundle) {
    googlePlusSignIn();
  }

  @Override
  public void onConnectionSuspended(int i) {
    getVoyageActivityDelegate().showAlert("What?");
  }

  @Override
  public void onResult(People.LoadPeopleResult peopleData) {
    // Closes the person buffer to release it; no people data is used.
    peopleData.getPersonBuffer().close();
  }

  // Resolve the google api client error
  private void resolveSignInError(ConnectionResult result) {
    // A failure with a resolution is stored and handled by launching the sign-in intent. Otherwise
    // progress stops, the button is re-enabled and the result's text is shown.
    if (result.hasResolution()) {
      connectionResult = result;
      fixSignIn();
    } else {
      getVoyageActivityDelegate().cancelProgress();
      gsi.setEnabled(true);
      getVoyageActivityDelegate().showAlert(result.toString(), true);
    }
  }
}

/*
 * Logs in or creates a member from OAuth provider data by posting a form-style body to the profile
 * service with Apache HttpClient, then drives the UI from the outcome. doInBackground checks
 * connectivity and calls getCredentials, which parses the JSON member, stores credentials and sets
 * the success, createdUser, member and failureMessage fields. onPostExecute reads those fields on
 * the UI thread: new users and fromPhotopia logins complete at once, while other existing users
 * first load their trips and possibly favorites. The Facebook constructors pack email, provider
 * user ID and access token into one X-Authorization value.
 */
package com.calvero.voyage.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.account.AccountProviders;
import com.calvero.voyage.model.FirebaseUserToken;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.facebook.AccessToken;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;

public class GetOAuthUser extends BaseAsyncTask<Void, Void, String> implements Constants {
    private static final String TAG = "GetOAuthUser";
    /**
     * Endpoint for the combined login-or-create request that getCredentials posts to.
     */
    private static final String URL = "https://www.gallery-service.example/services/Profile.svc/MobileLoginOrCreateOAuth/";

    private boolean fromPhotopia;
    private boolean fromShimmerTV;
    private VoyageFragmentIF vif;
    private ProgressDialog pd;
    private String providerUserID;
    private String firstName;
    private String lastName;
    private String email;
    private String imageHref;
    private int providerID;
    private Member member;
    /**
     * success, createdUser, member and failureMessage are written by getCredentials on the
     * background thread and read by onPostExecute, which AsyncTask runs after doInBackground
     * returns.
     */
    private boolean success;
    private boolean createdUser;
    private String failureMessage;

    public GetOAuthUser(
            VoyageActivityDelegateContainer voyageActivityDelegateContainer,
            VoyageFragmentIF vif,
            boolean fromShimmerTV,
            AccessToken accessToken,
            String providerUserID,
            String firstName,
            String lastName,
            String email,
            String imageHref)

    {
        // Facebook login tied to a delegate container; fromPhotopia keeps its default of false.
        super(voyageActivityDelegateContainer);
        this.fromShimmerTV = fromShimmerTV;
        providerID = AccountProviders.PROVIDER.FACEBOOK.ordinal();
        this.vif = vif;

        this.providerUserID = email + ";" + providerUserID + ";" + accessToken.getToken();

        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.imageHref = imageHref.replace("http://", "https://");
    }

    public GetOAuthUser(
            VoyageFragmentIF vif,
            AccessToken accessToken,
            String providerUserID,
            String firstName,
            String lastName,
            String email,
            String imageHref)

    {
        // This constructor takes no delegate container and always sets fromPhotopia, so a
        // successful existing-member login goes straight to vif.ok() or to finishing the activity,
        // without loading trips.
        super(true);
        fromPhotopia = true;
        providerID = AccountProviders.PROVIDER.FACEBOOK.ordinal();
        this.vif = vif;

        this.providerUserID = email + ";" + providerUserID + ";" + accessToken.getToken();

        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.imageHref = imageHref.replace("http://", "https://");
    }

    public GetOAuthUser(
            VoyageActivityDelegateContainer voyageActivityDelegateContainer,
            VoyageFragmentIF vif,
            AccountProviders.PROVIDER provider,
            boolean fromShimmerTV,
            boolean fromPhotopia,
            String providerUserID,
            String firstName,
            String lastName,
            String email,
            String imageHref)
    {
        super(voyageActivityDelegateContainer);

        this.fromShimmerTV = fromShimmerTV;
        this.fromPhotopia = fromPhotopia;
        providerID = provider.ordinal();
        this.vif = vif;
        // Taken as given: no email;ID;token packing and no https rewrite of imageHref.
        this.providerUserID = providerUserID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.imageHref = imageHref;
    }

    @Override
    protected String doInBackground(Void... nothing) {
        String handle = null;
        try {
            // Without a network connection no request is made and handle stays null. onPostExecute
            // then does nothing further, because success is false and failureMessage is null.
            if (Voyage.isNetworkConnected()) {
                handle = getCredentials();
            } else {
                if (voyageActivityDelegate != null) {
                    voyageActivityDelegate.showAlert(Voyage.getGlobalString(R.string.NetworkUnavailable));
                }
            }
        } catch (Exception e) {
            // Any exception from getCredentials, including IO and JSON errors, cancels the
            // container with the exception message in parentheses, and null is returned.
            if (voyageActivityDelegateContainer != null) {
                voyageActivityDelegateContainer.cancel(
                        activity.getString(R.string.UnableToOAuthLogin) +
                                "(" + e.getMessage() + ")");
            }
        }

        return handle;
    }

    private String getCredentials() throws ClientProtocolException, IOException, JSONException {
        // Builds a single-connection client whose only registered scheme is https on port 443.
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams httpParams = new BasicHttpParams();
        ClientConnectionManager cm = new SingleClientConnManager(httpParams, supportedSchemes);

        // Waits up to 60 seconds to connect and up to 120 seconds of read inactivity on the
        // socket.
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 120000);

        HttpClient httpClient = new DefaultHttpClient(cm, httpParams);
        HttpPost postRequest = new HttpPost(URL);

        // Fields are joined with & in name=value form. The user-supplied values (X-Authorization,
        // names, email and image) are URL-encoded; the flags, device ID, GCM ID and provider
        // ordinal are inserted as is.
        String body =
                "Consumer-UUID=YOUR_CONSUMER_UUID" +
                        "&X-Authorization=" + URLEncoder.encode(providerUserID, "UTF-8") +
                        "&" + "ShimmerTV" + "=" + (fromShimmerTV ? "true" : "false") +
                        "&" + "Photopia" +  "=" + (fromPhotopia ?  "true" : "false") +
                        "&" + "Device-ID" + "=" + Voyage.getDeviceID() +
                        "&" + "FirstName" + "=" + URLEncoder.encode(firstName, "UTF-8") +
                        "&" + "LastName" + "=" + URLEncoder.encode(lastName, "UTF-8") +
                        "&" + "Email" + "=" + URLEncoder.encode(email, "UTF-8") +
                        "&" + "Member-Image" + "=" + URLEncoder.encode(imageHref, "UTF-8") +
                        "&" + "GcmManager-ID" + "=" + Prefs.getGcmID() +
                        "&" + "ProviderID" + "=" +providerID;

        // "UTF8" is an accepted Java alias for the UTF-8 charset.
        HttpEntity entity = new ByteArrayEntity(body.getBytes("UTF8"));
        postRequest.setEntity(entity);

        HttpResponse httpResponse = httpClient.execute(postRequest);

        int statusCode = httpResponse == null ? 0 : httpResponse.getStatusLine().getStatusCode();

        String handle = null;

        // 200 means login success (found user), 201 means created new user.
        if (statusCode != 200 && statusCode != 201) {
            success = false;
            // The HTTP reason phrase becomes the text that onPostExecute passes to bad().
            failureMessage = httpResponse.getStatusLine().getReasonPhrase();
        } else {
            Gson gson = new Gson();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The whole entity is buffered in memory, and toString() decodes it with the platform
            // default charset.
            httpResponse.getEntity().writeTo(stream);
            // The reply must be a Member JSON object. A body whose MemberID is zero still sets
            // success, but onPostExecute then takes the login-failed branch.
            member = gson.fromJson(stream.toString(), Member.class);
            handle = member.Handle;
            // Credentials of a member with a nonzero MemberID are stored on the background thread
            // before onPostExecute runs.
            if (member.MemberID != 0) {
                Credentials.saveCredentials(member.Handle, member);
                FirebaseUserToken.updateFirebaseToken();
            }
            success = true;
            // 201 marks a newly created account, which makes onPostExecute skip trip loading.
            createdUser = statusCode == 201;
        }

        return handle;
    }

    @Override
    protected void onPostExecute(String handle) {
        super.onPostExecute(handle);

        // Member callbacks run only after a 200 or 201 response. Other statuses report their reason.
        if (success) {
            if (member != null && member.MemberID != 0) {
                // New accounts skip trip loading and go straight to vif.ok(), or without a
                // fragment finish the activity with RESULT_OK.
                if (createdUser) {
                    if (vif != null) {
                        vif.ok();
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else {
                    // fromPhotopia logins of existing members take the same immediate path as new
                    // accounts.
                    if (fromPhotopia) {
                        if (vif != null) {
                            vif.ok();
                        } else {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    } else {
                        // Other existing members load their trips first; the success step waits
                        // for this callback, so the screen stays open until trips arrive.
                        new GetTripsTask(
                                voyageActivityDelegateContainer,
                                member.MemberID,
                                vif,
                                Voyage.getGlobalString(R.string.LoadingTrips),
                                new GetTripsTask.GetTripsCallback() {
                                    @Override
                                    public void completed(JSONArray tripsJSON) {
                                        // Stored trips in the Member group are replaced by the
                                        // downloaded list before continuing.
                                        Trip.replaceTrips(tripsJSON, Trip.TripGroup.Member);

                                        // When the member has favorites, GetFavoritesTask is
                                        // started and this callback neither calls vif.ok() nor
                                        // finishes the activity itself.
                                        if (!TextUtils.isEmpty(member.Favorites)) {
                                            new GetFavoritesTask(voyageActivityDelegateContainer, vif).execute();
                                        } else
                                        if (vif != null) {
                                            vif.ok();
                                        } else {
                                            activity.setResult(Activity.RESULT_OK);
                                            activity.finish();
                                        }
                                    }

                                    // Left empty: if trip loading fails, neither vif.ok() nor the
                                    // activity finish runs.
                                    @Override
                                    public void error(String message) {
                                    }
                                }
                        ).execute();
                    }
                }
            } else {
                // Reached for a 200 or 201 reply whose member has MemberID 0. failureMessage is
                // not set on that path, so the text reads "Login failed:null".
                bad("Login failed:" + failureMessage);
            }
        } else if (failureMessage != null) {
            // Failures that set no message, such as an exception caught in doInBackground, show
            // nothing here.
            bad("Login failed:" + failureMessage);
        }
    }
}

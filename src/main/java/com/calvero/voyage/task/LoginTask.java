/*
 * Validates a login by posting form fields over HTTPS with Apache HttpClient and parsing a 200
 * reply into a Member. onPreExecute shows a progress dialog the user cannot dismiss.
 * doInBackground never throws; it records any failure in loginErrorMessage. onPostExecute closes
 * the dialog, saves credentials, refreshes the Firebase token, and then either reloads the
 * member's trips or goes straight to loading favourites. Errors go through bad, which cancels the
 * fragment if one was given and otherwise the activity, so the activity must also be a
 * VoyageActivityDelegateContainer.
 */
package com.calvero.voyage.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentIF;
import com.calvero.voyage.model.FirebaseUserToken;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Trip;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;

public class LoginTask extends AsyncTask<List<NameValuePair>, Void, HttpResponse>
        implements Constants {

    /**
     * Created fresh in each background run and shut down in its finally block.
     */
    private DefaultHttpClient httpClient;
    private VoyageFragmentIF vif;
    /**
     * Reset at the start of each run; a non-empty value outranks the HTTP status when
     * onPostExecute decides the outcome.
     */
    private String loginErrorMessage;
    private Activity activity;
    private static final String TAG = "LoginTask";
    private static final String VALIDATE_THUMBFOLIO_USER
            = "https://www.voyage-server.example/services/Profile.svc/Validate/";
    private String user;
    private ProgressDialog pd;
    /**
     * Filled only when the status is 200 and the body parses; it stays null otherwise.
     */
    private Member member;
    private boolean dontReloadMemberTrips;
    private VoyageActivityDelegateContainer voyageActivityDelegateContainer;

    public LoginTask(Activity activity, VoyageFragmentIF vif, String user, boolean dontReloadMemberTrips) {
        this.activity = activity;
        // Throws ClassCastException at construction if the activity does not implement the
        // container interface.
        voyageActivityDelegateContainer = (VoyageActivityDelegateContainer) activity;
        this.vif = vif;
        this.user = user;
        this.dontReloadMemberTrips = dontReloadMemberTrips;
    }

    private void bad(final String message){
        closeProgress();
        if (vif != null) {
            vif.cancel(message);
        } else
            voyageActivityDelegateContainer.cancel(message);
    }

    /**
     * Nulling pd makes a second call a no-op; bad calls this again after onPostExecute has already
     * closed the dialog.
     */
    private void closeProgress() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    @Override
    protected HttpResponse doInBackground(List<NameValuePair>... params) {

        HttpResponse httpResponse = null;

        loginErrorMessage = null;

        try {

            // With no network, no request is made, the result stays null and a localized message
            // is recorded instead.
            if(Voyage.isNetworkConnected()) {

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                // Only the https scheme on port 443 is registered, so this client can reach only
                // https addresses.
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                HttpParams httpParams = new BasicHttpParams();
                SingleClientConnManager singleClientManager = new SingleClientConnManager(httpParams, schemeRegistry);

                // Allows 60 seconds to connect and 120 seconds between reads.
                HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                HttpConnectionParams.setSoTimeout(httpParams, 120000);

                httpClient = new DefaultHttpClient(singleClientManager, httpParams);

                HttpPost httpPost = new HttpPost(VALIDATE_THUMBFOLIO_USER);

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params[0]);
                httpPost.setEntity(entity);

                httpResponse = httpClient.execute(httpPost);

                // Any other status leaves member null; onPostExecute turns the code into a
                // message.
                if(httpResponse.getStatusLine().getStatusCode()==200) {
                    Gson gson = new Gson();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // Buffers the whole entity here, while the connection is still open; toString
                    // decodes it with the platform default charset.
                    httpResponse.getEntity().writeTo(os);
                    member = gson.fromJson(os.toString(), Member.class);
                }
            } else
                loginErrorMessage = activity.getString(R.string.NetworkUnavailable);
        } catch (Exception e) {
            // This covers Gson parse failures too, so a 200 reply with an unreadable body still
            // ends as an error, with httpResponse non-null.
            loginErrorMessage = "Login exception:" + e.getMessage();
        } finally {
            // Closes the connection even after a success; onPostExecute therefore reads only the
            // status line, never the entity.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return httpResponse;
    }

    /**
     * When Favorites is non-empty, finishing is left to GetFavoritesTask with the same fragment.
     * Otherwise the fragment gets ok, or, without one, the activity finishes with RESULT_OK.
     */
    private void loadFavoritesAndReturn() {
        if(!TextUtils.isEmpty(member.Favorites))
            new GetFavoritesTask(voyageActivityDelegateContainer, vif).execute();
        else {
            if(vif != null)
                vif.ok();
            else {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(activity);
        pd.setTitle(R.string.Login);
        pd.setMessage(activity.getString(R.string.PleaseWait));
        // Not cancelable, so the dialog stays up until closeProgress runs in onPostExecute or bad.
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
    }

    @Override
    protected void onPostExecute(final HttpResponse httpResponse) {
        closeProgress();
        // Checked before the status, so an exception raised after a 200 reply is still reported as
        // an error.
        if (!TextUtils.isEmpty(loginErrorMessage)) {
            bad(loginErrorMessage);
            return;
        }
        // 0 stands for no response at all.
        int statusCode = 0;
        if (httpResponse != null)
             statusCode = httpResponse.getStatusLine().getStatusCode();
        if(statusCode == 200) {
            try {
                // A MemberID of 0 is treated as a failed login, even on a 200 reply.
                if(member == null || member.MemberID == 0) {
                    bad("Login response invalid");
                    return;
                }

                // Saved before the trips request, because GetTripsTask's member branch builds its
                // request from Credentials.authorization() and Credentials.username().
                Credentials.saveCredentials(user, member);

                FirebaseUserToken.updateFirebaseToken();

                if(dontReloadMemberTrips)
                    loadFavoritesAndReturn();
                else {
                    // Passing vif means a failed trip fetch cancels that fragment through
                    // GetTripsTask.bad. On success, the fetched trips replace the Member group
                    // before favourites load.
                    new GetTripsTask(voyageActivityDelegateContainer, member.MemberID, vif, activity.getString(R.string.LoadingTrips),
                            new GetTripsTask.GetTripsCallback() {
                                @Override
                                public void completed(JSONArray trips) {
                                    Trip.replaceTrips(trips, Trip.TripGroup.Member);
                                    loadFavoritesAndReturn();
                                }

                                @Override
                                public void error(String error) {

                                }
                            }).execute();
                }
            } catch (Exception e) {
                // Covers exceptions from saving credentials, the token update or starting the
                // follow-up tasks.
                bad("Login response invalid");
            }
        } else if(httpResponse != null) {
            StatusLine statusLine = httpResponse.getStatusLine();
            // A 401 gets the localized invalid-login text; any other code shows its reason phrase
            // and number, e.g. "Service Unavailable (503)".
            if(statusLine.getStatusCode() == 401)
                bad(activity.getString(R.string.InvalidLogin));
            else
                bad(statusLine.getReasonPhrase()+" ("+statusLine.getStatusCode()+")");
        }
    }
}

/*
 * Obtains a push registration ID for the app, keeps it in Prefs and reports it to the server.
 * createGCM first checks Play Services on the container activity and then reads the stored ID. If
 * the network is up, a missing ID starts background registration, and an existing one is sent
 * through UpdateGcmIDAsyncComm when credentials exist. A stored ID is reused only if it was saved
 * under the current app version code. Background registration saves both the version code and the
 * ID, then sends the ID from the main thread if credentials exist.
 */
package com.calvero.voyage.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.UpdateGcmIDAsyncComm;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmManager {
    private static final String TAG = "GcmManager";

    protected GoogleCloudMessaging gcm;
    protected String regID;
    /**
     * Request code handed to the Play Services error dialog, so the activity can recognise the
     * result it returns.
     */
    protected static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private VoyageActivityDelegateContainer voyageActivityDelegateContainer;

    public GcmManager(VoyageActivityDelegateContainer voyageActivityDelegateContainer) {
        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
    }

    /**
     * Returns true only on SUCCESS. A recoverable error shows the resolution dialog; any other
     * error shows an alert and finishes the container activity, so createGCM does nothing further.
     */
    protected synchronized boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(voyageActivityDelegateContainer.getContainerActivity());

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, voyageActivityDelegateContainer.getContainerActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                voyageActivityDelegateContainer.getVoyageActivityDelegate().showAlert("This device is not supported.");
                voyageActivityDelegateContainer.getContainerActivity().finish();
            }
            return false;
        }

        return true;
    }

    public void createGCM() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(voyageActivityDelegateContainer.getContainerActivity());
            // Null when nothing is stored or when the stored ID belongs to another app version.
            regID = getRegistrationId(voyageActivityDelegateContainer.getContainerActivity());

            // Offline, nothing is registered or sent; a later createGCM call tries again.
            if (Voyage.isNetworkConnected()) {
                if (regID == null) {
                    registerInBackground();
                }
                else if (Credentials.hasCredentials()){
                    new UpdateGcmIDAsyncComm(voyageActivityDelegateContainer, regID).execute();
                }
            }
        }
    }


    /**
     * Example: an ID saved under version code 5, read while the installed version is 6, yields
     * null, and createGCM then registers afresh.
     */
    protected String getRegistrationId(Context context) {
        String registrationId = Prefs.getGcmID();
        if (registrationId != null) {
            int registeredVersion = Prefs.getAppVersionCode();
            int currentVersion;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                currentVersion = packageInfo.versionCode;
            }  catch (PackageManager.NameNotFoundException e) {
                // Failing to look up the app's own package is treated as unrecoverable.
                throw new RuntimeException("Could not get package name: " + e);
            }

            // a registration made by another app version is not reused
            if (currentVersion != registeredVersion) {
                registrationId = null;
            }
        }
        return registrationId;
    }

    protected void registerInBackground() {
        // register blocks on the network, so it runs in doInBackground; onPostExecute then runs on
        // the main thread to start the server update.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Context context = voyageActivityDelegateContainer.getContainerActivity();
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regID = gcm.register("YOUR_GCM_SENDER_ID");

                    try {
                        // The version code is stored next to the ID so getRegistrationId can
                        // reject the ID after an app upgrade.
                        Prefs.saveAppVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                        Prefs.saveGcmID(regID);
                    } catch (PackageManager.NameNotFoundException e) {
                        throw new RuntimeException("Could not get package name: " + e);
                    }

                } catch (IOException e) {
                    // On failure nothing is saved and regID keeps its earlier value, which is null
                    // when reached from createGCM, so onPostExecute sends nothing.
                    VoyageLog.error(TAG, "GcmManager Registration FAILED:" +  e.getMessage());
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void unused) {
                if (regID != null && Credentials.hasCredentials()) {
                    new UpdateGcmIDAsyncComm(voyageActivityDelegateContainer, regID).execute();
                }
            }
        }.execute();
    }
}

/*
 * Every static helper here reads the context that onCreate stores, so calling one before the
 * application is created fails on a null context. On that context the class builds its lookups of
 * resources, display metrics and system services, its network and device checks, and intents for
 * email, links, the store page and map directions. Two values are created lazily and then reused:
 * the per-install id and the analytics tracker. One shared GoogleApiClient for Google sign-in has
 * a lifecycle run through these statics: build it, register callbacks, connect, then disconnect or
 * terminate. Each client wrapper does nothing while no client exists.
 */
package com.calvero.voyage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.store.Prefs;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The application. Everything else reaches the app context, resources, system services and the
 * shared Google API client through these statics.
 */
public class Voyage extends Application {

    /**
     * Preference key for the fallback UUID; renaming it makes existing installs without ANDROID_ID
     * get a new id.
     */
    private static final String PREF_DEVICE_ID = "deviceID";
    /** Placeholder: the app's analytics property id is not in the sources. */
    private static final String ANALYTICS_TRACKING_ID = "UA-00000000-0";

    /**
     * Null until onCreate runs; it is the application context, so keeping it in a static does not
     * hold on to an activity.
     */
    private static Context context;
    /**
     * Cached by getDeviceID under the class lock, so it is resolved once per process.
     */
    private static String deviceID;
    private static Tracker tracker;
    /**
     * Null until buildGoogleApiClient or buildNewGoogleApiClient, and again after
     * terminateGoogleApiClient.
     */
    private static GoogleApiClient googleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first: static initialisers (VoyageLog) and services read it.
        context = getApplicationContext();
        VoyageLog.setExceptionHandler(context);
    }

    public static Context getContext() {
        return context;
    }

    public static String getPkgName() {
        return context.getPackageName();
    }

    public static int getVersionCode() {
        try {
            // Reads the versionCode of the app's own package; the catch gives 0 if the package
            // manager cannot find it.
            return context.getPackageManager().getPackageInfo(getPkgName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * One stable id for this install: ANDROID_ID, or a UUID generated once and kept in the
     * preferences when the device has none.
     */
    public static synchronized String getDeviceID() {
        // Fallback order is ANDROID_ID, then the saved UUID, then a new UUID. A device without
        // ANDROID_ID therefore keeps the same id across restarts because of the preference. The
        // method is synchronized, so two threads cannot each generate and save a different UUID.
        if (deviceID == null) {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceID == null) {
                deviceID = Prefs.getString(PREF_DEVICE_ID);
                if (deviceID == null) {
                    deviceID = UUID.randomUUID().toString();
                    // Saved so the next process reads this id back instead of generating another.
                    Prefs.savePreference(PREF_DEVICE_ID, deviceID);
                }
            }
        }
        return deviceID;
    }

    public static String getGlobalString(int resId) {
        return context.getString(resId);
    }

    /** Also accepts a colour resource, which comes back as a ColorDrawable. */
    public static Drawable getResourceDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getResourceColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Locale getCurrentLocale() {
        return context.getResources().getConfiguration().locale;
    }

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    public static int getDisplayWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks the platform dimension up by name; getIdentifier gives 0 when it is missing, and
        // then the height is 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int convertDpToPixel(int dp) {
        // Scales by the display density and rounds; for example 16 dp at density 2.0 gives 32, and
        // 3 dp at density 1.5 gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the window token of a view in the window that holds focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network; isConnected is false
        // while a connection is still being set up.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiEnabled() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // True only when the Wi-Fi radio is on, which says nothing about whether a network is
        // joined.
        return wm != null && wm.isWifiEnabled();
    }

    public static boolean isLocationEnabled() {
        LocationManager lm = getLocationManager();
        // Either provider is enough: GPS alone or network location alone makes this true.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isTV() {
        UiModeManager um = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return um.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean hasCamera() {
        // FEATURE_CAMERA_ANY counts front, back and external cameras.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** The usual signs of the SDK emulator images. */
    public static boolean deviceIsEmulator() {
        // Matching any one of these build values is enough to count as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat getNotificationManagerCompat() {
        return NotificationManagerCompat.from(context);
    }

    public static AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** This app's launch intent. */
    public static Intent getLauncher() {
        // Can be null, as getAppLaunchIntent documents.
        return getAppLaunchIntent(context, getPkgName());
    }

    /** Null when the package is not installed or has no launcher activity. */
    public static Intent getAppLaunchIntent(Context from, String packageName) {
        return from.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** A new file for the camera to write a photo into. */
    public static File getPhotoFile() {
        // App-private pictures directory on external storage; it is null when that storage is not
        // available, and the internal files directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // Only the path is built and nothing is written; the name carries the current millisecond
        // time, for example IMG_<millis>.jpg.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** Clears the image cache; the server content cache is ServerAdapter's. */
    public static void clearResponseCache() {
        GlideManager.clearCache();
    }

    public static void email(String[] to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that send mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the intent, the resulting ActivityNotFoundException is not caught here
        // and reaches the caller.
        context.startActivity(intent);
    }

    public static void openURL(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The store app's page for this app, or the web page when no store app is installed. */
    public static void launchGooglePlay(Activity activity) {
        try {
            // The market scheme opens the store app; without one the catch falls back to the store
            // web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPkgName())));
        } catch (ActivityNotFoundException e) {
            openURL(activity, "https://play.google.com/store/apps/details?id=" + getPkgName());
        }
    }

    public static void showDirections(Activity activity, double latitude, double longitude) {
        // Coordinates are joined as the destination, for example 51.5 and -0.12 give
        // daddr=51.5,-0.12.
        openURL(activity, "https://maps.google.com/maps?daddr=" + latitude + "," + longitude);
    }

    public static synchronized Tracker getTracker() {
        if (tracker == null) {
            // Created on first use and then reused; synchronized so only one tracker is made.
            tracker = GoogleAnalytics.getInstance(context).newTracker(ANALYTICS_TRACKING_ID);
        }
        return tracker;
    }

    public static GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /** Builds the shared client only if there is none. */
    public static void buildGoogleApiClient() {
        // An existing client is kept, together with the callbacks already registered on it.
        if (googleApiClient == null) {
            buildNewGoogleApiClient();
        }
    }

    /** Replaces the shared client with a new one for Google sign-in with email. */
    public static void buildNewGoogleApiClient() {
        // Disconnects the old client before replacing it; callbacks registered on the old client
        // do not carry over to the new one.
        terminateGoogleApiClient();
        // DEFAULT_SIGN_IN plus requestEmail asks for the user's id, basic profile and email
        // address.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Built but not connected; connectGoogleApiClient has to follow.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();
    }

    public static void connectGoogleApiClient() {
        if (googleApiClient != null) {
            // Connecting is asynchronous, so callbacks registered beforehand are what learn the
            // result.
            googleApiClient.connect();
        }
    }

    /** Also stops a connection still in progress. */
    public static void disconnectGoogleApiClient() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    public static void terminateGoogleApiClient() {
        disconnectGoogleApiClient();
        // Afterwards every wrapper is a no-op until a client is built again.
        googleApiClient = null;
    }

    public static boolean isGoogleApiClientConnected() {
        return googleApiClient != null && googleApiClient.isConnected();
    }

    public static void registerGoogleApiCallbacks(GoogleApiClient.ConnectionCallbacks callbacks,
                                                  GoogleApiClient.OnConnectionFailedListener listener) {
        if (googleApiClient != null) {
            // Registered on the current client only; buildNewGoogleApiClient replaces the client,
            // so these have to be registered again on the new one.
            googleApiClient.registerConnectionCallbacks(callbacks);
            googleApiClient.registerConnectionFailedListener(listener);
        }
    }

    public static void unregisterGoogleApiCallbacks(GoogleApiClient.ConnectionCallbacks callbacks,
                                                    GoogleApiClient.OnConnectionFailedListener listener) {
        if (googleApiClient != null) {
            // Must receive the same objects that were registered, on the same client instance.
            googleApiClient.unregisterConnectionCallbacks(callbacks);
            googleApiClient.unregisterConnectionFailedListener(listener);
        }
    }
}

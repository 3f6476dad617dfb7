/*
 * Persists app state and one-time flags in the default SharedPreferences, with generic typed
 * getters and savers at the core and a named wrapper pair for most keys. Every generic read and
 * write holds the static prefsLock, and all but one saver resolve preferences through
 * Voyage.getContext(). Writes use commit, so they finish before returning. Values without a native
 * type, such as coordinates and zoom, are stored as strings and parsed back, and markup is stored
 * as hundredths in an int. Trips are stored by UUID and looked up again on each read.
 */
package com.calvero.voyage.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.math.BigDecimal;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class Prefs implements Constants {

    /**
     * Public keys: the two notification keys are read below with a default of true, and none of
     * the three has a dedicated saver here.
     */
    public static final String PREF_USE_NOTIFICATIONS = "notifications";
    public static final String PREF_USE_NOTIFICATIONS_SOUND = "notificationsSound";
    public static final String PREF_VOICE_RECOGNIZER = "voicerecognizer";

    /**
     * Each key names one stored value; renaming a key makes values saved under the old name
     * unreachable.
     */
    private static final String PREF_LAST_MAP_TYPE = "lastMapType";
    private static final String PREF_LAST_ZOOM = "lastZoom";
    private static final String PREF_LAST_LATITUDE = "lastLat";
    private static final String PREF_LAST_LONGITUDE = "lastLng";
    private static final String PREF_LAST_NORTHEAST_LAT = "northeastLat";
    private static final String PREF_LAST_NORTHEAST_LNG = "northeastLng";
    private static final String PREF_LAST_SOUTHWEST_LAT = "southwestLat";
    private static final String PREF_LAST_SOUTHWEST_LNG = "southwestLng";
    private static final String PREF_LAST_RSS_READ = "lastRssRead";
    private static final String PREF_LAST_TRIP_UUID = "lastTripUUID";
    private static final String PREF_TRIP_TO_SHOW = "tripToShowUUID";
    private static final String PREF_LAST_MARKUP = "lastMarkup";
    private static final String PREF_TRIP_UPDATED = "tripUpdated";
    private static final String PREF_PENDING_TRIP_TAG = "pendingTripTag";
    private static final String PREF_DISPLAY_INFO_STATE = "displayInfoState";
    private static final String PREF_APP_VERSION = "appversion";
    private static final String PREF_CHAT_IS_OPEN = "chatIsOpen";
    private static final String PREF_LOUNGE_IS_ACTIVE = "loungeIsActive";
    private static final String PREF_LAST_SHOW_STATE_SELECTED = "lastShowState";
    private static final String PREF_LAST_NEW_EVENT_COUNT_CHECK = "lastEventCheck";
    private static final String PREF_NUM_COLUMNS = "numColumns";
    private static final String PREF_IMMERSIVE_MODE = "immersiveMode";

    private static final String PREF_USE_PHOTO_WIZARD = "usePhotoWizard";

    private static final String PREF_GCM_REG_ID = "gcmregid";
    private static final String PREF_FIREBASE_TOKEN = "firebaseToken";
    private static final String PREF_IMAGE_TIPS_SHOWN = "imageTipsShown";
    private static final String PREF_CREATE_POST_TIPS_SHOWN = "postTipsShown";
    private static final String PREF_HOME_SCREEN_TIPS_SHOWN = "homeScreenTipsShownV2";
    private static final String PREF_TUTORIAL_SHOWN = "tutorialShown";
    private static final String PREV_VIEW_MEMBER_PRODUCTS_TIP_SHOWN = "viewMemberProductsShown";
    private static final String PREF_VIEW_PRODUCT_TIPS_SHOWN = "viewProductTipsShown";
    private static final String PREF_MY_PHOTOS_TIP_SHOWN = "myPhotosTipShownV2";
    private static final String PREF_SELECTED_COUNTRY = "selectedCountry";
    private static final String PREF_CONTEST_END_TIME = "contestEndTime";
    private static final String PREF_LAST_CONTEST_CHECK = "lastContestCheck";
    private static final String PREF_CONTEST_IN_PROGRESS = "contestInProgress";

    private static final String PREF_CART_CHANGED = "cartChanged";
    private static final String PREF_RATING_START_COUNT = "ratingStartCount";
    private static final String PREFS_COLLECTIONS_TIPS_SHOWN = "collectionsTipShown";
    private static final String PREFS_COLUMN_TIPS_SHOWN = "columnsTipShown";

    private static final String PREF_ADD_FACES_TIP_SHOWN = "addFacesTipShown";
    private static final String PREFS_NETWORK_CONNECTED = "networkConnected";
    private static final String PREFS_CONTROLS_SHOWN = "controlsShown";
    private static final String PREFS_PRODUCT_GESTURE_HELP_SHOWN = "prodGestureHelpShownV3";

    /**
     * Static monitor shared by every read and write in this class, so these preference operations
     * from different threads run one at a time.
     */
    protected static Object prefsLock = new Object();

    /**
     * Resolves the app-wide default preferences for the context on every call; nothing is cached
     * here.
     */
    protected static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * An absent key reads as false.
     */
    public static boolean getBoolean(String key) {
        synchronized (prefsLock ) {
            SharedPreferences prefs = getPreferences(Voyage.getContext());
            return prefs.getBoolean(key, false);
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        synchronized (prefsLock) {
            SharedPreferences prefs = getPreferences(Voyage.getContext());
            return prefs.getBoolean(key, defaultValue);
        }
    }

    /**
     * An absent key reads as 0, so an unset key and a stored 0 look the same; getNumColumns and
     * the rating counter rely on that.
     */
    public static int getInt(String key) {
        synchronized (prefsLock) {
            SharedPreferences prefs = getPreferences(Voyage.getContext());
            return prefs.getInt(key, 0);
        }
    }

    /**
     * An absent key reads as 0, which getLastEventCountCheck treats as never saved.
     */
    public static long getLong(String key) {
        synchronized (prefsLock) {
            SharedPreferences prefs = getPreferences(Voyage.getContext());
            return prefs.getLong(key, 0);
        }
    }

    /**
     * An absent key reads as null, which several getters below use to mean not saved.
     */
    public static String getString(String key) {
        synchronized (prefsLock) {
            SharedPreferences prefs = getPreferences(Voyage.getContext());
            return prefs.getString(key, null);
        }
    }

    /**
     * This is the only saver that takes a Context; the others use Voyage.getContext(). Commit
     * writes synchronously, and its success result is discarded.
     */
    public static void savePreference(Context context, String key, boolean value) {
        synchronized (prefsLock) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void savePreference(String key, boolean value) {
        savePreference(Voyage.getContext(), key, value);
    }

    public static void savePreference(String key, int value) {
        synchronized (prefsLock) {
            SharedPreferences.Editor editor = getPreferences(Voyage.getContext()).edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static void savePreference(String key, long value) {
        synchronized (prefsLock) {
            SharedPreferences.Editor editor = getPreferences(Voyage.getContext()).edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * Passing a null value removes the key in SharedPreferences, which is how the zoom and trip
     * savers clear their entries.
     */
    public static void savePreference(String key, String value) {
        synchronized (prefsLock) {
            SharedPreferences.Editor editor = getPreferences(Voyage.getContext()).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static int getAppVersionCode() {
        // Reads 0 when no version has been saved.
        return getInt(PREF_APP_VERSION);
    }

    public static void saveAppVersionCode(int appVersion) {
        savePreference(PREF_APP_VERSION, appVersion);
    }

    public static String getGcmID() {
        String ID = getString(PREF_GCM_REG_ID);
        // Substitutes a fixed placeholder when no ID has been stored, so callers never get null.
        return ID == null ? "noGcmID" : ID;
    }

    public static void saveGcmID(String ID) {
        savePreference(PREF_GCM_REG_ID, ID);
    }

    public static LatLng getLastLocation() {
        // Only the latitude key is checked; the longitude is expected to be present because
        // saveLastLocation writes both keys.
        if (getString(PREF_LAST_LATITUDE) != null)  {
            double latitude = Double.parseDouble(getString(PREF_LAST_LATITUDE));
            double longitude = Double.parseDouble(getString(PREF_LAST_LONGITUDE));
            LatLng location = new LatLng(latitude, longitude);
            return location;
        }
        return null;
    }

    public static int getLastMapType() {
        return getInt(PREF_LAST_MAP_TYPE);
    }

    public static void saveLastMapType(int lastMapType) {
        savePreference(PREF_LAST_MAP_TYPE, lastMapType);
    }

    public static void saveLastZoom(float lastZoom) {
        // Float.MIN_VALUE is the no-zoom marker. Saving it stores null, which removes the key, and
        // getLastZoom returns the same marker when the key is absent, so the marker round-trips.
        savePreference(PREF_LAST_ZOOM, lastZoom == Float.MIN_VALUE ? null : String.valueOf(lastZoom));
    }

    public static float getLastZoom() {
        return getString(PREF_LAST_ZOOM) != null ? Float.parseFloat(getString(PREF_LAST_ZOOM)) : Float.MIN_VALUE;
    }

    public static void saveLastLocation(LatLng location) {
        // Both coordinates are stored as decimal strings, which Double.parseDouble reads back to
        // the same double. Latitude and longitude are written in two separate commits.
        savePreference(PREF_LAST_LATITUDE,  String.valueOf(location.latitude));
        savePreference(PREF_LAST_LONGITUDE, String.valueOf(location.longitude));
    }

    public static LatLngBounds getLastMapBounds() {
        String lat;
        LatLng northEast;
        LatLng southWest;

        lat =  getString(PREF_LAST_NORTHEAST_LAT);
        // The presence of the northeast latitude stands in for all four keys, which
        // saveLastMapBounds writes together.
        if (lat != null) {
            northEast = new LatLng(Double.parseDouble(lat), Double.parseDouble(getString(PREF_LAST_NORTHEAST_LNG)));
            southWest = new LatLng(Double.parseDouble(getString(PREF_LAST_SOUTHWEST_LAT)), Double.parseDouble(getString(PREF_LAST_SOUTHWEST_LNG)));
            // If the constructor throws for the first order of points, the swapped order is tried.
            // A second failure is swallowed, and the method falls through to null.
            try {
                return new LatLngBounds(northEast, southWest);
            }
            catch (Exception e) {
                try {
                    return new LatLngBounds(southWest, northEast);
                }
                catch (Exception ignore) {
                }
            }
        }
        return null;
    }

    public static void saveLastMapBounds(LatLngBounds bounds) {
        savePreference(PREF_LAST_NORTHEAST_LAT,  String.valueOf(bounds.northeast.latitude));
        savePreference(PREF_LAST_NORTHEAST_LNG,  String.valueOf(bounds.northeast.longitude));
        savePreference(PREF_LAST_SOUTHWEST_LAT, String.valueOf(bounds.southwest.latitude));
        savePreference(PREF_LAST_SOUTHWEST_LNG, String.valueOf(bounds.southwest.longitude));
    }

    public static long getLastRssRead() {
        // Reads 0 when nothing has been saved.
        return getLong(PREF_LAST_RSS_READ);
    }

    public static void setLastRssRead(long lastRssRead) {
        savePreference(PREF_LAST_RSS_READ, lastRssRead);
    }

    @Nullable
    public static Trip getLastTrip() {
        // Only the UUID is stored, and each call resolves it again through Trip.getTripByUUID.
        // When no UUID is saved, the method returns null without a lookup.
        if (getString(PREF_LAST_TRIP_UUID) != null) {
            return Trip.getTripByUUID(getString(PREF_LAST_TRIP_UUID));
        }
        return null;
    }

    public static void saveLastTrip(Trip trip) {
        // A null trip stores a null string, which removes the key, so getLastTrip then returns
        // null.
        savePreference(PREF_LAST_TRIP_UUID, trip == null ? null : trip.getTripUUID());
    }

    public static boolean isTripUpdated() {
        return getBoolean(PREF_TRIP_UPDATED);
    }

    public static void saveTripUpdated(boolean tripUpdated) {
        savePreference(PREF_TRIP_UPDATED, tripUpdated);
    }

    public static Trip getTripToShow() {
        // Uses the same UUID scheme as getLastTrip, under a separate key.
        if (getString(PREF_TRIP_TO_SHOW) != null) {
            return Trip.getTripByUUID(getString(PREF_TRIP_TO_SHOW));
        }
        return null;
    }

    public static void saveTripToShow(Trip trip) {
        savePreference(PREF_TRIP_TO_SHOW, trip == null ? null : trip.getTripUUID());
    }

    /**
     * Returns null when no tag has been saved.
     */
    public static String getPendingTripTag() { return getString(PREF_PENDING_TRIP_TAG); }

    public static void savePendingTripTag(String tripTag) { savePreference(PREF_PENDING_TRIP_TAG, tripTag); }

    /**
     * Reads false when never set.
     */
    public static boolean isCartChanged() { return getBoolean(PREF_CART_CHANGED); }

    public static void setCartChanged(boolean isChanged) { savePreference(PREF_CART_CHANGED, isChanged); }

    public static boolean isChatOpen() {
        return getBoolean(PREF_CHAT_IS_OPEN);
    }

    public static void setChatIsOpen(boolean chatIsOpen) {
        savePreference(PREF_CHAT_IS_OPEN, chatIsOpen);
    }

    public static String getDisplayInfoState() {
        return getString(PREF_DISPLAY_INFO_STATE);
    }

    public static void saveDisplayInfoState(String state) {
        savePreference(PREF_DISPLAY_INFO_STATE, state);
    }

    public static String getSelectedCountry() {
        String deviceCountry = Voyage.getCurrentLocale().getCountry();
        // A stored country wins unless it is null or empty. Otherwise the current locale's country
        // code is returned, so saving an empty string falls back to the device's country.
        return !TextUtils.isEmpty(getString(PREF_SELECTED_COUNTRY)) ? getString(PREF_SELECTED_COUNTRY) : deviceCountry;
    }

    public static void saveSelectedCountry(String selectedCountry) {
        savePreference(PREF_SELECTED_COUNTRY, selectedCountry);
    }

    public static boolean isProductGestureHelpShown() {
        return getBoolean(PREFS_PRODUCT_GESTURE_HELP_SHOWN, false);
    }

    public static void setProductGestureHelpShown(boolean shown) {
        savePreference(PREFS_PRODUCT_GESTURE_HELP_SHOWN, shown);
    }

    public static boolean wasNetworkConnected() {
        return getBoolean(PREFS_NETWORK_CONNECTED, false);
    }

    public static void setNetworkConnected(boolean wasConnected) {
        savePreference(PREFS_NETWORK_CONNECTED, wasConnected);
    }

    public static void saveControlsShown(boolean shown) {
        savePreference(PREFS_CONTROLS_SHOWN, shown);
    }

    public static boolean isControlsShown() {
        return getBoolean(PREFS_CONTROLS_SHOWN, false);
    }

    public static void saveTutorialShown(boolean shown) {
        savePreference(PREF_TUTORIAL_SHOWN, shown);
    }

    public static boolean isTutorialShown() {
        // Defaults to true, unlike the tip flags around it, so an unset key reads as already
        // shown.
        return getBoolean(PREF_TUTORIAL_SHOWN, true);
    }

    public static void saveAddFacesTipShown(boolean shown) {
        savePreference(PREF_ADD_FACES_TIP_SHOWN, shown);
    }

    public static boolean isAddFacesTipShown() {
        return getBoolean(PREF_ADD_FACES_TIP_SHOWN, false);
    }

    public static void saveCreatePostTipsShown(boolean shown) {
        savePreference(PREF_CREATE_POST_TIPS_SHOWN, shown);
    }


    public static boolean isCreatePostTipsShown() {
        return getBoolean(PREF_CREATE_POST_TIPS_SHOWN, false);
    }

    public static void saveHomeScreenTipsShown(boolean shown) {
        savePreference(PREF_HOME_SCREEN_TIPS_SHOWN, shown);
    }

    public static boolean isHomeScreenTipsShown() {
        return getBoolean(PREF_HOME_SCREEN_TIPS_SHOWN, false);
    }

    public static void saveCollectionsTipsShown(boolean shown) {
        savePreference(PREFS_COLLECTIONS_TIPS_SHOWN, shown);
    }

    public static boolean isCollectionsTipsShown() {
        return getBoolean(PREFS_COLLECTIONS_TIPS_SHOWN, false);
    }

    public static void saveColumnTipsShown(boolean shown) {
        savePreference(PREFS_COLUMN_TIPS_SHOWN, shown);
    }

    public static boolean isColumnTipsShown() {
        return getBoolean(PREFS_COLUMN_TIPS_SHOWN, false);
    }

    public static void saveImageTipsShown(boolean shown) {
        savePreference(PREF_IMAGE_TIPS_SHOWN, shown);
    }

    public static boolean isImageTipsShown() {
        return getBoolean(PREF_IMAGE_TIPS_SHOWN, false);
    }


    public static void saveMyPhotosTipShown(boolean shown) {
        savePreference(PREF_MY_PHOTOS_TIP_SHOWN, shown);
    }

    public static boolean isMyPhotosTipShown() {
        return getBoolean(PREF_MY_PHOTOS_TIP_SHOWN, false);
    }

    public static boolean useNotifications() {
        // Notifications and their sound both read as on until a value is stored.
        return getBoolean(PREF_USE_NOTIFICATIONS, true );
    }

    public static boolean useNotificationsSound( ) {
        return getBoolean(PREF_USE_NOTIFICATIONS_SOUND, true);
    }

    public static void saveUsePhotoWizard( boolean usePhotoWizard) {
        savePreference(PREF_USE_PHOTO_WIZARD, usePhotoWizard);
    }

    public static boolean usePhotoWizard() {
        // Reads as true until a value is stored.
        return getBoolean(PREF_USE_PHOTO_WIZARD, true);
    }

    public static void saveViewMemberProductsTipShown(boolean shown) {
        savePreference(PREV_VIEW_MEMBER_PRODUCTS_TIP_SHOWN, shown);
    }

    public static boolean isViewMemberProductsTipShown() {
        return getBoolean(PREV_VIEW_MEMBER_PRODUCTS_TIP_SHOWN, false);
    }

    public static void saveViewProductTipsShown(boolean shown) {
        savePreference(PREF_VIEW_PRODUCT_TIPS_SHOWN, shown);
    }

    public static boolean isViewProductTipsShown() {
        return getBoolean(PREF_VIEW_PRODUCT_TIPS_SHOWN, false);
    }

    public static double getLastMarkup() {
        int markup = getInt(PREF_LAST_MARKUP);
        // Markup is stored in hundredths: a stored 150 reads back as 1.5, and an unset key gives
        // 0.0.
        return (double) markup / 100;
    }

    /**
     * Extra digits are truncated rather than rounded, so 1.257 saves as 125 and reads back as 1.25.
     */
    public static void saveLastMarkup(double markup) {
        // Building the BigDecimal from the string form keeps the decimal digits as written. For
        // 0.29 this gives exactly 29, while converting the double directly would give 0.28999… and
        // end as 28.
        savePreference(PREF_LAST_MARKUP, new BigDecimal(String.valueOf(markup)).movePointRight(2).intValue());
    }

    public static String getFirebaseToken() { return getString(PREF_FIREBASE_TOKEN); }

    public static void saveFirebaseToken(String firebaseToken) {
        savePreference(PREF_FIREBASE_TOKEN, firebaseToken);
    }

    public static long getLastContestCheck() { return getLong(PREF_LAST_CONTEST_CHECK); }

    public static void saveLastContestCheck(long time) { savePreference(PREF_LAST_CONTEST_CHECK, time); }

    public static long getContestEndTime() { return getLong(PREF_CONTEST_END_TIME); }

    public static void saveContestEndTime(long time) { savePreference(PREF_CONTEST_END_TIME, time); }

    /**
     * Reads false when never set.
     */
    public static boolean isContestInProgress() { return getBoolean(PREF_CONTEST_IN_PROGRESS); }

    public static void saveContestInProgress(boolean inProgress) { savePreference(PREF_CONTEST_IN_PROGRESS, inProgress); }

    public static boolean isLoungeActive() {
        // Lounge will be active by default
        synchronized(prefsLock) {
            // The contains check separates a value that was never saved from a saved false: an
            // absent key returns true, otherwise the stored value is read. The lock is released
            // here before getBoolean takes it again.
            if (!getPreferences(Voyage.getContext()).contains(PREF_LOUNGE_IS_ACTIVE))
                return true;

        }
        return getBoolean(PREF_LOUNGE_IS_ACTIVE);
    }

    public static void saveLoungeIsActive( boolean loungeIsActive ) {
        savePreference(PREF_LOUNGE_IS_ACTIVE, loungeIsActive);
    }

    public static long getLastEventCountCheck() {
        // A stored 0 means never saved, and the current time is returned in its place.
        return getLong( PREF_LAST_NEW_EVENT_COUNT_CHECK ) == 0 ? System.currentTimeMillis() : getLong( PREF_LAST_NEW_EVENT_COUNT_CHECK );
    }

    public static void saveLastEventCountCheck(long lastCheck) {
        savePreference(PREF_LAST_NEW_EVENT_COUNT_CHECK, lastCheck);
    }

    public static String getLastShowStateSelected() { return getString(PREF_LAST_SHOW_STATE_SELECTED); }

    public static void saveLastShowStateSelected(String lastState)
    {
        savePreference(PREF_LAST_SHOW_STATE_SELECTED, lastState); }

    /**
     * An unset key's 0 maps to 1; any stored non-zero value is returned as it is.
     */
    public static int getNumColumns() { return getInt(PREF_NUM_COLUMNS) == 0 ? 1 : getInt(PREF_NUM_COLUMNS); }

    /**
     * True only when exactly one column is set, including the unset default.
     */
    public static final boolean isShowingCommentsColumn() { return getNumColumns() == 1; }

    public static boolean isOneColumn() {
        // True for one or two columns, and also for the unset default of 1.
        return getNumColumns() < 3;
    }

    public static void saveNumColumns(int numColumns) {
        savePreference(PREF_NUM_COLUMNS, numColumns);
    }

    public static void doNotRate() {
        // -1 marks rating as finished; setIsRated writes the same marker.
        savePreference(PREF_RATING_START_COUNT, -1);
    }

    public static boolean isRated() {
        return getInt(PREF_RATING_START_COUNT) == -1;
    }

    public static boolean isTimeToRate() {
        // True only when the counter equals exactly 21. After rateLater resets it to 0, the 21st
        // increment reaches 21 and the next one makes it 22, so the check holds at a single count.
        return !isRated() && getInt(PREF_RATING_START_COUNT) == 21;
    }

    public static void incrementRatingCount() {
        // An unset counter reads as 0, so the first increment stores 1.
        int count = getInt(PREF_RATING_START_COUNT);
        savePreference(PREF_RATING_START_COUNT, count+ 1);
    }

    public static void rateLater() {
        // Resetting to 0 restarts the count toward the value isTimeToRate waits for.
        savePreference(PREF_RATING_START_COUNT, 0);
    }

    public static void setIsRated() {
        savePreference(PREF_RATING_START_COUNT, -1);
    }

}

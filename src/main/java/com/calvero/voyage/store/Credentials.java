/*
 * Keeps the signed-in user's login, trip state, app configuration, current friend, provider
 * details and tooltip counts in a single SQLite row, cached in memory as one shared static
 * instance. Only the username, authorization and one JSON text column are real table columns;
 * every other value lives in the inner JSONBlock, which is parsed when the row is read and rebuilt
 * in full on every write. Static accessors go through readCredentials, which loads the row once
 * and then reuses the cache, or refreshCredentials, which drops the cache and reloads it from the
 * database. Most writers take credLock, change the cached block and then call insertOrUpdate, so
 * each change rewrites the whole row.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.model.Configuration;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.security.Cryption;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds at most one loaded row: readCredentials only ever reads the first row the cursor returns,
 * and eraseCredentials deletes every row before writing a fresh one.
 */
public class Credentials extends DBCore {
    static final String TABLE_CREDENTIALS = "credentials";
    private static final String KEY_COL = "ROWID";
    private static final String TAG = "Credentials";
    private static final String COL_CONTENT_CACHE_VERSION = "contentCacheVersion";
    private static final String COL_CLIENT_VERSION_CODE = "clientVersionCode";
    private static final String COL_IMAGE_CACHE_VERSION = "imageCacheVersion";
    private static final String COL_FORCE_UPGRADE = "forceUpgrade";
    private static final String COL_NEWS = "news";
    private static final String COL_THEME = "theme";
    private static final String COL_LINK = "link";
    private static final String COL_CURRENT_FRIEND_NAME = "friendName";
    private static final String COL_CURRENT_FRIEND_MEMBER_ID = "friendMemberID";
    private static final String COL_CURRENT_FRIEND_IMAGE_HREF = "friendImageHref";
    private static final String COL_TRIP_STATE = "tripState";
    private static final String COL_REMEMBER_ME = "syncInProgress";
    private static final String COL_USERNAME = "username";
    private static final String COL_AUTHORIZATION = "authorization";
    private static final String COL_LAST_LOCATION_LATITUDE = "lastLocationLatitude";
    private static final String COL_LAST_LOCATION_LONGITUDE = "lastLocationLongitude";
    private static final String COL_MEMBER = "member";
    private static final String COL_LAST_LOUNGE_ACTIVITY = "lastLoungeActivity";
    private static final String COL_PROVIDER_ID = "providerID";
    private static final String COL_PROVIDER_USER_ID = "providerUserID";
    private static final String COL_PROVIDER_USER_URL = "providerUserURL";
    private static final String COL_PROVIDER_IMAGE_URL = "providerImageURL";
    private static final String COL_RUNNING_TRIP_UUID = "runningTripUUID";
    private static final String COL_SYNCING_TRIP_UUID = "syncTripUUID";
    private static final String COL_THUMBFOLIO_CONSUMER_UUID = "thumbfolioConsumerUUID";
    private static final String COL_THUMBFOLIO_FOLDER = "thumbfolioFolder";
    private static final String COL_TOOLTIPS = "tooltips";
    public static final String COL_JSON = "colBuilds";
    /**
     * The table has just three data columns besides the key; the other COL_ names above are keys
     * inside the JSON text stored under COL_JSON, not SQL columns.
     */
    protected static final String CREATE_CREDENTIALS = "CREATE TABLE " +
            "IF NOT EXISTS " + TABLE_CREDENTIALS +
            " (" + KEY_COL + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COL_USERNAME + " TEXT," +
            COL_AUTHORIZATION + " TEXT," +
            COL_JSON + " TEXT);";
    /**
     * The order matters: buildFromCursor and getColumnValuesForUpdate switch on the position in
     * this array, so position 0 must stay the key, 1 the username, 2 the authorization and 3 the
     * JSON.
     */
    private static final String[] COLS = {KEY_COL, COL_USERNAME, COL_AUTHORIZATION, COL_JSON};
    /**
     * Shared cached instance, set by readCredentials and cleared by refreshCredentials and
     * eraseCredentials while credLock is held.
     */
    private static Credentials credentials = null;
    /**
     * Guards the toolTips map; code that needs both locks takes credLock first and then this one.
     */
    private static Object tooltipsLock = new Object();
    private String authorization;
    private String username;
    private JSONBlock build;
    /**
     * Maps a tip name to a stored count; it is filled from and written back into the JSON block
     * through the comma-separated form below.
     */
    private HashMap<String, Integer> toolTips;

    /**
     * Parses "name,count,name,count" pairs and adds them to the map without clearing it first, so
     * a name already present is overwritten and other names are kept. A count that is not an
     * integer makes Integer.parseInt throw NumberFormatException.
     */
    private void deserializeToolTips(@NonNull String serialized) {
        synchronized (tooltipsLock) {
            String[] keyValues = serialized.split(",");
            // Steps two items at a time; a trailing name with no count is skipped. An empty string
            // splits into one empty item, so nothing is added.
            for (int nPair = 0; nPair < keyValues.length; nPair += 2) {
                if (nPair + 1 < keyValues.length) {
                    toolTips.put(keyValues[nPair],
                            Integer.parseInt(keyValues[nPair + 1]));
                }
            }
        }
    }

    /**
     * Writes the map as alternating names and counts, e.g. {intro=2, map=0} gives "intro,2,map,0";
     * the pair order follows HashMap iteration, which deserializeToolTips does not rely on.
     */
    private String serializeToolTips() {
        synchronized (tooltipsLock) {
            StringBuilder buffer = new StringBuilder();
            for (String key : toolTips.keySet()) {
                if (buffer.length() != 0) {
                    buffer.append(",");
                }
                buffer.append(key);
                buffer.append(",");
                buffer.append(toolTips.get(key));
            }
            return buffer.toString();
        }
    }

    /**
     * Rereads the row so a count saved through another instance is seen. A name seen for the first
     * time is stored with 0 and the row is written at once, so this getter can write to the
     * database.
     */
    public static int getTooltipCount(String tipName) {
        synchronized (credLock) {
            synchronized (tooltipsLock) {
                refreshCredentials();
                if (credentials.toolTips.containsKey(tipName)) {
                    return credentials.toolTips.get(tipName);
                } else {
                    credentials.toolTips.put(tipName, 0);
                    credentials.insertOrUpdate();
                    return 0;
                }
            }
        }
    }

    /**
     * Rereads the row, adds one to the stored count and writes the row back. It expects the name
     * to be present already, which getTooltipCount ensures by storing 0 on first lookup.
     */
    public static void incrementTooltipCount(String tipName) {
        synchronized (credLock) {
            synchronized (tooltipsLock) {
                refreshCredentials();
                int appearances = credentials.toolTips.get(tipName);
                appearances += 1;
                credentials.toolTips.put(tipName, appearances);
                credentials.insertOrUpdate();
            }
        }
    }


    /**
     * Private so outside code cannot create one; a new instance starts with an all-default JSON
     * block and an empty tooltip map.
     */
    private Credentials() {
        build = new JSONBlock();
        toolTips = new HashMap<>();
    }

    /**
     * The stored username is the encrypted text written by saveCredentials; username() is the
     * accessor that decrypts it. A null value reads as "".
     */
    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * As with the username, this returns the encrypted authorization, or "" when none is set;
     * hasCredentials tests exactly this emptiness.
     */
    private String getAuthorization() {
        return authorization == null ? "" : authorization;
    }

    private void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /**
     * Reads the member ID from the shared cached instance, not from this instance's own block.
     */
    public int getMemberID() {
        Credentials credentials = Credentials.readCredentials();
        return credentials.build.member.MemberID;
    }

    /**
     * Clears the name and the ID but keeps the image href. hasCurrentFriend looks only at the ID,
     * so it returns false after this call.
     */
    public static void deleteCurrentFriend() {
        Credentials credentials = Credentials.readCredentials();
        credentials.build.currentFriendName = "";
        credentials.build.currentFriendMemberID = 0;
        credentials.insertOrUpdate();
    }

    public static String getCurrentFriendImageHref() {
        Credentials credentials = Credentials.readCredentials();
        return credentials.build.currentFriendImageHref;
    }

    public static String getCurrentFriendName() {
        Credentials credentials = Credentials.readCredentials();
        return credentials.build.currentFriendName;
    }

    public static int getCurrentFriendMemberID() {
        Credentials credentials = Credentials.readCredentials();
        return credentials.build.currentFriendMemberID;
    }

    /**
     * A member ID of 0, the int default on a fresh block, means no current friend is set.
     */
    public static boolean hasCurrentFriend() {
        return Credentials.getCurrentFriendMemberID() != 0;
    }

    /**
     * Copies the friend's name, ID and image into the cached block and writes the row once at the
     * end.
     */
    public static void saveCurrentFriend(Friend friend) {
        Credentials credentials = Credentials.readCredentials();
        credentials.build.currentFriendName = friend.FullName;
        // The friend's MemberID arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException.
        credentials.build.currentFriendMemberID = Integer.parseInt(friend.MemberID);
        credentials.build.currentFriendImageHref = friend.ImageUrl;
        credentials.insertOrUpdate();
    }

    /**
     * Returns "" when no authorization is stored; otherwise it asks the cached member for its full
     * name.
     */
    public static String getAuthorName() {
        if (!Credentials.hasCredentials()) {
            return "";
        } else {
            return Credentials.getMember().getFullName();
        }
    }


    public static void defineTable() {
        new Credentials().registerCreate();
    }

    /**
     * Every static setter in this class saves through this overload.
     */
    public boolean insertOrUpdate() {
        return insertOrUpdate(true);
    }

    /**
     * Guards the cached instance; readCredentials, refreshCredentials, eraseCredentials and most
     * accessors synchronize on it.
     */
    private static final Object credLock = new Object();

    /**
     * Loads the row only when the cache is empty. With no row in the table, the new instance keeps
     * the JSONBlock defaults (trip Stopped, empty UUIDs, a new Member) and is cached anyway, so it
     * is not reloaded until something clears the cache.
     */
    private static Credentials readCredentials() {
        synchronized (credLock) {
            if (credentials == null) {
                credentials = new Credentials();
                Cursor cursor = null;
                try {
                    cursor = credentials.findAll();
                    // Only the first row is used; an empty result leaves the instance at its
                    // defaults.
                    if (cursor != null && cursor.moveToFirst()) {
                        credentials.buildFromCursor(cursor);
                    }
                } finally {
                    // Closed in finally so the cursor is released even when buildFromCursor
                    // throws, for example on an unknown trip state name.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return credentials;
    }

    /**
     * Drops the cached instance so the next read comes from the database. Callers that must see
     * the latest stored trip state, configuration, authorization or trip UUIDs use this instead of
     * readCredentials.
     */
    private static Credentials refreshCredentials() {
        synchronized (credLock) {
            credentials = null;
            return readCredentials();
        }
    }

    public static String getThumbFolioFolder() {
        Credentials credentials = Credentials.readCredentials();
        return credentials.build.thumbFolioFolder;
    }

    /**
     * Stores the folder and consumer UUID together and writes the row once.
     */
    public static void setThumbfolioCommunity(String thumbFolioFolder,
                                              String thumbFolioUUID) {
        Credentials credentials = Credentials.readCredentials();
        credentials.build.thumbFolioFolder = thumbFolioFolder;
        credentials.build.thumbFolioConsumerUUID = thumbFolioUUID;
        credentials.insertOrUpdate();
    }

    /**
     * Rereads the row before answering, so a flag written through another instance is seen.
     */
    public static boolean syncInProgress() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            return credentials.build.syncInProgress;
        }
    }

    /**
     * Changes the cached instance without a refresh and writes the whole row from it.
     */
    public static void setSyncInProgress(boolean syncInProgress) {
        synchronized (credLock) {
            Credentials credentials = readCredentials();
            credentials.build.syncInProgress = syncInProgress;
            credentials.insertOrUpdate();
        }
    }

    public static Trip.TripState getTripState() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            return credentials.build.tripState;
        }
    }

    public static boolean isPaused() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            boolean paused = credentials.build.tripState == Trip.TripState.Paused;
            return paused;
        }
    }

    /**
     * Counts Paused, Started and StartedNoTracking as running; Stopping, Stopped and every other
     * state count as not running.
     */
    public static boolean isRunning() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            boolean running;
            switch (credentials.build.tripState) {
                case Paused:
                case Started:
                case StartedNoTracking:
                    running = true;
                    break;
                default:
                    running = false;
                    break;
            }
            return running;
        }
    }

    public static boolean isStarted() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            boolean started = credentials.build.tripState == Trip.TripState.Started;
            return started;
        }
    }

    public static boolean isStopping() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            boolean stopping = credentials.build.tripState == Trip.TripState.Stopping;
            return stopping;
        }
    }

    public static boolean isStopped() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            boolean stopped = credentials.build.tripState == Trip.TripState.Stopped;
            return stopped;
        }
    }


    /**
     * Copies the same eight fields that getSaveFields keeps, so the configuration read here
     * survives eraseCredentials.
     */
    public static Configuration getConfiguration() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            Configuration configuration = new Configuration();
            configuration.ImageCacheVersion = credentials.build.imageCacheVersion;
            configuration.ContentCacheVersion = credentials.build.contentCacheVersion;
            configuration.ClientVersionCode = credentials.build.clientVersionCode;
            configuration.ForceUpgrade = credentials.build.forceUpgrade;
            configuration.News = credentials.build.news;
            configuration.Theme = credentials.build.theme;
            configuration.Link = credentials.build.link;
            configuration.LastLoungeActivity = credentials.build.lastLoungeActivity;
            return configuration;
        }
    }

    /**
     * clientVersionCode defaults to 0 on a fresh block, so a non-zero value means a configuration
     * has been stored through setConfiguration.
     */
    public static boolean isConfigured() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            return credentials.build.clientVersionCode != 0;
        }
    }

    /**
     * Refreshes first so the write starts from the stored row, then overwrites all eight
     * configuration fields and saves.
     */
    public static void setConfiguration(Configuration config) {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            credentials.build.imageCacheVersion = config.ImageCacheVersion;
            credentials.build.contentCacheVersion = config.ContentCacheVersion;
            credentials.build.clientVersionCode = config.ClientVersionCode;
            credentials.build.forceUpgrade = config.ForceUpgrade;
            credentials.build.news = config.News;
            credentials.build.theme = config.Theme;
            credentials.build.link = config.Link;
            credentials.build.lastLoungeActivity = config.LastLoungeActivity;
            credentials.insertOrUpdate();
        }
    }

    public static void setPaused() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            credentials.build.tripState = Trip.TripState.Paused;
            credentials.insertOrUpdate();
        }
    }

    public static void setStarted() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            credentials.build.tripState = Trip.TripState.Started;
            credentials.insertOrUpdate();
        }
    }

    public static void setStartedNoTracking() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            credentials.build.tripState = Trip.TripState.StartedNoTracking;
            credentials.insertOrUpdate();
        }
    }

    public static void setStopping() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            credentials.build.tripState = Trip.TripState.Stopping;
            credentials.insertOrUpdate();
        }
    }

    /**
     * Writes the Stopped state first, then clears the running trip UUID, which writes the row a
     * second time. After this call getLocalRunningTrip returns null.
     */
    public static void setStopped() {
        synchronized (credLock) {
            Credentials credentials = refreshCredentials();
            credentials.build.tripState = Trip.TripState.Stopped;
            credentials.insertOrUpdate();
            saveRunningTripUUID("");
        }
    }

    public static String providerImageURL() {
        Credentials credentials = Credentials.readCredentials();
        return credentials.build.providerImageURL;
    }

    public static String providerUserURL() {
        Credentials credentials = Credentials.readCredentials();
        return credentials.build.providerUserURL;
    }

    public static int providerID() {
        Credentials credentials = Credentials.readCredentials();
        return credentials.build.providerID;
    }

    /**
     * The provider user ID is kept encrypted in the JSON block and is decrypted on each call. An
     * empty stored value returns "" without a decrypt, and a decrypt failure is logged and also
     * gives "".
     */
    public static String providerUserID() {
        Credentials credentials = Credentials.readCredentials();
        String provideUserID = "";
        if (credentials.build.providerUserID.length() != 0) {
            try {
                provideUserID = Cryption.decrypt(credentials.build.providerUserID);
            } catch (Exception e) {
                VoyageLog.error(TAG, "provideUserID:" + e.getMessage());
                provideUserID = "";
            }
        }
        return provideUserID;
    }

    public static Member getMember() {
        Credentials credentials = Credentials.readCredentials();
        return credentials.build.member;
    }

    public static void setMember(Member member) {
        Credentials credentials = Credentials.readCredentials();
        credentials.build.member = member;
        credentials.insertOrUpdate();
    }

    /**
     * Refreshes from the database, then decrypts the stored authorization. Empty stored text gives
     * "" without decrypting, and any exception from Cryption is logged and gives "" as well.
     */
    public static String authorization() {
        synchronized (credLock) {
            String authorization = "";
            Credentials credentials = Credentials.refreshCredentials();
            if (credentials.getAuthorization().length() != 0) {
                try {
                    authorization = Cryption.decrypt(credentials.getAuthorization());
                } catch (Exception e) {
                    VoyageLog.error(TAG, "authorization:" + e.getMessage());
                    authorization = "";
                }
            }
            return authorization;
        }
    }

    /**
     * Always returns the empty string; no password is stored in this table.
     */
    public static String password() {
        return "";
    }

    /**
     * Unlike authorization(), this reads the cached instance without a refresh. Failures follow
     * the same rule: logged, then "".
     */
    public static String username() {
        synchronized (credLock) {
            String username = "";
            Credentials credentials = Credentials.readCredentials();
            if (!TextUtils.isEmpty(credentials.getUsername())) {
                try {
                    username = Cryption.decrypt(credentials.getUsername());
                } catch (Exception e) {
                    VoyageLog.error(TAG, "username:" + e.getMessage());
                    username = "";
                }
            }
            return username;
        }
    }

    /**
     * Encrypts the username and the member's authorization into the row's two text columns, stores
     * the member in the block and writes once.
     */
    public static void saveCredentials(String username, Member member) {
        synchronized (credLock) {
            Credentials credentials = Credentials.readCredentials();
            // If encryption throws, the previous encrypted values stay in place, but the new
            // member is still stored and saved below.
            try {
                credentials.setUsername(Cryption.encrypt(username));
                credentials.setAuthorization(Cryption.encrypt(member.Authorization));
            } catch (Exception e) {
                VoyageLog.error(TAG, "saveCredentials:" + e.getMessage());
            }
            // The member is stored before createFavoritePropertyIDs runs on it, and it is
            // serialized by JSONBlock.save during insertOrUpdate.
            credentials.build.member = member;
            member.createFavoritePropertyIDs();
            credentials.insertOrUpdate();
        }
    }

    /**
     * Saves the login through the two-argument overload, which writes once, then adds the provider
     * fields to the same cached instance and writes again.
     */
    public static void saveCredentials(String username,
                                       String password,
                                       Member member,
                                       int providerID,
                                       String providerUserID,
                                       String providerUserURL,
                                       String providerImageURL) {
        synchronized (credLock) {
            // credLock is reentrant, so calling the other synchronized overload while holding it
            // does not block.
            Credentials.saveCredentials(username, member);
            Credentials credentials = Credentials.readCredentials();
            try {
                // If this encryption throws, the old encrypted provider user ID is kept while the
                // other provider fields are still replaced.
                credentials.build.providerUserID = Cryption.encrypt(providerUserID);
            } catch (Exception e) {
                VoyageLog.error(TAG, "saveCredentials long:" + e.getMessage());
            }
            credentials.build.providerID = providerID;
            credentials.build.providerUserURL = providerUserURL;
            credentials.build.providerImageURL = providerImageURL;
            credentials.insertOrUpdate();
        }
    }

    /**
     * An empty UUID returns null without a lookup; otherwise the result is whatever
     * Trip.getTripByUUID returns.
     */
    @Nullable
    public static Trip getLocalRunningTrip() {
        Trip trip = null;
        String runningTripUUID = getRunningTripUUID();
        if (!TextUtils.isEmpty(runningTripUUID)) {
            trip = Trip.getTripByUUID(runningTripUUID);
        }
        return trip;
    }

    /**
     * Refreshes so a UUID saved or cleared elsewhere, for example by setStopped, is seen.
     */
    public static String getRunningTripUUID() {
        synchronized (credLock) {
            Credentials credentials = Credentials.refreshCredentials();
            return credentials.build.runningTripUUID;
        }
    }

    /**
     * setStopped passes "" here to mark that no trip is running.
     */
    public static void saveRunningTripUUID(@NonNull String tripUUID) {
        synchronized (credLock) {
            Credentials credentials = Credentials.readCredentials();
            credentials.build.runningTripUUID = tripUUID;
            credentials.insertOrUpdate();
        }
    }

    /**
     * Refreshes from the database; refreshCredentials takes credLock itself.
     */
    public static String getSyncingTripUUID() {
        Credentials credentials = Credentials.refreshCredentials();
        return credentials.build.syncingTripUUID;
    }

    public static void saveSyncingTripUUID(String tripUUID) {
        synchronized (credLock) {
            Credentials credentials = Credentials.readCredentials();
            credentials.build.syncingTripUUID = tripUUID;
            credentials.insertOrUpdate();
        }
    }

    /**
     * Deletes the stored login and per-user state but carries the configuration fields and tooltip
     * counts over into the new row.
     */
    public static void eraseCredentials() {
        synchronized (credLock) {
            // Both values are taken from the cached instance before it is dropped; with no cached
            // instance the tooltips become "" and the configuration stays at its defaults.
            String toolTips = credentials == null ? "" : credentials.serializeToolTips();
            JSONBlock build = credentials == null ? null : credentials.build.getSaveFields();
            // A temporary instance is used only to reach deleteAll on the table.
            new Credentials().deleteAll();
            credentials = null;
            // The table is now empty, so this caches an all-default instance for the values to be
            // restored into.
            Credentials.readCredentials();
            if (build != null) {
                credentials.build.setSaveFields(build);
            }
            // Called on the new instance with the saved string; an empty string adds nothing.
            credentials.deserializeToolTips(toolTips);
            credentials.insertOrUpdate();
        }
    }

    /**
     * Reads the cached instance and checks that the encrypted authorization is not empty; no
     * decryption takes place.
     */
    public static boolean hasCredentials() {
        synchronized (credLock) {
            return !TextUtils.isEmpty(readCredentials().getAuthorization());
        }
    }

    /**
     * getMemberID reads the cached instance again, so the result matches getMember().MemberID.
     */
    public static int memberID() {
        return Credentials.readCredentials().getMemberID();
    }


    /**
     * Runs on the row found by readCredentials and fills this instance from it.
     */
    @Override
    protected void buildFromCursor(Cursor cursor) {
        int index;
        for (int nPos = 0; nPos < COLS.length; nPos++) {
            index = cursor.getColumnIndex(COLS[nPos]);
            // The cases are positions in COLS, not column indexes in the cursor; each column index
            // is looked up by name above.
            switch (nPos) {
                case 0: // KEY
                    setLocalID(cursor.getInt(index));
                    break;
                case 1: // username
                    setUsername(cursor.getString(index));
                    break;
                case 2: // authorization
                    setAuthorization(cursor.getString(index));
                    break;
                case 3: // colBuilds
                    // A new block is built so no values from an earlier load remain; init then
                    // fills the toolTips map of this instance.
                    build = new JSONBlock();
                    build.init(cursor.getString(index));
                    break;

            }
        }
    }

    /**
     * Both flags are ignored: the username, authorization and JSON are always written, and
     * position 0 is skipped so the key column is never set.
     */
    protected ContentValues getColumnValuesForUpdate(boolean changesOnly,
                                                     boolean addAll) {
        ContentValues v = new ContentValues();
        for (int nPos = 0; nPos < COLS.length; nPos++) {
            String col = COLS[nPos];
            switch (nPos) {
                case 1: // username
                    // Null values go through the getters, so they are written as "" rather than
                    // NULL.
                    v.put(col, getUsername());
                    break;
                case 2: // authorization
                    v.put(col, getAuthorization());
                    break;
                case 3:
                    // save() returns null when building the JSON fails, and that null is the value
                    // put here.
                    v.put(col, build.save());
                    break;

            }
        }
        return v;
    }

    @Override
    protected void registerCreate() {
        addCreateDDL(new String[]{CREATE_CREDENTIALS}, TABLE_CREDENTIALS);
    }

    @Override
    protected String getDefaultNullColumn() {
        return COL_USERNAME;
    }


    @Override
    protected String getKeyColumn() {
        return KEY_COL;
    }

    @Override
    protected String getTableName() {
        return TABLE_CREDENTIALS;
    }




    /**
     * An inner, non-static class so that init and save can read and write the outer instance's
     * toolTips map through deserializeToolTips and serializeToolTips.
     */
    private class JSONBlock {

        private int contentCacheVersion;
        private int clientVersionCode;
        private int imageCacheVersion;
        private boolean forceUpgrade;
        private String news;
        private String theme;
        private String link;
        private long lastLoungeActivity;
        private String currentFriendName;
        private int currentFriendMemberID;
        private String currentFriendImageHref;
        /**
         * Defaults used for a fresh row and for any key missing from the stored JSON.
         */
        private Trip.TripState tripState = Trip.TripState.Stopped;
        private String runningTripUUID = "";
        private boolean syncInProgress = false;
        private String thumbFolioFolder = "";
        private String thumbFolioConsumerUUID = "YOUR_THUMBFOLIO_CONSUMER_UUID";
        private String providerUserID = "";
        private String providerUserURL = "";
        private String providerImageURL = "";
        private int providerID;
        private String syncingTripUUID = "";
        private Member member = new Member();
        private double lastLocationLatitude;
        private double lastLocationLongitude;


        /**
         * Returns a new block holding only the eight configuration fields; all other fields in the
         * copy keep their defaults. eraseCredentials uses it to carry these values into the new
         * row.
         */
        private JSONBlock getSaveFields() {
            JSONBlock block = new JSONBlock();
            block.clientVersionCode = clientVersionCode;
            block.forceUpgrade = forceUpgrade;
            block.contentCacheVersion = contentCacheVersion;
            block.imageCacheVersion = imageCacheVersion;
            block.news = news;
            block.theme = theme;
            block.link = link;
            block.lastLoungeActivity = lastLoungeActivity;
            return block;
        }

        /**
         * The counterpart of getSaveFields: it overwrites just those eight fields and leaves the
         * rest of this block as it is.
         */
        private void setSaveFields(JSONBlock block) {
            clientVersionCode = block.clientVersionCode;
            forceUpgrade = block.forceUpgrade;
            contentCacheVersion = block.contentCacheVersion;
            imageCacheVersion = block.imageCacheVersion;
            news = block.news;
            theme = block.theme;
            link = block.link;
            lastLoungeActivity = block.lastLoungeActivity;
        }

        /**
         * Each key is optional, so JSON written before a field existed still loads with that field
         * at its default. null or "" leaves every field at its default.
         */
        private void init(String saved) {
            if (saved != null && saved.length() != 0) {
                try {
                    JSONObject json = new JSONObject(saved);
                    // The member is stored as a JSON string nested inside this object, so it is
                    // read with getString and parsed by Gson.
                    if (json.has(COL_MEMBER)) {
                        Gson gson = new Gson();
                        member = gson.fromJson(json.getString(COL_MEMBER), Member.class);
                        member.createFavoritePropertyIDs();
                    }
                    if (json.has(COL_TOOLTIPS)) {
                        // Tooltip counts are written into the outer instance's map, not into a
                        // field of this block.
                        deserializeToolTips(json.getString(COL_TOOLTIPS));
                    }
                    if (json.has(COL_TRIP_STATE)) {
                        // Enum valueOf throws IllegalArgumentException for a name that matches no
                        // TripState; only JSONException is caught below.
                        tripState = Trip.TripState.valueOf(json.getString(COL_TRIP_STATE));
                    }
                    if (json.has(COL_IMAGE_CACHE_VERSION)) {
                        imageCacheVersion = json.getInt(COL_IMAGE_CACHE_VERSION);
                    }
                    if (json.has(COL_CONTENT_CACHE_VERSION)) {
                        contentCacheVersion = json.getInt(COL_CONTENT_CACHE_VERSION);
                    }
                    if (json.has(COL_CLIENT_VERSION_CODE)) {
                        clientVersionCode = json.getInt(COL_CLIENT_VERSION_CODE);
                    }
                    if (json.has(COL_FORCE_UPGRADE)) {
                        forceUpgrade = json.getBoolean(COL_FORCE_UPGRADE);
                    }
                    if (json.has(COL_NEWS)) {
                        news = json.getString(COL_NEWS);
                    }
                    if (json.has(COL_THEME)) {
                        theme = json.getString(COL_THEME);
                    }
                    if (json.has(COL_LINK)) {
                        link = json.getString(COL_LINK);
                    }
                    if (json.has(COL_LAST_LOUNGE_ACTIVITY)) {
                        lastLoungeActivity = json.getLong(COL_LAST_LOUNGE_ACTIVITY);
                    }
                    if (json.has(COL_CURRENT_FRIEND_NAME)) {
                        currentFriendName = json.getString(COL_CURRENT_FRIEND_NAME);
                    }
                    if (json.has(COL_CURRENT_FRIEND_MEMBER_ID)) {
                        currentFriendMemberID = json.getInt(COL_CURRENT_FRIEND_MEMBER_ID);
                    }
                    if (json.has(COL_CURRENT_FRIEND_IMAGE_HREF)) {
                        currentFriendImageHref = json.getString(COL_CURRENT_FRIEND_IMAGE_HREF);
                    }
                    if (json.has(COL_REMEMBER_ME)) {
                        // syncInProgress is read under the COL_REMEMBER_ME key, the same key save
                        // uses to write it.
                        syncInProgress = json.getBoolean(COL_REMEMBER_ME);
                    }
                    if (json.has(COL_LAST_LOCATION_LATITUDE)) {
                        lastLocationLatitude = json.getDouble(COL_LAST_LOCATION_LATITUDE);
                    }
                    if (json.has(COL_LAST_LOCATION_LONGITUDE)) {
                        lastLocationLongitude = json.getDouble(COL_LAST_LOCATION_LONGITUDE);
                    }
                    if (json.has(COL_THUMBFOLIO_FOLDER)) {
                        thumbFolioFolder = json.getString(COL_THUMBFOLIO_FOLDER);
                    }
                    if (json.has(COL_THUMBFOLIO_CONSUMER_UUID)) {
                        thumbFolioConsumerUUID = json.getString(COL_THUMBFOLIO_CONSUMER_UUID);
                    }
                    if (json.has(COL_PROVIDER_ID)) {
                        providerID = json.getInt(COL_PROVIDER_ID);
                    }
                    if (json.has(COL_PROVIDER_USER_ID)) {
                        // This value is still encrypted; providerUserID() decrypts it when read.
                        providerUserID = json.getString(COL_PROVIDER_USER_ID);
                    }
                    if (json.has(COL_PROVIDER_USER_URL)) {
                        providerUserURL = json.getString(COL_PROVIDER_USER_URL);
                    }
                    if (json.has(COL_PROVIDER_IMAGE_URL)) {
                        providerImageURL = json.getString(COL_PROVIDER_IMAGE_URL);
                    }
                    if (json.has(COL_RUNNING_TRIP_UUID)) {
                        runningTripUUID = json.getString(COL_RUNNING_TRIP_UUID);
                    }
                    if (json.has(COL_SYNCING_TRIP_UUID)) {
                        syncingTripUUID = json.getString(COL_SYNCING_TRIP_UUID);
                    }
                } catch (JSONException e) {
                    VoyageLog.error(TAG, "JSONBlock parsing " + saved + ":" + e.getMessage());
                }
            }
        }

        /**
         * Builds the full JSON text written to COL_JSON on every save, or returns null after
         * logging a JSONException.
         */
        private String save() {
            String result = null;
            try {
                JSONObject json = new JSONObject();
                Gson gson = new Gson();
                // createFavorites is called on the member before it is serialized; init calls
                // createFavoritePropertyIDs after reading it back.
                member.createFavorites();
                // Stored as a Gson string inside the JSON, to be read back by init with getString.
                json.put(COL_MEMBER, gson.toJson(member));
                json.put(COL_TOOLTIPS, serializeToolTips());
                json.put(COL_TRIP_STATE, tripState.name());
                json.put(COL_IMAGE_CACHE_VERSION, imageCacheVersion);
                json.put(COL_CONTENT_CACHE_VERSION, contentCacheVersion);
                json.put(COL_CLIENT_VERSION_CODE, clientVersionCode);
                json.put(COL_FORCE_UPGRADE, forceUpgrade);
                // With org.json, putting a null value removes the key, so a null news, theme, link
                // or friend field is not written and loads back as null.
                json.put(COL_NEWS, news);
                json.put(COL_THEME, theme);
                json.put(COL_LINK, link);
                json.put(COL_LAST_LOUNGE_ACTIVITY, lastLoungeActivity);
                json.put(COL_CURRENT_FRIEND_NAME, currentFriendName);
                json.put(COL_CURRENT_FRIEND_MEMBER_ID, currentFriendMemberID);
                json.put(COL_CURRENT_FRIEND_IMAGE_HREF, currentFriendImageHref);
                json.put(COL_REMEMBER_ME, syncInProgress);
                json.put(COL_LAST_LOCATION_LATITUDE, lastLocationLatitude);
                json.put(COL_LAST_LOCATION_LONGITUDE, lastLocationLongitude);
                json.put(COL_THUMBFOLIO_FOLDER, thumbFolioFolder);
                json.put(COL_THUMBFOLIO_CONSUMER_UUID, thumbFolioConsumerUUID);
                json.put(COL_PROVIDER_ID, providerID);
                json.put(COL_PROVIDER_USER_ID, providerUserID);
                json.put(COL_PROVIDER_USER_URL, providerUserURL);
                json.put(COL_PROVIDER_IMAGE_URL, providerImageURL);
                json.put(COL_RUNNING_TRIP_UUID, runningTripUUID);
                json.put(COL_SYNCING_TRIP_UUID, syncingTripUUID);
                result = json.toString();
            } catch (JSONException e) {
                VoyageLog.error(TAG, "JSONBlock saving :" + e.getMessage());
            }
            return result;
        }


    }
}

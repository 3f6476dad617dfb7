/*
 * Stores trip GPS points in a local SQLite table and prepares them for upload. Static helpers
 * create throwaway GPS instances to reach DBCore's find, delete and update methods.
 * buildFromCursor and getColumnValuesForUpdate map rows to fields by position in COLS. addGPS
 * inserts a point only when it is far enough from the last stored one; new points carry sync=1,
 * getGPSToSync and getPostParameters feed them out, and clean removes rows whose sync is 0.
 * defineTable registers the CREATE statement with DBCore.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GPS extends DBCore {

    public static final String P_LATITUDE = "Latitude";
    public static final String P_LONGITUDE = "Longitude";
    public static final String P_TRIP_ID = "TripID";
    public static final String P_GPS_ID = "GpsID";
    public static final String COL_TRIP_UUID = "TripUUID";
    private static final String TAG = "GPS";
    static final String TABLE_GPS = "gps";
    /**
     * The position of each name is the contract for buildFromCursor, getColumnValuesForUpdate and
     * getPostParameters, which switch on the index; reordering or inserting here changes which
     * field each column maps to.
     */
    private static final String[] COLS = new String[]{
        "ROWID",
        P_GPS_ID,
        P_TRIP_ID,
        P_LATITUDE,
        P_LONGITUDE,
        "Created",
        "sync",
        COL_TRIP_UUID
    };
    /**
     * Created holds epoch milliseconds and sync holds 1 or 0 for syncRequired.
     */
    protected final static String CREATE_GPS = "CREATE TABLE IF NOT EXISTS " + TABLE_GPS
            + " ("
            + "ROWID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + P_GPS_ID + " INTEGER,"
            + P_TRIP_ID + " INTEGER,"
            + P_LATITUDE + " REAL,"
            + P_LONGITUDE + " REAL,"
            + "Created INTEGER,"
            + "sync INTEGER,"
            + COL_TRIP_UUID + " TEXT);";
    /* START DB TABLE FIELDS */
    private int gpsID;
    private int tripID;
    private String tripUUID;
    private double latitude;
    private double longitude;
    /**
     * True for points still to be uploaded; stored as sync 1, and points built by addGPS always
     * start true.
     */
    private boolean syncRequired;

    /* END DB TABLE FIELDS */
    public boolean isSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(boolean sync_required) {
        this.syncRequired = sync_required;
    }

    /**
     * Cursor form: only 1 gives true; 0 or any other value gives false.
     */
    private void setSyncRequired(int sync_required) {
        this.syncRequired = sync_required == 1 ? true : false;
    }

    public int getGpsID() {
        return gpsID;
    }

    private void setGpsID(int gpsID) {
        this.gpsID = gpsID;
    }

    public int getTripID() {
        return tripID;
    }

    public void setTripID(int tripID) {
        this.tripID = tripID;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    private String getTripUUID() {
        return tripUUID;
    }

    private void setTripUUID(String tripUUID) {
        this.tripUUID = tripUUID;
    }

    public GPS() {
        /*default*/
    }

    /**
     * Used only by addGPS; copies both the trip's ID and UUID so the row can be matched by either,
     * and takes the fix's own time rather than the current time.
     */
    private GPS(Trip trip, Location loc) {

        super();

        setTripUUID(trip.getTripUUID());
        setTripID(trip.getTripID());
        setLatitude(loc.getLatitude());
        setLongitude(loc.getLongitude());
        setCreated(loc.getTime());
        setSyncRequired(true);
    }

    @Override
    public String toString() {

        return "TripID:" + getTripID() + " TripUUID:" + getTripUUID() + " Created:" + getCreatedAsGMTString() +  " Latitude:" + getLatitude() + " Longitude:" + getLongitude();
    }


    /**
     * Returns the new row's local ID read after insertOrUpdate, or 0 when loc is null or the point
     * was too close. With addInitial true the lookup and distance check are skipped.
     */
    public static int addGPS(Trip trip, Location loc, boolean addInitial) {
        /**
         * Add a GPS location to the database for a trip. Returns 0 if GPS not added, otherwise returns
         * the GPS local id.
         *
         * Only add the location if it is > 50 meters (and more than the location accuracy) from the last
         * one collected, or new ("added"). This keeps the points from taking up a bunch of space when we
         * know we don't need to draw a line to that location.
         */

        GPS g = null;
        boolean saved = true;

        if (loc != null) {

            // distanceBetween writes the distance in metres into result[0]; it stays 0 when no
            // previous point is found, but then g is null and the point is saved anyway.
            float[] result = new float[1];

            if (!addInitial) {

                /**
                 * Get the last location for this trip.
                 */
                Cursor c = null;
                try {
                    // The subquery picks the highest ROWID in the whole table, so a row comes back
                    // only when that newest row carries this trip's UUID; otherwise g stays null
                    // and the point is stored.
                    String where = COL_TRIP_UUID + "=? AND ROWID=(SELECT MAX(ROWID) FROM " + GPS.TABLE_GPS + ")";
                    c = new GPS().findWhere(where, new String[]{trip.getTripUUID()}, null);
                    if (c != null && c.moveToFirst()) {
                        g = new GPS();
                        g.buildFromCursor(c);
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }

                if (g != null) {
                    Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), g.getLatitude(), g.getLongitude(), result);
                }
            }

            // && binds tighter than ||, so the distance test applies only when a previous point
            // exists. Example: 60 m away with 30 m accuracy is stored; 40 m away, or 60 m with 80
            // m accuracy, is skipped and 0 is returned.
            if (addInitial || g == null || result[0] > 50f && result[0] > loc.getAccuracy()) {
                g = new GPS(trip, loc);
                g.insertOrUpdate();
            } else {
                saved = false;
            }
        } else {
            saved = false;
        }

        return (saved) ? g.getLocalID() : 0;
    }


    /**
     * Removes every row with sync 0, that is points no longer flagged for upload; points still
     * waiting to be uploaded are kept.
     */
    public static void clean() {

        GPS curDB = new GPS();
        curDB.deleteByValue("sync", "0");
    }


    /**
     * Deletes all points of one trip by UUID, whether uploaded or not.
     */
    public static void deleteGPSForTrip(@NonNull String tripUUID) {

        GPS curDB = new GPS();
        curDB.deleteByValue(GPS.COL_TRIP_UUID, tripUUID);
    }

    /**
     * Returns null when findByID gives no cursor; otherwise the probe object itself is filled and
     * returned.
     */
    public static GPS getGPSByLocalID(int localID) {

        GPS sdb, curDB;
        Cursor c = null;

        sdb = null;

        curDB = new GPS();
        curDB.setLocalID(localID);

        try {
            c = curDB.findByID();
            if (c != null) {
                curDB.buildFromCursor(c);
                sdb = curDB;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return sdb;
    }

    public static ArrayList<GPS> getGPSForTrip(int tripID) {

        GPS curDB;
        ArrayList<GPS> dbs = new ArrayList<GPS>();
        Cursor c = null;

        curDB = new GPS();

        try {
            // Ordering by ROWID returns points in insertion order.
            c = curDB.findWhere(P_TRIP_ID + "=?", new String[]{String.valueOf(tripID)}, "ROWID");
            if (c != null && c.moveToFirst()) {

                do {
                    GPS sdb = new GPS();
                    sdb.buildFromCursor(c);
                    dbs.add(sdb);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return dbs;
    }

    public static ArrayList<GPS> getGPSToSync() {

        GPS curDB;
        ArrayList<GPS> dbs = new ArrayList<>();
        Cursor c = null;

        curDB = new GPS();

        try {
            // sync=1 selects points still flagged for upload, oldest row first.
            c = curDB.findWhere("sync=1", null, "ROWID");
            if (c != null && c.moveToFirst()) {
                do {
                    GPS sdb = new GPS();
                    sdb.buildFromCursor(c);
                    dbs.add(sdb);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return dbs;
    }


    public static boolean hasGPSToSync() {

        // Builds the full list only to test emptiness, so the cost grows with the number of
        // pending points.
        return (getGPSToSync().isEmpty()) ? false : true;
    }


    /**
     * Copies the trip's current numeric ID onto every point stored under its UUID, so points
     * written with another TripID become reachable through getGPSForTrip.
     */
    public static void updateTripID(Trip t) {

        GPS tdb = new GPS();
        ContentValues values = new ContentValues();
        values.put(P_TRIP_ID, t.getTripID());
        tdb.updateWhere("TripUUID=?", new String[]{t.getTripUUID()}, values);
    }

    // Registers the create statement for the gps table.
    public static void defineTable() {
        GPS ref = new GPS();
        ref.registerCreate();
    }

    @Override
    protected String getTableName() {
        return TABLE_GPS;
    }

    @Override
    protected String getKeyColumn() {
        return "ROWID";
    }

    /**
     * Column handed to DBCore as the default-null column; getColumnValuesForUpdate always puts a
     * TripID value.
     */
    @Override
    protected String getDefaultNullColumn() {
        return P_TRIP_ID;
    }

    /**
     * Build an object from a cursor. Only builds properties that are contained in the columns. If a column is
     * in the cursor, but not in COLS, it will be ignored.
     *
     * @pre c != null
     * @pre c.getCount() > 0
     */
    @Override
    protected void buildFromCursor(Cursor c) {

        // The index decides which setter reads the column; case 0 fills DBCore's local ID from
        // ROWID.
        for (int i = 0; i < COLS.length; i++) {

            int colIndex = c.getColumnIndex(COLS[i]);

            switch (i) {

                case 0:
                    setLocalID(c.getInt(colIndex));
                    break;
                case 1:
                    setGpsID(c.getInt(colIndex));
                    break;
                case 2:
                    setTripID(c.getInt(colIndex));
                    break;
                case 3:
                    setLatitude(c.getDouble(colIndex));
                    break;
                case 4:
                    setLongitude(c.getDouble(colIndex));
                    break;
                case 5:
                    setCreated(c.getLong(colIndex));
                    break;
                case 6:
                    setSyncRequired(c.getInt(colIndex));
                    break;
                case 7:
                    setTripUUID(c.getString(colIndex));
                    break;
                default:
            }
        }
    }


    /**
     * Index 0 (ROWID) has no case, so the key is never written and the AUTOINCREMENT column
     * assigns it on insert.
     */
    @Override
    protected ContentValues getColumnValuesForUpdate(boolean isCreate, boolean sendHealthStats) {

        ContentValues cv;

        cv = new ContentValues();

        // Create the field values we're going to write in this command
        for (int i = 0; i < this.COLS.length; i++) {

            String colName = this.COLS[i];

            switch (i) {

                case 1:
                    cv.put(colName, getGpsID());
                    break;

                case 2:
                    cv.put(colName, getTripID());
                    break;
                case 3:
                    cv.put(colName, getLatitude());
                    break;
                case 4:
                    cv.put(colName, getLongitude());
                    break;
                case 5:
                    cv.put(colName, getCreated().getLong());
                    break;
                case 6:
                    // Boolean written as 1 or 0 to match the sync=1 query in getGPSToSync.
                    cv.put(colName, isSyncRequired() ? 1 : 0);
                    break;
                case 7:
                    cv.put(colName, getTripUUID());
                    break;

                default:
            }
        }

        return cv;
    }


    /**
     * The upload form carries only TripID, Latitude, Longitude and Created, all as strings; GpsID,
     * sync and TripUUID are left out.
     */
    public ArrayList<NameValuePair> getPostParameters() {

        ArrayList<NameValuePair> params = new ArrayList<>();

        // Create the field values we're going to write in this command
        for (int i = 0; i < GPS.COLS.length; i++) {

            String colName = GPS.COLS[i];

            switch (i) {

                case 2:
                    params.add(new BasicNameValuePair(colName, String.valueOf(getTripID())));
                    break;
                case 3:
                    params.add(new BasicNameValuePair(colName, String.valueOf(getLatitude())));
                    break;
                case 4:
                    params.add(new BasicNameValuePair(colName, String.valueOf(getLongitude())));
                    break;
                case 5:
                    params.add(new BasicNameValuePair(colName, String.valueOf(getCreated().getLong())));
                    break;

                default:  /* Do not add if default */
            }
        }

        return params;
    }

    /**
     * Reached through defineTable; hands the CREATE TABLE IF NOT EXISTS text to DBCore under the
     * gps table name.
     */
    @Override
    protected void registerCreate() {
        addCreateDDL(new String[]{CREATE_GPS}, TABLE_GPS);
    }
}

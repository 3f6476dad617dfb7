/*
 * Holds a cast session record with device name, trip UUID, trip post property ID, connection state
 * and mode, and extends DBCore so it fits the same table-backed pattern as the other store
 * classes.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.database.Cursor;

public class Cast extends DBCore
{
    private String deviceName;
    private String tripUUID;
    private int tripPostPropertyID;
    private String connectionState;
    private String mode;

    private static final String COL_DEVICE_NAME = "DeviceName";
    private static final String COL_TRIP_UUID = "TripUUID";
    private static final String COL_TRIP_POST_PROPERTY_ID = "TripPostPropertyID";
    private static final String COL_CONNECTION_STATE = "ConnectionState";
    private static final String COL_MODE = "Mode";

    /**
     * Column names in the same index order as the fields, with ROWID first, following the
     * position-based layout that Cart uses for its COLS array.
     */
    private static final String[] COLS = {"ROWID", COL_DEVICE_NAME, COL_TRIP_UUID, COL_TRIP_POST_PROPERTY_ID, COL_CONNECTION_STATE, COL_MODE};

//*****************************************************//
//DB Table Create Section Following
//DBCore requires this per backing table class


    @Override
    protected void buildFromCursor(Cursor dbcursor)
    {

    }

    @Override
    protected ContentValues getColumnValuesForUpdate(boolean pNew, boolean pWhole)
    {
        return null;
    }

    @Override
    protected String getDefaultNullColumn() {
        return null;
    }

    @Override
    protected String getKeyColumn() {
        return null;
    }

    @Override
    protected String getTableName() {
        return null;
    }

    @Override
    protected void registerCreate() {

    }


//End DBCore required overrides

}

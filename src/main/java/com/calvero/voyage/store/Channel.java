/*
 * Stores channels in a local SQLite table and starts loading the trips that belong to a channel.
 * Rows are read by buildFromCursor and written by getColumnValuesForUpdate, and both walk COLS by
 * index, so the switch cases and the array order must stay aligned. The static helpers load every
 * channel, or only the selected ones, sorted by Sequence, and replaceChannels empties the table
 * before inserting a new list. setSelected(boolean) and setSubchannel(MemberSubchannelType) save
 * the row at once through insertOrUpdate, while the other setters only change in-memory fields.
 * getTrips picks a task by channel type, or opens the login screen when a type needs credentials
 * that are missing.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.task.GetFavoritesTask;
import com.calvero.voyage.task.GetTripsTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class Channel extends DBCore {
    public static final String SUBCHANNEL = "Subchannel";

    static final String TABLE_CHANNEL = "channel";
    private static final String CHANNEL_ID = "ChannelID";
    private static final String NAME = "Name";
    private static final String DESCRIPTION = "Description";
    private static final String IMAGE_HREF = "ImageHref";
    private static final String TYPE = "Type";
    private static final String SEQUENCE = "Sequence";
    private static final String SELECTED = "Selected";
    /**
     * Index 0, ROWID, is read into the local ID but never written, so the database assigns it;
     * indexes 1 to 8 match the switch cases in both DBCore overrides.
     */
    private static final String[] COLS = {
            "ROWID",
            CHANNEL_ID,
            NAME,
            DESCRIPTION,
            IMAGE_HREF,
            TYPE,
            SEQUENCE,
            SELECTED,
            SUBCHANNEL

    };

    public enum ChannelType {
        None,
        Friends,
        Family,
        Business,
        Public,
        Open,
        Member,
        Favorites,
        PrivateLine
    }

    /**
     * None, PhotoStream and All carry an empty visibility ID; only the four named audiences carry
     * a non-empty one.
     */
    public enum MemberSubchannelType {
        None(""),
        PhotoStream(""),
        All(""),
        Family("3"),
        Friends("2"),
        Business("4"),
        Public("1");

        public String getVisibilityID() {
            return visibilityID;
        }

        private final String visibilityID;

        private MemberSubchannelType(String visibilityID) {
            this.visibilityID = visibilityID;
        }
    }
    public int ChannelID;
    private ChannelType channelType;
    public String Name;
    public String Description;
    public String ImageHref;
    public String Type;
    public int Sequence;
    private boolean selected;
    /**
     * Defaults to None, so a channel built in memory reports isNoSubchannel as true until a
     * subchannel is set.
     */
    private MemberSubchannelType subchannelType = MemberSubchannelType.None;

    public int getChannelID() {
        return ChannelID;
    }

    public void setChannelID(int channelID) {
        ChannelID = channelID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImageHref() {
        return ImageHref;
    }

    private void setImageHref(String imageHref) {
        ImageHref = imageHref;
    }

    public String getType() {
        return Type;
    }

    public ChannelType getChannelType() { return channelType; }

    private void setType(String type) {
        Type = type;
        // Keeps the Type text and the enum in step; the stored text must match a ChannelType name
        // exactly, or valueOf throws.
        channelType = ChannelType.valueOf(Type);
    }

    public MemberSubchannelType getSubchannel() {
        return subchannelType;
    }

    public boolean isNoSubchannel() {
        return subchannelType == MemberSubchannelType.None;
    }

    public void setSubchannel(String subchannel) {
        // A null or empty string maps to None. Any other value must be an exact enum name, such as
        // "Family", which gives visibility ID "3"; anything else makes valueOf throw.
        subchannelType = TextUtils.isEmpty(subchannel) ? MemberSubchannelType.None : MemberSubchannelType.valueOf(subchannel);
    }

    public void setSubchannel(MemberSubchannelType subchannelType) {
        this.subchannelType = subchannelType;
        // Saves the whole row right away, so calling this on a channel that is not yet stored
        // inserts it.
        insertOrUpdate();
    }

    public boolean isMember() { return channelType == ChannelType.Member; }

    public boolean isFavorites() { return channelType == ChannelType.Favorites; }

    public boolean isPrivateLine() {
        return channelType == ChannelType.PrivateLine;
    }

    public boolean isPrivateLineRoot() {
        // The root is the PrivateLine channel whose name is the type name in any case, for example
        // "privateline"; a null Name throws here.
        return channelType == ChannelType.PrivateLine && Name.equalsIgnoreCase(ChannelType.PrivateLine.name());
    }

    public boolean isVoyage() { return channelType == ChannelType.Open; }

    public int getSequence() {
        return Sequence;
    }

    private void setSequence(int sequence) {
        Sequence = sequence;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Saves the row right away, unlike the private int overload used while reading a cursor.
        insertOrUpdate();
    }

    /**
     * Only 1 counts as selected; 0 or any other stored integer reads as false.
     */
    private void setSelected(int selectedInt) { selected = (selectedInt == 1); }

    public boolean isSelected() {
        return selected;
    }

    public boolean isIn(String channelIDString) {
        // Matches pieces exactly and does not trim them. With ChannelID 12, "3,12,40" gives true,
        // but "112" and "3, 12" give false; a null argument throws.
        String[] pieces = channelIDString.split(",");
        String channelString = String.valueOf(getChannelID());
        for (int i = 0; i < pieces.length; i++) {
            if (channelString.equals(pieces[i])) {
                return true;
            }
        }
        return false;
    }

    public void getTrips(String subchannelString, final VoyageActivity activity, final GetTripsTask.GetTripsCallback callback,
                         com.calvero.voyage.VoyageFragmentCallback loginFragmentCallback) {
        // Switching on a null channelType throws, so setType must have run first. ChannelType.None
        // has no case, so the callback is never called for it.
        switch (channelType) {
            case PrivateLine:
                // Private lines pass their own ChannelID with the fixed arguments 0 and 20.
                new GetTripsTask(activity, ChannelID, 0, 20, callback).execute();
                break;

            case Open:
                // The Open channel passes 0 where private lines pass their ChannelID, plus an
                // extra true flag.
                new GetTripsTask(activity, 0, 0, 20, true, callback).execute();
                break;

            case Favorites:
                if (Credentials.hasCredentials()) {
                    GetFavoritesTask getFavoritesTask = new GetFavoritesTask(activity, new VoyageFragmentCallbackAdapter() {
                        @Override
                        public void ok() {
                            //  favorites is the only yarn on this channel.
                            JSONArray yarns = new JSONArray();
                            // On success the callback gets a one-element array built locally by
                            // Trip.createFavoriteTripJSON, not a list of trips from the server.
                            yarns.put(Trip.createFavoriteTripJSON());
                            callback.completed(yarns);
                        }

                        @Override
                        public void cancel(String info) {
                            // On cancel only an alert is shown; the trips callback is never
                            // called.
                            activity.showAlert(info);
                        }
                    });
                    getFavoritesTask.execute();
                } else {
                    // Without credentials no trips are requested; the login screen opens with the
                    // caller's loginFragmentCallback instead.
                    activity.loginFragment(loginFragmentCallback, true);
                }
                break;

            case Friends:
            case Family:
            case Business:
                if (Credentials.hasCredentials()) {
                    // Passes the enum name, for example "Friends", to choose the trips.
                    GetTripsTask getTopicsTask = new GetTripsTask(activity, callback, channelType.name());
                    getTopicsTask.execute();
                } else {
                    activity.loginFragment(loginFragmentCallback, true);
                }
                break;

            case Public:
                if (Credentials.hasCredentials()) {
                    GetTripsTask getTopicsTask = new GetTripsTask(activity,  0, callback);
                    getTopicsTask.execute();
                } else {
                    activity.loginFragment(loginFragmentCallback, true);
                }
                break;

            case Member:
                if (Credentials.hasCredentials()) {
                    // An empty or null subchannel loads all of the member's trips; otherwise the
                    // string is passed through unchanged.
                    if (TextUtils.isEmpty(subchannelString)) {
                        GetTripsTask getTopicsTask = new GetTripsTask(activity, Credentials.memberID(), callback);
                        getTopicsTask.execute();
                    } else {
                        GetTripsTask getTopicsTask = new GetTripsTask(activity, Credentials.memberID(), subchannelString, callback);
                        getTopicsTask.execute();
                    }
                } else {
                    activity.loginFragment(loginFragmentCallback, true);
                }
                break;
        }
    }

    public static void clearChannels() {
        // DBCore operations are instance methods, so a throwaway Channel runs the delete. The
        // read-back below only traces any rows that remain.
        new Channel().deleteAll();
        ArrayList<Channel> channels = getAllChannels();
        Iterator<Channel> channelIterator = channels.iterator();
        while (channelIterator.hasNext()) {
            Channel channel = channelIterator.next();
            VoyageLog.trace("DBCore", channel.toString());
        }
    }

    public static ArrayList<Channel> getAllChannels() {
        ArrayList<Channel> allChannels = new ArrayList<Channel>();
        Cursor c = null;
        try {
            // Rows come back in ascending Sequence order, and the finally block closes the cursor
            // even if building a row throws.
            c = (new Channel()).findAll("Sequence ASC");
            if (c != null && c.moveToFirst()) {
                do {
                    Channel channel = new Channel();
                    channel.buildFromCursor(c);
                    allChannels.add(channel);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return allChannels;
    }

    public static ArrayList<Channel> getSelectedChannels() {
        ArrayList<Channel> selectedChannels = new ArrayList<Channel>();
        Cursor c = null;
        try {
            // Matches the 1 that getColumnValuesForUpdate writes for a selected channel.
            c = (new Channel()).findWhere(SELECTED + "=1", null, "Sequence ASC");
            if (c != null && c.moveToFirst()) {
                do {
                    Channel channel = new Channel();
                    channel.buildFromCursor(c);
                    selectedChannels.add(channel);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return selectedChannels;
    }

    public static void replaceChannels(List<Channel> channels) {
        // Uses insert, not insertOrUpdate, after clearing, so each channel gets a new ROWID.
        clearChannels();
        Iterator<Channel> channelIterator = channels.iterator();
        while (channelIterator.hasNext()) {
            Channel channel = channelIterator.next();
            channel.insert();
        }
    }


    //region DBCore custom methods

    @Override
    protected void buildFromCursor(Cursor cursor) {
        for(int x=0; x < COLS.length; x++){
            String fieldname = COLS[x];
            // getColumnIndex returns -1 for a missing column, and the getter calls below would
            // then fail, so the query must return every name in COLS.
            int columnIndex = cursor.getColumnIndex(fieldname);
            // Must match the order of column definitions
            switch (x) {
                case 0:
                    setLocalID(cursor.getInt(columnIndex));
                    break;
                case 1:
                    setChannelID(cursor.getInt(columnIndex));
                    break;
                case 2:
                    setName(cursor.getString(columnIndex));
                    break;
                case 3:
                    setDescription(cursor.getString(columnIndex));
                    break;
                case 4:
                    setImageHref(cursor.getString(columnIndex));
                    break;
                case 5:
                    setType(cursor.getString(columnIndex));
                    break;
                case 6:
                    setSequence(cursor.getInt(columnIndex));
                    break;
                case 7:
                    setSelected(cursor.getInt(columnIndex));
                    break;
                case 8:
                    setSubchannel(cursor.getString(columnIndex));
                    break;
            }
        }
    }

    @Override
    protected ContentValues getColumnValuesForUpdate(boolean insert, boolean insertall){
        ContentValues values = new ContentValues();
        String fieldName = "";

        // Case 0 is skipped, so ROWID is never put into the values and the database keeps control
        // of it.
        for(int x=0; x < COLS.length; x++){
            fieldName = COLS[x];

            // must match column list order
            switch (x) {
                case 1:
                    values.put(fieldName, getChannelID());
                    break;
                case 2:
                    values.put(fieldName, getName());
                    break;
                case 3:
                    values.put(fieldName, getDescription());
                    break;
                case 4:
                    values.put(fieldName, getImageHref());
                    break;
                case 5:
                    values.put(fieldName, getType());
                    break;
                case 6:
                    values.put(fieldName, getSequence());
                    break;
                case 7:
                    // Stores the boolean as 1 or 0, the form that getSelectedChannels and
                    // setSelected(int) expect.
                    values.put(fieldName, isSelected() ? 1 : 0);
                    break;
                case 8:
                    // Writes the enum name, for example "None", which setSubchannel(String) turns
                    // back into the same constant when the row is read.
                    values.put(fieldName, getSubchannel().toString());
                    break;
            }
        }

        return values;
    }

    //endregion



    //region DBCore abstract methods

    public static void defineTable()
    {
        (new Channel()).registerCreate();
    }

    String[] getCreateString()
    {
        // Returns two statements, the table and an index on ChannelID; IF NOT EXISTS lets them run
        // again without error.
        String[] create = new String[]
                {
                        "CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL + " (" +
                                "ROWID INTEGER PRIMARY KEY AUTOINCREMENT," +
                                CHANNEL_ID + " INTEGER," +
                                NAME + " TEXT," +
                                DESCRIPTION + " TEXT," +
                                IMAGE_HREF + " TEXT," +
                                TYPE + " TEXT," +
                                SEQUENCE + " INTEGER," +
                                SELECTED + " INTEGER," +
                                SUBCHANNEL + " TEXT"+
                                ");",
                        "CREATE INDEX IF NOT EXISTS ChannelID_idx ON " + TABLE_CHANNEL + "(ChannelID);"
                };
        return create;
    }

    @Override
    protected void registerCreate()
    {
        // Registers these statements under the channel table name through DBCore.
        addCreateDDL(getCreateString(), TABLE_CHANNEL);
    }

    @Override
    protected String getDefaultNullColumn()
    {
        // Name is the column this class hands to DBCore as its default null column.
        return NAME;
    }

    @Override
    protected String getKeyColumn()
    {
        // ROWID is the key, the same column read into the local ID at COLS index 0.
        return "ROWID";
    }

    @Override
    protected String getTableName()
    {
        return TABLE_CHANNEL;
    }

    //endregion

}

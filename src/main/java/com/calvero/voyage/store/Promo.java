/*
 * Holds one promotion and moves it between LoganSquare JSON, rows of a local SQLite table named
 * promo, and Android Parcels. The static helpers query the table through DBCore's find methods and
 * turn each cursor row into a Promo with buildFromCursor. Values for writing come from
 * getColumnValuesForUpdate. Both of those methods read COLS by position, so each index must mean
 * the same column in COLS, in both switches and in CREATE_PROMO. defineTable passes the table's
 * DDL to DBCore through registerCreate.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class Promo extends DBCore implements Parcelable
{
    /**
     * These names are used as the SQLite column names and match the literal JSON keys the mapper
     * uses.
     */
    private static final String P_PROMO_ID = "PromoID";
    private static final String P_NAME = "Name";
    private static final String P_DESCRIPTION = "Description";
    private static final String P_IS_ACTIVE = "IsActive";
    private static final String P_IMAGE_HREF = "ImageHref";
    private static final String P_THUMBNAIL_HREF = "ThumbnailHref";
    private static final String P_DISCOUNT = "Discount";
    private static final String P_CODE = "Code";
    private static final String P_START_AT = "StartAt";
    private static final String P_END_AT = "EndAt";
    private static final String P_TRIP_UUID = "TripUUID";

    /**
     * Position matters: buildFromCursor and getColumnValuesForUpdate switch on the index, so ROWID
     * must stay at 0 and TripUUID at 11. A new column has to be appended here and given a case in
     * both switches.
     */
    private static final String[] COLS =
            {
                    "ROWID",
                    P_PROMO_ID,
                    P_NAME,
                    P_DESCRIPTION,
                    P_IS_ACTIVE,
                    P_IMAGE_HREF,
                    P_THUMBNAIL_HREF,
                    P_DISCOUNT,
                    P_CODE,
                    P_START_AT,
                    P_END_AT,
                    P_TRIP_UUID
            };

    public static final String TABLE_PROMO = "promo";

    /**
     * There are two statements: the table itself and an index on PromoID, the column getPromo
     * searches. IF NOT EXISTS lets both run against a database that already has them without
     * error.
     */
    protected static final String[] CREATE_PROMO =
            {
                    "CREATE TABLE IF NOT EXISTS " + TABLE_PROMO + " (" +
                            "ROWID" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                            P_PROMO_ID + " INTEGER," +
                            P_NAME + " TEXT," +
                            P_DESCRIPTION + " TEXT," +
                            P_IS_ACTIVE + " INTEGER," +
                            P_IMAGE_HREF + " TEXT," +
                            P_THUMBNAIL_HREF + " TEXT," +
                            P_DISCOUNT + " REAL," +
                            P_CODE + " TEXT," +
                            P_START_AT + " INTEGER," +
                            P_END_AT + " INTEGER," +
                            P_TRIP_UUID + " TEXT" +
                            ");",

                    "CREATE INDEX IF NOT EXISTS " + P_PROMO_ID + "_idx ON " + TABLE_PROMO + "(" + P_PROMO_ID + ");"
            };

    @JsonField public int PromoID;
    @JsonField public String Name;
    @JsonField public String Description;
    @JsonField public boolean IsActive;
    @JsonField public String ImageHref;
    @JsonField public String ThumbnailHref;
    @JsonField public double Discount;
    @JsonField public String Code;
    @JsonField public long StartAt;
    @JsonField public long EndAt;
    @JsonField public String TripUUID;
    /**
     * MerchantID has no entry in COLS, CREATE_PROMO or the Parcel methods, so it travels only
     * through JSON. A Promo loaded from the table or from a Parcel holds 0 here.
     */
    @JsonField public int MerchantID;

    public String getTripUUID()
    {
        return TripUUID;
    }

    public void setTripUUID(String tripUUID)
    {
        this.TripUUID = tripUUID;
    }

    public int getPromoID()
    {
        return PromoID;
    }

    public void setPromoID(int promoID)
    {
        this.PromoID = promoID;
    }

    public void setName(String name)
    {
        this.Name = name;
    }

    public void setDescription(String description)
    {
        this.Description = description;
    }

    /**
     * Converts the stored INTEGER flag: only 1 gives true, so 0, 2 and -1 all read as false.
     */
    private void setIsActive(int isActive)
    {
        IsActive = (isActive == 1);
    }

    public void setImageHref(String imageHref)
    {
        this.ImageHref = imageHref;
    }

    public void setThumbnailHref(String thumbnailHref)
    {
        this.ThumbnailHref = thumbnailHref;
    }

    public void setDiscount(double discount)
    {
        this.Discount = discount;
    }

    public void setCode(String code)
    {
        this.Code = code;
    }

    public String getName()
    {
        return Name;
    }

    public String getDescription()
    {
        return Description;
    }

    public boolean isActive()
    {
        return IsActive;
    }

    public String getImageHref()
    {
        return ImageHref;
    }

    public String getThumbnailHref()
    {
        return ThumbnailHref;
    }

    public double getDiscount()
    {
        return Discount;
    }

    public String getCode()
    {
        return Code;
    }

    /**
     * Wraps the raw long in a new MultiTime on each call; getColumnValuesForUpdate unwraps it with
     * getLong before storing.
     */
    public MultiTime getStartAt()
    {
        return new MultiTime(StartAt);
    }

    public void setStartAt(long startAt)
    {
        StartAt = startAt;
    }

    /**
     * Compares StartAt with the wall clock in epoch milliseconds and does not look at EndAt. With
     * StartAt 1000 ms before now it returns true; with StartAt equal to now it returns false.
     */
    public boolean isRunning()
    {
        return StartAt < System.currentTimeMillis();
    }

    public MultiTime getEndAt()
    {
        return new MultiTime(EndAt);
    }

    public void setEndAt(long endAt)
    {
        EndAt = endAt;
    }

    public Promo()
    {
    }

    public static ArrayList<Promo> getAllAvailablePromos()
    {
        // The result is never null: when no row has IsActive equal to 1, the list stays empty.
        ArrayList<Promo> promoList = new ArrayList<>();

        Cursor c = null;

        try
        {
            // Selects rows whose IsActive column is 1, the value getColumnValuesForUpdate writes
            // for true; PromoID is passed as findWhere's third argument.
            c = new Promo().findWhere(P_IS_ACTIVE + "=1", null, P_PROMO_ID);

            // moveToFirst is false for an empty result, which skips the loop; each pass fills a
            // new Promo from the current row.
            if (c != null && c.moveToFirst())
            {
                do
                {
                    Promo promo = new Promo();
                    promo.buildFromCursor(c);
                    promoList.add(promo);
                }
                while (c.moveToNext());
            }

        }
        finally
        {
            // Runs even if buildFromCursor throws, so the cursor is closed on every path.
            if (c != null)
            {
                c.close();
            }
        }

        return promoList;
    }

    /**
     * Searches the PromoID column, not ROWID. Returns null only when findByID gives no cursor;
     * otherwise it returns the same instance, filled from that cursor.
     */
    public static Promo getPromo(int id)
    {
        Cursor c = null;
        Promo promo = new Promo();

        try
        {
            c = promo.findByID(P_PROMO_ID, id);

            if (c != null)
            {
                promo.buildFromCursor(c);
            }
            else
            {
                promo = null;
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return promo;
    }

    public static Promo getPromoForTrip(@NonNull String tripUUID)
    {
        Cursor c = null;

        Promo promo = new Promo();

        try
        {
            c = promo.findByID(P_TRIP_UUID, tripUUID);

            if (c != null)
            {
                promo.buildFromCursor(c);
            }
            else
            {
                promo = null;
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return promo;
    }

    /**
     * Empties the whole promo table first, so an empty list leaves the table empty. Duplicate
     * entries in the list are not merged, because each one is passed to insert on its own.
     */
    public static void replacePromos(@NonNull List<Promo> promoList)
    {
        new Promo().deleteAll();

        for (Promo promo : promoList)
        {
            promo.insert();
        }
    }

    ////////////////////////////
    // Parcelable

    protected Promo(Parcel in)
    {
        // Reads fields in exactly the order writeToParcel writes them, with EndAt before StartAt
        // in both. The local row id and MerchantID are not parceled.
        PromoID = in.readInt();
        Name = in.readString();
        Description = in.readString();
        // IsActive travels as an int, 1 for true and 0 for false.
        IsActive = (in.readInt() == 1);
        ImageHref = in.readString();
        ThumbnailHref = in.readString();
        Discount = in.readDouble();
        Code = in.readString();
        EndAt = in.readLong();
        StartAt = in.readLong();
        TripUUID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(PromoID);
        dest.writeString(Name);
        dest.writeString(Description);
        dest.writeInt(IsActive ? 1 : 0);
        dest.writeString(ImageHref);
        dest.writeString(ThumbnailHref);
        dest.writeDouble(Discount);
        dest.writeString(Code);
        dest.writeLong(EndAt);
        dest.writeLong(StartAt);
        dest.writeString(TripUUID);
    }

    @Override
    public int describeContents()
    {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds Promo objects and arrays from a Parcel through this public static CREATOR
     * field.
     */
    public static final Creator<Promo> CREATOR = new Creator<Promo>()
    {
        @Override
        public Promo createFromParcel(Parcel in)
        {
            return new Promo(in);
        }

        @Override
        public Promo[] newArray(int size)
        {
            return new Promo[size];
        }
    };

    ////////////////////////////
    // DB stuff

    @Override
    protected void buildFromCursor(Cursor c)
    {
        int ndx;

        for (int i = 0; i < COLS.length; i++)
        {
            // getColumnIndex gives -1 for a column the cursor lacks, so the cursor must include
            // every name in COLS.
            ndx = c.getColumnIndex(COLS[i]);

            switch (i)
            {
                case 0:
                    // Index 0, ROWID, becomes the DBCore local id rather than a Promo field.
                    setLocalID(c.getInt(ndx));
                    break;

                case 1:
                    setPromoID(c.getInt(ndx));
                    break;

                case 2:
                    setName(c.getString(ndx));
                    break;

                case 3:
                    setDescription(c.getString(ndx));
                    break;

                case 4:
                    // Uses the private int overload so that only 1 becomes true.
                    setIsActive(c.getInt(ndx));
                    break;

                case 5:
                    setImageHref(c.getString(ndx));
                    break;

                case 6:
                    setThumbnailHref(c.getString(ndx));
                    break;

                case 7:
                    setDiscount(c.getDouble(ndx));
                    break;

                case 8:
                    setCode(c.getString(ndx));
                    break;

                case 9:
                    setStartAt(c.getLong(ndx));
                    break;

                case 10:
                    setEndAt(c.getLong(ndx));
                    break;

                case 11:
                    setTripUUID(c.getString(ndx));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected ContentValues getColumnValuesForUpdate(boolean force, boolean updateFromServerWithTimeStamp)
    {
        ContentValues vals = new ContentValues();

        String key = null;

        for (int i = 0; i < COLS.length; i++)
        {
            key = COLS[i];

            // ROWID at index 0 falls to default, so the key column is never among the written
            // values.
            switch (i)
            {
                case 1:
                    vals.put(key, getPromoID());
                    break;

                case 2:
                    vals.put(key, getName());
                    break;

                case 3:
                    vals.put(key, getDescription());
                    break;

                case 4:
                    vals.put(key, isActive() ? 1 : 0);
                    break;

                case 5:
                    vals.put(key, getImageHref());
                    break;

                case 6:
                    vals.put(key, getThumbnailHref());
                    break;

                case 7:
                    vals.put(key, getDiscount());
                    break;

                case 8:
                    vals.put(key, getCode());
                    break;

                case 9:
                    // StartAt and EndAt pass through MultiTime and are stored as the raw long.
                    vals.put(key, getStartAt().getLong());
                    break;

                case 10:
                    vals.put(key, getEndAt().getLong());
                    break;

                case 11:
                    vals.put(key, getTripUUID());
                    break;

                default:
                    break;
            }
        }

        return vals;
    }

    @Override
    protected String getKeyColumn()
    {
        return "ROWID";
    }

    @Override
    protected String getTableName()
    {
        return TABLE_PROMO;
    }

    @Override
    protected String getDefaultNullColumn()
    {
        return P_NAME;
    }

    public static void defineTable()
    {
        // A throwaway instance is needed because registerCreate is an instance method; it hands
        // both CREATE_PROMO statements to addCreateDDL under the promo table name.
        Promo p = new Promo();
        p.registerCreate();
    }

    @Override
    protected void registerCreate()
    {
        addCreateDDL(CREATE_PROMO, TABLE_PROMO);
    }
}

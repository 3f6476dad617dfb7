/*
 * Caches entries from a news feed in a local SQLite table and shows them as navigation items.
 * getAll returns the cached entries newest first. Before reading, it calls isExpired, which
 * deletes the whole table once the last recorded read is more than two days old. As a
 * ModelViewHolder, each entry inflates its own row in getView and opens itself in a
 * VoyageWebViewFragment in action, through the activity container set by setVoyageActivity. The
 * cursor, ContentValues and Parcel conversions all follow the column order in COLS.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.model.ModelViewHolder;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;

import java.util.ArrayList;

public class RssItem extends DBCore implements ModelViewHolder, Parcelable
{
    public static String FEED_URL = "https://feed.example/frontpage-blog?format=feed&type=atom";
    /**
     * action passes FEED_BASE_URL as the base URL when it shows cached page content.
     */
    public static final String FEED_BASE_URL = "https://feed.example";

    private String title;
    private String description;
    private String link;
    private String imageHref;
    /**
     * getAll sorts on pubDate in descending order, so larger values come first.
     */
    private long pubDate;
    private String pageContent;

    // Not persisted
    private transient VoyageActivityDelegateContainer voyageActivity;

    private static final String TABLE_RSS_ITEM = "rssItem";

    private static final String COL_TITLE = "title";
    private static final String COL_DESCRIPTION = "description";
    private static final String COL_LINK = "link";
    private static final String COL_IMAGE_HREF = "imageHref";
    private static final String COL_PUB_DATE = "pubDate";
    private static final String COL_PAGE_CONTENT = "pageContent";

    /**
     * buildFromCursor and getColumnValuesForUpdate switch on each name's position here, so ROWID
     * must stay at index 0 and new columns go at the end.
     */
    private static final String[] COLS =
            {
                    "ROWID",
                    COL_TITLE,
                    COL_DESCRIPTION,
                    COL_LINK,
                    COL_IMAGE_HREF,
                    COL_PUB_DATE,
                    COL_PAGE_CONTENT
            };

    protected static final String CREATE_RSS_ITEM =
                    "CREATE TABLE IF NOT EXISTS " + TABLE_RSS_ITEM + " (" +
                            "ROWID" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                            COL_TITLE + " INTEGER," +
                            COL_DESCRIPTION + " TEXT," +
                            COL_LINK + " TEXT," +
                            COL_IMAGE_HREF + " TEXT," +
                            COL_PUB_DATE + " INTEGER," +
                            COL_PAGE_CONTENT + " TEXT" +
                            ");";

    public void setVoyageActivity(VoyageActivityDelegateContainer voyageActivity)
    {
        this.voyageActivity = voyageActivity;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        // Strips every <p> and </p> and saves the result back into the field, so later calls and
        // stored rows see the stripped text: "<p>Hi</p><p>there</p>" becomes "Hithere". A null
        // description makes replace throw NullPointerException.
        description = description.replace("<p>", "");
        description = description.replace("</p>", "");

        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getImageHref()
    {
        return imageHref;
    }

    public void setImageHref(String imageHref)
    {
        this.imageHref = imageHref;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public long getPubDate()
    {
        return pubDate;
    }

    public void setPubDate(long pubDate)
    {
        this.pubDate = pubDate;
    }

    public String getPageContent()
    {
        return pageContent;
    }

    public void setPageContent(String pageContent)
    {
        this.pageContent = pageContent;
    }

    public RssItem()
    {
    }

    public RssItem(String title, String link, String description, long pubDate)
    {
        this.title = title;
        this.link = link;
        this.description = description;
        this.pubDate = pubDate;
        // imageHref starts as an empty string rather than null, and pageContent stays null, so
        // action loads the link for such an item.
        this.imageHref = "";
    }

    public static ArrayList<RssItem> getAll()
    {
        ArrayList<RssItem> itemList = new ArrayList<>();

        // The list comes back empty, never null, both right after the cache expires and when the
        // table has no rows.
        if (isExpired())
        {
            return itemList;
        }

        Cursor c = null;

        try
        {
            // Ordering by pubDate DESC puts the newest entry first.
            c = new RssItem().findAll(COL_PUB_DATE + " DESC");

            if (c != null && c.moveToFirst())
            {
                do
                {
                    RssItem item = new RssItem();
                    item.buildFromCursor(c);
                    itemList.add(item);
                }
                while (c.moveToNext());
            }
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        return itemList;
    }

    // ///////////////////////////////////////////////
    // Cache expiration

    public static final long CACHE_EXPIRATION_MS = 1000 * 60 * 60 * 24 * 2;

    // Clears the cached items once the last read is older than CACHE_EXPIRATION_MS
    public static boolean isExpired()
    {
        long lastReadTimeStamp = Prefs.getLastRssRead();

        boolean expired = false;

        // A stored value of 0 skips the age check, so the cache cannot expire until a read time
        // has been recorded.
        if (lastReadTimeStamp != 0)
        {
            long currentTime = System.currentTimeMillis();
            long timeSinceLastRead = currentTime - lastReadTimeStamp;
            // The comparison is strict: with the limit of 172,800,000 ms (two days), a read
            // 259,200,000 ms (three days) ago expires the cache, while a read exactly two days ago
            // does not.
            expired = timeSinceLastRead > CACHE_EXPIRATION_MS;
        }

        // Nothing here updates the read timestamp, so once expired, every later call keeps
        // returning true and clearing the table until that timestamp changes.
        if (expired)
        {
            RssItem item = new RssItem();
            item.deleteAll();
        }

        return expired;
    }
    // ///////////////////////////////////////////////
    // ModelViewHolder

    @Override public void action()
    {
        // Cached page HTML, when present, is shown against FEED_BASE_URL; otherwise the web view
        // loads the item's link. voyageActivity is dereferenced on both paths, so it must be set
        // first.
        if (getPageContent() != null)
        {
            voyageActivity.getVoyageActivityDelegate().replaceFragment(
                    VoyageWebViewFragment.instance(FEED_BASE_URL, getPageContent()));
        }
        else
        {
            voyageActivity.getVoyageActivityDelegate().replaceFragment(
                    VoyageWebViewFragment.instance(getLink()));
        }
    }

    @Override public int getIconResID()
    {
        return 0;
    }

    @Override public String getLabel()
    {
        return getTitle();
    }

    @Override public View getView(ViewGroup parentView, LayoutInflater inflater)
    {
        // attachToRoot is false: parentView supplies only layout parameters, and the caller adds
        // the view itself.
        return inflater.inflate(R.layout.list_item_rss_navigation, parentView, false);
    }

    // ************************************
    // Parcelable

    protected RssItem(Parcel in)
    {
        // Field order must match writeToParcel. Neither the local row id nor voyageActivity is
        // parceled, so an item rebuilt from a Parcel needs setVoyageActivity again before action.
        title = in.readString();
        description = in.readString();
        link = in.readString();
        imageHref = in.readString();
        pubDate = in.readLong();
        pageContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(imageHref);
        dest.writeLong(pubDate);
        dest.writeString(pageContent);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<RssItem> CREATOR = new Creator<RssItem>()
    {
        @Override
        public RssItem createFromParcel(Parcel in)
        {
            return new RssItem(in);
        }

        @Override
        public RssItem[] newArray(int size)
        {
            return new RssItem[size];
        }
    };

    // ****** END: Parcelable

    ////////////////////////////
    // DB stuff

    @Override
    protected void buildFromCursor(Cursor c)
    {
        int ndx;

        for (int i = 0; i < COLS.length; i++)
        {
            // getColumnIndex gives -1 for a column the cursor lacks, so every name in COLS must be
            // present.
            ndx = c.getColumnIndex(COLS[i]);

            switch (i)
            {
                case 0:
                    // Index 0, ROWID, fills the DBCore local id instead of an RssItem field.
                    setLocalID(c.getInt(ndx));
                    break;

                case 1:
                    setTitle(c.getString(ndx));
                    break;

                case 2:
                    setDescription(c.getString(ndx));
                    break;

                case 3:
                    setLink(c.getString(ndx));
                    break;

                case 4:
                    setImageHref(c.getString(ndx));
                    break;

                case 5:
                    setPubDate(c.getLong(ndx));
                    break;

                case 6:
                    setPageContent(c.getString(ndx));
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

            // ROWID at index 0 falls to default, so the key column is left out of the values.
            switch (i)
            {
                case 1:
                    vals.put(key, getTitle());
                    break;

                case 2:
                    // Going through getDescription strips the paragraph tags from the field before
                    // the value is stored.
                    vals.put(key, getDescription());
                    break;

                case 3:
                    vals.put(key, getLink());
                    break;

                case 4:
                    vals.put(key, getImageHref());
                    break;

                case 5:
                    vals.put(key, getPubDate());
                    break;

                case 6:
                    vals.put(key, getPageContent());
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
        return TABLE_RSS_ITEM;
    }

    @Override
    protected String getDefaultNullColumn()
    {
        return COL_TITLE;
    }

    public static void defineTable()
    {
        // registerCreate wraps the single CREATE_RSS_ITEM statement in a one-element array and
        // passes it to addCreateDDL under the rssItem table name.
        RssItem item = new RssItem();
        item.registerCreate();
    }

    @Override
    protected void registerCreate()
    {
        addCreateDDL(new String[]{CREATE_RSS_ITEM}, TABLE_RSS_ITEM);
    }
}

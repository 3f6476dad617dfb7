package com.calvero.voyage.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.model.TripPost;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This is the Post table. Posts are cached here until they are uploaded.
 */
public class Post extends DBCore {
    public static final String COL_CAPTION = "Caption";
    static final String TABLE_POST = "post";

    public static final String P_PRODUCT_STATE = "ProductState";

    public static final String P_MARKUP = "Markup";

    public static final String P_IS_PHOTOPIA = "IsPhotopia";

    /**
     * The category ID for this photopia image
     */
    public static final String P_CATEGORY_ID = "CategoryID";

    /**
     * The local ID of a cart item.
     */
    public static final String COL_CART_LOCAL_ID = "CartLocalID";

    public static final String P_TRIP_NAME = "TripName";

    public static final String P_IS_EXACT_MATCH = "IsExactMatch";

    public static final String P_TAGS = "Tags";

    public static final String P_CONTEST_ID = "ContestID";

    public static final String P_SUBSECTION = "Subsection";

    public static final String P_LOCATION_NAME = "LocationName";

    /**
     * Post column definitions follow.
     */
    private static final String COL_LONGITUDE = "Longitude";
    private static final String COL_CREATED = "Created";
    private static final String COL_PROPERTY_ID = "PropertyID";

    private static final String TAG = "Post";
    private static final String COL_MEMBER_ID = "MemberID";
    private static final String COL_TRIP_ID = "TripID";
    private static final String COL_TRIP_UUID = "TripUUID";
    private static final String COL_LATITUDE = "Latitude";
    private static final String COL_RADIUS = "Radius";
    private static final String COL_POST_TYPE = "PostType";
    private static final String COL_IMAGE_URI = "imageUri";
    private static final String COL_PLACE_UUID = "PlaceUUID";
    private static final String COL_PLACE_NAME = "PlaceName";
    public static final String COL_IMAGE_DATA = "ImageData";
    public static final String COL_VIDEO_HREF = "VideoHref";
    private static final String COL_DESCRIPTION = "Description";

    // The index of each column is used by buildFromCursor and getColumnValuesForUpdate; keep them in step with
    // the table definition in registerCreate.
    private static final String[] COLS = {
            "ROWID",         // 0  primary key for local ref.
            COL_CAPTION,     // 1  caption
            COL_DESCRIPTION, // 2  description
            COL_VIDEO_HREF,  // 3  video href
            COL_MEMBER_ID,   // 4  Member ID
            COL_TRIP_ID,     // 5  trip ID
            COL_TRIP_UUID,   // 6  trip UUID
            COL_LATITUDE,    // 7  latitude
            COL_LONGITUDE,   // 8  longitude
            COL_RADIUS,      // 9  radius
            COL_POST_TYPE,   // 10 post type
            COL_IMAGE_URI,   // 11 path of associated image
            COL_CREATED,     // 12 created date
            "sync",          // 13 sync flag
            COL_PROPERTY_ID, // 14 property ID
            P_TRIP_NAME,     // 15 The name of the trip that this post was added to.
            P_LOCATION_NAME, // 16 location name
            COL_CART_LOCAL_ID, // 17 The local ID of a cart item.
            P_IS_PHOTOPIA,   // 18
            P_MARKUP,        // 19
            P_PRODUCT_STATE, // 20
            P_TAGS,          // 21
            P_IS_EXACT_MATCH,// 22
            P_CONTEST_ID,     // 23
            P_SUBSECTION,    // 24
            P_CATEGORY_ID // 25
    };

    public static final float DEFAULT_RADIUS = 500f;

    public enum PostTypes {
        None,
        TripStart,
        TripEnd,
        TripFlag,
        Favorite,
        PhotoStream,
        OrderOnly,
        ShareOnly
    }

    private String caption, description, tripUUID, tripName, imagePath, locationName, videoHref, tags, subsection;
    private double longitude, latitude, markup;
    private int memberID, propertyID, cartLocalID, contestID, tripID, categoryID;
    private float radius = DEFAULT_RADIUS;
    private boolean syncRequired, isPhotopia, isExactMatch;
    private PostTypes postType = PostTypes.None;
    private String productState;

    // constructors
    public Post() {
    }

    public Post(String caption, String description, Trip trip, Location location, float radius, Uri imageUri, PostTypes postType) {
        setCaption(caption);
        setDescription(description);
        setMemberID(Credentials.memberID());
        setTripID(trip.getTripID());
        setTripUUID(trip.getTripUUID());
        setLocationName(trip.getLocationName());
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        setCreated(location.getTime());
        setPostType(postType);
        setRadius(radius);
        setImagePath(imageUri == null ? null : BitmapHandler.getFilePathFromContentUri(imageUri));
        setSyncRequired(true);
    }

    public Post(TripPost tripPost) {
        setPropertyID(tripPost.PropertyID);

        setMemberID(tripPost.MemberID);
        setLatitude(tripPost.Latitude);
        setLongitude(tripPost.Longitude);
        setRadius(tripPost.Radius);
        setImagePath(tripPost.getOriginalHref());
        setExactMatch(tripPost.isExactMatch());
        setProductState(tripPost.getProductStateString());

        if (TextUtils.isEmpty(tripPost.Created)) {
            setCreated(new MultiTime());
        } else {
            MultiTime multiTime = new MultiTime();
            multiTime.set(tripPost.Created, "E, MMMM d, yyyy h:mm a");
            setCreated(multiTime);
        }

        setCaption(tripPost.Caption);
        setDescription(tripPost.Description);
        setTags(tripPost.getTags());

        if (TextUtils.isEmpty(tripPost.PostType)) {
            setPostType(PostTypes.None);
        } else {
            setPostType(tripPost.PostType);
        }

        setTripName(tripPost.TripName);
        setLocationName(tripPost.LocationName);
        setVideoHref(tripPost.getVideoHref());
    }

    /**
     * A post with empty caption and description on a trip.
     */
    public Post(Trip trip, Location location, Uri imageUri) {
        setCaption("");
        setDescription("");
        setMemberID(Credentials.memberID());
        setTripID(trip.getTripID());
        setTripUUID(trip.getTripUUID());
        setLocationName(trip.getLocationName());
        if (location != null) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setCreated(location.getTime());
        } else {
            setCreated();
        }
        setPostType(PostTypes.None);
        setImagePath(imageUri == null ? null : BitmapHandler.getFilePathFromContentUri(imageUri));
        setSyncRequired(true);
    }

    /**
     * An order-only post for a cart item.
     */
    public Post(@NonNull String imagePath, int cartLocalID) {
        setCartLocalID(cartLocalID);
        setCaption("");
        setDescription("");
        setMemberID(Credentials.memberID());
        setCreated();
        setPostType(PostTypes.OrderOnly);
        setImagePath(imagePath);
        setSyncRequired(true);
    }

    /**
     * A post on a trip.
     *
     * @param captionAndDescription caption index = 0 description index = 1
     * @param trip                  trip attached to
     * @param location              location at the time, if any
     * @param imageUri              image to attach if any
     * @param interestingness       marks the post as photopia when an image is attached
     * @param tags                  tags
     */
    public Post(String[] captionAndDescription, Trip trip, Location location, String imageUri, boolean interestingness, String tags) {

        setCaption(captionAndDescription[0]);
        setDescription(captionAndDescription[1]);
        setMemberID(Credentials.memberID());
        setTags(tags);
        setTripID(trip.getTripID());
        setTripUUID(trip.getTripUUID());
        setLocationName(trip.getLocationName());
        if (location != null) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setCreated(location.getTime());
        } else {
            setCreated();
        }

        if (!TextUtils.isEmpty(imageUri) && interestingness) {
            setPhotopia(true);
        }
        setPostType(PostTypes.None);
        setImagePath(imageUri);
        setSyncRequired(true);
    }

    /**
     * @param caption
     * @param description
     * @param location
     * @param isPhotoPadImposedOntoCam
     * @param isShareOnly
     * @param isExactMatch
     * @param imagePath
     * @param subsection
     */
    public Post(String caption, String description, String tags, Location location,
                boolean isPhotoPadImposedOntoCam, boolean isShareOnly, boolean isExactMatch, String imagePath,
                String subsection, int categoryID) {
        this(caption, description, tags, location,
                isPhotoPadImposedOntoCam, isShareOnly, isExactMatch, imagePath, categoryID);
        setSubsection(subsection);
    }

    /**
     * A post that is not attached to a trip.
     *
     * @param caption                  caption
     * @param description              description
     * @param tags
     * @param location                 location
     * @param isPhotoPadImposedOntoCam
     * @param isShareOnly
     * @param isExactMatch
     * @param imagePath                image to attach if any
     * @param categoryID
     */
    public Post(String caption, String description, String tags, Location location,
                boolean isPhotoPadImposedOntoCam, boolean isShareOnly, boolean isExactMatch, String imagePath, int categoryID) {

        setCaption(caption);
        setDescription(description);
        setTags(tags);
        setMemberID(Credentials.memberID());
        setPhotopia(isPhotoPadImposedOntoCam);
        setExactMatch(isExactMatch);

        if (location != null) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
            setCreated(location.getTime());
        } else {
            setCreated();
        }
        setPostType(isShareOnly ? PostTypes.ShareOnly : PostTypes.PhotoStream);
        setImagePath(imagePath);
        setCategoryID(categoryID);
        setSyncRequired(true);
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public boolean isSyncRequired() {
        return syncRequired;
    }

    public void setSyncRequired(boolean syncRequired) {
        this.syncRequired = syncRequired;
    }

    public void uploadSucceeded() {
        syncRequired = false;

        // delete any temporary files
        if (!TextUtils.isEmpty(getImagePath())) {
            File file = new File(getImagePath());
            if (file.getName().startsWith("TEMP-")) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }

    private void setSyncRequired(int val) {
        this.syncRequired = val == 1;
    }

    /**
     * Set the description, stripping characters outside the Basic Multilingual Plane such as emoji.
     *
     * @param description post description
     */
    private void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            this.description = description.replaceAll("[^\\u0000-\\uFFFF]", "");
        } else {
            this.description = description;
        }
    }

    public String getDescription() {
        return description;
    }

    public String getVideoHref() {
        return videoHref;
    }

    public void setVideoHref(String href) {
        this.videoHref = href;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        if (!TextUtils.isEmpty(caption)) {
            this.caption = caption.replaceAll("[^\\u0000-\\uFFFF]", "");
        } else {
            this.caption = caption;
        }
    }

    public int getTripID() {
        return tripID;
    }

    public void setTripID(int tripID) {
        this.tripID = tripID;
    }

    public String getTripUUID() {
        return this.tripUUID;
    }

    public void setTripUUID(String tripUUID) {
        this.tripUUID = tripUUID;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getMemberID() {
        return memberID;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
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

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public PostTypes getPostType() {
        return postType;
    }

    private void setPostType(PostTypes postType) {
        this.postType = postType;
    }

    private void setPostType(String postTypeStr) {
        try {
            this.postType = PostTypes.valueOf(postTypeStr);
        } catch (Exception e) {
            this.postType = PostTypes.PhotoStream;
        }
    }

    public boolean isFlag() {
        return (postType == PostTypes.TripFlag);
    }


    public void setFlag() {
        this.postType = PostTypes.TripFlag;
    }

    public boolean isEnd() {
        return (postType == PostTypes.TripEnd);
    }

    public void setEnd() {
        this.postType = PostTypes.TripEnd;
    }

    public boolean isStart() {
        return (postType == PostTypes.TripStart);
    }

    public void setStart() {
        this.postType = PostTypes.TripStart;
    }

    public String getImagePath() {
        return imagePath;
    }

    private void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getPropertyID() {
        return this.propertyID;
    }

    public void setPropertyID(int propertyID) {
        this.propertyID = propertyID;
    }

    public int getCartLocalID() {
        return cartLocalID;
    }

    public void setCartLocalID(int cartLocalID) {
        this.cartLocalID = cartLocalID;
    }

    public boolean isPhotopia() {
        return isPhotopia;
    }

    private void setPhotopia(boolean isPhotopia) {
        this.isPhotopia = isPhotopia;
    }

    private void setPhotopia(int val) {
        this.isPhotopia = val == 1;
    }

    public double getMarkup() {
        return markup;
    }

    public void setMarkup(double markup) {
        this.markup = markup;
    }

    public String getProductState() {
        return productState;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        if (!TextUtils.isEmpty(tags)) {
            this.tags = tags.replaceAll("[^\\u0000-\\uFFFF]", "");
        } else {
            this.tags = tags;
        }
    }

    public boolean isExactMatch() {
        return isExactMatch;
    }

    public void setExactMatch(boolean isMatch) {
        this.isExactMatch = isMatch;
    }

    private void setExactMatch(int val) {
        this.isExactMatch = val == 1;
    }

    private int getContestID() {
        return contestID;
    }

    public void setContestID(int contestID) {
        this.contestID = contestID;
    }

    public String getSubsection() {
        return subsection;
    }

    public void setSubsection(String subsection) {
        this.subsection = subsection;
    }

    /*----------------------------------------------------------------------------------------------------------------
     * Post specific methods
     *--------------------------------------------------------------------------------------------------------------*/

    public void addFavorite(TripPost tripPost) {
        Post post = new Post(tripPost);
        post.setPostType(PostTypes.Favorite);
        post.insertOrUpdate();
    }

    public void deleteFavorite(TripPost tripPost) {
        deleteByID(COL_PROPERTY_ID, tripPost.PropertyID, false);
    }

    /**
     * Deletes all posts for a trip
     */
    public static void deletePostsForTrip(@NonNull String tripUUID) {
        new Post().deleteByValue(COL_TRIP_UUID, tripUUID);
    }

    /**
     * Replaces all stored favorites with the given list.
     */
    public static void createAllFavorites(ArrayList<TripPost> favorites) {
        deleteAllFavorites();

        for (TripPost favorite : favorites) {
            new Post().addFavorite(favorite);
        }
    }

    public static void deleteAllFavorites() {
        new Post().deleteByValue(COL_POST_TYPE, PostTypes.Favorite.name());
    }


    /**
     * Favorites, newest first.
     */
    public static ArrayList<Post> getFavorites() {
        ArrayList<Post> posts = new ArrayList<>();

        Cursor cursor = null;

        try {
            Post post = new Post();
            cursor = post.findWhere(COL_POST_TYPE + "=?", new String[]{PostTypes.Favorite.name()}, COL_CREATED + " DESC");
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    post = new Post();
                    post.buildFromCursor(cursor);
                    posts.add(post);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return posts;

    }

    public static Post getPostByPropertyID(int postID) {
        Cursor cursor = null;
        Post post = new Post();

        try {
            cursor = post.findByID(COL_PROPERTY_ID, postID);

            if (null != cursor) {
                post.buildFromCursor(cursor);
            } else {
                post = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return post;
    }

    /**
     * Makes JSON without ImageData.
     *
     * @return a json object for this post
     */
    public JSONObject createJSONWithoutImageData() {
        JSONObject json = new JSONObject();

        try {
            json.put(COL_PROPERTY_ID, getPropertyID());
            json.put(COL_CAPTION, getCaption());
            json.put(COL_DESCRIPTION, getDescription());
            json.put(COL_PLACE_UUID, Credentials.authorization() + "," + Voyage.getDeviceID());
            json.put(COL_PLACE_NAME, getCaption());
            json.put(COL_MEMBER_ID, getMemberID());
            json.put(COL_TRIP_ID, getTripID());
            json.put(COL_TRIP_UUID, getTripUUID());
            json.put(COL_LATITUDE, getLatitude());
            json.put(COL_LONGITUDE, getLongitude());
            json.put(COL_RADIUS, getRadius());
            json.put(COL_POST_TYPE, getPostType().toString());
            json.put(COL_CREATED + "Long", getCreated().getLong());
            json.put(P_IS_PHOTOPIA, isPhotopia());
            json.put(P_MARKUP, getMarkup());
            json.put(P_PRODUCT_STATE, getProductState());
            json.put(P_TAGS, getTags());
            json.put(P_IS_EXACT_MATCH, isExactMatch());
            json.put(P_CONTEST_ID, getContestID());
            json.put(P_SUBSECTION, getSubsection());
            json.put(P_CATEGORY_ID, getCategoryID());
        } catch (Exception e) {
            VoyageLog.error(TAG, " saving :" + e.getMessage());
        }
        return json;
    }

    /**
     * Make a JSON object of this post.
     *
     * @return post as a json object
     */
    public JSONObject createJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put(COL_PROPERTY_ID, getPropertyID());
            json.put(COL_CAPTION, getCaption());
            json.put(COL_DESCRIPTION, getDescription());
            json.put(COL_PLACE_UUID, Credentials.authorization() + "," + Voyage.getDeviceID());
            json.put(COL_PLACE_NAME, getCaption());
            json.put(COL_MEMBER_ID, getMemberID());
            json.put(COL_TRIP_ID, getTripID());
            json.put(COL_TRIP_UUID, getTripUUID());
            json.put(COL_LATITUDE, getLatitude());
            json.put(COL_LONGITUDE, getLongitude());
            json.put(COL_RADIUS, getRadius());
            json.put(COL_POST_TYPE, getPostType().toString());
            json.put(COL_CREATED + "Long", getCreated().getLong());
            json.put(P_IS_PHOTOPIA, isPhotopia());
            json.put(P_MARKUP, getMarkup());
            json.put(P_PRODUCT_STATE, getProductState());
            json.put(P_TAGS, getTags());
            json.put(P_IS_EXACT_MATCH, isExactMatch());

            json.put(P_CONTEST_ID, getContestID());
            json.put(P_SUBSECTION, getSubsection());
            json.put(P_CATEGORY_ID, getCategoryID());

            String localPath = getImagePath();

            json.put(COL_IMAGE_DATA, localPath == null ? "" : BitmapHandler.saveImage(localPath));
        } catch (Exception e) {
            VoyageLog.error(TAG, " saving :" + e.getMessage());
        }
        return json;
    }

    /**
     * Remove old posts if sync is 0.
     */
    public static void clean() {
        new Post().deleteByValue("sync", "0"); // remove any old ones...
    }

    public static ArrayList<Post> getPostToSync() {
        ArrayList<Post> posts = new ArrayList<>();
        Cursor cursor = null;
        try {
            Post post = new Post();
            cursor = post.findWhere("sync=1", null, "ROWID");
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    post = new Post();
                    post.buildFromCursor(cursor);
                    posts.add(post);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return posts;
    }

    public static ArrayList<Post> getPosts(Trip trip) {
        ArrayList<Post> posts = new ArrayList<>();

        Cursor cursor = null;
        try {
            Post post = new Post();
            cursor = post.findByID(COL_TRIP_UUID, trip.getTripUUID());
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    post = new Post();
                    post.buildFromCursor(cursor);
                    posts.add(post);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return posts;
    }

    public static Post getPostByType(Trip trip, PostTypes postType) {
        Post post = null;
        Cursor cursor = null;
        try {
            Post workPost = new Post();
            cursor = workPost.findWhere(COL_TRIP_UUID + "=? AND " + COL_POST_TYPE + "=?",
                    new String[]{trip.getTripUUID(), postType.toString()}, null);
            if (null != cursor && cursor.moveToFirst()) {
                post = new Post();
                post.buildFromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return post;
    }

    public static int getSyncCount() {
        Cursor cursor = null;
        try {
            Post post = new Post();
            cursor = post.findWhere("sync=1", null, "ROWID");

            return cursor != null ? cursor.getCount() : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean hasPostToSync() {
        return (getSyncCount() != 0);
    }

    public static int getSyncCountForTrip(Trip trip) {
        Cursor cursor = null;
        try {
            Post post = new Post();
            cursor = post.findWhere("sync=1 AND TripUUID=?", new String[]{trip.getTripUUID()}, "ROWID");
            return cursor != null ? cursor.getCount() : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void updateTripID(Trip trip) {
        ContentValues cv = new ContentValues();
        cv.put(COL_TRIP_ID, trip.getTripID());
        new Post().updateWhere("TripUUID=?", new String[]{trip.getTripUUID()}, cv);
    }

    public void update(Uri imageUri, String caption, String description, Location location) {
        setSyncRequired(true);
        setCaption(caption);
        setDescription(description);
        if (null != location) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
        }
        setImagePath(imageUri == null ? null : BitmapHandler.getPath(Voyage.getContext(), imageUri));
        insertOrUpdate();
    }

    public void update(String imagePath, String caption, String description,
                       String hashtags, Location location, boolean isPhotoPad, boolean isShareOnly, boolean isExactMatch,
                       double markup, String productState, int categoryID) {
        setSyncRequired(true);
        setCaption(caption);
        setDescription(description);
        setTags(hashtags);
        if (null != location) {
            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());
        }
        setImagePath(imagePath);
        setPhotopia(isPhotoPad);
        setExactMatch(isExactMatch);
        setMarkup(markup);
        setProductState(productState);
        setPostType(isShareOnly ? PostTypes.ShareOnly : PostTypes.PhotoStream);
        setCategoryID(categoryID);
        insertOrUpdate();
    }

    @Override
    public String toString() {
        return COL_CAPTION + ":" + getCaption() + " " + COL_DESCRIPTION + ":" + getDescription() +
                " " + P_TAGS + ":" + getTags() + " " + COL_POST_TYPE + ":" + postType +
                " imagePath:" + (TextUtils.isEmpty(getImagePath()) ? "No image" : getImagePath());
    }

    @Override
    protected void buildFromCursor(Cursor cursor) {
        for (int i = 0; i < COLS.length; i++) {
            int columnIndex = cursor.getColumnIndex(COLS[i]); // get column index
            switch (i) {
                case 0:
                    setLocalID(cursor.getInt(columnIndex));
                    break;
                case 1:
                    setCaption(cursor.getString(columnIndex));
                    break;
                case 2:
                    setDescription(cursor.getString(columnIndex));
                    break;
                case 3:
                    setVideoHref(cursor.getString(columnIndex));
                    break;
                case 4:
                    setMemberID(cursor.getInt(columnIndex));
                    break;
                case 5:
                    setTripID(cursor.getInt(columnIndex));
                    break;
                case 6:
                    setTripUUID(cursor.getString(columnIndex));
                    break;
                case 7:
                    setLatitude(cursor.getDouble(columnIndex));
                    break;
                case 8:
                    setLongitude(cursor.getDouble(columnIndex));
                    break;
                case 9:
                    setRadius(cursor.getFloat(columnIndex));
                    break;
                case 10:
                    setPostType(cursor.getString(columnIndex));
                    break;
                case 11:
                    setImagePath(cursor.getString(columnIndex));
                    break;
                case 12:
                    setCreated(cursor.getLong(columnIndex));
                    break;
                case 13:
                    setSyncRequired(cursor.getInt(columnIndex));
                    break;
                case 14:
                    setPropertyID(cursor.getInt(columnIndex));
                    break;
                case 15:
                    setTripName(cursor.getString(columnIndex));
                    break;
                case 16:
                    setLocationName(cursor.getString(columnIndex));
                    break;
                case 17:
                    setCartLocalID(cursor.getInt(columnIndex));
                    break;
                case 18:
                    setPhotopia(cursor.getInt(columnIndex));
                    break;
                case 19:
                    setMarkup(cursor.getDouble(columnIndex));
                    break;
                case 20:
                    setProductState(cursor.getString(columnIndex));
                    break;
                case 21:
                    setTags(cursor.getString(columnIndex));
                    break;
                case 22:
                    setExactMatch(cursor.getInt(columnIndex));
                    break;
                case 23:
                    setContestID(cursor.getInt(columnIndex));
                    break;
                case 24:
                    setSubsection(cursor.getString(columnIndex));
                    break;
                case 25:
                    setCategoryID(cursor.getInt(columnIndex));
                    break;
                default:
            }
        }
    }

    @Override
    protected ContentValues getColumnValuesForUpdate(boolean forInsert, boolean ignoreUUID) {
        ContentValues cvs = new ContentValues();
        for (int i = 0; i < COLS.length; i++) {
            String column = COLS[i];
            switch (i) {
                case 1:
                    cvs.put(column, getCaption());
                    break;
                case 2:
                    cvs.put(column, getDescription());
                    break;
                case 3:
                    cvs.put(column, getVideoHref());
                    break;
                case 4:
                    cvs.put(column, getMemberID());
                    break;
                case 5:
                    cvs.put(column, getTripID());
                    break;
                case 6:
                    cvs.put(column, getTripUUID());
                    break;
                case 7:
                    cvs.put(column, getLatitude());
                    break;
                case 8:
                    cvs.put(column, getLongitude());
                    break;
                case 9:
                    cvs.put(column, getRadius());
                    break;
                case 10:
                    cvs.put(column, getPostType().toString());
                    break;
                case 11:
                    cvs.put(column, getImagePath());
                    break;
                case 12:
                    cvs.put(column, getCreated().getLong());
                    break;
                case 13:
                    cvs.put(column, isSyncRequired() ? 1 : 0);
                    break;
                case 14:
                    cvs.put(column, getPropertyID());
                    break;
                case 15:
                    cvs.put(column, getTripName());
                    break;
                case 16:
                    cvs.put(column, getLocationName());
                    break;
                case 17:
                    cvs.put(column, getCartLocalID());
                    break;
                case 18:
                    cvs.put(column, isPhotopia() ? 1 : 0);
                    break;
                case 19:
                    cvs.put(column, getMarkup());
                    break;
                case 20:
                    cvs.put(column, getProductState());
                    break;
                case 21:
                    cvs.put(column, getTags());
                    break;
                case 22:
                    cvs.put(column, isExactMatch() ? 1 : 0);
                    break;
                case 23:
                    cvs.put(column, getContestID());
                    break;
                case 24:
                    cvs.put(column, getSubsection());
                    break;
                case 25:
                    cvs.put(column, getCategoryID());
                    break;
                default :
            }
        }
        return cvs;
    }

    @Override
    protected String getKeyColumn() {
        return "ROWID";
    }

    @Override
    protected String getTableName() {
        return TABLE_POST;
    }

    @Override
    protected String getDefaultNullColumn() {
        return COL_DESCRIPTION;
    }

    public static void defineTable() {
        new Post().registerCreate();
    }

    @Override
    protected void registerCreate() {
        String[] defs = {"CREATE TABLE IF NOT EXISTS " + TABLE_POST +
                " (ROWID INTEGER PRIMARY KEY AUTOINCREMENT," +
                COL_CAPTION + " TEXT," +
                COL_DESCRIPTION + " TEXT," +
                COL_VIDEO_HREF + " TEXT," +
                COL_MEMBER_ID + " INTEGER," +
                COL_TRIP_ID + " INTEGER," +
                COL_TRIP_UUID + " TEXT," +
                COL_LATITUDE + " REAL," +
                COL_LONGITUDE + " REAL," +
                COL_RADIUS + " REAL," +
                COL_POST_TYPE + " TEXT," +
                COL_IMAGE_URI + " TEXT," +
                COL_CREATED + " INTEGER," +
                "sync INTEGER," +
                COL_PROPERTY_ID + " INTEGER," +
                P_TRIP_NAME + " TEXT," +
                P_LOCATION_NAME + " TEXT," +
                COL_CART_LOCAL_ID + " INTEGER," +
                P_IS_PHOTOPIA + " INTEGER," +
                P_MARKUP + " REAL," +
                P_PRODUCT_STATE + " TEXT," +
                P_TAGS + " TEXT," +
                P_IS_EXACT_MATCH + " INTEGER," +
                "ContestID INTEGER," +
                "Subsection TEXT," + P_CATEGORY_ID + " INTEGER" + ");",

                "CREATE INDEX IF NOT EXISTS PropertyID_idx ON " + TABLE_POST + "(PropertyID);",
        };

        addCreateDDL(defs, TABLE_POST);
    }
}

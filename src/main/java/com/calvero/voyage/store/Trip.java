/*
 * Models a trip, keeps it in a local database table, and carries the public fields that
 * LoganSquare maps to and from server JSON. Columns are addressed by position in COLS:
 * buildFromCursor, buildFromJSON, getColumnValuesForUpdate and the request-parameter builders each
 * switch on the same indexes. Static finders open a cursor through the inherited query helpers,
 * build one Trip per row and close the cursor in finally. State setters save the row at once, and
 * starting a trip also stops the current member's other trips and clears GPS points and posts.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.content.CartCreatedIntentFilter;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.model.TripPost;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JsonObject
public class Trip extends DBCore {

	private static final String TAG = "Trip";
	/**
	 * Table name, also used inside the MAX subquery of getMostRecentTrip.
	 */
	static final String TABLE_TRIP = "trip";

	/**
	 * Shared key for the column, the JSON field and the request parameter; isLocalRunningTrip,
	 * setStarted and getTripByUUID all compare trips by this value.
	 */
	public static final String P_TRIP_UUID = "TripUUID";
	@JsonField
	public String TripUUID;

	/**
	 * Stays 0 until a row or JSON object supplies one; getMostRecentTrip and the pause and stop
	 * lookups select by this value, not by ROWID.
	 */
	public static final String P_TRIP_ID = "TripID";
	private int tripID;

	public static final String P_TRIP_PARENT_ID = "TripParentID";
	private int tripParentID;

	@JsonField
	public String TripName;
	private static final String P_TRIP_NAME = "TripName";

	@JsonField
	public String Description;
	private static final String P_TRIP_DESCRIPTION = "Description";

	public static final String P_LOCATION_NAME = "LocationName";
	@JsonField
	public String LocationName;

	private static final String P_TRIP_STATE = "TripState";
	/**
	 * Stored as the constant's name in a TEXT column and read back with TripState.valueOf.
	 */
	private TripState tripState = TripState.Stopped;

	private static final String P_VISIBILITY = "Visibility";
	@JsonField
	public String Visibility;

	public static final String P_IMAGE_HREF = "ImageHref";
	private String imageHref;

	public static final String P_THUMBNAIL_HREF = "ThumbnailHref";
	private String thumbnailHref;

	public static final String P_MEMBER_THUMBNAIL_HREF = "MemberThumbnailHref";
	private String memberThumbnailHref;

	@JsonField
	public int MemberID;
	public static final String P_MEMBER_ID = "MemberID";

	/**
	 * Stored in the sync column as 1 or 0; getTripsToSync selects the rows holding 1.
	 */
	private boolean syncRequired;

    private String lastName;
    private String firstName;

	/**
	 * The constant's name is stored in the tripGroup column and read back with valueOf, so
	 * renaming a constant stops rows saved under the old name from loading.
	 */
	public enum TripGroup {
		None,
		Voyage,
		Member,
		Favorite,
		Menu,
		Completed,
		Active,
		Following,
        MyTrips,
        Cast
	}

    private static final String COL_TRIP_GROUP = "tripGroup";
	/**
	 * Trips built by a constructor, by createTripsFromJSON or by parsing stay in Member until an
	 * append or replace method sets a group.
	 */
	private TripGroup tripGroup = TripGroup.Member;

    /**
     * Favorites is kept in the same IsOpen field as the access modes, as the value 999 that
     * setIsFavorites and createFavoriteTripJSON write.
     */
    public boolean isFavorites() {
        return this.IsOpen == FAVORITES;
    }
    private void setIsFavorites() {
        this.IsOpen = FAVORITES;
    }
    /**
     * The name is compared with a string resource; getTripName never returns null, so a trip with
     * no name simply gives false.
     */
    public boolean isTalkPhoto() {
        return getTripName().equals(Voyage.getGlobalString(R.string.talk_photo));
    }

    public boolean isSyncRequired() { return syncRequired; }
	public void setSyncRequired(boolean syncRequired) { this.syncRequired = syncRequired; }
	/**
	 * Database form: only 1 gives true, and 0 or any other number gives false.
	 */
	private void setSyncRequired(int syncRequired) { this.syncRequired = (syncRequired == 1 ? true : false); }

	/*** Set and get methods ***/

	public int getMemberID() {
		return MemberID;
	}

	public void setMemberID(int memberID) {
		this.MemberID = memberID;
	}

    /**
     * A member id of 0 is never treated as a match, so a trip with MemberID 0 is not counted as
     * the current user's.
     */
    public boolean currentUserIsAuthor() {
        return Credentials.memberID() != 0 && Credentials.memberID() == getMemberID();
    }

	public int getTripID() {
		return tripID;
	}

	public void setTripID(int tripID) {
		this.tripID = tripID;
	}

	public int getTripParentID() {
		return tripParentID;
	}

	public void setTripParentID(int tripParentID) {
		this.tripParentID = tripParentID;
	}

	public String getTripName() {
		// Null becomes "", so callers may call equals on the result, and the JSON mapper, getJSON
		// and getColumnValuesForUpdate all receive "" rather than null.
		return TripName == null ? "" : TripName;
	}

	public void setTripName(String tripName) {
		this.TripName = tripName;
	}

	public String getTripUUID() {
		return TripUUID;
	}

	public void setTripUUID(String tripUUID) {
		this.TripUUID = tripUUID;
	}

	public String getDescription() {
		return Description == null ? "" : Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

    public String getLocationName() {
        return LocationName == null ? "" : LocationName;
    }

    public void setLocationName(String locationName) {
        this.LocationName = locationName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private double latitude;
    public double getLatitude() {
        return latitude;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    private double longitude;
    public double getLongitude() {
        return longitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


	public TripState getTripState() {
		return tripState;
	}

	/**
	 * Only Stopped and Album give false; Started, Paused, StartedNoTracking and Stopping all count
	 * as running.
	 */
	public boolean isTripRunning() {
        switch (tripState) {
            case Stopped:
            case Album: {
                return false;
            }
        }
        return true;
	}

    /**
     * Compares against the UUID that Credentials holds for the running trip; a trip with a null or
     * empty UUID never matches.
     */
    public boolean isLocalRunningTrip() {
        return !TextUtils.isEmpty(getTripUUID()) && getTripUUID().equals(Credentials.getRunningTripUUID());
    }

	public boolean isTripStarted() {
		return tripState == TripState.Started;
	}

	public boolean isTripStartedNoTracking() {
		return tripState == TripState.StartedNoTracking;
	}

	public boolean isTripStopped() {
		return tripState == TripState.Stopped;
	}

    public boolean isAlbum() {
        return tripState == TripState.Album;
    }

    /**
     * Each public state setter changes the field and then saves the row through updateCurrent,
     * whereas the private setTripState overloads change only the field.
     */
    public void setAlbum() {
        this.tripState = TripState.Album;
        updateCurrent();
    }

	public void setPaused() {
		this.tripState = TripState.Paused;
		updateCurrent();
	}

    /**
     * The new state is saved first, then the member's other trips are stopped, and the GPS and
     * post cleanup runs last.
     */
    private void setStarted(TripState tripState) {
        this.tripState = tripState;
        updateCurrent();

        // Stop the current user's other trips so that only this one is running.
        for(Trip trip: getAllTrips()) {
            // getAllTrips returns fresh copies, this trip's own row among them; the UUID test
            // keeps that copy from being set back to Stopped and overwriting the state just saved.
            if (trip.currentUserIsAuthor() && !trip.getTripUUID().equals(getTripUUID())) {
                trip.setStopped();
            }
        }
        // Clear GPS points and posts left from a prior trip.
        GPS.clean();
        Post.clean();
    }

	public void setStarted() {
        setStarted(TripState.Started);
	}

    public void setStartedNoTracking() {
        setStarted(TripState.StartedNoTracking);
    }

	public void setStopped() {
		this.tripState = TripState.Stopped;
		updateCurrent();
	}

	/**
	 * valueOf throws IllegalArgumentException for a name that matches no constant, and this
	 * overload serves both the TEXT column and the JSON field.
	 */
	private void setTripState(String tripState) {
		this.tripState = TripState.valueOf(tripState);
	}

	private void setTripState(TripState tripState) {
		this.tripState = tripState;
	}

	public String getVisibility() {
		return Visibility;
	}

	public void setVisibility(String visibility) {
		this.Visibility = visibility;
	}

    public String getImageHref() {
        return imageHref;
    }

    public void setImageHref(String imageHref) {
        this.imageHref = imageHref;
    }

	public String getThumbnailHref() { return thumbnailHref; }
	/**
	 * Swaps the final character of the stored href for the given one, so "abc1" with '2' gives
	 * "abc2"; a null or empty href gives "" before length minus one could go below zero.
	 */
	public String getThumbnailHref(char lastCharacter) {
        if (TextUtils.isEmpty(thumbnailHref))
            return "";

        StringBuilder builder = new StringBuilder(thumbnailHref);
        builder.setCharAt(builder.length()-1, lastCharacter);
        return builder.toString();
	}
    public String getDisplayHref() { return getThumbnailHref('0'); }
    public String getTileHref() {return getThumbnailHref('2'); }
    public String getTileMaintainAspectHref() {return getThumbnailHref('4'); }
	public void setThumbnailHref(String thumbnailHref) { this.thumbnailHref = thumbnailHref; }

	public String getMemberThumbnailHref() { return memberThumbnailHref; }
	public void setMemberThumbnailHref(String memberThumbnailHref) { this.memberThumbnailHref = memberThumbnailHref; }

	public TripGroup getTripGroup() { return tripGroup; }
	/**
	 * Reads the stored group name; valueOf throws for a name that matches no constant.
	 */
	private void setTripGroup(String tripGroup) { this.tripGroup = TripGroup.valueOf(tripGroup); }
	private void setTripGroup(TripGroup tripGroup) { this.tripGroup = tripGroup; }

	public static final String P_CHANNELS = "Channels";
	@JsonField
	public String Channels;

	public void setChannels(String channels) { this.Channels = channels; }
	public String getChannels() { return Channels; }

	/*** IsOpen holds the trip's access mode: open, private line, photo stream, order only or favorites.
	 ***/

	private final static int OPEN = 1;
	private final static int ORDER_ONLY = 5;
	private final static int PRIVATE_LINE = 2;
	private final static int PHOTOSTREAM = 3;
    /**
     * All these mode values differ, and 0, set by setIsNotOpen, matches none of the predicates
     * below.
     */
    private final static int FAVORITES = 999;


	public static final String P_IS_OPEN = "IsOpen";

	@JsonField
	public int IsOpen;

	/**
	 * isOpen, isOrderOnly, isPrivateLine and isPhotoStream each test one exact IsOpen value, so at
	 * most one of them is true, and 0 or 999 makes all four false.
	 */
	public boolean isOpen() { return getIsOpen() == OPEN; }
	public boolean isOrderOnly() { return getIsOpen() == ORDER_ONLY; }
	/**
	 * Unlike its neighbours this reads Visibility, not IsOpen, and matches only the whole string
	 * "5", so a comma-joined value such as the one createTrip builds does not match.
	 */
	public boolean isPrivate() { return getVisibility().equals("5"); }
	public boolean isPrivateLine() { return getIsOpen() == PRIVATE_LINE; }
	public boolean isPhotoStream() { return getIsOpen() == PHOTOSTREAM; }

	public int getIsOpen() { return this.IsOpen; }
	public void setIsOpen(int isOpen) {this.IsOpen = isOpen; }

	public void setIsOpen() { this.IsOpen = OPEN; }
	public void setIsNotOpen() { this.IsOpen = 0; }
	public void setIsPrivateLine() { this.IsOpen = PRIVATE_LINE; }

	/*** Constructors ***/

	public Trip() {
    }

	/**
	 * Builds a new local trip with a fresh random UUID, starting in Started; it writes no database
	 * row itself.
	 */
	public Trip(String tripName, String tripDescription, int memberID, String visibility) {
        setTripName(tripName);
        setDescription(tripDescription);
        setMemberID(memberID);
        setVisibility(visibility);
        setTripUUID(UUID.randomUUID().toString());

        // The UUID is recorded as running during construction, so from here on isLocalRunningTrip
        // is true for this trip.
        Credentials.saveRunningTripUUID(getTripUUID());

        // The private overload only sets the field, so unlike setStarted nothing is saved and no
        // other trip is stopped.
        setTripState(TripState.Started);
	}

    /**
     * Same steps as the four-argument constructor, after which the trip is filed under MyTrips
     * instead of the default Member group.
     */
    public Trip(String tripName, String tripDescription, int memberID, String visibility, boolean isMyTrips) {
        setTripName(tripName);
        setDescription(tripDescription);
        setMemberID(memberID);
        setVisibility(visibility);
        setTripUUID(UUID.randomUUID().toString());

        Credentials.saveRunningTripUUID(getTripUUID());

        setTripState(TripState.Started);

        setTripGroup(TripGroup.MyTrips);
    }

	public String toString() {
		return "TripID:" + getTripID() +
                " TripGroup:" + tripGroup.name() +
				" Channels:" + getChannels() +
				" TripParentID:" + getTripParentID() +
				" UUID:" + getTripUUID() +
				" MemberID:" + getMemberID() +
                " FirstName:" + getFirstName() +
                " LastName:" + getLastName() +
				" Visibility:" + getVisibility() +
				" TripState:" + getTripState() +
				" TripName:" + getTripName() +
				" Description:" + getDescription() +
                " ImageHref:" + getImageHref() +
                " MemberThumbnailHref:" + getMemberThumbnailHref() +
                " Channels:" +getChannels() +
                " IsOpen:" + getIsOpen() +
                " LocationName:" + getLocationName();
	}

	/**
	 * A trip named PhotoStream, in any letter case, is renamed to PhotoStream, a hyphen and the
	 * local creation date, then saved; the new name no longer equals PhotoStream, so a second call
	 * changes nothing and returns it as is.
	 */
	public String changePhotoStreamName() {
        if (this.getTripName().equalsIgnoreCase(Post.PostTypes.PhotoStream.name())) {
            this.setTripName(Post.PostTypes.PhotoStream.name() + "-" + this.getCreatedAsLocalMonthDayYear());
            this.updateCurrent();
        }
        return this.getTripName();
    }

    /**
     * A cart is built only when Post reports a sync count of 0 for this trip, and the syncing-trip
     * UUID is then cleared whether or not createCart made any cart lines.
     */
    public void checkCartCreation(Context context) {
        if (Post.getSyncCountForTrip(this) == 0) {
            createCart(context);
            Credentials.saveSyncingTripUUID("");
        }
    }

    /**
     * For each post of this trip that has an image, picks a product, makes a 300 by 300 thumbnail
     * and prepares one cart line; the lines go into a Cart and the broadcast is sent only if at
     * least one line was built.
     */
    public boolean createCart(Context context) {
        ArrayList<TripPost> tripPosts = TripPost.getAllPostsWithImages(TripPost.getPostsForTrip(this));
		boolean cartCreated = false;

        if (!tripPosts.isEmpty()) {
            ArrayList<Product> allProducts = Product.getAllProductsByLongPixels();
            ArrayList<Cart> carts = new ArrayList<Cart>();
            cartCreated = false;

            for (TripPost tripPost : tripPosts) {
                Post post = Post.getPostByPropertyID(tripPost.PropertyID);

                int[] imageDimensions = BitmapHandler.getDimensions(post.getImagePath());
                // The image's longer side: a 1200 by 1600 image gives 1600.
                int minPixels = Math.max(imageDimensions[0], imageDimensions[1]);
                Product selectedProduct = null;

                // The last product whose long pixels fit within the image's longer side wins, and
                // the scan stops at the first product above 1800. With products of 1000, 1500 and
                // 2000 and an image of 1600, 1000 is picked, then 1500, then 2000 ends the loop,
                // so 1500 is used; this gives the largest fit only when the list rises in long
                // pixels.
                for (Product product : allProducts) {
                    if (product.getLongPixels() > 1800) {
                        break;
                    }
                    if (product.getLongPixels() <= minPixels) {
                        selectedProduct = product;
                    }
                }
                // An image smaller than every product gets no cart line.
                if (selectedProduct != null) {
                    // An exception while reading or encoding one image drops only that post's
                    // line, and the loop goes on to the next post.
                    try {
                        BitmapHandler handler = new BitmapHandler();
                        int rotationDegrees = BitmapHandler.getRotation(post.getImagePath());
                        handler.createBitmapFromFile(post.getImagePath(), 300, 300, rotationDegrees);
                        byte[] thumbnailBytes = handler.createArrayFromBitmap(false);
                        carts.add(new Cart(selectedProduct, 1, null, tripPost, thumbnailBytes, 0, tripPost.getRetailPrice(selectedProduct), selectedProduct.getRetailPrice()));
                        cartCreated = true;
                    } catch (Exception e) {
                    }
                }
            }

            if (cartCreated) {
                // A new Cart receives all the prepared lines in a single add call.
                Cart cart = new Cart();
                cart.add(carts);
                context.sendBroadcast(CartCreatedIntentFilter.getIntent());
            }
        }

		return cartCreated;
	}

    /**
     * Builds an object that holds only IsOpen, set to the favorites value 999.
     */
    public static JSONObject createFavoriteTripJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(P_IS_OPEN, 999);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Creates a trip for the signed-in member with the fixed visibility string "2,3" and saves it
     * as the last trip in Prefs; like the constructor it marks the trip as running but inserts no
     * row.
     */
    public static Trip createTrip(VoyageActivity activity, String tripName, String tripDescription) {
		StringBuilder sb = new StringBuilder();
		sb.append("2").append(",").append("3");

		Trip trip = new Trip(tripName,
                             tripDescription,
                             Credentials.memberID(),
                             sb.toString());
		if (trip != null) {
			Prefs.saveLastTrip(trip);
		}
		return trip;
	}

	/**
	 * Reuses the other factory and then swaps in the caller's UUID; the running UUID and the last
	 * trip are saved again because the first call stored them with the random UUID.
	 */
	public static Trip createTrip(VoyageActivity activity, String tripUUID, String tripName, String tripDescription) {
        Trip trip = Trip.createTrip(activity, tripName, tripDescription);
        trip.setTripUUID(tripUUID);
        Credentials.saveRunningTripUUID(trip.getTripUUID());
        Prefs.saveLastTrip(trip);
		return trip;
    }

    /**
     * Dependent posts and GPS points, found by this trip's UUID, are removed before the trip's own
     * row.
     */
    private void delete() {
        this.deletePosts();
        this.deleteCurrent();
    }

    /**
     * Holds dbLock for the whole sweep and spares the trip running locally; for the Member group
     * while signed in, getAllTrips selects by the current member id, not by the group column.
     */
    public void deleteAll(TripGroup tripGroup) {
        synchronized (dbLock) {
            for (Trip trip : Trip.getAllTrips(false, tripGroup)) {
                if (!trip.isLocalRunningTrip()) {
                    trip.delete();
                }
            }
        }
    }

    /**
     * The same sweep as above, over every row in the table whatever its group.
     */
    public void deleteAll() {
        synchronized (dbLock) {
            for (Trip trip : Trip.getAllTrips()) {
                if (!trip.isLocalRunningTrip()) {
                    trip.delete();
                }
            }
        }
    }

    public void deletePosts() {
        Post.deletePostsForTrip(this.getTripUUID());
        GPS.deleteGPSForTrip(this.getTripUUID());
    }

    /**
     * Returns null when findByID gives no cursor, otherwise a Trip filled from that cursor; the
     * cursor is closed in every case.
     */
    static public Trip getTripByUUID(String tripUUID) {
        Trip trip = new Trip();
        Cursor cursor = null;
        try {
            cursor = trip.findByID(P_TRIP_UUID, tripUUID);
            if (cursor != null) {
                trip.buildFromCursor(cursor);
            } else {
                trip = null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return trip;
    }

    /**
     * Same lookup as getTripByUUID, matched on the TripName column.
     */
    static public Trip getTripByName(@NonNull String tripName) {
        Trip trip = new Trip();
        Cursor cursor = null;
        try {
            cursor = trip.findByID(Trip.P_TRIP_NAME, tripName);
            if (cursor != null)
                trip.buildFromCursor(cursor);
            else
                trip = null;
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return trip;
    }

    /**
     * Signed in, the Member group means rows whose MemberID is the current member, not rows tagged
     * Member; the group in the first case is queried without a sort order; every other group is
     * filtered on the tripGroup column and sorted by Created. Signed out, Member goes to the
     * default case and matches by group name.
     */
    public static ArrayList<Trip> getAllTrips(boolean ascending, TripGroup tripGroup) {
        ArrayList<Trip> trips = new ArrayList<Trip>();
        Trip trip = new Trip();
        Cursor cursor = null;
        try {
            String tripGroupName = tripGroup.name();
            if (Credentials.hasCredentials()) {
                switch (tripGroup) {
                    case Voyage:
                        cursor = trip.findWhere(COL_TRIP_GROUP + "=?", new String[]{tripGroupName}, null);
                        break;
                    case Member:
                        cursor = trip.findWhere(Trip.P_MEMBER_ID + "=?", new String[]{String.valueOf(Credentials.memberID())}, "Created" + (ascending ? " ASC" : " DESC"));
                        break;
                    default:
                        cursor = trip.findWhere(COL_TRIP_GROUP + "=?", new String[]{tripGroupName}, "Created" + (ascending ? " ASC" : " DESC"));
                        break;
                }
            } else {
                switch (tripGroup) {
                    case Voyage:
                        cursor = trip.findWhere(COL_TRIP_GROUP + "=?", new String[]{tripGroupName}, null);
                        break;
                    default:
                        cursor = trip.findWhere(COL_TRIP_GROUP + "=?", new String[]{tripGroupName}, "Created" + (ascending ? " ASC" : " DESC"));
                        break;
                }
            }
            // A new Trip per row keeps the list entries distinct; filling one reused instance
            // would leave every entry holding the last row.
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        trip = new Trip();
                        trip.buildFromCursor(cursor);
                        trips.add(trip);
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return trips;
    }

    /**
     * Every row of every group, sorted by name; setStarted's sweep, deleteAll and hasTrips rely on
     * it.
     */
    public static ArrayList<Trip> getAllTrips() {
        ArrayList<Trip> trips = new ArrayList<Trip>();
        Cursor cursor = null;
        Trip trip = new Trip();
        try {
            cursor = trip.findAll(Trip.P_TRIP_NAME + " ASC");
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        trip = new Trip();
                        trip.buildFromCursor(cursor);
                        trips.add(trip);
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return trips;
    }

    /**
     * Unlike the date-ordered overload, this filters on the tripGroup column even for Member and
     * sorts by name.
     */
    public static ArrayList<Trip> getAllTrips(TripGroup tripGroup) {
        ArrayList<Trip> trips = new ArrayList<Trip>();
        Cursor cursor = null;
        Trip trip = new Trip();
        try {
            cursor = trip.findWhere(COL_TRIP_GROUP + "=?", new String[]{tripGroup.name()}, Trip.P_TRIP_NAME + " ASC");
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        trip = new Trip();
                        trip.buildFromCursor(cursor);
                        trips.add(trip);
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return trips;
    }

    /**
     * Names come in the order getAllTrips(ascending, group) returns them, and a trip with no name
     * appears as "".
     */
    public static List<String> getAllTripNamesByDate(boolean ascending, TripGroup tripGroup) {

        List<String> result = new ArrayList<String>();
        for(Trip trip: getAllTrips(ascending, tripGroup)) {
            result.add(trip.getTripName());
        }
        return result;
    }

    public static List<String> getAllTripNames(@NonNull TripGroup tripGroup) {

        List<String> result = new ArrayList<String>();
        for (Trip trip : getAllTrips(tripGroup)) {
            result.add(trip.getTripName());
        }
        return result;
    }

    /**
     * MemberID of the trip first by name, or 0 when the table is empty or no cursor comes back.
     */
    public static int getFirstMemberID() {
        int memberID = 0;
        Cursor cursor = null;
        Trip trip = new Trip();
        try {
            cursor = trip.findAll(Trip.P_TRIP_NAME + " ASC");
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    trip = new Trip();
                    trip.buildFromCursor(cursor);
                    memberID = trip.getMemberID();
                }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return memberID;
    }

	/**
	 * Picks the row with the highest TripID through a subquery, not the newest ROWID; trips never
	 * given a TripID hold 0, so when all rows hold 0 the first row the cursor returns is used.
	 * When nothing matches, an empty Trip comes back rather than null.
	 */
	public static Trip getMostRecentTrip() {
		Trip trip = new Trip();
		Cursor cursor = null;
		try {
			cursor = trip.findWhere(Trip.P_TRIP_ID + "=(SELECT MAX(" + Trip.P_TRIP_ID + ") FROM " + Trip.TABLE_TRIP + ")", null, null);
			if (cursor != null)
				if (cursor.moveToFirst()) {
					trip.buildFromCursor(cursor);
				}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return trip;
	}

	public static int getPausedTripID() {
		return(getPausedTrip().getTripID());
	}

    /**
     * Finds one member's trip whose IsOpen equals the photo-stream mode; gives null when none
     * matches and the first row when several do.
     */
    public static Trip getPhotoStream(int memberID) {
        Trip trip = new Trip();
        Cursor cursor = null;
        try {
            cursor = trip.findWhere(Trip.P_MEMBER_ID + "=? AND " + Trip.P_IS_OPEN + "=?", new String[]{String.valueOf(memberID),String.valueOf(PHOTOSTREAM)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                trip.buildFromCursor(cursor);
            } else {
                trip = null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return trip;
    }

	/**
	 * Gives 0 when Credentials reports no running trip.
	 */
	public static int getRunningTripID() {
        int tripID = 0;
        Trip trip = Trip.getRunningTrip();
        if (trip != null) {
            tripID = trip.getTripID();
        }
        return tripID;
	}

	public static Trip getPausedTrip() {
		return(new Trip().getTripByState(TripState.Paused));
	}

    /**
     * Comes from Credentials, not from a query on this table.
     */
    public static Trip getRunningTrip() {

        return Credentials.getLocalRunningTrip();
    }

    /**
     * Rows flagged sync=1, returned in ROWID order, so they come back in the order they were
     * inserted.
     */
    public static ArrayList<Trip> getTripsToSync() {
        ArrayList<Trip> trips = new ArrayList<Trip>();
        Cursor cursor = null;
        try {
            Trip trip = new Trip();
            cursor = trip.findWhere("sync=1",null,"ROWID");
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {
                        trip = new Trip();
                        trip.buildFromCursor(cursor);
                        trips.add(trip);
                    } while (cursor.moveToNext());
                }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return trips;
    }

	/**
	 * Gives null rather than an empty Trip when no row has the state, and the first row when
	 * several do.
	 */
	private Trip getTripByState(TripState tripState) {
		Cursor cursor = null;
        Trip trip = null;
		try {
			cursor = new Trip().findWhere(Trip.P_TRIP_STATE + "='" + tripState + "'", null, null);
			if (cursor != null)
				if (cursor.moveToFirst()) {
					trip = new Trip();
					trip.buildFromCursor(cursor);
				}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return trip;
	}

	/**
	 * hasTrips builds every Trip just to test for emptiness, while hasTripsByRowCount asks for the
	 * row count instead.
	 */
	public static boolean hasTrips() {
		return (!Trip.getAllTrips().isEmpty());
	}

    public static boolean hasMyTrips() {
        return (!Trip.getAllTrips(TripGroup.MyTrips).isEmpty());
    }

    public static boolean hasTripsByRowCount() {
        return (new Trip().getRowCount() != 0);
    }

	public static boolean hasTripsToSync() {
		return (!new Trip().getTripsToSync().isEmpty());
	}

    /**
     * Loads the first row with this TripID and applies Paused or Stopped through setPaused or
     * setStopped, each of which saves the row; any other state returns the loaded trip unchanged
     * and unsaved, and no matching row gives null.
     */
    private Trip setTripState(int tripID, TripState tripState) {
        Cursor cursor = null;
        Trip trip = null;
        try {
            cursor = new Trip().findByID(P_TRIP_ID, tripID);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    trip = new Trip();
                    trip.buildFromCursor(cursor);
                    switch(tripState) {
                        case Paused:
                            trip.setPaused();
                            break;
                        case Stopped:
                            trip.setStopped();
                            break;
                    }
                }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return trip;
    }

	/**
	 * Acts on the TripID of the trip Credentials reports as running.
	 */
	public static Trip pauseTrip() {
		return pauseTrip(getRunningTripID());
	}

	public static Trip pauseTrip(int tripID) {
		return(new Trip().setTripState(tripID, TripState.Paused));
	}

    /**
     * Sets the sync flag before saving, so getTripsToSync picks up this row.
     */
    public void updateOffline() {
        this.setSyncRequired(true);
        this.updateCurrent();
    }

    /**
     * Unlike setStarted this stops no other trips and clears no GPS points or posts; it only marks
     * the trip Started, flags it for sync and saves it.
     */
    public void startOffline() {
        this.setSyncRequired(true);
        this.setTripState(TripState.Started);
        this.updateCurrent();
    }

	public static Trip stopTrip() {
		return stopTrip(getRunningTripID());
	}

	public static Trip stopTrip(int tripID) {
		return(new Trip().setTripState(tripID, TripState.Stopped));
	}

	/**
	 * Stored by name, not by ordinal, so adding constants is harmless for stored rows, but
	 * renaming or removing one breaks loading rows saved with the old name.
	 */
	public enum TripState {
		Stopped,
		Started,
		Paused,
		StartedNoTracking,  // A running trip without tracking.
        Album,
        Stopping
	}

	// Column value constants

	protected static final String CREATE_TRIP = "CREATE TABLE IF NOT EXISTS " + Trip.TABLE_TRIP +
            " (" +
            "ROWID INTEGER PRIMARY KEY AUTOINCREMENT," +
            Trip.P_TRIP_UUID + " TEXT," +
			Trip.P_TRIP_ID + " INTEGER," +
			Trip.P_TRIP_PARENT_ID + " INTEGER," +
			Trip.P_TRIP_NAME + " TEXT," +
			Trip.P_TRIP_DESCRIPTION + " TEXT," +
			"Created INTEGER," +
			Trip.P_TRIP_STATE + " TEXT," +
			Trip.P_MEMBER_ID + " INTEGER," +
			Trip.P_VISIBILITY + " TEXT," +
            "sync INTEGER," +
            Trip.P_IMAGE_HREF + " TEXT," +
            Trip.P_THUMBNAIL_HREF + " TEXT," +
            Trip.P_MEMBER_THUMBNAIL_HREF + " TEXT," +
            COL_TRIP_GROUP + " TEXT," +
            Trip.P_CHANNELS + " TEXT," +
            Trip.P_IS_OPEN + " INTEGER," +
            Trip.P_LOCATION_NAME + " TEXT," +
            "FirstName TEXT," +
            "LastName TEXT," +
            "Latitude REAL," +
            "Longitude REAL" +
        ");";

	/**
	 * Position in this array is the contract for every switch in the class: 0 is ROWID, 1
	 * TripUUID, 2 TripID and so on up to 21 Longitude. Putting a name in the middle shifts every
	 * case number after it, so a new column belongs at the end here, in CREATE_TRIP and in each
	 * switch.
	 */
	private static final String[] COLS = new String[]{
			"ROWID",
			Trip.P_TRIP_UUID,
			Trip.P_TRIP_ID,
			Trip.P_TRIP_PARENT_ID,
			Trip.P_TRIP_NAME,
			Trip.P_TRIP_DESCRIPTION,
			"Created",
			Trip.P_TRIP_STATE,
			Trip.P_MEMBER_ID,
			Trip.P_VISIBILITY,
            "sync",
            Trip.P_IMAGE_HREF,
            Trip.P_THUMBNAIL_HREF,
            Trip.P_MEMBER_THUMBNAIL_HREF,
            COL_TRIP_GROUP,
			Trip.P_CHANNELS,
            Trip.P_IS_OPEN,
            Trip.P_LOCATION_NAME,
            "FirstName",
            "LastName",
            "Latitude",
            "Longitude"
	};

	/**
	 * Goes through a throwaway instance because registerCreate is an instance method.
	 */
	public static void defineTable() {
		Trip trip = new Trip();
		trip.registerCreate();
	}

	// Get instance from JSON
	protected void buildFromJSON(JSONObject json) {
		// Only keys present in the object are applied, so absent fields keep their current values;
		// indexes 0, 10 and 14 have no case, so ROWID, sync and tripGroup are never taken from
		// JSON.
		for (int index = 0; index < COLS.length; index++) {
			String col = COLS[index];
			// A wrongly typed value for one key is logged and skipped, and the loop moves on to
			// the next column.
			try {
                if (json.has(COLS[index])) {
                    switch (index) {
                        case 1: {
                            setTripUUID(json.getString(col));
                            break;
                        }
                        case 2: {
                            setTripID(json.getInt(col));
                            break;
                        }
                        case 3: {
                            setTripParentID(json.getInt(col));
                            break;
                        }
                        case 4: {
                            setTripName(json.getString(col));
                            break;
                        }
                        case 5: {
                            setDescription(json.getString(col));
                            break;
                        }
                        case 6: {
                            setCreated(json.getLong(col));
                            break;
                        }
                        case 7: {
                            setTripState(json.getString(col));
                            break;
                        }
                        case 8: {
                            setMemberID(json.getInt(col));
                            break;
                        }
                        case 9: {
                            setVisibility(json.getString(col));
                            break;
                        }
                        case 11: {
                            setImageHref(json.getString(col));
                            break;
                        }
                        case 12: {
                            setThumbnailHref(json.getString(col));
                            break;
                        }
                        case 13: {
                            setMemberThumbnailHref(json.getString(col));
                            break;
                        }
                        case 15: {
                            setChannels(json.getString(col));
                            break;
                        }
                        case 16: {
                            setIsOpen(json.getInt(col));
                            break;
                        }
                        case 17: {
                            setLocationName(json.getString(col));
                            break;
                        }
                        case 18: {
                            setFirstName(json.getString(col));
                            break;
                        }
                        case 19: {
                            setLastName(json.getString(col));
                            break;
                        }
                        case 20: {
                            setLatitude(json.getDouble(col));
                            break;
                        }
                        case 21: {
                            setLongitude(json.getDouble(col));
                            break;
                        }
                    }
                }
			} catch (JSONException e) {
				VoyageLog.error(TAG, e);
			}
		}
	}

	/**
	 * Each element becomes a Trip filed under the given group and inserted; an element that is not
	 * an object is logged and skipped.
	 */
	private static ArrayList<Trip> buildAllFromJSON(JSONArray jsonArray, TripGroup tripGroup, boolean avoidRunningTrip) {
		Trip trip;
		ArrayList<Trip> trips = new ArrayList<Trip>();
		for (int index = 0; index < jsonArray.length(); index++) {
			try {
				trip = new Trip();
				trip.buildFromJSON(jsonArray.getJSONObject(index));
				// The group is set after buildFromJSON because that method never reads tripGroup
				// from JSON.
				trip.setTripGroup(tripGroup);
                // With avoidRunningTrip set, the element carrying the locally running trip's UUID
                // is neither inserted nor returned, so the row kept for that trip is not
                // duplicated.
                if (!(avoidRunningTrip && trip.isLocalRunningTrip())) {
                    trip.insert();
                    trips.add(trip);
                }
			} catch (JSONException e) {
				VoyageLog.error(TAG, e);
			}
		}
		return trips;
	}

    /**
     * Builds trips without setting a group or inserting them, so each keeps the default Member
     * group and exists only in memory.
     */
    public static ArrayList<Trip> createTripsFromJSON(JSONArray jsonArray) {
        Trip trip;
        ArrayList<Trip> trips = new ArrayList<Trip>();
        for (int index = 0; index < jsonArray.length(); index++) {
            try {
                trip = new Trip();
                trip.buildFromJSON(jsonArray.getJSONObject(index));
                trips.add(trip);
            } catch (JSONException e) {
                VoyageLog.error(TAG, e);
            }
        }
        return trips;
    }

	/**
	 * Inserts every element, one matching the running trip included, without deleting any existing
	 * rows.
	 */
	public static ArrayList<Trip> appendTrips(JSONArray jsonArray, TripGroup tripGroup) {
		return buildAllFromJSON(jsonArray, tripGroup, false);
	}

    public static void appendTrip(@NonNull Trip trip, TripGroup tripGroup) {
        trip.setTripGroup(tripGroup);
        trip.insert();
    }

    /**
     * Sets the group on the caller's own objects and inserts them, then returns those same objects
     * in a new list.
     */
    public static ArrayList<Trip> appendTrips(@NonNull List<Trip> trips, TripGroup tripGroup) {
        ArrayList<Trip> trip4Ret = new ArrayList<Trip>();
        for (Trip trip : trips) {
            trip.setTripGroup(tripGroup);
            trip.insert();
            trip4Ret.add(trip);
        }
        return trip4Ret;
    }

	/**
	 * Deletes the group's trips, together with their posts and GPS points, except the one running
	 * locally, then inserts the new set while skipping that trip. A running trip A with incoming A
	 * and B leaves one A row and a new B row.
	 */
	public static ArrayList<Trip> replaceTrips(JSONArray jsonArray, TripGroup tripGroup) {
        for(Trip trip: getAllTrips(false, tripGroup)) {
            if (!trip.isLocalRunningTrip()) {
                trip.delete();
            }
        }

        return buildAllFromJSON(jsonArray, tripGroup, true);
	}

	/**
	 * After the replace, rows named "Talk Photo" are deleted and the group is read back from the
	 * table, so the returned list reflects that deletion.
	 */
	public static ArrayList<Trip> replaceTripsAndRemoveTalkPhoto(JSONArray jsonArray, TripGroup tripGroup) {
		replaceTrips(jsonArray, tripGroup);
		(new Trip()).deleteByValue(P_TRIP_NAME,"Talk Photo");
		return getAllTrips(false, tripGroup);
	}

    /**
     * Unlike the JSON overload, this clears the group through its tripGroup column in one call,
     * does not go through delete() or deletePosts, and does not spare the running trip.
     */
    public static void replaceTrips(@NonNull List<Trip> trips, TripGroup tripGroup) {
        Trip trip = new Trip();
        trip.deleteByValue(COL_TRIP_GROUP, tripGroup.name());
        for (Trip replaceTrip : trips) {
            replaceTrip.setTripGroup(tripGroup);
            replaceTrip.insert();
        }
    }

	// Get values from the instance

	protected ContentValues getColumnValuesForUpdate(boolean updateCreated, boolean createGUID) {
		// Values for every column except ROWID; names, descriptions and location names come
		// through the null-to-"" getters, and the state and group are stored by name.
		ContentValues values = new ContentValues();
		for (int index = 0; index < COLS.length; ++index) {
			String col = COLS[index];
			switch (index) {
				/*** The id is the AUTOINCREMENT index -- don't include it. ***/
				case 0: {
					break;
				}
				case 1: {
					values.put(col, getTripUUID());
					break;
				}
				case 2: {
					values.put(col, getTripID());
					break;
				}
				case 3: {
					values.put(col, getTripParentID());
					break;
				}
				case 4: {
					values.put(col, getTripName());
					break;
				}
				case 5: {
					values.put(col, getDescription());
					break;
				}
				case 6: {
					values.put(col, getCreated().getLong());
					break;
				}
				case 7: {
					values.put(col, getTripState().toString());
					break;
				}
				case 8: {
					values.put(col, getMemberID());
					break;
				}
				case 9: {
					values.put(col, getVisibility());
					break;
				}
				case 10: {
					// Stored as 1 or 0, the form setSyncRequired(int) reads back.
					values.put(col, isSyncRequired() ? 1 : 0);
					break;
				}
				case 11: {
					values.put(col, getImageHref());
					break;
				}
				case 12: {
					values.put(col, getThumbnailHref());
					break;
				}
				case 13: {
					values.put(col, getMemberThumbnailHref());
					break;
				}
                case 14: {
                    values.put(col, getTripGroup().name());
                    break;
                }
				case 15: {
					values.put(col, getChannels());
					break;
				}
				case 16: {
					values.put(col, getIsOpen());
					break;
				}
                case 17: {
                    values.put(col, getLocationName());
                    break;
                }
                case 18: {
                    values.put(col, getFirstName());
                    break;
                }
                case 19: {
                    values.put(col, getLastName());
                    break;
                }
                case 20: {
                    values.put(col, getLatitude());
                    break;
                }
                case 21: {
                    values.put(col, getLongitude());
                    break;
                }
			}
		}
		return values;
	}


	/**
	 * Request parameters for a state change, keyed by column name in COLS order: TripUUID, TripID,
	 * TripState and MemberID.
	 */
	public ArrayList<NameValuePair> getTripStateParameters() {

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		for (int i = 0; i < COLS.length; i++) {
			String col = COLS[i];
			switch (i) {
				case 1: {
					parameters.add(new BasicNameValuePair(col, getTripUUID()));
					break;
				}
				case 2: {
					parameters.add(new BasicNameValuePair(col, String.valueOf(getTripID())));
					break;
				}
				case 7: {
					parameters.add(new BasicNameValuePair(col, getTripState().toString()));
					break;
				}
				case 8: {
					parameters.add(new BasicNameValuePair(col, String.valueOf(getMemberID())));
					break;
				}
			}
		}
		return parameters;
	}

	/**
	 * The same four parameters, except that TripState is always sent as Stopped, whatever the
	 * local state is.
	 */
	public ArrayList<NameValuePair> getTripStateParametersForPendingStop() {

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		for (int i = 0; i < COLS.length; i++) {
			String col = COLS[i];
			switch (i) {
				case 1: {
					parameters.add(new BasicNameValuePair(col, getTripUUID()));
					break;
				}
				case 2: {
					parameters.add(new BasicNameValuePair(col, String.valueOf(getTripID())));
					break;
				}
				case 7: {
					parameters.add(new BasicNameValuePair(col, Trip.TripState.Stopped.toString()));
					break;
				}
				case 8: {
					parameters.add(new BasicNameValuePair(col, String.valueOf(getMemberID())));
					break;
				}
			}
		}
		return parameters;
	}

	/**
	 * A null TripUUID or Visibility leaves that key out, because org.json's put removes a key
	 * given null; the other string fields go out as "" when unset.
	 */
	public JSONObject getJSON() {

        try {
            JSONObject tripJSON = new JSONObject();

            tripJSON.put(P_TRIP_UUID, getTripUUID());
            tripJSON.put(P_TRIP_NAME, getTripName());
            tripJSON.put(P_TRIP_DESCRIPTION, getDescription());
            tripJSON.put(P_MEMBER_ID, getMemberID()) ;
            tripJSON.put(P_VISIBILITY, getVisibility());
            tripJSON.put(P_LOCATION_NAME, getLocationName());

            return tripJSON;
        } catch (JSONException e) {
            VoyageLog.error(TAG, "getJSON:" + e.getMessage());
        }
        return null;
    }

	/**
	 * TripUUID is sent only when it is non-empty; the other seven parameters are sent every time,
	 * with MemberID and IsOpen as decimal text.
	 */
	public ArrayList<NameValuePair> getPostParameters() {

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		for (int i = 0; i < COLS.length; i++) {
			String col = COLS[i];
			switch (i) {
				case 1: {
                    if (!TextUtils.isEmpty(getTripUUID()))
					    parameters.add(new BasicNameValuePair(col, getTripUUID()));
					break;
				}
				case 4: {
					parameters.add(new BasicNameValuePair(col, getTripName()));
					break;
				}
				case 5: {
					parameters.add(new BasicNameValuePair(col, getDescription()));
					break;
				}
				case 7: {
					parameters.add(new BasicNameValuePair(col, getTripState().toString()));
					break;
				}
				case 8: {
					parameters.add(new BasicNameValuePair(col, String.valueOf(getMemberID())));
					break;
				}
				case 9: {
					parameters.add(new BasicNameValuePair(col, getVisibility()));
					break;
				}
				case 16: {
					parameters.add(new BasicNameValuePair(col, String.valueOf(getIsOpen())));
					break;
				}
                case 17: {
                    parameters.add(new BasicNameValuePair(col, getLocationName()));
                    break;
                }
			}
		}
		return parameters;
	}

	/**
	 * Only UUID, description and current state; unlike getPostParameters, the UUID is added even
	 * when it is null or empty.
	 */
	public ArrayList<NameValuePair> getRestartPostParameters() {

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		for (int i = 0; i < COLS.length; i++) {
			String col = COLS[i];
			switch (i) {
				case 1: {
					parameters.add(new BasicNameValuePair(col, getTripUUID()));
					break;
				}
				case 5: {
					parameters.add(new BasicNameValuePair(col, getDescription()));
					break;
				}
				case 7: {
					parameters.add(new BasicNameValuePair(col, getTripState().toString()));
					break;
				}
			}
		}
		return parameters;
	}

    /**
     * ROWID is also the column that getColumnValuesForUpdate skips and that buildFromCursor reads
     * into the local id.
     */
    protected	String getKeyColumn() { return "ROWID"; }

    protected	String getTableName() { return TABLE_TRIP; }

    protected String getDefaultNullColumn() { return P_TRIP_NAME; }

    protected void registerCreate() {
        addCreateDDL(new String[]{CREATE_TRIP}, TABLE_TRIP);
    }

	/**
	 * Each column is looked up by name, so the cursor's column order does not matter, but the
	 * cursor must include every name in COLS. Unlike buildFromJSON, this also reads ROWID, the
	 * sync flag and the group.
	 */
	protected void buildFromCursor(Cursor cursor) {

		for (int i = 0; i < COLS.length; i++) {
            int index = cursor.getColumnIndex(COLS[i]);
            switch (i) {
                case 0: {
                    setLocalID(cursor.getInt(index));
                    break;
                }
                case 1: {
                    setTripUUID(cursor.getString(index));
                    break;
                }
                case 2: {
                    setTripID(cursor.getInt(index));
                    break;
                }
                case 3: {
                    setTripParentID(cursor.getInt(index));
                    break;
                }
                case 4: {
                    setTripName(cursor.getString(index));
                    break;
                }
                case 5: {
                    setDescription(cursor.getString(index));
                    break;
                }
                case 6: {
                    setCreated(cursor.getLong(index));
                    break;
                }
                case 7: {
                    setTripState(cursor.getString(index));
                    break;
                }
                case 8: {
                    setMemberID(cursor.getInt(index));
                    break;
                }
                case 9: {
                    setVisibility(cursor.getString(index));
                    break;
                }
                case 10: {
                    setSyncRequired(cursor.getInt(index));
                    break;
                }
                case 11: {
                    setImageHref(cursor.getString(index));
                    break;
                }

                case 12: {
                    setThumbnailHref(cursor.getString(index));
                    break;
                }

                case 13: {
                    setMemberThumbnailHref(cursor.getString(index));
                    break;
                }
                case 14: {
                    setTripGroup(cursor.getString(index));
                    break;
                }
                case 15: {
                    setChannels(cursor.getString(index));
                    break;
                }
                case 16: {
                    setIsOpen(cursor.getInt(index));
                    break;
                }
                case 17: {
                    setLocationName(cursor.getString(index));
                    break;
                }
                case 18: {
                    setFirstName(cursor.getString(index));
                    break;
                }
                case 19: {
                    setLastName(cursor.getString(index));
                    break;
                }
                case 20: {
                    setLatitude(cursor.getDouble(index));
                    break;
                }
                case 21: {
                    setLongitude(cursor.getDouble(index));
                    break;
                }
            }
		}
	}
}

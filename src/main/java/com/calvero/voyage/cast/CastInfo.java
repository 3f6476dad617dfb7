/*
 * Bundles the titles, text and image URL of one trip photo for casting and passes them between
 * components as a Parcelable. The constructor copies fields from a Trip and a TripPost and builds
 * ImageHref. It rewrites the download path and appends an authorization segment that depends on
 * whether the trip is open. Only the six string fields cross a parcel.
 */
package com.calvero.voyage.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Trip;

/**
 * Info associated with the display of Cast photos
 */

public class CastInfo implements Parcelable {

    /**
     * Transient and not parcelled, so after unparcelling trip and tripPost are null and played is
     * false.
     */
    private transient Trip trip;
    private transient TripPost tripPost;
    private transient boolean played;

    public String TripTitle;
    public String TripLocation;
    public String Author;
    public String PhotoTitle;
    public String PhotoDescription;
    public String ImageHref;

    /**
     * Not written to the parcel, so an unparcelled copy has IsOpen 0.
     */
    public int IsOpen;
    public void setPlayed(boolean played) {
        this.played = played;
    }

    public boolean wasPlayed() {return played;}

    /**
     * tripPost must be assigned before convertHref runs, because convertHref reads the field; for
     * a favorites trip the trip and location names come from the post instead of the trip.
     */
    public CastInfo(Trip trip,TripPost tripPost) {

        this.trip = trip;
        this.tripPost = tripPost;

        convertHref(trip.isOpen());
        TripTitle = trip.isFavorites() ? tripPost.TripName : trip.getTripName();
        TripLocation = trip.isFavorites() ? tripPost.LocationName : trip.getLocationName();
        PhotoTitle = tripPost.Caption;
        PhotoDescription = tripPost.Description;
        IsOpen = trip.getIsOpen();
    }

    public String getImageHref() {
        return ImageHref;
    }

    /**
     * Determine authorization based on whether open or not
     *
     */

    private void convertHref(boolean open) {

        // For example ".../DownloadMedia/42" becomes ".../DownloadOpenMedia/42" for an open trip
        // and ".../DownloadMediaWithAuthentication/42" otherwise; an href without "DownloadMedia"
        // is left as is.
        StringBuilder stringBuilder = open ?
                new StringBuilder(tripPost.getOriginalHref().replace("DownloadMedia","DownloadOpenMedia")) :
                new StringBuilder(tripPost.getOriginalHref().replace("DownloadMedia","DownloadMediaWithAuthentication"));

        ImageHref = stringBuilder.toString();
        appendAuthorization(open);
    }

    /**
     * Each call appends more segments, so calling it again after construction adds a second
     * authorization.
     */
    public void appendAuthorization(boolean open) {

        //Escape slashes so the authorization stays a single path segment

        if (open) {
            ImageHref = new StringBuilder(ImageHref).append("/").
                    append("OPEN_MEDIA_TOKEN_PLACEHOLDER").toString();
        }
        else {
            try {
                // A closed trip gets the authorization and the device ID as two more path
                // segments; if either lookup throws, ImageHref keeps the rewritten path without
                // them.
                ImageHref = new StringBuilder(ImageHref).append("/").
                        append(Credentials.authorization().replace("/", "-2F;")).
                        append("/").
                        append(Voyage.getDeviceID()).toString();
            } catch (Exception e) {
                VoyageLog.error("CastInfo", e, "Unable to append authorization to image href");
            } ;
        }
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other shifts every field.
     */
    private CastInfo(Parcel in) {
        TripTitle = in.readString();
        TripLocation = in.readString();
        Author = in.readString();
        PhotoTitle = in.readString();
        PhotoDescription = in.readString();
        ImageHref = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TripTitle);
        dest.writeString(TripLocation);
        dest.writeString(Author);
        dest.writeString(PhotoTitle);
        dest.writeString(PhotoDescription);
        dest.writeString(ImageHref);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CastInfo> CREATOR = new Parcelable.Creator<CastInfo>() {

        @Override
        public CastInfo createFromParcel(Parcel in) {
            return new CastInfo(in);
        }

        @Override
        public CastInfo[] newArray(int size) {
            return new CastInfo[size];
        }
    };

}

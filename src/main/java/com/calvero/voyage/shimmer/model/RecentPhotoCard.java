/*
 * Home-screen card for one recent photo, pairing a display name kept by HomeCard with a thumbnail
 * URL. It can derive a second image URL from that thumbnail, and it crosses component boundaries
 * as a Parcelable.
 */
package com.calvero.voyage.shimmer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.model.HomeCard;

public class RecentPhotoCard extends HomeCard {


    public String getThumbnailHref() {
        return thumbnailHref;
    }

    /**
     * Replaces the last path segment of the thumbnail URL with 4, so a thumbnail ending in
     * /photo/77/1 yields /photo/77/4. A URL with no slash makes lastIndexOf return -1, and
     * substring then throws.
     */
    public String getTileMaintainAspectHref() {

        int lastSlash = thumbnailHref.lastIndexOf('/');

        return thumbnailHref.substring(0,lastSlash) + "/4";
    }

    private String thumbnailHref;



    public RecentPhotoCard(final String displayName, final String thumbnailHref) {
        super(displayName);
        this.thumbnailHref = thumbnailHref;
    }

    @Override
    public View getView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.list_item_recent_photo_card, parent, false);
    }


    //
    // Parcel
    //
    protected RecentPhotoCard(Parcel in) {
        // Reads HomeCard's data first and the thumbnail last, matching the order writeToParcel
        // uses.
        super(in);
        thumbnailHref = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnailHref);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Parcelable.Creator<RecentPhotoCard> CREATOR = new Parcelable.Creator<RecentPhotoCard>() {

        public RecentPhotoCard createFromParcel(Parcel in) {return new RecentPhotoCard(in);}
        public RecentPhotoCard[] newArray(int size) { return new RecentPhotoCard[size];}
    };
}

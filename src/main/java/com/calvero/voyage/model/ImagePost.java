/*
 * Holds one image post's channel, description, member and property IDs, member name, tile link and
 * caption, and lets it travel between Android components as a Parcel. A new instance starts in the
 * Photos channel. The channel has no setter, so it changes only when an instance is rebuilt from a
 * Parcel. writeToParcel and the private Parcel constructor must keep the same field order, because
 * a Parcel carries no field names.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImagePost implements Parcelable {
    private String Channel;
    private String Description;


    public String getChannel() {
        return Channel;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    private int MemberID;

    public int getPropertyID() {
        return PropertyID;
    }

    public void setPropertyID(int propertyID) {
        PropertyID = propertyID;
    }

    private int PropertyID;

    private String MemberName;

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getTileMaintainAspectHref() {
        return TileMaintainAspectHref;
    }

    public void setTileMaintainAspectHref(String tileMaintainAspectHref) {
        TileMaintainAspectHref = tileMaintainAspectHref;
    }

    private String TileMaintainAspectHref;

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    private String Caption;

    /**
     * Every post built in code starts in the Photos channel.
     */
    public ImagePost() {
        Channel = CHANNEL_PHOTOS;
    }

    private static final String CHANNEL_PHOTOS = "Photos";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is a contract with the Parcel constructor below, so a new field
        // must be added at the same position in both.
        dest.writeInt(MemberID);
        dest.writeInt(PropertyID);
        dest.writeString(MemberName);
        dest.writeString(TileMaintainAspectHref);
        dest.writeString(Caption);
        dest.writeString(Description);
        dest.writeString(Channel);
    }

    public static final Parcelable.Creator<ImagePost> CREATOR
            = new Parcelable.Creator<ImagePost>() {
        @Override
        public ImagePost createFromParcel(Parcel source) {
            return new ImagePost(source);
        }

        @Override
        public ImagePost[] newArray(int size) {
            return new ImagePost[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value into the wrong field.
     */
    private ImagePost(Parcel in) {
        MemberID = in.readInt();
        PropertyID = in.readInt();
        MemberName = in.readString();
        TileMaintainAspectHref = in.readString();
        Caption = in.readString();
        Description = in.readString();
        Channel = in.readString();
    }
}

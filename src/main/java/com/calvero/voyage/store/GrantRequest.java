/*
 * Carries one grant request between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle the same fields in the same order, because Parcel values
 * are read back by position. CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.calvero.voyage.store;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GrantRequest is an object used for viewing a grant request.
 */
public class GrantRequest implements Parcelable {

    public int GrantID;
    public int MemberGrantID;
    public int MemberID;
    public int GranteeMemberID;
    public int VisibilityID;
    public boolean IsRequest;
    public String Message;

    public String FirstName;
    public String LastName;
    public int PropertyID;
    public String ImageUrl;

    public String getFullName() {
        // Null parts become empty and the result is trimmed, so a missing last name gives the
        // first name alone and both missing give an empty string.
        return ((FirstName == null ? "" : FirstName) + " " + (LastName == null ? "" : LastName)).trim();
    }

    private GrantRequest(Parcel in) {

        GrantID = in.readInt();
        MemberGrantID = in.readInt();
        MemberID = in.readInt();
        GranteeMemberID = in.readInt();
        VisibilityID = in.readInt();
        // The boolean travels as an int: 1 is true, any other value false.
        IsRequest = in.readInt() == 1 ? true : false;
        Message = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        PropertyID = in.readInt();
        ImageUrl = in.readString();
    }

    /**
     * Only these four fields are set; GrantID, MemberGrantID, PropertyID, the names, ImageUrl and
     * IsRequest keep Java defaults (0, null, false).
     */
    public GrantRequest(int memberID, int granteeMemberID, String message, int visibilityID) {
        MemberID = memberID;
        GranteeMemberID = granteeMemberID;
        Message = message;
        VisibilityID = visibilityID;
    }

    public static final Parcelable.Creator<GrantRequest> CREATOR = new Parcelable.Creator<GrantRequest>() {
        @Override
        public GrantRequest createFromParcel(Parcel in) {
            return new GrantRequest(in);
        }

        @Override
        public GrantRequest[] newArray(int size) {
            return new GrantRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(GrantID);
        out.writeInt(MemberGrantID);
        out.writeInt(MemberID);
        out.writeInt(GranteeMemberID);
        out.writeInt(VisibilityID);
        out.writeInt(IsRequest ? 1 : 0);
        out.writeString(Message);
        out.writeString(FirstName);
        out.writeString(LastName);
        out.writeInt(PropertyID);
        out.writeString(ImageUrl);
    }

}

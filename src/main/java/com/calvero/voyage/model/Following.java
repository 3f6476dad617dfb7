/*
 * Records a followed member id and a following count. They are mapped to JSON through the public
 * fields and getters, and the object is passed between Android components as a Parcelable.
 * createFromString builds a list of follows from a comma-separated id string, and equals compares
 * by followed id alone.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Following implements Parcelable {
    public int FollowingCount;
    public int FollowedMemberID;

    public int getFollowingCount() {
        return FollowingCount;
    }

    public int getFollowedMemberID() {
        return FollowedMemberID;
    }

    public Following() {
    }

    public Following(int followedMemberId) {
        FollowedMemberID = followedMemberId;
    }

    /**
     * Reads FollowedMemberID before FollowingCount, the same order writeToParcel writes them.
     */
    public Following(Parcel in) {
        FollowedMemberID = in.readInt();
        FollowingCount = in.readInt();
    }

    public static final Creator<Following> CREATOR = new Creator<Following>() {
        @Override
        public Following createFromParcel(Parcel in) {
            return new Following(in);
        }

        @Override
        public Following[] newArray(int size) {
            return new Following[size];
        }
    };

    /**
     * Null or empty input gives an empty list. "3,7" gives two entries with ids 3 and 7, each with
     * FollowingCount 0.
     */
    public static ArrayList<Following> createFromString(String memberIds) {
        if(TextUtils.isEmpty(memberIds)) {
            return new ArrayList<Following>();
        }

        String[] memeberIdStrings = memberIds.split(",");
        ArrayList<Following> listFollowings = new ArrayList<Following>();
        for(String id : memeberIdStrings) {
            Following following = new Following(Integer.parseInt(id));
            listFollowings.add(following);
        }
        return listFollowings;
    }

    @Override
    public boolean equals(Object object)
    {
        // Only FollowedMemberID counts, so list lookups such as contains or indexOf match a follow
        // by its id, whatever its count.
        return ((Following)object).FollowedMemberID == FollowedMemberID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(FollowedMemberID);
        dest.writeInt(FollowingCount);
    }
}

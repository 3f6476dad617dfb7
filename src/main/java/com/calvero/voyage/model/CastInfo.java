/*
 * Lets CastInfo travel in an Android Parcel: CREATOR rebuilds each instance through the Parcel
 * constructor, and newArray allocates typed arrays of the requested size.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CastInfo implements Parcelable {

    private String TripTitle;

    protected CastInfo(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }


    public static final Creator<CastInfo> CREATOR = new Creator<CastInfo>() {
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

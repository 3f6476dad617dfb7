// Stand-in for play-services-cast: com.google.android.gms.cast.CastDevice.
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * No device is ever discovered here; a test makes one and puts it in a media route's extras
 * with putInBundle.
 */
public class CastDevice implements Parcelable {

    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String deviceId;
    private final String friendlyName;

    /**
     * The library gives CastDevice no public constructor; here tests use this one.
     */
    public CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null) {
            return null;
        }
        extras.setClassLoader(CastDevice.class.getClassLoader());
        return extras.getParcelable(EXTRA_CAST_DEVICE);
    }

    public void putInBundle(Bundle bundle) {
        bundle.putParcelable(EXTRA_CAST_DEVICE, this);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Only the id and name go into the parcel.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(friendlyName);
    }

    public static final Creator<CastDevice> CREATOR = new Creator<CastDevice>() {
        @Override public CastDevice createFromParcel(Parcel source) {
            return new CastDevice(source.readString(), source.readString());
        }

        @Override public CastDevice[] newArray(int size) {
            return new CastDevice[size];
        }
    };
}

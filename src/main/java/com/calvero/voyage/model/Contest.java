/*
 * Plain model for a contest that LoganSquare maps to JSON and that Android can pass between
 * components as a Parcelable. The JSON parser and the Parcel constructor fill its public fields
 * directly, and the getters feed the JSON serializer.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * NONPRIVATE_FIELDS_AND_ACCESSORS makes LoganSquare pick up the public fields without an
 * annotation on each field.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Contest implements Parcelable {
    public int ContestID;
    public String Name;
    public String Description;
    public String Link;
    public long StartAt;
    public long EndAt;
    public boolean IsActive;
    public boolean NoPreviousWinners;

    public Contest() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering one side without the
     * other shifts every later value into the wrong field.
     */
    protected Contest(Parcel in) {
        ContestID = in.readInt();
        Name = in.readString();
        Description = in.readString();
        Link = in.readString();
        StartAt = in.readLong();
        EndAt = in.readLong();
        // Each boolean travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // as true.
        IsActive = in.readByte() != 0;
        NoPreviousWinners = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ContestID);
        dest.writeString(Name);
        dest.writeString(Description);
        dest.writeString(Link);
        dest.writeLong(StartAt);
        dest.writeLong(EndAt);
        dest.writeByte((byte) (IsActive ? 1 : 0));
        dest.writeByte((byte) (NoPreviousWinners ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    public static final Creator<Contest> CREATOR = new Creator<Contest>() {
        @Override
        public Contest createFromParcel(Parcel in) {
            return new Contest(in);
        }

        @Override
        public Contest[] newArray(int size) {
            return new Contest[size];
        }
    };

    public int getContestID() {
        return ContestID;
    }

    public String getName() {
        return Name;
    }

    public String getDescription() {
        return Description;
    }

    public String getLink() {
        return Link;
    }

    public long getStartAt() {
        return StartAt;
    }

    public long getEndAt() {
        return EndAt;
    }

    public boolean isActive() {
        return IsActive;
    }

    public boolean isNoPreviousWinners() {
        return NoPreviousWinners;
    }
}

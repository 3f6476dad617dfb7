/*
 * Model of an activity event that involves a member and a property. LoganSquare carries it as
 * JSON, and Android passes it between components as a Parcelable. The event kind arrives as free
 * text in EventTypeString, and getEventType turns it into the EventTypes enum on each call; the
 * is... checks build on that result. getSourceMemberName picks a display name from the name
 * fields. The Parcel constructor must read fields in the order writeToParcel writes them.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Only fields marked with JsonField take part in JSON mapping. The EventTypes enum and the derived
 * checks are not mapped.
 */
@JsonObject
public class Event implements Parcelable {
    @JsonField
    public int EventID;

    /**
     * Constant names must match EventTypeString exactly, including case, for getEventType to find
     * them. None is also the fallback for any value that does not match.
     */
    public enum EventTypes {
        None,
        Join,
        Favorite,
        Comment,
        Feature,
        Lounge,
        Winner,
        Follow
    }

    @JsonField
    public int MemberID;

    @JsonField
    public String ThumbnailHref;

    @JsonField
    public int PropertyID;

    @JsonField
    public String Data;

    @JsonField
    public int SourceMemberID;

    @JsonField
    public String SourceMemberThumbnailHref;

    @JsonField
    public long Created;

    @JsonField
    public String EventTypeString;


    @JsonField
    public String FirstName;

    @JsonField
    public String LastName;

    @JsonField
    public String Handle;


    public Event() {
    }

    /**
     * The order here mirrors writeToParcel field for field. A change on one side alone shifts
     * every later value into the wrong field.
     */
    protected Event(Parcel in) {
        EventID = in.readInt();
        MemberID = in.readInt();
        ThumbnailHref = in.readString();
        PropertyID = in.readInt();
        Data = in.readString();
        SourceMemberID = in.readInt();
        SourceMemberThumbnailHref = in.readString();
        Created = in.readLong();
        EventTypeString = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        Handle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(EventID);
        dest.writeInt(MemberID);
        dest.writeString(ThumbnailHref);
        dest.writeInt(PropertyID);
        dest.writeString(Data);
        dest.writeInt(SourceMemberID);
        dest.writeString(SourceMemberThumbnailHref);
        dest.writeLong(Created);
        dest.writeString(EventTypeString);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Handle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getEventID() {
        return EventID;
    }

    public int getMemberID() {
        return MemberID;
    }

    public String getThumbnailHref() {
        return ThumbnailHref;
    }

    public int getPropertyID() {
        return PropertyID;
    }

    public String getData() {
        return Data;
    }

    public int getSourceMemberID() {
        return SourceMemberID;
    }

    public String getSourceMemberThumbnailHref() {
        return SourceMemberThumbnailHref;
    }

    public long getCreated() {
        return Created;
    }

    /**
     * Each check converts EventTypeString again, so an unknown or null type makes all of them
     * false except isNone.
     */
    public boolean isLoungeComment() {
        return getEventType() == EventTypes.Lounge;
    }

    public boolean isNone() {
        return getEventType() == EventTypes.None;
    }

    public boolean isFavorite() {
        return getEventType() == EventTypes.Favorite;
    }

    public boolean isFollow() {
        return getEventType() == EventTypes.Follow;
    }

    public EventTypes getEventType() {
        // valueOf is case-sensitive: "Lounge" gives Lounge, while "lounge", an unknown name or a
        // null string raises an exception that the catch turns into None.
        try {
            return EventTypes.valueOf(EventTypeString);
        } catch (Exception ex) {
            return EventTypes.None;
        }
    }


    /**
     * Falls back to Handle only when both name parts are null or empty; a lone present part is
     * returned by itself, otherwise the two parts are joined by one space.
     */
    public String getSourceMemberName() {
        // TextUtils.isEmpty treats null and "" alike. For example, FirstName "A" with LastName ""
        // returns "A", and with both set the result is "A B".
        if(TextUtils.isEmpty(FirstName) && TextUtils.isEmpty(LastName)) {
            return Handle;
        }
        if(TextUtils.isEmpty(FirstName)) {
            return LastName;
        }
        if(TextUtils.isEmpty(LastName)) {
            return FirstName;
        }
        return FirstName + " " + LastName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getHandle() {
        return Handle;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}

/*
 * Describes a category by id, name and thumbnail link. It is filled from JSON by its mapper and
 * carried between Android components as a Parcelable, and isNone tells placeholder categories
 * apart.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Category implements Parcelable {

    public static final int CATEGORY_ID_NONE = 16;

    public int CategoryID;
    public String CategoryName;
    public String ThumbnailHref;

    public Category() {}

    protected Category(Parcel in) {
        CategoryID = in.readInt();
        CategoryName = in.readString();
        ThumbnailHref = in.readString();
    }

    public boolean isNone() {
        // Example: id 16 with the name "Beaches" counts as none, and so does id 3 with an empty or
        // null name.
        return (TextUtils.isEmpty(CategoryName) || CategoryID == CATEGORY_ID_NONE);
    }

    /**
     * The field order here must match the Parcel constructor, which reads an int, then a string,
     * then a string.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(CategoryID);
        dest.writeString(CategoryName);
        dest.writeString(ThumbnailHref);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}

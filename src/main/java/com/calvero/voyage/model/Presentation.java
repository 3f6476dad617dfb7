/*
 * Holds one presentation record as a card, with identifiers, text, image links and a start and end
 * time. The generated JSON mapper fills the public fields through the setters and reads them back
 * through getters or the fields themselves. The same fields are copied into and out of a Parcel
 * after the GridCard part. Timestamps are stored as raw longs and handed out as MultiTime objects,
 * and isRunning compares the start with the current clock. The static getKeyPresentation shrinks a
 * list to the first presentation of each run of equal titles.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.calvero.voyage.R;
import com.calvero.voyage.store.MultiTime;

import java.util.ArrayList;
import java.util.List;

/**
 * This policy lets the generated mapper reach the public fields and accessors. The mapper uses
 * setters when parsing, and a mix of getters and direct field reads when writing.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Presentation extends GridCard implements Parcelable {

    private static final String TAG = "Presentation";

    /**
     * createFromParcel passes the work to the Parcel constructor, so unparceling follows the same
     * read order.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Presentation createFromParcel(Parcel in) {
            return new Presentation(in);
        }

        @Override
        public Presentation[] newArray(int size) {
            return new Presentation[size];
        }
    };

    @SuppressWarnings("unused")
    public int PresentationID;
    @SuppressWarnings("unused")
    public int KeyImagePropertyID;
    @SuppressWarnings("unused")
    public String Description;
    @SuppressWarnings("unused")
    public String Title;
    @SuppressWarnings("unused")
    public int MemberID;
    @SuppressWarnings("unused")
    public String MemberName;
    @SuppressWarnings("unused")
    public String TileMaintainAspectHref;
    @SuppressWarnings("unused")
    public String ImageHref;
    @SuppressWarnings("unused")
    public String MemberImageHref;
    @SuppressWarnings("unused")
    public String Caption;
    @SuppressWarnings("unused")
    public String TripName;
    @SuppressWarnings("unused")
    public String TripUUID;
    @SuppressWarnings("unused")
    public String Visibility;
    @SuppressWarnings("unused")
    public int PropertyID;
    @SuppressWarnings("unused")
    public String ThumbnailHref;
    @SuppressWarnings("unused")
    public long EndAt;
    @SuppressWarnings("unused")
    public int Sequence;
    @SuppressWarnings("unused")
    public long StartAt;


    /**
     * JSON parsing starts from this no-argument constructor, which passes fixed values to GridCard
     * before any field is set.
     */
    public Presentation() {
        super("", 0);
    }

    @Override
    public View getView(ViewGroup parent, LayoutInflater layoutInflater) {
        // The view is inflated without being attached to parent, so the caller decides where it is
        // added.
        return layoutInflater.inflate(R.layout.list_item_home_presentation, parent, false);
    }

    public Presentation(Parcel in) {
        // The GridCard state must be read first because writeToParcel writes it first. Every read
        // below must keep exactly the type and position of the matching write, or later values are
        // read from the wrong bytes.
        super(in);
        PresentationID = in.readInt();
        KeyImagePropertyID = in.readInt();
        Description = in.readString();
        Title = in.readString();
        MemberID = in.readInt();
        MemberName = in.readString();
        TileMaintainAspectHref = in.readString();
        ImageHref = in.readString();
        MemberImageHref = in.readString();
        Caption = in.readString();
        TripName = in.readString();
        TripUUID = in.readString();
        Visibility = in.readString();
        PropertyID = in.readInt();
        ThumbnailHref = in.readString();
        EndAt = in.readLong();
        Sequence = in.readInt();
        StartAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the contract with the Parcel constructor. Adding a field means
        // putting a write here and a read there at the same position.
        super.writeToParcel(dest, flags);
        dest.writeInt(PresentationID);
        dest.writeInt(KeyImagePropertyID);
        dest.writeString(Description);
        dest.writeString(Title);
        dest.writeInt(MemberID);
        dest.writeString(MemberName);
        dest.writeString(TileMaintainAspectHref);
        dest.writeString(ImageHref);
        dest.writeString(MemberImageHref);
        dest.writeString(Caption);
        dest.writeString(TripName);
        dest.writeString(TripUUID);
        dest.writeString(Visibility);
        dest.writeInt(PropertyID);
        dest.writeString(ThumbnailHref);
        dest.writeLong(EndAt);
        dest.writeInt(Sequence);
        dest.writeLong(StartAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPresentationID() {
        return PresentationID;
    }

    public void setPresentationID(int presentationID) {
        PresentationID = presentationID;
    }

    public int getKeyImagePropertyID() {
        return KeyImagePropertyID;
    }

    public void setKeyImagePropertyID(int keyImagePropertyID) {
        KeyImagePropertyID = keyImagePropertyID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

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

    public String getImageHref() {
        return ImageHref;
    }

    public void setImageHref(String imageHref) {
        ImageHref = imageHref;
    }

    public String getMemberImageHref() {
        return MemberImageHref;
    }

    public void setMemberImageHref(String memberImageHref) {
        MemberImageHref = memberImageHref;
    }

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public String getTripName() {
        return TripName;
    }

    public void setTripName(String tripName) {
        TripName = tripName;
    }

    public String getTripUUID() {
        return TripUUID;
    }

    public void setTripUUID(String tripUUID) {
        TripUUID = tripUUID;
    }

    public String getVisibility() {
        return Visibility;
    }

    public void setVisibility(String visibility) {
        Visibility = visibility;
    }

    public int getPropertyID() {
        return PropertyID;
    }

    public void setPropertyID(int propertyID) {
        PropertyID = propertyID;
    }

    public String getThumbnailHref() {
        return ThumbnailHref;
    }

    public void setThumbnailHref(String thumbnailHref) {
        ThumbnailHref = thumbnailHref;
    }

    /**
     * Builds a new MultiTime from the stored long on each call. setStartAt takes the raw long, so
     * the getter and setter do not match, and the mapper writes the field directly.
     */
    public MultiTime getStartAt() {
        return new MultiTime(StartAt);
    }

    public void setStartAt(long startAt) {
        StartAt = startAt;
    }

    public boolean isRunning() {
        // Compares the raw StartAt with System.currentTimeMillis(), so it takes StartAt to be in
        // milliseconds. EndAt is not checked, so a presentation whose end time has passed still
        // counts as running. A StartAt of 0, the value when JSON lacks the key, also makes this
        // true.
        return StartAt < System.currentTimeMillis();
    }

    public MultiTime getEndAt() {
        return new MultiTime(EndAt);
    }

    public void setEndAt(long endAt) {
        EndAt = endAt;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    /**
     * Keeps the first presentation of each run of equal titles that sit next to each other, in
     * input order. Only the previous title is remembered, not every title seen, so titles A, A, B,
     * A give three results: A, B, A. An empty list returns an empty list.
     */
    public static List<Presentation> getKeyPresentation(@NonNull List<Presentation> allPresentations) {
        ArrayList<Presentation> keyPresentations = new ArrayList<>();
        String lastTitle = null;
        for (Presentation presentation : allPresentations) {
            // lastTitle starts as null, so the first element is kept whenever its title is
            // non-null. equals is called on each title, so every presentation needs a non-null
            // title here.
            if (!presentation.getTitle().equals(lastTitle)) {
                lastTitle = presentation.getTitle();
                keyPresentations.add(presentation);
            }
        }
        return keyPresentations;
    }


}

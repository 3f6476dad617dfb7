package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.calvero.voyage.Constants;
import com.calvero.voyage.store.Post;

import java.util.HashSet;
import java.util.Iterator;

@JsonObject(
        fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Member implements Constants, Parcelable {

    public static final String PROVIDER_ID = "ProviderID";
    public static final String PROVIDER_USER_ID = "ProviderUserID";

    public static final String PASSWORD = "Password";
    public static final String AUTHORIZATION = "Authorization";
    public static final String MEMBER_TYPE_NAME = "MemberTypeName";
    public static final String HANDLE = "handle";
    public static final String EMAIL = "Email";
    public static final String FIRST_NAME = "FirstName";
    public static final String LAST_NAME = "LastName";
    public static final String MEMBER_ID = "MemberID";
    public static final String USER_ID = "UserID";
    public static final String USER_NAME = "UserName";
    public static final String DESCRIPTION = "Description";
    public static final String GCM_ID = "GcmID";
    public static final String DEVICE_ID = "DeviceID";
    public static final String JPEG_QUALITY = "JpegQuality";
    public static final String LONG_PIXELS = "LongPixels";
    public static final String VISIBILITY_NAME = "visibilityName";

    public enum MemberTypes {
        Starter,
        Adventurer,
        Pioneer,
        PrivateLineClient,
        PrivateLineProducer
    }

    public enum ApprovalStates {
        Pending,
        Automatic,
        Mandatory,
        Disapproved
    }

    public boolean isAutoApproved() {
        return  getApprovalStatus(ApprovalStatusString) == ApprovalStates.Automatic;
    }

    public static ApprovalStates getApprovalStatus(String ApprovalStatusString) {
        ApprovalStates ApprovalStatus = ApprovalStates.Pending;

        try {
            ApprovalStatus = ApprovalStates.valueOf(ApprovalStatusString);
        }
        catch (Exception e) {

        }
        return ApprovalStatus;
    }

    public int MemberID;
    public String Authorization;
    public String FirstName;
    public String LastName;
    public String Description;
    public String Handle;
    public int UserID;
    public String DeviceID;

    public String GcmID;
    public String VisibilityName;

    public String Password;
    public String ProviderID;
    public String ProviderUserID;

    public String UserName;
    public String Email;
    public String ImageUrl;
    public String MemberTypeName;
    public int JpegQuality;
    public int LongPixels;
    public String Favorites;
    public boolean IsVoyage;
    public String PayPalEmail;
    public long ModifiedAt;
    public long LastActiveAt;
    public String FirebaseToken;
    public int ProductCount;
    public int NewEventCount;
    public String ImageData;

    private String ApprovalStatusString;
    private transient HashSet<Integer> favoriteIDs = new HashSet<Integer>();  // stores PropertyIDs

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(MemberID);
        dest.writeString(Authorization);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Description);
        dest.writeString(Handle);
        dest.writeInt(UserID);
        dest.writeString(DeviceID);
        dest.writeString(GcmID);
        dest.writeString(VisibilityName);
        dest.writeString(UserName);
        dest.writeString(Password);
        dest.writeString(ProviderID);
        dest.writeString(ProviderUserID);
        dest.writeString(Email);
        dest.writeString(ImageUrl);
        dest.writeString(MemberTypeName);
        dest.writeInt(JpegQuality);
        dest.writeInt(LongPixels);
        dest.writeString(Favorites);
        dest.writeInt(IsVoyage ? 1 : 0);
        dest.writeString(PayPalEmail);
        dest.writeString(FirebaseToken);
        dest.writeInt(ProductCount);
        dest.writeInt(NewEventCount);
        dest.writeString(ApprovalStatusString);
        dest.writeLong(LastActiveAt);
        dest.writeLong(ModifiedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private Member(Parcel in) {
        MemberID = in.readInt();
        Authorization = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        Description = in.readString();
        Handle = in.readString();
        UserID = in.readInt();
        DeviceID = in.readString();
        GcmID = in.readString();
        VisibilityName = in.readString();
        UserName = in.readString();
        Password = in.readString();
        ProviderID = in.readString();
        ProviderUserID = in.readString();
        Email = in.readString();
        ImageUrl = in.readString();
        MemberTypeName = in.readString();
        JpegQuality = in.readInt();
        LongPixels = in.readInt();
        Favorites = in.readString();
        IsVoyage = in.readInt() == 1 ? true : false;
        PayPalEmail = in.readString();
        FirebaseToken = in.readString();
        ProductCount = in.readInt();
        NewEventCount = in.readInt();
        ApprovalStatusString = in.readString();
        LastActiveAt = in.readLong();
        ModifiedAt = in.readLong();
    }

    public Member() {
    }

    // removes characters outside the Basic Multilingual Plane (such as emoji), which need more than 3 bytes in UTF-8
    public void setDescriptionForceTo3Bytes(String description)
    {
        if (!TextUtils.isEmpty(description))
        {
            Description = description.replaceAll("[^\\u0000-\\uFFFF]", "");
        }
        else
        {
            Description = description;
        }
    }

    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    public boolean canSelectCategory() {
        MemberTypes memberType = MemberTypes.valueOf(MemberTypeName);

        switch (memberType) {
            case Starter:
                return false;
            default:
                return true;
        }
    }

    public boolean isPioneer() {
        MemberTypes memberType = MemberTypes.valueOf(MemberTypeName);

        switch (memberType) {
            case PrivateLineClient:
            case PrivateLineProducer:
            case Pioneer:
                return true;
            default:
                return false;
        }
    }

    public boolean isPrivateLine() {
        MemberTypes memberType = MemberTypes.valueOf(MemberTypeName);

        switch (memberType) {
            case PrivateLineClient:
            case PrivateLineProducer:
                return true;
            default:
                return false;
        }
    }

    public void addFavorite(TripPost tripPost) {
        favoriteIDs.add(tripPost.PropertyID);

        createFavorites();

        Post post = new Post();
        post.addFavorite(tripPost);
    }

    public void deleteFavorite(TripPost tripPost) {
        favoriteIDs.remove(tripPost.PropertyID);

        createFavorites();

        Post post = new Post();
        post.deleteFavorite(tripPost);
    }

    public boolean hasFavorite(int propertyID) {
        return favoriteIDs.contains(propertyID);
    }

    public String createFavorites() {
        StringBuilder favoritesStringBuilder = new StringBuilder();

        Iterator<Integer> iterator = favoriteIDs.iterator();
        while (iterator.hasNext()) {
            if(favoritesStringBuilder.length() != 0)
                favoritesStringBuilder.append(",");

            String propertyIDHexString = Integer.toHexString(iterator.next());
            favoritesStringBuilder.append(propertyIDHexString);
        }

        Favorites = favoritesStringBuilder.toString();

        return Favorites;
    }

    public void createFavoritePropertyIDs() {
        favoriteIDs.clear();

        if (Favorites != null) {
            String[] propertyIDs = Favorites.split(",");
            for (int i = 0; i < propertyIDs.length; i++) {
                if(!TextUtils.isEmpty(propertyIDs[i])) {
                    int propertyID = Integer.parseInt(propertyIDs[i], 16);
                    favoriteIDs.add(propertyID);
                }
            }
        }
    }

    public String getFullName() {
        return ((FirstName == null ? "" : FirstName) + " " + (LastName == null ? "" : LastName)).trim();
    }

    public String getUserUUID() {
        return FirebaseToken;
    }

    public void setUserUUID(String UserUUID) {
        this.FirebaseToken = UserUUID;
    }

    @Override
    public String toString() {
        return "MemberID:" + MemberID
                + " UserID:" + UserID
                + " Handle:" + Handle
                + " IsVoyage:" + IsVoyage
                + " ImageUrl:" + ImageUrl
                + " FirstName:" + FirstName
                + " LastName:" + LastName
                + " Description:" + Description
                + " ProviderID:" + ProviderID
                + " ProviderUserID:" + ProviderUserID
                + " Email:" + Email
                + " DeviceID:" + DeviceID;
    }
}

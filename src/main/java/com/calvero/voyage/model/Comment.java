package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Comment implements Parcelable {

    public String Caption;
    public int CommentID;
    public long Created;
    public String FirstName;
    public String LastName;
    public int MemberID;
    public String MemberThumbnailHref;
    public String Message;
    public int PropertyID;
    public int ReplyToMemberID;

    public int getCommentID() {
        return CommentID;
    }

    public void setCommentID(int commentID) {
        this.CommentID = commentID;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        this.MemberID = memberID;
    }

    public int getPropertyID() {
        return PropertyID;
    }

    public void setPropertyID(int PropertyID) {
        this.PropertyID = PropertyID;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public long getCreated() {
        return Created;
    }

    public void setCreated(long created) {
        Created = created;
    }

    public String getMemberThumbnailHref() {
        return MemberThumbnailHref;
    }

    public void setMemberThumbnailHref(String memberThumbnailHref) {
        MemberThumbnailHref = memberThumbnailHref;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public Comment() {
    }

    public Comment(Event event) {
        MemberID = event.getMemberID();
        PropertyID = event.getPropertyID();
        Message = event.getData();
        FirstName = event.getFirstName();
        LastName = event.getLastName();
        MemberThumbnailHref = event.getSourceMemberThumbnailHref();
        Created = event.getCreated();
    }

    public Comment(int memberId, int propertyID, int commentID, String data) {
        MemberID = memberId;
        PropertyID = propertyID;
        CommentID = commentID;
        setMessageForceTo3Bytes(data);
    }

    public Comment(int memberId, int propertyID, int commentID, String data, String caption,
              int replyMemberID) {
        MemberID = memberId;
        PropertyID = propertyID;
        CommentID = commentID;
        setMessageForceTo3Bytes(data);
        Caption = caption;
        ReplyToMemberID = replyMemberID;
    }

    public void setMessageForceTo3Bytes(String data) {

        if (!TextUtils.isEmpty(data)) {
            // Drop characters outside the Basic Multilingual Plane (4-byte UTF-8, e.g. some emoji).
            Message = data.replaceAll("[^\\u0000-\\uFFFF]", "");
        } else {
            Message = data;
        }
    }

    protected Comment(Parcel in) {
        CommentID = in.readInt();
        MemberID = in.readInt();
        PropertyID = in.readInt();
        Message = in.readString();
        Created = in.readLong();
        MemberThumbnailHref = in.readString();
        FirstName = in.readString();
        LastName = in.readString();
        ReplyToMemberID = in.readInt();
        Caption = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(CommentID);
        dest.writeInt(MemberID);
        dest.writeInt(PropertyID);
        dest.writeString(Message);
        dest.writeLong(Created);
        dest.writeString(MemberThumbnailHref);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeInt(ReplyToMemberID);
        dest.writeString(Caption);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}

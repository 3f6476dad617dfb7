/*
 * Holds a member's photo quota and usage counts as read from JSON. Its getters narrow the long
 * usage counts to int, and isAutoApproved resolves the approval string through Member.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Allowances {

    public int PhotoAllowance;
    public long PhotosUsed;
    public long PhotopiaUsed;
    public int PhotopiaAllowance;
    public String ApprovalStatusString;

    public int getPhotoAllowance() {
        return PhotoAllowance;
    }

    public int getPhotopiaAllowance() {
        return PhotopiaAllowance;
    }

    public void setPhotopiaAllowance(int photopiaAllowance) {
        PhotopiaAllowance = photopiaAllowance;
    }

    public int getPhotopiaUsed() {
        return (int) PhotopiaUsed;
    }

    public void setPhotopiaUsed(int photopiaUsed) {
        this.PhotopiaUsed = photopiaUsed;
    }

    public int getPhotosUsed() {
        return (int) PhotosUsed;
    }

    /**
     * True only when Member.getApprovalStatus maps ApprovalStatusString to
     * ApprovalStates.Automatic.
     */
    public boolean isAutoApproved() {
        return Member.getApprovalStatus(ApprovalStatusString) == Member.ApprovalStates.Automatic;
    }
}

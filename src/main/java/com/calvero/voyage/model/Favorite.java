/*
 * Plain record that ties a member, a property and a favorite member id together, mapped to JSON
 * through its public fields.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Favorite {
    public int MemberID;

    public int PropertyID;

    public int FavoriteMemberID;
}

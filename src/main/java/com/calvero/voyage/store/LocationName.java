/*
 * Plain location name with numeric ID, mapped to and from JSON by LocationName$$JsonObjectMapper.
 */
package com.calvero.voyage.store;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class LocationName {

    public int LocationNameID;

    public String Name;
}

/*
 * Holds a lounge count that LoganSquare maps to and from JSON through its public field.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(
        fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Lounge {

    public int LoungeCount;

}

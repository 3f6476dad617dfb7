/*
 * Plain holder for settings read from JSON; each public field matches the JSON key of the same
 * name, and absent keys keep Java defaults.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Configuration {
    public int ClientVersionCode;
    public int ContentCacheVersion;
    public boolean ForceUpgrade;
    public int ImageCacheVersion;
    public long LastLoungeActivity;
    public String Link;
    public String News;
    public String Theme;
}

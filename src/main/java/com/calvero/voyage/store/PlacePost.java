/*
 * Flattens a place post into one set of public fields from either of two sources. One is a store
 * Post read through its getters. The other is a model TripPost combined with the Trip that
 * supplies the trip ID and UUID.
 */
package com.calvero.voyage.store;

import com.calvero.voyage.model.TripPost;

public class PlacePost {

    public int PropertyID;
    public String Caption;
    public String Description;
    public String PlaceName;
    public int MemberID;
    public int TripID;
    public String TripUUID;
    public double Latitude;
    public double Longitude;
    public String PostType;

    public PlacePost(Post post) {
        this.PropertyID = post.getPropertyID();
        this.Caption = post.getCaption();
        this.Description = post.getDescription();
        // PlaceName repeats the caption in both constructors; neither source provides a separate
        // place name.
        this.PlaceName = post.getCaption();
        this.MemberID = post.getMemberID();
        this.TripID= post.getTripID();
        this.TripUUID = post.getTripUUID();
        this.Latitude = post.getLatitude();
        this.Longitude = post.getLongitude();
        // PostType is kept as text: the Post's type goes through toString, while TripPost already
        // holds a string.
        this.PostType = post.getPostType().toString();
    }

    public PlacePost(Trip trip, TripPost tripPost) {
        this.PropertyID = tripPost.PropertyID;
        this.Caption = tripPost.Caption;
        this.Description = tripPost.Description;
        this.PlaceName = tripPost.Caption;
        this.MemberID = tripPost.MemberID;
        // Trip ID and UUID come from the trip argument, not from the TripPost.
        this.TripID= trip.getTripID();
        this.TripUUID = trip.getTripUUID();
        this.Latitude = tripPost.Latitude;
        this.Longitude = tripPost.Longitude;
        this.PostType = tripPost.PostType;
    }
}

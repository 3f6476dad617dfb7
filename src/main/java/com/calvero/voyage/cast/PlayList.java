/*
 * Builds the request fields for a cast playlist, either a Photopia feed chosen by type or a list
 * of trips, together with the current authorization and device ID.
 */
package com.calvero.voyage.cast;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Trip;

import java.util.List;

public class PlayList {

    /**
     * Each constant's ordinal becomes PhotopiaType, so reordering the constants changes the
     * numbers sent; Trips is 0.
     */
    public enum CastInfoType {Trips, PhotopiaFeatured, PhotopiaRecent, PhotopiaFavorites, PhotopiaContest, PhotopiaTheme, PhotopiaFollowing, PhotopiaCarousel, PhotopiaMyFavorites}

    public String TripUUID;
    public String Authorization;
    public String DeviceID;
    public String ConsumerUUID;
    public boolean IsCollection;
    public int PhotopiaType;

    /**
     * Feed playlist: no trip IDs, and PhotopiaType is the ordinal, for example 3 for
     * PhotopiaFavorites.
     */
    public PlayList(CastInfoType castInfoType) {
        TripUUID = null;
        Authorization = Credentials.authorization();
        DeviceID = Voyage.getDeviceID();
        ConsumerUUID = "YOUR_CONSUMER_UUID";
        IsCollection = false;
        PhotopiaType = castInfoType.ordinal();
    }
    /**
     * Joins trip UUIDs with commas and no spaces, so trips "a" and "b" give "a,b" and an empty
     * list gives an empty string; PhotopiaType 0 equals the Trips ordinal.
     */
    public PlayList(List<Trip> trips) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Trip trip : trips) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(trip.TripUUID);
        }
        TripUUID = stringBuilder.toString();
        Authorization = Credentials.authorization();
        DeviceID = Voyage.getDeviceID();
        ConsumerUUID = "YOUR_CONSUMER_UUID";
        IsCollection = false;
        PhotopiaType = 0;
    }

}

package com.calvero.voyage.media;

import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;

import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.store.MultiTime;

import java.io.IOException;

/**
 * Photo details object holding the location and time read from an image
 */
public class PhotoInfo {

    private Uri selectedImageUri;
    private Location photoLocation;
    private MultiTime photoDateTime;
    private VoyageActivity activity;

    /**
     * We use this to retrieve a location
     * @return a photo location
     */
    public Location getPhotoLocation() {
        return photoLocation;
    }

    public MultiTime getPhotoDateTime() {
        return photoDateTime;
    }

    public PhotoInfo(VoyageActivity activity, Uri selectedImageUri)
    {
        this.activity = activity;
        this.selectedImageUri = selectedImageUri;
    }

    /**
     * Checks and retrieves photo location and time info
     * @throws IOException
     */
    public void getPhotoInfo() throws IOException {
        if (selectedImageUri != null) {
            // ExifInterface reads from a file path, so the content URI is resolved first.
            ExifInterface exif = new ExifInterface(BitmapHandler.getPath(activity, selectedImageUri));
            float [] latLong = new float[2];
            boolean hasLatLong = exif.getLatLong(latLong);
            if (hasLatLong) {
                // The provider name is only a label for this Location.
                photoLocation = new Location("location");
                photoLocation.setLatitude(latLong[0]);
                photoLocation.setLongitude(latLong[1]);
            }
            String time;
            if ((time = exif.getAttribute(ExifInterface.TAG_DATETIME)) != null) {
                photoDateTime = new MultiTime();
                // The EXIF DateTime pattern uses colons between date parts, not dashes.
                photoDateTime.set(time, "yyyy:MM:dd HH:mm:ss", true);
            }
        }
    }

}

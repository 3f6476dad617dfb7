// Stand-in for play-services-cast: com.google.android.gms.cast.MediaMetadata.
package com.google.android.gms.cast;

/**
 * Keeps only the media type; the library also stores keyed fields.
 */
public class MediaMetadata {

    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final int MEDIA_TYPE_PHOTO = 4;

    private final int mediaType;

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }
}

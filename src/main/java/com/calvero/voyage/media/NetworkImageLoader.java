/*
 * Holds the single Picasso instance used for network images. Its downloader adds a no-cache header
 * on demand and authentication headers whenever credentials exist. getImageLoader builds the
 * instance lazily, and setNoCache arms a one-shot cache bypass. closePicasso shuts the instance
 * down, so the next getImageLoader call builds a fresh one.
 */
package com.calvero.voyage.media;

import android.app.Activity;
import android.net.Uri;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class NetworkImageLoader 
	implements Constants {
	
	final private static String TAG = "NetworkImageLoader";

    private static Picasso pic;
	/**
	 * One-shot flag: setNoCache sets it and openConnection clears it after applying it, so only
	 * the next connection opened skips caches.
	 */
	private static boolean noCache = false;
	
	public static void setNoCache(boolean reloadImages) {
		noCache = reloadImages;
	}

    public static void closePicasso() {
        if (pic != null) {
            pic.shutdown();
        }
        // Cleared even if it was already null, so getImageLoader always rebuilds after this.
        pic = null;
    }

	/**
	 * Return an instance of Picasso when loading web-based images
	 * @param activity
	 * @return a Picasso instance for downloading external images
	 */
    public static Picasso getImageLoader(Activity activity) {
        if (pic == null) {
            Picasso.Builder builder = new Picasso.Builder(Voyage.getContext());
            builder.downloader(new UrlConnectionDownloader(Voyage.getContext()) {
                @Override
                protected HttpURLConnection openConnection(Uri path) throws IOException {
                    HttpURLConnection connection = super.openConnection(path);
                    if (noCache) {
                        connection.addRequestProperty("Cache-Control", "no-cache");
                        noCache = false;
                    }
                    // Checked on every connection, so requests made once credentials become
                    // available carry the headers without rebuilding Picasso.
                    if (Credentials.hasCredentials()) {
                        connection.setRequestProperty("X-Authorization", Credentials.authorization());
                        connection.setRequestProperty("Device-ID", Voyage.getDeviceID());
                    }
                    return connection;
                }
            });
            pic = builder.build();
        }
        return pic;
    }
}

/*
 * Loads images into ImageViews with Picasso while toggling a progress bar, either from local files
 * or from network URLs. Local files go through one lazily built plain Picasso instance and are
 * resized to a square. Network URLs go through NetworkImageLoader's shared instance, which can be
 * asked to skip caches for its next request. Each load creates its own ImageCallback, which hides
 * the image and shows the progress bar up front. When Picasso reports success or error, the
 * callback reverses that and, for network thumbnails, notifies an optional completion callback.
 */
package com.calvero.voyage.media;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.VoyageLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

/**
 * Centralization of methods for displaying media elements
 */
public class MediaUtil implements Constants {

	final private static String TAG = "MediaUtil";

    /**
     * Built on first use and reused for every later local load. It is created from the application
     * context, so the shared instance is tied to the application rather than to the first activity
     * that asked.
     */
    private static Picasso localPicasso;

    /**
     * Synchronized so two threads cannot both see null and each build an instance.
     */
    private static synchronized Picasso getLocalPicasso(Activity activity) {
        if (localPicasso == null) {
            localPicasso = new Picasso.Builder(activity.getApplicationContext()).build();
        }
        return localPicasso;
    }

    /**
     * Completion hook for drawNetworkThumbnail. It is called only after a successful load and
     * never on error.
     */
    static public interface ThumbnailCallback {
        void completed();
    }

    /**
     * @param isLocal
     * @param path
     * @param imageView
     * @param imageSize
     * @param progressBar
     * @param transform
     */
    public static void drawThumbnail(Activity activity, boolean isLocal, String path, String filepath, ImageView imageView, int imageSize,
                                     ProgressBar progressBar, Transformation transform, boolean noCache) {
        // For network loads filepath is the URL used as given. For local loads it is replaced
        // below, and filepath is ignored.
        String filename = filepath;
        MediaUtil mp = new MediaUtil();
        // Each call gets its own callback so it updates its own image and progress bar
        ImageCallback ic = mp.new ImageCallback(imageView, progressBar);
        // Shows the progress bar and hides the image while loading. When progressBar is null,
        // neither view is touched here.
        ic.setVisible(false);
        // A local path becomes a file URI. An empty or null path leaves nothing to load.
        if (isLocal) {
            if (!TextUtils.isEmpty(path)) {
                filename = Uri.fromFile(new File(path)).toString();
            } else {
                filename = null;
            }
        }
        // With nothing to load, only the progress bar is hidden. The image view stays as
        // setVisible(false) left it, which is hidden only if a progress bar was given.
        if (TextUtils.isEmpty(filename)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (isLocal) {
                // Local files load through a plain Picasso instance without the network loader's headers
                Picasso pic = getLocalPicasso(activity);
                RequestCreator rc = pic.load(filename);
                if (transform != null) {
                    rc = rc.transform(transform);
                }
                // Only local loads are resized, to an imageSize-by-imageSize square. On failure
                // the sad drawable is shown.
                rc.error(R.drawable.sad).resize(imageSize, imageSize).into(imageView, ic);
            } else {
                Picasso pic = NetworkImageLoader.getImageLoader(activity);
                // Only a true value is forwarded, so passing false leaves an already armed flag as
                // it is. The loader clears the flag itself once its next connection opens.
                if (noCache) {
                    NetworkImageLoader.setNoCache(noCache);
                }
                // Lets onError cancel this network request for the image view. Local loads leave
                // picasso null, so nothing is cancelled for them.
                ic.setPicasso(pic);
                RequestCreator rc = pic.load(filename);
                if (transform != null) {
                    rc = rc.transform(transform);
                }
                // imageSize is not applied to network images; they are loaded without a resize.
                rc.error(R.drawable.sad).into(imageView, ic);
            }
        }
    }

    /**
     * Same as the full form with noCache false, so cached network responses may be reused.
     */
    public static void drawThumbnail(Activity activity, boolean isLocal, String path, String filepath, ImageView imageView, int imageSize,
                                     ProgressBar progressBar, Transformation transform) {
        drawThumbnail(activity, isLocal, path, filepath, imageView, imageSize, progressBar, transform, false);
    }

    /**
     * Uses no transformation and no cache bypass.
     */
    public static void drawThumbnail(Activity activity, boolean isLocal, String path, String filepath, ImageView imageView, int imageSize,
                                     ProgressBar progressBar) {
        MediaUtil.drawThumbnail(activity, isLocal, path, filepath, imageView, imageSize, progressBar, null);

    }

    /**
     * @param imageView image to draw
     * @param progressBar progress bar to indicate status
     * @param completeCallback callback which provides completion information
     */
    public static void drawNetworkThumbnail(Activity activity, String filepath, ImageView imageView,
                                            ThumbnailCallback completeCallback, ProgressBar progressBar, Transformation transform,
                                            boolean noCache) {
        String filename = filepath;
        MediaUtil mp = new MediaUtil();
        // Each call gets its own callback so it updates its own image and progress bar
        ImageCallback ic = mp.new ImageCallback(imageView, progressBar, completeCallback);
        ic.setVisible(false);
        // With an empty URL only the progress bar is hidden, and the completion callback is never
        // called.
        if (TextUtils.isEmpty(filename)) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            Picasso pic = NetworkImageLoader.getImageLoader(activity);
            if (noCache) {
                NetworkImageLoader.setNoCache(noCache);
            }
            ic.setPicasso(pic);
            // noFade makes the image appear without Picasso's fade-in animation.
            RequestCreator rc = pic.load(filename).noFade();
            if (transform != null) {
                rc = rc.transform(transform);
            }
            rc.error(R.drawable.sad).into(imageView, ic);
        }
    }
    /**
     * Inner, non-static class, which is why the static methods create a throwaway MediaUtil to
     * construct it. One instance serves one load and is bound to one image view and progress bar.
     */
    public class ImageCallback implements Callback {

        ProgressBar pb;
        ImageView imageView;
        private Picasso picasso;
        /**
         * Stays null for drawThumbnail loads, so no completion is reported for them.
         */
        ThumbnailCallback callback;

        public ImageCallback(ImageView imageView, ProgressBar progressBar) {
            this.imageView = imageView;
            this.pb = progressBar;
        }

        public ImageCallback(ImageView imageView, ProgressBar progressBar, ThumbnailCallback callback) {
            this.imageView = imageView;
            this.pb = progressBar;
            this.callback = callback;
        }

        /**
         * Cancels any pending request for the view on the network instance, then makes the view
         * visible so the error drawable shows in place of the spinner.
         */
        @Override
        public void onError() {
            VoyageLog.error(TAG, "Load error");
            if (picasso != null) {
                picasso.cancelRequest(imageView);
            }
            setVisible(true);
            imageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess() {
            setVisible(true);
            imageView.setVisibility(View.VISIBLE);
            // Forces a redraw before the optional completion callback runs.
            imageView.invalidate();
            if (callback != null) {
                callback.completed();
            }
        }

        private void setPicasso(Picasso pic) {
            picasso = pic;
        }

        /**
         * Toggles only when a progress bar exists. Without one, the image view's visibility is
         * left to the caller and to onSuccess or onError.
         */
        protected void setVisible(boolean displayingThumbnail) {
            if (pb != null) {
                if (displayingThumbnail) {
                    //We have an image to display.  Display it!
                    imageView.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                } else {
                    //Hide image display and show progress
                    imageView.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

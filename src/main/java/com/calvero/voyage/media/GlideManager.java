/*
 * Static helpers that start Glide image loads for remote URLs and local files and deliver the
 * result to an ImageView, to a drawable callback, or as a circular bitmap drawable. Each URL load
 * first builds a GlideUrl. When credentials exist, that GlideUrl carries authorization and device
 * headers taken from Credentials and Voyage. The load then chains a cache signature, full disk
 * caching, a scale mode and a target. Every load except the two glideWithCircleWithModified ones
 * signs with the configured ImageCacheVersion, so raising that value makes earlier cached results
 * stop matching; those two key on a last-modified time instead. clearCache empties Glide's disk
 * cache off the main thread and then its memory cache on it.
 */
package com.calvero.voyage.media;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bumptech.glide.signature.StringSignature;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.TaskListener;

import java.io.File;

import timber.log.Timber;

/**
 * Holds no fields, so every method is static and each call starts its own independent request.
 */
public class GlideManager {

    /**
     * Loads url and hands the resulting GlideDrawable to callback.completed instead of showing it,
     * so the caller decides where it goes. centerCrop chooses center-crop scaling over fit-center.
     * The SimpleTarget is built without a size, so the image is requested at its original
     * dimensions.
     */
    public static void glide(Context context, String url, boolean centerCrop, final TaskListener callback) {

        try {

            GlideUrl imageUrl;

            //Send authorization headers only when logged in.
            if (Credentials.hasCredentials()) {

                // The header values are plain strings evaluated while the builder runs, so
                // Credentials.authorization() and the device ID are read once per call and sent
                // with the request for this URL.
                imageUrl = new GlideUrl(url, new LazyHeaders.Builder()
                        .addHeader("X-Authorization", Credentials.authorization())
                        .addHeader("Device-ID", Voyage.getDeviceID())
                        .build());
            } else {

                // Without credentials the bare URL is requested with no extra headers.
                imageUrl = new GlideUrl(url);
            }

            //for simple target, we never call request.into(ImageView);
            if (centerCrop) {

                // A changed ImageCacheVersion gives a different StringSignature, so entries cached
                // under the old value no longer match and the image is fetched again.
                // DiskCacheStrategy.ALL keeps both the source data and the transformed result on
                // disk.
                Glide.with(context)
                        .load(imageUrl)
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion))).
                        diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp))
                        .into(new SimpleTarget<GlideDrawable>() {
                            // Only a successful load reaches callback; this target overrides no
                            // failure method, so on error callback.completed is never called.
                            @Override
                            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                callback.completed(glideDrawable);
                            }
                        });
            } else {

                // Same request as the branch above except fitCenter, which scales the whole image
                // to fit inside the bounds instead of cropping it.
                Glide.with(context)
                        .load(imageUrl)
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion))).
                        diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp))
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                callback.completed(glideDrawable);
                            }
                        });
            }
        } catch (Exception e) {
            //Fine, error handling okay here.
        }
    }

    /**
     * Loads url as a bitmap, cropped to fill imageView, and shows it as a circle. Nothing happens
     * if the fragment is not added or if url is null or empty. The isAdded check also protects
     * setResource below, because fragment.getResources() needs an attached fragment.
     */
    public static void glideWithCircle(final Fragment fragment, String url, final ImageView imageView) {

        if (fragment.isAdded() && !TextUtils.isEmpty(url)) {

            try {

                GlideUrl imageUrl;

                //Send authorization headers only when logged in.
                if (Credentials.hasCredentials()) {

                    imageUrl = new GlideUrl(url, new LazyHeaders.Builder()
                            .addHeader("X-Authorization", Credentials.authorization())
                            .addHeader("Device-ID", Voyage.getDeviceID())
                            .build());
                } else {

                    imageUrl = new GlideUrl(url);
                }

                // asBitmap() makes the target receive a Bitmap, which setResource needs to build a
                // RoundedBitmapDrawable. Glide.with(fragment) ties the request to that fragment's
                // lifecycle.
                Glide.with(fragment)
                        .load(imageUrl)
                        .asBitmap()
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView) {
                            // Replaces the default setResource, which would set the bitmap
                            // directly, with a wrapped drawable. setCircular(true) makes the
                            // corner radius half the shorter side, so a square bitmap becomes a
                            // full circle.
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(fragment.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } catch (Exception e) {
                //Fine, error handling okay here.
            }
        }
    }

    /**
     * Circular load like glideWithCircle, but the signature is built from lastModified rather than
     * ImageCacheVersion. Passing a new time bypasses earlier cached copies, while repeating the
     * same time reuses them. It works from a Context, so there is no attached-fragment check, only
     * the null or empty url check.
     */
    public static void glideWithCircleWithModified(final Context context, String url, final ImageView imageView, long lastModified) {

        if (!TextUtils.isEmpty(url)) {

            try {

                GlideUrl imageUrl;

                //Send authorization headers only when logged in.
                if (Credentials.hasCredentials()) {

                    imageUrl = new GlideUrl(url, new LazyHeaders.Builder()
                            .addHeader("X-Authorization", Credentials.authorization())
                            .addHeader("Device-ID", Voyage.getDeviceID())
                            .build());
                } else {

                    imageUrl = new GlideUrl(url);
                }

                Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()

                        //cache keyed by the last modified time, so a changed image is loaded again
                        .signature(new MediaStoreSignature("image/jpeg", lastModified, 0))

                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView) {

                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } catch (Exception e) {
                //Fine, error handling okay here.
            }
        }
    }


    /**
     * Fragment form of the lastModified load. It is skipped unless the fragment is added, and the
     * circle drawable is built from fragment.getResources().
     */
    public static void glideWithCircleWithModified(final Fragment fragment, String url, final ImageView imageView, long lastModified) {

        if (fragment.isAdded() && !TextUtils.isEmpty(url)) {

            try {

                GlideUrl imageUrl;

                //Send authorization headers only when logged in.
                if (Credentials.hasCredentials()) {

                    imageUrl = new GlideUrl(url, new LazyHeaders.Builder()
                            .addHeader("X-Authorization", Credentials.authorization())
                            .addHeader("Device-ID", Voyage.getDeviceID())
                            .build());
                } else {

                    imageUrl = new GlideUrl(url);
                }

                Glide.with(fragment)
                        .load(imageUrl)
                        .asBitmap()

                        //cache keyed by the last modified time, so a changed image is loaded again
                        .signature(new MediaStoreSignature("image/jpeg", lastModified, 0))

                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView) {

                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(fragment.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } catch (Exception e) {
                //Fine, error handling okay here.
            }
        }
    }


    /**
     * Context form of glideWithCircle. Only a null or empty url is filtered out, and the
     * ImageCacheVersion signature is used just as in the fragment form.
     */
    public static void glideWithCircle(Context context, String url, final ImageView imageView) {

        if (!TextUtils.isEmpty(url)) {

            try {

                GlideUrl imageUrl;

                //Send authorization headers only when logged in.
                if (Credentials.hasCredentials()) {

                    imageUrl = new GlideUrl(url, new LazyHeaders.Builder()
                            .addHeader("X-Authorization", Credentials.authorization())
                            .addHeader("Device-ID", Voyage.getDeviceID())
                            .build());
                } else {

                    imageUrl = new GlideUrl(url);
                }

                //we could get away with the context here.  That is because Glide is smart enough to automatically pause/resume
                //loading when the activity is paused/resumed.  We have to pass Glide an Application context when loading
                //in large numbers of URLs outside of the context of a visible view otherwise we can leak memory.
                Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } catch (Exception e) {
                //Fine, error handling okay here.
            }
        }
    }

    /**
     * Loads the file at path into imageView and lets Glide set the drawable itself, signed with
     * ImageCacheVersion like the URL loads. A null path makes the File constructor throw
     * NullPointerException, which the catch swallows, so no load starts.
     */
    public static void glideLocalImage(Context context, String path, ImageView imageView, boolean centerCrop) {

        try {

            File file = new File(path);

            //with no callback, Glide will do for us, calling ImageView.setImageDrawable().
            if (centerCrop) {

                Glide.with(context)
                        .load(file)
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp)).into(imageView);

            } else {

                Glide.with(context)
                        .load(file)
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp)).into(imageView);
            }
        } catch (Exception e) {
            //Fine, error handling okay here.
        }
    }

    /**
     * Shows url in imageView with the chosen scaling and the photo icon as the error drawable.
     * Unlike most variants here, an exception while building the request is logged through Timber
     * rather than ignored.
     */
    public static void glide(Context context, String url, ImageView imageView, boolean centerCrop) {

        try {

            GlideUrl imageUrl;

            //Send authorization headers only when logged in.
            if (Credentials.hasCredentials()) {

                imageUrl = new GlideUrl(url, new LazyHeaders.Builder()
                        .addHeader("X-Authorization", Credentials.authorization())
                        .addHeader("Device-ID", Voyage.getDeviceID())
                        .build());
            } else {

                imageUrl = new GlideUrl(url);
            }

            //with no callback, Glide will do for us, calling ImageView.setImageDrawable().
            if (centerCrop) {

                Glide.with(context)
                        .load(imageUrl)
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp)).into(imageView);

            } else {

                Glide.with(context)

                        .load(imageUrl)

                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))

                        .diskCacheStrategy(DiskCacheStrategy.ALL)

                        .fitCenter()

                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp))

                        .into(imageView);
            }
        } catch (Exception e) {

            // Only the exception message is logged, not its stack trace.
            Timber.e("Unable to load image %s", e.getMessage());
        }
    }

    /**
     * Lets Glide put the image into imageView and also tells callback when it is ready, passing
     * null because the drawable is already in the view. Both listener methods return false, so
     * Glide still carries out its own success and failure handling. callback hears nothing on
     * failure, and no error drawable is set in this variant.
     */
    public static void glide(Context context, String url, final ImageView imageView, boolean centerCrop, final TaskListener callback) {

        try {

            GlideUrl imageUrl;

            //Send authorization headers only when logged in.
            if (Credentials.hasCredentials()) {

                imageUrl = new GlideUrl(url, new LazyHeaders.Builder()
                        .addHeader("X-Authorization", Credentials.authorization())
                        .addHeader("Device-ID", Voyage.getDeviceID())
                        .build());
            } else {

                imageUrl = new GlideUrl(url);
            }

            if (centerCrop) {

                Glide.with(context)
                        .load(imageUrl)
                        .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {

                                //loading failed. do not suppress.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                //successful. let Glide set the image.
                                callback.completed(null);
                                // Returning true here would stop Glide from putting the drawable
                                // into imageView.
                                return false;
                            }
                        })
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(imageView);

            } else {

                // Same listener and signature as the branch above, with fitCenter scaling instead
                // of centerCrop.
                Glide.with(context)
                        .load(imageUrl)

                        .listener(new RequestListener<GlideUrl, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {

                                //loading failed. do not suppress.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                //successful. let Glide set the image.
                                callback.completed(null);
                                return false;
                            }
                        })

                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))

                        .diskCacheStrategy(DiskCacheStrategy.ALL)

                        .fitCenter()

                        .into(imageView);
            }
        } catch (Exception e) {
            //Fine, error handling okay here.
        }
    }

    /**
     * Fragment-scoped load of url into imageView with no scale transformation chained, so Glide
     * chooses one from the ImageView's own scale type.
     */
    public static void glide(Fragment fragment, String url, ImageView imageView) {

        try {
            GlideUrl imageUrl;

            //Send authorization headers only when logged in.
            if (Credentials.hasCredentials()) {

                imageUrl = new GlideUrl(url, new LazyHeaders.Builder()

                        .addHeader("X-Authorization", Credentials.authorization())
                        .addHeader("Device-ID", Voyage.getDeviceID())
                        .build());
            } else {

                imageUrl = new GlideUrl(url);
            }

            //with no callback, Glide will do for us, calling ImageView.setImageDrawable().
            Glide.with(fragment).load(imageUrl)
                    .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion))).
                    diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp))
                    .into(imageView);
        } catch (Exception e) {
            //Fine, error handling okay here.
        }
    }

    /**
     * Fragment form of the URL-to-view load with explicit scaling; as in the Context form,
     * exceptions here are logged through Timber.
     */
    public static void glide(Fragment fragment, String url, ImageView imageView, boolean centerCrop) {

        try {
            GlideUrl imageUrl;

            //Send authorization headers only when logged in.
            if (Credentials.hasCredentials()) {

                imageUrl = new GlideUrl(url, new LazyHeaders.Builder()
                        .addHeader("X-Authorization", Credentials.authorization())
                        .addHeader("Device-ID", Voyage.getDeviceID()).build());
            } else {

                imageUrl = new GlideUrl(url);
            }

            //with no callback, Glide will do for us, calling ImageView.setImageDrawable().
            if (centerCrop) {

                Glide.with(fragment).load(imageUrl)
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion))).
                        diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp))
                        .into(imageView);

            } else {

                Glide.with(fragment)
                        .load(imageUrl)
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp))
                        .into(imageView);
            }
        } catch (Exception e) {

            Timber.e("Unable to load image %s", e.getMessage());
        }
    }

    /**
     * Loads a caller-supplied File into imageView under the fragment's lifecycle, so unlike
     * glideLocalImage no path string is converted here.
     */
    public static void glide(Fragment fragment, File file, ImageView imageView, boolean centerCrop) {

        try {

            //with no callback, Glide will do for us, calling ImageView.setImageDrawable().
            if (centerCrop) {

                Glide.with(fragment).load(file)
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp)).into(imageView);

            } else {

                Glide.with(fragment).load(file)
                        .signature(new StringSignature(String.valueOf(Credentials.getConfiguration().ImageCacheVersion)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .error(Voyage.getResourceDrawable(R.drawable.ic_photo_white_48dp)).into(imageView);
            }
        } catch (Exception e) {
            //Fine, error handling okay here.
        }
    }

    /**
     * Clears both Glide caches in a fixed order. clearDiskCache runs in doInBackground because
     * Glide requires it off the main thread. clearMemory runs in onPostExecute because it must be
     * called on the main thread. As a result, memory is cleared only after the disk clear has
     * finished.
     */
    public static void clearCache() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                Glide.get(Voyage.getContext()).clearDiskCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                Glide.get(Voyage.getContext()).clearMemory();
            }

        }.execute();
    }
}

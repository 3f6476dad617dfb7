package com.calvero.voyage.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.calvero.voyage.Voyage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes, scales, rotates, crops and JPEG-encodes images, and resolves image URIs to files. An
 * instance holds one working bitmap; the statics work on paths, URIs and byte arrays.
 */
public class BitmapHandler {

    /** Long side limit of an uploaded image. */
    private static final int UPLOAD_MAX_SIDE = 4096;
    private static final int UPLOAD_QUALITY = 90;
    private static final int THUMBNAIL_QUALITY = 80;

    private Bitmap bitmap;

    public BitmapHandler() {
    }

    public BitmapHandler(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap get() {
        return bitmap;
    }

    /**
     * Decodes the image at every sampleSize-th pixel, turned by its EXIF rotation when rotate is
     * set, as a mutable bitmap when mutable is set.
     */
    public void createBitmapFromUri(Uri uri, int sampleSize, boolean rotate, boolean mutable) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inMutable = mutable;
        InputStream in = openStream(uri);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        if (rotate) {
            bitmap = rotateBitmap(bitmap, getRotation(uri));
        }
    }

    /**
     * Decodes the file to fit within width x height, then turns it by rotation degrees. The
     * bitmap is null when the file cannot be decoded.
     */
    public void createBitmapFromFile(String path, int width, int height, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSizeFor(getDimensions(path), width, height);
        bitmap = rotateBitmap(scaleToFit(BitmapFactory.decodeFile(path, options), width, height), rotation);
    }

    public Bitmap createBitmapFromFileForDisplay(String path, int width, int height, int rotation) {
        createBitmapFromFile(path, width, height, rotation);
        return bitmap;
    }

    /** The held bitmap encoded as PNG, or as JPEG when png is false. */
    public byte[] createArrayFromBitmap(boolean png) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : THUMBNAIL_QUALITY, out);
        return out.toByteArray();
    }

    /** The held bitmap scaled to fit within width x height, as JPEG. */
    public byte[] createThumbnailBitmap(int width, int height) {
        bitmap = scaleToFit(bitmap, width, height);
        return createArrayFromBitmap(false);
    }

    /**
     * The image scaled to fit within maxWidth x maxHeight and turned upright by its EXIF
     * rotation, as JPEG. Null when it cannot be read.
     */
    public byte[] createJpeg(Uri uri, int maxWidth, int maxHeight, int quality) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSizeFor(getDimensionsFromUri(uri), maxWidth, maxHeight);
            InputStream in = openStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            if (bitmap == null) {
                return null;
            }
            bitmap = scaleToFit(rotateBitmap(bitmap, getRotation(uri)), maxWidth, maxHeight);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] coreRead(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The file upright as JPEG for the multipart upload. */
    public static ByteArrayInputStream createJpegForUpload(String path) throws IOException {
        byte[] jpeg = new BitmapHandler().createJpeg(Uri.fromFile(new File(path)), UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE, UPLOAD_QUALITY);
        if (jpeg == null) {
            throw new IOException("Cannot read " + path);
        }
        return new ByteArrayInputStream(jpeg);
    }

    public static Bitmap createBitmapFromArray(byte[] bytes, boolean mutable) {
        return createBitmapFromArray(bytes, mutable, 1);
    }

    public static Bitmap createBitmapFromArray(byte[] bytes, boolean mutable, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Crops the centre of the bitmap to a long side / short side ratio, keeping its orientation.
     * A ratio of 0 (unknown product type) leaves it as it is.
     */
    public static Bitmap cropBitmap(Bitmap src, float ratio) {
        if (ratio <= 0) {
            return src;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        int cropLong = longSide;
        int cropShort = Math.round(longSide / ratio);
        if (cropShort > shortSide) {
            cropShort = shortSide;
            cropLong = Math.round(shortSide * ratio);
        }
        int cropWidth = width >= height ? cropLong : cropShort;
        int cropHeight = width >= height ? cropShort : cropLong;
        return Bitmap.createBitmap(src, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /**
     * True for a content URI with no readable file behind it (e.g. a Google Photos item), which
     * must be copied to a file first.
     */
    public static boolean isContentProvider(Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return false;
        }
        String path = getPath(Voyage.getContext(), uri);
        return path == null || !new File(path).canRead();
    }

    /** True when both are Google Photos URIs of the same item. */
    public static boolean equalGoogleContentProviderFiles(String href1, String href2) {
        if (href1 == null || href2 == null) {
            return false;
        }
        Uri uri1 = Uri.parse(href1);
        Uri uri2 = Uri.parse(href2);
        return isGooglePhotosUri(uri1) && isGooglePhotosUri(uri2)
                && uri1.getLastPathSegment() != null && uri1.getLastPathSegment().equals(uri2.getLastPathSegment());
    }

    /** Copies the image to a new local file; null when it cannot be read. */
    public static File copyGooglePhotoToFile(Uri uri) {
        File file = Voyage.getPhotoFile();
        try {
            InputStream in = openStream(uri);
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    /** The file path behind a file, media or document URI; null when there is none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The document id is "image:<id>".
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if (parts.length == 2 && "image".equals(parts[0])) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(parts[1]));
            }
        }
        return getFilePathFromContentUri(uri);
    }

    /** The DATA column of a media content URI; null when it has none. */
    public static String getFilePathFromContentUri(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = Voyage.getContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Providers without a DATA column throw here.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The EXIF rotation in degrees, 0 when there is none. */
    public static int getRotation(Uri uri) {
        if (uri == null) {
            return 0;
        }
        try {
            InputStream in = openStream(uri);
            try {
                return toDegrees(new ExifInterface(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getRotation(String path) {
        try {
            return toDegrees(new ExifInterface(path));
        } catch (IOException e) {
            return 0;
        }
    }

    /** {width, height} of the image file, {0, 0} when it cannot be read. */
    public static int[] getDimensions(String path) {
        BitmapFactory.Options options = boundsOptions();
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int[] getDimensionsFromPath(String path) {
        return getDimensions(path);
    }

    public static int[] getDimensionsFromUri(Uri uri) {
        BitmapFactory.Options options = boundsOptions();
        try {
            InputStream in = openStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Reported as {0, 0}.
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    public static int[] getBounds(byte[] bytes) {
        BitmapFactory.Options options = boundsOptions();
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The image file as Base64 JPEG, as the server takes image data inside JSON. */
    public static String saveImage(String path) throws IOException {
        return saveImage(Uri.fromFile(new File(path)));
    }

    public static String saveImage(Uri uri) throws IOException {
        byte[] jpeg = new BitmapHandler().createJpeg(uri, 1920, 1440, 60);
        if (jpeg == null) {
            throw new IOException("Cannot read " + uri);
        }
        return Base64.encodeToString(jpeg, Base64.NO_WRAP);
    }

    private static InputStream openStream(Uri uri) throws IOException {
        InputStream in = Voyage.getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && uri.getAuthority() != null
                && uri.getAuthority().startsWith("com.google.android.apps.photos");
    }

    private static BitmapFactory.Options boundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /** The largest power of two that still decodes at least width x height. */
    private static int sampleSizeFor(int[] dimensions, int width, int height) {
        int sampleSize = 1;
        while (dimensions[0] / (sampleSize * 2) >= width && dimensions[1] / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** Scales down, keeping the aspect ratio, so the bitmap fits within width x height. */
    private static Bitmap scaleToFit(Bitmap src, int width, int height) {
        if (src == null) {
            return null;
        }
        float scale = Math.min((float) width / src.getWidth(), (float) height / src.getHeight());
        if (scale >= 1) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
    }

    private static Bitmap rotateBitmap(Bitmap src, int degrees) {
        if (src == null || degrees == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    private static int toDegrees(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}

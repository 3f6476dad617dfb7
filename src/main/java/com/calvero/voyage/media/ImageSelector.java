/*
 * Lets the user pick an image from the device or take one with the camera, and keeps the chosen
 * Uri. performPhotoChoices and selectPhoto(TaskListener) first ask PermissionsHandler for
 * read-storage access. Once access is granted, a chooser offers camera or device when
 * Voyage.hasCamera() is true; otherwise the device picker opens at once. choiceSelected maps a
 * chosen label to the picker or the camera, and each intent starts through photoActivityListener
 * if set, else through startActivityForResult with requestCode. The host passes the returned
 * Intent to onReceivedImage, and saveState and restoreState carry both Uris and the permission
 * flag across activity recreation.
 */
package com.calvero.voyage.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.security.PermissionsHandler;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.Chooser;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.File;

public class ImageSelector {

    /**
     * Bundle keys shared by saveState and restoreState.
     */
    private static final String KEY_URI = "uri";
    private static final String KEY_NO_PERMISSION = "noPermission";
    private static final String KEY_EXPECTED_URI = "expectedUri";

    public interface StartPhotoActivityListener {

        void start(Intent intent);
    }

    /**
     * Set true when a permission request reports an error and false when it is granted.
     */
    private boolean noPermission;

    /**
     * When set, this listener starts every picker and camera intent in place of activity, and
     * requestCode is then not used by this class.
     */
    private StartPhotoActivityListener photoActivityListener;
    private VoyageFragmentCallback callback;
    private VoyageActivityDelegateContainer voyageActivityDelegateContainer;

    /**
     * File Uri the camera was told to write to; it becomes the result when the camera returns no
     * data Uri.
     */
    private Uri expectedImageUri;
    private Uri selectedImageUri;

    private Activity activity;
    /**
     * Used only when no photoActivityListener is set; the default is 10001, and setRequestCode
     * changes it for intents started afterwards.
     */
    private int requestCode = 10001;
    /**
     * Kept so takePhoto, which can run later from choiceSelected, can cancel on a denied camera
     * permission; it stays null until one of the public permission methods runs.
     */
    private TaskListener permissionsListener;


    public ImageSelector(VoyageActivity activity, VoyageFragmentCallback callback) {

        this.activity = activity;
        voyageActivityDelegateContainer = activity;
        this.callback = callback;
    }

    public ImageSelector(VoyageActivityDelegateContainer voyageActivityDelegateContainer, VoyageFragmentCallback callback) {

        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        this.activity = voyageActivityDelegateContainer.getContainerActivity();
        this.callback = callback;
    }

    public void setRequestCode(int requestCode) {

        this.requestCode = requestCode;
    }

    public Uri getSelectedImageUri() {

        return selectedImageUri;
    }

    public boolean hasNoPermission() {

        return noPermission;
    }

    public void setPhotoActivityListener(StartPhotoActivityListener photoActivityListener) {

        this.photoActivityListener = photoActivityListener;
    }

    /**
     * Compares with the localized FromDevice label, so choice must be exactly that text. Any other
     * value, including the camera label, leads to takePhoto, and a null choice throws.
     */
    public void choiceSelected(String choice) {

        if (choice.equals(activity.getString(R.string.FromDevice))) {

            selectPhoto();
        } else {

            takePhoto();
        }
    }

    private void doPhotoChoices() {

        if (Voyage.hasCamera()) {

            photoChoices();
        } else {

            selectPhoto();
        }
    }

    public void performPhotoChoices(final TaskListener taskListener) {

        this.permissionsListener = taskListener;

        // If requestReadStorage() returns true, the choices run right away below. Otherwise the
        // adapter's completed or error method is what continues, setting noPermission and either
        // showing the choices or cancelling taskListener.
        if (new PermissionsHandler(voyageActivityDelegateContainer, new TaskListenerAdapter() {

            @Override
            public void completed(Object data) {

                noPermission = false;
                doPhotoChoices();
            }

            @Override
            public void error(String message) {

                noPermission = true;
                taskListener.cancelled();
            }
        })

                .requestReadStorage()) {

            noPermission = false;

            doPhotoChoices();
        }
    }

    public void selectPhoto(final TaskListener taskListener) {

        this.permissionsListener = taskListener;

        if (new PermissionsHandler(voyageActivityDelegateContainer, new TaskListenerAdapter() {

            @Override
            public void completed(Object data) {

                noPermission = false;
                selectPhoto();
            }

            @Override
            public void error(String message) {

                noPermission = true;
                taskListener.cancelled();
            }
        })

                .requestReadStorage()) {

            noPermission = false;

            selectPhoto();
        }
    }

    private void photoChoices() {

        CharSequence[] items = {activity.getString(R.string.FromCamera),
                activity.getString(R.string.FromDevice)};

        Chooser.newInstance(callback, R.string.ChoosePhotoSource, items)

                .show(activity.getFragmentManager(), "photoChooser");
    }

    /**
     * A non-null data Uri always wins. If there is none and expectedImageUri is null too,
     * selectedImageUri keeps whatever value it had before.
     */
    public void onReceivedImage(Intent data) {

        if (data != null && data.getData() != null) {

            selectedImageUri = data.getData();
        } else {

            if (expectedImageUri != null) {

                //no data returned; fall back to the camera output uri
                selectedImageUri = expectedImageUri;
            }
        }
    }

    public void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey(KEY_URI)) {

                selectedImageUri = savedInstanceState.getParcelable(KEY_URI);
            }

            if (savedInstanceState.containsKey(KEY_EXPECTED_URI)) {

                expectedImageUri = savedInstanceState.getParcelable(KEY_EXPECTED_URI);
            }

            // getBoolean returns false when the key is absent.
            noPermission = savedInstanceState.getBoolean(KEY_NO_PERMISSION);
        }
    }

    public void saveState(Bundle outState) {

        if (selectedImageUri != null) {

            outState.putParcelable(KEY_URI, selectedImageUri);
        }

        if (expectedImageUri != null) {

            outState.putParcelable(KEY_EXPECTED_URI, expectedImageUri);
        }

        outState.putBoolean(KEY_NO_PERMISSION, noPermission);
    }

    private void selectPhoto() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        //select photo (no specification of camera or gallery).
        Intent chooser = Intent.createChooser(intent, Voyage.getContext().getText(R.string.SelectPhoto));

        if (photoActivityListener != null) {

            photoActivityListener.start(chooser);
        } else {

            activity.startActivityForResult(chooser, requestCode);
        }
    }

    private void doTakePhoto() {

        try {

            File newPhotoFile = Voyage.getPhotoFile();
            // Set before the camera starts and saved by saveState, so onReceivedImage can still
            // find the file if the activity is recreated while the camera is open.
            expectedImageUri = Uri.fromFile(newPhotoFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, expectedImageUri);

            if (photoActivityListener != null) {

                photoActivityListener.start(cameraIntent);
            } else {

                activity.startActivityForResult(cameraIntent, requestCode);
            }
        } catch (Exception e) {

            // Any exception from creating the file or starting the camera is shown as an alert
            // instead of propagating.
            voyageActivityDelegateContainer.getVoyageActivityDelegate().showAlert(e);
        }
    }

    /**
     * Asks for camera permission separately from read storage. On error, permissionsListener is
     * cancelled only if one was set earlier.
     */
    private void takePhoto() {

        if (new PermissionsHandler(voyageActivityDelegateContainer, new TaskListenerAdapter() {

            @Override
            public void completed(Object data) {

                noPermission = false;
                doTakePhoto();
            }

            @Override
            public void error(String message) {

                noPermission = true;

                if (permissionsListener != null) {

                    permissionsListener.cancelled();
                }
            }
        })
                .requestCamera()) {

            noPermission = false;

            doTakePhoto();
        }
    }
}

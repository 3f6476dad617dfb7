/*
 * Second step of account creation: a title-less blur dialog that asks for a profile photo, first
 * name, last name and description, then sends them with CreateMemberTask on the member taken from
 * Credentials. The photo comes through an ImageSelector created in onActivityCreated. Tapping the
 * image area offers choices, the picked image returns through onActivityResult, and onResume draws
 * a preview. A successful update and skipForNow both dismiss the dialog and send the save-ready
 * intent as a local broadcast. Selector state goes into the saved instance state and is restored
 * after recreation.
 */
package com.calvero.voyage.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.media.ImageSelector;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.CreateMemberTask;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.activity.BaseAppCompatActivity;
import com.calvero.voyage.ui.dialog.VoyageBlurDialogFragment;

import java.io.File;
import java.util.Locale;

public class PhotopiaBlurCreateMemberInfoDialog extends VoyageBlurDialogFragment implements Constants, VoyageFragmentCallback {

    public static final String TAG = "BlurCreateMemberInfoDialog";
    /**
     * Bundle key that onActivityCreated reads back into waitingForPhoto.
     */
    private static final String KEY_WAITING_FOR_PHOTO = "waitingForPhoto";

    @Nullable
    @BindView(R.id.Image)
    protected ImageView image;

    @BindView(R.id.FirstName)
    protected EditText firstName;

    @BindView(R.id.LastName)
    protected EditText lastName;

    @Nullable
    @BindView(R.id.Description)
    protected EditText description;
    @Nullable
    @BindView(R.id.chooseProfilePhoto)
    protected View chooseProfilePhoto;
    @Nullable
    @BindView(R.id.chooseProfilePhotoError)
    protected View chooseProfilePhotoError;

    protected TaskListener callback;
    private String descriptionVal;
    private String firstNameVal;
    private String lastNameVal;
    private boolean waitingForPhoto;
    private Member member;
    private ImageSelector imageSelector;
    /**
     * Computed from a fixed literal, so it has the same value on every run; createUser copies it
     * to member.IsVoyage.
     */
    private boolean isVoyage = !"com.example.voyage.photopia".toLowerCase().contains("shimmer");

    public void setCallback(TaskListener callback) {
        this.callback = callback;
    }

    public static PhotopiaBlurCreateMemberInfoDialog instance() {
        return new PhotopiaBlurCreateMemberInfoDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set correct Style
        setStyle(STYLE_NO_TITLE, 0);
    }

    private View containerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_create_user_info, container, false);
        ButterKnife.bind(this, containerView);
        createFields();
        setHasOptionsMenu(true);
        return containerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here because it needs the activity delegate container. The image-area click
        // listener dereferences it without a check, and createImageDisplay skips its work while it
        // is still null.
        imageSelector = new ImageSelector(getVoyageActivityDelegateContainer(), this);

        // Photo pickers are launched from this fragment so their results come back to its
        // onActivityResult under request code 10001.
        imageSelector.setPhotoActivityListener(new ImageSelector.StartPhotoActivityListener() {
            @Override
            public void start(Intent intent) {
                // request code for picking a photo
                startActivityForResult(intent, 10001);
            }
        });

        if (savedInstanceState != null) {
            imageSelector.restoreState(savedInstanceState);
            waitingForPhoto = savedInstanceState.getBoolean(KEY_WAITING_FOR_PHOTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or any other request code leaves the current selection unchanged.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            imageSelector.onReceivedImage(intent);
        }
    }

    @OnClick(R.id.skipForNow)
    protected void skipForNow() {
        // Skipping sends the same save-ready broadcast as a successful update, so the app carries
        // on either way.
        dismiss();
        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(BaseAppCompatActivity.getSaveReadyIntent());
    }

    @OnClick(R.id.update)
    protected void update() {
        createUser();
    }

    /**
     * Makes the image area visible and clickable. Each tap offers the photo choices, and the
     * chosen option comes back through completed.
     */
    private void createFields() {
        final View imageTapperLayout = containerView.findViewById(R.id.ImageTapperLayout);
        imageTapperLayout.setVisibility(View.VISIBLE);
        imageTapperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageSelector.performPhotoChoices(new TaskListenerAdapter());
            }
        });
    }

    /**
     * Content-provider URIs are first copied to a local file and saved from that file's path,
     * while other URIs are saved directly. createUser stores the returned string as
     * member.ImageData.
     */
    private String createBase64File() throws Exception {
        if (BitmapHandler.isContentProvider(imageSelector.getSelectedImageUri())) {
            File copiedFile = BitmapHandler.copyGooglePhotoToFile(imageSelector.getSelectedImageUri());
            String copiedFileName = copiedFile.getAbsolutePath();
            return BitmapHandler.saveImage(copiedFileName);
        }
        return BitmapHandler.saveImage(imageSelector.getSelectedImageUri());
    }

    /**
     * Runs on every resume, so a photo picked in another activity is previewed when the dialog
     * comes back.
     */
    private void createImageDisplay() {
        if (imageSelector != null && imageSelector.getSelectedImageUri() != null) {
            chooseProfilePhoto.setVisibility(View.VISIBLE);
            chooseProfilePhotoError.setVisibility(View.GONE);
            if (BitmapHandler.isContentProvider(imageSelector.getSelectedImageUri())) {
                try {
                    BitmapHandler bitmapHandler = new BitmapHandler();
                    // Decoded with a sample size of 2; if reading fails, the user gets an alert
                    // and no preview.
                    bitmapHandler.createBitmapFromUri(imageSelector.getSelectedImageUri(), 2, true, true);
                    ((ImageView) containerView.findViewById(R.id.Image)).setImageBitmap(bitmapHandler.get());
                } catch (Exception e) {
                    getVoyageActivityDelegate().showAlert(getActivity().getString(R.string.unable_to_read_google_services));
                }
            } else {
                BitmapHandler bitmapHandler = new BitmapHandler();
                // When no path can be resolved, neither a preview nor an alert is shown.
                String path = BitmapHandler.getPath(getActivity(), imageSelector.getSelectedImageUri());
                if (path != null) {
                    // The extension is the text after the last dot, lowercased. "/x/Photo.JPG"
                    // gives "jpg" and is accepted, while "/x/scan.gif", or a path with no dot,
                    // triggers the alert.
                    String fileExtension = "";
                    int lastDot = path.lastIndexOf(".");
                    if (lastDot != -1) {
                        fileExtension = path.substring(lastDot + 1).toLowerCase(Locale.US);
                    }

                    if (!fileExtension.equals("jpg") && !fileExtension.equals("png") && !fileExtension.equals("jpeg")) {
                        getVoyageActivityDelegate().showAlert(getString(R.string.chooseJpegOrPng));
                    } else {
                        int rotation = BitmapHandler.getRotation(imageSelector.getSelectedImageUri());
                        // Decoded to fit 300 by 300, using the rotation read from the image URI.
                        Bitmap bitmap = bitmapHandler.createBitmapFromFileForDisplay(path, 300, 300, rotation);

                        ((ImageView) containerView.findViewById(R.id.Image)).setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Returns false at the first failure. When a selector exists, a missing photo is reported
     * before the names are read, so the first-name error appears only after a photo is chosen.
     * Last name and description may be empty.
     */
    private boolean getFields() {
        if (imageSelector != null) {
            if (imageSelector.getSelectedImageUri() == null) {
                chooseProfilePhoto.setVisibility(View.GONE);
                chooseProfilePhotoError.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.ic_action_person_missing);
                return false;
            } else {
                chooseProfilePhoto.setVisibility(View.VISIBLE);
                chooseProfilePhotoError.setVisibility(View.GONE);
            }
        }

        descriptionVal = description.getText().toString().trim();
        firstNameVal = firstName.getText().toString().trim();
        lastNameVal = lastName.getText().toString().trim();

        if (TextUtils.isEmpty(firstNameVal)) {
            firstName.setError(getActivity().getString(R.string.first_name_required));
            return false;
        }

        return true;
    }

    /**
     * Runs only when getFields passes. It fills in the member from Credentials and sends it, and
     * any exception from reading the image or building the request ends in the unable-to-read-file
     * alert.
     */
    protected void createUser() {

        if (getFields()) {
            try {
                String imageData = null;
                if (imageSelector.getSelectedImageUri() != null) {
                    imageData = createBase64File();
                }
                member = Credentials.getMember();
                member.IsVoyage = isVoyage;
                member.FirstName = firstNameVal;
                member.LastName = lastNameVal;
                // Reads the description field again instead of using descriptionVal, and falls
                // back to an empty string when the layout has no description view.
                member.setDescriptionForceTo3Bytes(description != null ? description.getText().toString().trim() : "");
                if (imageSelector.getSelectedImageUri() != null) {
                    member.ImageData = imageData;
                }
                Voyage.hideKeyboard(description);
                new CreateMemberTask(getVoyageActivityDelegateContainer(), new CreateMemberCallback(), member).execute();
            } catch (Exception e) {
                VoyageLog.error(TAG, e);
                getVoyageActivityDelegate().showAlert(R.string.unable_to_read_file);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        createImageDisplay();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so the selector state is in the bundle that onActivityCreated later
        // restores.
        if (imageSelector != null)
            imageSelector.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Receives the photo choice as a String and passes it to the selector; an object of any other
     * type fails the cast.
     */
    @Override
    public void completed(Object obj) {
        imageSelector.choiceSelected((String) obj);
    }

    private class CreateMemberCallback extends VoyageFragmentCallbackAdapter {

        /**
         * Captured when createUser creates the callback while the dialog is attached, so ok() can
         * still broadcast after the dialog is dismissed.
         */
        private final Context appContext = getActivity().getApplicationContext();

        @Override
        public void cancel(String error) {
            // A null error ends the attempt without any message.
            if (error != null) {
                getVoyageActivityDelegate().showAlert(error);
            }
        }

        @Override
        public void ok() {
            if (isAdded()) {
                try {
                    // Any exception from dismiss is swallowed, so the broadcast below is still
                    // sent.
                    dismiss();
                } catch (Exception e) {
                }
            }

            LocalBroadcastManager.getInstance(appContext)
                    .sendBroadcast(BaseAppCompatActivity.getSaveReadyIntent());
        }
    }
}

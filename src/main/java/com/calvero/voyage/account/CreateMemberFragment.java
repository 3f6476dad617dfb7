/*
 * Shows a form that either registers a new member or edits the signed-in member's profile,
 * depending on the IS_EDITING argument. In edit mode the fields are prefilled from the stored
 * member and the username and password block is hidden. In create mode every field is validated
 * before anything is sent. A photo is picked through ImageSelector, which launches a chooser via
 * startPhotoChooser and gets the result back through onActivityResult, and createImageDisplay
 * previews the chosen image. Submitting runs CreateMemberTask with CreateMemberCallback, and the
 * isCreating flag makes the menu actions ignore taps until a failure resets it.
 */
package com.calvero.voyage.account;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.media.ImageSelector;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.CreateMemberTask;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Member registration or update.
 */
public class CreateMemberFragment extends VoyageFragment implements Constants, VoyageFragmentCallback {
    public final static String TAG = "CreateMemberFragment";
    protected final static String IS_EDITING = "isEditing";

    @Nullable @BindView(R.id.infoLayout) protected View infoLayout;
    @BindView(R.id.termsOfUse) protected View termsOfUse;
    @Nullable @BindView(R.id.Username) protected EditText username;
    @Nullable @BindView(R.id.Password) protected EditText password;
    @BindView(R.id.FirstName) protected EditText firstName;
    @BindView(R.id.LastName) protected EditText lastName;
    @Nullable @BindView(R.id.ConfirmPassword) protected EditText confirmPassword;
    @BindView(R.id.Email) protected EditText email;
    @Nullable @BindView(R.id.Description) protected EditText description;
    @Nullable @BindView(R.id.Image) protected ImageView image;

    /**
     * Argument key under which instance(Parcelable) stores its parcel.
     */
    private static final String KEY_PARCEL = "parcel";
    /**
     * Form text captured by getFields and written back by setFields, so typed input survives the
     * view rebuild in onConfigurationChanged; in edit mode userVal and passwordVal are replaced by
     * the stored credentials before submission.
     */
    private String userVal;
    private String passwordVal;
    private String confirmPasswordVal;
    private String emailVal;
    private String descriptionVal;
    private String lastNameVal;
    private String firstNameVal;
    /**
     * The literal does not contain "shimmer", so this starts true; createUser copies it onto each
     * new Member in create mode.
     */
    private boolean isVoyage = !"com.example.voyage.photopia".toLowerCase().contains("shimmer");

    /**
     * Set when a submission starts. Cleared when validation fails, when building the request
     * throws, or when the task reports cancel. While set, the update and register menu actions
     * return without starting another task.
     */
    private volatile boolean isCreating;
    private ImageSelector imageSelector;
    private View containerView;
    /**
     * External listener set through setCallback; its ok() runs after the task reports completion
     * while the fragment is still added.
     */
    private VoyageFragmentCallback callback;
    private Menu menu;
    /**
     * The member being submitted: the stored member loaded in createFields for edit mode, or a
     * fresh one built in createUser for create mode.
     */
    private Member member;

    /**
     * Both factories set arguments, so getArguments() is non-null; a fragment built by
     * instance(Parcelable) has no IS_EDITING key, so Bundle.getBoolean returns false and it runs
     * in create mode.
     */
    protected boolean isEditing() {
        return getArguments().getBoolean(IS_EDITING);
    }

    public static final String ACTION_MEMBER_PROFILE_UPDATED = "com.calvero.voyage.MEMBER_PROFILE_UPDATED";

    /**
     * Sent through LocalBroadcastManager by CreateMemberCallback.ok after a successful save, so
     * any local receiver registered for this action is notified.
     */
    public static Intent getMemberProfileUpdatedIntent(){
        return new Intent(ACTION_MEMBER_PROFILE_UPDATED);
    }

    public void setCallback(VoyageFragmentCallback callback) {
        this.callback = callback;
    }

    public static CreateMemberFragment instance(Parcelable parcelable){
        Bundle args = new Bundle();
        args.putParcelable(KEY_PARCEL, parcelable);
        CreateMemberFragment fragment = new CreateMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The mode is stored in the arguments rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static CreateMemberFragment instance(boolean isEditing){
        Bundle args = new Bundle();
        args.putBoolean(IS_EDITING, isEditing);
        CreateMemberFragment fragment = new CreateMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflate the XML for this fragment then bind the views.
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view itself;
        // container only supplies layout parameters.
        containerView = inflater.inflate(R.layout.fragment_create_user, container, false);
        ButterKnife.bind(this, containerView);

        // createFields needs the bound views and containerView, so it must run after inflate and
        // bind.
        createFields();
        setHasOptionsMenu(true);
        return containerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getVoyageActivityDelegateContainer().setActionBarTitle(isEditing() ? R.string.editAccount : R.string.register);
        // ImageSelector is given this fragment as its callback, so its choice results arrive in
        // completed(Object); chooser intents are routed through startPhotoChooser so the result
        // comes back to this fragment's onActivityResult.
        imageSelector = new ImageSelector(getVoyageActivityDelegateContainer(), this);
        imageSelector.setPhotoActivityListener(new ImageSelector.StartPhotoActivityListener(){
            @Override
            public void start(Intent intent){
                startPhotoChooser(intent);
            }
        });

        // Restores the picked-image state that onSaveInstanceState wrote, so a selection survives
        // recreation.
        if(savedInstanceState != null) {
            imageSelector.restoreState(savedInstanceState);
        }
    }

    protected void startPhotoChooser(Intent intent){
        // Request code 10001 must match the check in onActivityResult, or the chosen image is
        // never delivered.
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The image is passed on only for RESULT_OK, but endPhotoChooser runs after a cancelled
        // chooser too.
        if(requestCode == 10001){
            if (resultCode == Activity.RESULT_OK) {
                imageSelector.onReceivedImage(data);
            }
            endPhotoChooser();
        }
    }

    /**
     * Empty hook for subclasses, called after every photo chooser result.
     */
    protected void endPhotoChooser(){

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(menu != null) {
            this.menu = menu;
            // Hides items added by other parts of the screen, then inflates the update or register
            // menu. Items that use an action view do not reach onOptionsItemSelected by
            // themselves, so each such view forwards its click.
            hideAllActionItems(menu);

            if(isEditing()) {
                inflater.inflate(R.menu.menu_update, menu);
                final MenuItem menuItem = menu.findItem(R.id.action_update);
                if(menuItem.getActionView() != null) {
                    menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOptionsItemSelected(menuItem);
                        }
                    });
                }
            } else {
                inflater.inflate(R.menu.menu_create_member, menu);
                final MenuItem menuItem = menu.findItem(R.id.action_register);
                if(menuItem.getActionView() != null) {
                    menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOptionsItemSelected(menuItem);
                        }
                    });
                }
            }

            final MenuItem menuItem = menu.findItem(R.id.action_cancel);
            if(menuItem.getActionView() != null) {
                menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(menuItem);
                    }
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Captures typed values before the old views are dropped. After rebinding, createFields
        // sets up the listeners and edit-mode prefill, setFields puts the captured text back
        // (overwriting that prefill), and createImageDisplay redraws the chosen photo. The old
        // layout is removed from the fragment's root view and the new one is added in its place.
        getFields();
        containerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_user, null);
        ViewGroup parent = ((ViewGroup)getView());
        parent.removeAllViews();
        ButterKnife.bind(this, containerView);
        createFields();
        setFields();
        createImageDisplay();
        parent.addView(containerView);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_cancel:
                getVoyageActivityDelegate().trackButton(TAG, R.string.Cancel);
                back();
                return true;
            case R.id.action_update:
                getVoyageActivityDelegate().trackButton(TAG, R.string.update);
                // Returning false while a submission is running keeps a second tap from starting
                // another task.
                if (isCreating) return false;
                createUser();
                return true;
            case R.id.action_register:
                getVoyageActivityDelegate().trackButton(TAG, R.string.register);
                if (isCreating) return false;
                createUser();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Visibility is set again on every prepare: update or register by mode, plus cancel.
        getVoyageActivityDelegate().hideAllMenuItems(menu);
        if( isEditing()){
            getVoyageActivityDelegate().showMenuItem(menu, R.id.action_update, true);
        } else {
            getVoyageActivityDelegate().showMenuItem(menu, R.id.action_register, true);
        }
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_cancel, true);
    }

    /**
     * Finds and sets up components associated with the actual create-user fields.
     */
    private void createFields() {
        // Edit mode hides the info, terms and credential sections and fills the fields from
        // Credentials.getMember().
        if (isEditing()) {
            if(infoLayout != null){
                infoLayout.setVisibility(View.GONE);
            }
            termsOfUse.setVisibility(View.GONE);
            containerView.findViewById(R.id.UsernamePasswordLayout).setVisibility(View.GONE);
            member = Credentials.getMember();
            email.setText(member.Email);
            firstName.setText(member.FirstName);
            lastName.setText(member.LastName);
            if(description != null) {
                description.setVisibility(View.VISIBLE);
                description.setText(member.Description);
            }
            if(image != null) {
                GlideManager.glide(this, member.ImageUrl, image);
            }
        }

        // In both modes the keyboard action uses R.id.action_register as its id, which the editor
        // listener below matches in order to submit.
        email.setImeActionLabel(getString(isEditing() ? R.string.update : R.string.register), R.id.action_register);

        //if the user hits the "create" button on the keyboard in the email field
        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == R.id.action_register) {
                    createUser();
                    return true;
                }
                return false;
            }
        });

        //clicking on the image area
        View imageTapperLayout = containerView.findViewById(R.id.ImageTapperLayout);
        // The image area is shown in both modes, and tapping it opens the photo choices.
        imageTapperLayout.setVisibility(View.VISIBLE);
        imageTapperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSelector.performPhotoChoices(new TaskListenerAdapter());
            }
        });

        containerView.findViewById(R.id.termsOfUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVoyageActivityDelegate().replaceFragment(getTermsOfUseFragment());
            }
        });

        setHasOptionsMenu(true);
        setHome();
    }

    /**
     * A content-provider URI is first copied to a local file, which is then saved from its
     * absolute path; any other URI is saved directly. Exceptions propagate to createUser, which
     * resets isCreating.
     */
    private String createBase64File() throws Exception{
        return BitmapHandler.isContentProvider(imageSelector.getSelectedImageUri())
                ? BitmapHandler.saveImage(BitmapHandler.copyGooglePhotoToFile(imageSelector.getSelectedImageUri()).getAbsolutePath())
                : BitmapHandler.saveImage(imageSelector.getSelectedImageUri());
    }

    /**
     * Display the image the user wants to use for their icon.
     */
    protected void createImageDisplay(){
        // Returns early until an image has been chosen.
        if (imageSelector == null || imageSelector.getSelectedImageUri() == null) return;

        // Content-provider images are decoded straight from the URI; if that fails, an alert is
        // shown instead of the preview.
        if (BitmapHandler.isContentProvider(imageSelector.getSelectedImageUri())) {
            try {
                BitmapHandler bitmapHandler = new BitmapHandler();
                bitmapHandler.createBitmapFromUri(imageSelector.getSelectedImageUri(), 2, true, true);
                ((ImageView) containerView.findViewById(R.id.Image)).setImageBitmap(bitmapHandler.get());
            } catch (Exception e) {
                //can't get image presently
                showAlert(getActivity().getString(R.string.unable_to_read_google_services));
            }
        } else {
            BitmapHandler bitmapHandler = new BitmapHandler();
            // A null path leaves the preview unchanged and shows no alert.
            String path = BitmapHandler.getPath(getActivity(), imageSelector.getSelectedImageUri());
            if (path != null) {
                String extension = "";
                // Takes the text after the last dot, lower-cased: "/x/IMG.JPEG" gives "jpeg" and
                // is shown, "/x/a.gif" gives "gif" and alerts, and a path without a dot gives ""
                // and alerts.
                int i = path.lastIndexOf(".");
                if (i != -1) {
                    extension = path.substring(i + 1).toLowerCase(Locale.US);
                }
                if (extension.equals("jpg") || extension.equals("png") || extension.equals("jpeg")) {
                    Bitmap bitmap = bitmapHandler.createBitmapFromFileForDisplay(path, 300, 300, BitmapHandler.getRotation(imageSelector.getSelectedImageUri()));

                    ((ImageView) containerView.findViewById(R.id.Image)).setImageBitmap(bitmap);
                }else{
                    showAlert(getString(R.string.chooseJpegOrPng));
                }
            }
        }
    }

    /**
     * Populate the instance variables with values from form.
     */
    private void getFields() {
        // The account fields are read only in create mode, because edit mode hides their layout.
        if(!isEditing()) {
            username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            userVal = username.getText().toString().trim();
            passwordVal = password.getText().toString().trim();
            confirmPasswordVal = confirmPassword.getText().toString().trim();
        }
        descriptionVal = description.getText().toString().trim();
        emailVal = email.getText().toString().trim();;
        firstNameVal = firstName.getText().toString().trim();;
        lastNameVal = lastName.getText().toString().trim();;
    }

    /**
     * Validate the form, then create or update the member.
     */
    protected void createUser() {
        Voyage.hideKeyboard(firstName);
        boolean valid = true;
        // isCreating is set before validation, and each exit that does not start the task resets
        // it.
        isCreating = true;
        getFields();

        // In create mode a profile photo is required unless ImageSelector reports that permission
        // is missing.
        if(!isEditing() && imageSelector.getSelectedImageUri() == null && !imageSelector.hasNoPermission()) {
            showAlert(R.string.chooseAProfilePhoto);
            valid = false;
        }
        // All field checks apply only in create mode. Each failing check marks its own field
        // instead of returning, so every error shows at once.
        if(!isEditing()){
            if (TextUtils.isEmpty(firstNameVal)) {
                valid = false;
                firstName.setError(getString(R.string.first_name_required));
            }

            final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
            if (emailVal.length() == 0 || !EMAIL_ADDRESS_PATTERN.matcher(emailVal).matches()) {
                valid = false;
                email.setError(getString(R.string.enterValidEmail));
            }

            if (!passwordVal.equals(confirmPasswordVal)) {
                valid = false;
                // The strength check below can replace this error message on the same field.
                password.setError(getString(R.string.PasswordsMustMatch));
            }


            // Letters, digits, underscore or hyphen, 2 to 50 characters: "jo_d" passes, while "j"
            // and "jo d" fail.
            if (TextUtils.isEmpty(userVal) || !userVal.matches("^[a-zA-Z0-9_-]{2,50}$")) {
                valid = false;
                username.setError(getString(R.string.ThumbFolioUsernameStrength));
            }
            // Needs 6 to 255 characters, each from the pattern's character class, which also
            // admits '@', '.' and whitespace.
            if (TextUtils.isEmpty(passwordVal) || !passwordVal.matches("^[1-zA-Z0-1@.\\s]{6,255}$")) {
                valid = false;
                password.setError(getString(R.string.ThumbFolioPasswordStrength));
            }
        }

        if (valid) {
            try {
                if(!isEditing()) {
                    // Edit mode reuses the loaded member, so fields not set below, such as
                    // ImageUrl, keep their stored values.
                    member = new Member();
                    member.IsVoyage = isVoyage;
                }

                member.FirstName = firstNameVal;
                member.LastName = lastNameVal;
                member.Email = emailVal;
                // Read directly from the view; when the layout has no description field, an empty
                // string is used.
                member.setDescriptionForceTo3Bytes(description != null ? description.getText().toString().trim() : "");

                if(isEditing()){
                    // Edit mode has no credential fields, so the stored username and password go
                    // with the request.
                    userVal = Credentials.username();
                    passwordVal = Credentials.password();
                }
                // ImageData is set only when a new image was chosen; otherwise the member's
                // existing value is left as it is.
                if(imageSelector.getSelectedImageUri() != null) {
                    member.ImageData = createBase64File();
                }
                // The task's outcome arrives in CreateMemberCallback; isCreating stays set unless
                // the task reports cancel.
                new CreateMemberTask(getVoyageActivityDelegateContainer(), new CreateMemberCallback(), member, userVal, passwordVal, isEditing()).execute();
            } catch (Exception e1) {
                isCreating = false;
                VoyageLog.error(TAG, e1);
            }
        } else{
            isCreating = false;
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        // Redraws the preview on every resume, including on return from the photo chooser.
        createImageDisplay();
    }
    /**
     * Respond to the result of creating or updating the member.
     */
    private class CreateMemberCallback extends VoyageFragmentCallbackAdapter{
        @Override
        public void cancel(String data){
            // A failure allows submission again and shows the message when one is given.
            isCreating = false;
            if (data != null) {
                showAlert(data);
            }
        }

        @Override
        public void ok(){
            // Notifies local receivers of the profile change before leaving the screen.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(getMemberProfileUpdatedIntent());
            back();
        }

        @Override
        public void completed(Object data){
            // Skipped when the fragment is no longer attached, since getVoyageActivityDelegate
            // depends on the host.
            if(isAdded()) {
                getVoyageActivityDelegate().clearBackStack();
                if (callback != null) {
                    callback.ok();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        // imageSelector is null if state is saved before onActivityCreated has run.
        if(imageSelector != null) {
            imageSelector.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Overridable so subclasses can show different terms.
     */
    protected VoyageFragment getTermsOfUseFragment(){
        return VoyageWebViewFragment.termsOfUse();
    }

    /**
     * Inverse of getFields; both use the same mode rule, so credential text is restored only in
     * create mode.
     */
    private void setFields(){
        if(!isEditing()) {
            username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            username.setText(userVal);
            password.setText(passwordVal);
            confirmPassword.setText(confirmPasswordVal);
        }
        description.setText(descriptionVal);
        email.setText(emailVal);
        firstName.setText(firstNameVal);
        lastName.setText(lastNameVal);
    }

    protected void setHome(){
        getVoyageActivityDelegateContainer().setHomeAsUp();
    }

    @Override
    public void completed(Object data) {
        // ImageSelector reports the user's chosen option here as a String; any other type would
        // make this cast throw.
        imageSelector.choiceSelected((String) data);
    }

}

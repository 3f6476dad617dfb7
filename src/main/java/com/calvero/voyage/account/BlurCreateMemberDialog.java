/*
 * Shows a sign-up form in a dialog, checks what the user typed, and starts a CreateMemberTask to
 * register a member with an optional profile photo. Views are bound to the inflated layout, and
 * createFields wires up the email keyboard action, the photo tapper and the terms link. An
 * ImageSelector owns the chosen image URI: it starts the picker through startActivityForResult
 * with request code 10001, gets the result back in onActivityResult, and reports choices through
 * completed, while createImageDisplay draws a preview from that URI. On a configuration change the
 * typed text is copied into the string fields, the layout is rebuilt and rebound, and the text is
 * put back.
 */
package com.calvero.voyage.account;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.media.ImageSelector;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.task.CreateMemberTask;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.dialog.VoyageBlurDialogFragment;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;

import java.util.Locale;
import java.util.regex.Pattern;

public class BlurCreateMemberDialog extends VoyageBlurDialogFragment implements Constants, VoyageFragmentCallback
{
    /**
     * Receives the outcome of CreateMemberTask: a cancel shows its message when there is one, and
     * completion closes the dialog.
     */
    private class CreateMemberCallback extends VoyageFragmentCallbackAdapter
    {
        @Override
        public void cancel(String message)
        {
            if (message != null)
                getVoyageActivityDelegate().showAlert(message);
        }

        @Override
        public void completed(Object obj)
        {
            // The task can finish after the dialog has been detached, so dismiss is only called
            // while the fragment is still added.
            if (isAdded())
            {
                dismiss();
            }
        }

        @Override
        public void ok()
        {

        }
    }

    /**
     * Used as the log tag when the photo cannot be encoded in createUser.
     */
    public static final String TAG = "BlurCreateMemberDialog";

    /**
     * May be absent from the layout; createImageDisplay looks the ImageView up again by id instead
     * of using this field.
     */
    protected @Nullable @BindView(R.id.Image) ImageView image;
    protected @BindView(R.id.FirstName) EditText firstName;
    protected @BindView(R.id.LastName) EditText lastName;
    protected @BindView(R.id.Email) EditText email;
    protected @BindView(R.id.termsOfUse) View termsOfUse;

    /**
     * These optional views are read and written in getFields, setFields and createUser without a
     * null check, so the layout must provide them.
     */
    protected @Nullable
    @BindView(R.id.Username) EditText username;
    protected @Nullable
    @BindView(R.id.Password) EditText password;
    protected @Nullable
    @BindView(R.id.ConfirmPassword) EditText confirmPassword;
    protected @Nullable
    @BindView(R.id.Description) EditText description;
    protected @Nullable
    @BindView(R.id.infoLayout) View infoLayout;

    private View containerView;

    private ImageSelector imageSelector;
    /**
     * Hold the trimmed field text between getFields and setFields so it survives the view rebuild
     * in onConfigurationChanged; createUser also validates from them.
     */
    private String firstNameVal;
    private String lastNameVal;
    private String passwordVal;
    private String descriptionVal;
    private String confirmPasswordVal;
    private String emailVal;
    private String userVal;
    private Member member;
    /**
     * Computed from a fixed string that does not contain the word tested for, so it is true for
     * each instance; createUser copies it onto the new member.
     */
    private boolean isVoyage;


    public BlurCreateMemberDialog()
    {
        isVoyage = !"com.calvero.voyage.photopia".toLowerCase().contains("shimmer");
    }

    public static BlurCreateMemberDialog instance()
    {
        return new BlurCreateMemberDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        containerView = inflater.inflate(R.layout.fragment_create_user, container, false);
        // Binding must happen before createFields, which uses the bound email field and the
        // inflated container.
        ButterKnife.bind(this, containerView);
        createFields();
        setHasOptionsMenu(true);
        return containerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Created here, after the view exists; the photo tapper listener reads this field only
        // when clicked, and createImageDisplay returns early until it is set.
        imageSelector = new ImageSelector(getVoyageActivityDelegateContainer(), this);
        imageSelector.setPhotoActivityListener(new ImageSelector.StartPhotoActivityListener()
        {
            public void start(Intent intent)
            {
                // 10001 must match the request code tested in onActivityResult, or picked images
                // are never delivered to the selector.
                startActivityForResult(intent, 10001);
            }
        });

        // Restoring before createImageDisplay lets a photo picked before recreation be shown
        // again.
        if (savedInstanceState != null)
            imageSelector.restoreState(savedInstanceState);

        createImageDisplay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled picker is ignored and leaves the previous choice as it was.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK)
            imageSelector.onReceivedImage(data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Text is copied out first because the bind below points the fields at new, empty views.
        getFields();

        // The layout is inflated with no parent, then swapped in as the only child of the existing
        // root view.
        containerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_create_user, null);
        ViewGroup view = (ViewGroup) getView();
        view.removeAllViews();
        ButterKnife.bind(this, containerView);

        createFields();
        // Runs after createFields so the restored text lands in the freshly bound views.
        setFields();
        createImageDisplay();

        view.addView(containerView);
    }

    private void createFields()
    {
        // Pressing the register action on the email keyboard submits the form through createUser;
        // any other action returns false so the system handles it.
        email.setImeActionLabel(getString(R.string.register), R.id.action_register);
        email.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
            {
                if (id == R.id.action_register)
                {
                    createUser();
                    return true;
                }

                return false;
            }
        });

        // The tapper is made visible and opens the photo choices; the chosen option comes back
        // through completed.
        View view = containerView.findViewById(R.id.ImageTapperLayout);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                imageSelector.performPhotoChoices(new TaskListenerAdapter());
            }
        });

        containerView.findViewById(R.id.termsOfUse).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                getVoyageActivityDelegate().replaceFragment(getTermsOfUseFragment());
            }
        });

        setHasOptionsMenu(true);
        setHome();
    }

    /**
     * A content-provider URI is first copied to a local file and saved from that path; any other
     * URI is saved directly. The returned string becomes the member's image data, and any
     * exception is handled by the catch in createUser.
     */
    private String createBase64File() throws Exception
    {
        if (BitmapHandler.isContentProvider(imageSelector.getSelectedImageUri()))
            return BitmapHandler.saveImage(BitmapHandler.copyGooglePhotoToFile(imageSelector.getSelectedImageUri()).getAbsolutePath());
        else
            return BitmapHandler.saveImage(imageSelector.getSelectedImageUri());
    }

    private void createImageDisplay()
    {
        // Runs from onResume and after a configuration change, so it does nothing until the
        // selector exists and holds a URI.
        if ((imageSelector == null) || (imageSelector.getSelectedImageUri() == null))
            return;

        if (BitmapHandler.isContentProvider(imageSelector.getSelectedImageUri()))
        {
            try
            {
                BitmapHandler bmpHandler = new BitmapHandler();
                bmpHandler.createBitmapFromUri(imageSelector.getSelectedImageUri(), 2, true, true);
                ((ImageView)containerView.findViewById(R.id.Image)).setImageBitmap(bmpHandler.get());
            }
            catch (Exception  e)
            {
                // A failure to decode a content-provider image is reported, and the preview is
                // left unchanged.
                getVoyageActivityDelegate().showAlert(getActivity().getString(R.string.unable_to_read_google_services));
            }
        }
        else
        {
            BitmapHandler bmpHandler = new BitmapHandler();

            String path = BitmapHandler.getPath(getActivity(), imageSelector.getSelectedImageUri());

            // The extension is taken after the last dot and lowercased with a fixed locale:
            // photo.JPG gives jpg and passes, photo.gif gives gif and is rejected, and a path with
            // no dot gives an empty suffix and is rejected too.
            String suffix = "";
            int indexOfDot = path.lastIndexOf(".");
            if (indexOfDot != -1)
                suffix = path.substring(indexOfDot + 1).toLowerCase(Locale.US);

            if (!suffix.equals("jpg") && !suffix.equals("png") && !suffix.equals("jpeg"))
            {
                getVoyageActivityDelegate().showAlert(getString(R.string.chooseJpegOrPng));
                return;
            }

            // Local files are decoded for a 300 by 300 preview, using the rotation read from the
            // URI.
            Bitmap bitmap = bmpHandler.createBitmapFromFileForDisplay(path, 300, 300, BitmapHandler.getRotation(imageSelector.getSelectedImageUri()));
            ((ImageView)containerView.findViewById(R.id.Image)).setImageBitmap(bitmap);
        }
    }

    private void getFields()
    {
        username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Values are trimmed, so a field holding only spaces counts as empty.
        userVal = username.getText().toString().trim();
        passwordVal = password.getText().toString().trim();
        confirmPasswordVal = confirmPassword.getText().toString().trim();
        descriptionVal = description.getText().toString().trim();
        emailVal = email.getText().toString().trim();
        firstNameVal = firstName.getText().toString().trim();
        lastNameVal = lastName.getText().toString().trim();
    }

    protected void createUser()
    {
        getFields();

        // Each check runs even after one fails, so every error is flagged at once; the member is
        // only sent when all of them pass.
        boolean valid = true;

        // A missing photo blocks sign-up only while the selector has permission to pick one.
        if (imageSelector.getSelectedImageUri() == null && !imageSelector.hasNoPermission())
        {
            getVoyageActivityDelegate().showAlert(R.string.chooseAProfilePhoto);
            valid = false;
        }
        if (TextUtils.isEmpty(firstNameVal))
        {
            firstName.setError(getString(R.string.first_name_required));
            valid = false;
        }

        Pattern pattern = Patterns.EMAIL_ADDRESS;
        if (emailVal.length() == 0 || !pattern.matcher(emailVal).matches())
        {
            email.setError(getString(R.string.enterValidEmail));
            valid = false;
        }

        // A mismatch marks the password field; if the strength check below also fails, its message
        // replaces this one on the same field.
        if (!passwordVal.equals(confirmPasswordVal))
        {
            password.setError(getString(R.string.PasswordsMustMatch));
            valid = false;
        }

        // The username must be 2 to 50 letters, digits, underscores or hyphens: ab passes, while a
        // and a b fail.
        if (TextUtils.isEmpty(userVal) || !userVal.matches("^[a-zA-Z0-9_-]{2,50}$"))
        {
            username.setError(getString(R.string.ThumbFolioUsernameStrength));
            valid = false;
        }

        // The password must be 6 to 255 characters, each taken from this pattern's character
        // class.
        if (TextUtils.isEmpty(passwordVal) || !passwordVal.matches("^[1-zA-Z0-1@.\\s]{6,255}$"))
        {
            password.setError(getString(R.string.ThumbFolioPasswordStrength));
            valid = false;
        }

        if (valid)
        {
            try
            {
                member = new Member();
                member.IsVoyage = isVoyage;
                member.FirstName = firstNameVal;
                member.LastName = lastNameVal;
                member.Email = emailVal;
                // Reads the live description view rather than descriptionVal, and uses an empty
                // string when the view is absent.
                member.setDescriptionForceTo3Bytes(description != null ? description.getText().toString().trim() : "");

                // If a photo chosen, save it
                if (imageSelector.getSelectedImageUri() != null)
                    member.ImageData = createBase64File();

                // The task reports back through CreateMemberCallback, which dismisses the dialog
                // on completion.
                CreateMemberTask task = new CreateMemberTask(getVoyageActivityDelegateContainer(), new CreateMemberCallback(), member, userVal, passwordVal, false);
                task.execute();
            }
            catch (Exception e)
            {
                // If the image cannot be encoded, the error is logged, the user is asked to choose
                // a photo again and no member is created.
                VoyageLog.error(TAG, e);
                getVoyageActivityDelegate().showAlert(R.string.chooseAProfilePhoto);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        createImageDisplay();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // State can be saved before onActivityCreated has created the selector, hence the null
        // check.
        if (imageSelector != null)
            imageSelector.saveState(savedInstanceState);

        super.onSaveInstanceState(savedInstanceState);
    }

    protected VoyageFragment getTermsOfUseFragment()
    {
        return VoyageWebViewFragment.termsOfUse();
    }

    private void setFields()
    {
        username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        username.setText(userVal);
        password.setText(passwordVal);
        confirmPassword.setText(confirmPasswordVal);
        description.setText(descriptionVal);
        email.setText(emailVal);
        firstName.setText(firstNameVal);
        lastName.setText(lastNameVal);
    }

    protected void setHome()
    {
        getVoyageActivityDelegateContainer().setHomeAsUp();
    }

    /**
     * Called by ImageSelector, which was given this dialog as its callback, with the chosen
     * option; obj must be a String, or the cast throws ClassCastException.
     */
    @Override
    public void completed(Object obj)
    {
        imageSelector.choiceSelected((String)obj);
    }
}

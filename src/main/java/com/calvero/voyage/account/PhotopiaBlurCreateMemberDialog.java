/*
 * First step of account creation: a title-less blur dialog that collects email, username and
 * password. It validates them when the register button is tapped or the keyboard's register action
 * fires, then starts CreateMemberAsyncComm with a new Member holding only the email. The register
 * button stays disabled while a request is pending and is re-enabled when validation fails or the
 * request reports an error. On success the dialog dismisses itself and opens
 * PhotopiaBlurCreateMemberInfoDialog, handing on the TaskListener set through setCallback.
 */
package com.calvero.voyage.account;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.task.CreateMemberAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.dialog.VoyageBlurDialogFragment;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;

import java.util.regex.Pattern;

public class PhotopiaBlurCreateMemberDialog extends VoyageBlurDialogFragment {

    public static final String TAG = "BlurCreateMemberDialog";

    @BindView(R.id.Password)
    protected EditText password;

    @BindView(R.id.Email)
    protected EditText email;

    @BindView(R.id.register)
    protected View register;

    @Nullable
    @BindView(R.id.Username)
    protected EditText username;

    @Nullable
    @BindView(R.id.ConfirmPassword)
    protected EditText confirmPassword;

    @Nullable
    @BindView(R.id.infoLayout)
    protected View infoLayout;

    /**
     * Not invoked here; it is passed on to the info dialog once the account exists, so it must be
     * set before the user registers.
     */
    protected TaskListener callback;
    private String passwordVal;
    private String emailVal;
    private String userVal;
    private String confirmPasswordVal;

    public void setCallback(TaskListener callback) {
        this.callback = callback;
    }

    public static PhotopiaBlurCreateMemberDialog instance() {
        return new PhotopiaBlurCreateMemberDialog();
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
        // ButterKnife.bind must follow inflation and precede createFields, which uses the bound
        // email field.
        containerView = inflater.inflate(R.layout.fragment_photopia_create_user_dialog, container, false);
        ButterKnife.bind(this, containerView);
        createFields();
        setHasOptionsMenu(true);
        return containerView;
    }


    private void createFields() {
        // Adds a custom keyboard action to the email field. The listener below matches the same
        // R.id.action_register id, so changing one requires changing the other.
        email.setImeActionLabel(getString(R.string.register), R.id.action_register);

        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == R.id.action_register) {
                    createUser();
                    return true;
                }
                // Returning false leaves any other keyboard action to its default handling.
                return false;
            }
        });
    }


    /**
     * Reads and trims all four inputs into the *Val fields that createUser validates and
     * nextCreateMember sends, so it must run before both.
     */
    private void getFields() {
        username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        userVal = username.getText().toString().trim();
        passwordVal = password.getText().toString().trim();
        confirmPasswordVal = confirmPassword.getText().toString().trim();
        emailVal = email.getText().toString().trim();
    }

    private Member member;

    @OnClick(R.id.register)
    protected void createUser() {
        // Disabled first, so repeated taps cannot start a second request while this one is
        // validated and sent.
        register.setEnabled(false);
        getFields();
        // Every check below runs even after one fails, so all invalid fields show their errors at
        // once.
        boolean passed = true;

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        if (emailVal.length() == 0 || !emailPattern.matcher(emailVal).matches()) {
            email.setError(getString(R.string.enterValidEmail));
            passed = false;
        }

        // Compared after trimming, so "abc123 " and "abc123" count as matching.
        if (!passwordVal.equals(confirmPasswordVal)) {
            password.setError(getString(R.string.PasswordsMustMatch));
            passed = false;
        }

        // Accepts 2 to 50 letters, digits, underscores or hyphens: "ab_1" passes, while "a" or "a
        // b" fails.
        if (TextUtils.isEmpty(userVal) || !userVal.matches("^[a-zA-Z0-9_-]{2,50}$")) {
            username.setError(getString(R.string.ThumbFolioUsernameStrength));
            passed = false;
        }

        // password must be present and satisfy the strength pattern
        if (TextUtils.isEmpty(passwordVal) || !passwordVal.matches("^[1-zA-Z0-1@.\\s]{6,255}$")) {
            // When the passwords also differ, this setError call replaces the mismatch message on
            // the same field.
            password.setError(getString(R.string.ThumbFolioPasswordStrength));
            passed = false;
        }

        if (passed) {
            try {
                // Only the email is stored on the member; the username and password go to
                // CreateMemberAsyncComm as separate arguments.
                member = new Member();
                member.IsVoyage = false;
                member.Email = emailVal;
                Voyage.hideKeyboard(register);
                nextCreateMember();
            } catch (Exception e) {
                VoyageLog.error(TAG, e);
            }
        } else {
            register.setEnabled(true);
        }
    }

    protected void nextCreateMember() {
        // CreateMemberCallback cancels this progress when the request reports an error or
        // completes.
        getVoyageActivityDelegate().createProgress(getActivity().getString(R.string.creatingYourAccount));
        new CreateMemberAsyncComm(member, userVal, passwordVal, new CreateMemberCallback()).execute();
    }


    private class CreateMemberCallback extends TaskListenerAdapter {

        @Override
        public void error(String error) {
            // Acts only while the dialog is attached and the error is non-null. It then clears the
            // progress, shows the error and re-enables the button so the user can try again.
            if (isAdded() && error != null) {
                getVoyageActivityDelegate().cancelProgress();
                getVoyageActivityDelegate().showAlert(error);
                register.setEnabled(true);
            }
        }

        @Override
        public void completed(Object obj) {
            // Checked before dismiss and getActivity, which both need the dialog to be attached.
            if (!isAdded())
                return;
            getVoyageActivityDelegate().cancelProgress();
            dismiss();
            PhotopiaBlurCreateMemberInfoDialog photopiaBlurCreateMemberInfoDialog = PhotopiaBlurCreateMemberInfoDialog.instance();
            // Forwarding the callback from setCallback lets whoever started registration hear from
            // the second step too.
            photopiaBlurCreateMemberInfoDialog.setCallback(callback);
            photopiaBlurCreateMemberInfoDialog.showDialog(getActivity(), false);
        }
    }

    @OnClick(R.id.termsOfUse)
    protected void termsOfUse() {
        // Dismissed before navigating, so the terms page from VoyageWebViewFragment is not shown
        // beneath the dialog.
        dismiss();
        getVoyageActivityDelegate().replaceFragment(VoyageWebViewFragment.termsOfUse());
    }
}

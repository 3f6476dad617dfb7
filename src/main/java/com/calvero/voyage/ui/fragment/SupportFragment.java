/*
 * Shows a support form that lets a signed-in member send a subject, message and reply email, or
 * sends a signed-out user to sign in. onCreateView inflates and binds the layout and fills the
 * version label, and onResume calls createFields so the form matches the current sign-in state
 * each time the screen resumes. The send button is wired by the binding class to sendMessage. That
 * method validates all three fields, disables the button and runs a SupportRequestTask, whose
 * callback either closes the screen or re-enables the button. Without credentials the same button
 * opens a LoginFragment when a network is available.
 */
package com.calvero.voyage.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.account.LoginFragment;
import com.calvero.voyage.model.SupportRequest;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.SupportRequestTask;

import java.util.regex.Pattern;

public class SupportFragment extends VoyageFragment {

    @BindView(R.id.notSignedIn)
    protected TextView notSignedIn;
    @BindView(R.id.messageLayout)
    protected View messageLayout;
    @BindView(R.id.subject)
    protected EditText subject;
    @BindView(R.id.message)
    protected EditText message;
    @BindView(R.id.Email)
    protected EditText email;
    @BindView(R.id.versionName)
    protected TextView versionName;
    @BindView(R.id.send)
    protected Button send;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getVoyageActivityDelegateContainer().showUpArrow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // containerView is kept in the inherited field because the task callback later needs it to
        // hide the keyboard.
        containerView = inflater.inflate(R.layout.fragment_support, container, false);
        ButterKnife.bind(this, containerView);

        // The version label is filled by passing two fixed values into the fmt_version format
        // string.
        versionName.setText(String.format(getString(R.string.fmt_version), "2.0", 112));

        setHasOptionsMenu(true);
        setActionBarTitle(R.string.menu_support);

        return containerView;
    }

    /**
     * Switches the screen between the send form and the sign-in prompt. The notSignedIn text and
     * the send button serve both states, so both branches must set them. The email field is
     * prefilled from the stored member only when signed in; when signed out, its text is left as
     * it was.
     */
    private void createFields() {

        if (Credentials.hasCredentials()) {
            messageLayout.setVisibility(View.VISIBLE);
            notSignedIn.setText(getString(R.string.send_support_message));
            send.setText(getString(R.string.send));
            email.setText(Credentials.getMember().Email);
        }

        else {
            messageLayout.setVisibility(View.GONE);
            notSignedIn.setText(getString(R.string.sign_in_to_send_message));
            send.setText(getString(R.string.sign_in));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This title replaces the menu_support title set in onCreateView each time the fragment
        // resumes.
        getVoyageActivityDelegateContainer().setActionBarTitle(R.string.support);
        // Re-run on every resume so that a sign-in which happened while this screen was away is
        // reflected without recreating the fragment.
        createFields();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The support screen shows no action items; every item the activity added is hidden.
        getVoyageActivityDelegate().hideAllMenuItems(menu);
    }

    public static SupportFragment instance() {

        return new SupportFragment();
    }

    /**
     * All three checks run before the result is used, so each invalid field shows its own error at
     * once instead of one per tap.
     */
    @OnClick(R.id.send)
    protected void sendMessage() {

        if (Credentials.hasCredentials()) {
            boolean valid = true;

            if (TextUtils.isEmpty(subject.getText().toString().trim())) {
                subject.setError(getString(R.string.subject_required));
                valid = false;
            }

            if (TextUtils.isEmpty(message.getText().toString().trim())) {
                message.setError(getString(R.string.message_required));
                valid = false;
            }

            // The address is trimmed before matching, so surrounding spaces don't fail it, while
            // an empty or whitespace-only entry fails the length check.
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            String e = email.getText().toString().trim();
            if (e.length() == 0 || !pattern.matcher(e).matches()) {

                email.setError(getString(R.string.enterValidEmail));
                valid = false;
            }

            if (valid) {
                // Disabled so repeated taps can't start a second request while one runs. Only the
                // cancel callback turns it back on, because ok leaves the screen.
                send.setEnabled(false);

                // The request carries the same trimmed email, subject and message that just passed
                // validation.
                new SupportRequestTask(getVoyageActivityDelegateContainer(), new VoyageFragmentCallbackAdapter() {

                    @Override
                    public void ok() {
                        // The task can finish after the fragment is detached, and getString or
                        // showToast would then fail for lack of an attached context, so both
                        // callbacks check isAdded first.
                        if (isAdded()) {
                            showToast(getString(R.string.message_sent));
                            Voyage.hideKeyboard(containerView);
                            back();
                        }
                    }

                    @Override
                    public void cancel(String error) {
                        if (isAdded()) {
                            showAlert(error);
                            send.setEnabled(true);
                        }
                    }
                }, new SupportRequest(e, subject.getText().toString().trim(), message.getText().toString().trim())).execute();
            }
        }
        else {
            // Without credentials the button acts as sign-in. The login screen opens only when a
            // network is available; otherwise a toast explains why nothing happened.
            if (Voyage.isNetworkConnected()) {

                LoginFragment loginFragment = LoginFragment.instance(true, true);
                // This callback's ok does nothing; the form state is instead re-read by
                // createFields in onResume.
                loginFragment.setCallback(new VoyageFragmentCallbackAdapter() {

                    @Override
                    public void ok() {
                    }
                });
                replaceFragment(loginFragment);
            }
            else {
                showToast(R.string.NetworkUnavailable);
            }
        }
    }
}

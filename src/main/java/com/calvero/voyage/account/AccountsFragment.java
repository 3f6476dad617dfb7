/*
 * Shows the signed-in member's profile and a logout button, or, when no credentials are stored,
 * hides the profile and turns the same button into a sign-in button. onResume refills the fields
 * from Credentials each time the fragment returns to the foreground. The edit action opens the
 * fragment from getCreateMemberFragment, and the sign-in button calls doLogin; subclasses override
 * these hooks to change either flow. Logout runs LogoutTask and reports to the listener given to
 * setLogoutListener.
 */
package com.calvero.voyage.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.LogoutTask;
import com.calvero.voyage.task.TaskListener;

public class AccountsFragment extends VoyageFragment implements Constants {

    protected View containerView;
    /**
     * Null unless setLogoutListener was called; it is handed to LogoutTask as is.
     */
    private TaskListener logoutListener;

    public AccountsFragment() {
    }

    public void setLogoutListener(TaskListener l) {
        this.logoutListener = l;
    }

    public static AccountsFragment instance() {
        return new AccountsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // containerView must be set here, because onResume and the button setup look up every view
        // through it.
        containerView = inflater.inflate(R.layout.fragment_accounts, container, false);

        // Setup action bar
        setHasOptionsMenu(true);
        getVoyageActivityDelegateContainer().showCameraActionButton(false);
        return containerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Only the edit action is made visible here; onPrepareOptionsMenu then shows it only
            // when credentials exist.
            hideAllActionItems(menu);
            showMenuItem(menu, R.id.action_edit, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            showEdit();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        getVoyageActivityDelegate().hideAllMenuItems(menu);
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_edit, Credentials.hasCredentials());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilled on every resume, so a login or profile edit made on another screen shows up on
        // return.
        createAccountFields();
    }

    protected void createAccountFields() {
        // In the signed-in branch, Credentials.getMember() must be non-null whenever
        // hasCredentials() is true, because its fields are read directly.
        if (!Credentials.hasCredentials()) {
            createNoAccountFields();
        } else {
            TextView usernameText = (TextView) containerView.findViewById(R.id.UserName);
            usernameText.setText(Credentials.username());
            Member member = Credentials.getMember();
            TextView firstName = (TextView) containerView.findViewById(R.id.FirstName);
            firstName.setText(member.FirstName);
            TextView lastName = (TextView) containerView.findViewById(R.id.LastName);
            lastName.setText(member.LastName);
            TextView email = (TextView) containerView.findViewById(R.id.Email);
            email.setText(member.Email);
            TextView desc = (TextView) containerView.findViewById(R.id.Description);
            desc.setText(member.Description);
            getVoyageActivityDelegateContainer().setActionBarTitle(member.getFullName());
            createButtons(containerView);
            ImageView imgView = (ImageView) containerView.findViewById(R.id.Image);
            // The image is loaded only when a URL is present; otherwise the ImageView keeps
            // whatever the layout gives it.
            if (!TextUtils.isEmpty(member.ImageUrl)) {
                GlideManager.glide(this, member.ImageUrl, imgView);
            }
        }
        // set the version name
        TextView versionNameText = (TextView) containerView.findViewById(R.id.versionName);

        // Runs in both branches and fills the format with the fixed values "2.0" and 112.
        versionNameText.setText(String.format(getString(R.string.fmt_version),
                "2.0",
                112));

    }

    private void createButtons(View containerView) {

        // logout button
        final View logout = containerView.findViewById(R.id.LogOut);

        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A trip that is still running blocks logout with an alert, before any network
                // check.
                if (Credentials.isRunning()) {
                    showAlert(R.string.stopTripBeforeLogout);
                } else if (Voyage.isNetworkConnected()) {
                    // disable the button to prevent repeated clicks
                    logout.setEnabled(false);
                    // A new task is created on each accepted click, because the button is disabled
                    // after the first one.
                    new LogoutTask(getVoyageActivityDelegateContainer(), logoutListener).execute();
                } else {
                    noNetwork();
                }
            }
        });
    }

    private void createNoAccountFields() {
        View fullPage = containerView.findViewById(R.id.VoyageLayout);
        fullPage.setVisibility(View.GONE);

        View textInfo = containerView.findViewById(R.id.noAccountInfo);
        textInfo.setVisibility(View.VISIBLE);

        // hide the "Logout Button"
        View logoutView = containerView.findViewById(R.id.LogOut);
        // The logout and login buttons are the same view, so this hide is undone a few lines
        // later; the net effect is a visible button labelled sign in.
        logoutView.setVisibility(View.GONE);

        // reuse the logout button as the login button
        Button loginButton = (Button) containerView.findViewById(R.id.LogOut);
        loginButton.setText(R.string.sign_in);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.requestFocus();

        // Replaces any logout listener set earlier, so the button now only starts the login flow.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
    }

    protected void doLogin() {
        if (Voyage.isNetworkConnected()) {
            LoginFragment logFragment = LoginFragment.instance(true, true);
            logFragment.setCallback(new VoyageFragmentCallbackAdapter() {
                @Override
                public void ok() {
                    // After a successful login the back stack is cleared, so Back does not return
                    // to this signed-out screen.
                    getVoyageActivityDelegate().clearBackStack();
                }
            });
            replaceFragment(logFragment);
        } else {
            // Without a network this shows a toast, whereas noNetwork, used by logout, shows an
            // alert.
            showToast(R.string.NetworkUnavailable);
        }
    }

    /**
     * Hook for the edit action; subclasses can return a different fragment.
     */
    protected VoyageFragment getCreateMemberFragment() {
        return CreateMemberFragment.instance(true);
    }

    protected void showEdit() {
        getVoyageActivityDelegate().replaceFragment(getCreateMemberFragment());
    }

    protected void noNetwork() {
        showAlert(R.string.NetworkUnavailable);
    }

}

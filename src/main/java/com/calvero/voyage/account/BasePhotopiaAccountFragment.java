/*
 * Adapts the account screen for an activity that closes once login completes. Login opens a dialog
 * instead of the login fragment, and both that dialog's completion and a local SAVE_READY
 * broadcast finish the hosting activity. The receiver is registered in onStart and removed in
 * onStop, so broadcasts are handled only while the fragment is started. Subclasses must supply the
 * edit fragment.
 */
package com.calvero.voyage.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;

import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.task.TaskListenerAdapter;

public abstract class BasePhotopiaAccountFragment extends AccountsFragment {
    private LoginBroadcastReceiver loginBroadcastReceiver;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button calls back() instead of going to the parent's handling.
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        } else {
            // Delegate option handling
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // listen for the save-ready broadcast
        if (loginBroadcastReceiver == null) {
            loginBroadcastReceiver = new LoginBroadcastReceiver();
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(loginBroadcastReceiver, new IntentFilter("com.calvero.voyage.photopia.SAVE_READY"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // unregister custom login broadcast receiver
        if (loginBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(loginBroadcastReceiver);
            // set broadcast listener to null
            loginBroadcastReceiver = null;
        }
    }

    private class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            goBack();
        }
    }

    @Override
    protected void doLogin() {
        PhotopiaBlurLoginDialog dialog = PhotopiaBlurLoginDialog.instance();
        dialog.setCallback(new TaskListenerAdapter() {
            @Override
            public void completed(Object result) {
                goBack();
            }
        });
        dialog.showDialog(getActivity());
    }

    /**
     * Finishes the hosting activity.
     * This gets called when the user completes the login
     */
    protected void goBack() {
        // Skips finish when the activity is already destroyed.
        if (!getActivity().isDestroyed()) {
            getActivity().finish();
        }
    }

    /**
     * Declaring this abstract again makes each subclass supply its own edit fragment instead of
     * inheriting the default.
     */
    @Override
    protected abstract VoyageFragment getCreateMemberFragment();
}

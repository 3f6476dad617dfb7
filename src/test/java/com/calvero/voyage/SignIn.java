/*
 * Starts the app's login through BlurLoginDialog.doLogin with a listener that records either "ok"
 * or the cancel message. It then runs the main looper through Await until one of them arrives, and
 * fails the test with the recorded outcome when that is not "ok".
 */
package com.calvero.voyage;

import android.app.Activity;

import com.calvero.voyage.account.BlurLoginDialog;

/** Signs a member of the replacement server's seed in through the app's own login (LoginTask on Validate/). */
public final class SignIn {
    private SignIn() {
    }

    public static void as(Activity activity, String user, String password) throws Exception {
        // A one-element array lets the anonymous listener write a result that this method reads
        // afterwards.
        final String[] outcome = new String[1];
        BlurLoginDialog.doLogin(activity, new VoyageFragmentAdapter() {
            @Override
            public void ok() {
                outcome[0] = "ok";
            }

            @Override
            public void cancel(String message) {
                outcome[0] = "cancelled: " + message;
            }
        }, user, password, true);
        Await.until("sign-in of " + user, () -> outcome[0] != null);
        if (!"ok".equals(outcome[0])) {
            throw new AssertionError("sign-in of " + user + " " + outcome[0]);
        }
    }
}

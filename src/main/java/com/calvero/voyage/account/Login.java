/*
 * Activity that sets its layout and places a new LoginFragment in content_frame, tagged with the
 * fragment's tag name. Both product-view intent methods return null.
 */
package com.calvero.voyage.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageActivity;
import com.calvero.voyage.model.TripPost;

import java.util.ArrayList;

public class Login extends VoyageActivity
{
    public static final String TAG = "Login";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_login);

        super.onCreate(savedInstanceState);

        LoginFragment loginFragment = new LoginFragment();
        // replace puts a fresh LoginFragment in the frame on every onCreate.
        // commitAllowingStateLoss lets the commit go through even if the activity's state has
        // already been saved.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, loginFragment, loginFragment.getTagName()).commitAllowingStateLoss();
    }

    @Override
    public Intent getViewProductActivityIntent(Activity activity, TripPost TripPost, int elevation)
    {
        return null;
    }

    @Override
    public Intent getViewProductActivityIntent(Activity activity, TripPost TripPost,
                                                              int elevation,
                                                              ArrayList<TripPost> posts)
    {
        return null;
    }
}

/*
 * Hosts the account fragment in content_frame, under a toolbar titled with the account menu
 * string. On create it reuses a fragment already in the frame, for example after rotation, or else
 * adds a new PhotopiaAccountFragment. Whenever that fragment is an account fragment, it gets a
 * logout listener. The listener redraws the member profile, shows the navigation items, leaves
 * this screen and signs out of the lounge.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.account.PhotopiaAccountFragment;
import com.calvero.voyage.task.TaskListenerAdapter;

/**
 * Activity responsible for letting a user update their account.
 */
public class PhotopiaAccountActivity extends BasePhotopiaActivity
{

  public static void startUpdateAccountActivity(Context context)
  {
    Intent i = new Intent(context, PhotopiaAccountActivity.class);
    context.startActivity(i);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The member photos layout is reused for this screen, and it must contain content_frame for
    // the fragment transaction below.
    setContentView(R.layout.activity_member_photos);
    super.onCreate(savedInstanceState);

    createToolbar();

    ActionBar actionBar = getSupportActionBar();

    actionBar.setDisplayUseLogoEnabled(false);

    setActionBarTitle(getString(R.string.menu_account), null);

    FragmentManager fm = getFragmentManager();
    Fragment f = fm.findFragmentById(R.id.content_frame);

    // If there is an existing fragment there, we must have recreated because of a rotation and
    // we should reuse it. Otherwise, start a fresh one.
    // Sign out and go back.
    TaskListenerAdapter logoutListener = new TaskListenerAdapter() {
      @Override
      public void completed(Object result) {
        // The profile and menu are refreshed first, then the screen is left with onBackPressed,
        // and sign-out comes last.
        drawMemberProfile();
        showNavigationMenuItems();
        onBackPressed();
        signOutLounge();
      }
    };

    if (f != null)
    {
      // A fragment of another type found in the frame is still reused, only without a logout
      // listener.
      if (f instanceof PhotopiaAccountFragment)
      {
        ((PhotopiaAccountFragment) f).setLogoutListener(logoutListener);
      }
      replaceFragmentNoBackStack(f);
    }
    else
    {
      PhotopiaAccountFragment updateAccountFragment = PhotopiaAccountFragment.instance();

      updateAccountFragment.setLogoutListener(logoutListener);

      // commitAllowingStateLoss lets the transaction go through even after state has been saved,
      // but then the change is not kept if the activity is restored.
      fm.beginTransaction()
        .replace(R.id.content_frame, updateAccountFragment, updateAccountFragment.getTagName())
        .commitAllowingStateLoss();
      updateAccountFragment.setHasOptionsMenu(true);
    }
  }

}

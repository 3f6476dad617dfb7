/*
 * Shows the member's submissions list in content_frame under a toolbar titled with the submissions
 * menu string. A fragment already present, for example after rotation, is reused. Otherwise a new
 * PhotopiaSubmissionsFragment is committed with its tag.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.shimmer.ui.fragment.PhotopiaSubmissionsFragment;

public class PhotopiaSubmissionsActivity extends BasePhotopiaActivity
{

  public static void startSubmissionsActivity(Context context)
  {
    Intent i = new Intent(context, PhotopiaSubmissionsActivity.class);
    context.startActivity(i);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Uses its own submissions layout, which must contain content_frame for the lookup below.
    setContentView(R.layout.activity_submissions);
    super.onCreate(savedInstanceState);

    createToolbar();

    ActionBar actionBar = getSupportActionBar();

    actionBar.setDisplayUseLogoEnabled(false);

    setActionBarTitle(getString(R.string.menu_submissions), null);

    FragmentManager fm = getFragmentManager();
    Fragment f = fm.findFragmentById(R.id.content_frame);

    // If there is an existing fragment there, we must have recreated because of a rotation and
    // we should reuse it. Otherwise, start a fresh one.
    if (f != null)
    {
      // The reused fragment is put back without a back stack entry, so Back leaves the activity
      // rather than the fragment.
      replaceFragmentNoBackStack(f);
    }
    else
    {
      PhotopiaSubmissionsFragment submissionsFragment = PhotopiaSubmissionsFragment.instance();

      // commitAllowingStateLoss lets the commit go through after state is saved, but the change is
      // then not kept on restore.
      fm.beginTransaction()
        .replace(R.id.content_frame, submissionsFragment, submissionsFragment.getTagName())
        .commitAllowingStateLoss();
      submissionsFragment.setHasOptionsMenu(true);
    }
  }
}

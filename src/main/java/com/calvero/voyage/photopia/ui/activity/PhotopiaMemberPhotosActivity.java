/*
 * Shows one member's photos in content_frame. The member id comes from the starting intent, or
 * from saved state after recreation. If a fragment is already in the frame, it is reused.
 * Otherwise a new PhotopiaMemberPhotosFragment is built for the id. The id is saved in
 * onSaveInstanceState so that a recreated activity restores it.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaMemberPhotosFragment;

public class PhotopiaMemberPhotosActivity extends BasePhotopiaActivity
{
  /**
   * The same key is used for the intent extra and for the saved state bundle.
   */
  private static final String KEY_MEMBER_ID = "memberID";
  private int memberID;

  public static void startMemberPhotosActivity(Context context, int memberID)
  {
    Intent i = new Intent(context, PhotopiaMemberPhotosActivity.class);
    i.putExtra(KEY_MEMBER_ID, memberID);
    context.startActivity(i);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_member_photos);
    super.onCreate(savedInstanceState);

    createToolbar();

    ActionBar actionBar = getSupportActionBar();

    actionBar.setDisplayUseLogoEnabled(false);

    // Saved state wins over the intent. An intent without the extra gives 0, so an activity
    // started without startMemberPhotosActivity shows member 0.
    if (savedInstanceState != null)
    {
      memberID = savedInstanceState.getInt(KEY_MEMBER_ID);
    }
    else
    {
      memberID = getIntent().getIntExtra(KEY_MEMBER_ID, 0);
    }
    FragmentManager fm = getFragmentManager();
    Fragment f = fm.findFragmentById(R.id.content_frame);

    // If there is an existing fragment there, we must have recreated because of a rotation and
    // we should reuse it. Otherwise, start a fresh one.
    if (f != null)
    {
      // A reused fragment keeps whatever member it was built for, because memberID is only passed
      // to a new fragment.
      replaceFragmentNoBackStack(f);
    }
    else
    {
      PhotopiaMemberPhotosFragment memberPhotosFragment = PhotopiaMemberPhotosFragment.photopiaInstance(memberID);

      // commitAllowingStateLoss lets the commit go through after state is saved, at the risk that
      // the change is lost on restore.
      fm.beginTransaction().replace(R.id.content_frame, memberPhotosFragment, memberPhotosFragment.getTagName()).commitAllowingStateLoss();
      memberPhotosFragment.setHasOptionsMenu(true);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    // Stored so that the restore branch in onCreate can read the id back.
    savedInstanceState.putInt(KEY_MEMBER_ID, memberID);
    super.onSaveInstanceState(savedInstanceState);
  }

}

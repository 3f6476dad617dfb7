package com.calvero.voyage.photopia.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.fragment.PhotopiaVideoFragment;
import com.calvero.voyage.photopia.ui.fragment.TutorialFragment;

/**
 * An Activity that displays the video Fragment
 */
public class VideoActivity extends BasePhotopiaActivity
{
  private static final String KEY_VIDEO_HREF = "videoHref";

  /**
   * The href is passed as an extra and read only when a new fragment is made.
   */
  public static void startVideoActivity(Activity activity, String videoHref)
  {
    Intent intent = new Intent(activity, VideoActivity.class);
    intent.putExtra(KEY_VIDEO_HREF, videoHref);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Shares the tutorial layout, which provides content_frame.
    setContentView(R.layout.activity_tutorial);
    super.onCreate(savedInstanceState);
    setHomeAsUp();
    showFragment();
  }

  private void showFragment()
  {
    FragmentManager fm = getFragmentManager();
    Fragment f = fm.findFragmentById(R.id.content_frame);

    // If there is an existing fragment there, we must have recreated because of a rotation and
    // we should reuse it. Otherwise, start a fresh one.
    if (f != null && f instanceof PhotopiaVideoFragment)
    {
      replaceFragmentNoBackStack(f);
    }
    else
    {
      // The href comes from the launch intent; it is null if the extra was not set.
      PhotopiaVideoFragment fragment = PhotopiaVideoFragment.instance(getIntent().getStringExtra(KEY_VIDEO_HREF));
      fm.beginTransaction().replace(R.id.content_frame, fragment, fragment.getTagName()).commitAllowingStateLoss();
      fragment.setHasOptionsMenu(true);
    }

  }
}

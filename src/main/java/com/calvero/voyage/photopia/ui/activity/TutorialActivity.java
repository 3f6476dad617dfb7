package com.calvero.voyage.photopia.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.fragment.TutorialFragment;

/**
 * An Activity that displays the tutorial Fragment
 */
public class TutorialActivity extends BasePhotopiaActivity
{
  public static void startTutorialActivity(Activity activity)
  {
    Intent intent = new Intent(activity, TutorialActivity.class);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_tutorial);
    super.onCreate(savedInstanceState);
    // Shows the up arrow in the action bar.
    setHomeAsUp();
    showFragment();
  }

  private void showFragment()
  {
    FragmentManager fm = getFragmentManager();
    Fragment f = fm.findFragmentById(R.id.content_frame);

    // If there is an existing fragment there, we must have recreated because of a rotation and
    // we should reuse it. Otherwise, start a fresh one.
    if (f != null && f instanceof TutorialFragment)
    {
      replaceFragmentNoBackStack(f);
    }
    else
    {
      TutorialFragment tutorialFragment = TutorialFragment.instance();
      // Allowing state loss means the commit may be dropped on restore.
      fm.beginTransaction().replace(R.id.content_frame, tutorialFragment, tutorialFragment.getTagName()).commitAllowingStateLoss();
      tutorialFragment.setHasOptionsMenu(true);
    }

  }
}

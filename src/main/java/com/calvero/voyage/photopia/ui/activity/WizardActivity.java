/*
 * Hosts a WizardFragment in content_frame and passes it a result code plus either a subsection or,
 * for a direct launch, a tag. Callers start it for a result through a startWizardActivity helper,
 * which writes those extras. onCreate restores them from saved state or reads them from the
 * intent. showFragment then keeps an existing WizardFragment or builds a new one, chosen by the
 * intent action.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.fragment.WizardFragment;

public class WizardActivity extends BasePhotopiaActivity {
  public static final String ACTION_LAUNCH_WIZARD = "com.calvero.voyage.photopia.ACTION_LAUNCH_WIZARD";
  public static final String KEY_PHOTOPIA_TAG = "com.calvero.voyage.photopia.EXTRA_PHOTOPIA_TAG";
  public static final String KEY_RESULT_CODE = "resultCode";

  /**
   * Code handed to WizardFragment. It comes from the caller's resultCode argument and is 0 when
   * the extra is missing.
   */
  private int resultCode;
  private String photopiaTag;

  /**
   * requestCode is what the caller's onActivityResult receives; resultCode only travels to the
   * fragment as an extra.
   */
  public static void startWizardActivity(Activity activity, int requestCode, int resultCode) {
    Intent intent = new Intent(activity, WizardActivity.class);
    intent.putExtra(KEY_RESULT_CODE, resultCode);

    activity.startActivityForResult(intent, requestCode);
  }

  public static void startWizardActivity(Activity activity, String subsection, int requestCode, int resultCode) {
    Intent intent = new Intent(activity, WizardActivity.class);
    intent.putExtra(KEY_RESULT_CODE, resultCode);
    intent.putExtra("subsection", subsection);

    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Action and tag are set only when action is non-null. showFragment uses the direct-launch
   * fragment only when that action equals ACTION_LAUNCH_WIZARD; any other action falls back to
   * instance with no subsection.
   */
  public static void startWizardActivity(Activity activity, int requestCode, int resultCode, String action, String photopiaTag) {
    Intent intent = new Intent(activity, WizardActivity.class);
    intent.putExtra(KEY_RESULT_CODE, resultCode);
    if (action != null) {
      intent.setAction(action);
      intent.putExtra(KEY_PHOTOPIA_TAG, photopiaTag);
    }
    activity.startActivityForResult(intent, requestCode);
  }

  @Override /*BasePhotopiaActivity*/
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_wizard);

    super.onCreate(savedInstanceState);

    // After recreation both values come from onSaveInstanceState's bundle, so the intent is not
    // read again.
    if (savedInstanceState != null) {
      resultCode = savedInstanceState.getInt(KEY_RESULT_CODE);
      photopiaTag = savedInstanceState.getString(KEY_PHOTOPIA_TAG);
    } else {
      resultCode = getIntent().getIntExtra(KEY_RESULT_CODE, 0);

      // photopiaTag stays null when absent and is saved as is, null included.
      if (getIntent().hasExtra(KEY_PHOTOPIA_TAG)) {
        photopiaTag = getIntent().getStringExtra(KEY_PHOTOPIA_TAG);
      }
    }

    setHomeAsUp();

    showFragment();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(KEY_RESULT_CODE, resultCode);
    outState.putString(KEY_PHOTOPIA_TAG, photopiaTag);
  }

  /* Private */

  private void showFragment() {
    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);

    WizardFragment wizardFragment;

    // After recreation, the existing WizardFragment is kept and passed to
    // replaceFragmentNoBackStack, and no new fragment is built.
    if (fragment != null && fragment instanceof WizardFragment) {
      replaceFragmentNoBackStack(fragment);
    }
    else {
      if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_LAUNCH_WIZARD)) {
        wizardFragment = WizardFragment.instanceDirectLaunch(resultCode, photopiaTag);
      }
      else {
        // getStringExtra returns null when no subsection was supplied, as with the two starters
        // that take none.
        wizardFragment = WizardFragment.instance(resultCode, getIntent().getStringExtra("subsection"));
      }

      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

      fragmentTransaction.replace(R.id.content_frame, wizardFragment, wizardFragment.getTagName());

      // Committed even if state was already saved; the options menu is enabled on the fragment
      // afterwards.
      fragmentTransaction.commitAllowingStateLoss();
      wizardFragment.setHasOptionsMenu(true);
    }
  }
}

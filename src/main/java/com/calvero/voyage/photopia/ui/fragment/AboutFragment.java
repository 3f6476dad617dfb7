/*
 * Displays the about screen, with the app's version read from the package manager when the view is
 * created. Once the activity exists, it asks the delegate container to show the up arrow. On every
 * resume it hides the camera action button, and because it opts into the options menu, it gets the
 * chance to hide all menu items.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.photopia.R;

public class AboutFragment extends VoyageFragment {

  @BindView(R.id.versionName) protected TextView versionName;

  public static AboutFragment instance() {
    return new AboutFragment();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    //Make sure we have the little "up" arrow showing
    getVoyageActivityDelegateContainer().showUpArrow();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    containerView = inflater.inflate(R.layout.fragment_about, container, false);
    ButterKnife.bind(this, containerView);

    //Version name
    try {
      PackageInfo info = getActivity().getPackageManager()
          .getPackageInfo(getActivity().getPackageName(), 0);
      // Both the version name and the numeric version code are passed to the fmt_version format
      // string.
      versionName.setText(String.format(getString(R.string.fmt_version),
          info.versionName, info.versionCode));
    } catch (PackageManager.NameNotFoundException e) {
      // Our own package is always installed; leave the text as laid out.
    }

    // Without this call, onPrepareOptionsMenu below is never invoked and the activity's menu items
    // stay visible.
    setHasOptionsMenu(true);

    return containerView;
  }

  @Override
  public void onResume() {
    super.onResume();

    //Don't need the action button
    getVoyageActivityDelegateContainer().showCameraActionButton(false);
  }

  //Not displaying any menu items
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    getVoyageActivityDelegate().hideAllMenuItems(menu);
  }
}

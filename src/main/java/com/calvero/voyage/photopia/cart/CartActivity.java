package com.calvero.voyage.photopia.cart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.calvero.voyage.cart.ViewCartFragment;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.BasePhotopiaActivity;

/**
 * Hosts the cart in content_frame. The cart fragment finishes this activity on back, and the
 * shipping screen it opens replaces it in the same frame.
 */
public class CartActivity extends BasePhotopiaActivity
{

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_member_photos);
    super.onCreate(savedInstanceState);

    createToolbar();

    ActionBar actionBar = getSupportActionBar();

    actionBar.setDisplayUseLogoEnabled(false);

    setActionBarTitle(getString(R.string.view_cart), null);

    FragmentManager fm = getFragmentManager();
    Fragment f = fm.findFragmentById(R.id.content_frame);

    // If there is an existing fragment there, we must have recreated because of a rotation and
    // we should reuse it. Otherwise, start a fresh one.
    if (f != null)
    {
      replaceFragmentNoBackStack(f);
    }
    else
    {
      ViewCartFragment viewCartFragment = ViewCartFragment.instance(true);

      fm.beginTransaction()
        .replace(R.id.content_frame, viewCartFragment, viewCartFragment.getTagName())
        .commitAllowingStateLoss();
      viewCartFragment.setHasOptionsMenu(true);
    }
  }
}

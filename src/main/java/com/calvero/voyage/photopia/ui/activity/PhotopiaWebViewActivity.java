/*
 * Shows a web view fragment whose kind is chosen by a WebViewTypes value. The starter stores the
 * enum name in the intent. onCreate turns that name back into the enum and puts a new fragment for
 * it in place through the activity delegate.
 */
package com.calvero.voyage.photopia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment.WebViewTypes;

/**
 * An Activity that displays a web view
 */
public class PhotopiaWebViewActivity extends BasePhotopiaActivity
{
  public static void startWebViewActivity(Activity activity, WebViewTypes webViewType)
  {
    Intent intent = new Intent(activity, PhotopiaWebViewActivity.class);
    // The enum is passed by its name under the type key, so the name must survive unchanged for
    // valueOf to find it.
    intent.putExtra("type", webViewType.name());
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.activity_view_product);
    super.onCreate(savedInstanceState);

    // valueOf throws if the extra is missing or names no constant. For example, an intent started
    // without startWebViewActivity fails here.
    WebViewTypes webViewType = WebViewTypes.valueOf(getIntent().getStringExtra("type"));

    VoyageWebViewFragment voyageWebViewFragment = VoyageWebViewFragment.instance(webViewType);
    // Unlike the other activities here, a new fragment is created on every create, including after
    // rotation.
    getVoyageActivityDelegate().replaceFragment(voyageWebViewFragment);
  }

}

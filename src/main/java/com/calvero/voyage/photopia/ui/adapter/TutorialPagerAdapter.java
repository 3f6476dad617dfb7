/*
 * Pages through three tutorial layouts that are passed to BasePagerAdapter. For each page it
 * creates, it looks for a photopiaBasics text view. When the layout has one, a tap opens the
 * photopiaBasics web view fragment through the activity delegate.
 */
package com.calvero.voyage.photopia.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;
import com.calvero.voyage.ui.adapter.BasePagerAdapter;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;

public class TutorialPagerAdapter extends BasePagerAdapter {
  private static final int[] tutorialResIDs = {R.layout.tutorial_1, R.layout.tutorial_2, R.layout.tutorial_3};

  public TutorialPagerAdapter(VoyageActivityDelegateContainer voyageActivityDelegate) {
    super(voyageActivityDelegate, tutorialResIDs);
  }

  /**
   * Called with each page's inflated view; layouts without photopiaBasics are left as they are.
   */
  protected void performInstantiateItem(ViewGroup container, View view, int position) {
    TextView photopiaBasics = (TextView) view.findViewById(R.id.photopiaBasics);
    if (photopiaBasics != null) {
      photopiaBasics.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                            voyageActivityDelegate.replaceFragment(VoyageWebViewFragment.photopiaBasics());
                                          }
                                        }
      );
    }
  }
}

/*
 * Shows the tutorial pages in a ViewPager with a circle page indicator. onCreateView inflates the
 * layout and binds both views through ButterKnife, and onActivityCreated then connects the adapter
 * and the indicator. Displaying the fragment records in Prefs that the tutorial has been shown.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.adapter.TutorialPagerAdapter;
import com.calvero.voyage.store.Prefs;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialFragment extends VoyageFragment
{
    /**
     * Filled by ButterKnife.bind in onCreateView and null before that.
     */
    @BindView(R.id.pagerTutorial)
    protected ViewPager pagerTutorial;

    @BindView(R.id.circlePageIndicator)
    protected CirclePageIndicator titleIndicator;

    public static TutorialFragment instance()
    {
        TutorialFragment tutorialFragment = new TutorialFragment();
        return tutorialFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        pagerTutorial.setAdapter(new TutorialPagerAdapter(getVoyageActivityDelegateContainer()));
        // The indicator is attached after the adapter is set, so it can read the page count.
        titleIndicator.setViewPager(pagerTutorial);

        // Saved as soon as the pages are set up, whether or not the user goes through them.
        Prefs.saveTutorialShown(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // containerView is inherited from VoyageFragment.
        containerView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.bind(this, containerView);
        return containerView;
    }
}

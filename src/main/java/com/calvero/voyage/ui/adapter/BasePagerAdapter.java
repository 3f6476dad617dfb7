/*
 * Base for pager adapters whose pages are fixed layouts, with one page for each layout resource ID
 * in array order. instantiateItem inflates the layout for the position, adds it to the pager
 * container, then hands it to the subclass's performInstantiateItem to fill in. The inflated view
 * itself is the page key, so isViewFromObject compares identity and destroyItem just removes that
 * view.
 */
package com.calvero.voyage.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.ui.activity.VoyageActivityDelegate;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public abstract class BasePagerAdapter extends PagerAdapter {

    protected int[] pageLayoutIDs;
    protected VoyageActivityDelegateContainer voyageActivityDelegateContainer;
    protected VoyageActivityDelegate voyageActivityDelegate;
    protected Activity activity;

    public BasePagerAdapter(VoyageActivityDelegateContainer voyageActivityDelegateContainer, int[] pageLayoutIDs) {

        this.voyageActivityDelegateContainer = voyageActivityDelegateContainer;
        // The delegate and activity are read once here, so the container must already supply them
        // when the adapter is built.
        this.voyageActivityDelegate = voyageActivityDelegateContainer.getVoyageActivityDelegate();
        this.activity = voyageActivityDelegateContainer.getContainerActivity();
        this.pageLayoutIDs = pageLayoutIDs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {

        // The page layout's root must be a ViewGroup, or this cast throws ClassCastException.
        container.removeView((ViewGroup)obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View pageContainer = voyageActivityDelegateContainer.getContainerActivity().getLayoutInflater().inflate(pageLayoutIDs[position], container, false);
        // The page is attached before the subclass hook runs, so performInstantiateItem sees it
        // already inside container.
        container.addView(pageContainer);
        performInstantiateItem(container, pageContainer, position);
        return pageContainer;
    }

    protected abstract void performInstantiateItem(ViewGroup container, View pageContainer, int position);

    @Override
    public int getCount() {

        return pageLayoutIDs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return (view == o);
    }
}

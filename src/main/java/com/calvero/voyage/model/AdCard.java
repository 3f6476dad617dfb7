/*
 * Builds the list item for an ad card: getView inflates the list_item_ad layout and passes it to
 * createAd, which fills it with a banner AdView. The AdView is kept on the card between calls. It
 * is rebuilt only when the column count read from Prefs differs from lastNumColumns, so a change
 * of layout gets a fresh banner.
 */
package com.calvero.voyage.model;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.store.Prefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdCard extends HomeCard {

    private static final String TAG = AdCard.class.getSimpleName();

    private AdView adView;

    /**
     * Column count seen by the last createAd call; it starts at 0, so the first call always counts
     * as a change.
     */
    private int lastNumColumns;

    public AdCard(String adUnitId) {
        super(adUnitId);
    }

    @Override public View getView(ViewGroup container, LayoutInflater inflater) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.list_item_ad, container, false);
        createAd(view);
        return view;
    }

    protected void createAd(ViewGroup view) {
        // The teardown must run before the null check below, so that the cleared adView is rebuilt
        // in the same call.
        if (Prefs.getNumColumns() != lastNumColumns) {
            if (adView != null) {
                adView.destroy();
                adView.removeAllViews();
                view.removeAllViews();
                adView = null;
            }
            lastNumColumns = Prefs.getNumColumns();
        }

        if (adView == null) {
            adView = new AdView(view.getContext());
            if (Prefs.getNumColumns() != 1) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // In a grid with more than one column, the ad spans every column instead of
                // sitting in one.
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams)layoutParams).setFullSpan(true);
                }
            }
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getLabel());
            view.addView(adView);

            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
    }
}

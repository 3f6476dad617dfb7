/*
 * Browses collections and opens each category as a PhotopiaCategoryFragment. onResume hides the
 * take-photo button and shows a collections tip once, recording in Prefs that it was shown.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.view.View;

import com.calvero.voyage.model.Category;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.shimmer.ui.fragment.BrowseCategoryFragment;
import com.calvero.voyage.shimmer.ui.fragment.BrowseCollectionsFragment;
import com.calvero.voyage.store.Prefs;

public class PhotopiaCollectionsFragment extends BrowseCollectionsFragment {
    public static final String TAG = "PhotopiaCollectionsFragment";

    protected PhotopiaMain getPhotopiaMain() {
        return (PhotopiaMain) getActivity();
    }

    public static PhotopiaCollectionsFragment instance() {
        PhotopiaCollectionsFragment fragment = new PhotopiaCollectionsFragment();
        return fragment;
    }

    @Override
    protected BrowseCategoryFragment getBrowseCategoryFragment(Category category) {
        return PhotopiaCategoryFragment.instance(category);
    }

    @Override
    public void onResume() {
        super.onResume();

        getPhotopiaMain().showTakePhotoButton(false);

        // The flag is saved even when the tip view is missing, so the tip can appear at most on
        // the first resume.
        if (!Prefs.isCollectionsTipsShown()) {
            if (containerView.findViewById(R.id.collectionsTip) != null) {
                containerView.findViewById(R.id.collectionsTip).setVisibility(View.VISIBLE);
            }
            Prefs.saveCollectionsTipsShown(true);
        }
    }
}

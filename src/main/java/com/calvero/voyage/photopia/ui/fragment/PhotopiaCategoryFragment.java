/*
 * Browses one category with a PhotopiaProductLineAdapter. The adapter's callback runs
 * DeleteFeaturedTask and then reloads. The factory stores the category in the arguments, and
 * onResume hides the host's take-photo button.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;

import com.calvero.voyage.model.Category;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.adapter.PhotopiaProductLineAdapter;
import com.calvero.voyage.shimmer.task.DeleteFeaturedTask;
import com.calvero.voyage.shimmer.ui.fragment.BrowseCategoryFragment;
import com.calvero.voyage.task.TaskListenerAdapter;

public class PhotopiaCategoryFragment extends BrowseCategoryFragment {

    /**
     * Casts the host activity, so this fragment must be hosted by PhotopiaMain or the cast throws.
     */
    protected PhotopiaMain getPhotopiaMain() {
        return (PhotopiaMain) getActivity();
    }

    public static PhotopiaCategoryFragment instance(Category category) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);

        PhotopiaCategoryFragment fragment = new PhotopiaCategoryFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void createProductLineAdapter() {
        productLineAdapter = new PhotopiaProductLineAdapter(getVoyageActivityDelegateContainer(), this,
                calculateDisplayWindowSize(), photoCards, new TaskListenerAdapter() {
            // The callback's object must be an Integer, which goes to DeleteFeaturedTask. Once
            // that task completes, refresh reloads the category so the change appears.
            @Override
            public void completed(final Object object) {
                new DeleteFeaturedTask(getVoyageActivityDelegateContainer(), (Integer) object, new TaskListenerAdapter() {
                    @Override
                    public void completed(Object o) {
                        refresh();
                    }
                }).execute();
            }
        }, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        getPhotopiaMain().showTakePhotoButton(false);
    }
}

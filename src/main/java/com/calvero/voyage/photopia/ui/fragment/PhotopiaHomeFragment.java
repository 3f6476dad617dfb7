/*
 * Fills the home screen with one tile per home section from the server, skipping the Faces
 * section, and sends searches, category and collection screens and product views to the Photopia
 * screens. loadHomeSections shows the progress bar, asks the shimmer load manager for the home
 * posts, then adds the tiles and lists the categories, in that order. Tapping a tile maps its home
 * section to the matching PhotopiaMain show state and switches the activity to that state.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.view.View;

import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.api.ServerRepository;
import com.calvero.voyage.databinding.ListHomeTileBinding;
import com.calvero.voyage.model.Category;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.ViewProductActivity;
import com.calvero.voyage.shimmer.ui.fragment.BaseHomeFragment;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.xwray.groupie.Item;

import io.reactivex.Observable;

import java.util.List;

public class PhotopiaHomeFragment extends BaseHomeFragment {
    /**
     * Cap on the number of categories, returned through getMaxCategoriesDisplayed.
     */
    private static final int MAX_CATEGORIES_DISPLAYED = 5;
    public static final String TAG = "PhotopiaHomeFragment";

    public static PhotopiaHomeFragment instance() {
        return new PhotopiaHomeFragment();
    }

    /**
     * Casts the host activity, so this fragment must be hosted by PhotopiaMain; any other host
     * throws ClassCastException.
     */
    protected PhotopiaMain getPhotopiaMain() {
        return (PhotopiaMain) getActivity();
    }

    @Override
    protected void addHomeSections(List<TripPost> homeTripPosts) {
        // Faces sections are skipped; every other post adds one tile, in the order the server
        // returned.
        for (TripPost tabPost: homeTripPosts) {
            if (tabPost.getHomeSection() != TripPost.HomeSection.Faces) {
                groupAdapter.add(new HomePageItem(tabPost));
            }
        }
    }

    @Override
    protected void doSearch(String searchString) {
        getPhotopiaMain().doSearch(searchString);
    }

    @Override
    protected Observable<List<TripPost>> doIncrementalSearch(String filter) {
        return ServerRepository.instance().incrementalSearch(filter.toString());
    }

    @Override
    protected VoyageFragment getCategoryFragment(Category category) {
        return PhotopiaCategoryFragment.instance(category);
    }

    @Override
    protected VoyageFragment getCollectionFragment() {
        return PhotopiaCollectionsFragment.instance();
    }

    @Override
    protected void gotoViewProduct(TripPost tripPost) {
        startActivity(ViewProductActivity.getViewProductIntent(getActivity(), tripPost));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The activity's take-photo button is turned on each time the home screen starts.
        getPhotopiaMain().showTakePhotoButton(true);
    }

    @Override
    protected void loadHomeSections() {
        // The progress bar is hidden only when the load completes while the fragment is attached;
        // a completion after detaching leaves tiles and categories unloaded.
        binding.ProgressBar.setVisibility(View.VISIBLE);
        getShimmerLoadManager().loadHomePhotopia(new TaskListenerAdapter() {
            @Override
            public void completed(Object object) {
                if (isAdded()) {
                    binding.ProgressBar.setVisibility(View.GONE);
                    List<TripPost> homeTripPosts = (List<TripPost>) object;
                    // Tiles are added before listCategories runs.
                    addHomeSections(homeTripPosts);
                    listCategories();
                }
            }
        });
    }

    /**
     * One home tile bound to a post: the title comes from the section's name, the bottom caption
     * from the post's full name, and the image is sized from the post.
     */
    private class HomePageItem extends Item<ListHomeTileBinding> {
        private TripPost tripPost;

        private HomePageItem(TripPost tripPost) {
            this.tripPost = tripPost;
        }

        @Override
        public int getLayout() {
            return R.layout.list_home_tile;
        }

        @Override
        public void bind(ListHomeTileBinding binding, int position) {
            binding.setTitle(tripPost.getHomeSection().getName(getActivity()));
            binding.BottomTitle.setText(tripPost.getFullName());
            binding.BottomTitle.setVisibility(View.VISIBLE);
            // The fixed image is hidden and the caption shown, so the sized image set next is what
            // the tile displays.
            binding.FixedImage.setVisibility(View.GONE);
            setImageViewFromDimensions(tripPost, binding.Image, binding.Image16x9);
            binding.homeTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Main is the fallback for any section not listed below.
                    PhotopiaMain.ShowState showState = PhotopiaMain.ShowState.Main;
                    switch (tripPost.getHomeSection()) {
                        case Featured:
                            showState = PhotopiaMain.ShowState.Featured;
                            break;
                        case TalkPhoto:
                            showState = PhotopiaMain.ShowState.TalkPhoto;
                            break;
                        case Recent:
                            showState = PhotopiaMain.ShowState.Recent;
                            break;
                        case Faces:
                            showState = PhotopiaMain.ShowState.Faces;
                            break;
                        case Following:
                            showState = PhotopiaMain.ShowState.Following;
                            break;
                    }
                    ((PhotopiaMain) getActivity()).setShowState(showState);
                }
            });
        }
    }

    @Override
    protected void showTooltipAfterCategories() {
        getPhotopiaMain().createTooltip();
    }

    /**
     * Rebuilds the header, which is how news updates reach the home screen.
     */
    public void updateNews() {
        createHeader();
    }

    @Override
    protected int getMaxCategoriesDisplayed() {
        return MAX_CATEGORIES_DISPLAYED;
    }
}

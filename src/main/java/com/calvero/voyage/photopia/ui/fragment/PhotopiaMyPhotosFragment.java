/*
 * Shows the signed-in user's own photos, with a header that links to the user's product page and
 * marks auto-approval. The factory stores the posts to show and whether an upload is in progress;
 * on first creation the upload case shows a snackbar, and on resume it hides the empty-list
 * message. The menu opens either the activity events or the favorites. Events load through
 * GetEvents into an EventsFragment. Favorites load through ShimmerLoadManager, which clears this
 * list, switches the host's show state to MyFavorites and adds a PhotopiaMyFavoritesFragment.
 * onStop stops both pending tasks and drops them, and the host must be a PhotopiaMain.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Allowances;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.photopia.ui.activity.PhotopiaPostActivity;
import com.calvero.voyage.photopia.ui.adapter.PhotopiaProductLineAdapter;
import com.calvero.voyage.shimmer.task.GetEvents;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.shimmer.ui.fragment.MyPhotosFragment;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.view.VoyageSnackbar;

import java.util.ArrayList;

//=================================================================================================
public class PhotopiaMyPhotosFragment extends MyPhotosFragment {
    private static final String TAG = "PhotopiaMyPhotosFragment";
    /**
     * Argument key read by isUploadingPhoto and written by the factory.
     */
    private static final String KEY_UPLOADING_PHOTO = "uploadingPhoto";

    @BindView(R.id.memberHeader)
    protected LinearLayout memberHeader;
    @BindView(R.id.productPageLayout)
    protected View productPageLayout;
    @BindView(R.id.photopiaWebPage)
    protected TextView photopiaWebPage;
    @BindView(R.id.autoApproved)
    protected View autoApproved;

    /**
     * Kept so onStop can cancel a pending load; each is null when nothing is pending.
     */
    private GetEvents getEvents;
    private ShimmerLoadManager shimmerLoadManager;

    protected PhotopiaMain getPhotopiaMain() {
        return ((PhotopiaMain)getActivity());
    }

    //---------------------------------------------------------------------------------------------

    private boolean isUploadingPhoto() {
        // Returns false when the key is absent, so a fragment whose arguments lack the flag
        // behaves as if no upload is running.
        return (getArguments().containsKey(KEY_UPLOADING_PHOTO) && getArguments().getBoolean(KEY_UPLOADING_PHOTO));
    }

    //---------------------------------------------------------------------------------------------

    public static PhotopiaMyPhotosFragment instance(ArrayList<TripPost> showTripPosts, boolean uploadingPhoto) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("memberProductTripPosts", showTripPosts);
        args.putParcelable("productLine", null);
        args.putBoolean(KEY_UPLOADING_PHOTO, uploadingPhoto);

        PhotopiaMyPhotosFragment fragment = new PhotopiaMyPhotosFragment();
        fragment.setArguments(args);

        return fragment;
    }

    //---------------------------------------------------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tell the user the image is being uploaded
        if (savedInstanceState == null && isUploadingPhoto())
            VoyageSnackbar.show(this, getString(R.string.imageUploading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = super.onCreateView(inflater, container, savedInstanceState);
        getVoyageActivityDelegateContainer().showUpArrow();

        return containerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating so only this screen's items remain. The cart item's
        // visibility is set here and set again in onPrepareOptionsMenu.
        menu.clear();
        inflater.inflate(R.menu.menu_my_photos, menu);

        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_cart, Cart.hasItems());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // My-activity opens the events list and favorites opens the favorites screen; any
            // other item goes to the superclass.
            case R.id.action_my_activity:
                showEvents();
                return true;

            case R.id.action_favorites:
                showFavorites();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The my-activity item is always shown; the cart item shows only when the cart has items.
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_my_activity, true);
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_cart, Cart.hasItems());
    }

    @Override
    public void fragmentResumed() {
        super.fragmentResumed();

        // The host's show state is set back to MyPhotos. An empty post list, such as after
        // showFavorites cleared it, leads to a new adapter and a reload.
        getPhotopiaMain().setShowState(PhotopiaMain.ShowState.MyPhotos, true);

        if (photoTripPosts.isEmpty()) {
            createLayoutAdapter();
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The show state is set again on resume, and the take-photo button is shown if the host
        // layout has one.
        getPhotopiaMain().setShowState(PhotopiaMain.ShowState.MyPhotos, true);

        if (isAdded()) {
            if (getActivity().findViewById(R.id.fabTakePhoto) != null)
                getActivity().findViewById(R.id.fabTakePhoto).setVisibility(View.VISIBLE);

            // While an upload is running the empty-list message stays hidden, so it does not show
            // before the new photo arrives.
            if (isUploadingPhoto())
                noPhotos.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping and then nulling each task means callbacks from an abandoned load are stopped,
        // and the next menu action starts a new load.
        if (shimmerLoadManager != null) {
            shimmerLoadManager.stop();
            shimmerLoadManager = null;
        }

        if (getEvents != null) {
            getEvents.cancel();
            getEvents = null;
        }
    }

    @Override
    protected int calculateDisplayWindowSize() {
        // Same sum as the member screen: status bar, action bar, ad view and member header
        // heights, giving the space taken above the photo list.
        return Voyage.getStatusBarHeight(getActivity()) +
               getPhotopiaMain().getActionBarHeight() +
               getPhotopiaMain().getAdViewHeight() +
               memberHeader.getHeight();
    }

    @Override
    protected void createDisplay() {
        super.createDisplay();

        // Binding runs after super.createDisplay() so the views exist. The page link is built from
        // the signed-in member's Handle, so Credentials.getMember() must return a member here;
        // tapping the text opens the link.
        ButterKnife.bind(this, containerView);
        productPageLayout.setVisibility(View.VISIBLE);

        final String page = "https://www.gallery.example/" + Credentials.getMember().Handle;
        photopiaWebPage.setText(page);
        photopiaWebPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Voyage.openURL(getActivity(), page);
            }
        });
    }

    @Override
    protected void displayHeader(Member memberCard) {
        super.displayHeader(memberCard);
    }

    @Override
    protected void createProductLineAdapter() {
        // The adapter has no listener; its window size depends on memberHeader being bound and
        // laid out.
        productLineAdapter = new PhotopiaProductLineAdapter(getVoyageActivityDelegateContainer(), this,
                calculateDisplayWindowSize(), photoCards, null, false);
    }

    private void showEvents() {
        // Does nothing when the fragment is detached or has no delegate container. The task is
        // stored so onStop can cancel it, and its list result is passed to a new EventsFragment
        // that is added on top.
        if (isAdded() && getVoyageActivityDelegateContainer() != null) {
            getEvents = new GetEvents(getVoyageActivityDelegateContainer(), true, new TaskListenerAdapter() {
                @Override
                public void completed(Object result) {
                    if (isAdded()) {
                        // Display events list
                        EventsFragment eventsFragment = EventsFragment.instance((ArrayList) result);
                        getVoyageActivityDelegate().addFragment(eventsFragment);
                    }
                }
            });
            getEvents.execute();
        }
    }

    public void showFavorites() {
        // Loads favorites from offset 0 with the default row count. On success this list is
        // emptied and its scroll listener removed, so no more pages load behind the favorites
        // screen. The progress indicator is cancelled, the show state moves to MyFavorites and the
        // favorites fragment is added with the loaded posts. A cancel is ignored and an error
        // shows an alert while attached.
        shimmerLoadManager = new ShimmerLoadManager(getVoyageActivityDelegateContainer());
        shimmerLoadManager.loadMyFavorites(new TaskListener() {
            @Override
            public void completed(Object object) {
                if (isAdded()) {
                    ArrayList<TripPost> favoriteTripPosts = (ArrayList<TripPost>) object;

                    photoPostsRecycler.removeOnScrollListener(photoPostsScroller);
                    photoTripPosts.clear();
                    productLineAdapter.notifyDataSetChanged();
                    photoPostsRecycler.removeAllViews();
                    photoPostsRecycler.scrollToPosition(0);
                    getVoyageActivityDelegate().cancelProgress();

                    getPhotopiaMain().setShowState(PhotopiaMain.ShowState.MyFavorites, true);
                    getVoyageActivityDelegate().addFragment(PhotopiaMyFavoritesFragment.instance(favoriteTripPosts));
                }
            }

            @Override
            public void cancelled() {
            }

            @Override
            public void error(String error) {
                if (isAdded())
                    getVoyageActivityDelegate().showAlert(error);
            }
        }, 0, getDefaultRows());
    }

    @Override
    protected void startPostActivityForResult(TripPost tripPost) {
        // This fragment is passed as the result target, so the post activity's result comes back
        // to it.
        PhotopiaPostActivity.startPostActivityForResult(getActivity(), this, tripPost,
                10003, 2);
    }

    @Override
    protected void startPostActivityWithImage() {
        // Opens the post screen with the image the image selector last chose.
        PhotopiaPostActivity.startPostActivityWithImage(getActivity(), imageSelector.getSelectedImageUri());
    }

    @Override
    protected void setAllowances(Allowances allowances) {
        super.setAllowances(allowances);
        // The auto-approved marker is shown only when the allowances say posts are auto-approved,
        // and hidden otherwise.
        autoApproved.setVisibility(allowances.isAutoApproved() ? View.VISIBLE : View.GONE);
    }
}

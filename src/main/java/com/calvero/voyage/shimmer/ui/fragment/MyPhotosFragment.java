/*
 * Shows the signed-in member's own photo posts under a header with their avatar, name, expandable
 * description and photo allowance counts. Pages of posts come from a lazily created LoadManager:
 * refresh() sets refreshInProgress and loads from index 0, and loadMoreCompleted() either replaces
 * the list and rebuilds the display or appends cards and tells the endless scroller whether more
 * may follow. Adding a photo goes through an ImageSelector whose intents return under request code
 * 10001 and end in the startPostActivityWithImage hook. A broadcast receiver registered in onStart
 * triggers a full refresh. onStop unregisters it, stops the loader and cancels any allowance
 * request.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.content.PostSentIntentFilter;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.media.ImageSelector;
import com.calvero.voyage.model.Allowances;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.model.ProductLineProductCard;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.task.GetAllowancesAsyncComm;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.LoadManager;

import java.util.ArrayList;

public class MyPhotosFragment extends ProductLineFragment {
    private final static String TAG = "MyPhotosFragment";

    @BindView(R.id.Title) protected TextView title;
    @BindView(R.id.Image) protected ImageView image;
    @BindView(R.id.Description) protected TextView description;
    /**
     * Nullable because the binding looks these four views up with findViewById, so they stay null
     * when the layout lacks them.
     */
    @Nullable
    @BindView(R.id.noPhotos)
    protected View noPhotos;
    @Nullable
    @BindView(R.id.photoAllowanceLayout)
    protected View photoAllowanceLayout;
    @Nullable
    @BindView(R.id.photoAllowance)
    protected TextView photoAllowance;
    @Nullable
    @BindView(R.id.photopiaAllowance)
    protected TextView photopiaAllowance;

    /**
     * Created on first load() and discarded in onStop, so a load after a restart builds a fresh
     * manager.
     */
    protected LoadManager loadMemberPhotosManager;

    protected ImageSelector imageSelector;
    /**
     * Non-null exactly while registered; onStart and onStop use it as the registration flag.
     */
    private UploadCompletedReceiver uploadCompletedReceiver;
    /**
     * Holds the most recent allowance request so onStop can cancel it; each updateAllowances()
     * replaces the reference.
     */
    private GetAllowancesAsyncComm getAllowancesAsyncComm;

    public MyPhotosFragment() {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the ImageSelector needs the activity delegate container, and it
        // restores any selector state saved in onSaveInstanceState.
        createPhotoOp(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the code the selector's photo listener uses in createPhotoOp; only a result
        // code of 2 from the post activity triggers a refresh.
        switch (requestCode) {
            // photo chosen or taken
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    imageSelector.onReceivedImage(data);
                    startPostActivityWithImage();
                }
                break;
            // returned from the post activity
            case 10003:
                if (resultCode == 2) {
                    refresh();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

        // Runs after every result, whatever its request code, so the up arrow is always shown on
        // return.
        getVoyageActivityDelegateContainer().showUpArrow();
    }

    @Override
    public void fragmentResumed() {
        createHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(R.string.menu_my_photos);
        resume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The null check stops a second registration if onStart runs again before onStop.
        if (uploadCompletedReceiver == null) {
            uploadCompletedReceiver = new UploadCompletedReceiver();
            getActivity().registerReceiver(uploadCompletedReceiver, new PostSentIntentFilter());
        }
    }

    /**
     * Empty hook called at the end of onResume for subclasses to fill.
     */
    public void resume() {

    }

    @Override
    public void onStop() {
        super.onStop();

        if (uploadCompletedReceiver != null) {
            getActivity().unregisterReceiver(uploadCompletedReceiver);
            uploadCompletedReceiver = null;
        }


        // Stopping and clearing the manager drops any callback still pending for a page load.
        if (loadMemberPhotosManager != null) {
            loadMemberPhotosManager.stop();
            loadMemberPhotosManager = null;
        }

        // Only cancels; the field keeps its reference to the last request.
        if (getAllowancesAsyncComm != null) {
            getAllowancesAsyncComm.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Selector state is written to the bundle so createPhotoOp can restore it after
        // recreation.
        if (imageSelector != null) {
            imageSelector.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }


    private void createPhotoOp(Bundle savedInstanceState) {
        // The selector reports the option the user picked as a String, which is fed straight back
        // into choiceSelected.
        imageSelector = new ImageSelector(getVoyageActivityDelegateContainer(), new VoyageFragmentCallbackAdapter() {
            @Override
            public void completed(Object result) {
                imageSelector.choiceSelected((String) result);
            }
        });

        imageSelector.setPhotoActivityListener(new ImageSelector.StartPhotoActivityListener() {
            @Override
            public void start(Intent intent) {
                // Camera or gallery intents use request code 10001 so onActivityResult routes the
                // returned image back to the selector.
                startActivityForResult(intent, 10001);
            }
        });

        if (savedInstanceState != null) {
            imageSelector.restoreState(savedInstanceState);
        }
    }

    @Optional
    @OnClick(R.id.addPhoto)
    protected void takePhoto() {
        imageSelector.performPhotoChoices(new TaskListenerAdapter());
    }

    @Override
    protected void addPhotos() {
        // With no posts the empty-state view replaces the refresh layout; otherwise the base class
        // builds the cards.
        if (noPhotoTripPosts()) {
            noPhotos.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            noPhotos.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            super.addPhotos();
        }
    }

    @Override
    protected void createDisplay() {
        super.createDisplay();

        // Allowances are re-fetched each time the display is rebuilt.
        updateAllowances();

        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping toggles between two lines with a down icon and 100 lines with an up
                // icon; any limit other than 2 counts as expanded, so the next tap collapses it.
                if (description.getMaxLines() == 2) {
                    description.setMaxLines(100);
                    description.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            Voyage.getResourceDrawable(R.drawable.up), null);
                } else {
                    description.setMaxLines(2);
                    description.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            Voyage.getResourceDrawable(R.drawable.down), null);
                }

                description.invalidate();
            }
        });
    }

    @Override
    protected void createHeader() {
        // Rebinds the views to containerView before drawing so the header writes into the current
        // layout.
        ButterKnife.bind(this, containerView);
        displayHeader(Credentials.getMember());
    }

    protected void displayHeader(Member member) {
        // The member's ModifiedAt value is passed along with the image URL to the circular Glide
        // load.
        GlideManager.glideWithCircleWithModified(this, member.ImageUrl, image, member.ModifiedAt);
        title.setText(member.getFullName());
        description.setText(member.Description);
        photoAllowanceLayout.setVisibility(View.VISIBLE);
        displayMemberName(member);
    }

    protected void displayMemberName(Member member) {
        //fall back to the handle when the member has no name
        if (TextUtils.isEmpty(member.FirstName) && TextUtils.isEmpty(member.LastName)) {
            // Without a first or last name the member's handle becomes the title.
            getVoyageActivityDelegateContainer().setActionBarTitle(member.Handle, null);
        } else if (isAdded()) {
            getVoyageActivityDelegateContainer().setActionBarTitle(member.FirstName, member.LastName);
        }
    }

    @Override
    protected void getView(LayoutInflater layoutInflater, ViewGroup container) {
        containerView = layoutInflater.inflate(R.layout.fragment_my_photos, container, false);
        ButterKnife.bind(this, containerView);
    }

    @Override
    protected void gotoViewProduct(final TripPost tripPost) {
        // Tapping one of your own posts goes to the post-activity hook, which does nothing here;
        // other posts open the product view.
        if (Credentials.memberID() == tripPost.MemberID) {
            startPostActivityForResult(tripPost);
        } else {
            getActivity().startActivity(getVoyageActivityDelegateContainer().getViewProductActivityIntent(getActivity(), tripPost, 0));
        }
    }

    protected void startPostActivityWithImage() {
        //do nothing in base class
    }

    protected void startPostActivityForResult(final TripPost tripPost) {
        //do nothing in base class
    }

    /**
     * Replaces the posts through update(), refreshes allowances, then clears the refresh
     * indicator.
     */
    protected void updateAfterRefresh(ArrayList<TripPost> productOnlyTripPosts) {
        update(productOnlyTripPosts, null);
        updateAllowances();
        unrefresh();
    }

    protected void setAllowances(Allowances allowances) {
        // Each format string receives the allowance first and the used count second.
        photoAllowance.setText(String.format(getString(R.string.fmtPhotosAllowance), allowances.getPhotoAllowance(), allowances.getPhotosUsed()));
        photopiaAllowance.setText(String.format(getString(R.string.fmtPhotopiaAllowance), allowances.getPhotopiaAllowance(), allowances.getPhotopiaUsed()));
    }

    protected void updateAllowances() {
        // Checked both before starting and in the callback, because the fragment may be detached
        // by the time the request finishes and getString needs it attached.
        if (isAdded()) {
            getAllowancesAsyncComm = new GetAllowancesAsyncComm(getVoyageActivityDelegateContainer(), new TaskListenerAdapter() {
                @Override
                public void completed(Object models) {
                    if (isAdded()) {
                        Allowances allowances = (Allowances) models;
                        setAllowances(allowances);
                    }
                }
            });

            getAllowancesAsyncComm.execute();
        }
    }

    @Override
    protected void createEndlessScroller() {
        // The scroller is created and attached once, so repeated display builds add no extra
        // scroll listeners.
        if (photoPostsScroller == null) {
            photoPostsScroller = new PhotoPostsScroller();
            photoPostsRecycler.addOnScrollListener(photoPostsScroller);
        }
    }

    @Override
    protected void appendPhotos(ArrayList<TripPost> tripPosts) {
        // A null list appends nothing; each card captures its own post so its action opens that
        // post.
        if (tripPosts != null) {
            for (final TripPost tripPost : tripPosts) {
                ProductLineProductCard card = new ProductLineProductCard(tripPost) {
                    @Override
                    public void action() {
                        gotoViewProduct(tripPost);
                    }
                };

                photoCards.add(card);
            }
        }
    }
    protected void load(int startIndex, int rows) {
        if (loadMemberPhotosManager == null) {
            loadMemberPhotosManager = new LoadManager(getVoyageActivityDelegateContainer());
        }

        // Every outcome calls refreshCompleted, so the refresh indicator clears on success, error
        // or cancellation alike.
        loadMemberPhotosManager.loadMemberPhotos(Credentials.memberID(), false, new TaskListener() {
            @Override
            public void completed(Object models) {
                loadMoreCompleted((ArrayList<TripPost>) models);
                refreshCompleted();
            }

            @Override
            public void error(String message) {
                refreshCompleted();
            }

            @Override
            public void cancelled() {
                refreshCompleted();
            }
        }, startIndex, rows);
    }

    protected void loadMoreCompleted(ArrayList<TripPost> tripPosts) {
        // During a refresh the response replaces all posts. Otherwise, with 20 posts shown and a
        // page of 10, cards are appended and the adapter is told of 10 items inserted at index 20.
        // An empty page tells the scroller loading is finished.
        if (refreshInProgress) {
            photoTripPosts = new ArrayList<>();
            photoTripPosts.addAll(tripPosts);
            createDisplay();
            refreshInProgress = false;
        } else if (!tripPosts.isEmpty()) {
            // The old size is read before addAll because it is the index where the new items
            // start.
            int currentItemCount = photoTripPosts.size();
            appendPhotos(tripPosts);
            photoTripPosts.addAll(tripPosts);
            productLineAdapter.notifyItemRangeInserted(currentItemCount, tripPosts.size());
            photoPostsScroller.loadingComplete(false);
        } else if (tripPosts.isEmpty()) {
            photoPostsScroller.loadingComplete(true);
        }

        // Allowances are re-fetched after every page, including refreshes.
        updateAllowances();
    }

    @Override
    protected void loadMore(int startIndex, int rows) {
        load(startIndex, rows);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Set after super.refresh() and before load() so loadMoreCompleted treats the reply as a
        // replacement rather than an extra page.
        refreshInProgress = true;
        load(0, getDefaultRows());
    }

    protected void refreshCompleted() {
        if (isAdded()) {
            unrefresh();
        }
    }

    /**
     * Registered with PostSentIntentFilter in onStart; each matching broadcast reloads the list
     * from the start.
     */
    private class UploadCompletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

}

/*
 * Lists the member's Photopia submissions, reloading up to 500 of them in one request on every
 * resume. A local broadcast carrying a property ID removes the matching card. sendUpdateBroadcast
 * is the sending side, and a receiver registered in onResume handles it. onStop stops the loader
 * and unregisters the receiver. The screen shows no header and clears the options menu.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.model.HomeCard;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.model.PhotopiaSubmissionsCard;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.task.TaskListener;

import java.util.ArrayList;

public class PhotopiaSubmissionsFragment extends ProductLineFragment {

    private final static String EXTRA_PROPERTY_ID = "com.calvero.voyage.shimmer.EXTRA_PROPERTY_ID";
    /**
     * The same constant builds the sent intent and the receiver's filter, so the two always match.
     */
    private final static String ACTION_UPDATED = "com.calvero.voyage.shimmer.ACTION_UDATED";

    private ShimmerLoadManager loadSubmissionsManager;

    private UpdateReceiver receiver;

    public PhotopiaSubmissionsFragment() {}

    public static PhotopiaSubmissionsFragment instance() {
        Bundle bundle = new Bundle();
        // Starts with an empty post list and a null productLine argument.
        bundle.putParcelableArrayList("memberProductTripPosts", new ArrayList<>());
        bundle.putParcelable("productLine", null);
        PhotopiaSubmissionsFragment addProducts = new PhotopiaSubmissionsFragment();
        addProducts.setArguments(bundle);
        return addProducts;
    }

    public static void sendUpdateBroadcast(Context context, int propertyID) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ACTION_UPDATED);
        intent.putExtra(EXTRA_PROPERTY_ID, propertyID);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getVoyageActivityDelegateContainer().showUpArrow();
        return containerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes every option item on this screen.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        getVoyageActivityDelegateContainer().setActionBarTitle(getString(R.string.menu_submissions), null);
        getVoyageActivityDelegateContainer().showCameraActionButton(false);

        // The null check prevents duplicate registration when onResume runs more than once before
        // onStop.
        if (receiver == null) {
            receiver = new UpdateReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, getIntentFilter());
        }

        refresh();
    }

    @Override
    protected void createHeader() {
        //do nothing on Photopia Submissions page
    }

    @Override
    public void onStop() {
        super.onStop();

        if (loadSubmissionsManager != null) {
            loadSubmissionsManager.stop();
            loadSubmissionsManager = null;
        }

        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void addPhotos() {
        // Each card captures its post so its action opens that post.
        for (final TripPost tripPost : photoTripPosts) {
            PhotopiaSubmissionsCard card = new PhotopiaSubmissionsCard(tripPost) {
                @Override
                public void action() {
                   gotoViewProduct(tripPost);
                }
            };

            photoCards.add(card);
        }
    }

    private IntentFilter getIntentFilter() {
        return new IntentFilter(ACTION_UPDATED);
    }

    @Override
    protected void gotoViewProduct(TripPost tripPost) {
        super.gotoViewProduct(tripPost);
        // After the base handling this always opens the product view, whoever owns the post.
        getActivity().startActivity(getVoyageActivityDelegateContainer().getViewProductActivityIntent(getActivity(), tripPost, 0));
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra yields property ID 0.
            itemUpdated(intent.getIntExtra(EXTRA_PROPERTY_ID, 0));
        }
    }

    private void itemUpdated(int propertyID) {
        // The index i is shared by photoCards and photoTripPosts, which must stay in the same
        // order. For property 7 at index 3, card 3 and post 3 are removed and the adapter is told
        // of removal at 3. Only the first match is removed, and the break ends iteration right
        // after the lists change.
        int i = 0;
        for (HomeCard card : photoCards) {
            if (card.getTripPost().PropertyID == propertyID) {
                photoCards.remove(i);
                photoTripPosts.remove(i);
                productLineAdapter.notifyItemRemoved(i);
                break;
            }

            i++;
        }
    }

    @Override
    public void refresh() {
        // Each refresh stops any previous manager before building a new one. This loads up
        // to 500 submissions from index 0 in one request.
        if (loadSubmissionsManager != null) {
            loadSubmissionsManager.stop();
        }
        loadSubmissionsManager = new ShimmerLoadManager(getVoyageActivityDelegateContainer());
        loadSubmissionsManager.loadPhotopiaSubmissions(new TaskListener() {
            @Override
            public void completed(Object models) {
                // Results and errors are applied only while the fragment is attached; cancellation
                // is ignored.
                if (isAdded()) {
                    PhotopiaSubmissionsFragment.this.update((ArrayList<TripPost>) models, null);
                }
            }

            @Override
            public void error(String message) {
                if (isAdded()) {
                    PhotopiaSubmissionsFragment.this.showAlert(message);
                }
            }

            @Override
            public void cancelled() {

            }
        }, 0, 500);
    }
}

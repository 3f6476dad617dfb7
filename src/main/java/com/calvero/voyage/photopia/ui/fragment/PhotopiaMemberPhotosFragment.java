/*
 * Shows another member's photo list and adds a follow/unfollow choice to the options menu. The
 * static factory fills the arguments with the member ID and empty defaults. Each onResume runs
 * checkFollowing, which asks the server whether that member is followed, stores the answer in
 * isFollowing and invalidates the menu. onPrepareOptionsMenu then shows either the follow item or
 * the following item. Picking one of them runs followOrUnfollow, which stores the requested state,
 * refreshes the menu and sends a local broadcast. appendPhotos turns each loaded trip post into a
 * card that opens that post's product view.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.BasePhotopiaActivity;
import com.calvero.voyage.photopia.ui.adapter.PhotopiaProductLineAdapter;
import com.calvero.voyage.shimmer.model.PhotopiaProductCard;
import com.calvero.voyage.shimmer.ui.fragment.MemberPhotosFragment;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.FollowMemberAsyncComm;
import com.calvero.voyage.task.GetFollowedMemberAsyncComm;
import com.calvero.voyage.task.TaskListenerAdapter;

import java.util.ArrayList;

//=================================================================================================
public class PhotopiaMemberPhotosFragment extends MemberPhotosFragment {
    private static final String TAG = "PhotopiaMemberPhotosFragment";

    @BindView(R.id.memberHeader)
    protected LinearLayout memberHeader;
    /**
     * Written from async task callbacks and read in onPrepareOptionsMenu; it decides which of the
     * two follow menu items is visible.
     */
    private volatile boolean isFollowing;

    protected BasePhotopiaActivity getBasePhotopiaActivity() { return ((BasePhotopiaActivity)getActivity()); }

    //---------------------------------------------------------------------------------------------

    public static PhotopiaMemberPhotosFragment photopiaInstance(int memberID) {
        // The product post list and product line are stored as null and myPhotos as false, so the
        // keys exist with empty values; memberID is the member that checkFollowing and
        // followOrUnfollow query and change.
        Bundle args = new Bundle();
        args.putInt("memberID", memberID);
        args.putParcelableArrayList("memberProductTripPosts", null);
        args.putParcelable("productLine", null);
        args.putBoolean("myPhotos", false);

        PhotopiaMemberPhotosFragment fragment = new PhotopiaMemberPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //---------------------------------------------------------------------------------------------

    @Override
    protected void createProductLineAdapter() {
        // The adapter gets no listener, and its window size comes from calculateDisplayWindowSize,
        // which reads memberHeader, so createHeader must have bound the views before this runs.
        productLineAdapter = new PhotopiaProductLineAdapter(getVoyageActivityDelegateContainer(), this,
                calculateDisplayWindowSize(), photoCards, null, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the items from
        // menu_member_photos remain.
        menu.clear();
        inflater.inflate(R.menu.menu_member_photos, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_follow is visible only when the member is not followed, so it follows;
        // action_following is visible only when followed, so picking it unfollows. Any other item
        // goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_follow:
                followOrUnfollow(true);
                return true;

            case R.id.action_following:
                followOrUnfollow(false);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // With credentials exactly one follow item shows, chosen by isFollowing; without
        // credentials neither shows. For example, signed in with isFollowing false shows only
        // action_follow. The cart item shows only when the cart has items.
        boolean hasCredentials = Credentials.hasCredentials();
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_follow, hasCredentials && !isFollowing);
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_following, hasCredentials && isFollowing);
        getVoyageActivityDelegate().showMenuItem(menu, R.id.action_cart, Cart.hasItems());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The follow state is checked again on every resume, so the menu picks up follow changes
        // made while another screen was in front.
        checkFollowing();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter's work is stopped whenever the fragment is no longer visible; the null check
        // covers a stop before the adapter was created.
        if (productLineAdapter != null)
            productLineAdapter.stop();
    }

    @Override
    protected int calculateDisplayWindowSize() {
        // Adds up the height of everything stacked above the photo list: status bar, action bar,
        // ad view and the laid-out member header. For example, 24 + 56 + 50 + 120 gives 250 px.
        return Voyage.getStatusBarHeight(getActivity()) +
               getBasePhotopiaActivity().getActionBarHeight() +
               getBasePhotopiaActivity().getAdViewHeight() +
               memberHeader.getHeight();
    }

    /**
     * Signed-in users get a server lookup; signed-out users are set to not-following at once. Both
     * paths end by invalidating the menu so onPrepareOptionsMenu runs again.
     */
    private void checkFollowing() {
        if (Credentials.hasCredentials()) {
            new GetFollowedMemberAsyncComm(memberID, new TaskListenerAdapter() {
                @Override
                public void completed(Object result) {
                    // The callback can arrive after the fragment is detached, when getActivity()
                    // would be null, so the result is then ignored.
                    if (isAdded()) {
                        if (result != null) {
                            Member member = (Member) result;
                            // The member counts as followed only if the returned member has the
                            // same ID as memberID; a null result means not followed.
                            isFollowing = member.MemberID == memberID;
                        } else
                            isFollowing = false;
                        getActivity().invalidateOptionsMenu();
                    }
                }
            }).execute();
        } else {
            isFollowing = false;
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    protected void createHeader() {
        super.createHeader();
        // Binding runs after super.createHeader() so the header views exist in containerView;
        // memberHeader must be bound before calculateDisplayWindowSize reads its height.
        ButterKnife.bind(this, containerView);
    }

    private void followOrUnfollow(final boolean follow) {
        // On completion isFollowing is set to the requested state, whatever the result value is.
        new FollowMemberAsyncComm(memberID, follow, new TaskListenerAdapter() {
            @Override
            public void completed(Object result) {
                isFollowing = follow;

                // The menu refresh and the broadcast run only while an activity is attached.
                // ACTION_FOLLOWING_MEMBERS_CHANGED lets other receivers in the app update their
                // lists of followed members.
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(BasePhotopiaActivity.ACTION_FOLLOWING_MEMBERS_CHANGED));
                }
            }
        }).execute();
    }

    @Override
    protected void appendPhotos(ArrayList<TripPost> moreTripPosts) {
        // A null list is ignored. Each card holds its own trip post, so its action opens the
        // matching product; cards are added to photoCards in list order.
        if (moreTripPosts != null) {
            for (final TripPost tripPost : moreTripPosts) {
                final PhotopiaProductCard photoCard = new PhotopiaProductCard(tripPost) {
                    @Override
                    public void action() {
                        gotoViewProduct(tripPost);
                    }
                };
                photoCards.add(photoCard);
            }
        }
    }
}

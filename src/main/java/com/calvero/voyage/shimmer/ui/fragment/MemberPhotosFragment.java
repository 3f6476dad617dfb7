/*
 * Shows one member's photo posts under a header with the member's image, an optional name and a
 * description, reusing MyPhotosFragment's card list and refresh calls. The factories put a post
 * list and a my-photos flag, or a member ID with an optional title flag, into the arguments.
 * onActivityCreated copies those into fields, preferring values found in saved state. createHeader
 * then uses the signed-in member or fetches one with GetMemberTask, and load pages photos through
 * a LoadManager. Between onStart and onStop, a receiver for the post-sent filter refreshes the
 * list. onStop unregisters it and stops the loader and the member lookup.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.content.PostSentIntentFilter;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.model.MemberPhotoCard;
import com.calvero.voyage.shimmer.ui.adapter.ProductLineAdapter;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.GetMemberTask;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.LoadManager;

import java.util.ArrayList;

public class MemberPhotosFragment extends MyPhotosFragment
{
    private static final String TAG = "MemberPhotosFragment";
    /**
     * Non-null only between onStart and onStop; the null check in onStart prevents registering a
     * second receiver.
     */
    private MemberPhotosFragment.UploadCompletedReceiver uploadCompletedReceiver;
    /**
     * Held so that onStop can cancel a lookup that is still running; the completion callback
     * clears it.
     */
    private GetMemberTask gmt;
    /**
     * When true, the header shows the signed-in member, photos load for Credentials.memberID(),
     * and card building is left to the superclass.
     */
    private boolean isMyPhotos;
    /**
     * Stays false unless KEY_SHOW_TITLE is supplied, which only the two-argument photopiaInstance
     * does.
     */
    private boolean showTitle;
    /**
     * 0 means no ID was given, and the member is then taken from the first post in photoTripPosts.
     */
    protected int memberID;

    protected static final String KEY_MY_PHOTOS = "myPhotos";

    public static MemberPhotosFragment instance(ArrayList<TripPost> memberProductTripPosts, boolean isMyPhotos)
        {
        Bundle arguments = new Bundle();

        arguments.putParcelableArrayList("memberProductTripPosts", memberProductTripPosts);
        arguments.putParcelable("productLine", null);
        arguments.putBoolean(KEY_MY_PHOTOS, isMyPhotos);
        // A zero ID makes createHeader and load take the member from the first post, unless
        // isMyPhotos is set.
        arguments.putInt(KEY_MEMBER_ID, 0);

        MemberPhotosFragment memberPhotosFragment = new MemberPhotosFragment();

        memberPhotosFragment.setArguments(arguments);

        return memberPhotosFragment;
        }

    protected static final String KEY_MEMBER_ID = "memberID";

    /**
     * Gives a null post list, so createHeader and load use only the member ID.
     */
    public static MemberPhotosFragment photopiaInstance(int memberID)
        {
        Bundle arguments = new Bundle();

        arguments.putInt(KEY_MEMBER_ID, memberID);
        arguments.putParcelableArrayList("memberProductTripPosts", null);
        arguments.putParcelable("productLine", null);
        arguments.putBoolean(KEY_MY_PHOTOS, false);

        MemberPhotosFragment memberPhotosFragment = new MemberPhotosFragment();

        memberPhotosFragment.setArguments(arguments);

        return memberPhotosFragment;
        }

    protected static final String KEY_SHOW_TITLE = "showTitle";

    /**
     * Same as the one-argument form, and it also decides whether the member's full name is shown
     * in the header.
     */
    public static MemberPhotosFragment photopiaInstance(int memberID, boolean showTitle)
        {
        Bundle arguments = new Bundle();

        arguments.putInt(KEY_MEMBER_ID, memberID);
        arguments.putBoolean(KEY_SHOW_TITLE, showTitle);
        arguments.putParcelableArrayList("memberProductTripPosts", null);
        arguments.putParcelable("productLine", null);
        arguments.putBoolean(KEY_MY_PHOTOS, false);

        MemberPhotosFragment memberPhotosFragment = new MemberPhotosFragment();

        memberPhotosFragment.setArguments(arguments);

        return memberPhotosFragment;
        }

    @BindView(R.id.Title)
    protected TextView title;

    @BindView(R.id.Image)
    protected ImageView image;

    @BindView(R.id.Description)
    protected TextView description;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Saved state takes precedence over the arguments. Missing keys fall back to the arguments.
        if (savedInstanceState != null)
            {
            // Each key falls back separately to its argument; a saved bundle without showTitle
            // uses the argument, which reads false when that key was never put.
            isMyPhotos = savedInstanceState.getBoolean(KEY_MY_PHOTOS, getArguments().getBoolean(KEY_MY_PHOTOS));
            memberID = savedInstanceState.getInt(KEY_MEMBER_ID, getArguments().getInt(KEY_MEMBER_ID));
            showTitle = savedInstanceState.getBoolean(KEY_SHOW_TITLE, getArguments().getBoolean(KEY_SHOW_TITLE));
            }
        else
            {
            isMyPhotos = getArguments().getBoolean(KEY_MY_PHOTOS);
            memberID = getArguments().getInt(KEY_MEMBER_ID);

            // Without the key, showTitle keeps its current value, which is false on a new
            // instance.
            if (getArguments().containsKey(KEY_SHOW_TITLE))
                {
                showTitle = getArguments().getBoolean(KEY_SHOW_TITLE);
                }
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 10003: view product request; 2: product deleted
        if (requestCode != 10003)
            super.onActivityResult(requestCode, resultCode, data);
        else if (resultCode == 2)
            refresh();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        getVoyageActivityDelegate().hideAllMenuItems(menu);
    }

    public void resume()
    {
        // Refetches only when there are no posts and the photos were requested by member ID; lists
        // given to instance are not reloaded here.
        if (noPhotoTripPosts() && (memberID != 0))
            refresh();
    }

    public void onStart()
    {
        super.onStart();

        if (uploadCompletedReceiver == null)
            {
            uploadCompletedReceiver = new UploadCompletedReceiver();
            // Any broadcast that matches PostSentIntentFilter triggers refresh while the fragment
            // is started.
            getActivity().registerReceiver(uploadCompletedReceiver, new PostSentIntentFilter());
            }
    }

    public void onStop()
    {
        super.onStop();

        if (uploadCompletedReceiver != null)
            {
            getActivity().unregisterReceiver(uploadCompletedReceiver);
            // Clearing the field lets the next onStart register a new receiver.
            uploadCompletedReceiver = null;
            }

        if (loadMemberPhotosManager != null)
            {
            loadMemberPhotosManager.stop();
            // Clearing the field makes load create a new LoadManager after a restart.
            loadMemberPhotosManager = null;
            }

        if (gmt != null)
            {
            // The field is already null once a lookup has completed, so only a lookup that is
            // still running gets cancelled here.
            gmt.cancel(true);
            gmt = null;
            }
    }

    public void addPhotos()
    {
        // With a null photoTripPosts and isMyPhotos false, no cards are added.
        if (isMyPhotos)
            {
            super.addPhotos();
            }
        else if (photoTripPosts != null)
            {
            // The loop variable is final so each card's action opens its own post.
            for (final TripPost tripPost : photoTripPosts)
                {
                MemberPhotoCard card = new MemberPhotoCard(tripPost)
                {
                    public void action()
                    {
                    gotoViewProduct(tripPost);
                    }
                };

                photoCards.add(card);
                }
            }
    }

    /**
     * Builds cards for a newly loaded page the same way addPhotos does, but regardless of
     * isMyPhotos; a null page adds nothing.
     */
    protected void appendPhotos(ArrayList<TripPost> tripPosts)
    {
        if (tripPosts != null)
            {
            for (final TripPost tripPost : tripPosts)
                {
                MemberPhotoCard card = new MemberPhotoCard(tripPost)
                {
                    public void action()
                    {
                    gotoViewProduct(tripPost);
                    }
                };

                photoCards.add(card);
                }
            }
    }

    protected void createProductLineAdapter()
    {
        // The adapter is built over photoCards, the list that addPhotos and appendPhotos fill,
        // with the window size from calculateDisplayWindowSize.
        productLineAdapter = new ProductLineAdapter(getVoyageActivityDelegateContainer(), this,
                calculateDisplayWindowSize(), photoCards);
    }

    protected void createHeader()
    {
        // The header views are bound here because getView only inflates the layout.
        ButterKnife.bind(this, containerView);

        // The header is skipped when there is neither an ID nor a post. The short-circuit reads
        // photoTripPosts only when no ID was given, which keeps get(0) off an empty list.
        if ((memberID != 0) || !photoTripPosts.isEmpty())
            {
            if (isMyPhotos)
                {
                displayHeader(Credentials.getMember());
                }
            else
                {
                // The local shadows the field; for example, with a field value of 0 and a first
                // post whose MemberID is 42, member 42 is fetched.
                int memberID = this.memberID != 0 ? this.memberID : photoTripPosts.get(0).MemberID;

                // Passes true only when no credentials are stored.
                boolean useLoading = !Credentials.hasCredentials();

                gmt = new GetMemberTask(getVoyageActivityDelegateContainer(), new VoyageFragmentCallbackAdapter()
                {
                    public void completed(Object result)
                    {
                    displayHeader((Member)result);
                    // Clearing the field stops onStop from cancelling a task that has already
                    // finished.
                    gmt = null;
                    }
                }, memberID, useLoading);

                gmt.execute();
                }
            }
    }

    protected void displayHeader(Member member)
    {
        GlideManager.glideWithCircle(this, member.ImageUrl, image);

        // The title is only ever made visible here; when showTitle is false it keeps its layout
        // visibility.
        if (showTitle)
            {
            title.setVisibility(View.VISIBLE);
            title.setText(member.getFullName());
            }

        // TextUtils.isEmpty is true for both null and "", so either value hides the description.
        if (TextUtils.isEmpty(member.Description))
            {
            description.setVisibility(View.GONE);
            }
        else
            {
            description.setVisibility(View.VISIBLE);
            description.setText(member.Description);
            }

        displayMemberName(member);
    }

    protected void getView(LayoutInflater inflater, ViewGroup container)
    {
        containerView = inflater.inflate(R.layout.fragment_member_photos, container, false);
    }

    protected void gotoViewProduct(TripPost tripPost)
    {
        // After the superclass call, starts the view-product activity with the tapped post and the
        // full post list.
        super.gotoViewProduct(tripPost);

        Intent intent = getVoyageActivityDelegateContainer().getViewProductActivityIntent(getActivity(), tripPost, 0,
                photoTripPosts);
        startActivity(intent);
    }

    /**
     * Refreshes on every matching broadcast; onStart registers it and onStop unregisters it.
     */
    private class UploadCompletedReceiver extends BroadcastReceiver
    {
        public void onReceive(Context context, Intent intent)
        {
            refresh();
        }

    }

    protected void load(int displayWindowSize, int bufferSize)
    {
        // Order of choice: the signed-in member when isMyPhotos, then the memberID field if
        // non-zero, then the first post's MemberID. For example, isMyPhotos false with memberID 7
        // loads member 7.
        int memberID = isMyPhotos ? Credentials.memberID() : (this.memberID != 0 ? this.memberID
                : photoTripPosts.get(0).MemberID);

        if (loadMemberPhotosManager == null)
            loadMemberPhotosManager = new LoadManager(getVoyageActivityDelegateContainer());

        // The second argument is true only when an explicit member ID was given.
        loadMemberPhotosManager.loadMemberPhotos(memberID, this.memberID != 0, new TaskListener()
        {
        public void completed(Object result)
            {
            // A result that arrives after detaching is dropped, and refreshCompleted is not
            // called.
            if (isAdded())
                {
                loadMoreCompleted((ArrayList)result);
                refreshCompleted();
                }
            }

        public void cancelled()
            {
            // A cancellation undoes the refresh even when the fragment is not added.
            unrefresh();
            }

        public void error(String message)
            {
            if (isAdded())
                {
                unrefresh();
                showAlert(message);
                }
            }
        }, displayWindowSize, bufferSize);
    }

    protected void updateAllowances()
    {
        // Not concerning ourselves with Allowance
    }
}

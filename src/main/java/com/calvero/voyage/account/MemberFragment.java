/*
 * Shows one member's profile, read from the Parcelable that instance() puts in the arguments, and
 * sends a friend request when ok() is called. onCreateView fills in the name, description,
 * visibility label and image from that member and sets the title to the full name. ok() reuses the
 * same member's ID and starts a FriendRequestTask. Its callback shows a toast and goes back on
 * success, or shows the error on failure.
 */
package com.calvero.voyage.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.task.FriendRequestTask;
import com.calvero.voyage.ui.FriendDialog;

public class MemberFragment extends VoyageFragment implements Constants {
    private final static String TAG = "MemberFragment";

    private final static String MEMBER_KEY = "member";

    private Member member;
    private boolean canAddFriend;

    /**
     * Use this factory instead of the constructor, because onCreateView reads the member only from
     * the arguments bundle under MEMBER_KEY; a fragment built any other way has no member to show.
     */
    public static MemberFragment instance(Member member) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(MEMBER_KEY, member);
        MemberFragment memberFragment = new MemberFragment();
        memberFragment.setArguments(bundle);
        return memberFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned here, so member is set before any later ok() call reads member.MemberID.
        member = getArguments().getParcelable(MEMBER_KEY);
        View rootView = inflater.inflate(R.layout.fragment_member, container, false);

        TextView visibility = (TextView) rootView.findViewById(R.id.Visibility);

        // An empty or null VisibilityName hides the label entirely and sets canAddFriend; a
        // non-empty one is shown as the label text.
        if (TextUtils.isEmpty(member.VisibilityName)) {
            visibility.setVisibility(View.GONE);
            canAddFriend = true;
        } else {
            visibility.setText(member.VisibilityName);
        }

        TextView firstName = (TextView) rootView.findViewById(R.id.FirstName);
        firstName.setText(member.FirstName);

        TextView lastName = (TextView) rootView.findViewById(R.id.LastName);
        lastName.setText(member.LastName);

        TextView description = (TextView) rootView.findViewById(R.id.Description);
        description.setText(member.Description);

        ImageView memberImage = (ImageView) rootView.findViewById(R.id.Image);
        // Glide is passed the fragment, which ties the image load to the fragment's lifecycle.
        GlideManager.glide(this, member.ImageUrl, memberImage);

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        getVoyageActivityDelegate().showActionAndStatus(true);
        setTitle(member.getFullName());
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            showMainActionItems(menu, false);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    private FriendDialog fd;

    @Override
    public void ok() {
        // Sends the request to member.MemberID with the visibility and message taken from fd. On
        // success a toast confirms it and back() leaves the screen. On failure only a non-null
        // error produces an alert, so a null error ends the attempt silently.
        new FriendRequestTask(getVoyageActivity(), new VoyageFragmentCallbackAdapter() {
                    @Override
                    public void ok() {
                        getVoyageActivity().showToast(R.string.friendRequestSent);
                        back();
                    }

                    @Override
                    public void cancel(String error) {
                        if (error != null) {
                            getVoyageActivity().showAlert(error);
                        }
                    }
                }, member.MemberID, fd.getVisibility(), fd.getMessage()).execute();

    }
}

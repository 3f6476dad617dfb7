/*
 * Lists pending friend requests, lets the user choose one answer for each row and sends all the
 * answers together. The requests come from the fragment arguments when it was built by instance,
 * or are fetched with GetFriendRequestsTask when there are no arguments. displayRequests builds
 * memberGrants as a list parallel to friendRequests, with one grant per request in the same order.
 * The row views write each choice into that list by adapter position. The apply action checks the
 * list and submits it with AddFriendRequestsTask.
 */
package com.calvero.voyage.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.GrantRequest;
import com.calvero.voyage.store.MemberGrant;
import com.calvero.voyage.task.AddFriendRequestsTask;
import com.calvero.voyage.task.GetFriendRequestsTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestsFragment extends VoyageFragment
{
    private ListView lv;

    /**
     * Argument key for the request list. onCreateView checks whether arguments exist to decide
     * between reading this list and fetching one.
     */
    private static final String REQUESTS_KEY = "requests";


    private ArrayList<GrantRequest> friendRequests = new ArrayList<GrantRequest>();

    /**
     * Entry i holds the answer for row i, because rows index this list by adapter position. It
     * must keep the same size and order as friendRequests, which is why displayRequests rebuilds
     * it from scratch.
     */
    private ArrayList<MemberGrant> memberGrants = new ArrayList<MemberGrant>();

    /**
     * Builds the fragment with requests that are already loaded. A fragment created without
     * calling this fetches its own requests in onCreateView.
     */
    public static FriendRequestsFragment instance(ArrayList<GrantRequest> requests)
    {
        Bundle args = new Bundle();
        args.putParcelableArrayList(REQUESTS_KEY, requests);

        FriendRequestsFragment friendRequests = new FriendRequestsFragment();
        friendRequests.setArguments(args);

        return friendRequests;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if (menu != null)
        {
            inflater.inflate(R.menu.menu_friend_requests, menu);

            // The inflated menu also contains map and list actions, which are hidden on this
            // screen.
            menu.findItem(R.id.action_map).setVisible(false);
            menu.findItem(R.id.action_list).setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View myXMLLayout = inflater.inflate(R.layout.fragment_friend_requests, container, false);
        lv = (ListView) myXMLLayout.findViewById(R.id.friend_requests_list_view);

        setHasOptionsMenu(true);
        showActionAndStatus(true);

        // No arguments means the fragment was not built by instance(). The callback casts the task
        // result to the request list before displaying it.
        if (getArguments() == null)
        {
            new GetFriendRequestsTask(getVoyageActivity(), new VoyageFragmentCallbackAdapter()
            {
                @Override
                public void completed(Object result)
                {
                    friendRequests = (ArrayList<GrantRequest>) result;
                    displayRequests();
                }
            }).execute();
        }
        else
        {
            friendRequests = getArguments().getParcelableArrayList(REQUESTS_KEY);
            displayRequests();
        }

        return myXMLLayout;
    }

    private void displayRequests()
    {
        // With nothing to answer the screen closes at once, whether the list came from arguments
        // or from the fetch.
        if (friendRequests.isEmpty())
        {
            back();
        }
        else
        {
            // Clearing first means a repeated call does not append a second set of grants and
            // shift positions away from their rows. Each grant carries the request's GrantID,
            // grantee and VisibilityID plus the MemberID from Credentials.getMember().
            memberGrants.clear();
            for (GrantRequest request : friendRequests)
            {
                memberGrants.add(new MemberGrant(request.GrantID, Credentials.getMember().MemberID,
                    request.GranteeMemberID, request.VisibilityID));
            }

            // A new adapter over friendRequests is installed on each call, so row positions line
            // up with the freshly rebuilt memberGrants.
            lv.setAdapter(new FriendRequestsAdapter(getVoyageActivity(), friendRequests));
            lv.invalidate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_cancel:
                back();
                return true;

            case R.id.action_apply:
                // Submission is blocked while any grant still has a null Visibility, and the alert
                // is shown only once because the loop breaks. Ignore stores "" rather than null,
                // so an ignored row counts as answered.
                boolean answeredAll = true;

                for (MemberGrant memberGrant : memberGrants)
                {
                    if (memberGrant.Visibility == null)
                    {
                        answeredAll = false;
                        getVoyageActivity().showAlert(R.string.selectAllFriendRequests);
                        break;
                    }
                }

                if (answeredAll)
                {
                    // The whole memberGrants list is sent. back() runs only from the ok callback,
                    // so the screen stays open unless the task reports success.
                    new AddFriendRequestsTask(getVoyageActivity(), new VoyageFragmentCallbackAdapter()
                    {
                        @Override
                        public void ok()
                        {
                            back();
                        }
                    }, memberGrants).execute();
                }

                // Returns true whether or not the grants were sent, so the item is always treated
                // as handled.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Item ids are simply positions, which are the same indices used to look up memberGrants.
     */
    private class FriendRequestsAdapter extends BaseAdapter
    {
        private Activity mContext;
        private List<GrantRequest> mList;

        private FriendRequestsAdapter(Activity context, List<GrantRequest> list)
        {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            RequestView holder;

            // A recycled row keeps its RequestView in the view tag, so the child lookups run only
            // when a row is first inflated.
            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_friend_request, null);

                holder = new RequestView(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (RequestView) convertView.getTag();
            }

            // The holder may have shown another row before, so it is rebound here with this row's
            // request and position.
            holder.setItems(mList.get(position), position);

            return convertView;
        }
    }

    /**
     * Holds one row's views and treats the family, friend, business and ignore buttons as a
     * single-choice group tied to that row's grant.
     */
    private class RequestView
    {
        private TextView tvCaption;
        private TextView tvDescription;
        private ImageView ivPost;

        private TextView tvFamily;
        private TextView tvFriend;
        private TextView tvBusiness;
        private TextView tvIgnore;

        /**
         * The row currently bound to this holder. Click listeners read it at click time, so a
         * recycled row writes to the grant of the row it now shows.
         */
        private int position;

        private RequestView(View view)
        {
            tvCaption = (TextView) view.findViewById(R.id.caption);
            tvDescription = (TextView) view.findViewById(R.id.description);
            ivPost = (ImageView) view.findViewById(R.id.img_post);

            tvFamily = (TextView) view.findViewById(R.id.family);
            tvFriend = (TextView) view.findViewById(R.id.friend);
            tvBusiness = (TextView) view.findViewById(R.id.business);
            tvIgnore = (TextView) view.findViewById(R.id.ignore);
        }

        private void setItems(GrantRequest request, int position)
        {
            this.position = position;
            tvCaption.setText(request.getFullName());
            tvDescription.setText(request.Message);

            Picasso.with(getVoyageActivity()).load(request.ImageUrl).error(R.drawable.sad).into(ivPost);

            // The answer codes are family "3", friend "2", business "4" and ignore "". Listeners
            // are recreated on every bind.
            tvFamily.setOnClickListener(getListener(tvFamily, "3"));
            tvFriend.setOnClickListener(getListener(tvFriend, "2"));
            tvBusiness.setOnClickListener(getListener(tvBusiness, "4"));
            tvIgnore.setOnClickListener(getListener(tvIgnore, ""));

            // Show the highlight that matches this row's own grant.
            unselect(null);
            // A null or unmatched value leaves every button deselected. For example, "2" picks
            // tvFriend, and select then turns it on because unselect(null) has just cleared all
            // four.
            String visibility = memberGrants.get(position).Visibility;
            TextView chosen = "3".equals(visibility) ? tvFamily : "2".equals(visibility) ? tvFriend
                : "4".equals(visibility) ? tvBusiness : "".equals(visibility) ? tvIgnore : null;
            if (chosen != null)
            {
                select(chosen);
            }
        }

        private View.OnClickListener getListener(final TextView tv, final String visibility)
        {
            return new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The grant is updated before the highlight changes. Clicking an already
                    // selected button toggles its highlight off but leaves the stored value as it
                    // is.
                    memberGrants.get(position).Visibility = visibility;
                    select(tv);
                }
            };
        }

        private void deselect(TextView view)
        {
            view.setSelected(false);
            view.setBackgroundResource(R.drawable.rounded_white);
        }

        /**
         * Toggles the button. When that turns it on, the other three are cleared. For example,
         * with tvFriend on, clicking tvFamily turns tvFamily on and unselect(tvFamily) turns
         * tvFriend off.
         */
        private void select(TextView view)
        {
            view.setSelected(!view.isSelected());

            view.setBackgroundResource(view.isSelected() ? R.drawable.rounded_semitransparent : R.drawable.rounded_white);

            if (view.isSelected())
            {
                unselect(view);
            }
        }

        /**
         * Deselects every button except v. Passing null deselects all four.
         */
        private void unselect(TextView v)
        {
            if (v != tvFamily)
            {
                deselect(tvFamily);
            }

            if (v != tvFriend)
            {
                deselect(tvFriend);
            }

            if (v != tvBusiness)
            {
                deselect(tvBusiness);
            }

            if (v != tvIgnore)
            {
                deselect(tvIgnore);
            }
        }
    }
}

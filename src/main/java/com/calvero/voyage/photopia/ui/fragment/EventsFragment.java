/*
 * Shows one of four lists in a single RecyclerView, chosen by the AboutMe, ByMe, Followers and
 * Following tabs. currentState picks the tab, and refresh asks the ShimmerLoadManager for that
 * tab's data. The two listener classes pass the result to update or updateFollowers, which call
 * createDisplay to rebuild the adapter and choose between the list and an empty-state view. The
 * events list, the followers list and the tab survive recreation through the saved-instance
 * bundle, and onStop cancels outstanding work.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.VoyageFragmentCallbackAdapter;
import com.calvero.voyage.model.Event;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.BasePhotopiaActivity;
import com.calvero.voyage.photopia.ui.adapter.EventsAdapter;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.GetTripPostTask;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.adapter.ArtistsAdapter;

import java.util.ArrayList;

public class EventsFragment
   extends VoyageFragment {

   /**
    * Bundle key for the name of currentState. onActivityCreated maps a missing or empty value back
    * to AboutMe.
    */
   private static final String KEY_EVENTS_STATE = "eventState";

   protected static final String KEY_EVENTS = "events";

   protected static final String KEY_FOLLOWERS = "followers";

   @BindView(R.id.noActivity)
   protected View noActivity;

   @BindView(R.id.noFollowing)
   protected View noFollowing;

   @BindView(R.id.noFollowers)
   protected View noFollowers;

   /**
    * Set in onPause and read in onResume, where it decides between reloading a follow list and
    * redrawing from the data already held.
    */
   private boolean wasPaused;

   @BindView(R.id.aboutMe)
   protected TextView aboutMe;

   @BindView(R.id.byMe)
   protected TextView byMe;

   /**
    * Found with findViewById, not bound. This one recycler shows either the events adapter or the
    * followers adapter, depending on currentState.
    */
   protected RecyclerView eventsRecycler;

   private EventsAdapter eventsAdapter;

   private ArtistsAdapter followersAdapter;

   protected SwipeRefreshLayout swipeRefreshLayout;

   /**
    * Shared by both follow tabs, so Followers and Following display whichever member list was
    * loaded last.
    */
   protected ArrayList<Member> followers = new ArrayList<Member>();

   protected ArrayList<Event> events = new ArrayList<Event>();

   protected ShimmerLoadManager shimmerLoadManager;

   private GetTripPostTask getTripPostTask;

   /**
    * Ids of the four tab buttons. setSelectedButton resets every entry except the one it
    * highlights.
    */
   private int[] buttonResIds = new int[]
      {
         R.id.aboutMe,
         R.id.byMe,
         R.id.followers,
         R.id.following
      };

   private enum EventsState
   {
      AboutMe,
      ByMe,
      Followers,
      Following
   }

   private EventsState currentState = EventsState.AboutMe;

   /**
    * True for the two tabs that display the followers list rather than events.
    */
   private boolean isFollowState ()
   {
      return currentState == EventsState.Following || currentState == EventsState.Followers;
   }

   /**
    * The given events travel in the arguments bundle. onActivityCreated reads them only when there
    * is no saved state and the events field is still empty.
    */
   public static EventsFragment instance (ArrayList<Event> events)
   {
      Bundle arguments = new Bundle();
      arguments.putParcelableArrayList(KEY_EVENTS, events);

      EventsFragment fragment = new EventsFragment();
      fragment.setArguments(arguments);

      return fragment;
   }

   @Nullable
   @Override
   public View onCreateView (LayoutInflater inflater,
                             @Nullable
                             ViewGroup container,
                             @Nullable
                             Bundle savedInstanceState)
   {
      // containerView must be set here because createDisplay, setSelectedButton and unselectButton
      // look up views in it later.
      containerView = inflater.inflate(R.layout.fragment_events, container, false);
      ButterKnife.bind(this, containerView);

      eventsRecycler = (RecyclerView)containerView.findViewById(R.id.events_recycler);
      getVoyageActivityDelegateContainer().showUpArrow();
      setHasOptionsMenu(true);

      return containerView;
   }

   @Override
   public void onActivityCreated (Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      // Saved state takes precedence over the arguments. The stored tab name goes back through
      // valueOf, so it must match an EventsState constant exactly.
      if (savedInstanceState != null)
      {
         events = savedInstanceState.getParcelableArrayList(KEY_EVENTS);
         followers = savedInstanceState.getParcelableArrayList(KEY_FOLLOWERS);
         if (TextUtils.isEmpty(savedInstanceState.getString(KEY_EVENTS_STATE)))
         {
            currentState = EventsState.AboutMe;
         }
         else
         {
            currentState = EventsState.valueOf(savedInstanceState.getString(KEY_EVENTS_STATE));
         }
      }
      else if (events.isEmpty())
      {
         events = getArguments().getParcelableArrayList(KEY_EVENTS);
      }

      // Only the state is saved, not the button styling, so the selected tab is styled again here.
      switch (currentState)
      {
         case ByMe:
            setSelectedButton(R.id.byMe);
            break;
         case Followers:
            setSelectedButton(R.id.followers);
            break;
         case Following:
            setSelectedButton(R.id.following);
            break;
         default:
            setSelectedButton(R.id.aboutMe);
      }

      //clear the member's new events count
      if (Credentials.getMember().NewEventCount != 0)
      {
         // The cached member's count is zeroed and stored back only in completed, after the clear
         // request finishes.
         getShimmerLoadManager().clearNewEventsCount(new TaskListenerAdapter()
         {
            @Override
            public void completed (Object o)
            {
               Member member = Credentials.getMember();
               member.NewEventCount = 0;
               Credentials.setMember(member);
            }
         });
      }
   }

   @Override
   public void onCreateOptionsMenu (Menu menu,
                                    MenuInflater inflater)
   {
      // Removes every item already in the menu, so this screen shows an empty options menu.
      menu.clear();
   }

   @Override
   public void onPause ()
   {
      super.onPause();
      wasPaused = true;
   }

   @Override
   public void onResume ()
   {
      super.onResume();
      if (isAdded())
      {

         if (getActivity().findViewById(R.id.fabTakePhoto) != null)
         {
            getActivity().findViewById(R.id.fabTakePhoto).setVisibility(View.GONE);
         }
         ((BasePhotopiaActivity)getActivity()).setActionBarTitle(getString(R.string.menu_activity), null);
         // After a pause on a follow tab the list is reloaded from the server. In every other case
         // wasPaused is reset and the screen is redrawn from the lists already held.
         if (wasPaused && isFollowState())
         {
            refresh();
         }
         else
         {
            wasPaused = false;
            createDisplay();
         }
      }
   }

   @Override
   public void onStop ()
   {
      super.onStop();
      // The manager is stopped and discarded; getShimmerLoadManager builds a new one on the next
      // request.
      if (shimmerLoadManager != null)
      {
         shimmerLoadManager.stop();
         shimmerLoadManager = null;
      }
      if (getTripPostTask != null)
      {
         // The pending post lookup started by gotoImage is cancelled and released when the
         // fragment stops.
         getTripPostTask.cancel(true);
         getTripPostTask = null;
      }
   }

   @Override
   public void onSaveInstanceState (Bundle outState)
   {
      outState.putParcelableArrayList(KEY_EVENTS, events);
      outState.putParcelableArrayList(KEY_FOLLOWERS, followers);
      // Stored by name so that onActivityCreated can restore it with EventsState.valueOf.
      outState.putString(KEY_EVENTS_STATE, currentState.name());
      super.onSaveInstanceState(outState);
   }

   @OnClick(R.id.aboutMe)
   protected void showAboutMe ()
   {
      // Tapping the tab that is already selected does nothing. Otherwise the state switches, the
      // buttons are restyled and that tab's data is requested. The other three tab handlers follow
      // the same pattern.
      if (currentState != EventsState.AboutMe)
      {
         currentState = EventsState.AboutMe;
         setSelectedButton(R.id.aboutMe);
         refresh();
      }
   }

   @OnClick(R.id.byMe)
   protected void showByMe ()
   {
      if (currentState != EventsState.ByMe)
      {
         currentState = EventsState.ByMe;
         setSelectedButton(R.id.byMe);
         refresh();
      }
   }

   @OnClick(R.id.followers)
   protected void showFollowers ()
   {
      if (currentState != EventsState.Followers)
      {
         currentState = EventsState.Followers;
         setSelectedButton(R.id.followers);
         refresh();
      }
   }

   @OnClick(R.id.following)
   protected void showFollowing ()
   {
      if (currentState != EventsState.Following)
      {
         currentState = EventsState.Following;
         setSelectedButton(R.id.following);
         refresh();
      }
   }

   /**
    * Creates display with data
    */
   protected void createDisplay ()
   {
      // Looked up on every call. Setting the refresh listener again only replaces the previous
      // one, so createDisplay can run repeatedly.
      swipeRefreshLayout = (SwipeRefreshLayout)containerView.findViewById(R.id.swipeRefreshLayout);
      if (swipeRefreshLayout != null)
      {
         swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
         {
            @Override
            public void onRefresh ()
            {
               refresh();
            }
         });
      }

      // A new adapter is built from the current lists on each call; this is how update and
      // updateFollowers push new data to the screen.
      createLayoutAdapter();
      setHasOptionsMenu(true);

      // There are three cases. A follow tab with no followers shows the matching empty view, and
      // an event tab with a null or empty list shows noActivity. Otherwise only the list is
      // visible. Example: Following with an empty followers list hides noActivity and noFollowers
      // and shows noFollowing.
      if (isFollowState() && followers.isEmpty())
      {
         noActivity.setVisibility(View.GONE);
         switch (currentState)
         {
            case Followers:
               noFollowers.setVisibility(View.VISIBLE);
               noFollowing.setVisibility(View.GONE);
               break;
            case Following:
               noFollowers.setVisibility(View.GONE);
               noFollowing.setVisibility(View.VISIBLE);
               break;
            default:
               break;
         }
         swipeRefreshLayout.setVisibility(View.GONE);
      }
      else if (!isFollowState() && (events == null || events.isEmpty()))
      {
         noActivity.setVisibility(View.VISIBLE);
         swipeRefreshLayout.setVisibility(View.GONE);
         noFollowers.setVisibility(View.GONE);
         noFollowing.setVisibility(View.GONE);
      }
      else
      {
         noActivity.setVisibility(View.GONE);
         noFollowers.setVisibility(View.GONE);
         noFollowing.setVisibility(View.GONE);
         swipeRefreshLayout.setVisibility(View.VISIBLE);
      }
   }

   private void gotoImage (final int eventID)
   {
      // The task is kept in a field so that onStop can cancel it. On completion the returned post
      // opens in the product view activity with position 0.
      getTripPostTask = new GetTripPostTask(getVoyageActivityDelegateContainer(), new VoyageFragmentCallbackAdapter()
      {
         @Override
         public void completed (Object o)
         {
            TripPost post = (TripPost)o;
            Intent i = getVoyageActivityDelegateContainer().getViewProductActivityIntent(getActivity(), post, 0, null);
            startActivity(i);
         }
      }, eventID);
      getTripPostTask.execute();
   }

   /**
    * Creates layout adapter for events
    */
   private void createEventsLayoutAdapter ()
   {
      eventsAdapter = null;

      // A fresh layout manager goes with each rebuilt adapter, since switching tabs swaps adapters
      // on the same recycler.
      eventsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

      eventsAdapter = new EventsAdapter(new TaskListenerAdapter()
      {
         @Override
         public void completed (Object selectedItem)
         {
            // The adapter reports either an Event, meaning a member tap, or a boxed int post id,
            // which is unboxed and opened through gotoImage. On AboutMe the event's source member
            // is shown; on the other tabs the event's member is shown.
            if (selectedItem instanceof Event)
            {
               Event event = (Event)selectedItem;
               int memberID = (currentState == EventsState.AboutMe) ? event.getSourceMemberID() : event.getMemberID();
               showMemberPhotos(memberID);
            }
            else
            {
               gotoImage((int)selectedItem);
            }
         }
      }, this, events);
      eventsRecycler.setAdapter(eventsAdapter);
      eventsAdapter.notifyDataSetChanged();
   }

   /**
    * Creates layout adapter for followers
    */
   private void createFollowersLayoutAdapter ()
   {
      followersAdapter = null;
      eventsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
      followersAdapter = new ArtistsAdapter(getVoyageActivityDelegateContainer(), this, followers);
      eventsRecycler.setAdapter(followersAdapter);
      followersAdapter.notifyDataSetChanged();
   }

   /**
    * Creates layout adapter depending on if we are events or followers
    */
   protected void createLayoutAdapter ()
   {
      // The two follow tabs share the followers adapter. AboutMe and ByMe fall through to the
      // events adapter.
      switch (currentState)
      {
         case Followers:
         case Following:
            createFollowersLayoutAdapter();
            break;
         default:
            createEventsLayoutAdapter();
      }
   }

   private ShimmerLoadManager getShimmerLoadManager ()
   {
      // Created lazily because onStop discards it.
      if (shimmerLoadManager == null)
      {
         shimmerLoadManager = new ShimmerLoadManager(getVoyageActivityDelegateContainer());
      }
      return shimmerLoadManager;
   }

   protected void refresh ()
   {
      // The boolean picks between the two variants of each request: true for AboutMe and
      // Followers, false for ByMe and Following. The results reach the screen through the listener
      // classes below.
      switch (currentState)
      {
         case AboutMe:
            getShimmerLoadManager().listEvents(true, new EventsTaskListener());
            break;
         case ByMe:
            getShimmerLoadManager().listEvents(false, new EventsTaskListener());
            break;
         case Followers:
            getShimmerLoadManager().listMembersFollowingMe(true, new FollowersTaskListener());
            break;
         case Following:
            getShimmerLoadManager().listMembersFollowingMe(false, new FollowersTaskListener());
            break;
         default:
            break;
      }
   }

   private void unselectButton (int resId)
   {
      TextView button = (TextView)containerView.findViewById(resId);
      button.setBackground(Voyage.getResourceDrawable(R.drawable.rounded_white));
      button.setTextColor(Voyage.getResourceColor(R.color.colorPrimaryDark));
      button.setTypeface(null, Typeface.NORMAL);
      button.setSelected(false);
      button.invalidate();
   }

   /**
    * Highlights the button for resId and passes every other id in buttonResIds to unselectButton.
    * Example: for R.id.byMe, byMe is drawn in bold white on the positive background, while
    * aboutMe, followers and following get the white background and normal text.
    */
   private void setSelectedButton (int resId)
   {
      TextView button = (TextView)containerView.findViewById(resId);
      button.setBackground(Voyage.getResourceDrawable(R.drawable.rounded_positive_action));
      button.setTextColor(Voyage.getResourceColor(R.color.white));
      button.setTypeface(null, Typeface.BOLD);
      button.setSelected(true);
      button.invalidate();

      for (int i : buttonResIds)
      {
         if (i != resId)
         {
            unselectButton(i);
         }
      }
   }

   public void showMemberPhotos (int memberID)
   {
      // Skipped when the fragment is no longer added, for example when a tap arrives after it was
      // removed.
      if (isAdded())
      {
         replaceFragment(PhotopiaMemberPhotosFragment.photopiaInstance(memberID));
      }
   }

   /**
    * Turns off swipe refresh icon
    */
   protected void unrefresh ()
   {
      // Both checks let task callbacks call this after detachment, or before createDisplay has
      // found the refresh layout.
      if (isAdded())
      {
         if (swipeRefreshLayout != null)
         {
            swipeRefreshLayout.setRefreshing(false);
         }
      }
   }

   /**
    * Replaces the event list and redraws. The new list is also what onSaveInstanceState will
    * store.
    */
   public void update (final ArrayList<Event> events)
   {
      this.events = events;
      createDisplay();
   }

   /**
    * Updates the followers list and redisplays
    */
   private void updateFollowers (final ArrayList<Member> members)
   {
      followers = members;
      createDisplay();
   }

   /**
    * Used for both event tabs. Results and errors are ignored once the fragment is no longer
    * added.
    */
   private class EventsTaskListener
      extends TaskListenerAdapter
   {
      @Override
      public void completed (Object o)
      {
         if (isAdded())
         {
            unrefresh();
            getVoyageActivityDelegate().cancelProgress();
            update((ArrayList<Event>)o);
         }
      }

      @Override
      public void cancelled ()
      {
         // Only stops the refresh spinner; unrefresh makes its own isAdded check.
         unrefresh();

      }

      @Override
      public void error (String errorMessage)
      {
         if (isAdded())
         {
            unrefresh();
            getVoyageActivityDelegate().showAlert(errorMessage);
         }
      }
   }

   /**
    * Handles results the same way as EventsTaskListener, but passes the member list to
    * updateFollowers.
    */
   private class FollowersTaskListener
      extends TaskListenerAdapter
   {
      @Override
      public void completed (Object o)
      {
         if (isAdded())
         {
            unrefresh();
            getVoyageActivityDelegate().cancelProgress();
            updateFollowers((ArrayList<Member>)o);
         }
      }

      @Override
      public void cancelled ()
      {
         unrefresh();
      }

      @Override
      public void error (String errorMessage)
      {
         if (isAdded())
         {
            unrefresh();
            getVoyageActivityDelegate().showAlert(errorMessage);
         }
      }
   }
}

/*
 * Provides the navigation drawer panel: a header that closes the drawer, and a RecyclerView of
 * NavDrawerItem entries where a tap reports the item to a FragmentDrawerListener and then closes
 * the drawer. The hosting activity must call setUp with the drawer container id, the DrawerLayout
 * and the toolbar; this stores the views the click handlers use and attaches an
 * ActionBarDrawerToggle. Taps are detected by RecyclerTouchListener, which feeds touch events
 * passing through the list to a GestureDetector without consuming them. onResume loads the member
 * image from Credentials into the drawer view once setUp has stored it.
 */
package com.calvero.voyage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvero.voyage.R;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.ui.NavDrawerItem;
import com.calvero.voyage.ui.activity.BaseAppCompatActivity;
import com.calvero.voyage.ui.adapter.NavigationDrawerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Navigation drawer page to show when user clicks on the drawer.
 */
public class FragmentDrawer extends Fragment {

    private static String TAG = "FragmentDrawer";

    private RecyclerView recyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    /**
     * The drawer view is looked up by id in setUp; both click handlers close it, so setUp must run
     * before the first tap.
     */
    private View containerView;

    // Initialized in onActivityCreated().
    private List<NavDrawerItem> drawerItems;

    /**
     * Set by the host through setDrawerListener; item taps call it without a null check, so it
     * must be set before any item is tapped.
     */
    private FragmentDrawerListener drawerListener;

    public static FragmentDrawer instance(){
        return new FragmentDrawer();
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Returns the live list, which is null until onActivityCreated runs.
     */
    public List<NavDrawerItem> getData() {
        return drawerItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // A tap on the header only closes the drawer; it does not report a selection.
        view.findViewById(R.id.nav_header_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(containerView);
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.drawerList);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Holds only the Account entry. Copying into an ArrayList makes the fixed-size list from
        // Arrays.asList growable.
        drawerItems = new ArrayList<>(Arrays.asList(
                new NavDrawerItem(NavDrawerItem.NavigationItemType.Account, getString(R.string.menu_account))
        ));

        adapter = new NavigationDrawerAdapter(getActivity(), getData());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The position from getChildPosition indexes drawerItems directly, so the adapter's order
        // must match the list's order.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                drawerListener.onDrawerItemSelected(drawerItems.get(position));
                mDrawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped until setUp has stored the drawer view; the image view may also be absent from
        // the layout.
        if (containerView != null) {
            ImageView image = (ImageView) containerView.findViewById(R.id.Image);
            if (image != null) {
                GlideManager.glide(getActivity(), Credentials.getMember().ImageUrl, image, true);
            }
        }
    }

    /**
     * Must be called by the host activity after it has its views; it enables the up/home
     * affordance and links the drawer to the toolbar toggle.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ((BaseAppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((BaseAppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Opening or closing invalidates the options menu, so fragments rebuild their menus for
        // the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar to half opacity as the drawer opens: at offset 0 alpha is 1,
                // at 0.5 it is 0.75, and fully open gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted to run on a later pass of the UI thread rather than inline during
        // setup.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }


    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the list into click and long-click callbacks with the child's position.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes the detector report the end of a single tap, which
                    // onInterceptTouchEvent treats as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses arrive through the detector's callback rather than through the
                    // return value, so the child is looked up here.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Because of the short-circuit, the detector is fed only events that land on a child
            // while a listener is set. Returning false never intercepts, so the items still
            // receive every event.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        /**
         * Left empty because this listener never intercepts, so events are never routed here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Implemented by the host to act on the chosen drawer item.
     */
    public static interface FragmentDrawerListener {
        public void onDrawerItemSelected(NavDrawerItem item);
    }
}

/*
 * Shows a photo scroll filtered to one of three face categories, picked with three buttons, and
 * reloads the list from the shimmer load manager whenever the category changes. The factory
 * methods put the contest, the calling show state and optionally an initial category into the
 * arguments. onActivityCreated reads these back, or reads the saved state after recreation, and
 * then starts the first refresh, sliding the scroller away first if it is showing. refresh sets
 * refreshInProgress and requests the first page. loadMoreCompleted then either replaces the list
 * and rebuilds the display, or appends a later page and tells the adapter which range was
 * inserted. The selected category lives in facesState, which is saved with the instance state and
 * decides both the load request and which button shows its white icon.
 */
package com.calvero.voyage.photopia.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvero.voyage.model.Contest;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.AnimationAdapter;

import java.util.ArrayList;

public class PhotopiaFacesFragment extends BasePhotoScrollFragment {

    /**
     * Bundle keys: the first is read only from saved state, the second only from the arguments,
     * and the third from either.
     */
    private static final String KEY_FACES_STATE = "facesState";
    private static final String KEY_INIT_FACES_STATE = "initState";
    private static final String KEY_CALLING_SHOW_STATE = "showState";

    public static final String TAG = "PhotopiaFacesFragment";

    /**
     * Name of the PhotopiaMain.ShowState that opened this fragment, carried from the arguments
     * into the saved state; here it is only stored and restored.
     */
    private String callingShowState;

    @BindView(R.id.facesButtonLayout)
    protected ViewGroup facesButtonLayout;

    @BindView(R.id.adult)
    protected TextView adult;

    @BindView(R.id.children)
    protected TextView children;

    @BindView(R.id.family)
    protected TextView family;

    public enum FacesState {
        Adult, Children, Family
    }

    /**
     * Current category, Adult by default; its name is sent to the loader in performLoad, and it
     * picks which button is highlighted.
     */
    private FacesState facesState = FacesState.Adult;

    /**
     * Returns the constant name, e.g. "Children", the same form that is written to the bundle.
     */
    public String getFacesState() {
        return facesState.name();
    }

    /**
     * Resets to Adult, then parses the name; a null, empty or unknown string keeps Adult because
     * the valueOf exception is dropped, e.g. "adult" or "Teen" both give Adult since valueOf is
     * case-sensitive.
     */
    private void createFacesState(String facesState) {
        this.facesState = FacesState.Adult;
        if (!TextUtils.isEmpty(facesState)) {
            try {
                this.facesState = FacesState.valueOf(facesState);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * No initial category is stored, so onActivityCreated finds no init key and createFacesState
     * falls back to Adult.
     */
    public static PhotopiaFacesFragment instance(Contest contest, PhotopiaMain.ShowState showState) {
        Bundle args = new Bundle();
        args.putParcelable("currentContest", contest);
        args.putString(KEY_CALLING_SHOW_STATE, showState.name());
        args.putParcelable("productLine", null);

        PhotopiaFacesFragment photopiaFacesFragment = new PhotopiaFacesFragment();
        photopiaFacesFragment.setArguments(args);
        return photopiaFacesFragment;
    }

    /**
     * Also stores initFacesState, which should be a FacesState constant name; any other value ends
     * up as Adult.
     */
    public static PhotopiaFacesFragment instance(Contest contest, PhotopiaMain.ShowState showState, String initFacesState) {
        Bundle args = new Bundle();
        args.putParcelable("currentContest", contest);
        args.putString(KEY_CALLING_SHOW_STATE, showState.name());
        args.putString(KEY_INIT_FACES_STATE, initFacesState);
        args.putParcelable("productLine", null);

        PhotopiaFacesFragment photopiaFacesFragment = new PhotopiaFacesFragment();
        photopiaFacesFragment.setArguments(args);
        return photopiaFacesFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the saved category takes the place of the initial one from the
        // arguments.
        if (savedInstanceState != null) {
            callingShowState = savedInstanceState.getString(KEY_CALLING_SHOW_STATE);
            facesState = FacesState.valueOf(savedInstanceState.getString(KEY_FACES_STATE));
            createFacesState(savedInstanceState.getString(KEY_FACES_STATE));
        } else {
            callingShowState = getArguments().getString(KEY_CALLING_SHOW_STATE);
            createFacesState(getArguments().getString(KEY_INIT_FACES_STATE));
        }

        // A visible scroller slides up over 200 ms and is hidden at the end of the animation, and
        // only then is the first load started; otherwise loading starts at once. In both cases
        // refresh runs only while no photo posts are held.
        if (scroller.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slideup);
            animation.setDuration(200);
            animation.setAnimationListener(
                    new AnimationAdapter() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            scroller.setVisibility(View.GONE);
                            if (noPhotoTripPosts()) {
                                refresh();
                            }
                        }
                    });
            scroller.startAnimation(animation);
        } else {
            if (noPhotoTripPosts()) {
                refresh();
            }
        }
    }

    /**
     * Hides the category buttons and slides the scroller back into view, reversing what
     * onActivityCreated did; it returns false.
     */
    @Override
    public boolean onBackPressed() {
        facesButtonLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slidedown);
        scroller.startAnimation(animation);
        scroller.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public synchronized void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the scroller hidden after a configuration change, matching the state
        // onActivityCreated leaves it in.
        scroller.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity's faces action button is shown only while this fragment is resumed;
        // onResume turns it back on.
        getPhotopiaMain().showFacesActionButton(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPhotopiaMain().showFacesActionButton(true);
        getVoyageActivityDelegateContainer().showUpArrow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the calling show state and the category name that onActivityCreated restores
        // after recreation.
        outState.putString(KEY_CALLING_SHOW_STATE, callingShowState);
        outState.putString(KEY_FACES_STATE, facesState.name());
        super.onSaveInstanceState(outState);
    }

    /**
     * Each handler sets facesState first, because setSelectedButton reads it to choose the white
     * icon, and then reloads from offset zero.
     */
    @OnClick(R.id.adult)
    protected void showAdult() {
        facesState = FacesState.Adult;
        setSelectedButton(R.id.adult, facesButtonLayout);
        refresh();
    }

    @OnClick(R.id.children)
    protected void showChildren() {
        facesState = FacesState.Children;
        setSelectedButton(R.id.children, facesButtonLayout);
        refresh();
    }

    @OnClick(R.id.family)
    protected void showFamily() {
        facesState = FacesState.Family;
        setSelectedButton(R.id.family, facesButtonLayout);
        refresh();
    }

    @Override
    protected void loadMoreCompleted(ArrayList<TripPost> additionalTripPosts) {
        // Results that arrive after the fragment is detached are dropped.
        if (isAdded()) {
            // A refresh result replaces the whole list and rebuilds the display; clearing the flag
            // afterwards makes the next pages append instead.
            if (refreshInProgress) {
                photoTripPosts = new ArrayList<>();
                photoTripPosts.addAll(additionalTripPosts);
                createDisplay();
                refreshInProgress = false;
            } else {
                if (!additionalTripPosts.isEmpty()) {
                    // The old size is read before adding, so the adapter is told where the new
                    // rows start; e.g. with 20 posts held and 10 arriving, it reports 10 items
                    // inserted at position 20. An empty later page changes nothing and skips
                    // loadingComplete.
                    int initialCount = photoTripPosts.size();
                    appendPhotos(additionalTripPosts);
                    photoTripPosts.addAll(additionalTripPosts);
                    productLineAdapter.notifyItemRangeInserted(initialCount, additionalTripPosts.size());
                    photoPostsScroller.loadingComplete(false);
                }
            }
        }
    }

    @Override
    protected void performLoad(int offset, int rows) {
        // The loader is created on first use and reused for every later page.
        if (shimmerLoadManager == null) {
            shimmerLoadManager = new ShimmerLoadManager(getVoyageActivityDelegateContainer());
        }

        // refreshCompleted runs on success, cancel and error alike; the error message is not
        // shown.
        TaskListener taskListener = new TaskListener() {
            @Override
            public void completed(Object object) {
                loadMoreCompleted((ArrayList<TripPost>) object);
                refreshCompleted();
            }

            @Override
            public void cancelled() {
                refreshCompleted();
            }

            @Override
            public void error(String message) {
                refreshCompleted();
            }
        };

        // The category name selects the subsection, and offset and rows come from the caller, e.g.
        // 0 and the default row count from refresh.
        shimmerLoadManager.loadPhotopiaForSubsection(taskListener, facesState.name(), offset, rows);
    }

    @Override
    protected void initialLoad() {
        // loading is started from onActivityCreated
    }

    @Override
    protected void createDisplay() {
        super.createDisplay();

        // Re-highlights the current category's button after the base class has rebuilt the
        // display.
        switch (facesState) {
            case Adult:
                setSelectedButton(R.id.adult, facesButtonLayout);
                break;
            case Children:
                setSelectedButton(R.id.children, facesButtonLayout);
                break;
            case Family:
                setSelectedButton(R.id.family, facesButtonLayout);
                break;
        }
    }

    @Override
    protected void getView(LayoutInflater inflater, ViewGroup container) {
        containerView = inflater.inflate(R.layout.fragment_faces, container, false);
    }

    @Override
    protected int getTitleResId() {
        return R.string.faces;
    }

    @Override
    protected void setSelectedButton(int id, ViewGroup buttonLayout) {
        super.setSelectedButton(id, buttonLayout);
        // The white icon follows facesState, not the id argument, so facesState must be set before
        // this call; unselectButton puts the dark icon back for a given button id.
        switch (facesState) {
            case Adult:
                adult.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.adult_white, 0, 0, 0);
                break;
            case Children:
                children.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.children_white, 0, 0, 0);
                break;
            case Family:
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.faces_family_white, 0, 0, 0);
                break;
        }
    }

    @Override
    protected void unselectButton(int buttonId) {
        super.unselectButton(buttonId);
        switch (buttonId) {
            case R.id.adult:
                adult.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.adult, 0, 0, 0);
                break;
            case R.id.children:
                children.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.children, 0, 0, 0);
                break;
            case R.id.family:
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.faces_family, 0, 0, 0);
                break;
        }
    }

    @Override
    public void refresh() {
        // loaded posts replace the current ones in loadMoreCompleted
        refreshInProgress = true;
        // Always starts from offset zero with the base class's default row count.
        performLoad(0, getDefaultRows());
    }

    @Override
    protected void unrefresh() {
        // Guarded because the swipe layout may be absent, or the fragment detached, when a load
        // ends.
        if (isAdded() && (swipeRefreshLayout != null)) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}

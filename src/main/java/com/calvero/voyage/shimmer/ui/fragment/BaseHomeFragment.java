/*
 * Base home screen: a two-column staggered grid of tiles below a search box and an optional news
 * header. onCreateView inflates the data binding and builds the display. Each onStart clears the
 * adapter, puts the "all collections" tile first and calls the subclass's loadHomeSections;
 * listCategories adds a random subset of category tiles. Subclasses supply searching, product
 * navigation, the section loading and the target fragments. onStop hides the progress bar and
 * stops and drops the search and the load manager.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.databinding.FragmentHomeBinding;
import com.calvero.voyage.databinding.ListHomeCategoryTileBinding;
import com.calvero.voyage.databinding.ListHomeTileBinding;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.Category;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.shimmer.task.ShimmerLoadManager;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.ListCategoriesAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.IncrementalSearch;
import com.calvero.voyage.ui.fragment.VoyageWebViewFragment;
import com.calvero.voyage.ui.view.ImageView16x9;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.Item;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class BaseHomeFragment extends VoyageFragment {

    public static final String TAG = "BaseHomeFragment";

    protected FragmentHomeBinding binding;

    private IncrementalSearch incrementalSearch;

    protected GroupAdapter groupAdapter;

    /**
     * Set to null in onStop; use getShimmerLoadManager so a fresh one is built after a restart.
     */
    protected ShimmerLoadManager shimmerLoadManager;
    /**
     * Shuffled and pruned in place by filterCategories.
     */
    private List<Category> categories;
    /**
     * Created once in listCategories and reused for later calls until onStop drops it.
     */
    private ListCategoriesAsyncComm listCategoriesAsyncComm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);

        // Needs binding set first, because createDisplay writes its recycler, search and news
        // views.
        createDisplay();

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The toolbar search action is hidden here because this screen has its own search view.
        showMenuItem(menu, R.id.action_search, false);
    }

    protected ShimmerLoadManager getShimmerLoadManager() {

        // Built on first use and rebuilt after onStop has cleared it.
        if(shimmerLoadManager == null) {

            shimmerLoadManager = new ShimmerLoadManager(getVoyageActivityDelegateContainer());
        }

        return shimmerLoadManager;
    }

    @Override
    public void onResume() {

        super.onResume();

        // When the news header is showing it is selected and takes focus; otherwise focus goes to
        // the root view.
        if(binding.news.getVisibility() == View.VISIBLE) {

            binding.news.setSelected(true);
            binding.news.requestFocus();
        } else {

            binding.getRoot().requestFocus();
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // The tiles are rebuilt on every start, so clearing first keeps a stop and start from
        // doubling them.
        groupAdapter.clear();

        // Added before loadHomeSections runs, so the collections tile comes first in the grid.
        groupAdapter.add(new GeneralItem(R.string.all_collections, R.drawable.collectons, view ->
            getVoyageActivityDelegate().replaceFragment(getCollectionFragment())));

        loadHomeSections();
    }

    @Override
    public void onStop() {

        super.onStop();

        binding.ProgressBar.setVisibility(View.GONE);

        if (incrementalSearch != null) {

            incrementalSearch.stopLookup();

            incrementalSearch = null;
        }

        if (shimmerLoadManager != null) {

            shimmerLoadManager.stop();

            shimmerLoadManager = null;
        }

        // The task is not stopped here, only dropped, so listCategories builds a new one next
        // time.
        if (listCategoriesAsyncComm != null) {

            listCategoriesAsyncComm = null;
        }
    }

    protected void createDisplay() {

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
            StaggeredGridLayoutManager.VERTICAL);

        binding.homeRecycler.setLayoutManager(layoutManager);

        groupAdapter = new GroupAdapter();

        binding.homeRecycler.setAdapter(groupAdapter);

        // Search is set up before the header.
        createSearch();

        createHeader();
    }

    protected void createHeader() {

        // An empty or null News value hides the header entirely.
        if (TextUtils.isEmpty(Credentials.getConfiguration().News))  {

            binding.news.setVisibility(View.GONE);
        } else {

            binding.news.setVisibility(View.VISIBLE);

            binding.news.setSelected(true);

            binding.news.setText(Credentials.getConfiguration().News);

            // The header is only clickable when a Link is configured; it then opens that link in a
            // web view fragment.
            if(!TextUtils.isEmpty(Credentials.getConfiguration().Link)) {

                binding.news.setOnClickListener(view -> {

                    VoyageWebViewFragment voyageWebViewFragment = VoyageWebViewFragment.instance(
                        Credentials.getConfiguration().Link);

                    getVoyageActivityDelegate().replaceFragment(voyageWebViewFragment);
                });
            }
        }
    }

    private void createSearch() {

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(
            Context.SEARCH_SERVICE);

        SearchView searchView = binding.search;

        // Takes the searchable configuration declared for the hosting activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
            getActivity().getComponentName()));

        // Each listener callback forwards to an abstract hook: typed queries go to
        // doIncrementalSearch, a chosen suggestion to gotoViewProduct and a submitted query to
        // doSearch.
        incrementalSearch = new IncrementalSearch(searchView, new IncrementalSearch.IncrementalSearchListener() {
            @Override
            public Observable<List<TripPost>> incrementalSearch(String query) {

                return doIncrementalSearch(query.toString());
            }

            @Override
            public void viewTripPost(TripPost tripPost) {

                gotoViewProduct(tripPost);
            }

            @Override
            public void performSearch(String query) {

                doSearch(query);
            }
        });

        incrementalSearch.search();
    }

    /**
     * Requires categories to be set, which listCategories does before calling this.
     */
    protected void filterCategories() {

        // The shuffle gives each load a different subset, and it reorders the stored list itself.
        Collections.shuffle(categories);

        int displayed = 0;

        for (Iterator<Category> it = categories.iterator(); it.hasNext(); ) {

            Category category = it.next();

            // "None" categories are removed from the list as they are met, but only those reached
            // before the loop stops.
            if (category.isNone()) {

                it.remove();
            } else {

                groupAdapter.add(new CategoryItem(category));

                // For example, with a maximum of 4 and ten categories of which the second is
                // "none", the first, third, fourth and fifth become tiles and the loop ends. A
                // maximum of 0 or less never matches, so every non-none category gets a tile.
                if (++displayed == getMaxCategoriesDisplayed()) {

                    break;
                }
            }
        }
    }

    protected void listCategories() {

        if (listCategoriesAsyncComm == null) {

            TaskListener taskListener = new TaskListenerAdapter() {

                @Override
                public void completed(Object object) {

                    // The callback may arrive after the fragment has been detached; the isAdded
                    // check keeps it from touching the binding then.
                    if (isAdded()) {

                        binding.ProgressBar.setVisibility(View.GONE);

                        // The result is cast without checking, so the task must deliver a List of
                        // Category.
                        categories = (List<Category>) object;

                        filterCategories();

                        // Runs after the category tiles are added; the default does nothing.
                        showTooltipAfterCategories();
                    }
                }
            };

            listCategoriesAsyncComm = new ListCategoriesAsyncComm(taskListener);
        }

        listCategoriesAsyncComm.execute();
    }

    protected void setImageViewFromDimensions(TripPost tripPost, ImageView imageView,
                                            ImageView16x9 imageView16x9) {

        // Portrait and square images go into the plain ImageView, and other images go into the
        // 16x9 view; the view not used is hidden, since tiles can be rebound with another post.
        if (tripPost.isPortrait() ||
            tripPost.isSquare()) {

            imageView16x9.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            GlideManager.glide(this, tripPost.TileMaintainAspectHref, imageView, true);
        } else {

            // Height over width, done in double to avoid integer division: a 1920 by 1080 image
            // gives 1080 / 1920 = 0.5625.
            double ratio = (double) tripPost.ImageHeight / tripPost.ImageWidth;

            imageView16x9.setRatio(ratio);
            imageView16x9.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            GlideManager.glide(this, tripPost.TileMaintainAspectHref, imageView16x9, true);
        }
    }

    /**
     * Hook for subclasses; called only from the categories callback in listCategories.
     */
    protected void showTooltipAfterCategories() {

    }

    /**
     * Upper limit on category tiles that filterCategories adds.
     */
    protected abstract int getMaxCategoriesDisplayed();

    protected abstract Observable<List<TripPost>> doIncrementalSearch(String text);

    protected abstract void doSearch(String query);

    protected abstract void gotoViewProduct(TripPost tripPost);

    protected abstract void addHomeSections(List<TripPost> tripPosts);

    protected abstract VoyageFragment getCollectionFragment();

    protected abstract VoyageFragment getCategoryFragment(Category category);

    protected abstract void loadHomeSections();

    /**
     * Grid tile for one category; tapping it replaces the current fragment with the subclass's
     * category fragment.
     */
    private class CategoryItem extends Item<ListHomeCategoryTileBinding> {

        private Category category;

        private CategoryItem(Category category) {

            this.category = category;
        }

        @Override
        public void bind(ListHomeCategoryTileBinding binding, int position) {

            binding.setTitle(category.CategoryName);

            GlideManager.glide(BaseHomeFragment.this, category.ThumbnailHref, binding.thumbnail,
                true);

            // The listener is set again on every bind, so a recycled tile opens its current
            // category.
            binding.homeTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    VoyageFragment voyageFragment = getCategoryFragment(category);

                    getVoyageActivityDelegate().replaceFragment(voyageFragment);
                }
            });
        }

        @Override
        public int getLayout() {

            return R.layout.list_home_category_tile;
        }
    }

    /**
     * Fixed tile with a string title, a drawable and a click action, used for the collections
     * entry.
     */
    protected class GeneralItem extends Item<ListHomeTileBinding> {

        private int titleResId;
        private int imageResId;
        private View.OnClickListener onClickListener;
        /**
         * 0 when the three-argument constructor is used, which makes getLayout fall back to
         * list_home_tile.
         */
        private int layoutResId;

        protected GeneralItem(int titleResId, int imageResId, View.OnClickListener onClickListener) {

            this.titleResId = titleResId;
            this.imageResId = imageResId;
            this.onClickListener = onClickListener;
        }

        protected GeneralItem(int titleResId, int imageResId, int layoutResId,
                           View.OnClickListener onClickListener) {

            this(titleResId, imageResId, onClickListener);

            this.layoutResId = layoutResId;
        }

        @Override
        public int getLayout() {

            return layoutResId != 0 ? layoutResId : R.layout.list_home_tile;
        }

        @Override
        public void bind(ListHomeTileBinding binding, int position) {

            binding.setTitle(getString(titleResId));

            // Only the fixed image is shown; the bottom title and both post image views are
            // hidden.
            binding.BottomTitle.setVisibility(View.GONE);

            binding.FixedImage.setVisibility(View.VISIBLE);

            binding.Image.setVisibility(View.GONE);

            binding.Image16x9.setVisibility(View.GONE);

            binding.setImageResId(imageResId);

            binding.homeTile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onClickListener.onClick(view);
                }
            });
        }
    }
}

/*
 * Fetches the category list each time the fragment starts, drops the first category flagged as
 * none, and shows the rest in a two-column grid. Clicking a category opens the fragment that a
 * subclass returns for it. onStart calls listCategories, which creates the async task if there is
 * none and executes it. On completion the task stores the list, filters it and builds the adapter.
 * onStop cancels and clears the task, so the next start creates a fresh one.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageFragment;
import com.calvero.voyage.model.Category;
import com.calvero.voyage.shimmer.ui.adapter.CategoriesAdapter;
import com.calvero.voyage.task.ListCategoriesAsyncComm;
import com.calvero.voyage.task.TaskListenerAdapter;

import java.util.Iterator;
import java.util.List;

public abstract class BrowseCollectionsFragment extends VoyageFragment
{
    /**
     * Created by listCategories and set back to null in onStop; while it is non-null,
     * listCategories reuses it instead of creating another.
     */
    private ListCategoriesAsyncComm listCategoriesAsyncComm;
    private List<Category> categories;

    @BindView(R.id.collections_recycler)
    protected RecyclerView collectionsRecycler;

    public BrowseCollectionsFragment()
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getVoyageActivityDelegateContainer().showUpArrow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        containerView = inflater.inflate(R.layout.fragment_browse_collections, container, false);
        // Binding right after inflation sets collectionsRecycler before createDisplay can use it.
        ButterKnife.bind(this, containerView);
        // Without this, onCreateOptionsMenu is not called and the action items would not be
        // hidden.
        setHasOptionsMenu(true);
        return containerView;
    }

    private void createDisplay()
    {
        // The task can complete after the fragment has been detached; this guard skips building
        // the adapter then, when getActivity() for the layout manager could be null.
        if (isAdded())
            {
            CategoriesAdapter fa = new CategoriesAdapter(containerView.getContext(), categories,
                    new CategoriesAdapter.CategoriesListener()
                    {
                        public void categoryClicked(Category category)
                        {
                        // A click can arrive after the fragment is detached, so the replacement is
                        // skipped in that case.
                        if (isAdded())
                            getVoyageActivityDelegate().replaceFragment(getBrowseCategoryFragment(category));
                        }
                    });
            collectionsRecycler.setAdapter(fa);
            collectionsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        hideAllActionItems(menu);
    }

    public void onResume()
    {
        super.onResume();
        getVoyageActivityDelegateContainer().setActionBarTitle(R.string.collections);
    }

    public void onStart()
    {
        super.onStart();
        listCategories();
    }

    public void onStop()
    {
        super.onStop();
        // Dropping the cancelled task makes the next onStart build a new one rather than execute
        // this one again.
        if (listCategoriesAsyncComm != null)
            {
            listCategoriesAsyncComm.cancel();
            listCategoriesAsyncComm = null;
            }
    }

    private void filterCategories()
    {
        // Remove the first "none" category from the list
        Iterator<Category> iterator = categories.iterator();

        while (iterator.hasNext())
            {
            Category category = iterator.next();

            if (category.isNone())
                {
                iterator.remove();
                break;
                }
            }
    }

    private void listCategories()
    {
        // The task exists only between onStart and onStop, so a start normally creates it here and
        // then executes it.
        if (listCategoriesAsyncComm == null)
            {
            listCategoriesAsyncComm = new ListCategoriesAsyncComm(new TaskListenerAdapter()
            {
            public void completed(Object result)
                {
                // The result is cast without a check to a list of categories, and it replaces any
                // list from an earlier start.
                categories = (List<Category>)result;
                filterCategories();
                createDisplay();
                }
            });
            }

        listCategoriesAsyncComm.execute();
    }

    /**
     * Called only from the grid's click listener, and only while the fragment is added.
     */
    protected abstract BrowseCategoryFragment getBrowseCategoryFragment(Category category);
}

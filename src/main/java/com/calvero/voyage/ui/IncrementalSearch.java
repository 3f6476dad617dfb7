package com.calvero.voyage.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.media.GlideManager;
import com.calvero.voyage.model.TripPost;
import com.jakewharton.rxbinding2.widget.RxSearchView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class IncrementalSearch implements SearchView.OnSuggestionListener
{
    /**
     * incrementalSearch supplies suggestions for settled query text. performSearch runs a full
     * search. viewTripPost opens the clicked suggestion.
     */
    public interface IncrementalSearchListener
    {
        Observable<List<TripPost>> incrementalSearch(String text);
        void performSearch(String queryString);
        void viewTripPost(TripPost tripPost);
    }

    private static final String TAG = "IncrementalSearch";
    private SearchView searchView;
    private SearchSuggestionsAdapter searchSuggestionsAdapter;
    private EditText searchSourceText;
    private CompositeDisposable compositeDisposable;
    private IncrementalSearchListener incrementalSearchListener;

    /**
     * Set by stopLookup and read by doSearch. Nothing here sets it back to false.
     */
    private volatile boolean stopSearch;

    public IncrementalSearch(SearchView searchView, IncrementalSearchListener incrementalSearchListener)
    {
        this.searchView = searchView;

        this.searchView.setOnSuggestionListener(this);

        // Set up an adapter for the autocomplete drop down list.
        searchSuggestionsAdapter = new SearchSuggestionsAdapter(this.searchView.getContext());

        this.searchView.setSuggestionsAdapter(searchSuggestionsAdapter);

        // Set up the listener that is called to get suggestions.
        this.incrementalSearchListener = incrementalSearchListener;
    }

    public void search()
    {
        // Each call starts a new chain whose disposable stopLookup clears. Blank text is dropped,
        // then the text is sampled every 100 ms and passed on once it has been still for 200 ms.
        // After any error the whole stream completes through onErrorResumeNext, so no more
        // suggestions arrive until search() runs again.
        compositeDisposable = new CompositeDisposable();

        // Set up an observer for the autocomplete searches.
        Disposable disposable = RxSearchView.queryTextChanges(searchView)
                // Remove events which are blank.
                .filter(charSequence -> (!TextUtils.isEmpty(charSequence)))

                // Take the last entry within 100 ms.
                .throttleLast(100, TimeUnit.MILLISECONDS)
                .debounce(200, TimeUnit.MILLISECONDS)

                // Perform the asynchronous search.
                .flatMap(charSequence -> search(charSequence))

                // Return the results in the main thread (for UI results). Complete without results on error.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(Observable.<List<TripPost>>empty())

                // Deliver the results.
                .subscribe(results -> showResults(results));

        compositeDisposable.add(disposable);

        // Check if enter is pressed.
        int resId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchSourceText = (EditText) searchView.findViewById(resId);
        // findViewById gives null if the platform id is not found in this SearchView. Enter and
        // close handling are then left to SearchView.
        if (searchSourceText != null)
        {
            searchSourceText.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    boolean handled = false;
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE))
                    {
                        // The query is read before executeSearch, because stopLookup inside it
                        // clears the SearchView text.
                        String query = searchSourceText.getText().toString().trim();
                        executeSearch(query);

                        handled = true;
                    }
                    return handled;
                }
            });

            searchSourceText.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    boolean handled = false;
                    // Only ACTION_DOWN of Enter runs the search, so the matching ACTION_UP does
                    // not search a second time.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                    {
                        String query = searchSourceText.getText().toString().trim();
                        executeSearch(query);

                        handled = true;
                    }
                    return handled;
                }
            });
        }

        int closeSearchResId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        View closeSearchView = searchView.findViewById(closeSearchResId);
        if (closeSearchView != null)
        {
            // Clearing the query with "" is filtered out by the search() chain. The empty list is
            // what removes the shown suggestions.
            closeSearchView.setOnClickListener( (view) -> {
                showResults(new ArrayList<TripPost>());
                searchView.setQuery("", false);
            });
        }
    }

    /**
     * Search for the provided queryString unless searching has been stopped.
     *
     * @param queryString query string to search for.
     */
    private void doSearch(String queryString)
    {
        if (!stopSearch)
        {
            Timber.d("IncrementalSearch doSearch(" + queryString + ")");
            incrementalSearchListener.performSearch(queryString);
        }
    }

    private void executeSearch(String queryString)
    {
        stopLookup();
        hideKeyboard();
        incrementalSearchListener.performSearch(queryString);
    }

    private void hideKeyboard()
    {
        // Hide the keyboard.
        InputMethodManager imm = (InputMethodManager)searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the SearchView's window token, so the keyboard is hidden for the window that holds
        // the search box.
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * These indices are positions in CURSOR_COLUMNS and must change with it. Column 0 is the "_id"
     * column that CursorAdapter requires.
     */
    private static final int CURSOR_PROPERTY_ID = 1;
    private static final int CURSOR_THUMBNAIL_INDEX = 2;
    private static final int CURSOR_TITLE_INDEX = 3;
    private static final int CURSOR_AUTHOR_INDEX = 4;

    private static String CURSOR_COLUMNS[] =
            {"_id", "propertyID", "thumbnail", "title", "author"};

    private static final int MAX_SUGGESTIONS_PER_SOURCE = 3;

    private List<TripPost> suggestedTripPosts;

    /**
     * Called to asynchronously retrieve suggestions for the query text.
     *
     * @param query String value of query text.
     * @return Observable of the list of suggested TripPost objects.
     */
    public Observable<List<TripPost>> search(CharSequence query)
    {
        return incrementalSearchListener.incrementalSearch(query.toString());
    }

    /**
     * Display the provided results to the list view.
     * @param tripPosts list of trips
     */
    private void showResults(List<TripPost> tripPosts)
    {
        // Save the full list of TripPost objects so the clicked one can be looked up later.
        suggestedTripPosts = tripPosts;

        // Create the MatrixCursor to show the list.
        MatrixCursor matrixCursor = convertToCursor(tripPosts);

        // Hand the new cursor to the adapter.
        searchSuggestionsAdapter.changeCursor(matrixCursor);
    }

    /**
     * Stops ongoing and future searches for items to populate in the list.
     */
    public void stopLookup()
    {
        // Setting the query to "" does not start a lookup, because the search() chain filters out
        // empty text.
        hideKeyboard();

        // Clear the search text.
        searchView.setQuery("", false);

        // Set stopSearch so we won't search again.
        stopSearch = true;

        if (compositeDisposable != null)
        {
            // Stop any outstanding search now.
            compositeDisposable.clear();

            compositeDisposable = null;
        }
    }

    /**
     * Convert the list of model objects to a cursor for display in the list view.
     *
     * @param tripPosts list of model objects
     * @return a MatrixCursor suitable for the list view.
     */
    private MatrixCursor convertToCursor(List<TripPost> tripPosts)
    {
        MatrixCursor cursor = new MatrixCursor(CURSOR_COLUMNS);

        int counter = 0;

        for (TripPost tripPost : tripPosts)
        {
            // The _id value is the list index, so cursor row N is suggestedTripPosts entry N,
            // which onSuggestionClick relies on. Value order must follow CURSOR_COLUMNS.
            cursor.addRow(new Object[] { String.valueOf(counter++), tripPost.getPropertyID(), tripPost.getThumbnailHref(), tripPost.getCaption(), tripPost.getFullName()} );
        }

        return cursor;
    }

    /**
     * Returning true tells SearchView the click was handled, so its default suggestion handling is
     * skipped.
     */
    @Override
    public boolean onSuggestionClick(int position)
    {
        stopLookup();

        // Guards against a position beyond the last list shown, and against a click before any
        // results arrived.
        if (suggestedTripPosts != null && position < suggestedTripPosts.size())
        {
            incrementalSearchListener.viewTripPost(suggestedTripPosts.get(position));
        }

        return true;
    }

    /**
     * Also returns true to skip SearchView's default handling of the selection.
     */
    @Override
    public boolean onSuggestionSelect(int position)
    {
        stopLookup();

        suggestionSelected(position);

        return true;
    }

    /**
     * Performs a search for the title of the selected suggestion.
     *
     * @param rowId The position of the selected suggestion
     */
    private void suggestionSelected(int rowId)
    {
        // Get the query string from the suggestion cursor for this row position.
        String queryString = ((Cursor)searchView.getSuggestionsAdapter().getItem(rowId)).getString(CURSOR_TITLE_INDEX);

        incrementalSearchListener.performSearch(queryString);
    }

    /**
     * Cursor adapter used to populate the suggestion rows.
     */
    private class SearchSuggestionsAdapter extends SimpleCursorAdapter
    {
        private SearchSuggestionsAdapter(Context context)
        {
            // In the constructor we can't pass in a cursor yet because it may not exist.
            super(context, R.layout.list_search_suggestions, null, CURSOR_COLUMNS, null, -1000);
        }

        /**
         * All row binding happens here; the base class is given no view ids to fill.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            String thumbnail = cursor.getString(CURSOR_THUMBNAIL_INDEX);

            ImageView show_thumbnail_view = (ImageView)view.findViewById(R.id.thumbnail);

            GlideManager.glide(view.getContext(), thumbnail, show_thumbnail_view, false);

            ((TextView)view.findViewById(R.id.Title)).setText(cursor.getString(CURSOR_TITLE_INDEX));
            ((TextView)view.findViewById(R.id.author)).setText(cursor.getString(CURSOR_AUTHOR_INDEX));
        }
    }
}

/*
 * Supplies location-name suggestions to an auto-complete text view. The filter fetches names for
 * the typed text in performFiltering, and publishResults swaps the fetched list into resultList
 * and notifies the view. getView then shows each entry's Name in a suggestion row, reusing a
 * recycled row when one is given.
 */
package com.calvero.voyage.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.LocationName;
import com.calvero.voyage.task.GetLocationNamesAsyncComm;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.ArrayList;
import java.util.List;

public class LocationNamesAutoCompleteAdapter extends BaseAdapter implements Filterable
{
    private static final int MAX_RESULTS = 10;

    private VoyageActivityDelegateContainer activity;
    /**
     * Replaced wholesale by publishResults; it starts empty, so the count is 0 before the first
     * result arrives.
     */
    private List<LocationName> resultList = new ArrayList<>();

    public LocationNamesAutoCompleteAdapter(VoyageActivityDelegateContainer activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return resultList.size();
    }

    @Override
    public LocationName getItem(int position)
    {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the item's position in the current result list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = Voyage.getInflater().inflate(R.layout.auto_complete_suggestion, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.suggestion)).setText(getItem(position).Name);
        return convertView;
    }

    @Override
    public Filter getFilter()
    {

        Filter filter = new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();

                String val = constraint.toString();
                // Empty text leaves the count at 0, so publishResults invalidates the data set and
                // resultList keeps its previous contents.
                if (!TextUtils.isEmpty(val))
                {
                    // The comm is built with a null listener, and getLocationNames returns the
                    // list directly into the filter results.
                    ArrayList<LocationName> locs = new GetLocationNamesAsyncComm(activity
                            , null
                            , val).getLocationNames();

                    filterResults.values = locs;
                    filterResults.count = locs.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // Only a non-empty result replaces the list; an empty or missing one calls
                // notifyDataSetInvalidated instead.
                if (results != null && results.count > 0)
                {
                    resultList = (List<LocationName>) results.values;
                    notifyDataSetChanged();
                }
                else
                {
                    notifyDataSetInvalidated();
                }
            }
        };

        return filter;
    }
}

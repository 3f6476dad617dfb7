/*
 * Text field that suggests location names. createLocationNamesSuggestion attaches a
 * LocationNamesAutoCompleteAdapter, a progress indicator, and listeners that pass the chosen
 * LocationName to a TaskListener. A click or a selection writes the name into the field and
 * reports completed, and losing the selection reports cancelled.
 */
package com.calvero.voyage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.calvero.voyage.store.LocationName;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class AutoCompleteLocationNameTextView extends DelayAutoCompleteTextView {

    public AutoCompleteLocationNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void createLocationNamesSuggestion(VoyageActivityDelegateContainer voyageActivity,
                                                         final TaskListener taskListener,
                                                         ProgressBar progress) {

        // Suggestions appear only after two characters have been typed.
        setThreshold(2);

        setAdapter(new LocationNamesAutoCompleteAdapter(voyageActivity));
        setLoadingIndicator(progress);

            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast relies on the adapter supplying LocationName items.
                    LocationName locationName = (LocationName) parent.getItemAtPosition(position);
                    // The chosen Name replaces the typed text before the listener is told, so the
                    // field already shows the final choice.
                    setText(locationName.Name);
                    taskListener.completed(locationName);
                }
            });

            setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    LocationName locationName = (LocationName) parent.getItemAtPosition(position);
                    setText(locationName.Name);
                    taskListener.completed(locationName);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Lets the listener drop an earlier choice when the selection is cleared.
                    taskListener.cancelled();
                }
            });
    }
}

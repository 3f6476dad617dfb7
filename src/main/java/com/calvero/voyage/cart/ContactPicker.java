/*
 * Builds a single-choice dialog from a map of contact titles to values. Titles longer than 40
 * characters are cut to 40, and empty titles are replaced by a localized placeholder. The titles
 * are then sorted in natural String order. When the user picks one, its value is placed in the tag
 * of a new View that is passed to the caller's click listener.
 */
package com.calvero.voyage.cart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.calvero.voyage.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ContactPicker extends AlertDialog.Builder {
    private static final int MAX_LIST_TITLE = 40;

    public ContactPicker(Context context, View.OnClickListener callback, HashMap<String, String> contacts) {
        super(context);

        setTitle(context.getString(R.string.SelectOne));

        /* load the list items */
        final CharSequence[] items = new CharSequence[contacts.size()];
        /* displayed title -> contact value, since titles may be shortened or replaced */
        final HashMap<CharSequence, String> values = new HashMap<>();
        int index = 0;

        for (Map.Entry<String, String> entry : contacts.entrySet()) {
            String key = entry.getKey();

            if (key.length() > MAX_LIST_TITLE) {
                key = key.substring(0, MAX_LIST_TITLE);
            } else if (key.length() == 0) {
                key = context.getString(R.string.NoTitle);
            }

            values.put(key, entry.getValue());
            items[index++] = key;
        }

        /* organize the items */
        Arrays.sort(items);

        setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                /* pass the selected item back to the callback */
                View view = new View(context);
                // The value is looked up by the displayed title, so the map still matches after
                // sorting has reordered the array.
                view.setTag(values.get(items[item]));
                callback.onClick(view);
            }
        });
    }
}

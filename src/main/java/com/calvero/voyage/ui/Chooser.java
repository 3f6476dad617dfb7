/*
 * Shows a list dialog of choices stored in the fragment arguments and passes on the picked text. A
 * tap goes to the VoyageFragmentCallback if the factory was given one. Otherwise it goes to click,
 * which by default hands the text to the hosting activity's choiceSelected.
 */
package com.calvero.voyage.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calvero.voyage.VoyageFragmentCallback;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

public class Chooser extends DialogFragment {

    /**
     * Set only by the factory that takes a callback, and not stored in the arguments Bundle.
     */
    protected VoyageFragmentCallback vif;

    public static Chooser newInstance(int title, CharSequence[] choices) {
        Chooser frag = new Chooser();
        Bundle args = new Bundle();
        args.putCharSequenceArray("choices", choices);
        args.putInt("title", title);
        args.putBoolean("confirm", false);
        frag.setArguments(args);
        return frag;
    }

    public static Chooser newInstance(VoyageFragmentCallback vif, int title, CharSequence[] choices) {
        Chooser chooser = newInstance(title, choices);
        chooser.vif = vif;
        return chooser;
    }

    /**
     * Holds the dialog built in onCreateDialog.
     */
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int title = getArguments().getInt("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final CharSequence[] choices = getArguments().getCharSequenceArray("choices");

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (vif != null) {
                    // which is the index of the tapped row within choices.
                    vif.completed(choices[which].toString());
                } else {
                    click(choices, which);
                }
            }
        });

        builder.setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(title);

        builder.setCancelable(true);

        dialog = builder.create();

        return dialog;
    }

    /**
     * Overridable hook. The default requires the hosting activity to implement
     * VoyageActivityDelegateContainer.
     */
    protected void click(CharSequence[] choices, int which) {
        ((VoyageActivityDelegateContainer) getActivity()).choiceSelected(choices[which].toString());
    }
}

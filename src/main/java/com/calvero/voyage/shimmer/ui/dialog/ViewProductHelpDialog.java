/*
 * Frameless help dialog whose layout is picked by resource id when it is created, with the
 * no-argument instance() falling back to the product help layout. The id travels in the arguments
 * and is read back in onCreateView, and a tap on the ok view dismisses the dialog.
 */
package com.calvero.voyage.shimmer.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageDialogFragment;

public class ViewProductHelpDialog extends VoyageDialogFragment {

    private static final String TAG = "ViewProductHelpDialog";

    private static final String KEY_HELP_RES_ID = "helpResID";

    public static ViewProductHelpDialog instance() {

        return instance(R.layout.dialog_view_product_help);
    }

    /**
     * Any layout id can be passed, but it must contain a view with id ok.
     */
    public static ViewProductHelpDialog instance(int helpResId) {

        Bundle bundle = new Bundle();

        bundle.putInt(KEY_HELP_RES_ID, helpResId);

        ViewProductHelpDialog fragment = new ViewProductHelpDialog();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Binding requires the ok view and throws if the chosen layout lacks it.
        View view = inflater.inflate(getArguments().getInt(KEY_HELP_RES_ID), container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Overrides ok() from VoyageDialogFragment, so the bound click and any callers of the base
     * method both dismiss.
     */
    @Override
    @OnClick(R.id.ok)
    public void ok() {

        dismiss();
    }
}

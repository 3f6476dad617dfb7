/*
 * Dialog that asks the user for a message and hands the trimmed text to a TaskListener. A caller
 * builds it with instance(errorMessage), registers the listener with setCallback and shows it with
 * showDialog. After the layout is inflated and bound in onCreateView, a tap on save runs
 * saveMessage, which either calls back with the text or shows the stored error text on the empty
 * field.
 */
package com.calvero.voyage.shimmer.ui.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvero.voyage.R;
import com.calvero.voyage.VoyageDialogFragment;
import com.calvero.voyage.task.TaskListener;

public class GetMessageDialog extends VoyageDialogFragment {

    private static final String TAG = "GetMessageDialog";

    private static final String KEY_ERROR_MESSAGE = "errorMessage";

    @BindView(R.id.message)
    protected EditText message;

    @BindView(R.id.save)
    protected View save;

    private TaskListener taskListener;

    /**
     * The error text goes into the arguments Bundle, so it survives the fragment being recreated
     * by the system, unlike the listener set through setCallback.
     */
    public static GetMessageDialog instance(String errorMessage) {

        Bundle bundle = new Bundle();

        bundle.putString(KEY_ERROR_MESSAGE, errorMessage);

        GetMessageDialog fragment = new GetMessageDialog();

        fragment.setArguments(bundle);

        return fragment;
    }

    public void setCallback(TaskListener taskListener) {

        this.taskListener = taskListener;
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

        View view = inflater.inflate(R.layout.dialog_postcard_message, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.save)
    protected void saveMessage() {

        // Disabling first blocks repeat taps while the text is checked; only the empty case
        // enables it again, so after a message is delivered the button stays disabled.
        save.setEnabled(false);

        String messageText = message.getText().toString().trim();

        // Input of only spaces trims to "" and counts as empty here.
        if (TextUtils.isEmpty(messageText)) {

            save.setEnabled(true);

            message.setError(getArguments().getString(KEY_ERROR_MESSAGE));
        } else {

            // With no listener registered the text is dropped and the button stays disabled.
            if (taskListener != null) {

                taskListener.completed(messageText);
            }
        }
    }

    @Override
    public void showDialog(Activity activity) {


        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();

        // Any fragment already tagged "dialog" is removed in the same transaction, so a second
        // call replaces the earlier dialog instead of stacking another on top.
        Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {

            ft.remove(prev);
        }

        // Putting the transaction on the back stack lets Back undo the show, which also restores a
        // removed earlier dialog.
        ft.addToBackStack(null);

        show(ft, "dialog");
    }
}

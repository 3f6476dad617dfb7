/*
 * Asks the user for an email address and reports it through the TaskListener given to setCallback.
 * Save trims the input and checks it against the platform's email pattern, and cancel dismisses
 * the dialog before reporting cancellation. showDialog replaces any fragment already shown under
 * the "dialog" tag and puts the new one on the back stack.
 */
package com.calvero.voyage.shimmer.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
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

import java.util.regex.Pattern;

public class PayPalEmailDialog extends VoyageDialogFragment {

    private final static String TAG = "PayPalEmailDialog";
    private final static String KEY_TITLE_RES_ID = "titleResID";

    private Activity activity;
    private TaskListener taskListener;

    @BindView(R.id.email) protected EditText email;
    @BindView(R.id.save) protected View save;

    /**
     * Must be set before either button is pressed, since cancel and saveEmail call the listener
     * without a null check.
     */
    public void setCallback(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public static PayPalEmailDialog instance() {
        PayPalEmailDialog fragment = new PayPalEmailDialog();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown frameless with the Holo light dialog theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_paypal_email, container, false);
        ButterKnife.bind(this, v);
        createDisplay();
        return v;
    }

    private void createDisplay() {
    }

    @OnClick(R.id.cancel)
    protected void cancel() {
        dismiss();
        taskListener.cancelled();
    }

    @OnClick(R.id.save)
    protected void saveEmail() {
        save.setEnabled(false);

        Pattern pattern = Patterns.EMAIL_ADDRESS;
        String address = email.getText().toString().trim();

        if (!TextUtils.isEmpty(address) && pattern.matcher(address).matches()) {
            taskListener.completed(address);
        } else {
            save.setEnabled(true);
            email.setError(getString(R.string.enterValidEmail));
        }
    }


    protected void clearErrors() {
        email.setError(null);
    }

    @Override
    public void showDialog(Activity activity) {
        this.activity = activity;
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // All dialogs use the "dialog" tag, so removing the previous one leaves only one on
        // screen.
        Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }

        // Being on the back stack lets Back dismiss the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        show(ft, "dialog");
    }
}

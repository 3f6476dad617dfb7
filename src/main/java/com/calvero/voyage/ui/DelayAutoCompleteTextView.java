package com.calvero.voyage.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

/** An auto complete text view that waits a given delay, and shows an optional spinner before
 * it filters. This is sort of a hybrid between auto complete text view and search view -
 * we want that autocomplete when the focus is on the view but we also want the delay
 * and the loading spinner.
 */
public class DelayAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * In milliseconds.
     */
    private static final int DEFAULT_AUTOCOMPLETE_DELAY = 750;
    private static final int MESSAGE_TEXT_CHANGED = 100;
    private int mAutoCompleteDelay = DEFAULT_AUTOCOMPLETE_DELAY;
    private ProgressBar mLoadingIndicator;

    /**
     * Runs the real filtering once a delayed message arrives, on the thread that created the view.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }

    public void setAutoCompleteDelay(int autoCompleteDelay) {
        mAutoCompleteDelay = autoCompleteDelay;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        // Each change drops the pending request, so only the last text within the delay is
        // filtered: three keystrokes 200 ms apart filter once, 750 ms after the last.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        // obtainMessage(what, obj) leaves arg1 at 0, so the superclass always receives keyCode 0.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text), mAutoCompleteDelay);
    }

    @Override
    public void onFilterComplete(int count) {
        // The spinner shown on the first request stays until filtering completes.
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }
}

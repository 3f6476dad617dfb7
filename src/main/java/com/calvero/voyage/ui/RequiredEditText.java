package com.calvero.voyage.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/*
 * If a required field is empty, this subclass of EditText will turn itself Red and become clickable. Any click
 * will turn the edit text white and remove the click listener.
 */
public class RequiredEditText extends EditText {

    public RequiredEditText(Context context) {
        super(context);
    }

    public RequiredEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequiredEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true when there is any text, so whitespace-only input passes here even though
     * toString trims it.
     */
    public boolean check() {
        if (TextUtils.isEmpty(getText().toString())) {
            setBackgroundColor(Color.RED);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBackgroundColor(Color.WHITE);
                    setOnClickListener(null);
                }
            });
            return false;
        }
        else
            return true;
    }

    /**
     * Returns the trimmed text, so callers get no leading or trailing spaces.
     */
    @Override
    public String toString() {
        return getText().toString().trim();
    }

}

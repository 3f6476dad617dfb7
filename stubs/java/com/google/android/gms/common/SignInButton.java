// Stand-in for play-services-base: com.google.android.gms.common.SignInButton (an empty, clickable frame).
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class SignInButton extends FrameLayout {

    public static final int SIZE_STANDARD = 0;
    public static final int COLOR_DARK = 0;
    public static final int COLOR_AUTO = 2;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    // Nothing is drawn, so size and colours change nothing.
    public void setColorScheme(int colorScheme) {
    }

    /**
     * Both arguments are dropped here; the library would restyle the button to the chosen size and
     * colour scheme.
     */
    public void setStyle(int buttonSize, int colorScheme) {
    }
}

/*
 * Sends UI broadcasts restricted to the app's own package and builds filters for them.
 */
package com.calvero.voyage.content;

import android.content.Intent;
import android.content.IntentFilter;

import com.calvero.voyage.Voyage;

public class UIIntent extends Intent {

    public static final String ACTION_UI = "com.calvero.voyage.ACTION_UI";

    public static final IntentFilter getUIAction(int priority) {
        IntentFilter result = new IntentFilter(ACTION_UI);
        // Shifts the caller's priority down by 1000, so 10 becomes -990.
        result.setPriority(priority - 1000);
        return result;
    }

    public UIIntent() {
        super();
        setAction(ACTION_UI);
        setPackage(Voyage.getPkgName());
    }
}

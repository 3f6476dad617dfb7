package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit. Crashes are not reported anywhere.
 */
public class Crashlytics extends Kit<Void> {
}

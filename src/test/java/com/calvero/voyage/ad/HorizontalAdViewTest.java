/*
 * Checks only that HorizontalAdView.createView returns a view when it is given an inflater for the
 * test application and no parent, so its layout inflates from the app's resources.
 */
package com.calvero.voyage.ad;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalAdViewTest {
    @Test
    public void inflatesTheAdLayoutFromTheLinkedResources() {
        View view = new HorizontalAdView().createView(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), null);
        assertNotNull(view);
    }
}

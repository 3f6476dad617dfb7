/*
 * Checks that ReadRssTask, given a feed URL the stub server cannot serve, leaves the RSS item
 * store empty and still broadcasts. One item is stored beforehand and a receiver is registered for
 * RssReceivedIntentFilter. After the task runs, the test waits for that receiver and then checks
 * the store.
 */
package com.calvero.voyage.task;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvero.voyage.Await;
import com.calvero.voyage.content.RssReceivedIntentFilter;
import com.calvero.voyage.store.RssItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;

/** A feed that cannot be read leaves no stored items, and the RssReceived broadcast still goes out. */
@RunWith(RobolectricTestRunner.class)
public class ReadRssTaskTest {

    @Test
    public void anUnreadableFeedClearsTheItemsAndStillAnnounces() {
        ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Seeding one item means the empty store at the end shows the items were cleared, not
        // merely never written.
        new RssItem("Old news", "https://feed.example/blog/0", "Stale", System.currentTimeMillis()).insertOrUpdate();
        // A one-element array lets the anonymous receiver set a flag that the wait's lambda reads.
        // Captured locals must be effectively final.
        boolean[] received = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = true;
            }
        }, new RssReceivedIntentFilter());

        new ReadRssTask(app, "https://feed.example/no-such-feed").execute();
        Await.until("the RssReceived broadcast", () -> received[0]);
        // The store is checked only after the broadcast, so this is its state at the moment
        // listeners are told.
        assertTrue(RssItem.getAll().isEmpty());
    }
}

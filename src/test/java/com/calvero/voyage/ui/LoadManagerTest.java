/*
 * Drives LoadManager.handleCacheChanges against the stub server's configuration. check() starts
 * one cache check whose listener writes its result, or the string "cancelled", into a one-slot
 * array. checkWithStored writes the cache versions and lounge time into the stored configuration
 * first, then waits for that slot. The tests cover which stored values report a clear, the
 * versions stored afterwards, the lounge flag, and two checks in flight at once.
 */
package com.calvero.voyage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvero.voyage.Await;
import com.calvero.voyage.jobs.BrowseJobsTest;
import com.calvero.voyage.model.Configuration;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.TaskListenerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ReplacementServer;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class LoadManagerTest {

    private static Object[] check(LoadManager loadManager) {
        Object[] out = new Object[1];
        // Both callbacks fill the slot, so a wait on it ends on either outcome. A "cancelled"
        // outcome then fails the equality checks against true or false.
        loadManager.handleCacheChanges(new TaskListenerAdapter() {
            @Override
            public void completed(Object result) {
                out[0] = result;
            }

            @Override
            public void cancelled() {
                out[0] = "cancelled";
            }
        });
        return out;
    }

    private static Object checkWithStored(LoadManager loadManager, int imageVersion, int contentVersion, long lounge) {
        Configuration stored = Credentials.getConfiguration();
        stored.ImageCacheVersion = imageVersion;
        stored.ContentCacheVersion = contentVersion;
        stored.LastLoungeActivity = lounge;
        // The stored values are compared against the server's values by the check that follows.
        Credentials.setConfiguration(stored);
        Object[] out = check(loadManager);
        Await.until("cache check", () -> out[0] != null);
        return out[0];
    }

    @Test
    public void cacheCheckReportsAClearOnlyWhenAServerVersionRose() throws Exception {
        Store store = ReplacementServer.start();
        LoadManager loadManager = new LoadManager(BrowseJobsTest.launch());
        int image, content;
        long lounge;
        // Holding the store's monitor gives one consistent read of the three server values.
        synchronized (store) {
            image = store.configuration.get("ImageCacheVersion").getAsInt();
            content = store.configuration.get("ContentCacheVersion").getAsInt();
            lounge = store.configuration.get("LastLoungeActivity").getAsLong();
        }
        // The stored image version is one below the server's, so the check reports a clear.
        assertEquals(true, checkWithStored(loadManager, image - 1, content, lounge));
        // After a check, the stored image version equals the server's.
        assertEquals(image, Credentials.getConfiguration().ImageCacheVersion);
        assertEquals(true, checkWithStored(loadManager, image, content - 1, lounge));
        assertEquals(false, checkWithStored(loadManager, image, content, lounge));
        // Stored versions above the server's do not report a clear, and the next assertion shows
        // they are set back to the server's values.
        assertEquals(false, checkWithStored(loadManager, image + 1, content + 1, lounge));
        assertEquals(image, Credentials.getConfiguration().ImageCacheVersion);

        // Newer lounge activity only marks the lounge active.
        Prefs.saveLoungeIsActive(false);
        // With the lounge time equal to the server's, the flag stays off.
        assertEquals(false, checkWithStored(loadManager, image, content, lounge));
        assertFalse(Prefs.isLoungeActive());
        // An older stored lounge time turns the flag on but still reports no clear.
        assertEquals(false, checkWithStored(loadManager, image, content, lounge - 1));
        assertTrue(Prefs.isLoungeActive());
    }

    @Test
    public void twoCacheChecksAtOnceBothReport() throws Exception {
        ReplacementServer.start();
        PhotopiaMain main = BrowseJobsTest.launch();
        LoadManager loadManager = new LoadManager(main);
        // The second check starts before the first has reported. The test ends only once both
        // listeners have filled their slots.
        Object[] first = check(loadManager);
        Object[] second = check(loadManager);
        Await.until("both cache checks", () -> first[0] != null && second[0] != null);
    }
}

/*
 * Starts a cast session before each test and ends it after. It builds CastController either for a
 * feed type or for a list of trips. The tests read what the controller loaded into the session's
 * remote media client, and the strings sent on the app's message channel. They check both before
 * and after the client reports a status update.
 */
package com.calvero.voyage.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Trip;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** What the cast playlist message holds, and when the controller sends anything. */
@RunWith(RobolectricTestRunner.class)
public class CastControllerTest {

    /**
     * The custom message namespace whose sent messages the tests compare.
     */
    private static final String CHANNEL = "urn:x-cast:com.calvero.voyage.message";

    private CastSession session;

    @Before
    public void connect() {
        session = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager()
                .startSession(new CastDevice("tv-c", "Kitchen TV"));
    }

    @After
    public void disconnect() {
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().endCurrentSession(true);
    }

    @Test
    public void aFeedPlaylistIsSentByTypeOnceTheReceiverReports() throws Exception {
        CastController controller = new CastController(null, session, null, PlayList.CastInfoType.PhotopiaFollowing);
        List<String> sent = Cast.CastApi.getSentMessages(CHANNEL);
        // Taken after construction, so only messages from later calls are compared.
        int before = sent.size();
        controller.next();
        // Before the first status update, next() neither loads media nor sends a message.
        assertNull("loaded before the receiver reported", session.getRemoteMediaClient().getMediaInfo());
        assertEquals("a control was sent before the receiver reported", before, sent.size());

        session.getRemoteMediaClient().notifyStatusUpdated();
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        assertEquals("playList", media.getContentId());
        JSONObject playList = media.getCustomData();
        // For a feed type, the playlist JSON holds the enum's ordinal as PhotopiaType, the device
        // id and the stored authorization, and has no TripUUID. The title is the enum constant's
        // name.
        assertEquals(PlayList.CastInfoType.PhotopiaFollowing.ordinal(), playList.getInt("PhotopiaType"));
        assertFalse(playList.has("TripUUID"));
        assertEquals(Voyage.getDeviceID(), playList.getString("DeviceID"));
        assertEquals(Credentials.authorization(), playList.optString("Authorization", null));
        assertEquals("PhotopiaFollowing", controller.getTitle());
        session.getRemoteMediaClient().notifyStatusUpdated();
        // assertSame shows that a second status update keeps the same MediaInfo, so the playlist
        // loads only once.
        assertSame("reloaded on a later status update", media, session.getRemoteMediaClient().getMediaInfo());

        controller.next();
        controller.showInfo();
        // After loading, next() sends "next" and showInfo() sends "Titles", in call order, and
        // nothing else is sent.
        assertEquals(Arrays.asList("next", "Titles"), sent.subList(before, sent.size()));
    }

    @Test
    public void aTripPlaylistNamesItsTripsAndTheFirstTripTitlesIt() throws Exception {
        Trip alps = new Trip();
        alps.setTripUUID("uuid-alps");
        alps.setTripName("Alps");
        Trip lakes = new Trip();
        lakes.setTripUUID("uuid-lakes");
        lakes.setTripName("Lakes");
        CastController controller = new CastController(null, session, Arrays.asList(alps, lakes), PlayList.CastInfoType.Trips);

        session.getRemoteMediaClient().notifyStatusUpdated();
        JSONObject playList = session.getRemoteMediaClient().getMediaInfo().getCustomData();
        // The trip UUIDs are joined with commas in list order, and the first trip's name becomes
        // the title.
        assertEquals("uuid-alps,uuid-lakes", playList.getString("TripUUID"));
        assertEquals(PlayList.CastInfoType.Trips.ordinal(), playList.getInt("PhotopiaType"));
        assertEquals("Alps", controller.getTitle());
    }
}

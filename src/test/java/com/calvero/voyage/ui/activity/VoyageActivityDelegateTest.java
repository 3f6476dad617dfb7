/*
 * Feeds VoyageActivityDelegate.handleRetrofitError with ErrorResponses built on bare okhttp
 * Responses and checks what the main activity does. A 401 returns true, erases the credentials and
 * starts the Login activity for a result. A 409 returns true and shows an alert. A 500 returns the
 * second argument and shows an alert only when that argument is true. alert() reads the "message"
 * argument of the fragment tagged "alert", or null when there is none.
 */
package com.calvero.voyage.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;

import com.calvero.voyage.R;
import com.calvero.voyage.account.Login;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.photopia.ui.activity.PhotopiaMain;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Credentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import stubs.server.ReplacementServer;

/** handleRetrofitError: 401 signs out and asks for a login, 409 tells of a sent invitation, the rest as asked. */
@RunWith(RobolectricTestRunner.class)
public class VoyageActivityDelegateTest {
    private PhotopiaMain main;
    private VoyageActivityDelegate delegate;

    @Before
    public void start() throws Exception {
        ReplacementServer.start();
        main = Robolectric.buildActivity(PhotopiaMain.class).setup().get();
        delegate = main.getVoyageActivityDelegate();
    }

    @Test
    public void unauthorizedSignsOutAndOpensTheLoginScreen() {
        Member member = new Member();
        member.MemberID = 12;
        member.Authorization = "stale";
        // Credentials are stored first, so the 401 path has something to erase.
        Credentials.saveCredentials("ben", member);
        assertTrue(delegate.handleRetrofitError(error(401, "Unauthorized"), true));
        assertFalse(Credentials.hasCredentials());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), started.intent.getComponent().getClassName());
        // The request code the 401 path uses when starting Login.
        assertEquals(10000, started.requestCode);
    }

    @Test
    public void conflictTellsTheInvitationWasSent() {
        assertTrue(delegate.handleRetrofitError(error(409, "Conflict"), false));
        assertEquals(main.getString(R.string.InvitationAlreadySent), alert());
        // A 409 only alerts. It does not open Login.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void otherErrorsShowOnlyWhenAsked() {
        assertFalse(delegate.handleRetrofitError(error(500, "Server Error"), false));
        assertNull(alert());
        assertTrue(delegate.handleRetrofitError(new ErrorResponse(response(500, "Server Error"), "(500) broken"), true));
        // The alert text joins the ErrorResponse's own text and the HTTP message with a colon.
        assertEquals("(500) broken:Server Error", alert());
    }

    private static ErrorResponse error(int code, String message) {
        return new ErrorResponse(response(code, message));
    }

    private static Response response(int code, String message) {
        // okhttp's Response.Builder requires a request, protocol, code and message before build()
        // succeeds, so each is set even though only the code and message are read.
        return new Response.Builder().request(new Request.Builder().url("https://www.server.example/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message(message).build();
    }

    private String alert() {
        // The alert fragment may be committed through the main looper, so the looper is drained
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment alert = main.getFragmentManager().findFragmentByTag("alert");
        return alert == null ? null : alert.getArguments().getString("message");
    }
}

/*
 * Two checks on the static Credentials store. In the first, a saved member's token, handle and id
 * are read back. In the second, a saved member is erased and the token, id and configuration are
 * checked afterwards.
 */
package com.calvero.voyage.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvero.voyage.model.Configuration;
import com.calvero.voyage.model.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in member's credentials: stored encrypted, read back, and erased on sign-out. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {

    @Test
    public void savedCredentialsReadBackAfterARefresh() {
        Member member = new Member();
        member.MemberID = 12;
        member.Authorization = "token-12";
        // The handle is passed apart from the Member, so username() returns this argument rather
        // than a field of the member.
        Credentials.saveCredentials("ben", member);
        // authorization() rereads the stored row, so this also checks what was written.
        assertEquals("token-12", Credentials.authorization());
        assertEquals("ben", Credentials.username());
        assertEquals(12, Credentials.memberID());
    }

    @Test
    public void erasingSignsOutButKeepsTheConfiguration() {
        Configuration configuration = new Configuration();
        configuration.ClientVersionCode = 112;
        // The configuration is stored before signing in, so that isConfigured after the erase
        // shows that erasing leaves it in place.
        Credentials.setConfiguration(configuration);
        Member member = new Member();
        member.MemberID = 15;
        member.Authorization = "token-15";
        Credentials.saveCredentials("chloe", member);
        Credentials.eraseCredentials();
        assertFalse(Credentials.hasCredentials());
        // Signed out, the token reads as an empty string, not null, and the id reads as 0.
        assertEquals("", Credentials.authorization());
        assertEquals(0, Credentials.memberID());
        assertTrue(Credentials.isConfigured());
    }
}

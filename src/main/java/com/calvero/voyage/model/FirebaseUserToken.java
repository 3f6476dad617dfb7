/*
 * Holds a messaging token tied to a member. updateFirebaseToken uploads the stored token for the
 * signed-in member.
 */
package com.calvero.voyage.model;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.AddTokenAsyncComm;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.google.firebase.iid.FirebaseInstanceId;

@JsonObject
public class FirebaseUserToken {
    @JsonField
    public String UserUUID;

    @JsonField
    public String Token;

    @JsonField
    public int AppID;

    @JsonField
    public boolean DeleteMe;

    public FirebaseUserToken() {
    }

    /**
     * The member id is stored as text in UserUUID, and AppID is always set to 2.
     */
    public FirebaseUserToken(int memberId, String token) {
        UserUUID = String.valueOf(memberId);
        Token = token;
        AppID = 2;
    }

    /**
     * Does nothing without stored credentials. Otherwise it saves a token from FirebaseInstanceId
     * when none is saved yet, then sends the saved token with the member id through
     * AddTokenAsyncComm.
     */
    public static void updateFirebaseToken() {
        if(!Credentials.hasCredentials()) {
            return;
        }

        if(TextUtils.isEmpty(Prefs.getFirebaseToken())) {
            String token = FirebaseInstanceId.getInstance().getToken();
            if(!TextUtils.isEmpty(token)) {
                Prefs.saveFirebaseToken(token);
            }
        }

        // Preferences are read again so that a token saved just above is sent in this same call. A
        // null or empty fetched token means nothing is sent.
        if(!TextUtils.isEmpty(Prefs.getFirebaseToken())) {
            FirebaseUserToken fireToken = new FirebaseUserToken(Credentials.getMember().MemberID, Prefs.getFirebaseToken());
            AddTokenAsyncComm addTokenAsyncComm = new AddTokenAsyncComm(fireToken, new TaskListenerAdapter());
            addTokenAsyncComm.execute();
        }
    }
}

/*
 * Registers a new member on the server through an enqueued Retrofit call and reports the outcome
 * to the supplied listener. execute builds the request from the member, username and password,
 * plus device and push identifiers read from Voyage and Prefs. A successful reply is stored and
 * then passed on to the listener. A non-success reply or a transport failure goes to the
 * listener's error callback with the message text.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Constants;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.FirebaseUserToken;
import com.calvero.voyage.model.Member;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.store.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateMemberAsyncComm extends BaseAsyncComm implements Constants {
    protected Member member;
    protected String username;
    protected String password;

    public CreateMemberAsyncComm(Member member, String username, String password, TaskListener taskListener) {
        super(taskListener);
        this.member = member;
        this.username = username;
        this.password = password;
    }

    @Override
    public void execute() {
        call = getServerInterface().createMemberFromPhotopia(member, username, password,
                "0", "YOUR_APP_ID", Voyage.getDeviceID(), Prefs.getGcmID(), "2.0");

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    // The local variable shadows the field, so the listener receives the server's
                    // member, not the one passed in.
                    Member member = (Member) response.body();
                    // Credentials are saved and the push token refreshed before the listener is
                    // told, so a listener that reads Credentials already sees the new member.
                    Credentials.saveCredentials(username, member);
                    FirebaseUserToken.updateFirebaseToken();
                    taskListener.completed(member);
                } else {
                    taskListener.error(response.message());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }
}

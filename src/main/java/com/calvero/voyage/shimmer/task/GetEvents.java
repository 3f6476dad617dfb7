/*
 * Loads event lists asynchronously in one of three ways: events about a property ID under a fixed
 * property UUID, events about the credentialed user, or events by them. Both execute methods store
 * a Retrofit call in the inherited field before calling doCall, so doCall always runs after call
 * is set. Results go to whichever TaskListener is current at that time.
 */
package com.calvero.voyage.shimmer.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.store.Credentials;
import com.calvero.voyage.task.BaseAsyncComm;
import com.calvero.voyage.task.TaskListener;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetEvents extends BaseAsyncComm {

    private boolean aboutProperty;
    private int propertyID;
    private boolean aboutMe;
    public GetEvents(VoyageActivityDelegateContainer container, boolean aboutRequestor,
                     TaskListener taskListener) {
        super(container, taskListener);
        this.aboutMe = aboutRequestor;
    }

    /**
     * Leaves taskListener unset and aboutMe false. execute(propertyID, listener) supplies a
     * listener, while plain execute would fetch events by me and drop the results through doCall's
     * null checks.
     */
    public GetEvents() {}

    public void execute(int propertyID, TaskListener taskListener) {

        this.taskListener = taskListener;

        ServerInterface serverInterface = getServerInterface();

        call = serverInterface.getEventsAboutProperty("YOUR_PROPERTY_UUID",
                                                      Voyage.getDeviceID(),
                                                      propertyID, 0, 100);
        doCall();
    }

    public void execute() {

        ServerInterface serverInterface = getServerInterface();

        // aboutMe picks between events about the credentialed user and events by them. Both
        // requests pass the same 0 and 100 paging arguments.
        call = aboutMe ?
                serverInterface.getEventsAboutMe(Credentials.authorization(),
                                                 Voyage.getDeviceID(),
                                                 0,100) :
                serverInterface.getEventsByMe(Credentials.authorization(),
                                              Voyage.getDeviceID(),
                                              0,100);
        doCall();
    }

    private void doCall() {

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.isSuccessful()) {

                    List events = (List) response.body();
                    if (taskListener != null) taskListener.completed(events);

                } else {
                    // Error statuses skip the listener and go to handleRetrofitError with the raw
                    // response.
                    handleRetrofitError(new ErrorResponse(response.raw()));
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                if (taskListener != null) taskListener.error(throwable.getMessage());
            }
        });
    }
}

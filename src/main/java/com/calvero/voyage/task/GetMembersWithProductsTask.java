/*
 * Fetches up to 25 members from the server on a background thread and hands the list to a
 * TaskListener on the UI thread. The two flags set at construction pick one of three list
 * requests: members with products ordered by recency, members with products ordered by first name,
 * or members without products. doInBackground builds and runs the call synchronously.
 * onPostExecute then reports either the list or an error message, unless the task was cancelled.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.model.Member;
import com.calvero.voyage.service.ServerInterface;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

public class GetMembersWithProductsTask extends BaseAsyncTask<Void, Void, List<Member>> {
    /**
     * Page size used by every request; all three calls also send offset "0", so only the first 25
     * members are requested.
     */
    private static final int DEFAULT_MAX_MEMBERS = 25;
    private boolean withProducts;
    private boolean recentFirst;
    private TaskListener taskListener;
    public GetMembersWithProductsTask(VoyageActivityDelegateContainer voyageActivityDelegateContainer, boolean withProducts, boolean recentFirst, TaskListener taskListener) {
        super(voyageActivityDelegateContainer);
        this.withProducts = withProducts;
        this.recentFirst = recentFirst;
        this.taskListener = taskListener;
    }

    @Override
    protected List<Member> doInBackground(Void... nothing) {
        ServerInterface serverInterface = getServerInterface();
        if (withProducts) {
            // recentFirst is read only inside this branch; the without-products request has no
            // ordering choice.
            if (recentFirst) {
                call = serverInterface.listMembersWithProducts(
                        "0",
                        String.valueOf(DEFAULT_MAX_MEMBERS),
                        "YOUR_CONSUMER_UUID"
                );
            } else {
                call = serverInterface.listMembersWithProductsByFirstName(
                        "0",
                        String.valueOf(DEFAULT_MAX_MEMBERS),
                        "YOUR_CONSUMER_UUID"
                );
            }
        } else {
            call = getServerInterface().listMembersWithoutProducts(
                    "0",
                    String.valueOf(DEFAULT_MAX_MEMBERS),
                    "YOUR_CONSUMER_UUID"
            );
        }

        // An IOException goes to handleException and yields null. A non-2xx reply also leaves
        // Retrofit's body() null. Both cases reach the "Member response invalid" error in
        // onPostExecute.
        try {
            Response response = call.execute();
            return (List<Member>) response.body();
        } catch (IOException exception) {
            handleException(exception);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Member> memberList) {
        super.onPostExecute(memberList);
        if (!isCancelled()) {
            if (memberList != null) {
                taskListener.completed(memberList);
            } else {
                taskListener.error("Member response invalid");
            }
        }
    }
}

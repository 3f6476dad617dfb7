/*
 * Requests the category list for the current locale's language without blocking and reports to the
 * TaskListener. A successful response passes the body to completed. An HTTP error passes the
 * response message to error, and a transport failure passes the throwable's message to error.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.Category;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListCategoriesAsyncComm extends BaseAsyncComm{

    public ListCategoriesAsyncComm(TaskListener taskListener) {
        super(taskListener);
    }

    @Override
    public void execute() {
        // Only the language code is sent, so a French locale sends "fr" whatever its country.
        call = getServerInterface().listCategories(Voyage.getCurrentLocale().getLanguage(),
                "YOUR_ORGANIZATION_ID", Voyage.getDeviceID());

        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // Success means a 2xx status; the body is passed on as returned, even if it is
                // null.
                if(response.isSuccessful()) {
                    List<Category> categories = response.body();
                    taskListener.completed(categories);
                } else
                    taskListener.error(response.message());
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                taskListener.error(t.getMessage());
            }
        });
    }
}

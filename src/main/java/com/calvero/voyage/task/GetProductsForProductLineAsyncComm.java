/*
 * Requests the products of one product line with Retrofit's enqueue instead of a blocking call, so
 * no background method is needed. Execute starts the request, and the anonymous Callback routes
 * the outcome. A successful response is converted and passed to completed. A non-2xx response goes
 * to handleRetrofitError. A transport failure sends its message to error.
 */
package com.calvero.voyage.task;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.service.ErrorResponse;
import com.calvero.voyage.store.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetProductsForProductLineAsyncComm extends BaseAsyncComm
{
	private int productLineID;

	public GetProductsForProductLineAsyncComm(TaskListener taskListener, int productLineID)
	{
		super(taskListener);
		this.productLineID = productLineID;
	}

	@Override
	public void execute()
	{
		// The call is stored in the inherited field before it is enqueued.
		call = getServerInterface().productsForProductLine(String.valueOf(productLineID), "YOUR_PARTNER_ORG_ID", Voyage.getDeviceID());
		call.enqueue(
				new Callback()
				{
					@Override
					public void onResponse(Call c, Response response)
					{
						// isSuccessful covers only 2xx codes; any other status is wrapped in an
						// ErrorResponse built from the raw OkHttp response.
						if (response.isSuccessful())
						{
							// The Callback is raw, so the body needs an unchecked cast to
							// List<Product>.
							List<Product> products = (List<Product>) response.body();

							// Conversion happens only when a listener exists, so with no listener
							// the products are neither converted nor delivered.
							if (taskListener != null)
							{
								Product.convertProductsFromServer(products);
								taskListener.completed(products);
							}
						}
						else
							handleRetrofitError(new ErrorResponse(response.raw()));
					}

					@Override
					public void onFailure(Call c, Throwable t)
					{
						// t.getMessage() may be null for some throwables; the listener receives it
						// as is.
						if (taskListener != null)
							taskListener.error(t.getMessage());
					}
				}
		);
	}
}

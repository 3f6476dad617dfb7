/*
 * Retrofit declaration of the remote calls, each returning an RxJava Observable. The exchange-rate
 * lookup uses an absolute URL, which overrides the base URL. The two paged search calls put the
 * search text, start index and row count in the path, and identify the caller through consumer and
 * device headers.
 */
package com.calvero.voyage.api;

import com.calvero.voyage.model.ExchangeRate;
import com.calvero.voyage.model.TripPost;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ServerApi {
    @GET("https://api.fixer.io/latest")
    Observable<ExchangeRate> getExchangeRate(@Query("base") String baseCurrency,
                                             @Query("symbols") String targetCurrency);

    /**
     * The two search endpoints differ only in their service segment and take identical paging and
     * header arguments.
     */
    @GET("/services/member/Voyage.svc/lpphrase/{search}/{startIndex}/{maxRows}")
    Observable<List<TripPost>> incrementalSearch(@Path("search") String search, @Path("startIndex") int startIndex,
                                                 @Path("maxRows") int maxRows, @Header("Consumer-UUID") String consumerUUID, @Header("Device-ID") String deviceId);

    @GET("/services/member/Voyage.svc/scoll/{search}/{startIndex}/{maxRows}")
    Observable<List<TripPost>> incrementalSearchCollections(@Path("search") String search, @Path("startIndex") int startIndex,
                                                            @Path("maxRows") int maxRows, @Header("Consumer-UUID") String consumerUUID, @Header("Device-ID") String deviceId);
}

/*
 * Lazily builds one Retrofit-backed ServerApi and exposes its calls with threading applied. Each
 * request is subscribed on the IO scheduler and its results are delivered on the computation
 * scheduler, so callers must move to the main thread themselves before touching views. Both search
 * methods ask only for the first ten rows. The HTTP client logs full bodies and waits up to sixty
 * seconds each for connect, read and write.
 */
package com.calvero.voyage.api;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.ExchangeRate;
import com.calvero.voyage.model.TripPost;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServerRepository {
    private static ServerRepository serverRepository = null;

    private ServerApi serverApi;

    /**
     * Creates and wires the instance on the first call and returns the same object afterwards.
     * serverApi stays null until createApi has run.
     */
    public static ServerRepository instance() {
        if (serverRepository == null) {
            serverRepository = new ServerRepository();
            serverRepository.createApi();
        }

        return serverRepository;
    }

    private void createApi() {
        serverApi = createRetrofit().create(ServerApi.class);
    }

    public Observable<ExchangeRate> getExchangeRate(String baseCurrency, String targetCurrency) {
        // subscribeOn places the network call on IO wherever it sits in the chain, while observeOn
        // moves downstream work to computation.
        return serverApi.getExchangeRate(baseCurrency, targetCurrency).observeOn(Schedulers.computation()).subscribeOn(Schedulers.io());
    }

    public Observable<List<TripPost>> incrementalSearch(String keywords) {
        // Start index 0 with max rows 10 fetches only the first page of matches.
        return serverApi.incrementalSearch(keywords, 0, 10, "YOUR_CONSUMER_UUID", Voyage.getDeviceID()).observeOn(Schedulers.computation()).subscribeOn(Schedulers.io());
    }

    public Observable<List<TripPost>> incrementalSearchCollections(String keywords) {
        return serverApi.incrementalSearchCollections(keywords, 0, 10, "YOUR_CONSUMER_UUID", Voyage.getDeviceID()).observeOn(Schedulers.computation()).subscribeOn(Schedulers.io());
    }

    private Retrofit createRetrofit() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();

        // BODY level logs headers together with the complete request and response bodies.
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(logger);
        httpClient.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        httpClient.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        httpClient.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        return new Retrofit.Builder()
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://www.service.example")
                .build();
    }
}

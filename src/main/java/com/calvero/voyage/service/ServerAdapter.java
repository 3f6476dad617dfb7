/*
 * Builds Retrofit clients for ServerInterface against the server's base URL with the LoganSquare
 * JSON converter, on OkHttp clients with 60-second connect, read and write timeouts and a shared
 * disk cache. getServer keeps one static OkHttpClient, so its interceptor uses the error handler
 * given on the first call after start or stop. getNewServer builds a fresh client with the given
 * handler each time. Both interceptors report any response that is neither successful nor 304 to
 * the handler and still return it to the caller.
 */
package com.calvero.voyage.service;

import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.github.aurae.retrofit2.LoganSquareConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

public class ServerAdapter {
    private static final String TAG = "ServerAdapter";

    private static ServerInterface serverInterface;
    private static OkHttpClient okHttpClient;
    private static Cache cache;

    /**
     * Deletes every cached response but keeps the cache object; a failure is only logged.
     */
    public static void clearOkHttpCache() {
        if (null != cache) {
            try {
                cache.evictAll();
            } catch (IOException e) {
                VoyageLog.error(TAG, "OkHttpCache response cache evict failed:" + e);
            }
        }
    }

    /**
     * Drops the shared client and cache, so the next getServer call builds new ones and captures
     * its own error handler.
     */
    public static void stop() {
        okHttpClient = null;
        cache = null;
    }

    /**
     * Creates the cache once, in the app's cache directory under "okhttpcache", limited to 10 *
     * 1024 * 1024 = 10,485,760 bytes.
     */
    private static void createOkHttpCache() {
        if (cache == null) {
            File httpCacheDir = new File(Voyage.getContext().getCacheDir().getAbsolutePath(), "okhttpcache");
            cache = new Cache(httpCacheDir, 10 * 1024 * 1024);
        }
    }

    public static ServerInterface getServer(final RetrofitErrorHandler errorHandler) {
        if (okHttpClient == null) {
            createOkHttpCache();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    // 304 is excluded because a Not Modified reply is a normal revalidation of a
                    // cached entry, not an error.
                    if (!response.isSuccessful() && response.code() != 304) {
                        errorHandler.handleError(new ErrorResponse(response, "(" + response.code() + ") " + response.toString()));
                    }
                    return response;
                }
            });

            builder.cache(cache)
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60000, TimeUnit.MILLISECONDS);

            okHttpClient = builder.build();
        }

        // A new Retrofit and ServerInterface are built on every call even though the client is
        // reused.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://www.server.example")
                .addConverterFactory(LoganSquareConverterFactory.create())
                .build();

        return retrofit.create(ServerInterface.class);
    }

    public static ServerInterface getNewServer(final RetrofitErrorHandler errorHandler) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                if (!response.isSuccessful() && response.code() != 304) {
                    String errorMsg;
                    try {
                        // peekBody copies the body without consuming it, so the converter can
                        // still read the response afterwards. The server's "message" field becomes
                        // the error text; when the body is not JSON or has no message, the HTTP
                        // reason phrase is used.
                        JSONObject jsonObject = new JSONObject(response.peekBody(Long.MAX_VALUE).string());
                        errorMsg = jsonObject.getString("message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMsg = response.message();
                    }

                    errorHandler.handleError(new ErrorResponse(response, "(" + response.code() + ") " + errorMsg));
                }
                return response;
            }
        });

        // cache is set only when getServer first builds its client, so it is null here if
        // getServer has not run since start or since stop.
        builder.cache(cache)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS);

        OkHttpClient client = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://www.server.example")
                .addConverterFactory(LoganSquareConverterFactory.create())
                .build();

        ServerInterface serverInterface = retrofit.create(ServerInterface.class);
        return serverInterface;
    }
}

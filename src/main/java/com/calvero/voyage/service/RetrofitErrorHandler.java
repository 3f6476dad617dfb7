/*
 * Callback that receives error responses reported by the server client's interceptors.
 */
package com.calvero.voyage.service;

public interface RetrofitErrorHandler {
    void handleError(ErrorResponse response);
}

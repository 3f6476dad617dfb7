package com.calvero.voyage.service;

import okhttp3.Response;

/**
 * A failed server response: its HTTP status and message, with an optional longer message from
 * the caller.
 */
public class ErrorResponse {

    private final int code;
    private final String message;
    private final String extendedMessage;

    public ErrorResponse(Response response) {
        this(response, null);
    }

    public ErrorResponse(Response response, String extendedMessage) {
        this.code = response.code();
        this.message = response.message();
        this.extendedMessage = extendedMessage;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public String getExtendedMessage() {
        return extendedMessage;
    }
}

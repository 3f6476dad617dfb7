/*
 * Carries a support request made of a subject, an email address and a message, each field marked
 * for the generated JSON mapper.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A support request
 */
@JsonObject
public class SupportRequest {

    /**
     * Subject
     */
    @JsonField
    public String Subject;

    /**
     * User's email address
     */
    @JsonField
    public String EmailAddress;

    /**
     * The guts of the message
     */
    @JsonField
    public String Message;

    public SupportRequest() {
    }

    /**
     * The arguments come as email, subject, message, which differs from the field declaration
     * order. All three are strings, so swapped arguments still compile.
     */
    public SupportRequest(String emailAddress, String subject, String message) {
        EmailAddress = emailAddress;
        Subject = subject;
        Message = message;
    }

}

/*
 * Converts FirebaseUserToken objects to and from JSON with the Jackson streaming API under the
 * LoganSquare JsonMapper contract. parse reads one object key by key, and parseField sets the
 * matching public field. serialize writes the fields straight from the object, since the model has
 * no getters.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class FirebaseUserToken$$JsonObjectMapper extends JsonMapper<FirebaseUserToken> {
  public FirebaseUserToken parse(JsonParser jsonParser) throws IOException {
    FirebaseUserToken instance = new FirebaseUserToken();
    // A parser that has not been advanced yet is moved to its first token before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as JSON null, is skipped and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(FirebaseUserToken instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("AppID".equals(fieldName)) {
      instance.AppID = jsonParser.getValueAsInt();
    } else if ("DeleteMe".equals(fieldName)) {
      // getValueAsBoolean yields false for a missing or unconvertible value, so DeleteMe defaults
      // to off.
      instance.DeleteMe = jsonParser.getValueAsBoolean();
    } else if ("Token".equals(fieldName)) {
      instance.Token = jsonParser.getValueAsString(null);
    } else if ("UserUUID".equals(fieldName)) {
      instance.UserUUID = jsonParser.getValueAsString(null);
    }
  }

  public void serialize(FirebaseUserToken object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // AppID and DeleteMe are always written. Token and UserUUID are left out while they are null.
    jsonGenerator.writeNumberField("AppID", object.AppID);
    jsonGenerator.writeBooleanField("DeleteMe", object.DeleteMe);
    if (object.Token != null) {
      jsonGenerator.writeStringField("Token", object.Token);
    }
    if (object.UserUUID != null) {
      jsonGenerator.writeStringField("UserUUID", object.UserUUID);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

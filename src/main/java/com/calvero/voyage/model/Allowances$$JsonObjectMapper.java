/*
 * Reads and writes Allowances as JSON objects on a Jackson stream. parse walks one object's keys
 * and hands each to parseField, which sets the matching field or setter, and serialize writes the
 * same five keys back. Keys not listed are ignored, and missing keys leave the Java defaults of 0
 * or null.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Allowances$$JsonObjectMapper extends JsonMapper<Allowances> {
  @Override
  public Allowances parse(JsonParser jsonParser) throws IOException {
    Allowances object = new Allowances();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object, such as an array, is skipped whole and yields null
    // instead of an Allowances.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // If the value just read is a nested object or array, this skips to its end so the next
      // nextToken lands on the following key; for scalars it does nothing.
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(Allowances object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ApprovalStatusString".equals(fieldName)) {
      object.ApprovalStatusString = jsonParser.getValueAsString(null);
    } else if ("PhotoAllowance".equals(fieldName)) {
      object.PhotoAllowance = jsonParser.getValueAsInt();
    } else if ("PhotopiaAllowance".equals(fieldName)) {
      object.setPhotopiaAllowance(jsonParser.getValueAsInt());
    } else if ("PhotopiaUsed".equals(fieldName)) {
      object.PhotopiaUsed = jsonParser.getValueAsLong();
    } else if ("PhotosUsed".equals(fieldName)) {
      object.PhotosUsed = jsonParser.getValueAsLong();
    }
  }

  public void serialize(Allowances object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Only the string is optional on output; the four numbers are always written, as 0 when never
    // set.
    if (object.ApprovalStatusString != null) {
      jsonGenerator.writeStringField("ApprovalStatusString", object.ApprovalStatusString);
    }
    jsonGenerator.writeNumberField("PhotoAllowance", object.getPhotoAllowance());
    jsonGenerator.writeNumberField("PhotopiaAllowance", object.getPhotopiaAllowance());
    jsonGenerator.writeNumberField("PhotopiaUsed", object.PhotopiaUsed);
    jsonGenerator.writeNumberField("PhotosUsed", object.PhotosUsed);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

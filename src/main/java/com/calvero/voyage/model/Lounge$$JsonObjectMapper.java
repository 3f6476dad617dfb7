/*
 * Converts Lounge objects to and from JSON for LoganSquare, using a Jackson streaming parser and
 * generator. parse walks one JSON object field by field and hands each value to parseField, which
 * recognises only LoungeCount; serialize writes that count back.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Lounge$$JsonObjectMapper extends JsonMapper<Lounge> {

  public Lounge parse(JsonParser jsonParser) throws IOException {
    Lounge instance = new Lounge();
    // Advances a fresh parser to its first token, so the type check below has a token to test.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object is skipped and yields null instead of a Lounge.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of an unrecognised array or object value so the loop resumes at the next
      // field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Lounge instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("LoungeCount".equals(fieldName)) {
      instance.LoungeCount = jsonParser.getValueAsInt();
    }
  }

  /**
   * Passing false lets the count be written into an object the caller has already opened.
   */
  public void serialize(Lounge object, JsonGenerator jsonGenerator, boolean writeStartAndEndObject) throws IOException {
    if (writeStartAndEndObject) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("LoungeCount", object.LoungeCount);
    if (writeStartAndEndObject) {
      jsonGenerator.writeEndObject();
    }
  }
}

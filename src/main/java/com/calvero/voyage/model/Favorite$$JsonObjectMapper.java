/*
 * Converts Favorite objects to and from JSON with the Jackson streaming API under the LoganSquare
 * JsonMapper contract. parse walks one object and lets parseField set the three int ids, and
 * serialize writes them back from the public fields.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Favorite$$JsonObjectMapper extends JsonMapper<Favorite> {
  public Favorite parse(JsonParser jsonParser) throws IOException {
    Favorite instance = new Favorite();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as JSON null is skipped and returns null rather than an empty
    // Favorite.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value the loop did not read, so the next token is a key or the end of the
      // object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Favorite instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("FavoriteMemberID".equals(fieldName)) {
      instance.FavoriteMemberID = jsonParser.getValueAsInt();
    } else if ("MemberID".equals(fieldName)) {
      instance.MemberID = jsonParser.getValueAsInt();
    } else if ("PropertyID".equals(fieldName)) {
      instance.PropertyID = jsonParser.getValueAsInt();
    }
  }

  public void serialize(Favorite object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // All three ids are always written, as 0 when unset, because int fields cannot be absent.
    jsonGenerator.writeNumberField("FavoriteMemberID", object.FavoriteMemberID);
    jsonGenerator.writeNumberField("MemberID", object.MemberID);
    jsonGenerator.writeNumberField("PropertyID", object.PropertyID);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Converts Following objects to and from JSON with the Jackson streaming API under the LoganSquare
 * JsonMapper contract. parse feeds each key of one object to parseField, and serialize reads the
 * two ints back through the getters.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Following$$JsonObjectMapper extends JsonMapper<Following> {
  public Following parse(JsonParser jsonParser) throws IOException {
    Following instance = new Following();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, such as JSON null, is skipped and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value left unread, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Following instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("FollowedMemberID".equals(fieldName)) {
      instance.FollowedMemberID = jsonParser.getValueAsInt();
    } else if ("FollowingCount".equals(fieldName)) {
      instance.FollowingCount = jsonParser.getValueAsInt();
    }
  }

  public void serialize(Following object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both ints are always written, as 0 when unset.
    jsonGenerator.writeNumberField("FollowedMemberID", object.getFollowedMemberID());
    jsonGenerator.writeNumberField("FollowingCount", object.getFollowingCount());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

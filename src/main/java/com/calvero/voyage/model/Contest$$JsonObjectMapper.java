/*
 * Converts Contest objects to and from JSON with the Jackson streaming API under the LoganSquare
 * JsonMapper contract. parse walks one JSON object key by key and passes each value to parseField,
 * which sets the matching public field of a new Contest. serialize reads the values back through
 * the Contest getters. Keys are matched case-sensitively, and keys that match nothing are ignored.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Contest$$JsonObjectMapper extends JsonMapper<Contest> {
  public Contest parse(JsonParser jsonParser) throws IOException {
    Contest instance = new Contest();
    // A parser that has not been advanced yet has no current token, so it is moved onto the first
    // one before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as JSON null or an array, is skipped as a whole and
    // yields null instead of a Contest.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value, so parseField reads the value token rather than the
      // name.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If the value was an object or array, any part parseField did not read is skipped to its
      // closing token, so the loop resumes at the next key. For scalar values this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Contest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ContestID".equals(fieldName)) {
      // Jackson's getValueAs methods fall back to 0, false or the given null default when the
      // value cannot be converted, so a JSON null leaves ContestID at 0.
      instance.ContestID = jsonParser.getValueAsInt();
    } else if ("Description".equals(fieldName)) {
      instance.Description = jsonParser.getValueAsString(null);
    } else if ("EndAt".equals(fieldName)) {
      instance.EndAt = jsonParser.getValueAsLong();
    } else if ("IsActive".equals(fieldName)) {
      instance.IsActive = jsonParser.getValueAsBoolean();
    } else if ("Link".equals(fieldName)) {
      instance.Link = jsonParser.getValueAsString(null);
    } else if ("Name".equals(fieldName)) {
      instance.Name = jsonParser.getValueAsString(null);
    } else if ("NoPreviousWinners".equals(fieldName)) {
      instance.NoPreviousWinners = jsonParser.getValueAsBoolean();
    } else if ("StartAt".equals(fieldName)) {
      instance.StartAt = jsonParser.getValueAsLong();
    }
  }

  public void serialize(Contest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, the caller has already opened an object, and only the fields are written into
    // it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("ContestID", object.getContestID());
    // Null strings are left out of the output entirely, while the numeric and boolean fields are
    // always written.
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("Description", object.getDescription());
    }
    jsonGenerator.writeNumberField("EndAt", object.getEndAt());
    jsonGenerator.writeBooleanField("IsActive", object.isActive());
    if (object.getLink() != null) {
      jsonGenerator.writeStringField("Link", object.getLink());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("Name", object.getName());
    }
    jsonGenerator.writeBooleanField("NoPreviousWinners", object.isNoPreviousWinners());
    jsonGenerator.writeNumberField("StartAt", object.getStartAt());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

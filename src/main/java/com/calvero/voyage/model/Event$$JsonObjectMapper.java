/*
 * Converts Event objects to and from JSON with the Jackson streaming API under the LoganSquare
 * JsonMapper contract. parse steps through one JSON object and passes each key and its value to
 * parseField, which sets the matching public Event field. serialize writes the fields back through
 * the Event getters, except EventTypeString, which it reads directly. Keys are compared
 * case-sensitively, and unknown keys are dropped.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Event$$JsonObjectMapper extends JsonMapper<Event> {
  public Event parse(JsonParser jsonParser) throws IOException {
    Event instance = new Event();
    // A new parser has no current token yet, so it is advanced once before the check for the start
    // of an object.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as a JSON null or an array, is skipped whole and produces
    // null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array value, so the next nextToken call lands on a key or on
      // the closing brace. Scalar values are unaffected.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Event instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("Created".equals(fieldName)) {
      // Created is read as a long, so values beyond the int range are kept. A missing or
      // unconvertible value leaves the default 0.
      instance.Created = jsonParser.getValueAsLong();
    } else if ("Data".equals(fieldName)) {
      instance.Data = jsonParser.getValueAsString(null);
    } else if ("EventID".equals(fieldName)) {
      instance.EventID = jsonParser.getValueAsInt();
    } else if ("EventTypeString".equals(fieldName)) {
      // The type is stored as raw text here. Event.getEventType turns it into an EventTypes value
      // when it is needed.
      instance.EventTypeString = jsonParser.getValueAsString(null);
    } else if ("FirstName".equals(fieldName)) {
      instance.FirstName = jsonParser.getValueAsString(null);
    } else if ("Handle".equals(fieldName)) {
      instance.Handle = jsonParser.getValueAsString(null);
    } else if ("LastName".equals(fieldName)) {
      instance.LastName = jsonParser.getValueAsString(null);
    } else if ("MemberID".equals(fieldName)) {
      instance.MemberID = jsonParser.getValueAsInt();
    } else if ("PropertyID".equals(fieldName)) {
      instance.PropertyID = jsonParser.getValueAsInt();
    } else if ("SourceMemberID".equals(fieldName)) {
      instance.SourceMemberID = jsonParser.getValueAsInt();
    } else if ("SourceMemberThumbnailHref".equals(fieldName)) {
      instance.SourceMemberThumbnailHref = jsonParser.getValueAsString(null);
    } else if ("ThumbnailHref".equals(fieldName)) {
      instance.ThumbnailHref = jsonParser.getValueAsString(null);
    }
  }

  public void serialize(Event object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("Created", object.getCreated());
    if (object.getData() != null) {
      jsonGenerator.writeStringField("Data", object.getData());
    }
    jsonGenerator.writeNumberField("EventID", object.getEventID());
    // Event has no getter for the raw type string, only for the parsed enum, so the field itself
    // is read.
    if (object.EventTypeString != null) {
      jsonGenerator.writeStringField("EventTypeString", object.EventTypeString);
    }
    if (object.getFirstName() != null) {
      jsonGenerator.writeStringField("FirstName", object.getFirstName());
    }
    if (object.getHandle() != null) {
      jsonGenerator.writeStringField("Handle", object.getHandle());
    }
    if (object.getLastName() != null) {
      jsonGenerator.writeStringField("LastName", object.getLastName());
    }
    // The int and long fields are always written, as 0 when they were never set, while null
    // strings are left out.
    jsonGenerator.writeNumberField("MemberID", object.getMemberID());
    jsonGenerator.writeNumberField("PropertyID", object.getPropertyID());
    jsonGenerator.writeNumberField("SourceMemberID", object.getSourceMemberID());
    if (object.getSourceMemberThumbnailHref() != null) {
      jsonGenerator.writeStringField("SourceMemberThumbnailHref", object.getSourceMemberThumbnailHref());
    }
    if (object.getThumbnailHref() != null) {
      jsonGenerator.writeStringField("ThumbnailHref", object.getThumbnailHref());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

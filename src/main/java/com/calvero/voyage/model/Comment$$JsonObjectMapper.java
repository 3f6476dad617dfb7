/*
 * Maps Comment to and from JSON on a Jackson stream. parse reads one object and passes each key to
 * parseField, which writes the public field or calls the setter for the ten known keys. serialize
 * writes them back, mostly through the getters. Unknown keys are ignored, and absent ones keep
 * their Java defaults.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Comment$$JsonObjectMapper extends JsonMapper<Comment> {
  @Override
  public Comment parse(JsonParser jsonParser) throws IOException {
    Comment object = new Comment();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that does not start with an object is skipped whole and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Keeps the loop on key names by skipping past any nested structure under the key just
      // handled.
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(Comment object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("Caption".equals(fieldName)) {
      object.Caption = jsonParser.getValueAsString(null);
    } else if ("CommentID".equals(fieldName)) {
      object.setCommentID(jsonParser.getValueAsInt());
    } else if ("Created".equals(fieldName)) {
      // Created is read as a long; a value that is not numeric becomes 0.
      object.setCreated(jsonParser.getValueAsLong());
    } else if ("FirstName".equals(fieldName)) {
      object.FirstName = jsonParser.getValueAsString(null);
    } else if ("LastName".equals(fieldName)) {
      object.LastName = jsonParser.getValueAsString(null);
    } else if ("MemberID".equals(fieldName)) {
      object.setMemberID(jsonParser.getValueAsInt());
    } else if ("MemberThumbnailHref".equals(fieldName)) {
      object.setMemberThumbnailHref(jsonParser.getValueAsString(null));
    } else if ("Message".equals(fieldName)) {
      // Message goes through setMessage, so text parsed from JSON keeps characters outside the
      // Basic Multilingual Plane. Only the constructors that call setMessageForceTo3Bytes strip
      // them.
      object.setMessage(jsonParser.getValueAsString(null));
    } else if ("PropertyID".equals(fieldName)) {
      object.setPropertyID(jsonParser.getValueAsInt());
    } else if ("ReplyToMemberID".equals(fieldName)) {
      object.ReplyToMemberID = jsonParser.getValueAsInt();
    }
  }

  public void serialize(Comment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.Caption != null) {
      jsonGenerator.writeStringField("Caption", object.Caption);
    }
    // Number fields are always written, so a comment whose input had no id comes out with
    // CommentID 0; string fields are left out when null.
    jsonGenerator.writeNumberField("CommentID", object.getCommentID());
    jsonGenerator.writeNumberField("Created", object.getCreated());
    if (object.getFirstName() != null) {
      jsonGenerator.writeStringField("FirstName", object.getFirstName());
    }
    if (object.getLastName() != null) {
      jsonGenerator.writeStringField("LastName", object.getLastName());
    }
    jsonGenerator.writeNumberField("MemberID", object.getMemberID());
    if (object.getMemberThumbnailHref() != null) {
      jsonGenerator.writeStringField("MemberThumbnailHref", object.getMemberThumbnailHref());
    }
    if (object.getMessage() != null) {
      jsonGenerator.writeStringField("Message", object.getMessage());
    }
    jsonGenerator.writeNumberField("PropertyID", object.getPropertyID());
    jsonGenerator.writeNumberField("ReplyToMemberID", object.ReplyToMemberID);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Converts Category to and from JSON on a Jackson stream. parse loops over one object's keys,
 * parseField stores CategoryID, CategoryName and ThumbnailHref, and serialize emits them under the
 * same key names. Keys not listed are skipped, and input that is not an object returns null.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Category$$JsonObjectMapper extends JsonMapper<Category> {
  @Override
  public Category parse(JsonParser jsonParser) throws IOException {
    Category object = new Category();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips any nested object or array under the current key, so the loop stays aligned on key
      // names.
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(Category object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("CategoryID".equals(fieldName)) {
      // getValueAsInt yields 0 when the value cannot be read as a number, so a malformed id looks
      // the same as an absent one.
      object.CategoryID = jsonParser.getValueAsInt();
    } else if ("CategoryName".equals(fieldName)) {
      object.CategoryName = jsonParser.getValueAsString(null);
    } else if ("ThumbnailHref".equals(fieldName)) {
      object.ThumbnailHref = jsonParser.getValueAsString(null);
    }
  }

  public void serialize(Category object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The id is always written, as 0 if never set; the two strings are written only when non-null.
    jsonGenerator.writeNumberField("CategoryID", object.CategoryID);
    if (object.CategoryName != null) {
      jsonGenerator.writeStringField("CategoryName", object.CategoryName);
    }
    if (object.ThumbnailHref != null) {
      jsonGenerator.writeStringField("ThumbnailHref", object.ThumbnailHref);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

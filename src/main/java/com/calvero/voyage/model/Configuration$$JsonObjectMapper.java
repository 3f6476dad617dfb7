/*
 * Maps Configuration to and from JSON on a Jackson stream. parse reads one object key by key
 * through parseField, which sets the eight known public fields, and serialize writes them back
 * under the same names. Keys outside that set are ignored, and a missing key leaves 0, false or
 * null.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Configuration$$JsonObjectMapper extends JsonMapper<Configuration> {
  @Override
  public Configuration parse(JsonParser jsonParser) throws IOException {
    Configuration object = new Configuration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and returns null, so callers get a null
    // Configuration for it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Any object or array value is skipped to its end here, so the next token read is a key
      // name.
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(Configuration object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("ClientVersionCode".equals(fieldName)) {
      object.ClientVersionCode = jsonParser.getValueAsInt();
    } else if ("ContentCacheVersion".equals(fieldName)) {
      object.ContentCacheVersion = jsonParser.getValueAsInt();
    } else if ("ForceUpgrade".equals(fieldName)) {
      // getValueAsBoolean gives true for a JSON true, a nonzero integer or the string "true", and
      // false for anything else, including null.
      object.ForceUpgrade = jsonParser.getValueAsBoolean();
    } else if ("ImageCacheVersion".equals(fieldName)) {
      object.ImageCacheVersion = jsonParser.getValueAsInt();
    } else if ("LastLoungeActivity".equals(fieldName)) {
      object.LastLoungeActivity = jsonParser.getValueAsLong();
    } else if ("Link".equals(fieldName)) {
      object.Link = jsonParser.getValueAsString(null);
    } else if ("News".equals(fieldName)) {
      object.News = jsonParser.getValueAsString(null);
    } else if ("Theme".equals(fieldName)) {
      object.Theme = jsonParser.getValueAsString(null);
    }
  }

  public void serialize(Configuration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Numeric and boolean fields are written unconditionally, so round-tripping input that lacked
    // them adds them as 0 or false; strings are written only when non-null.
    jsonGenerator.writeNumberField("ClientVersionCode", object.ClientVersionCode);
    jsonGenerator.writeNumberField("ContentCacheVersion", object.ContentCacheVersion);
    jsonGenerator.writeBooleanField("ForceUpgrade", object.ForceUpgrade);
    jsonGenerator.writeNumberField("ImageCacheVersion", object.ImageCacheVersion);
    jsonGenerator.writeNumberField("LastLoungeActivity", object.LastLoungeActivity);
    if (object.Link != null) {
      jsonGenerator.writeStringField("Link", object.Link);
    }
    if (object.News != null) {
      jsonGenerator.writeStringField("News", object.News);
    }
    if (object.Theme != null) {
      jsonGenerator.writeStringField("Theme", object.Theme);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

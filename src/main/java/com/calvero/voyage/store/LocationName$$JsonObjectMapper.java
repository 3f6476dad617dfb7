/*
 * Reads and writes LocationName as JSON with Jackson's streaming parser and generator, as a
 * LoganSquare mapper.
 */
package com.calvero.voyage.store;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LocationName$$JsonObjectMapper extends JsonMapper<LocationName> {
  @Override
  public LocationName parse(JsonParser jsonParser) throws IOException {
    LocationName instance = new LocationName();
    if (jsonParser.getCurrentToken() == null) jsonParser.nextToken();
    // Anything other than an object, such as a JSON null or an array, is skipped and yields null
    // instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past a nested object or array value so an unknown nested field cannot throw the loop
      // off its field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LocationName instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unrecognised field names are ignored; Name stays null when the JSON value is null.
    if ("LocationNameID".equals(fieldName)) {
      instance.LocationNameID = jsonParser.getValueAsInt();
    } else if ("Name".equals(fieldName)) {
      instance.Name = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(LocationName object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // LocationNameID is always written, 0 if unset, while a null Name is left out.
    jsonGenerator.writeNumberField("LocationNameID", object.LocationNameID);
    if (object.Name != null) {
      jsonGenerator.writeStringField("Name", object.Name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Converts Trip objects to and from JSON with Jackson's streaming parser and generator, in the
 * mapper form LoganSquare calls. parse walks one JSON object token by token and hands each value
 * to parseField, which copies eight known keys into Trip setters and ignores any other key.
 * serialize writes the same eight keys back through the Trip getters, leaving out a string key
 * only when its getter returns null.
 */
package com.calvero.voyage.store;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Trip$$JsonObjectMapper extends JsonMapper<Trip> {
  @Override
  public Trip parse(JsonParser jsonParser) throws IOException {
    Trip instance = new Trip();
    // A fresh parser has no current token yet, so it is advanced once; a parser already sitting on
    // the object's opening brace is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as a JSON null or an array, is skipped whole and gives
    // null rather than an empty Trip.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, steps onto its value and lets parseField consume it;
    // skipChildren then steps over any nested object or array, so the next token is the following
    // field name or the closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Trip trip, String fieldName, JsonParser jsonParser) throws IOException {
    if ("Channels".equals(fieldName)) {
      trip.setChannels(jsonParser.getValueAsString(null));
    } else if ("Description".equals(fieldName)) {
      trip.setDescription(jsonParser.getValueAsString(null));
    } else if ("IsOpen".equals(fieldName)) {
      // getValueAsInt gives 0 for a value it cannot convert, so a null or non-numeric IsOpen ends
      // up as 0.
      trip.setIsOpen(jsonParser.getValueAsInt());
    } else if ("LocationName".equals(fieldName)) {
      trip.setLocationName(jsonParser.getValueAsString(null));
    } else if ("MemberID".equals(fieldName)) {
      trip.setMemberID(jsonParser.getValueAsInt());
    } else if ("TripName".equals(fieldName)) {
      trip.setTripName(jsonParser.getValueAsString(null));
    } else if ("TripUUID".equals(fieldName)) {
      trip.setTripUUID(jsonParser.getValueAsString(null));
    } else if ("Visibility".equals(fieldName)) {
      trip.setVisibility(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Trip object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when the caller has already opened the enclosing object and wants
    // only these fields added to it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getChannels() != null) {
      jsonGenerator.writeStringField("Channels", object.getChannels());
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("Description", object.getDescription());
    }
    // IsOpen and MemberID are primitive ints with no null state, so they are written every time,
    // even when 0.
    jsonGenerator.writeNumberField("IsOpen", object.getIsOpen());
    if (object.getLocationName() != null) {
      jsonGenerator.writeStringField("LocationName", object.getLocationName());
    }
    jsonGenerator.writeNumberField("MemberID", object.getMemberID());
    // getTripName, getDescription and getLocationName turn null into "", so those three keys are
    // written on every call.
    if (object.getTripName() != null) {
      jsonGenerator.writeStringField("TripName", object.getTripName());
    }
    if (object.getTripUUID() != null) {
      jsonGenerator.writeStringField("TripUUID", object.getTripUUID());
    }
    if (object.getVisibility() != null) {
      jsonGenerator.writeStringField("Visibility", object.getVisibility());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

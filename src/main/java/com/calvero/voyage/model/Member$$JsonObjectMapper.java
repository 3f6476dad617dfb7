/*
 * Converts Member objects to and from JSON for LoganSquare with Jackson's streaming API. parse
 * reads one JSON object and passes each field to parseField. parseField matches the name exactly,
 * case included, against the keys it knows, stores the value in the public Member field of the
 * same name and ignores unknown keys. serialize writes the same keys back, leaving out string
 * fields that are null but always writing the numbers and the boolean. Member fields outside this
 * list, such as the private approval status string and the favourite ID set, are neither read nor
 * written.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Member$$JsonObjectMapper extends JsonMapper<Member> {

  /**
   * Returns a Member whose unmatched fields keep their Java defaults, or null when the input is
   * not a JSON object.
   */
  public Member parse(JsonParser jsonParser) throws IOException {
    Member instance = new Member();
    // A fresh parser has no current token yet, so one is read before the type check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // skipChildren steps over a non-object value such as an array, so the parser stays in step for
    // the caller.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value, which parseField then reads.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a nested array or object that parseField did not consume, this jumps to its end so
      // the next nextToken lands on a field name; after a scalar value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * The names are checked one by one in this chain, and a key that appears twice overwrites the
   * earlier value.
   */
  public void parseField(Member instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("Authorization".equals(fieldName)) {
      // getValueAsString(null) gives null for JSON null, arrays and objects, and gives the text of
      // numbers and booleans.
      instance.Authorization = jsonParser.getValueAsString(null);
    } else if ("Description".equals(fieldName)) {
      instance.Description = jsonParser.getValueAsString(null);
    } else if ("DeviceID".equals(fieldName)) {
      instance.DeviceID = jsonParser.getValueAsString(null);
    } else if ("Email".equals(fieldName)) {
      instance.Email = jsonParser.getValueAsString(null);
    } else if ("Favorites".equals(fieldName)) {
      instance.Favorites = jsonParser.getValueAsString(null);
    } else if ("FirebaseToken".equals(fieldName)) {
      instance.FirebaseToken = jsonParser.getValueAsString(null);
    } else if ("FirstName".equals(fieldName)) {
      instance.FirstName = jsonParser.getValueAsString(null);
    } else if ("GcmID".equals(fieldName)) {
      instance.GcmID = jsonParser.getValueAsString(null);
    } else if ("Handle".equals(fieldName)) {
      instance.Handle = jsonParser.getValueAsString(null);
    } else if ("ImageData".equals(fieldName)) {
      instance.ImageData = jsonParser.getValueAsString(null);
    } else if ("ImageUrl".equals(fieldName)) {
      instance.ImageUrl = jsonParser.getValueAsString(null);
    } else if ("IsVoyage".equals(fieldName)) {
      // JSON null, or a value that cannot be read as a boolean, leaves IsVoyage false.
      instance.IsVoyage = jsonParser.getValueAsBoolean();
    } else if ("JpegQuality".equals(fieldName)) {
      // The numeric getters fall back to 0 when a value cannot be converted, for example JSON null
      // or a non-numeric string.
      instance.JpegQuality = jsonParser.getValueAsInt();
    } else if ("LastActiveAt".equals(fieldName)) {
      // Time values are read as long, so values beyond the int range are kept intact.
      instance.LastActiveAt = jsonParser.getValueAsLong();
    } else if ("LastName".equals(fieldName)) {
      instance.LastName = jsonParser.getValueAsString(null);
    } else if ("LongPixels".equals(fieldName)) {
      instance.LongPixels = jsonParser.getValueAsInt();
    } else if ("MemberID".equals(fieldName)) {
      instance.MemberID = jsonParser.getValueAsInt();
    } else if ("MemberTypeName".equals(fieldName)) {
      instance.MemberTypeName = jsonParser.getValueAsString(null);
    } else if ("ModifiedAt".equals(fieldName)) {
      instance.ModifiedAt = jsonParser.getValueAsLong();
    } else if ("NewEventCount".equals(fieldName)) {
      instance.NewEventCount = jsonParser.getValueAsInt();
    } else if ("Password".equals(fieldName)) {
      instance.Password = jsonParser.getValueAsString(null);
    } else if ("PayPalEmail".equals(fieldName)) {
      instance.PayPalEmail = jsonParser.getValueAsString(null);
    } else if ("ProductCount".equals(fieldName)) {
      instance.ProductCount = jsonParser.getValueAsInt();
    } else if ("ProviderID".equals(fieldName)) {
      instance.ProviderID = jsonParser.getValueAsString(null);
    } else if ("ProviderUserID".equals(fieldName)) {
      instance.ProviderUserID = jsonParser.getValueAsString(null);
    } else if ("UserID".equals(fieldName)) {
      instance.UserID = jsonParser.getValueAsInt();
    } else if ("UserName".equals(fieldName)) {
      instance.UserName = jsonParser.getValueAsString(null);
    } else if ("VisibilityName".equals(fieldName)) {
      instance.VisibilityName = jsonParser.getValueAsString(null);
    }
  }

  /**
   * With writeStartAndEndObject false, the fields go into an object the caller has already opened.
   */
  public void serialize(Member object, JsonGenerator jsonGenerator, boolean writeStartAndEndObject) throws IOException {
    if (writeStartAndEndObject) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out rather than written as JSON null, and parsing the output leaves
    // them null again, so they survive a round trip.
    if (object.Authorization != null) {
      jsonGenerator.writeStringField("Authorization", object.Authorization);
    }
    if (object.Description != null) {
      jsonGenerator.writeStringField("Description", object.Description);
    }
    if (object.DeviceID != null) {
      jsonGenerator.writeStringField("DeviceID", object.DeviceID);
    }
    if (object.Email != null) {
      jsonGenerator.writeStringField("Email", object.Email);
    }
    if (object.Favorites != null) {
      jsonGenerator.writeStringField("Favorites", object.Favorites);
    }
    if (object.FirebaseToken != null) {
      jsonGenerator.writeStringField("FirebaseToken", object.FirebaseToken);
    }
    if (object.FirstName != null) {
      jsonGenerator.writeStringField("FirstName", object.FirstName);
    }
    if (object.GcmID != null) {
      jsonGenerator.writeStringField("GcmID", object.GcmID);
    }
    if (object.Handle != null) {
      jsonGenerator.writeStringField("Handle", object.Handle);
    }
    if (object.ImageData != null) {
      jsonGenerator.writeStringField("ImageData", object.ImageData);
    }
    if (object.ImageUrl != null) {
      jsonGenerator.writeStringField("ImageUrl", object.ImageUrl);
    }
    // Numeric and boolean fields are always written, so a Member with unset values still sends 0
    // or false for them.
    jsonGenerator.writeBooleanField("IsVoyage", object.IsVoyage);
    jsonGenerator.writeNumberField("JpegQuality", object.JpegQuality);
    jsonGenerator.writeNumberField("LastActiveAt", object.LastActiveAt);
    if (object.LastName != null) {
      jsonGenerator.writeStringField("LastName", object.LastName);
    }
    jsonGenerator.writeNumberField("LongPixels", object.LongPixels);
    jsonGenerator.writeNumberField("MemberID", object.MemberID);
    if (object.MemberTypeName != null) {
      jsonGenerator.writeStringField("MemberTypeName", object.MemberTypeName);
    }
    jsonGenerator.writeNumberField("ModifiedAt", object.ModifiedAt);
    jsonGenerator.writeNumberField("NewEventCount", object.NewEventCount);
    if (object.Password != null) {
      jsonGenerator.writeStringField("Password", object.Password);
    }
    if (object.PayPalEmail != null) {
      jsonGenerator.writeStringField("PayPalEmail", object.PayPalEmail);
    }
    jsonGenerator.writeNumberField("ProductCount", object.ProductCount);
    if (object.ProviderID != null) {
      jsonGenerator.writeStringField("ProviderID", object.ProviderID);
    }
    if (object.ProviderUserID != null) {
      jsonGenerator.writeStringField("ProviderUserID", object.ProviderUserID);
    }
    jsonGenerator.writeNumberField("UserID", object.UserID);
    if (object.UserName != null) {
      jsonGenerator.writeStringField("UserName", object.UserName);
    }
    if (object.VisibilityName != null) {
      jsonGenerator.writeStringField("VisibilityName", object.VisibilityName);
    }
    if (writeStartAndEndObject) {
      jsonGenerator.writeEndObject();
    }
  }
}

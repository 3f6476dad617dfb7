/*
 * Converts TripPost objects to and from JSON for LoganSquare, streaming through Jackson's parser
 * and generator. parse checks that the input opens an object, then walks each name/value pair and
 * passes the value to parseField. parseField matches the key to a TripPost field by exact,
 * case-sensitive name. serialize writes the same keys in the same alphabetical order. Products,
 * productLine and the IsLocal, IsUri and IsFilePath flags appear in neither direction, so they are
 * lost in a JSON round trip.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TripPost$$JsonObjectMapper extends JsonMapper<TripPost> {
  @Override
  public TripPost parse(JsonParser jsonParser) throws IOException {
    // The instance is built before the token check and is simply dropped when the input is not an
    // object.
    TripPost object = new TripPost();
    // A fresh parser has no current token yet, so it is advanced once; a parser already positioned
    // on a token is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other first token gives null. For JSON null or a scalar, skipChildren does nothing; for
    // an array, it skips to the matching end so the caller's parser stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, which parseField reads as the current token.
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // If the value was an object or array that parseField did not consume, such as an unknown
      // key holding an array, this jumps to its end. The next nextToken then lands on the
      // following field name. After a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return object;
  }

  /**
   * Unknown keys fall through every branch and are ignored. The getValueAs calls convert rather
   * than throw: a JSON null or an unconvertible value gives null for strings, 0 for numbers and
   * false for booleans. A quoted number such as "12" for ContestID becomes 12.
   */
  @Override
  public void parseField(TripPost object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("Caption".equals(fieldName)) {
      object.Caption = jsonParser.getValueAsString(null);
    } else if ("CategoryName".equals(fieldName)) {
      object.CategoryName = jsonParser.getValueAsString(null);
    } else if ("CommentCount".equals(fieldName)) {
      object.setCommentCount(jsonParser.getValueAsLong());
    } else if ("ContestID".equals(fieldName)) {
      object.setContestID(jsonParser.getValueAsInt());
    } else if ("Created".equals(fieldName)) {
      object.Created = jsonParser.getValueAsString(null);
    } else if ("Description".equals(fieldName)) {
      object.Description = jsonParser.getValueAsString(null);
    } else if ("FavoriteCount".equals(fieldName)) {
      object.setFavoriteCount(jsonParser.getValueAsLong());
    } else if ("FeaturedStatusString".equals(fieldName)) {
      object.FeaturedStatusString = jsonParser.getValueAsString(null);
    } else if ("FirstName".equals(fieldName)) {
      object.FirstName = jsonParser.getValueAsString(null);
    } else if ("Handle".equals(fieldName)) {
      object.Handle = jsonParser.getValueAsString(null);
    } else if ("ImageHeight".equals(fieldName)) {
      object.ImageHeight = jsonParser.getValueAsInt();
    } else if ("ImageHref".equals(fieldName)) {
      // setImageHref only stores the string. Unlike the Trip/Post constructor, it does not derive
      // IsLocal or IsFilePath from the URL scheme.
      object.setImageHref(jsonParser.getValueAsString(null));
    } else if ("ImageWidth".equals(fieldName)) {
      object.ImageWidth = jsonParser.getValueAsInt();
    } else if ("IsExactMatch".equals(fieldName)) {
      object.IsExactMatch = jsonParser.getValueAsBoolean();
    } else if ("IsPost".equals(fieldName)) {
      object.IsPost = jsonParser.getValueAsBoolean();
    } else if ("LastName".equals(fieldName)) {
      object.LastName = jsonParser.getValueAsString(null);
    } else if ("Latitude".equals(fieldName)) {
      object.Latitude = jsonParser.getValueAsDouble();
    } else if ("LocationName".equals(fieldName)) {
      object.LocationName = jsonParser.getValueAsString(null);
    } else if ("Longitude".equals(fieldName)) {
      object.Longitude = jsonParser.getValueAsDouble();
    } else if ("LoungeCount".equals(fieldName)) {
      object.setLoungeCount(jsonParser.getValueAsInt());
    } else if ("MainImage".equals(fieldName)) {
      object.MainImage = jsonParser.getValueAsString(null);
    } else if ("Markup".equals(fieldName)) {
      object.setMarkup(jsonParser.getValueAsDouble());
    } else if ("MemberID".equals(fieldName)) {
      object.MemberID = jsonParser.getValueAsInt();
    } else if ("MemberThumbnailHref".equals(fieldName)) {
      object.MemberThumbnailHref = jsonParser.getValueAsString(null);
    } else if ("Modified".equals(fieldName)) {
      object.Modified = jsonParser.getValueAsString(null);
    } else if ("PostHref".equals(fieldName)) {
      object.PostHref = jsonParser.getValueAsString(null);
    } else if ("PostType".equals(fieldName)) {
      object.PostType = jsonParser.getValueAsString(null);
    } else if ("ProductLineID".equals(fieldName)) {
      object.setProductLineID(jsonParser.getValueAsInt());
    } else if ("ProductStateString".equals(fieldName)) {
      object.setProductStateString(jsonParser.getValueAsString(null));
    } else if ("PromoID".equals(fieldName)) {
      object.PromoID = jsonParser.getValueAsInt();
    } else if ("PropertyID".equals(fieldName)) {
      object.PropertyID = jsonParser.getValueAsInt();
    } else if ("Radius".equals(fieldName)) {
      // Radius is a float, so the double is narrowed; 0.1234567891 is stored as about 0.12345679.
      object.Radius = (float) jsonParser.getValueAsDouble();
    } else if ("Tags".equals(fieldName)) {
      object.Tags = jsonParser.getValueAsString(null);
    } else if ("ThumbnailHref".equals(fieldName)) {
      object.ThumbnailHref = jsonParser.getValueAsString(null);
    } else if ("TileMaintainAspectHref".equals(fieldName)) {
      object.TileMaintainAspectHref = jsonParser.getValueAsString(null);
    } else if ("TripName".equals(fieldName)) {
      object.TripName = jsonParser.getValueAsString(null);
    } else if ("VideoHref".equals(fieldName)) {
      object.VideoHref = jsonParser.getValueAsString(null);
    } else if ("Visibility".equals(fieldName)) {
      object.Visibility = jsonParser.getValueAsString(null);
    }
  }

  /**
   * Passing false lets a caller that has already opened an object append these fields and close
   * the object itself.
   */
  @Override
  public void serialize(TripPost object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null string is omitted rather than written as JSON null. The numbers and booleans below
    // are always written, so a field missing from parsed input comes back out as 0 or false.
    if (object.getCaption() != null) {
      jsonGenerator.writeStringField("Caption", object.getCaption());
    }
    if (object.getCategoryName() != null) {
      jsonGenerator.writeStringField("CategoryName", object.getCategoryName());
    }
    jsonGenerator.writeNumberField("CommentCount", object.getCommentCount());
    jsonGenerator.writeNumberField("ContestID", object.getContestID());
    if (object.Created != null) {
      jsonGenerator.writeStringField("Created", object.Created);
    }
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("Description", object.getDescription());
    }
    jsonGenerator.writeNumberField("FavoriteCount", object.getFavoriteCount());
    if (object.FeaturedStatusString != null) {
      jsonGenerator.writeStringField("FeaturedStatusString", object.FeaturedStatusString);
    }
    if (object.getFirstName() != null) {
      jsonGenerator.writeStringField("FirstName", object.getFirstName());
    }
    if (object.getHandle() != null) {
      jsonGenerator.writeStringField("Handle", object.getHandle());
    }
    jsonGenerator.writeNumberField("ImageHeight", object.ImageHeight);
    // getImageHref returns a rewritten URL, not the stored one. For example,
    // ".../Profile.svc/DownloadMedia/42" is written as ".../Profile.svc/DownloadOpenMedia/42" plus
    // one more path segment. The rewritten path no longer contains /Profile.svc/DownloadMedia/, so
    // re-serializing the parsed output leaves it unchanged.
    if (object.getImageHref() != null) {
      jsonGenerator.writeStringField("ImageHref", object.getImageHref());
    }
    jsonGenerator.writeNumberField("ImageWidth", object.ImageWidth);
    jsonGenerator.writeBooleanField("IsExactMatch", object.isExactMatch());
    jsonGenerator.writeBooleanField("IsPost", object.IsPost);
    if (object.getLastName() != null) {
      jsonGenerator.writeStringField("LastName", object.getLastName());
    }
    jsonGenerator.writeNumberField("Latitude", object.Latitude);
    if (object.getLocationName() != null) {
      jsonGenerator.writeStringField("LocationName", object.getLocationName());
    }
    jsonGenerator.writeNumberField("Longitude", object.Longitude);
    jsonGenerator.writeNumberField("LoungeCount", object.getLoungeCount());
    if (object.MainImage != null) {
      jsonGenerator.writeStringField("MainImage", object.MainImage);
    }
    // This is the raw stored fraction, not the rounded percentage from getMarkupAsInt, so 0.25 is
    // written as 0.25.
    jsonGenerator.writeNumberField("Markup", object.Markup);
    jsonGenerator.writeNumberField("MemberID", object.MemberID);
    if (object.getMemberThumbnailHref() != null) {
      jsonGenerator.writeStringField("MemberThumbnailHref", object.getMemberThumbnailHref());
    }
    if (object.Modified != null) {
      jsonGenerator.writeStringField("Modified", object.Modified);
    }
    if (object.PostHref != null) {
      jsonGenerator.writeStringField("PostHref", object.PostHref);
    }
    if (object.PostType != null) {
      jsonGenerator.writeStringField("PostType", object.PostType);
    }
    jsonGenerator.writeNumberField("ProductLineID", object.getProductLineID());
    if (object.getProductStateString() != null) {
      jsonGenerator.writeStringField("ProductStateString", object.getProductStateString());
    }
    jsonGenerator.writeNumberField("PromoID", object.getPromoID());
    jsonGenerator.writeNumberField("PropertyID", object.getPropertyID());
    jsonGenerator.writeNumberField("Radius", object.Radius);
    if (object.getTags() != null) {
      jsonGenerator.writeStringField("Tags", object.getTags());
    }
    if (object.getThumbnailHref() != null) {
      jsonGenerator.writeStringField("ThumbnailHref", object.getThumbnailHref());
    }
    if (object.getTileMaintainAspectHref() != null) {
      jsonGenerator.writeStringField("TileMaintainAspectHref", object.getTileMaintainAspectHref());
    }
    if (object.getTripName() != null) {
      jsonGenerator.writeStringField("TripName", object.getTripName());
    }
    // getVideoHref falls back to the product line's href when VideoHref is null or empty. The key
    // can therefore be written while the field itself is empty, and it is omitted when neither
    // value is set.
    if (object.getVideoHref() != null) {
      jsonGenerator.writeStringField("VideoHref", object.getVideoHref());
    }
    if (object.Visibility != null) {
      jsonGenerator.writeStringField("Visibility", object.Visibility);
    }
    // The object is closed only when this call opened it, which keeps start and end balanced.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Turns JSON objects into Presentation instances and back, using the Jackson streaming parser and
 * generator. parse places the parser on an object, then loops over its fields. It hands each name
 * and value to parseField, which maps recognised keys onto Presentation setters and ignores the
 * rest. serialize writes the same keys in alphabetical order. It leaves out null strings but
 * always writes the numeric fields, so a round trip turns missing numbers into zeros.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Presentation$$JsonObjectMapper extends JsonMapper<Presentation> {
	@Override
	public Presentation parse(JsonParser jsonParser) throws IOException {
		Presentation instance = new Presentation();
		// A new parser has no current token yet, so it is advanced once. When this is called on an
		// element nested in a larger document, the parser already sits on the object start and is
		// left alone.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Anything other than an object, such as a JSON null or a number, gives null rather than a
		// partly filled instance. If the value is an array, skipChildren steps over all of it.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			// Moves from the field name onto its value, which is what parseField expects to read.
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// parseField may leave an object or array unread, for example when an unknown key
			// holds nested data. This skips to its end so the next pass of the loop lands on the
			// next field name.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(Presentation instance, String fieldName, JsonParser jsonParser) throws IOException {
		// getValueAsString(null) gives null for JSON null and for objects or arrays. getValueAsInt
		// and getValueAsLong fall back to 0 when the value cannot be converted, so "StartAt": null
		// sets StartAt to 0.
		if ("Caption".equals(fieldName)) {
			instance.setCaption(jsonParser.getValueAsString(null));
		} else if ("Description".equals(fieldName)) {
			instance.setDescription(jsonParser.getValueAsString(null));
		} else if ("EndAt".equals(fieldName)) {
			instance.setEndAt(jsonParser.getValueAsLong());
		} else if ("ImageHref".equals(fieldName)) {
			instance.setImageHref(jsonParser.getValueAsString(null));
		} else if ("KeyImagePropertyID".equals(fieldName)) {
			instance.setKeyImagePropertyID(jsonParser.getValueAsInt());
		} else if ("MemberID".equals(fieldName)) {
			instance.setMemberID(jsonParser.getValueAsInt());
		} else if ("MemberImageHref".equals(fieldName)) {
			instance.setMemberImageHref(jsonParser.getValueAsString(null));
		} else if ("MemberName".equals(fieldName)) {
			instance.setMemberName(jsonParser.getValueAsString(null));
		} else if ("PresentationID".equals(fieldName)) {
			instance.setPresentationID(jsonParser.getValueAsInt());
		} else if ("PropertyID".equals(fieldName)) {
			instance.setPropertyID(jsonParser.getValueAsInt());
		} else if ("Sequence".equals(fieldName)) {
			instance.setSequence(jsonParser.getValueAsInt());
		} else if ("StartAt".equals(fieldName)) {
			instance.setStartAt(jsonParser.getValueAsLong());
		} else if ("ThumbnailHref".equals(fieldName)) {
			instance.setThumbnailHref(jsonParser.getValueAsString(null));
		} else if ("TileMaintainAspectHref".equals(fieldName)) {
			instance.setTileMaintainAspectHref(jsonParser.getValueAsString(null));
		} else if ("Title".equals(fieldName)) {
			instance.setTitle(jsonParser.getValueAsString(null));
		} else if ("TripName".equals(fieldName)) {
			instance.setTripName(jsonParser.getValueAsString(null));
		} else if ("TripUUID".equals(fieldName)) {
			instance.setTripUUID(jsonParser.getValueAsString(null));
		} else if ("Visibility".equals(fieldName)) {
			instance.setVisibility(jsonParser.getValueAsString(null));
		}
	}

	@Override
	public void serialize(Presentation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (object.getCaption() != null) {
			jsonGenerator.writeStringField("Caption", object.getCaption());
		}
		if (object.getDescription() != null) {
			jsonGenerator.writeStringField("Description", object.getDescription());
		}
		// EndAt and StartAt are read straight from the public fields because their getters return
		// MultiTime wrappers rather than the raw long.
		jsonGenerator.writeNumberField("EndAt", object.EndAt);
		if (object.getImageHref() != null) {
			jsonGenerator.writeStringField("ImageHref", object.getImageHref());
		}
		jsonGenerator.writeNumberField("KeyImagePropertyID", object.getKeyImagePropertyID());
		jsonGenerator.writeNumberField("MemberID", object.getMemberID());
		if (object.getMemberImageHref() != null) {
			jsonGenerator.writeStringField("MemberImageHref", object.getMemberImageHref());
		}
		if (object.getMemberName() != null) {
			jsonGenerator.writeStringField("MemberName", object.getMemberName());
		}
		jsonGenerator.writeNumberField("PresentationID", object.getPresentationID());
		jsonGenerator.writeNumberField("PropertyID", object.getPropertyID());
		jsonGenerator.writeNumberField("Sequence", object.getSequence());
		jsonGenerator.writeNumberField("StartAt", object.StartAt);
		if (object.getThumbnailHref() != null) {
			jsonGenerator.writeStringField("ThumbnailHref", object.getThumbnailHref());
		}
		if (object.getTileMaintainAspectHref() != null) {
			jsonGenerator.writeStringField("TileMaintainAspectHref", object.getTileMaintainAspectHref());
		}
		if (object.getTitle() != null) {
			jsonGenerator.writeStringField("Title", object.getTitle());
		}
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

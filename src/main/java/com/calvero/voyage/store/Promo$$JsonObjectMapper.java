/*
 * Converts Promo objects to and from JSON using Jackson's streaming parser and generator, as a
 * LoganSquare JsonMapper. parse walks one JSON object key by key and passes each value to
 * parseField, which assigns it through a setter or directly to a public field. serialize writes
 * the same twelve keys back. It leaves out string fields that are null but always writes the
 * numeric and boolean ones.
 */
package com.calvero.voyage.store;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Promo$$JsonObjectMapper extends JsonMapper<Promo> {

	@Override
	public Promo parse(JsonParser jsonParser) throws IOException {
		Promo instance = new Promo();
		// A fresh parser has no current token yet, so it is advanced once to reach the start of
		// the value.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Any value other than an object, such as a JSON null or an array, is skipped whole and
		// yields null instead of a Promo.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// If parseField ignored an object or array value, this skips its children so the loop
			// resumes at the next key; for scalars it does nothing.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(Promo instance, String fieldName, JsonParser jsonParser) throws IOException {
		// Keys match case-sensitively, and any key not listed falls through, so unknown JSON
		// fields are ignored.
		if ("Code".equals(fieldName)) {
			instance.setCode(jsonParser.getValueAsString(null));
		} else if ("Description".equals(fieldName)) {
			instance.setDescription(jsonParser.getValueAsString(null));
		} else if ("Discount".equals(fieldName)) {
			// The getValueAs calls coerce rather than throw: a non-numeric value gives 0 here, and
			// getValueAsString(null) gives null for values it can't render as text.
			instance.setDiscount(jsonParser.getValueAsDouble());
		} else if ("EndAt".equals(fieldName)) {
			instance.setEndAt(jsonParser.getValueAsLong());
		} else if ("ImageHref".equals(fieldName)) {
			instance.setImageHref(jsonParser.getValueAsString(null));
		} else if ("IsActive".equals(fieldName)) {
			instance.IsActive = jsonParser.getValueAsBoolean();
		} else if ("MerchantID".equals(fieldName)) {
			instance.MerchantID = jsonParser.getValueAsInt();
		} else if ("Name".equals(fieldName)) {
			instance.setName(jsonParser.getValueAsString(null));
		} else if ("PromoID".equals(fieldName)) {
			instance.setPromoID(jsonParser.getValueAsInt());
		} else if ("StartAt".equals(fieldName)) {
			instance.setStartAt(jsonParser.getValueAsLong());
		} else if ("ThumbnailHref".equals(fieldName)) {
			instance.setThumbnailHref(jsonParser.getValueAsString(null));
		} else if ("TripUUID".equals(fieldName)) {
			instance.setTripUUID(jsonParser.getValueAsString(null));
		}
	}

	@Override
	public void serialize(Promo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		// With writeStartAndEnd false only the fields are written, so a caller can place them
		// inside an object it already opened.
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (object.getCode() != null) {
			jsonGenerator.writeStringField("Code", object.getCode());
		}
		if (object.getDescription() != null) {
			jsonGenerator.writeStringField("Description", object.getDescription());
		}
		// Primitive fields have no null state, so Discount, EndAt, IsActive, MerchantID, PromoID
		// and StartAt are always written, including 0 or false.
		jsonGenerator.writeNumberField("Discount", object.getDiscount());
		jsonGenerator.writeNumberField("EndAt", object.EndAt);
		if (object.getImageHref() != null) {
			jsonGenerator.writeStringField("ImageHref", object.getImageHref());
		}
		jsonGenerator.writeBooleanField("IsActive", object.isActive());
		jsonGenerator.writeNumberField("MerchantID", object.MerchantID);
		if (object.getName() != null) {
			jsonGenerator.writeStringField("Name", object.getName());
		}
		jsonGenerator.writeNumberField("PromoID", object.getPromoID());
		jsonGenerator.writeNumberField("StartAt", object.StartAt);
		if (object.getThumbnailHref() != null) {
			jsonGenerator.writeStringField("ThumbnailHref", object.getThumbnailHref());
		}
		if (object.getTripUUID() != null) {
			jsonGenerator.writeStringField("TripUUID", object.getTripUUID());
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}

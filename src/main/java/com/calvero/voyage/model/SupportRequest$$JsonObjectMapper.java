/*
 * Converts SupportRequest to and from JSON with three string fields, reading and writing the
 * public fields directly. parse follows the shared pattern: find the object start, handle each
 * field by name, then skip nested values left unread. Keys other than the three are ignored. Null
 * strings are left out on output, so a request built with a null message serializes without a
 * Message key.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SupportRequest$$JsonObjectMapper extends JsonMapper<SupportRequest> {
	@Override
	public SupportRequest parse(JsonParser jsonParser) throws IOException {
		SupportRequest instance = new SupportRequest();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Input that is not an object returns null instead of an empty request.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(SupportRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("EmailAddress".equals(fieldName)) {
			instance.EmailAddress = jsonParser.getValueAsString(null);
		} else if ("Message".equals(fieldName)) {
			instance.Message = jsonParser.getValueAsString(null);
		} else if ("Subject".equals(fieldName)) {
			instance.Subject = jsonParser.getValueAsString(null);
		}
	}

	@Override
	public void serialize(SupportRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (object.EmailAddress != null) {
			jsonGenerator.writeStringField("EmailAddress", object.EmailAddress);
		}
		if (object.Message != null) {
			jsonGenerator.writeStringField("Message", object.Message);
		}
		if (object.Subject != null) {
			jsonGenerator.writeStringField("Subject", object.Subject);
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}

/*
 * Maps JSON to ProductLine and back, passing each element of the Products array to the Product
 * mapper that LoganSquare provides. parse and parseField follow the same pattern as the other
 * generated mappers: find the object start, handle each field by name, then skip whatever the
 * handler left unread. serialize writes the scalar fields, the Products array and the optional
 * strings, and leaves out null strings.
 */
package com.calvero.voyage.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.calvero.voyage.store.Product;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ProductLine$$JsonObjectMapper extends JsonMapper<ProductLine> {
	/**
	 * Looked up once when the class loads and shared by every parse and serialize call.
	 */
	private static final JsonMapper<Product> COM_CALVERO_VOYAGE_STORE_PRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Product.class);

	@Override
	public ProductLine parse(JsonParser jsonParser) throws IOException {
		ProductLine instance = new ProductLine();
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
			parseField(instance, fieldName, jsonParser);
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(ProductLine instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("AllowCrop".equals(fieldName)) {
			instance.setAllowCrop(jsonParser.getValueAsBoolean());
		} else if ("Description".equals(fieldName)) {
			instance.setDescription(jsonParser.getValueAsString(null));
		} else if ("MerchantID".equals(fieldName)) {
			instance.setMerchantID(jsonParser.getValueAsInt());
		} else if ("MinPrice".equals(fieldName)) {
			// MinPrice is set directly because the class offers a BigDecimal getMinPrice without a
			// matching double setter. decimalMinPrice stays null until convertFromServer is
			// called.
			instance.MinPrice = jsonParser.getValueAsDouble();
		} else if ("Name".equals(fieldName)) {
			instance.setName(jsonParser.getValueAsString(null));
		} else if ("ProductLineID".equals(fieldName)) {
			instance.setProductLineID(jsonParser.getValueAsInt());
		} else if ("Products".equals(fieldName)) {
			// A JSON null or any other non-array value sets Products to null, which getProducts
			// later replaces with an empty list.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				ArrayList<Product> collection1 = new ArrayList<Product>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					// Each nextToken moves onto the next element's start token, which the Product
					// mapper then reads to its end. Whatever that mapper returns is added to the
					// list.
					collection1.add(COM_CALVERO_VOYAGE_STORE_PRODUCT__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.setProducts(collection1);
			} else {
				instance.setProducts(null);
			}
		} else if ("TileMaintainAspectHref".equals(fieldName)) {
			instance.setTileMaintainAspectHref(jsonParser.getValueAsString(null));
		} else if ("VideoHref".equals(fieldName)) {
			instance.setVideoHref(jsonParser.getValueAsString(null));
		}
	}

	@Override
	public void serialize(ProductLine object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		jsonGenerator.writeBooleanField("AllowCrop", object.isAllowCrop());
		if (object.getDescription() != null) {
			jsonGenerator.writeStringField("Description", object.getDescription());
		}
		jsonGenerator.writeNumberField("MerchantID", object.getMerchantID());
		jsonGenerator.writeNumberField("MinPrice", object.MinPrice);
		if (object.getName() != null) {
			jsonGenerator.writeStringField("Name", object.getName());
		}
		jsonGenerator.writeNumberField("ProductLineID", object.getProductLineID());
		// getProducts never returns null because it creates an empty list when needed. So this
		// branch always runs, and a product line without products serializes as "Products": [].
		List<Product> lproducts = object.getProducts();
		if (lproducts != null) {
			jsonGenerator.writeFieldName("Products");
			jsonGenerator.writeStartArray();
			for (Product element : lproducts) {
				// Null entries are dropped rather than written as JSON null.
				if (element != null) {
					COM_CALVERO_VOYAGE_STORE_PRODUCT__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (object.getTileMaintainAspectHref() != null) {
			jsonGenerator.writeStringField("TileMaintainAspectHref", object.getTileMaintainAspectHref());
		}
		if (object.getVideoHref() != null) {
			jsonGenerator.writeStringField("VideoHref", object.getVideoHref());
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}

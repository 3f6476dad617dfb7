package com.calvero.voyage.store;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * DO NOT EDIT. This file is auto-generated
 */
public final class Product$$JsonObjectMapper extends JsonMapper<Product> {

  public Product parse(JsonParser jsonParser) throws IOException {
    Product object = new Product();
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
      jsonParser.skipChildren();
    }
    return object;
  }

  public void parseField(Product object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("AllowBorders".equals(fieldName)) {
      object.AllowBorders = jsonParser.getValueAsBoolean();
    } else if ("Category".equals(fieldName)) {
      object.setCategory(jsonParser.getValueAsString(null));
    } else if ("CountryCode".equals(fieldName)) {
      object.setCountryCode(jsonParser.getValueAsString(null));
    } else if ("LongPixels".equals(fieldName)) {
      object.setLongPixels(jsonParser.getValueAsInt());
    } else if ("MerchantID".equals(fieldName)) {
      object.setMerchantID(jsonParser.getValueAsInt());
    } else if ("MerchantName".equals(fieldName)) {
      object.setMerchantName(jsonParser.getValueAsString(null));
    } else if ("Name".equals(fieldName)) {
      object.setName(jsonParser.getValueAsString(null));
    } else if ("PixelsPerInch".equals(fieldName)) {
      object.setPixelsPerInch(jsonParser.getValueAsInt());
    } else if ("ProductID".equals(fieldName)) {
      object.setProductID(jsonParser.getValueAsInt());
    } else if ("ProductLineID".equals(fieldName)) {
      object.setProductLineID(jsonParser.getValueAsInt());
    } else if ("ProductType".equals(fieldName)) {
      object.setProductType(jsonParser.getValueAsString(null));
    } else if ("ProductTypeID".equals(fieldName)) {
      object.setProductTypeID(jsonParser.getValueAsInt());
    } else if ("Quality".equals(fieldName)) {
      object.setQuality(jsonParser.getValueAsString(null));
    } else if ("RetailPrice".equals(fieldName)) {
      object.RetailPrice = jsonParser.getValueAsDouble();
    } else if ("ShippingCost".equals(fieldName)) {
      object.setShippingCost(jsonParser.getValueAsDouble());
    } else if ("ShippingMethod".equals(fieldName)) {
      object.setShippingMethod(jsonParser.getValueAsString(null));
    }
  }

  public void serialize(Product object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("AllowBorders", object.allowBorders());
    if (object.getCategory() != null) {
      jsonGenerator.writeStringField("Category", object.getCategory());
    }
    if (object.getCountryCode() != null) {
      jsonGenerator.writeStringField("CountryCode", object.getCountryCode());
    }
    jsonGenerator.writeNumberField("LongPixels", object.getLongPixels());
    jsonGenerator.writeNumberField("MerchantID", object.getMerchantID());
    if (object.getMerchantName() != null) {
      jsonGenerator.writeStringField("MerchantName", object.getMerchantName());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("Name", object.getName());
    }
    jsonGenerator.writeNumberField("PixelsPerInch", object.getPixelsPerInch());
    jsonGenerator.writeNumberField("ProductID", object.getProductID());
    jsonGenerator.writeNumberField("ProductLineID", object.getProductLineID());
    if (object.getProductType() != null) {
      jsonGenerator.writeStringField("ProductType", object.getProductType());
    }
    jsonGenerator.writeNumberField("ProductTypeID", object.getProductTypeID());
    if (object.getQuality() != null) {
      jsonGenerator.writeStringField("Quality", object.getQuality());
    }
    jsonGenerator.writeNumberField("RetailPrice", object.RetailPrice);
    jsonGenerator.writeNumberField("ShippingCost", object.ShippingCost);
    if (object.getShippingMethod() != null) {
      jsonGenerator.writeStringField("ShippingMethod", object.getShippingMethod());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

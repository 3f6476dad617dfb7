/*
 * Converts Order objects to and from JSON with LoganSquare on top of a Jackson streaming parser
 * and generator. parse walks one JSON object key by key and hands each value token to parseField,
 * which matches the key exactly and sets the matching Order field; keys it doesn't know are
 * ignored. The OrderItems array is handed element by element to the OrderItem mapper held in a
 * static field, and serialize uses that same mapper to write the items back out. serialize writes
 * every numeric field but leaves out string fields and the item list when they are null.
 */
package com.calvero.voyage.store;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Order$$JsonObjectMapper extends JsonMapper<Order> {
    /**
     * Looked up once when the class loads, then shared by parse and serialize for every nested
     * item.
     */
    private static final JsonMapper<OrderItem> COM_CALVERO_VOYAGE_STORE_ORDERITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(OrderItem.class);

    @Override
    public Order parse(JsonParser jsonParser) throws IOException {
        Order instance = new Order();
        // A parser that hasn't been advanced yet has no current token, so it is moved onto the
        // first one; a parser already positioned inside a larger document is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything other than an object, such as a JSON null or an array, is skipped whole so the
        // parser ends past it, and the caller gets null rather than an empty Order.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Steps from the field name onto its value, so parseField sees the value token.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If parseField left the parser on the start of an object or array it didn't read, as
            // happens for an unknown key, this skips to its end so the next nextToken lands on the
            // following key; after a scalar or a fully read array it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Order instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("OrderDate".equals(fieldName)) {
            instance.setOrderDate(jsonParser.getValueAsLong());
        } else if ("OrderID".equals(fieldName)) {
            instance.setOrderID(jsonParser.getValueAsInt());
        } else if ("OrderItems".equals(fieldName)) {
            // Only a real array fills the list; a JSON null or any other value for this key sets
            // the field to null instead of keeping an earlier list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<OrderItem> list = new ArrayList<OrderItem>();
                // Each nextToken puts the parser on the next element's first token, which the item
                // mapper then consumes; the loop stops on the closing bracket, so an empty array
                // gives an empty list.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    list.add(COM_CALVERO_VOYAGE_STORE_ORDERITEM__JSONOBJECTMAPPER.parse(jsonParser));
                }
                instance.OrderItems = list;
            } else {
                instance.OrderItems = null;
            }
        } else if ("OrderUUID".equals(fieldName)) {
            // With null as the default, a JSON null or a non-scalar value gives null rather than a
            // string.
            instance.setOrderUUID(jsonParser.getValueAsString(null));
        } else if ("PaymentResponse".equals(fieldName)) {
            instance.setPaymentResponse(jsonParser.getValueAsString(null));
        } else if ("ShipToCity".equals(fieldName)) {
            instance.setShipToCity(jsonParser.getValueAsString(null));
        } else if ("ShipToCountry".equals(fieldName)) {
            instance.setShipToCountry(jsonParser.getValueAsString(null));
        } else if ("ShipToEmail".equals(fieldName)) {
            instance.setShipToEmail(jsonParser.getValueAsString(null));
        } else if ("ShipToFirstAddress".equals(fieldName)) {
            instance.setShipToFirstAddress(jsonParser.getValueAsString(null));
        } else if ("ShipToName".equals(fieldName)) {
            instance.setShipToName(jsonParser.getValueAsString(null));
        } else if ("ShipToPhone".equals(fieldName)) {
            instance.setShipToPhone(jsonParser.getValueAsString(null));
        } else if ("ShipToPostCode".equals(fieldName)) {
            instance.setShipToPostCode(jsonParser.getValueAsString(null));
        } else if ("ShipToSecondAddress".equals(fieldName)) {
            instance.setShipToSecondAddress(jsonParser.getValueAsString(null));
        } else if ("ShipToState".equals(fieldName)) {
            instance.setShipToState(jsonParser.getValueAsString(null));
        } else if ("Shipping".equals(fieldName)) {
            // A value that can't be read as a number sets 0.0 here, while a key absent from the
            // input leaves the field at its default.
            instance.Shipping = jsonParser.getValueAsDouble();
        } else if ("Status".equals(fieldName)) {
            instance.Status = jsonParser.getValueAsString(null);
        } else if ("StatusReason".equals(fieldName)) {
            instance.StatusReason = jsonParser.getValueAsString(null);
        } else if ("Subtotal".equals(fieldName)) {
            instance.Subtotal = jsonParser.getValueAsDouble();
        } else if ("Tax".equals(fieldName)) {
            instance.Tax = jsonParser.getValueAsDouble();
        } else if ("Total".equals(fieldName)) {
            instance.Total = jsonParser.getValueAsDouble();
        }
    }

    @Override
    public void serialize(Order object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened and
        // will close itself.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Primitive fields are always written, so an unset order date or ID goes out as 0.
        jsonGenerator.writeNumberField("OrderDate", object.getOrderDate());
        jsonGenerator.writeNumberField("OrderID", object.getOrderID());
        List<OrderItem> lOrderItems = object.getOrderItems();
        if (lOrderItems != null) {
            jsonGenerator.writeFieldName("OrderItems");
            jsonGenerator.writeStartArray();
            for (OrderItem element : lOrderItems) {
                // Null entries are dropped, so the written array can be shorter than the list.
                if (element != null) {
                    COM_CALVERO_VOYAGE_STORE_ORDERITEM__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getOrderUUID() != null) {
            jsonGenerator.writeStringField("OrderUUID", object.getOrderUUID());
        }
        if (object.getPaymentResponse() != null) {
            jsonGenerator.writeStringField("PaymentResponse", object.getPaymentResponse());
        }
        if (object.getShipToCity() != null) {
            jsonGenerator.writeStringField("ShipToCity", object.getShipToCity());
        }
        if (object.getShipToCountry() != null) {
            jsonGenerator.writeStringField("ShipToCountry", object.getShipToCountry());
        }
        if (object.getShipToEmail() != null) {
            jsonGenerator.writeStringField("ShipToEmail", object.getShipToEmail());
        }
        if (object.getShipToFirstAddress() != null) {
            jsonGenerator.writeStringField("ShipToFirstAddress", object.getShipToFirstAddress());
        }
        if (object.getShipToName() != null) {
            jsonGenerator.writeStringField("ShipToName", object.getShipToName());
        }
        if (object.getShipToPhone() != null) {
            jsonGenerator.writeStringField("ShipToPhone", object.getShipToPhone());
        }
        if (object.getShipToPostCode() != null) {
            jsonGenerator.writeStringField("ShipToPostCode", object.getShipToPostCode());
        }
        if (object.getShipToSecondAddress() != null) {
            jsonGenerator.writeStringField("ShipToSecondAddress", object.getShipToSecondAddress());
        }
        if (object.getShipToState() != null) {
            jsonGenerator.writeStringField("ShipToState", object.getShipToState());
        }
        jsonGenerator.writeNumberField("Shipping", object.Shipping);
        if (object.Status != null) {
            jsonGenerator.writeStringField("Status", object.Status);
        }
        if (object.StatusReason != null) {
            jsonGenerator.writeStringField("StatusReason", object.StatusReason);
        }
        jsonGenerator.writeNumberField("Subtotal", object.Subtotal);
        jsonGenerator.writeNumberField("Tax", object.Tax);
        jsonGenerator.writeNumberField("Total", object.Total);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}

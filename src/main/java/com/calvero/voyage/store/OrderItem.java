/*
 * Holds one line of an order as public fields that Logan Square maps to and from JSON, detecting
 * non-private fields and accessors. An instance is either created empty for parsing or copied from
 * a Cart line. On read, prices and profit come back as BigDecimal and the date as MultiTime.
 */
package com.calvero.voyage.store;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.Locale;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class OrderItem {

    public int OrderID;
    public int PropertyID;
    public int ProductID;

    public int Quantity;
    public int Border;

    public double RetailPrice;
    public double WholesalePrice;
    public double Profit;

    public String Caption;
    public String Message;
    public Product product;

    public long OrderDate;

    public OrderItem() {}

    /**
     * Copies the cart's line and converts its BigDecimal prices to double. Caption, Profit and
     * OrderDate keep their default values.
     */
    public OrderItem(int orderID, Cart cart) {
        OrderID = orderID;
        PropertyID = cart.getPropertyID();
        ProductID = cart.getProduct().getProductID();
        Quantity = cart.getQuantity();
        Border = cart.getBorder();
        product = cart.getProduct();
        RetailPrice = cart.getRetailPrice().doubleValue();
        WholesalePrice = cart.getWholesalePrice().doubleValue();
        Message = cart.getMessage();
    }

    public Product getProduct() {
        // Returns an empty Product instead of null; hasProduct tells whether a product was
        // actually set.
        if (product != null)
            return product;
        return new Product();
    }

    public boolean hasProduct() {
        return product != null;
    }


    public MultiTime getOrderDate() {
        return new MultiTime(OrderDate);
    }

    public BigDecimal getProfit() {
        // BigDecimal.valueOf goes through Double.toString, so a stored 0.1 becomes 0.1 rather than
        // its full binary expansion.
        return BigDecimal.valueOf(Profit);
    }

    public BigDecimal getRetailPrice() {
        return BigDecimal.valueOf(RetailPrice);
    }

    public BigDecimal getWholesalePrice() {
        return BigDecimal.valueOf(WholesalePrice);
    }

    public String getItemDisplay() {
        // The name comes from looking up ProductID, not from the product field. With Quantity 2,
        // Caption Sunset and a found product named Poster, the result reads 2 x <formatted
        // price>-"Sunset" Poster. The name part is blank when the lookup returns null.
        Product baseProduct = Product.getProduct(ProductID);
        return String.format(Locale.US,"%d x %s-\"%s\" %s", Quantity, Product.currencyFormat().format(RetailPrice), Caption, baseProduct != null ? baseProduct.Name : "");
    }

    @Override
    public String toString() {
        return "OrderID:" + OrderID +
                " PropertyID:" + PropertyID +
                " ProductID:" + ProductID +
                " Quantity:" + Quantity +
                " Border:" + Border +
                " Product:" + product +
                " RetailPrice:" + RetailPrice +
                " WholesalePrice:" + WholesalePrice;
    }
}

/*
 * Describes a product line with its products and a minimum price kept in two forms: the double
 * MinPrice that JSON fills, and a BigDecimal used for display. After JSON parsing,
 * convertFromServer must run to build the BigDecimal, or getMinPrice returns null. In a Parcel the
 * price is stored as whole cents, and the Parcel constructor rebuilds both forms.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.calvero.voyage.store.Product;

import java.math.BigDecimal;
import java.util.ArrayList;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class ProductLine implements Parcelable {

    private ArrayList<Product> Products;
    private int ProductLineID;
    private int MerchantID;
    private String Name;
    private String Description;
    @SuppressWarnings("unused")
    public double MinPrice;
    private String VideoHref;
    private String TileMaintainAspectHref;
    private boolean AllowCrop;

    // Use a BigDecimal to represent the price to the user
    private transient BigDecimal decimalMinPrice;
    /**
     * Creates and stores an empty list on first use, so callers and the Parcel constructor can add
     * to the result. Use hasProducts to test for products without creating a list.
     */
    public ArrayList<Product> getProducts() {
        if (Products == null) {
            Products = new ArrayList<>();
        }
        return Products;
    }

    public boolean hasProducts() {
        return Products != null && !Products.isEmpty();
    }

    public void setProducts(ArrayList<Product> products) {
        Products = products;
    }

    public int getProductLineID() {
        return ProductLineID;
    }

    public void setProductLineID(int productLineID) {
        ProductLineID = productLineID;
    }

    public int getMerchantID() {
        return MerchantID;
    }

    public void setMerchantID(int merchantID) {
        MerchantID = merchantID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getVideoHref() {
        return VideoHref;
    }

    public void setVideoHref(String videoHref) {
        VideoHref = videoHref;
    }

    public String getTileMaintainAspectHref() {
        return TileMaintainAspectHref;
    }

    public void setTileMaintainAspectHref(String tileMaintainAspectHref) {
        TileMaintainAspectHref = tileMaintainAspectHref;
    }

    public boolean isAllowCrop() {
        return AllowCrop;
    }

    public void setAllowCrop(boolean allowCrop) {
        AllowCrop = allowCrop;
    }

    /**
     * Returns null until convertFromServer or the Parcel constructor has set the decimal value.
     */
    public BigDecimal getMinPrice() {
        return decimalMinPrice;
    }

    private int convertRetailPriceToInt() {
        if (decimalMinPrice == null) {
            return 0;
        }
        // Shifts to cents and cuts off the rest. 12.5 becomes 1250, while 12.345 becomes 1234
        // because intValue drops the fraction. A missing decimal value is written as 0.
        return decimalMinPrice.movePointRight(2).intValue();
    }

    /**
     * Turns cents back into currency with scale 2, so 1250 becomes 12.50.
     */
    private void convertRetailPrice(int centsRetailPrice) {
        // Convert from parceled integer price to decimal
        decimalMinPrice = new BigDecimal(centsRetailPrice).movePointLeft(2);
        // The double is kept in step so that the later convertFromServer call sees the same price.
        MinPrice = decimalMinPrice.doubleValue();
    }

    /**
     * A null list does nothing; each element converts in place.
     */
    public static void convertFromServer(ArrayList<ProductLine> fromServer) {
        if (fromServer != null) {
            for (ProductLine productLine : fromServer) {
                productLine.convertFromServer();
            }
        }
    }

    /**
     * Converts a product line from its JSON representation to its object representation.
     *
     * @return This product line when conversion is finished
     */
    public ProductLine convertFromServer() {
        // BigDecimal.valueOf works from the double's shortest string form, so 12.5 gives 12.5, not
        // the long binary expansion that new BigDecimal(double) would give.
        decimalMinPrice = BigDecimal.valueOf(MinPrice);
        return this;
    }

    public ProductLine() {
    }

    public ProductLine(Parcel in) {
        ProductLineID = in.readInt();
        MerchantID = in.readInt();
        Name = in.readString();
        Description = in.readString();
        VideoHref = in.readString();
        TileMaintainAspectHref = in.readString();
        AllowCrop = in.readInt() == 1;
        // getProducts supplies a non-null list for readTypedList to fill.
        in.readTypedList(getProducts(), Product.CREATOR);
        // The price is read as cents and converted, then convertFromServer rebuilds
        // decimalMinPrice from the double. So 1250 ends as BigDecimal 12.5 with scale 1, not
        // 12.50.
        convertRetailPrice(in.readInt());
        convertFromServer();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor. AllowCrop is written as 1 or 0
        // because it is read back by comparing with 1.
        dest.writeInt(ProductLineID);
        dest.writeInt(MerchantID);
        dest.writeString(Name);
        dest.writeString(Description);
        dest.writeString(VideoHref);
        dest.writeString(TileMaintainAspectHref);
        dest.writeInt(AllowCrop ? 1 : 0);
        dest.writeTypedList(Products);
        dest.writeInt(convertRetailPriceToInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ProductLine createFromParcel(Parcel in) {
            return new ProductLine(in);
        }

        @Override
        public ProductLine[] newArray(int size) {
            return new ProductLine[size];
        }
    };

}

/*
 * Wraps a ProductLine as a home card, copying its description and tile image link when it is
 * built. After the HomeCard state, only the product line itself is written to a Parcel. On
 * reading, the copied strings are taken again from the unparceled product line, so both
 * constructors set the same fields.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.store.Product;

public class ProductLineCard extends HomeCard implements Parcelable {

    public static final Creator<ProductLineCard> CREATOR = new Creator<ProductLineCard>() {
        @Override
        public ProductLineCard createFromParcel(Parcel in) {
            return new ProductLineCard(in);
        }

        @Override
        public ProductLineCard[] newArray(int size) {
            return new ProductLineCard[size];
        }
    };

    private ProductLine productLine;
    private String description;
    private String tileMaintainAspectHref;

    public ProductLine getProductLine() {
        return productLine;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionWithPrice() {
        // Adds the formatted minimum price after the description. getMinPrice must already be
        // non-null, which holds after the product line's convertFromServer or after unparceling. A
        // null description prints as "null".
        return description + " " + String.format(Voyage.getGlobalString(R.string.fmt_product_line_price), Product.currencyFormat().format(productLine.getMinPrice()));
    }

    public String getTileMaintainAspectHref() {
        return tileMaintainAspectHref;
    }

    public ProductLineCard(ProductLine productLine) {
        // The product line's name is passed to HomeCard.
        super(productLine.getName());
        this.productLine = productLine;

        // Use the description of the attached product line.
        description = productLine.getDescription();
        tileMaintainAspectHref = productLine.getTileMaintainAspectHref();
    }

    @Override
    public View getView(ViewGroup parent, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.view_product_line, parent, false);
    }

    protected ProductLineCard(Parcel in) {
        super(in);
        // Read right after the HomeCard state, matching the order in writeToParcel.
        productLine = in.readParcelable(ProductLine.class.getClassLoader());
        description = productLine.getDescription();
        tileMaintainAspectHref = productLine.getTileMaintainAspectHref();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(productLine, flags);
    }

}

/*
 * Represents a home-screen grid card for a TripPost, carrying a trip identifier, an offset, the
 * name of a chosen product and that product's original and retail prices, and lets the card travel
 * between Android components as a Parcel. The public constructors set the post and then call
 * updateRetailPrice. That method fills the product name and both prices from the post's first
 * product or, failing that, from the first product the store returns for a merchant ID set chosen
 * by whether the post is local. writeToParcel and the Parcel constructor must handle fields in the
 * same order, after the fields GridCard itself writes and reads.
 */
package com.calvero.voyage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.BuildConfig;
import com.calvero.voyage.R;
import com.calvero.voyage.store.Product;

import java.math.BigDecimal;
import java.util.List;

public class HomeCard extends GridCard implements Parcelable {

    /**
     * Android rebuilds cards through this field, and each card is read back by the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<HomeCard> CREATOR
            = new Parcelable.Creator<HomeCard>() {
        public HomeCard createFromParcel(Parcel in) {
            return new HomeCard(in);
        }

        public HomeCard[] newArray(int size) {
            return new HomeCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private TripPost tripPost;
    private String product;
    private String tripUUID;
    private int offset;
    /**
     * Both prices stay zero when updateRetailPrice finds no product, so isDiscounted then returns
     * false.
     */
    private BigDecimal retailPrice = new BigDecimal(0);
    private BigDecimal originalPrice = new BigDecimal(0);

    // Prices are parcelled as ints in hundredths and restored to BigDecimal with two decimal places
    protected HomeCard(Parcel in) {
        super(in);
        tripPost = (TripPost)in.readParcelable(TripPost.class.getClassLoader());
        tripUUID = in.readString();
        offset = in.readInt();
        product = in.readString();
        // For example, a stored 1234 becomes 12.34 with scale 2.
        retailPrice = new BigDecimal(in.readInt()).movePointLeft(2);
        originalPrice = new BigDecimal(in.readInt()).movePointLeft(2);
    }

    /**
     * The product name and prices are not copied; updateRetailPrice recomputes them from the
     * shared TripPost, so the copy reflects the store's products at copy time.
     */
    public HomeCard(HomeCard homeCard) {
        super(homeCard.getLabel());

        tripPost = homeCard.tripPost;
        tripUUID = homeCard.tripUUID;
        offset = homeCard.offset;
        updateRetailPrice();
    }

    public HomeCard(@NonNull TripPost tripPost) {
        super(tripPost.getCaption());

        this.tripPost = tripPost;
        this.tripUUID = "";
        offset = 0;
        updateRetailPrice();
    }

    public HomeCard(@NonNull TripPost tripPost, @NonNull String tripUUID, int offset) {
        super(tripPost.getCaption());

        this.tripPost = tripPost;
        this.tripUUID = tripUUID;
        this.offset = offset;
        updateRetailPrice();
    }

    protected HomeCard(String caption) {
        super(caption);
    }

    public TripPost getTripPost() { return tripPost; }

    public String getTripUUID() {
        return tripUUID;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isDiscounted() {
        // compareTo ignores scale, so 12.3 and 12.30 count as equal and the card is not reported
        // as discounted.
        return originalPrice.compareTo(retailPrice) != 0;
    }

    public BigDecimal getOriginalPrice() { return originalPrice;}

    public BigDecimal getRetailPrice() { return retailPrice; }

    // Retail price in hundredths
    public int getRetailPriceAsInt() { return retailPrice.movePointRight(2).intValue(); }

    public String getProduct() { return product; }

    public void updateRetailPrice() {
        Product product = null;
        // A product attached to the post takes priority over the store catalogue.
        if (tripPost.hasProducts()) {
            product = tripPost.getProducts().get(0);
        }
        else if (com.calvero.voyage.store.Product.hasProducts()) {
            // Local posts use the MY_PHOTOS merchant IDs and other posts use the default ones; an
            // empty array skips the catalogue lookup and leaves the prices unchanged.
            int[] merchantID = (tripPost.IsLocal) ? BuildConfig.MY_PHOTOS_MERCHANT_ID : BuildConfig.DEFAULT_MERCHANT_ID;
            if (merchantID.length != 0) {
                List<Product> productList = com.calvero.voyage.store.Product.getAllProductsByPrice(true, merchantID);
                if (!productList.isEmpty())
                    product = productList.get(0);
            }
        }
        if (product != null) {
            this.product = product.getName();
            originalPrice = product.getRetailPrice();
            // The original price is the product's own retail price, while the retail price comes
            // from the post for this product; isDiscounted reports any difference between the two.
            retailPrice = tripPost.getRetailPrice(product);
        }
    }

    @Override
    public View getView(ViewGroup parent, LayoutInflater inflater) {
        // attachToRoot is false, so the caller decides when the view joins parent.
        return inflater.inflate(R.layout.list_item_home_card, parent, false);
    }


    @Override
    public void action() {

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(tripPost, flags);
        out.writeString(tripUUID);
        out.writeInt(offset);
        out.writeString(product);
        // prices are written as ints in hundredths
        out.writeInt(retailPrice.movePointRight(2).intValue());
        out.writeInt(originalPrice.movePointRight(2).intValue());
    }
}

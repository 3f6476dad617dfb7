package com.calvero.voyage.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.model.ExchangeRate;
import com.calvero.voyage.model.TripPost;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.ListIterator;

/**
 * Product inventory supported by the photo fulfillment service.
 *
 * Decimal prices are created by convertFromServer.  Server returns double, stored as int
 * cents.  Convert back to double on retrieval.  Exchange rates are applied to the
 * decimal prices prior to use.
 *
 */
@JsonObject
public class Product extends DBCore implements Parcelable {
	static final String TABLE_PRODUCT = "product";

	public static final String MERCHANT_ID = "MerchantID";
	public static final String MERCHANT_NAME = "MerchantName";
	public static final String PRODUCT_LINE_ID = "ProductLineID";
	public static final String PRODUCT_ID = "ProductID";
	public static final String PRODUCT_TYPE_ID = "ProductTypeID";
	public static final String NAME = "Name";
	public static final String PRODUCT_TYPE = "ProductType";
	public static final String RETAIL_PRICE = "RetailPrice";
	public static final String QUALITY = "Quality";
	public static final String SHIPPING_COST = "ShippingCost";
	public static final String SHIPPING_METHOD = "ShippingMethod";
	public static final String LONG_PIXELS = "LongPixels";
	public static final String ALLOW_BORDERS = "AllowBorders";
	public static final String CATEGORY = "Category";
	public static final String PIXELS_PER_INCH = "PixelsPerInch";
	public static final String COUNTRY_CODE = "CountryCode";

	/**
	 * Prices are stored as INTEGER cents, for example 12.99 as 1299.
	 */
	protected static final String CREATE_PRODUCT =
			"CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCT + " ("
					+ "ROWID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ MERCHANT_ID + " INTEGER,"
					+ MERCHANT_NAME + " TEXT,"
					+ PRODUCT_LINE_ID + " INTEGER,"
					+ PRODUCT_ID + " INTEGER,"
					+ PRODUCT_TYPE_ID + " INTEGER,"
					+ NAME + " TEXT,"
					+ PRODUCT_TYPE + " TEXT,"
					+ RETAIL_PRICE + " INTEGER,"
					+ QUALITY + " TEXT,"
					+ SHIPPING_COST + " INTEGER,"
					+ SHIPPING_METHOD + " TEXT,"
					+ LONG_PIXELS + " INTEGER,"
					+ ALLOW_BORDERS + " INTEGER,"
					+ CATEGORY + " TEXT,"
					+ PIXELS_PER_INCH + " INTEGER,"
					+ COUNTRY_CODE + " TEXT"
					+ ");";

	// Column order used by buildFromCursor and getColumnValuesForUpdate
	private static final String[] COLS = {
			"ROWID",
			MERCHANT_ID,
			MERCHANT_NAME,
			PRODUCT_ID,
			PRODUCT_TYPE_ID,
			NAME,
			PRODUCT_TYPE,
			RETAIL_PRICE,
			QUALITY,
			SHIPPING_COST,
			SHIPPING_METHOD,
			LONG_PIXELS,
			ALLOW_BORDERS,
			PRODUCT_LINE_ID,
			CATEGORY,
			PIXELS_PER_INCH,
			COUNTRY_CODE
	};

	/**
	 * Aspect ratio of the ProductTypes in the enum below, indexed by enum ordinal.  Example:  P5x6 is 1.2
	 */
	public static float[] ASPECT_RATIOS = {
			0.0f,							// Crop
			1.0f,							// P1x1
			1.2f,							// P5x6
			1.25f, 							// P4x5
			1.2727273f, 					// P11x14
			1.3333334f, 					// P3x4
			1.4f, 							// P5x7
			1.5f, 							// P2x3
			1.7777778f, 					// P9x16
			3.0f, 							// P1x3
			2.5f,							// P2_5x1
			1.4444444f, 					// P9x13
			1.4545455f,
			1.5454545f,
			1.3076923f,
			1.3846154f,
			1.4615384f,
			1.35f,
			1.325f,
			1.32f,
			1.3285714f
	};

	/**
	 * The product types that match the sizes in ASPECT_RATIOS
	 */
	private enum ProductTypes {
		/**
		 * Declaration order is the ordinal used to index ASPECT_RATIOS, so constants must be added
		 * in step with that array. Ratios are long side over short side, for example P11x14 = 14 /
		 * 11 = 1.2727273.
		 */
		Crop,
		P1x1,
		P5x6,
		P4x5,
		P11x14,
		P3x4,
		P5x7,
		P2x3,
		P9x16,
		P1x3,
		P2_5x1,
		P9x13,
		P11x16,
		P11x17,
		P13x17,
		P13x18,
		P13x19,
		P20x27,
		P40x53,
		P50x66,
		P70x93
	}

	private static final String PRODUCT_POSTCARD = "postcard";
	private static final float BORDER_LARGE_INCHES = 0.5f;
	private static final float BORDER_SMALL_INCHES = 0.25f;
	private static int PRINT_PPI = 150;		// pixels per inch
	private static final int LENGTH_LARGE_BORDER = 8;			// inches, print length from which the large border applies
	private static final float BORDER_MIRROR = 1.5f;			// Mirrored gallery wrap

	@JsonField
	public int MerchantID;
	@JsonField
	public String MerchantName;
	@JsonField
	public int ProductLineID;
	@JsonField
	public int ProductID;
	@JsonField
	public int ProductTypeID;
	@JsonField
	public String Name;
	@JsonField
	public String ProductType;

	@JsonField
	public double RetailPrice;

	@JsonField
	public String Quality;

	@JsonField
	public double ShippingCost;

	/**
	 * These are the prices used for display and conversion. They are excluded from JSON and filled
	 * by convertFromServer or from the database.
	 */
	private transient BigDecimal decimalRetailPrice;
	private transient BigDecimal decimalShippingCost;

	@JsonField
	public String ShippingMethod;

	@JsonField
	public int LongPixels;

	@JsonField
	public boolean AllowBorders;

	@JsonField
	public String Category;

	@JsonField
	public int PixelsPerInch;

	@JsonField
	public String CountryCode;

	/**
	 * Return a formatter that is localized by the current locale
	 * @return	A DecimalFormat instance.
	 */
	public static DecimalFormat currencyFormat() {
		// Currency.getInstance throws IllegalArgumentException for a locale without a country.
		// With a US locale, 1234.5 formats as "$1,234.50".
		Currency currency = Currency.getInstance(Voyage.getCurrentLocale());
		String sFormat = currency.getSymbol() + "#,##0.00";
		return new DecimalFormat(sFormat);
	}


	public Product() {}		// Constructor

	protected Product(Parcel in) {
		// Fields must be read in exactly the order writeToParcel writes them.
		this.MerchantID = in.readInt();
		this.MerchantName = in.readString();
		this.ProductID = in.readInt();
		this.ProductTypeID = in.readInt();
		this.Name = in.readString();
		this.ProductType = in.readString();
		this.RetailPrice = in.readDouble();
		this.Quality = in.readString();
		this.ShippingCost = in.readDouble();
		this.ShippingMethod = in.readString();
		this.LongPixels = in.readInt();
		// The boolean travels as 1 or 0.
		this.AllowBorders = in.readInt() == 1;
		this.ProductLineID = in.readInt();
		this.Category = in.readString();
		this.PixelsPerInch = in.readInt();
		this.CountryCode = in.readString();
		BigDecimal retail = (BigDecimal) in.readSerializable();
		BigDecimal shipping = (BigDecimal) in.readSerializable();
		// The decimal prices are parcelled after the other fields; when absent they are rebuilt
		// from the doubles.
		this.convertFromServer();
		if (retail != null) { this.decimalRetailPrice = retail; }
		if (shipping != null) { this.decimalShippingCost = shipping; }
	}

	@Override
	public void writeToParcel(Parcel out, int i) {
		out.writeInt(this.MerchantID);
		out.writeString(this.MerchantName);
		out.writeInt(this.ProductID);
		out.writeInt(this.ProductTypeID);
		out.writeString(this.Name);
		out.writeString(this.ProductType);
		out.writeDouble(this.RetailPrice);
		out.writeString(this.Quality);
		out.writeDouble(this.ShippingCost);
		out.writeString(this.ShippingMethod);
		out.writeInt(this.LongPixels);
		out.writeInt(this.AllowBorders ? 1 : 0);
		out.writeInt(this.ProductLineID);
		out.writeString(this.Category);
		out.writeInt(this.PixelsPerInch);
		out.writeString(this.CountryCode);
		out.writeSerializable(this.decimalRetailPrice);
		out.writeSerializable(this.decimalShippingCost);
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		public Product createFromParcel(Parcel in) {
			return new Product(in);
		}

		public Product[] newArray(int size) {
			return new Product[size];
		}
	};

	public int getMerchantID() { return MerchantID; }
	public void setMerchantID(int id) { MerchantID = id; }

	public String getMerchantName() { return MerchantName; }
	public void setMerchantName(String sName) { MerchantName = sName; }

	public int getProductLineID() { return ProductLineID; }
	public void setProductLineID(int id) { ProductLineID = id; }

	public int getProductID() { return ProductID; }
	public void setProductID(int id) { ProductID = id; }

	public int getProductTypeID() { return ProductTypeID; }
	public void setProductTypeID(int id) { ProductTypeID = id; }

	public String getName() { return Name; }

	public String getProductDimensions() {
		String name = getName();
		// Name must contain a space; the text before the first space is returned.
		int end = name.indexOf(' ');
		return name.substring(0, end);
	}

	public void setName(String sName) { Name = sName; }

	public String getProductType() { return ProductType; }
	public void setProductType(String sType) { ProductType = sType; }

	/**
	 * Get product price with optional post or photo wholesale/markup price
	 * @param post					The post upon which the product is based
	 * @param markup				Retail markup %, -1 to use the post's retail price
	 * @param wholesalePrice		Apply wholesale price when the post belongs to the current member
	 * @return						BigDecimal
	 */
	public BigDecimal getFinalPrice(@NonNull TripPost post, double markup, boolean wholesalePrice) {
		// The wholesale check comes first, so it wins over a markup of -1.
		if (wholesalePrice && post.MemberID == Credentials.memberID()) {
			return post.getWholesalePrice(this);
		} else if (markup == -1) {
			return post.getRetailPrice(this);
		} else {
			// The markup is applied as a fraction: 20.00 with a markup of 0.25 gives 25.00.
			return getRetailPrice().add(getRetailPrice().multiply(BigDecimal.valueOf(markup)));
		}
	}

	// Retail price without markup
	public BigDecimal getRetailPrice() { return decimalRetailPrice; }

	/**
	 * Convert all pricing amounts to EUR.
	 * @param rate ExchangeRate for conversion
	 */
	public void convertToEUR(ExchangeRate rate) {
		double amount = rate.getEUR(decimalRetailPrice.doubleValue());
		// Rounding is up at two places, so 10.121 becomes 10.13. The doubles RetailPrice and
		// ShippingCost are not changed.
		decimalRetailPrice = BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_CEILING);
		amount = rate.getEUR(decimalShippingCost.doubleValue());
		decimalShippingCost = BigDecimal.valueOf(amount).setScale(2, BigDecimal.ROUND_CEILING);
	}

	/**
	 * Get the retail price to store as int in db
	 * @return int
	 */
	private int convertRetailPriceToInt() {
		if (decimalRetailPrice == null) {
			return 0;
		}
		// Cents are truncated past two places: 12.995 is stored as 1299. A null price is stored as
		// 0.
		return decimalRetailPrice.movePointRight(2).intValue();
	}

	/**
	 * Convert database int to decimal
	 * @param amount	From db
	 */
	private void convertRetailPrice(int amount) {
		// 1299 cents becomes 12.99. The double is updated too, so both views agree after loading.
		decimalRetailPrice = new BigDecimal(amount).movePointLeft(2);
		RetailPrice = decimalRetailPrice.doubleValue();
	}

	public String getQuality() { return Quality; }
	public void setQuality(String sQuality) { Quality = sQuality; }

	public BigDecimal getShippingCost() {
		return decimalShippingCost;
	}

	/**
	 * Get the shipping cost to store as int in db
	 * @return int
	 */
	private int convertShippingCostToInt() {
		if (decimalShippingCost == null) {
			return 0;
		}
		return decimalShippingCost.movePointRight(2).intValue();
	}

	public void setShippingCost(double cost) {ShippingCost = cost;}
	private void setShippingCost(int cost) {
		decimalShippingCost = new BigDecimal(cost).movePointLeft(2);
		ShippingCost = decimalShippingCost.doubleValue();
	}

	public String getShippingMethod() { return ShippingMethod; }
	public void setShippingMethod(String s) { ShippingMethod = s; }

	public int getLongPixels() { return LongPixels; }
	public void setLongPixels(int pixels) { LongPixels = pixels; }

	/**
	 * A PixelsPerInch of 0, whether unset or absent from the server, falls back to 150.
	 */
	public int getPixelsPerInch() { return PixelsPerInch == 0 ? PRINT_PPI : PixelsPerInch; }
	public void setPixelsPerInch(int value) { PixelsPerInch = value; }

	/**
	 * A null or empty code reads as an empty string.
	 */
	public String getCountryCode() { return TextUtils.isEmpty(CountryCode) ? "" : CountryCode; }
	public void setCountryCode(String sCode) { CountryCode = sCode; }

	public int getPrintLengthInches() {
		// This is integer division, so 1199 pixels at 150 ppi counts as 7 inches and gets the
		// small border.
		return LongPixels / getPixelsPerInch();
	}

	private int getLargeBorder() {
		// At the default 150 ppi this is 75 pixels; the small border is 37, truncated from 37.5.
		return (int)(getPixelsPerInch() * BORDER_LARGE_INCHES);
	}

	private int getSmallBorder() {
		return (int)(getPixelsPerInch() * BORDER_SMALL_INCHES);
	}


	public int getBorderInPixels(int actualLongPixels) {
		int printLengthInches = getPrintLengthInches();
		// Holding the length as a float keeps the division from truncating: as ints, 3000 / 1800
		// would give 1.
		float sLengthPixels = LongPixels;
		int border = printLengthInches < LENGTH_LARGE_BORDER ? getSmallBorder() : getLargeBorder();
		// The border is rescaled from the product's pixel length to the image actually printed.
		// For example, LongPixels 1800 at 150 ppi is 12 inches and gets the large border of 75; an
		// image of 3600 pixels then gets 3600 / 1800 * 75 = 150.
		return (int) (actualLongPixels / sLengthPixels * border);
	}

	public float getBorderInInches() {
		// Canvas is checked first, so it gets the mirror wrap width whatever its length.
		if (isStretchedCanvas()) {
			return BORDER_MIRROR;
		}
		return getPrintLengthInches() < LENGTH_LARGE_BORDER ? BORDER_SMALL_INCHES : BORDER_LARGE_INCHES;
	}

	public boolean allowBorders() {
		return AllowBorders;
	}

	private void setAllowBorders(int allow) {
		AllowBorders = allow == 1;
	}

	public String getCategory() { return Category; }
	public void setCategory(String sCategory) { Category = sCategory; }

	/**
	 * Category must be non-null here, and in isStretchedCanvas.
	 */
	public boolean requiresMessage() { return getCategory().equalsIgnoreCase(PRODUCT_POSTCARD); }

	// Convert retail price and shipping cost from double to decimal
	public Product convertFromServer() {
		// BigDecimal.valueOf goes through Double.toString, so 12.99 stays 12.99 rather than its
		// binary expansion. This must run after JSON parsing, because the mapper sets only the
		// doubles, and until then the decimal getters return null.
		decimalRetailPrice = BigDecimal.valueOf(RetailPrice);
		decimalShippingCost = BigDecimal.valueOf(ShippingCost);
		return this;
	}

	/**
	 * Convert all the prices from double to decimal.
	 * @param list             List of retrieved products
	 */
	public static void convertProductsFromServer(@Nullable List<Product> list) {
		if (list != null) {
			for (Product product : list) {
				product.convertFromServer();
			}
		}
	}

	/**
	 * Add products.  Replace products with a matching ProductID
	 * @param products				Products to add
	 */
	public static void addProducts(@NonNull List<Product> products) {
		Product existing;
		for (Product product : products) {
			// Replace dup
			existing = getProduct(product.ProductID);
			if (existing != null) {
				existing.deleteCurrent();
			}
			product.insert();
		}
	}

	/**
	 * Get all products
	 * @return  ArrayList
	 */
	public static ArrayList<Product> getAllProducts() {
		ArrayList<Product> list = new ArrayList<>();
		Cursor c = null;
		try {
			c  = new Product().findAll(
					MERCHANT_ID + " ASC,"
					+ PRODUCT_TYPE_ID + " ASC, "
					+ LONG_PIXELS + " ASC"
			);
			if (c != null && c.moveToFirst()) {
				do {
					Product product = new Product();
					product.buildFromCursor(c);
					list.add(product);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) { c.close(); }
		}
		return list;
	}

	/**
	 * Get all products for a merchant
	 * @return  ArrayList
	 */
	public static ArrayList<Product> getAllProductsForMerchant(int merchantID) {
		ArrayList<Product> list = new ArrayList<>();
		Cursor c = null;
		Product product = new Product();
		if (!product.isEmpty()) {
			try {
				c = product.findWhere(
						MERCHANT_ID + "=?",
						new String[]{String.valueOf(merchantID)},
						PRODUCT_TYPE_ID + " ASC, "
								+ LONG_PIXELS + " ASC"
				);
				if (c != null && c.moveToFirst()) {
					do {
						Product prod = new Product();
						prod.buildFromCursor(c);
						list.add(prod);
					} while (c.moveToNext());
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return list;
	}


	/**
	 * Get all products applicable to the photo sizing.
	 * Optionally limited to products no longer than the photo's long side, and to products
	 * whose ratio matches the photo's.  Falls back to the unfiltered list when a filter
	 * leaves nothing.
	 * @return	ArrayList
	 */
	public static ArrayList<Product> getAvailableProducts(
			@NonNull ArrayList<Product> products,
			int[] pixels,
			float ratio,
			boolean filterByLongPixels,
			boolean filterRatio,
			boolean strictRatio
	) {
		ArrayList<Product> availProds = new ArrayList<>();
		if (filterByLongPixels) {
			// For large canvas the largest dimension might be columns, not rows
			int long_pixels = Math.max(pixels[0], pixels[1]);
			for (Product product : products) {
				if (product.getLongPixels() <= long_pixels) {
					availProds.add(product);
				}
			}
			// When no product fits within the photo, the first product of the input list is kept,
			// so the caller's sort order decides which one.
			if (availProds.isEmpty() && !products.isEmpty()) {
				availProds.add(products.get(0));
			}
		} else {
			availProds.addAll(products);
		}

		// Reduce to products matching ratio
		if (filterRatio) {
			// This copy is the fallback, because filterProductsByRatio empties availProds in
			// place.
			ArrayList<Product> lastProds = new ArrayList<>();
			lastProds.addAll(availProds);
			availProds = filterProductsByRatio(availProds, ratio, strictRatio);
			if (availProds.isEmpty()) {
				availProds = lastProds;
			}
		}

		return availProds;
	}

	/**
	 * Get products sized less than or = the photo dimensions and matching ratio
	 * @param products		Products
	 * @param pixels		Photo dimensions
	 * @param ratio			Photo aspect ratio
	 * @return				Adjusted list of products
	 */
	public static ArrayList<Product> getAvailableProductsWithoutFill(
			@NonNull ArrayList<Product> products,
			int[] pixels,
			float ratio,
			boolean filterRatio
	) {
		ArrayList<Product> availProds = new ArrayList<>();
		// For large canvas the largest dimension might be columns, not rows
		int long_pixels = Math.max(pixels[0], pixels[1]);
		for (Product product : products) {
			if (product.getLongPixels() <= long_pixels) {
				availProds.add(product);
			}
		}
		if (availProds.isEmpty() && !products.isEmpty()) {
			availProds.add(products.get(0));
		}

		// Reduce to products matching ratio
		if (filterRatio) {
			ArrayList<Product> lastProds = new ArrayList<>();
			lastProds.addAll(availProds);
			// There is no fallback here, so a strict ratio filter may return an empty list.
			availProds = filterProductsByRatio(availProds, ratio, true);
		}

		return availProds;
	}

	/**
	 * Get the products of a product line, optionally matching ratio
	 * @param productLineID	Product line
	 * @param ratio			Photo aspect ratio
	 * @param filterRatio	Reduce to products matching the ratio
	 * @param strictRatio	Use the narrow ratio margin
	 * @return				Adjusted list of products
	 */
	public static ArrayList<Product> getAvailableProductsForProductLine(int productLineID, float ratio, boolean filterRatio, boolean strictRatio) {
		// Get all the line
		ArrayList<Product> availProds = new ArrayList<>();
		Cursor c = null;
		try {
			c = new Product().findByID(
					PRODUCT_LINE_ID,
					productLineID
			);
			if (c != null && c.moveToFirst()) {
				do {
					Product product = new Product();
					product.buildFromCursor(c);
					availProds.add(product);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) { c.close(); }
		}

		// Get applicable products
		return availProds.isEmpty() ? availProds : getAvailableProducts(availProds, null, ratio, false, filterRatio, strictRatio);
	}

	/**
	 * Remove items from the list that have a ratio that doesn't match
	 * @param list		Starting list of products
	 * @param ratio		Ratio of the photo currently being prepared for print
	 * @return Products with matching ratios
	 */
	private static ArrayList<Product> filterProductsByRatio(ArrayList<Product> list, float ratio, boolean filterRatio) {
		// The boolean selects the tolerance, not whether to filter: 0.05 when strict, 0.50
		// otherwise. For example, a 1.5 photo against P5x7 (1.4) differs by 0.1, so the product is
		// dropped when strict and kept when loose. Products whose ratio resolves to 0 are dropped
		// unless the photo ratio is within the margin of 0.
		float margin = filterRatio ? 0.05f : 0.50f;
		float curRatio;
		for (ListIterator<Product> iter = list.listIterator(); iter.hasNext(); ) {
			// Entries are removed from the list that was passed in, so callers that need the
			// unfiltered list must copy it first.
			curRatio = (iter.next()).getRatio();
			if (Math.abs(ratio - curRatio) > margin) {
				iter.remove();
			}
		}
		return list;
	}

	/**
	 * Get all products sorted by long pixels, shortest first
	 * @return  ArrayList
	 */
	public static ArrayList<Product> getAllProductsByLongPixels() {
		ArrayList<Product> list = new ArrayList<>();
		Cursor c = null;
		try {
			c  = new Product().findAll(LONG_PIXELS + " ASC");
			if (c != null && c.moveToFirst()) {
				do {
					Product product = new Product();
					product.buildFromCursor(c);
					list.add(product);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) { c.close(); }
		}
		return list;
	}

	/**
	 * Get all products of the selected country across multiple merchants
	 * @param bLowestFirst      Unused
	 * @return  ArrayList
	 */
	public static ArrayList<Product> getAllProductsUnordered(boolean bLowestFirst, @NonNull int[] merchants) {
		ArrayList<Product> list = new ArrayList<>();
		Cursor c = null;
		try {
			// merchants must hold at least one ID, because merchants[0] is read unconditionally.
			// The IDs are ints, so they are concatenated into the IN list while the country stays
			// a bound argument.
			StringBuilder sbInMerchants = new StringBuilder(String.valueOf(merchants[0]));
			for (int i=1; i<merchants.length; i++) {
				sbInMerchants.append(",").append(merchants[i]);
			}

			final String sWhere = COUNTRY_CODE + "=?"
									+ " AND " + MERCHANT_ID + " IN (" + sbInMerchants.toString() + ")";

			c  = new Product().findWhere(
					sWhere,
					new String[]{ String.valueOf(Prefs.getSelectedCountry()) },
					null
			);
			if (c != null && c.moveToFirst()) {
				do {
					Product product = new Product();
					product.buildFromCursor(c);
					list.add(product);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) { c.close(); }
		}
		return list;
	}


	/**
	 * Get all products from multiple merchants sorted by price
	 * @param bLowestFirst      True for lowest price first, false for highest
	 * @return  ArrayList
	 */
	public static ArrayList<Product> getAllProductsByPrice(boolean bLowestFirst, @NonNull int[] merchants) {
		ArrayList<Product> list = new ArrayList<>();
		Cursor c = null;
		try {
			// merchants must hold at least one ID.
			StringBuilder sbInMerchants = new StringBuilder(String.valueOf(merchants[0]));
			for (int i=1; i<merchants.length; i++) {
				sbInMerchants.append(",").append(merchants[i]);
			}

			final String sWhere = MERCHANT_ID + " IN (" + sbInMerchants.toString() + ")";

			// Sorting uses the stored int cents, which keeps the same order as the decimal prices.
			c  = new Product().findWhere(
					sWhere,
					null,
					Product.RETAIL_PRICE + (bLowestFirst ? " ASC" : " DESC")
			);
			if (c != null && c.moveToFirst()) {
				do {
					Product product = new Product();
					product.buildFromCursor(c);
					list.add(product);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) { c.close(); }
		}
		return list;
	}

	/**
	 * Get a product by ID
	 * @param productID         ID of product
	 * @return  product
	 */
	public static Product getProduct(int productID) {
		Product product = null;
		Cursor c = null;
		try {
			c  = new Product().findByID(
					PRODUCT_ID,
					String.valueOf(productID),
					null
			);
			if (c != null) {
				product = new Product();
				product.buildFromCursor(c);
			}
		} finally {
			if (c != null) { c.close(); }
		}
		return product;
	}

	/**
	 * Get 1 or more products of a common type
	 * @param productType			Type to match
	 * @return  ArrayList
	 */
	public static ArrayList<Product> getProductsForType(ProductTypes productType) {
		ArrayList<Product> list = new ArrayList<>();
		Cursor c = null;
		try {
			c  = new Product().findWhere(
					PRODUCT_TYPE + "=?",
					new String[]{ productType.name() },
					null
			);
			if (c != null && c.moveToFirst()) {
				do {
					Product product = new Product();
					product.buildFromCursor(c);
					list.add(product);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) { c.close(); }
		}
		return list;
	}

	/**
	 * Aspect ratio of the product type
	 * @return      Ratio, 0 if the type is unknown
	 */
	public float getRatio() {
		try {
			// An unknown type name throws IllegalArgumentException and a null one throws
			// NullPointerException. Both, and any ordinal with no ASPECT_RATIOS entry, end in the
			// catch and give 0.
			ProductTypes type = ProductTypes.valueOf(getProductType());
			float ratio;
			for (int i=0; i<(ProductTypes.values()).length; i++) {
				if ((ProductTypes.values())[i] == type) {
					ratio = ASPECT_RATIOS[i];
					return ratio;
				}
			}
		} catch (Exception e) {}
		return 0.0f;
	}

	/**
	 * Do any products exist
	 * @return  boolean
	 */
	public static boolean hasProducts() {
		Cursor c = null;
		try {
			c  = new Product().findAll(PRODUCT_ID);
			// The count is taken before the finally block closes the cursor.
			return c != null && c.getCount() != 0;
		} finally {
			if (c != null) { c.close(); }
		}
	}

	/**
	 * Indicates if the product is for a stretched canvas
	 * @return  boolean
	 */
	public boolean isStretchedCanvas() {
		return getCategory().toLowerCase().contains("canvas");
	}

	/**
	 * Compare rartios to determine if a match up to 2 decimal places
	 * @param ratio1		Ratio to compare
	 * @param ratio2		Ratio to compare
	 * @return  boolean
	 */
	public static boolean compareRatios2DecimalPlaces(float ratio1, float ratio2) {
		DecimalFormat format = new DecimalFormat("#.##");
		format.setRoundingMode(RoundingMode.DOWN);
		// Both values are truncated, not rounded, to two places, so 1.3333334 and 1.339 both
		// format as "1.33" and match.
		return format.format(ratio1).equals(format.format(ratio2));
	}

	/**
	 * Get cropped version of the photo to the geometry corressponding with the product
	 * @param src			Photo to modify
	 * @return  Bitmap
	 */
	public Bitmap getCroppedBitmap(@NonNull Bitmap src)
	{
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int resultWidth;
		int resultHeight;
		int xOffset = 0;
		int yOffset = 0;
		boolean resize = false;
		int scaledWidth = 0;
		int scaledHeight = 0;

		if (srcWidth < srcHeight) {
			// With a portrait photo the target width is height / ratio. For example, 1000x2000 at
			// ratio 1.5 gives fitWidth 1333, wider than the photo, so the first branch runs. It
			// keeps the full width, crops the height to 1000 * 1.5 = 1500 with yOffset 250, then
			// scales 1000x1500 up to 1333x2000.
			int fitWidth = (int)(srcHeight * (1 / getRatio()));
			if (fitWidth > srcWidth) {
				// Too narrow: crop the height and scale up
				resultWidth = srcWidth;
				resultHeight = (int)(srcWidth * getRatio());
				yOffset = (srcHeight - resultHeight) / 2;
				resize = true;
				scaledWidth = fitWidth;
				scaledHeight = srcHeight;
			} else {
				resultWidth = fitWidth;
				resultHeight = srcHeight;
				if (srcWidth > fitWidth) {
					xOffset = (srcWidth - fitWidth) / 2;
				}
			}
		} else {
			// Square photos also take this branch. For example, 3000x1800 at ratio 1.5 gives
			// fitHeight 2000, taller than the photo, so the width is cropped to 1800 * 1.5 = 2700
			// with xOffset 150, then scaled up to 3000x2000. A photo of 3000x2500 instead keeps
			// 3000x2000 with yOffset 250.
			int fitHeight = (int)(srcWidth * (1 / getRatio()));
			if (fitHeight <= srcHeight) {
				resultWidth = srcWidth;
				resultHeight = fitHeight;
				if (srcHeight > fitHeight) {
					yOffset = (srcHeight - fitHeight) / 2;
				}
			} else {
				// Too short: crop the width and scale up
				resultWidth = (int)(srcHeight * getRatio());
				resultHeight = srcHeight;
				xOffset = (srcWidth - resultWidth) / 2;
				resize = true;
				scaledWidth = srcWidth;
				scaledHeight = fitHeight;
			}
		}
		// When no crop is needed the caller receives the same Bitmap instance, not a new one.
		if (resultHeight == srcHeight && resultWidth == srcWidth) {
			return src;
		}
		Bitmap result = Bitmap.createBitmap(
				src,
				xOffset,
				yOffset,
				resultWidth,
				resultHeight);
		if (resize) {
			// Scaling is done with filtering off, and the output keeps the photo's long side.
			return Bitmap.createScaledBitmap(result, scaledWidth, scaledHeight, false);
		}
		return result;
	}


	/**
	 * Replace all products of the first product's merchant with the given products
	 * @param products
	 */
	public static void replaceProducts(List<Product> products) {
		if (!products.isEmpty()) {
			// Every product is assumed to belong to the first product's merchant, whose rows are
			// all deleted first. An empty list changes nothing.
			new Product().deleteByID(
					Product.MERCHANT_ID,
					products.get(0).MerchantID,
					true);
			for (Product product : products) {
				product.insert();
			}
		}
	}



	// DBCore methods

	@Override
	protected String getTableName() {
		return TABLE_PRODUCT;
	}

	@Override
	protected String getKeyColumn() {
		return "ROWID";
	}

	@Override
	protected String getDefaultNullColumn() {
		return NAME;
	}

	@Override
	public String toString() {
		return MERCHANT_ID + ":" + getMerchantID() + " "
				+ PRODUCT_LINE_ID + ":" + getProductLineID() + " "
				+ PRODUCT_ID + ":" + getProductID() + " "
				+ PRODUCT_TYPE_ID + ":" + getProductTypeID() + " "
				+ "Type:" + getProductType() + " "
				+ NAME + ":" + (TextUtils.isEmpty(getName()) ? "" : getName()) + " "
				+ "Ratio:" + getRatio() + " "
				+ QUALITY + ":" + getQuality() + " "
				+ RETAIL_PRICE + ":" + currencyFormat().format(getRetailPrice()) + " "
				+ "ShippingType:" + String.valueOf(getShippingCost()) + " "
				+ LONG_PIXELS + ":" + getLongPixels() + " "
				+ ALLOW_BORDERS + ":" + allowBorders() + " "
				+ CATEGORY + ":" + getCategory() + " "
				+ COUNTRY_CODE + ":" + getCountryCode();
	}

	/* Set properties using the cursor */
	@Override
	protected void buildFromCursor(Cursor cursor) {
		int column;
		for (int col=0; col<COLS.length; col++) {
			column = cursor.getColumnIndex(COLS[col]);
			if (column < cursor.getColumnCount()) {
				// Case numbers are indexes into COLS, not the CREATE TABLE column order.
				// ProductLineID is 13 here, so COLS, this switch and getColumnValuesForUpdate must
				// change together.
				switch(col) {
					case 0:
						setLocalID(cursor.getInt(column));
						break;
					case 1:
						setMerchantID(cursor.getInt(column));
						break;
					case 2:
						setMerchantName(cursor.getString(column));
						break;
					case 3:
						setProductID(cursor.getInt(column));
						break;
					case 4:
						setProductTypeID(cursor.getInt(column));
						break;
					case 5:
						setName(cursor.getString(column));
						break;
					case 6:
						setProductType(cursor.getString(column));
						break;
					case 7:
						// Both price setters fill the decimal field and the double from the stored
						// cents.
						convertRetailPrice(cursor.getInt(column));
						break;
					case 8:
						setQuality(cursor.getString(column));
						break;
					case 9:
						setShippingCost(cursor.getInt(column));
						break;
					case 10:
						setShippingMethod(cursor.getString(column));
						break;
					case 11:
						setLongPixels(cursor.getInt(column));
						break;
					case 12:
						setAllowBorders(cursor.getInt(column));
						break;
					case 13:
						setProductLineID(cursor.getInt(column));
						break;
					case 14:
						setCategory(cursor.getString(column));
						break;
					case 15:
						setPixelsPerInch(cursor.getInt(column));
						break;
					case 16:
						setCountryCode(cursor.getString(column));
						break;
				} // End Switch
			}
		}
	}

	@Override
	protected ContentValues getColumnValuesForUpdate(boolean insert, boolean allColumns) {
		final ContentValues values = new ContentValues();
		String key;
		for (int col=0; col<COLS.length; col++) {
			key = COLS[col];
			switch(col) {
				case 0:
					// ROWID is left out so SQLite assigns the autoincrement key.
					break;
				case 1:
					values.put(key, getMerchantID());
					break;
				case 2:
					values.put(key, getMerchantName());
					break;
				case 3:
					values.put(key, getProductID());
					break;
				case 4:
					values.put(key, getProductTypeID());
					break;
				case 5:
					values.put(key, getName());
					break;
				case 6:
					values.put(key, getProductType());
					break;
				case 7:
					values.put(key, convertRetailPriceToInt());
					break;
				case 8:
					values.put(key, getQuality());
					break;
				case 9:
					values.put(key, convertShippingCostToInt());
					break;
				case 10:
					values.put(key, getShippingMethod());
					break;
				case 11:
					values.put(key, getLongPixels());
					break;
				case 12:
					values.put(key, allowBorders() ? 1 : 0);
					break;
				case 13:
					values.put(key, getProductLineID());
					break;
				case 14:
					values.put(key, getCategory());
					break;
				case 15:
					// The getter is stored, not the raw field, so a 0 is saved as 150 and reloads
					// as 150.
					values.put(key, getPixelsPerInch());
					break;
				case 16:
					// A null CountryCode is stored as an empty string.
					values.put(key, getCountryCode());
					break;
			}
		}
		return values;
	}


	@Override
	protected void registerCreate() {
		addCreateDDL(new String[]{CREATE_PRODUCT}, TABLE_PRODUCT);
	}

	public static void defineTable() {
		new Product().registerCreate();
	}


	@Override
	public int describeContents() {
		return 0;
	}
}

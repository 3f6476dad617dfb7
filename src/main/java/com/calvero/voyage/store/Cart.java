/*
 * Each instance is one cart line item stored as a row of the "cart" table through DBCore: a
 * product kept as JSON, quantity, border, either a property ID or a local image path, caption,
 * thumbnail bytes, and prices stored as whole hundredths. Static helpers read every row into new
 * Cart objects through buildFromCursor, then filter them or compute totals, per-merchant shipping
 * and whether a phone number is needed. Reading and writing both switch on positions in COLS, so
 * that array, the two switches and the DDL in registerCreate must stay aligned. Deleting items
 * sets Prefs' cart-changed flag.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calvero.voyage.BuildConfig;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.cart.CartProduct;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.model.TripPost;
import com.google.gson.Gson;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class Cart extends DBCore
{
    /**
     * Kept separately in the ProductID column; setProduct copies it from the product, and a later
     * read of the stored column overwrites that copy.
     */
    private int        productID;
    private int        quantity;
    /**
     * Any nonzero value counts as a border in hasBorder.
     */
    private int        border;
    /**
     * Set to 0 when the item points at a local image through imagePath instead.
     */
    private int        propertyID;
    private String     caption;
    private byte[]     thumbnailData;
    /**
     * The price in hundredths, kept in step with retailPrice by both setters, e.g. 12.34 is stored
     * as 1234.
     */
    private int        intRetailPrice;
    private BigDecimal retailPrice     = new BigDecimal(0);
    private int        intWholesalePrice;
    private BigDecimal wholesalePrice  = new BigDecimal(0);
    /**
     * A local file path; the same path can be shared by several rows, which deleteLocalImage
     * checks before removing the file.
     */
    private String     imagePath;
    private String     message;
    private Product    product;

    public static final String P_PROPERTY_ID   = "PropertyID";
    public static final String COL_PRODUCT     = "Product";
    public static final String COL_QUANTITY    = "Quantity";
    public static final String COL_BORDER      = "Border";
    public static final String COL_MESSAGE     = "Message";
    public static final String COL_IMAGE_PATH  = "ImagePath";
    public static final String COL_RETAIL_PRICE    = "RetailPrice";
    public static final String COL_WHOLESALE_PRICE    = "WholesalePrice";
    protected static final String CREATE_CART = "CREATE TABLE IF NOT EXISTS cart (ROWID INTEGER PRIMARY KEY AUTOINCREMENT,Product TEXT,ProductID INTEGER,Quantity INTEGER,Border INTEGER,PropertyID INTEGER,Caption TEXT,ImageData BLOB,RetailPrice INTEGER,ImagePath TEXT,WholesalePrice INTEGER,Message TEXT);";
    static final String     TABLE_CART   = "cart";
    /**
     * Reading and writing both switch on the index into this array, so reordering or inserting a
     * column means changing both switches too; index 0 is read but never written.
     */
    private static final String[] COLS = {"ROWID", COL_PRODUCT, "ProductID", COL_QUANTITY, COL_BORDER, P_PROPERTY_ID, "Caption", "ImageData", COL_RETAIL_PRICE, COL_IMAGE_PATH, COL_WHOLESALE_PRICE, COL_MESSAGE};

    /**
     * Used as a query handle by the static helpers and as an empty object for buildFromCursor to
     * fill.
     */
    public Cart()
    {
    }

    /**
     * Chooses the image source in the same order as findByProductAndBorderAndProperty: a file path
     * is stored directly, a Uri is resolved to a path, otherwise only the post's PropertyID is
     * kept and imagePath stays null.
     */
    public Cart(Product product, int quantity, String message, TripPost tripPost, byte[] thumbnail, int border, BigDecimal retailPrice, BigDecimal wholeSalePrice)
    {
        setProduct(product);
        setQuantity(quantity);
        setMessage(message);

        if (tripPost.hasFilePath())
        {
            setPropertyID(0);
            setImagePath(tripPost.getImageHref());
        }
        else
        if (tripPost.hasUri())
        {
            setPropertyID(0);
            setImagePath(BitmapHandler.getPath(Voyage.getContext(), tripPost.getImageUri()));
        }
        else
        {
            setPropertyID(tripPost.PropertyID);
        }

        // A null or empty caption is stored as "" so the column is never null from this
        // constructor.
        setCaption(TextUtils.isEmpty(tripPost.getCaption()) ? "" : tripPost.getCaption());
        setBorder(border);
        setThumbnailData(thumbnail);
        // The BigDecimal setters also derive the integer hundredths that get written to the table.
        setRetailPrice(retailPrice);
        setWholesalePrice(wholeSalePrice);
    }

    public Product getProduct()
    {
        // A new blank Product is returned on each call when none is set, so callers such as
        // getCartShipping never see null but get a fresh object every time.
        return (product == null) ? new Product() : product;
    }

    private String getProductAsJSON()
    {
        // The JSON built here is what the Product column stores, and setProduct(String) parses it
        // back.
        return new Gson().toJson(getProduct());
    }

    private void setProduct(@NonNull Product product)
    {
        // The field receives the converted product, while productID comes from the argument as
        // passed.
        this.product = product.convertFromServer();
        setProductID(product.getProductID());
    }

    private void setProduct(String productJSON)
    {
        // A Product parsed from the stored JSON goes through the same conversion and productID
        // update as the object overload.
        setProduct(new Gson().fromJson(productJSON, Product.class));
    }

    public int getProductID()
    {
        return productID;
    }

    public void setProductID(int productID)
    {
        this.productID = productID;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public int getBorder()
    {
        return border;
    }

    public boolean hasBorder()
    {
        return (getBorder() != 0);
    }

    public void setBorder(int border)
    {
        this.border = border;
    }

    public int getPropertyID()
    {
        return propertyID;
    }

    public void setPropertyID(int propertyID)
    {
        this.propertyID = propertyID;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public byte[] getThumbnailData()
    {
        return thumbnailData;
    }

    public void setThumbnailData(byte[] thumbnailData)
    {
        this.thumbnailData = thumbnailData;
    }

    public int getIntRetailPrice()
    {
        return intRetailPrice;
    }

    /**
     * Used only when loading a row: 1234 becomes 12.34 by moving the decimal point two places
     * left.
     */
    private void setIntRetailPrice(int intRetailPrice)
    {
        this.intRetailPrice = intRetailPrice;
        this.retailPrice = (new BigDecimal(intRetailPrice)).movePointLeft(2);
    }

    public BigDecimal getRetailPrice()
    {
        return retailPrice;
    }

    public void setRetailPrice(BigDecimal retailPrice)
    {
        this.retailPrice = retailPrice;
        // movePointRight(2).intValue() drops any further fraction digits, e.g. 12.345 becomes
        // 1234.5 and then 1234; a null price throws NullPointerException.
        this.intRetailPrice = retailPrice.movePointRight(2).intValue();
    }

    public int getIntWholesalePrice()
    {
        return intWholesalePrice;
    }

    private void setIntWholesalePrice(int intWholesalePrice)
    {
        this.intWholesalePrice = intWholesalePrice;
        this.wholesalePrice = (new BigDecimal(intWholesalePrice)).movePointLeft(2);
    }

    public BigDecimal getWholesalePrice()
    {
        return wholesalePrice;
    }

    public void setWholesalePrice(BigDecimal wholesalePrice)
    {
        this.wholesalePrice = wholesalePrice;
        // The wholesale price is converted the same way as the retail price, e.g. 7.50 is stored
        // as 750.
        this.intWholesalePrice = wholesalePrice.movePointRight(2).intValue();
    }
    
    public String getImagePath()
    {
        return imagePath;
    }

    public boolean hasImagePath() 
    {
        // A null or empty path both count as no local image.
        return (!TextUtils.isEmpty(imagePath));
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Each list element is inserted as its own row; the Cart this is called on is not inserted.
     */
    public void add(@NonNull List<Cart> items)
    {
        for (Cart item : items)
        {
            item.insert();
        }
    }

    public void add(@NonNull Cart item)
    {
        item.insert();
    }

    /**
     * Orders are removed first and the image files before the cart rows, because getLocalItems
     * reads the paths from the cart table and they are gone after deleteAll; the result of
     * File.delete is not checked.
     */
    public static void clearCart()
    {
        //delete any orders
        new Order().deleteAll();

        //delete any saved image paths (local image files)
        for (Cart cartItem : getLocalItems())
        {
            (new File(cartItem.getImagePath())).delete();
        }

        //delete the cart
        new Cart().deleteAll();

        //cart has changed
        Prefs.setCartChanged(true);
    }

    /**
     * Removes only this row by its key; any local image file is left for deleteLocalImage.
     */
    public void deleteCartItem()
    {
        deleteCurrent();
        Prefs.setCartChanged(true);
    }

    //delete the local image file unless a cart item still refers to its path
    public void deleteLocalImage()
    {
        Cursor cartCursor = null;
        try
        {
            // The query also matches this item's own row while it is still stored, so the file is
            // removed only if the row has already been deleted, e.g. through deleteCartItem.
            cartCursor = (new Cart()).findWhere(COL_IMAGE_PATH + "=?", new String[] {getImagePath()}, null);
            //there aren't other images with the same path, so delete it
            if (cartCursor == null || !cartCursor.moveToFirst())
            {
                (new File(getImagePath())).delete();
            }
        }
        finally
        {
            if (cartCursor != null)
            {
                cartCursor.close();
            }
        }
    }

    /**
     * Uses the same image choice as the full constructor: file path, then resolved Uri path, then
     * PropertyID. On a match the first row is loaded into this object and true is returned;
     * otherwise this object is left unchanged and false is returned.
     */
    public boolean findByProductAndBorderAndProperty(int productID, int border, @NonNull TripPost tripPost)
    {
        Cursor cartItemCursor = null;
        try
        {
            if (tripPost.hasFilePath())
            {
                cartItemCursor = findWhere(COL_IMAGE_PATH + "=? AND ProductID=? AND " + COL_BORDER + "=?",
                                           new String[]{tripPost.getImageHref(), String.valueOf(productID), String.valueOf(border)},
                                           "ProductID");
            }
            else
            if (tripPost.hasUri())
            {
                cartItemCursor = findWhere(COL_IMAGE_PATH + "=? AND ProductID=? AND " + COL_BORDER + "=?",
                                           new String[]{BitmapHandler.getPath(Voyage.getContext(), tripPost.getImageUri()), String.valueOf(productID), String.valueOf(border)},
                                           "ProductID");
            }
            else
            {
                // Posts with neither a file path nor a Uri are matched by PropertyID, mirroring
                // how the constructor stored them.
                cartItemCursor = findWhere(P_PROPERTY_ID + "=? AND ProductID=? AND " + COL_BORDER + "=?",
                                           new String[]{String.valueOf(tripPost.PropertyID), String.valueOf(productID), String.valueOf(border)},
                                           "ProductID");
            }

            if (cartItemCursor != null && cartItemCursor.moveToFirst())
            {
                //cart item found, load object with data from cursor
                buildFromCursor(cartItemCursor);
                return true;
            }
        }
        finally
        {
            if (cartItemCursor != null)
            {
                cartItemCursor.close();
            }
        }

        return false;
    }

    /**
     * Looks the row up by its ROWID key; a null cursor gives null instead of a Cart.
     */
    public static Cart getItemByID(int cartID)
    {
        Cursor cartCursor = null;
        try
        {
            cartCursor = (new Cart()).findByID("ROWID", cartID);

            if (cartCursor != null)
            {
                Cart cartItem = new Cart();
                cartItem.buildFromCursor(cartCursor);
                return cartItem;
            }
        }
        finally
        {
            if (cartCursor != null)
            {
                cartCursor.close();
            }
        }

        return null;
    }

    /**
     * Loads all rows, then removes each item with no image path, leaving only items that point at
     * local image files; with no rows the result is an empty list.
     */
    public static ArrayList<Cart> getLocalItems()
    {
        ArrayList<Cart> cart = getCart();

        if (!cart.isEmpty())
        {
            ListIterator<Cart> iterator = cart.listIterator();
            while (iterator.hasNext())
            {
                if (!iterator.next().hasImagePath())
                {
                    iterator.remove();
                }
            }
        }

        return cart;
    }

    public static boolean hasLocalItems()
    {
        return !getLocalItems().isEmpty();
    }

    public static boolean hasItems()
    {
        Cursor cartCursor = null;
        try
        {
            cartCursor = (new Cart()).findAll(P_PROPERTY_ID);

            // A null cursor and a cursor with zero rows both mean the cart is empty.
            return !(cartCursor == null || cartCursor.getCount() == 0);
        }
        finally
        {
            if (cartCursor != null)
            {
                cartCursor.close();
            }
        }
    }

    /**
     * Every stored row becomes its own new Cart; when there are no rows the result is an empty
     * list, never null.
     */
    public static ArrayList<Cart> getCart()
    {
        Cursor cartCursor = null;
        ArrayList<Cart> cart = new ArrayList<>();

        try
        {
            cartCursor = (new Cart()).findAll(P_PROPERTY_ID);
            if (cartCursor != null && cartCursor.moveToFirst())
            {
                do
                {
                    Cart cartItem = new Cart();
                    cartItem.buildFromCursor(cartCursor);
                    cart.add(cartItem);

                } while (cartCursor.moveToNext());
            }
        }
        finally
        {
            if (cartCursor != null)
            {
                cartCursor.close();
            }
        }

        return cart;
    }

    public static ArrayList<CartProduct> getCartProducts()
    {
        ArrayList<Cart> cart = getCart();

        ArrayList<CartProduct> cartProducts = new ArrayList<>();
        for (Cart cartItem : cart)
        {
            Product product = cartItem.getProduct();
            // getProduct never returns null, so every item yields a CartProduct even when no
            // product is set.
            cartProducts.add(new CartProduct(product, cartItem));
        }

        return cartProducts;
    }

    /**
     * Shipping is charged once per merchant at that merchant's highest item shipping cost, and
     * these amounts are summed. For example, merchant 1 items costing 5 and 8 plus a merchant 2
     * item costing 3 give 8 + 3 = 11.
     */
    public BigDecimal getCartShipping()
    {
        BigDecimal cartShipping = new BigDecimal(0);

        ArrayList<Cart> cart = getCart();

        Collections.sort(cart, new Comparator<Cart>()
        {
            @Override
            public int compare(Cart cartItem1, Cart cartItem2)
            {
                int compareResult = 0;

                // Orders items by ascending merchant ID; equal IDs compare as 0, so
                // Collections.sort, which is stable, keeps their relative order and each
                // merchant's items end up adjacent.
                if (cartItem1.getProduct().getMerchantID() == cartItem2.getProduct().getMerchantID())
                {
                    compareResult = 0;
                }
                else
                if (cartItem1.getProduct().getMerchantID() < cartItem2.getProduct().getMerchantID())
                {
                    compareResult = -1;
                }
                else
                {
                    compareResult = 1;
                }

                return compareResult;
            }
        });

        // Starting at 0 means the first merchant with a nonzero ID triggers a flush of the initial
        // zero, which adds nothing.
        int lastMerchantID = 0;
        BigDecimal highestMerchantShippingCost = new BigDecimal(0);

        for (Cart cartItem : cart)
        {
            Product product = cartItem.getProduct();
            if (lastMerchantID != product.getMerchantID())
            {
                lastMerchantID = product.getMerchantID();
                // The previous merchant's maximum is added before the running maximum is reset for
                // the new merchant.
                cartShipping = cartShipping.add(highestMerchantShippingCost);
                highestMerchantShippingCost = new BigDecimal(0);
            }

            // Only the largest shipping cost within a merchant group is kept.
            highestMerchantShippingCost = highestMerchantShippingCost.max(product.getShippingCost());
        }

        // The last merchant's maximum is never flushed inside the loop, so it is added here.
        cartShipping = cartShipping.add(highestMerchantShippingCost);

        return cartShipping;
    }

    /**
     * Sums the retail price times the quantity over all rows, e.g. 12.34 × 3 = 37.02, using the
     * BigDecimal price rather than the stored integer.
     */
    public BigDecimal getCartTotal()
    {
        BigDecimal cartTotal = new BigDecimal(0);
        for (Cart item : getCart())
        {
            cartTotal = cartTotal.add(item.getRetailPrice().multiply(new BigDecimal(item.getQuantity())));
        }

        return cartTotal;
    }

    public static int getCartTotalQuantity()
    {
        Cursor cartCursor = null;
        try
        {
            // Adds up the quantities of all rows in one SQL SUM query instead of loading every
            // item.
            cartCursor = (new Cart()).findQuery("SELECT SUM(c." + Cart.COL_QUANTITY + ") AS totalQuantity" + " FROM " + TABLE_CART + " c", null);
            if (cartCursor != null && cartCursor.moveToFirst())
            {
                return cartCursor.getInt(0);
            }
        }
        finally
        {
            if (cartCursor != null)
            {
                cartCursor.close();
            }
        }

        // Returned when the cursor is null or has no row.
        return 0;
    }

    /**
     * Passing 0 also returns the items that point at local images, because the constructor stores
     * PropertyID 0 for them.
     */
    public ArrayList<Cart> getItemsForProperty(int propertyID)
    {
        ArrayList<Cart> cart = new ArrayList<>();
        Cursor cartCursor = null;
        try
        {
            cartCursor = (new Cart()).findWhere(P_PROPERTY_ID + "=?", new String[] {String.valueOf(propertyID)}, "ProductID");
            if (cartCursor != null && cartCursor.moveToFirst())
            {
                do
                {
                    Cart cartItem = new Cart();
                    cartItem.buildFromCursor(cartCursor);
                    cart.add(cartItem);
            
                } while (cartCursor.moveToNext());
            }
        }
        finally
        {
            if (cartCursor != null)
            {
                cartCursor.close();
            }
        }

        return cart;
    }

    /**
     * Returns true as soon as any item's merchant ID appears in
     * BuildConfig.REQUIRES_PHONE_MERCHANT_ID; an empty cart gives false.
     */
    public static boolean requiresPhone() 
    {
        for (Cart cartItem : getCart())
        {
            for (int i = 0; i<BuildConfig.REQUIRES_PHONE_MERCHANT_ID.length; ++i)
            {
                if (cartItem.getProduct().getMerchantID() == BuildConfig.REQUIRES_PHONE_MERCHANT_ID[i])
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only local-image items are searched. The first one whose local ID equals the post's cart
     * local ID gets the post's PropertyID and is written back, and the loop stops there; with no
     * match nothing changes.
     */
    public static void updateWithProperty(Post postItem)
    {
        for (Cart cartItem : getLocalItems())
        {
            if (cartItem.getLocalID() == postItem.getCartLocalID())
            {
                cartItem.setPropertyID(postItem.getPropertyID());
                cartItem.updateCurrent();
                break;
            }
        }
    }

    public BigDecimal getOrderTotal()
    {
        // The items total and the shipping each reload the cart from the table separately.
        return getCartTotal().add(getCartShipping());
    }

    @Override
    public String toString()
    {
        return " CartID:" + getLocalID() + " Caption:" + getCaption() + " PropertyID:" + getPropertyID() + " ImagePath:" + getImagePath() + " Thumbnail size:" + getThumbnailData().length + " ProductID:" + getProduct().getProductID() + " Quantity:" + getQuantity() + " Border:" + getBorder() + " RetailPrice:" + retailPrice + " WholesalePrice:" + wholesalePrice;
    }

    @Override
    protected void buildFromCursor(Cursor dbcursor)
    {
        // Columns are found by name, so the cursor's column order does not matter, but each case
        // number must match the name's position in COLS. Case 1 sets productID from the parsed
        // product before case 2 overwrites it with the stored value.
        for (int index = 0; index < COLS.length; ++index)
        {
            int colIndex = dbcursor.getColumnIndex(COLS[index]);

            switch (index)
            {
                case 0:
                    setLocalID(dbcursor.getInt(colIndex));
                    break;
                case 1:
                    setProduct(dbcursor.getString(colIndex));
                    break;
                case 2:
                    setProductID(dbcursor.getInt(colIndex));
                    break;
                case 3:
                    setQuantity(dbcursor.getInt(colIndex));
                    break;
                case 4:
                    setBorder(dbcursor.getInt(colIndex));
                    break;
                case 5:
                    setPropertyID(dbcursor.getInt(colIndex));
                    break;
                case 6:
                    setCaption(dbcursor.getString(colIndex));
                    break;
                case 7:
                    setThumbnailData(dbcursor.getBlob(colIndex));
                    break;
                case 8:
                    // The stored hundredths are turned back into BigDecimal prices here.
                    setIntRetailPrice(dbcursor.getInt(colIndex));
                    break;
                case 9:
                    setImagePath(dbcursor.getString(colIndex));
                    break;
                case 10:
                    setIntWholesalePrice(dbcursor.getInt(colIndex));
                    break;
                case 11:
                    setMessage(dbcursor.getString(colIndex));
                    break;
            }
        }
    }

    @Override
    protected ContentValues getColumnValuesForUpdate(boolean pNew, boolean pWhole)
    {
        // Index 0 (ROWID) has no case, so the key is never written and the database assigns it;
        // every other column is written each time, whatever pNew and pWhole are.
        ContentValues values = new ContentValues();
        for (int index = 0; index < COLS.length; ++index)
        {
            String col = COLS[index];

            switch (index)
            {
                case 1:
                    // The whole product is saved as Gson JSON and parsed back by
                    // setProduct(String) when read.
                    values.put(col, getProductAsJSON());
                    break;
                case 2:
                    values.put(col, getProductID());
                    break;
                case 3:
                    values.put(col, getQuantity());
                    break;
                case 4:
                    values.put(col, getBorder());
                    break;
                case 5:
                    values.put(col, getPropertyID());
                    break;
                case 6:
                    values.put(col, getCaption());
                    break;
                case 7:
                    values.put(col, getThumbnailData());
                    break;
                case 8:
                    values.put(col, getIntRetailPrice());
                    break;
                case 9:
                    values.put(col, getImagePath());
                    break;
                case 10:
                    values.put(col, getIntWholesalePrice());
                    break;
                case 11:
                    values.put(col, getMessage());
                    break;
            }
        }
        return values;
    }

//*****************************************************//
//DB Table Create Section Following
//DBCore requires this per backing table class


    @Override
    protected void registerCreate()
    {
        // Column names and their order match COLS. Because of IF NOT EXISTS, any later change to
        // this statement does not alter a table that already exists.
        addCreateDDL(new String[]
        {
            "CREATE TABLE IF NOT EXISTS " + TABLE_CART + " (" +
                    "ROWID" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COL_PRODUCT + " TEXT," +
                    "ProductID" + " INTEGER," +
                    COL_QUANTITY + " INTEGER," +
                    COL_BORDER + " INTEGER," +
                    P_PROPERTY_ID + " INTEGER," +
                    "Caption" + " TEXT," +
                    "ImageData" + " BLOB," +
                    COL_RETAIL_PRICE + " INTEGER," +
                    COL_IMAGE_PATH + " TEXT," +
                    COL_WHOLESALE_PRICE + " INTEGER," +
                    COL_MESSAGE + " TEXT" +
            ");"
        }, TABLE_CART);
    }

    //register the cart table's create DDL
    public static void defineTable()
    {
        (new Cart()).registerCreate();
    }

    @Override
    protected String getDefaultNullColumn()
    {
        return COL_QUANTITY;
    }

    @Override
    protected String getKeyColumn()
    {
        return "ROWID";
    }

    @Override
    protected String getTableName()
    {
        return TABLE_CART;
    }

//End DBCore required overrides

}

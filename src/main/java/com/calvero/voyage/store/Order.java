/*
 * Holds one order: its shipping details, amounts, payment response, status and line items. The
 * public @JsonField fields are what LoganSquare reads and writes when talking to the server, while
 * private BigDecimal copies carry the same amounts for arithmetic; the setters keep both in step,
 * and convertFromServer rebuilds the BigDecimals after a JSON parse. Through DBCore each order is
 * stored as a row of the voyageorder table, with money kept as whole hundredths in INTEGER columns
 * and the COLS array fixing the column positions that the read and write switches rely on. Line
 * items are rebuilt from the Cart whenever an order is loaded, and the amounts can be turned into
 * a Google wallet cart through Stripe's CartManager.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.calvero.voyage.BuildConfig;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.content.PostUpdateIntent;
import com.calvero.voyage.service.SendOrderService;
import com.stripe.wrap.pay.utils.CartContentException;
import com.stripe.wrap.pay.utils.CartManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@JsonObject
public class Order extends DBCore {

    ///////////// ORDER DATA  //////////////////////

    @JsonField
    public long OrderDate;
    @JsonField
    public int OrderID;
    @JsonField
    public ArrayList<OrderItem> OrderItems;
    @JsonField
    public String OrderUUID;
    @JsonField
    public String PaymentResponse;
    @JsonField
    public String ShipToCity;
    @JsonField
    public String ShipToCountry;
    @JsonField
    public String ShipToEmail;
    @JsonField
    public String ShipToFirstAddress;
    @JsonField
    public String ShipToName;
    @JsonField
    public String ShipToPhone;
    @JsonField
    public String ShipToPostCode;
    @JsonField
    public String ShipToSecondAddress;
    @JsonField
    public String ShipToState;
    @JsonField
    public double Shipping;
    @JsonField
    public String Status;
    @JsonField
    public String StatusReason;
    @JsonField
    public double Subtotal;
    @JsonField
    public double Tax;
    @JsonField
    public double Total;

    /**
     * Exact copies of Subtotal, Shipping, Tax and Total. They start null and are filled only by
     * the money setters, buildFromCursor or convertFromServer, so the matching getters return null
     * until one of those has run.
     */
    transient private BigDecimal subTotal;
    transient private BigDecimal shipping;
    transient private BigDecimal tax;
    transient private BigDecimal total;

    public int getOrderID() {
        return OrderID;
    }
    public void setOrderID(int orderID) {
        this.OrderID = orderID;
    }

    public String getOrderUUID() {
        return OrderUUID;
    }
    public void setOrderUUID(String orderUUID) {
        this.OrderUUID = orderUUID;
    }

    public long getOrderDate() {
        return OrderDate;
    }
    public void setOrderDate(long orderDate) {
        this.OrderDate = orderDate;
    }

    public String getShipToName() {
        return ShipToName;
    }
    public void setShipToName(String shipToName) {
        this.ShipToName = shipToName;
    }

    public String getShipToFirstAddress() {
        return ShipToFirstAddress;
    }
    public void setShipToFirstAddress(String shipToFirstAddress) {
        this.ShipToFirstAddress = shipToFirstAddress;
    }

    public String getShipToSecondAddress() {
        return ShipToSecondAddress;
    }
    public void setShipToSecondAddress(String shipToSecondAddress) {
        this.ShipToSecondAddress = shipToSecondAddress;
    }

    public String getShipToCity() {
        return ShipToCity;
    }
    public void setShipToCity(String shipToCity) {
        this.ShipToCity = shipToCity;
    }

    public String getShipToState() {
        return ShipToState;
    }
    public void setShipToState(String shipToState) {
        this.ShipToState = shipToState;
    }

    public String getShipToPostCode() {
        return ShipToPostCode;
    }
    public void setShipToPostCode(String shipToPostCode) {
        this.ShipToPostCode = shipToPostCode;
    }

    public String getShipToCountry() {
        return ShipToCountry;
    }
    public void setShipToCountry(String shipToCountry) {
        this.ShipToCountry = shipToCountry;
    }

    public String getShipToPhone() {
        return ShipToPhone;
    }
    public void setShipToPhone(String shipToPhone) {
        this.ShipToPhone = shipToPhone;
    }

    public String getShipToEmail() {
        return ShipToEmail;
    }
    public void setShipToEmail(String shipToEmail) {
        this.ShipToEmail = shipToEmail;
    }

    public BigDecimal getSubtotal() {
        return subTotal;
    }
    /**
     * Turns the subtotal into whole hundredths for the INTEGER column: 19.99 becomes 1999,
     * intValue drops any digits past the second decimal place, and an unset subtotal is stored as
     * 0.
     */
    private int convertSubtotalToInt() {
        if (subTotal == null) {
            return 0;
        }
        return subTotal.movePointRight(2).intValue();
    }
    public void setSubtotal(BigDecimal subtotal) {
        this.subTotal = subtotal;
        // A null argument throws NullPointerException here, since the double mirror is read
        // straight from it.
        Subtotal = subtotal.doubleValue();
    }
    /**
     * Takes hundredths, as stored in the table: 1999 becomes the BigDecimal 19.99 and the double
     * 19.99.
     */
    private void setSubtotal(int subtotal) {
        this.subTotal = new BigDecimal(subtotal).movePointLeft(2);
        Subtotal = subTotal.doubleValue();
    }

    /**
     * Copies the cart's subtotal and shipping in, recomputes the total from subtotal, shipping and
     * tax, and returns that total; the overloads chosen depend on the types the Cart getters
     * return.
     */
    public BigDecimal setTotalsForSubmission(Cart cart) {
        setSubtotal(cart.getCartTotal());
        setShipping(cart.getCartShipping());
        calculateTotalAndUpdate();
        return getTotal();
    }

    public BigDecimal getShipping() {
        return shipping;
    }
    private int convertShippingToInt() {
        if (shipping == null) {
            return 0;
        }
        return shipping.movePointRight(2).intValue();
    }
    private void setShipping(int shipping) {
        this.shipping = new BigDecimal(shipping).movePointLeft(2);
        Shipping = this.shipping.doubleValue();
    }
    public void setShipping(BigDecimal shipping) {
        this.shipping = shipping;
        this.Shipping = shipping.doubleValue();
    }

    public BigDecimal getTax() {
        return tax;
    }
    private int convertTaxToInt() {
        if (tax == null) {
            return 0;
        }
        return tax.movePointRight(2).intValue();
    }
    /**
     * Takes tax in hundredths, so 150 becomes 1.50 in both the BigDecimal and the double.
     */
    public void setTax(int tax) {
        this.tax = new BigDecimal(tax).movePointLeft(2);
        this.Tax = this.tax.doubleValue();
    }

    public BigDecimal getTotal() {
        return total;
    }
    private int convertTotalToInt() {
        if (total == null) {
            return 0;
        }
        return total.movePointRight(2).intValue();
    }
    private void setTotal(int total) {
        this.total = new BigDecimal(total).movePointLeft(2);
        this.Total = this.total.doubleValue();
    }
    private void setTotal(BigDecimal total) {
        this.total = total;
        this.Total = this.total.doubleValue();
    }

    /**
     * An order counts as complete once any non-empty payment response has been stored, as
     * paymentSuccess does; null and the empty string both mean incomplete.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(getPaymentResponse());
    }

    public String getPaymentResponse() {
        return PaymentResponse;
    }
    public void setPaymentResponse(String paymentResponse) {
        this.PaymentResponse = paymentResponse;
    }

    /**
     * The constant names double as the stored Status text: getColumnValuesForUpdate writes a
     * constant's toString and getOrderStatus reads it back with valueOf, so renaming a constant
     * stops existing rows and server values with the old name from being read.
     */
    public enum OrderStatus
    {
        None,
        Submitted,
        NotVerified,
        Verified,
        VerificationFailed,
        AtProducer,
        ProducerError,
        Produced,
        Shipped
    }


    public OrderStatus getOrderStatus() {
        // A null or empty Status means None; any other text must match a constant name exactly,
        // case included, or valueOf throws IllegalArgumentException.
        return TextUtils.isEmpty(Status) ? OrderStatus.None : OrderStatus.valueOf(Status);
    }

    public String getNiceOrderStatus() {
        // Only Verified and AtProducer get localized text; every other status, including None,
        // returns the raw Status field, which for None is null or empty.
        switch (getOrderStatus()) {
            case Verified:
                return Voyage.getGlobalString(R.string.status_verified_payment);
            case AtProducer:
                return Voyage.getGlobalString(R.string.status_at_printer);
            default:
                return Status;
        }
    }
    private void setOrderStatus(String status) {
        Status = status;
    }
    public String getOrderStatusReason() {
        return StatusReason;
    }
    private void setOrderStatusReason(String statusReason) {
        StatusReason = statusReason;
    }

    /////////// END ORDER DATA

    public ArrayList<OrderItem> getOrderItems() {
        return OrderItems;
    }

    public void calculateTotalAndUpdate() {
        // Subtotal, shipping and tax must all be set, since add throws NullPointerException on
        // null; with 19.99, 4.00 and 1.50 the total becomes 25.49.
        setTotal(getSubtotal().add(getShipping()).add(getTax()));
        updateCurrent();
    }

    public void completeOrder(Context context) {
        // When the Cart reports local items, the order is finished by turning them into Post rows;
        // otherwise SendOrderService is started instead.
        if (Cart.hasLocalItems()) {
            createLocalPosts(context);
        } else {
            context.startService(new Intent(context, SendOrderService.class));
        }
    }

    /**
     * Used after parsing server JSON, which fills only the double fields. BigDecimal.valueOf goes
     * through the double's shortest decimal string, so 19.99 becomes exactly 19.99 rather than the
     * long binary expansion new BigDecimal(double) would give. OrderItems must be non-null here,
     * and each item that has a product converts that product too.
     */
    public void convertFromServer() {
        // Convert to BigDecimal.
        this.shipping = BigDecimal.valueOf(this.Shipping);
        this.tax = BigDecimal.valueOf(this.Tax);
        this.subTotal = BigDecimal.valueOf(this.Subtotal);
        this.total = BigDecimal.valueOf(this.Total);

        for (OrderItem orderItem : OrderItems) {
            if (orderItem.hasProduct()) {
                orderItem.getProduct().convertFromServer();
            }
        }
    }

    /**
     * Runs convertFromServer on each order of a parsed list in place.
     */
    public static void convertOrdersFromServer(@NonNull List<Order> orders) {
        for (Order order : orders) {
            order.convertFromServer();
        }
    }

    private void createLocalPosts(Context context) {
        ArrayList<Cart> fullCartItems = Cart.getLocalItems();
        // With no local cart items nothing is inserted and the post update service is not started.
        if (!fullCartItems.isEmpty()) {
            for (Cart cartItem : fullCartItems) {
                // Each local cart item becomes one Post built from its image path and local ID.
                Post post = new Post(cartItem.getImagePath(), cartItem.getLocalID());
                post.insert();
            }
            // Started once, after every Post has been inserted.
            context.startService(new PostUpdateIntent(context, true));
        }
    }

    public com.google.android.gms.wallet.Cart createAndroidPayCart(Context context) throws CartContentException {
        CartManager builder = new CartManager();
        // The title comes from a format resource filled in with the app name.
        String description = String.format(context.getString(R.string.fmt_payPalOrderTitle), context.getString(R.string.app_name));

        // The whole order becomes one line item priced in hundredths as a long, so a total of
        // 25.49 becomes 2549; the total must be set or this throws NullPointerException.
        builder.addLineItem(description, getTotal().movePointRight(2).longValue());
        return builder.buildCart();
    }

    public com.google.android.gms.wallet.Cart createFullAndroidPayCart() throws CartContentException {
        CartManager builder = new CartManager();
        // Adds one line item per order item, each priced at its retail price in hundredths, so the
        // cart's sum comes from the items rather than from Total.
        for (OrderItem item : getOrderItems()) {
            builder.addLineItem(item.getItemDisplay(), item.getRetailPrice().movePointRight(2).longValue());
        }
        return builder.buildCart();
    }

    /**
     * Loads the first row findAll returns into this object and rebuilds its items from the Cart;
     * returns false with the fields untouched when there is no row. The finally block closes the
     * cursor on both returns and on exceptions.
     */
    public boolean getCurrentOrder() {
        Cursor cursor = null;
        try {
            cursor = findAll();
            if (cursor != null && cursor.moveToFirst()) {
                buildFromCursor(cursor);
                addCartItems();
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Clearing an existing list instead of replacing it keeps any outside reference to OrderItems
     * in step. Each cart row becomes an OrderItem tagged with this order's current OrderID, so the
     * ID must be loaded before this runs.
     */
    public void addCartItems() {
        ArrayList<Cart> allCartItems = Cart.getCart();
        if (OrderItems == null) {
            OrderItems = new ArrayList<>();
        } else {
            OrderItems.clear();
        }
        for (Cart cartItem : allCartItems) {
            OrderItems.add(new OrderItem(getOrderID(), cartItem));
        }
    }

    public boolean getOrderToSend() {
        Cursor cursor = null;
        try {
            // Picks an order that has a payment response but still has the status None. Rows
            // written by getColumnValuesForUpdate store an empty status as the text None, so paid
            // local orders match.
            cursor = findWhere(COL_ORDER_STATUS + "='" + Order.OrderStatus.None + "' AND " + COL_PAYMENT_RESPONSE + " IS NOT NULL", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                buildFromCursor(cursor);
                addCartItems();
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Storing the response makes isComplete true, and once saved lets getOrderToSend pick the row
     * while its status is still None.
     */
    public void paymentSuccess(String paymentResult) {
        setPaymentResponse(paymentResult);
        updateCurrent();
    }

    /**
     * True as soon as any item's product has a merchant ID listed in
     * BuildConfig.REQUIRES_PHONE_MERCHANT_ID; a null item list or no match gives false. Every item
     * needs a product, since getProduct is dereferenced without a check.
     */
    public boolean requiresPhone() {
        if (getOrderItems() != null) {
            for (OrderItem item : getOrderItems()) {
                for (int i = 0; i < BuildConfig.REQUIRES_PHONE_MERCHANT_ID.length; i++) {
                    if (item.getProduct().getMerchantID() == BuildConfig.REQUIRES_PHONE_MERCHANT_ID[i]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void create(String shipToName, String shipToFirstAddress, String shipToSecondAddress,
                       String shipToCity, String shipToState, String shipToPostCode,
                       String shipToCountry, String shipToPhone, String shipToEmail) {

        // Each call gives the order a fresh random UUID; totals, status and payment response are
        // left as they are.
        setOrderUUID(UUID.randomUUID().toString());
        setShipToName(shipToName);
        setShipToFirstAddress(shipToFirstAddress);
        setShipToSecondAddress(shipToSecondAddress);
        setShipToCity(shipToCity);
        setShipToState(shipToState);
        setShipToPostCode(shipToPostCode);
        setShipToCountry(shipToCountry);
        setShipToPhone(shipToPhone);
        setShipToEmail(shipToEmail);
    }

    ////////////// START DB METHODS ////////////////////////

    static final String TABLE_ORDER = "voyageorder";
    public static final String COL_ORDER_ID = "OrderID";
    public static final String COL_ORDER_UUID = "OrderUUID";
    public static final String COL_ORDER_DATE = "OrderDate";
    public static final String COL_SHIP_TO_NAME = "ShipToName";
    public static final String COL_SHIP_TO_FIRST_ADDRESS = "ShipToFirstAddress";
    public static final String COL_SHIP_TO_SECOND_ADDRESS = "ShipToSecondAddress";
    public static final String COL_SHIP_TO_CITY = "ShipToCity";
    public static final String COL_SHIP_TO_STATE = "ShipToState";
    public static final String COL_SHIP_TO_POST_CODE = "ShipToPostCode";
    public static final String COL_SHIP_TO_COUNTRY = "ShipToCountry";
    public static final String COL_SHIP_TO_PHONE = "ShipToPhone";
    public static final String COL_SHIP_TO_EMAIL = "ShipToEmail";
    public static final String COL_SUBTOTAL = "Subtotal";
    public static final String COL_SHIPPING = "Shipping";
    public static final String COL_TAX = "Tax";
    public static final String COL_TOTAL = "Total";
    public static final String COL_PAYMENT_RESPONSE = "PaymentResponse";
    public static final String COL_ORDER_STATUS = "Status";
    public static final String COL_ORDER_STATUS_REASON = "StatusReason";

    /**
     * Positions in this array are the case numbers in buildFromCursor and getColumnValuesForUpdate
     * and the indexes used in CREATE_ORDER, so inserting or reordering a name means updating all
     * three. Index 0 is SQLite's ROWID, which serves as the key column.
     */
    private final static String[] COLS = {
            "ROWID",
            COL_ORDER_ID,
            COL_ORDER_UUID,
            COL_ORDER_DATE,
            COL_SHIP_TO_NAME,
            COL_SHIP_TO_FIRST_ADDRESS,
            COL_SHIP_TO_SECOND_ADDRESS,
            COL_SHIP_TO_CITY,
            COL_SHIP_TO_STATE,
            COL_SHIP_TO_POST_CODE,
            COL_SHIP_TO_COUNTRY,
            COL_SHIP_TO_PHONE,
            COL_SHIP_TO_EMAIL,
            COL_SUBTOTAL,
            COL_SHIPPING,
            COL_TAX,
            COL_TOTAL,
            COL_PAYMENT_RESPONSE,
            COL_ORDER_STATUS,
            COL_ORDER_STATUS_REASON
    };

    /**
     * The four money columns, indexes 13 to 16, are INTEGER and hold hundredths, matching the int
     * conversions used when rows are read and written.
     */
    protected static final String CREATE_ORDER = "CREATE TABLE IF NOT EXISTS " + Order.TABLE_ORDER + " (" +
            COLS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLS[1] + " INTEGER," +
            COLS[2] + " TEXT," +
            COLS[3] + " INTEGER," +
            COLS[4] + " TEXT," +
            COLS[5] + " TEXT," +
            COLS[6] + " TEXT," +
            COLS[7] + " TEXT," +
            COLS[8] + " TEXT," +
            COLS[9] + " TEXT," +
            COLS[10] + " TEXT," +
            COLS[11] + " TEXT," +
            COLS[12] + " TEXT," +
            COLS[13] + " INTEGER," +
            COLS[14] + " INTEGER," +
            COLS[15] + " INTEGER," +
            COLS[16] + " INTEGER," +
            COLS[17] + " TEXT," +
            COLS[18] + " TEXT," +
            COLS[19] + " TEXT" +
            ");";


    /**
     * A throwaway Order exists here only to reach the instance method registerCreate.
     */
    public static void defineTable() {
        new Order().registerCreate();
    }

    protected void registerCreate() {
        // create the definition for the tables used by the Order class
        String[] operations = {
                CREATE_ORDER
        };
        // Passes the DDL to addCreateDDL together with the name of the table it creates.
        addCreateDDL(operations, TABLE_ORDER);
    }

    /**
     * Each name in COLS is looked up by name, so the query's column order doesn't matter. Money
     * columns come back as hundredths through the private int setters, so a stored 2549 becomes
     * 25.49, and the status is copied as raw text.
     */
    protected void buildFromCursor(Cursor cursor) {
        for (int i = 0; i < COLS.length; i++) {
            int col = cursor.getColumnIndex(COLS[i]);
            switch (i) {
                case 0:
                    setLocalID(cursor.getInt(col));
                    break;
                case 1:
                    setOrderID(cursor.getInt(col));
                    break;
                case 2:
                    setOrderUUID(cursor.getString(col));
                    break;
                case 3:
                    setOrderDate(cursor.getLong(col));
                    break;
                case 4:
                    setShipToName(cursor.getString(col));
                    break;
                case 5:
                    setShipToFirstAddress(cursor.getString(col));
                    break;
                case 6:
                    setShipToSecondAddress(cursor.getString(col));
                    break;
                case 7:
                    setShipToCity(cursor.getString(col));
                    break;
                case 8:
                    setShipToState(cursor.getString(col));
                    break;
                case 9:
                    setShipToPostCode(cursor.getString(col));
                    break;
                case 10:
                    setShipToCountry(cursor.getString(col));
                    break;
                case 11:
                    setShipToPhone(cursor.getString(col));
                    break;
                case 12:
                    setShipToEmail(cursor.getString(col));
                    break;
                case 13:
                    setSubtotal(cursor.getInt(col));
                    break;
                case 14:
                    setShipping(cursor.getInt(col));
                    break;
                case 15:
                    setTax(cursor.getInt(col));
                    break;
                case 16:
                    setTotal(cursor.getInt(col));
                    break;
                case 17:
                    setPaymentResponse(cursor.getString(col));
                    break;
                case 18:
                    setOrderStatus(cursor.getString(col));
                    break;
                case 19:
                    setOrderStatusReason(cursor.getString(col));
                    break;
            }
        }
    }

    protected String getKeyColumn() {
        return COLS[0];
    }

    protected String getDefaultNullColumn() {
        return COL_SHIP_TO_NAME;
    }

    /**
     * Builds the values for a row. Index 0 has no case, so ROWID is never put here. Money goes out
     * as hundredths, so 25.49 is stored as 2549, and the status is written as its enum name, which
     * turns a null or empty Status into None.
     */
    protected ContentValues getColumnValuesForUpdate(boolean includeKey, boolean entireObject) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLS.length; i++) {
            String name = COLS[i];
            switch (i) {
                case 1:
                    values.put(name, getOrderID());
                    break;
                case 2:
                    values.put(name, getOrderUUID());
                    break;
                case 3:
                    values.put(name, getOrderDate());
                    break;
                case 4:
                    values.put(name, getShipToName());
                    break;
                case 5:
                    values.put(name, getShipToFirstAddress());
                    break;
                case 6:
                    values.put(name, getShipToSecondAddress());
                    break;
                case 7:
                    values.put(name, getShipToCity());
                    break;
                case 8:
                    values.put(name, getShipToState());
                    break;
                case 9:
                    values.put(name, getShipToPostCode());
                    break;
                case 10:
                    values.put(name, getShipToCountry());
                    break;
                case 11:
                    values.put(name, getShipToPhone());
                    break;
                case 12:
                    values.put(name, getShipToEmail());
                    break;
                case 13:
                    values.put(name, convertSubtotalToInt());
                    break;
                case 14:
                    values.put(name, convertShippingToInt());
                    break;
                case 15:
                    values.put(name, convertTaxToInt());
                    break;
                case 16:
                    values.put(name, convertTotalToInt());
                    break;
                case 17:
                    values.put(name, getPaymentResponse());
                    break;
                case 18:
                    values.put(name, getOrderStatus().toString());
                    break;
                case 19:
                    values.put(name, getOrderStatusReason());
                    break;
            }
        }
        return values;
    }

    protected String getTableName() {
        return TABLE_ORDER;
    }

    /**
     * Appends each item's toString straight after the UUID with no separator; OrderItems must be
     * non-null here.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("OrderUUID:" + getOrderUUID());
        for (OrderItem item : getOrderItems()) {
            buffer.append(item.toString());
        }
        return buffer.toString();
    }
}

/*
 * Fills an order summary layout from an Order. The constructor binds the annotated TextView fields
 * through ButterKnife, and setItems can then be called any number of times to show an order. Id,
 * date, status and total are always written, the shipping fields are shown or hidden by setField,
 * and the item lines are joined into the details view.
 */
package com.calvero.voyage.cart;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.store.MultiTime;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.store.OrderItem;
import com.calvero.voyage.store.Product;

public class OrderView {

    /**
     * Fields are protected rather than private so the binding class in this package can assign
     * them, and each id must exist in the bound view or binding fails.
     */
    @BindView(R.id.order_id)
    protected TextView orderID;

    @BindView(R.id.order_date)
    protected TextView date;

    @BindView(R.id.ship_to_name)
    protected TextView shipToName;

    @BindView(R.id.order_status)
    protected TextView status;

    @BindView(R.id.order_total)
    protected TextView total;

    @BindView(R.id.order_details)
    protected TextView details;

    @BindView(R.id.ship_to_first_address)
    protected TextView shipToFirstAddress;

    @BindView(R.id.ship_to_second_address)
    protected TextView shipToSecondAddress;

    @BindView(R.id.ship_to_city)
    protected TextView shipToCity;

    @BindView(R.id.ship_to_state)
    protected TextView shipToState;

    @BindView(R.id.ship_to_post_code)
    protected TextView shipToPostCode;

    @BindView(R.id.ship_to_country)
    protected TextView shipToCountry;

    @BindView(R.id.ship_to_phone)
    protected TextView shipToPhone;

    @BindView(R.id.ship_to_email)
    protected TextView shipToEmail;

    public OrderView(View view) {
        // Must run before setItems, because until then every bound field is null.
        ButterKnife.bind(this, view);
    }

    public void setItems(Order order) {

        orderID.setText(String.valueOf(order.getOrderID()));
        // The raw order date is wrapped in a MultiTime and formatted with the month, day, year
        // display format.
        date.setText(new MultiTime(order.getOrderDate()).getLocalDateTimeString(MultiTime.DisplayFormats.MonthDayYear));
        status.setText(order.getNiceOrderStatus());
        total.setText(Product.currencyFormat().format(order.getTotal()));

        setField(shipToName, order.getShipToName());
        setField(shipToFirstAddress, order.getShipToFirstAddress());
        setField(shipToSecondAddress, order.getShipToSecondAddress());
        setField(shipToCity, order.getShipToCity());
        setField(shipToState, order.getShipToState());
        setField(shipToPostCode, order.getShipToPostCode());
        setField(shipToCountry, order.getShipToCountry());
        setField(shipToPhone, order.getShipToPhone());
        setField(shipToEmail, order.getShipToEmail());

        StringBuilder detailsText = new StringBuilder();
        // When the item list is null, the details view is left untouched and keeps any earlier
        // text.
        if (order.getOrderItems() != null) {
            for (OrderItem orderItem : order.getOrderItems()) {

                String itemDisplay = orderItem.getItemDisplay();

                // A newline goes only between entries, so items A and B give "A\nB" with no
                // trailing break.
                if (detailsText.length() != 0) {
                    detailsText.append("\n");
                }
                detailsText.append(itemDisplay);
            }

            details.setText(detailsText.toString());
        }
    }

    /**
     * Hides the view for a null or empty value so no blank line is left in the layout. Otherwise
     * it shows the view again, which matters when the same view is reused for another order.
     */
    private void setField(TextView field, String value) {
        if (TextUtils.isEmpty(value)) {
            field.setVisibility(View.GONE);
        } else {
            field.setVisibility(View.VISIBLE);
            field.setText(value);
        }
    }
}

/*
 * Shows one sold item in a RecyclerView row. The constructor binds the four TextViews, and bind
 * writes the order date as month, day, year, then the caption, then the retail price and profit
 * through the store currency formatter.
 */
package com.calvero.voyage.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.store.MultiTime;
import com.calvero.voyage.store.OrderItem;
import com.calvero.voyage.store.Product;

public class SalesViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.order_date)
    protected TextView date;

    @BindView(R.id.Title)
    protected TextView title;

    @BindView(R.id.retail_price)
    protected TextView retailPrice;

    @BindView(R.id.profit)
    protected TextView profit;

    public SalesViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bind(OrderItem salesItem) {
        // getOrderDate already returns a MultiTime here, while OrderView wraps the Order's raw
        // date first.
        date.setText(salesItem.getOrderDate().getLocalDateTimeString(MultiTime.DisplayFormats.MonthDayYear));
        title.setText(salesItem.Caption);
        retailPrice.setText(Product.currencyFormat().format(salesItem.getRetailPrice()));
        profit.setText(Product.currencyFormat().format(salesItem.getProfit()));
    }
}

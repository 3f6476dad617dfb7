/*
 * Shows one product row in the wizard list: its name, its retail price, the price after the
 * adapter's markup and the earnings worked out from those two prices. The constructor binds the
 * four TextViews before any bind call. Each bind reads the markup from the adapter again, so a
 * rebind shows a changed markup.
 */
package com.calvero.voyage.photopia.ui.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.account.EarningsUtility;
import com.calvero.voyage.photopia.ui.adapter.WizardProductsAdapter;
import com.calvero.voyage.store.Product;

import java.math.BigDecimal;

public class WizardProductViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are not private because the generated binding class in the same package assigns
     * them directly.
     */
    @BindView(R.id.Title)
    protected TextView title;

    @BindView(R.id.wholesale_price)
    protected TextView wholesalePrice;

    @BindView(R.id.retail_price)
    protected TextView retailPrice;

    @BindView(R.id.earnings)
    protected TextView earnings;

    private WizardProductsAdapter wizardProductsAdapter;

    public WizardProductViewHolder(WizardProductsAdapter wizardProductsAdapter, View view) {
        super(view);
        ButterKnife.bind(this, view);
        this.wizardProductsAdapter = wizardProductsAdapter;
    }

    public void bind(Product product) {
        title.setText(product.getName());
        // The field named wholesale_price is filled with the product's retail price, the same base
        // that the markup is applied to below.
        wholesalePrice.setText(Product.currencyFormat().format(product.getRetailPrice()));

        BigDecimal finalPrice = getFinalPrice(product);
        retailPrice.setText(Product.currencyFormat().format(finalPrice));
        earnings.setText(Product.currencyFormat().format(EarningsUtility.getRoyalty(finalPrice, product.getRetailPrice())));
    }

    private BigDecimal getFinalPrice (@NonNull Product product) {
        // Computes retail × (1 + markup) as retail plus retail times markup; for example retail 10
        // with markup 1 gives 10 + 10 = 20, and markup 0 leaves the retail price unchanged.
        return product.getRetailPrice().add(product.getRetailPrice().multiply(BigDecimal.valueOf(wizardProductsAdapter.getMarkup())));
    }
}

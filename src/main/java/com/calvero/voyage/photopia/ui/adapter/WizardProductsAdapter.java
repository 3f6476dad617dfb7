/*
 * Lists Product pricing rows in a RecyclerView, one list_item_product_pricing view per product.
 * Every WizardProductViewHolder receives the adapter itself along with its view, and the adapter
 * also holds a markup value read and written through getMarkup and setMarkup.
 */
package com.calvero.voyage.photopia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.photopia.R;
import com.calvero.voyage.photopia.ui.view.WizardProductViewHolder;
import com.calvero.voyage.store.Product;

import java.util.ArrayList;

public class WizardProductsAdapter extends RecyclerView.Adapter<WizardProductViewHolder> {
  private ArrayList<Product> products;
  private double markup;

  public double getMarkup() {
    return markup;
  }

  /**
   * Only stores the value; this class triggers no rebind.
   */
  public void setMarkup(double markup) {
    this.markup = markup;
  }

  public WizardProductsAdapter(ArrayList<Product> products, double markup) {
    this.products = products;
    this.markup = markup;
  }

  @Override
  public WizardProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = layoutInflater.inflate(R.layout.list_item_product_pricing, parent, false);

    // The holder is given this adapter, not the markup value.
    return new WizardProductViewHolder(this, view);
  }

  @Override
  public void onBindViewHolder(WizardProductViewHolder holder, int position) {
    Product product = products.get(position);

    holder.bind(product);
  }

  @Override
  public int getItemCount() {
    // Null list counts as empty.
    return products == null ? 0 : products.size();
  }
}

/*
 * ProductPaneView built on a RecyclerView. It holds the full product list and a filtered list of
 * the shown products. selectedPosition is an index into the full list, and the adapter marks a row
 * as selected by looking up its product's index there. A click runs productClicked, then
 * selectProduct, then the listener's productSelected and finally productClicked. Each reference to
 * the RecyclerView is null-checked, so selection and filtering work before createView.
 */
package com.calvero.voyage.cart;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.model.TripPost;
import com.calvero.voyage.store.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list of product names for the products of one category. Positions are indexes into the
 * full product list given to setProducts. The crop, borders and price are drawn by the listener.
 */
public class MobileProductPaneView implements ProductPaneView {

    private ProductPaneListener productListener;
    private TripPost tripPost;
    private List<Product> products = new ArrayList<>();
    private List<Product> shownProducts = new ArrayList<>();
    /**
     * -1 means nothing is selected; otherwise it indexes products, not shownProducts.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;
    /**
     * Created with the pane, so notifyDataSetChanged works before createView attaches it.
     */
    private ProductsAdapter adapter = new ProductsAdapter();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public int getLastSelectedProductPosition() {
        return selectedPosition;
    }

    /**
     * Shows only the products of this category; the selection is kept.
     */
    @Override
    public void selectCategory(String category) {
        // A null category shows all products. For example, with A(x), B(y) and C(x), category x
        // shows A and C, while their full-list positions stay 0 and 2.
        shownProducts = new ArrayList<>();
        for (Product p : products) {
            if (category == null || category.equals(p.getCategory())) {
                shownProducts.add(p);
            }
        }
        adapter.notifyDataSetChanged();
        if (recyclerView != null) {
            // Goes back to the top because the old scroll offset means nothing in the new filtered
            // list.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Marks the product as selected without telling the listener, which already knows it. May be
     * called before setProducts.
     */
    @Override
    public void selectProduct(int position) {
        selectedPosition = position;
        // Rebinds every row, since the position of the previously selected row is not tracked.
        adapter.notifyDataSetChanged();
    }

    /**
     * Restores a selection when the pane is shown again; the listener redraws for it.
     */
    @Override
    public void selectProductPosition(int position) {
        // Out-of-range positions, including the initial -1, are ignored without telling the
        // listener.
        if (position >= 0 && position < products.size()) {
            selectProduct(position);
            Product product = products.get(position);
            // A product hidden by the category filter gives -1: it is still selected and reported,
            // but no scroll happens.
            int shown = shownProducts.indexOf(product);
            if (recyclerView != null && shown != -1) {
                recyclerView.scrollToPosition(shown);
            }
            if (productListener != null) {
                productListener.productSelected(tripPost, product);
            }
        }
    }

    @Override
    public void setProductSelectedListener(ProductPaneListener productListener) {
        this.productListener = productListener;
    }

    @Override
    public void setProducts(TripPost tripPost, List<Product> products, @Nullable String categoryFilter) {
        this.tripPost = tripPost;
        this.products = products;
        // selectedPosition is not reset, so an old index now points at the same position in the
        // new list.
        selectCategory(categoryFilter);
    }

    private void productClicked(Product product) {
        // indexOf goes by equals, so among equal products the first one's index is selected.
        selectProduct(products.indexOf(product));
        if (productListener != null) {
            // The listener gets productSelected first and productClicked second.
            productListener.productSelected(tripPost, product);
            productListener.productClicked(product);
        }
    }

    private class ProductsAdapter extends RecyclerView.Adapter<ProductViewHolder> {

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_category, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, int position) {
            final Product product = shownProducts.get(position);
            holder.name.setText(product.getName());
            // For example, C shown at row 1 has full index 2, so it is highlighted when
            // selectedPosition is 2.
            holder.name.setSelected(products.indexOf(product) == selectedPosition);
            // A new listener on each bind captures this row's product, so a recycled view clicks
            // the product it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productClicked(product);
                }
            });
        }

        @Override
        public int getItemCount() {
            return shownProducts.size();
        }
    }

    private static class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        ProductViewHolder(View itemView) {
            super(itemView);
            // The item layout is expected to contain a TextView with the id product_name.
            name = (TextView) itemView.findViewById(R.id.product_name);
        }
    }
}

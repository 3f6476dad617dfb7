/*
 * Lists the product categories found in a product list, one row for each category, for a
 * ProductPaneView. The constructor collapses runs of equal categories, so products must arrive
 * grouped by category for the rows to be distinct. Every holder created is recorded in one shared
 * list, which is handed to each new holder along with the initial category. Binding passes the
 * category and the pane to the holder.
 */
package com.calvero.voyage.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvero.voyage.R;
import com.calvero.voyage.cart.ProductPaneView;
import com.calvero.voyage.store.Product;
import com.calvero.voyage.ui.view.ProductCategoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoriesAdapter extends RecyclerView.Adapter<ProductCategoryViewHolder> {

    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<ProductCategoryViewHolder> viewHolders = new ArrayList<>();
    private String initCategory;
    private ProductPaneView ppv;

    public ProductCategoriesAdapter(List<Product> products, ProductPaneView ppv, String initCategory) {

        super();

        this.ppv = ppv;
        this.initCategory = initCategory;

        // Create distinct list of product categories.

        String lastCategory = "";

        // Each product is compared only with the previous category, so categories A, A, B, A yield
        // the rows A, B, A; a null category throws NullPointerException on equals.
        for (Product product : products) {

            if (!product.getCategory().equals(lastCategory)) {

                this.categories.add(product.getCategory());
                lastCategory = product.getCategory();
            }
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ProductCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View categoryListItemView = inflater.inflate(R.layout.list_item_product_category, parent, false);
        ProductCategoryViewHolder holder = new ProductCategoryViewHolder(categoryListItemView, viewHolders, initCategory);
        // This adapter only appends to this list, and every holder receives the same list, so each
        // holder can reach all holders created so far.
        viewHolders.add(holder);

        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ProductCategoryViewHolder holder, int i) {

        String category = this.categories.get(i);
        holder.bind(category, ppv);
    }

    // Return the size of the dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        return this.categories.size();
    }
}

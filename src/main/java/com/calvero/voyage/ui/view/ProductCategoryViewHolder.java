/*
 * Shows a product category name, and a released touch on it selects that category in a
 * ProductPaneView and unpresses every other holder in the shared allViewHolders list. The list is
 * owned by the caller and must hold the holders that should be cleared. initCategory marks which
 * label is shown pressed on a holder's first bind.
 */
package com.calvero.voyage.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.cart.ProductPaneView;

import java.util.List;

public class ProductCategoryViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.product_name)
    TextView productName;
    /**
     * The initial pressed state is applied only on a holder's first bind, so rebinding it to
     * another category later doesn't reapply it. A null initCategory throws NullPointerException
     * at that first bind.
     */
    private boolean isInited;
    private List<ProductCategoryViewHolder> allViewHolders;
    private String initCategory;

    public ProductCategoryViewHolder(View v, List<ProductCategoryViewHolder> allViewHolders, String initCategory) {
        super(v);
        ButterKnife.bind(this, v);
        this.allViewHolders = allViewHolders;
        this.initCategory = initCategory;
    }

    public void bind (final String category, final ProductPaneView ppv) {

        productName.setText(category);

        if (!isInited) {
            isInited = true;
            if (initCategory.equals(category)) {
                productName.setPressed(true);
            }
        }

        // Only a released touch selects. Returning true consumes ACTION_UP, so the view's own
        // handling doesn't see the release; other actions return false and pass through.
        productName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    ppv.selectCategory(category);
                    unpressOthers();
                    return true;
                }
                return false;
            }
        });
    }

    public void press() {
        productName.setPressed(true);
    }

    public void unpress() {
        productName.setPressed(false);
    }

    /**
     * Holders are compared with equals, which this class doesn't override, so only this exact
     * holder is skipped and its pressed state is left unchanged.
     */
    private void unpressOthers() {
        for (ProductCategoryViewHolder holder : allViewHolders) {
            if (!holder.equals(this)) {
                holder.unpress();
            }
        }
    }

}

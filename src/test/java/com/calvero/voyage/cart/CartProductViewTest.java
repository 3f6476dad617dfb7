/*
 * Inflates a cart row, wraps it in CartProductView with a listener that sums every subtotal
 * change, and binds one CartProduct built from a product with RetailPrice 12 and an amount of
 * 14.40. It then clicks down once and up ten times, and checks the shown quantity, the item's
 * quantity and the summed change.
 */
package com.calvero.voyage.cart;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.calvero.voyage.R;
import com.calvero.voyage.media.BitmapHandler;
import com.calvero.voyage.store.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class CartProductViewTest {

    /** A cart row with a delete button keeps its quantity between 1 and 9 and reports each step's subtotal change. */
    @Test
    public void quantityStaysFromOneToNine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = activity.getLayoutInflater().inflate(R.layout.list_item_cart, null);
        // A one-element array lets the listener add into a value the test reads afterwards.
        final BigDecimal[] changes = {BigDecimal.ZERO};
        CartProductView view = new CartProductView(activity, new CartProductView.SubtotalListener() {
            @Override
            public void updateSubtotal(CartProduct cartProduct, BigDecimal diff) {
                changes[0] = changes[0].add(diff);
            }

            @Override
            public void deleteCartProduct(CartProduct cartProduct) {
            }

            @Override
            public void gotoCartItem(int index) {
            }
        }, row);
        Product product = new Product();
        product.RetailPrice = 12.0;
        CartProduct item = new CartProduct(product.convertFromServer(), new BigDecimal("14.40"), null);
        item.setThumbnailData(new BitmapHandler(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)).createThumbnailBitmap(360, 360));
        view.setItems(item, 0);
        TextView quantity = row.findViewById(R.id.quantity);

        // Down at the lower bound leaves the quantity at 1.
        row.findViewById(R.id.down).performClick();
        assertEquals("1", quantity.getText().toString());
        // Ten ups against a ceiling of 9 test the clamp. The total of 115.20 equals 8 × 14.40, one
        // change for each step from 1 to 9. So the down at 1 and the two ups past 9 add nothing.
        for (int i = 0; i < 10; i++) {
            row.findViewById(R.id.up).performClick();
        }
        assertEquals("9", quantity.getText().toString());
        assertEquals(9, item.getQuantity());
        assertEquals(0, new BigDecimal("115.20").compareTo(changes[0]));
    }
}

/*
 * Inflates the shipping form into a plain activity and runs ShipToViewHolder.validate(false) three
 * times. The first run is on a blank form, the second with every required field filled but an
 * invalid email, and the third with a valid email. Each field's state is read through
 * TextView.getError.
 */
package com.calvero.voyage.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvero.voyage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShipToViewHolderTest {

    /** Name, first address, city, state and post code are required; the second line is not; an email, when given, must be valid. */
    @Test
    public void shippingFormRequiresTheAddressAndAValidEmail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View form = activity.getLayoutInflater().inflate(R.layout.fragment_shipping_info, null);
        // Built with a null first argument. The inflated form is all that validate reads here.
        ShipToViewHolder shipTo = new ShipToViewHolder(null, form, false);

        // Blank, the form fails validation.
        assertFalse(shipTo.validate(false));
        for (int id : new int[] {R.id.Name, R.id.FirstAddress, R.id.City, R.id.State, R.id.PostCode}) {
            assertNotNull(field(form, id).getError());
        }
        assertNull(field(form, R.id.SecondAddress).getError());
        // An empty email is allowed, so it gets no error. The optional second address line gets
        // none either.
        assertNull(field(form, R.id.Email).getError());

        field(form, R.id.Name).setText("Chloe Martin");
        field(form, R.id.FirstAddress).setText("2 Rue Mercière");
        field(form, R.id.City).setText("Lyon");
        field(form, R.id.State).setText("Rhône");
        field(form, R.id.PostCode).setText("69002");
        field(form, R.id.Email).setText("chloe at mail");
        // Errors from the blank pass are cleared, so the email error checked next can only come
        // from this pass.
        shipTo.clearErrors();
        assertFalse(shipTo.validate(false));
        assertNotNull(field(form, R.id.Email).getError());

        field(form, R.id.Email).setText("chloe@mail.example");
        // With only the email corrected, every check passes.
        assertTrue(shipTo.validate(false));
    }

    private static TextView field(View form, int id) {
        // The generic findViewById infers TextView from the return type.
        return form.findViewById(id);
    }
}

/*
 * Wraps a shipping-address form whose fields ButterKnife binds in the constructor. The form can be
 * filled from an existing order or from a phone contact, checked with validate, and copied into an
 * order with populateOrder. When autoSearch is set, the name field gets a dropdown of contact
 * names once contacts can be read, and picking a name fills the rest of the form. Phone and
 * country code are optional views. The phone view is made visible only when the cart or order
 * requires a phone. populateOrder always writes the saved country preference, not the displayed
 * country text.
 */
package com.calvero.voyage.ui;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.cart.Contact;
import com.calvero.voyage.security.PermissionsHandler;
import com.calvero.voyage.store.Cart;
import com.calvero.voyage.store.Order;
import com.calvero.voyage.store.Prefs;
import com.calvero.voyage.task.TaskListenerAdapter;
import com.calvero.voyage.ui.activity.VoyageActivityDelegateContainer;

import java.util.List;

public class ShipToViewHolder {

    @BindView(R.id.Name) protected EditText Name;
    @BindView(R.id.FirstAddress) protected EditText FirstAddress;
    @BindView(R.id.SecondAddress) protected EditText SecondAddress;
    @BindView(R.id.City) protected EditText City;
    @BindView(R.id.State) protected EditText State;
    @BindView(R.id.PostCode) protected EditText PostCode;
    @BindView(R.id.Email) protected EditText Email;
    /**
     * May be missing from the layout. Every read and write of Phone here checks for null first.
     */
    @Nullable @BindView(R.id.Phone) protected EditText Phone;
    @Nullable @BindView(R.id.countryCode) protected TextView CountryCode;


    private View view;

    public ShipToViewHolder(VoyageActivityDelegateContainer voyageActivityDelegateContainer, View view, boolean autoSearch) {
        this.view = view;
        ButterKnife.bind(this, this.view);

        if (Phone != null && Cart.requiresPhone())
            Phone.setVisibility(View.VISIBLE);

        CountryCode.setText(Prefs.getSelectedCountry());

        // autoSearchContacts runs either right away, when requestContacts returns true, or later,
        // when the handler reports completion through the listener.
        if (autoSearch) {
            PermissionsHandler permissionsHandler = new PermissionsHandler(voyageActivityDelegateContainer, new TaskListenerAdapter() {
                @Override
                public void completed(Object item) {
                    autoSearchContacts();
                }
            });
            if (permissionsHandler.requestContacts())
                autoSearchContacts();
        }
    }

    /**
     * Casts Name to AutoCompleteTextView, so with autoSearch the Name id must be an
     * AutoCompleteTextView in the layout. Both the click listener and the selection listener look
     * up the contact by the chosen display name, clear errors and refill the form. Only the click
     * path also hides the keyboard.
     */
    private void autoSearchContacts() {
        Contact contact = new Contact();
        List<String> autoSearchList = contact.listAllContactNames();
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) Name;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, autoSearchList);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView < ? > parent, View view, int position, long id) {
                String selectedValue = parent.getAdapter().getItem(position).toString();
                Contact contactMatch = new Contact().getContactByName(selectedValue);
                ShipToViewHolder.this.clearErrors();
                ShipToViewHolder.this.populate(contactMatch);
                Voyage.hideKeyboard(Name);
            }
        });
        autoCompleteTextView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView < ? > parent, View view, int position, long id) {
                String selectedValue = parent.getAdapter().getItem(position).toString();
                Contact contactMatch = new Contact().getContactByName(selectedValue);
                ShipToViewHolder.this.clearErrors();
                ShipToViewHolder.this.populate(contactMatch);
            }

            @Override
            public void onNothingSelected(AdapterView < ? > parent) {
            }
        });
    }

    /**
     * Returns trimmed text, so input made only of spaces counts as empty in validate.
     */
    private String getField(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Phone is shown and filled only when the order requires it; otherwise its text is left
     * unchanged. CountryCode shows the order's country here, while populateOrder still writes the
     * preference.
     */
    public void fillFromOrder(Order order) {
        this.Name.setText(order.getShipToName());
        this.FirstAddress.setText(order.getShipToFirstAddress());
        this.SecondAddress.setText(order.getShipToSecondAddress());
        this.City.setText(order.getShipToCity());
        this.State.setText(order.getShipToState());
        this.PostCode.setText(order.getShipToPostCode());
        if (Phone != null && order.requiresPhone()) {
            this.Phone.setVisibility(View.VISIBLE);
            this.Phone.setText(order.getShipToPhone());
        }
        this.Email.setText(order.getShipToEmail());
        this.CountryCode.setText(order.getShipToCountry());
    }

    /**
     * The fields are passed by position to Order.create. A missing phone view sends an empty
     * string, and the country comes from preferences.
     */
    public void populateOrder(Order order) {
        order.create(
                getField(Name),
                getField(FirstAddress),
                getField(SecondAddress),
                getField(City),
                getField(State),
                getField(PostCode),
                Prefs.getSelectedCountry(),
                Phone != null ? getField(Phone) : "",
                getField(Email));
    }

    /**
     * SecondAddress is left unchanged. Only the first email and first phone number are used. The
     * email field is cleared when the contact has no email, but the phone field keeps its text
     * when the contact has no phone numbers.
     */
    public void populate(Contact contact) {
        this.Name.setText(contact.getName());
        this.FirstAddress.setText(contact.getStreet());
        this.City.setText(contact.getCity());
        this.State.setText(contact.getState());
        this.PostCode.setText(contact.getPostcode());
        if (contact.getEmail().isEmpty())
            this.Email.setText("");
        else
            this.Email.setText((CharSequence) contact.getEmail().get(0));
        if (Phone != null && !contact.getPhoneNumbers().isEmpty())
            this.Phone.setText((CharSequence) contact.getPhoneNumbers().get(0));
    }

    /**
     * Clears the errors on the fields that validate treats as required, and on phone when that
     * view exists.
     */
    public void clearErrors() {
        Name.setError(null);
        FirstAddress.setError(null);
        City.setError(null);
        State.setError(null);
        PostCode.setError(null);
        if (Phone != null)
            Phone.setError(null);
    }

    /**
     * Checks every field instead of stopping at the first failure, so all problems are marked at
     * once. Email is optional but must match the platform's email pattern when filled in. Phone is
     * checked only when checkPhone is set and the view exists. Example: a blank City and an Email
     * of "abc" return false with errors on both fields.
     */
    public boolean validate(boolean checkPhone) {
        boolean holder = true;
        if (TextUtils.isEmpty(getField(Name))) {
            Name.setError(view.getContext().getString(R.string.name_required));
            holder = false;
        }
        if (TextUtils.isEmpty(getField(FirstAddress))) {
            FirstAddress.setError(view.getContext().getString(R.string.address_required));
            holder = false;
        }
        if (TextUtils.isEmpty(getField(City))) {
            City.setError(view.getContext().getString(R.string.city_required));
            holder = false;
        }
        if (TextUtils.isEmpty(getField(State))) {
            State.setError(view.getContext().getString(R.string.state_required));
            holder = false;
        }
        if (TextUtils.isEmpty(getField(PostCode))) {
            PostCode.setError(view.getContext().getString(R.string.post_code_required));
            holder = false;
        }
        if (checkPhone && Phone != null && TextUtils.isEmpty(getField(Phone))) {
            Phone.setError(view.getContext().getString(R.string.phone_required));
            holder = false;
        }
        if (!TextUtils.isEmpty(getField(Email)) && !Patterns.EMAIL_ADDRESS.matcher(getField(Email)).matches()) {
            Email.setError(view.getContext().getString(R.string.enterValidEmail));
            holder = false;
        }

        return holder;
    }

    public void requestFocus() {
        this.Name.requestFocus();
    }
}

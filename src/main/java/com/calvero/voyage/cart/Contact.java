/*
 * Reads device contacts through ContactsContract with the application's ContentResolver. One
 * instance serves both as the lookup helper and as the result. readAllContactNames maps names to
 * ids, and getContactByName turns a name into an id. readSingleContact then runs separate queries
 * for the display name, the first postal address, the emails and the phone numbers. Every cursor
 * is closed after it is read. A null cursor or a missing row leaves the string fields null and the
 * lists empty.
 */
package com.calvero.voyage.cart;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.calvero.voyage.Voyage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A device contact read through ContactsContract: name, first postal address, email addresses and
 * phone numbers. Callers must hold READ_CONTACTS. The lists are never null.
 */
public class Contact {
    private String name;
    private String street;
    private String city;
    private String state;
    private String postcode;
    private List<String> email = new ArrayList<>();
    private List<String> phoneNumbers = new ArrayList<>();

    /**
     * Display name to contact id, for every contact that has a name.
     */
    public HashMap<String, String> readAllContactNames() {
        HashMap<String, String> names = new HashMap<>();
        Cursor c = resolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, null);

        if (c != null) {
            while (c.moveToNext()) {
                if (c.getString(1) != null) {
                    // With duplicate display names each later row overwrites the earlier one, so
                    // the id kept is the one from the last row returned.
                    names.put(c.getString(1), c.getString(0));
                }
            }
            c.close();
        }
        return names;
    }

    public List<String> listAllContactNames() {
        // HashMap key order is unspecified, so the names come back unsorted.
        return new ArrayList<>(readAllContactNames().keySet());
    }

    /**
     * The first contact with exactly this display name. An unknown name gives a contact holding
     * only that name.
     */
    public Contact getContactByName(String displayName) {
        // Re-queries all contacts on each call rather than using a cache.
        String id = readAllContactNames().get(displayName);

        if (id == null) {
            Contact contact = new Contact();
            contact.name = displayName;
            return contact;
        }
        // The id is the one readAllContactNames kept, so with duplicate names this reads the
        // contact from the last row seen.
        return readSingleContact(id);
    }

    public Contact readSingleContact(String id) {
        Contact contact = new Contact();
        // The same id is bound as the selection argument for every query below.
        String[] args = {id};

        Cursor c = resolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts._ID + " = ?", args, null);
        if (c != null) {
            // moveToFirst is false when no contact has this id, and the name then stays null.
            if (c.moveToFirst()) {
                contact.name = c.getString(0);
            }
            c.close();
        }

        c = resolver().query(StructuredPostal.CONTENT_URI,
                new String[]{StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE},
                StructuredPostal.CONTACT_ID + " = ?", args, null);
        if (c != null) {
            // Only the first postal row is used, and REGION is stored as the state; any further
            // addresses are ignored.
            if (c.moveToFirst()) {
                contact.street = c.getString(0);
                contact.city = c.getString(1);
                contact.state = c.getString(2);
                contact.postcode = c.getString(3);
            }
            c.close();
        }

        // Both lists are replaced by fresh lists from readValues, so they are empty rather than
        // null when nothing matches.
        contact.email = readValues(Email.CONTENT_URI, Email.ADDRESS, Email.CONTACT_ID, id);
        contact.phoneNumbers = readValues(Phone.CONTENT_URI, Phone.NUMBER, Phone.CONTACT_ID, id);
        return contact;
    }

    private static List<String> readValues(Uri uri, String column, String contactIdColumn, String id) {
        List<String> values = new ArrayList<>();
        // The id goes in as a bound argument to the placeholder, not into the selection text.
        Cursor c = resolver().query(uri, new String[]{column}, contactIdColumn + " = ?", new String[]{id}, null);

        if (c != null) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
            c.close();
        }
        return values;
    }

    private static ContentResolver resolver() {
        return Voyage.getContext().getContentResolver();
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostcode() {
        return postcode;
    }

    public List<String> getEmail() {
        return email;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }
}

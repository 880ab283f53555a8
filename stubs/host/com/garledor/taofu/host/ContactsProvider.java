// Stand-in for Android's contacts provider (ContactsContract, authority com.android.contacts),
// which Robolectric lacks: the rows in memory, with only what PhoneUtil and ContactPhotoLoader use.
// Each raw contact is its own contact (same id); Data rows carry contact_id, and their photo_id is
// the _id of the contact's photo row. Selections are "column=value" terms joined by AND.
package com.garledor.taofu.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, RAW_CONTACTS = 2, DATA = 3, PHONES = 4;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        matcher.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        matcher.addURI(ContactsContract.AUTHORITY, "data", DATA);
        matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
    }

    private final List<Map<String, Object>> contacts = new ArrayList<>();
    private final List<Map<String, Object>> data = new ArrayList<>();
    private long nextId = 1;

    /** Registers a fresh, empty provider for the contacts authority with Robolectric. */
    public static ContactsProvider register() {
        return Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (matcher.match(uri) == CONTACTS) {
            for (Map<String, Object> contact : contacts) {
                Map<String, Object> row = new HashMap<>(contact);
                Map<String, Object> name = first(contact.get(Contacts._ID), StructuredName.CONTENT_ITEM_TYPE);
                // The display name is only the given name here; the real provider builds it from
                // the whole structured name.
                row.put(Contacts.DISPLAY_NAME, name == null ? null : name.get(StructuredName.GIVEN_NAME));
                row.put(Contacts.HAS_PHONE_NUMBER, first(contact.get(Contacts._ID), Phone.CONTENT_ITEM_TYPE) == null ? 0 : 1);
                rows.add(row);
            }
        } else {
            for (Map<String, Object> d : data) {
                if (matcher.match(uri) == DATA || Phone.CONTENT_ITEM_TYPE.equals(d.get(Data.MIMETYPE))) {
                    Map<String, Object> row = new HashMap<>(d);
                    Map<String, Object> photo = first(d.get(Data.CONTACT_ID), Photo.CONTENT_ITEM_TYPE);
                    row.put(Data.PHOTO_ID, photo == null ? null : photo.get(Data._ID));
                    rows.add(row);
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            if (matches(row, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        Map<String, Object> row = new HashMap<>();
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        row.put(Data._ID, id);
        if (matcher.match(uri) == RAW_CONTACTS) {
            contacts.add(row);
        } else {
            // Each raw contact stands as a contact with the same id; the real provider aggregates
            // raw contacts into contacts with ids of their own.
            row.put(Data.CONTACT_ID, row.get(Data.RAW_CONTACT_ID));
            data.add(row);
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = 0;
        // Updates touch only Data rows, whatever the URI; the real provider also updates contacts
        // and raw contacts.
        for (Map<String, Object> row : data) {
            if (matches(row, selection, args)) {
                for (String key : values.keySet()) {
                    row.put(key, values.get(key));
                }
                count++;
            }
        }
        changed();
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (Iterator<Map<String, Object>> it = (matcher.match(uri) == CONTACTS ? contacts : data).iterator(); it.hasNext(); ) {
            if (matches(it.next(), selection, args)) {
                it.remove();
                count++;
            }
        }
        changed();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given here, while the real provider returns one for each of these URIs.
        return null;
    }

    /** As the real provider does, every change is reported to the observers of the contacts. */
    private void changed() {
        getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
    }

    private Map<String, Object> first(Object contactId, String mimetype) {
        for (Map<String, Object> d : data) {
            if (String.valueOf(contactId).equals(String.valueOf(d.get(Data.CONTACT_ID))) && mimetype.equals(d.get(Data.MIMETYPE))) {
                return d;
            }
        }
        return null;
    }

    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        int arg = 0;
        // Only "column=value" or "column=?" terms joined by AND are understood, compared as
        // strings; the real provider takes any SQL selection.
        for (String term : selection.trim().split("(?i)\\s+and\\s+")) {
            String[] pair = term.split("=");
            String value = pair[1].trim();
            value = value.equals("?") ? args[arg++] : value.replace("'", "");
            if (!value.equals(String.valueOf(row.get(pair[0].trim())))) {
                return false;
            }
        }
        return true;
    }
}

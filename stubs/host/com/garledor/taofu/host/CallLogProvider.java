// Stand-in for the host's call log (the android.provider.CallLog content provider), which Robolectric lacks.
package com.garledor.taofu.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * CallLog.Calls in memory: the system's insert of a call, CallUtil's query (its columns, sorted by
 * the order's first column, DESC or not) and its delete ("column=?" or everything).
 */
public class CallLogProvider extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();
    private long nextId = 1;

    /** Registers a fresh, empty call log under CallLog.AUTHORITY. */
    public static CallLogProvider register() {
        return Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(CallLog.Calls._ID, nextId++);
        rows.add(row);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, row.getAsLong(CallLog.Calls._ID));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> list = new ArrayList<>();
        for (ContentValues row : rows) {
            if (matches(row, selection, selectionArgs)) {
                list.add(row);
            }
        }
        if (sortOrder != null) {
            // Only the first column of the order counts here, compared as a long with a missing
            // value taken as 0; the real call-log provider hands the whole ORDER BY to SQLite.
            final String[] order = sortOrder.trim().split("\\s+");
            final int sign = order.length > 1 && "DESC".equalsIgnoreCase(order[1]) ? -1 : 1;
            Collections.sort(list, new Comparator<ContentValues>() {
                @Override
                public int compare(ContentValues a, ContentValues b) {
                    Long x = a.getAsLong(order[0]), y = b.getAsLong(order[0]);
                    return sign * Long.compare(x == null ? 0 : x, y == null ? 0 : y);
                }
            });
        }
        String[] columns = projection != null ? projection : new String[]{CallLog.Calls._ID, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.PHONE_ACCOUNT_ID};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : list) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = 0;
        for (Iterator<ContentValues> it = rows.iterator(); it.hasNext(); ) {
            if (matches(it.next(), selection, selectionArgs)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** No selection matches every row; "column=?" matches the rows whose column equals the argument. */
    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        // Only one "column=?" term, matched as a string against the first argument, is understood
        // here; the real provider takes any SQL selection.
        String column = selection.substring(0, selection.indexOf("=?")).trim();
        return args[0].equals(row.getAsString(column));
    }

    @Override
    public String getType(Uri uri) {
        return CallLog.Calls.CONTENT_TYPE;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates throw in this stub, while Android's call-log provider applies them.
        throw new UnsupportedOperationException("the app never updates the call log");
    }
}

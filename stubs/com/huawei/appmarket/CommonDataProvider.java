// Stand-in for AppGallery's install-source content provider (another app): it serves, for a package, the row put
// into it. A run or test registers it for the authority com.huawei.appmarket.commondata.
package com.huawei.appmarket;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class CommonDataProvider extends ContentProvider {
    private final Map<String, String[]> rows = new HashMap<>();

    /** Puts the install row of a package: its columns in order, so that column i is row[i]. */
    public void put(String packageName, String... row) {
        rows.put(packageName, row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The package is selectionArgs[0]; a package with no row gets an empty cursor. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] row = rows.get(selectionArgs[0]);
        if (row == null) {
            return new MatrixCursor(new String[0]);
        }
        String[] columns = new String[row.length];
        for (int i = 0; i < row.length; i++) {
            columns[i] = "column" + i;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}

/*
 * Stands in for the gallery during a picture pick. Every query returns a single row that carries
 * the shared picturePath, whatever the URI or selection.
 */
package com.miralio.trackiesNew;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The gallery's part in a pick: answers the picked picture's file path, as the media store does. */
public class GalleryProvider extends ContentProvider {
    /**
     * Static, so all instances and queries share it. The value holds until it is changed, and null
     * gives a row holding null.
     */
    static String picturePath;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The row has one value, so the projection must name exactly one column, because
        // MatrixCursor.addRow throws when the counts differ.
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(new Object[]{picturePath});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

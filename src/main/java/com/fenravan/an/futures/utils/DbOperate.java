/*
 * Keeps the user's avatar in a one-table SQLite database. saveImage writes it as PNG bytes,
 * readImage returns those bytes, and removeImage deletes them.
 */
package com.fenravan.an.futures.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 数据库: keeps the one avatar as PNG bytes
 */
public class DbOperate extends SQLiteOpenHelper {

    private static final String TABLE = "user_image";

    public DbOperate(Context context) {
        // The database file is futures.db at schema version 1; onUpgrade is only reached when this
        // number rises.
        super(context, "futures.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, image BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** replaces the stored avatar */
    public void saveImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        // Every save uses id 1, so replace overwrites that same row rather than adding another.
        values.put("id", 1);
        values.put("image", out.toByteArray());
        getWritableDatabase().replace(TABLE, null, values);
    }

    /** the stored avatar's bytes, or null */
    public byte[] readImage() {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"image"}, null, null, null, null, null);
        try {
            // An empty table gives null, and the cursor is closed in finally whether or not a row
            // was read.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void removeImage() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}

package com.lannelix.embeemeter.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * An object stored as one database row.
 */
public interface EMDbObject {

    void initFromCursor(Cursor cursor);

    ContentValues getContentValues();

}

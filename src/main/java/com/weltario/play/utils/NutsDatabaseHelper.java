package com.weltario.play.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK database. Tables are created, and later-added columns added, by the Dao from the
 * @Table/@Column annotations, so nothing happens here.
 */
public class NutsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "nuts_sdk.db";
    /**
     * Raising this only runs the empty onUpgrade; column changes come from the annotations through
     * the Dao.
     */
    private static final int DB_VERSION = 1;

    public NutsDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

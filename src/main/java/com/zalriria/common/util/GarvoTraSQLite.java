/*
 * Opens the app's SQLite database through one process-wide helper instance. It defines a single
 * table keyed by a non-null text app key, holding a non-null sub key in a column declared as
 * LONGBLOB.
 */
package com.zalriria.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GarvoTraSQLite extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "tvtaochannel";
    public static final String APPKEY = "appkey";
    public static final String SUBKEY = "subkey";
    private static final String DATABASE_NAME = "tvtaosdk.db";
    private static final int DATABASE_VERSION = 1;

    private static GarvoTraSQLite sInstance = null;

    private GarvoTraSQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Double-checked creation: only the first caller's context builds the instance, and contexts
     * passed later are ignored.
     */
    public static  GarvoTraSQLite getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GarvoTraSQLite.class) {
                if (sInstance == null) {
                    sInstance = new GarvoTraSQLite(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            // SQLite accepts the LONGBLOB type name and, because it contains BLOB, gives the
            // column blob affinity.
            db.execSQL( "create table " + TABLE_NAME + "(" + APPKEY + " text primary key not null," + SUBKEY + " LONGBLOB not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}

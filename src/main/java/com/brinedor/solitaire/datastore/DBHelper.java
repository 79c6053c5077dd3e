/*
 * Opens the app's single SQLite database and creates its three tables the first time it is opened.
 * One instance is shared through getInstance. insert and update ask for the writable database on
 * each call, which SQLiteOpenHelper opens once and then reuses.
 */
package com.brinedor.solitaire.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: game records and the theme tables.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "solitaire.db";
    private static final int DB_VERSION = 1;

    /**
     * Lock shared by the writers of the theme tables.
     */
    public static final Object Locker = new Object();

    private static DBHelper instance = null;

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared helper does not hold on to whichever
            // activity asked first.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the file has no database yet, so changes to
        // these statements do not reach an existing database.
        db.execSQL("CREATE TABLE spider_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, f_when INTEGER, "
                + "time INTEGER, move INTEGER, is_success INTEGER, score INTEGER, suit INTEGER, random_mode INTEGER)");
        // themeId is UNIQUE, so inserting a second row with the same theme id fails and insert
        // returns -1; such a row has to be changed with update.
        db.execSQL("CREATE TABLE tbl_game_theme (_id INTEGER PRIMARY KEY AUTOINCREMENT, themeId INTEGER UNIQUE, "
                + "themeName TEXT, themeOrder INTEGER, cardFaceId INTEGER, cardBackId INTEGER, cardTableId INTEGER, "
                + "storeType INTEGER, isLocked INTEGER, medalCount INTEGER, diamondCount INTEGER, crownCount INTEGER, "
                + "cupCount INTEGER, extend TEXT, preview TEXT, previewLand TEXT, previewUrl TEXT, previewLandUrl TEXT, "
                + "downloadUrl TEXT, versionCode INTEGER)");
        // The UNIQUE column allows at most one row per plugin package.
        db.execSQL("CREATE TABLE tbl_theme_plugin (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT UNIQUE, "
                + "version INTEGER, themeId INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails, for example on a UNIQUE conflict.
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns how many rows matched the where clause and were changed; 0 means none matched.
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }
}

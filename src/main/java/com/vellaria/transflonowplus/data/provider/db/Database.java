/*
 * Opens the SQLite file behind the provider and builds its schema from one array of nine table
 * definitions. onCreate puts CREATE TABLE before each entry. onUpgrade drops every table named in
 * the array and rebuilds them, so any version change discards all rows.
 */
package com.vellaria.transflonowplus.data.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite database behind TransFloProvider.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "data.db";
    /**
     * Raising this makes the next open run onUpgrade, which empties every table.
     */
    private static final int DATABASE_VERSION = 1;

    /** Each table's name followed by its columns. */
    private static final String[] TABLES = {
            "recipients (recipient_id TEXT PRIMARY KEY, name TEXT,"
                    + " remote_registration INTEGER NOT NULL DEFAULT 0)",
            "registration_fields (recipient_id_fk TEXT, field_id TEXT, value TEXT,"
                    + " PRIMARY KEY (recipient_id_fk, field_id))",
            "recipient_rooms (_id INTEGER PRIMARY KEY, recipient_id_fk TEXT, name TEXT)",
            "recipient_messages (_id INTEGER PRIMARY KEY, recipient_id_fk TEXT, message TEXT)",
            "notifications (notificationId INTEGER PRIMARY KEY, recipientId TEXT, objectType TEXT,"
                    + " message TEXT, already_read INTEGER NOT NULL DEFAULT 0)",
            "breadcrumb (_id INTEGER PRIMARY KEY, latitude REAL, longitude REAL, time INTEGER)",
            "short_deliveries (delivery_id INTEGER PRIMARY KEY, recipient_id TEXT, delivery_state TEXT)",
            "deliveries (_id INTEGER PRIMARY KEY, delivery_id INTEGER, details TEXT)",
            "tod_batch (_id INTEGER PRIMARY KEY, division_id TEXT, details TEXT)",
    };

    /**
     * Private, so helpers come only from getDatabase.
     */
    private Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * @return a helper for the given context's application.
     */
    public static Database getDatabase(Context context) {
        // Binds the helper to the application context rather than the caller's, and each call
        // returns a new helper object.
        return new Database(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // The table name is the text before the first space, so "recipients (recipient_id ..."
            // yields "recipients". Every entry must therefore start with its name followed by a
            // space.
            db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf(' ')));
        }
        onCreate(db);
    }
}

/*
 * Wraps one writable SQLite database with a single address table and exposes insert, update,
 * delete and query calls on it. The constructor builds the nested SQLiteOpenHelper and opens the
 * database right away. If that fails, the exception is only printed and db stays null. insert and
 * insertString do nothing while db is null, update and delete use it directly, and the two query
 * methods return null when the call throws. close() releases the connection and clears db so
 * open() can reopen it, and all logging is gated on GlobalVars.DEBUG_STATUS.
 */
package com.belrolix.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belrolix.activitys.GlobalVars;
import com.belrolix.util.CommonHelper;

public class DataBaseHelper {
    private static final String DATABASE_NAME = "LogdisReservas";
    private static final int DATABASE_VERSION = 1;
    private static final String TAG = "DATABASE_HELPER";
    private SQLiteDatabase db = null;
    private Context context = null;
    private OpenHelper openHelper = null;
    /**
     * TABLE_NAME and CAMPOS are public and non-final, but onCreate reads them only when the
     * database file is first created, so later changes do not alter an existing table.
     */
    public static String TABLE_NAME = "Direcciones";
    /**
     * Each entry is a full column definition (name plus optional type) placed after the
     * autoincrement _id column; ID_DIRECCION has no type, which SQLite accepts.
     */
    public static String[] CAMPOS = {"ID_DIRECCION", "DIRECCION VARCHAR", "COORDENADAS VARCHAR", "ZONA VARCHAR"};

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // onUpgrade only runs when DATABASE_VERSION rises.
            super(context, DataBaseHelper.DATABASE_NAME, null, DataBaseHelper.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The statement is built the same way as in getStringCreateScript, so the two must be
            // edited together.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DataBaseHelper.TABLE_NAME + " (_id integer primary key autoincrement, " + CommonHelper.implode(DataBaseHelper.CAMPOS, ", ") + ");");
        }

        /**
         * Called only for the debug log in the constructor.
         */
        public String getStringCreateScript() {
            return "CREATE TABLE IF NOT EXISTS " + DataBaseHelper.TABLE_NAME + " (_id integer primary key autoincrement, " + CommonHelper.implode(DataBaseHelper.CAMPOS, ", ") + ");";
        }

        /**
         * Name of the key column that onCreate creates; update(tableName, values, rowId) matches
         * rows against it.
         */
        public String getID() {
            return "_id";
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (GlobalVars.DEBUG_STATUS) {
                Log.w(DataBaseHelper.TAG, "Upgrading database, this will drop tables and recreate.");
            }
            // Dropping before onCreate discards every stored row, so an upgrade starts with an
            // empty table built from the current CAMPOS.
            db.execSQL("DROP TABLE IF EXISTS " + DataBaseHelper.TABLE_NAME);
            onCreate(db);
        }
    }

    public DataBaseHelper(Context cont) {
        this.context = cont;
        // Opening here lets callers use the object without calling open(); if it fails, db stays
        // null and a later open() can try again.
        this.openHelper = new OpenHelper(this.context);
        if (GlobalVars.DEBUG_STATUS) {
            Log.i(TAG, "Script: " + this.openHelper.getStringCreateScript());
        }
        try {
            this.db = this.openHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getIDName() {
        if (this.openHelper != null) {
            return this.openHelper.getID();
        }
        return null;
    }

    /**
     * insertOrThrow throws on a failed insert instead of returning -1, and autoincrement ids start
     * at 1, so a return of 0 means db was null and nothing was written.
     */
    public long insert(String tableName, ContentValues pairValues) {
        long r = 0;
        if (this.db != null) {
            r = this.db.insertOrThrow(tableName, null, pairValues);
            if (GlobalVars.DEBUG_STATUS) {
                Log.i(TAG, "Insertando registro en la tabla " + tableName + ", id = " + r);
            }
        }
        return r;
    }

    /**
     * tableName only feeds the log; query must be a complete SQL statement and is executed as
     * given.
     */
    public void insertString(String tableName, String query) {
        if (this.db != null) {
            if (GlobalVars.DEBUG_STATUS) {
                Log.i(TAG, "Insertando registro en la tabla " + tableName);
            }
            this.db.execSQL(query);
        }
    }

    /**
     * This builds a new OpenHelper from the stored context rather than reusing the openHelper
     * field, and does nothing while a connection is held.
     */
    public void open() {
        if (this.db == null) {
            if (GlobalVars.DEBUG_STATUS) {
                Log.i(TAG, "Abriendo DB");
            }
            OpenHelper openHelper = new OpenHelper(this.context);
            this.db = openHelper.getWritableDatabase();
        }
    }

    /**
     * This behaves the same as open(), using the given context; the stored context field is left
     * unchanged.
     */
    public void open(Context context) {
        if (this.db == null) {
            if (GlobalVars.DEBUG_STATUS) {
                Log.i(TAG, "Abriendo DB");
            }
            OpenHelper openHelper = new OpenHelper(context);
            this.db = openHelper.getWritableDatabase();
        }
    }

    public void close() {
        if (this.db != null && this.db.isOpen()) {
            if (GlobalVars.DEBUG_STATUS) {
                Log.i(TAG, "Cerrando DB");
            }
            this.db.close();
            // Clearing db lets open() reconnect later; until then insert and insertString are
            // no-ops.
            this.db = null;
        }
    }

    /**
     * The where clause is built by concatenation, e.g. rowId 7 gives "_id =7"; the method returns
     * rowId itself, not the count of rows changed.
     */
    public long update(String tableName, ContentValues pairValues, Long rowId) {
        this.db.update(tableName, pairValues, "_id =" + rowId, null);
        if (GlobalVars.DEBUG_STATUS) {
            Log.i(TAG, "Actualizando registro en la tabla " + tableName + ", id = " + rowId);
        }
        return rowId;
    }

    /**
     * where is passed with no bound arguments, so any values must already be inside the string.
     */
    public void update(String tableName, ContentValues pairValues, String where) {
        this.db.update(tableName, pairValues, where, null);
    }

    public void delete(String tableName, String whereClause, String[] whereArgs) {
        this.db.delete(tableName, whereClause, whereArgs);
        if (GlobalVars.DEBUG_STATUS) {
            Log.i(TAG, "Eliminando registros en la tabla " + tableName + " >> " + whereClause);
        }
    }

    /**
     * This returns null if the query throws; callers must check for that and close the cursor when
     * done.
     */
    public Cursor rawQuery(String query, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery(query, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor query(String tableName, String[] columnsName, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        try {
            if (GlobalVars.DEBUG_STATUS) {
                Log.i(TAG, "Ejecutando query...");
            }
            cursor = this.db.query(tableName, columnsName, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * This runs the upgrade path on the current connection, dropping and recreating the table;
     * onUpgrade does not read the version numbers passed in.
     */
    public void recreate() {
        OpenHelper openHelper = new OpenHelper(this.context);
        openHelper.onUpgrade(this.db, 1, 2);
    }
}

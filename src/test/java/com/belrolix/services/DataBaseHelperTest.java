/*
 * Exercises DataBaseHelper on a Robolectric SQLite database. The test inserts a saved address,
 * changes it once by row id and once by a where clause, and reopens the helper to read it back. It
 * then checks that delete and recreate each leave the table empty.
 */
package com.belrolix.services;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {
    private static final String TABLE = DataBaseHelper.TABLE_NAME;

    private int count(DataBaseHelper db) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void savedAddressesAreStoredChangedAndRemoved() {
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("ID_DIRECCION", 7);
        values.put("DIRECCION", "Av. Arequipa 123");
        values.put("COORDENADAS", "-12.05,-77.04");
        values.put("ZONA", "Lima");
        long id = db.insert(TABLE, values);
        assertTrue(id > 0);

        ContentValues zona = new ContentValues();
        zona.put("ZONA", "Miraflores");
        // Updating by row id is expected to return that same id.
        assertEquals(id, db.update(TABLE, zona, id));
        ContentValues direccion = new ContentValues();
        direccion.put("DIRECCION", "Av. Larco 456");
        // This where clause matches the address's own ID_DIRECCION column rather than the row id.
        db.update(TABLE, direccion, "ID_DIRECCION = 7");

        // Closing and reopening shows the changes are in the database, not only in the open
        // connection.
        db.close();
        db.open();
        // The row is found by the id that insert returned, through the helper's name for its id
        // column.
        Cursor cursor = db.query(TABLE, new String[]{"DIRECCION", "COORDENADAS", "ZONA"}, db.getIDName() + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Av. Larco 456", cursor.getString(0));
        assertEquals("-12.05,-77.04", cursor.getString(1));
        assertEquals("Miraflores", cursor.getString(2));
        cursor.close();

        db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        assertEquals(0, count(db));
        db.insert(TABLE, values);
        // recreate must drop the reinserted row, leaving an empty table.
        db.recreate();
        assertEquals(0, count(db));
        db.close();
    }
}

/*
 * Opens the local MEDICATIONS SQLite database, creates its single medicijnen table on first use
 * and answers name searches over it. MedicineLoadTask writes rows through getWritableDatabase, and
 * searchMedicines reads them through the private queryDatabase helper, which returns an open
 * Cursor the caller must close.
 */
package sytevia.projectm.f.a;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLiteOpenHelper for MEDICATIONS database, containing medicine records
 * from webservice.
 *
 */
public class MedicineDatabase extends SQLiteOpenHelper {

    public MedicineDatabase(Context context) {
        // Version 1 with the default cursor factory; raising this number is what makes onUpgrade
        // run on existing installs.
        super(context, "MEDICATIONS", null, 1);
    }

    /**
     * Executes a specified query on the given table.
     *
     * @param tableName The name of the table to query.
     * @param fields The names of fields in the query.
     * @param where The WHERE clause including '?' as values.
     * @param args The values to match with '?' in the WHERE clause.
     * @param order The specifier for result ordering.
     * @return The Cursor object pointing to the query result.
     */
    private Cursor queryDatabase(String tableName, String[] fields, String where,
                                          String[] args, String order) {
        this.getReadableDatabase();

        SQLiteDatabase readableDB = this.getReadableDatabase();

        Cursor c = readableDB.query(tableName, fields, where, args, null, null, order);
        return c;
    }

    /**
     * Searches the database for medicine names matching the args provided.
     *
     * @param args The value to search for.
     * @return The cursor object pointing to the result(s).
     */
    public Cursor searchMedicines(String[] args) {
        // Matching uses SQL LIKE with the caller's value unchanged, so wildcards must be included,
        // for example {"%para%"}; args needs exactly one element, and the rows come back in no set
        // order.
        return queryDatabase("medicijnen", new String[] { "_id", "name" },
                "name LIKE ?", args, null);
    }

    /**
     * _id INTEGER PRIMARY KEY makes _id the row id, which is the column the REPLACE inserts in
     * MedicineLoadTask conflict on.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // called when the database is created
        sqLiteDatabase.execSQL("CREATE TABLE medicijnen (" +
                "_id INTEGER PRIMARY KEY," +
                "name TEXT " +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a log entry is written; the existing table and its rows are left as they are.
        Log.w(MedicineDatabase.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion);
    }
}

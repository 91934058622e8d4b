/*
 * Stores lottery data in a local SQLite database with two tables: my_number, which holds numbers
 * the user saved, and results, which holds one row per draw date with a text column for each game.
 * Each public method opens the database itself, so callers need no setup beyond constructing the
 * handler. Results are written by addResult, tested by isExistDateResult, read back whole by
 * getResults, and read one game at a time by getAllResultsFromTo. Reads that use SELECT * fetch
 * columns by position, so those readers depend on the column order set in onCreate.
 */
package com.valvidex.lottoph;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvidex.lottoph.data.MyNumberData;
import com.valvidex.lottoph.data.SingleResultData;
import com.valvidex.lottoph.data.SummaryData;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "lotto_results";

    /**
     * Raising this makes onUpgrade run on existing installs, which drops both tables, including
     * every number the user saved.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_RESULTS = "results";
    private static final String TABLE_MYNUMBER = "my_number";
    /**
     * ID and RESULT_ID hold the same column name; one is used for each table.
     */
    private static final String ID = "id";
    private static final String RESULT_ID = "id";
    private static final String RESULT_DATE = "result_date";

    private static final String ULTRA_LOTTO = "ultra_lotto";
    private static final String GRAND_LOTTO = "grand_lotto";
    private static final String SUPER_LOTTO = "super_lotto";
    private static final String MEGA_LOTTO = "mega_lotto";
    private static final String LOTTO_42 = "lotto_42";
    private static final String DIGIT_FOUR = "digit_4";
    private static final String DIGIT_SIX = "digit_6";
    private static final String SWERTRES_LOTTO_11 = "swertres_lotto_11";
    private static final String SWERTRES_LOTTO_4 = "swertres_lotto_4";
    private static final String SWERTRES_LOTTO_9 = "swertres_lotto_9";
    private static final String EZ2_11= "ez2_11";
    private static final String EZ2_4= "ez2_4";
    private static final String EZ2_9= "ez2_9";

    private final static String NUMBER= "number";
    private final static String TYPE= "type";
    private final static String RAMBOLITO= "rambolito";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring id as INTEGER PRIMARY KEY makes it the SQLite row id, so an insert that leaves
        // it out gets a fresh id automatically. Columns sit at positions 0 id, 1 number, 2 type
        // and 3 rambolito, which are the indices getAllMyNumber reads.
        String CREATE_MYNUMBER_TABLE = "CREATE TABLE " + TABLE_MYNUMBER + "(" +
                ID + " INTEGER PRIMARY KEY," +
                NUMBER + " TEXT," +
                TYPE + " TEXT," +
                RAMBOLITO + " INTEGER" + ")";
        db.execSQL(CREATE_MYNUMBER_TABLE);

        // Positions here are 0 id and 1 result_date, then 2 ultra_lotto through 14 ez2_9 in the
        // listed order; digit_6 comes before digit_4, at 7 and 8. getAllResultsFromTo relies on
        // this order, so a new game column has to be appended at the end. result_date has no
        // unique constraint, so the same date can be stored twice.
        String CREATE_RESULTS_TABLE = "CREATE TABLE " + TABLE_RESULTS + "(" +
                RESULT_ID + " INTEGER PRIMARY KEY," +
                RESULT_DATE + " DATE," +
                ULTRA_LOTTO + " VARCHAR(80)," +
                GRAND_LOTTO+ " VARCHAR(80)," +
                SUPER_LOTTO+ " VARCHAR(80)," +
                MEGA_LOTTO+ " VARCHAR(80)," +
                LOTTO_42+ " VARCHAR(80)," +
                DIGIT_SIX+ " VARCHAR(80)," +
                DIGIT_FOUR+ " VARCHAR(80)," +
                SWERTRES_LOTTO_11+ " VARCHAR(80)," +
                SWERTRES_LOTTO_4+ " VARCHAR(80)," +
                SWERTRES_LOTTO_9+ " VARCHAR(80)," +
                EZ2_11+ " VARCHAR(80)," +
                EZ2_4+ " VARCHAR(80)," +
                EZ2_9+ " VARCHAR(80)" + ")";
        db.execSQL(CREATE_RESULTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped here before onCreate makes them again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYNUMBER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULTS);
        onCreate(db);
    }

    // adds a saved number
    public void addMyNumber(MyNumberData myNumberData) {
        // The id is left out so SQLite assigns it; the value returned by insert, which is -1 on
        // failure, is not passed back to the caller.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(NUMBER, myNumberData.number);
        values.put(TYPE, myNumberData.type);
        values.put(RAMBOLITO, myNumberData.isRambolito);

        // Inserting Row
        db.insert(TABLE_MYNUMBER, null, values);
        db.close();
    }

    // returns all saved numbers
    public List<MyNumberData> getAllMyNumber() {
        List<MyNumberData> myNumberList = new ArrayList<MyNumberData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MYNUMBER;

        SQLiteDatabase db = this.getWritableDatabase();
        // On an empty table moveToFirst returns false, so the empty list is returned.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MyNumberData myNumberData = new MyNumberData();
                myNumberData.id = Integer.parseInt(cursor.getString(0));
                myNumberData.number = cursor.getString(1);
                myNumberData.type = cursor.getString(2);
                // Values are read as text and parsed; a NULL in rambolito gives a null string
                // here, and parseInt then throws NumberFormatException.
                myNumberData.isRambolito= Integer.parseInt(cursor.getString(3));
                myNumberList.add(myNumberData);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return myNumberList;
    }

    // deletes a saved number
    public void deleteMyNumber(MyNumberData data) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows are matched on id alone, so the other fields of data play no part; an id with no
        // matching row deletes nothing.
        db.delete(TABLE_MYNUMBER, ID + " = ?",
                new String[]{String.valueOf(data.id)});
        db.close();
    }

    /**
     * Returns the new row id, or -1 when SQLite fails to insert. Every game column is written even
     * when its field is null, which stores NULL in that column; getAllResultsFromTo later skips
     * such rows.
     */
    public long addResult(SingleResultData result) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(RESULT_DATE, result.date);
        values.put(ULTRA_LOTTO, result.ultra_lotto);
        values.put(GRAND_LOTTO, result.grand_lotto);
        values.put(SUPER_LOTTO, result.super_lotto);
        values.put(MEGA_LOTTO, result.mega_lotto);
        values.put(LOTTO_42, result.lotto_42);
        values.put(DIGIT_SIX, result.digit_six);
        values.put(DIGIT_FOUR, result.digit_four);
        values.put(SWERTRES_LOTTO_11, result.swertes_lotto_11);
        values.put(SWERTRES_LOTTO_4, result.swertes_lotto_4);
        values.put(SWERTRES_LOTTO_9, result.swertes_lotto_9);
        values.put(EZ2_11, result.ez2_11);
        values.put(EZ2_4, result.ez2_4);
        values.put(EZ2_9, result.ez2_9);

        // Inserting Row
        long insert = db.insert(TABLE_RESULTS, null, values);
        db.close();
        return insert;
    }

    /**
     * Looks up the result row whose date text equals date exactly; returns null when none matches.
     */
    public SingleResultData getResults(String date) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_RESULTS, new String[] { RESULT_ID,
                        RESULT_DATE, ULTRA_LOTTO, GRAND_LOTTO, SUPER_LOTTO, MEGA_LOTTO, LOTTO_42, DIGIT_SIX, DIGIT_FOUR, SWERTRES_LOTTO_11, SWERTRES_LOTTO_4, SWERTRES_LOTTO_9, EZ2_11, EZ2_4, EZ2_9 }, RESULT_DATE + "=?",
                new String[] { date }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Only the first row is used, so if the same date was inserted twice the other rows are
        // ignored. Indices follow the explicit projection above, not the table's own order, though
        // the two match.
        if(cursor.getCount() >=1) {
            SingleResultData result = new SingleResultData();
            result.id = cursor.getInt(0);
            result.date = cursor.getString(1);
            result.ultra_lotto = cursor.getString(2);
            result.grand_lotto = cursor.getString(3);
            result.super_lotto = cursor.getString(4);
            result.mega_lotto = cursor.getString(5);
            result.lotto_42 = cursor.getString(6);
            result.digit_six = cursor.getString(7);
            result.digit_four = cursor.getString(8);
            result.swertes_lotto_11 = cursor.getString(9);
            result.swertes_lotto_4 = cursor.getString(10);
            result.swertes_lotto_9 = cursor.getString(11);
            result.ez2_11 = cursor.getString(12);
            result.ez2_4 = cursor.getString(13);
            result.ez2_9 = cursor.getString(14);
            cursor.close();
            return result;
        }
        cursor.close();

        return null;
    }

    /**
     * String.valueOf turns a null date into the text "null", so a null argument searches for that
     * literal instead of throwing.
     */
    public boolean isExistDateResult(String date) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "Select * from "+TABLE_RESULTS+" where "+RESULT_DATE + "= ?", new String[] { String.valueOf(date) });
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * gameIndex picks one game column: 0 maps to index 2 (ultra_lotto) through 12 to index 14
     * (ez2_9), i.e. column = gameIndex + 2.
     */
    public List<SummaryData> getAllResultsFromTo(int gameIndex) {
        // Every row of the table is read on each call; the query applies no date range and no
        // ordering.
        List<SummaryData> resultList = new ArrayList<SummaryData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RESULTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SummaryData result = new SummaryData();
                result.id = cursor.getInt(0);
                result.date = cursor.getString(1);
                // Example: gameIndex 5 reads column 7, digit_6. A gameIndex outside 0 to 12
                // matches no case, so winningCombination stays null on every row and the list
                // comes back empty.
                switch (gameIndex) {
                    case 0 :
                        if (cursor.getString(2) != null) {
                            result.winningCombination = cursor.getString(2);
                        }
                        break;
                    case 1 :
                        if (cursor.getString(3) != null) {
                            result.winningCombination = cursor.getString(3);
                        }
                        break;
                    case 2 :
                        if (cursor.getString(4) != null) {
                            result.winningCombination = cursor.getString(4);
                        }
                        break;
                    case 3 :
                        if (cursor.getString(5) != null) {
                            result.winningCombination = cursor.getString(5);
                        }
                        break;
                    case 4 :
                        if (cursor.getString(6) != null) {
                            result.winningCombination = cursor.getString(6);
                        }
                        break;
                    case 5 :
                        if (cursor.getString(7) != null) {
                            result.winningCombination = cursor.getString(7);
                        }
                        break;
                    case 6 :
                        if (cursor.getString(8) != null) {
                            result.winningCombination = cursor.getString(8);
                        }
                        break;
                    case 7 :
                        if (cursor.getString(9) != null) {
                            result.winningCombination = cursor.getString(9);
                        }
                        break;
                    case 8 :
                        if (cursor.getString(10) != null) {
                            result.winningCombination = cursor.getString(10);
                        }
                        break;
                    case 9 :
                        if (cursor.getString(11) != null) {
                            result.winningCombination = cursor.getString(11);
                        }
                        break;
                    case 10 :
                        if (cursor.getString(12) != null) {
                            result.winningCombination = cursor.getString(12);
                        }
                        break;
                    case 11 :
                        if (cursor.getString(13) != null) {
                            result.winningCombination = cursor.getString(13);
                        }
                        break;
                    case 12 :
                        if (cursor.getString(14) != null) {
                            result.winningCombination = cursor.getString(14);
                        }
                        break;
                }
                // Rows with NULL for the chosen game are dropped, so the list holds only draws
                // that have a result for that game, each with its id and date.
                if (result.winningCombination != null) {
                    resultList.add(result);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return resultList;
    }
}

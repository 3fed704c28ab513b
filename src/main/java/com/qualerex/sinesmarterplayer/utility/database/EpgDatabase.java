/*
 * Keeps electronic programme guide entries in one SQLite table, epg, inside a version-1 database
 * file. Bulk loads go through insertPrograms in a single transaction, getProgramsByChannel reads
 * them back per channel, and getProgramCount, deleteAllPrograms and recreateTable count, empty or
 * rebuild the table. Each method gets its own handle from the helper, and the writing methods
 * close it when they finish. SQLite errors are caught inside each method, so callers see a null or
 * empty result, a count of 0, or nothing at all.
 */
package com.qualerex.sinesmarterplayer.utility.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.qualerex.sinesmarterplayer.model.epg.EpgProgram;

import java.util.ArrayList;
import java.util.List;

public class EpgDatabase extends SQLiteOpenHelper {

    /**
     * Column order matters: getProgramsByChannel reads fields by index, with 0 being id_epg_aut0,
     * which as INTEGER PRIMARY KEY gets a row id from SQLite when an insert omits it.
     */
    String createTableSql = "CREATE TABLE IF NOT EXISTS epg(id_epg_aut0 INTEGER PRIMARY KEY,title TEXT,start TEXT,stop TEXT,description TEXT,channel_id TEXT)";
    Context context;

    // Returns null when the query fails
    public ArrayList<EpgProgram> getProgramsByChannel(String channelId) {
        ArrayList<EpgProgram> programs = new ArrayList<EpgProgram>();

        String selectQuery = "SELECT  * FROM epg WHERE channel_id=?";
        try {
            SQLiteDatabase db = getReadableDatabase();
            // String.valueOf on a null channelId yields the text "null", so a null id only matches
            // rows stored with that literal text.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(channelId)});

            // With no matching rows moveToFirst is false and an empty list is returned, which
            // callers can tell apart from the null returned on a failed query.
            if (cursor.moveToFirst()) {
                do {
                    EpgProgram program = new EpgProgram();
                    program.setTitle(cursor.getString(1));
                    program.setStart(cursor.getString(2));
                    program.setStop(cursor.getString(3));
                    program.setDescription(cursor.getString(4));
                    program.setChannelId(cursor.getString(5));
                    programs.add(program);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (SQLiteException ignored) {
            return null;
        }

        return programs;
    }


    public EpgDatabase(Context context) {
        // The onUpgrade body is empty, so a version bump here would not change the schema.
        super(context, "SmartersPlayer_live_streams_tv.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void recreateTable() {
        try {
            getReadableDatabase();
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS epg");
            // Reusing onCreate rebuilds the table with exactly the createTableSql schema, so the
            // two can't drift apart.
            onCreate(db);
            db.close();

        } catch (SQLiteException e) {
            Log.w("msg", "exception");
        }
    }

    public void insertPrograms(List<EpgProgram> programs) {
        try {

            SQLiteDatabase db = getWritableDatabase();
            // All inserts commit together at setTransactionSuccessful and endTransaction rather
            // than once per row; an empty list still opens and commits an empty transaction.
            db.beginTransaction();

            // One ContentValues is reused for every row; each pass overwrites all five keys, so no
            // value from the previous program carries over.
            ContentValues values = new ContentValues();
            int count = programs.size();
            int i = 0;

            if (count != 0) {
                for (i = 0; i < count; i++) {
                    values.put("title", programs.get(i).getTitle());
                    values.put("start", programs.get(i).getStart());
                    values.put("stop", programs.get(i).getStop());
                    values.put("description", programs.get(i).getDescription());
                    values.put("channel_id", programs.get(i).getChannelId());

                    // SQLiteDatabase.insert reports a failed row by returning -1 rather than
                    // throwing, so a rejected row does not abort the loop.
                    db.insert("epg", null, values);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (SQLiteException e) {
            Log.w("msg", "exception");

        }


    }

    public int getProgramCount() {
        int epgNumber = 0;
        try {
            String query = "SELECT  * FROM epg";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);

            // The count comes from materialising every row of SELECT *; on any SQLiteException
            // epgNumber keeps its initial 0.
            epgNumber = cursor.getCount();
            cursor.close();
        } catch (SQLiteException ignored) {
        }

        return epgNumber;
    }

    public void deleteAllPrograms() {
        try {
            getReadableDatabase();
            SQLiteDatabase db = getWritableDatabase();
            // Removes the rows but keeps the table and its schema, unlike recreateTable, which
            // drops it.
            db.execSQL("delete from epg");
            db.close();
        } catch (SQLiteException e) {
            Log.w("msg", "exception");
        }

    }
}

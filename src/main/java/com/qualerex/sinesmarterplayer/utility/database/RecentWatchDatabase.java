/*
 * Stores a per-user list of recently watched streams in a local SQLite table, and reads, counts,
 * updates and removes its rows. Rows are matched by user_id_referred plus stream_id, and writes
 * also match stream_type. insertItem adds rows with null fields stored as empty strings, and the
 * two update methods find a matching row and rewrite its playback position. queryItems and
 * findItem copy cursor columns by position into MediaItem objects. The listing order and, in
 * updateElapsedTime, the current user come from SessionHelper, and most methods catch
 * SQLiteException, so readers return 0 or null and updaters return false.
 */
package com.qualerex.sinesmarterplayer.utility.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.qualerex.sinesmarterplayer.model.MediaItem;

import java.util.ArrayList;

public class RecentWatchDatabase extends SQLiteOpenHelper {


    /**
     * The column order here fixes the positional indexes used by queryItems and findItem: 0 id, 1
     * num, 2 name, through 9 user_id_referred, 10 movie_elapsed_time, 11 movie_duration and 12
     * season_id. Because id is INTEGER PRIMARY KEY, SQLite assigns it when insertItem leaves it
     * out.
     */
    String createTableSql = "CREATE TABLE IF NOT EXISTS smartersplayer_recent_watch(id INTEGER PRIMARY KEY,num TEXT,name TEXT,stream_type TEXT,stream_id TEXT,stream_icon TEXT,added TEXT,categoryID TEXT,container_extension TEXT,user_id_referred TEXT,movie_elapsed_time TEXT,movie_duration TEXT,season_id TEXT)";
    /**
     * Run only for databases whose stored version is below 2.
     */
    private String addSeasonIdSql = "ALTER TABLE smartersplayer_recent_watch ADD COLUMN season_id TEXT;";
    /**
     * Assigned only by deleteStream; insertItem declares a local with the same name that shadows
     * it.
     */
    SQLiteDatabase writeDatabase;
    /**
     * Used for SessionHelper lookups and for the Toast in the update methods.
     */
    Context context;

    public RecentWatchDatabase(Context context) {


        // The file name is fixed, so every instance opens the same database. The schema version is
        // 3, and onCreate or onUpgrade runs on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        super(context, "smarter_splayer_recent_watch.db", null, 3);
        this.context = context;


    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst and getInt(0) need no check. userId
     * is an int, so concatenating it keeps the SQL well formed.
     */
    public int countForUser(int userId) {
        String countQuery = "SELECT  COUNT(*) FROM smartersplayer_recent_watch WHERE user_id_referred=" + userId;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, null);
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (SQLiteException e) {
            return 0;
        }
    }


    /**
     * streamId is bound as a parameter, while the user id is compared as a quoted string. That still
     * matches because the column has TEXT affinity.
     */
    public int countForStream(String streamId, int userId) {
        String countQuery = "SELECT  COUNT(*) FROM smartersplayer_recent_watch WHERE stream_id=? AND user_id_referred='" + userId + "'";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(streamId)});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (SQLiteException e) {
            return 0;
        }
    }

    /**
     * Returns an empty list when nothing matches and null when SQLite throws. make_call picks the
     * query: "getalldata" lists every row for the user in the session's chosen order, "getOnedata"
     * returns at most the single row with the smallest added value, and any other value leaves
     * selectQuery null.
     */
    public ArrayList<MediaItem> queryItems(String type, int user_id_referred, String make_call) {

        String selectQuery = null;

        ArrayList<MediaItem> items = new ArrayList<MediaItem>();


        if (make_call.equals("getalldata")) {

            // Sort order: 1 newest first, 2 name ascending, 3 name descending, otherwise unsorted
            String sortby = SessionHelper.getRecentWatchSort(context);


            // "0" and any unrecognised value both get the same unsorted query, so rows come back
            // in SQLite's own order.
            if (!sortby.equals("0")) {

                if (sortby.equals("1")) {
                    selectQuery = "SELECT  * FROM smartersplayer_recent_watch WHERE user_id_referred=" + user_id_referred + " ORDER BY id DESC";

                } else if (sortby.equals("2")) {

                    selectQuery = "SELECT  * FROM smartersplayer_recent_watch WHERE user_id_referred=" + user_id_referred + " ORDER BY name ASC";
                } else if (sortby.equals("3")) {


                    selectQuery = "SELECT  * FROM smartersplayer_recent_watch WHERE user_id_referred=" + user_id_referred + " ORDER BY name DESC";
                } else {
                    selectQuery = "SELECT  * FROM smartersplayer_recent_watch WHERE user_id_referred=" + user_id_referred;
                }


            } else {
                selectQuery = "SELECT  * FROM smartersplayer_recent_watch WHERE user_id_referred=" + user_id_referred;


            }


        } else if (make_call.equals("getOnedata")) {

            // added is TEXT, so ordering uses string comparison: given "9" and "10", "10" sorts
            // first and is the row returned.
            selectQuery = "SELECT  * FROM smartersplayer_recent_watch WHERE user_id_referred=" + user_id_referred + " ORDER BY added ASC LIMIT 1";

        }


try{
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                MediaItem item = new MediaItem();

                try {
                    item.setId(Integer.parseInt(cursor.getString(0)));
                    item.setUserIdReferred(Integer.parseInt(cursor.getString(0)));
                } catch (NumberFormatException e) {
                    // ignore
                }

                item.setNum(cursor.getString(1));
                item.setName(cursor.getString(2));
                item.setStreamType(cursor.getString(3));
                item.setStreamId(cursor.getString(4));
                item.setStreamIcon(cursor.getString(5));
                item.setAdded(cursor.getString(6));
                item.setCategoryId(cursor.getString(7));
                item.setContainerExtension(cursor.getString(8));
                // Column 9 holds user_id_referred and replaces the value set from column 0 above.
                item.setUserIdReferred(Integer.parseInt(cursor.getString(9)));
                // The columns are TEXT, but getLong converts numeric text, so a stored -1 reads
                // back as -1.
                item.setMovieElapsedTime(cursor.getLong(10));
                item.setMovieDuration(cursor.getLong(11));

                // Both branches add the item, so a failure while reading season_id leaves that
                // field unset instead of dropping the row.
                try {
                    item.setSeasonId(cursor.getString(12));
                    items.add(item);
                } catch (Exception e) {

                    items.add(item);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }
        catch (SQLiteException e)
        {
            return null;
        }
    }


    /**
     * Removes every row matching the stream, type and user. stream_id is compared as a quoted
     * string against the TEXT column, so 42 matches '42'. The database is closed afterwards, so
     * the next call reopens it.
     */
    public void deleteStream(int stream_id, String stream_type, String containerExtension, int user_id_referred) {

        writeDatabase = this.getWritableDatabase();
        writeDatabase.delete("smartersplayer_recent_watch", "stream_id='" + stream_id + "'  AND stream_type=? AND user_id_referred=" + user_id_referred, new String[]{String.valueOf(stream_type)});
        writeDatabase.close();

    }

    /**
     * Appends one row per call and does not check for an existing row, so inserting the same
     * stream twice leaves two rows. Null strings become empty strings rather than NULL.
     */
    public void insertItem(MediaItem item) {
try {
    SQLiteDatabase writeDatabase = this.getWritableDatabase();
    // The transaction wraps a single insert, and it commits only because setTransactionSuccessful
    // runs before endTransaction.
    writeDatabase.beginTransaction();
    ContentValues values = new ContentValues();

    values.put("num", item.getNum() != null ? String.valueOf(item.getNum()) : "");
    values.put("name", item.getName() != null ? item.getName() : "");
    values.put("stream_type", item.getStreamType() != null ? item.getStreamType() : "");
    values.put("stream_id", item.getStreamId() != null ? item.getStreamId() : "");
    values.put("stream_icon", item.getStreamIcon() != null ? item.getStreamIcon() : "");
    values.put("added", item.getAdded() != null ? item.getAdded() : "");
    values.put("categoryID", item.getCategoryId() != null ? item.getCategoryId() : "");
    values.put("container_extension", item.getContainerExtension() != null ? String.valueOf(item.getContainerExtension()) : "");
    // This check and the two below store the same value on both branches, so -1 reaches the table
    // unchanged.
    values.put("user_id_referred", item.getUserIdReferred() != -1 ? item.getUserIdReferred() : -1);
    if (item.getMovieElapsedTime() != -1) {
        values.put("movie_elapsed_time", item.getMovieElapsedTime());
    } else {
        values.put("movie_elapsed_time", -1);
    }
    if (item.getMovieDuration() != -1) {
        values.put("movie_duration", item.getMovieDuration());
    } else {
        values.put("movie_duration", -1);
    }
    // A missing season is stored as an empty string, which queryItems and findItem read back as ""
    // rather than null.
    if (item.getSeasonId() != null) {
        values.put("season_id", String.valueOf(item.getSeasonId()));
    } else {
        values.put("season_id", "");
    }
    writeDatabase.insert("smartersplayer_recent_watch", null, values);
    writeDatabase.setTransactionSuccessful();
    writeDatabase.endTransaction();

    writeDatabase.close();
}
catch (SQLiteException e)
{
    // An insert failure is only logged, and the caller gets no signal.
    Log.w("msg","exception");
}
}


    /**
     * Matches by stream_type and stream_id for the session's user. If several rows match, only the
     * last one visited gets updated. download is unused.
     */
    public boolean updateElapsedTime(String stream_id, String stream_type, boolean download, long elapsedtime) {
        try
        {
        SQLiteDatabase db = null;

        ContentValues values = new ContentValues();

        String where = "stream_type = ? AND user_id_referred = ? AND stream_id = ?";

        String selectQuery = "SELECT rowid FROM smartersplayer_recent_watch WHERE " + where;


        // The readable handle is replaced at once by the writable one, which then serves both the
        // lookup and the update.
        db = this.getReadableDatabase();

        db = this.getWritableDatabase();

        // The session's user id is bound as a string; user_id_referred has TEXT affinity, so 5
        // matches a stored '5'.
        Cursor cury = db.rawQuery(selectQuery, new String[]{String.valueOf(stream_type), String.valueOf(SessionHelper.getUserId(context)), String.valueOf(stream_id)});

        String uid_db = "";

        if (cury != null) {
            if (cury.moveToFirst()) {
                do {

                    try {
                        // Each visited row overwrites uid_db: with matches at ids 4 and 9, only 9
                        // is kept. A non-numeric id resets it to empty, which makes the method
                        // return false.
                        uid_db = String.valueOf(Integer.parseInt(cury.getString(cury.getColumnIndex("id"))));
                    } catch (NumberFormatException e) {
                        // ignore
                        uid_db = "";
                    }

                } while (cury.moveToNext());
            }
        } else {
            // When the cursor is null, the Toast shows only if a context exists, and the method
            // then returns false.
            if (context != null) {
                Toast.makeText(context, "cursor is null", Toast.LENGTH_LONG).show();
            }
        }
        // An empty uid_db means no usable row was found, so nothing is written.
        if (!uid_db.equals("")) {
            values.put("movie_elapsed_time", elapsedtime);
            db.update("smartersplayer_recent_watch", values, "id= ?", new String[]{uid_db});
            if (cury !=  null)
            {
                cury.close();
            }
            return true;
        } else {
            if (cury !=  null)
            {
                cury.close();
            }
            return false;
        }
    }
        catch (SQLiteException e)
        {
            Log.w("msg","exception");
            return false;
        }
}

    /**
     * Same as updateElapsedTime, but for the given user and also writes the duration. download is
     * unused.
     */
    public boolean updateProgress(String stream_id, String stream_type, boolean download, long duration, long elapsedtime, int user_id_referred) {
        try
        {
        SQLiteDatabase db = null;

        ContentValues values = new ContentValues();

        // Unlike updateElapsedTime, the user id is inlined as a quoted literal here, so only
        // stream_type and stream_id are bound below.
        String where = "stream_type = ? AND user_id_referred = '" + user_id_referred + "'" + " AND stream_id = ?";

        String selectQuery = "SELECT rowid FROM smartersplayer_recent_watch WHERE " + where;


        db = this.getReadableDatabase();

        db = this.getWritableDatabase();

        Cursor cury = db.rawQuery(selectQuery, new String[]{String.valueOf(stream_type), String.valueOf(stream_id)});

        String uid_db = "";

        if (cury != null) {
            if (cury.moveToFirst()) {
                do {

                    try {
                        uid_db = String.valueOf(Integer.parseInt(cury.getString(cury.getColumnIndex("id"))));
                    } catch (NumberFormatException e) {
                        // ignore
                        uid_db = "";
                    }

                } while (cury.moveToNext());
            }
        } else {
            if (context != null) {
                Toast.makeText(context, "cursor is null", Toast.LENGTH_LONG).show();
            }
        }
        // Both position and duration are written together, replacing whatever the row held.
        if (!uid_db.equals("")) {
            values.put("movie_elapsed_time", elapsedtime);
            values.put("movie_duration", duration);
            db.update("smartersplayer_recent_watch", values, "id= ?", new String[]{uid_db});
            if (cury !=  null)
            {
                cury.close();
            }
            return true;
        } else {
            if (cury !=  null)
            {
                cury.close();
            }
            return false;
        }
    }
        catch (SQLiteException e)
        {
            Log.w("msg","exception");
            return false;
        }
}

    /**
     * When no row matches, this returns a blank new MediaItem rather than null; null only comes
     * from an SQLiteException. With several matches, each row overwrites the same object, so the
     * fields come from the last row.
     */
    public MediaItem findItem(String stream_id, int user_id_referred) {
        String selectQuery = "SELECT * FROM smartersplayer_recent_watch WHERE stream_id = ? AND user_id_referred = '" + user_id_referred + "'";

        try {


            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(stream_id)});

            MediaItem item = new MediaItem();

            if (cursor.moveToFirst()) {
                do {

                    try {
                        item.setId(Integer.parseInt(cursor.getString(0)));
                    } catch (NumberFormatException e) {
                        // ignore
                    }

                    item.setNum(cursor.getString(1));
                    item.setName(cursor.getString(2));
                    item.setStreamType(cursor.getString(3));
                    item.setStreamId(cursor.getString(4));
                    item.setStreamIcon(cursor.getString(5));
                    item.setAdded(cursor.getString(6));
                    item.setCategoryId(cursor.getString(7));
                    item.setContainerExtension(cursor.getString(8));
                    item.setUserIdReferred(Integer.parseInt(cursor.getString(9)));
                    item.setMovieElapsedTime(cursor.getLong(10));
                    item.setMovieDuration(cursor.getLong(11));
                    item.setSeasonId(cursor.getString(12));

                } while (cursor.moveToNext());
            }
            cursor.close();

            return item;
        }
        catch (SQLiteException e)
        {
            return null;
        }
    }


    /**
     * Runs only when the database file does not exist yet, creating the full version-3 table,
     * season_id included.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);


    }

    /**
     * Upgrading from 2 to 3 changes nothing. Only a version-1 database gets the season_id column
     * added.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Databases created before version 2 lack the season_id column
        if (oldVersion < 2) {
            db.execSQL(addSeasonIdSql);


        }
    }

}

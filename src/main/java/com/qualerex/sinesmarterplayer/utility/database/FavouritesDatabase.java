/*
 * Stores each user's favourite media items in the smarters_player_myfavourites table of a
 * version-2 database and reads them back as FavouriteItem objects. getFavouritesByType picks an
 * ORDER BY clause from the sort setting that SessionHelper returns for the media type.
 * getFavouritesByStream and removeFavourite look rows up by stream, category, type and user. Rows
 * are mapped by column index, so readers depend on the column order in createTableSql. The
 * database field holds whichever handle was opened last; the write methods close it, and the read
 * methods leave it open.
 */
package com.qualerex.sinesmarterplayer.utility.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.qualerex.sinesmarterplayer.model.favourite.FavouriteItem;

import java.util.ArrayList;

/**
 * Stores/Gets users' favourite media items
 */
public class FavouritesDatabase extends SQLiteOpenHelper {

    /**
     * Indices used by the readers: 0 id, 1 type, 2 streamID, 3 categoryID, 4 name, 5
     * user_id_referred, 6 num, 7 stream_icon, 8 container_extension.
     */
    String createTableSql = "CREATE TABLE IF NOT EXISTS smarters_player_myfavourites(id INTEGER PRIMARY KEY,type TEXT,streamID TEXT,categoryID TEXT,name TEXT,user_id_referred TEXT,num TEXT,stream_icon TEXT,container_extension TEXT)";


    private String addNameColumnSql = "ALTER TABLE smarters_player_myfavourites ADD COLUMN name TEXT;";
    private String addUserIdColumnSql = "ALTER TABLE smarters_player_myfavourites ADD COLUMN user_id_referred TEXT;";
    private String addNumColumnSql = "ALTER TABLE smarters_player_myfavourites ADD COLUMN num TEXT;";


    SQLiteDatabase database;
    Context context;


    public FavouritesDatabase(Context context) {
        super(context, "MyFevrateDBHandler.db", null, 2);
        this.context = context;
    }

    /**
     * Stream, category and type are bound as text parameters, while userId is written into the SQL
     * as a number. The streamID column has TEXT affinity, so an integer 42 saved by addFavourite
     * is stored as "42" and matches the bound "42".
     */
    public ArrayList<FavouriteItem> getFavouritesByStream(int streamId, String categoryId, String type ,int userId) {

        ArrayList<FavouriteItem> favourites = new ArrayList<>();
        try {
            String query = "SELECT  * FROM smarters_player_myfavourites WHERE streamID=?"
                    + " AND categoryID=? AND type=?"
                    + "  AND user_id_referred=" + userId;

            this.database = getReadableDatabase();
            Cursor cursor = database.rawQuery(query, new String[]{
                    String.valueOf(streamId), String.valueOf(categoryId), String.valueOf(type)});

            if (cursor.moveToFirst()) {
                do {
                    int parseId;
                    try {
                        // A streamID that is not numeric becomes -1 instead of ending the scan.
                        parseId = Integer.parseInt(cursor.getString(2));

                    } catch (NumberFormatException e) {

                        parseId = -1;
                    }
                    // Only id, type, streamId and categoryId are filled here; name, num, icon and
                    // extension stay unset.
                    FavouriteItem favourite = new FavouriteItem();
                    favourite.setId(Integer.parseInt(cursor.getString(0)));
                    favourite.setType(cursor.getString(1));
                    favourite.setStreamId(parseId);

                    favourite.setCategoryId(cursor.getString(3));
                    favourites.add(favourite);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (SQLiteException e) {
            Log.w("msg", "exception");
        }

        return favourites;
    }

    public ArrayList<FavouriteItem> getFavouritesByType(String mediaType ,int userId) {
        ArrayList<FavouriteItem> favourites = new ArrayList();

        String smartersCatSort = "";

        // Choosing the sort setting ignores case, and both "vod" and "movie" use the VOD setting.
        // mediaType is then bound unchanged, and SQLite's default = comparison is case-sensitive,
        // so "LIVE" gets the live sort but only matches rows whose type is exactly "LIVE".
        if (mediaType.equalsIgnoreCase("live")) {
            smartersCatSort = SessionHelper.getLiveSortOrder(this.context);
        }
        if ((mediaType.equalsIgnoreCase("vod")) || (mediaType.equalsIgnoreCase("movie"))) {
            smartersCatSort = SessionHelper.getVodSortOrder(this.context);
        }
        if (mediaType.equalsIgnoreCase("series")) {
            smartersCatSort = SessionHelper.getSeriesSortOrder(this.context);
        }
        String query = "";
        // Codes "0", "1" and any other value (including the "" left when no media type matched)
        // add no ORDER BY, so rows come back in SQLite's own order.
        if (smartersCatSort.equals("0")) {
             query = "SELECT  * FROM smarters_player_myfavourites WHERE type=?"
                     + " AND " + "user_id_referred" + "=" + userId  + " ";
        } else if (smartersCatSort.equals("1")) {
             query = "SELECT  * FROM smarters_player_myfavourites WHERE type=?"
                     + " AND " + "user_id_referred" + "=" + userId  + "";
        } else if (smartersCatSort.equals("2")) {
             query = "SELECT  * FROM smarters_player_myfavourites WHERE type=?"
                    + " AND " + "user_id_referred" + "=" + userId + " ORDER BY "  + "name" + " ASC ";
        } else if (smartersCatSort.equals("3")) {
             query = "SELECT  * FROM smarters_player_myfavourites WHERE type=?"
                     + " AND " + "user_id_referred" + "=" + userId + " "
                     + "ORDER BY "  + "name" + " DESC ";
        } else if (smartersCatSort.equals("4")) {
             // Casting to REAL sorts num by numeric value: "9" comes before "10", whereas a text
             // sort would put "10" first.
             query = "SELECT  * FROM smarters_player_myfavourites WHERE type=?"
                     + " AND " + "user_id_referred" + "=" + userId
                     + " ORDER BY cast("  + "num" + " as REAL) ASC ";
        } else if (smartersCatSort.equals("5")) {
             query = "SELECT  * FROM smarters_player_myfavourites WHERE type=?"
                     + " AND " + "user_id_referred" + "=" + userId + " "
                     + "ORDER BY cast("  + "num" + " as REAL) DESC ";
        } else {
            query = "SELECT  * FROM smarters_player_myfavourites WHERE type=?"
                    + " AND " + "user_id_referred" + "=" + userId  + "";
        }


        try {
            this.database = getReadableDatabase();
            Cursor cursor = this.database.rawQuery(query, new String[]{mediaType});

            if (cursor.moveToFirst()) {
                do {
                    int parseId;
                    int id;
                    // Both parses share one catch, so if either fails both fall back: an id of "7"
                    // with a streamID of "abc" gives id 0 and streamId -1.
                    try {
                        id = Integer.parseInt(cursor.getString(0));
                        parseId = Integer.parseInt(cursor.getString(2));

                    } catch (NumberFormatException e) {
                        parseId = -1;
                        id = 0;

                    }
                    FavouriteItem favourite = new FavouriteItem();
                    favourite.setId(id);
                    favourite.setType(cursor.getString(1));
                    favourite.setStreamId(parseId);
                    favourite.setCategoryId(cursor.getString(3));
                    favourite.setName(cursor.getString(4));
                    // Index 5, user_id_referred, is skipped, so the returned items carry no user
                    // id.
                    favourite.setNum(cursor.getString(6));

                    favourite.setStreamIcon(cursor.getString(7));
                    favourite.setContainerExtension(cursor.getString(8));

                    favourites.add(favourite);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (SQLiteException e) {
        }

        return favourites;
    }


    /**
     * Matches on stream, category, type and user, as getFavouritesByStream does; extra is unused.
     */
    public void removeFavourite(int streamId, String categoryId, String type, String extra, int userId) {
        try {

            this.database = getWritableDatabase();
            // The stream id is placed in the SQL as a quoted literal such as '42', matching the
            // text stored in the column. Every matching row is deleted, so duplicate favourites
            // for the same stream are all removed at once.
            this.database.delete("smarters_player_myfavourites", "streamID" + "='" + streamId + "'" + " AND categoryID=? AND type=? AND "
                    + "user_id_referred" + "=" + userId, new String[]{String.valueOf(categoryId), String.valueOf(type)});
            this.database.close();

        } catch (SQLiteException e) {
        }
    }

    /**
     * The type column takes streamType rather than a value from the item, and the user id comes
     * from favourite.getUserId(). There is no check for an existing row, so adding the same item
     * twice stores two rows.
     */
    public void addFavourite(FavouriteItem favourite, String streamType) {
        try {

            this.database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", streamType);
            values.put("streamID", Integer.valueOf(favourite.getStreamId()));
            values.put("categoryID", favourite.getCategoryId());
            values.put("name", favourite.getName());
            values.put("user_id_referred", Integer.valueOf(favourite.getUserId()));
            values.put("num", favourite.getNum());
            values.put("stream_icon", favourite.getStreamIcon());
            values.put("container_extension", favourite.getContainerExtension());

            this.database.insert("smarters_player_myfavourites", null, values);
            this.database.close();

        } catch (SQLiteDatabaseLockedException e) {
            Log.e("Exception", e.getMessage());

        } catch (SQLiteException e) {
            Log.e("Exception", e.getMessage());

        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("fav_oncreate", "asdfasdfsadfa");
        // Runs only when the database file does not exist yet, and creates the table with all nine
        // columns at once.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("fav_upgrade", "oldVersion:" + oldVersion + "newversion:" + newVersion);
        // The constructor always passes version 2, so this condition is true on every upgrade call
        // and all three columns are added, whatever oldVersion is.
        if (newVersion >= 1) {
            db.execSQL(addNameColumnSql);
            db.execSQL(addUserIdColumnSql);
            db.execSQL(addNumColumnSql);
        }
    }
}

/*
 * Checks that favourites and recently watched rows are kept apart by the owner id that
 * SessionHelper derives from the saved server URL and username. The userId helper writes both
 * preferences and reads the id back, so each call switches the account that the following database
 * calls see. The tests rely on that order of calls rather than on a real login.
 */
package com.qualerex.sinesmarterplayer;

import android.content.Context;

import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.favourite.FavouriteItem;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.RecentWatchDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The data layer the jobs rest on: the favourites and recently watched tables per account.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesAreAddedFoundAndRemovedPerAccountAndType() {
        int demo = userId("demo");
        int other = userId("other");
        // Two usernames on the same server must give different ids, or the per-account checks
        // below would pass without proving anything.
        assertNotEquals(demo, other);
        FavouritesDatabase db = new FavouritesDatabase(context);
        db.addFavourite(favourite(101, "10", "Night Chase", demo), "vod");
        db.addFavourite(favourite(201, "20", "Harbour Town", demo), "series");
        // The same stream, category and name under the other account shows that lookups and
        // removal are limited to their owner.
        db.addFavourite(favourite(101, "10", "Night Chase", other), "vod");

        assertEquals(1, db.getFavouritesByStream(101, "10", "vod", demo).size());
        // The type is part of the match: the same stream and category under "series" finds
        // nothing.
        assertEquals(0, db.getFavouritesByStream(101, "10", "series", demo).size());
        ArrayList<FavouriteItem> movies = db.getFavouritesByType("vod", demo);
        assertEquals(1, movies.size());
        assertEquals(101, movies.get(0).getStreamId());
        assertEquals("Night Chase", movies.get(0).getName());
        // favourite() always sets mp4, so this checks that the extension column is stored and read
        // back.
        assertEquals("mp4", movies.get(0).getContainerExtension());

        // Removal names the stream, category, type, name and owner; the other account's identical
        // row and the demo series row must still be there afterwards.
        db.removeFavourite(101, "10", "vod", "Night Chase", demo);
        assertEquals(0, db.getFavouritesByStream(101, "10", "vod", demo).size());
        assertEquals(1, db.getFavouritesByStream(101, "10", "vod", other).size());
        assertEquals(1, db.getFavouritesByType("series", demo).size());
    }

    @Test
    public void aPlayedStreamSavesItsPositionInTheLoggedInAccountsRecentRowOnly() {
        int other = userId("other");
        RecentWatchDatabase db = new RecentWatchDatabase(context);
        db.insertItem(recent("101", other));
        int demo = userId("demo");
        db.insertItem(recent("101", demo));

        // Makes other the saved account again. updateElapsedTime takes no user id, so only the
        // owner's row, other's, may get 5000 while demo's stays 0.
        userId("other");
        db.updateElapsedTime("101", "movie", false, 5000);
        assertEquals(5000, db.findItem("101", other).getElapsedTime());
        assertEquals(0, db.findItem("101", demo).getElapsedTime());
    }

    /** The owner id of an account's rows, as the login leaves it for SessionHelper. */
    private int userId(String username) {
        // Both preferences are written before the id is read, because the id depends on the server
        // as well as the username.
        SharedPrefs.setLoginServerUrl(server(), context);
        SharedPrefs.setLoginUsername(username, context);
        return SessionHelper.getUserId(context);
    }

    private static FavouriteItem favourite(int streamId, String categoryId, String name, int userId) {
        FavouriteItem item = new FavouriteItem();
        item.setStreamId(streamId);
        item.setCategoryId(categoryId);
        item.setName(name);
        item.setContainerExtension("mp4");
        item.setUserId(userId);
        return item;
    }

    /** A recently watched movie, as the movie player writes it. */
    private static MediaItem recent(String streamId, int userId) {
        MediaItem item = new MediaItem();
        item.setStreamType("movie");
        item.setStreamId(streamId);
        item.setUserIdReferred(userId);
        return item;
    }
}

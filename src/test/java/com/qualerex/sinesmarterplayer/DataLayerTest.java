package com.qualerex.sinesmarterplayer;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.favourite.FavouriteItem;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.models.live.Channel;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The data layer the jobs rest on: the Gson models over the panel stand-in's replies, the
 * favourites and recently-watched tables per account, and the account values the login stores
 * for the account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theModelsReadThePanelReplies() throws Exception {
        SharedPrefs.setLoginServerUrl(server(), context);
        ApiService api = RetrofitClient.createRetrofit(context).create(ApiService.class);

        ArrayList<MediaItem> movies = api.getMovies("demo", "demo1234", Constants.vodStreamsAction).blockingGet();
        MediaItem movie = movies.get(0);
        assertEquals("101", movie.getStreamId());
        assertEquals("Night Chase", movie.getName());
        assertEquals("10", movie.getCategoryId());
        assertEquals("mp4", movie.getContainerExtension());
        assertEquals("1700000000", movie.getAdded());
        assertEquals("http://" + server() + "/images/movie_101.png", movie.getStreamIcon());

        // backdrop_path is an array, which the callers read by hand beside the model.
        JsonObject first = api.fetchAllSeries("demo", "demo1234", Constants.ALL_SERIES_ACTION).blockingGet()
                .get(0).getAsJsonObject();
        SeriesItem series = new Gson().fromJson(first.toString(), SeriesItem.class);
        assertEquals("201", series.getSeriesId());
        assertEquals("Harbour Town", series.getName());
        assertEquals("20", series.getCategoryId());
        assertEquals("http://" + server() + "/images/series_201.png", series.getCover());
        assertEquals("http://" + server() + "/images/series_201_bd.png",
                String.valueOf(first.getAsJsonArray("backdrop_path").get(0)).replace("\"", ""));

        ArrayList<Channel> channels = api.getVodStreams("demo", "demo1234", Constants.LIVE_STREAMS_ACTION).blockingGet();
        assertEquals("301", channels.get(0).getStreamId());
        assertEquals("1", channels.get(0).getNum());
        assertEquals("Demo News", channels.get(0).getName());
        assertEquals("demo.news", channels.get(0).getEpgChannelId());
        assertEquals("30", channels.get(0).getCategoryId());

        // The login screen's reply (LoginResponse) and the loading screen's user_info (UserInfo).
        LoginResponse login = AppUtils.createRetrofit(context).create(ApiService.class)
                .getAccountStatus("application/x-www-form-urlencoded", "demo", "demo1234").execute().body();
        assertEquals(Integer.valueOf(1), login.onStart().getAuth());
        assertEquals("1893456000", login.onStart().getExpDate());
        assertTrue(login.onStart().getAllowedOutputFormats().contains("ts"));
        assertEquals("127.0.0.1", login.onFinish().getUrl());
        assertEquals(String.valueOf(panel.port()), login.onFinish().getPort());
        UserInfo userInfo = new Gson().fromJson(api.getAccount("expired", "expired1234").blockingGet()
                .getAsJsonObject().get("user_info"), UserInfo.class);
        assertEquals("Expired", userInfo.getStatus());
    }

    @Test
    public void favouritesAreAddedFoundAndRemovedPerAccountAndType() {
        int demo = userId("demo");
        int other = userId("other");
        assertNotEquals(demo, other);
        FavouritesDatabase db = new FavouritesDatabase(context);
        db.addFavourite(favourite(101, "10", "Night Chase", demo), "vod");
        db.addFavourite(favourite(201, "20", "Harbour Town", demo), "series");
        db.addFavourite(favourite(101, "10", "Night Chase", other), "vod");

        assertEquals(1, db.getFavouritesByStream(101, "10", "vod", demo).size());
        assertEquals(0, db.getFavouritesByStream(101, "10", "series", demo).size());
        ArrayList<FavouriteItem> movies = db.getFavouritesByType("vod", demo);
        assertEquals(1, movies.size());
        assertEquals(101, movies.get(0).getStreamId());
        assertEquals("Night Chase", movies.get(0).getName());
        assertEquals("mp4", movies.get(0).getContainerExtension());

        db.removeFavourite(101, "10", "vod", "Night Chase", demo);
        assertEquals(0, db.getFavouritesByStream(101, "10", "vod", demo).size());
        assertEquals(1, db.getFavouritesByStream(101, "10", "vod", other).size());
        assertEquals(1, db.getFavouritesByType("series", demo).size());
    }

    @Test
    public void recentlyWatchedRowsAreInsertedFoundAndTheirElapsedTimeUpdated() {
        int demo = userId("demo");
        RecentWatchDatabase db = new RecentWatchDatabase(context);
        MediaItem item = new MediaItem();
        item.setStreamId("101");
        item.setStreamType("movie");
        item.setName("Night Chase");
        item.setContainerExtension("mp4");
        item.setUserIdReferred(demo);
        // A movie played twice keeps one row.
        db.insertIfMissing(item);
        db.insertIfMissing(item);
        assertEquals(1, db.queryItems("movie", demo, "getalldata").size());

        MediaItem found = db.findItem("101", demo);
        assertEquals("Night Chase", found.getName());
        assertEquals("movie", found.getStreamType());
        assertEquals(demo, found.getUserIdReferred());
        assertNull(db.findItem("101", userId("other")).getName());

        assertTrue(db.updateElapsedTime("101", "movie", false, 5000L));
        assertEquals(5000L, db.findItem("101", demo).getElapsedTime());
    }

    @Test
    public void loginStoresTheAccountWhereTheAccountScreenReadsIt() throws Exception {
        login("demo", "demo1234");
        assertEquals("demo", SharedPrefs.getUsername(context));
        assertEquals("Active", SharedPrefs.getStatus(context));
        assertEquals("1893456000", SharedPrefs.getExpiryDate(context));
        assertEquals("0", SharedPrefs.getIsTrial(context));
        assertEquals("0", SharedPrefs.getActiveConnections(context));
        assertEquals("1700000000", SharedPrefs.getCreatedAt(context));
        assertEquals("2", SharedPrefs.getMaxConnections(context));
    }

    /** The owner id of an account's rows, as the login leaves it for SessionHelper. */
    private int userId(String username) {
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
}

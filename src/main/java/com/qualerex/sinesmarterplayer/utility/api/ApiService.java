package com.qualerex.sinesmarterplayer.utility.api;

import c.b.Header;
import c.b.c_2;
import c.b.e;
import c.b.o;

import c.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.qualerex.sinesmarterplayer.LoginResponse;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.epg.Channel;

import io.a.j;

import java.util.ArrayList;

public interface ApiService {
    @e
    @o(a = "/player_api.php?")
    j<ArrayList<CategoryInfo>> getStreams(@c_2(a = "username") String username, @c_2(a = "password") String password, @c_2(a = "action") String action);

    @e
    @o(a = "/player_api.php?")
    Call<LoginResponse> getAccountStatus(
            @Header(a = "Content-Type") String contentType,
            @c_2(a = "username") String username,
            @c_2(a = "password") String password
    );

    @e
    @o(a = "/player_api.php?")
    j<JsonElement> getAccount(@c_2(a = "username") String username, @c_2(a = "password") String password);

    @e
    @o(a = "xmltv.php")
    Call<TvGuideResponse> getXmlTv(
            @Header(a = "Content-Type") String contentType,
            @c_2(a = "username") String username,
            @c_2(a = "password") String password
    );


    @e
    @o(a = "/player_api.php?")
    j<ArrayList<CategoryInfo>> getCategories(@c_2(a = "username") String username, @c_2(a = "password") String password, @c_2(a = "action") String action);

    @e
    @o(a = "/player_api.php?")
    j<JsonArray> getEpg(@c_2(a = "username") String username, @c_2(a = "password") String password, @c_2(a = "action") String action);

    @e
    @o(a = "/player_api.php?")
    j<JsonObject> getVodInfo(@c_2(a = "username") String username, @c_2(a = "password") String password, @c_2(a = "action") String action, @c_2(a = "vod_id") String id);

    @e
    @o(a = "/player_api.php?")
    j<ArrayList<MediaItem>> getSeries(@c_2(a = "username") String username, @c_2(a = "password") String password, @c_2(a = "action") String action);

    @e
    @o(a = "/player_api.php?")
    j<JsonObject> getSeriesInfo(@c_2(a = "username") String username, @c_2(a = "password") String password, @c_2(a = "action") String action, @c_2(a = "series_id") String id);

    @e
    @o(a = "/player_api.php?")
    j<ArrayList<Channel>> getVodStreams(@c_2(a = "username") String username, @c_2(a = "password") String password, @c_2(a = "action") String action);


    @e
    @o(a = "/player_api.php?")
    j<ArrayList<CategoryInfo>> getLiveStreams(@c_2(a = "username") String username, @c_2(a = "password") String password, @c_2(a = "action") String action);
}

/*
 * Declares form-encoded POST endpoints on the login server. Most send username and password, plus
 * an action field, to player_api.php; one fetches the XMLTV guide. Methods returning Single need a
 * Retrofit with the RxJava2 call adapter, which RetrofitClient.createRetrofit adds, while Call
 * methods work without it. The converter on that Retrofit maps responses into model lists, raw
 * Gson trees or TvGuideResponse.
 */
package com.qualerex.sinesmarterplayer.utility.api;

import retrofit2.http.Header;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import retrofit2.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.qualerex.sinesmarterplayer.LoginResponse;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.models.live.Channel;

import io.reactivex.Single;

import java.util.ArrayList;

public interface ApiService {
    /**
     * The leading slash makes Retrofit resolve player_api.php against the host root, discarding
     * any path in the base URL; this holds for every player_api.php method here.
     */
    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<ArrayList<CategoryInfo>> getVodCategories(@Field("username") String username, @Field("password") String password, @Field("action") String action);

    /**
     * The caller passes Content-Type as a header alongside the form fields, and the reply is
     * mapped into LoginResponse.
     */
    @FormUrlEncoded
    @POST("/player_api.php?")
    Call<LoginResponse> getAccountStatus(
            @Header("Content-Type") String contentType,
            @Field("username") String username,
            @Field("password") String password
    );

    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<JsonElement> getAccount(@Field("username") String username, @Field("password") String password);

    /**
     * Unlike the other paths, xmltv.php has no leading slash, so it resolves beneath the base
     * URL's path. TvGuideResponse is mapped through Simple XML annotations, so the Retrofit used
     * needs an XML converter such as the one createMagRetrofit adds.
     */
    @FormUrlEncoded
    @POST("xmltv.php")
    Call<TvGuideResponse> getXmlTv(
            @Header("Content-Type") String contentType,
            @Field("username") String username,
            @Field("password") String password
    );


    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<ArrayList<CategoryInfo>> getCategories(@Field("username") String username, @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<JsonArray> getSeries(@Field("username") String username, @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<JsonObject> getVodInfo(@Field("username") String username, @Field("password") String password, @Field("action") String action, @Field("vod_id") String id);

    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<ArrayList<MediaItem>> getVodStreams(@Field("username") String username, @Field("password") String password, @Field("action") String action);

    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<JsonObject> getSeriesInfo(@Field("username") String username, @Field("password") String password, @Field("action") String action, @Field("series_id") String id);

    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<ArrayList<Channel>> getLiveStreams(@Field("username") String username, @Field("password") String password, @Field("action") String action);


    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<ArrayList<CategoryInfo>> getLiveCategories(@Field("username") String username, @Field("password") String password, @Field("action") String action);

    /**
     * The response type is left as Object, so with Gson it arrives as plain maps and lists rather
     * than a model class.
     */
    @FormUrlEncoded
    @POST("/player_api.php?")
    Single<Object> fetchCategorySeries(@Field("username") String username, @Field("password") String password, @Field("action") String action, @Field("category_id") String id);
}

/*
 * Loading screen that runs on each resume: it checks connectivity, copies the saved credentials
 * into GlobalApplication and keeps a loading dialog up while it chains requests. The chain is
 * account check, then movie categories, then movie streams, then buildSections, each started from
 * the previous success callback. buildSections groups the streams into non-empty category
 * sections, stores them in GlobalApplication and replaces the task with TabActivity. When offline,
 * an alert's OK button retries from the categories step once a connection is present, and an
 * expired account stops the chain with an alert.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.SharedPrefs;
import com.qualerex.sinesmarterplayer.model.Category;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.UserInfo;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import com.qualerex.sinesmarterplayer.utility.singletone.AlertDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import java.util.ArrayList;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

public class DataLoadingActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    private ApiService apiService;
    private Handler handler;
    private SharedPrefs prefs;
    /**
     * The activity itself, used as the Context for reading the saved credentials.
     */
    private Context context = DataLoadingActivity.this;

    private void lockOrientation() {

        // The masked size must equal exactly LARGE to get landscape; NORMAL, SMALL and XLARGE all
        // fall to portrait.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_loading);

        handler = new Handler();
        prefs = new SharedPrefs();

        // apiService must exist before onResume, which runs after onCreate and starts the
        // requests.
        apiService = RetrofitClient.createRetrofit(getApplicationContext()).create(ApiService.class);
        lockOrientation();
    }

    /**
     * Runs on every resume, so returning to this screen repeats the whole load.
     */
    private void checkConnectionAndLoad(){

        boolean isConnected = ConnectivityReceiver.isConnected();
        GlobalApplication.getInstance().setOnline(isConnected);

        // The dialog goes up before the branch and stays up through the offline alert; it is
        // dismissed only on expiry, on a categories or streams request error, or in buildSections.
        WaveLoadingDialog.showLoading(this);
        // Copied before any request, because every request below reads the username and password
        // from GlobalApplication.
        GlobalApplication.getInstance().setLoginUsername(prefs.getLoginUsername(context));
        GlobalApplication.getInstance().setLoginPassword(prefs.getLoginPassword(context));

        if (prefs.getPassword(context).equals(prefs.getLoginUsername(context)) && prefs.getPassword(context).equals(prefs.getLoginPassword(context))) {

        } else {

        }
        if (isConnected == true) {
            loadUserInfo();
        } else {

            AlertDialogHelper.showAlert("INTERNET !", "PLEASE CONNECT TO INTERNET", DataLoadingActivity.this);
            // An OK tap checks again: while still offline nothing happens and the alert stays;
            // once online it goes straight to loadCategories, skipping the account check.
            AlertDialogHelper.alertDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean connectedNow = ConnectivityReceiver.isConnected();
                    if (connectedNow == true) {

                        loadCategories();
                        AlertDialogHelper.alertDialog.cancel();
                        AlertDialogHelper.dismissAlert();
                    }

                }
            });
        }
    }


    /**
     * First step of the online chain; every outcome except an expired account goes on to
     * loadCategories.
     */
    private void loadUserInfo(){

        // bind the observer
        apiService.getAccount(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonElement>() {


                    @Override
                    public void onSuccess(JsonElement fetchedData) {
                        Log.d("Test",fetchedData.toString());
                        Gson mGson= new Gson();

                        // convert JSON string to User object
                        JsonObject jsonObject = fetchedData.getAsJsonObject().get("user_info").getAsJsonObject();
                        Log.d("jsonObject",jsonObject.toString());
                        UserInfo userInfo = mGson.fromJson(jsonObject.toString(), UserInfo.class);
                        Log.d("Userinfo", userInfo.toString());
                        // The comparison ignores case, and a null status or any other value lets
                        // the chain continue.
                        if (userInfo.getStatus() != null && userInfo.getStatus().equalsIgnoreCase("Expired")){
                            AlertDialogHelper.showAlert("EXPIRED !", "PLEASE RENEW YOUR MEMBERSHIP", DataLoadingActivity.this);
                            // The chain stops here: the loading dialog closes and the expiry alert
                            // stays on screen.
                            WaveLoadingDialog.dismissLoading();
                        } else {
                            loadCategories();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Errors", e.getMessage());
                        // A failed account request does not block loading; the chain continues to
                        // the categories.
                        loadCategories();
                    }
                });
    }

    private void loadCategories(){

        // bind the observer
        apiService.getVodCategories(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.VOD_CATEGORIES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {

                    @Override
                    public void onSuccess(ArrayList<CategoryInfo> categoryList) {

                        // An exception while storing is logged and loadVideos is not called, so
                        // the chain goes no further.
                        try {

                            GlobalApplication.getInstance().setMovieCategories(categoryList);
                            Log.d("getting list",GlobalApplication.getInstance().getMovieCategories().toString());

                            loadVideos();

                        } catch (Exception e) {

                            Log.e("Exception ", e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Errors", e.getMessage());
                        // A failed categories request closes the dialog and starts no further
                        // step.
                        WaveLoadingDialog.dismissLoading();
                    }
                });
    }

    private void loadVideos(){

        // bind the observer
        apiService.getVodStreams(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.VOD_STREAMS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<MediaItem>>() {

                    @Override
                    public void onSuccess(ArrayList<MediaItem> videoList) {
                        try {

                            Log.e("Getting all videos here", videoList.toString());
                            // Stored before buildSections, which reads this list together with the
                            // categories stored by loadCategories.
                            GlobalApplication.getInstance().setMovieList(videoList);
                            Log.d("getting list",GlobalApplication.getInstance().getMovieList().toString());
                            buildSections();
                        } catch (Exception e) {
                            Log.d("Exception", e.getMessage());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        WaveLoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Last step of the chain; it checks every stream against every category, one pass per
     * category.
     */
    private void buildSections() {

        ArrayList<CategoryInfo> categories = GlobalApplication.getInstance().getMovieCategories();
        ArrayList<MediaItem> videos = GlobalApplication.getInstance().getMovieList();

        ArrayList<Category> categoryInfos = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {

            ArrayList<MediaItem> selected = new ArrayList<>();
            Category categoryInfo= new Category();

            for (int j = 0; j < videos.size(); j++) {

                // Null items and null category ids are skipped, and a category with no id matches
                // no item.
                if (videos.get(j) != null && videos.get(j).getCategoryId() != null  && videos.get(j).getCategoryId().equalsIgnoreCase(categories.get(i).getCategoryId())) {

                    categoryInfo.setCategoryId(categories.get(i).getCategoryId());
                    categoryInfo.setCategoryName(categories.get(i).getCategoryName());
                    selected.add(videos.get(j));
                    categoryInfo.setItems(selected);

                }
            }

            // Only categories with at least one matching stream become sections, kept in the
            // category order from the server.
            if (categoryInfo.getItems() != null && !categoryInfo.getItems().isEmpty()) {
                if(categoryInfo.getItems().size() > 0) {
                    categoryInfos.add(categoryInfo);
                }

            }
            Log.d("list", categoryInfos.toString());
        }

        // Collects the streams that have no category id; a stream whose id matches no category
        // lands in neither list. Example: categories A and B with streams a1 in A, n with no id
        // and x in C give sections A: a1 and UnCategorized: n.
        Category categoryInfo= new Category();
        categoryInfo.setCategoryId("1");
        categoryInfo.setCategoryName("UnCategorized");
        categoryInfo.setCategoryType("1");
        ArrayList<MediaItem> selected = new ArrayList<>();


        for (MediaItem videoItem : videos){
            // As in the loop above, a null entry in the media list is skipped.
            if (videoItem != null && videoItem.getCategoryId() == null){
                selected.add(videoItem);
                categoryInfo.setItems(selected);

            }
        }
        // Appended last, and only when at least one stream lacks a category id.
        if (categoryInfo.getItems() != null && !categoryInfo.getItems().isEmpty()) {
            if(categoryInfo.getItems().size() > 0) {
                categoryInfos.add(categoryInfo);
                Log.d("header list", categoryInfos.toString());
            }

        }

        Log.d("header list", categoryInfos.toString());
        WaveLoadingDialog.dismissLoading();
        // Stored for TabActivity to read after this activity is gone.
        GlobalApplication.getInstance().setSuggestions(categoryInfos);

        Intent intent = new Intent( DataLoadingActivity.this,TabActivity.class);
        // With both flags TabActivity becomes the root of a fresh task, so Back from it does not
        // return to this loading screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Called right after startActivity so the fade animations apply to this transition.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        finish();
        Log.d("checkcategoryList", categoryInfos.toString());
        Log.d("checkVideoList", videos.toString());
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Fires only after onResume has registered this activity as the connectivity listener.
        GlobalApplication.getInstance().setOnline(isConnected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen awake while the requests run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GlobalApplication.getInstance().setConnectivityListener(this);
        checkConnectionAndLoad();
    }

}

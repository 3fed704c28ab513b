/*
 * Renders a row of poster cards from a list of MediaItem objects in a RecyclerView and turns taps,
 * focus changes and long presses on those cards into navigation, database edits and screen
 * reloads. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * inflateHolder and bindItem. bindItem fills the title and poster, may turn index 16 into a more
 * tile, and attaches the click, focus and long-click listeners. Taps on a series card either start
 * AppUtils.openSeries or open SeriesDetailActivity, while other cards open VideoDetailActivity.
 * Long presses, active when fragmentPosition is "0", toggle favourites for category "-2" or open
 * showRemoveDialog for category "-1"; that dialog's Play button runs loadEpisodes and then
 * handleLoadedEpisodes. Removals edit FavouritesDatabase or RecentWatchDatabase, drop the item
 * from the GlobalApplication related-items lists and relaunch the host screen.
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.activities.RecentlyWatchedAndFavoutite_MoreActivity;
import com.qualerex.sinesmarterplayer.activities.SeriesDetailActivity;
import com.qualerex.sinesmarterplayer.activities.TabActivity;
import com.qualerex.sinesmarterplayer.activities.VideoDetailActivity;
import com.qualerex.sinesmarterplayer.activities.ViewMoreSeriesMoviesActivity;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.api.EpisodeData;
import com.qualerex.sinesmarterplayer.model.api.MovieData;
import com.qualerex.sinesmarterplayer.model.favourite.FavouriteItem;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.RecentWatchDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import com.qualerex.sinesmarterplayer.utility.singletone.AlertDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.SharedItemsHolder;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * RecyclerView adapter for displaying content cards (movies/series).
 * Handles focus animation, item click navigation, and overflow actions like "View More".
 */
public class ContentCardAdapter extends RecyclerView.Adapter {
    /**
     * The activity is the context for every Intent, Dialog, Toast, database helper and Picasso
     * call in this adapter, and startActivity is called on it whenever a card action changes
     * screens.
     */
    private Activity activity;
    /**
     * The list reference is stored as passed, without a copy, so later changes the owner makes to
     * the same list object are what getItemCount and bindItem read.
     */
    private ArrayList<MediaItem> items;
    /**
     * categoryId picks the long-press action ("-2" toggles favourites, "-1" opens the remove
     * dialog) and is sent back as the CATID extra when a screen is relaunched; a null value throws
     * inside the long-press try block and is only logged.
     */
    String categoryId;
    /**
     * position and fragmentPosition are forwarded as extras to the screens this adapter opens.
     * fragmentPosition must not be null, because bindItem calls equalsIgnoreCase on it outside any
     * try block, and the favourites lookup and long-press actions run only when it equals "0".
     */
    private String position, fragmentPosition, categoryName = "", sectionTitle = "";
    /**
     * showViewMore has an effect only when the list holds more than 15 items; then index 16
     * becomes the more tile and higher indices are collapsed.
     */
    private boolean showViewMore;

    // Focus scale animation listener
    private class FocusScaleListener implements View.OnFocusChangeListener {
        /**
         * targetView is set once in the constructor and is the view that gets scaled, not the View
         * argument passed to onFocusChange.
         */
        private final View targetView;

        public FocusScaleListener(View targetView) {
            this.targetView = targetView;
        }

        /**
         * ObjectAnimator.ofFloat with a single value animates from the current scaleX to the given
         * one, so a call with 1.05f followed later by one with 1.00f widens and then narrows the
         * card.
         */
        private void animateScaleX(float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "scaleX", scale);
            animator.setDuration(150);
            animator.start();
        }

        /**
         * Works like animateScaleX but on scaleY; it is called on focus loss to bring the height
         * back to 1.00.
         */
        private void animateScaleY(float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "scaleY", scale);
            animator.setDuration(150);
            animator.start();
        }

        /**
         * Returns at once when focused is false, so the alpha animation runs only for a true
         * argument, and then it targets 0.6f over 150 ms.
         */
        private void animateAlpha(boolean focused) {
            if (!focused) return;
            float alphaValue = focused ? 0.6f : 0.5f;
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", alphaValue);
            animator.setDuration(150);
            animator.start();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @SuppressLint("ResourceType")
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus raises the scale to 1.05, so a card 200 pixels wide is drawn about 210 pixels
            // wide around the view's pivot, which defaults to its centre; losing focus targets
            // 1.00.
            float scale = hasFocus ? 1.05f : 1.00f;

            // On gain only scaleX is animated and the card's tag is logged; on loss scaleX and
            // scaleY both return to 1.00 and animateAlpha is called with false.
            if (hasFocus) {
                animateScaleX(scale);
                Log.e("id is", "" + targetView.getTag());
            } else {
                animateScaleX(scale);
                animateScaleY(scale);
                animateAlpha(hasFocus);
            }
        }
    }

    /**
     * Stores the row data, the host activity and the values that the listeners later compare or
     * send as extras; moreButton becomes showViewMore.
     */
    public ContentCardAdapter(ArrayList<MediaItem> moviedata, String categoryId, Activity activity,
                              boolean moreButton, String position, String fragmentPosition, View v) {
        this.items = moviedata;
        this.activity = activity;
        this.showViewMore = moreButton;
        this.position = position;
        this.fragmentPosition = fragmentPosition;
        this.categoryId = categoryId;
    }

    // --- Remove dialog handler ---
    private void showRemoveDialog(MediaItem movieitemModel) {
        // One RecentWatchDatabase is created per call and captured by the Yes listener of
        // whichever branch runs, so deletes use the helper made when the dialog opened.
        RecentWatchDatabase recentWatchDatabase = new RecentWatchDatabase(activity);
        // alertDialog and remove_btn are assigned only after the guard checks pass, so every early
        // return happens before a Dialog is built, and the show call at the end is reached only
        // after one branch has set it up.
        Dialog alertDialog;
        Button remove_btn;

        // Series entries need a loaded series list plus a series id, number, name and container
        // extension. If any of these is missing, no dialog is shown at all. A recently watched
        // episode's row keeps its series id in season_id (the table has no series-id column).
        if (movieitemModel.getStreamId().startsWith("series")) {
            if (GlobalApplication.getInstance().getSeriesList() == null || GlobalApplication.getInstance().getSeriesList().isEmpty()
                    || GlobalApplication.getInstance().getSeriesList().size() <= 0
                    || movieitemModel.getSeasonId() == null || movieitemModel.getSeasonId().isEmpty() || movieitemModel.getSeasonId() == ""
                    || movieitemModel.getNum() == null || movieitemModel.getName() == null || movieitemModel.getContainerExtension() == null) {
                return;
            }
            // The isAutoPlay flag gates the dialog in both branches: when it is false the method
            // returns without showing anything, even for a fully populated entry.
            if (!GlobalApplication.getInstance().isAutoPlay()) return;

            alertDialog = new Dialog(activity);
            alertDialog.setCanceledOnTouchOutside(true);
            // requestWindowFeature has to run before setContentView, because a window feature
            // cannot be requested once content is added; the transparent background lets the
            // inflated layout's own shape show in place of the default dialog frame.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.setContentView(R.layout.alertdialoge_removeitem);
            remove_btn = alertDialog.findViewById(R.id.btn_removed);
            Button btn_detail = alertDialog.findViewById(R.id.btn_detail);
            // The shared layout's detail button is relabelled Play for series entries and View
            // Detail for movies.
            btn_detail.setText("Play");

            btn_detail.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = 19)
                @Override
                public void onClick(View v) {
                    try {
                        // The shared item holder is reset to null before a series is started, the
                        // same step the card tap listeners take before calling
                        // AppUtils.openSeries.
                        SharedItemsHolder.getInstance().setItems(null);
                        // getSeasonId is passed as the id argument, which loadEpisodes sends with
                        // the series info request and stamps on each parsed episode as its series
                        // id.
                        loadEpisodes(movieitemModel, movieitemModel.getImagePath(), movieitemModel.getSeasonId());
                        // The request started above finishes later on the main thread, so this
                        // dismiss runs first; if loadEpisodes throws while starting, the empty
                        // catch skips the dismiss and the dialog stays open.
                        alertDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
            });

            remove_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    if (builder != null) {
                        builder.setMessage("Do you want to delete this Episode ?");
                        builder.setCancelable(true);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // select is 1 when the favourites row is shown and 0
                                    // otherwise, and it names the getRelatedItems entry searched
                                    // for this stream id below.
                                    int select = GlobalApplication.getInstance().isFavouritesRowShown() ? 1 : 0;
                                    // Every "series" substring is removed before parsing, so
                                    // "series123" becomes 123; a remainder that is not a number
                                    // throws NumberFormatException, and the empty catch then skips
                                    // the delete, the toast and the list update.
                                    String index = movieitemModel.getStreamId().replace("series", "");
                                    // The row is deleted by numeric id, the "series" type, the
                                    // item name and the current user id from SessionHelper.
                                    recentWatchDatabase.deleteStream(Integer.parseInt(index), "series", movieitemModel.getName(),
                                            SessionHelper.getUserId(activity));
                                    Toast.makeText(activity, "Item removed from Recently Watched", Toast.LENGTH_SHORT).show();

                                    // Stream ids are compared ignoring case; on a match the item
                                    // is removed from the shared list and the host screen is
                                    // relaunched.
                                    for (int i = 0; i < GlobalApplication.getInstance().getRelatedItems().get(select).getItems().size(); i++) {
                                        if (movieitemModel.getStreamId().equalsIgnoreCase(
                                                GlobalApplication.getInstance().getRelatedItems().get(select).getItems().get(i).getStreamId())) {
                                            GlobalApplication.getInstance().getRelatedItems().get(select).getItems().remove(i);
                                            // The progress message is shown on the current
                                            // activity just before the relaunch starts.
                                            ProgressDialogHelper.getInstance().showProgress(activity, "Refreshing List");
                                            Intent intent;
                                            // isFromMoreScreen decides which screen is relaunched:
                                            // the more screen when true, TabActivity otherwise.
                                            if (GlobalApplication.getInstance().isFromMoreScreen()) {
                                                intent = new Intent(activity, RecentlyWatchedAndFavoutite_MoreActivity.class);
                                            } else {
                                                intent = new Intent(activity, TabActivity.class);
                                            }
                                            // The relaunched screen receives the adapter's
                                            // position, category id and fragment position under
                                            // the position, CATID and FRAGMENT_POSITION keys.
                                            intent.putExtra("position", position);
                                            intent.putExtra("CATID", categoryId);
                                            intent.putExtra("FRAGMENT_POSITION", fragmentPosition);
                                            // With FLAG_ACTIVITY_CLEAR_TOP, if the target activity
                                            // is already in the task the activities above it are
                                            // finished, and under the standard launch mode the
                                            // existing instance is itself finished and recreated
                                            // for this intent.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // The system fade_in and fade_out animations are
                                            // packed into the options bundle so the relaunch
                                            // crossfades instead of using the default transition.
                                            Bundle transitionReverse = ActivityOptionsCompat.makeCustomAnimation(
                                                    activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                            activity.startActivity(intent, transitionReverse);
                                            alertDialog.dismiss();
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                                // cancel sits after the try/catch, so the confirmation closes
                                // whether the removal succeeded or failed silently.
                                dialog.cancel();
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog confirmDialog = builder.create();
                        if (confirmDialog != null) {
                            confirmDialog.show();
                        }
                    }
                    // Dismissing here, right after the confirmation is shown, leaves only the
                    // Yes/No dialog on screen.
                    alertDialog.dismiss();
                }
            });
        }

        else {
            // Movie entries skip the field checks made for series; only the auto-play flag can
            // stop the dialog here.
            if (!GlobalApplication.getInstance().isAutoPlay()) return;

            alertDialog = new Dialog(activity);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.setContentView(R.layout.alertdialoge_removeitem);
            remove_btn = alertDialog.findViewById(R.id.btn_removed);
            Button btn_detail = alertDialog.findViewById(R.id.btn_detail);
            btn_detail.setText("View Detail");

            btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets fallbacks for missing fields: catid and categoryid
                    // "1" when the category is null, contanier_ext "mp4", num "0", name "N/A", and
                    // imagepath "noImage" when the path is null or empty.
                    Intent intent = new Intent(activity, VideoDetailActivity.class);
                    intent.putExtra("streamid", movieitemModel.getStreamId().toString());
                    if (movieitemModel.getCategoryId() != null) {
                        intent.putExtra("catid", movieitemModel.getCategoryId().toString());
                        intent.putExtra("categoryid", movieitemModel.getCategoryId().toString());
                    } else {
                        intent.putExtra("catid", "1");
                        intent.putExtra("categoryid", "1");
                    }
                    intent.putExtra("contanier_ext", movieitemModel.getContainerExtension() != null ? movieitemModel.getContainerExtension().toString() : "mp4");
                    intent.putExtra("num", movieitemModel.getNum() != null ? movieitemModel.getNum().toString() : "0");
                    intent.putExtra("name", movieitemModel.getName() != null ? movieitemModel.getName().toString() : "N/A");
                    String img = (movieitemModel.getImagePath() != null && !movieitemModel.getImagePath().isEmpty()
                            && movieitemModel.getImagePath() != "" && movieitemModel.getImagePath() != "n/A")
                            ? movieitemModel.getImagePath() : "noImage";
                    intent.putExtra("imagepath", img);
                    intent.putExtra("FRAGMENT_POSITION", fragmentPosition != null ? fragmentPosition : "N/A");
                    // NEW_TASK with CLEAR_TOP makes an existing VideoDetailActivity in the task,
                    // and anything above it, give way to this launch.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    // The action dialog closes once the detail screen has been requested.
                    alertDialog.dismiss();
                }
            });

            remove_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    if (builder != null) {
                        // The positive path matches the series branch except that the movie id is
                        // parsed as it stands and deleted under the "movie" type.
                        builder.setMessage("Do you want to delete this movie ?");
                        builder.setCancelable(true);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    int sel = GlobalApplication.getInstance().isFavouritesRowShown() ? 1 : 0;
                                    // Movie stream ids carry no prefix, so the whole id is parsed;
                                    // "4512" becomes 4512, while a non-numeric id throws and the
                                    // empty catch skips the delete and the toast.
                                    int index = Integer.parseInt(movieitemModel.getStreamId());
                                    recentWatchDatabase.deleteStream(index, "movie", movieitemModel.getName(),
                                            SessionHelper.getUserId(activity));
                                    Toast.makeText(activity, "Item removed from Recently Watched", Toast.LENGTH_SHORT).show();

                                    // sel is computed exactly like select in the series branch,
                                    // and the same stream-id scan relaunches the host screen on a
                                    // match.
                                    for (int i = 0; i < GlobalApplication.getInstance().getRelatedItems().get(sel).getItems().size(); i++) {
                                        if (movieitemModel.getStreamId().equalsIgnoreCase(
                                                GlobalApplication.getInstance().getRelatedItems().get(sel).getItems().get(i).getStreamId())) {
                                            GlobalApplication.getInstance().getRelatedItems().get(sel).getItems().remove(i);
                                            ProgressDialogHelper.getInstance().showProgress(activity, "Refreshing List");
                                            Intent intent;
                                            if (GlobalApplication.getInstance().isFromMoreScreen()) {
                                                intent = new Intent(activity, RecentlyWatchedAndFavoutite_MoreActivity.class);
                                            } else {
                                                intent = new Intent(activity, TabActivity.class);
                                            }
                                            intent.putExtra("position", position);
                                            intent.putExtra("CATID", categoryId);
                                            intent.putExtra("FRAGMENT_POSITION", fragmentPosition);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Bundle transitionReverse = ActivityOptionsCompat.makeCustomAnimation(
                                                    activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                            activity.startActivity(intent, transitionReverse);
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                                dialog.cancel();
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog confirmDialog = builder.create();
                        if (confirmDialog != null) {
                            confirmDialog.show();
                        }
                    }
                    // As in the series branch, the action dialog closes as soon as the
                    // confirmation appears.
                    alertDialog.dismiss();
                }
            });
        }

        // Shows the dialog that the chosen branch configured above.
        alertDialog.show();
    }

    // --- Load episodes for a selected series ---
    @SuppressLint("CheckResult")
    @RequiresApi(api = 19)
    private void loadEpisodes(MediaItem movieitemModel, String imagePath, String id) {
        // Any shared dialog from AlertDialogHelper is closed first so it does not sit over the
        // progress indicator while episodes load.
        if (AlertDialogHelper.alertDialog != null && AlertDialogHelper.alertDialog.isShowing()) {
            AlertDialogHelper.alertDialog.dismiss();
        }
        // The wave loading dialog goes up before the request; onSuccess may call dismissLoading
        // several times in one pass, and onError calls it once.
        WaveLoadingDialog.showLoading(activity);

        // The series info request runs on the scheduler passed to subscribeOn and delivers results on the
        // one passed to observeOn. The success and error callbacks below both close the progress
        // indicator.
        RetrofitClient.createRetrofit(activity).create(ApiService.class)
                .getSeriesInfo(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(),
                        Constants.SERIES_INFO_ACTION, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    // Runs on the main thread with the series info JSON: it flattens the
                    // "episodes" member into episodesList, trying an object keyed by season number
                    // first and an array of season arrays second, then hands the list to
                    // handleLoadedEpisodes.
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        Log.d("videodetails", jsonObject.toString());
                        // episodesList collects episodes from every season read, in the order
                        // read, and is passed to handleLoadedEpisodes even when parsing produced
                        // nothing.
                        ArrayList<EpisodeData> episodesList = new ArrayList<>();
                        // The labelled block lets both parsing shapes jump straight to
                        // handleLoadedEpisodes with break parsing, skipping the catch blocks that
                        // follow.
                        parsing:
                        {
                            try {
                                try {
                                    MovieData movieData = new MovieData();
                                    Log.d("getting MovieData", movieData.toString());
                                    try {
                                        // First shape: "episodes" as an object keyed by season
                                        // number. If it is an array instead, the cast inside
                                        // getAsJsonObject throws ClassCastException, and if it is
                                        // missing the size call throws NullPointerException;
                                        // either one leads to the array fallback below.
                                        JsonObject episodesBySeason = jsonObject.getAsJsonObject("episodes");
                                        int seasonCount = episodesBySeason.size();
                                        seasons:
                                        for (int s = 1; s <= episodesBySeason.size(); s++) {
                                            try {
                                                // A missing key makes get return null and
                                                // getAsJsonArray throw, which switches this season
                                                // to the probing path below.
                                                JsonArray episodesArray = episodesBySeason.get(String.valueOf(s)).getAsJsonArray();
                                                for (int i = 0; i < episodesArray.size(); i++) {
                                                    JsonObject episodesListdetails = episodesArray.get(i).getAsJsonObject();
                                                    EpisodeData ep = parseItem(episodesListdetails);
                                                    ep.setImage(imagePath);
                                                    ep.setSeriesId(id);
                                                    episodesList.add(ep);
                                                }
                                            } catch (Exception ex) {
                                                // season keys have gaps: probe keys until every season has been read
                                                // seasons 1 to s - 1 were read above: probe from s for the rest
                                                int remaining = seasonCount - (s - 1);
                                                // The probe stops after key 199, so a season stored
                                                // under key 200 or higher is not read.
                                                for (int key = s; key < 200; key++) {
                                                    if (remaining == 0) {
                                                        WaveLoadingDialog.dismissLoading();
                                                        // Leaving the labelled season loop ends the object
                                                        // parsing entirely, and control then reaches break
                                                        // parsing.
                                                        break seasons;
                                                    }
                                                    try {
                                                        JsonArray episodesArray = episodesBySeason.get(String.valueOf(key)).getAsJsonArray();
                                                        Log.e("check getting array", episodesBySeason.toString());
                                                        // remaining drops only when a key yields an array,
                                                        // so missing keys cost nothing and the probe ends
                                                        // right after the last season it still expects.
                                                        remaining--;
                                                        for (int i = 0; i < episodesArray.size(); i++) {
                                                            JsonObject episodesListdetails = episodesArray.get(i).getAsJsonObject();
                                                            EpisodeData ep = parseItem(episodesListdetails);
                                                            ep.setImage(imagePath);
                                                            ep.setSeriesId(id);
                                                            episodesList.add(ep);
                                                        }
                                                    } catch (Exception mException) {
                                                    }
                                                }
                                                // If the keys below 200 run out before remaining
                                                // reaches zero, the count still outstanding is kept
                                                // and the outer loop moves on to the next s.
                                                seasonCount = remaining;
                                            }
                                            // dismissLoading runs at the end of each outer
                                            // iteration, not just once after parsing.
                                            WaveLoadingDialog.dismissLoading();
                                        }
                                        // Reached after the object shape parsed, so the array
                                        // fallback in the catch below is skipped.
                                        break parsing;
                                    } catch (Exception exception) {
                                        // episodes come as an array rather than an object
                                        JsonArray episodesBySeason = jsonObject.getAsJsonArray("episodes");
                                        // Here seasonCount counts array elements and is
                                        // decremented by the probe loop below.
                                        int seasonCount = episodesBySeason.size();
                                        seasons:
                                        for (int s = 0; s < episodesBySeason.size(); s++) {
                                            try {
                                                // An element that is not an array makes
                                                // getAsJsonArray throw IllegalStateException, which
                                                // sends this season to the probe loop.
                                                JsonArray episodesArray = episodesBySeason.get(s).getAsJsonArray();
                                                for (int i = 0; i < episodesArray.size(); i++) {
                                                    JsonObject episodesListdetails = episodesArray.get(i).getAsJsonObject();
                                                    EpisodeData ep = parseItem(episodesListdetails);
                                                    ep.setImage(imagePath);
                                                    ep.setSeriesId(id);
                                                    episodesList.add(ep);
                                                }
                                            } catch (Exception ex) {
                                                // The probe walks indices 2 to 199; an index past
                                                // the end throws IndexOutOfBoundsException, which
                                                // the inner catch ignores, and once seasonCount
                                                // reaches zero the season loop is left.
                                                for (int key = 2; key < 200; key++) {
                                                    if (seasonCount == 0) {
                                                        Log.e("Episode List", episodesList.toString());
                                                        WaveLoadingDialog.dismissLoading();
                                                        break seasons;
                                                    }
                                                    try {
                                                        JsonArray episodesArray = episodesBySeason.get(key).getAsJsonArray();
                                                        Log.e("check getting array", episodesBySeason.toString());
                                                        seasonCount--;
                                                        for (int i = 0; i < episodesArray.size(); i++) {
                                                            JsonObject episodesListdetails = episodesArray.get(i).getAsJsonObject();
                                                            EpisodeData ep = parseItem(episodesListdetails);
                                                            ep.setImage(imagePath);
                                                            ep.setSeriesId(id);
                                                            episodesList.add(ep);

                                                            Intent intent;
                                                            if (GlobalApplication.getInstance().isFromMoreScreen()) {
                                                                intent = new Intent(activity, RecentlyWatchedAndFavoutite_MoreActivity.class);
                                                            } else {
                                                                intent = new Intent(activity, TabActivity.class);
                                                            }
                                                            intent.putExtra("position", position);
                                                        }
                                                    } catch (Exception mException) {
                                                    }
                                                }
                                            }
                                            Log.e("Episode List", episodesList.toString());
                                            WaveLoadingDialog.dismissLoading();
                                        }
                                        // Logs the flattened list and closes the loading dialog
                                        // before jumping to handleLoadedEpisodes.
                                        Log.e("Episode List", episodesList.toString());
                                        WaveLoadingDialog.dismissLoading();
                                        break parsing;
                                    }
                                } catch (JsonIOException jioe) {
                                    Log.d("exception comming here", jioe.getMessage());
                                } catch (IllegalStateException ex) {
                                    Log.e("exception", ex.getMessage());
                                }
                                WaveLoadingDialog.dismissLoading();
                            } catch (Exception ex) {
                                WaveLoadingDialog.dismissLoading();
                            }
                        }
                        // handleLoadedEpisodes runs on every success path, including an empty
                        // list, in which case it does nothing.
                        handleLoadedEpisodes(movieitemModel, episodesList);
                        Log.e("Episode List", episodesList.toString());
                        WaveLoadingDialog.dismissLoading();
                    }

                    // A failed request only logs the error message and closes the loading dialog;
                    // handleLoadedEpisodes is not called.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Errors", e.getMessage());
                        WaveLoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Parses the details of an episode from the given JsonObject and returns an EpisodeData object.
     *
     * @param episodesListdetails The details of the episode to parse.
     * @return A new EpisodeData object.
     */
    private EpisodeData parseItem(JsonObject episodesListdetails) {
        // A new EpisodeData is returned even for null input, keeping whatever field values its
        // constructor sets.
        EpisodeData episodeData = new EpisodeData();

        if(episodesListdetails != null) {
            try {
                if (episodesListdetails != null) {
                    // Each field takes the member's string form when the member exists and is
                    // non-empty, otherwise "". Numbers pass through getAsString, so episode_num 3
                    // becomes "3". A JSON null value makes getAsString throw, and the catch below
                    // leaves that field and every later one unset; a null title leaves title and
                    // season at their defaults while added through id are filled.
                    episodeData.setAdded((episodesListdetails.get("added") != null && !episodesListdetails.get("added").getAsString().isEmpty()) ? episodesListdetails.get("added").getAsString() : "");
                    episodeData.setContainerExtension((episodesListdetails.get("container_extension") != null && !episodesListdetails.get("container_extension").getAsString().isEmpty()) ? episodesListdetails.get("container_extension").getAsString() : "");
                    episodeData.setCustomSid((episodesListdetails.get("custom_sid") != null && episodesListdetails.get("custom_sid").equals("null")) ? episodesListdetails.get("custom_sid").getAsString() : "");
                    episodeData.setDirectSource((episodesListdetails.get("direct_source") != null && !episodesListdetails.get("direct_source").getAsString().isEmpty()) ? episodesListdetails.get("direct_source").getAsString() : "");
                    episodeData.setEpisodeNum((episodesListdetails.get("episode_num") != null && !episodesListdetails.get("episode_num").getAsString().isEmpty()) ? episodesListdetails.get("episode_num").getAsString() : "");
                    episodeData.setId((episodesListdetails.get("id") != null && !episodesListdetails.get("id").getAsString().isEmpty()) ? episodesListdetails.get("id").getAsString() : "");
                    episodeData.setTitle((episodesListdetails.get("title") != null && !episodesListdetails.get("title").getAsString().isEmpty()) ? episodesListdetails.get("title").getAsString() : "");
                    episodeData.setSeason((episodesListdetails.get("season") != null && !episodesListdetails.get("season").getAsString().isEmpty()) ? episodesListdetails.get("season").getAsString() : "");
                }
            }catch (Exception ex){

            }
        }
        return episodeData;
    }

    // --- After loading episodes, check whether we should play/refresh ---
    private void handleLoadedEpisodes(MediaItem item, ArrayList<EpisodeData> episodesList) {
        // Plays the recently watched episode if the loaded series still contains it, and otherwise
        // offers to drop the entry; the outer try swallows any exception, such as one from a null
        // stream id, leaving the screen unchanged.
        try {
            // A null or empty list returns without action, so a series whose info yielded no
            // episodes shows nothing further.
            if (episodesList != null && !episodesList.isEmpty() && episodesList.size() > 0) {
                boolean itemsfound = false;
                Iterator<EpisodeData> episodeDataIterator = episodesList.iterator();
                while (episodeDataIterator.hasNext()) {
                    EpisodeData episodeData = episodeDataIterator.next();
                    // The item's id with "series" removed is compared, ignoring case, to each
                    // episode's getEpisodeId; "series8801" matches an episode whose getEpisodeId
                    // returns "8801".
                    String streamid = item.getStreamId().replace("series", "");
                    if (streamid.equalsIgnoreCase(episodeData.getEpisodeId())) {
                        itemsfound = true;
                        // The scan does not stop at a match, so if two episodes report the same id
                        // AppUtils.openSeries is called once for each.
                        AppUtils.openSeries(activity, item.getStreamId().replace("series", ""),
                                item.getStreamType(), item.getContainerExtension(), item.getNum(), item.getName());
                    }
                }
                // When no loaded episode matches, a dialog offers removal from Recently Watched
                // with the same delete, list update and relaunch steps as the series remove path
                // in showRemoveDialog.
                if (!itemsfound) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    if (builder != null) {
                        builder.setTitle("Confirm to Refreshing...");
                        builder.setMessage("Do you want to proceed ?");
                        builder.setCancelable(true);
                        builder.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                RecentWatchDatabase recentWatchDatabase = new RecentWatchDatabase(activity);
                                try {
                                    int select = GlobalApplication.getInstance().isFavouritesRowShown() ? 1 : 0;
                                    String index = item.getStreamId().replace("series", "");
                                    recentWatchDatabase.deleteStream(Integer.parseInt(index), "series", item.getName(),
                                            SessionHelper.getUserId(activity));
                                    Toast.makeText(activity, "Item removed from Recently Watched", Toast.LENGTH_SHORT).show();
                                    // The scan uses the item's full stream id, prefix included,
                                    // against the related-items entry chosen by select.
                                    for (int i = 0; i < GlobalApplication.getInstance().getRelatedItems().get(select).getItems().size(); i++) {
                                        if (item.getStreamId().equalsIgnoreCase(
                                                GlobalApplication.getInstance().getRelatedItems().get(select).getItems().get(i).getStreamId())) {
                                            GlobalApplication.getInstance().getRelatedItems().get(select).getItems().remove(i);
                                            ProgressDialogHelper.getInstance().showProgress(activity, "Refreshing List");
                                            Intent intent;
                                            if (GlobalApplication.getInstance().isFromMoreScreen()) {
                                                intent = new Intent(activity, RecentlyWatchedAndFavoutite_MoreActivity.class);
                                            } else {
                                                intent = new Intent(activity, TabActivity.class);
                                            }
                                            intent.putExtra("position", position);
                                            intent.putExtra("CATID", categoryId);
                                            intent.putExtra("FRAGMENT_POSITION", fragmentPosition);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Bundle transitionReverse = ActivityOptionsCompat.makeCustomAnimation(
                                                    activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                            activity.startActivity(intent, transitionReverse);
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                                // The confirmation closes after the attempt, so a failed parse or
                                // delete ends without any message.
                                dialog.cancel();
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        if (alertDialog != null) {
                            alertDialog.show();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    // --- Holder inflate & binding ---
    @NonNull
    public ContentCardAdapter.ContentViewHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_ attributes of the item layout's root
        // element, so RecyclerView gives the card its layout manager's default layout params;
        // onCreateViewHolder reaches this method.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_viewmore_item, null);
        return new ContentCardAdapter.ContentViewHolder(v);
    }

    /**
     * Fills one card for itemIndex and attaches its listeners; the listeners capture movie and
     * itemIndex as they are at bind time.
     */
    public void bindItem(@NonNull ContentCardAdapter.ContentViewHolder holder, int itemIndex) {
        final MediaItem movie = items.get(itemIndex);

        if (movie.getName() != null) {
            // Names up to 20 characters are shown as they are; longer ones are cut to 20
            // characters plus " ...", so a 25-character title shows its first 20 characters and
            // the ellipsis. A null name leaves the title text as inflated.
            if (movie.getName().length() < 21) {
                holder.title.setText(movie.getName());
            } else {
                String shortName = movie.getName().substring(0, Math.min(movie.getName().length(), 20));
                holder.title.setText(shortName + " ...");
            }
        }

        // Only the row at fragment position "0" looks the item up in favourites: series ids are
        // parsed after removing "series" and queried as "series", other ids are parsed whole and
        // queried as "vod". Both outcomes of the lookup hide the favourite icon, and a parse or
        // database failure is caught and leaves the icon as inflated.
        if (fragmentPosition.equalsIgnoreCase("0")) {
            try {
                FavouritesDatabase favouritesDatabase = new FavouritesDatabase(activity);
                if (movie.getStreamId().startsWith("series")) {
                    int index = Integer.parseInt(movie.getStreamId().replace("series", ""));
                    ArrayList<FavouriteItem> fav = favouritesDatabase.getFavouritesByStream(index, movie.getCategoryId(),
                            "series", SessionHelper.getUserId(activity));
                    if (fav.size() != 0) {
                        holder.favouriteIcon.setVisibility(View.GONE);
                    } else {
                        holder.favouriteIcon.setVisibility(View.GONE);
                    }
                } else {
                    int index = Integer.parseInt(movie.getStreamId());
                    ArrayList<FavouriteItem> fav = favouritesDatabase.getFavouritesByStream(index, movie.getCategoryId(),
                            "vod", SessionHelper.getUserId(activity));
                    if (fav.size() != 0) {
                        holder.favouriteIcon.setVisibility(View.GONE);
                    } else {
                        holder.favouriteIcon.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            // Rows at other fragment positions hide the icon directly.
            holder.favouriteIcon.setVisibility(View.GONE);
        }

        // The more tile parts start hidden and are shown again only at the tile position further
        // down.
        holder.moreImage.setVisibility(View.GONE);
        holder.moreText.setVisibility(View.GONE);

        // The image is cleared before either the Picasso load or the placeholder fills it.
        holder.image.setImageDrawable(null);
        String moviestreamimagepath = movie != null ? movie.getImagePath() : "";
        // A usable path is loaded by Picasso, resized to 150 by 200 pixels, with image_shape shown
        // while loading; the progress bar is hidden in every branch of this block.
        if (moviestreamimagepath != null && !moviestreamimagepath.equals("") && moviestreamimagepath != "n/A") {
            if (moviestreamimagepath.isEmpty()) {
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                Picasso.with(activity).load(movie.imagePath)
                        .resize(150, 200).placeholder(R.drawable.image_shape)
                        .into(holder.image);
            }
        } else {
            // Without a path the image_shape drawable is set directly: from API 21 through
            // Resources.getDrawable with a null theme, and before that through ContextCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setImageDrawable(activity.getResources().getDrawable(R.drawable.image_shape, null));
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.image_shape));
            }
        }

        // The tile logic applies only with showViewMore set and more than 15 items. With 30 items,
        // indices 0 to 15 are normal cards, 16 becomes the more tile and 17 to 29 are collapsed;
        // with exactly 16 items there is no index 16, so no tile appears.
        if (items != null && !items.isEmpty() && items.size() > 0 && showViewMore && items.size() > 15) {
            if (itemIndex == 16) {
                holder.progressBar.setVisibility(View.GONE);
                // The tile hides the poster and empties the title while keeping it visible, then
                // shows the more image and text as its clickable parts.
                holder.image.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText("");
                holder.moreImage.setVisibility(View.VISIBLE);
                holder.moreText.setVisibility(View.VISIBLE);
                // Both tile parts open ViewMoreSeriesMoviesActivity only when position is
                // non-null, non-empty and not "N/A" in any letter case; the image click also sends
                // selectionFragment "3", which the text click does not.
                holder.moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(position, String.valueOf(position));
                        if (position != null && !position.isEmpty() && !position.equalsIgnoreCase("N/A")) {
                            Log.d("position", position);
                            Intent intent = new Intent(activity, ViewMoreSeriesMoviesActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("selectionFragment", "3");
                            intent.putExtra("FRAGMENT_POSITION",
                                    fragmentPosition != null && fragmentPosition != "N/A" ? fragmentPosition : "N/A");
                            activity.startActivity(intent);
                        }
                    }
                });
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(position, String.valueOf(position));
                        if (position != null && !position.isEmpty() && !position.equalsIgnoreCase("N/A")) {
                            Log.d("position", position);
                            Intent intent = new Intent(activity, ViewMoreSeriesMoviesActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("FRAGMENT_POSITION", fragmentPosition != null ? fragmentPosition : "N/A");
                            activity.startActivity(intent);
                        }
                    }
                });

            }
            else if (itemIndex > 16) {
                // Cards after the tile set each of their views to GONE, including the card view
                // and the outer layout.
                holder.viewMoreLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                holder.outerLayout.setVisibility(View.GONE);
            }
        }

        // A tap on the poster routes by stream id: ids starting with "series" go to playback or
        // SeriesDetailActivity, everything else to VideoDetailActivity.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemIndex is the bind-time index captured by this listener and is checked
                // against RecyclerView.NO_POSITION before any screen opens.
                if (itemIndex != RecyclerView.NO_POSITION) {
                    Intent intent = null;
                    if (movie.getStreamId().startsWith("series")) {
                        // A series card with a non-empty season id plays through
                        // AppUtils.openSeries when num, name and container extension are all
                        // present; otherwise the tap does nothing.
                        if (movie.getSeasonId() != null && !movie.getSeasonId().isEmpty() && movie.getSeasonId() != "") {
                            if (movie.getNum() != null && movie.getName() != null && movie.getContainerExtension() != null) {
                                SharedItemsHolder.getInstance().setItems(null);
                                AppUtils.openSeries(activity,
                                        movie.getStreamId().replace("series", ""),
                                        movie.getStreamType(), movie.getContainerExtension(), movie.getNum(), movie.getName());
                                return;
                            }
                            return;
                        } else {
                            // Without a season id the card opens SeriesDetailActivity with the
                            // prefix-free id as series_id and fallbacks of "0" for the category,
                            // "mp4", "0", "N/A" and "noImage"; this intent carries no launch
                            // flags.
                            intent = new Intent(activity, SeriesDetailActivity.class);
                            String series_id = movie.getStreamId().toString().replace("series", "");
                            intent.putExtra("series_id", series_id);
                            if (movie.getCategoryId() != null) {
                                intent.putExtra("catid", movie.getCategoryId().toString());
                                intent.putExtra("categoryid", movie.getCategoryId().toString());
                            } else {
                                intent.putExtra("catid", "0");
                                intent.putExtra("categoryid", "0");
                            }
                            String contanier_extension = movie.getContainerExtension() != null ? movie.getContainerExtension().toString() : "mp4";
                            intent.putExtra("contanier_ext", contanier_extension);
                            String num = movie.getNum() != null ? movie.getNum().toString() : "0";
                            intent.putExtra("num", num);
                            String name = movie.getName() != null ? movie.getName().toString() : "N/A";
                            intent.putExtra("name", name);
                            String image = (movie.getImagePath() != null && !movie.getImagePath().isEmpty()
                                    && movie.getImagePath() != "" && movie.getImagePath() != "N/A")
                                    ? movie.getImagePath() : "noImage";
                            intent.putExtra("imagepath", image);
                            intent.putExtra("FRAGMENT_POSITION",
                                    fragmentPosition != null ? fragmentPosition : "N/A");
                        }
                    } else {
                        // Other cards open VideoDetailActivity with the same extras except that a
                        // missing category falls back to "1"; within this listener only this path
                        // adds NEW_TASK and CLEAR_TOP.
                        intent = new Intent(activity, VideoDetailActivity.class);
                        intent.putExtra("streamid", movie.getStreamId().toString());
                        if (movie.getCategoryId() != null) {
                            intent.putExtra("catid", movie.getCategoryId().toString());
                            intent.putExtra("categoryid", movie.getCategoryId().toString());
                        } else {
                            intent.putExtra("catid", "1");
                            intent.putExtra("categoryid", "1");
                        }
                        String contanier_extension = movie.getContainerExtension() != null ? movie.getContainerExtension().toString() : "mp4";
                        intent.putExtra("contanier_ext", contanier_extension);
                        String num = movie.getNum() != null ? movie.getNum().toString() : "0";
                        intent.putExtra("num", num);
                        String name = movie.getName() != null ? movie.getName().toString() : "N/A";
                        intent.putExtra("name", name);
                        String image = (movie.getImagePath() != null && !movie.getImagePath().isEmpty()
                                && movie.getImagePath() != "" && movie.getImagePath() != "n/A")
                                ? movie.getImagePath() : "noImage";
                        intent.putExtra("imagepath", image);
                        intent.putExtra("FRAGMENT_POSITION",
                                fragmentPosition != null ? fragmentPosition : "N/A");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    activity.startActivity(intent);
                }
            }
        });

        // The focus animation listener is attached to outerLayout and scales that same view.
        holder.outerLayout.setOnFocusChangeListener(new FocusScaleListener(holder.outerLayout));
        // The outer layout repeats the poster's routing, so a click on the card itself opens the
        // same screen as a tap on the image.
        holder.outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemIndex != RecyclerView.NO_POSITION) {
                    Intent intent = null;
                    if (movie.getStreamId().startsWith("series")) {
                        if (movie.getSeasonId() != null && !movie.getSeasonId().isEmpty() && movie.getSeasonId() != "") {
                            if (movie.getNum() != null && movie.getName() != null && movie.getContainerExtension() != null) {
                                SharedItemsHolder.getInstance().setItems(null);
                                AppUtils.openSeries(activity,
                                        movie.getStreamId().replace("series", ""),
                                        movie.getStreamType(), movie.getContainerExtension(), movie.getNum(), movie.getName());
                                return;
                            }
                            return;
                        } else {
                            intent = new Intent(activity, SeriesDetailActivity.class);
                            String series_id = movie.getStreamId().toString().replace("series", "");
                            intent.putExtra("series_id", series_id);
                            if (movie.getCategoryId() != null) {
                                intent.putExtra("catid", movie.getCategoryId().toString());
                                intent.putExtra("categoryid", movie.getCategoryId().toString());
                            } else {
                                intent.putExtra("catid", "0");
                                intent.putExtra("categoryid", "0");
                            }
                            String contanier_extension = movie.getContainerExtension() != null ? movie.getContainerExtension().toString() : "mp4";
                            intent.putExtra("contanier_ext", contanier_extension);
                            String num = movie.getNum() != null ? movie.getNum().toString() : "0";
                            intent.putExtra("num", num);
                            String name = movie.getName() != null ? movie.getName().toString() : "N/A";
                            intent.putExtra("name", name);
                            String image = (movie.getImagePath() != null && !movie.getImagePath().isEmpty()
                                    && movie.getImagePath() != "" && movie.getImagePath() != "N/A")
                                    ? movie.getImagePath() : "noImage";
                            intent.putExtra("imagepath", image);
                            intent.putExtra("FRAGMENT_POSITION",
                                    fragmentPosition != null ? fragmentPosition : "N/A");
                        }
                    } else {
                        intent = new Intent(activity, VideoDetailActivity.class);
                        intent.putExtra("streamid", movie.getStreamId().toString());
                        if (movie.getCategoryId() != null) {
                            intent.putExtra("catid", movie.getCategoryId().toString());
                            intent.putExtra("categoryid", movie.getCategoryId().toString());
                        } else {
                            intent.putExtra("catid", "1");
                            intent.putExtra("categoryid", "1");
                        }
                        String contanier_extension = movie.getContainerExtension() != null ? movie.getContainerExtension().toString() : "mp4";
                        intent.putExtra("contanier_ext", contanier_extension);
                        String num = movie.getNum() != null ? movie.getNum().toString() : "0";
                        intent.putExtra("num", num);
                        String name = movie.getName() != null ? movie.getName().toString() : "N/A";
                        intent.putExtra("name", name);
                        String image = (movie.getImagePath() != null && !movie.getImagePath().isEmpty()
                                && movie.getImagePath() != "" && movie.getImagePath() != "n/A")
                                ? movie.getImagePath() : "noImage";
                        intent.putExtra("imagepath", image);
                        intent.putExtra("FRAGMENT_POSITION",
                                fragmentPosition != null ? fragmentPosition : "N/A");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    activity.startActivity(intent);
                }
            }
        });

        // Long-click adds/removes favourites, or opens the Recently Watched remove dialog
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Long presses act only at fragment position "0": category "-2" toggles the
                    // item's favourite state and "-1" opens showRemoveDialog; other values do
                    // nothing.
                    if (fragmentPosition.equalsIgnoreCase("0")) {
                        if (categoryId.equalsIgnoreCase("-2")) {
                            FavouritesDatabase favouritesDatabase = new FavouritesDatabase(activity);
                            // Series toggle: the lookup uses the id without "series", the item's
                            // category and the "series" type; an existing row is removed,
                            // otherwise one is added.
                            if (movie.getStreamId().startsWith("series")) {
                                int index = Integer.parseInt(movie.getStreamId().replace("series", ""));
                                ArrayList<FavouriteItem> fav = favouritesDatabase.getFavouritesByStream(index, movie.getCategoryId(),
                                        "series", SessionHelper.getUserId(activity));
                                if (fav.size() != 0) {
                                    try {
                                        favouritesDatabase.removeFavourite(Integer.parseInt(movie.getStreamId().replace("series", "")),
                                                movie.getCategoryId(), "series",
                                                movie.getName(), SessionHelper.getUserId(activity));

                                        holder.favouriteIcon.setVisibility(View.GONE);
                                        Toast.makeText(activity, "Item removed from Favourite list", Toast.LENGTH_SHORT).show();
                                        // With auto-play on, the item is also removed from
                                        // getRelatedItems entry 0, premium is set to false and the
                                        // host screen is relaunched; with it off no relaunch
                                        // happens.
                                        if (GlobalApplication.getInstance().isAutoPlay()) {
                                            for (int i = 0; i < GlobalApplication.getInstance().getRelatedItems().get(0).getItems().size(); i++) {
                                                if (movie.getStreamId().equalsIgnoreCase(GlobalApplication.getInstance().getRelatedItems().get(0).getItems().get(i).getStreamId())) {
                                                    GlobalApplication.getInstance().getRelatedItems().get(0).getItems().remove(i);
                                                    GlobalApplication.getInstance().setPremium(false);
                                                    ProgressDialogHelper.getInstance().showProgress(activity, "Refreshing List");
                                                    Intent intent;
                                                    if (GlobalApplication.getInstance().isFromMoreScreen()) {
                                                        intent = new Intent(activity, RecentlyWatchedAndFavoutite_MoreActivity.class);
                                                    } else {
                                                        intent = new Intent(activity, TabActivity.class);
                                                    }
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("CATID", categoryId);
                                                    intent.putExtra("FRAGMENT_POSITION", fragmentPosition);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    Bundle transitionReverse = ActivityOptionsCompat.makeCustomAnimation(
                                                            activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                                    activity.startActivity(intent, transitionReverse);
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }
                                } else {
                                    try {
                                        // The new favourite stores the parsed numeric id,
                                        // category, image path, container extension, name, num and
                                        // current user id, and is added under the "series" type
                                        // used by the lookup.
                                        FavouriteItem model = new FavouriteItem();
                                        model.setCategoryId(movie.getCategoryId());
                                        model.setStreamId(Integer.parseInt(movie.getStreamId().replace("series", "")));
                                        model.setImagePath(movie.getImagePath());
                                        model.setContainerExtension(movie.getContainerExtension());
                                        model.setName(movie.getName());
                                        model.setNum(movie.getNum());

                                        model.setUserId(SessionHelper.getUserId(activity));
                                        favouritesDatabase.addFavourite(model, "series");
                                        Toast.makeText(activity, "You have added Season to Favourite list", Toast.LENGTH_SHORT).show();

                                        holder.favouriteIcon.setVisibility(View.GONE);
                                        // After adding, auto-play mode relaunches the host screen
                                        // with the fade transition; without it the card stays as
                                        // it is.
                                        if (GlobalApplication.getInstance().isAutoPlay()) {
                                            ProgressDialogHelper.getInstance().showProgress(activity, "Refreshing List");
                                            Intent intent;
                                            if (GlobalApplication.getInstance().isFromMoreScreen()) {
                                                intent = new Intent(activity, RecentlyWatchedAndFavoutite_MoreActivity.class);
                                            } else {
                                                intent = new Intent(activity, TabActivity.class);
                                            }
                                            intent.putExtra("position", position);
                                            intent.putExtra("FRAGMENT_POSITION", fragmentPosition);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Bundle transitionReverse = ActivityOptionsCompat.makeCustomAnimation(
                                                    activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                            activity.startActivity(intent, transitionReverse);
                                        }
                                    } catch (Exception ex) {
                                        // A failure while adding is logged with its message and
                                        // the long press still counts as handled.
                                        Log.e("Exception", ex.getMessage());
                                    }
                                }
                            } else {
                                // Movie toggle: the whole id is parsed outside the inner try, so a
                                // non-numeric id throws to the outer catch, which logs it, and
                                // nothing changes.
                                int index = Integer.parseInt(movie.getStreamId());
                                ArrayList<FavouriteItem> fav = favouritesDatabase.getFavouritesByStream(index, movie.getCategoryId(),
                                        "vod", SessionHelper.getUserId(activity));
                                if (fav.size() != 0) {
                                    try {
                                        favouritesDatabase.removeFavourite(Integer.parseInt(movie.getStreamId()), movie.getCategoryId(), "vod",
                                                movie.getName(), SessionHelper.getUserId(activity));

                                        holder.favouriteIcon.setVisibility(View.GONE);
                                        Toast.makeText(activity, "Item removed from Favourite list", Toast.LENGTH_SHORT).show();
                                        if (GlobalApplication.getInstance().isAutoPlay()) {
                                            for (int i = 0; i < GlobalApplication.getInstance().getRelatedItems().get(0).getItems().size(); i++) {
                                                if (movie.getStreamId().equalsIgnoreCase(GlobalApplication.getInstance().getRelatedItems().get(0).getItems().get(i).getStreamId())) {
                                                    GlobalApplication.getInstance().getRelatedItems().get(0).getItems().remove(i);
                                                    GlobalApplication.getInstance().setPremium(false);
                                                    ProgressDialogHelper.getInstance().showProgress(activity, "Refreshing List");
                                                    Intent intent;
                                                    if (GlobalApplication.getInstance().isFromMoreScreen()) {
                                                        intent = new Intent(activity, RecentlyWatchedAndFavoutite_MoreActivity.class);
                                                    } else {
                                                        intent = new Intent(activity, TabActivity.class);
                                                    }
                                                    intent.putExtra("position", position);
                                                    intent.putExtra("CATID", categoryId);
                                                    intent.putExtra("FRAGMENT_POSITION", fragmentPosition);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    Bundle transitionReverse = ActivityOptionsCompat.makeCustomAnimation(
                                                            activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                                    activity.startActivity(intent, transitionReverse);
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                    }
                                } else {
                                    try {
                                        // The movie favourite is built the same way and added
                                        // under the "vod" type that the lookup above queries.
                                        FavouriteItem model = new FavouriteItem();
                                        model.setCategoryId(movie.getCategoryId());
                                        model.setStreamId(Integer.parseInt(movie.getStreamId()));
                                        model.setImagePath(movie.getImagePath());
                                        model.setContainerExtension(movie.getContainerExtension());
                                        model.setName(movie.getName());
                                        model.setNum(movie.getNum());
                                        model.setUserId(SessionHelper.getUserId(activity));
                                        favouritesDatabase.addFavourite(model, "vod");
                                        holder.favouriteIcon.setVisibility(View.GONE);
                                        Toast.makeText(activity, "You have added Movie to Favourite list", Toast.LENGTH_SHORT).show();
                                        if (GlobalApplication.getInstance().isAutoPlay()) {
                                            ProgressDialogHelper.getInstance().showProgress(activity, "Refreshing List");
                                            Intent intent;
                                            if (GlobalApplication.getInstance().isFromMoreScreen()) {
                                                intent = new Intent(activity, RecentlyWatchedAndFavoutite_MoreActivity.class);
                                            } else {
                                                intent = new Intent(activity, TabActivity.class);
                                            }
                                            intent.putExtra("position", position);
                                            intent.putExtra("CATID", categoryId);
                                            intent.putExtra("FRAGMENT_POSITION", fragmentPosition);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Bundle transitionReverse = ActivityOptionsCompat.makeCustomAnimation(
                                                    activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                            activity.startActivity(intent, transitionReverse);
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        } else if (categoryId.equalsIgnoreCase("-1")) {
                            try {
                                // An exception while building the remove dialog is swallowed, and
                                // the long press still counts as handled.
                                showRemoveDialog(movie);
                            } catch (Exception ex) {
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.e("Exception ", ex.getMessage());
                }
                // Returning true consumes the long press, so no ordinary click follows it, even
                // when no action ran.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cards.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int itemIndex) {
        // The cast holds because onCreateViewHolder returns holders from inflateHolder, which
        // builds only ContentViewHolder instances.
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        bindItem(viewHolder, itemIndex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holder creation goes through inflateHolder so the layout and view lookups live in one
        // place.
        return inflateHolder(parent, viewType);
    }

    // --- Holder ---
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView title;
        protected ProgressBar progressBar;
        /**
         * viewMoreLayout is touched only to hide it on cards after the more tile.
         */
        protected RelativeLayout viewMoreLayout;
        protected TextView moreText;
        protected ImageView moreImage;
        protected ImageView favouriteIcon;
        protected CardView cardView;
        /**
         * outerLayout carries the focus animation and the card-level click listener.
         */
        private RelativeLayout outerLayout;

        public ContentViewHolder(View v) {
            super(v);
            // setIsRecyclable(false) keeps RecyclerView from putting this holder into its recycled
            // pool, so views hidden for the tile and later cards are not handed through the pool
            // to another position.
            this.setIsRecyclable(false);
            // Each field is looked up once by id from the inflated item layout; bindItem reads
            // these fields without null checks.
            viewMoreLayout = v.findViewById(R.id.rl_viewmaore);
            image = v.findViewById(R.id.svlist_image);
            title = v.findViewById(R.id.svtitle);
            progressBar = v.findViewById(R.id.svimageProgressbar);
            moreText = v.findViewById(R.id.text_more);
            moreImage = v.findViewById(R.id.more_image);
            favouriteIcon = v.findViewById(R.id.svlist_fev);
            outerLayout = v.findViewById(R.id.ll_outer);
            cardView = v.findViewById(R.id.card_view);
        }
    }
}

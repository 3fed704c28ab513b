/*
 * Shows one series' detail screen: a header with backdrop, name, genre, rating, director, cast,
 * plot and release date, a season spinner, an episode row and a related-series row. onCreate reads
 * the intent extras, binds views, styles the tab bar, wires the favourite toggle and fills the
 * related row from categories cached in GlobalApplication. onResume then shows placeholders or
 * calls loadSeriesData, which either reuses series data held in GlobalApplication for the same id
 * or runs fetchSeriesDetails. The parsed MovieData, backdrops and EpisodeItem list go to
 * setupSeasons and bindSeriesDetails. Choosing a season publishes its episodes to
 * SharedItemsHolder, and the play button and header image start the first one.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapters.EpisodeAdapter;
import com.qualerex.sinesmarterplayer.adapters.ItemGridAdapter;
import com.qualerex.sinesmarterplayer.adapters.SeasonSpinnerAdapter;
import com.qualerex.sinesmarterplayer.model.api.EpisodeData;
import com.qualerex.sinesmarterplayer.model.api.EpisodeInfo;
import com.qualerex.sinesmarterplayer.model.api.EpisodeItem;
import com.qualerex.sinesmarterplayer.model.api.MovieData;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.model.favourite.FavouriteItem;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import android.widget.Spinner;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.AlertDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.SharedItemsHolder;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;

public class SeriesDetailActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityListener {

    /**
     * Click counters for the non-large-screen cast and plot toggles. An odd count shows the full
     * text and an even count shows the preview, so taps 1, 2 and 3 give full, preview and full.
     * They are never reset while the activity lives.
     */
    private int detailsClickCount = 0, castClickCount = 0;
    TextView toolbarTab, toolbarTime;
    private TextView seriesTab, homeTab, moviesTab, moreTab, allTab, youLikeTab;
    /**
     * seriesId, categoryId, num, seriesName, imagePath and fragmentPosition come from the
     * launching intent in onCreate. imageUrl is set by bindSeriesDetails to the header image
     * address once its quotes or "Big/" prefix are removed. setupEpisodes passes it to
     * EpisodeAdapter.
     */
    private String seriesId, categoryId, num, seriesName, imagePath, fragmentPosition, imageUrl;
    private ImageButton playButton;
    private Spinner seasonSpinner;
    private ImageView seriesImage, favButton;
    private TextView releaseDateText, detailsText, genreText, readMoreGenre, readLessGenre, readMoreCast, readLessCast;
    private TextView castText, directorText, nameText;
    private RatingBar ratingBar;
    private RecyclerView relatedRecycler, episodeRecycler;
    private ProgressBar progressBar;
    /**
     * Number of season entries still to be counted while fetchSeriesDetails walks the episodes.
     * The fallback scans bind the screen and stop when it reaches zero.
     */
    private int episodeCount;
    SeasonSpinnerAdapter seasonAdapter;
    /**
     * Spinner labels of the form "SEASON n", built by setupSeasons in ascending numeric order.
     */
    ArrayList<String> seasonNames;
    /**
     * The extras and full episode list last passed to setupSeasons. The same lists are also stored
     * in GlobalApplication.
     */
    ArrayList<Object> cachedItems;
    ArrayList<EpisodeItem> episodes;


    /**
     * Builds an EpisodeInfo from an episode's "info" object. A null object returns a new
     * EpisodeInfo with no setter called, and a missing or empty field becomes "". Values are
     * stored with toString(), which keeps the quote characters of a JSON string, so
     * "bitrate":"1200" is stored with its quotes. Any exception, such as getAsString() on a nested
     * object, stops at that field and leaves the later fields unset.
     */
    private EpisodeInfo parseSeriesInfo(JsonObject info) {
        EpisodeInfo episodeInfo = new EpisodeInfo();
        if (info != null)
            try {

                episodeInfo.setDuration((info.get("duration") == null || info.get("duration").getAsString().isEmpty()) ? "" : info.get("duration").toString());
                episodeInfo.setDurationSecs((info.get("duration_secs") == null || info.get("duration_secs").getAsString().isEmpty()) ? "" : info.get("duration_secs").toString());
                episodeInfo.setBitrate((info.get("bitrate") == null || info.get("bitrate").getAsString().isEmpty()) ? "" : info.get("bitrate").toString());
            } catch (Exception ignored) {

            }
        return episodeInfo;
    }

    /**
     * Focus listener for the read-more and read-less buttons. It grows the bound view to 105 % on
     * focus, returns it to normal size on blur, and swaps backgrounds by tag. It acts on the view
     * given to the constructor, not the one passed to onFocusChange. getTag() is compared with
     * strings, so the bound view needs a string tag.
     */
    private class FocusScaleListener implements View.OnFocusChangeListener {
        private final View view;

        public FocusScaleListener(View view)
        {
            this.view = view;
        }

        /**
         * An ObjectAnimator given one value animates from the property's current value to
         * targetScale over 150 ms. A blur during the grow animation therefore starts shrinking
         * from wherever the animation had reached.
         */
        private void animateScaleX(float targetScale)
        {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", targetScale);
            animator.setDuration(150);
            animator.start();
        }

        private void animateScaleY(float targetScale)
        {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", targetScale);
            animator.setDuration(150);
            animator.start();
        }

        @SuppressLint("ResourceType")
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {

                // hasFocus is always true in this branch, so the factor is 1.05.
                float scaleFactor= hasFocus ? 1.05f : 1.0f;
                Log.e("id is",this.view.getTag()+"");
                // Tags "1", "3" and "5" also get a highlighted background, and "2" and "8" only
                // scale. Any other tag leaves the view unchanged.
                if (this.view.getTag().equals("1"))
                {
                    animateScaleX(scaleFactor);
                    animateScaleY(scaleFactor);
                    this.view.setBackgroundResource(R.drawable.back_btn_effect);

                }
                else if (this.view.getTag().equals("2")){

                    animateScaleX(scaleFactor);
                    animateScaleY(scaleFactor);
                }
                else if(this.view.getTag().equals("3")||this.view.getTag().equals("5"))
                {
                    animateScaleX(scaleFactor);
                    animateScaleY(scaleFactor);
                    this.view.setBackgroundResource(R.drawable.logout_btn_effect);
                }
                else if(this.view!=null&&this.view.getTag() != null&&this.view.getTag().equals("8"))
                {
                    animateScaleX(scaleFactor);
                    animateScaleY(scaleFactor);
                }

            }

            else{
                // hasFocus is false here, so the factor is 1.0 and every tag returns to normal
                // size. Only tags 1, 2, 3 and 5 get the dark background back, so tag 8 keeps its
                // current background.
                float scaleFactor= hasFocus ? 1.09f : 1.0f;
                animateScaleX(scaleFactor);
                animateScaleY(scaleFactor);
                if (this.view.getTag().equals("1")||(this.view.getTag().equals("2"))||this.view.getTag().equals("3")||(this.view.getTag().equals("5")))
                {
                    this.view.setBackgroundResource(R.drawable.black_button_dark);
                }
            }
        }
    }
    /**
     * Wires favButton as a toggle. It asks FavouritesDatabase for a row with this stream id,
     * category, type "series" and session user. If one exists it removes it and shows the white
     * icon; otherwise it stores a new FavouriteItem and shows the filled icon. A null or
     * non-numeric seriesId makes Integer.parseInt throw before any toast, and the empty catch ends
     * the click with no change.
     */
    private void setupFavouriteButton() {
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FavouritesDatabase favouritesDatabase = new FavouritesDatabase(SeriesDetailActivity.this);
                    if (favouritesDatabase.getFavouritesByStream(Integer.parseInt(seriesId), categoryId, "series", SessionHelper.getUserId(SeriesDetailActivity.this)).size() != 0) {
                        Toast.makeText(SeriesDetailActivity.this, "Item removed from Favourite list", Toast.LENGTH_SHORT).show();
                        favouritesDatabase.removeFavourite(Integer.parseInt(seriesId), categoryId, "series", seriesName, SessionHelper.getUserId(SeriesDetailActivity.this));
                        favButton.setImageResource(R.drawable.ic_fevwhite);
                    } else {
                        Toast.makeText(SeriesDetailActivity.this, "You have added Season to Favourite list", Toast.LENGTH_SHORT).show();
                        FavouriteItem favouriteItem = new FavouriteItem();
                        favouriteItem.setCategoryId(categoryId);
                        favouriteItem.setStreamId(Integer.parseInt(seriesId));
                        favouriteItem.setImagePath(imagePath);
                        // Each favourite stored from this screen is given container extension
                        // "mp4", whatever the episodes' own extensions are.
                        favouriteItem.setContainerExtension("mp4");
                        favouriteItem.setName(seriesName);
                        favouriteItem.setNum(num);
                        favouriteItem.setUserId(SessionHelper.getUserId(SeriesDetailActivity.this));
                        favouritesDatabase.addFavourite(favouriteItem, "series");
                        favButton.setImageResource(R.drawable.ic_fev);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Stores player and backdrops in GlobalApplication so that loadSeriesData can rebind them
     * for the same series without a new request. It then fills the header views. backdrops
     * holds the backdrop URLs, each still wrapped in JSON quotes.
     */
    private void bindSeriesDetails(MovieData player, final ArrayList<String> backdrops) {
        GlobalApplication.getInstance().setSeriesInfo(player);
        GlobalApplication.getInstance().setSeriesBackdrops(backdrops);
        try {
            //show the first backdrop image if there is one
            RequestBuilder<Drawable> drawableImageRequest;
            // Only the first backdrop is shown. Entries arrive as JSON text, so removing every
            // double quote turns "\"a.jpg\"" into a.jpg. imageUrl keeps that same value for the
            // episode row.
            if (backdrops.size() > 0) {
                imageUrl = backdrops.get(0).replace("\"", "");
                drawableImageRequest = Glide.with(seriesImage.getContext()).load(backdrops.get(0).replace("\"", "")).listener(new RequestListener<Drawable>() {
                    // Returning false leaves the rest of the handling to Glide. The listeners only
                    // hide progressBar and, on failure, set the placeholder shape first.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        seriesImage.setImageResource(R.drawable.image_shape);
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
                drawableImageRequest.into(seriesImage);
            } else {//else show from the image path
                // With no backdrops, only an imagePath starting with "Big" is loaded, after "Big/"
                // is removed: "Big/cover.jpg" becomes cover.jpg. Any other path gets the
                // placeholder shape, and this branch does not touch progressBar. A null imagePath
                // throws NullPointerException at startsWith. The RuntimeException catch absorbs
                // it, so the text fields below are still filled.
                if (!imagePath.startsWith("Big")) {
                    seriesImage.setImageResource(R.drawable.image_shape);

                } else {
                    imageUrl = (imagePath.replace("Big/", ""));
                    drawableImageRequest = Glide.with(seriesImage.getContext()).load(imagePath.replace("Big/", "")).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);

                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            seriesImage.setImageResource(R.drawable.image_shape);
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    });
                    drawableImageRequest.into(seriesImage);

                }
            }
        } catch (RuntimeException ignored) {
        }

       /*Series Name*/
        if (player.getName() != null)
            nameText.setText(player.getName());
        else if (seriesName != null && !seriesName.isEmpty())
            nameText.setText(seriesName);
        else nameText.setVisibility(View.GONE);

       /*genre*/
        if (player.getGenre() != null) {
            // Genres are split on "/": "Drama/Crime/War" gives three entries and shows only
            // "Drama". Five or more entries show the first four joined by commas plus "...more".
            // Exactly four entries match neither branch, so genreText keeps its earlier text. An
            // empty genre splits into one empty entry. A tap always shows every entry joined by
            // commas, for example "Drama,Crime,War".
            final ArrayList<String> genreList = new ArrayList<>(Arrays.asList(player.getGenre().split("/")));
            if (genreList.size() > 4)
                genreText.setText(genreList.get(0) + "," + genreList.get(1) + "," + genreList.get(2) + "," + genreList.get(3) + "...more");
            else if (genreList.size() < 4)
                genreText.setText(genreList.get(0));
            genreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each pass appends one genre and a comma; the last pass drops the comma.
                    String allGenre = "";
                    for (int i = 0; i < genreList.size(); i++) {
                        allGenre = allGenre + genreList.get(i) + ",";
                        if (i == genreList.size() - 1)
                            allGenre = allGenre.substring(0, allGenre.length() - 1);
                    }
                    genreText.setText(allGenre);
                }
            });
        } else
            genreText.setVisibility(View.GONE);
       /*rating*/
        if (player.getRating5Based() != null && !player.getRating5Based().isEmpty())
            ratingBar.setRating(Float.parseFloat(player.getRating5Based()));
        else if (player.getRating() != null && !player.getRating().isEmpty())
            ratingBar.setRating(Float.parseFloat(player.getRating()) / 2);
        else
            ratingBar.setVisibility(View.GONE);

        /*director*/
        if (player.getDirector() != null)
            directorText.setText(player.getDirector());
       /*cast*/
        if (player.getCast() != null) {
            // A cast under 30 characters is shown whole, and large screens also hide readMoreCast.
            // A longer cast on large screens shows its first 30 characters with separate Read More
            // and Read Less buttons. Other screens append a bold "...Read More" and toggle on each
            // tap of castText. The size mask is compared only with SCREENLAYOUT_SIZE_LARGE, so
            // xlarge screens take the tap-to-toggle branch.
            if (player.getCast().length() < 30) {
                castText.setText(player.getCast());
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                {
                    readMoreCast.setVisibility(View.GONE);
                }
            }

            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                castText.setText(player.getCast().substring(0, 30));
                readMoreCast.setVisibility(View.VISIBLE);
                // Read More shows the full cast, swaps the buttons and moves focus to Read Less,
                // because Read More has just been hidden. The listeners of the swapped-in button
                // are set again on every click. Read Less restores the 30-character cut and gives
                // focus back to Read More.
                readMoreCast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        castText.setText(player.getCast());
                        readLessCast.setVisibility(View.VISIBLE);
                        readMoreCast.setVisibility(View.GONE);
                        readLessCast.requestFocus();
                        if (readLessCast != null) {
                            readLessCast.setOnFocusChangeListener(new FocusScaleListener(readLessCast));
                        }
                        readLessCast.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                readLessCast.setVisibility(View.GONE);
                                readMoreCast.setVisibility(View.VISIBLE);
                                readMoreCast.requestFocus();
                                if (readMoreCast != null) {
                                    readMoreCast.setOnFocusChangeListener(new FocusScaleListener(readMoreCast));
                                }
                                castText.setText("");
                                castText.setText(player.getCast().substring(0, 30));

                            }
                        });
                    }
                });
            }
            else {
                final String boldTextLiteral = "...<b>Read More</b>";

                // In this branch the cast has at least 30 characters, so Math.min always gives 30.
                // Html.fromHtml renders the <b> tag in bold. For example, a 45-character cast
                // shows characters 0 to 29 followed by "...Read More".
                final String cast = player.getCast().substring(
                        0, Math.min(player.getCast().length(), 30)
                ) + boldTextLiteral;
                castText.setText(Html.fromHtml(cast));
                castText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        castClickCount++;
                        if (castClickCount % 2 == 0) {
                            castText.setText(Html.fromHtml(cast));

                        } else {
                            castText.setText(player.getCast());

                        }
                    }
                });

            }
        }
       /*details*/
        if (player.getPlot() != null) {
            // plotPreview holds the first 150 plot characters and is used only by the
            // non-large-screen branch. The large-screen branch cuts the plot at 149 characters
            // instead.
            String plotPreview = player.getPlot().substring(
                    0, Math.min(player.getPlot().length(), 150));

            // Plots of 150 characters or more get a preview with a way to expand it, and shorter
            // plots are shown whole in the else branch below.
            if (player.getPlot().length() >= 150) {
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                {
                    // substring(0,149) keeps 149 characters, one fewer than plotPreview.
                    detailsText.setText(player.getPlot().substring(0,149));
                    // readMoreGenre and readLessGenre toggle the plot here. On a large screen,
                    // Read More takes focus as soon as a long plot is bound.
                    readMoreGenre.setVisibility(View.VISIBLE);
                    readMoreGenre.requestFocus();
                    // Same swap pattern as the cast buttons. Each click shows the other button,
                    // moves focus onto it and sets its listeners again.
                    readMoreGenre.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            detailsText.setText(player.getPlot());
                            readLessGenre.setVisibility(View.VISIBLE);
                            readMoreGenre.setVisibility(View.GONE);
                            readLessGenre.requestFocus();
                            if (readLessGenre != null) {
                                readLessGenre.setOnFocusChangeListener(new FocusScaleListener(readLessGenre));
                            }
                            readLessGenre.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    readLessGenre.setVisibility(View.GONE);
                                    readMoreGenre.setVisibility(View.VISIBLE);
                                    readMoreGenre.requestFocus();
                                    if (readMoreGenre != null) {
                                        readMoreGenre.setOnFocusChangeListener(new FocusScaleListener(readMoreGenre));
                                    }
                                    detailsText.setText("");
                                    detailsText.setText(player.getPlot().substring(0,149));

                                }
                            });
                        }
                    });
                }
                else {
                    final String boldTextLiteral = "...<b>Read More</b>";

                    // Same pattern as the cast: plotPreview plus a bold "...Read More", toggled by
                    // detailsClickCount on each tap of detailsText.
                    final String details = plotPreview + boldTextLiteral;
                    detailsText.setText(Html.fromHtml(details));
                    detailsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            detailsClickCount++;
                            if (detailsClickCount % 2 == 0) {
                                detailsText.setText(Html.fromHtml(details));

                            } else {
                                detailsText.setText(player.getPlot());

                            }
                        }
                    });
                }


            } else {
                detailsText.setText(player.getPlot());
                // The whole plot is already visible, so large screens hide the Read More button.
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                {
                    readMoreGenre.setVisibility(View.GONE);
                }

            }


        } else
            detailsText.setVisibility(View.GONE);
        /*release date*/
        if (player.getReleaseDate() != null && !player.getReleaseDate().equals("") && !player.getReleaseDate().equals("n/A"))
            releaseDateText.setText("Release Date " + player.getReleaseDate());
        else releaseDateText.setVisibility(View.GONE);

    }

    /**
     * Publishes the list to SharedItemsHolder first, because the play button and header image
     * start the first item held there. It then shows the list in a horizontal row whose adapter
     * also gets imageUrl. The season spinner calls this with one season's episodes, so play starts
     * that season's first entry in list order.
     */
    private void setupEpisodes(ArrayList<EpisodeItem> episodes) {
        SharedItemsHolder.getInstance().setItems(episodes);
        EpisodeAdapter episodeAdapter = new EpisodeAdapter(episodes, imageUrl, this);
        episodeRecycler.setHasFixedSize(true);
        episodeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        episodeRecycler.setAdapter(episodeAdapter);
        episodeRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Stores both lists in fields and in GlobalApplication so loadSeriesData can rebuild this
     * screen for the same series. It then turns the distinct season numbers into spinner labels.
     * Each episode's season text goes through Integer.parseInt. An empty or non-numeric season
     * throws, the catch logs it and the spinner keeps its previous adapter, while the focus colour
     * listener below is still set.
     */
    private void setupSeasons(ArrayList<Object> extras, final ArrayList<EpisodeItem> episodeList) {
        try {
            cachedItems = extras;
            episodes = episodeList;
            GlobalApplication.getInstance().setExtras(extras);
            GlobalApplication.getInstance().setPlaylistEntries(episodeList);
            ArrayList<Integer> seasonNumbers = new ArrayList<>();
            // The HashSet drops duplicate seasons and the sort is numeric. Seasons "2", "1", "2"
            // and "10" give [1, 2, 10] and labels SEASON 1, SEASON 2 and SEASON 10, where a text
            // sort would put 10 before 2.
            Set<Integer> set = new HashSet<>();

            for (int i = 0; i < episodeList.size(); i++) {

                set.add(Integer.parseInt(episodeList.get(i).getEpisodeData().getSeason()));
            }
            set.addAll(seasonNumbers);
            seasonNumbers.clear();
            seasonNumbers.addAll(set);
            Collections.sort(seasonNumbers);
            seasonNames = new ArrayList<>();
            for (int i = 0; i < seasonNumbers.size(); i++)
                seasonNames.add("SEASON " + seasonNumbers.get(i));
            Log.d("season", seasonNumbers.toString());
            seasonAdapter = new SeasonSpinnerAdapter(this, R.layout.spinner_row, seasonNames);
            seasonSpinner.setAdapter(seasonAdapter);
            // setOutlineSpotShadowColor exists only from API 28, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                seasonSpinner.setOutlineSpotShadowColor(getResources().getColor(R.color.black, null));
            }
            // A one-element array lets the anonymous listener below write the selected position.
            final String[] selected = {""};
            // A Spinner also reports its first selection once the adapter is set, so the lowest
            // season's episodes appear without a user choice. Each selection strips "SEASON " from
            // the label and keeps, in their original order, the episodes whose season text equals
            // the rest, ignoring case. For example, choosing SEASON 2 keeps episodes whose season
            // is "2" and passes them to setupEpisodes.
            seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View convertView, int position, long id) {
                    parent.getSelectedView().setFocusable(true);

                    selected[0] = String.valueOf(position);
                    parent.getItemAtPosition(position);
                    String text = parent.getItemAtPosition(position).toString().replace("SEASON ", "");
                    Log.d("Text", text);
                    ArrayList<EpisodeItem> checkedEpisode = new ArrayList<>();
                    for (int i = 0; i < episodeList.size(); i++) {

                        if (text.equalsIgnoreCase(episodeList.get(i).getEpisodeData().getSeason())) {
                            checkedEpisode.add(episodeList.get(i));
                            Log.d("check episode", checkedEpisode.toString());

                        }

                    }
                    Log.d("Sorted episode list", checkedEpisode.toString());
                    setupEpisodes(checkedEpisode);


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            Log.e("Exception",e.getMessage());
        }
        // Set outside the try, so focus colouring still works when season parsing has thrown.
        seasonSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opaque white is the unfocused background.
                int color = Color.WHITE;
                if (hasFocus) {
                    v.requestFocus();
                    color = getResources().getColor(R.color.orange);
                }

                (v).setBackgroundColor(color);
            }
        });
    }

    /**
     * Builds EpisodeData for one episode entry. Image path and series id are set first, so they
     * are present even for a null entry or when parsing throws. Each parsed field becomes "" when
     * missing or empty. An exception, such as getAsString() on a nested object, stops at that
     * field and leaves the later fields, season included, at their EpisodeData defaults.
     */
    private EpisodeData parseEpisodeData(JsonObject episode) {
        EpisodeData episodeData = new EpisodeData();
        episodeData.setImagePath(imagePath);
        episodeData.setSeriesId(seriesId);
        if (episode != null)
            try {
                episodeData.setAdded((episode.get("added") == null || episode.get("added").getAsString().isEmpty()) ? "" : episode.get("added").getAsString());
                episodeData.setContainerExtension((episode.get("container_extension") == null || episode.get("container_extension").getAsString().isEmpty()) ? "" : episode.get("container_extension").getAsString());
                episodeData.setCustomSid((episode.get("custom_sid") == null || !episode.get("custom_sid").equals("null")) ? "" : episode.get("custom_sid").getAsString());
                episodeData.setDirectSource((episode.get("direct_source") == null || episode.get("direct_source").getAsString().isEmpty()) ? "" : episode.get("direct_source").getAsString());
                episodeData.setEpisodeNum((episode.get("episode_num") == null || episode.get("episode_num").getAsString().isEmpty()) ? "" : episode.get("episode_num").getAsString());
                episodeData.setId((episode.get("id") == null || episode.get("id").getAsString().isEmpty()) ? "" : episode.get("id").getAsString());
                episodeData.setTitle((episode.get("title") == null || episode.get("title").getAsString().isEmpty()) ? "" : episode.get("title").getAsString());
                episodeData.setSeason((episode.get("season") == null || episode.get("season").getAsString().isEmpty()) ? "" : episode.get("season").getAsString());


            } catch (Exception ignored) {

            }

        return episodeData;
    }

    /**
     * Requests landscape on large screens and portrait on every other size class, including xlarge
     * and undefined.
     */
    private void applyScreenOrientation() {
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Shows the series of the same category as a horizontal row. The "you like" header is hidden
     * only for a list of exactly one item. Null and empty lists keep the header and still get an
     * adapter.
     */
    private void setupRelatedSeries(ArrayList<SeriesItem> seriesItems) {
        try {
            if (seriesItems != null && !seriesItems.isEmpty() && seriesItems.size() < 2)
                youLikeTab.setVisibility(View.GONE);
            ItemGridAdapter itemGridAdapter = new ItemGridAdapter(this, seriesItems, false, "N/A", seriesId, fragmentPosition,null,null);
            relatedRecycler.setHasFixedSize(true);
            relatedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            relatedRecycler.setAdapter(itemGridAdapter);
            relatedRecycler.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            Log.e("Exception",e.getMessage());

        }

    }

    private void loadSeriesData() {
        if (GlobalApplication.getInstance().getCachedDetailsId() != null) {
            if (GlobalApplication.getInstance().getCachedDetailsId().equalsIgnoreCase(seriesId)) {
                setupSeasons(GlobalApplication.getInstance().getExtras(), GlobalApplication.getInstance().getPlaylistEntries());
                bindSeriesDetails(GlobalApplication.getInstance().getSeriesInfo(), GlobalApplication.getInstance().getSeriesBackdrops());
            } else {
                SharedItemsHolder.getInstance().setItems(null);
                GlobalApplication.getInstance().setCachedDetailsId(seriesId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    fetchSeriesDetails();
            }
        } else {
            GlobalApplication.getInstance().setCachedDetailsId(seriesId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                fetchSeriesDetails();
        }
    }

    /**
     * Highlights the tab matching fragmentPosition: "0" Home, "1" Movies, "2" TV on seriesTab, "3"
     * More. The chosen tab gets its "u" drawable and white text, the others their "l" drawable and
     * tabTextcolor, and allTab stays unselected. The toolbar title and time are set too, replacing
     * the "TV" title from setTabTitle. Other values leave the tabs as bindViews left them.
     */
    private void updateTabStyles() {
        if (fragmentPosition != null && fragmentPosition != "N/A") {
            if (fragmentPosition.equalsIgnoreCase("0")) {
                if (toolbarTab != null)
                    toolbarTab.setText("Home");
                if (toolbarTime != null)
                    toolbarTime.setText(AppUtils.getCurrentDayTime());
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.white));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            }
            else if (fragmentPosition.equalsIgnoreCase("1")) {
                if (toolbarTab != null)
                    toolbarTab.setText("Movies");
                if (toolbarTime != null)
                    toolbarTime.setText(AppUtils.getCurrentDayTime());
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.white));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            }

            else if (fragmentPosition.equalsIgnoreCase("2")) {
                if (toolbarTab != null)
                    toolbarTab.setText("TV");
                if (toolbarTime != null)
                    toolbarTime.setText(AppUtils.getCurrentDayTime());
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
                allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.white));
                allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            }
           else if (fragmentPosition.equalsIgnoreCase("3")) {
                if (toolbarTab != null)
                    toolbarTab.setText("More");
                if (toolbarTime != null)
                    toolbarTime.setText(AppUtils.getCurrentDayTime());
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
               allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
               moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moreu, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
               allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.white));

            }
        }
    }

    /**
     * Loads the series through ApiService.getSeriesInfo with the stored login, the series-info
     * action and seriesId. The request runs on the io scheduler and its callbacks on the main
     * thread. The screen is kept on and a loading dialog shown until onSuccess or onError clears
     * the flag and dismisses the dialog. The returned Disposable is not kept, which is what the
     * CheckResult suppression covers.
     */
    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void fetchSeriesDetails() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // An open alert, such as the no-internet prompt from onResume, is closed before the
        // loading dialog appears.
        if (AlertDialogHelper.alertDialog != null && AlertDialogHelper.alertDialog.isShowing())
            AlertDialogHelper.alertDialog.dismiss();
        WaveLoadingDialog.showLoading(SeriesDetailActivity.this);
        RetrofitClient.createRetrofit(this).create(ApiService.class).getSeriesInfo(GlobalApplication.getInstance().getLoginUsername(), GlobalApplication.getInstance().getLoginPassword(), Constants.ACTION_SERIES_INFO, seriesId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                Log.d("videodetails", jsonObject.toString());
                // A labelled try: a finished parse leaves it through break parsing, skipping the
                // dismiss that follows the two specific catches, while the dismiss and flag
                // clearing after the block still run. JsonIOException and IllegalStateException
                // are logged by the inner catches. Any other exception, such as info.get on a
                // missing "info" object, lands in the outer catch.
                parsing:
                try {
                    ArrayList<Object> extras = new ArrayList<>();
                    ArrayList<EpisodeItem> episodes = new ArrayList<>();
                    try {
                        JsonObject info = jsonObject.getAsJsonObject("info");
                        MovieData movieData = new MovieData();
                        // A field that is missing, JSON null, an object or an array is stored as
                        // "", as an empty one is; getAsString() would throw on it.
                        movieData.setYoutubeTrailer((info.get("youtube_trailer") == null || !info.get("youtube_trailer").isJsonPrimitive() || info.get("youtube_trailer").getAsString().isEmpty()) ? "" : info.get("youtube_trailer").getAsString());
                        movieData.setReleaseDate((info.get("releaseDate") == null || !info.get("releaseDate").isJsonPrimitive() || info.get("releaseDate").getAsString().isEmpty()) ? "" : info.get("releaseDate").getAsString());
                        movieData.setRating5Based((info.get("rating_5based") == null || !info.get("rating_5based").isJsonPrimitive() || info.get("rating_5based").getAsString().isEmpty()) ? "" : info.get("rating_5based").getAsString());
                        movieData.setRating((info.get("rating") == null || !info.get("rating").isJsonPrimitive() || info.get("rating").getAsString().isEmpty()) ? "" : info.get("rating").getAsString());
                        movieData.setPlot((info.get("plot") == null || !info.get("plot").isJsonPrimitive() || info.get("plot").getAsString().isEmpty()) ? "" : info.get("plot").getAsString());

                        movieData.setName((info.get("name") == null || !info.get("name").isJsonPrimitive() || info.get("name").getAsString().isEmpty()) ? "" : info.get("name").getAsString());

                        movieData.setLastModified((info.get("last_modified") == null || !info.get("last_modified").isJsonPrimitive() || info.get("last_modified").getAsString().isEmpty()) ? "" : info.get("last_modified").getAsString());
                        movieData.setGenre((info.get("genre") == null || !info.get("genre").isJsonPrimitive() || info.get("genre").getAsString().isEmpty()) ? "" : info.get("genre").getAsString());
                        movieData.setEpisodeRunTime((info.get("episode_run_time") == null || !info.get("episode_run_time").isJsonPrimitive() || info.get("episode_run_time").getAsString().isEmpty()) ? "" : info.get("episode_run_time").getAsString());
                        movieData.setDirector((info.get("director") == null || !info.get("director").isJsonPrimitive() || info.get("director").getAsString().isEmpty()) ? "" : info.get("director").getAsString());
                        movieData.setCover((info.get("cover") == null || !info.get("cover").isJsonPrimitive() || info.get("cover").getAsString().isEmpty()) ? "" : info.get("cover").getAsString());
                        // category_id is also treated as empty when its JSON text reads "null".
                        movieData.setCategoryId((info.get("category_id") == null || info.get("category_id").toString().equalsIgnoreCase("null") || !info.get("category_id").isJsonPrimitive() || info.get("category_id").getAsString().isEmpty()) ? "" : info.get("category_id").getAsString());
                        movieData.setCast((info.get("cast") == null || !info.get("cast").isJsonPrimitive() || info.get("cast").getAsString().isEmpty()) ? "" : info.get("cast").getAsString());
                        // Each backdrop is added as String.valueOf of its JSON element, quotes
                        // included; bindSeriesDetails strips them.
                        ArrayList<String> imageList = new ArrayList<>();
                        // A missing backdrop_path and a JSON null both read as the text "null"
                        // and are only logged.
                        String image=String.valueOf(info.get("backdrop_path"));
                        if(image.equalsIgnoreCase("null"))
                        {
                            Log.e("image url",image);
                        }
                        else {
                            try {
                                // getAsString() on backdrop_path succeeds only for a primitive or
                                // a one-element array, so a one-entry array passes these checks
                                // and is read here. A longer or empty array throws
                                // IllegalStateException, and the catch reads it again without the
                                // checks, so ["a.jpg","b.jpg"] still yields both entries. A plain
                                // string makes getAsJsonArray throw in both tries and leaves
                                // imageList empty.
                                if ((info.get("backdrop_path") != null) && (!info.get("backdrop_path").getAsString().isEmpty() && !info.get("backdrop_path").equals("\"") && info.get("backdrop_path") != null)) {
                                    JsonArray backDropPaths = info.getAsJsonArray("backdrop_path");
                                    for (int i = 0; i < backDropPaths.size(); i++) {
                                        imageList.add(String.valueOf(backDropPaths.get(i)));
                                    }
                                }
                            } catch (Exception es) {
                                try {
                                    if ((info.get("backdrop_path") != null)) {
                                        JsonArray backDropPaths = info.getAsJsonArray("backdrop_path");
                                        for (int i = 0; i < backDropPaths.size(); i++) {
                                            imageList.add(String.valueOf(backDropPaths.get(i)));
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }

                        Log.d("getting MovieData", movieData.toString());
                        try {
                            // getAsJsonObject throws when "episodes" is an array, and a missing
                            // key gives null so size() throws. Both cases continue in the array
                            // branch of the catch below.
                            JsonObject seriesObject = jsonObject.getAsJsonObject("episodes");
                            // episodeCount starts as the number of season keys. Both loops
                            // decrement it once per season they read, and the fallback stops when
                            // it reaches zero.
                            episodeCount = seriesObject.size();
                            seasonLoop:
                            for (int i = 1; i <= seriesObject.size(); i++) {
                                try {
                                    JsonArray episdodesArray = seriesObject.get(String.valueOf(i)).getAsJsonArray();

                                    for (int j = 0; j < episdodesArray.size(); j++) {

                                        JsonObject episodesObject = episdodesArray.get(j).getAsJsonObject();
                                        // Each entry becomes an EpisodeItem made of its
                                        // EpisodeData and the EpisodeInfo parsed from its "info"
                                        // object. A missing "info" gives null, which
                                        // parseSeriesInfo turns into an empty EpisodeInfo.
                                        EpisodeData episodesData = parseEpisodeData(episodesObject);
                                        episodesData.setImagePath(imagePath);
                                        episodesData.setSeriesId(seriesId);
                                        JsonObject seasonInfo = episodesObject.getAsJsonObject("info");

                                        EpisodeInfo seasonDetails = parseSeriesInfo(seasonInfo);


                                        episodes.add(new EpisodeItem(episodesData, seasonDetails));

                                    }
                                    episodeCount = episodeCount - 1;
                                } catch (Exception e) {
                                    // season keys may be missing or not numbered in order, so look them up one by one
                                    // from the first key the pass above did not read
                                    for (int i1 = i; i1 < 200; i1++) {
                                        // Binds and exits once every season key has been counted.
                                        // Keys that are not found are skipped by their own catch,
                                        // and the scan ends after key 199.
                                        if (episodeCount == 0) {
                                            WaveLoadingDialog.dismissLoading();
                                            bindSeriesDetails(movieData, imageList);
                                            setupSeasons(extras, episodes);
                                            break seasonLoop;
                                        } else {
                                            try {
                                                JsonArray episdodesArray = seriesObject.get(String.valueOf(i1)).getAsJsonArray();

                                                Log.e("check getting array", seriesObject.toString());
                                                episodeCount = episodeCount - 1;
                                                for (int j = 0; j < episdodesArray.size(); j++) {

                                                    JsonObject episodesObject = episdodesArray.get(j).getAsJsonObject();
                                                    EpisodeData episodesData = parseEpisodeData(episodesObject);
                                                    episodesData.setImagePath(imagePath);
                                                    episodesData.setSeriesId(seriesId);
                                                    JsonObject seasonInfo = episodesObject.getAsJsonObject("info");

                                                    EpisodeInfo seasonDetails = parseSeriesInfo(seasonInfo);


                                                    episodes.add(new EpisodeItem(episodesData, seasonDetails));
                                                }

                                            } catch (Exception es) {

                                            }
                                        }
                                    }
                                }

                                // This runs inside the loop, so after each season pass the loading
                                // dialog is dismissed and the seasons and header are rebuilt with
                                // the episodes gathered so far.
                                WaveLoadingDialog.dismissLoading();
                                setupSeasons(extras, episodes);
                                bindSeriesDetails(movieData, imageList);
                            }


                        } catch (Exception e) {
                            // Array form: each element is one season's episode array, read by
                            // index from 0. episodeCount is set to the array size but is lowered
                            // only inside the fallback. The fallback starts at index 2 and ends
                            // with the same count-to-zero check.
                            JsonArray seriesObject = jsonObject.getAsJsonArray("episodes");
                            episodeCount = seriesObject.size();
                            seasonLoop:
                            for (int i = 0; i < seriesObject.size(); i++) {
                                try {
                                    JsonArray episdodesArray = seriesObject.get(i).getAsJsonArray();

                                    for (int j = 0; j < episdodesArray.size(); j++) {

                                        JsonObject episodesObject = episdodesArray.get(j).getAsJsonObject();
                                        EpisodeData episodesData = parseEpisodeData(episodesObject);
                                        episodesData.setImagePath(imagePath);
                                        episodesData.setSeriesId(seriesId);
                                        JsonObject seasonInfo = episodesObject.getAsJsonObject("info");

                                        EpisodeInfo seasonDetails = parseSeriesInfo(seasonInfo);


                                        episodes.add(new EpisodeItem(episodesData, seasonDetails));

                                    }
                                } catch (Exception es) {
                                    // Indexes past the end of the array throw
                                    // IndexOutOfBoundsException, which the inner catch ignores.
                                    for (int i1 = 2; i1 < 200; i1++) {
                                        if (episodeCount == 0) {
                                            WaveLoadingDialog.dismissLoading();
                                            bindSeriesDetails(movieData, imageList);
                                            setupSeasons(extras, episodes);
                                            break seasonLoop;
                                        } else {
                                            try {
                                                JsonArray episdodesArray = seriesObject.get(i1).getAsJsonArray();

                                                Log.e("check getting array", seriesObject.toString());
                                                episodeCount = episodeCount - 1;
                                                for (int j = 0; j < episdodesArray.size(); j++) {

                                                    JsonObject episodesObject = episdodesArray.get(j).getAsJsonObject();
                                                    EpisodeData episodesData = parseEpisodeData(episodesObject);
                                                    episodesData.setImagePath(imagePath);
                                                    episodesData.setSeriesId(seriesId);
                                                    JsonObject seasonInfo = episodesObject.getAsJsonObject("info");

                                                    EpisodeInfo seasonDetails = parseSeriesInfo(seasonInfo);


                                                    episodes.add(new EpisodeItem(episodesData, seasonDetails));
                                                }

                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }
                                }

                                // As in the object branch, the screen is rebuilt after every
                                // season pass and once more after the loop. For example, [[e1,
                                // e2], [e3]] is shown with two episodes, then with three, then
                                // with the same three again.
                                WaveLoadingDialog.dismissLoading();
                                setupSeasons(extras, episodes);
                                bindSeriesDetails(movieData, imageList);
                            }

                            WaveLoadingDialog.dismissLoading();
                            setupSeasons(extras, episodes);
                            bindSeriesDetails(movieData, imageList);

                        }
                        break parsing;

                    } catch (JsonIOException e) {
                        Log.d("exception comming here", e.getMessage());

                    } catch (IllegalStateException e) {
                        Log.e("exception",e.getMessage());
                    }
                    // Reached only after one of the two catches above has run.
                    WaveLoadingDialog.dismissLoading();

                } catch (Exception ignored) {
                    WaveLoadingDialog.dismissLoading();

                }
                // Every outcome of the parse above reaches this point, so the loading dialog goes
                // away and the screen may turn off again.
                WaveLoadingDialog.dismissLoading();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            }

            @Override
            public void onError(Throwable e) {
                // On a request failure nothing is bound, and the screen keeps whatever it showed
                // before.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Log.e("Errors",e.getMessage());
                WaveLoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Sets the default toolbar title and the current day and time while views are bound.
     * updateTabStyles replaces the title for positions "0" to "3".
     */
    private void setTabTitle() {
        if (toolbarTab != null)
            toolbarTab.setText("TV");
        if (toolbarTime != null)
            toolbarTime.setText(AppUtils.getCurrentDayTime());
    }

    /**
     * Looks up every view, hides allTab and gives the four visible tabs equal weight so they share
     * the tab row evenly. The read-more and read-less views are null-checked because findViewById
     * returns null when the layout lacks them. The header image and the play button get the same
     * playback action.
     */
    private void bindViews() {
        homeTab = findViewById(R.id.tv_home);
        moviesTab = findViewById(R.id.tv_movies);
        seriesTab = findViewById(R.id.tv_series);
        moreTab = findViewById(R.id.tv_more);
        allTab = findViewById(R.id.tv_all);
        youLikeTab = findViewById(R.id.tv_you_like);
        toolbarTab = findViewById(R.id.toolbar_tab);
        toolbarTime = findViewById(R.id.toolbar_time);
        setTabTitle();
        allTab.setVisibility(View.GONE);
        homeTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        moviesTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        seriesTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        moreTab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
        ratingBar = findViewById(R.id.series_ratingbar);
        seriesImage = findViewById(R.id.series_image);
        favButton = findViewById(R.id.image_fev);
        nameText = findViewById(R.id.txtseries_name);
        releaseDateText = findViewById(R.id.txt_seriestime);
        genreText = findViewById(R.id.txt_serieswar);
        detailsText = findViewById(R.id.txtseries_details);
        directorText = findViewById(R.id.txt_seriesdirector);
        castText = findViewById(R.id.txt_seriescast);
        progressBar = findViewById(R.id.seriesProgressbar);
        playButton = findViewById(R.id.season_playbutton);
        seasonSpinner = findViewById(R.id.seasonSpinner);
        relatedRecycler = findViewById(R.id.related_seriesrecycleview);
        episodeRecycler = findViewById(R.id.episode_recycleview);
        readMoreGenre = findViewById(R.id.tv_readmore_genre);
        readLessGenre=findViewById(R.id.tv_readless);
        readMoreCast = findViewById(R.id.tv_series_cast_read_more);
        readLessCast=findViewById(R.id.tv_txt_cast_read_less);
        if (readMoreGenre != null) {
            readMoreGenre.setOnFocusChangeListener(new FocusScaleListener(readMoreGenre));
        }
        if (readLessGenre != null) {
            readLessGenre.setOnFocusChangeListener(new FocusScaleListener(readLessGenre));
        }
        if (readMoreCast != null) {
            readMoreCast.setOnFocusChangeListener(new FocusScaleListener(readMoreCast));
        }
        if (readLessCast != null) {
            readLessCast.setOnFocusChangeListener(new FocusScaleListener(readLessCast));
        }
        // Tapping the header image starts the same episode as the play button: the first item in
        // SharedItemsHolder, which setupEpisodes fills with the selected season. Nothing happens
        // while the holder is null or empty, as it is right after loadSeriesData clears it for a
        // new series.
        seriesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ((SharedItemsHolder.getInstance().getItems() != null) && !SharedItemsHolder.getInstance().getItems().isEmpty() && (SharedItemsHolder.getInstance().getItems().size() > 0)) {
                        EpisodeData episodeData = SharedItemsHolder.getInstance().getItems().get(0).getEpisodeData();
                        String imageURL = episodeData.getImageUrl();
                        String imageTitle = episodeData.getTitle();

                        String extension = episodeData.getExtension();
                        String streamID = episodeData.getStreamId();
                        Log.d("image", String.valueOf(imageURL));
                        // openSeries is only called when extension, stream id and title are all
                        // set. The image URL may be null.
                        if ((extension != null) && (streamID != null) && (imageTitle != null)) {

                            AppUtils.openSeries(getApplicationContext(), streamID, "series", extension, episodeData.getEpisodeNum(), imageTitle);

                        }


                    }
                } catch (Exception e) {
                    Log.e("Exception",e.getMessage());


                }
            }
        });
        // Same check and the same openSeries call as the header image click.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ((SharedItemsHolder.getInstance().getItems() != null) && !SharedItemsHolder.getInstance().getItems().isEmpty() && (SharedItemsHolder.getInstance().getItems().size() > 0)) {
                        EpisodeData episodeData = SharedItemsHolder.getInstance().getItems().get(0).getEpisodeData();
                        String imageURL = episodeData.getImageUrl();
                        String imageTitle = episodeData.getTitle();

                        String extension = episodeData.getExtension();
                        String streamID = episodeData.getStreamId();
                        Log.d("image", String.valueOf(imageURL));
                        if ((extension != null) && (streamID != null) && (imageTitle != null)) {

                            AppUtils.openSeries(getApplicationContext(), streamID, "series", extension, episodeData.getEpisodeNum(), imageTitle);

                        }


                    }
                } catch (Exception e) {
                    Log.e("Exception",e.getMessage());


                }
            }
        });

    }

    /**
     * Each tab leaves this screen for TabActivity on the matching fragment.
     */
    private void setTabListeners() {
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomeTab();
            }
        });
        moviesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoviesTab();
            }
        });
        seriesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSeriesTab();
            }
        });
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLiveTab();
            }
        });
        moreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreTab();
            }
        });
    }

    /**
     * Restarts TabActivity on the chosen fragment as the root of a cleared task.
     * The tab styling after finish() only changes this closing screen.
     */
    private void openHomeTab() {

        Intent i = new Intent(this, TabActivity.class);
        i.putExtra("selectionFragment", "0");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.white));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));


    }

    /**
     * Uses selection "1", the value updateTabStyles maps to Movies.
     */
    private void openMoviesTab() {
        Intent i = new Intent(this, TabActivity.class);
        i.putExtra("selectionFragment", "1");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    /**
     * Uses selection "2", which updateTabStyles labels TV and shows on seriesTab.
     */
    private void openSeriesTab() {
        Intent i = new Intent(this, TabActivity.class);
        i.putExtra("selectionFragment", "2");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();

        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.white));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

    }

    /**
     * Sends "3", the same selection openMoreTab sends. Only the styling of this closing screen
     * differs, with allTab highlighted.
     */
    private void openLiveTab() {
        Intent i = new Intent(this, TabActivity.class);
        i.putExtra("selectionFragment", "3");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();


        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_selected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    /**
     * Uses selection "3". Here moreTab gets white text while keeping its "l" drawable.
     */
    private void openMoreTab() {
        Intent i = new Intent(this, TabActivity.class);
        i.putExtra("selectionFragment", "3");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();


        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        allTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        allTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Registered in onResume; stores the latest online state in GlobalApplication.
     */
    @Override
    public void onConnectivityChanged(boolean isOnline) {
        GlobalApplication.getInstance().setOnline(isOnline);
    }

    /**
     * Shows a "Please wait..." progress dialog before the default back handling finishes the
     * activity; onPause dismisses it.
     */
    @Override
    public void onBackPressed() {
        ProgressDialogHelper.getInstance().showProgress(this, "Please wait...");
        super.onBackPressed();
    }

    /**
     * No view id is handled, so every click falls through to default and does nothing.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
         default:
             break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_detail);
        Intent intent = getIntent();
        seriesId = intent.getStringExtra("series_id");
        categoryId = intent.getStringExtra("categoryid");
        num = intent.getStringExtra("num");
        seriesName = intent.getStringExtra("name");
        imagePath = intent.getStringExtra("imagepath");
        // A missing FRAGMENT_POSITION extra becomes "0", so the Home tab is highlighted.
        fragmentPosition = ((intent.getStringExtra("FRAGMENT_POSITION") != null) && (intent.getStringExtra("FRAGMENT_POSITION") != "N/A")) ? intent.getStringExtra("FRAGMENT_POSITION") : "0";
        Log.d("stream id=", seriesId);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar() returns it
        // here. The up arrow is routed to onBackPressed in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // bindViews must run first, because updateTabStyles, setTabListeners and
        // setupFavouriteButton use the views it looks up. The series data itself is loaded later,
        // in onResume.
        bindViews();
        updateTabStyles();
        setTabListeners();
        setupFavouriteButton();
        GlobalApplication.getInstance().setPremium(false);
        applyScreenOrientation();
        try {
            // The related list and the favourite icon come only from categories already cached in
            // GlobalApplication; with none cached, neither is set. Every matching category is
            // applied, not only the first.
            if (GlobalApplication.getInstance().getSeriesCategories() != null && !GlobalApplication.getInstance().getSeriesCategories().isEmpty() && (GlobalApplication.getInstance().getSeriesCategories().size() > 0)) {
                for (int i = 0; i < GlobalApplication.getInstance().getSeriesCategories().size(); i++) {

                    // Looks for the category among the cached series categories and lists its
                    // series as related. If categoryId is null this throws, and the catch skips
                    // the favourite icon and the related list.
                    if (categoryId.equalsIgnoreCase(GlobalApplication.getInstance().getSeriesCategories().get(i).getCategoryId())) {
                        ArrayList<SeriesItem> seriesItems;
                        // With a seriesId, the stored favourite state is checked so a saved series
                        // shows the filled icon. A non-numeric seriesId makes parseInt throw, and
                        // the catch below then skips the related list. Without a seriesId only the
                        // related list is set.
                        if (seriesId != null) {
                            seriesItems = GlobalApplication.getInstance().getSeriesCategories().get(i).getSeriesList();
                            FavouritesDatabase favouritesDatabase = new FavouritesDatabase(this);
                            if (favouritesDatabase.getFavouritesByStream(Integer.parseInt(seriesId), categoryId, "series", SessionHelper.getUserId(this)).size() != 0) {
                                favButton.setImageResource(R.drawable.ic_fev);

                            }
                        } else
                            seriesItems = GlobalApplication.getInstance().getSeriesCategories().get(i).getSeriesList();
                        setupRelatedSeries(seriesItems);

                    }

                }

            }
        } catch (Exception e) {
            Log.e("Exception",e.getMessage());
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        //set menu options
        MenuItem item = menu.findItem(R.id.grid);
        // Hides the grid option on this screen.
        item.setVisible(false);


        return true;
    }

    /**
     * Channel up and channel down are consumed here, so they do nothing on this screen. Other keys
     * go to the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        final int action = event.getAction();

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Key-up for select, enter, left, right, down, space and the listed media keys returns true,
     * so the default Activity handling never sees them. D-pad up keeps focus on whichever visible
     * read-more or read-less button already has it. It then paints the spinner orange if the
     * spinner has focus, or clears its focus and paints it white.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event)
    {
        final int repeatCount = event.getRepeatCount();
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:

                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Each branch requests focus for the view that already holds it, so focus stays
                // where it is. The branches are tried in order and at most one runs.
                if(readMoreCast != null && readMoreCast.getVisibility() == View.VISIBLE && readMoreCast.hasFocus())
                {
                    readMoreCast.requestFocus();
                }
                else if (readLessCast != null && readLessCast.getVisibility() == View.VISIBLE && readLessCast.hasFocus())
                {
                    readLessCast.requestFocus();
                }
                else if (readLessCast != null && readLessCast.getVisibility() == View.VISIBLE && readMoreGenre != null && readMoreGenre.getVisibility() == View.VISIBLE && readMoreGenre.hasFocus())
                {
                   readMoreGenre.requestFocus();
                }
                else if (readLessCast != null && readLessCast.getVisibility() == View.VISIBLE && readLessGenre != null && readLessGenre.getVisibility() == View.VISIBLE && readLessGenre.hasFocus())
                {
                    readLessGenre.requestFocus();
                }
                else if (readMoreGenre != null && readMoreGenre.getVisibility() == View.VISIBLE && readMoreGenre.hasFocus())
                {
                    readMoreGenre.requestFocus();
                }
                else if (readLessGenre != null && readLessGenre.getVisibility() == View.VISIBLE && readLessGenre.hasFocus())
                {
                    readLessGenre.requestFocus();
                }
                // Keeps the spinner colour in step with its focus, the same colours its focus
                // listener in setupSeasons uses.
                if (this.seasonSpinner.hasFocus()) {
                    this.seasonSpinner.setBackgroundColor(getResources().getColor(R.color.orange));
                } else {
                    this.seasonSpinner.clearFocus();
                    this.seasonSpinner.setBackgroundColor(Color.WHITE);
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * Search opens SearchActivity with the current fragmentPosition. The home arrow behaves like
     * back, including the progress dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.mysearch:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("FRAGMENT_POSITION", fragmentPosition);
                startActivity(intent);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Dismisses the progress dialog that onBackPressed shows; a failure is only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try
        {
            ProgressDialogHelper.getInstance().dismissProgress();

        }catch (Exception e)
        {
            Log.e("Exception",e.getMessage());

        }

    }

    /**
     * Runs on every resume. An imagePath of "noImage", in any case, shows placeholders and "N/A"
     * text without a request. Otherwise, when connected, loadSeriesData fetches the data or reuses
     * the cached copy. When offline, an alert is shown whose OK retries only if the connection is
     * back and otherwise leaves the alert open. Any exception, including a null imagePath at
     * equalsIgnoreCase, is swallowed and nothing is loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            GlobalApplication.getInstance().setConnectivityListener(SeriesDetailActivity.this);
            if (imagePath.equalsIgnoreCase("noImage")) {
                WaveLoadingDialog.dismissLoading();

                seriesImage.setImageResource(R.drawable.image_shape);
                progressBar.setVisibility(View.GONE);
                if (seriesName != null && !(seriesName.isEmpty()))
                    nameText.setText(seriesName);
                else
                    nameText.setText("N/A");
                detailsText.setText("N/A");
            } else {
                if (ConnectivityReceiver.isConnected()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        loadSeriesData();
                    }
                } else {
                    AlertDialogHelper.showAlert("INTERNET !", "PLEASE CONNECT TO INTERNET", SeriesDetailActivity.this);

                    // The OK button is looked up on the dialog just shown. Its click runs
                    // loadSeriesData before closing the dialog, and fetchSeriesDetails also closes
                    // an alert that is still showing.
                    AlertDialogHelper.alertDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onClick(View v) {
                            if (ConnectivityReceiver.isConnected()) {
                                loadSeriesData();
                                AlertDialogHelper.alertDialog.cancel();
                                AlertDialogHelper.dismissAlert();

                            }
                        }
                    });

                }

            }
        }
        catch (Exception e)
        {

        }
    }



}

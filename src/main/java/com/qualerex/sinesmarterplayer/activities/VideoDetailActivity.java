/*
 * Shows the detail page for one on-demand movie. onCreate reads the stream's identifiers from the
 * launching Intent, binds the views, styles the bottom tabs and fills the related row from the
 * category lists held in GlobalApplication. Each onResume checks connectivity and then either
 * reuses the details cached in GlobalApplication for the same stream or requests them from the
 * server. A server response is parsed from its "info" object into a SeriesDetails and rendered
 * through showMovie. The favourite icon toggles a FavouritesDatabase row, the tab bar leaves for
 * TabActivity, and FocusScaleListener gives the read more/less buttons a scale-up effect while
 * they hold focus.
 */
package com.qualerex.sinesmarterplayer.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapters.VideoListAdapter;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.model.SeriesDetails;
import com.qualerex.sinesmarterplayer.model.favourite.FavouriteItem;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.ConnectivityReceiver;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.bumptech.glide.Glide;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.AlertDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.ProgressDialogHelper;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements ConnectivityReceiver.ConnectivityListener so GlobalApplication can report network
 * changes; onResume registers this instance again every time the activity comes to the front.
 */
public class VideoDetailActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    /**
     * Overwritten from the Intent extras in onCreate, so the "" defaults become null when an extra
     * is absent. streamId must parse as an int for the favourite lookups, and fragmentPosition
     * falls back to "0" in onCreate.
     */
    private String streamId ="",num ="",title ="",containerExt ="",catId,fragmentPosition;
    TextView toolbarTab,toolbarTime;
    /**
     * Items of the cached category whose id equals catId, set in onCreate; stays null when no
     * category matches.
     */
    ArrayList<MediaItem> relatedItems;
    private String imagePath;
    /**
     * Click counters for the small-screen read more toggles. An odd count shows the full text and
     * an even count the shortened one; they are never reset while the page is open.
     */
    private int detailsClickCount=0,castClickCount=0;
    private ImageView movieImage,favouriteImage;
    private TextView titleView,releaseDate, genreText,detailsText,directorText,castText;
    private ImageButton playButton;
    private RecyclerView relatedRecycler;
    private ProgressBar imageProgress;
    private RatingBar ratingBar;
    /**
     * liveTab is hidden in bindViews but still receives a click listener and style updates. The
     * read more/less views are null-checked wherever focus listeners are attached to them.
     */
    private TextView homeTab,moviesTab,seriesTab,moreTab,liveTab,youLikeText,readMoreGenre,readLessGenre,readMoreCast,readLessCast;



    /**
     * Copies the string fields of the "info" object into a SeriesDetails, and most setters do not
     * match the JSON key they receive. For example, "name" goes to setDescription, "duration_secs"
     * to setTitle, "genre" to setSeriesId, "cast" to setCategoryId, "director" to setImageUrl,
     * "plot" to setRating, "releasedate" to setGenre and "rating" to setReleaseDate. showMovie
     * reads each value back through the matching getter. A missing key or an empty string is
     * stored as "".
     */
    private SeriesDetails parseMovieInfo(JsonObject info) {
        SeriesDetails details = new SeriesDetails();
        try {
            // Each line checks that the key is present, holds a plain value and is not empty before
            // it uses the value. A JSON null, an object or an array is stored as "".
            details.setStreamId(info.get("actors") != null && info.get("actors").isJsonPrimitive() && !info.get("actors").getAsString().isEmpty() ? info.get("actors").getAsString() : "");
            details.setCoverUrl(info.get("age") != null && info.get("age").isJsonPrimitive() && !info.get("age").getAsString().isEmpty() ? info.get("age").getAsString() : "");
            details.setPlot(info.get("bitrate") != null && info.get("bitrate").isJsonPrimitive() && !info.get("bitrate").getAsString().isEmpty() ? info.get("bitrate").getAsString() : "");
            details.setCategoryId(info.get("cast") != null && info.get("cast").isJsonPrimitive() && !info.get("cast").getAsString().isEmpty() ? info.get("cast").getAsString() : "");
            details.setCast(info.get("country") != null && info.get("country").isJsonPrimitive() && !info.get("country").getAsString().isEmpty() ? info.get("country").getAsString() : "");
            details.setDirector(info.get("cover_big") != null && info.get("cover_big").isJsonPrimitive() && !info.get("cover_big").getAsString().isEmpty() ? info.get("cover_big").getAsString() : "");
            details.setDuration(info.get("description") != null && info.get("description").isJsonPrimitive() && !info.get("description").getAsString().isEmpty() ? info.get("description").getAsString() : "");
            details.setImageUrl(info.get("director") != null && info.get("director").isJsonPrimitive() && !info.get("director").getAsString().isEmpty() ? info.get("director").getAsString() : "");
            details.setTitle(info.get("duration_secs") != null && info.get("duration_secs").isJsonPrimitive() && !info.get("duration_secs").getAsString().isEmpty() ? info.get("duration_secs").getAsString() : "");
            details.setYear(info.get("episode_run_time") != null && info.get("episode_run_time").isJsonPrimitive() && !info.get("episode_run_time").getAsString().isEmpty() ? info.get("episode_run_time").getAsString() : "");
            details.setSeriesId(info.get("genre") != null && info.get("genre").isJsonPrimitive() && !info.get("genre").getAsString().isEmpty() ? info.get("genre").getAsString() : "");
            // Unlike its neighbours, this line also requires "actors" to be present. Without it,
            // imdb_id is stored as "" even when the response contains one.
            details.setCountry(info.get("imdb_id") != null && info.get("actors") != null && info.get("imdb_id").isJsonPrimitive() && !info.get("imdb_id").getAsString().isEmpty() ? info.get("imdb_id").getAsString() : "");
            details.setLanguage(info.get("kinopoisk_url") != null && info.get("kinopoisk_url").isJsonPrimitive() && !info.get("kinopoisk_url").getAsString().isEmpty() ? info.get("kinopoisk_url").getAsString() : "");
            details.setTrailerUrl(info.get("movie_image") != null && info.get("movie_image").isJsonPrimitive() && !info.get("movie_image").getAsString().isEmpty() ? info.get("movie_image").getAsString() : "");
            details.setDescription(info.get("name") != null && info.get("name").isJsonPrimitive() && !info.get("name").getAsString().isEmpty() ? info.get("name").getAsString() : "");
            details.setBackdropUrl(info.get("o_name") != null && info.get("o_name").isJsonPrimitive() && !info.get("o_name").getAsString().isEmpty() ? info.get("o_name").getAsString() : "");
            details.setRating(info.get("plot") != null && info.get("plot").isJsonPrimitive() && !info.get("plot").getAsString().isEmpty() ? info.get("plot").getAsString() : "");
            details.setReleaseDate(info.get("rating") != null && info.get("rating").isJsonPrimitive() && !info.get("rating").getAsString().isEmpty() ? info.get("rating").getAsString() : "");
            details.setLastWatched(info.get("rating_count_kinopoisk") != null && info.get("rating_count_kinopoisk").isJsonPrimitive() && !info.get("rating_count_kinopoisk").getAsString().isEmpty() ? info.get("rating_count_kinopoisk").getAsString() : "");
            details.setTags(info.get("rating_kinopoisk") != null && info.get("rating_kinopoisk").isJsonPrimitive() && !info.get("rating_kinopoisk").getAsString().isEmpty() ? info.get("rating_kinopoisk").getAsString() : "");
            details.setEpisodeNumber(info.get("rating_mpaa") != null && info.get("rating_mpaa").isJsonPrimitive() && !info.get("rating_mpaa").getAsString().isEmpty() ? info.get("rating_mpaa").getAsString() : "");
            details.setGenre(info.get("releasedate") != null && info.get("releasedate").isJsonPrimitive() && !info.get("releasedate").getAsString().isEmpty() ? info.get("releasedate").getAsString() : "");
            details.setSeasonNumber(info.get("tmdb_id") != null && info.get("tmdb_id").isJsonPrimitive() && !info.get("tmdb_id").getAsString().isEmpty() ? info.get("tmdb_id").getAsString() : "");
            details.setExtra(info.get("youtube_trailer") != null && info.get("youtube_trailer").isJsonPrimitive() && !info.get("youtube_trailer").getAsString().isEmpty() ? info.get("youtube_trailer").getAsString() : "");
        } catch (Exception ex) {

        }
        // Returned even after a failure, so the caller always gets an object; any fields left
        // unset keep whatever a new SeriesDetails holds.
        return details;
    }

    // Large screens use landscape, everything else portrait
    private void lockOrientation() {
        // Keeps the size bits of screenLayout, as showMovie does. Every size other than large,
        // including the separate check for small, ends in the same portrait request.
        int screenSize = this.getResources().getConfiguration().screenLayout;
        screenSize&=Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenSize != Configuration.SCREENLAYOUT_SIZE_NORMAL && screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity first. The progress dialog shown afterwards is
        // dismissed again in onPause, and any exception from the helper is swallowed.
        super.onBackPressed();
        try {
            ProgressDialogHelper.getInstance().showProgress(this,"Please wait...");
            finish();
        } catch(Exception exception) {

        }
    }

    private void showMovie(final SeriesDetails movie,final ArrayList<String> backdrops) {
        try {
            // Caches the parsed details and backdrop list in GlobalApplication. When the same
            // stream is opened again, loadMovie passes getMovieDetails() and getMovieBackdrops() back
            // into this method instead of fetching.
            GlobalApplication.getInstance().setMovieDetails(movie);
            GlobalApplication.getInstance().setMovieBackdrops(backdrops);
            // Only the first backdrop is shown. fetchMovieDetails builds the list with
            // String.valueOf on JSON elements, which keeps the JSON quotes, so a value printed as
            // "abc" with its quotes becomes abc after the replace.
            if (backdrops.size() >0) {
                String url = backdrops.get(0).toString().replace("\"", "");
                Log.d("imageurl", url);
                Glide.with(movieImage.getContext())
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks hide the spinner and return false, which leaves the
                            // image library's own handling of the target in place. On failure, the
                            // placeholder shape is set first.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                imageProgress.setVisibility(View.GONE);
                                return false;
                            }
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                movieImage.setImageResource(R.drawable.image_shape);
                                imageProgress.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(movieImage);
            } else {
                movieImage.setImageResource(R.drawable.image_shape);
                imageProgress.setVisibility(View.GONE);
            }
            // The heading uses the JSON "name" (stored through setDescription), falls back to the
            // Intent's name, and is hidden when both are empty.
            if(movie.getDescription()!=null&& !movie.getDescription().isEmpty()){
                titleView.setText(movie.getDescription());
            }else if(title!=null&&!title.isEmpty()){
                titleView.setText(title);
            }else {
                titleView.setVisibility(View.GONE);
            }
            // getTitle holds "duration_secs" and getGenre holds "releasedate". The seconds are
            // formatted as a GMT clock time, so 5400 gives 01:30:00, and a day or more wraps round
            // (90000 gives 01:00:00). A missing duration is "" rather than null and hides the line,
            // as null does.
            if(movie.getTitle()!=null && !movie.getTitle().isEmpty())
            {
                // This local shadows the num field, which keeps the Intent value used for
                // favourites and playback.
                int num=Integer.parseInt(movie.getTitle());
                Date date=new Date(num*1000L);
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                String dateFormatted = format.format(date);
                releaseDate.setText("Released Date "+movie.getGenre()+" | "+dateFormatted);
            }
            else {
                releaseDate.setVisibility(View.GONE);
            }
            // getSeriesId holds "genre", which is split on "/". More than four parts shows the
            // first four plus "...more"; fewer than four shows only the first part; exactly four
            // leaves the text as the layout set it. Tapping joins all the parts with commas, so
            // Drama/War/History becomes Drama,War,History.
            if(movie.getSeriesId()!=null)
            {
                final List<String> genres;
                String[] splitValue=movie.getSeriesId().split("/");
                genres=new ArrayList<>(Arrays.asList(splitValue));
                if (genres.size()>4)
                {
                    genreText.setText(genres.get(0)+","+genres.get(1)+","+genres.get(2)+","+genres.get(3)+"...more");
                }
                else if (genres.size()<4){
                    genreText.setText(genres.get(0));
                }
                genreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String genreString="";
                        for (int i=0;i<genres.size();i++)
                        {
                            if(i==(genres.size())-1)
                            {
                                genreString+=genres.get(i);
                            }
                            else {
                                genreString+=genres.get(i)+",";
                            }
                        }
                        genreText.setText(genreString);
                    }
                });

            }
            else {
                genreText.setVisibility(View.GONE);
            }
            // getImageUrl holds "director"; an empty value is shown as N/A.
            directorText.setText((movie.getImageUrl()!=null&& !movie.getImageUrl().isEmpty()?movie.getImageUrl():"N/A"));
            // getCategoryId holds "cast", and under 60 characters it is shown whole. Longer text
            // on size-3 screens shows up to 110 characters, with separate read more/less views. On
            // other screens it shows 60 characters plus a bold Read More that toggles when the
            // text is tapped.
            if(movie.getCategoryId()!=null)
            {
                if(movie.getCategoryId().length()<60)
                {
                    castText.setText(movie.getCategoryId());
                    int screenLayout=this.getResources().getConfiguration().screenLayout;
                    if((screenLayout&=Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                    {
                        // A short cast needs no expansion, so the read more view is hidden on
                        // size-3 screens; on other sizes its visibility stays as the layout sets
                        // it.
                        readMoreCast.setVisibility(View.GONE);
                    }
                }
                else {
                    int screenLayout=this.getResources().getConfiguration().screenLayout;
                    if((screenLayout&=Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                    {
                        // Math.min keeps the substring in range. An 80-character cast reaches this
                        // branch because it is at least 60 characters, and it shows all 80
                        // characters with read more still visible.
                        castText.setText(movie.getCategoryId().substring(0,Math.min(movie.getCategoryId().length(),110)));
                        readMoreCast.setVisibility(View.VISIBLE);
                        // A read more tap shows the full cast, swaps the two buttons and moves
                        // focus to read less. Read less reverses this and restores the
                        // 110-character cut. The listeners are re-created on each tap, but
                        // setOnClickListener replaces the previous one, so they do not pile up.
                        readMoreCast.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                castText.setText(movie.getCategoryId());
                                readLessCast.setVisibility(View.VISIBLE);
                                readLessCast.requestFocus();
                                readMoreCast.setVisibility(View.GONE);
                                if (readLessCast != null) {
                                    readLessCast.setOnFocusChangeListener(new VideoDetailActivity.FocusScaleListener(readLessCast));
                                }
                                readLessCast.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        readLessCast.setVisibility(View.GONE);
                                        readMoreCast.setVisibility(View.VISIBLE);
                                        readMoreCast.requestFocus();
                                        if (readMoreCast != null) {
                                            readMoreCast.setOnFocusChangeListener(new VideoDetailActivity.FocusScaleListener(readMoreCast));
                                        }
                                        castText.setText("");
                                        castText.setText(movie.getCategoryId().substring(0,Math.min(movie.getCategoryId().length(),110)));

                                    }
                                });

                            }
                        });
                    }
                    else{
                        // Html.fromHtml renders the b tag, so the short form reads as the first 60
                        // characters, an ellipsis and a bold Read More. Any markup-like characters
                        // in the cast text itself are parsed as HTML too.
                        String castPreview = movie.getCategoryId().substring(0, Math.min(movie.getCategoryId().length(), 60)) + "..." + "<b>Read More</b>";
                        castText.setText(Html.fromHtml(castPreview));
                        castText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                castClickCount++;
                                // The first tap (count 1) shows the full cast, the second (count
                                // 2) shows the short form again, and so on.
                                if (castClickCount % 2 == 0) {
                                    castText.setText(Html.fromHtml(castPreview));
                                } else {
                                    castText.setText(movie.getCategoryId());
                                }
                            }
                        });
                    }

                }
            }
            // Runs after the branches above. An empty cast has taken the under-60 path and been
            // set to "", so it is replaced here by N/A.
            if(movie.getCategoryId()!=null && movie.getCategoryId().isEmpty()){
                castText.setText("N/A");
            }
            // getRating holds "plot", and the cutoff is 150 characters. Shorter plots are shown
            // whole. Longer ones on size-3 screens show 149 characters with read more/less views;
            // elsewhere they show 150 characters plus a bold Read More toggled by
            // detailsClickCount. A plot of exactly 150 characters takes the long path.
            if(movie.getRating()!=null)
            {
                String plotPreview = movie.getRating().substring(0, Math.min(movie.getRating().length(), 150));
                if(movie.getRating().length()<150)
                {
                    detailsText.setText(movie.getRating());
                    int screenLayout=this.getResources().getConfiguration().screenLayout;
                    if((screenLayout&=Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                    {
                        readMoreGenre.setVisibility(View.GONE);
                    }
                }
                else {
                    int screenLayout=this.getResources().getConfiguration().screenLayout;
                    if((screenLayout&=Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                    {
                        // substring(0,149) cannot go out of range here, because this branch is
                        // only reached with at least 150 characters.
                        detailsText.setText(movie.getRating().substring(0,149));
                        readMoreGenre.setVisibility(View.VISIBLE);
                        readMoreGenre.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                detailsText.setText(movie.getRating());
                                readLessGenre.setVisibility(View.VISIBLE);
                                readMoreGenre.setVisibility(View.GONE);
                                readLessGenre.requestFocus();
                                if (readLessGenre != null) {
                                    readLessGenre.setOnFocusChangeListener(new VideoDetailActivity.FocusScaleListener(readLessGenre));
                                }
                                readLessGenre.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        readLessGenre.setVisibility(View.GONE);
                                        readMoreGenre.setVisibility(View.VISIBLE);
                                        readMoreGenre.requestFocus();
                                        if (readMoreGenre != null) {
                                            readMoreGenre.setOnFocusChangeListener(new VideoDetailActivity.FocusScaleListener(readMoreGenre));
                                        }
                                        detailsText.setText("");
                                        detailsText.setText(movie.getRating().substring(0,149));
                                    }
                                });

                            }
                        });
                    }
                    else{
                        plotPreview = plotPreview + "..." + "<b>Read More</b>";
                        detailsText.setText(Html.fromHtml(plotPreview));
                        // A final copy is needed for the anonymous listener to capture, since plotPreview
                        // was reassigned just above.
                        final String finalPlotPreview = plotPreview;
                        detailsText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                detailsClickCount++;
                                if (detailsClickCount % 2 == 0) {
                                    detailsText.setText(Html.fromHtml(finalPlotPreview));
                                } else {
                                    detailsText.setText(movie.getRating());
                                }
                            }
                        });
                    }

                }
            }

            // Rating arrives on a 10-point scale, the bar shows 5 stars
            if(movie.getReleaseDate()!=null){
                // getReleaseDate holds "rating", so "7.4" gives 3.7 stars. An empty string makes
                // parseFloat throw, which ends the method through the catch; nothing else is lost,
                // because this is the last step.
                ratingBar.setRating(Float.parseFloat(movie.getReleaseDate())/2.0F);
            }
            else {
                // Reached only when the rating field is null; parseMovieInfo itself stores ""
                // rather than null for a missing key.
                ratingBar.setRating(8);
            }

        }
        catch (Exception exception)
        {
            // Any failure stops rendering at that point. Views handled before it keep their new
            // values, and later ones keep what the layout or an earlier call left.
            exception.printStackTrace();
        }
    }

    private void setupRelated(ArrayList<MediaItem> relatedList) {
        // The heading is hidden only when the list has exactly one item; a null or empty list
        // keeps it visible.
        if (relatedList !=null && !relatedList.isEmpty() && relatedList.size()<2)
            youLikeText.setVisibility(View.GONE);
        VideoListAdapter videoListAdapter = new VideoListAdapter(relatedList,this,false,"N/A",streamId,fragmentPosition,null,null,null);
        relatedRecycler.setHasFixedSize(true);
        // A horizontal LinearLayoutManager lays the related items out as a single sideways row.
        relatedRecycler.setLayoutManager(new LinearLayoutManager(VideoDetailActivity.this,LinearLayoutManager.HORIZONTAL,false));
        relatedRecycler.setAdapter(videoListAdapter);
        relatedRecycler.setNestedScrollingEnabled(false);
    }

    private void setupFavourite() {
        // Each tap re-reads the database instead of keeping a flag. If a row exists for this
        // stream, category, type "vod" and user, it is removed and the outline icon is shown;
        // otherwise a FavouriteItem built from the Intent values is added. A streamId that does
        // not parse as an int throws, and the empty catch leaves the icon and the database
        // unchanged with no toast.
        favouriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FavouritesDatabase favouritesDatabase = new FavouritesDatabase(VideoDetailActivity.this);
                    List favItems = favouritesDatabase.getFavouritesByStream(Integer.parseInt(streamId), catId, "vod", SessionHelper.getUserId(VideoDetailActivity.this));
                    if (favItems.size() != 0) {
                        Toast.makeText(VideoDetailActivity.this, "Item removed from Favourite list", Toast.LENGTH_SHORT).show();
                        favouritesDatabase.removeFavourite(Integer.parseInt(streamId), catId, "vod", title, SessionHelper.getUserId(VideoDetailActivity.this));
                        favouriteImage.setImageResource(R.drawable.ic_fevwhite);
                    } else {
                        Toast.makeText(VideoDetailActivity.this, "You have added Movie to Favourite list", Toast.LENGTH_SHORT).show();
                        FavouriteItem favItem = new FavouriteItem();
                        favItem.setCategoryId(catId);
                        favItem.setStreamId(Integer.parseInt(streamId));
                        favItem.setImagePath(imagePath);
                        favItem.setContainerExtension(containerExt);
                        favItem.setName(title);
                        favItem.setNum(num);
                        favItem.setUserId(SessionHelper.getUserId(VideoDetailActivity.this));
                        favouritesDatabase.addFavourite(favItem, "vod");
                        favouriteImage.setImageResource(R.drawable.ic_fev);
                    }
                } catch (Exception exception) {

                }
            }
        });
    }

    private void updateTabStyles() {
        // fragmentPosition picks the highlighted tab: "0" home, "1" movies, "2" series with
        // toolbar label "TV", and "3" more. Any other value returns without styling. The label set
        // here replaces the "Movies" that setTabTitle wrote during bindViews.
        if(fragmentPosition!=null&& fragmentPosition!="N/A") {
            String fragment = fragmentPosition;
            if (fragment.equalsIgnoreCase("0")) {

                if (toolbarTab != null) {
                    toolbarTab.setText("Home");
                }
                if (toolbarTime != null) {
                    toolbarTime.setText(AppUtils.getCurrentDayTime());

                }
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.white));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            } else if (fragment.equalsIgnoreCase("1")) {

                if (toolbarTab != null) {
                    toolbarTab.setText("Movies");
                }
                if (toolbarTime != null) {
                    toolbarTime.setText(AppUtils.getCurrentDayTime());

                }
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.white));
            } else if (fragment.equalsIgnoreCase("2")) {
                if (toolbarTab != null) {
                    toolbarTab.setText("TV");
                }
                if (toolbarTime != null) {
                    toolbarTime.setText(AppUtils.getCurrentDayTime());

                }
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
                liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.white));
            } else if (fragment.equalsIgnoreCase("3")) {

                if (toolbarTab != null) {
                    toolbarTab.setText("More");
                }
                if (toolbarTime != null) {
                    toolbarTime.setText(AppUtils.getCurrentDayTime());

                }
                homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
                moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
                seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
                liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
                moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moreu, 0, 0);
                homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
                moreTab.setTextColor(getResources().getColor(R.color.white));
                // This branch styles liveTab and moreTab itself and returns early. That skips the
                // two shared lines at the end, which grey those tabs out for the first three
                // cases.
                return;
            } else {
                return;
            }

            liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
            moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        }
    }



    private void checkConnectionAndLoad() {
        try {
            // An imagePath equal to "noImage" in any letter case skips the network entirely and
            // fills in placeholders. A null imagePath makes this call throw, and the empty catch
            // leaves the page unloaded.
            if (imagePath.equalsIgnoreCase("noImage")) {
                WaveLoadingDialog.dismissLoading();
                movieImage.setImageResource(R.drawable.image_shape);
                imageProgress.setVisibility(View.GONE);
                detailsText.setText("N/A");
                if (title != null) {
                    titleView.setText(title);
                } else {
                    titleView.setText("N/A");
                }
            } else {
                // Records the result in the same GlobalApplication flag that onConnectivityChanged
                // keeps updated.
                boolean connection=ConnectivityReceiver.isConnected();
                GlobalApplication.getInstance().setOnline(connection);
                if (connection) {
                    this.loadMovie();
                } else {
                    AlertDialogHelper.showAlert("INTERNET !", "PLEASE CONNECT TO INTERNET",this);
                    // The OK button retries only when a connection is back. Otherwise the tap does
                    // nothing and the alert stays open.
                    AlertDialogHelper.alertDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ConnectivityReceiver.isConnected()) {
                                loadMovie();
                                AlertDialogHelper.alertDialog.cancel();
                                AlertDialogHelper.dismissAlert();
                            }
                        }
                    });
                }
            }
        } catch (Exception exception) {

        }
    }

    // Reuses the cached details when the same stream is opened again
    private void loadMovie() {
        try {
            // getCachedDetailsId is compared with streamId because the value set below is the stream
            // id. Below API level 19 the id is recorded but nothing is fetched, so a later visit
            // to the same stream takes the cached path with whatever GlobalApplication holds.
            if (GlobalApplication.getInstance().getCachedDetailsId() != null) {
                if (GlobalApplication.getInstance().getCachedDetailsId().equalsIgnoreCase(streamId)) {
                    showMovie(GlobalApplication.getInstance().getMovieDetails(), GlobalApplication.getInstance().getMovieBackdrops());
                } else {
                    GlobalApplication.getInstance().setCachedDetailsId(streamId);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        this.fetchMovieDetails();
                    }
                }
            } else {
                GlobalApplication.getInstance().setCachedDetailsId(streamId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.fetchMovieDetails();
                }
            }
        } catch (Exception exception) {

        }

    }

    /**
     * Must run before updateTabStyles, setTabListeners, setupFavourite and the related-list code
     * in onCreate, because all of them use the views found here.
     */
    private void bindViews() {
        homeTab=findViewById(R.id.tv_home);
        moviesTab=findViewById(R.id.tv_movies);
        seriesTab=findViewById(R.id.tv_series);
        moreTab=findViewById(R.id.tv_more);
        liveTab=findViewById(R.id.tv_all);
        toolbarTab=findViewById(R.id.toolbar_tab);
        toolbarTime=findViewById(R.id.toolbar_time);
        setTabTitle();
        // The live tab is hidden, and the four remaining tabs each get weight 1.25, so they share
        // the row evenly.
        liveTab.setVisibility(View.GONE);
        homeTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.25f));
        moviesTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.25f));
        seriesTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.25f));
        moreTab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.25f));
        youLikeText=findViewById(R.id.tv_you_like);
        readMoreGenre = findViewById(R.id.tv_readmore_genre);
        readLessGenre = findViewById(R.id.tv_readless);
        readMoreCast = findViewById(R.id.tv_txt_cast_read_more);
        readLessCast = findViewById(R.id.tv_txt_cast_read_less);
        ratingBar=findViewById(R.id.movie_ratingbar);
        movieImage=findViewById(R.id.movieimage);
        favouriteImage=findViewById(R.id.image_fev);
        titleView=findViewById(R.id.txtmovie_name);
        releaseDate=findViewById(R.id.txt_time);
        genreText=findViewById(R.id.txt_war);
        detailsText=findViewById(R.id.txtdetails);
        directorText=findViewById(R.id.txt_director);
        castText=findViewById(R.id.txt_cast);
        // Gives the buttons their initial focus effect. The read more/less click handlers attach
        // fresh listeners again each time they move focus between the buttons.
        if (readMoreGenre != null) {
            readMoreGenre.setOnFocusChangeListener(new VideoDetailActivity.FocusScaleListener(readMoreGenre));
        }
        if (readLessGenre != null) {
            readLessGenre.setOnFocusChangeListener(new VideoDetailActivity.FocusScaleListener(readLessGenre));
        }
        if (readMoreCast != null) {
            readMoreCast.setOnFocusChangeListener(new VideoDetailActivity.FocusScaleListener(readMoreCast));
        }
        if (readLessCast != null) {
            readLessCast.setOnFocusChangeListener(new VideoDetailActivity.FocusScaleListener(readLessCast));
        }
        playButton=findViewById(R.id.moviePlay_button);
        relatedRecycler=findViewById(R.id.related_recycleview);
        imageProgress=findViewById(R.id.imageProgressbar);
        // Tapping the poster and tapping the play button do the same thing: both call
        // AppUtils.openVod with type "movie" and the Intent values, using the application context.
        movieImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openVod(getApplicationContext(), streamId, "movie", containerExt,num,title,catId);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openVod(getApplicationContext(), streamId, "movie", containerExt,num,title,catId);
            }
        });


    }


    /**
     * Writes a provisional "Movies" label and the current day and time; updateTabStyles then
     * overwrites the label according to fragmentPosition.
     */
    private void setTabTitle() {
        if (toolbarTab != null) {
            toolbarTab.setText("Movies");
        }
        if (toolbarTime != null) {
            toolbarTime.setText(AppUtils.getCurrentDayTime());
        }
    }


    private void fetchMovieDetails() {
        // The keep-screen-on flag and the loading dialog are set before the request, and both are
        // cleared again in onSuccess and onError.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WaveLoadingDialog.showLoading(this);
        RetrofitClient.createRetrofit(this).create(ApiService.class).getVodInfo(GlobalApplication.getInstance().getLoginUsername(),GlobalApplication.getInstance().getLoginPassword(),Constants.GET_VOD_INFO,streamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        Log.d("videodetails", jsonObject.toString());
                        try {
                            // The details live under "info". A missing or non-object "info" makes
                            // these lookups fail and ends in the catch blocks below without
                            // calling showMovie. A missing or null "movie_image" reads as "null".
                            JsonObject responseObject = jsonObject.getAsJsonObject("info");
                            String result = String.valueOf(responseObject.get("movie_image"));
                            // Compares references, so this check always passes
                            if (result != null || result != "" || result != "n/A") {
                                SeriesDetails movieDetails = new SeriesDetails();
                                movieDetails = parseMovieInfo(responseObject);
                                Log.d("getting MovieData", movieDetails.toString());
                                // getAsJsonArray returns null when "backdrop_path" is absent. The
                                // list then stays empty, and showMovie shows the placeholder
                                // shape.
                                JsonArray backdrop = responseObject.getAsJsonArray("backdrop_path");
                                ArrayList<String> images = new ArrayList<>();
                                if (backdrop != null) {
                                    for (int i = 0; i < backdrop.size(); i++) {
                                        images.add(String.valueOf(backdrop.get(i)));
                                    }
                                    Log.d("BackdropImage", images.toString());
                                }
                                jsonObject.getAsJsonObject("movie_data");
                                WaveLoadingDialog.dismissLoading();

                                // The loading dialog is dismissed before rendering. showMovie
                                // catches its own exceptions, so a failure there leaves no dialog
                                // behind.
                                showMovie(movieDetails, images);
                            }
                        } catch (JsonIOException ex) {
                            Log.d("exception comming here", ex.getMessage());
                            WaveLoadingDialog.dismissLoading();
                        } catch (IllegalStateException ex2) {
                            Log.e("exception", ex2.getMessage());
                            WaveLoadingDialog.dismissLoading();
                        } catch (Exception ex1) {
                            WaveLoadingDialog.dismissLoading();
                            Log.e("exception", ex1.getMessage());
                        }
                        // Placed after the try, so the flag is cleared whichever catch ran.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }

                    @Override
                    public void onError(Throwable e) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        Log.e("Errors",e.getMessage());
                        WaveLoadingDialog.dismissLoading();

                    }
                });
    }

    /**
     * Each tab leaves this page for TabActivity; liveTab is hidden but still wired to openLive.
     */
    private void setTabListeners() {
        this.homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHome();
            }
        });
        this.moviesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMovies();
            }
        });
        this.seriesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSeries();
            }
        });
        this.liveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLive();
            }
        });
        this.moreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMore();
            }
        });
    }

    /**
     * Starts TabActivity with the selectionFragment index and finishes this activity. The icon and
     * colour updates after finish() only restyle views of the page that is closing.
     */
    private void openHome() {
        Intent intent = new Intent(VideoDetailActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment", "0");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homeu, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.white));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    private void openMovies() {
        Intent intent = new Intent(VideoDetailActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment", "1");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesu, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

    }

    private void openSeries() {
        Intent intent = new Intent(VideoDetailActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment", "2");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesu, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.white));
        liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));

    }

    private void openLive() {
        Intent intent = new Intent(VideoDetailActivity.this, TabActivity.class);
        // Sends "3", the same index openMore sends, while its own styling highlights the live tab
        // rather than the more tab.
        intent.putExtra("selectionFragment", "3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_selected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        liveTab.setTextColor(getResources().getColor(R.color.white));
        moreTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
    }

    private void openMore() {
        Intent intent = new Intent(VideoDetailActivity.this, TabActivity.class);
        intent.putExtra("selectionFragment", "3");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        homeTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homel, 0, 0);
        moviesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.moviesl, 0, 0);
        seriesTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.seriesl, 0, 0);
        liveTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_live_unselected, 0, 0);
        moreTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.morel, 0, 0);
        homeTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moviesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        seriesTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        liveTab.setTextColor(getResources().getColor(R.color.tabTextcolor));
        moreTab.setTextColor(getResources().getColor(R.color.white));
    }



    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Only records the new state. A page opened offline is reloaded by the alert's OK button
        // or by the next onResume, not by this callback.
        GlobalApplication.getInstance().setOnline(isConnected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        Intent intent = getIntent();
        // Extras are read without defaults, so a missing one leaves its field null. Callers must
        // spell the container key exactly as "contanier_ext".
        streamId=intent.getStringExtra("streamid");
        imagePath=intent.getStringExtra("imagepath");
        num=intent.getStringExtra("num");
        title=intent.getStringExtra("name");
        containerExt=intent.getStringExtra("contanier_ext");
        catId=intent.getStringExtra("catid");
        // FRAGMENT_POSITION falls back to "0" when absent, so updateTabStyles highlights home.
        fragmentPosition = intent.getStringExtra("FRAGMENT_POSITION")!=null &&  intent.getStringExtra("FRAGMENT_POSITION")!="N/A" ? intent.getStringExtra("FRAGMENT_POSITION") : "0";
        Log.d("stream id=",streamId);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        GlobalApplication.getInstance().setPremium(false);
        Log.d("Streamid=", streamId);
        bindViews();
        updateTabStyles();
        this.lockOrientation();
        setTabListeners();
        setupFavourite();
        // Related items come from the cached category of this stream
        try {
            // Scans the cached categories for the one whose id equals catId, ignoring case. Its
            // items become the related row, and when streamId is present the filled favourite icon
            // is set if this stream is saved. A null catId throws on the first comparison, and the
            // outer catch leaves the row empty. A second matching category replaces the adapter
            // installed for the first.
            if (GlobalApplication.getInstance().getSuggestions() != null && !GlobalApplication.getInstance().getSuggestions().isEmpty() && GlobalApplication.getInstance().getSuggestions().size()>0){
                for (int i=0;i<GlobalApplication.getInstance().getSuggestions().size();i++) {
                    if (catId.equalsIgnoreCase(GlobalApplication.getInstance().getSuggestions().get(i).getCategoryId())) {
                        try {
                            if(streamId!=null){
                                relatedItems = GlobalApplication.getInstance().getSuggestions().get(i).getItems();
                                FavouritesDatabase favdb = new FavouritesDatabase(this);
                                List favItems = favdb.getFavouritesByStream(Integer.parseInt(streamId), catId, "vod", SessionHelper.getUserId(this));
                                // Only the filled icon is set here. When the stream is not a
                                // favourite, or no category matches, the icon keeps the layout's
                                // default.
                                if (favItems.size() != 0) {
                                    favouriteImage.setImageResource(R.drawable.ic_fev);
                                }
                            }else {
                                relatedItems = GlobalApplication.getInstance().getSuggestions().get(i).getItems();

                            }
                            setupRelated(relatedItems);
                        }
                        catch (Exception exception){

                        }
                    }
                }
            }
        } catch (Exception exception) {

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the main menu but hides its grid item; search and home are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item=menu.findItem(R.id.grid);
        item.setVisible(false);
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        // Channel up and down are consumed on key down, so their default handling never runs;
        // every other key goes to the superclass.
        switch(keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // D-pad up keeps focus on the focused read more/less toggle
                if (readMoreCast != null && readMoreCast.getVisibility() == View.VISIBLE && readMoreCast.hasFocus()) {
                    readMoreCast.requestFocus();
                } else if (readLessCast != null && readLessCast.getVisibility() == View.VISIBLE && readLessCast.hasFocus()) {
                    readLessCast.requestFocus();
                } else if (readLessCast != null && readLessCast.getVisibility() == View.VISIBLE && readMoreGenre != null && readMoreGenre.getVisibility() == View.VISIBLE && readMoreGenre.hasFocus()) {
                    readMoreGenre.requestFocus();
                } else if (readLessCast != null && readLessCast.getVisibility() == View.VISIBLE && readLessGenre != null && readLessGenre.getVisibility() == View.VISIBLE && readLessGenre.hasFocus()) {
                    readLessGenre.requestFocus();
                } else if (readMoreGenre != null && readMoreGenre.getVisibility() == View.VISIBLE && readMoreGenre.hasFocus()) {
                    readMoreGenre.requestFocus();
                } else if (readLessGenre != null && readLessGenre.getVisibility() == View.VISIBLE && readLessGenre.hasFocus()) {
                    readLessGenre.requestFocus();
                }
                return true;
            // These key releases are consumed without any action, so the superclass never sees
            // them; their key down events are not intercepted here.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                return true;

        }
        return super.onKeyUp(keyCode, event);
    }
    // Scales a view up on focus and swaps its background according to its tag
    private class FocusScaleListener implements View.OnFocusChangeListener {
        private final View view;

        /**
         * Acts on the view it was built with rather than the v argument of the callback, so each
         * view needs its own instance.
         */
        public FocusScaleListener(View view) {
            this.view = view;
        }

        @Override
        @SuppressLint("ResourceType")
        public void onFocusChange(View v, boolean isFocus) {
            // Behaviour depends on the String tag. "1" scales to 1.05 and sets back_btn_effect;
            // "2" and "8" only scale; "3" and "5" scale and set logout_btn_effect; any other tag
            // does nothing. A view without a tag throws here, because getTag().equals runs before
            // any null check.
            if (isFocus) {
                Log.e("id is", this.view.getTag() + "");
                if (this.view.getTag().equals("1")) {
                    this.animateScaleX(1.05F);
                    this.animateScaleY(1.05F);
                    this.view.setBackgroundResource(R.drawable.back_btn_effect);
                } else if (this.view.getTag().equals("2")) {
                    this.animateScaleX(1.05F);
                    this.animateScaleY(1.05F);
                } else if (!this.view.getTag().equals("3") && !this.view.getTag().equals("5")) {
                    if (this.view == null || this.view.getTag() == null || !this.view.getTag().equals("8")) {
                        return;
                    }
                    this.animateScaleX(1.05F);
                    this.animateScaleY(1.05F);
                } else {
                    this.animateScaleX(1.05F);
                    this.animateScaleY(1.05F);
                    this.view.setBackgroundResource(R.drawable.logout_btn_effect);
                }
            } else if (!isFocus) {
                if (isFocus) {
                    this.animateScaleX(1.09F);
                    this.animateScaleY(1.09F);
                } else {
                    this.animateScaleX(1.0F);
                    this.animateScaleY(1.0F);
                }
                if (this.view.getTag().equals("1") || this.view.getTag().equals("2") || this.view.getTag().equals("3") || this.view.getTag().equals("5")) {
                    this.view.setBackgroundResource(R.drawable.black_button_dark);
                }
            }

        }

        /**
         * With a single target value, ObjectAnimator starts from the view's current scaleY. A
         * quick focus change therefore continues from wherever the previous 150 ms animation left
         * off.
         */
        private void animateScaleY(float scale) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(this.view, "scaleY", new float[]{scale});
            anim.setDuration(150L);
            anim.start();
        }

        private void animateScaleX(float scale) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(this.view, "scaleX", new float[]{scale});
            anim.setDuration(150L);
            anim.start();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Passes fragmentPosition on to SearchActivity under the same extra name this activity
            // reads.
            case R.id.mysearch:
                Intent intent=new Intent(VideoDetailActivity.this,SearchActivity.class);
                intent.putExtra("FRAGMENT_POSITION",fragmentPosition);
                startActivity(intent);
                return true;
            // The toolbar's up arrow behaves exactly like the back key, including the progress
            // dialog shown there.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Dismisses the dialog that onBackPressed shows; failures from the helper are ignored.
            ProgressDialogHelper.getInstance().dismissProgress();
        } catch(Exception exception) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for connectivity changes and reloads every time the activity returns to the
        // front. For the same stream, loadMovie takes the cached path, so resuming does not fetch
        // again.
        GlobalApplication.getInstance().setConnectivityListener( this);
        checkConnectionAndLoad();
    }
}

/*
 * Lists the episodes of one series; each row shows a title, a duration, artwork, a progress bar
 * and a play button. A single image URL given for the whole series is loaded by Glide into every
 * row. Titles of 30 characters or more are cut to 30 characters with " ...more" appended, and
 * clicking expands them. Tapping the artwork, the play button or the row itself hands the
 * episode's stream id, series id, content type and title to PlayerLauncher with the type "series".
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.model.api.EpisodeItem;
import com.qualerex.sinesmarterplayer.utility.PlayerLauncher;

import java.util.ArrayList;

public class EpisodeAdapter extends RecyclerView.Adapter {

    private ArrayList<EpisodeItem> episodes;
    private String imageUrl;
    private Context context;
    /**
     * Shared by all rows: one counter holds the parity for every expandable title, so a click on
     * one row changes which text the next click on any other row shows.
     */
    private int toggleCount =0;

    public EpisodeAdapter(ArrayList<EpisodeItem> episodes, String imageUrl, Context context) {
        this.episodes = episodes;
        this.imageUrl = imageUrl;
        this.context = context;

    }

    /**
     * The null root means layout params on episode_row's root element are not applied.
     */
    @NonNull
    public EpisodeHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.episode_row,null);
        return new EpisodeHolder(v);
    }
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup,viewType);
    }
    public void bindHolder(@NonNull final EpisodeHolder episodeHolder, final int position) {

// Final so that the click listeners below read the episode bound in this call.
final    EpisodeItem item = episodes.get(position);

        if(item.getEpisode().getTitle()!=null)
        {
            // A 29-character title is shown whole with no listener; a 45-character title skips
            // this branch, shows its first 30 characters plus " ...more", and gets a click
            // listener.
            if(item.getEpisode().getTitle().length()<30){

                episodeHolder.detailsView.setText(item.getEpisode().getTitle());
                episodeHolder.detailsView.setOnClickListener(null);

            }
            else{
               // Math.min always yields 30 here, since this branch only runs for titles of length
               // 30 or more.
               final String shortText= item.getEpisode().getTitle().substring(0, Math.min(item.getEpisode().getTitle().length(), 30));

                episodeHolder.detailsView.setText(shortText+" "+"...more");
                // Each click alternates between the shortened and the full text
                episodeHolder.detailsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // With toggleCount at 0, the first click sets the short text again and
                        // moves the count to 1; the next click then shows the full title.
                        if(toggleCount%2==0)
                            episodeHolder.detailsView.setText(shortText+" "+"...more");
                        else
                            episodeHolder.detailsView.setText(item.getEpisode().getTitle());
                        toggleCount++;


                    }
                });

            }

        }
        // The duration is written only when present; a null leaves the view's current text.
        if(item.getInfo().getDuration()!=null)
            episodeHolder.durationView.setText(item.getInfo().getDuration());

        // Any exception thrown while starting the load or applying the fallback is swallowed, and
        // binding continues with the click listeners.
        try{
            // Glide runs only for a non-empty URL other than the exact string "n/A"; the
            // comparison is case-sensitive, so "N/A" would still be loaded.
            if(this.imageUrl!= null && !this.imageUrl.isEmpty() && !this.imageUrl.equals("n/A") )
            { Glide.with(episodeHolder.imageView.getContext()).load(this.imageUrl).listener((new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    episodeHolder.progressBar.setVisibility(View.GONE);
                    episodeHolder.playButton.setImageResource(R.drawable.ic_play_button);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {

                    episodeHolder.imageView.setImageResource(R.drawable.image_shape);
                    episodeHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            })).into(episodeHolder.imageView);
            }
            else {

                // Without a usable URL the row gets the fallback image and play icon at once, with
                // no load to wait for.
                episodeHolder.imageView.setImageResource(R.drawable.image_shape);
                episodeHolder.playButton.setImageResource(R.drawable.ic_play_button);
                episodeHolder.progressBar.setVisibility(View.GONE);

            }

        }
        catch (Exception ignored)
        {

        }

        // The three listeners run identical code, and each launches only when the content type,
        // title and series id are all non-null.
        episodeHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("EpisodeAdapter",String.valueOf(item.getEpisode().getStreamId()));
                String streamId = item.getEpisode().getStreamId();
                String serieId = item.getEpisode().getSeriesId();
                String contentType = item.getEpisode().getContentType();
                String title = item.getEpisode().getTitle();

                Log.d("image", String.valueOf(streamId));
                if(contentType!=null&&title!=null&&serieId!=null){
                    // Passes "series" as the type along with the episode's stream id, series id,
                    // content type and title.
                    PlayerLauncher.launch(context,streamId,"series",serieId,contentType,title);
                }


            }
        });

        episodeHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("EpisodeAdapter",String.valueOf(item.getEpisode().getStreamId()));
                String streamId = item.getEpisode().getStreamId();
                String serieId = item.getEpisode().getSeriesId();
                String contentType = item.getEpisode().getContentType();
                String title = item.getEpisode().getTitle();

                Log.d("image", String.valueOf(streamId));
                if(contentType!=null&&title!=null&&serieId!=null){
                    PlayerLauncher.launch(context,streamId,"series",serieId,contentType,title);
                }


            }
        });
        episodeHolder.outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("EpisodeAdapter",String.valueOf(item.getEpisode().getStreamId()));
                String streamId = item.getEpisode().getStreamId();
                String serieId = item.getEpisode().getSeriesId();
                String contentType = item.getEpisode().getContentType();
                String title = item.getEpisode().getTitle();

                Log.d("image", String.valueOf(streamId));
                if(contentType!=null&&title!=null&&serieId!=null){
                    PlayerLauncher.launch(context,streamId,"series",serieId,contentType,title);
                }


            }
        });


    }
    /**
     * An adapter built with a null list shows zero rows.
     */
    @Override
    public int getItemCount() {
        if(episodes != null)
            return episodes.size();
        else
            return 0;
    }
    public class EpisodeHolder extends RecyclerView.ViewHolder{

    private ImageView imageView;
    private TextView detailsView;
    private TextView durationView;
    private ProgressBar progressBar;
    private ImageButton playButton;
    private LinearLayout outerLayout;


        public EpisodeHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.episode_imageview);
            outerLayout = itemView.findViewById(R.id.ll_outer);
            detailsView = itemView.findViewById(R.id.episode_details);
            durationView = itemView.findViewById(R.id.episode_duration);
            progressBar = itemView.findViewById(R.id.epimageProgressbar);
            playButton = itemView.findViewById(R.id.episode_playbutton);

        }
    }


    /**
     * The cast holds because createHolder only produces EpisodeHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerHolder, final int position) {
        bindHolder( (EpisodeAdapter.EpisodeHolder) recyclerHolder, position);

    }
}

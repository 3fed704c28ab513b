/*
 * Supplies a RecyclerView with tiles for a list of MediaItem videos, binding each item's title,
 * poster, click behaviour and focus behaviour. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to inflateViewHolder and bindItem. When an item's outer layout
 * gains focus, FocusScaleListener enlarges it and calls scheduleDelayedPreview. All previews share
 * one Handler, so only the most recently focused stream's preview runs, five seconds later.
 * Tapping a tile starts VideoDetailActivity for that video. Index 16 becomes a "more" tile that
 * opens ViewMoreActivity when hasMoreItems is set and the list holds over 15 items, and every
 * later index is hidden.
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.activities.VideoDetailActivity;
import com.qualerex.sinesmarterplayer.activities.ViewMoreActivity;
import com.qualerex.sinesmarterplayer.fragment.MoviesFragment;
import com.qualerex.sinesmarterplayer.model.MediaItem;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;

import java.util.ArrayList;

/**
 * Recycler view adapter for VOD video items
 */
public class VideoListAdapter extends RecyclerView.Adapter {


    /**
     * Backing list, indexed directly by adapter position in bindItem; a null list makes
     * getItemCount report zero.
     */
    private ArrayList<MediaItem> videos;
    private Context context;
    /**
     * When true and the list holds more than 15 items, bindItem turns index 16 into a "more" tile
     * and hides every later index.
     */
    private boolean hasMoreItems;
    /**
     * Key forwarded to ViewMoreActivity as the "position" extra; the "more" clicks do nothing
     * unless it is non-null, non-empty and not "N/A" in any letter case.
     */
    private String position;
    private MoviesFragment previewFragment; // Single instance used for every delayed preview
    /**
     * Created with the no-argument constructor, so it runs posted work on the constructing
     * thread's Looper; the adapter must be built on a thread that has one, normally the main
     * thread.
     */
    private Handler handler;
    /**
     * Forwarded as the FRAGMENT_POSITION extra by every click path; null is sent as "N/A".
     */
    protected String fragmentPosition;
    /**
     * Stream id of an item to hide; bindItem hides every view of the row whose stream id matches
     * it, ignoring case.
     */
    protected String selectedId;
    private Activity hostActivity;
    private View previewView; // View handed to the delayed preview
    private String query="";
    /**
     * Set to the stream id of the last item whose poster was handed to Picasso.
     */
    private String lastStreamId ="";
    private RecyclerView recyclerView;
    /**
     * Overwritten on every bind, so it holds whichever holder was bound most recently, not the
     * focused one.
     */
    private VideoViewHolder currentHolder;
    private View targetView;

/**
 * Leaves every field null; with no list getItemCount returns zero, so nothing gets bound.
 */
public VideoListAdapter() {
    }
    /**
     * targetView is kept twice, as targetView and as previewView, the view later given to
     * showDetails together with hostActivity.
     */
    public VideoListAdapter(ArrayList<MediaItem> videos, Context context, boolean hasMoreItems, String position, String selectedId, String fragmentPosition,View targetView,Activity hostActivity,RecyclerView recyclerView) {
        this.videos = videos;
        this.context = context;
        this.hasMoreItems = hasMoreItems;
        this.position=position;
        this.selectedId = selectedId;
        this.fragmentPosition=fragmentPosition;
        this.targetView=targetView;
        this.hostActivity = hostActivity;
        this.previewFragment = new MoviesFragment(); // MoviesFragment.showDetails loads the preview
        this.previewView = targetView;
        this.handler = new Handler();
        this.recyclerView=recyclerView;
    }
    /**
     * Restarts a single five-second timer for the preview of streamId.
     * removeCallbacksAndMessages(null) first drops every pending runnable on this handler, so
     * moving focus quickly keeps only the last item: focus on A at 0 s and on B at 2 s gives just
     * B's preview at 7 s, and A's never runs.
     */
    private void scheduleDelayedPreview(String streamId) {
        handler.removeCallbacksAndMessages(null); // Remove existing callbacks
        // The runnable re-checks previewFragment and previewView when it fires, not when it is
        // posted, because either may be null by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (previewFragment != null && previewView != null) {
                    // streamId is the id captured when the timer was set, so the preview is for
                    // the item focused at that moment.
                    previewFragment.showDetails(previewView, streamId, hostActivity);
                }
            }
        }, 5000); // 5 seconds delay
    }
    /**
     * View holder for a video item
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        protected ImageView image;
        protected TextView title;
        protected ProgressBar progressBar;
        protected RelativeLayout detailContainer;
        protected TextView moreText;
        protected ImageView moreImage;
        protected ImageView favoriteImage;
        /**
         * Outer layout of the row; bindItem attaches the focus listener and the row's click
         * listener here.
         */
        protected RelativeLayout container;
        protected CardView cardView;


        public VideoViewHolder(View v) {

            super(v);

            // bindItem hides views but restores almost none of them, so a reused holder would
            // carry hidden rows into other items; marking holders non-recyclable means each bind
            // starts from a freshly inflated view.
            setIsRecyclable(false);
            image = v.findViewById(R.id.list_image);

            title = v.findViewById(R.id.title);
            progressBar=v.findViewById(R.id.imageProgressbar);
            detailContainer = v.findViewById(R.id.rl_videodetail);
            moreText=v.findViewById(R.id.text_more);
            moreImage=v.findViewById(R.id.more_image);
            favoriteImage=v.findViewById(R.id.image_fev);
            container=v.findViewById(R.id.ll_outer);
            cardView=v.findViewById(R.id.card_view);

        }
    }
    /**
     * Animates a row's outer layout on focus changes and starts the delayed preview for that row's
     * stream id; each bound row gets its own instance holding its id.
     */
    private class FocusScaleListener implements View.OnFocusChangeListener {
        private RecyclerView recyclerView;
        private String streamId;

        private final View targetView;

        /**
         * Keeps the view to animate and the stream id to preview.
         */
        public FocusScaleListener(View targetView,RecyclerView recyclerView,String streamId) {
            this.targetView = targetView;
            this.streamId=streamId;
        }

        @SuppressLint("ResourceType")
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onFocusChange(View view, boolean hasFocus) {
           // Gaining focus restarts the preview timer for this stream and widens the view to 1.05
           // on the X axis only, over 150 ms; the Y scale is left as it is.
           if (hasFocus) {
               scheduleDelayedPreview(streamId);
                // Scale up when focused
                animateScaleX(hasFocus ? 1.05f : 1f);
               // Logs the animated view's tag at error level on each focus gain.
               Log.e("id is",""+targetView.getTag());
            } else if (!hasFocus) {
                // Scale down when not focused
               float scale = hasFocus ? 1.09f : 1f;
               animateScaleX(scale);
               animateScaleY(scale);
               // animateAlpha only fades when passed true, so on focus loss the alpha stays as it
               // was.
               animateAlpha(hasFocus);

            }
            else if(recyclerView.hasFocus() && !hasFocus )
           {
              targetView.requestFocus();
           }

        }
        /**
         * Animates the view's scaleX from its current value to the given scale over 150 ms,
         * creating a new animator on each call.
         */
        private void animateScaleX(float scale) {
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(targetView, "scaleX", scale);
            scaleAnimator.setDuration(150); // Animation duration in milliseconds
            scaleAnimator.start();
        }


        /**
         * Same as animateScaleX but for scaleY.
         */
        private void animateScaleY(float scale) {
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(targetView, "scaleY", scale);
            scaleAnimator.setDuration(150); // Animation duration in milliseconds
            scaleAnimator.start();
        }
        /**
         * Fades the view to 0.6 alpha over 150 ms when hasFocus is true; with false it does
         * nothing.
         */
        private void animateAlpha(boolean hasFocus) {
            if(hasFocus) {
                float alpha = hasFocus ? 0.6f : 0.5f;
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(targetView, "alpha", alpha);
                alphaAnimator.setDuration(150); // Animation duration in milliseconds
                alphaAnimator.start();
            }
        }
    }

    /**
     * Inflates video_image without a parent, so the layout root's own layout_ attributes are not
     * applied and RecyclerView supplies default layout params; viewType is ignored because all
     * rows share one layout.
     */
    @NonNull
    public VideoViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_image, null);
        return new VideoViewHolder(itemView);
    }
    /**
     * Fills one row for the item at position and wires its listeners. Steps run in this order:
     * favourite icon, hiding the selected item, title, poster, then the "more" tile rules, which
     * can override visibility set earlier, and finally click and focus listeners that capture this
     * item and this index.
     */
    public void bindItem(@NonNull final VideoViewHolder holder, final int position) {

        currentHolder =holder;
        final MediaItem video = videos.get(position);
        try {
            // Opens the favourites store on every bind and queries it by numeric stream id,
            // category, type "vod" and user. When the call returns, the favourite icon is hidden
            // whatever the count. An exception, such as NumberFormatException from a non-numeric
            // stream id, leaves its visibility unchanged.
            FavouritesDatabase favDb = new FavouritesDatabase(context);
            favDb.getFavouritesByStream(Integer.parseInt(video.getStreamId()), video.getCategoryId(), "vod", SessionHelper.getUserId(context)).size();
            holder.favoriteImage.setVisibility(View.GONE);
        } catch (Exception e) {
            // favourite lookup failed; icon stays as it is
        }
// Because of position==i, only the item at the current index can match, so this hides the whole
// row when this item's stream id equals selectedId ignoring case; for example, selectedId "abc"
// hides a row whose id is "ABC".
if(selectedId!=null  &&!selectedId.isEmpty()) {
    for (int i = 0; i < videos.size(); i++) {
        if (selectedId.equalsIgnoreCase(videos.get(i).getStreamId()) && position==i) {
            holder.title.setVisibility(View.GONE);
            holder.moreText.setVisibility(View.GONE);
            holder.moreImage.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.detailContainer.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
        }
        }
    }

        /**
         * shorten long titles
         */
        if (video.getName() != null) {
            // Names of up to 20 characters are shown whole. Longer ones keep their first 20
            // characters plus " ...", so a 25-character name shows 20 characters and then the
            // ellipsis. A null name leaves the title text untouched.
            if (video.getName().length() < 21) {
                holder.title.setText(video.getName());

            } else {
                String shortString = video.getName().substring(0, Math.min(video.getName().length(), 20));
                shortString += " ...";

                holder.title.setText(shortString);

            }
        }
        // Hidden by default; only the index-16 "more" tile shows them again.
        holder.moreText.setVisibility(View.GONE);
        holder.moreImage.setVisibility(View.GONE);

        // Clears the previous drawable before a placeholder or a Picasso load sets a new one.
        holder.image.setImageDrawable(null);

        // Null or empty icons get the image_shape drawable directly. The API check picks the
        // two-argument getDrawable on Lollipop and later and ContextCompat below it. The progress
        // bar is hidden in every branch.
        if (video.getStreamIcon() == null || video.getStreamIcon().equals("")||video.getStreamIcon() == "n/A") {
            /**
             * check for version
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                holder.progressBar.setVisibility(View.GONE);
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.image_shape, null));
            }
            else {

                holder.progressBar.setVisibility(View.GONE);
                holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_shape));

            }
        } else if(video.getStreamIcon().isEmpty()){
            holder.progressBar.setVisibility(View.GONE);
        }
        else {

            holder.progressBar.setVisibility(View.GONE);
            lastStreamId =video.getStreamId();
            // Picasso loads the URL in the streamIcon field, resizes it to 150 by 200 pixels and
            // shows image_shape until the image arrives.
            Picasso.with(context).load(video.streamIcon).resize(150, 200).placeholder(R.drawable.image_shape).into(holder.image);
        }

        // With hasMoreItems true and 20 items, indices 0 to 15 render normally, index 16 becomes
        // the "more" tile and indices 17 to 19 are hidden entirely. With hasMoreItems false, every
        // item renders.
        if(hasMoreItems&& videos.size()>15) {
            if (position == 16) {

                // Turns this row into a "more" tile: the more text and icon are shown, the poster
                // is hidden, and the title stays visible but is emptied.
                holder.moreText.setVisibility(View.VISIBLE);
                holder.moreImage.setVisibility(View.VISIBLE);


                holder.progressBar.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText("");
                // Opens ViewMoreActivity with the adapter's position key, FRAGMENT_POSITION and
                // this item's category id as CATID, or "0" when that id is null or empty.
                holder.moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * check for position
                         */
                        Log.d(VideoListAdapter.this.position, String.valueOf(VideoListAdapter.this.position));
                        if (VideoListAdapter.this.position != null && !VideoListAdapter.this.position.isEmpty() && !VideoListAdapter.this.position.equalsIgnoreCase("N/A")) {
                            Log.d("position", VideoListAdapter.this.position);
                            Intent i = new Intent(context, ViewMoreActivity.class);
                            i.putExtra("position", VideoListAdapter.this.position);
                            String frag_pos=null;
                            if(fragmentPosition!=null && fragmentPosition!="N/A")
                            {
                                 frag_pos=fragmentPosition;
                            }
                            else
                            {
                                frag_pos="N/A";
                            }
                            i.putExtra("FRAGMENT_POSITION", frag_pos);
                            String cat_id=null;
                            if(video.getCategoryId()!=null && !video.getCategoryId().isEmpty())
                            {
                                cat_id=video.getCategoryId();
                            }
                            else
                            {
                                cat_id="0";
                            }
                            i.putExtra("CATID", cat_id);
                            context.startActivity(i);

                        }
                    }


                });
                // Same navigation as the more icon, so either view of the tile opens the list.
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * check for position
                         */
                        Log.d(VideoListAdapter.this.position, String.valueOf(VideoListAdapter.this.position));
                        if (VideoListAdapter.this.position != null && !VideoListAdapter.this.position.isEmpty() && !VideoListAdapter.this.position.equalsIgnoreCase("N/A")) {
                            Log.d("position", VideoListAdapter.this.position);
                            Intent i = new Intent(context, ViewMoreActivity.class);
                            i.putExtra("position", VideoListAdapter.this.position);
                            String frag_pos=null;
                            if(fragmentPosition!=null)
                            {
                                frag_pos=fragmentPosition;
                            }
                            else
                            {
                                frag_pos="N/A";
                            }
                            i.putExtra("FRAGMENT_POSITION",  frag_pos);
                            String cat_id=null;
                            if(video.getCategoryId()!=null && !video.getCategoryId().isEmpty())
                            {
                                cat_id=video.getCategoryId();
                            }
                            else
                            {
                                cat_id="0";
                            }
                            i.putExtra("CATID",cat_id);
                            context.startActivity(i);

                        }
                    }

                });


            } else if (position > 16) {

                // Rows after the "more" tile are hidden in full, including the card and the outer
                // layout.
                holder.detailContainer.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
                holder.moreText.setVisibility(View.GONE);
                holder.moreImage.setVisibility(View.GONE);
                holder.favoriteImage.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
             }
        }
        /**
         * onClickListener for video image
         */
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when the row was bound, not the holder's current
                // adapter position.
                if (position != RecyclerView.NO_POSITION) {

                    // Builds the detail intent with fallbacks for missing fields: category "1"
                    // (sent as both categoryid and catid), container extension "mp4", num "0" and
                    // name "N/A". getStreamId must be non-null here, as toString is called on it.
                    Intent i = new Intent(context, VideoDetailActivity.class);
                    i.putExtra("streamid", video.getStreamId().toString());
                    String catId="1";
                    if(video.getCategoryId()!=null)
                    {
                        i.putExtra("categoryid", video.getCategoryId().toString());
                        catId=video.getCategoryId().toString();
                    }
                    else
                    {
                        i.putExtra("categoryid", "1");
                    }
                    i.putExtra("catid", catId);

                    String frag_pos=null;
                    if(fragmentPosition!=null && fragmentPosition!="N/A")
                    {
                        frag_pos=fragmentPosition;
                    }
                    else
                    {
                        frag_pos="N/A";
                    }
                    i.putExtra("FRAGMENT_POSITION", frag_pos);
                    String conatiner="mp4";
                    if(video.getContainerExtension()!=null)
                    {
                        conatiner=video.getContainerExtension().toString();
                    }
                    else
                    {
                        conatiner= "mp4";
                    }
                    i.putExtra("contanier_ext",conatiner);
                    String streamnumber="0";
                    if(video.getNum()!=null)
                    {
                        streamnumber=video.getNum().toString();
                    }
                    else
                    {
                        streamnumber= "0";
                    }
                    i.putExtra("num",streamnumber) ;
                    String name= "N/A";
                    if(video.getName()!=null)
                    {
                        name=video.getName().toString();
                    }
                    else
                    {
                        name="N/A";
                    }
                    i.putExtra("name",name) ;
                    String streamimagePath=null;
                    // A null icon is sent as "noImage"; any other value, including an empty
                    // string, is passed through unchanged.
                    if(video.getStreamIcon()==null && video.getStreamIcon()!="" && video.getStreamIcon()!="n/A")
                    {
                        streamimagePath="noImage";
                    }
                    else
                    {
                        streamimagePath=video.getStreamIcon();
                    }
                    i.putExtra("imagepath",streamimagePath) ;
                    // NEW_TASK lets startActivity work from a non-Activity context; CLEAR_TOP
                    // closes activities above an existing VideoDetailActivity in the task rather
                    // than stacking another copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);

                }
            }


        });          holder.container.setOnFocusChangeListener(new FocusScaleListener(holder.container,recyclerView,video.getStreamId()));
        // The outer layout serves both kinds of tile. When the more icon is shown (isShown also
        // requires every ancestor to be visible), a click opens ViewMoreActivity like the more
        // views; otherwise it opens the same detail screen as tapping the poster.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.moreImage.isShown()) {
                    /**
                     * check for position
                     */
                    if (VideoListAdapter.this.position != null && !VideoListAdapter.this.position.isEmpty() && !VideoListAdapter.this.position.equalsIgnoreCase("N/A")) {
                        Log.d("position", VideoListAdapter.this.position);
                        Intent i = new Intent(context, ViewMoreActivity.class);
                        i.putExtra("position", VideoListAdapter.this.position);

                        String frag_pos=null;
                        if(fragmentPosition!=null )
                        {
                            frag_pos=fragmentPosition;
                        }
                        else
                        {
                            frag_pos="N/A";
                        }
                        i.putExtra("FRAGMENT_POSITION",  frag_pos);
                        String cat_id=null;
                        if(video.getCategoryId()!=null  && !video.getCategoryId().isEmpty())
                        {
                            cat_id=video.getCategoryId();
                        }
                        else
                        {
                            cat_id="0";
                        }
                        i.putExtra("CATID", cat_id);
                        context.startActivity(i);

                    }
                } else {
                    // Uses the same extras and flags as the poster's click listener, so any change
                    // to the detail intent must be made in both places.
                    if (position != RecyclerView.NO_POSITION) {

                        Intent i = new Intent(context, VideoDetailActivity.class);
                        i.putExtra("streamid", video.getStreamId().toString());
                        String catId="1";
                        if(video.getCategoryId()!=null)
                        {
                            i.putExtra("categoryid", video.getCategoryId().toString());
                            catId=video.getCategoryId().toString();
                        }
                        else
                        {
                            i.putExtra("categoryid", "1");
                        }
                        i.putExtra("catid", catId);

                        String frag_pos=null;
                        if(fragmentPosition!=null && fragmentPosition!="N/A")
                        {
                            frag_pos=fragmentPosition;
                        }
                        else
                        {
                            frag_pos="N/A";
                        }
                        i.putExtra("FRAGMENT_POSITION", frag_pos);
                        String conatiner="mp4";
                        if(video.getContainerExtension()!=null)
                        {
                            conatiner=video.getContainerExtension().toString();
                        }
                        else
                        {
                            conatiner= "mp4";
                        }
                        i.putExtra("contanier_ext",conatiner);
                        String streamnumber="0";
                        if(video.getNum()!=null)
                        {
                            streamnumber=video.getNum().toString();
                        }
                        else
                        {
                            streamnumber= "0";
                        }
                        i.putExtra("num",streamnumber) ;
                        String name= "N/A";
                        if(video.getName()!=null)
                        {
                            name=video.getName().toString();
                        }
                        else
                        {
                            name="N/A";
                        }
                        i.putExtra("name",name) ;
                        String streamimagePath=null;
                        if(video.getStreamIcon()==null && video.getStreamIcon()!="" && video.getStreamIcon()!="n/A")
                        {
                            streamimagePath="noImage";
                        }
                        else
                        {
                            streamimagePath=video.getStreamIcon();
                        }
                        i.putExtra("imagepath",streamimagePath) ;
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);

                    }
                }

            }
        });
            }


    @Override
    public int getItemCount() {
        // Counts every item in the list, including the indices hidden after the "more" tile, so
        // they still occupy positions.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only produces VideoViewHolder instances.
        bindItem((VideoViewHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Hands off to inflateViewHolder; every view type gets the same kind of holder.
        return inflateViewHolder(parent, viewType);
    }



}

/*
 * Binds one horizontal row of series tiles: each bind fills a tile's title, poster and click
 * handlers from a SeriesItem, and the two activity launches pass the series id, category, image,
 * name, num and fragment position as intent extras. In long rows with the more button enabled, the
 * tile at index 16 becomes a link to the whole category and the tiles after it are hidden.
 * Focusing a tile scales it. After a five-second delay on one Handler shared by the whole adapter,
 * the focused tile also asks a SeriesFragment to bind a preview of that series into the container
 * view. Holders are never recycled, so every bind starts from freshly inflated views.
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
import com.qualerex.sinesmarterplayer.activities.SeriesDetailActivity;
import com.qualerex.sinesmarterplayer.activities.ViewMoreSeriesActivity;
import com.qualerex.sinesmarterplayer.fragment.SeriesFragment;
import com.qualerex.sinesmarterplayer.model.series.SeriesItem;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;

import java.util.ArrayList;

public class ItemGridAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SeriesItem> items;
    private boolean showMoreButton;
    /**
     * Category index of this row as a string, sent as the "position" extra to
     * ViewMoreSeriesActivity; when it is null, empty or "N/A", the view-more launches do nothing.
     */
    private String position;
    /**
     * Series id whose tile is collapsed when bound; null or empty hides nothing.
     */
    protected String selectedId;
    protected String fragmentPosition;
    private Activity activity;
    /**
     * View handed to SeriesFragment.bindSeries when a focused tile's delayed preview fires.
     */
    private View containerView;
    /**
     * Series id of the last item whose poster request was started in bindItem.
     */
    private String lastSeriesId = "";
    private SeriesFragment fragment;
    /**
     * Bound to the Looper of the thread that builds the adapter, and shared by every tile's focus
     * listener, so one pending preview can cancel another.
     */
    private Handler handler;
    private String placeholder = "";

    public ItemGridAdapter(Context gridContext, ArrayList<SeriesItem> items, boolean showMoreButton, String position, String selectedId,String fragmentPosition,View view,Activity activity) {
        this.context = gridContext;
        this.items = items;
        this.showMoreButton = showMoreButton;
        this.position = position;
        this.selectedId = selectedId;
        this.fragmentPosition = fragmentPosition;
        this.containerView = view;
        this.fragment = new SeriesFragment();
        this.handler = new Handler();
        this.activity = activity;

    }

    @NonNull
    public ItemGridAdapter.ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the XML root are not applied, and
        // RecyclerView assigns its default layout params when the view is added.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_image,
                null);

        return new ItemViewHolder(view);
    }

    /**
     * Called from onBindViewHolder for each position. Later steps overwrite earlier ones, so the
     * more-tile block, which runs after the title and poster are set, blanks the title and hides
     * the poster on index 16.
     */
    public void bindItem(@NonNull final ItemGridAdapter.ItemViewHolder holder, int index) {

        final SeriesItem item = items.get(index);

        try {

            // If the favourites query completes, the favourite icon is hidden. A null or
            // non-numeric series id makes parseInt throw, so the icon keeps its inflated
            // visibility.
            FavouritesDatabase openHelper = new FavouritesDatabase(context);
            openHelper.getFavouritesByStream(Integer.parseInt(item.getSeriesId()), item.getCategoryId(), "series", SessionHelper.getUserId(context)).size();

            holder.favIcon.setVisibility(View.GONE);

        } catch (Exception e) {
            // a failed favourites lookup leaves the icon as it is
        }

        // The loop only matches when i equals index, so in effect it checks whether this tile's
        // own series id equals selectedId, ignoring case. A match collapses every part of the
        // tile.
        if (selectedId != null && !selectedId.isEmpty()){

            for (int i = 0; i < items.size(); i++) {

                if (selectedId.equalsIgnoreCase(items.get(i).getSeriesId()) && (index == i)) {

                    holder.titleText.setVisibility(View.GONE);
                    holder.moreText.setVisibility(View.GONE);
                    holder.moreImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.detailLayout.setVisibility(View.GONE);
                    holder.cardView.setVisibility(View.GONE);
                    holder.outerLayout.setVisibility(View.GONE);

                }
            }
        }

        if (item.getName() != null) {

            // Names of up to 20 characters are shown whole. A 25-character name is cut to its
            // first 20 characters plus " ...", so 21 is the first length that gets truncated.
            if (item.getName().length() < 21) {

                holder.titleText.setText(item.getName());

            } else {

                String short_desc = item.getName().substring(0, Math.min(item.getName().length(), 20));
                holder.titleText.setText(short_desc + " ...");
            }
        }

        holder.moreText.setVisibility(View.GONE);
        holder.moreImage.setVisibility(View.GONE);


        holder.image.setImageDrawable(null);

        if (item.getImage() != null && (!item.getImage().equals("")) && (item.getImage() != "n/A")) {

            if (item.getImage().isEmpty()) {

                holder.progressBar.setVisibility(View.GONE);

            } else {

                holder.progressBar.setVisibility(View.GONE);

                lastSeriesId = item.getSeriesId();

                // Picasso loads asynchronously, resizes the poster to 150x200 pixels and shows
                // image_shape until the download finishes.
                Picasso.with ( context ).load ( item.getImage() ).resize ( 150, 200 ).placeholder ( R.drawable.image_shape ).into ( holder.image );
            }

        } else {

            // getDrawable(int, Theme) exists from API 21 on; older devices go through
            // ContextCompat, and both branches show the same image_shape placeholder used while a
            // poster loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.image_shape, null));

            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_shape));
            }
        }

        // in long rows the 17th tile turns into a "more" tile and the tiles after it are hidden
        if (showMoreButton && (items.size() > 15)) {
            // A row of exactly 16 items passes the size check, but its indices stop at 15, so no
            // more tile appears. With 30 items, index 16 is the more tile and indices 17 through
            // 29 collapse.
            if (index == 16) {

                holder.progressBar.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText("");
                holder.moreImage.setVisibility(View.VISIBLE);
                holder.moreText.setVisibility(View.VISIBLE);

                // The image and the text of the more tile both open the category's full list;
                // without a usable position the click does nothing.
                holder.moreImage.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(position,String.valueOf(position));
                        if (position != null && !position.isEmpty() && !position.equalsIgnoreCase("N/A")) {
                            Log.d("position", position);

                            Intent intent = new Intent(context, ViewMoreSeriesActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("FRAGMENT_POSITION", fragmentPosition != null ? fragmentPosition : "N/A");
                            context.startActivity(intent);
                        }
                    }
                });

                holder.moreText.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(position,String.valueOf(position));
                        if (position != null && !position.isEmpty() && !position.equalsIgnoreCase("N/A")) {
                            Log.d("position", position);

                            Intent intent = new Intent(context, ViewMoreSeriesActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("FRAGMENT_POSITION", fragmentPosition != null ? fragmentPosition : "N/A");
                            context.startActivity(intent);
                        }
                    }
                });


            } else if (index > 16) {

                // Hiding the outer layout as well as its children means these tiles take no space
                // in the row.
                holder.detailLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
                holder.outerLayout.setVisibility(View.GONE);
            }
        }

        // Tapping the poster opens the detail screen. A null category id is sent as "0", and a
        // null or empty name or num is sent as "" and "0".
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SeriesDetailActivity.class);
                intent.putExtra("series_id", item.getSeriesId().toString());
                intent.putExtra("categoryid", (item.getCategoryId() == null || item.getCategoryId() == "n/A" || item.getCategoryId() == "") ? "0" : item.getCategoryId().toString());
                intent.putExtra("FRAGMENT_POSITION", fragmentPosition != null ? fragmentPosition : "N/A");
                intent.putExtra("imagepath", item.getImage() == null && item.getImage() == "" && item.getImage() == "n/A" ? "noImage" : item.getImage());
                intent.putExtra("name", (item.getName() != null && !item.getName().isEmpty()) ? item.getName() : "");
                intent.putExtra("num", (item.getNum() != null && !item.getNum().isEmpty()) ? item.getNum() : "0");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context, and
                // CLEAR_TOP closes activities stacked above an existing instance in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        // The listener keeps this tile's series id, so the delayed preview shows the item that was
        // focused.
        holder.outerLayout.setOnFocusChangeListener(new FocusScaleListener(holder.outerLayout, item.getSeriesId()));


        holder.outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;

                // moreText is made visible only on the more tile, so this check tells it apart
                // from ordinary tiles. A more tile with no usable position returns before any
                // launch.
                if (holder.moreText.isShown()) {
                    Log.d(position,String.valueOf(position));
                    if (position != null && !position.isEmpty() && !position.equalsIgnoreCase("N/A")) {
                        Log.d("position", position);

                        intent = new Intent(context, ViewMoreSeriesActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("FRAGMENT_POSITION", fragmentPosition != null ? fragmentPosition : "N/A");

                    } else {

                        return;

                    }

                } else {

                    intent = new Intent(context, SeriesDetailActivity.class);
                    intent.putExtra("series_id", item.getSeriesId().toString());
                    intent.putExtra("categoryid", (item.getCategoryId() == null || item.getCategoryId() == "n/A" || item.getCategoryId() == "") ? "0" : item.getCategoryId().toString());
                    intent.putExtra("FRAGMENT_POSITION", fragmentPosition != null ? fragmentPosition : "N/A");
                    intent.putExtra("imagepath", item.getImage() == null && item.getImage() == "" && item.getImage() == "n/A" ? "noImage" : item.getImage());
                    intent.putExtra("name", (item.getName() != null && !item.getName().isEmpty()) ? item.getName() : "");
                    intent.putExtra("num", (item.getNum() != null && !item.getNum().isEmpty()) ? item.getNum() : "0");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView binds nothing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        ItemGridAdapter.ItemViewHolder viewHolder = (ItemGridAdapter.ItemViewHolder) holder;
        this.bindItem(viewHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Gaining focus widens the tile to 1.05 on X only and schedules a preview; losing focus scales
     * X and Y back to 1.
     */
    private class FocusScaleListener implements View.OnFocusChangeListener {
        private final View targetView;
        private String itemId;

        public FocusScaleListener(View targetView, String itemId) {
            this.targetView = targetView;
            this.itemId = itemId;
        }

        @Override
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                scheduleDelayedPreview(itemId);
                animateScaleX(hasFocus ? 1.05f: 1f);
                Log.e("id is", "" + targetView.getTag());
            } else if (!hasFocus) {
                // On this path hasFocus is false, so the scale is 1 and the tile returns to normal
                // size. animateAlpha animates only when passed true, so alpha stays unchanged.
                float scale = hasFocus ? 1.09f : 1f;

                animateScaleX(scale);
                animateScaleY(scale);
                animateAlpha(hasFocus);

            }
        }

        private void animateAlpha(boolean hasFocus) {
            if (hasFocus) {
                float toAlpha = hasFocus ? 0.6f : 0.5f;
                ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha", toAlpha);
                animator.setDuration(150);
                animator.start();
            }
        }

        private void animateScaleX(float toScale) {
            // With a single target value, the animator starts from the property's current value
            // and runs for 150 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "scaleX", toScale);
            animator.setDuration(150);
            animator.start();
        }

        private void animateScaleY(float toScale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "scaleY", toScale);
            animator.setDuration(150);
            animator.start();
        }

        private void scheduleDelayedPreview(String seriesId) {

            // Clearing everything on the shared handler first means that moving focus from tile to
            // tile keeps only the newest preview. Losing focus does not cancel a pending one.
            handler.removeCallbacksAndMessages(null);

            handler.postDelayed(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
                    // Runs five seconds after focus on the handler's thread, passing the focused
                    // series id, the container view and the activity to the fragment.
                    if (fragment != null && containerView != null) {
                        fragment.bindSeries(ItemGridAdapter.this.containerView, itemId,activity);
                    }
                }
            }, 5000);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        protected ImageView image;
        protected TextView titleText;
        protected TextView moreText;
        protected ImageView moreImage;
        private RelativeLayout outerLayout;
        protected CardView cardView;
        protected RelativeLayout detailLayout;
        protected ProgressBar progressBar;
        protected ImageView favIcon;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // With recycling off, the GONE states set in bindItem on hidden or more tiles never
            // carry over to another item, which is why bindItem does not reset them.
            this.setIsRecyclable(false);
            detailLayout = itemView.findViewById(R.id.rl_videodetail);
            image = itemView.findViewById(R.id.list_image);
            titleText = itemView.findViewById(R.id.title);
            progressBar = itemView.findViewById(R.id.imageProgressbar);
            moreText = itemView.findViewById(R.id.text_more);
            moreImage = itemView.findViewById(R.id.more_image);
            favIcon = itemView.findViewById(R.id.image_fev);
            outerLayout = itemView.findViewById(R.id.ll_outer);
            cardView = itemView.findViewById(R.id.card_view);


        }

    }

}

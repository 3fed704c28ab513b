/*
 * Builds ViewPager pages for ImageItems that each show a title, an image and a progress bar, and
 * open SeriesDetailActivity when the image is tapped. instantiateItem inflates pager_item, sets
 * the item's name, starts a Glide load of the image path, wires the click, and attaches the page;
 * the returned view is the key that isViewFromObject checks and destroyItem removes. Launch
 * intents carry the series id, category id and image path, but no fragment position.
 */
package com.qualerex.sinesmarterplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.activities.SeriesDetailActivity;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;

public class TitledPagerAdapter extends PagerAdapter {

    protected Context context;
    /**
     * Held by reference; getCount reports 0 while it is null.
     */
    protected ArrayList<ImageItem> items;

    public TitledPagerAdapter(Context context,
                              ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated unattached and added to the container below, exactly once.
        View itemView = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);

        final ImageView imageview = itemView.findViewById(R.id.img_pager_item);
        final ProgressBar progressBar = itemView.findViewById(R.id.imageProgressbar);
        final TextView nameView = itemView.findViewById(R.id.svname);


        // Final so the click listener below reads this page's item.
        final ImageItem item = items.get(position);
        String serieName = item.getName();

        // A null name leaves the layout's own text in place.
        if (serieName != null) {
            nameView.setText(serieName);
        }

        progressBar.getProgress();
        if (items != null) {

            if (!items.isEmpty()) {

                if (items.size() > 0) {

                    // The progress bar is hidden when the image loads or fails to load.
                    Glide.with(imageview.getContext()).load(items.get(position).getImagePath())
                            .listener(new RequestListener<Drawable>() {
                                   @Override
                                   public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                       // Returning false lets Glide set the drawable on the
                                       // ImageView itself.
                                       progressBar.setVisibility(View.GONE);
                                       return false;
                                   }

                                   @Override
                                   public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                       // String.valueOf yields "null" when no exception is passed,
                                       // so the logging call itself cannot fail on a null
                                       // argument.
                                       Log.e("Exception", String.valueOf(e));
                                       progressBar.setVisibility(View.GONE);
                                       // Returning false leaves the rest of failure handling to
                                       // Glide's target once the progress bar is hidden.
                                       return false;
                                   }
                               }

                            ).into(imageview);

                }

            } else {

                imageview.setImageResource(R.drawable.image_shape);

            }

        }


        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (items != null) {

                    if (!items.isEmpty()) {

                        if (items.size() > 0) {

                            // Together, the two nested checks require a non-null, non-empty series
                            // id before launching.
                            if (item.getSeriesId() != null) {

                                if (!item.getSeriesId().isEmpty()) {

                                    Intent intent = new Intent(context, SeriesDetailActivity.class);
                                    intent.putExtra("series_id", item.getSeriesId());
                                    // A missing category id is sent as "0".
                                    intent.putExtra("categoryid", item.getCategoryId() != null ? item.getCategoryId() : "0");
                                    // No fragment position is sent; the image path gets a "Big/"
                                    // prefix, so "a.jpg" becomes "Big/a.jpg".
                                    intent.putExtra("imagepath", "Big/" + item.getImagePath());
                                    context.startActivity(intent);

                                }


                            }


                        }

                    }

                }

            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires pager_item's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

}

/*
 * Feeds a ViewPager one page per ImageItem: each page inflates pager_item, starts an asynchronous
 * Glide load of the item's image path into its ImageView, and hides the page's progress bar once
 * the image arrives. The pager calls instantiateItem to build and attach a page, uses the returned
 * view as the page key in isViewFromObject, and hands that same object back to destroyItem to
 * detach it.
 */
package com.qualerex.sinesmarterplayer.adapter;

import android.content.Context;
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

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;

public class ImagePagerAdapter extends PagerAdapter {


    /**
     * Held by reference, not copied; getCount reports 0 while it is null.
     */
    private ArrayList<ImageItem> items;
    private Context context;

    public ImagePagerAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        if(items!=null){
            return items.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so the container's layout params apply without attaching the view;
        // it is added once below, since adding an already attached view would throw.
        View itemView = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);

        final ImageView imageview = itemView.findViewById(R.id.img_pager_item);
        final ProgressBar progressBar = itemView.findViewById(R.id.imageProgressbar);
        final ImageItem item = items.get(position);

        progressBar.getProgress();


        Glide.with(imageview.getContext()).load(items.get(position).getImagePath())
                        .listener(new RequestListener<Drawable>() {
                               @Override
                               public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                   progressBar.setVisibility(View.GONE);
                                   // Returning false lets Glide go on and set the drawable on the
                                   // ImageView itself.
                                   return false;
                               }

                               @Override
                               public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                   Log.e("Exception",e.getMessage());
                                   return false;
                               }
                           }

                ).into(imageview);


        container.addView(itemView);

        return itemView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires pager_item's root to be a LinearLayout; a page matches only the exact
        // view that instantiateItem returned.
        return view == ((LinearLayout) object);
    }

}

/*
 * Builds ViewPager pages for series ImageItems: each page shows the item's image and name, and a
 * tap on the image opens SeriesDetailActivity for that series. instantiateItem inflates
 * pager_item, fills the name, loads the image through Glide from a Uri parsed from the image path,
 * and attaches the page; destroyItem detaches the same view. The fragmentPosition given at
 * construction is passed along in every launch intent.
 */
package com.qualerex.sinesmarterplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

public class SeriesDetailPagerAdapter extends PagerAdapter {

    protected Context context;
    protected ArrayList<ImageItem> items;
    /**
     * Forwarded as FRAGMENT_POSITION; a null or empty value is replaced by "0" at launch time.
     */
    protected String fragmentPosition;

    public SeriesDetailPagerAdapter(Context context,
                                    ArrayList<ImageItem> items,
                                    String fragmentPosition) {
        this.context = context;
        this.items = items;

        this.fragmentPosition = fragmentPosition;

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
        // Inflated unattached and added to the container below, exactly once.
        View itemView = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);

        final ImageView imageview = itemView.findViewById(R.id.img_pager_item);
        final ProgressBar progressBar = itemView.findViewById(R.id.imageProgressbar);
        final TextView nameView = itemView.findViewById(R.id.svname);
        // Final so the click listener below reads this page's item.
        final ImageItem item = items.get(position);
        String serieName = item.getName();

        // A null name leaves the layout's own text in place.
        if(serieName!=null){
            nameView.setText(serieName);
        }

        progressBar.getProgress();
        if(items!=null){

            if(!items.isEmpty()){

                if(items.size()>0){

                    try{
                        // Uri.parse turns the path string into a Uri before Glide sees it; any
                        // exception raised while building or starting the request is caught below
                        // and only printed, leaving the ImageView as inflated.
                        Glide.with(imageview.getContext()).load(Uri.parse(items.get(position).getImagePath()))
                                .listener(new RequestListener<Drawable>() {
                                       @Override
                                       public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                           progressBar.setVisibility(View.GONE);
                                           // Returning false lets Glide set the drawable on the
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

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

            }else{

                imageview.setImageResource(R.drawable.image_shape);

            }

        }


        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(items!=null){

                    if(!items.isEmpty()){

                        if(items.size()>0){

                            // Only an item with a non-null, non-empty series id launches the
                            // detail screen; otherwise the tap does nothing.
                            if(item.getSeriesId()!=null && !item.getSeriesId().isEmpty()
                                    ){

                                Intent intent = new Intent(context, SeriesDetailActivity.class);
                                intent.putExtra("series_id", item.getSeriesId());
                                // A missing category id is sent as "0".
                                intent.putExtra("categoryid", item.getCategoryId()!=null ? item.getCategoryId() : "0");
                                // Example: fragmentPosition null or "" gives "0", while "2" is
                                // passed as "2".
                                intent.putExtra("FRAGMENT_POSITION",fragmentPosition!=null && !fragmentPosition.isEmpty()? fragmentPosition:"0");
                                // The image path is prefixed with "Big/", so "a.jpg" becomes
                                // "Big/a.jpg".
                                intent.putExtra("imagepath", "Big/" + item.getImagePath());
                                context.startActivity(intent);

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

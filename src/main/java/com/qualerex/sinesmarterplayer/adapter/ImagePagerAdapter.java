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

import com.b.a.c.b.p;
import com.b.a.g.a.h;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.model.ImageItem;
import com.qualerex.sinesmarterplayer.utility.ImageLoader;

import java.util.ArrayList;

/**
 * Image-only pager, with no label and no tap handling.
 */
public class ImagePagerAdapter extends PagerAdapter {


    private ArrayList<ImageItem> items;
    private Context context;

    public ImagePagerAdapter(Context context, ArrayList<ImageItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page root must be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        // A null list means zero pages.
        if(items!=null){
            return items.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);

        final ImageView imageview = (ImageView) itemView.findViewById(R.id.img_pager_item);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.imageProgressbar);
        // Never read afterwards. It throws first if the list is null.
        final ImageItem item = items.get(position);

        progressBar.getProgress();


        // The load starts with no empty-list check, since getCount already limits which positions
        // reach this method. The progress bar stays visible if the load fails.
        ImageLoader.with(imageview.getContext()).b(items.get(position).getImagePath()).c()
                        .c(new com.b.a.g.d<Drawable>() {
                               @Override
                               public boolean a(Drawable drawable, Object o, h<Drawable> h, com.b.a.c.a_2 dataSource, boolean b) {
                                   progressBar.setVisibility(View.GONE);
                                   return false;
                               }

                               @Override
                               public boolean a(@Nullable p e, Object o, h<Drawable> h, boolean b) {
                                   // If e is null, this call throws.
                                   Log.e("Exception",e.getMessage());
                                   return false;
                               }
                           }

                ).a(imageview);


        container.addView(itemView);

        return itemView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The same object that instantiateItem returned is what identifies the page.
        return view == ((LinearLayout) object);
    }

}

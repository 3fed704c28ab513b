/*
 * Fills the vertical list of series categories. Each category row shows its title and a nested
 * horizontal list backed by a new ItemGridAdapter, with the more tile enabled and the category
 * index passed as that row's position. A row whose category has no title or no series hides its
 * title, list and more button. The more button opens ViewMoreSeriesActivity for the same index.
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.activities.ViewMoreSeriesActivity;
import com.qualerex.sinesmarterplayer.model.series.SeriesCategory;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {

    private ArrayList<SeriesCategory> categories;
    private Context context;
    private String fragmentPosition;
    /**
     * The container view and the activity are handed unchanged to every row's ItemGridAdapter,
     * which uses them for focus previews.
     */
    private View view;
    private Activity activity;

    public VideoAdapter(ArrayList<SeriesCategory> categories, Context context, String fragmentPosition, View view, Activity activity) {
        this.categories = categories;
        this.context = context;
        this.fragmentPosition = fragmentPosition;
        this.view = view;
        this.activity = activity;
    }

    @NonNull
    public HeaderHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_header,
                null);

        return new HeaderHolder(view);
    }

    public void bindItem(@NonNull HeaderHolder holder, final int index) {
        final SeriesCategory category = categories.get(index);

        if (categories.get(index).title != null) {
            holder.titleView.setText(categories.get(index).title);
        }


        if (categories.get(index).title != null && category.getSeriesList().size()>0){
            // selectedId is null here, so the inner adapter hides no tile by id; the index doubles
            // as the position extra that the row's more tile sends.
            ItemGridAdapter rowAdapter = new ItemGridAdapter(context, category.getSeriesList(), true,String.valueOf(index),null,fragmentPosition,this.view,this.activity);
            // Tells RecyclerView that adapter changes do not alter the inner list's own size.
            holder.recyclerView.setHasFixedSize(true);
            holder.recyclerView.setAdapter(rowAdapter);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                        @Override
                        public boolean canScrollHorizontally() {
                            return true;
                        }

                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        }
                    });
        }else {
            // Hiding all three parts keeps an untitled or empty category from showing a bare
            // header.
            holder.recyclerView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        }

        // The listener is attached even on hidden rows; a null fragment position is sent as "N/A".
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewMoreSeriesActivity.class);
                intent.putExtra("position", String.valueOf(index));
                intent.putExtra("FRAGMENT_POSITION", fragmentPosition != null && !fragmentPosition.equals("N/A") ? fragmentPosition : "N/A");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null category list yields zero rows.
        if (categories != null) {
            return categories.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder only returns HeaderHolder instances.
        bindItem((HeaderHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }


    public class HeaderHolder extends RecyclerView.ViewHolder {

        protected TextView titleView;
        protected RecyclerView recyclerView;
        protected ImageButton moreButton;


        public HeaderHolder(final View view) {
            super(view);

            // Non-recyclable holders keep a hidden row's GONE state, and its inner adapter, from
            // being reused for another category.
            this.setIsRecyclable(false);
            this.titleView = view.findViewById(R.id.itemTitle);
            this.recyclerView = view.findViewById(R.id.recycler_view_list);
            this.moreButton = view.findViewById(R.id.btnMore);
        }



    }
}

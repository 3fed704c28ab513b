/*
 * Shows one row per series category, with a title, a more button and a horizontal RecyclerView of
 * ContentCardAdapter cards. A row is displayed when its category has a title and at least one
 * item; otherwise all three views are hidden. The more button opens ViewMoreSeriesMoviesActivity.
 * It passes the row position, the fragment position and a fixed selectionFragment of "3" as string
 * extras. Unlike CategoryAdapter, no category id is sent.
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.app.Activity;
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
import com.qualerex.sinesmarterplayer.activities.ViewMoreSeriesMoviesActivity;
import com.qualerex.sinesmarterplayer.model.Category;

import java.util.ArrayList;

public class SeriesCategoryAdapter extends RecyclerView.Adapter {

    private ArrayList<Category> categories;

    private Activity activity;
    private String fragmentPosition;

    public SeriesCategoryAdapter(ArrayList<Category> categories, Activity activity,String fragmentPosition) {
        this.categories = categories;
        this.activity = activity;
        this.fragmentPosition= fragmentPosition;
    }

    /**
     * The null root at inflation means layout params on the row's root element are ignored.
     */
    @NonNull
    public SeriesCategoryHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customseries_moviecategoryheader,null);
        return new SeriesCategoryHolder(v);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup,viewType);
    }
    public void bindHolder(@NonNull SeriesCategoryHolder headerHolder, final int position) {

        final Category cat = categories.get(position);
        // The title is set before the visibility check, so a row hidden below still carries its
        // text.
        if(categories.get(position).title!= null)
        {

            headerHolder.titleView.setText(categories.get(position).title);
        }
        // The threshold here is one item, not three: a category with a single item is already
        // shown.
        if(categories!= null && categories.get(position) != null && categories.get(position).title != null
                && cat != null && cat.getItems() != null && cat.getItems().size() > 0)
        {
            // Each row gets its own card adapter, built from this category's items and its row
            // position as a string.
            ContentCardAdapter rowAdapter = new ContentCardAdapter(cat.items,"N/A",activity,true,String.valueOf(position),fragmentPosition,null);
            // setHasFixedSize(false) lets the nested list re-measure itself when its contents
            // change.
            headerHolder.recyclerView.setHasFixedSize(false);
            headerHolder.recyclerView.setAdapter(rowAdapter);
            // Vertical scrolling is refused, so the nested row only ever moves sideways.
            headerHolder.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false){
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
        else
        {
            headerHolder.recyclerView.setVisibility(View.GONE);
            headerHolder.titleView.setVisibility(View.GONE);
            headerHolder.moreButton.setVisibility(View.GONE);

        }


        // Attached even for hidden rows, and it uses the position captured at bind time.
        headerHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(activity, ViewMoreSeriesMoviesActivity.class);
                myIntent.putExtra("position", String.valueOf(position));
                myIntent.putExtra("FRAGMENT_POSITION", fragmentPosition !=null ? fragmentPosition : "N/A");
                myIntent.putExtra("selectionFragment", "3");
                // CLEAR_TOP brings an existing ViewMoreSeriesMoviesActivity in the task forward
                // and closes the activities above it.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(myIntent);
            }
        });
    }
    /**
     * An adapter built with a null list shows zero rows.
     */
    @Override
    public int getItemCount() {
        if(categories != null)
            return categories.size();
        else
            return 0;
    }
    public class SeriesCategoryHolder extends RecyclerView.ViewHolder{

        protected TextView titleView;
        protected ImageButton moreButton;

        protected RecyclerView recyclerView;

        public SeriesCategoryHolder(View itemView) {
            super(itemView);
            // Non-recyclable, so views set to GONE during a bind never reach another category's
            // row.
            setIsRecyclable(false);
            titleView = itemView.findViewById(R.id.svitemTitle);
            recyclerView = itemView.findViewById(R.id.movieseries_recycleview);
            moreButton = itemView.findViewById(R.id.svbtnMore);
        }
    }


    /**
     * The cast holds because createHolder only produces SeriesCategoryHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerHolder, final int position) {
        bindHolder( (SeriesCategoryAdapter.SeriesCategoryHolder) recyclerHolder, position);

    }
}

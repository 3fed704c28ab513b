/*
 * Builds a vertical list of category rows. Each row has a title, a more button and a nested
 * horizontal RecyclerView filled by a VideoListAdapter. Binding decides per row: a category with
 * more than two items shows all three views, otherwise the whole row is hidden. The more button
 * opens ViewMoreActivity and passes the row position, the fragment position and the category id as
 * string extras.
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.activities.ViewMoreActivity;
import com.qualerex.sinesmarterplayer.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter implements KeyEvent.Callback
{
    Boolean expanded =false;
    private ArrayList<Category> categories;
    /**
     * Overwritten on every bind, so it refers only to the adapter of the most recently bound row.
     */
    private VideoListAdapter rowAdapter;
    private View view;
    private Activity activity;
    private Context context;
    protected String fragmentPosition;
    public CategoryAdapter(ArrayList<Category> categories,Context context,String fragmentPosition,View view,Activity activity) {
        this.categories = categories;
        this.context = context;
        this.expanded = expanded;
        this.fragmentPosition= fragmentPosition;
        this.view = view;
        this.activity = activity;
    }
    /**
     * Inflating with a null root means layout params declared on the row's root element are not
     * applied.
     */
    @NonNull
    public CategoryHeaderHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_header,null);
        return new CategoryHeaderHolder(v);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup,viewType);
    }
    public void bindHeaderHolder(@NonNull CategoryHeaderHolder headerHolder, final int position) {

        final Category cat = categories.get(position);

        if(categories!= null && categories.get(position) != null && categories.get(position).title != null)
        {

            headerHolder.titleView.setText(categories.get(position).title);
        }
        // Needs a non-null title and at least three items; a category with two items, for example,
        // takes the else branch and its row collapses to nothing.
        if(categories!= null && categories.get(position).title != null
                && cat != null && cat.getItems() != null && cat.getItems().size() > 2)
        {
            rowAdapter = new VideoListAdapter(cat.items,context,true,String.valueOf(position),null,fragmentPosition,view,activity,headerHolder.recyclerView);
            headerHolder.recyclerView.setHasFixedSize(true);

            // The overrides report both directions as scrollable for this horizontal row.
            headerHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false){
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            });
            headerHolder.recyclerView.setAdapter(rowAdapter);

            headerHolder.getAdapterPosition();

        }
        else
        {
            headerHolder.recyclerView.setVisibility(View.GONE);
            headerHolder.titleView.setVisibility(View.GONE);
            headerHolder.moreButton.setVisibility(View.GONE);

        }

        // The listener captures cat and position from this bind, so a click always reports the
        // category bound here; it is attached even when the row is hidden.
        headerHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(context, ViewMoreActivity.class);
                    myIntent.putExtra("position", String.valueOf(position));
                    // A missing fragment position is sent as "N/A" and a null or empty category id
                    // as "0", so ViewMoreActivity always receives all three extras.
                    myIntent.putExtra("FRAGMENT_POSITION", fragmentPosition !=null ? fragmentPosition : "N/A");
                    myIntent.putExtra("CATID",(cat.getId() !=null && !cat.getId().isEmpty()) ? cat.id : "0");
                // FLAG_ACTIVITY_NEW_TASK lets the stored context start an activity even when it is
                // not an Activity; CLEAR_TOP brings an existing ViewMoreActivity in the task
                // forward and closes the activities above it.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(myIntent);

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
    public class CategoryHeaderHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageButton moreButton;
        protected RecyclerView recyclerView;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);
            // A non-recyclable holder is never handed to another position, so views set to GONE
            // during a bind never show up on a different category.
            setIsRecyclable(false);
            titleView = itemView.findViewById(R.id.itemTitle);
            recyclerView = itemView.findViewById(R.id.recycler_view_list);
            moreButton = itemView.findViewById(R.id.btnMore);

        }
    }


    /**
     * The cast holds because onCreateViewHolder only ever creates CategoryHeaderHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        bindHeaderHolder( (CategoryHeaderHolder) viewHolder, position);

    }

    /**
     * Every key callback returns false, so the adapter consumes no key event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}

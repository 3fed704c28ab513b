/*
 * Shows one row per category: a title above a horizontal RecyclerView of that category's items,
 * filled by a ContentCardAdapter. bindItem hides a row whose category is null, has no name, or has
 * no items. The more button's listener opens RecentlyWatchedAndFavoutite_MoreActivity with the row
 * position and category id. The activity and view given to the constructor are passed down to
 * every nested adapter.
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
import com.qualerex.sinesmarterplayer.activities.RecentlyWatchedAndFavoutite_MoreActivity;
import com.qualerex.sinesmarterplayer.model.Category;

import java.util.ArrayList;

public class MovieCategoryAdapter extends RecyclerView.Adapter {
    private ArrayList<Category> categories;
    private Activity activity;
    /**
     * Passed unchanged to each ContentCardAdapter built in bindItem.
     */
    private View view;

    public MovieCategoryAdapter(ArrayList<Category> categories, Activity activity , View view){
        this.categories=categories;
        this.activity=activity;
        this.view=view;
    }

    public class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected RecyclerView recyclerView;
        protected ImageButton moreButton;

        public CategoryHeaderViewHolder(View itemView) {
            super(itemView);
            // Recycling is off, so each row view keeps the nested adapter it was given.
            setIsRecyclable(false);
            titleView = itemView.findViewById(R.id.svitemTitle);
            recyclerView = itemView.findViewById(R.id.movieseries_recycleview);
            moreButton = itemView.findViewById(R.id.svbtnMore);
        }
    }


    @NonNull
    public CategoryHeaderViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the layout_ attributes on the header's root
        // unresolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customseries_moviecategoryheader, null);
        return new CategoryHeaderViewHolder(view);
    }

    public void bindItem(@NonNull final CategoryHeaderViewHolder holder, final int position) {
        final Category category=categories.get(position);
        // A null categories list or a null category throws NullPointerException on this line.
        if(categories.get(position).name!=null){
            holder.titleView.setText(categories.get(position).name);
        }

        // Hides title, list and button when the category is missing, unnamed, or has a null or
        // empty item list. For example, a named category with 0 items shows nothing.
        if(categories==null || (categories!=null && categories.get(position)==null)
                || (categories!=null && categories.get(position).name==null) ||
                category==null || (category!=null && category.getItems()==null) ||
                (category!=null && category.getItems()!=null && category.getItems().size()<=0)
                ){
            holder.recyclerView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        }else{
            // With more than 15 items the button gets a listener that opens the more screen, and
            // it is set GONE in this branch too.
            if (category.getItems() != null && !category.getItems().isEmpty() && category.getItems().size() > 15) {
                holder.moreButton.setVisibility(View.GONE);
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, RecentlyWatchedAndFavoutite_MoreActivity.class);
                        // FRAGMENT_POSITION is always "0". CATID is added only when the category
                        // id is non-null and non-empty.
                        intent.putExtra("position", String.valueOf(position));
                        intent.putExtra("FRAGMENT_POSITION","0");
                        if(category.getId()!=null && !category.getId().isEmpty()){
                            intent.putExtra("CATID",category.id);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }else{
                holder.moreButton.setVisibility(View.GONE);
            }

            // Only the ids "-1" and "-2" skip this extra hide.
            if (!"-1".equalsIgnoreCase(category.getId()) && !"-2".equalsIgnoreCase(category.getId())) {
                holder.moreButton.setVisibility(View.GONE);
            }

            // A new ContentCardAdapter is built each time this row is bound. It receives this
            // row's position as a string and "0" as its fragment position.
            ContentCardAdapter adapter = new ContentCardAdapter(category.items, category.getId(), activity,false, String.valueOf(position),"0",view);
            // False lets the nested list change size as its adapter's contents change.
            holder.recyclerView.setHasFixedSize(false);
            holder.recyclerView.setAdapter(adapter);
            // The anonymous layout manager reports that it cannot scroll vertically, so the nested
            // list scrolls only sideways.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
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

    }

    @Override
    public int getItemCount() {
        if (categories != null) {
            return categories.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only CategoryHeaderViewHolder
        // instances.
        bindItem((CategoryHeaderViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}

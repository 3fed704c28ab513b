/*
 * Shows live categories as rows, each labelled with the category name and its stream count.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createItemViewHolder and bindItem. A tap on a row stores that row's index in selectedPosition,
 * and the owner reads it back through getSelectedPosition.
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.fragment.LiveStreamingFragment;
import com.qualerex.sinesmarterplayer.models.live.CategoryItem;

import java.util.ArrayList;

public class CategorySpinnerAdapter extends RecyclerView.Adapter {
    private ArrayList<CategoryItem> categories;
    private Context context;
    private Dialog dialog;
    private TextView label;
    private int position;
    /**
     * Index of the last tapped row. It is 0 until a row is tapped, because int fields start at
     * zero.
     */
    private int selectedPosition;
    private LiveStreamingFragment fragment;

    public CategorySpinnerAdapter(ArrayList<CategoryItem> categories, FragmentActivity context, Dialog dialog, TextView label, int position,LiveStreamingFragment fragment) {
        this.categories=categories;
        this.context=context;
        this.dialog=dialog;
        this.label=label;
        this.position=position;
        this.fragment=fragment;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class CategorySpinnerViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private ImageView checkIcon;
        private RelativeLayout container;

        public CategorySpinnerViewHolder(View itemView) {
            super(itemView);
            // Recycling is off for this holder, so each row view stays with the position its click
            // listener captured.
            setIsRecyclable(false);
            label = itemView.findViewById(R.id.list_item);
            checkIcon = itemView.findViewById(R.id.imageview_check);
            container = itemView.findViewById(R.id.relative_layout);
        }
    }

    @NonNull
    public CategorySpinnerViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the row's root are not
        // resolved against the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categoryadapter_spinner, null);
        return new CategorySpinnerViewHolder(view);
    }

    public void bindItem(@NonNull final CategorySpinnerViewHolder holder, final int position) {
        // A null categories list throws NullPointerException here, and position must lie in
        // 0..size-1.
        final CategoryItem item=categories.get(position);
        if(categories!=null && categories.get(position).getName()!=null){
            // String.valueOf receives "12)" for 12 streams, so a category "News" shows "News
            // (12)". A null stream list throws here.
            holder.label.setText(categories.get(position).getName()+" "+"("+String.valueOf(item.getStreams().size()+")" ));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when this row was bound.
                selectedPosition=position;
                getSelectedPosition();
            }
        });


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
        bindItem((CategorySpinnerViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}

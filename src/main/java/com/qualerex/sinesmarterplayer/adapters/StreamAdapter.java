/*
 * Lists live channels as cells, each with a shortened name and a rounded icon, and starts a
 * channel when its cell or icon is tapped. RecyclerView's create and bind calls hand off to
 * createItemViewHolder and bindItem, using the stream_adapter_item layout. bindItem hides the cell
 * whose stream id equals selectedId, loads the icon with Picasso and wires the listeners. When
 * showMoreButton is set and there are more than 15 channels, row 16 becomes a "more" cell that
 * calls LiveStreamAdapter.openViewMore, and later rows are hidden. A StreamFocusListener on each
 * cell scales it while focused.
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Transformation;
import com.squareup.picasso.Picasso;
import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.models.live.Channel;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;

import java.util.ArrayList;

public class StreamAdapter extends RecyclerView.Adapter {
    private ArrayList<Channel> items;
    private Context context;
    /**
     * When true, lists of more than 15 channels are cut off with a "more" cell at position 16.
     */
    private boolean showMoreButton;
    private String categoryId;
    /**
     * Stream id of the channel being played. The cell whose channel has this id, ignoring case, is
     * hidden, and null or empty hides nothing.
     */
    protected String selectedId;
    /**
     * Passed to LiveStreamAdapter.openViewMore, which sends it as the FRAGMENT_POSITION extra.
     */
    protected String title;

    public StreamAdapter(ArrayList<Channel> items, Context context, boolean showMoreButton, String categoryId,String selectedId,String title) {
        this.items = items;
        this.context = context;
        this.showMoreButton=showMoreButton;
        this.categoryId=categoryId;
        this.selectedId=selectedId;
        this.title=title;
    }

    /**
     * Replaces each space with %20 for icon URLs. The string is trimmed only when it contains a
     * space. A null url throws NullPointerException.
     */
    public static String encodeSpaces(String url) {
        if (!url.contains(" ")) {
            return url;
        } else {
            StringBuilder newUrl = new StringBuilder();
            // Trimming happens only on this path, so for example " a b " becomes "a%20b".
            char[] chars = url.trim().toCharArray();
            for (char c : chars) {
                if (c == ' ') {
                    newUrl.append("%20");
                } else {
                    newUrl.append(c);
                }
            }
            return newUrl.toString();
        }
    }

    public class StreamViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView titleView;
        protected ProgressBar progressBar;
        protected RelativeLayout detailLayout;
        protected TextView moreText;
        protected ImageView moreImage;
        protected ImageView favouriteIcon;
        protected RelativeLayout outerLayout;
        protected CardView cardView;

        public StreamViewHolder(View itemView) {
            super(itemView);
            // With recycling off, the GONE visibilities set for one channel stay on that holder
            // and are not reused for another row.
            setIsRecyclable(false);
            image = itemView.findViewById(R.id.list_image);
            titleView = itemView.findViewById(R.id.title);
            progressBar = itemView.findViewById(R.id.imageProgressbar);
            detailLayout = itemView.findViewById(R.id.rl_videodetail);
            moreText = itemView.findViewById(R.id.text_more);
            moreImage = itemView.findViewById(R.id.more_image);
            favouriteIcon = itemView.findViewById(R.id.image_fev);
            outerLayout = itemView.findViewById(R.id.ll_outer);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

    @NonNull
    public StreamViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the cell the parent's layout params,
        // and RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stream_adapter_item, parent, false);
        return new StreamViewHolder(view);
    }

    public void bindItem(@NonNull StreamViewHolder holder, int position) {
        int favouriteCheck = 0;
        final Channel channel = items.get(position);

        try {
            // Counts this user's "live" favourites for the stream and category. parseInt throws on
            // a stream id that is not an integer, and the empty catch skips the rest of this
            // block. Both branches set the icon GONE.
            favouriteCheck = new FavouritesDatabase(context).getFavouritesByStream(Integer.parseInt(channel.getStreamId()), channel.getCategoryId(), "live", SessionHelper.getUserId(context)).size();
            if (favouriteCheck == 1) {
                holder.favouriteIcon.setVisibility(View.GONE);
            } else {
                holder.favouriteIcon.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }

        /*Hide selected item when play.*/
        if(selectedId!=null && !selectedId.isEmpty()){
            // Only j equal to position can pass both checks, so the cell is hidden exactly when
            // its own channel's id equals selectedId.
            for(int j=0;j<items.size();j++){
                if(selectedId.equalsIgnoreCase(items.get(j).getStreamId())){
                    if(position==j){
                        holder.titleView.setVisibility(View.GONE);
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
        }


        // A name of 21 or more characters is cut to 20, then " ..." is added. For example, a
        // 30-character name shows its first 20 characters followed by " ...".
        if (channel.getName() != null) {
            if (channel.getName().length() < 21) {
                holder.titleView.setText(channel.getName());
            } else {
                int min = Math.min(channel.getName().length(), 20);
                String shortName = channel.getName().substring(0, min);
                holder.titleView.setText(shortName + " " + "...");
            }
        }
        // The more controls are reset to GONE on every bind, and only position 16 shows them
        // again.
        holder.moreText.setVisibility(View.GONE);
        holder.moreImage.setVisibility(View.GONE);
        // The image stays empty until Picasso sets the placeholder or the loaded icon.
        holder.image.setImageDrawable(null);
        // An icon that is null, "" or the literal "n/A" takes the else branch and gets the no-logo
        // drawable.
        if (channel.getStreamIcon() != null && !channel.getStreamIcon().equals("") && !channel.getStreamIcon().equals("n/A")) {
            if (channel.getStreamIcon().isEmpty()) {
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                // Red border of width 1 and corner radius 30, not oval, applied after the icon is
                // resized to 100x100.
                Transformation roundedCorners = new RoundedTransformationBuilder().borderColor(Color.RED).borderWidth(1).cornerRadius(30).oval(false).build();
                Picasso.with(context).load(encodeSpaces(channel.getStreamIcon())).resize(100,100).transform(roundedCorners).placeholder(R.drawable.ic_nologo_image).into(holder.image);

            }
        } else {
            int currentapiVersion = Build.VERSION.SDK_INT;
                holder.progressBar.setVisibility(View.GONE);
                // With no usable icon, the no-logo drawable is loaded from resources.
                Picasso.with(context).load(R.drawable.ic_nologo_image).into(holder.image);
        }
        /* With more than 15 channels, position 16 becomes the "more" cell and later rows are hidden */
        if (showMoreButton && items.size() > 15) {
            // With more than 15 items, index 16 becomes an empty-titled "more" cell, which opens all
            // channels of the category, and indexes 17 and up are hidden.
            if (position == 16) {
                // Row 16 keeps its title view visible but empty, so the cell shows only the more
                // text and image.
                holder.moreText.setVisibility(View.VISIBLE);
                holder.moreImage.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText("");

                holder.moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes row 16's channel, so that channel's category id is the one sent
                        // as CATID.
                        LiveStreamAdapter.openViewMore(context, title, channel, position);
                    }
                });
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveStreamAdapter.openViewMore(context, title, channel, position);
                    }
                });
            } else if (position > 16) {
                // Rows past 16 have every part set GONE. With 25 channels, rows 17 to 24 draw
                // nothing.
                holder.detailLayout.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.GONE);
                holder.outerLayout.setVisibility(View.GONE);
                holder.moreText.setVisibility(View.GONE);
                holder.moreImage.setVisibility(View.GONE);
                holder.favouriteIcon.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.GONE);
            }
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 11 and above, the tapped card's background becomes the theme's
                // selectableItemBackground.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                    TypedValue outValue = new TypedValue();
                    // With resolveRefs true, the attribute's final resource id ends up in
                    // outValue.resourceId.
                    context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    holder.cardView.setBackgroundResource(outValue.resourceId);
                }
                // A stream id or category id that is not a number is sent as -1; a channel with no
                // category is listed under the "-3" UnCategorized Live category.
                AppUtils.openLiveStream(context, "", AppUtils.parseIntOrMinusOne(channel.getStreamId()),
                        "live", channel.getNum(),
                        channel.getName(), channel.getEpgChannelId(), channel.getStreamIcon(),
                        channel.getCategoryId() == null ? -3 : AppUtils.parseIntOrMinusOne(channel.getCategoryId()));

            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon tints the card Grey_300, while tapping the card swaps in the
                // theme background.
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.Grey_300));
                AppUtils.openLiveStream(context, "", AppUtils.parseIntOrMinusOne(channel.getStreamId()),
                        "live", channel.getNum(),
                        channel.getName(), channel.getEpgChannelId(), channel.getStreamIcon(),
                        channel.getCategoryId() == null ? -3 : AppUtils.parseIntOrMinusOne(channel.getCategoryId()));

            }
        });

        // Each bind attaches a new focus listener that scales this cell's outer layout.
        holder.outerLayout.setOnFocusChangeListener(new StreamFocusListener(holder.outerLayout));

        holder.outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public int getItemCount() {
        if (items != null) {
            // A null list gives zero rows.
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only StreamViewHolder instances.
        bindItem((StreamViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Animates the target's scale on focus changes, and each animation runs for 150 ms.
     */
    private class StreamFocusListener implements View.OnFocusChangeListener {
        private final View target;

        public StreamFocusListener(View target) {
            this.target = target;
        }

        private void animateScaleX(float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleX", scale);
            animator.setDuration(150);
            animator.start();
        }
        /**
         * Starts an alpha animation to 0.6 only when hasFocus is true.
         */
        private void animateAlpha(boolean hasFocus){
            if(hasFocus){
                float val=0.5f;
                if(hasFocus){
                    val=0.6f;
                }else{
                    val=0.5f;
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", val);
                animator.setDuration(150);
                animator.start();
            }

        }
        private void animateScaleY(float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleY", scale);
            animator.setDuration(150);
            animator.start();
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus gain animates scaleX to 1.1 only. Focus loss animates both scaleX and scaleY
            // to 1.0.
            if (hasFocus) {
                float val=1.0f;
                if(hasFocus){
                    val=1.1f;
                }else{
                    val=1.0f;
                }
                animateScaleX(val);
                // Logs the target's tag at error level on each focus gain.
                Log.e("id is",""+target.getTag());
            } else {
                if(!hasFocus){
                    float val=1.0f;
                    if(hasFocus){
                        val=1.09f;
                    }else{
                        val=1.0f;
                    }
                    animateScaleX(val);
                    animateScaleY(val);
                    animateAlpha(hasFocus);
                }
            }
        }
    }
}

/*
 * Lists live channels as cards with a shortened name and a rounded icon, and starts a channel when
 * its card or icon is tapped. RecyclerView's create and bind calls hand off to
 * createItemViewHolder and bindItem. bindItem reads the favourites database, hides the card of the
 * channel whose id equals selectedId, loads the icon with Picasso and wires the listeners. When
 * showMoreButton is set and there are more than 15 channels, row 16 becomes a "more" cell that
 * calls openViewMore, and later rows are hidden. A LiveStreamFocusListener on each card animates
 * its scale as focus moves.
 */
package com.qualerex.sinesmarterplayer.adapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.qualerex.sinesmarterplayer.activities.ViewMoreLiveStreamActivity;
import com.qualerex.sinesmarterplayer.models.live.Channel;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.qualerex.sinesmarterplayer.utility.database.FavouritesDatabase;
import com.qualerex.sinesmarterplayer.utility.database.SessionHelper;

import java.util.ArrayList;

public class LiveStreamAdapter extends RecyclerView.Adapter {
    private ArrayList<Channel> items;
    private Context context;
    /**
     * When true, lists longer than 15 channels end in a "more" cell at position 16.
     */
    private boolean showMoreButton;
    /**
     * Stream id of the channel being played, matched against each channel's stream id ignoring
     * case. Null or empty hides no card.
     */
    protected String selectedId;
    /**
     * Sent to ViewMoreLiveStreamActivity as the FRAGMENT_POSITION extra.
     */
    protected String title;

    public LiveStreamAdapter(ArrayList<Channel> items, Context context, boolean showMoreButton,String selectedId,String title) {
        this.items = items;
        this.context = context;
        this.showMoreButton=showMoreButton;
        this.selectedId=selectedId;
        this.title=title;
    }

    /**
     * Replaces each space with %20 so an icon URL containing spaces can be loaded. Input is
     * trimmed only when it contains a space, so " a b" becomes "a%20b" but "ab " has no inner
     * space and comes back unchanged. A null url throws NullPointerException.
     */
    public static String encodeSpaces(String url) {
        if (!url.contains(" ")) {
            return url;
        } else {
            StringBuilder newUrl = new StringBuilder();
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

    public class LiveStreamViewHolder extends RecyclerView.ViewHolder {
        protected ImageView image;
        protected TextView titleView;
        protected ProgressBar progressBar;
        protected RelativeLayout detailLayout;
        protected TextView moreText;
        protected ImageView moreImage;
        protected ImageView favouriteIcon;
        protected RelativeLayout outerLayout;
        protected CardView cardView;

        public LiveStreamViewHolder(View itemView) {
            super(itemView);
            // With recycling off, each holder stays tied to one position, so the GONE visibilities
            // set for one channel are not carried to another.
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
    public LiveStreamViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params, and
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.livestream_with_name, parent, false);
        return new LiveStreamViewHolder(view);
    }

    public void bindItem(@NonNull LiveStreamViewHolder holder, int position) {
        int favouriteCheck = 0;
        final Channel channel = items.get(position);

        try {
            // Counts favourites for this stream id, category, type "live" and the current user. A
            // stream id that is not an integer makes parseInt throw, and the empty catch lets
            // binding go on. The icon ends up GONE whatever the count.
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
            // Only the channel at this position can match, so in effect the card is hidden when
            // this channel's id equals selectedId. If the id appears at several positions, each of
            // those cards is hidden, which keeps the playing channel out of its own list.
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


        // Names up to 20 characters show in full. Longer names keep their first 20 characters plus
        // " ...", so a 25-character name shows as 20 characters, a space and three dots. In this
        // branch the length is at least 21, so Math.min gives 20.
        if (channel.getName() != null) {
            if (channel.getName().length() < 21) {
                holder.titleView.setText(channel.getName());
            } else {
                int min = Math.min(channel.getName().length(), 20);
                String shortName = channel.getName().substring(0, min);
                holder.titleView.setText(shortName + " " + "...");
            }
        }
        // The more controls are hidden on every bind; only position 16 turns them back on below.
        holder.moreText.setVisibility(View.GONE);
        holder.moreImage.setVisibility(View.GONE);
        // Clearing the drawable first leaves the image blank until Picasso sets the placeholder or
        // the icon.
        holder.image.setImageDrawable(null);
        // An icon that is null, empty or the literal "n/A" goes to the else branch and gets the
        // no-logo drawable.
        if (channel.getStreamIcon() != null && !channel.getStreamIcon().equals("") && !channel.getStreamIcon().equals("n/A")) {
            if (channel.getStreamIcon().isEmpty()) {
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                // Red border of width 1, corner radius 30, not an oval.
                Transformation roundedCorners = new RoundedTransformationBuilder().borderColor(Color.RED).borderWidth(1).cornerRadius(30).oval(false).build();
                // The icon is requested at 100x100 with the rounded corners built above and the
                // no-logo drawable as its placeholder.
                Picasso.with(context).load(encodeSpaces(channel.getStreamIcon())).resize(100,100).transform(roundedCorners).placeholder(R.drawable.ic_nologo_image).into(holder.image);

            }
        } else {
            int currentapiVersion = Build.VERSION.SDK_INT;
                holder.progressBar.setVisibility(View.GONE);
                // With no usable icon, the no-logo drawable is loaded straight from resources.
                Picasso.with(context).load(R.drawable.ic_nologo_image).into(holder.image);
        }
        /* With more than 15 channels, position 16 becomes the "more" cell and later rows are hidden */
        if (showMoreButton && items.size() > 15) {
            // Position 16 is the seventeenth row, so with 16 or more items rows 0 to 15 show
            // normally. The more cell opens all channels of the category.
            if (position == 16) {
                // Example: with 20 channels, row 16 shows only the more text and image over an
                // empty title, and rows 17 to 19 are hidden.
                holder.moreText.setVisibility(View.VISIBLE);
                holder.moreImage.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText("");

                holder.moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // channel and position belong to row 16, so the category sent is the
                        // category of that row's channel.
                        openViewMore(context, title, channel, position);
                    }
                });
                holder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openViewMore(context, title, channel, position);
                    }
                });
            } else if (position > 16) {
                // Every part of rows past 16 is set GONE, so nothing of them is drawn.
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

        // The card and the image both open the stream. A stream id or category id that is not a
        // number is sent as -1; a channel with no category is listed under the "-3" UnCategorized
        // Live category.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is tinted Grey_300 when tapped, before the stream opens.
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.Grey_300));
                        AppUtils.openLiveStream(context, "", AppUtils.parseIntOrMinusOne(channel.getStreamId()),
                                "live", channel.getNum(),
                                channel.getName(), channel.getEpgChannelId(), channel.getStreamIcon(),
                                channel.getCategoryId() == null ? -3 : AppUtils.parseIntOrMinusOne(channel.getCategoryId()));

            }
        });

        // Tapping the icon has the same effect as tapping the card.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.Grey_300));
                        AppUtils.openLiveStream(context, "", AppUtils.parseIntOrMinusOne(channel.getStreamId()),
                                "live", channel.getNum(),
                                channel.getName(), channel.getEpgChannelId(), channel.getStreamIcon(),
                                channel.getCategoryId() == null ? -3 : AppUtils.parseIntOrMinusOne(channel.getCategoryId()));

            }
        });

        // Each bind attaches a new focus listener that animates this card's outer layout.
        holder.outerLayout.setOnFocusChangeListener(new LiveStreamFocusListener(holder.outerLayout));

        holder.outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Opens every channel of the channel's category, as the "more" cell of the movie rows does.
     * StreamAdapter's grid cells use it too.
     */
    static void openViewMore(Context context, String title, Channel channel, int position) {
        Intent intent = new Intent(context, ViewMoreLiveStreamActivity.class);
        // position is sent as a string. CATID is the channel's raw category id and may be null.
        intent.putExtra("position", String.valueOf(position));
        intent.putExtra("FRAGMENT_POSITION", title);
        intent.putExtra("CATID", channel.getCategoryId());
        // NEW_TASK lets the activity start from a context that is not an Activity. CLEAR_TOP
        // reuses an existing instance in the task and closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only LiveStreamViewHolder instances.
        bindItem((LiveStreamViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Animates the target view's scale when focus changes, and each animation lasts 150 ms.
     */
    private class LiveStreamFocusListener implements View.OnFocusChangeListener {
        private final View target;

        public LiveStreamFocusListener(View target) {
            this.target = target;
        }

        private void animateScaleX(float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleX", scale);
            animator.setDuration(150);
            animator.start();
        }
        /**
         * Fades to alpha 0.6 only when hasFocus is true; with false it starts no animation.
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
            // Gaining focus widens the card to 1.1 times along X only. Losing focus animates both
            // scaleX and scaleY back to 1.0.
            if (hasFocus) {
                float val=1.0f;
                if(hasFocus){
                    val=1.1f;
                }else{
                    val=1.0f;
                }
                animateScaleX(val);
                // Logs the target's tag at error level each time the card gains focus.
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

/*
 * setEpgData stores the data and fixes the window start, onMeasure sizes the view to a header plus
 * one row per channel, and onDraw maps times to x through timeToX. A touch's up event goes to
 * selectAt, which maps x back through xToTime, stores the tapped programme for drawing and reports
 * it. selectedProgramme is the state shared by drawing, touch handling and saved state.
 */
package com.qualerex.sinesmarterplayer.utility.epg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.qualerex.sinesmarterplayer.utility.epg.impl.EpgUtil;
import com.qualerex.sinesmarterplayer.utility.epg.model.Channel;
import com.qualerex.sinesmarterplayer.utility.epg.model.EpgSavedState;
import com.qualerex.sinesmarterplayer.utility.epg.model.Programme;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The programme guide view: one row per channel (its name on the left), time across, each
 * programme a box from its start to its stop, and a line at the current time. Taps are reported
 * to the EpgChangeListener; the selected programme is kept through EpgSavedState.
 */
public class EPG extends View {

    /**
     * 30 minutes in milliseconds, 1,800,000; WINDOW is six of these, 10,800,000 ms, so the width
     * shows three hours.
     */
    private static final long HALF_HOUR = 30 * 60 * 1000;
    // Time span shown across the width, from the half hour before now
    private static final long WINDOW = 6 * HALF_HOUR;

    private EpgData epgData;
    private EpgChangeListener epgChangeListener;
    private Programme selectedProgramme;
    private long timeStart;
    private final int rowHeight;
    private final int headerHeight;
    private final int channelWidth;
    private final int textPadding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public EPG(Context context) {
        this(context, null);
    }

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = (int) (56 * density);
        headerHeight = (int) (32 * density);
        channelWidth = (int) (110 * density);
        textPadding = (int) (6 * density);
        paint.setTextSize(14 * density);
    }

    /**
     * Shows the given channels and programmes, starting at the half hour before now.
     */
    public void setEpgData(EpgData epgData) {
        this.epgData = epgData;
        long now = System.currentTimeMillis();
        // Rounds down to a half-hour step of epoch time: at 10:47:12 UTC the start becomes
        // 10:30:00 UTC.
        timeStart = now - now % HALF_HOUR;
        // requestLayout is needed because the channel count, and so the measured height, may have
        // changed; invalidate redraws.
        requestLayout();
        invalidate();
    }

    public void setEpgChangeListener(EpgChangeListener epgChangeListener) {
        this.epgChangeListener = epgChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = epgData != null ? epgData.getChannelCount() : 0;
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Example: 10 channels at density 2 ask for 64 + 10 × 112 = 1184 px, which resolveSize
        // trims if the parent allows less.
        setMeasuredDimension(width, resolveSize(headerHeight + rows * rowHeight, heightMeasureSpec));
    }

    private int timeToX(long time) {
        // The product is computed in long before dividing, so precision is kept and nothing
        // overflows. With width 1110 and channelWidth 110, a time 45 minutes after timeStart gives
        // 110 + 2,700,000 × 1000 / 10,800,000 = 360.
        return channelWidth + (int) ((time - timeStart) * (getWidth() - channelWidth) / WINDOW);
    }

    private long xToTime(int x) {
        // Inverse of timeToX: x = 360 in that example gives 45 minutes past timeStart. Math.max
        // keeps the divisor at least 1 before layout gives the view a width.
        return timeStart + (long) (x - channelWidth) * WINDOW / Math.max(1, getWidth() - channelWidth);
    }

    // A restored programme comes from an earlier data set, so it is matched by channel and start
    private boolean isSelected(Programme programme) {
        return selectedProgramme != null && selectedProgramme.getStartTime() == programme.getStartTime()
                && selectedProgramme.getChannel().getIndex() == programme.getChannel().getIndex();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (epgData == null) {
            return;
        }
        int width = getWidth();
        // ascent is negative, so this is the distance from the text's top to its baseline, letting
        // text start textPadding below a row's top.
        float textOffset = -paint.ascent();

        // Time header: the day, then a label every half hour
        paint.setColor(Color.WHITE);
        canvas.drawText(EpgUtil.formatDayLabel(timeStart), textPadding, textPadding + textOffset, paint);
        // Six labels, at 0, 30, 60, 90, 120 and 150 minutes past timeStart.
        for (long time = timeStart; time < timeStart + WINDOW; time += HALF_HOUR) {
            canvas.drawText(timeFormat.format(new Date(time)), timeToX(time) + textPadding, textPadding + textOffset, paint);
        }

        for (int i = 0; i < epgData.getChannelCount(); i++) {
            int top = headerHeight + i * rowHeight;
            int bottom = top + rowHeight - 1;
            paint.setColor(Color.parseColor("#303030"));
            canvas.drawRect(0, top, channelWidth - 1, bottom, paint);
            paint.setColor(Color.WHITE);
            canvas.save();
            // Clipping keeps a long channel name inside its cell; save and restore undo the clip
            // for the next row.
            canvas.clipRect(0, top, channelWidth - 1, bottom);
            canvas.drawText(epgData.getChannel(i).getDisplayName(), textPadding, top + textPadding + textOffset, paint);
            canvas.restore();

            for (Programme programme : epgData.getProgrammes(i)) {
                // Programmes wholly before or after the window are skipped; partly visible ones
                // are clamped to the channel column and the view's right edge.
                if (programme.getEndTime() <= timeStart || programme.getStartTime() >= timeStart + WINDOW) {
                    continue;
                }
                int left = Math.max(channelWidth, timeToX(programme.getStartTime()));
                int right = Math.min(width, timeToX(programme.getEndTime())) - 1;
                paint.setColor(Color.parseColor(isSelected(programme) ? "#FF9800"
                        : programme.isAiring(0) ? "#505050" : "#383838"));
                canvas.drawRect(left, top, right, bottom, paint);
                paint.setColor(Color.WHITE);
                canvas.save();
                canvas.clipRect(left, top, right, bottom);
                canvas.drawText(programme.getTitle() != null ? programme.getTitle() : "", left + textPadding,
                        top + textPadding + textOffset, paint);
                canvas.restore();
            }
        }

        // The current time
        int nowX = timeToX(System.currentTimeMillis());
        paint.setColor(Color.parseColor("#FF9800"));
        canvas.drawRect(nowX - 1, headerHeight, nowX + 1, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent returns true for every event so the view keeps receiving the gesture up to
        // ACTION_UP, where performClick lets accessibility click handling see the tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            selectAt((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Hit test: the channel column selects the channel, a programme box the programme, anything
     * else clears the selection.
     */
    private void selectAt(int x, int y) {
        if (epgData == null || epgChangeListener == null) {
            return;
        }
        // Integer division truncates toward zero, so a y just above the header would give 0; the y
        // >= headerHeight test below rules that out. Example: header 64 and row 112 put y = 200 in
        // row 1.
        int index = (y - headerHeight) / rowHeight;
        if (y >= headerHeight && index < epgData.getChannelCount()) {
            Channel channel = epgData.getChannel(index);
            if (x < channelWidth) {
                Log.d("EPG", "channel " + channel.getDisplayName());
                epgChangeListener.selectChannel(headerHeight + index * rowHeight, channel);
                return;
            }
            long time = xToTime(x);
            for (Programme programme : epgData.getProgrammes(index)) {
                // Half-open test: at the exact boundary between two programmes the later one is
                // chosen.
                if (programme.getStartTime() <= time && time < programme.getEndTime()) {
                    selectedProgramme = programme;
                    invalidate();
                    // The listener gets the box's left x, clamped to the channel column as in
                    // onDraw, plus the row index.
                    epgChangeListener.selectProgramme(Math.max(channelWidth, timeToX(programme.getStartTime())), index, programme);
                    return;
                }
            }
        }
        // Reached for a tap on the header, below the last row or on a gap between programmes.
        selectedProgramme = null;
        invalidate();
        epgChangeListener.clearSelection();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        EpgSavedState savedState = new EpgSavedState(super.onSaveInstanceState());
        savedState.setSelected(selectedProgramme);
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof EpgSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        EpgSavedState savedState = (EpgSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedProgramme = savedState.getSelected();
    }
}

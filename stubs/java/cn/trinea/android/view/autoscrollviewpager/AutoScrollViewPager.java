// Stands in for Trinea's cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager (the library
// is not served by Maven Central). Written from the app's callers, with only the members they use.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page every interval while auto-scroll is on.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final int RIGHT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private int direction = RIGHT;
    private boolean cycle = true;
    private boolean autoScroll = false;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * The library slows the page animation by this factor through a custom Scroller; this stand-in
     * keeps ViewPager's own smooth scroll and does not apply it.
     */
    public void setScrollDurationFactor(double scrollFactor) {
    }

    // RIGHT moves to the next page, any other value to the previous one
    public void setDirection(int direction) {
        this.direction = direction;
    }

    // whether the last page is followed by the first one (and the first preceded by the last)
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int total = adapter == null ? 0 : adapter.getCount();
        if (total <= 1) {
            return;
        }
        int next = getCurrentItem() + (direction == RIGHT ? 1 : -1);
        if (next < 0 || next >= total) {
            if (cycle) {
                setCurrentItem(next < 0 ? total - 1 : 0, true);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}

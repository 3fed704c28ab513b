/*
 * ListView whose height is capped by a maximum read from its XML attributes; the cap works by
 * shrinking the height measure spec before normal measuring.
 */
package com.qualerex.sinesmarterplayer.utility.epgview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.qualerex.sinesmarterplayer.R;

public class ListViewMaxHeight extends ListView {

    private final int maxHeight;

    public ListViewMaxHeight(Context context) {
        this(context, null);
    }

    public ListViewMaxHeight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null)
        {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ListViewMaxHeight);
            // Index 0 is the styleable's first attribute; when it is unset the cap is
            // Integer.MAX_VALUE, which never limits, and a view built in code gets 0, which turns
            // the cap off.
            maxHeight = array.getDimensionPixelSize(0, Integer.MAX_VALUE);
            array.recycle();
        }
        else
        {
            maxHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Only the size is lowered and the mode is kept: AT_MOST 800 with a 500 cap becomes
        // AT_MOST 500, while a 400 spec is left as it is.
        if (maxHeight > 0 && maxHeight < specHeight) {
            final int specMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, specMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

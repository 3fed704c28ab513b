package com.qualerex.sinesmarterplayer.utility.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading dialog's wave progress view: a circle of the background colour filled up to the
 * progress level with the wave colour (a still wave edge), and a centre title.
 */
public class MyProgressbar extends View {

    public enum ShapeType { CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    /**
     * Kept for the callers' API; the wave is drawn still, so nothing is animated with it.
     */
    private long animDuration = 1000L;
    private int progressValue;
    private int waveColor = Color.CYAN;
    private int waveBgColor = Color.DKGRAY;
    private String centerTitle = "";
    private float centerTitleSize = 20.0F;
    private int centerTitleColor = Color.WHITE;

    public MyProgressbar(Context context) {
        super(context);
    }

    public MyProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        invalidate();
    }

    public void setWaveBgColor(int waveBgColor) {
        this.waveBgColor = waveBgColor;
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle == null ? "" : centerTitle;
        invalidate();
    }

    /**
     * The size is in sp.
     */
    public void setCenterTitleSize(float centerTitleSize) {
        this.centerTitleSize = centerTitleSize;
        invalidate();
    }

    public void setCenterTitleColor(int centerTitleColor) {
        this.centerTitleColor = centerTitleColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float radius = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveBgColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // The filled part: from the bottom of the circle up to the progress level, with a sine
        // edge of one period across the width, clipped to the circle.
        path.reset();
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        float level = cy + radius - 2 * radius * progressValue / 100f;
        float amplitude = radius / 12f;
        path.reset();
        path.moveTo(cx - radius, cy + radius);
        for (int x = 0; x <= 2 * radius; x += 4) {
            path.lineTo(cx - radius + x, level + amplitude * (float) Math.sin(Math.PI * x / radius));
        }
        path.lineTo(cx + radius, cy + radius);
        path.close();
        paint.setColor(waveColor);
        canvas.drawPath(path, paint);
        canvas.restore();

        paint.setColor(centerTitleColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(centerTitleSize * getResources().getDisplayMetrics().scaledDensity);
        canvas.drawText(centerTitle, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}

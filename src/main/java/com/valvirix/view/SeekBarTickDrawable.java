/*
 * Draws the track of a ComboSeekBar: one label and one filled circle per tick at that tick's x,
 * plus a line across the middle of the drawable's intrinsic height. The ticks come from the list
 * passed at construction, which is read again on each draw. A selected tick splits the track into
 * a thick segment from the first tick to it and a thin one from it to the last tick. With
 * labelsAbove, labels alternate above and below the track, and the intrinsic height reserves room
 * for two text rows.
 */
package com.valvirix.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

public class SeekBarTickDrawable extends Drawable
{

    private final Paint trackPaint;
    private Paint thumbPaint;
    private final Paint labelPaint;
    private Paint selectedTrackPaint;
    private Paint selectedLabelPaint;

    private float offset;
    /**
     * Height of "M" measured at twice textSize, used as the height of one text row in the layout
     * sums.
     */
    private int textHeight;

    private boolean labelsAbove;
    private List<ComboSeekBar.Tick> ticks;
    private int textSize;

    private final Drawable backgroundDrawable;
    private float topGap;
    private float bottomGap;
    private final ComboSeekBar seekBar;

    public SeekBarTickDrawable(Drawable backgroundDrawable, ComboSeekBar seekBar, float offset, List<ComboSeekBar.Tick> ticks, int color, int textSize, boolean labelsAbove)
    {
        this.labelsAbove = labelsAbove;
        this.seekBar = seekBar;
        this.backgroundDrawable = backgroundDrawable;
        this.ticks = ticks;
        this.textSize = textSize;
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(color);
        labelPaint.setAlpha(255);

        selectedLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectedLabelPaint.setColor(color);
        selectedLabelPaint.setAlpha(255);
        this.offset = offset;
        this.trackPaint = new Paint();
        trackPaint.setColor(color);
        trackPaint.setStrokeWidth(toPixels(1));
        selectedTrackPaint = new Paint();
        selectedTrackPaint.setColor(color);
        selectedTrackPaint.setStrokeWidth(toPixels(3));
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(color);

        final Rect textBounds = new Rect();
        // The size is doubled only for this measurement and reset to textSize just after, so both
        // label paints draw at textSize.
        selectedLabelPaint.setTextSize(this.textSize * 2);
        selectedLabelPaint.getTextBounds("M", 0, 1, textBounds);
        labelPaint.setTextSize(this.textSize);
        selectedLabelPaint.setTextSize(this.textSize);
        textHeight = textBounds.height();

        topGap = toPixels(5);
        bottomGap = toPixels(3);
    }

    private float toPixels(int dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, seekBar.getContext().getResources().getDisplayMetrics());
    }

    private void drawLabel(Canvas canvas, ComboSeekBar.Tick tick, float x, float y)
    {
        Rect bounds = new Rect();
        selectedLabelPaint.getTextBounds(tick.text, 0, tick.text.length(), bounds);
        float posx;
        // The first and last ticks are pinned to the drawable's edges so their labels are not
        // clipped, and with a single tick, index 0 is also the last index, so that label is
        // right-aligned. Other labels are centred on x, e.g. x=100 and a 40px-wide label give
        // posx=80.
        if (tick.index == (ticks.size() - 1))
        {
            posx = getBounds().width() - bounds.width();
        }
        else if (tick.index == 0)
        {
            posx = 0;
        }
        else
        {
            posx = x - (bounds.width() / 2);
        }
        float posy;
        // With labelsAbove, even-indexed labels sit above the track and odd-indexed ones below it,
        // so neighbouring labels do not collide; posy is the text baseline.
        if (labelsAbove)
        {
            if (tick.index % 2 == 0)
            {
                posy = y - (bottomGap + topGap);
            }
            else
            {
                posy = y + (textHeight);
            }

        }
        else
        {
            posy = y - (topGap * 2) + bottomGap;
        }
        canvas.drawText(tick.selected ? tick.text : tick.text, posx, posy, tick.selected ? selectedLabelPaint : labelPaint);


    }

    @Override
    public final void draw(Canvas canvas)
    {
        // getIntrinsicHeight returns an int, so the half comes from integer division, e.g. 31
        // gives 15, not 15.5.
        final float middle = getIntrinsicHeight() / 2;
        if (ticks.size() == 0)
        {
            // no ticks, draw a line instead
            canvas.drawLine(0, middle, getBounds().right, middle, trackPaint);
            return;
        }
        for (ComboSeekBar.Tick tick : ticks)
        {
            final float x = (tick.x);
            final float y = middle;
            drawLabel(canvas, tick, x, y);
            // Both lines for the selected tick are drawn inside the loop, so circles of later
            // ticks paint over them while circles of earlier ticks lie under them.
            if (tick.selected)
            {
                // draw line
                canvas.drawLine(ticks.get(0).x, y,
                                tick.x, y,
                                selectedTrackPaint
                );

                canvas.drawLine(tick.x, y,
                                ticks.get(ticks.size() - 1).x, y,
                                trackPaint
                );
            }

            // draw circle

            canvas.drawCircle(tick.x, y,
                              topGap,
                              thumbPaint);
        }
    }


    @Override
    public final int getIntrinsicHeight()
    {
        if (labelsAbove)
        {
            // At density 1 with textHeight 10, this is 5 + 20 + 3 + 3 = 31px, leaving one text row
            // above and one below the 3px selected track.
            return (int) (topGap +
                                  (textHeight * 2) +
                                  selectedTrackPaint.getStrokeWidth()
                                  + bottomGap);
        }
        else
        {
            // Without labelsAbove only one text row is reserved, plus the offset passed to the
            // constructor.
            return (int) (textHeight +
                                  bottomGap + offset + topGap);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
    }

    @Override
    public final int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected final void onBoundsChange(Rect bounds)
    {
        // Keeps the background drawable's bounds in step with this drawable's.
        backgroundDrawable.setBounds(bounds);
    }

    @Override
    public final boolean isStateful()
    {
        return true;
    }

    @Override
    protected final boolean onStateChange(int[] state)
    {
        invalidateSelf();
        return false;
    }
}

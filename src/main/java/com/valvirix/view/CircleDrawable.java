/*
 * Draws a filled, translucent, anti-aliased circle of 15dp radius centred in whatever bounds it is
 * given, and reports the diameter as its intrinsic width and height.
 */
package com.valvirix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class CircleDrawable extends Drawable
{

    private Paint paint;
    private float radius;
    private Context context;

    public CircleDrawable(Context context, int color)
    {
        this.context = context;
        // The 15dp radius is converted with the current display density, e.g. 30px at density 2.0,
        // which gives a 60px intrinsic size.
        radius = toPixels(15);
        setColor(color);
    }

    private float toPixels(int dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public float getRadius()
    {
        return radius;
    }

    public void setColor(int color)
    {

        // A fresh Paint is built on each call, so draw uses only the colour set last.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Clearing the alpha byte and then subtracting 0x60000000 wraps the top byte to 0xA0, so
        // every colour is drawn at alpha 160 with its RGB untouched; e.g. 0xFFFF0000 becomes
        // 0xA0FF0000.
        paint.setColor((color & 0x00FFFFFF) - 0x60000000);
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas canvas)
    {
        float middle = getBounds().centerY();


        // The circle is centred in the bounds.
        canvas.drawCircle(getBounds().centerX(), middle,
                          radius,
                          paint);
    }

    @Override
    public int getIntrinsicHeight()
    {
        return (int) (radius * 2);
    }

    @Override
    public int getIntrinsicWidth()
    {
        return (int) (radius * 2);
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
    public final boolean isStateful()
    {
        return true;
    }

    @Override
    protected final boolean onStateChange(int[] state)
    {
        // Redraws on every state change but reports no visual change to the caller.
        invalidateSelf();
        return false;
    }
}

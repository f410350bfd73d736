/*
 * Draws a filled bar from the left edge whose width is the progress share of the view's width, and
 * hides itself when progress reaches 100.
 */
package com.fenvabex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin progress bar for a web page's loading; hidden once the page is done.
 */
public class WebProgress extends View {

    private final Paint paint = new Paint();
    private int progress;

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLUE);
    }

    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // At 100 or above the view becomes GONE and takes no layout space; any lower value, such
        // as the next page's first callback, shows it again.
        setVisibility(progress >= 100 ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The right edge is width times progress over 100 as a float; at 40 on a 500 px view the
        // bar ends at x = 200.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}

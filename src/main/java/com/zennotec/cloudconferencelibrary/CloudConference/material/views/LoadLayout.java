/*
 * Draws a rounded fill across the layout in proportion to a progress fraction from 0 to 1.
 * updateProgress sets the fraction from byte counts and requests a redraw. onDraw then paints from
 * the left edge to that fraction of the width.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.androidannotations.annotations.EViewGroup;

/**
 * 此LinearLayout用作进度条
 */
@EViewGroup
public class LoadLayout extends LinearLayout {


    private Paint mPaint;
    //进度值初始为0
    private float progress = 0;
    private int totalSize = 1;
    //此为layout item的内边距Padding
    private int padding = 2;

    public LoadLayout(Context context) {
        super(context);
    }

    public LoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public LoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
    }

    public LoadLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#E8FCE2"));
        // The right edge works out to getWidth() * progress; at width 400 and progress 0.25 it
        // ends at 100. The 2-pixel padding keeps the fill off the top, left and bottom edges.
        canvas.drawRoundRect(padding, padding, getWidth() / 100.0F * (progress * 100), getHeight() - padding,
                10, 10, mPaint);

        mPaint.setColor(Color.parseColor("#00000000"));
        canvas.drawRoundRect(getWidth() - getWidth() / 100.0F * (progress * 100), padding, getWidth(), getHeight() + padding,
                20, 20, mPaint);


    }


    public void updateProgress(float total, float progress) {
        if (progress == 0) {
            this.progress = 0;
        } else {
            // Float division gives the fraction, e.g. 1024 of 4096 gives 0.25.
            this.progress = progress / total;
        }
        // Equal values force a full bar, which also turns the 0-of-0 case above into 1.
        if (total == progress) {
            this.progress = 1;
        }
        // postInvalidate can be called from any thread, so callers need not be on the UI thread.
        postInvalidate();
    }
}

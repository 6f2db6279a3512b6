/*
 * Records a handwritten signature. Each touch move draws a black line segment 8 pixels wide onto
 * an off-screen bitmap the size of the window, and each redraw copies that bitmap to the screen.
 * The bitmap, canvas and paint are created only in afterView, which the AndroidAnnotations
 * subclass calls once the view is ready, so a touch before that would hit a null canvas. isSign
 * records that a stroke has begun since the last reSet. save writes the bitmap to a file and
 * returns the result of rotating it by 90 degrees.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zennotec.cloudconferencelibrary.CloudConference.utils.FileUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.ImageUtils;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class SignView extends RelativeLayout {
    /**
     * Off-screen drawing surface. mCanvas draws into it, and reSet swaps in a fresh one.
     */
    private Bitmap signPicBmp = null;
    private Paint drawingPaint = null;
    private boolean isSign = false;
    /**
     * Last touch point, which is the start of the next line segment.
     */
    private float mX = 0, mY = 0;
    private Canvas mCanvas;

    public SignView(Context context) {
        super(context);
    }

    public SignView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SignView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SignView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    public void afterView(){
        mCanvas = new Canvas();
        // ARGB_8888 uses 4 bytes a pixel, so a 1080 by 1920 window takes about 8.3 MB; the new
        // pixels start fully transparent.
        signPicBmp = Bitmap.createBitmap(Utils.getWindowsWidth(),
                Utils.getWindowsHeight(), Bitmap.Config.ARGB_8888);
        drawingPaint = new Paint();
        drawingPaint.setStyle(Paint.Style.STROKE);// 去掉拖动绘制线周围的边线
        drawingPaint.setStrokeWidth(8.0f);
        drawingPaint.setColor(Color.BLACK);
        drawingPaint.setAntiAlias(true);// 画笔是否带锯齿
        mCanvas.setBitmap(signPicBmp);// 获得画板
        // A ViewGroup skips onDraw by default; the strokes must show without a background too.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is drawn at 0,0, so the strokes show at the same view-relative coordinates
        // the touch events reported.
        canvas.drawBitmap(signPicBmp, 0, 0, null);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking. Any other action value skips the switch but still
        // causes a redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isSign = true;
                mX = event.getX();
                mY = event.getY();
                break;
            // Each move joins the previous point to the current one, for example (10,10) to
            // (14,12), then makes (14,12) the start of the next segment so the line continues.
            case MotionEvent.ACTION_MOVE:
                mCanvas.drawLine(mX, mY, event.getX(), event.getY(), drawingPaint);
                mX = event.getX();
                mY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                mCanvas.save();
                break;
        }
        invalidate();
        // Returning true claims the gesture, which keeps the MOVE and UP events coming after DOWN.
        return true;
    }

    /**
     * Clears the signature by replacing the bitmap with a new blank one instead of erasing pixels.
     * The canvas is pointed at the new bitmap so later strokes land on it.
     */
    public void reSet(){
        isSign = false;
        signPicBmp = Bitmap.createBitmap(Utils.getWindowsWidth(),
                Utils.getWindowsHeight(), Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(signPicBmp);// 获得画板
        invalidate();
    }

    public Bitmap getSignPicBmp() {
        return signPicBmp;
    }

    /**
     * Returns null when the write fails. On success the file holds the unrotated bitmap, while the
     * returned image is the rotated one.
     */
    public Bitmap save(File file){
        boolean isSuccess = FileUtils.writeFileTo(Utils.bitmapToBytes(signPicBmp), file);
        if(isSuccess)
            return ImageUtils.rotateBitmap(signPicBmp, 90);
        else{
            return null;
        }
    }

    public boolean isSign(){
        return isSign;
    }
}

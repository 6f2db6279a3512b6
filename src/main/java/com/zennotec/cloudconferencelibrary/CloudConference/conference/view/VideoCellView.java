/*
 * OpenGL texture view that can be dragged while not full screen and reports taps through its Click
 * listener. On down, onTouchEvent records the finger position and the view's left and top. On each
 * move it shifts the view by the finger's offset with layout. On up, a total shift under 10 pixels
 * on both axes counts as a click. Full-screen cells consume every touch without moving or
 * clicking.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.valvirex.sdk.otf.OpenGLTextureView;

public class VideoCellView extends OpenGLTextureView {

    private boolean isFullScrean = false;
    private Click click;
    private int left = 0;
    private int right = 0;
    private int top = 0;
    private int bottom = 0;
    private int participantId;
    private float lastX;
    private float lastY;
    private int mX;
    private int mY;
    private String userInfo = "";


    public VideoCellView(Context context) {
        super(context);
    }
    public interface Click{
         void onClick(VideoCellView v);
    }

    public void setClick(Click click){
        this.click = click;
    }

    public VideoCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFullScrean ) {
            return true;
        }

        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                Log.i("videoCellView","down");
                lastX = x;
                lastY = y;
                // mX and mY keep the start position, and the click test on up compares against
                // them.
                mX = getLeft();
                mY = getTop();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("videoCellView","mX:"+getLeft());
                Log.i("videoCellView","mY:"+getTop());
                // 位移很小时视为点击
                if(Math.abs(mX - getLeft()) < 10 && Math.abs(mY - getTop()) < 10 ){
                    if(click != null){
                        click.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动的偏移量
                int offsetx = (int) (x - lastX);
                int offsety = (int) (y - lastY);
                left = getLeft() + offsetx;
                top = getTop() + offsety;
                right = getRight() + offsetx;
                bottom = getBottom() + offsety;

                layout(left, top, right, bottom);
        }
        return true;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setFullScrean(boolean fullScrean) {
        isFullScrean = fullScrean;
    }

    public boolean isFullScrean() {
        return isFullScrean;
    }


    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}

/*
 * Shows one participant's video in a draggable tile with a bottom bar holding a name label and
 * camera and mic icons. init adds the children, and onLayout positions them by hand each pass.
 * Before positioning, onLayout refreshes the icons through resetVideoState. It then hides the bar
 * in full screen, hides the icons for shared-screen or isXyDevice tiles, and syncs the cached
 * frame. onTouchEvent drags the tile within the bounds from setMovingAreaX and setMovingAreaY, and
 * reports a tap through Click. Flag setters only store values, which take effect at the next
 * layout pass.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.sdk.otf.OpenGLTextureView;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class MeetingPersonLayout extends RelativeLayout {
    private OpenGLTextureView mOpenGLTextureView;
    /**
     * Touch point inside the view at ACTION_DOWN; it stays fixed during moves because event
     * coordinates are view-relative, so after the view shifts by dx the finger is back near the
     * same local point.
     */
    private float lastX;
    private float lastY;
    /**
     * Left and top of the view at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    private int mX;
    private int mY;
    private Click click;
    private boolean isFullScrean = false;
    private String role="";
    /**
     * Candidate frame for the next drag step in parent coordinates; resetPosition copies the
     * actual frame back into it.
     */
    public float left = 0;
    public float right = 0;
    public float top = 0;
    public float bottom = 0;
    /**
     * Right and bottom drag limits in parent coordinates; at the default 0, a move with dx 0 gives
     * right >= 0 and bottom >= 0, so the step resets and the tile stays put until both limits are
     * set.
     */
    private int movingAreaX = 0;
    private int movingAreaY = 0;
    private RelativeLayout layout;
    private ImageView leftImg;
    private ImageView rightImg;
    private int order = 2;
    private String personId;
    private int participantId;
    /**
     * Inset in pixels for the camera and mic icons inside the bottom bar.
     */
    private int padding = 5;
    public boolean isMicMute = false;
    private boolean isVideoMute = false;
    private TextView textView;
    /**
     * True while a second pointer is down, so moves then don't drag the tile.
     */
    private boolean doubleTouch = false;
    private boolean isSharedScreen = false;
    private boolean isXyDevice=false;

    public MeetingPersonLayout(Context context) {
        super(context);
        init(context);
    }

    public MeetingPersonLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("videoCellView", "down");
                lastX = x;
                lastY = y;
                mX = getLeft();
                mY = getTop();
                break;
            // A second finger pauses dragging until a pointer lifts.
            case MotionEvent.ACTION_POINTER_DOWN:
                doubleTouch = true;
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                doubleTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (doubleTouch) {
                    break;
                }
                int dx = (int) (x - lastX);
                int dy = (int) (y - lastY);
                left = getLeft() + dx;
                top = getTop() + dy;
                right = getRight() + dx;
                bottom = getBottom() + dy;

                // Each edge check undoes the step only on its own axis, so the tile slides along
                // the edge it hit: from left 10 with dx -20, left would be -10, so left and right
                // are restored while dy still applies. If the other axis is also out of range, as
                // at a corner, the whole step is dropped.
                if (left <= 0) {
                    left = getLeft();
                    right = getRight();
                    if (top <= 0 || bottom >= movingAreaY) {
                        resetPosition();
                        break;
                    }
                }
                if (top <= 0) {
                    top = getTop();
                    bottom = getBottom();
                    if (left <= 0 || right >= movingAreaX) {
                        resetPosition();
                        break;
                    }
                }
                if (right >= movingAreaX) {
                    right = getRight();
                    left = getLeft();

                    if (top <= 0 || bottom >= movingAreaY) {
                        resetPosition();
                        break;
                    }
                }
                if (bottom >= movingAreaY) {
                    bottom = getBottom();
                    top = getTop();

                    if (left <= 0 || right >= movingAreaX) {
                        resetPosition();
                        break;
                    }
                }
                // In full screen the tile never moves, though the candidate frame above was still
                // updated.
                if (!isFullScrean) {
                    this.layout((int) left, (int) top, (int) right, (int) bottom);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs the frame to have moved under 5 px on both axes since ACTION_DOWN,
                // and needs a listener.
                if (Math.abs(mX - getLeft()) < 5 && Math.abs(mY - getTop()) < 5 && click != null) {
                    click.onClick(this);
                }
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Builds the children in draw order: video, label, bar background, camera icon, mic icon. None
     * has layout params, since onLayout places each one.
     */
    private void init(Context context) {
        mOpenGLTextureView=new OpenGLTextureView(context);
        addView(mOpenGLTextureView);
        textView = new TextView(context);
        textView.setMaxEms(7);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(textView);
        layout = new RelativeLayout(context);
        layout.setBackgroundResource(R.mipmap.conference_bg);
        addView(layout);
        leftImg = new ImageView(context);
        leftImg.setBackgroundResource(R.mipmap.camera_normal);
        addView(leftImg);
        rightImg = new ImageView(context);
        rightImg.setBackgroundResource(R.mipmap.mic_normal);
        addView(rightImg);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Icons are refreshed on every layout pass, which is how setMicMute and setVideoMute
        // become visible.
        resetVideoState();
        // Video fills the whole tile; l - l is 0 because children are placed in this view's own
        // coordinates.
        mOpenGLTextureView.layout(l - l, t - t, getWidth(), getHeight());
        // Full screen collapses the bar, icons and label to empty rects so only the video shows.
        if (isFullScrean) {
            layout.layout(0, 0, 0, 0);
            leftImg.layout(0, 0, 0, 0);
            rightImg.layout(0, 0, 0, 0);
            textView.layout(0, 0, 0, 0);
        } else {
            // The bar height is the label's height: for tile height 100 and label height 20, the
            // bar spans 80 to 100, and each icon sits padding px inside the bar's top and its
            // outer side.
            layout.layout(l - l, getHeight() - textView.getHeight(), getWidth(), getHeight());
            leftImg.layout(l - l + padding, getHeight() - textView.getHeight() + padding, textView.getHeight() + padding, getHeight());
            rightImg.layout(getWidth() - textView.getHeight() + padding * 2, getHeight() - textView.getHeight() + padding, getWidth() - padding, getHeight());
            textView.layout(getWidth() / 2 - textView.getWidth() / 2, getHeight() - textView.getHeight(), getWidth() / 2 + textView.getWidth() / 2, getHeight());
        }
        // Icons hide for shared-screen or isXyDevice tiles regardless of full screen.
        if (isSharedScreen||isXyDevice) {
            leftImg.setVisibility(GONE);
            rightImg.setVisibility(GONE);
        }else {
            leftImg.setVisibility(VISIBLE);
            rightImg.setVisibility(VISIBLE);
        }
        // Syncs the candidate frame to the frame just laid out, so the next drag starts from it.
        resetPosition();
    }

    /* 切换摄像头,麦克风按钮路径
     */
    public void resetVideoState() {
        // Picks the muted or normal camera and mic images from the two flags; onLayout calls this
        // on every pass.
        if (isVideoMute) {
            RelativeLayout.LayoutParams layoutParams = null;
            if (isFullScrean) {
                layoutParams = new RelativeLayout.LayoutParams(Utils.getWindowsWidth(), Utils.getWindowsHeight());
            }
            leftImg.setBackgroundResource(R.mipmap.camera_mute);
        } else {
            leftImg.setBackgroundResource(R.mipmap.camera_normal);
        }
        if (isMicMute) {
            rightImg.setBackgroundResource(R.mipmap.mic_mute);
        } else {
            rightImg.setBackgroundResource(R.mipmap.mic_normal);
        }
    }

    /**
     * Discards any candidate step by copying the current frame into left, top, right and bottom.
     */
    private void resetPosition() {
        left = getLeft();
        top = getTop();
        right = getRight();
        bottom = getBottom();
    }

    /**
     * Stores the flag only; the icon changes on the next onLayout or a direct resetVideoState
     * call.
     */
    public void setMicMute(boolean micMute) {
        isMicMute = micMute;
    }

    public void setVideoMute(boolean videoMute) {
        isVideoMute = videoMute;
    }

    /**
     * Tap callback fired from ACTION_UP with this tile.
     */
    public interface Click {
        void onClick(MeetingPersonLayout view);
    }
    /**
     * Forwarded unchanged to the video view.
     */
    public void setSourceID(String  sourceID){
        mOpenGLTextureView.setSourceID(sourceID);
    }
    public void setContent(boolean isContent){
        mOpenGLTextureView.setContent(isContent);
    }
    public void setClick(Click click) {
        this.click = click;
    }
    public void requestRender(){
        mOpenGLTextureView.requestRender();
    }

    /**
     * Read at the next layout pass, and from then on it also blocks drag relayout in onTouchEvent.
     */
    public void setFullScrean(boolean isFullScrean) {
        this.isFullScrean = isFullScrean;
    }

    public boolean isFullScrean() {
        return isFullScrean;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getParticipantId() {
        return participantId;
    }

    public String getShowText() {
        return textView.getText().toString();
    }

    public void setShowText(String text) {
        this.textView.setText(text);
    }

    /**
     * Bottom drag limit; each move step is checked against it.
     */
    public void setMovingAreaY(int movingAreaY) {
        this.movingAreaY = movingAreaY;
    }

    public void setMovingAreaX(int movingAreaX) {
        this.movingAreaX = movingAreaX;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public boolean isSharedScreen() {
        return isSharedScreen;
    }

    public void setSharedScreen(boolean sharedScreen) {
        isSharedScreen = sharedScreen;
    }

    public boolean isXyDevice() {
        return isXyDevice;
    }

    public void setXyDevice(boolean xyDevice) {
        isXyDevice = xyDevice;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}

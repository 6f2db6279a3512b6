/*
 * Lays out the local video tile and up to maxVideoNum remote tiles as one full-screen tile plus
 * small tiles on a four-column grid that fills upward from the bottom of the area. setLayoutInfos
 * matches the remote tiles against incoming VideoInfo entries and orders the list so a shared
 * screen or a compere comes first. It then assigns full-screen flags and grid orders through
 * resetOthersPosition, requests layout and posts the repeating render runnable. onLayout places
 * each tile full screen or in its grid cell, and dispatchDraw writes the full-screen tile's
 * caption under the fragment's top bar. Tapping a small tile swaps it with the full-screen one,
 * and the mute methods update tiles by participant id.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.VideoInfo;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.fragment.VideoFragment;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;

/**
 * 用来管理多画面
 */
@EViewGroup
public class SimpleVideoView extends ViewGroup implements MeetingPersonLayout.Click {
    private static final String TAG = SimpleVideoView.class.getSimpleName();
    /**
     * 绘制图像线程
     */
    private Handler handler = new Handler();
    /**
     * 远端画面列表
     */
    private List<MeetingPersonLayout> mVideoViews = new ArrayList<>();
    /**
     * 当前的Fragment
     */
    private VideoFragment mFragment;
    /**
     * 当前显示界面的左边界
     */
    private float areaLeft = 0;
    /**
     * 当前显示界面的上边界
     */
    private float areaTop = 0;
    /**
     * 当前显示界面的右边界
     */
    private float areaRight = Utils.getWindowsHeight();
    /**
     * 当前显示界面的底边界
     */
    private float areaBottom = Utils.getWindowsWidth();
    /**
     * 每行显示子界面个数
     */
    private int lineShowNum = 4;
    /**
     * 最大显示子界面个数
     */
    private int maxVideoNum = 5;
    /**
     * 文本字数宽度
     */
    private int titleWidth = 160;
    /**
     * 画笔
     */
    public Paint textPaint = new Paint();

    /**
     * Must be called before the first layout or draw: dispatchDraw and setViewFullScreen use
     * mFragment without a null check.
     */
    public void setFragment(VideoFragment mFragment) {
        this.mFragment = mFragment;
    }

    /**
     * 本地画面
     */
    private MeetingPersonLayout localVideoView;

    /**
     * Both constructors run init, so the local tile is always the first child added, before any
     * remote tile.
     */
    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public SimpleVideoView(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Caption paint for dispatchDraw; left alignment makes the x given to drawText the text's
        // left edge, which dispatchDraw centres by subtracting half the measured text width.
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(55);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // The local participant's role, title, name and id label the local tile.
        Person person = CloudConference.getPerson();
        //创建自己的画面
        localVideoView = MeetingPersonLayout_.build(getContext());
        // The tile is bound to the local stream id reported by NemoSDK, so it renders the local
        // camera feed.
        localVideoView.setSourceID(NemoSDK.getInstance().getLocalVideoStreamID());
        localVideoView.setContent(false);
        localVideoView.setRole(person.getRole());
        localVideoView.setShowText(person.getTitle()+":"+person.getName());
        localVideoView.setPersonId(person.getParticipantId());
        // The local tile starts as the full-screen tile; resetOthersPosition moves it into a grid
        // cell once a remote tile takes the main slot.
        localVideoView.setFullScrean(true);

        // Only a join flag of "1" leaves the local tile visible; findFirstPerson only picks the
        // local compere when it is visible.
        if(!person.getIsJoin().equals("1")){
            localVideoView.setVisibility(View.GONE);
        }
        addView(localVideoView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the caption is painted over the video tiles.
        super.dispatchDraw(canvas);
        // findFullScreenPerson falls back to the local tile, so a tile is always returned here.
        MeetingPersonLayout meetingPersonLayout= findFullScreenPerson();

        String title = meetingPersonLayout.getShowText();

        // A caption longer than 12 characters is cut to its first 11 plus "...", so a 20-character
        // caption becomes 14 characters.
        if(title.length()>12){
            title =  new StringBuffer(meetingPersonLayout.getShowText().substring(0,11)).append("...").toString();
        }
        Rect rect = new Rect();
        //获取文本的宽高,与居中显示相关
        textPaint.getTextBounds(title,0,
                title.length(),rect);
        //4个绘制因子
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        //计算baseline与文本中心的差距,计算baseline的关键
        int baseLine = mFragment.topLay.getMeasuredHeight() - fm.ascent;
        // The baseline sits the text's top (ascent is negative) just below the top bar; for a
        // 1080-wide view and 300-wide text, x = 540 - 150 = 390.
        canvas.drawText(title, getMeasuredWidth()/2-rect.width()/2, baseLine, textPaint);

        // The mic icon is moved to the caption's right edge, 540 + 150 = 690 in that example, so
        // it follows the text width.
        mFragment.resetMicPosition(getMeasuredWidth()/2+ rect.width()/2);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first maxVideoNum remote tiles get a layout call; any further tiles stay
        // attached as children without new bounds.
        int childrenCount = Math.min(mVideoViews.size(),maxVideoNum);
        // The bounds passed in become the area that the grid helpers and the full-screen layout
        // read.
        areaLeft = l;
        areaTop = t;
        areaRight = r;
        areaBottom = b;

        // setViewSmallScreen brings each small tile to the front, so small tiles end up above the
        // full-screen tile.
        if(localVideoView.isFullScrean()){
            setViewFullScreen(localVideoView);
        }else {
            setViewSmallScreen(localVideoView);
        }

        for (int i = 0; i < childrenCount; i++) {
            if(mVideoViews.get(i).isFullScrean()){
                setViewFullScreen(mVideoViews.get(i));
            }else {
                setViewSmallScreen(mVideoViews.get(i));
            }

        }
    }

    /**
     * 根据视频信息更新画面
     *
     * @param videoInfos
     */

    public void setLayoutInfos(List<VideoInfo> videoInfos) {
        //删除不存在的Layout
        List<MeetingPersonLayout> removeLayouts = new ArrayList<>();
        // First pass: each existing tile whose participant id is still present gets its source id
        // and content flag refreshed; a tile without a match is detached and collected.
        for (MeetingPersonLayout meetingPersonLayout : mVideoViews) {
            boolean isExist = false;
            for (VideoInfo videoInfo : videoInfos) {
                if (videoInfo.getParticipantId() == meetingPersonLayout.getParticipantId()) {
                    meetingPersonLayout.setSourceID(videoInfo.getDataSourceID());
                    meetingPersonLayout.setContent(videoInfo.isContent());
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                removeLayouts.add(meetingPersonLayout);
                removeView(meetingPersonLayout);
            }
        }
        // Removal runs after the loop because removing inside a for-each over mVideoViews would
        // throw ConcurrentModificationException.
        mVideoViews.removeAll(removeLayouts);

        //添加新增的画面
        for (int i = 0; i < videoInfos.size(); i++) {
            // Second pass: participants that already have a tile are skipped, so calling again
            // with the same list adds nothing.
            boolean isRepeat = false;
            for (MeetingPersonLayout videoView : mVideoViews) {
                if (videoView.getParticipantId() == videoInfos.get(i).getParticipantId()) {
                    isRepeat = true;
                    break;
                }
            }
            if (isRepeat) {
                continue;
            }
            if(videoInfos.size()-1 < i){
                return;
            }

            //CloudRoomViewer是一个特殊的参与者，不在PersonList列表里面,所以界面上不用显示添加
            if(videoInfos.get(i).getRemoteName().equals("CloudRoomViewer")){
                Log.i(TAG,"God join in conference");
                continue;
            }
            // The remote name is matched against "title name" in the person list; null means no
            // business data was found for this participant.
            Person person = findPersonByRemoteName(videoInfos.get(i).getRemoteName());
            //找到业务数据但已离开会议时不显示；找不到业务数据时按在会状态显示
            if(person != null && !person.getIsJoin().equals("1")){
                Log.i(TAG,"Master didn't join in");
                //已经离开会议 但是分享屏幕仍然显示。
                if(!videoInfos.get(i).isContent()) {
                    continue;
                }
            }

            // A null person gives a generic device tile, and a content stream gives a
            // shared-screen tile.
            MeetingPersonLayout videoView = initPersonLay(person,videoInfos.get(i));
            addView(videoView);
            //防止出现ArrayOutOfBoundsException
            if(mVideoViews.size() == 0){
                mVideoViews.add(videoView);
                continue;
            }
            //确保第一个为全屏画面，全屏共享画面优先于主持人 ，全屏共享画面以及全屏主持人画面优先于其他
            if(videoView.isSharedScreen()){
                mVideoViews.add(0,videoView);
                continue;
            }
            //遇到共享画面作为第一个全屏画面，确保永远不被挤出去
            if (mVideoViews.get(0).isSharedScreen()){
                mVideoViews.add(videoView);
                continue;
            }
            //如果是主持人放到第一个元素位置
            if(videoView.getRole().equals("compere")){
                mVideoViews.add(0,videoView);
                continue;
            }
            mVideoViews.add(videoView);
        }

        // The main tile is chosen first, then flags and grid orders are assigned before layout,
        // and the 33 ms render loop is posted.
        resetOthersPosition(findFirstPerson());
        requestLayout();
        requestRender();
    }
    public void destroy(){
        // Clearing the handler's callbacks and messages stops both the remote and the local render
        // loops.
        this.destroyDrawingCache();
        mVideoViews.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds one remote tile in one of three ways: a device tile labelled with the remote name
     * when no person matched, a shared-screen tile labelled with the person's name, or a person
     * tile with role, "title:name" label and mute states. Only the last case sets a role.
     */
    private MeetingPersonLayout initPersonLay(Person p,VideoInfo videoInfo){
        MeetingPersonLayout videoView = MeetingPersonLayout_.build(getContext());

        if(p == null ){
            videoView.setPersonId("");
            videoView.setShowText(videoInfo.getRemoteName());
            videoView.setParticipantId(videoInfo.getParticipantId());
            videoView.setSourceID(videoInfo.getDataSourceID());
            videoView.setMicMute(videoInfo.isAudioMute());
            videoView.setVideoMute(videoInfo.isVideoMute());
            videoView.setXyDevice(true);
            videoView.setMicMute(videoInfo.isAudioMute());
            videoView.setVideoMute(videoInfo.isVideoMute());
            return videoView;
        }  else {
            //共享界面
            if(videoInfo.isContent()){
                videoView.setPersonId(p.getParticipantId());
                videoView.setShowText(p.getName()+getContext().getString(R.string.shared_screen));
                videoView.setParticipantId(videoInfo.getParticipantId());
                videoView.setSourceID(videoInfo.getDataSourceID());
                videoView.setSharedScreen(true);
    		return videoView;
            }else {
                videoView.setRole(p.getRole());
                videoView.setPersonId(p.getParticipantId());
                videoView.setShowText(p.getTitle()+":"+p.getName());
                videoView.setParticipantId(videoInfo.getParticipantId());
                videoView.setSourceID(videoInfo.getDataSourceID());
                videoView.setMicMute(videoInfo.isAudioMute());
                videoView.setVideoMute(videoInfo.isVideoMute());
                return videoView;
            }
        }
    }
    /**
     * 切换全屏画面
     * @param view
     */
    private void setViewFullScreen(MeetingPersonLayout view){
        // Stretches the tile over the whole area and updates the fragment's mic icon to match this
        // tile.
        view.setFullScrean(true);

        // Device and shared-screen tiles hide the mic icon; other tiles show it with a muted or
        // normal background.
        if(view.isXyDevice() || view.isSharedScreen()){
            mFragment.micState.setVisibility(View.GONE);
        }else {
            mFragment.micState.setVisibility(View.VISIBLE);
        }

        if(view.isMicMute){
            mFragment.micState.setBackgroundResource(R.mipmap.mic_mute);
        }else {
            mFragment.micState.setBackgroundResource(R.mipmap.mic_normal);
        }

        view.setMovingAreaX((int) areaRight);
        view.setMovingAreaY((int) areaBottom);

        view.layout((int) areaLeft, (int) areaTop,(int) areaRight, (int) areaBottom);
        // The listener is set again on every layout, so taps on full-screen and small tiles both
        // reach onClick.
        view.setClick(this);
    }

    /**
     * 重置为小屏显示
     * @param view
     */
    private void setViewSmallScreen(MeetingPersonLayout view){
        // Keeps a small tile's stored bounds unless they are empty or inverted, extend past the
        // area's right or bottom edge, or equal the whole area; in those cases the bounds come
        // from its grid order. Bounds set by changePosition therefore survive relayout.
        view.setFullScrean(false);
        //View 移动最大区域
        view.setMovingAreaX((int) areaRight);
        view.setMovingAreaY((int) areaBottom);
        // 当前View 小于0
        if (view.left >= view.right || view.top >= view.bottom) {
            Log.i(Constants.YHY_LOG,"position one be reset,view.left:"+view.left+"view.right:"+view.right+",view.top:"+view.top+",view.bottom:"+view.bottom);
            reSetPosition(view,view.getOrder());

        } else
        // 当前View超出显示区域时
        if (view.bottom > areaBottom  || view.right > areaRight) {
            Log.i(Constants.YHY_LOG,"position two be reset,view.bottom:"+view.bottom+"view.right:"+view.right+",b:"+areaBottom+",r:"+areaRight);
            reSetPosition(view,view.getOrder());
            // 全屏显示
        } else if (view.left == areaLeft && view.top == areaTop && view.right == areaRight && view.bottom == areaBottom) {
            Log.i(Constants.YHY_LOG,"position three be reset");
            reSetPosition(view,view.getOrder());
        }

        view.layout((int) view.left,(int) view.top, (int) view.right,( int) view.bottom);
        // bringToFront keeps this small tile drawn above the full-screen tile.
        view.bringToFront();
        view.setClick(this);
    }

    /**
     *从order开始
     * @param order 第一个子窗口从2开始，以area左上角为初始为（0,0）,从左至右，从上至下。
     */

    private void reSetPosition(MeetingPersonLayout meetingPersonLayout,int order){
        // Order 2 maps to grid cell 0 at the bottom left; order 7 gives cell 5, which is column 1
        // and row 1, second from the left and one row up. Lower orders clamp to cell 0 in the
        // helpers.
        int gridOrder = order -2;
        meetingPersonLayout.left = left(gridOrder);
        meetingPersonLayout.right = right(gridOrder);
        meetingPersonLayout.bottom = bottom(gridOrder);
        meetingPersonLayout.top = top(gridOrder);

    }


    // 停止渲染线程
    public void stopRender() {
        // Only the remote loop stops: every remote tile is detached and forgotten, and the local
        // tile becomes full screen again before relayout.
        handler.removeCallbacks(drawVideoFrameRunnable);
        for(MeetingPersonLayout meetingPersonLayout:mVideoViews){
            removeView(meetingPersonLayout);
        }
        mVideoViews.clear();
        localVideoView.setFullScrean(true);
        requestLayout();
    }

    // 画面渲染线程
    private void requestRender() {
        // A 33 ms delay gives about 30 redraws per second; each run posts the runnable again, so
        // the loop continues until its callback is removed.
        handler.postDelayed(drawVideoFrameRunnable, 33);
    }

    public void requestLocalFrame(){
        // Removing the pending local callback first stops repeated calls from starting a second
        // local loop.
        handler.removeCallbacks(drawLocalVideoFrameRunnable);
        requestLocalVideoRender();
    }

    public void stopLocalFrameRender(){
        handler.removeCallbacks(drawLocalVideoFrameRunnable);
    }

    // 本地画面渲染线程
    private void requestLocalVideoRender() {
        handler.postDelayed(drawLocalVideoFrameRunnable, 33);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured to the view's size in UNSPECIFIED mode; their real bounds come
        // from the layout calls in onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int index = 0; index < getChildCount(); index++) {
            final View child = getChildAt(index);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * 所有的子画面的绘制线程管理
     */
    private Runnable drawVideoFrameRunnable = new Runnable() {
        @Override
        public void run() {
            // Each remote tile is asked to render, then the runnable reposts itself.
            for(MeetingPersonLayout meetingPersonLayout:mVideoViews){
                meetingPersonLayout.requestRender();
            }
            requestRender();
        }
    };

    /**
     * 本地画面绘制线程
     */
    private Runnable drawLocalVideoFrameRunnable = new Runnable() {
        @Override
        public void run() {
            localVideoView.requestRender();
           requestLocalVideoRender();
        }
    };


    private float width() {
        // Cell width is a quarter of the area width; an area from 0 to 1920 gives 480.
        return (areaRight - areaLeft) / 4;
    }

    private float height() {
        // Equals (bottom - top) / 4; top 0 and bottom 1080 give a cell height of 270.
        return (areaBottom * 1f / 4f - areaTop / 4f);
    }

    private float left(int order) {
        if (order < 0) {
            order = 0;
        }
        // The column is order % lineShowNum; order 5 is column 1, so left = 480.
        return width() * (order % lineShowNum);
    }

    private float top(int order) {
        if (order < 0) {
            order = 0;
        }
        // Rows count upward from the bottom edge; order 5 is row 1, so top = 1080 - 270 * 2 = 540.
        return areaBottom - height() * (order / lineShowNum + 1);
    }

    private float right(int order) {
        if (order < 0) {
            order = 0;
        }
        // Order 5 gives right = 480 * 2 = 960, one cell width past left.
        return width() * (order % lineShowNum + 1);
    }

    private float bottom(int order) {
        if (order < 0) {
            order = 0;
        }
        // Order 5 gives bottom = 1080 - 270 = 810, so the cell is 270 high.
        return areaBottom - height() * (order / lineShowNum);
    }

    /**
     * 把order序列按照findFulScreen的排，但是剔除fulscreen的Order字段为零，此时（为了美观） innerLoader 画面在fullScreen后面
     */
    private void resetOthersPosition(MeetingPersonLayout fulScreenMeetingPersonLayout){
        // findFirstPerson returns either the local tile or index 0, so this branch runs when the
        // main tile is the first remote tile.
        if(mVideoViews.contains(fulScreenMeetingPersonLayout)){
            //为了让全屏排序在后面
            int innerLoader = 0;
            // With 2, the local tile takes order 2 (cell 0) and remote index 1 takes order 3 (cell
            // 1). With 1, the local tile gets order 1, which clamps to cell 0, and remote index 1
            // also lands in cell 0.
            if(CloudConference.getPerson().getIsJoin().equals("1")){
                innerLoader = 2;
            }else {
                innerLoader = 1;
            }
            //设置order值,mVideViews的序列在需要设置，order值要和position保持一致,
            for(int i=0;i<mVideoViews.size();i++){
                if(i == 0){
                    mVideoViews.get(i).setFullScrean(true);
                    mVideoViews.get(i).setOrder(i);
                }else {
                    mVideoViews.get(i).setFullScrean(false);
                    mVideoViews.get(i).setOrder(i+innerLoader);
                    reSetPosition(mVideoViews.get(i),i+innerLoader);
                }
            }
            localVideoView.setFullScrean(false);
            localVideoView.setOrder(innerLoader);
            reSetPosition(localVideoView,innerLoader);
        }else {
            // The local tile stays main; remote tiles get orders 2, 3, 4, and so on, meaning grid
            // cells 0, 1, 2 from the bottom left.
            for(int i=0;i<mVideoViews.size();i++){
                mVideoViews.get(i).setFullScrean(false);
                mVideoViews.get(i).setOrder(i+2);
                reSetPosition(mVideoViews.get(i),i+2);
            }
            localVideoView.setOrder(0);
            localVideoView.setFullScrean(true);
        }

    }

     /**
      * Priority: no remote tiles gives the local tile; a shared screen at index 0 wins; then a
      * visible local compere; otherwise whatever setLayoutInfos put at index 0.
      */
     private MeetingPersonLayout findFirstPerson(){
         if(mVideoViews.size() == 0){
             return localVideoView;
         }

         if(mVideoViews.get(0).isSharedScreen()){
             return mVideoViews.get(0);
         }

         if(localVideoView.getRole().equals("compere") && localVideoView.getVisibility() == View.VISIBLE ){
             return localVideoView;
         }

         return mVideoViews.get(0);
     }


    /**
     * Returns the first remote tile flagged full screen, else the local tile; dispatchDraw and
     * onClick rely on getting a tile back.
     */
    public MeetingPersonLayout findFullScreenPerson() {
            for(MeetingPersonLayout meetingPersonLayout:mVideoViews){
                if( meetingPersonLayout.isFullScrean()){
                    return meetingPersonLayout;
                }
            }
        return localVideoView;
    }


    /**
     * A person matches when their title, a space and their name equal remoteName ignoring case;
     * title "T" and name "N" match "t n". Returns null when the list is empty or nothing matches.
     */
    private Person findPersonByRemoteName(String remoteName){
        if(CloudConference.personList.size()<=0){
            return null;
        }

        for (Person p:CloudConference.personList){
            if(new StringBuffer(p.getTitle()).append(" ").append(p.getName()).toString().equalsIgnoreCase(remoteName)){
                return p;
            }
        }

        return null;
    }

    /**
     * 通过participantId进行查找
     * @param  participantId
     * @return
     */
    private MeetingPersonLayout findPersonById(String participantId){
        // The local tile is checked first, then the remote tiles. Shared-screen tiles are skipped,
        // so a mute change reaches a person's camera tile and not their screen share.
        if(localVideoView.getPersonId().equals(participantId)){
            return localVideoView;
        }
        for(MeetingPersonLayout meetingPersonLayout:mVideoViews){
            if(meetingPersonLayout.isSharedScreen()){
                continue;
            }
            if(meetingPersonLayout.getPersonId().equals(participantId)){
                return meetingPersonLayout;
            }
        }
        return null;
    }

    /**
     * 声音暂停
     * @param participantIds
     */
    public boolean audioMute(List<String> participantIds){
        // Each matched tile is marked muted and its state refreshed; unknown ids are skipped.
        // Returns true if any updated tile is full screen.
        boolean isUpdate = false;
        for(String participantId:participantIds){
            MeetingPersonLayout meetingPersonLayout = findPersonById(participantId);
            if(meetingPersonLayout == null){
                continue;
            }
            meetingPersonLayout.setMicMute(true);
            meetingPersonLayout.resetVideoState();
            // Once the flag is true, later tiles cannot reset it to false.
            if(isUpdate){
                continue;
            }
            isUpdate = meetingPersonLayout.isFullScrean();
        }

        return isUpdate;
    }

    /**
     * 取消声音暂停
     * @param participantIds
     */
    public boolean audioMuteCancel(List<String> participantIds){
        // Same flow as audioMute, with the mic flag cleared.
        boolean isUpdate = false;
        for(String participantId:participantIds){
            MeetingPersonLayout meetingPersonLayout = findPersonById(participantId);
            if(meetingPersonLayout == null){
                continue;
            }
            meetingPersonLayout.setMicMute(false);
            meetingPersonLayout.resetVideoState();
            if(isUpdate){
                continue;
            }
            isUpdate = meetingPersonLayout.isFullScrean();
        }
        return isUpdate;
    }

    /**
     * 视频暂停
     * @param participantIds
     */
    public boolean videoMute(List<String> participantIds){
        // Same flow as audioMute, applied to the video mute flag.
        boolean isUpdate = false;
        for(String participantId:participantIds){
            MeetingPersonLayout meetingPersonLayout = findPersonById(participantId);
            if(meetingPersonLayout == null){
                continue;
            }
            meetingPersonLayout.setVideoMute(true);
            meetingPersonLayout.resetVideoState();
            if(isUpdate){
                continue;
            }
            isUpdate = meetingPersonLayout.isFullScrean();
        }

        return isUpdate;
    }

    /**
     * 取消视频暂停
     * @param participantIds
     */
    public boolean videoMuteCancel(List<String> participantIds){
        // Same flow as videoMute, with the video flag cleared.
        boolean isUpdate = false;
        for(String participantId:participantIds){
            MeetingPersonLayout meetingPersonLayout = findPersonById(participantId);
            if(meetingPersonLayout == null){
                continue;
            }
            meetingPersonLayout.setVideoMute(false);
            meetingPersonLayout.resetVideoState();
            if(isUpdate){
                continue;
            }
            isUpdate = meetingPersonLayout.isFullScrean();
        }

        return isUpdate;
    }

    /**
     * The full-screen tile a takes b's small-cell bounds and the flags flip. b's stored bounds are
     * then ignored because onLayout stretches a full-screen tile over the whole area.
     */
    private void changePosition(MeetingPersonLayout a,MeetingPersonLayout b){
        a.left = b.left;
        a.top = b.top;
        a.right = b.right;
        a.bottom = b.bottom;
        a.setFullScrean(false);
        b.setFullScrean(true);
    }
    @Override
    public void onClick(MeetingPersonLayout view) {
        if(view.isFullScrean()){
            mFragment.clickConferenceFatherView();
        }else {
            changePosition(findFullScreenPerson(),view);
            requestLayout();
            requestRender();
        }

    }
}

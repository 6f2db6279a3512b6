/*
 * Container that places its first child in the bottom-right corner, sendMessagePadding pixels from
 * both edges, after the normal RelativeLayout layout pass. afterViews must have captured that
 * child before any layout happens.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class ChatSendMessageLay extends RelativeLayout{

    private View sendMessageView;

    //发送消息控件和边界的padding值
    private int sendMessagePadding = 10;

    public ChatSendMessageLay(Context context) {
        super(context);
    }

    public ChatSendMessageLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatSendMessageLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes child 0 as the send control. With no children, getChildAt returns null.
     */
    @AfterViews
    public void afterViews(){
        this.sendMessageView = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Coordinates are relative to this view, and the child's size comes from the layout pass
        // just run. For example, a 500×300 view and an 80×40 child give left 410, top 250, right
        // 490, bottom 290.
        this.sendMessageView.layout(r - l - sendMessagePadding - this.sendMessageView.getWidth(),
                b - t - sendMessagePadding - this.sendMessageView.getHeight(),
                r - l - sendMessagePadding,
                b - t - sendMessagePadding);
    }
}

// Stand-in for the video SDK (com.valvirex.sdk.otf), which can't be had: only the members
// the conference library calls.
package com.valvirex.sdk.otf;

import android.graphics.Bitmap;

import java.util.List;

public interface NemoSDKListener {
    enum CallState { CONNECTING, CONNECTED, DISCONNECTED }

    /**
     * The state of shared content; the stand-in shares none.
     */
    enum ContentState { }

    void onNewContentReceive(Bitmap bitmap);

    void onCallFailed(int errorCode);

    void onContentStateChanged(ContentState contentState);

    void onVideoDataSourceChange(List<VideoInfo> videoInfos);

    void onCallStateChange(CallState callState, String reason);
}

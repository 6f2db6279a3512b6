// Stand-in for the video SDK (com.valvirex.sdk.otf), which can't be had: only the members
// the conference library calls.
package com.valvirex.sdk.otf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one video source. The stand-in renders no frames: it keeps the source id and redraws on
 * request.
 */
public class OpenGLTextureView extends View {
    private String sourceID;
    private boolean content;

    public OpenGLTextureView(Context context) {
        super(context);
    }

    public OpenGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public void setContent(boolean content) {
        this.content = content;
    }

    public void requestRender() {
        postInvalidate();
    }
}

// Stand-in for the video SDK (com.valvirex.sdk.otf), which can't be had: only the members
// the conference library calls.
package com.valvirex.sdk.otf;

public interface ConnectNemoCallback {
    void onFailed(int errorCode);

    void onSuccess(String result);
}

// Stand-in for the video SDK (com.valvirex.sdk.otf), which can't be had: only the members
// the conference library calls.
package com.valvirex.sdk.otf;

public class NemoSDKErrorCode {
    public static final int WRONG_PASSWORD = 1;
    public static final int INVALID_PARAM = 2;
    public static final int NETWORK_UNAVAILABLE = 3;
    public static final int HOST_ERROR = 4;
}

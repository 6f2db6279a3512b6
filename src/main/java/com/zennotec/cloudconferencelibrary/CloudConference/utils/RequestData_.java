package com.zennotec.cloudconferencelibrary.CloudConference.utils;

import android.content.Context;

/**
 * Every getInstance_ call builds a new object; init_ runs the @AfterInject init, so the
 * securityInfo is already there.
 */
public final class RequestData_ extends RequestData {

    private Context context_;

    private RequestData_(Context context) {
        context_ = context;
        init_();
    }

    public static RequestData_ getInstance_(Context context) {
        return new RequestData_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        init();
    }
}

/*
 * Subclass of Meta that holds a Context: getInstance_ builds a new object on each call, and rebind
 * swaps the context; init_ runs after both and does nothing.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.model;

import android.content.Context;

public final class Meta_ extends Meta {

    private Context context_;

    private Meta_(Context context) {
        context_ = context;
        init_();
    }

    public static Meta_ getInstance_(Context context) {
        return new Meta_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}

/*
 * Subclass of Person that holds a Context: getInstance_ builds a new object on each call, and
 * rebind swaps the context; init_ runs after both and does nothing.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.model;

import android.content.Context;

public final class Person_ extends Person {

    private Context context_;

    private Person_(Context context) {
        context_ = context;
        init_();
    }

    public static Person_ getInstance_(Context context) {
        return new Person_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}

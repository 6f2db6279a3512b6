/*
 * Holds a meeting number and password, both null until set. @EBean lets AndroidAnnotations create
 * and inject it through the implicit no-argument constructor.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.model;

import org.androidannotations.annotations.EBean;

/**
 * The video meeting's number and password, passed to NemoSDK.makeCall.
 */
@EBean
public class Meta {
    private String number;
    private String password;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

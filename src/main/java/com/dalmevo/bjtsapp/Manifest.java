/*
 * Declares the application's custom message permission name as a string constant.
 */
package com.dalmevo.bjtsapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dalmevo.bjtsapp.permission.JPUSH_MESSAGE";
    }
}

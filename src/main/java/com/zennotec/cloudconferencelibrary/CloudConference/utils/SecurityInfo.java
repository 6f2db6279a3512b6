package com.zennotec.cloudconferencelibrary.CloudConference.utils;

/**
 * The securityInfo of a request: the session of meetingNumberLogin and its signature
 * md5(sessionId + Token). Both are "" before login.
 */
public class SecurityInfo {
    private String sessionId;
    private String signature;

    public void init() {
        sessionId = "";
        signature = "";
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

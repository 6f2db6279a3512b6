/*
 * Holds one participant, plus two client-side flags that drive unread marks. Because it is
 * Serializable, it can travel in a Bundle or Intent. Every field is a String or boolean, so
 * default serialization covers it.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.model;

import org.androidannotations.annotations.EBean;

import java.io.Serializable;

/**
 * A meeting participant as the backend sends it. messageRead and materialPeek are kept on the
 * client only and start true (nothing unread).
 */
@EBean
public class Person implements Serializable {
    private String participantId;
    private String name;
    private String title;
    private String role;
    /**
     * isJoin is held as text, not a boolean, and getIsJoin returns it unchanged.
     */
    private String isJoin;
    private boolean current;
    /**
     * True means nothing unread. PersonChatFragment shows this person's mark only while the flag
     * is false, and its itemClick sets it back to true.
     */
    private boolean messageRead = true;
    /**
     * Starts true like messageRead. Its getter uses the is prefix, while current uses get.
     */
    private boolean materialPeek = true;

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public boolean getCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isMessageRead() {
        return messageRead;
    }

    public void setMessageRead(boolean messageRead) {
        this.messageRead = messageRead;
    }

    public boolean isMaterialPeek() {
        return materialPeek;
    }

    public void setMaterialPeek(boolean materialPeek) {
        this.materialPeek = materialPeek;
    }
}

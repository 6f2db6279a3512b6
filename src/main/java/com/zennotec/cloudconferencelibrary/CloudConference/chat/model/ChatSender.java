/*
 * Holds a message sender's id, name and title as plain properties. Each is null until set.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.model;

/**
 * The sender of a chat message.
 */
public class ChatSender {
    private String id;
    private String name;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}

package com.zennotec.cloudconferencelibrary.CloudConference.chat.model;

/**
 * A chat message from the history (Data.messages) or from MQ type 170. The backend sends the
 * sender both flat (senderId, senderName, senderTitle) and as sender{id,name,title}; a message
 * built here to send has only the flat fields. loading is kept on the client only. Equality
 * stays by identity.
 */
public class ChatMessage {
    private boolean isGroup;
    private ChatSender sender;
    private String senderId;
    private String senderName;
    private String senderTitle;
    private String content;
    private boolean loading;

    public boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public ChatSender getSender() {
        return sender;
    }

    public void setSender(ChatSender sender) {
        this.sender = sender;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderTitle() {
        return senderTitle;
    }

    public void setSenderTitle(String senderTitle) {
        this.senderTitle = senderTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}

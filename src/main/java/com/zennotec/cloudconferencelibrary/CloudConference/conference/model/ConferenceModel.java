/*
 * Holds one meeting: its id, name, content, the Meta with the video number and password, and the
 * participant list. Every field starts null. getParticipants returns the stored list itself, so
 * changes through it change this model.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.model;

import java.util.List;

/**
 * The Data of a loadMeetingInfoByNumber reply.
 */
public class ConferenceModel {
    private String meetingId;
    private String name;
    private String content;
    private Meta meta;
    private List<Person> participants;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public List<Person> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Person> participants) {
        this.participants = participants;
    }
}

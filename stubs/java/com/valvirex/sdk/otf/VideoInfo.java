// Stand-in for the video SDK (com.valvirex.sdk.otf), which can't be had: only the members
// the conference library calls.
package com.valvirex.sdk.otf;

/**
 * One video source of the call: a remote participant's camera or shared content.
 */
public class VideoInfo {
    private int participantId;
    private String dataSourceID;
    private boolean content;
    private String remoteName;
    private boolean audioMute;
    private boolean videoMute;

    public int getParticipantId() {
        return participantId;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }

    public boolean isContent() {
        return content;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public boolean isVideoMute() {
        return videoMute;
    }
}

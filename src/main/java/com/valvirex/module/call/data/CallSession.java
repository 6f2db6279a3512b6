/*
 * Holds the client-side state of one call: a fixed identity (index, remote party, direction) plus
 * mutable state, mode, meeting id, acceptance, mute flags, cloud number, end reason and
 * participants. The derived predicates isObserved, isMutual and isOutgoing combine mode, state and
 * direction by comparing against fixed string constants. Callers must therefore store exactly
 * those strings through setState and setCallMode for the predicates to match.
 */
package com.valvirex.module.call.data;

import java.util.HashSet;
import java.util.Set;

public class CallSession {

    public final int callIndex;
    public final String remote;
    public final int direction;
    /**
     * Holds -1 until setReplaceCallIndex is called.
     */
    private int replaceCallIndex;
    private String mState;
    //recognize if an observed call
    private String callMode;
    private String mMeetingId;
    private boolean isAccepted = false;
    //mute state
    private boolean mMicMute;
    private boolean mVideoMute;
    //cloud number
    private String vcNumber = "";
    //call ended reason
    private String mReason;
    
    
    /**
     * Created once in the constructor; participants() hands out this same set, so callers add and
     * remove participants through it.
     */
    private final Set<Participant> mParticipants;

    public CallSession(int callIndex, String remote, int direction, String callMode) {
        this.callIndex = callIndex;
        this.remote = remote;
        this.direction = direction;
        this.callMode = callMode;
        mParticipants = new HashSet<Participant>();
        this.replaceCallIndex = -1;
    }

    public void setState(String callState) {
        mState = callState;
    }

    public String state() {
        return mState;
    }

    public String callMode(){
        return callMode;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public void setMeetingId(String meetingId) {
        this.mMeetingId = meetingId;
    }

    public String meetingId(){
        return  mMeetingId;
    }

    public void setAccepted(boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public boolean isAccepted(){
        return isAccepted;
    }
    
    public Set<Participant> participants(){
        return mParticipants;
    }

    /**
     * equals is called on the literals, so a null mode or state yields false rather than throwing.
     */
    public boolean isObserved() {
        return "CallMode_Observed".equals(callMode) && "CALL_STATE_CONNECTED".equals(mState);
    }

    /**
     * A connected call with any mode other than the observed one, including a null mode, counts as
     * mutual.
     */
    public boolean isMutual() {
        return !"CallMode_Observed".equals(callMode) && "CALL_STATE_CONNECTED".equals(mState);
    }

    /**
     * Direction 0 counts as outgoing until the state becomes the connected string; a null state
     * still counts as outgoing.
     */
    public boolean isOutgoing() {
        return direction == 0 && !"CALL_STATE_CONNECTED".equals(mState);
    }

    public boolean isMicMute() {
        return mMicMute;
    }

    /**
     * Flips the flag and returns the new value, so the first call on a fresh session returns true.
     */
    public boolean switchMicMute() {
        mMicMute = !mMicMute;
        return mMicMute;
    }

    public void setMicMute(boolean micMute) {
        this.mMicMute = micMute;
    }

    public boolean isVideoMute() {
        return mVideoMute;
    }

    public boolean switchVideoMute() {
        mVideoMute = !mVideoMute;
        return mVideoMute;
    }
    public void setVideoMute(boolean videoMute) {
        this.mVideoMute = videoMute;
    }
    
    public String getVcNumber() {
        return vcNumber;
    }

    public void setVcNumber(String vcNumber) {
        this.vcNumber = vcNumber;
    }
    
    public void setReplaceCallIndex(int replaceCallIndex){
        this.replaceCallIndex = replaceCallIndex;
    }
    
    public int getReplaceCallIndex(){
        return replaceCallIndex;
    }
    
    public void setReason(String reason){
      this.mReason = reason;  
    }
    
    public String getReason(){
        return mReason;
    }
    
    @Override
    public String toString(){
        // Lists identity, mode, direction and end reason only; state, mute flags and participants
        // are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("callIndex == ");
        builder.append(callIndex);
        builder.append(" remote == ");
        builder.append(remote);
        builder.append(" callMode == ");
        builder.append(callMode);
        builder.append(" direction == ");
        builder.append(direction);
        builder.append(" reason == ");
        builder.append(mReason);
        return builder.toString();
    }
}

/*
 * Checks CallSession's toggles and mode queries. Each switch call flips its flag and returns the
 * new value, and the mic and video flags change independently. A session built with these
 * arguments reports itself as outgoing. After connecting, isObserved and isMutual follow whichever
 * call mode string was set last.
 */
package com.valvirex.module.call.data;

import org.junit.Test;

import static org.junit.Assert.*;

public class CallSessionTest {

    @Test
    public void togglesMuteAndTellsCallMode() {
        CallSession call = new CallSession(1, "10001", 0, "CallMode_Observed");
        assertTrue(call.switchMicMute());
        assertFalse(call.switchMicMute());
        assertTrue(call.switchVideoMute());
        assertTrue(call.isVideoMute());
        assertFalse(call.isMicMute());

        assertTrue(call.isOutgoing());
        call.setState("CALL_STATE_CONNECTED");
        assertTrue(call.isObserved());
        assertFalse(call.isMutual());
        call.setCallMode("CallMode_AudioVideo");
        assertTrue(call.isMutual());
        assertFalse(call.isObserved());
    }
}

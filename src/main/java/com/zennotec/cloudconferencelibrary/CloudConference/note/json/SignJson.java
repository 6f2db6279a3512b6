/*
 * Builds the signature upload body as a string map: participant 42 becomes 42#, and the image gets
 * a PNG data-URI prefix; a null participant id throws NullPointerException.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.json;

import java.util.HashMap;
import java.util.Map;

public class SignJson {
    public static Object submitSignatureJson(String meetingId, String partipicantId, String imgBase64){
        Map<String, String> json = new HashMap<>();
        json.put("meetingId", meetingId);
        json.put("participantId", new StringBuffer(partipicantId).append("#").toString());
        json.put("imgBase64", new StringBuffer("data:image/png;base64,").append(imgBase64).toString());
        return json;
    }
}

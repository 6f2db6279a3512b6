/*
 * Builds the request parameter maps for conference operations: monitoring, starting a meeting,
 * invite call, hang-up and the operation-result notice. Each static method puts its arguments into
 * a fresh HashMap under fixed keys and returns it typed as Object, so callers see no key structure
 * at compile time. HashMap accepts null values, so null arguments end up as null entries rather
 * than failing.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.json;

import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;

import java.security.Key;
import java.util.HashMap;
import java.util.Map;

public class ConferenceJson {

    /**
     实时监控请求参数
     */
    public static Object operationMonitorJson(String meetingId,String participantId)
    {
        // No try block is needed here, since plain HashMap puts with String keys do not throw.
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        jsonForm.put("meetingId", meetingId);
        jsonForm.put("participantId", participantId);
        return jsonForm;
    }

    /**
     开始会议获取会议信息
     */
    public static Object startMeetingJson(String meetingNumber){
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try
        {
            Map<String, Key> rsaMap = CloudConference.rsaMap;
            // Only meetingNumber is stored, unencrypted, so the returned map always has exactly
            // this one key.
            jsonForm.put("meetingNumber", meetingNumber);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonForm;
    }


    /*
    做邀请呼叫
     */
    public static Object makeCallJson(String meetingId, String participantId) {
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try {
            // Same keys as hangUpJson; only the endpoint the caller sends the map to tells the two
            // requests apart.
            jsonForm.put("meetingId", meetingId);
            jsonForm.put("participantId", participantId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonForm;
    }

    /*
    做挂断
     */
    public static Object hangUpJson(String meetingId, String participantId) {
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try {
            jsonForm.put("meetingId", meetingId);
            jsonForm.put("participantId", participantId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonForm;
    }

    /*
    操作结果通知
     */
    public static Object operationStatusNoticeJson(String meetingId, String participantId, String operationType, boolean certifySuccess) {
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try {
            jsonForm.put("meetingId", meetingId);
            jsonForm.put("participantId", participantId);
            // operationType is stored as the given String, unconverted.
            jsonForm.put("operationType", operationType);
            // The boolean is autoboxed, so the map holds a Boolean rather than a String.
            jsonForm.put("certifySuccess", certifySuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonForm;
    }
}

/*
 * Builds the bizParam maps for the material requests. Each returned Map is passed to
 * RequestData.setBizParam and serialized with it, so the keys here become the JSON field names the
 * server reads. Values are stored unchanged, nulls included, and HashMap gives no fixed key order.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.json;

import java.util.HashMap;
import java.util.Map;

public class MaterialJson {

    public static Object uploadFileJson(String meetingId, String participantId, String fileName, String storageId, String fileSize,String suffix) {
        Map<String, String> bizParamMap = new HashMap<String, String>();
        bizParamMap.put("meetingId", meetingId);
        bizParamMap.put("participantId", participantId);
        bizParamMap.put("fileName", fileName);
        bizParamMap.put("storageId", storageId);
        bizParamMap.put("fileSize", fileSize);
        bizParamMap.put("suffix",suffix);
        return bizParamMap;
    }

    public static Object loadUploadedFilesJson(String meetingId, String participantId) {
        Map<String, String> bizParamMap = new HashMap<String, String>();
        bizParamMap.put("meetingId", meetingId);
        // The participant id is sent under the key "uploaderId", not "participantId" as in the
        // other maps.
        bizParamMap.put("uploaderId", participantId);
        return bizParamMap;
    }

    public static Object loadPermittedFilesJson(String meetingId, String participantId) {
        Map<String, String> bizParamMap = new HashMap<String, String>();
        bizParamMap.put("meetingId", meetingId);
        bizParamMap.put("participantId", participantId);
        return bizParamMap;
    }

    public static Object deleteFileJson(String token) {
        Map<String, String> bizParam = new HashMap<String, String>();
        // The argument is sent as "fileId"; MaterialItemView passes the material's file id here.
        bizParam.put("fileId", token);
        return bizParam;
    }


}

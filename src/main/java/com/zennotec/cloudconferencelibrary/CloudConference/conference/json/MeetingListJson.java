/*
 * Builds request parameter maps for the meeting list, the meeting-number lookup, access-key login,
 * version check, heartbeat and logout. Most methods copy their arguments into a fresh HashMap
 * unchanged. The list request nests page and query sub-maps, and access-key login encrypts only
 * the physical address. All of them return the map typed as Object.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.json;

import com.alibaba.fastjson.JSON;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.AESOperator;

import java.util.HashMap;
import java.util.Map;

public class MeetingListJson
{

    /**
     根据手机号分页获取会议列表
     */
    public static Object loadMeetingListJson(String phone, int current, int pageSize)
    {
        //{"page":{"currentPage":1,"pageSize":2},"phone":...,"queryParameter":{"meetingName":"","status":[1,2,3,5]}}
        Map<String, Object> page = new HashMap<String, Object>();
        // current and pageSize are passed through without checks, so 0 or negative values reach
        // the request as given; for example, current 3 and pageSize 10 give currentPage 3 and
        // pageSize 10.
        page.put("currentPage", current);
        page.put("pageSize", pageSize);
        Map<String, Object> queryParameter = new HashMap<String, Object>();
        queryParameter.put("meetingName", "");
        // JSON.parse builds a new array on each call, so callers can change the returned status
        // list without affecting later requests.
        queryParameter.put("status", JSON.parse("[1,2,3,5]"));
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        // The top-level map holds exactly phone, page and queryParameter.
        jsonForm.put("phone", phone);
        jsonForm.put("page", page);
        jsonForm.put("queryParameter", queryParameter);
        return jsonForm;
    }


    /**
     根据会议id获取会议号
     */
    public static Object getMeetingNumberJson(String phone, String meetingId){
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try
        {
            jsonForm.put("phone",  phone);
            jsonForm.put("meetingId", meetingId);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  jsonForm;
    }




    /**
     accessKey方式登录
     */
    public static Object accessKeyLoginJson(String accessKey, String physicalAddress){
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try
        {
            jsonForm.put("accessKey",  accessKey);
            // Only the physical address is encrypted; the access key is stored as given. If
            // encrypt throws, the map holds just accessKey.
            jsonForm.put("physicalAddress",  AESOperator.getInstance().encrypt(physicalAddress));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  jsonForm;
    }



    /**
     获取版本更新信息
     */
    public static Object versionInfoJson(String currentVersion,String clientType){
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try
        {
            // Both values are stored as the given Strings, with no version parsing.
            jsonForm.put("currentVersion",currentVersion);
            jsonForm.put("clientType",clientType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  jsonForm;
    }




    /**
     心跳请求
    */
    public static Object heartBeat(String account){
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try
        {
            // Same single-key shape as logoutJson, with the account sent unencrypted.
            jsonForm.put("account",  account);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  jsonForm;
    }


    /**
     登出
    */
    public static Object logoutJson(String account){
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try
        {
            // The plain account is the only key; nothing in this map identifies a session.
            jsonForm.put("account",  account);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  jsonForm;
    }
}

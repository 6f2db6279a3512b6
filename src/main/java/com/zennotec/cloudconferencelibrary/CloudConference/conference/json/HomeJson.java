/*
 * Builds request parameter maps for meeting lookup and login. The meeting number for lookup is
 * sent as given, but the login methods pass credentials through AESOperator.encrypt before storing
 * them. Any exception is caught and printed, and the map built so far is still returned.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.json;

import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.AESOperator;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Installation;

import java.security.Key;
import java.util.HashMap;
import java.util.Map;

public class HomeJson {


    /**
     根据会议号获取会议信息
     */
    public static Object loadMeetingInfoByNumberJson(String meetingNumber){
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        // Unlike the login method below, the number is stored unencrypted.
        jsonForm.put("meetingNumber",meetingNumber);
        return jsonForm;
    }




    /**
     会议号登录
     */
    public static Object meetingNumberLoginJson(String meetingNumber){
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try
        {
            Map<String, Key> rsaMap = CloudConference.rsaMap;
            // If encrypt throws, the put never happens and an empty map is returned.
            jsonForm.put("meetingNumber",  AESOperator.getInstance().encrypt(meetingNumber));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonForm;
    }





    /**
     账号登录
     */
    public static Object accountLoginJson(String account,String password){
        Map<String, Object> jsonForm = new HashMap<String, Object>();
        try
        {
            Map<String, Key> rsaMap = CloudConference.rsaMap;
            // The puts run in order, so a failure while encrypting the password leaves a map
            // holding only the encrypted account.
            jsonForm.put("account",  AESOperator.getInstance().encrypt(account));
            jsonForm.put("password", AESOperator.getInstance().encrypt(password));
            // The device id from Installation.getId() is stored without encryption.
            jsonForm.put("physicalAddress", Installation.getId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  jsonForm;
    }

}

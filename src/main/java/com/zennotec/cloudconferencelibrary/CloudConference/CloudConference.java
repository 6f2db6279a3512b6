/*
 * Loads the conference library's remote configuration at startup and uses it to set up the video
 * SDK once per process. init stores the Application and sends a configuration request built by
 * initRequestData and loadConfigurations. The reply arrives as a message on mHandler, which reads
 * the message queue service and the encrypted enterprise id and host, decrypts them and passes
 * them to initXY. The static fields hold process-wide state: the Application, the participant
 * list, the in-conference flag, the session values and the SDK-ready flag.
 */
package com.zennotec.cloudconferencelibrary.CloudConference;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.Settings;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.data.MeetListData;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.service.MqService;
import com.zennotec.cloudconferencelibrary.CloudConference.service.Services;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.AESOperator;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.SecurityInfo;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.http.LoadConfigurationsHttp;
import com.zennotec.cloudconferencelibrary.R;

import java.security.Key;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudConference {
    public static String NAMESPACE="cloudConference";
    /**
     * Shared participant list, read by ChatActivity.getPerson to match a participant id.
     */
    public static List<Person> personList = new ArrayList<>();
    public static boolean isInConference = false;
    public static String signature = "";
    public static String sessionId = "";
    private static final int LOAD_CONFIGURATIONS_START = 1;
    private static final int LOAD_CONFIGURATIONS_SUCCESS = 2;
    private static final int LOAD_CONFIGURATIONS_FAIL = 3;
    private static final int LOAD_CONFIGURATIONS_FINISH = 4;

    public static MqService mqService;

    /**
     * Set by initXY after the SDK is initialised, so later configuration replies do not initialise
     * it again.
     */
    public static boolean isXyInit = false;
    private static Application baseApplication;
    private static Person person;
    private static RequestData requestData;

    public static Map<String, Key> rsaMap;

    /**
     * The Application must be stored before the request starts, because the handler uses it for
     * toasts and initXY passes it to the SDK.
     */
    public static void init(Application baseApplication) {
        CloudConference.baseApplication = baseApplication;
        initData();
    }

    public static Application getBaseApplication() {
        return baseApplication;
    }

    public static Person getPerson() {
        return person;
    }

    public static void setPerson(Person person) {
        CloudConference.person = person;
    }

    /**
     * Takes the already decrypted values. When the host equals the fixed cloud host, the settings
     * are built from one app id and enterpriseId is ignored. Any other host uses the enterprise id
     * together with that host.
     */
    protected static void initXY(String enterpriseId,String host) {
        if (isXyInit) {
            return;
        }

        Settings settings;
        if (host.equals("cloud.xylink.com")) {
            settings = new Settings("YOUR_XYLINK_APP_ID");
        } else {
            settings = new Settings(enterpriseId, host);
        }

        NemoSDK.getInstance().init(baseApplication, settings);
        isXyInit = true;
    }

    private static void initData() {
        loadConfigurations();
    }

    private static void loadConfigurations(){
        initRequestData();
        LoadConfigurationsHttp loadConfigurationsHttp = new LoadConfigurationsHttp(mHandler,LOAD_CONFIGURATIONS_START,LOAD_CONFIGURATIONS_SUCCESS,LOAD_CONFIGURATIONS_FAIL,LOAD_CONFIGURATIONS_FINISH);
        // No session exists yet, so the configuration call goes out with an empty parameter map
        // and an empty session id and signature.
        requestData.setBizParam(new HashMap<>());
        requestData.getSecurityInfo().setSessionId("");
        requestData.getSecurityInfo().setSignature("");
        // The four message codes given to the http helper come back as msg.what on mHandler, so
        // they must match the cases handled there.
        MeetListData.loadConfigurations(requestData,loadConfigurationsHttp);
    }

    private static void initRequestData(){
        requestData = new RequestData();
        requestData.init();
        SecurityInfo securityInfo = new SecurityInfo();
        securityInfo.init();
        requestData.setSecurityInfo(securityInfo);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initialises this class
     * and throws if that thread has none. Configuration callbacks are therefore delivered on that
     * thread, normally the main thread.
     */
    private static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_CONFIGURATIONS_SUCCESS:
                    try {
                        JSONObject result = (JSONObject) msg.obj;
                        // A reply with Success false carries an Error object, and its Message text
                        // is shown as the toast.
                        if(result.getBoolean("Success")){
                            JSONObject data = result.getJSONObject("Data");
                            Services services = JSONObject.parseObject(data.getJSONObject("services").toString(), Services.class);
                            // A missing services object, or an empty enterprise id or host, stops
                            // setup with the generic load error. In that case the SDK stays
                            // uninitialised.
                            if(services==null){
                                MyToast.showToast(baseApplication, baseApplication.getString(R.string.meets_load_services_err));
                                return;
                            }
                            mqService = services.getMqService();
                            String enterpriseId=services.getNemoService().getEnterpriseId();
                            String xyHost = services.getNemoService().getHost();
                            if(TextUtils.isEmpty(enterpriseId)||TextUtils.isEmpty(xyHost)){
                                MyToast.showToast(baseApplication, baseApplication.getString(R.string.meets_load_services_err));
                                return;
                            }
                            // The server sends the enterprise id and host encrypted, and
                            // AESOperator decrypts them before the SDK sees them.
                            initXY(AESOperator.getInstance().decrypt(enterpriseId),AESOperator.getInstance().decrypt(xyHost));
                        }else{
                            JSONObject error = result.getJSONObject("Error");
                            MyToast.showToast(baseApplication, error.getString("Message"));
                        }
                    }catch (Exception e){
                        Log.i("NEMO_UI","loadConfigurations data analysis err:"+msg.obj);
                        e.printStackTrace();
                        MyToast.showToast(baseApplication, baseApplication.getString(R.string.meets_load_services_err));
                    }
                    break;
                case LOAD_CONFIGURATIONS_FAIL:
                    MyToast.showToast(baseApplication, baseApplication.getString(R.string.meets_load_services_err));
                    break;
                // Start and finish notifications need no action.
                case CloudConference.LOAD_CONFIGURATIONS_START:
                case CloudConference.LOAD_CONFIGURATIONS_FINISH:
                //空出来
            }
        }
    };
}

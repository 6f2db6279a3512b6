/*
 * While a meeting number is set, sends a heartbeat request about every 2.5 s on the main thread.
 * onStartCommand reads meetingNum, cancels any pending beat and starts a new chain. Each beat
 * builds and sends the request, then calls heartBeat again; the subclass turns that call into a
 * delayed post rather than recursion. The chain ends, and the service stops, once meetingNum is
 * empty or the network is down. Responses return through handler, which only logs them.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.data.MeetListData;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.http.HeartBeatHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.json.MeetingListJson;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

@EService
public class HeartBeatService extends Service {

    /**
     * Service.class, not this class, so every log line is tagged "Service".
     */
    private final String TAG = Service.class.getSimpleName();

    /**
     * Must equal the literal "heart_beat_id" in HeartBeatService_.heartBeat, or cancelAll(TASK_ID)
     * would not cancel the posted beats.
     */
    private static final String TASK_ID = "heart_beat_id";
    /**
     * HeartBeatHttp receives these three codes and sends them back as msg.what.
     */
    private static final int HEART_BEAT_SUCCESS = 0;
    private static final int HEART_BEAT_FAIL = 1;
    private static final int HEART_BEAT_FINISH = 2;

    @Bean
    protected RequestData requestData;

    private String meetingNum = null;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * service.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HEART_BEAT_SUCCESS:
                    Log.i(TAG, "dev heartBeat success");
                    // Assumes obj is a JSONObject; any other type throws ClassCastException here.
                    JSONObject object = (JSONObject)msg.obj;
                    object.getBoolean("Success").booleanValue();
                    break;
                case HEART_BEAT_FAIL:
                    Log.i(TAG, "dev heartBeat fail");
                    break;
                case HEART_BEAT_FINISH:
                    Log.i(TAG, "dev heartBeat finish");
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            // A null intent throws here; stopSelf is called, but heartBeat still runs below, and
            // that first beat finds meetingNum null and stops again.
            meetingNum = intent.getStringExtra("meetingNum");
        }catch (Exception e){
            stopSelf();
        }
        // A start while running replaces the pending beat, so only one chain of beats runs.
        UiThreadExecutor.cancelAll(TASK_ID);
        heartBeat();
        // If the process is killed, the service restarts with the last intent redelivered, which
        // restores meetingNum.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        UiThreadExecutor.cancelAll(TASK_ID);
        meetingNum = null;
        super.onDestroy();
    }

    /**
     * With delay 2500 and id TASK_ID, each call goes through the subclass and runs this body 2.5 s
     * later on the main thread. The self-call at the end therefore queues the next beat and does
     * not recurse.
     */
    @UiThread(delay = 2500, id = TASK_ID)
    public void heartBeat() {
        if(TextUtils.isEmpty(meetingNum)){
            BackgroundExecutor.cancelAll(TASK_ID, true);
            stopSelf();
            return;
        }
        if(!Utils.isNetworkAvailable(this)){
            BackgroundExecutor.cancelAll(TASK_ID, true);
            stopSelf();
            MyToast.showToast(this, "网络连接异常");
            return;
        }
        Log.i(TAG, "dev heartBeat start");
        // A new HeartBeatHttp per beat carries the three codes, so every response lands in
        // handler.
        HeartBeatHttp http = new HeartBeatHttp(handler, HEART_BEAT_SUCCESS, HEART_BEAT_FAIL, HEART_BEAT_FINISH);
        // requestData is one shared object changed on each beat; sessionId and signature are
        // reread from CloudConference each time, so updated values are picked up.
        requestData.setBizParam(MeetingListJson.heartBeat(this.meetingNum));
        requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
        requestData.getSecurityInfo().setSignature(CloudConference.signature);
        MeetListData.heartBeat(requestData, http);
        // schedules the next beat after the delay
        heartBeat();
    }

}

/*
 * Runs one conference session: it logs in with a meeting number, loads the meeting, joins the
 * video call through NemoSDK and the message queue, and tears the session down on exit.
 * afterViews() checks camera and audio permissions and the network first, then login() starts a
 * chain of HTTP requests. Their results arrive as messages on NetHandler, and each success there
 * launches the next step. SDK events arrive on xyHandler, which drives the video fragment, the
 * server-side makeCall and hangUp requests and the state broadcasts. The requestData bean is
 * rewritten before every request, and session id, signature, current person and the in-conference
 * flag are static fields of CloudConference.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.valvirex.sdk.otf.NemoSDK;
import com.valvirex.sdk.otf.NemoSDKErrorCode;
import com.valvirex.sdk.otf.VideoInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.data.ConferenceData;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.data.HomeHttpData;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.data.MeetListData;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.fragment.VideoFragment;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.http.HangUpHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.http.LoadMeetingInfoByNumberHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.http.LogoutHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.http.MakeCallHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.http.MeetingNumberLoginHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.http.OperationStatusNoticeHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.json.ConferenceJson;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.json.HomeJson;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.json.MeetingListJson;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.listener.XyConnectService;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.listener.XyListener;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.ConferenceModel;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.rabbitmq.RabbitMq;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.service.HeartBeatService;
import com.zennotec.cloudconferencelibrary.CloudConference.material.activity.MaterialUploadActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.service.MqService;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.AESOperator;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.OnDialogClickListener;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.YhyConfirmDialog;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivityStackManager;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetGenerated_ClassUtils;
import com.zennotec.cloudconferencelibrary.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@EActivity(resName = "activity_conference")
public class Conference extends BasicActivity implements RabbitMq.OnConnecttionListener {
    private static final String TAG = Conference.class.getSimpleName();

    /**
     * Stays null until the meeting-info request succeeds. connectToXY(), the makeCall and hangUp
     * requests, operationStatusNotice() and the consumer routing key all read it, so they depend
     * on that load having finished.
     */
    public ConferenceModel conferenceModel;
    /**
     * Kept at construction and used for the connectNemo and listener calls; other places in this
     * class call NemoSDK.getInstance() directly.
     */
    private NemoSDK nemoSDK = NemoSDK.getInstance();

    /**
     * Created in onCreate() but attached to content_frame only when the SDK reports it is
     * connecting. onResume() can call into it before that, which is why that call sits in a try
     * block.
     */
    private VideoFragment mVideoFragment;
    /**
     * One confirm dialog shared by the back, network-loss and queue-loss prompts; each use rebinds
     * its text and listener before show(). It stays null until both permissions are granted.
     */
    public YhyConfirmDialog alertDialog;

    /**
     * 使用的消息协议
     */
    @Bean
    protected RabbitMq rabbitMq;

    /**
     * Chained what-values: LOAD 1 to 3, MAKE_CALL 4 and 5, HANG_UP 6 to 8, and
     * OPERATIONS_STATUS_NOTICE_SUCCESS 9 and _FAIL 10.
     */
    private final int LOAD_MEETING_INFO_BY_NUMBER_SUCCESS = 1;
    private final int LOAD_MEETING_INFO_BY_NUMBER_FAIL = LOAD_MEETING_INFO_BY_NUMBER_SUCCESS + 1;
    private final int LOAD_MEETING_INFO_BY_NUMBER_FINISH = LOAD_MEETING_INFO_BY_NUMBER_FAIL + 1;
    private final static int MAKE_CALL_SUCCESS = 4;
    private final static int MAKE_CALL_FAIL = MAKE_CALL_SUCCESS + 1;
    private final static int HANG_UP_SUCCESS = MAKE_CALL_FAIL + 1;
    private final static int HANG_UP_FAIL = HANG_UP_SUCCESS + 1;
    private final static int HANG_UP_FINISH = HANG_UP_FAIL + 1;
    private final static int OPERATIONS_STATUS_NOTICE_SUCCESS = HANG_UP_FINISH + 1;
    private final static int OPERATIONS_STATUS_NOTICE_FAIL = OPERATIONS_STATUS_NOTICE_SUCCESS + 1;
    // 登录会议号
    private final int MEETING_NUMBER_LOGIN_SUCCESS = 0x0010;
    /**
     * Login result codes handed to MeetingNumberLoginHttp, which posts them to NetHandler. 0x0010
     * to 0x0012 are 16 to 18, so they stay clear of the 1 to 10 range used above on the same
     * handler.
     */
    private final int MEETING_NUMBER_LOGIN_FAILURE = 0x0011;
    private final int MEETING_NUMBER_LOGIN_FINISH = 0x0012;
    // 注销会议号
    private final static int LOG_OUT_FINISH = 0x0013;

    public final int ENTRY_CONFERENCE_WAIT_REQUEST_CODE = 0x1001;
    private final int NETWORK_REMIND_STATE_REQUEST_CODE = 0x1002;
    private final int WIFI_REMIND_STATE_REQUEST_CODE = 0x1003;
    public final int VIDEO_SCREEN_CLOSE_REQUEST_CODE = 0x1004;
    public final int CHAT_REQUEST_CODE = 0x1005;

    /**
     * 是否视频黑屏
     */
    public boolean isVideoClose = false;
    /**
     * True from connectToXY() until the waiting screen returns the connected result. While it is
     * true, a disconnect is only broadcast and no hang-up is sent to the server.
     */
    private boolean isConnecting = true;
    /**
     * Read from the launch intent in onCreate(). It is the key for login, meeting-info loading,
     * logout and the heartbeat service.
     */
    private String meetingNum = "";
    public String status = "";

    /**
     * Set from the chat screen's result, which defaults it to true when that result lacks the
     * extra.
     */
    public boolean hashGroupMessage = false;

    @Bean
    protected RequestData requestData;

    // 是否已经登录了会议号
    public boolean isLogin = false;

    /**
     * Called on each connectivity-change broadcast. Only a lost network is acted on; a regained
     * connection does nothing here.
     */
    @Receiver(actions = ConnectivityManager.CONNECTIVITY_ACTION)
    public void netConnectState(Context context, Intent intent) {
        // Only the activity on top of the stack reacts, so a network change while another screen
        // is in front shows no dialog; nor does one while a permission is still asked for, before
        // the dialog exists.
        if (!(BasicActivityStackManager.getCurrentActivity() instanceof Conference) || alertDialog == null) {
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            alertDialog.bindDate(View.GONE, getString(R.string.alarm), getString(R.string.net_disconnected_exit_meet));
            // The dialog is made non-cancelable, so back or an outside touch cannot dismiss the
            // network-loss prompt.
            alertDialog.setCancelable(false);
            alertDialog.setListener(new OnDialogClickListener() {
                @Override
                public void clickSure(YhyConfirmDialog dialog, Context context) {
                    // Confirming stops the heartbeat service, closes the first material upload
                    // screen found on the activity stack, if any, and finishes this screen.
                    // onDestroy() then hangs up the SDK call if one is marked.
                    closeHeartBeat();
                    List<BasicActivity> activityList = BasicActivityStackManager
                            .getBasicActivityByClassName(MaterialUploadActivity_.class);
                    if (activityList.size() != 0) {
                        BasicActivityStackManager.finishActivity(activityList.get(0));
                    }
                    Conference.this.finish();
                    dialog.dismiss();
                }

                @Override
                public void clickCancel(YhyConfirmDialog dialog, Context context) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /*界面相关操作通知界面进行事件处理*/
    @Receiver(actions = "com.zennotec.cloudconferencelibrary.conference.state")
    protected void conferenceState(Context context, Intent intent) {
        // A missing extra defaults to 0. Only the invite-participants operation is handled, and it
        // reports CONFERENCE_STATE_CANCEL_VIDEO_MUTE to the server through
        // operationStatusNotice().
        int operationType = intent.getIntExtra("operationType", 0);
        if (operationType == Constants.INVITE_THE_PARTICIPANTS) {
            operationStatusNotice(Constants.CONFERENCE_STATE_CANCEL_VIDEO_MUTE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag stays on this window until it is destroyed, so the display does not sleep
        // during a call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Null when the launcher omits the extra. In that case logout() returns early on its empty
        // check.
        meetingNum = getIntent().getStringExtra("meetingNum");
        // Built once here. afterViews() can run again after each permission grant, so creating the
        // fragment there would replace an instance that xyHandler may already have attached.
        mVideoFragment = WidgetGenerated_ClassUtils.newInstance(VideoFragment.class);
    }

    /**
     * Entry point after the layout is inflated, and re-entered from onRequestPermissionsResult()
     * after each grant. A false result from checkPermissions() means a request was just issued, so
     * the method stops and waits. For example, with camera granted and audio missing, the first
     * run requests audio and returns; the grant reruns this method, which then passes both checks.
     */
    @AfterViews
    public void afterViews() {
        if (!checkPermissions(Manifest.permission.CAMERA, Constants.PERMISION_CAMERA)) {
            return;
        }
        if (!checkPermissions(Manifest.permission.RECORD_AUDIO, Constants.PERMISION_RECORD_AUDIO)) {
            return;
        }
        // 初始化对话框
        alertDialog = new YhyConfirmDialog(this);

        // 设置消息队列连接回调接口
        rabbitMq.setListener(this);
        // 检查网络状态是否允许进入会议
        if (!checkNetState()) {
            return;
        }
        // 登录会议号
        login(meetingNum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the fragment is not attached yet. Any exception it throws is printed
        // and otherwise ignored.
        try {
            mVideoFragment.showVideoPlayTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down in this order: the queue connection, the heartbeat service, the SDK call if
        // one is still marked, and then the SDK listener set in connectToXY(). A dialog still
        // showing is dismissed so it does not outlive the activity's window.
        rabbitMq.close();
        closeHeartBeat();
        if (CloudConference.isInConference) {
            NemoSDK.getInstance().hangup();
            CloudConference.isInConference = false;
        }
        NemoSDK.getInstance().setNemoSDKListener(null);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void customSettingsClick() {

    }

    @Override
    public void customBackClick() {

    }

    /**
     * Back never finishes the screen directly; it asks for confirmation first. On confirm, during
     * a call it only hangs up the SDK call and clears the flag, leaving the screen open. When
     * logged in but not in a call, it logs out, and LOG_OUT_FINISH later closes the screen.
     * Otherwise it finishes at once.
     */
    @Override
    public void onBackPressed() {
        alertDialog.bindDate(View.VISIBLE, getString(R.string.alarm), getString(R.string.exit_meet_content));
        alertDialog.setListener(new OnDialogClickListener() {
            @Override
            public void clickSure(YhyConfirmDialog dialog, Context context) {
                if (CloudConference.isInConference) {
                    NemoSDK.getInstance().hangup();
                    CloudConference.isInConference = false;
                    dialog.dismiss();
                } else if (isLogin) {
                    logout(meetingNum);
                    dialog.dismiss();
                } else {
                    Conference.this.finish();
                    dialog.dismiss();
                }
            }

            @Override
            public void clickCancel(YhyConfirmDialog dialog, Context context) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys move the media stream by one step with the system volume UI shown, and
        // they are consumed so the default handling does not also run. Other keys go to the base
        // class. For example, volume-up at index 5 sets 6.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume + 1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume - 1, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 处理呼叫、连接的事件
     */
    @SuppressLint("HandlerLeak")
    public Handler xyHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在连接
                case Constants.CALL_STATE_CHANGE_CONNECTTING: {
                    Log.i(TAG, "正在连接");
                    // The fragment is added on the first connecting event and only shown on later
                    // ones, so repeated events never add it twice. commitAllowingStateLoss lets
                    // the transaction run even after the activity state has been saved.
                    FragmentManager fm = getFragmentManager();
                    if (mVideoFragment.isAdded()) {
                        fm.beginTransaction().show(mVideoFragment).commitAllowingStateLoss();
                    } else {
                        fm.beginTransaction().add(R.id.content_frame, mVideoFragment).commitAllowingStateLoss();
                    }
                }
                break;
                // 连接成功
                case Constants.VIDEO_DATA_SOURCE_CONNECED: {
                    Log.i(TAG, "连接成功");
                    // Sets the global in-conference flag and broadcasts the connected state. It
                    // then registers the join with the server through makeCall(), whose success
                    // subscribes to the message queue.
                    CloudConference.isInConference = true;

                    Intent stateIntent = new Intent("com.zennotec.cloudconferencelibrary.net.state.broadcast");
                    stateIntent.putExtra("msg", Constants.VIDEO_DATA_SOURCE_CONNECED);
                    Conference.this.sendBroadcast(stateIntent);

                    // Needs conferenceModel and the current person, both set by the meeting-info
                    // load before connectToXY() started the SDK.
                    makeCall(conferenceModel.getMeetingId(), CloudConference.getPerson().getParticipantId());
                }
                break;
                // 连接中断
                case Constants.CALL_STATE_CHANGE_DISCONNECTED: {
                    Log.i(TAG, "连接中断");
                    // The fragment's video resources are released first in every branch of a
                    // disconnect.
                    mVideoFragment.releaseResource();
                    // When the video has been closed, a disconnect opens the closed-video screen,
                    // reports VIDEO_MUTE to the server and leaves the in-conference flag as it
                    // was. videoScreenCloseResult() later either hangs up or reconnects.
                    if (isVideoClose) {
                        Intent intent = new Intent(Conference.this, WidgetGenerated_ClassUtils.get(VideoCloseActivity.class));
                        startActivityForResult(intent, VIDEO_SCREEN_CLOSE_REQUEST_CODE);
                        operationStatusNotice(Constants.CONFERENCE_STATE_VIDEO_MUTE);
                        return;
                    }
                    CloudConference.isInConference = false;

                    // During the initial join, while isConnecting is still true, a drop is only
                    // broadcast. After entry, a drop calls hangUp(), and HANG_UP_FINISH then logs
                    // out and stops the heartbeat.
                    if (isConnecting) {
                        Intent stateIntent = new Intent("com.zennotec.cloudconferencelibrary.net.state.broadcast");
                        stateIntent.putExtra("msg", Constants.CALL_STATE_CHANGE_DISCONNECTED);
                        sendBroadcast(stateIntent);
                        return;
                    }
                    hangUp();
                }
                break;
                // 呼叫失败
                case Constants.CALL_FAILED: {
                    Log.i(TAG, "呼叫失败" + msg.arg1);

                    // Clears the call flag and broadcasts CONNECT_SERVICE_FAIL, so listeners
                    // receive the same code as for a service failure. A toast follows only for the
                    // four error codes checked below; any other code shows nothing.
                    CloudConference.isInConference = false;

                    Intent stateIntent = new Intent("com.zennotec.cloudconferencelibrary.net.state.broadcast");
                    stateIntent.putExtra("msg", Constants.CONNECT_SERVICE_FAIL);
                    sendBroadcast(stateIntent);

                    if (NemoSDKErrorCode.WRONG_PASSWORD == msg.arg1) {
                        MyToast.showToast(Conference.this, "wrong password");
                    } else if (NemoSDKErrorCode.INVALID_PARAM == msg.arg1) {
                        MyToast.showToast(Conference.this, "wrong param");
                    } else if (NemoSDKErrorCode.NETWORK_UNAVAILABLE == msg.arg1) {
                        MyToast.showToast(Conference.this, "net work unavailable");
                    } else if (NemoSDKErrorCode.HOST_ERROR == msg.arg1) {
                        MyToast.showToast(Conference.this, "host error");
                    }
                }
                break;
                // 连接视频服务失败
                case Constants.CONNECT_SERVICE_FAIL: {
                    // This case only broadcasts. The screen stays open and nothing retries from
                    // here.
                    Log.i(TAG, "on connect xyService failed, errorCode is " + msg.arg1);

                    Intent stateIntent = new Intent("com.zennotec.cloudconferencelibrary.net.state.broadcast");
                    stateIntent.putExtra("msg", Constants.CONNECT_SERVICE_FAIL);
                    sendBroadcast(stateIntent);
                }
                break;
                // 连接视频服务成功
                case Constants.CONNECT_SERVICE_SUCCESS: {
                    Log.i(TAG, "connect to XyService success" + msg.arg1);

                    // The SDK call is placed only if both permissions are still granted. Otherwise
                    // checkPermissions() requests the missing one, and a grant goes to
                    // onRequestPermissionsResult(). That restarts afterViews() and with it the
                    // login chain, not this case.
                    if (checkPermissions(Manifest.permission.CAMERA, Constants.PERMISION_CAMERA) && checkPermissions(Manifest.permission.RECORD_AUDIO, Constants.PERMISION_RECORD_AUDIO)) {
                        Log.i(Constants.YHY_LOG, "开始连接");
                        // The number and password come from the meeting meta data loaded in the
                        // meeting-info step.
                        NemoSDK.getInstance().makeCall(conferenceModel.getMeta().getNumber(), conferenceModel.getMeta().getPassword());
                    }
                }
                break;
                // 视频数据源变化
                case Constants.VIDEO_DATA_SOURCE_CHANGE: {
                    Log.i(TAG, "video data source change");
                    // msg.obj must hold a List of VideoInfo for this cast. RxJava passes the list
                    // to the fragment on the main thread.
                    Observable
                            .just((List<VideoInfo>) msg.obj)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<VideoInfo>>() {
                                @Override
                                public void call(List<VideoInfo> videoInfos) {
                                    mVideoFragment.onVideoDataSourceChange(videoInfos);
                                }
                            });
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true only on Wi-Fi. With no network it opens the connecting screen in the
     * Wi-Fi-error state; on a non-Wi-Fi network it opens the Wi-Fi reminder. In both cases it
     * returns false, and the matching result handler decides whether to log in.
     */
    private boolean checkNetState() {

        if (!Utils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, WidgetGenerated_ClassUtils.get(ConferenceConnectingActivity.class));
            // 登录前会议信息尚未加载
            if (conferenceModel != null) {
                // The meeting name and content go under the keys ah and ajmc only when a model
                // exists. On the first check from afterViews() the model is still null, so the
                // screen gets only the state.
                intent.putExtra("ah", conferenceModel.getName());
                intent.putExtra("ajmc", conferenceModel.getContent());
            }
            intent.putExtra("state", Constants.CONFERENCE_WIFI_ERROR);
            startActivityForResult(intent, NETWORK_REMIND_STATE_REQUEST_CODE);
            return false;
        }

        // The Wi-Fi reminder's result always leads to login(), whatever the user chose there.
        if (!Utils.isWifi(this)) {
            Intent intent = new Intent(this, WidgetGenerated_ClassUtils.get(WifiRemind.class));
            startActivityForResult(intent, WIFI_REMIND_STATE_REQUEST_CODE);
            return false;
        }
        return true;
    }

    private void connectToXY() {
        // Resetting isConnecting means disconnects during the join are only broadcast. The display
        // name is the title, a space and the name, so title A and name B give "A B". The second
        // argument is the first ten characters of the participant id, which must therefore be at
        // least ten long. The waiting screen is started last, and its result ends the connecting
        // phase.
        isConnecting = true;
        Log.d(TAG, "connect to Xy");
        Person person = CloudConference.getPerson();
        nemoSDK.connectNemo(new StringBuffer(person.getTitle()).append(" ").append(person.getName()).toString(), person.getParticipantId().substring(0, 10), new XyConnectService(this, xyHandler));
        nemoSDK.setNemoSDKListener(new XyListener(this, xyHandler));

        Intent intent = new Intent(this, WidgetGenerated_ClassUtils.get(ConferenceConnectingActivity.class));
        intent.putExtra("ah", conferenceModel.getName());
        intent.putExtra("ajmc", conferenceModel.getContent());
        intent.putExtra("state", Constants.CONFREENCE_CONNECTTING);
        startActivityForResult(intent, ENTRY_CONFERENCE_WAIT_REQUEST_CODE);
    }

    /**
     * 连接MessageQueue，
     */
    private void connectMq() {
        // A null or empty URI, from a missing service record or a failed decryption, is reported
        // as a failed connection, so the queue-loss dialog appears. Otherwise RabbitMq.connect()
        // is given the URI and the meeting id.
        String uri = generateMqUri();
        if (TextUtils.isEmpty(uri)) {
            connectionListener(false);
            return;
        }
        rabbitMq.connect(uri, conferenceModel.getMeetingId());
    }


    /**
     * Starts the heartbeat service with the meeting number. Calling startService while the service
     * is running delivers another start command; it does not create a second instance.
     */
    private void openHeartBeat() {
        Intent intent = new Intent(this, WidgetGenerated_ClassUtils.get(HeartBeatService.class));
        intent.putExtra("meetingNum", meetingNum);
        startService(intent);
    }

    /**
     * Called from several exit paths. stopService on a service that is not running does nothing
     * beyond returning false.
     */
    private void closeHeartBeat() {
        stopService(new Intent(this, WidgetGenerated_ClassUtils.get(HeartBeatService.class)));
    }


    @OnActivityResult(WIFI_REMIND_STATE_REQUEST_CODE)
    public void wifiRemindResult(Intent databuf, int resultCode) {
        login(meetingNum);
    }

    @OnActivityResult(NETWORK_REMIND_STATE_REQUEST_CODE)
    public void networkRemindResult(Intent databuf, int resultCode) {
        if (Utils.isNetworkAvailable(this)) {
            login(meetingNum);
        } else {
            finish();
        }
    }

    @OnActivityResult(VIDEO_SCREEN_CLOSE_REQUEST_CODE)
    public void videoScreenCloseResult(Intent databuf, int resultCode) {
        if (resultCode == RESULT_OK) {
            CloudConference.isInConference = false;
            hangUp();
            return;
        }
        isVideoClose = false;
        // 重新连接会议
        String participantId = CloudConference.getPerson().getParticipantId();
        nemoSDK.connectNemo(participantId, participantId.substring(0, 10), new XyConnectService(this, xyHandler));
        nemoSDK.setNemoSDKListener(new XyListener(this, xyHandler));
    }

    @OnActivityResult(CHAT_REQUEST_CODE)
    public void chatResult(Intent databuf, int resultCode) {
        hashGroupMessage = databuf.getBooleanExtra("hashGroupMessage", true);
    }

    @OnActivityResult(ENTRY_CONFERENCE_WAIT_REQUEST_CODE)
    public void entryConferenceWaitResult(Intent databuf, int resultCode) {
        // 4101: 等待界面返回连接成功
        if (resultCode != Constants.VIDEO_DATA_SOURCE_CONNECED) {
            finish();
            return;
        }
        isConnecting = false;
    }

    /**
     * The session id and signature are blanked, because the response to this request is what sets
     * them. The biz param carries the meeting number. Exceptions while building the request are
     * printed and swallowed, and in that case no next step follows.
     */
    private void login(String meetingNum) {
        MeetingNumberLoginHttp httpCallBack = new MeetingNumberLoginHttp(
                NetHandler,
                MEETING_NUMBER_LOGIN_SUCCESS,
                MEETING_NUMBER_LOGIN_FAILURE,
                MEETING_NUMBER_LOGIN_FINISH);
        try {
            requestData.setVersion(Constants.ANDROID_HTTP_VERSION);
            requestData.setBizParam(HomeJson.meetingNumberLoginJson(meetingNum));
            requestData.getSecurityInfo().setSessionId("");
            requestData.getSecurityInfo().setSignature("");
            HomeHttpData.meetingNumberLogin(requestData, httpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String generateMqUri() {
        MqService mqService = CloudConference.mqService;
        if (mqService == null) {
            return null;
        }
        try {
            return new StringBuffer().append("amqp://")
                    .append(AESOperator.getInstance().decrypt(mqService.getUsername()))
                    .append(":")
                    .append(AESOperator.getInstance().decrypt(mqService.getPassword()))
                    .append(("@"))
                    .append(AESOperator.getInstance().decrypt(mqService.getHost()))
                    .append(":")
                    .append(AESOperator.getInstance().decrypt(mqService.getPort()))
                    .append("/")
                    .append(AESOperator.getInstance().decrypt(mqService.getVirtualHost()))
                    .toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins four parts with dots: the fixed tokens SERVER-AVCP and CLIENT-ANDROID, the meeting id
     * and the participant id. For example, meeting m1 and participant p1 give
     * SERVER-AVCP.CLIENT-ANDROID.m1.p1. It is used only once makeCall succeeds.
     */
    private String generateConsumerRoutingKey() {
        return new StringBuffer()
                .append("SERVER-AVCP")
                .append(".")
                .append("CLIENT-ANDROID")
                .append(".")
                .append(conferenceModel.getMeetingId())
                .append(".")
                .append(CloudConference.getPerson().getParticipantId())
                .toString();
    }

    /**
     * Called with the meeting number. An empty value skips the request, so LOG_OUT_FINISH never
     * arrives and the screen stays open. LogoutHttp is given only a finish code.
     */
    private void logout(String usercode) {
        if (TextUtils.isEmpty(usercode)) {
            return;
        }
        LogoutHttp httpCallBack = new LogoutHttp(NetHandler, LOG_OUT_FINISH);

        requestData.setBizParam(MeetingListJson.logoutJson(usercode));
        requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
        requestData.getSecurityInfo().setSignature(CloudConference.signature);
        MeetListData.logout(requestData, httpCallBack);
    }

    /**
     * Has to follow a successful login, since it signs the request with the session id and
     * signature stored by the login response.
     */
    private void loadMeetingInfoByNumber(String meetingNum) {
        LoadMeetingInfoByNumberHttp httpCallBack = new LoadMeetingInfoByNumberHttp(
                NetHandler,
                LOAD_MEETING_INFO_BY_NUMBER_SUCCESS,
                LOAD_MEETING_INFO_BY_NUMBER_FAIL,
                LOAD_MEETING_INFO_BY_NUMBER_FINISH);

        requestData.setBizParam(HomeJson.loadMeetingInfoByNumberJson(meetingNum));
        requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
        requestData.getSecurityInfo().setSignature(CloudConference.signature);
        HomeHttpData.loadMeetingInfoByNumber(requestData, httpCallBack);
    }

    /**
     * Registers only success and fail codes, with no finish code. A failed call shows a toast and
     * changes no state.
     */
    private void makeCall(String meetingId, String partId) {
        MakeCallHttp httpCallBack = new MakeCallHttp(NetHandler, MAKE_CALL_SUCCESS, MAKE_CALL_FAIL);

        requestData.setBizParam(ConferenceJson.makeCallJson(meetingId, partId));
        requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
        requestData.getSecurityInfo().setSignature(CloudConference.signature);
        ConferenceData.makeCall(requestData, httpCallBack);
    }

    /**
     * Called from the disconnect branch and from the closed-video result. Success and fail only
     * show messages; the finish code is what leads on to logout.
     */
    public void hangUp() {
        HangUpHttp httpCallBack = new HangUpHttp(NetHandler, HANG_UP_SUCCESS, HANG_UP_FAIL, HANG_UP_FINISH);

        requestData.setBizParam(ConferenceJson.hangUpJson(conferenceModel.getMeetingId(), CloudConference.getPerson().getParticipantId()));
        requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
        requestData.getSecurityInfo().setSignature(CloudConference.signature);
        ConferenceData.hangUp(requestData, httpCallBack);
    }


    /**
     * The flag is sent as a decimal string, so flag 7 becomes "7", together with the meeting id,
     * the participant id and a true value. NetHandler has no case for the two result codes, so the
     * outcome is not acted on.
     */
    public void operationStatusNotice(int noticeStatusFlag) {
        OperationStatusNoticeHttp callBack = new OperationStatusNoticeHttp(NetHandler, OPERATIONS_STATUS_NOTICE_SUCCESS, OPERATIONS_STATUS_NOTICE_FAIL);
        requestData.setBizParam(ConferenceJson.operationStatusNoticeJson(conferenceModel.getMeetingId(), CloudConference.getPerson().getParticipantId(), Integer.toString(noticeStatusFlag), true));
        requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
        requestData.getSecurityInfo().setSignature(CloudConference.signature);
        ConferenceData.operationStatusNotice(requestData, callBack);
    }

    /**
     * 处理权限申请结果，授权后重新进入初始化流程，否则退出
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Camera is requested with 0x2000 and audio with 0x2001 by afterViews() and the 4099
            // handler. A grant restarts afterViews(), which moves on to the next permission check.
            case Constants.PERMISION_CAMERA:
                // An empty grant array counts as a denial: the screen finishes and a toast names
                // the missing right.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    afterViews();
                } else {
                    finish();
                    MyToast.showToast(Conference.this, getString(R.string.camera_right_lose));
                }
                break;
            case Constants.PERMISION_RECORD_AUDIO :
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    afterViews();
                } else {
                    finish();
                    MyToast.showToast(Conference.this, getString(R.string.sound_right_lose));
                }
            break;
            default:
                break;
        }

    }

    /**
     * @Method checkPermissions 检查权限
     * @Param permission 要检查的权限
     * @Param requestCode 权限对应的ID码
     */
    private boolean checkPermissions(String permission, int requestCode) {
        // Before API 23 permissions are granted at install time, so every check passes without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // 23是API 6.0
            return true;
        }

        // 权限检查 PERMISSION_DENIED 和 PERMISSION_GRANTED
        if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Requests only this one permission and returns false. The answer arrives later in
            // onRequestPermissionsResult() under the given request code.
            this.requestPermissions(new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Receives every HTTP result posted by the callback objects created above, dispatched by the
     * what-codes declared as fields. For the success codes, msg.obj holds the parsed JSON
     * response.
     */
    private Handler NetHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_MEETING_INFO_BY_NUMBER_SUCCESS: {
                    JSONObject result = (JSONObject) msg.obj;
                    boolean isSuccess = result.getBoolean("Success");
                    if (isSuccess) {
                        int status = result.getIntValue("status");
                        // Status 4 and status 3 are checked before the data is read. Either one
                        // shows its own message and logs out, and the screen closes once
                        // LOG_OUT_FINISH arrives.
                        if (status == 4) {
                            MyToast.showToast(Conference.this, getString(R.string.meet_out_of_time));
                            logout(meetingNum);
                            return;
                        }
                        if (status == 3) {
                            MyToast.showToast(Conference.this, getString(R.string.meet_over));
                            logout(meetingNum);
                            return;
                        }
                        JSONObject data = result.getJSONObject("Data");
                        // The Data object is parsed into the model. If the model or its
                        // participant list is null, processing stops with no message, leaving the
                        // screen logged in with nothing further started.
                        conferenceModel = JSON.parseObject(data.toString(), ConferenceModel.class);
                        if (conferenceModel == null || conferenceModel.getParticipants() == null) {
                            return;
                        }
                        List<Person> personList = conferenceModel.getParticipants();
                        CloudConference.personList = conferenceModel.getParticipants();
                        // The first participant flagged as current becomes the session's person.
                        // If none is flagged, the person stored before is kept, and connectToXY()
                        // reads that one.
                        for (Person person : personList) {
                            if (person.getCurrent()) {
                                CloudConference.setPerson(person);
                                break;
                            }
                        }
                        // The queue connects first and the SDK second; both need the model and the
                        // person set just above.
                        connectMq();
                        connectToXY();
                    } else {
                        // When Success is false, the logout is sent first and then the Message of
                        // the Error object is shown.
                        logout(meetingNum);
                        JSONObject errorResult = result.getJSONObject("Error");
                        MyToast.showToast(Conference.this, errorResult.getString("Message"));
                    }
                }
                break;
                case LOAD_MEETING_INFO_BY_NUMBER_FAIL: {
                    MyToast.showToast(Conference.this, getString(R.string.meet_member_load_err));
                    logout(meetingNum);
                }
                break;
                case LOAD_MEETING_INFO_BY_NUMBER_FINISH: {
                }
                break;
                case MAKE_CALL_SUCCESS: {
                    JSONObject result = (JSONObject) msg.obj;
                    boolean isSuccess = result.getBoolean("Success");
                    if (isSuccess) {
                        // Only a confirmed join subscribes this client to the queue under its own
                        // routing key.
                        rabbitMq.subscribeconsumer(generateConsumerRoutingKey());
                    } else {
                        JSONObject errorResult = result.getJSONObject("Error");
                        MyToast.showToast(Conference.this, errorResult.getString("Message"));
                    }
                }
                break;
                case MAKE_CALL_FAIL: {
                    MyToast.showToast(Conference.this, getString(R.string.call_meet_err));
                }
                break;
                case HANG_UP_SUCCESS: {
                    JSONObject result = (JSONObject) msg.obj;
                    boolean isSuccess = result.getBoolean("Success");
                    if (!isSuccess) {
                        JSONObject errorResult = result.getJSONObject("Error");
                        MyToast.showToast(Conference.this, errorResult.getString("Message"));
                    }
                }
                break;
                case HANG_UP_FAIL: {
                    // Without a network the call flag is cleared and an exit message is shown;
                    // with a network only a failure toast appears. Neither branch logs out.
                    if (!Utils.isNetworkAvailable(Conference.this)) {
                        CloudConference.isInConference = false;
                        MyToast.showToast(Conference.this, getString(R.string.net_error_exit_meet));
                        return;
                    }

                    MyToast.showToast(Conference.this, getString(R.string.exit_meet_fail));
                }
                break;
                case HANG_UP_FINISH: {
                    // Logs out and stops the heartbeat. The logout response then broadcasts the
                    // finish state and closes this screen.
                    logout(meetingNum);
                    closeHeartBeat();

                }
                break;
                case MEETING_NUMBER_LOGIN_SUCCESS: {
                    JSONObject result = (JSONObject) msg.obj;
                    boolean isSuccess = result.getBoolean("Success");
                    if (isSuccess) {
                        JSONObject resultObj = result.getJSONObject("Data");
                        String Token = resultObj.getString("Token");
                        String sessionId = resultObj.getString("sessionId");
                        // The signature is the MD5 of sessionId followed by Token, so sessionId s1
                        // and Token t1 hash the string "s1t1". Both values are stored on
                        // CloudConference and used to sign every later request.
                        CloudConference.signature = Utils.md5(new StringBuffer(sessionId).append(Token).toString());
                        CloudConference.sessionId = sessionId;
                        // The heartbeat starts as soon as the login succeeds. It stops when this
                        // screen is destroyed, or earlier on HANG_UP_FINISH and in the no-network dialog.
                        openHeartBeat();
                        loadMeetingInfoByNumber(meetingNum);
                    } else {
                        JSONObject errorResult = result.getJSONObject("Error");
                        MyToast.showToast(Conference.this, errorResult.getString("Message"));
                        // A rejected login closes the screen at once, since nothing else has been
                        // started at that point.
                        finish();
                    }
                }
                break;
                case MEETING_NUMBER_LOGIN_FAILURE: {
                    MyToast.showToast(Conference.this, getString(R.string.login_fail));
                    finish();
                }
                break;
                case MEETING_NUMBER_LOGIN_FINISH: {
                    // Set on the finish code, not on success. onBackPressed() reads it to choose
                    // between a logout and a plain finish.
                    isLogin = true;
                }
                break;
                case LOG_OUT_FINISH: {
                    // Broadcasts the finish state on the same action that conferenceState()
                    // listens to, with the current participant id or null as targetId, and then
                    // closes the screen.
                    Intent stateIntent = new Intent("com.zennotec.cloudconferencelibrary.conference.state");
                    stateIntent.putExtra("operationType", Constants.CONFERENCE_STATE_FINISH);
                    stateIntent.putExtra("targetId", CloudConference.getPerson() == null ? null : CloudConference.getPerson().getParticipantId());
                    sendBroadcast(stateIntent);
                    finish();
                }
                break;
                default: {
                    ;
                }
            }
        }
    };

    @UiThread
    @Override
    public void connectionListener(boolean status) {
        if (!status) {
            alertDialog.bindDate(View.VISIBLE, getString(R.string.alarm), getString(R.string.mq_disconnected));
            alertDialog.setListener(new OnDialogClickListener() {
                @Override
                public void clickSure(YhyConfirmDialog dialog, Context context) {
                    if (CloudConference.isInConference) {
                        NemoSDK.getInstance().hangup();
                        CloudConference.isInConference = false;
                    } else {
                        logout(meetingNum);
                    }
                    dialog.dismiss();
                }

                @Override
                public void clickCancel(YhyConfirmDialog dialog, Context context) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }
}

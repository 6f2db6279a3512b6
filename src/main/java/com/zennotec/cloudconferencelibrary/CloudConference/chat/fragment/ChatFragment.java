/*
 * Runs one chat screen, either the meeting's group chat or a private chat with the Person passed
 * in the arguments. On view setup it binds the adapter, shows the activity's loading state and
 * requests history. The HTTP helpers report back through the Handler using the numeric codes
 * below. The Handler owns messageList, which stays null until the history request ends. Sending
 * adds a placeholder marked as loading, which a later result either confirms or removes.
 * Conference broadcasts that belong to this chat are shown; others raise a vibration and a toast
 * instead.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.activity.ChatActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.adapter.ChatAdapter;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.data.ChatMessageData;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.http.LoadChatMessageRecordHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.http.SendChatMessageHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.json.ChatMessageJson;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.model.ChatMessage;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.fragment.BasicFragment;
import com.zennotec.cloudconferencelibrary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_chat")
public class ChatFragment extends BasicFragment {
    @ViewById
    protected TextView toChatName;

    @ViewById
    protected ListView chatList;

    @Bean
    protected ChatAdapter adapter;

    /**
     * False only when the arguments carry a Person, so isGroup is false exactly when person is
     * set.
     */
    private boolean isGroup = true;


    /**
     * The private-chat partner; null in the group chat.
     */
    private Person person;


    /**
     * Null until the history request succeeds or fails. The receiver and the send-start case skip
     * their work while it is null. The adapter receives copies through update.
     */
    private List<ChatMessage> messageList;

    @Receiver(actions = "com.zennotec.cloudconferencelibrary.conference.state")
    protected void conferenceState(Context context, Intent intent) {
        // Any operation type other than SEND_CHAT_MESSAGE is ignored, including a missing one,
        // which reads as 0.
        int operationType = intent.getIntExtra("operationType", 0);
        if (operationType == Constants.SEND_CHAT_MESSAGE) {
            // The reserved extra holds the message as a JSON string.
            JSONObject reserved = JSONObject.parseObject(intent.getStringExtra("reserved"));
            ChatMessage message = JSON.parseObject(reserved.toString(), ChatMessage.class);
            if (message == null) {
                Log.i(Constants.YHY_LOG, "chatFragment Receive message error:" + reserved.toString());
                return;
            }
            if (message.getIsGroup()) {
                // A group message that arrives while a private chat is open is not shown; the
                // activity is flagged and the user alerted. In the group chat the message falls
                // through and is added.
                if (person != null && !isGroup) {
                    //person有值，说明是在单聊界面，此时收到的是群聊消息
                    ((ChatActivity) getContext()).HashGroupMessage = true;
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                    // Vibrator pattern: wait 100 ms, vibrate 300 ms, pause 100 ms, vibrate 300 ms.
                    // The repeat index of -1 plays it once.
                    long[] pattern = {100, 300, 100, 300};
                    vibrator.vibrate(pattern, -1);
                    MyToast.showToast(getActivity(), getString(R.string.new_message));
                    return;
                }
            } else {
                // In the group chat, or in a private chat with someone else, the sender (if not
                // oneself) is marked unread instead.
                String senderId = message.getSender().getId();
                // && binds tighter than ||. In the group chat, every private message takes this
                // branch. In a private chat with A, a message from B (neither A nor oneself) takes
                // it, while one from A or from oneself falls through. The second half is reached
                // only when person is set.
                if (person == null && isGroup || !senderId.equals(person.getParticipantId())
                        && !senderId.equals(CloudConference.getPerson().getParticipantId())) {
                    // The sender is marked unread only if the activity knows them.
                    if (((ChatActivity) getContext()).getPerson(senderId) != null) {
                        ((ChatActivity) getContext()).getPerson(senderId).setMessageRead(false);
                    }
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                    long[] pattern = {100, 300, 100, 300};
                    vibrator.vibrate(pattern, -1);
                    MyToast.showToast(getActivity(), getString(R.string.new_message));
                    return;
                }
            }
            // Own messages stop here, since they already appear through the sending placeholder.
            if (message.getSender().getId().equals(CloudConference.getPerson().getParticipantId())) {
                return;
            }
            // No list yet while the history is still loading.
            if (messageList == null) {
                return;
            }
            messageList.add(message);
            adapter.update(messageList);
        }
    }

    @AfterViews
    public void afterView() {
        chatList.setAdapter(adapter);

        ((ChatActivity) getActivity()).showLoading();

        // The loading indicator shown above is dismissed only by the
        // LOAD_CHAT_MESSAGE_RECORD_FINISH case.
        loadChatMessageRecord();
        if (isGroup) {
            toChatName.setText(getString(R.string.all));
        } else {
            // person is non-null here, since isGroup is false only after onCreateView set it.
            toChatName.setText(person.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects arguments to be set, as the builder does. A Serializable that is not a Person
        // leaves the fragment in group mode.
        Bundle bundle = getArguments();

        if (bundle.getSerializable("person") instanceof Person) {
            person = (Person) bundle.getSerializable("person");
            isGroup = false;
        }
        // Returns no view, so the subclass inflates the layout itself.
        return null;
    }

    private static final int LOAD_CHAT_MESSAGE_RECORD_SUCCESS = 1;
    private static final int LOAD_CHAT_MESSAGE_RECORD_FAIL = 2;
    private static final int LOAD_CHAT_MESSAGE_RECORD_FINISH = 3;

    /**
     * 开始发送消息
     */
    private static final int SEND_CHAT_MESSAGE_START = 4;
    /**
     * 发送消息成功
     */
    private static final int SEND_CHAT_MESSAGE_SUCCESS = 5;
    /**
     * 发送消息失败
     */
    private static final int SEND_CHAT_MESSAGE_FAIL = 6;
    /**
     * The no-argument Handler posts to the looper of the thread that constructs the fragment, so
     * these cases run on that thread one at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_CHAT_MESSAGE_RECORD_SUCCESS:
                    JSONObject object = (JSONObject) msg.obj;

                    // Expected response: a Success flag, a Data.messages array on success and
                    // Error.Message on failure.
                    if (object.getBoolean("Success")) {

                        JSONObject bizResult = object.getJSONObject("Data");
                        // No data means no history. An empty list lets later messages be added,
                        // but the adapter is not refreshed.
                        if (bizResult == null || bizResult.isEmpty()) {
                            messageList = new ArrayList<>();
                            return;
                        }
                        messageList = JSON.parseArray(bizResult.getJSONArray("messages").toJSONString(),
                                ChatMessage.class);
                        adapter.update(messageList);
                        // Scrolls to the newest message, which is last in the list.
                        chatList.setSelection(messageList.size() - 1);
                    } else {
                        messageList = new ArrayList<>();
                        JSONObject errorObject = object.getJSONObject("Error");
                        MyToast.showToast(getActivity(), errorObject.getString("Message"));
                    }
                    break;
                case LOAD_CHAT_MESSAGE_RECORD_FAIL:
                    // A failed request still leaves an empty list so that later messages can be
                    // added.
                    messageList = new ArrayList<>();
                    break;
                case LOAD_CHAT_MESSAGE_RECORD_FINISH:
                    ((ChatActivity) getActivity()).loadingDismiss();
                    break;
                case SEND_CHAT_MESSAGE_START:
                    //判断当前聊天信息
                    if (messageList == null) {
                        return;
                    }

                    //添加一条loading为true的聊天消息
                    ChatMessage sending = (ChatMessage) msg.obj;
                    sending.setLoading(true);
                    sending.setSenderTitle(CloudConference.getPerson().getTitle());
                    messageList.add(sending);
                    adapter.update(messageList);

                    //清空文本框内容
                    editContent.setText("");

                    break;
                case SEND_CHAT_MESSAGE_SUCCESS:
                    //更新loading消息
                    Map sendResult = (Map) msg.obj;

                    if (((JSONObject) sendResult.get("obj")).getBoolean("Success")) {
                        // The placeholder is found by equals and put back at the same index with
                        // loading cleared, so its position among later messages is kept; a
                        // placeholder at index 4 of 6 stays at 4.
                        if (messageList.contains(sendResult.get("message"))) {
                            int i = messageList.indexOf(sendResult.get("message"));
                            messageList.remove(i);
                            ChatMessage message = (ChatMessage) sendResult.get("message");
                            message.setLoading(false);
                            messageList.add(i, message);
                        }
                        adapter.update(messageList);
                    } else {
                        // A message the server refused is taken off the list, and its error shown.
                        messageList.remove(sendResult.get("message"));
                        adapter.update(messageList);
                        MyToast.showToast(getActivity(), ((JSONObject) sendResult.get("obj")).getJSONObject("Error").getString("Message"));
                    }

                    break;
                case SEND_CHAT_MESSAGE_FAIL:
                    // The failure carries no message: the oldest one still loading is the one taken as
                    // not sent.
                    for (ChatMessage pending : messageList) {
                        if (pending.isLoading()) {
                            messageList.remove(pending);
                            // Leaving the loop right after the removal keeps the for-each from
                            // stepping over a modified list, which would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                    adapter.update(messageList);
                    MyToast.showToast(getActivity(), getString(R.string.err));
                    break;

                default:
                    break;
            }
        }

    };

    @Click(resName = "chatBack")
    public void clickChatBack() {
        getActivity().onBackPressed();
    }

    @ViewById
    protected EditText editContent;

    /**
     * 发送消息字数上限
     */
    private final int SEND_MESSAGE_LIMIT = 300;

    @Click(resName = "sendMessageLay")
    public void clicksendMessageLay() {
        // Rejects empty input, then input longer than SEND_MESSAGE_LIMIT chars: 300 chars are sent
        // and 301 are refused. length counts UTF-16 units.
        if (TextUtils.isEmpty(editContent.getText().toString())) {
            MyToast.showToast(getActivity(), getString(R.string.message_connot_null));
            return;
        }

        if (editContent.getText().toString().length() > SEND_MESSAGE_LIMIT) {
            MyToast.showToast(getActivity(), getString(R.string.connot_over_three_hundred));
            return;
        }

        sendChatMessage(editContent.getText().toString());
    }

    @Bean
    protected RequestData requestData;

    /**
     * 创建一条消息
     *
     * @return 消息实体
     */
    private ChatMessage generateOneMessage() {
        // The content comes from the input field, not from the content argument of
        // sendChatMessage; both hold the same text when sent from the button.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setContent(editContent.getText().toString());
        chatMessage.setSenderId(CloudConference.getPerson().getParticipantId());
        chatMessage.setSenderName(CloudConference.getPerson().getName());
        return chatMessage;
    }

    /**
     * 加载历史消息
     */
    public void loadChatMessageRecord() {
        // The helper gets the Handler and the three codes to post for success, failure and
        // completion.
        LoadChatMessageRecordHttp http = new LoadChatMessageRecordHttp(handler, LOAD_CHAT_MESSAGE_RECORD_SUCCESS,
                LOAD_CHAT_MESSAGE_RECORD_FAIL, LOAD_CHAT_MESSAGE_RECORD_FINISH);
        // A group chat sends no partner id; a private chat sends the partner's participant id.
        if (person == null) {
            requestData.setBizParam(ChatMessageJson.loadChatMessageRecord(((ChatActivity) getActivity()).meetingId,
                    CloudConference.getPerson().getParticipantId(), null, isGroup));
        } else {
            requestData.setBizParam(ChatMessageJson.loadChatMessageRecord(((ChatActivity) getActivity()).meetingId,
                    CloudConference.getPerson().getParticipantId(), person.getParticipantId(), isGroup));
        }


        // Session id and signature are copied from CloudConference on every request.
        requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
        requestData.getSecurityInfo().setSignature(CloudConference.signature);
        // requestData is shared with sendChatMessage. ChatMessageData serializes it before
        // posting, so a later change does not affect a request already sent.
        ChatMessageData.loadChatMessageRecord(requestData, http);
    }

    /**
     * 发送消息
     *
     * @param content 消息内容
     */
    public synchronized void sendChatMessage( String content) {
        // Codes for the start, success and failure of sending; the start case adds the
        // placeholder.
        SendChatMessageHttp http = new SendChatMessageHttp(handler, SEND_CHAT_MESSAGE_START, SEND_CHAT_MESSAGE_SUCCESS,
                SEND_CHAT_MESSAGE_FAIL);
        http.setMessage(generateOneMessage());
        // In the group chat the meeting id is passed where a private chat passes the partner's
        // participant id.
        if (person == null) {
            requestData.setBizParam(ChatMessageJson.sendChatMessage(((ChatActivity) getActivity()).meetingId,
                    CloudConference.getPerson().getParticipantId(), ((ChatActivity) getActivity()).meetingId, content, isGroup));
        } else {
            requestData.setBizParam(ChatMessageJson.sendChatMessage(((ChatActivity) getActivity()).meetingId,
                    CloudConference.getPerson().getParticipantId(), person.getParticipantId(), content, isGroup));
        }

        requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
        requestData.getSecurityInfo().setSignature(CloudConference.signature);
        ChatMessageData.sendChatMessage(requestData, http);

    }


}

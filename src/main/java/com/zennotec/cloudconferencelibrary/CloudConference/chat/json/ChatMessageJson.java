/*
 * Builds plain key-value maps for two chat requests: loading the chat history between two
 * participants of a meeting, and sending a message. Each method copies its arguments under fixed
 * string keys into a new HashMap and returns it typed as Object, so callers must cast or serialize
 * it themselves.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.json;

import java.util.HashMap;
import java.util.Map;

public class ChatMessageJson {

    /**
     * 加载聊天记录
     *
     * @param meetingId
     *            会议号
     * @param currentParticipantId
     *            当前与会人ID
     * @param targetParticipantId
     *            目标与会人ID
     * @param isGroup
     *            是否加载群发消息记录
     */
    public static Object loadChatMessageRecord(String meetingId,
                                               String currentParticipantId, String targetParticipantId,
                                               boolean isGroup) {
        // The keys must match what the consumer of the map reads. Null string arguments are stored
        // as null values, since HashMap accepts them, and isGroup is boxed to a Boolean.
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("meetingId", meetingId);
            map.put("currentParticipantId", currentParticipantId);
            map.put("targetParticipantId", targetParticipantId);
            map.put("isGroup", isGroup);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 发送消息
     *
     * @param meetingId
     *            会议号
     * @param senderId
     *            发送人ID
     * @param receiveId
     *            接收人ID
     * @param content
     *            消息内容
     * @param isGroup
     *            是否群聊（广播）消息
     */
    public static Object sendChatMessage(String meetingId, String senderId,
                                         String receiveId, String content, boolean isGroup) {
        // The receiver goes under receiveId rather than the targetParticipantId key used for
        // loading, and here isGroup marks a broadcast instead of a private message.
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("meetingId", meetingId);
            map.put("senderId", senderId);
            map.put("receiveId", receiveId);
            map.put("content", content);
            map.put("isGroup", isGroup);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}

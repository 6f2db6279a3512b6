/*
 * Keeps one RabbitMQ connection and channel for meeting messages. connect opens the connection;
 * subscribeconsumer then opens a channel and binds a private queue to the topic exchange
 * "AVCPMessageExchange" under the given routing key. Each delivery is parsed as JSON and
 * rebroadcast as an Intent. sendMqMessage publishes on that same channel, so it works only after
 * both earlier calls succeed. isConnecting is shared state: connect sets it, close clears it, and
 * it decides whether deliveries are broadcast and whether a shutdown is reported to the listener.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.conference.rabbitmq;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import com.rabbitmq.client.ShutdownListener;
import com.rabbitmq.client.ShutdownSignalException;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivityStackManager;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * Singleton scope: callers get one shared instance through RabbitMq_.getInstance_.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RabbitMq implements ShutdownListener {

    private Channel channel;
    private Connection connection;
    private boolean isConnecting = false;   //用于判断是否正在连接
    private String meetingId;
    private OnConnecttionListener listener;
    /**
     * Static, yet every constructor call assigns a fresh factory here, so the most recently built
     * instance's factory is the one in use.
     */
    private static ConnectionFactory factory;

    public interface OnConnecttionListener{
        public void connectionListener(boolean isConnection);
    }

    public void setListener(OnConnecttionListener listener) {
        this.listener = listener;
    }

    public RabbitMq(){
        factory = new ConnectionFactory();
    }

    @Background
    public void connect(String rabbitUri, String meetingId){
        this.meetingId = meetingId;
        try {
            factory.setUri(rabbitUri);
            connection = factory.newConnection();
            // Registering here makes shutdownCompleted run whenever this connection closes, for
            // any reason.
            connection.addShutdownListener(this);
            isConnecting = true;
        }catch (Exception e){
            isConnecting = false;
        }
    }

    // 发布者和消费者 共用， routingKey 对应各自的topic
    @Background
    public void subscribeconsumer(String routingKey){
        try {
            // The call is made again after the video is reopened: the previous subscription is
            // closed first, or every message would be delivered once per subscription.
            if (channel != null && channel.isOpen()) {
                channel.close();
            }
            // If connect has not set connection, this throws; the catch below then reports false
            // to the listener.
            channel = connection.createChannel();
            channel.exchangeDeclare("AVCPMessageExchange", "topic", true);// 指定交换机
            // queueDeclare() with no arguments makes a server-named, exclusive, auto-delete queue,
            // so each subscription gets its own copy of matching messages.
            String queueName = channel.queueDeclare().getQueue();
            channel.queueBind(queueName, "AVCPMessageExchange", routingKey);
            // autoAck is true, so a message is acknowledged on delivery; if handling it throws, it
            // is not redelivered.
            channel.basicConsume(queueName, true, new Consumer(channel));
            if(listener != null){
                listener.connectionListener(true);
            }
        }catch (Exception e){
            e.printStackTrace();
            if(listener != null){
                listener.connectionListener(false);
            }
        }

    }

    /**
     * Returns false for an empty message or for any failure, including a null channel before
     * subscribeconsumer has run.
     */
    public boolean sendMqMessage(String message, String routingKey){
        if(TextUtils.isEmpty(message)){
            return false;
        }
        try{
            // getBytes() uses the platform default charset, UTF-8 on Android, which matches the
            // consumer's utf-8 decoding.
            byte[] messageBodyBytes = message.getBytes();
            channel.basicPublish("AVCPMessageExchange", routingKey, null, messageBodyBytes);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    public void close(){
        // isConnecting is cleared first, so the shutdown that this close triggers returns early in
        // shutdownCompleted, and late deliveries are no longer broadcast.
        isConnecting = false;
        // With both fields null there is nothing to close.
        if(channel == null && connection == null){
            return;
        }

        if (channel != null && channel.isOpen()){
            try {
                channel.close();
                // A field is nulled only after its close succeeds; if it is already closed, or
                // close throws, the old reference stays.
                channel = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (connection != null && connection.isOpen()){
            try {
                connection.close();
                connection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener hears false only when all three hold: still connecting, network unavailable,
     * and a listener set. For example, a broker-side close while the network is up is not
     * reported.
     */
    @Override
    public void shutdownCompleted(ShutdownSignalException cause) {
        // 没有在连接中，不需要处理
        if(!isConnecting){
            return;
        }
        // 看网络是否断开，断开再告知界面即可，不要一有问题就告知界面，造成体验不好的问题。
        if(Utils.isNetworkAvailable(CloudConference.getBaseApplication())){
            // 网络正常，不需要处理
            return;
        }
        if(listener != null){
            listener.connectionListener(false);
        }
    }

    private class Consumer extends DefaultConsumer {
        public Consumer(Channel channel) {
            super(channel);
        }

        @Override
        public void handleDelivery(String consumerTag, Envelope envelope,
                                   AMQP.BasicProperties properties, final byte[] body)
                throws IOException {
            // Locks this consumer object, so its deliveries are handled one at a time.
            synchronized (this){
                // 如果会议已经退出，不再处理消息。
                try {
                    super.handleDelivery(consumerTag, envelope, properties, body);
                    if (isConnecting) {
                        String jsonString = new String(body, "utf-8");
                        if (TextUtils.isEmpty(jsonString)) {
                            return;
                        }
                        // The body must be a JSON object with a "type" number and a "data" object.
                        // For example, {"type":3,"data":{"a":1}} broadcasts operationType 3 and
                        // reserved {"a":1}. If "data" is missing, the NullPointerException is
                        // caught and nothing is sent.
                        JSONObject jsonObject = JSONObject.parseObject(jsonString);
                        Intent intent = new Intent("com.zennotec.cloudconferencelibrary.conference.state");
                        intent.putExtra("operationType", jsonObject.getInteger("type"));
                        intent.putExtra("reserved", jsonObject.getJSONObject("data").toString());
                        // The broadcast goes out through whichever activity the stack manager
                        // reports as current.
                        BasicActivityStackManager.getCurrentActivity().sendBroadcast(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Backs a chat ListView. It keeps its own list of ChatMessage items and renders each one through a
 * recycled ChatView bound to the current participant. update, append and delete each refresh the
 * list. The list and the participant are set only in afterViews, which runs when the view-change
 * notifier the adapter registered with reports new views; until then the count is zero.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.model.ChatMessage;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.view.ChatView;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.view.ChatView_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ChatAdapter extends BaseAdapter {

    @AfterViews
    public void afterViews() {
       // Each run replaces the list with an empty one, so messages held before a view change are
       // dropped until the next update.
       messageList = new ArrayList<>();
        person = CloudConference.getPerson();
    }

    /**
     * 聊天信息集合
     */
    private List<ChatMessage> messageList;

    /**
     * 当前参会人
     */
    private Person person;

    @RootContext
    protected Context context;

    @Override
    public int getCount() {
        return messageList != null && messageList.size() > 0 ? messageList.size() : 0;
    }

    @Override
    public ChatMessage getItem(int position) {
        // Returns null while the list is null or empty; otherwise position must lie within the
        // list.
        return messageList != null && messageList.size() > 0 ? messageList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatView chatView = null;
        // Rows are recycled. A convertView here can only be a ChatView returned earlier, so the
        // cast holds.
        if (convertView == null) {
            chatView = ChatView_.build(context);

        } else {
            chatView = (ChatView) convertView;
        }
        chatView.bind(person, getItem(position));
        return chatView;
    }

    /**
     * Replaces the content with a copy of datas. datas must be a different list from the adapter's
     * own, because the clear comes first and would empty it.
     */
    public void update(List<ChatMessage> datas) {
        messageList.clear();
        messageList.addAll(datas);
        this.notifyDataSetChanged();
    }

    public void append(List<ChatMessage> datas) {

        messageList.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to chatMessage by equals. If no element matches, the
     * list stays as it is but is still refreshed.
     */
    public void delete(ChatMessage chatMessage) {

        messageList.remove(chatMessage);
        this.notifyDataSetChanged();
    }
}

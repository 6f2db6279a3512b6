/*
 * Row in a chat list that shows one message, either in the own-user layout or the other-user
 * layout. The layout is chosen by comparing the message's sender id with the current participant's
 * id. bind builds a fresh ChatMessageView bubble each time, fills the name and title in the chosen
 * layout, and replaces the content container's children with that bubble. The @ViewById fields
 * must be injected before bind is called.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.CloudConference.chat.model.ChatMessage;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "chat_message_view")
public class ChatView extends RelativeLayout{

    @ViewById
    protected TextView masterName;

    @ViewById
    protected TextView elseName;

    @ViewById
    protected TextView masterDuty;

    @ViewById
    protected TextView elseDuty;

    @ViewById
    protected RelativeLayout masterContent;

    @ViewById
    protected RelativeLayout elseContent;

    @ViewById
    protected LinearLayout masterLay;

    @ViewById
    protected LinearLayout elseLay;

    @ViewById
    protected ProgressBar masterLoading;

    /**
     * Replaced on every bind. The previous bubble leaves the view when the container's children
     * are removed.
     */
    protected ChatMessageView messageView;

    public void bind(Person master, ChatMessage message){

        messageView = ChatMessageView_.build(getContext());
        // Params must be set before setMessage, which writes its computed width and height into
        // them.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        messageView.setLayoutParams(layoutParams);

        // equals is called on master.getParticipantId(), so that id must be non-null. A sender id
        // that does not match falls into the other-user branch.
        if(master.getParticipantId().equals(message.getSenderId())){
            //当前用户
            elseLay.setVisibility(GONE);
            masterLay.setVisibility(VISIBLE);
            masterName.setText(message.getSenderName());
            // The title is wrapped in full-width parentheses. A null title is appended as the text
            // null.
            masterDuty.setText(new StringBuffer("（").append(message.getSenderTitle()).append("）").toString());
            messageView.setMessage(message.getContent(), true);
            masterContent.removeAllViews();
            masterContent.addView(messageView);
            // Only the own-message layout has a loading spinner; it follows message.isLoading().
            if(message.isLoading()){
                masterLoading.setVisibility(VISIBLE);
            }else{
                masterLoading.setVisibility(GONE);
            }
        }else{
            //其他用户
            elseLay.setVisibility(VISIBLE);
            masterLay.setVisibility(GONE);
            // Uses the attached sender Person's name and title when there is one, and otherwise
            // the name and title stored on the message.
            if(message.getSender() != null){
                elseName.setText(message.getSender().getName());
                elseDuty.setText(new StringBuffer("（").append(message.getSender().getTitle()).append("）").toString());
            }else{
                elseName.setText(message.getSenderName());
                elseDuty.setText(new StringBuffer("（").append(message.getSenderTitle()).append("）").toString());
            }
            messageView.setMessage(message.getContent(), false);
            elseContent.removeAllViews();
            elseContent.addView(messageView);
        }

    }


    /**
     * There is no AttributeSet constructor, so ChatView itself cannot be inflated directly from
     * XML.
     */
    public ChatView(Context context) {
        super(context);
    }

}

/*
 * Row for one chat participant or group in a list. It shows a name label and an unread marker.
 * When its layout is tapped, it passes the bound Person, the group flag and personId to the
 * hosting ChatActivity's mPersonChatFragment. The label and image fields are injected, so bind and
 * showMessageState only work after inflation.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.CloudConference.chat.activity.ChatActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "chat_person_view")
public class ChatPersonView extends RelativeLayout{

    @ViewById
    protected TextView personName;

    @ViewById
    protected ImageView unReadImg;

    /**
     * Set only by bind, and null until then. It is passed on to the fragment when the row is
     * clicked.
     */
    private Person person;

    /**
     * Defaults to an empty string, which is what a click passes on if setPersonId is never called.
     */
    private String personId = "";

    private boolean isGroup = false;

    public ChatPersonView(Context context) {
        super(context);
    }

    public ChatPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatPersonView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatPersonView(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Lets the caller supply any label, such as a group name, instead of the person's name and
     * role.
     */
    public void bind(Person person, String personName){
        this.person = person;
        this.personName.setText(personName);
    }

    public void bind(Person person){
        this.person = person;
        // The label is formatted as name(role).
        this.personName.setText(person.getName() + "(" + person.getRole() + ")");
    }

    @Click(resName = "layout")
    public void clickLayout(){
        // Returns silently when hosted outside a ChatActivity or when its mPersonChatFragment is
        // still null.
        if(!(getContext() instanceof ChatActivity)){
            return;
        }
        if(((ChatActivity) getContext()).mPersonChatFragment == null){
            return;
        }
        ((ChatActivity) getContext()).mPersonChatFragment.itemClick(person, isGroup, personId);
    }

    /**
     * type goes straight to setVisibility, so callers must pass View.VISIBLE, INVISIBLE or GONE.
     */
    public void showMessageState(int type){
        this.unReadImg.setVisibility(type);
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }
}

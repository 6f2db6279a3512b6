/*
 * Hosts meeting chat in one container and switches between a participant-list fragment and a
 * per-person chat fragment. currentPage records which page is shown, so Back first returns from a
 * chat to the list and then finishes with a result that carries the group-message flag. A
 * connectivity broadcast that finds no network, while this activity is on top, asks the user to
 * leave. Leaving stops the heartbeat service and closes the conference and material-upload
 * screens. onCreate reads the launch extras, and afterViews builds the dialogs and shows the first
 * page, so the dialogs exist only after the views are set.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.fragment.ChatFragment;
import com.zennotec.cloudconferencelibrary.CloudConference.chat.fragment.PersonChatFragment;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.service.HeartBeatService;
import com.zennotec.cloudconferencelibrary.CloudConference.material.activity.MaterialUploadActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.LoadingDialog;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.OnDialogClickListener;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.YhyConfirmDialog;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivityStackManager;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetGenerated_ClassUtils;
import com.zennotec.cloudconferencelibrary.R;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;

@EActivity(resName = "activity_chat")
public class ChatActivity extends BasicActivity {
    public YhyConfirmDialog alertDialog;
    public PersonChatFragment mPersonChatFragment;
    /**
     * Page codes used by selectFragment and onBackPressed; CHAT_FRAGMENT is also handed to the
     * list fragment as its "nextPage".
     */
    private final int PERSON_CHAT_FRAGMENT = 4096;
    private final int CHAT_FRAGMENT = 4097;
    public String meetingId;
    private int currentPage = PERSON_CHAT_FRAGMENT; // 当前页面
    /**
     * Returned to the caller when Back is pressed on the list page; it defaults to false when the
     * extra is absent.
     */
    public boolean HashGroupMessage = false;
    protected LoadingDialog dialog;

    @Receiver(actions = ConnectivityManager.CONNECTIVITY_ACTION)
    public void netConnectState(Context context, Intent intent){
        // 断网时提示并退出会议相关页面
        if(!(BasicActivityStackManager.getCurrentActivity() instanceof ChatActivity)){
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            alertDialog.bindDate(View.GONE,getString(R.string.alarm),getString(R.string.net_error_exit_conference));
            alertDialog.setCancelable(false);
            alertDialog.setListener(new OnDialogClickListener() {
                @Override
                public void clickSure(YhyConfirmDialog dialog, Context context) {
                    // Confirming stops the heartbeat service through the class resolved by
                    // WidgetGenerated_ClassUtils. It then finishes the first Conference_ and
                    // MaterialUploadActivity_ on the stack, if present, and finally this activity.
                    Intent service = new Intent();
                    service.setClass(context, WidgetGenerated_ClassUtils.get(HeartBeatService.class));
                    context.stopService(service);
                    dialog.dismiss();
                    List<BasicActivity> conferenceAct = BasicActivityStackManager.getBasicActivityByClassName(Conference_.class);
                    if(conferenceAct.size()!=0){
                        BasicActivityStackManager.finishActivity(conferenceAct.get(0));
                    }
                    List<BasicActivity> materialAct = BasicActivityStackManager.getBasicActivityByClassName(MaterialUploadActivity_.class);
                    if(materialAct.size()!=0){
                        BasicActivityStackManager.finishActivity(materialAct.get(0));
                    }
                    finish();
                }

                @Override
                public void clickCancel(YhyConfirmDialog dialog, Context context) {
                    //取消即返回
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a "bundle" extra that holds meetingId.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        meetingId = bundle.getString("meetingId");
        HashGroupMessage = bundle.getBoolean("hashGroupMessage", false);
    }

    @AfterViews
    public void afterViews() {
        alertDialog = new YhyConfirmDialog(this);
        dialog = new LoadingDialog(this);
        selectFragment(currentPage,null);
    }

    /**
     * The list page reuses a single fragment instance and resets its arguments each time. The chat
     * page builds a new ChatFragment whose "person" argument is obj, so obj must be Serializable
     * or the cast throws.
     */
    public void selectFragment(int position,Object obj){
        currentPage= position;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (position){
            case PERSON_CHAT_FRAGMENT:
                if(mPersonChatFragment==null){
                    mPersonChatFragment = WidgetGenerated_ClassUtils.newInstance(PersonChatFragment.class);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("nextPage",CHAT_FRAGMENT);
                mPersonChatFragment.setArguments(bundle);
                ft.replace(R.id.registContent, mPersonChatFragment);
                break;
            case CHAT_FRAGMENT:
                ChatFragment chatFragment = WidgetGenerated_ClassUtils.newInstance(ChatFragment.class);
                // Enter and exit slide in from the right; onBackPressed uses the mirrored set when
                // it swaps the list back in.
                ft.setCustomAnimations(R.anim.push_left_in,
                        R.anim.push_left_out, R.anim.push_right_in,
                        R.anim.push_right_out);
                bundle = new Bundle();
                bundle.putSerializable("person",(Serializable)obj);
                chatFragment.setArguments(bundle);
                ft.replace(R.id.registContent, chatFragment);
                break;
        }
        // Allowing state loss lets a switch requested after onSaveInstanceState still run, at the
        // cost of that switch being lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Transactions are not added to the back stack, so leaving a chat is done by replacing the
        // container with the stored list fragment instead of popping.
        if(currentPage==PERSON_CHAT_FRAGMENT){
            Intent intent = new Intent();
            intent.putExtra("hashGroupMessage",HashGroupMessage);
            this.setResult(RESULT_OK,intent);
            super.onBackPressed();
        }else if(currentPage==CHAT_FRAGMENT){
            currentPage = PERSON_CHAT_FRAGMENT;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_right_in,
                    R.anim.push_right_out, R.anim.push_left_in,
                    R.anim.push_left_out);
            ft.replace(R.id.registContent, mPersonChatFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void customBackClick() {

    }

    @Override
    public void customSettingsClick() {

    }

    /**
     * Scans the shared participant list in order and returns the first case-insensitive id match.
     * It returns null when the list is empty, when nothing matches or when participantId is null,
     * since equalsIgnoreCase(null) is false.
     */
    public Person getPerson(String participantId) {
        Log.d(TAG, "getPerson: participantId,"+participantId);
        if (CloudConference.personList.size() <= 0) return null;
        for (Person person : CloudConference.personList) {
            Log.d(TAG, "getPerson: 人,"+person.getParticipantId());
            if (person.getParticipantId().equalsIgnoreCase(participantId)) {
                return person;
            }
        }
        return null;
    }

    public void showLoading(){
        // The dialog exists only after afterViews; the isShowing check keeps a second call from
        // showing it twice.
        if(dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
    }

    public void loadingDismiss(){
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

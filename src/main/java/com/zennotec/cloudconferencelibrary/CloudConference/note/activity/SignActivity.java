/*
 * Hosts a two-step flow in one container: a note page shown in portrait and a sign page shown in
 * landscape, swapped with fragment transactions. currentPage records which page is shown so that
 * back from signing returns to the note page. onCreate reads the meeting and participant ids from
 * the launching intent and puts them into the sign URL read from properties at construction.
 * afterViews holds back the first page until two storage permissions are granted, and the
 * permission callback calls it again after each grant. A connectivity receiver, active only while
 * this activity is current, shows a blocking dialog when the network drops; confirming it stops
 * the heartbeat service and closes the meeting screens.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.service.HeartBeatService;
import com.zennotec.cloudconferencelibrary.CloudConference.material.activity.MaterialUploadActivity_;
import com.zennotec.cloudconferencelibrary.CloudConference.note.fragment.NoteFragment;
import com.zennotec.cloudconferencelibrary.CloudConference.note.fragment.SignFragment;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.LoadingDialog;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.OnDialogClickListener;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.YhyConfirmDialog;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.activity.BasicActivityStackManager;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config.YhyPropertiesUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.utils.WidgetGenerated_ClassUtils;
import com.zennotec.cloudconferencelibrary.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;

@EActivity(resName = "activity_sign")
public class SignActivity extends BasicActivity {
    /**
     * Both ids come from the launching intent's extras with the same names in onCreate.
     */
    public String meetingId;
    public String participantId;
    /**
     * Holds the app.android.sign.url property until onCreate replaces each literal meetingId and
     * then each literal participantId in it, so a template ending in sign?m=meetingId becomes
     * sign?m=42 for meeting 42.
     */
    public String loadSignContentUrl; //加载页面的地址
    /**
     * Kept across page switches so that back from the sign page shows the same note instance; the
     * sign page is created anew on every switch.
     */
    private NoteFragment mNoteFragment;
    /**
     * Page indexes used as the switch cases in selectFragment and compared in onBackPressed.
     */
    private final int NOTE_FRAGMENT = 0;
    private final int SIGN_FRAGMENT = 1;
    /**
     * Starts on the note page, and afterViews opens whichever page this holds.
     */
    private int currentPage = 0;
    /**
     * One dialog shared by every disconnect broadcast, so a later broadcast rebinds and reshows
     * the same instance.
     */
    public YhyConfirmDialog alertDialog;
    /**
     * Stays null until both storage permissions are held in afterViews.
     */
    protected LoadingDialog dialog;

    //监听网络
    @Receiver(actions = ConnectivityManager.CONNECTIVITY_ACTION)
    public void netConnectState(Context context, Intent intent) {

        //如果当前页面不是签字页，不做处理
        //广播是到处发的
        if (!(BasicActivityStackManager.getCurrentActivity() instanceof SignActivity)) {
            // Connectivity broadcasts arrive while other activities are on top too, so they are
            // ignored unless this one is current.
            return;
        }
        // Only a lost connection is acted on; regaining it neither shows nor dismisses the dialog.
        if (!Utils.isNetworkAvailable(SignActivity.this)) {
            alertDialog.bindDate(
                    View.GONE,
                    getString(R.string.alarm),
                    getString(R.string.net_disconnected_exit_meet));
            // Not cancelable, so back or an outside touch cannot close it and the user must pick
            // one of the two buttons.
            alertDialog.setCancelable(false);
            alertDialog.setListener(new OnDialogClickListener() {
                @Override
                public void clickSure(YhyConfirmDialog dialog, Context context) {
                    Intent intent = new Intent();
                    // The service class is mapped through WidgetGenerated_ClassUtils.get before it
                    // is stopped.
                    intent.setClass(context, WidgetGenerated_ClassUtils.get(HeartBeatService.class));
                    context.stopService(intent);
                    dialog.dismiss();
                    // Finishes only the first matching conference entry, and only if one is found;
                    // the size check keeps get(0) off an empty list.
                    List<BasicActivity> basicActivities = BasicActivityStackManager.getBasicActivityByClassName(Conference_.class);
                    if (basicActivities.size() != 0) {
                        BasicActivityStackManager.finishActivity(basicActivities.get(0));
                    }
                    List<BasicActivity> activities = BasicActivityStackManager.getBasicActivityByClassName(MaterialUploadActivity_.class);
                    if (activities.size() != 0) {
                        BasicActivityStackManager.finishActivity(activities.get(0));
                    }
                    // This activity closes last, after the screens beneath it have been finished.
                    finish();
                }

                @Override
                public void clickCancel(YhyConfirmDialog dialog, Context context) {
                    // Cancel only closes the dialog, and the next disconnect broadcast shows it
                    // again.
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    public SignActivity() {
        super();
        // Read at construction so the template is in place before onCreate fills in the ids.
        loadSignContentUrl = YhyPropertiesUtils.getProperty("app.android.sign.url");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        meetingId = intent.getStringExtra("meetingId");
        participantId = intent.getStringExtra("participantId");
        loadSignContentUrl = loadSignContentUrl.replace("meetingId", meetingId).replace("participantId", participantId);
        // Made before the permission checks, because the network receiver may show it at any time.
        alertDialog = new YhyConfirmDialog(this);
    }

    /**
     * Runs after setContentView and runs again from onRequestPermissionsResult. Each check that
     * fails requests that one permission and stops here. A grant re-enters and moves on to the
     * next check, so the loading dialog and the first page appear only once both permissions are
     * held.
     */
    @AfterViews
    public void afterViews() {
        if (!checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Constants.PERMISION_READ_EXTERNAL_STORAGE)) {
            return;
        }
        if (!checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.PERMISION_WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        // The loading dialog is created only here, so showLoading does nothing until both
        // permissions are held.
        dialog = new LoadingDialog(this);
        // After a permission grant re-enters, this reopens the page currentPage already holds.
        selectFragment(currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // here.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Empty overrides of BasicActivity hooks; settings and back-button clicks from the base class
     * do nothing here.
     */
    @Override
    public void customSettingsClick() {

    }

    @Override
    public void customBackClick() {

    }

    /**
     * 控制左右滑动
     *
     * @param position
     */
    public void selectFragment(int position) {
        // Set before the transaction so that onBackPressed sees the new page; a position other
        // than 0 or 1 matches no case and commits an empty transaction.
        currentPage = position;
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (position) {
            case NOTE_FRAGMENT:
                if (mNoteFragment == null) {
                    mNoteFragment = WidgetGenerated_ClassUtils.newInstance(NoteFragment.class);
                }
                // A fresh Bundle on every visit passes SIGN_FRAGMENT under nextPage to the note
                // fragment.
                Bundle bundle = new Bundle();
                bundle.putInt("nextPage", SIGN_FRAGMENT);
                mNoteFragment.setArguments(bundle);
                //切换回竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                transaction.replace(R.id.signLayout, mNoteFragment);
                break;
            case SIGN_FRAGMENT:
                SignFragment signFragmentInstance = WidgetGenerated_ClassUtils.newInstance(SignFragment.class);
                // The first pair animates this switch and the second the reverse; onBackPressed
                // uses the same four with the pairs swapped.
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
                //切换回横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                transaction.replace(R.id.signLayout, signFragmentInstance);
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, for
        // example from a permission callback, at the cost that it may not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 点击返回时调用
     */
    @Override
    public void onBackPressed() {
        // On the note page the default back behaviour closes the activity; on the sign page the
        // kept note fragment is put back without using the back stack.
        if (currentPage == NOTE_FRAGMENT) {
            super.onBackPressed();
        } else if (currentPage == SIGN_FRAGMENT) {
            currentPage = NOTE_FRAGMENT;
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out,
                    R.anim.push_left_in, R.anim.push_left_out);
            //切换回竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            transaction.replace(R.id.signLayout, mNoteFragment);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * 检查权限
     *
     * @param permission   权限的名称
     * @param requestCode  请求码
     * @return true--->有权限  false--->没有权限
     */
    private boolean checkPermissions(String permission, int requestCode) {
        // Before API 23 permissions are granted at install time, so the check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                //进行申请权限操作
                requestPermissions(new String[]{permission}, requestCode);
                return false;
            }
        }
        //有权限
        return true;
    }

    /**
     * 回调权限
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 授权结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both cases act the same: a grant calls afterViews again, which checks both permissions
        // again, so granting read leads to the write request and granting write shows the page. A
        // denial or a cancelled request shows a toast and leaves the container empty with no
        // retry.
        switch (requestCode) {
            case Constants.PERMISION_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功了
                    afterViews();
                } else {
                    //申请失败，提示语
                    MyToast.showToast(this, getString(R.string.sd_right_lose));
                }
                break;
            }

            case Constants.PERMISION_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功了
                    afterViews();
                } else {
                    //申请失败，提示语
                    MyToast.showToast(this, getString(R.string.sd_right_lose));
                }
                break;
            }
        }
    }

    /**
     * Does nothing before afterViews has made the dialog, or while it is already showing.
     */
    public void showLoading() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Call only after afterViews has created the loading dialog.
     */
    public void loadingDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}

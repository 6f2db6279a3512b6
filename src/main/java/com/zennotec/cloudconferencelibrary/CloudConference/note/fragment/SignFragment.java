/*
 * Collects a handwritten signature on a SignView and uploads it. Upload first asks for
 * confirmation through the host SignActivity's shared dialog. On confirm, the board is saved to a
 * timestamped file in a cache directory, and the returned bitmap is PNG-compressed and
 * Base64-encoded. submitSignature then sends it with the activity's meeting and participant ids
 * and the session credentials. The HTTP response handler reports back through three message codes
 * to the handler, which shows the result, calls onBackPressed on success and hides the loading
 * indicator on finish.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.note.activity.SignActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.note.data.SignData;
import com.zennotec.cloudconferencelibrary.CloudConference.note.http.SubmitSignatureHttp;
import com.zennotec.cloudconferencelibrary.CloudConference.note.json.SignJson;
import com.zennotec.cloudconferencelibrary.CloudConference.note.views.SignView;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.Constants;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.OnDialogClickListener;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.YhyConfirmDialog;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.fragment.BasicFragment;
import com.zennotec.cloudconferencelibrary.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 完成签字
 */
@EFragment(resName = "fragment_sign")
public class SignFragment extends BasicFragment {

    @ViewById
    protected SignView signBoard;

    @Bean
    protected RequestData requestData;

    /**
     * Message codes given to SubmitSignatureHttp and matched in handleMessage; they must stay
     * distinct.
     */
    private static final int SUBMIT_SIGNATURE_SUCCESS = 1;
    private static final int SUBMIT_SIGNATURE_FAIL = 2;
    private static final int SUBMIT_SIGNATURE_FINISH = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // When BasicFragment returns null here, the subclass inflates fragment_sign.
        return super.onCreateView(inflater, container, bundle);
    }

    /**
     * 重新签字
     */
    @Click(resName = "signClear")
    public void clickNoteClear() {
        signBoard.reSet();
    }

    /**
     * 提交签字
     */
    @Click(resName = "signUpload")
    public void clickNoteUpload() {
        // Nothing is uploaded while the board reports no signature; only a toast is shown.
        if (!signBoard.isSign()) {
            MyToast.showToast(getContext(), getString(R.string.sign_then_upload));
        } else {
            ((SignActivity) getContext()).alertDialog.bindDate(View.VISIBLE, getString(R.string.opera_alarm), getString(R.string.opera_alarm_content));
            ((SignActivity) getContext()).alertDialog.setListener(new OnDialogClickListener() {
                @Override
                public void clickSure(YhyConfirmDialog dialog, Context context) {
                    // 生成文件放入目录中
                    File file = new File(StorageUtils.getOwnCacheDirectory(context, Constants.NOTE_SIGN_PATCH), new StringBuffer(Long.toString(new Date().getTime())).append(".jpg").toString());
                    // save writes the board to the file built above, named from the millisecond
                    // clock (a reading of 1234 gives 1234.jpg). A null bitmap means nothing is
                    // uploaded and the user is asked to sign again.
                    Bitmap saveBitmap = signBoard.save(file);
                    if (saveBitmap != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect; the upload
                        // carries these in-memory bytes, not the saved file.
                        saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        // byte数组
                        byte[] bytes = out.toByteArray();
                        ((SignActivity) getContext()).showLoading();
                        // base64数据
                        String baseStr = Base64.encodeToString(bytes, Base64.DEFAULT);
                        // 提交签字
                        submitSignature(baseStr);
                    } else {
                        MyToast.showToast(getContext(), getString(R.string.get_sign_err_resign));
                    }
                    // The dialog is dismissed after either branch, so it closes whether or not the
                    // upload started.
                    dialog.dismiss();
                }

                @Override
                public void clickCancel(YhyConfirmDialog dialog, Context context) {
                    dialog.dismiss();
                }
            });
            ((SignActivity) getContext()).alertDialog.show();
        }
    }

    /**
     * 点击后退
     */
    @Click(resName = "signBack")
    public void clickSignBack() {
        ((SignActivity) getContext()).onBackPressed();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and can touch views and show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUBMIT_SIGNATURE_SUCCESS:
                    // For the success code, msg.obj must be the parsed response JSONObject; a
                    // false "Success" shows the server's Error.Message text instead.
                    JSONObject object = (JSONObject) msg.obj;
                    if (object.getBoolean("Success")) {
                        clickSignBack();
                        MyToast.showToast(getContext(), getString(R.string.sign_ok));
                    } else {
                        JSONObject error = object.getJSONObject("Error");
                        MyToast.showToast(getContext(), error.getString("Message"));
                    }
                    break;
                // The finish code hides the indicator shown in clickSure; the success and failure
                // codes leave it up.
                case SUBMIT_SIGNATURE_FINISH:
                    ((SignActivity) getContext()).loadingDismiss();
                    break;
                case SUBMIT_SIGNATURE_FAIL:
                    MyToast.showToast(getContext(), getString(R.string.err));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提交签字
     *
     * @param image 签字图片的base64数据
     */
    public void submitSignature(String image) {
        // One response handler is created per submission, carrying the handler and the three
        // codes.
        SubmitSignatureHttp submitSignatureHttp = new SubmitSignatureHttp(handler, SUBMIT_SIGNATURE_SUCCESS, SUBMIT_SIGNATURE_FAIL, SUBMIT_SIGNATURE_FINISH);
        // 请求数据
        requestData.setBizParam(SignJson.submitSignatureJson(((SignActivity) getContext()).meetingId, ((SignActivity) getContext()).participantId, image));
        // The shared requestData is overwritten on each call with the current biz parameters and
        // CloudConference's static session id and signature.
        requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
        requestData.getSecurityInfo().setSignature(CloudConference.signature);
        // 提交签字
        SignData.submitSignature(requestData, submitSignatureHttp);
    }
}

/*
 * Shows one uploaded material as a list row and handles its clicks. bind stores the Material and
 * fills the icon, title, size, state text and progress bar from its status. Every handler reads
 * that Material afterwards, so bind must run first. Clicks and long clicks only act when the row's
 * Context is a MaterialUploadActivity, and they hand list changes, uploads and cancels back to
 * that activity. Deleting first asks for confirmation through the activity's dialog. Some rows are
 * removed locally, while others go through a delete request whose DeleteFile handler removes the
 * row on success.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.material.activity.MaterialUploadActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.material.data.MaterialData;
import com.zennotec.cloudconferencelibrary.CloudConference.material.json.MaterialJson;
import com.zennotec.cloudconferencelibrary.CloudConference.material.model.Material;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.FileUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.MyToast;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.OnDialogClickListener;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog.YhyConfirmDialog;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 材料列表项目，负责处理单击，长按等信息
 */
@EViewGroup(resName = "item_meterial_upload")
public class MaterialItemView extends RelativeLayout {

    /**
     * Set by bind and public; the click handlers, the dialog listener and delNetMaterial all read
     * it.
     */
    public Material material;
    @ViewById
    protected ImageView materialPic;
    @ViewById
    protected TextView materialTitle;
    @ViewById
    protected TextView materialSize;
    @ViewById
    protected TextView materialState;

    @ViewById
    protected RelativeLayout delUploadLay;
    @ViewById
    protected LoadLayout loadLay;
    /**
     * Injected bean; delNetMaterial overwrites its bizParam and security info on each delete.
     */
    @Bean
    protected RequestData requestData;

    public MaterialItemView(Context context) {
        super(context);
    }

    /**
     * Binding a new material redraws the whole row from that material's status.
     */
    public void bind(Material material) {
        this.material = material;
        initItem();
    }

    @LongClick(resName = {"materialLay", "materialState"})
    public void longClickmaterialLay() {
        // A long press does nothing outside MaterialUploadActivity. It also does nothing when the
        // list belongs to someone other than the logged-in participant, so only the owner can
        // start a delete.
        if (!(getContext() instanceof MaterialUploadActivity)) {
            return;
        }
        if (!((MaterialUploadActivity) getContext()).person
                .getParticipantId()
                .equals(CloudConference.getPerson().getParticipantId())) {
            return;
        }

        ((MaterialUploadActivity) getContext()).alertDialog.bindDate(
                View.VISIBLE, getContext().getString(R.string.alarm),
                getContext().getString(R.string.sure_del));

        ((MaterialUploadActivity) getContext()).alertDialog.setListener(new OnDialogClickListener() {
                    @Override
                    public void clickSure(YhyConfirmDialog dialog, Context context) {

                        // The status picks the path. "approved" is refused with a toast.
                        // "uploading" and "uploadFail" rows are removed through delListItem with
                        // no request. Any other status, including "approving" and "disapproved",
                        // sends a delete request.
                        if (material.getStatus().equals("approved")) { //已经通过审核的文件不能删除
                            MyToast.showToast(context, context.getString(R.string.examine_file_connot_del));
                            dialog.dismiss();
                            return;
                        } else if (material.getStatus().equals("uploading")) {
                            ((MaterialUploadActivity) MaterialItemView.this.getContext()).delListItem(MaterialItemView.this);
                            dialog.dismiss();
                            return;
                        } else if (material.getStatus().equals("uploadFail")) {
                            ((MaterialUploadActivity) MaterialItemView.this.getContext()).delListItem(MaterialItemView.this);
                            dialog.dismiss();
                            return;
                        } else {
                            // The dialog closes right away; the row stays until DeleteFile gets a
                            // successful reply.
                            delNetMaterial();
                            dialog.dismiss();
                        }

                    }

                    @Override
                    public void clickCancel(YhyConfirmDialog dialog, Context context) {
                        dialog.dismiss();
                    }
                }
        );
        ((MaterialUploadActivity) getContext()).alertDialog.show();
    }

    @Click(resName = "materialLay")
    public void clickmaterialLay() {
        if (getContext() instanceof MaterialUploadActivity) {
            ((MaterialUploadActivity) getContext()).materialUploadItemClick(material);
        }
    }

    @Click(resName = "materialState")
    public void clickMaterialState() {
        if (!(getContext() instanceof MaterialUploadActivity)) {
            return;
        }
        // Tapping the state label retries a failed upload, cancels a running one, and otherwise
        // acts like a tap on the row. On retry the status is set to "uploading" before
        // uploadMaterial is called.
        if (material.getStatus().equals("uploadFail")) {
            material.setStatus("uploading");
            ((MaterialUploadActivity) getContext()).uploadMaterial(material);
        } else if (material.getStatus().equals("uploading")) {
            ((MaterialUploadActivity) getContext()).cancelUpload(MaterialItemView.this);
        } else {
            this.clickmaterialLay();
        }
    }

    //删除网络那边的文件
    private void delNetMaterial() {
        // Needs a non-empty file id; without one the row only shows a "cannot delete" toast and no
        // request is sent.
        if (material != null && !TextUtils.isEmpty(material.getFileId())) {
            DeleteFile deleteFile = new DeleteFile();
            requestData.setBizParam(MaterialJson.deleteFileJson(material.getFileId()));
            // The session id and signature are read from CloudConference on each call, so the
            // request uses whatever values are current at that moment.
            requestData.getSecurityInfo().setSessionId(CloudConference.sessionId);
            requestData.getSecurityInfo().setSignature(CloudConference.signature);
            MaterialData.deleteFile(requestData, deleteFile);
        } else {
            MyToast.showToast(getContext(), getContext().getString(R.string.connot_del_file));
        }
    }

    private void initItem() {

        // The material must carry a non-null suffix, since getPicId calls equalsIgnoreCase on it.
        materialPic.setBackgroundResource(getPicId(material.getSuffix()));
        // fileSize is a byte count, shown in whole KB rounded up. The same string is parsed with
        // parseInt below, so it must be a whole number.
        materialSize.setText((Long.parseLong(material.getFileSize()) + 1023) / 1024 + "KB");
        // The title shows the changed file name, the same value FileUploadHttp uses as the
        // progress bar's tag.
        materialTitle.setText(material.getChangedFileName());
        // Each status sets the label, color and bar. Only "uploading" draws a partial bar, from
        // uploadedSize over fileSize; "512" of "2048" fills a quarter. Both strings go through
        // Integer.parseInt, so they must be whole numbers within int range.
        if (material.getStatus().equals("uploading")) {
            materialState.setText(getContext().getString(R.string.cannel_upload));
            materialState.setTextColor(getResources().getColor(R.color.material_upload_cancel));
            loadLay.updateProgress(Integer.parseInt(material.getFileSize())
                    , Integer.parseInt(material.getUploadedSize()));
        } else if (material.getStatus().equals("uploadFail")) {
            materialState.setText(getContext().getString(R.string.upload_err));
            materialState.setTextColor(getResources().getColor(R.color.darkRed));
            // 1 of 1 always gives a full bar, whatever the file size.
            loadLay.updateProgress(1, 1);
        } else if (material.getStatus().equals("approving")) {
            materialState.setText(getContext().getString(R.string.approving));
            materialState.setTextColor(getResources().getColor(R.color.material_upload_cancel));
            // Passing fileSize twice makes total equal progress, which updateProgress turns into a
            // full bar.
            loadLay.updateProgress(Integer.parseInt(material.getFileSize())
                    , Integer.parseInt(material.getFileSize()));
        } else if (material.getStatus().equals("disapproved")) {
            materialState.setText(getContext().getString(R.string.disapprove));
            materialState.setTextColor(getResources().getColor(R.color.darkRed));
            loadLay.updateProgress(Integer.parseInt(material.getFileSize())
                    , Integer.parseInt(material.getFileSize()));
        } else if (material.getStatus().equals("approved")) { //审核通过用蓝色表示
            materialState.setText(getContext().getString(R.string.approve));
            materialState.setTextColor(getResources().getColor(R.color.blue));
            loadLay.updateProgress(Integer.parseInt(material.getFileSize())
                    , Integer.parseInt(material.getFileSize()));
        } else if(TextUtils.isEmpty(material.getStatus())){
            materialState.setTextColor(getResources().getColor(R.color.material_upload_cancel));
        }

    }

    //获取文件对应类型图片
    private int getPicId(String suffix) {

        // Checks run in order and the first match wins, so .pdf gets the picture icon. The literal
        // suffixes include the leading dot and are compared ignoring case. The FileUtils lists are
        // matched with contains, exactly as they store their entries.
        if (FileUtils.picList.contains(suffix)
                || suffix.equalsIgnoreCase(".pdf")) {
            return R.mipmap.material_picture;
        }
        if (FileUtils.audoList.contains(suffix)) {
            return R.mipmap.material_voice;
        }
        if (FileUtils.videoList.contains(suffix)) {
            return R.mipmap.material_video;
        }
        if (suffix.equalsIgnoreCase(".txt")) {
            return R.mipmap.material_txt;
        }
        if (suffix.equalsIgnoreCase(".doc") || suffix.equalsIgnoreCase(".docx") || suffix.equalsIgnoreCase(".wps")) {
            return R.mipmap.material_doc;
        }
        if (suffix.equalsIgnoreCase(".xls") || suffix.equalsIgnoreCase(".xlsx")) {
            return R.mipmap.material_excel;
        }
        if (suffix.equalsIgnoreCase(".pptx") || suffix.equalsIgnoreCase(".ppt")) {
            return R.mipmap.material_ppt;
        }
        if (suffix.equalsIgnoreCase(".rar")) {
            return R.mipmap.material_rar;
        }
        if (suffix.equalsIgnoreCase(".zip")) {
            return R.mipmap.material_zip;
        }
        // Any suffix not matched above falls back to this icon.
        return R.mipmap.material_pic;
    }

    /**
     * Handles the reply to delNetMaterial. As an inner class it can reach this row and its
     * Context.
     */
    private class DeleteFile extends AsyncHttpResponseJsonHandler {

        @Override
        public void onAsyncFailure(int statusCode, Header[] headers, JSONObject response, Throwable throwable) {
            // A failed request shows a fixed error toast and the row stays in the list.
            MyToast.showToast(MaterialItemView.this.getContext(), MaterialItemView.this.getContext().getString(R.string.del_file_err));

        }

        @Override
        public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject response) {

            // When Success is true, the row is removed through the activity, again only when the
            // Context is a MaterialUploadActivity.
            if (response.getBoolean("Success")) {
                if (MaterialItemView.this.getContext() instanceof MaterialUploadActivity) {
                    ((MaterialUploadActivity) MaterialItemView.this.getContext()).delListItem(MaterialItemView.this);
                }
            } else {
                // Otherwise the server's Error.Message text is shown as it was sent.
                JSONObject error = response.getJSONObject("Error");
                MyToast.showToast(MaterialItemView.this.getContext(), error.getString("Message"));
            }

        }
    }

}

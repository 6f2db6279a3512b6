/*
 * Drives one list row through an upload by setting the shared Material's status string and the
 * row's state label as the request starts, progresses and ends. Status goes from "uploading" to
 * "approving" when the server reports Success. It goes to "uploadFail" when the server does not
 * report Success or the request fails. Progress is written both into the Material, as a byte-count
 * string, and onto the row's LoadLayout bar.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.http;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zennotec.cloudconferencelibrary.CloudConference.material.model.Material;
import com.zennotec.cloudconferencelibrary.CloudConference.material.views.LoadLayout;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;
import com.zennotec.cloudconferencelibrary.R;

import org.apache.http.Header;

/**
 * 上传网络请求，开始，进度，结束等
 */
public class FileUploadHttp extends AsyncHttpResponseJsonHandler {
    private Context context;
    private LoadLayout loadLay;
    private Material material;
    private TextView materialState;
    private String id = "";

    public FileUploadHttp(Context context, LoadLayout loadLay, Material material, TextView materialState) {
        this.context = context;
        this.loadLay = loadLay;
        this.material = material;
        this.materialState = materialState;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The tag records which material the bar belongs to. onAsyncProgress checks it, so if
        // another handler's onStart retags the same LoadLayout, this handler stops drawing on it.
        loadLay.setTag(material.getChangedFileName());
        material.setStatus("uploading");
        materialState.setTextColor(context.getResources().getColor(R.color.material_upload_cancel));
        materialState.setText("取消上传");
        id = material.getChangedFileName();
    }

    @Override
    public void onAsyncFailure(int statusCode, Header[] headers, JSONObject response, Throwable throwable) {
        materialState.setText("上传失败");
        material.setStatus("uploadFail");
        materialState.setTextColor(context.getResources().getColor(R.color.darkRed));
    }

    @Override
    public void onAsyncSuccess(int statusCode, Header[] headers, JSONObject response) {
        // An HTTP success still counts as a failure when the body's Success flag is false.
        if (response.getBoolean("Success")) {
            materialState.setText("审核中");
            material.setStatus("approving");
            materialState.setTextColor(context.getResources().getColor(R.color.material_upload_cancel));
        } else {
            materialState.setText("上传失败");
            material.setStatus("uploadFail");
            materialState.setTextColor(context.getResources().getColor(R.color.darkRed));
        }

    }

    @Override
    public void onAsyncProgress(int bytesWritten, int totalSize) {
        if (loadLay.getTag().equals(material.getChangedFileName())) {
            // Stored as text so the row can redraw the bar from the Material when it is bound
            // again; for example, 512 of 2048 bytes fills a quarter.
            material.setUploadedSize(Integer.toString(bytesWritten));
            loadLay.updateProgress(totalSize, bytesWritten);
        }

    }

}

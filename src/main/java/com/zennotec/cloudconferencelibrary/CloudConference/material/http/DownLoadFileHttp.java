package com.zennotec.cloudconferencelibrary.CloudConference.material.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.zennotec.cloudconferencelibrary.CloudConference.material.model.Material;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载文件调用接口
 */
public class DownLoadFileHttp extends FileAsyncHttpResponseHandler {


    private Context c;
    private Handler mHandler;
    private int finish;
    private Material material;


    public DownLoadFileHttp(Context context) {
        super(context);
    }

    /**
     * onFinish sends through mHandler and finish, and only this constructor sets them.
     */
    public DownLoadFileHttp(Handler mHandler, int finish, Material material, File file) {
        super(file);
        this.material = material;
        this.mHandler = mHandler;
        this.finish = finish;
    }

    /**
     * Creates a new file handler to save fetched bytes to file
     *
     * @param file         The file to save the conferences to
     * @param append       Whether data should be appended to existing file
     */
    public DownLoadFileHttp(File file, boolean append) {
        super(file, append);


    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        // Clearing material makes the finish message carry a null obj. The receiver can tell a
        // failed download from a saved one this way. The body written to the file (an error page
        // or a part) is dropped, so it is not opened later as the material.
        this.material = null;
        file.delete();

    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);

    }

    /**
     * This is sent after both success and failure. obj is the Material, or null once onFailure has
     * run.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        Message msg = Message.obtain();
        msg.what = finish;
        msg.obj = material;
        mHandler.sendMessage(msg);

    }
}

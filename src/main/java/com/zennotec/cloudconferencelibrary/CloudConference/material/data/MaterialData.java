/*
 * Sends the material requests: upload, listing a participant's uploads, listing permitted files,
 * deleting a file, and downloading by URL. Each of the first four sets an interface name on the
 * caller's RequestData, serializes the whole object with fastjson and posts it as the "Param" form
 * field through AsyncHttpHelper. Results reach the given handler asynchronously. The RequestData
 * passed in is changed in place, so its interface name stays set after the call.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.data;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpHelper;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

import java.io.File;

public class MaterialData {

    public static void uploadFile(RequestData requestData, AsyncHttpResponseJsonHandler resJson,File file) {

        try {
            // The name must be set before toJSON, because the serialized string is fixed at that
            // point.
            requestData.setInterfaceName("uploadFile");
            RequestParams params = new RequestParams();
            String request = JSON.toJSON(requestData).toString();
            params.put("Param", request);
            // RequestParams.put with a File throws FileNotFoundException when the file is missing.
            // The catch below then only prints the stack trace, no request is sent, and resJson
            // gets no callback.
            params.put("upload",file);

            AsyncHttpHelper.uploadPost(params, resJson);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public static void loadUploadedFiles(RequestData requestData, AsyncHttpResponseJsonHandler resJson) {
        requestData.setInterfaceName("loadUploadedFiles");
        RequestParams params = new RequestParams();
        String request = JSON.toJSON(requestData).toString();
        params.put("Param", request);
        AsyncHttpHelper.post(params, resJson);
    }

    public static void loadPermittedFiles(RequestData requestData, AsyncHttpResponseJsonHandler resJson) {
        requestData.setInterfaceName("loadPermittedFiles");
        RequestParams params = new RequestParams();
        String request = JSON.toJSON(requestData).toString();
        params.put("Param", request);


        AsyncHttpHelper.post(params, resJson);

    }

    public static void deleteFile(RequestData requestData, AsyncHttpResponseJsonHandler resJson) {
        requestData.setInterfaceName("deleteFile");
        RequestParams params = new RequestParams();
        String request = JSON.toJSON(requestData).toString();
        params.put("Param", request);

        AsyncHttpHelper.post(params, resJson);
    }

    /**
     * Plain GET to the given url with no parameters; the handler decides where the body is
     * written.
     */
    public static void downFile(String url, FileAsyncHttpResponseHandler downFile) {

        AsyncHttpHelper.get(url, null, downFile);
    }

}

/*
 * Sends a signature submission to the server: the request object is stamped with an interface
 * name, serialized to JSON and posted as a single form field.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.data;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpHelper;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.forward.http.asynchttp.AsyncHttpResponseJsonHandler;

public class SignData {
    /**
     * 提交签字
     */
    public static void submitSignature(final RequestData param, AsyncHttpResponseJsonHandler responseHandler) {
        // This mutates the caller's RequestData, so the name stays set on that object after the
        // call.
        param.setInterfaceName("submitSignature");
        RequestParams params = new RequestParams();
        Object json = JSON.toJSON(param);
        params.put("Param", json.toString());
        AsyncHttpHelper.signPost(params, responseHandler);
    }
}

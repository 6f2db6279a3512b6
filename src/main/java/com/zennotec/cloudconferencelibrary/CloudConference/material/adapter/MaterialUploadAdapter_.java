/*
 * Wires the context and a RequestData instance into MaterialUploadAdapter and runs delItem on the
 * UI thread after a delay. getInstance_ builds a new adapter on each call, so each caller gets its
 * own list.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.adapter;

import android.content.Context;

import com.zennotec.cloudconferencelibrary.CloudConference.material.model.Material;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData_;

import org.androidannotations.api.UiThreadExecutor;

public final class MaterialUploadAdapter_
    extends MaterialUploadAdapter
{

    private Context context_;

    private MaterialUploadAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MaterialUploadAdapter_ getInstance_(Context context) {
        return new MaterialUploadAdapter_(context);
    }

    private void init_() {
        requestData = RequestData_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and rebuilds requestData, so context follows the new one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void delItem(final Material material) {
        final long delayForRunnable_ = 1000*10;
        // Posted under the task id "deleteing" with the 10 s delay, so the base delItem runs later
        // on the UI thread and re-checks the row's status there.
        UiThreadExecutor.runTask("deleteing", new Runnable() {


            public void run() {
                MaterialUploadAdapter_.super.delItem(material);
            }

        }
        , delayForRunnable_);
    }

}

/*
 * Activity for uploading meeting materials, extending MaterialUploadActivity with wiring through
 * the AndroidAnnotations API. onCreate creates the adapter and request beans and registers two
 * broadcast receivers before the base onCreate runs. It then sets the layout, which fires
 * onViewChanged to look up views, attach click handlers and finally call afterViews. Connectivity
 * and conference-state broadcasts go to netConnectState and conferenceState until onDestroy
 * unregisters both receivers. Activity results are routed by request code, and the nested builder
 * starts this activity from a context or from either kind of fragment.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.CloudConference.material.adapter.MaterialUploadAdapter_;
import com.zennotec.cloudconferencelibrary.CloudConference.material.views.SlidingMenu;
import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData_;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaterialUploadActivity_
extends MaterialUploadActivity
implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier; calling
     * notifyViewChanged on it is what drives onViewChanged once a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to the base class; it is registered in init_ and
     * unregistered in onDestroy, so it lives as long as the activity.
     */
    private final BroadcastReceiver netConnectStateReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            MaterialUploadActivity_.this.netConnectState(context, intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Forwards broadcasts with the library's conference-state action to conferenceState, with the
     * same register and unregister pairing as the connectivity receiver.
     */
    private final BroadcastReceiver conferenceStateReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            MaterialUploadActivity_.this.conferenceState(context, intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration in init_ lands on it; the
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout through the overridden setContentView notifies listeners, which runs
        // onViewChanged and afterViews, so the view fields are null before this line.
        setContentView(R.layout.activity_material_upload);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so adapter and requestData already exist when the base onCreate
     * starts.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = MaterialUploadAdapter_.getInstance_(this);
        requestData = RequestData_.getInstance_(this);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter2_.addAction("com.zennotec.cloudconferencelibrary.conference.state");
        registerReceiver(netConnectStateReceiver_, intentFilter1_);
        registerReceiver(conferenceStateReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the base call, so the views are attached
        // when onViewChanged looks them up; calling it again rebinds every field and listener.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MaterialUploadActivity_.IntentBuilder_ intent(Context context) {
        return new MaterialUploadActivity_.IntentBuilder_(context);
    }

    public static MaterialUploadActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MaterialUploadActivity_.IntentBuilder_(supportFragment);
    }

    public static MaterialUploadActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MaterialUploadActivity_.IntentBuilder_(fragment);
    }

    /**
     * Fields are null when the layout lacks an id, click handlers are attached only to views that
     * exist, and afterViews runs last so it can rely on the bound fields.
     */
    public void onViewChanged(HasViews hasViews) {
        meterialUpload = ((ListView) hasViews.internalFindViewById(R.id.meterialUpload));
        faterView = ((SlidingMenu) hasViews.internalFindViewById(R.id.faterView));
        materialPersonList = ((LinearLayout) hasViews.internalFindViewById(R.id.materialPersonList));
        bottom = ((LinearLayout) hasViews.internalFindViewById(R.id.bottom));
        materialTitle = ((TextView) hasViews.internalFindViewById(R.id.materialTitle));
        View view_materialBack = hasViews.internalFindViewById(R.id.materialBack);
        View view_materialOthers = hasViews.internalFindViewById(R.id.materialOthers);
        View view_localFileLay = hasViews.internalFindViewById(R.id.localFileLay);
        View view_takePicLay = hasViews.internalFindViewById(R.id.takePicLay);
        if (view_materialBack!= null) {
            view_materialBack.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MaterialUploadActivity_.this.clickMaterialBack();
                }

            }
            );
        }
        if (view_materialOthers!= null) {
            view_materialOthers.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MaterialUploadActivity_.this.clickMaterialOthers();
                }

            }
            );
        }
        if (view_localFileLay!= null) {
            view_localFileLay.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MaterialUploadActivity_.this.clickLocalFileLay();
                }

            }
            );
        }
        if (view_takePicLay!= null) {
            view_takePicLay.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    MaterialUploadActivity_.this.clickTakePicLay();
                }

            }
            );
        }
        afterViews();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(netConnectStateReceiver_);
        unregisterReceiver(conferenceStateReceiver_);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 goes to the take-picture handler, 1 to the local picture handler and 2 to
        // openFileResult; any other code only reaches the base class above.
        switch (requestCode) {
            case  0:
                onTakePicResult(data, resultCode);
                break;
            case  1:
                onPicLocalFileResult(data, resultCode);
                break;
            case  2:
                openFileResult(data, resultCode);
                break;
        }
    }

    public static class IntentBuilder_
    extends ActivityIntentBuilder<MaterialUploadActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor built the builder, and
         * startForResult checks them in that order.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MaterialUploadActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MaterialUploadActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MaterialUploadActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a framework fragment, then an Activity
            // context; a plain Context cannot receive results, so it falls back to startActivity
            // and the request code goes unused.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

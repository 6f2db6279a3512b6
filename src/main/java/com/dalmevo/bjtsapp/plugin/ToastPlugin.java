/*
 * Cordova plugin that routes small native actions by name: showing a toast, opening the Xfdata and
 * Xfdhts screens, the dialer or a meeting screen, and reporting the app version. execute stores
 * the callback for every action before branching, so onActivityResult answers whichever call came
 * last. Launched screens reply success only on RESULT_OK. Toast and persion send no result, while
 * versions replies at once.
 */
package com.dalmevo.bjtsapp.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dalmevo.bjtsapp.ws.Xfdata;
import com.dalmevo.bjtsapp.ws.Xfdhts;
import com.zennotec.cloudconferencelibrary.CloudConference.conference.activity.Conference_;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class ToastPlugin extends CordovaPlugin {

    public static final String TOAST = "toast";
    public static final String XFDHTS = "xfdhts";
    public static final String VERSIONS = "versions";
    public static final String CALL = "call";
    public static final String DATE = "date";
    public static final String YHY = "yhy";
    public static final String PERSION = "persion";
    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        // Stored before branching, so a new call replaces the callback of a screen that is still
        // open.
        this.callbackContext = callbackContext;
        if (action.equals(TOAST)) {
            String message = args.getString(0);
            // A toast sends no plugin result.
            Toast.makeText(cordova.getActivity(), message, Toast.LENGTH_SHORT).show();
        } else if (action.equals(DATE)) {
            Intent intent = new Intent(cordova.getActivity(), Xfdata.class);
            cordova.startActivityForResult(this, intent, 1);
        } else if (action.equals(XFDHTS)) {
            Intent intent = new Intent(cordova.getActivity(), Xfdhts.class);
            // args[0] is passed to Xfdhts as the url extra.
            intent.putExtra("url", args.getString(0));
            cordova.startActivityForResult(this, intent, 1);

        } else if (action.equals(CALL)) {
            //用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + args.getString(0)));
            // ACTION_DIAL only fills the number into the dialer; the user still places the call.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cordova.startActivityForResult(this, intent, 1);

        } else if (action.equals(VERSIONS)) {
            Float versions = null;
            try {
                PackageManager pm = cordova.getActivity().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(cordova.getActivity().getPackageName(), 0);
                // versionName is parsed as a float, so "1.5" is reported as 1.5.
                versions = Float.valueOf(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup still uses OK status, with the text error as the message.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "error"));
                e.printStackTrace();
                return true;
            }
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, versions));

        } else if (action.equals(PERSION)) {
            // no-op
        } else if (action.equals(YHY)) {
            Intent intent = new Intent();
            intent.setClass(cordova.getActivity(), Conference_.class);
            // args[0] is passed to the conference screen as meetingNum.
            intent.putExtra("meetingNum", args.getString(0));
            cordova.startActivityForResult(this, intent, 1);

        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies; other result codes send nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle mbundle = data.getExtras();


                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "success"));


                break;
            default:
                break;

        }
    }
}

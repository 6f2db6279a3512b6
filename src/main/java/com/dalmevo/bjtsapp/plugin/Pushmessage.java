/*
 * Cordova plugin that opens the SetAlias activity with an alias passed from JavaScript. When that
 * activity finishes with RESULT_OK, it reports success. The callback is stored in a field at
 * launch so onActivityResult can reply.
 */
package com.dalmevo.bjtsapp.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import jpushdemo.SetAlias;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Pushmessage extends CordovaPlugin {

    public static final String PUSH = "push";
    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        if (action.equals(PUSH)) {
            // Stored before the launch so the later reply reaches this call.
            this.callbackContext = callbackContext;
            Intent intent = new Intent(cordova.getActivity(), SetAlias.class);
            // args[0] is handed to SetAlias as the alias extra.
            intent.putExtra("alias", args.getString(0));
            cordova.startActivityForResult(this, intent, 1);

        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle mbundle = data.getExtras();

                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "success"));
                break;
            // Any other result code sends nothing back.
            default:
                break;

        }

    }
}

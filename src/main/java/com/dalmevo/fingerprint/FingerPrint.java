/*
 * Cordova plugin that offers fingerprint authentication to the web layer through two actions. The
 * "fingerprint" action passes a listener to FingerprintUtil.callFingerPrint, and some of the
 * listener's callbacks send a numeric code back as a string in an OK plugin result, while others
 * only show a toast. The "cancel" action calls FingerprintUtil.cancel. onActivityResult turns an
 * activity result code into a "success" or "error" string result.
 */
package com.dalmevo.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/*
 * 指纹识别
 */
public class FingerPrint extends CordovaPlugin {
    /**
     * Action names are matched with a case-sensitive equals against the action string given to
     * execute.
     */
    public static final String FINGERPRINT = "fingerprint";
    public static final String CANCEL = "cancel";
    CallbackContext callbackContext;
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        //执行方法
        if(action.equals(FINGERPRINT)){
            // Results go to the callbackContext parameter of execute. Codes are sent as text, for
            // example 1+"" becomes "1". Only the unsupported, insecure, not-enrolled and succeeded
            // callbacks send a result. The others just toast, so the caller hears nothing until
            // one of those four fires.
            FingerprintUtil.callFingerPrint(new FingerprintUtil.OnCallBackListenr() {//执行指纹识别
                @Override
                public void onSupportFailed() {
                    //设备不支持指纹
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 1+""));
                }

                @Override
                public void onInsecurity() {
                    //未处于安全保护中
                    showToast("当前设备未处于安全保护中");
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 2+""));
                }

                @Override
                public void onEnrollFailed() {
                    //未录入指纹
                    showToast("请到设置中设置指纹");
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 3+""));
                }

                @Override
                public void onAuthenticationStart() {
                    //请求指纹验证

                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    // Errors and single failed attempts only show a toast and send no plugin
                    // result.
                    showToast(errString.toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    showToast("解锁失败");
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    //指纹验证失败，可再验，可能手指过脏，或者移动过快等原因。
                    showToast(helpString.toString());
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    showToast("解锁成功");
                    // "6" is the only code sent for a successful match.
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 6+""));
                }
            });
        //取消
        }else if(action.equals(CANCEL)){
            // Cancel sends no plugin result for this call.
            FingerprintUtil.cancel();
        }
        // Returning true for every action, unknown ones included, tells Cordova the action was
        // handled, so no error result is produced.
        return true;
    }

    public void showToast(String text){
        // The toast is shown on the host activity from cordova.getActivity().
        Toast.makeText(cordova.getActivity(), text, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Only RESULT_OK (-1) and -2 send a result. Any other code, such as RESULT_CANCELED (0),
        // sends nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("data");
                String serverPath = bundle.getString("serverPath");
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "success"));
                break;
            case -2:
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, "error"));
                break;
        }
    }
}

package com.dalmevo.bjtsapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.apache.cordova.ExposedJsApi;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app as Robolectric starts it (Application and MainActivity from the manifest), driven the
 * way the page's cordova.js drives it: a gap_init prompt for the bridge secret, then
 * _cordovaNative.exec for each call and retrieveJsMessages for what comes back later.
 */
public class AppBridge {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final WebView webView;
    private final ExposedJsApi api;
    private final int secret;
    private int callbackId;

    public AppBridge() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = findWebView(activity.getWindow().getDecorView());
        api = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        // Robolectric's WebView renders nothing: tell Cordova the page has loaded, as a WebView does.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, loadedUrl(), null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loadedUrl());
        JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        // Bridge mode 0 (POLLING in cordova.js): results wait in the queue until the page asks for them.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, loadedUrl(), "", "gap_init:0", prompt);
        secret = Integer.parseInt(prompt.getStringResult());
    }

    public String loadedUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Runs one call as cordova.exec(ok, err, service, action, args) does; returns the encoded results. */
    public String exec(String service, String action, String argsJson) throws Exception {
        String id = service + (++callbackId);
        String now = api.exec(secret, service, action, id, argsJson);
        return (now == null ? "" : now) + results();
    }

    /** Results the plugins sent since the last look (after their threads and the main looper ran). */
    public String results() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String later = api.retrieveJsMessages(secret, false);
        return later == null ? "" : later;
    }

    /** The screen the last call asked for, if any. */
    public ShadowActivity.IntentForResult nextStarted() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands a finished screen's result back to the plugin that started it. */
    public void deliver(Intent request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request, resultCode, data);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

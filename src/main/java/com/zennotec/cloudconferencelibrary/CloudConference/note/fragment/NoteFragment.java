/*
 * Shows the document to be signed in a WebView and lets the user either go back or move on to the
 * signing page. The host must be a SignActivity, because the fragment reads the content URL from
 * it and drives its loading indicator. The indicator is shown before the load and hidden once
 * progress reaches 100 or an error arrives. The value for the next page comes from the fragment
 * arguments under "nextPage".
 */
package com.zennotec.cloudconferencelibrary.CloudConference.note.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennotec.cloudconferencelibrary.CloudConference.note.activity.SignActivity;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.fragment.BasicFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 签字板签字
 */

@EFragment(resName = "fragment_note")
public class NoteFragment extends BasicFragment {

    @ViewById
    protected WebView noteContent;

    /**
     * Value passed to SignActivity.selectFragment when the sign button is tapped; it is read from
     * the arguments in onCreateView.
     */
    private int nextPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Bundle.getInt yields 0 when the key is absent. Returning null leaves layout inflation to
        // the subclass, which inflates fragment_note in that case.
        nextPage = getArguments().getInt("nextPage");
        return null;
    }

    @AfterViews
    public void afterViews() {
        noteContent.requestFocusFromTouch();
        // 设置属性
        WebSettings webSettings = noteContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // This later call replaces the LOAD_DEFAULT set above, so cached content is used when
        // available and the network otherwise.
        noteContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        noteContent.setWebChromeClient(new WebChromeClient() {
            // 获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress values are ignored; the loading indicator is hidden only
                // once the page reports 100.
                if (newProgress < 100) {
                    return;
                }
                // getContext is null once the fragment is detached, so a late callback returns
                // without touching the activity.
                if (getContext() == null) {
                    return;
                }
                // 隐藏进度圈
                ((SignActivity) getContext()).loadingDismiss();
            }
        });

        noteContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 打开新的链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link loads in this same WebView; returning true tells WebView the
                // navigation has been handled here.
                view.loadUrl(url);
                return true;
            }

            // 加载失败
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors also hide the indicator, so it is dismissed whether or not progress
                // reaches 100.
                if (getContext() == null) {
                    return;
                }
                ((SignActivity) getContext()).loadingDismiss();
            }
        });
        ((SignActivity) getContext()).showLoading();
        // The indicator was shown just before this load; one of the two callbacks above dismisses
        // it.
        noteContent.loadUrl(((SignActivity) getContext()).loadSignContentUrl);
    }

    /**
     * 点击后退
     */
    @Click(resName = "noteBack")
    public void clickNoteBack() {
        ((SignActivity) getContext()).onBackPressed();
    }

    /**
     * 签字
     */
    @Click(resName = "signNote")
    public void clicksignNote() {
        ((SignActivity) getActivity()).selectFragment(nextPage);
    }
}

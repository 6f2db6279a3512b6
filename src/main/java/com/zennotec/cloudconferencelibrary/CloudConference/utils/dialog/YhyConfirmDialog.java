/*
 * A confirm dialog with a title, a content text and sure and cancel buttons. The constructor
 * inflates and wires the layout, and onCreate then installs it as the window content. The dialog
 * listens for clicks on both buttons and forwards each click to the OnDialogClickListener. The
 * listener decides what happens next, including whether to dismiss. The window width is set once,
 * from Utils, when the dialog is built.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.CloudConference.utils.Utils;
import com.zennotec.cloudconferencelibrary.R;

public class YhyConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mContent;
    private TextView mCancel;
    private TextView mSure;

    private View rootView;

    /**
     * onClick calls this without a null check, so it must be set before either button can be
     * clicked.
     */
    public OnDialogClickListener listener;


    public YhyConfirmDialog(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android framework only accepts a window feature request before content is added, so
        // this call must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setContentView(rootView);
    }

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    private void init(){
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.confirm_dialog, null);
        mTitle = (TextView)rootView.findViewById(R.id.title);
        mContent = (TextView)rootView.findViewById(R.id.content);
        mSure = (TextView)rootView.findViewById(R.id.sure);
        mSure.setOnClickListener(this);
        mCancel = (TextView)rootView.findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //对话框默认宽度
        getContext().getResources().getDisplayMetrics();
        // Example: a landscape window width of 1920 gives 1920 * 0.6 = 1152, and a portrait width
        // of 1080 gives 1080 * 0.98 = 1058.4, which the int cast truncates to 1058.
        if(Utils.isLandscape(getContext())){
            lp.width = (int)(Utils.getWindowsWidth() * 0.6);
        }else{
            lp.width = (int)(Utils.getWindowsWidth() * 0.98);
        }
        getWindow().setAttributes(lp);
    }



    /**
     * btnVisible is a View visibility constant such as View.VISIBLE or View.GONE and applies only
     * to the cancel button; the sure button stays as the layout defines it.
     */
    public void bindDate(int btnVisible, String title, String content){
        mCancel.setVisibility(btnVisible);
        mTitle.setText(title);
        mContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both buttons, so the clicked view's id picks which listener callback
        // runs; clicks from other views are ignored.
        int id = v.getId();
        if (id == R.id.sure) {
            listener.clickSure(this,getContext());
        } else if (id == R.id.cancel) {
            listener.clickCancel(this, getContext());
        }

    }

    @Override
    public void show() {
        // Returning early keeps a second show() on a visible dialog from reaching Dialog.show.
        if(isShowing()){
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

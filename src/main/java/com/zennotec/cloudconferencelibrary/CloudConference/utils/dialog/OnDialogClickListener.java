/*
 * Callback contract that YhyConfirmDialog calls when its sure or cancel button is clicked, passing
 * the dialog and its context.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.utils.dialog;

import android.content.Context;

/**
 * 对话框按钮点击监听事件
 *
 */
public interface OnDialogClickListener {
    void clickSure(YhyConfirmDialog dialog, Context context);
    void clickCancel(YhyConfirmDialog dialog, Context context);
}

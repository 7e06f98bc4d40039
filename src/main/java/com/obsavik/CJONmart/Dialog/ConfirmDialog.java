/*
 * A MessageDialog fixed to the 확인 and 취소 buttons, cancelable unless the four-argument constructor
 * gets false. Clicks reach the listener set on MessageDialog.
 */
package com.obsavik.CJONmart.Dialog;

import android.content.Context;

/**
 * A message with 확인 (btnYes) and 취소 (btnNo).
 */
public class ConfirmDialog extends MessageDialog {

    public ConfirmDialog(Context context, String title, String message) {
        this(context, title, message, true);
    }

    public ConfirmDialog(Context context, String title, String message, boolean cancelable) {
        super(context, title, message, "확인", "취소");
        setCancelable(cancelable);
    }
}

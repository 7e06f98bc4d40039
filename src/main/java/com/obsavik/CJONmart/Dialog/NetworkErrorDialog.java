package com.obsavik.CJONmart.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.obsavik.CJONmart.R;

/**
 * Network error message with 메인 (btnMain) and 재시도 (btnRetry). A click dismisses the dialog and
 * then calls the listener with the button.
 */
public class NetworkErrorDialog extends Dialog {

    public NetworkErrorDialog(Context context, final View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_network_error);

        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        findViewById(R.id.btnMain).setOnClickListener(buttonClickListener);
        findViewById(R.id.btnRetry).setOnClickListener(buttonClickListener);
    }
}

/*
 * Builds a titleless dialog from the dialog_message layout and fills the title, message and button
 * texts in the constructor. Both buttons go through one internal listener that dismisses and then
 * hands the clicked view to the listener given by setOnClickListener, so callers tell the buttons
 * apart by view id.
 */
package com.obsavik.CJONmart.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obsavik.CJONmart.R;

/**
 * A message with one button, or two when a cancel text is given. A click dismisses the dialog and
 * then calls the listener with the button.
 */
public class MessageDialog extends Dialog {
    /**
     * May stay null; a click then only dismisses.
     */
    private View.OnClickListener mListener;

    public MessageDialog(Context context, String title, String message) {
        this(context, title, message, "확인", null);
    }

    public MessageDialog(Context context, String title, String message, String okText, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);

        TextView titleText = findViewById(R.id.txtTitle);
        // A null title hides the title view, while an empty string keeps it shown but blank.
        if (title == null) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
        }
        ((TextView) findViewById(R.id.txtMessage)).setText(message);

        TextView yesButton = findViewById(R.id.btnYes);
        yesButton.setText(okText);
        yesButton.setOnClickListener(buttonClickListener);

        TextView noButton = findViewById(R.id.btnNo);
        // With no cancel text, the no button is hidden and gets no listener.
        if (cancelText == null) {
            noButton.setVisibility(View.GONE);
        } else {
            noButton.setText(cancelText);
            noButton.setOnClickListener(buttonClickListener);
        }
    }

    /**
     * Although written after the constructor, this field initializer runs before the constructor
     * body, so the listener exists when the buttons are wired.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    };

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}

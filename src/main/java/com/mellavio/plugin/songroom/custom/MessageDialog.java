/*
 * Modal two-button message dialog built from a layout the caller supplies, which must contain
 * views with the ids title, content, cancel and confirm. Constructing it applies
 * MessageDialogStyle, makes it uncancelable by back press or outside touch, and shows it at once.
 * The setters therefore update a dialog that is already on screen.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mellavio.plugin.R;

public class MessageDialog extends Dialog {

    private TextView mTitle, mContent;
    private Button mCancelButton, mConfirmButton;

    public MessageDialog(Context context, int layoutId) {
        this(context, R.style.MessageDialogStyle, layoutId);
    }

    private MessageDialog(Context context, int themeResId, int layoutId) {
        super(context, themeResId);
        init(context, layoutId);
    }

    private void init(Context context, int layoutId) {
        Window window = this.getWindow();
        if (window != null) {
            window.setContentView(layoutId);
            mTitle = window.findViewById(R.id.title);
            mContent = window.findViewById(R.id.content);
            mCancelButton = window.findViewById(R.id.cancel);
            mConfirmButton = window.findViewById(R.id.confirm);
        }
        // Neither back press nor an outside touch closes it, so a button listener must call
        // dismiss().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
    }

    public void setMsgTitle(String text) {
        mTitle.setText(text);
        mTitle.setGravity(Gravity.CENTER);
    }

    public void setMsgContent(String text) {
        mContent.setText(text);
    }

    /**
     * Sets the text of the cancel button.
     */
    public void setRightBtnContent(String text) {
        mCancelButton.setText(text);
    }

    /**
     * Sets the text of the confirm button.
     */
    public void setLeftBtnContent(String text) {
        mConfirmButton.setText(text);
    }

    public void setSureListener(View.OnClickListener listener) {
        // Wraps the given listener; calling this again replaces the earlier one, and a click does
        // not dismiss the dialog by itself.
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}

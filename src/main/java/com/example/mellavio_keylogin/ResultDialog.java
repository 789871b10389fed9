/*
 * A simple dialog with no title that shows one result text and an OK button that dismisses it.
 * Each constructor passes its arguments to Dialog and then calls onCreate, so the views exist as
 * soon as the dialog is built. setResult fills the text and shows the dialog.
 */
package com.example.mellavio_keylogin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ResultDialog extends Dialog {
    private TextView resultTextView;
    private TextView okBtn;

    public ResultDialog(Context context) {
        super(context);
        onCreate();
    }

    public ResultDialog(Context context, int themeResId) {
        super(context, themeResId);
        onCreate();
    }

    public ResultDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        onCreate();
    }

    /**
     * Depends on the views that onCreate loaded in the constructor; each call replaces the text
     * and shows the dialog again.
     */
    public void setResult(String result) {
        resultTextView.setText(result);
        show();
    }

    /**
     * A private helper, not the Dialog lifecycle onCreate(Bundle); the constructors call it
     * directly.
     */
    private void onCreate() {
        // 去掉对话框标题，需要写在 setContentView 上面
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_result);
        resultTextView = findViewById(R.id.result_text);
        okBtn = findViewById(R.id.ok_btn);

        // The OK button only dismisses the dialog; no result is passed back.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

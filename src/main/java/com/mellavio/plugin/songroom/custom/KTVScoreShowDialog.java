/*
 * Displays a singing score in a non-cancelable full-window dialog: a grade image and a total
 * number, closed only by its OK button. init runs from the constructor, so the views exist as soon
 * as the dialog is built and setScoreShow can be called before show. A separate static getScore
 * turns a score into a text grade on its own, finer scale.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mellavio.plugin.R;

public class KTVScoreShowDialog extends Dialog {
    private ImageView mIvScoreShow;
    private TextView mKtvTotalScore;


    public KTVScoreShowDialog(@NonNull Activity context) {
        this(context, R.style.BaeBottomSheetDialog);
    }

    public KTVScoreShowDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        //设置无法取消
        this.setCancelable(false);
        //设置宽度充满屏幕
        Window dialogWindow = this.getWindow();
        // The window attributes are set before setContentView: full width and height, bottom
        // gravity and no decor padding, so the layout fills the window edge to edge.
        if (dialogWindow != null) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.horizontalMargin = 0;
            layoutParams.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(layoutParams);
        }
        this.setContentView(R.layout.ktv_dialog_score_show);
        mIvScoreShow = findViewById(R.id.iv_score_show);
        mKtvTotalScore = findViewById(R.id.ktv_total_score);
        // Because setCancelable(false) ignores back presses and outside touches, this button is
        // the only way this class closes the dialog.
        findViewById(R.id.ktv_score_ok).setOnClickListener(v -> KTVScoreShowDialog.this.dismiss());
    }

    /**
     * totalScore is the number shown as the total, while score only picks the grade image. The
     * image cut-offs are 90, 80, 70 and 60; for example, 85 shows ktv_score_a.
     */
    public void setScoreShow(int score,int totalScore) {
        mKtvTotalScore.setText(String.valueOf(totalScore));
        if (score >= 90) {
            mIvScoreShow.setImageResource(R.drawable.ktv_score_s);
        } else if (score >= 80) {
            mIvScoreShow.setImageResource(R.drawable.ktv_score_a);
        } else if (score >= 70) {
            mIvScoreShow.setImageResource(R.drawable.ktv_score_b);
        } else if (score >= 60) {
            mIvScoreShow.setImageResource(R.drawable.ktv_score_c);
        } else {
            mIvScoreShow.setImageResource(R.drawable.ktv_score_d);
        }
    }

    /**
     * Text grades use seven bands ten points wide, from 90 down to 40, unlike the image's four
     * cut-offs; for example 85 gives "SS" here while the image is ktv_score_a, and 45 gives "C"
     * while the image is ktv_score_d.
     */
    public static String getScore(int score) {
        if (score >= 90) {
            return "SSS";
        } else if (score >= 80) {
            return "SS";
        } else if (score >= 70) {
            return "S";
        } else if (score >= 60) {
            return "A";
        } else if (score >= 50) {
            return "B";
        } else if (score >= 40) {
            return "C";
        } else {
            return "D";
        }
    }
}

/*
 * Bottom-sheet input dialog where the user either types a text message or taps an emoji icon;
 * either one goes to an onMessageListener and the dialog then closes. On open, the text field
 * takes focus and the soft keyboard is shown, and the dialog closes itself once the keyboard is
 * hidden. Unsent text survives closing: onDismiss writes it into a static two-slot record tagged
 * with the activity's hash code, and initEdit restores it the next time the dialog opens over the
 * same activity. initView wires the views and then runs the edit, emoji and keyboard setup in that
 * order.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.ktvroom.EmoationResourcesStore;
import com.mellavio.plugin.songroom.utils.CheckDoubleClick;
import com.mellavio.plugin.songroom.utils.KeyBoardVIsibleObserber;

/**
 * 评论弹窗
 */
public class CommentDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Slot 0 holds the hash code of the activity the draft was typed in, as a string, and slot 1
     * holds the draft text; being static, it outlives each dialog instance.
     */
    private static String[] inputContentRecode = new String[2];
    private onMessageListener messageListener;
    private FragmentActivity activity;
    private KeyBoardVIsibleObserber keyBoardVIsibleObserber;
    EditText mEtContent;


    public interface onMessageListener {
        void onMessage(String msg);
        void onSendEmotion(String emoType);
    }

    public CommentDialog() {
    }

    /**
     * Only this constructor sets the listener, activity and keyboard observer that initEdit,
     * closeSoftKeyboard, onDismiss and initKeyBoard rely on; the no-argument one leaves them
     * unset.
     */
    public CommentDialog(FragmentActivity activity, onMessageListener listener) {
        this.messageListener = listener;
        this.activity = activity;
        keyBoardVIsibleObserber = new KeyBoardVIsibleObserber();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_user_message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Resizing the window for the keyboard keeps the input row above it, and the
        // always-visible state asks for the keyboard as soon as the dialog window shows.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setShowHeight(true);
        mEtContent = rootView.findViewById(R.id.et_content);
        TextView tv_sure = rootView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(v -> {
            sendInputMessage();
        });

        // Tapping the area outside the input panel closes the dialog, which also saves the current
        // text as a draft through onDismiss.
        rootView.findViewById(R.id.v_dissmis_area).setOnClickListener(v->dismiss());

        initEdit();
        initEomation();
        initKeyBoard();
    }

    private void initEomation() {
        // Sizes are given against a width of 375 and scaled to the real screen width: on a 750 px
        // wide screen gScale is 2, so each icon is 70 px square, the first gets a 50 px left
        // margin and every icon a 46 px right margin.
        float gScale = getResources().getDisplayMetrics().widthPixels / 375f;
        LinearLayout llEomationContainer = rootView.findViewById(R.id.ll_eomation_container);
        String[] emosName = EmoationResourcesStore.getInstance().getAllSupportEmos();
        for (int i = 0; i < emosName.length; i++) {
            ImageView childView = new ImageView(this.getContext());
            int imageSize = (int) (35f * gScale);
            LinearLayout.LayoutParams childViewParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            if (i == 0) {
                childViewParams.leftMargin = (int) (25f * gScale);
            }
            childViewParams.rightMargin = (int) (23f * gScale);
            childView.setImageResource(EmoationResourcesStore.getInstance().getEmoStaticPng(emosName[i]));
            childView.setTag(emosName[i]);
            // Every icon gets this same id, which is how onClick recognises an emoji tap; the tag
            // carries the emoji name later passed to onSendEmotion.
            childView.setId(R.id.ll_eomation_container);
            llEomationContainer.addView(childView, childViewParams);
            childView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_eomation_container) {
            // Rapid repeat taps are dropped so one emoji is not sent twice before the dialog
            // closes.
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            String emoType = (String) v.getTag();
            if (messageListener != null) {
                messageListener.onSendEmotion(emoType);
            }
            dismiss();
        }
    }

    private void sendInputMessage() {
        String inputContent = mEtContent.getText().toString().trim();
        // Whitespace-only input counts as empty after trim: a toast asks for text and the dialog
        // stays open.
        if (TextUtils.isEmpty(inputContent)) {
            ToastUtil.showCenterToast("请说点什么");
            return;
        }
        closeSoftKeyboard();
        messageListener.onMessage(inputContent);
        // Emptied first, so onDismiss does not store the sent text as a draft.
        mEtContent.setText("");
        dismiss();
        // Replacing the record after dismiss throws away the activity tag and empty text that
        // onDismiss has just written.
        inputContentRecode = new String[2];
    }

    private void initEdit() {
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        mEtContent.requestFocus();

        // The draft is restored only when it is non-empty and was saved for an activity with the
        // same hash code; the cursor is then placed at its end.
        if (!TextUtils.isEmpty(inputContentRecode[1]) && TextUtils.equals(inputContentRecode[0], String.valueOf(activity.hashCode()))) {
            mEtContent.setText(inputContentRecode[1]);
            mEtContent.setSelection(inputContentRecode[1].length());
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus and the keyboard are requested again after 100 ms, once the dialog window is up,
        // in addition to the immediate request above.
        mEtContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtContent.requestFocus();
                imm.showSoftInput(mEtContent, 0);
            }
        }, 100);


        mEtContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendInputMessage();
            }
            // Returning false leaves the action unconsumed, so the IME's own handling still runs
            // after the message is sent.
            return false;
        });
    }

    private void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showSoftInput() {
       InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
       imm.showSoftInput(mEtContent, 0);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (keyBoardVIsibleObserber != null) {
            keyBoardVIsibleObserber.release(getDialog().getWindow());
        }
        // This runs on every way of closing, whether outside tap, emoji, keyboard hide or send, so
        // whatever text is in the field at that moment becomes the draft for this activity.
        inputContentRecode[0] = String.valueOf(activity.hashCode());
        inputContentRecode[1] = mEtContent.getText().toString();
    }

    private void initKeyBoard() {
        keyBoardVIsibleObserber.addOnSoftKeyBoardVisibleListener(getDialog().getWindow(), rootView, new KeyBoardVIsibleObserber.IKeyBoardVisibleListener() {
            @Override
            public void onSoftKeyBoardVisible(boolean visible, int windowBottom) {
                // Only a keyboard hide while the dialog is still showing closes it; closing this
                // way keeps the typed text as a draft.
                if (visible ||  !getDialog().isShowing()) {
                    return;
                }
                dismiss();
            }
        });
    }
}

/*
 * Builds and shows the room's dialogs: bottom sheets for picking room visibility, leaving the
 * stage and song-row actions, and centered AlertDialogs for confirmations, room-name and password
 * entry, an on-stage countdown and a headset notice. Each method inflates a layout, shows the
 * dialog, then finds its views and wires click handlers that close the dialog and report the
 * choice through one of the nested callback interfaces. Every method except showHeadSetDialog
 * returns the shown dialog so the caller can close it later. No state is kept between calls; the
 * listener passed in is the only way back to the caller.
 */
package com.mellavio.plugin.songroom.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.UserInfo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Holds static dialog factories, except showOnStageDialog, which is an instance method and so
 * needs a DialogUtil object.
 */
public class DialogUtil {

    /**
     * Visibility picker: type only decides which row looks current. Tapping the open row reports 1
     * and the private row reports 0, each after the sheet closes. The cancel text only closes the
     * sheet, so the listener hears nothing.
     */
    public static BottomSheetDialog showRoomPublic(Context mContext, int type, final OnClickOperon3Listener operonListener) {
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext, R.style.BaeBottomSheetDialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(R.layout.dialog_room_public);
        mDialog.show();

        LinearLayout mLlOpen = mDialog.findViewById(R.id.ll_open);
        TextView mTvOpen = mDialog.findViewById(R.id.tv_open);
        LinearLayout mLlPrivate = mDialog.findViewById(R.id.ll_private);
        TextView mTvPrivate = mDialog.findViewById(R.id.tv_private);
        TextView mTvCancel = mDialog.findViewById(R.id.tv_cancel);

        // Only the label colors change, for example type 1 gives tv_open the first color and
        // tv_private the second, while 0, 2 or any other value swaps them.
        if (type == 1) {
            mTvOpen.setTextColor(Color.parseColor("#F4350B"));
            mTvPrivate.setTextColor(Color.parseColor("#8B8B8B"));
        } else {
            mTvOpen.setTextColor(Color.parseColor("#8B8B8B"));
            mTvPrivate.setTextColor(Color.parseColor("#F4350B"));
        }

        mLlOpen.setOnClickListener(view -> {
            // Closes only if still showing, then reports 1 for open either way.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            operonListener.onSure(1);
        });

        mLlPrivate.setOnClickListener(view -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            operonListener.onSure(0);
        });

        mTvCancel.setOnClickListener(view -> {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        });
        return mDialog;
    }

    /**
     * The one-element array lets the anonymous listeners reach and clear the dialog, because a
     * plain local captured by an inner class must be effectively final.
     */
    public static BottomSheetDialog showOffLineDialog(Context mContext, UserInfo userInfo, final OnClickOperonListener operonListener) {
        final BottomSheetDialog[] mMicOperationDialog = new BottomSheetDialog[1];
        mMicOperationDialog[0] = new BottomSheetDialog(mContext, R.style.BaeBottomSheetDialog);
        mMicOperationDialog[0].setCancelable(true);
        mMicOperationDialog[0].setCanceledOnTouchOutside(true);
        mMicOperationDialog[0].setContentView(R.layout.dialog_off_line);
        // With no user the cancel button is hidden, leaving leave_stage (reports onFirst) as the
        // only button; outside taps and back still close the sheet without any callback.
        if (userInfo == null) {
            mMicOperationDialog[0].findViewById(R.id.cancel).setVisibility(View.GONE);
        }

        mMicOperationDialog[0].findViewById(R.id.leave_stage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet, empties the array slot, then calls onFirst; the reference
                // returned to the caller is not affected by this.
                mMicOperationDialog[0].dismiss();
                mMicOperationDialog[0] = null;
                operonListener.onFirst();
            }
        });
        mMicOperationDialog[0].findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMicOperationDialog[0].dismiss();
                mMicOperationDialog[0] = null;
                operonListener.onSecond();
            }
        });
        mMicOperationDialog[0].show();
        return mMicOperationDialog[0];
    }

    /**
     * isShow decides whether ll_delete is visible. Its tap reports onFirst, while tv_delete
     * reports onSecond with the index given here, so the caller gets back the row the sheet was
     * opened for.
     */
    public static BottomSheetDialog showUserDialog(Context mContext, boolean isShow, int index, final WaitSongListClickListener selectSongListener) {
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext, R.style.BaeBottomSheetDialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(R.layout.dialog_top_delete);
        mDialog.show();

        View mLlDelete = mDialog.findViewById(R.id.ll_delete);
        View mTvDelete = mDialog.findViewById(R.id.tv_delete);

        if (isShow) {
            mLlDelete.setVisibility(View.VISIBLE);
        } else {
            mLlDelete.setVisibility(View.GONE);
        }
        mLlDelete.setOnClickListener(view -> {
            mDialog.dismiss();
            selectSongListener.onFirst();
        });
        mTvDelete.setOnClickListener(view -> {
            mDialog.dismiss();
            selectSongListener.onSecond(index);
        });
        return mDialog;
    }

    /**
     * Single-action sheet: tapping tv_delete closes it and hands the captured index to onSure, for
     * example index 3 comes back as onSure(3).
     */
    public static BottomSheetDialog showCancelDialog(Context mContext, int index, final OnClickPositionListener operonListener) {
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext, R.style.BaeBottomSheetDialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(R.layout.dialog_cancel);
        mDialog.show();
        View mTvCancel = mDialog.findViewById(R.id.tv_delete);
        mTvCancel.setOnClickListener(view -> {
            mDialog.dismiss();
            operonListener.onSure(index);
        });
        return mDialog;
    }

    /**
     * Variant with no listener; the buttons still close the dialog because the full form
     * null-checks every callback.
     */
    public static AlertDialog commonDialog(Context mContext, DialogInfo info) {
        return commonDialog(mContext, info, null);
    }

    /**
     * Each of title, desc, cancel and sure is shown only when non-empty. An empty title or desc
     * hides its view, and an empty button label hides that button together with the divider line.
     */
    public static AlertDialog commonDialog(Context mContext, DialogInfo info, final OnClickTwoListener listener) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.MyDialogStyle);
        View inflate = View.inflate(mContext, R.layout.dialog_ask, null);
        // The dialog the handlers close is the one show() returns below, which builds its own
        // instance from this builder.
        mBuilder.setView(inflate).create();

        TextView mTvTitle = inflate.findViewById(R.id.tv_title);
        TextView mTvDesc = inflate.findViewById(R.id.tv_desc);
        TextView mTvFalseButton = inflate.findViewById(R.id.tv_cancel);
        View mViewLine = inflate.findViewById(R.id.vertical_line);
        TextView mTvTrueButton = inflate.findViewById(R.id.tv_sure);

        if (TextUtils.isEmpty(info.title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(info.title);
        }

        if (!TextUtils.isEmpty(info.desc)) {
            mTvDesc.setText(info.desc);
        } else {
            mTvDesc.setVisibility(View.GONE);
        }
        // Shown before the buttons are wired so the click lambdas can capture this final dialog
        // reference.
        AlertDialog dialog = mBuilder.show();
        if (!TextUtils.isEmpty(info.cancel)) {
            mTvFalseButton.setText(info.cancel);
            mTvFalseButton.setOnClickListener(v -> {
                // Here the listener runs before the dialog closes, the reverse of the order used
                // by most other dialogs in this class.
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            });
        } else {
            // For example, a dialog with only a sure label hides tv_cancel and vertical_line,
            // leaving one full button.
            mTvFalseButton.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(info.sure)) {
            mTvTrueButton.setText(info.sure);
            mTvTrueButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSure();
                }
                dialog.dismiss();
            });
        } else {
            mTvTrueButton.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }

        return dialog;
    }


    /**
     * Outside taps are ignored and back is consumed, so the only way out through the UI is
     * tv_sure, and only when info.sure is non-empty.
     */
    public static AlertDialog outRoomDialog(Context mContext, DialogInfo info, final OnSureClickListener listener) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.MyDialogStyle);
        View inflate = View.inflate(mContext, R.layout.dialog_out_room, null);
        mBuilder.setView(inflate).create();

        TextView mTvDesc = inflate.findViewById(R.id.tv_desc);
        TextView mTvSure = inflate.findViewById(R.id.tv_sure);
        if (!TextUtils.isEmpty(info.desc)) {
            mTvDesc.setText(info.desc);
        } else {
            mTvDesc.setVisibility(View.GONE);
        }
        AlertDialog dialog = mBuilder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes that key; other keys return false and get
        // default handling.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        if (!TextUtils.isEmpty(info.sure)) {
            mTvSure.setText(info.sure);
            mTvSure.setOnClickListener(view -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onSure();
                }
            });
        } else {
            // With no sure label the dialog has no button of its own, so the caller has to close
            // the returned instance.
            mTvSure.setVisibility(View.GONE);
        }

        return dialog;

    }

    /**
     * The title word depends on type: 0 puts the word for song into %s, and any other value puts
     * the word for recitation.
     */
    public static AlertDialog deleteSongDialog(Context mContext, int type, final OnClickTwoListener listener) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.MyDialogStyle);
        View inflate = View.inflate(mContext, R.layout.dialog_delete_song, null);
        mBuilder.setView(inflate).create();

        TextView mTvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView mTvDelete = inflate.findViewById(R.id.tv_sure);
        TextView mTvTitle = inflate.findViewById(R.id.tv_title);
        mTvTitle.setText(String.format("确定删除这首%s吗？", type == 0 ? "歌" : "朗诵"));
        AlertDialog dialog = mBuilder.show();

        // Both buttons close the dialog first, then call the listener, which must be non-null
        // here.
        mTvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            listener.onCancel();
        });
        mTvDelete.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            listener.onSure();
        });
        return dialog;
    }


    /**
     * Same layout and buttons as deleteSongDialog, plus a description built by joining name and
     * songName; a null argument appears as the text null, because Java string concatenation
     * converts it that way.
     */
    public static AlertDialog deleteOtherSongDialog(Context mContext, String name, String songName, int type, final OnClickTwoListener listener) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.MyDialogStyle);
        View inflate = View.inflate(mContext, R.layout.dialog_delete_song, null);
        mBuilder.setView(inflate).create();

        TextView mTvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView mTvDelete = inflate.findViewById(R.id.tv_sure);
        TextView mTvTitle = inflate.findViewById(R.id.tv_title);
        TextView mTvDesc = inflate.findViewById(R.id.tv_desc);
        mTvTitle.setText(String.format("确定删除这首%s吗？", type == 0 ? "歌" : "朗诵"));
        mTvDesc.setText("您确定要删除" + name + "的《" + songName + "》吗");
        AlertDialog dialog = mBuilder.show();

        mTvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            listener.onCancel();
        });
        mTvDelete.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            listener.onSure();
        });
        return dialog;
    }

    /**
     * One-button notice. type picks the word used in both the title and desc formats, and name
     * fills the second %s inside the title brackets. tv_sure only closes the dialog.
     */
    public static AlertDialog showSongDeleteDialog(Context mContext, String name, int type) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.MyDialogStyle);
        View inflate = View.inflate(mContext, R.layout.dialog_song_delete, null);
        mBuilder.setView(inflate).create();

        TextView mTvTrueButton = inflate.findViewById(R.id.tv_sure);
        TextView mTvTitle = inflate.findViewById(R.id.tv_title);
        TextView mTvDesc = inflate.findViewById(R.id.tv_desc);
        mTvTitle.setText(String.format("你点的%s已被房主或主持人删除", type == 0 ? "歌曲" : "朗诵"));
        mTvDesc.setText(String.format("你的%s《%s》已被房主或主持人删除，请重新点选", type == 0 ? "歌曲" : "朗诵", name));

        AlertDialog dialog = mBuilder.show();
        mTvTrueButton.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Sure reports the checkbox state as read at tap time, so onDissolve(true) means the dissolve
     * box was ticked. Cancel reports nothing.
     */
    public static AlertDialog showOutRoomDialog(Context context, final OnDissolveClickListener receiver) {
        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        View inflate = View.inflate(context, R.layout.dialog_out_room_ktv, null);
        dialogBuild.setView(inflate).create();
        AlertDialog dialog = dialogBuild.show();

        CheckBox mCheckBox = inflate.findViewById(R.id.dissolve_check);
        TextView mTvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView mTvSure = inflate.findViewById(R.id.tv_sure);

        mTvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        mTvSure.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            receiver.onDissolve(mCheckBox.isChecked());
        });

        return dialog;
    }

    /**
     * Two-button confirm; only sure calls back, after the dialog closes.
     */
    public static AlertDialog showOtherOutRoomDialog(Context context, final OnSureClickListener mSureReceiver) {
        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        View inflate = View.inflate(context, R.layout.dialog_other_out_room_ktv, null);
        dialogBuild.setView(inflate).create();
        AlertDialog dialog = dialogBuild.show();
        TextView mTvCancel = inflate.findViewById(R.id.tv_cancel);
        TextView mTvSure = inflate.findViewById(R.id.tv_sure);
        mTvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        mTvSure.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            mSureReceiver.onSure();
        });

        return dialog;
    }


    /**
     * Prefills the current room subject from KTVRoomManager, shortened to 8 chars, and keeps a
     * live n/8 counter. Sure rejects blank input with a toast; otherwise it closes the dialog and
     * returns the trimmed text.
     */
    public static AlertDialog showEditRoomNameDialog(Context context, final OnResultClickListener mResultReceiver) {
        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        View inflate = View.inflate(context, R.layout.dialog_edit_room_name, null);
        dialogBuild.setView(inflate).create();
        AlertDialog dialog = dialogBuild.show();

        EditText mEtRoomName = inflate.findViewById(R.id.edit_room_name);

        // Requires a current room with a non-null subject, since length() is called on it
        // directly.
        String str = KTVRoomManager.getInstance().getRoomInfo().getSubject();
        // For example, a 10-char subject keeps its first 8 chars and the counter starts at 8/8,
        // while a 5-char subject stays whole and shows 5/8.
        if (str.length() > 8) {
            // room names are limited to 8 characters
            str = KTVRoomManager.getInstance().getRoomInfo().getSubject().substring(0, 8);
        } else {
            str = KTVRoomManager.getInstance().getRoomInfo().getSubject();
        }
        mEtRoomName.setText(str);
        // Puts the cursor after the prefilled text.
        mEtRoomName.setSelection(str.length());
        View mTvCancel = inflate.findViewById(R.id.tv_cancel);
        View mTvSure = inflate.findViewById(R.id.tv_sure);
        TextView mTvCount = inflate.findViewById(R.id.text_count);
        // The count is the raw character count, and afterTextChanged repeats it on every edit, for
        // example typing to "abcdef" shows 6/8.
        mTvCount.setText(String.format("%d/8", str.length()));
        mEtRoomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvCount.setText(String.format("%d/8", s.toString().length()));
            }
        });

        mTvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        mTvSure.setOnClickListener(view -> {
            // Input made only of spaces counts as empty after trim, and the dialog stays open so
            // the user can correct it.
            if (TextUtils.isEmpty(mEtRoomName.getText().toString().trim())) {
                ToastUtil.showCenterToast("房间名称不能为空");
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                mResultReceiver.onSure(mEtRoomName.getText().toString().trim());
            }
        });
        return dialog;
    }


    /**
     * isSetting true is the password-setting mode, prefilled with pwd when it is non-empty; false
     * is the entry mode for joining a room. In entry mode a valid submit does not close the
     * dialog, so the caller decides from the returned result whether to close the returned dialog.
     */
    public static AlertDialog showRoomPasswordDialog(Context context, boolean isSetting, String pwd, final OnResultClickListener mResultReceiver) {
        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        View inflate = View.inflate(context, R.layout.dialog_edit_room_password, null);
        dialogBuild.setView(inflate).create();
        AlertDialog dialog = dialogBuild.show();

        TextView mTvPasswordTitle = inflate.findViewById(R.id.pwd_title);
        TextView mTvPasswordSubTitle = inflate.findViewById(R.id.pwd_sub_title);
        EditText mEtRoomPwd = inflate.findViewById(R.id.edit_room_password);
        if (isSetting) {
            mTvPasswordTitle.setText("密码设置");
            mTvPasswordSubTitle.setText("请输入四位密码");
            if (!TextUtils.isEmpty(pwd)) {
                mEtRoomPwd.setText(pwd);
            }
        } else {
            mTvPasswordTitle.setText("密码输入");
            mTvPasswordSubTitle.setText("该歌房为输入密码可进入");
        }
        View mTvCancel = inflate.findViewById(R.id.tv_cancel);
        View mTvSure = inflate.findViewById(R.id.tv_sure);

        mTvCancel.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        mTvSure.setOnClickListener(view -> {
            // Checks run in order: blank after trim, then fewer than 4 chars in the untrimmed
            // text, for example "12" gets the four-digit toast, while 4 or more chars pass and the
            // trimmed value is reported.
            if (TextUtils.isEmpty(mEtRoomPwd.getText().toString().trim())) {
                ToastUtil.showCenterToast("密码不能为空");
            } else {
                if (mEtRoomPwd.getText().length() < 4) {
                    ToastUtil.showCenterToast("请输入四位密码");
                } else {
                    // Only setting mode closes the dialog on success.
                    if (isSetting) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    mResultReceiver.onSure(mEtRoomPwd.getText().toString().trim());
                }
            }
        });
        return dialog;
    }


    /**
     * Single confirm callback used by outRoomDialog and showOtherOutRoomDialog.
     */
    public interface OnSureClickListener {
        void onSure();
    }

    /**
     * Receives the trimmed text from the room-name and password dialogs.
     */
    public interface OnResultClickListener {
        void onSure(String result);
    }

    /**
     * In showUserDialog, onFirst comes from the ll_delete row and onSecond carries the row index
     * from tv_delete.
     */
    public interface WaitSongListClickListener {

        void onFirst();

        void onSecond(int index);
    }

    /**
     * In showOffLineDialog, leave_stage maps to onFirst and cancel to onSecond.
     */
    public interface OnClickOperonListener {

        void onFirst();

        void onSecond();
    }

    /**
     * Carries the dissolve checkbox state from showOutRoomDialog.
     */
    public interface OnDissolveClickListener {

        void onDissolve(boolean isDissolve);
    }

    public interface OnClickThreeListener {

        void onFirst();

        void onSecond();

        void onCancel();
    }

    /**
     * Used by commonDialog, both delete dialogs and showOnStageDialog, where onCancel also fires
     * when the countdown runs out.
     */
    public interface OnClickTwoListener {

        void onSure();

        void onCancel();
    }


    /**
     * Receives the index that was passed to showCancelDialog.
     */
    public interface OnClickPositionListener {
        void onSure(int position);
    }

    /**
     * onSure gets 1 for open or 0 for private from showRoomPublic.
     */
    public interface OnClickOperon3Listener {

        void onSure(int roomPublic);

        void onCancel();
    }

    public interface OnCreateRoomListener {

        void onCreateRoom();

        void onIsOpen(TextView mRoomNum);
    }

    /**
     * Countdown prompt: shows the current user's avatar and counts down in tv_second_dialog. When
     * the countdown ends, the dialog closes and onCancel is reported. The on-stage and cancel
     * buttons close the dialog and report onSure or onCancel. Outside taps and back are blocked,
     * so only these paths close it.
     */
    public AlertDialog showOnStageDialog(Context context, OnClickTwoListener listener) {
        AlertDialog.Builder dialogBuild = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        View inflate = View.inflate(context, R.layout.dialog_user_on_stage, null);
        dialogBuild.setView(inflate).create();
        AlertDialog dialog = dialogBuild.show();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        ImageView mUserAvatar = inflate.findViewById(R.id.user_avatar_dialog);
        // Loads the current user's avatar through GlideImageLoader, using the builder's context.
        GlideImageLoader.getInstance().displayImageByAvatar(RoomUserHelper.getInstance().getMyUserInfo().getAvatar(), mUserAvatar, dialogBuild.getContext());
        TextView mTvOnStage = inflate.findViewById(R.id.tv_on_stage_dialog);
        TextView mTvCancelStage = inflate.findViewById(R.id.tv_cancel_stage_dialog);
        TextView mTvSecond = inflate.findViewById(R.id.tv_second_dialog);
        // Emits the values 1 to 16 one second apart, the first at once, so the label starts at 14s
        // and drops by one each second; completion comes right after the sixteenth value, about 15
        // seconds in.
        Disposable disposable = Flowable.intervalRange(1, 15 + 1, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> mTvSecond.setText(15 - aLong + "s"))
                .doOnComplete(() -> {
                    // Timeout path: closes the dialog and reports onCancel, guarded against a null
                    // listener.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .subscribe();
        mTvOnStage.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            listener.onSure();
        });
        mTvCancelStage.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            listener.onCancel();
        });
        // Disposing on any dismissal stops the countdown, so after a button tap the timer cannot
        // fire a late onCancel or keep updating the hidden label.
        dialog.setOnDismissListener(dialogInterface -> disposable.dispose());
        return dialog;
    }


    /**
     * One-button notice placed near the top of the screen; it returns nothing, so the caller keeps
     * no handle to close it.
     */
    public static void showHeadSetDialog(Context mContext) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_headset_show, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialogStyle).setView(view);
        AlertDialog createDialog = builder.create();
        // Window attributes are set after create() but before show(), so the first layout already
        // uses the top gravity and the y offset of 150dp converted to pixels.
        Window window = createDialog.getWindow();
        WindowManager.LayoutParams windowLayout = window.getAttributes();
        windowLayout.y = SizeUtils.dp2px(150);  //y位置调整
        window.setAttributes(windowLayout);
        window.setGravity(Gravity.TOP);
        createDialog.show();
        Button btnMine = view.findViewById(R.id.headset_btn_confirm);
        // The confirm button is the only handler wired here, and it just closes the notice.
        btnMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createDialog != null) {
                    createDialog.dismiss();
                }
            }
        });
    }
}

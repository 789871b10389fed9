/*
 * Shows a bottom-sheet invitation that asks the local user to go on stage for a song or a
 * recitation, with a 20-second countdown that declines on its own. initView fills the title from
 * the shared order list or from the song's JSON recitation content, starts the countdown, decides
 * whether the video button is shown, and wires the buttons to the listener: onFirst for video,
 * onSecond for audio, onCancel for giving up or timing out. The countdown Disposable is shared by
 * the timer, dismiss, the give-up path and onDestroyView, and each of them disposes it. show is
 * overridden so that a show attempted after the host saved its state falls back to a commit that
 * allows state loss.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.ReciteContent;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import com.mellavio.plugin.songroom.utils.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class InviteOnStageDialog extends BaseBottomSheetDialogCloseFragment {
    // 邀请人信息
    UserInfo userInfo;
    // 邀请的歌曲信息
    private NotifyOrderListUpdateInfo.SongsDTO mSong;
    /**
     * Receives onFirst for video, onSecond for audio and onCancel when the user gives up or the
     * countdown ends; it may be null, because every call is guarded.
     */
    private DialogUtil.OnClickThreeListener onClickThreeListener;

    /**
     * Leaves all three fields null, so initView then skips the title and avatar, and the video and
     * audio buttons notify no one.
     */
    public InviteOnStageDialog() {
    }

    /**
     * @param userInfo            邀请人信息UserInfo
     * @param song                 歌曲信息
     * @param onClickThreeListener 回调
     */
    public InviteOnStageDialog(UserInfo userInfo, NotifyOrderListUpdateInfo.SongsDTO song, DialogUtil.OnClickThreeListener onClickThreeListener) {
        this.userInfo = userInfo;
        this.mSong = song;
        this.onClickThreeListener = onClickThreeListener;
    }

    /**
     * Returns null when no song was passed, as with the no-argument constructor.
     */
    public String getInviteSongId() {
        return mSong != null ? mSong.getSongId() : null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_invite;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Clearing dim and blur keeps the room behind the sheet fully visible while the invitation
        // is open.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        return dialog;
    }

    /**
     * Set in initView and disposed by dismiss, waiveLocation and onDestroyView, so the timeout
     * cannot fire once the dialog is gone.
     */
    Disposable countdownDisposable;

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_second = rootView.findViewById(R.id.tv_second);
        ImageView iv_avatar = rootView.findViewById(R.id.iv_avatar);
        TextView tv_name2 = rootView.findViewById(R.id.tv_name2);

        // The title and avatar are set only when an inviter is present, and the title also needs a
        // non-empty order list; otherwise tv_name keeps its layout text.
        if (userInfo != null) {
            // 歌曲信息设置到盘上
            if (KTVRoomOrderSongManager.getInstance().getOrderList().size() > 0) {
                // selected is never changed, so the sung title always comes from the first entry
                // of the order list rather than from mSong.
                int selected = 0;
                Log.e("test", "mSong =" + mSong.getSongId() + "  ");
                Log.e("test", "KTVRoomOrderSongManager.OrderList.Size() =" + KTVRoomOrderSongManager.getInstance().getOrderList().size() + "  ");
                // This loop only logs each entry's id and name and affects nothing shown.
                for (int index = 0; index < KTVRoomOrderSongManager.getInstance().getOrderList().size(); index++) {
                    Log.e("test", "KTVRoomOrderSongManager.OrderList.[ " + index + "] =" + KTVRoomOrderSongManager.getInstance().getOrderList().get(index).getSongId() + "  " + KTVRoomOrderSongManager.getInstance().getOrderList().get(index).getSongName());

                }
                // Type 0 takes the singing path; any other value takes the recitation path, which
                // reads its title from the JSON in elocnteData.
                if (mSong.getType() == 0) {
                    if (!TextUtils.isEmpty(KTVRoomOrderSongManager.getInstance().getOrderList().get(selected).getSongName())) {
                        Log.e("test", "ZOGO_SONG * KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getSongName() != null  " + KTVRoomOrderSongManager.getInstance().getOrderList().get(selected).getSongName() + "  ");

                        tv_name.setText("请演唱《" + KTVRoomOrderSongManager.getInstance().getOrderList().get(selected).getSongName() + "》");
                    } else {
                        Log.e("test", "ZOGO_SONG * KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getSongName() ==  null  " + KTVRoomOrderSongManager.getInstance().getOrderList().get(selected).getSongName() + "  ");
                        // When the first entry has an empty name, the fallback depends on mSong:
                        // the id "voice0song" shows the fixed title 《控麦》, and any other id shows
                        // the manager's current song name passed through StringUtils.getStr.
                        String songName = KTVRoomOrderSongManager.getInstance().getSongName();
                        Log.e("test", "ZOGO_SONG * KTVRoomOrderSongManager.getInstance().getSongName()" + KTVRoomOrderSongManager.getInstance().getSongName() + "  ");
                        if (mSong.getSongId().equals("voice0song")) {
                            tv_name.setText("请演唱《控麦》");
                        } else {
                            tv_name.setText(StringUtils.getStr(songName));
                        }
                    }
                    tv_name2.setText("点击立即上麦，即可开始演唱");
                } else {
                    String elocnteData = mSong.getElocnteData();
                    if (!TextUtils.isEmpty(elocnteData)) {
                        // If the text is empty or parses to null, the title is left as it was, but
                        // the second line is still set to the recitation prompt.
                        ReciteContent reciteContent = new Gson().fromJson(elocnteData, ReciteContent.class);
                        if (reciteContent != null) {
                            tv_name.setText("请朗诵《" + reciteContent.getTitle() + "》");
                        }
                    }
                    tv_name2.setText("点击立即上麦，即可开始朗诵");
                }
            }
            //ZOGO_SONG 头像设置到盘上
            GlideImageLoader.getInstance().displayImageByAvatar(PreferenceUtils.getUserAvatarUrl(), iv_avatar, getActivity());
        }
        // intervalRange(1, 21, 0, 1s) emits 1 through 21, the first at once and then one per
        // second, so the label reads 19s, 18s and so on down to -1s before completion after about
        // 20 seconds; ticks run on the io scheduler and are observed on the main thread so setText
        // touches the view on the UI thread.
        countdownDisposable = Flowable.intervalRange(1, 21, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long secondsElapsed) throws Exception {
                        tv_second.setText((20 - secondsElapsed) + "s");
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion means no choice was made in time, so this does the same as
                        // the give-up button: close, then report onCancel.
                        dismiss();
                        if (onClickThreeListener != null) {
                            onClickThreeListener.onCancel();
                        }
                    }
                }).subscribe();

        // When room info is null the video button keeps its layout visibility; otherwise it is
        // shown only in rooms whose id starts with "ktv_room_" and only for the owner or when the
        // room allows video.
        if (KTVRoomManager.getInstance().getRoomInfo() != null) {
            //只有ktv房才允许以视频形式上麦  普通房不允许
            if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                //拥有者   允许视频上麦
                if (RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner() || KTVRoomManager.getInstance().getRoomInfo().isAllowVideo()) {
                    rootView.findViewById(R.id.tv_video_upto_stage).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.tv_video_upto_stage).setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(R.id.tv_video_upto_stage).setVisibility(View.GONE);
            }
        }


        //视频上麦
        rootView.findViewById(R.id.tv_video_upto_stage).setOnClickListener(v -> {
            onLine(true);
        });

        //音频上麦
        rootView.findViewById(R.id.tv_audio_upto_stage).setOnClickListener(v -> {
            onLine(false);
        });

        //放弃
        rootView.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            waiveLocation();
        });
    }

    //放弃上麦
    private void waiveLocation() {
        // dismiss already disposes the countdown and disposing an RxJava Disposable twice has no
        // further effect; onCancel is reported only after the dialog is closing.
        dismiss();
        if (null != countdownDisposable) {
            countdownDisposable.dispose();
        }

        if (onClickThreeListener != null) {
            onClickThreeListener.onCancel();
        }
    }

    //音视频上麦
    private void onLine(boolean isVideo) {
        if (isVideo) {
            if (onClickThreeListener != null) {
                onClickThreeListener.onFirst();
            }
        } else {
            if (onClickThreeListener != null) {
                onClickThreeListener.onSecond();
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Disposing before super stops doOnNext from setting text on a view that is being torn
        // down.
        if (null != countdownDisposable) {
            countdownDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        // Closing with state loss allowed means a timeout that completes after the host saved its
        // state does not throw; every close path, including callers outside this class, also stops
        // the timer here.
        super.dismissAllowingStateLoss();
        if (null != countdownDisposable) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Routing through the transaction overload makes this entry point use the same fallback
        // when the normal commit throws.
        FragmentTransaction transaction = manager.beginTransaction();
        this.show(transaction, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // The standard show commits normally, which throws IllegalStateException once the
            // host's state is saved. In that case the dialog is re-shown on a fresh transaction with
            // a commit that allows state loss.
            return super.show(transaction, tag);
        } catch (java.lang.IllegalStateException e) {
            e.printStackTrace();
            return showAllowingStateLoss(getFragmentManager().beginTransaction(), tag);
        }

    }

    /**
     * Repeats what DialogFragment.show does internally, by reflection on its private fields: clear
     * mDismissed, set mShownByMe, add and commit with state loss allowed, and keep the commit's
     * return value in mBackStackId; if any field lookup or set fails, it logs and returns 0
     * without committing.
     */
    private int showAllowingStateLoss(FragmentTransaction transaction, String tag) {

        try {
            //  mDismissed  true 表示 已经触发过了
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);

            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
            transaction.add(this, tag);
            int mBackStackId = transaction.commitAllowingStateLoss();
            Field backStackId = DialogFragment.class.getDeclaredField("mBackStackId");
            backStackId.setAccessible(true);
            backStackId.set(this, mBackStackId);
            return mBackStackId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

}

/*
 * Builds a bottom-sheet panel of audio settings for the room: a pitch stepper, capture and
 * playback volume sliders, a horizontal row of ten reverb presets and a headphone monitor switch.
 * It also holds two song switches and an end-song button, which it only reports to an
 * AdjustVolumeListener. Each control writes straight to singleton managers. Player settings go to
 * ZGKTVPlayerManager. Microphone, monitor and reverb settings go to RTCSDKManager when the room ID
 * starts with "ktv_room_", to ChatSdkManager otherwise, and nowhere when KTVRoomManager has no
 * room info. initView reads current values back from those managers, so the panel opens showing
 * their state.
 */
package com.mellavio.plugin.songroom.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.adapter.EffectsAdjustAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.VolumeAdjustAdapter;
import com.mellavio.plugin.songroom.model.EffectsItemInfo;
import com.mellavio.plugin.songroom.model.VolumeAdjustInfo;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;

import im.zego.zegoexpress.constants.ZegoReverbPreset;

import java.util.ArrayList;

public class AdjustVolumeDialog extends BaseBottomSheetDialogFragment implements EffectsAdjustAdapter.OnClickListener, VolumeAdjustAdapter.onSeekBarChange, CompoundButton.OnCheckedChangeListener {
    private boolean isOriginal;
    private boolean isShow;
    private boolean isMine;
    private int curSongingType;
    private Switch mLoopbackSwitch;
    private Switch loopback_switch_acc;
    private TextView reset;
    private RecyclerView mEffectsList;
    private RecyclerView mVolumeList;
    private LinearLayout singingLayout;
    private Switch patch_switch;

    /**
     * Optional: every callback site checks for null, so without a listener the switches only move
     * and the end-song button only dismisses the dialog.
     */
    private AdjustVolumeListener adjustVolumeListener;

    public void setAdjustVolumeListener(AdjustVolumeListener adjustVolumeListener) {
        this.adjustVolumeListener = adjustVolumeListener;
    }

    /**
     * An index into this list is an effect position: selectItem marks it, KTVRoomManager stores it
     * as the selected effect, and setVerbPresetMode receives it.
     */
    ArrayList<EffectsItemInfo> mEffectsItemInfos = new ArrayList<>();
    /**
     * Holds one or two rows. The capture row exists only when room info is present, and the
     * playback row is always added last.
     */
    private ArrayList<VolumeAdjustInfo> mVolumeAdjustInfos = new ArrayList<>();

    private EffectsAdjustAdapter mEffectsAdjustAdapter;
    private VolumeAdjustAdapter mVolumeAdjustAdapter;

    public AdjustVolumeDialog() {
    }

    /**
     * isOriginal and isShow only set the starting state of the two song switches. isMine shows the
     * singing controls. curSongingType 0 adds the original and patch rows and the taller height.
     */
    public AdjustVolumeDialog(boolean isOriginal, boolean isShow, boolean isMine, int curSongingType) {
        this.isOriginal = isOriginal;
        this.isShow = isShow;
        this.isMine = isMine;
        this.curSongingType = curSongingType;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ktv_dialog_adjust_volume;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (isMine) {
            setHeight(curSongingType == 0 ? 450 : 378);
        } else {
            setHeight(150);
        }
        setShowHeight(true);
        singingLayout = rootView.findViewById(R.id.singing_layout);
        singingLayout.setVisibility(isMine ? View.VISIBLE : View.GONE);
        singingLayout.findViewById(R.id.cl_original_switch).setVisibility(curSongingType == 0 ? View.VISIBLE : View.GONE);
        singingLayout.findViewById(R.id.cl_patch_switch).setVisibility(curSongingType == 0 ? View.VISIBLE : View.GONE);
        mEffectsList = rootView.findViewById(R.id.effects_list);
        mVolumeList = rootView.findViewById(R.id.volume_list);
        loopback_switch_acc = rootView.findViewById(R.id.loopback_switch_acc);
        // The starting state is applied before this switch gets its listener below, so opening the
        // dialog does not fire onChangeSongSwitch.
        loopback_switch_acc.setChecked(isOriginal);
        patch_switch = rootView.findViewById(R.id.patch_switch);

        ImageView tuneSubtraction = rootView.findViewById(R.id.tune_subtraction);
        TextView tuneCount = rootView.findViewById(R.id.tune_count);
        ImageView tuneAdd = rootView.findViewById(R.id.tune_add);

        // The label starts from the player's stored tune rather than from any field here, so it
        // shows a value set while an earlier dialog was open.
        tuneCount.setText(String.valueOf(ZGKTVPlayerManager.getInstance().getTune()));

        // Each tap re-reads the tune from the player instead of parsing the label, then steps it
        // by one and applies it. The range is kept to -8..8: at -7 a tap gives -8, and at -8 a tap
        // does nothing.
        tuneSubtraction.setOnClickListener(view -> {
            int tune = ZGKTVPlayerManager.getInstance().getTune();
            if (tune > -8) {
                tune--;
                tuneCount.setText(tune + "");
                ZGKTVPlayerManager.getInstance().setVoiceChanger(tune);
            }
        });
        // Mirror of the minus button: at 7 a tap gives 8, and at 8 it does nothing.
        tuneAdd.setOnClickListener(view -> {
            int tune = ZGKTVPlayerManager.getInstance().getTune();
            if (tune < 8) {
                tune++;
                tuneCount.setText(tune + "");
                ZGKTVPlayerManager.getInstance().setVoiceChanger(tune);
            }
        });

        // The end-song button is offered only while the order list has songs. Clicking it closes
        // the dialog first and then tells the listener.
        View overView = rootView.findViewById(R.id.tv_over);
        if (KTVRoomOrderSongManager.getInstance().getOrderList().size() == 0) {
            overView.setVisibility(View.GONE);
        } else {
            overView.setVisibility(View.VISIBLE);
        }

        overView.setOnClickListener(view -> {
            dismiss();
            if (adjustVolumeListener != null)
                adjustVolumeListener.onOverSong();
        });

        // Same order as the accompaniment switch: the starting state is set before the listener,
        // so only user changes reach onChangePitchView.
        patch_switch.setChecked(isShow);
        patch_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adjustVolumeListener != null)
                    adjustVolumeListener.onChangePitchView(isChecked);
            }
        });
        loopback_switch_acc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adjustVolumeListener != null)
                    adjustVolumeListener.onChangeSongSwitch(isChecked);
            }
        });
        mLoopbackSwitch = rootView.findViewById(R.id.loopback_switch);

        // These need the lists found above and a context, so they run after the lookups.
        // initListener runs before the monitor switch gets its stored state, so if that state is
        // on, setChecked fires onCheckedChanged and applies enableHeadphoneMonitor(true) again on
        // the same SDK.
        initVolumeData();
        initEffectData();
        initListener();
        // Without room info the monitor switch keeps its layout default.
        if (KTVRoomManager.getInstance().getRoomInfo() != null) {
            if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                mLoopbackSwitch.setChecked(RTCSDKManager.getInstance().isLoopbackSwitch());
            }else {
                mLoopbackSwitch.setChecked(ChatSdkManager.getInstance().isLoopbackSwitch());
            }
        }

    }

    private void initListener() {
        // With saving off, the switch is not restored from a saved bundle. Its state comes only
        // from the layout default and the SDK manager's isLoopbackSwitch.
        mLoopbackSwitch.setSaveEnabled(false);
        mLoopbackSwitch.setOnCheckedChangeListener(this);
    }

    private void initVolumeData() {
        // Clearing first lets this run again without duplicating rows. Each row starts from its
        // manager's current value and passes 200 as its third value, the same bound
        // onSeekBarChange uses for the publish volume.
        mVolumeAdjustInfos.clear();
        if (KTVRoomManager.getInstance().getRoomInfo() != null) {
            if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                mVolumeAdjustInfos.add(new VolumeAdjustInfo(getContext().getString(R.string.cap_volume), RTCSDKManager.getInstance().getCaptureVolumeNum(), 200));
            }else {
                mVolumeAdjustInfos.add(new VolumeAdjustInfo(getContext().getString(R.string.cap_volume), ChatSdkManager.getInstance().getCaptureVolumeNum(), 200));
            }
        }

        mVolumeAdjustInfos.add(new VolumeAdjustInfo(getContext().getString(R.string.mv_volume), ZGKTVPlayerManager.getInstance().getVolumeNum(), 200));
        mVolumeAdjustAdapter = new VolumeAdjustAdapter();
        mVolumeAdjustAdapter.setListener(this);
        mVolumeAdjustAdapter.initAdjustItems(mVolumeAdjustInfos);
        mVolumeList.setLayoutManager(new LinearLayoutManager(getContext()));
        mVolumeList.setAdapter(mVolumeAdjustAdapter);
    }

    private void initEffectData() {
        // Ten presets in a fixed order. onClick chooses the reverb by name, but the stored
        // selection is a position, so reordering these lines changes which item a saved index
        // highlights.
        mEffectsItemInfos.clear();
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.origin_effect), false, R.drawable.origin_effect));
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.king_effect), false, R.drawable.king_effect));
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.pop_effect), false, R.drawable.pop_effect));
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.rock_effect), false, R.drawable.rock_effect));
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.record_effect), false, R.drawable.record_effect));
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.concert_effect), false, R.drawable.concert_effect));
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.ktv_effect), false, R.drawable.ktv_effect));
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.room_effct), false, R.drawable.room_effect));
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.church_effect), false, R.drawable.church_effect));
        mEffectsItemInfos.add(new EffectsItemInfo(getContext().getString(R.string.music_hall_effect), false, R.drawable.music_hall_effect));

        // Restores only the highlight, before the adapter exists; the reverb itself is not applied
        // again. The stored index must be 0 to 9, or get() throws IndexOutOfBoundsException.
        selectItem(KTVRoomManager.getInstance().selectAudioEffect());

        mEffectsAdjustAdapter = new EffectsAdjustAdapter();
        mEffectsAdjustAdapter.setListener(this);
        mEffectsAdjustAdapter.initEffectItems(mEffectsItemInfos);
        mEffectsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mEffectsList.setAdapter(mEffectsAdjustAdapter);
    }

    private void selectItem(int position) {
        // Clears only the first selected item it finds, relying on at most one being selected,
        // then selects position. Example: with item 2 selected, selectItem(5) leaves just item 5
        // selected; calling selectItem(5) again clears 5 and sets it back.
        for (int i = 0; i < mEffectsItemInfos.size(); i++) {
            if (mEffectsItemInfos.get(i).getIsSelected()) {
                mEffectsItemInfos.get(i).setIsSelected(false);
                break;
            }
        }
        mEffectsItemInfos.get(position).setIsSelected(true);
    }

    @Override
    public void onClick(View v, int position) {
        // The selection and the stored index are updated for any position. Then one branch picks
        // the preset by comparing the item's localized name, and a name that matches no branch
        // changes only the selection. Every preset except the custom one passes position along
        // with its ZegoReverbPreset.
        selectItem(position);
        KTVRoomManager.getInstance().setSelectAudioEffect(position);
        if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.church_effect))) {//教堂
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.LARGE_ROOM, position);
                }else {
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.LARGE_ROOM, position);
                }
            }
        } else if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.origin_effect))) {
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.NONE, position);
                }else {
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.NONE, position);
                }
            }
        } else if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.pop_effect))) {//流行
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.POPULAR, position);
                }else {
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.POPULAR, position);
                }
            }
        } else if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.rock_effect))) {//摇滚
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.ROCK, position);
                }else {
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.ROCK, position);
                }
            }
        } else if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.record_effect))) {//录音棚
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.RECORDING_STUDIO, position);
                }else {
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.RECORDING_STUDIO, position);
                }
            }
        } else if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.concert_effect))) {//演唱会
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.VOCAL_CONCERT, position);
                }else {
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.VOCAL_CONCERT, position);
                }
            }
        } else if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.ktv_effect))) {//KTV
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.KTV, position);
                }else {
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.KTV, position);
                }
            }
        }  else if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.room_effct))) {//会议室
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.SOFT_ROOM, position);
                }else {
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.SOFT_ROOM, position);
                }
            }
        } else if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.music_hall_effect))) {//音乐厅
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setVerbPresetMode(ZegoReverbPreset.CONCERT_HALL, position);
                }else {
                    ChatSdkManager.getInstance().setVerbPresetMode(ZegoReverbPreset.CONCERT_HALL, position);
                }
            }
        } else if (mEffectsItemInfos.get(position).getItemName().equals(getString(R.string.king_effect))) {//自定义
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setupCustomAudioEffect();
                }else {
                    ChatSdkManager.getInstance().setupCustomAudioEffect();
                }
            }
        }
        // The adapter is null only before initEffectData builds it. Feeding it the same list again
        // redraws the moved highlight.
        if (mEffectsAdjustAdapter != null) {
            mEffectsAdjustAdapter.initEffectItems(mEffectsItemInfos);
        }
    }

    @Override
    public void onSeekBarChange(SeekBar seekBar, VolumeAdjustInfo item) {
        // Rows are told apart by display name. The playback row sets the local play volume to the
        // slider value p. It raises the publish volume to p+20 only while that stays within 200,
        // and always sends p to the room. Example: p=150 publishes 170, while p=190 leaves the
        // publish volume at its last value.
        if (item.getItemName().equals(getContext().getString(R.string.mv_volume))) {
            // Writing progress back into the model keeps the row's value when the list rebinds.
            item.setProgress(seekBar.getProgress());
            ZGKTVPlayerManager.getInstance().setPlayVolume(seekBar.getProgress());
            if (seekBar.getProgress() + 20 <= 200) {
                ZGKTVPlayerManager.getInstance().setPublishVolume(seekBar.getProgress() + 20);
            }
            RoomMessageManager.getInstance().sendChangeVolume(seekBar.getProgress());
        } else if (item.getItemName().equals(getContext().getString(R.string.cap_volume))) {
            item.setProgress(seekBar.getProgress());
            if (KTVRoomManager.getInstance().getRoomInfo() != null) {
                if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                    RTCSDKManager.getInstance().setCaptureVolume(seekBar.getProgress());
                }else {
                    ChatSdkManager.getInstance().setCaptureVolume(seekBar.getProgress());
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reached only from the monitor switch, because the two song switches have their own
        // anonymous listeners.
        if (KTVRoomManager.getInstance().getRoomInfo() != null) {
            if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                RTCSDKManager.getInstance().enableHeadphoneMonitor(isChecked);
            }else {
                ChatSdkManager.getInstance().enableHeadphoneMonitor(isChecked);
            }
        }
        if (isChecked) {
            openHeadphoneMonitor();
        } else {
            closeHeadphoneMonitor();
        }
    }

    private void openHeadphoneMonitor() {
    }

    private void closeHeadphoneMonitor() {
    }

    public void resetVolume() {
        // Writes loopback 65 and capture 128 to the room's SDK and 70 to the player. It does not
        // touch mVolumeAdjustInfos or the sliders, so an open dialog keeps showing the old values
        // until it is rebuilt.
        if (KTVRoomManager.getInstance().getRoomInfo() != null) {
            if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                RTCSDKManager.getInstance().setLoopBackVolume(65);
                RTCSDKManager.getInstance().setCaptureVolume(128);
            } else {
                ChatSdkManager.getInstance().setLoopBackVolume(65);
                ChatSdkManager.getInstance().setCaptureVolume(128);
            }
        }
        ZGKTVPlayerManager.getInstance().setVolume(70);
    }

    /**
     * onOverSong comes from the end-song button after dismiss. onChangePitchView comes from
     * patch_switch and onChangeSongSwitch from loopback_switch_acc, each with that switch's new
     * state.
     */
    public interface AdjustVolumeListener {
        void onOverSong();

        void onChangePitchView(boolean isChecked);

        void onChangeSongSwitch(boolean isChecked);
    }
}

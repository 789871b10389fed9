/*
 * Bottom-sheet panel that tunes a recording session driven by a ZegoRecordControler: a monitoring
 * switch, a voice volume bar, an accompaniment bar linked both ways to the system music stream,
 * and echo cancellation, gain and noise suppression controls on the controler's engine. initView
 * loads current values into the widgets and then attaches listeners that pass changes to the
 * controler. A volume broadcast receiver is registered in onCreateDialog and unregistered in
 * onDismiss. While registered, it maps hardware key changes of the music stream back onto the
 * accompaniment bar and the controler. The constructor taking the controler and both ranges has to
 * be the one used, since every handler reads those fields.
 */
package com.mellavio.plugin.reciterecode.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;

import com.mellavio.plugin.R;
import com.mellavio.plugin.reciterecode.activity.ZegoRecordControler;
import com.mellavio.plugin.songroom.custom.BaseBottomSheetDialogFragment;

import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;

public class ReciteTunerDialog extends BaseBottomSheetDialogFragment {

    /**
     * Used by every listener and by the receiver; only the receiver checks it for null.
     */
    private ZegoRecordControler zegoRecordControler;
    /**
     * Kept as a field, unlike the other widgets, so the receiver can move it; it stays null until
     * initView runs, which is why the receiver checks it.
     */
    private SeekBar accompanyVolume;
    /**
     * Two-element {min, max} range in controler units; the voice bar has max - min steps, and
     * progress p stands for min + p.
     */
    private int[] peopleVolumeRang;
    /**
     * Same {min, max} shape for accompaniment; index 1 also scales the system music stream's
     * 0..maxVolume steps into controler units.
     */
    private int[] accompanyVolumeRang;

    /**
     * Leaves the controler and both ranges null.
     */
    public ReciteTunerDialog() {
    }

    public ReciteTunerDialog(ZegoRecordControler zegoRecordControler, int[] peopleVolumeRang, int[] accompanyVolumeRang) {
        this.zegoRecordControler = zegoRecordControler;
        this.peopleVolumeRang = peopleVolumeRang;
        this.accompanyVolumeRang = accompanyVolumeRang;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dialog_headset;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Pairs with the unregister in onDismiss, so each shown dialog adds one receiver and
        // removes it when dismissed.
        getContext().registerReceiver(volumeBroadCastReceiver,new IntentFilter(VOLUME_CHANGE_ACTION));

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Undoes the registration made in onCreateDialog before the base dismiss logic runs.
        getContext().unregisterReceiver(volumeBroadCastReceiver);
        super.onDismiss(dialog);
    }


    /**
     * System broadcast sent when a stream volume changes; the extra named below tells which stream
     * it was.
     */
    private static final String VOLUME_CHANGE_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private BroadcastReceiver volumeBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if(intent == null){
                return ;
            }
            //媒体音量改变
            if (VOLUME_CHANGE_ACTION.equals(intent.getAction()) && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                //获取当前的音量
                //第一步: 获取音量管理器
                final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                // Only music stream changes reach this point; a missing stream type extra reads as
                // -1, which never matches STREAM_MUSIC.
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


                // Example: range {10, 100}, 15 stream steps, current step 6 gives 100 / 15 * 6 =
                // 40.0; the controler gets 40 and the bar's progress becomes 40 - 10 = 30.
                float setVolume = (accompanyVolumeRang[1] * 1.0f / maxVolume) * curVolume;

                //本地设置背景音量
                if (zegoRecordControler != null){
                    zegoRecordControler.setMusioVolume((int) setVolume);
                }
                //设置seek
                if (accompanyVolume != null){
                    Log.e("test","系统音量变更  "+setVolume+"   设置Seek = "+(int)(setVolume- accompanyVolumeRang[0])+"   curVolume="+curVolume);
                }


                if (accompanyVolume != null){
                    // A setProgress from code reports fromUser as false, so the bar's listener
                    // returns early and does not write the stream volume back from inside this
                    // receiver.
                    accompanyVolume.setProgress((int)(setVolume- accompanyVolumeRang[0]));
                }

            }
        }
    };


    @Override
    public void initView(Bundle savedInstanceState) {

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setShowHeight(true);

        View view = getView();

        //耳返
        Switch headphoneSwitch = view.findViewById(R.id.share_bar);
        headphoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches monitoring on or off through the controler, once for each toggle.
                zegoRecordControler.openHeadphone(isChecked);
            }
        });



        //人声音量
        int playVolume = zegoRecordControler.getVoiceVolume();
        SeekBar peopleVolume  = view.findViewById(R.id.headset_bar_people);

        // The max is set before the progress because SeekBar clamps progress to its current max;
        // for example, range {0, 200} with voice volume 100 gives max 200 and progress 100.
        peopleVolume.setMax(peopleVolumeRang[1] - peopleVolumeRang[0]);
        peopleVolume.setProgress(playVolume - peopleVolumeRang[0]);

        // The listener is attached after the initial setProgress, so the starting value is not
        // sent back to the controler; every later change sets the voice volume to min + progress.
        peopleVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar peopleVolume, int progress, boolean fromUser) {
                zegoRecordControler.setVoiceVolume(peopleVolumeRang[0] + progress);

                Log.w("test","录制 人声音量   progress = "+progress + " 播放器音量 = "+zegoRecordControler.getVoiceVolume());

            }

            @Override
            public void onStartTrackingTouch(SeekBar peopleVolume) {}

            @Override
            public void onStopTrackingTouch(SeekBar peopleVolume) {}
        });


        //背景音乐音量
        final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Same scaling as in the receiver: the current music stream step is turned into an
        // accompaniment value in controler units.
        float setVolume = (accompanyVolumeRang[1] * 1.0f / maxVolume) * curVolume;


        accompanyVolume = view.findViewById(R.id.headset_bar_accompany);

        accompanyVolume.setMax(accompanyVolumeRang[1] - accompanyVolumeRang[0]);
        accompanyVolume.setProgress( (int)(setVolume - accompanyVolumeRang[0]));

        // This makes the controler's accompaniment level match the system volume as soon as the
        // panel opens, before any user input.
        zegoRecordControler.setMusioVolume((int) setVolume);



        accompanyVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar musioVolume, int progress, boolean fromUser) {
                // Changes made by the receiver's setProgress arrive here with fromUser false and
                // are skipped.
                if (!fromUser){
                    return;
                }

                final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // Inverse of the receiver's scaling: range {10, 100}, 15 steps, progress 30 gives
                // 15 / 100 * (10 + 30) = 6.0, so stream step 6, matching the receiver example; the
                // int cast truncates fractional steps.
                float setVolume = maxVolume * 1.0f / accompanyVolumeRang[1] * (accompanyVolumeRang[0] + progress);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
                }


                Log.w("test","录制 背景音乐音量   progress = "+progress + " 播放器音量 = "+zegoRecordControler.getMusioVolume()+"  setVolume ="+setVolume+"  maxVolume="+maxVolume+"   fromUser="+fromUser);

                //设置音量
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) setVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);


                // The controler gets the unscaled range value min + progress, while the system
                // stream gets the truncated step computed above.
                zegoRecordControler.setMusioVolume(accompanyVolumeRang[0]+progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar musioVolume) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar musioVolume) {

            }
        });


        //消回声
        RadioButton aecAggressive =  view.findViewById(R.id.aec_aggressive);
        // Each AEC button's listener acts only when that button becomes checked, so one selection
        // makes one setAECMode call.
        aecAggressive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zegoRecordControler.getEngine().setAECMode(ZegoAECMode.AGGRESSIVE);
                }
            }
        });
        RadioButton aecMedium =  view.findViewById(R.id.aec_medium);
        aecMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zegoRecordControler.getEngine().setAECMode(ZegoAECMode.MEDIUM);
                }
            }
        });
        RadioButton aecSoft =  view.findViewById(R.id.aec_soft);
        // SOFT is checked before its listener is attached, so the default is shown without calling
        // setAECMode at this point.
        aecSoft.setChecked(true);
        aecSoft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zegoRecordControler.getEngine().setAECMode(ZegoAECMode.SOFT);
                }
            }
        });


        //自动增益
        Switch enableAGC =  view.findViewById(R.id.enableAGC);
        // As with the radio buttons, this switch and the ANS and transient switches below are
        // checked before their listeners exist, so the engine is not called during setup.
        enableAGC.setChecked(true);
        enableAGC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                zegoRecordControler.getEngine().enableAGC(isChecked);
            }
        });


        //音噪声抑制
        Switch enableANS =  view.findViewById(R.id.enableANS);
        enableANS.setChecked(true);
        enableANS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turns noise suppression on or off; the mode buttons below choose its strength
                // independently of this switch.
                zegoRecordControler.getEngine().enableANS(isChecked);
            }
        });

        //激进
        RadioButton ansAggressive =  view.findViewById(R.id.ans_aggressive);
        // The noise suppression mode buttons follow the AEC pattern, reacting only when they
        // become checked.
        ansAggressive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zegoRecordControler.getEngine().setANSMode(ZegoANSMode.AGGRESSIVE);
                }
            }
        });

        //适中
        RadioButton ansMedium =  view.findViewById(R.id.ans_medium);
        ansMedium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zegoRecordControler.getEngine().setANSMode(ZegoANSMode.MEDIUM);
                }
            }
        });

        //轻微
        RadioButton ansSoft =  view.findViewById(R.id.ans_soft);
        // Checked before the listener is attached, so the SOFT default does not trigger setANSMode
        // during setup.
        ansSoft.setChecked(true);
        ansSoft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    zegoRecordControler.getEngine().setANSMode(ZegoANSMode.SOFT);
                }
            }
        });

        //抑制键盘声
        Switch enableTransientANS =  view.findViewById(R.id.enableTransientANS);
        enableTransientANS.setChecked(true);
        enableTransientANS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles suppression of short transient noise directly on the engine.
                zegoRecordControler.getEngine().enableTransientANS(isChecked);
            }
        });


    }
}

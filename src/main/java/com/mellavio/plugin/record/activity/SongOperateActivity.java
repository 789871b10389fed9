/*
 * Lets the user adjust a finished karaoke recording before publishing it. A two-track player
 * previews the recorded voice over the backing track. The user can change each track's volume,
 * shift the voice in time and pick one of ten reverb and equalizer presets. Picking a preset runs
 * a SoX command on the raw voice into a new wav, denoises that wav with FFmpeg and swaps it into
 * the player; a gate lets only one such remix run and keeps just the latest waiting request.
 * Confirming runs one FFmpeg command that applies the volumes and offset, mixes both tracks,
 * normalizes loudness and writes <musicId>_mix.mp3, whose path goes back to the caller. Meanwhile
 * the raw voice is converted to mp3 and uploaded, all FFmpeg calls share one static lock, and
 * heavy work runs on RxJava io threads with results observed on the main thread.
 */
package com.mellavio.plugin.record.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.bean.RemixBean;
import com.mellavio.plugin.record.bean.SongRecordEffectBean;
import com.mellavio.plugin.songroom.model.GetImageUrl;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.ZipUtils;
import com.vtech.audio.helper.SoxCommandLib;

import im.zego.zegoexpress.constants.ZegoReverbPreset;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Result codes the caller receives: 101 means the user chose to record again, and 102 means the
 * user left or published. Only a successful merge adds the filePath extra to result 102.
 */
public class SongOperateActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "SongOperateActivity";
    private ImageView backKey;
    private TextView title;
    private String curMusicName;
    private ConstraintLayout loading;
    private ImageView playButton;
    /**
     * True while the user drags the playback bar. During that time the player's progress callbacks
     * stop moving the bar, and the time label shows the dragged position instead.
     */
    private boolean isPasueUpdatePlayBar;

    /**
     * URL returned by uploadTextFile. It stays null until an upload response with a body arrives.
     * It is added to the result as recordPath only if it was set before the merge succeeded.
     */
    private String recordZipFile;
    private SeekBar palySeekBar;
    private TextView palyTime;


    /**
     * Volumes from the caller on a 0..150 scale, with 100 as the default. They set the sliders,
     * the player's starting levels and the starting export ratios.
     */
    private int mOriVoiceVolume;
    private int mOriMusicVolume;
    /**
     * Preset index the screen opened with. Its RemixBean is applied once at startup and never
     * changes afterwards.
     */
    private int oriMixModePosition;
    /**
     * Final mix target, mergePath + musicId + "_mix.mp3". It is created again by each
     * generateEffectFile call.
     */
    private File resultFile;
    /**
     * Index of the checked preset in the list built by initRemixMode. It starts at the incoming
     * index and follows every item click.
     */
    private int selectModePosition;
    private String musicId;

    private SeekBar voiceVolumeSeekBar;
    private SeekBar musicVolumeSeekBar;
    private TextView voiceOffsetTime;
    private ImageView voiceOffsetBack;
    private SeekBar voiceOffsetSeekBar;
    private ImageView voiceOffsetForward;
    private ProgressSyncAudioPlayer progressSyncAudioPlayer;
    /**
     * Raw recording path. It is never overwritten; each processed voice goes to voiceFile and to
     * the denoised file instead.
     */
    private String mVoicePath;
    private String mMusicPath;
    /**
     * Working directory ending in "/merge/". Every temporary and output file of this screen is
     * named with it as a prefix.
     */
    private String mergePath;


    /**
     * Export gains, computed as slider value / 150. A value of 150 gives 1.0 and the default 100
     * gives about 0.667, which the merge prints as 0.7 in the FFmpeg volume filter.
     */
    private float voiceVolumeRatio = 1.0f;
    private float musicVolumeRatio = 1.0f;
    // 用户音量（0~150）换算到导出音量的比例
    private static final float EXPORT_EQUIV_SCALE = 2f / 3f;
    /** 预览音量补偿系数 */
    private static final float PREVIEW_LOUDNESS_MAKEUP = 1.35f;

    /**
     * Maps a 0..150 slider value to the preview player's volume as value × 2/3 × 1.35, rounded and
     * clamped to 0..200. For example, 100 gives 90 and 150 gives 135, so the upper clamp applies
     * only to inputs above about 222.
     */
    private static int toPreviewVolume(int userVolume0to150) {
        return Math.max(0, Math.min(200, Math.round(userVolume0to150 * EXPORT_EQUIV_SCALE * PREVIEW_LOUDNESS_MAKEUP)));
    }

    /**
     * Voice offset in the milliseconds that the offset label shows; a negative value means the
     * voice comes earlier. The player receives the negated value, and the merge turns the value
     * into an adelay on exactly one of the two tracks.
     */
    private int voiceOffsetValue = 0;

    /**
     * Formats milliseconds as mm:ss in UTC so the device time zone adds no hours, and prints
     * negative input as 00:00. Minutes wrap every hour: 65000 gives 01:05 and 3660000 gives 01:00.
     */
    private static String millisToString(long time) {
        if (time < 0) {
            time = 0;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(time);
    }

    /**
     * Launches with request code 0 and passes the preset config as an already serialized JSON
     * string. onCreate treats null, empty or unparseable text as an empty config, so every preset
     * then uses its built-in defaults.
     */
    public static void startOperateActivity(Activity activity,
                                            String musicName, String musicId, String vocaPath, String musicPath,
                                            int musicVolume, int vocaVolume, int mixModePosition, String audio) {
        activity.startActivityForResult(new Intent(activity, SongOperateActivity.class)
                        .putExtra("musicName", musicName)
                        .putExtra("musicId", musicId)
                        .putExtra("voicePath", vocaPath)
                        .putExtra("musicPath", musicPath)
                        .putExtra("musicVolume", musicVolume)
                        .putExtra("voiceVolume", vocaVolume)
                        .putExtra("audio", audio)
                        .putExtra("mixModePosition", mixModePosition)
                , 0);
    }

    /**
     * Takes the same extras as startOperateActivity but lets the caller choose the request code.
     * The JSONObject is serialized with toString so that onCreate can parse it back from the
     * "audio" extra.
     */
    public static void startOperateActivityForResult(Activity activity,
                                                     String musicName, String musicId, String vocaPath, String musicPath,
                                                     int musicVolume, int vocaVolume, int mixModePosition, int requestCode,
                                                     JSONObject audio) {
        activity.startActivityForResult(new Intent(activity, SongOperateActivity.class)
                        .putExtra("musicName", musicName)
                        .putExtra("musicId", musicId)
                        .putExtra("voicePath", vocaPath)
                        .putExtra("musicPath", musicPath)
                        .putExtra("musicVolume", musicVolume)
                        .putExtra("voiceVolume", vocaVolume)
                        .putExtra("audio", audio.toString())
                        .putExtra("mixModePosition", mixModePosition)
                , requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras, prepares the merge directory and the preset config, then builds the
        // views, the presets and the player in that order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_operate);
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.title_layout));

        // Uses the first external files directory; mkdir creates only the final "merge" level
        // below it.
        mergePath = ContextCompat.getExternalFilesDirs(this, null)[0].getAbsolutePath() + "/merge/";
        File mergePathFile = new File(mergePath);
        if (!mergePathFile.exists()) {
            mergePathFile.mkdir();
        }

        curMusicName = getIntent().getStringExtra("musicName");

        mVoicePath = getIntent().getStringExtra("voicePath");
        mMusicPath = getIntent().getStringExtra("musicPath");
        Log.e(TAG, "onCreate: mMusicPath" + mMusicPath);

        // A missing volume extra defaults to 100 on the 0..150 scale.
        mOriMusicVolume = getIntent().getIntExtra("musicVolume", 100);
        mOriVoiceVolume = getIntent().getIntExtra("voiceVolume", 100);
        // Any failure while parsing the "audio" extra leaves an empty config, so initRemixMode
        // falls back to every default value.
        try {
            String audio = getIntent().getStringExtra("audio");
            if (!TextUtils.isEmpty(audio)) {
                audioConfig = new JSONObject(audio);
            } else {
                audioConfig = new JSONObject();
            }
            Log.e(TAG, "onCreate: " + audioConfig);
        } catch (Exception e) {
            e.printStackTrace();
            audioConfig = new JSONObject();
        }
        Log.e(TAG, "onCreate: mOriVoiceVolume ->" + mOriVoiceVolume);
        Log.e(TAG, "onCreate: mOriMusicVolume ->" + mOriMusicVolume);
        // The export ratios start from the incoming volumes, so an untouched slider still exports
        // at the caller's level. For example, an incoming volume of 120 gives a ratio of 0.8.
        musicVolumeRatio = mOriMusicVolume * 1.0f / 150;
        voiceVolumeRatio = mOriVoiceVolume * 1.0f / 150;
        musicId = getIntent().getStringExtra("musicId");

        // Both fields start at the incoming preset. oriMixModePosition then stays fixed, while
        // selectModePosition follows item clicks.
        oriMixModePosition = selectModePosition = getIntent().getIntExtra("mixModePosition", 0);
        // The order matters. initView wires the sliders, initRemixMode starts the first remix, and
        // initPlayer creates the player that the remix result later updates through
        // switchVoiceSource. That result is delivered on the main thread after onCreate returns,
        // so initPlayer has already run by then.
        initView();
        initRemixMode();
        initPlayer();
    }

    private void initView() {
        title = findViewById(R.id.tv_title);
        backKey = findViewById(R.id.ic_back);
        playButton = findViewById(R.id.iv_autio_play);
        palySeekBar = findViewById(R.id.sb_autio_seekbar);
        palyTime = findViewById(R.id.tv_play_time);

        voiceVolumeSeekBar = findViewById(R.id.sb_voice_volume_seekbar);
        musicVolumeSeekBar = findViewById(R.id.sb_music_volume_seekbar);
        voiceOffsetTime = findViewById(R.id.tv_voice_offset_time);
        voiceOffsetBack = findViewById(R.id.iv_voice_offset_back);
        voiceOffsetSeekBar = findViewById(R.id.sb_voice_offset_seekbar);
        voiceOffsetForward = findViewById(R.id.iv_voice_offset_forward);

        // Debounced click handling, so a fast double tap on these controls reaches onClick only
        // once.
        ClickUtils.applySingleDebouncing(backKey, this);
        ClickUtils.applySingleDebouncing(playButton, this);
        ClickUtils.applySingleDebouncing(voiceOffsetBack, this);
        ClickUtils.applySingleDebouncing(voiceOffsetForward, this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.tv_re_record), this);
        ClickUtils.applySingleDebouncing(findViewById(R.id.tv_sure), this);
        // One shared listener serves all four sliders and branches on the view id.
        palySeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        voiceVolumeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        musicVolumeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        voiceOffsetSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        title.setText(curMusicName);
        // Setting progress in code fires only onProgressChanged, which does not touch the volumes.
        // Player levels and ratios change only when the user releases a slider.
        voiceVolumeSeekBar.setProgress(mOriVoiceVolume);
        musicVolumeSeekBar.setProgress(mOriMusicVolume);

    }


    /**
     * 调整背景音乐
     */
    private void adjustMusicVolume(int progress, int maxValue) {
        // The preview volume and the export ratio use different scales for the same slider value.
        // For example, 150 sends 135 to the player but sets the ratio to 1.0, and 60 sends 54 but
        // sets the ratio to 0.4.
        if (progressSyncAudioPlayer != null) {
            progressSyncAudioPlayer.setMusicVolume(toPreviewVolume(progress));
        }
        musicVolumeRatio = (progress * 1.0f) / 150;
        Log.e(TAG, "调整背景音乐 音量 " + progress + "  musicVolumeRatio = " + musicVolumeRatio);

    }

    /**
     * 人声
     */
    private void adjustVoiceVolume(int progress, int maxValue) {
        // Same two-scale mapping as adjustMusicVolume, applied to the voice track. The ratio is
        // read only when the next merge builds its filter.
        if (progressSyncAudioPlayer != null) {
            progressSyncAudioPlayer.setVoiceVolume(toPreviewVolume(progress));
        }
        voiceVolumeRatio = (progress * 1.0f) / 150;
        Log.e(TAG, "调整人声 音量 " + progress + " voiceVolumeRatio = " + voiceVolumeRatio);
    }

    /**
     * Called when the offset slider is released and after each ±100 button press. The player
     * receives -progress, so a positive value here (voice delayed) reaches the player as a
     * negative offset.
     */
    private void adjustVoiceOffset(int progress) {
        voiceOffsetValue = progress;
        Log.e(TAG, " 人声调整   偏移量 = " + voiceOffsetValue + " 秒");
        if (progressSyncAudioPlayer != null) {
            progressSyncAudioPlayer.setVoiceOffset(-progress);
        }
    }


    /**
     * Latest SoX output for the selected preset. Each remix replaces it with a new, randomly named
     * wav. It is the input of the denoise step and the merge's fallback voice input.
     */
    private File voiceFile;
    /**
     * Loading dialog shown by the confirm button; the end of the merge dismisses it.
     */
    private AlertDialog loadingDialog;
    private void generateEffectFile() {
        // 合成已在进行中则直接忽略
        if (generating) {
            Log.w(TAG, "generateEffectFile: 合成已在进行中, 忽略本次调用");
            return;
        }
        // Both flags stay set. generating blocks re-entry until the merge reports failure or
        // cancel. isClickgenerate makes doRecordTestFile call this method again after its upload
        // step, and that call returns at once if a merge is already under way.
        generating = true;
        isClickgenerate = true;
        // Removing the previous output lets the success check in doMergeCommand rely on the file's
        // existence and size.
        resultFile = new File(mergePath + musicId + "_mix.mp3");
        if (resultFile.exists()) {
            resultFile.delete();
        }
        doMergeCommand();
    }

     @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed here. The screen closes only after the user confirms,
                // with result 102 and no filePath.
                showDialog("作品还未发布，确定要退出吗？", () -> {
                    setResult(102);
                    finish();
                });
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        Log.e(TAG, " onClick " + v.getId());
        if (v.getId() == R.id.ic_back) {
            showDialog("作品还未发布，确定要退出吗？", () -> {
                setResult(102);
                finish();
            });
        } else if (v.getId() == R.id.iv_autio_play && progressSyncAudioPlayer != null) {
            if (progressSyncAudioPlayer.isPlaying()) {
                progressSyncAudioPlayer.pause();
            } else {
                progressSyncAudioPlayer.start();
            }
        } else if (v.getId() == R.id.iv_voice_offset_back) {
            // Each press moves the offset by 100, the same millisecond unit the label uses.
            // adjustVoiceOffset is called directly because setProgress does not trigger
            // onStopTrackingTouch.
            int current = voiceOffsetSeekBar.getProgress() - 100;
            voiceOffsetSeekBar.setProgress(current);
            adjustVoiceOffset(voiceOffsetSeekBar.getProgress());
        } else if (v.getId() == R.id.iv_voice_offset_forward) {
            int current = voiceOffsetSeekBar.getProgress() + 100;
            voiceOffsetSeekBar.setProgress(current);
            adjustVoiceOffset(voiceOffsetSeekBar.getProgress());

        } else if (v.getId() == R.id.tv_re_record) {
            // Confirming returns result 101 so the caller can start a new recording.
            showDialog("作品还未发布，您确定重新录制吗？", () -> {
                setResult(101);
                finish();
            });
        } else if (v.getId() == R.id.tv_sure) {
            // Shows a loading dialog that ignores the back key, then starts the merge.
            loadingDialog = showDialog("正在生成作品,请稍后");
            generateEffectFile();
        }
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Applies only while the playback bar is dragged. The label shows the time at the
            // thumb as progress / max × duration; with max 100, progress 50 over 200000 ms shows
            // 01:40/03:20.
            if (seekBar.getId() == R.id.sb_autio_seekbar && isPasueUpdatePlayBar && progressSyncAudioPlayer != null) {
                palyTime.setText(millisToString((long) (progress * 1.0f / seekBar.getMax() * progressSyncAudioPlayer.getDuration())) + "/" + millisToString(progressSyncAudioPlayer.getDuration()));
            }
            if (seekBar.getId() == R.id.sb_voice_offset_seekbar) {
                // Zero counts as 提前 (earlier), and the label shows the absolute value. For
                // example, -200 reads 人声提前200毫秒 and 300 reads 人声延迟300毫秒.
                String s = String.format(progress <= 0 ? "人声提前%d毫秒" : "人声延迟%d毫秒", Math.abs(progress));
                voiceOffsetTime.setText(s);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.sb_autio_seekbar) {
                // From here until release, playProgress leaves the bar and the label alone, so
                // they do not jump back while the finger moves.
                isPasueUpdatePlayBar = true;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.getId() == R.id.sb_autio_seekbar) {
                // The seek happens once, on release, as a 0..1 fraction of the track.
                isPasueUpdatePlayBar = false;
                if (progressSyncAudioPlayer != null) {
                    progressSyncAudioPlayer.seekTo(seekBar.getProgress() * 1.0f / seekBar.getMax());
                }
            }
            // Volume and offset changes apply only on release, so dragging does not send the
            // player a change at every step.
            if (seekBar.getId() == R.id.sb_music_volume_seekbar) {
                adjustMusicVolume(seekBar.getProgress(), seekBar.getMax());
            }
            if (seekBar.getId() == R.id.sb_voice_volume_seekbar) {
                adjustVoiceVolume(seekBar.getProgress(), seekBar.getMax());
            }
            if (seekBar.getId() == R.id.sb_voice_offset_seekbar) {
                adjustVoiceOffset(seekBar.getProgress());
            }

        }
    };

    private void initPlayer() {
        // Without a backing track no player is created, and progressSyncAudioPlayer stays null.
        if (TextUtils.isEmpty(mMusicPath)) {
            return;
        }
        if (progressSyncAudioPlayer == null) {
            // The player starts with the raw recording as its voice track. The processed voice is
            // swapped in later through switchVoiceSource after each remix.
            progressSyncAudioPlayer = new ProgressSyncAudioPlayer(mVoicePath, mMusicPath
                    , toPreviewVolume(mOriMusicVolume), toPreviewVolume(mOriVoiceVolume));
        }
        long duration = progressSyncAudioPlayer.getDuration();
        palyTime.setText(millisToString(0) + "/" + millisToString(duration));
        progressSyncAudioPlayer.setPlayProgressListenter(new ProgressSyncAudioPlayer.PlayProgressListenter() {
            @Override
            public void playProgress(long currentTime, long duration) {
                // The bar is driven as a percentage, currentTime × 100 / duration; for example,
                // 30000 of 120000 gives 25.
                if (!isPasueUpdatePlayBar) {
                    palyTime.setText(millisToString(currentTime) + "/" + millisToString(duration));
                    palySeekBar.setProgress((int) (currentTime * 100 / duration));
                }
                // When playback reaches the end, the button shows icon_pasue, the same icon that
                // paused() sets.
                if (currentTime == duration) {
                    playButton.setImageResource(R.drawable.icon_pasue);
                }
            }

            @Override
            public void paused() {
                playButton.setImageResource(R.drawable.icon_pasue);
            }

            @Override
            public void played() {
                playButton.setImageResource(R.drawable.icon_play);
            }
        });
    }

    private void initRemixMode() {
        // One JSON object per preset. Each holds optional overrides for reverb values and
        // equalizer gains.
        JSONObject yuansheng = null;
        JSONObject changjiang = null;
        JSONObject liuxing = null;
        JSONObject rock = null;
        JSONObject hipHop = null;
        JSONObject dance = null;
        JSONObject ktv = null;
        JSONObject room = null;
        JSONObject cathedral = null;
        JSONObject concert = null;
        // optJSONObject returns null for a key that is missing or not an object, and only that
        // preset stays null. A null object makes getJsonFloat and getJsonInt return their
        // defaults, while the other presets keep their own overrides.
        try {
            yuansheng = audioConfig.optJSONObject("yuansheng");
            changjiang = audioConfig.optJSONObject("changjiang");
            liuxing = audioConfig.optJSONObject("liuxing");
            rock = audioConfig.optJSONObject("rock");
            hipHop = audioConfig.optJSONObject("hipHop");
            dance = audioConfig.optJSONObject("dance");
            ktv = audioConfig.optJSONObject("ktv");
            room = audioConfig.optJSONObject("room");
            cathedral = audioConfig.optJSONObject("cathedral");
            concert = audioConfig.optJSONObject("concert");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list order is the position order used by mixModePosition and selectModePosition: 原声
        // 0, 唱将 1, 流行 2, 摇滚 3, 录音棚 4, 演唱会 5, KTV 6, 房间 7, 大教堂 8, 音乐厅 9.
        List<SongRecordEffectBean> effectBeans = new ArrayList<>();

        SongRecordEffectBean original = new SongRecordEffectBean();

        RemixBean remixBean;
        Log.d(TAG, "initRemixMode: 原声");
        List<RemixBean.Equalizer> equalizerList = new ArrayList<>();
        remixBean = new RemixBean();
        original.setImageId(R.drawable.origin_effect);
        original.setName("原声");
        // setMode stores a ZegoReverbPreset on the bean, while the SoX command in performRemix
        // uses only the RemixBean values.
        original.setMode(ZegoReverbPreset.NONE);
        original.setChecked(false);
        // Six bands from 125 to 4000 Hz. performRemix reads exactly indexes 0 to 5, so any preset
        // that has an equalizer list needs at least six entries.
        RemixBean.Equalizer equalizer125 = new RemixBean.Equalizer();
        equalizer125.setFrequency(125);
        equalizer125.setBandWidth("1.00q");
        equalizer125.setGain(getJsonFloat(yuansheng, "equalizer125", 1.0F));
        equalizerList.add(equalizer125);

        RemixBean.Equalizer equalizer250 = new RemixBean.Equalizer();
        equalizer250.setFrequency(250);
        equalizer250.setBandWidth("1.00q");
        equalizer250.setGain(getJsonFloat(yuansheng, "equalizer250", 1.5F));
        equalizerList.add(equalizer250);

        RemixBean.Equalizer equalizer500 = new RemixBean.Equalizer();
        equalizer500.setFrequency(500);
        equalizer500.setBandWidth("1.00q");
        equalizer500.setGain(getJsonFloat(yuansheng, "equalizer500", 1.5F));
        equalizerList.add(equalizer500);

        RemixBean.Equalizer equalizer1000 = new RemixBean.Equalizer();
        equalizer1000.setFrequency(1000);
        equalizer1000.setBandWidth("1.00q");
        equalizer1000.setGain(getJsonFloat(yuansheng, "equalizer1000", 2.0F));
        equalizerList.add(equalizer1000);

        RemixBean.Equalizer equalizer2000 = new RemixBean.Equalizer();
        equalizer2000.setFrequency(2000);
        equalizer2000.setBandWidth("1.00q");
        equalizer2000.setGain(getJsonFloat(yuansheng, "equalizer2000", 1.5F));
        equalizerList.add(equalizer2000);

        RemixBean.Equalizer equalizer4000 = new RemixBean.Equalizer();
        equalizer4000.setFrequency(4000);
        equalizer4000.setBandWidth("1.00q");
        equalizer4000.setGain(getJsonFloat(yuansheng, "equalizer4000", 1.0F));
        equalizerList.add(equalizer4000);

        // These values become the sox reverb arguments in this order: reverberance, HF damping,
        // room scale, stereo depth, pre-delay and wet gain.
        remixBean.setReverberance(getJsonFloat(yuansheng, "reverberance", 30));
        remixBean.setHfDamping(getJsonInt(yuansheng, "hfDamping", 40));
        remixBean.setRoomScale(getJsonFloat(yuansheng, "roomScale", 15));
        remixBean.setStereoDepth(getJsonInt(yuansheng, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(yuansheng, "preDelay", 10));
        remixBean.setWetGain(getJsonFloat(yuansheng, "wetGain", 3));
        remixBean.setEqualizer(equalizerList);
        // Appended as-is at the end of the sox command. Presets that leave compand null get an
        // empty tail instead.
        remixBean.setCompand(" compand 0.8,1 6:-60,-60,-20 -15 -90 0.8");
        original.setRemixBean(remixBean);
        effectBeans.add(original);

        Log.d(TAG, "initRemixMode: 唱将");
        SongRecordEffectBean kingEffect = new SongRecordEffectBean();
        kingEffect.setImageId(R.drawable.king_effect);
        kingEffect.setName("唱将");
        kingEffect.setMode(ZegoReverbPreset.NONE);
        kingEffect.setChecked(false);
        // This preset has no equalizer list, so performRemix takes the reverb-only branch.
        remixBean = new RemixBean();
        remixBean.setReverberance(getJsonFloat(changjiang, "reverberance", 50.0F));
        remixBean.setHfDamping(getJsonInt(changjiang, "hfDamping", 70));
        remixBean.setRoomScale(getJsonFloat(changjiang, "roomScale", 25.0F));
        remixBean.setStereoDepth(getJsonInt(changjiang, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(changjiang, "preDelay", 30.0F));
        remixBean.setWetGain(getJsonFloat(changjiang, "wetGain", 4.0F));
        kingEffect.setRemixBean(remixBean);
        effectBeans.add(kingEffect);

        Log.d(TAG, "initRemixMode: 流行");
        SongRecordEffectBean popular = new SongRecordEffectBean();
        popular.setImageId(R.drawable.pop_effect);
        popular.setName("流行");
        popular.setChecked(false);
        popular.setMode(ZegoReverbPreset.POPULAR);
        remixBean = new RemixBean();
        remixBean.setReverberance(getJsonFloat(liuxing, "reverberance", 10.0F));
        remixBean.setHfDamping(getJsonInt(liuxing, "hfDamping", 10));
        remixBean.setRoomScale(getJsonFloat(liuxing, "roomScale", 5.0F));
        remixBean.setStereoDepth(getJsonInt(liuxing, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(liuxing, "preDelay", 7.0F));
        remixBean.setWetGain(getJsonFloat(liuxing, "wetGain", 2.0F));
        // Each preset gets a fresh list and fresh band objects, so no two presets share them.
        equalizerList = new ArrayList<>();
        RemixBean.Equalizer equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(125);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(liuxing, "equalizer125", 0.5F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(250);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(liuxing, "equalizer250", 1.0F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(500);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(liuxing, "equalizer500", 1.0F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(1000);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(liuxing, "equalizer1000", 2.5F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(2000);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(liuxing, "equalizer2000", 3.0F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(4000);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(liuxing, "equalizer4000", 1.5F));
        equalizerList.add(equalizer);

        remixBean.setEqualizer(equalizerList);
        popular.setRemixBean(remixBean);
        effectBeans.add(popular);

        Log.d(TAG, "initRemixMode: 摇滚");
        SongRecordEffectBean rokeAndroll = new SongRecordEffectBean();
        rokeAndroll.setImageId(R.drawable.rock_effect);
        rokeAndroll.setName("摇滚");
        rokeAndroll.setMode(ZegoReverbPreset.ROCK);
        rokeAndroll.setChecked(false);
        remixBean = new RemixBean();
        remixBean.setReverberance(getJsonFloat(rock, "reverberance", 10.0F));
        remixBean.setHfDamping(getJsonInt(rock, "hfDamping", 20));
        remixBean.setRoomScale(getJsonFloat(rock, "roomScale", 5.0F));
        remixBean.setStereoDepth(getJsonInt(rock, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(rock, "preDelay", 20.0F));
        remixBean.setWetGain(getJsonFloat(rock, "wetGain", 2.0F));
        equalizerList = new ArrayList<>();
        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(125);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(rock, "equalizer125", 2.0F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(250);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(rock, "equalizer250", 2.0F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(500);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(rock, "equalizer500", 0.5F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(1000);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(rock, "equalizer1000", 3.0F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(2000);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(rock, "equalizer2000", 3.0F));
        equalizerList.add(equalizer);

        equalizer = new RemixBean.Equalizer();
        equalizer.setFrequency(4000);
        equalizer.setBandWidth("1.00q");
        equalizer.setGain(getJsonFloat(rock, "equalizer4000", 1.0F));
        equalizerList.add(equalizer);
        remixBean.setEqualizer(equalizerList);
        rokeAndroll.setRemixBean(remixBean);
        effectBeans.add(rokeAndroll);

        Log.d(TAG, "initRemixMode: 录音棚");
        SongRecordEffectBean recordStudio = new SongRecordEffectBean();
        recordStudio.setImageId(R.drawable.record_effect);
        recordStudio.setName("录音棚");
        recordStudio.setMode(ZegoReverbPreset.RECORDING_STUDIO);
        recordStudio.setChecked(false);
        remixBean = new RemixBean();
        // This 录音棚 entry reads its values from the hipHop object of the config.
        remixBean.setReverberance(getJsonFloat(hipHop, "reverberance", 15.0F));
        remixBean.setHfDamping(getJsonInt(hipHop, "hfDamping", 45));
        remixBean.setRoomScale(getJsonFloat(hipHop, "roomScale", 5.0F));
        remixBean.setStereoDepth(getJsonInt(hipHop, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(hipHop, "preDelay", 10.0F));
        remixBean.setWetGain(getJsonFloat(hipHop, "wetGain", 4.0F));
        recordStudio.setRemixBean(remixBean);
        effectBeans.add(recordStudio);

        Log.d(TAG, "initRemixMode: 演唱会");
        SongRecordEffectBean concertHall = new SongRecordEffectBean();
        concertHall.setImageId(R.drawable.concert_effect);
        concertHall.setName("演唱会");
        concertHall.setMode(ZegoReverbPreset.VOCAL_CONCERT);
        concertHall.setChecked(false);
        remixBean = new RemixBean();
        // This 演唱会 entry reads its values from the dance object of the config.
        remixBean.setReverberance(getJsonFloat(dance, "reverberance", 75.0F));
        remixBean.setHfDamping(getJsonInt(dance, "hfDamping", 60));
        remixBean.setRoomScale(getJsonFloat(dance, "roomScale", 100.0F));
        remixBean.setStereoDepth(getJsonInt(dance, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(dance, "preDelay", 35.0F));
        remixBean.setWetGain(getJsonFloat(dance, "wetGain", 6));
        concertHall.setRemixBean(remixBean);
        effectBeans.add(concertHall);

        SongRecordEffectBean ktvEffect = new SongRecordEffectBean();
        ktvEffect.setImageId(R.drawable.ktv_effect);
        ktvEffect.setName("KTV");
        ktvEffect.setMode(ZegoReverbPreset.KTV);
        ktvEffect.setChecked(false);
        remixBean = new RemixBean();
        // The KTV entry reads the "ktv" object; missing fields fall back to the numbers given
        // here.
        remixBean.setReverberance(getJsonFloat(ktv, "reverberance", 40));
        remixBean.setHfDamping(getJsonInt(ktv, "hfDamping", 55));
        remixBean.setRoomScale(getJsonFloat(ktv, "roomScale", 70));
        remixBean.setStereoDepth(getJsonInt(ktv, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(ktv, "preDelay", 70));
        remixBean.setWetGain(getJsonFloat(ktv, "wetGain", 6));
        ktvEffect.setRemixBean(remixBean);
        effectBeans.add(ktvEffect);

        Log.d(TAG, "initRemixMode: 房间");
        SongRecordEffectBean roomEffect = new SongRecordEffectBean();
        roomEffect.setImageId(R.drawable.room_effect);
        roomEffect.setName("房间");
        roomEffect.setMode(ZegoReverbPreset.SOFT_ROOM);
        roomEffect.setChecked(false);
        remixBean = new RemixBean();
        remixBean.setReverberance(getJsonFloat(room, "reverberance", 30));
        remixBean.setHfDamping(getJsonInt(room, "hfDamping", 55));
        remixBean.setRoomScale(getJsonFloat(room, "roomScale", 70));
        remixBean.setStereoDepth(getJsonInt(room, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(room, "preDelay", 45));
        remixBean.setWetGain(getJsonFloat(room, "wetGain", 2));
        roomEffect.setRemixBean(remixBean);
        effectBeans.add(roomEffect);

        Log.d(TAG, "initRemixMode: 大教堂");
        SongRecordEffectBean cathedralEffect = new SongRecordEffectBean();
        cathedralEffect.setImageId(R.drawable.church_effect);
        cathedralEffect.setName("大教堂");
        cathedralEffect.setMode(ZegoReverbPreset.LARGE_ROOM);
        cathedralEffect.setChecked(false);
        remixBean = new RemixBean();
        remixBean.setReverberance(getJsonFloat(cathedral, "reverberance", 80));
        remixBean.setHfDamping(getJsonInt(cathedral, "hfDamping", 75));
        remixBean.setRoomScale(getJsonFloat(cathedral, "roomScale", 100));
        remixBean.setStereoDepth(getJsonInt(cathedral, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(cathedral, "preDelay", 80));
        remixBean.setWetGain(getJsonFloat(cathedral, "wetGain", 2));
        cathedralEffect.setRemixBean(remixBean);
        effectBeans.add(cathedralEffect);

        Log.d(TAG, "initRemixMode: 音乐厅");
        SongRecordEffectBean musicHall = new SongRecordEffectBean();
        musicHall.setImageId(R.drawable.music_hall_effect);
        musicHall.setName("音乐厅");
        musicHall.setMode(ZegoReverbPreset.CONCERT_HALL);
        musicHall.setChecked(false);
        remixBean = new RemixBean();
        remixBean.setReverberance(getJsonFloat(concert, "reverberance", 75));
        remixBean.setHfDamping(getJsonInt(concert, "hfDamping", 60));
        remixBean.setRoomScale(getJsonFloat(concert, "roomScale", 100));
        remixBean.setStereoDepth(getJsonInt(concert, "stereoDepth", 100));
        remixBean.setPreDelay(getJsonFloat(concert, "preDelay", 35));
        remixBean.setWetGain(getJsonFloat(concert, "wetGain", 3));
        musicHall.setRemixBean(remixBean);
        effectBeans.add(musicHall);

        // Marks the incoming preset as checked before the adapter receives the list.
        // mixModePosition must therefore be within 0..9.
        effectBeans.get(selectModePosition).setChecked(true);
        RecyclerView recyclerView = findViewById(R.id.rv_mutx_audio_mode);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        MixtureAudioModeAdapter recyclerViewAdapter = new MixtureAudioModeAdapter();
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setNewInstance(effectBeans);
        // On a click: store the position, move the single checked flag, queue a remix with that
        // preset, then redraw every item so the old highlight clears.
        recyclerViewAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectModePosition = position;
            Log.e(TAG, "initRemixMode: " + oriMixModePosition + " selectModePosition: " + selectModePosition);
            for (int i = 0; i < recyclerViewAdapter.getData().size(); i++) {
                SongRecordEffectBean songRecordEffectBean = recyclerViewAdapter.getData().get(i);
                songRecordEffectBean.setChecked(position == i);
            }
            doRemixCommand(recyclerViewAdapter.getData().get(position).getRemixBean());
            recyclerViewAdapter.notifyDataSetChanged();
        });
        // The startup remix uses the incoming preset, so the first preview matches what the caller
        // passed in.
        RemixBean mixBean = recyclerViewAdapter.getData().get(oriMixModePosition).getRemixBean();

        doRemixCommand(mixBean);
        // Starts the background mp3 conversion and upload of the raw recording alongside the first
        // remix.
        doRecordTestFile();
    }

    /**
     * Set once the test conversion and upload step has finished or failed.
     */
    boolean uploadTestDone = false;

    /**
     * Set when the user confirms. It makes the end of doRecordTestFile call generateEffectFile,
     * which returns early if a merge is already running.
     */
    boolean isClickgenerate = false;
    /**
     * Preset overrides keyed by the names read in initRemixMode. It is parsed in onCreate before
     * initRemixMode reads it.
     */
    private JSONObject audioConfig;

    public void doMergeCommand() {
        // The confirm button stays unclickable until the merge reports failure or cancel.
        findViewById(R.id.tv_sure).setClickable(false);
        // Created empty on every merge: an existing file is deleted and created again.
        File voiceTempFile = new File(mergePath + musicId + "_voice.wav");
        if (voiceTempFile.exists() == false) {
            try {
                voiceTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                voiceTempFile.delete();
                voiceTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "doMergeCommand: voiceVolumeRatio " + voiceVolumeRatio);

        // These two stages only emit the input paths, which onNext logs. concat runs them, and
        // then the merge stage, strictly in that order.
        Observable<String> voiceObservable = Observable.create(emitter -> {
            emitter.onNext(mVoicePath);
            emitter.onComplete();
        });

        Log.d(TAG, "doMergeCommand: musicVolumeRatio " + musicVolumeRatio);
        File musicTempFile = new File(mergePath + musicId + "_music.wav");
        if (musicTempFile.exists() == false) {
            try {
                musicTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                musicTempFile.delete();
                musicTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Observable<String> musicObservable = Observable.create(emitter -> {
            emitter.onNext(mMusicPath);
            emitter.onComplete();
        });

        Observable<String> mergeObservable = Observable.create(emitter -> {
            synchronized (remixGate) {
                while (remixRunning) {
                    remixGate.wait();
                }
            }
            // 人声提前时延迟伴奏，否则延迟人声
            String voiceDelay = "";
            String musicDelay;
            // Example: an offset of -300 gives musicDelay "300|300", a 300 ms delay on each of two
            // channels, while voiceDelay stays empty.
            if (voiceOffsetValue < 0) {
                musicDelay = Math.abs(voiceOffsetValue) + "|" + Math.abs(voiceOffsetValue);
            } else {
                voiceDelay = Math.abs(voiceOffsetValue) + "|" + Math.abs(voiceOffsetValue);
                musicDelay = "";
            }
            // Input 0 is the voice and input 1 is the music. Volumes are printed with one decimal
            // in Locale.US so the separator is a dot; for example, a ratio of 0.667 becomes 0.7.
            // all=1 applies the delay to every channel.
            String filter = "[0]volume=" + String.format(Locale.US, "%.1f", voiceVolumeRatio)
                    + ",adelay=delays=" + voiceDelay
                    + ":all=1[a0];[1]volume=" + String.format(Locale.US, "%.1f", musicVolumeRatio)
                    + ",adelay=delays=" + musicDelay + ":all=1[a1];[a0][a1]";
            // amix with duration=first ends the mix when the voice input ends. loudnorm then
            // targets -14 LUFS with a -1 dBTP ceiling, alimiter caps peaks at 0.95, and the output
            // is 44.1 kHz stereo mp3 at 192 kbit/s.
            String command = " -i " + pickVoiceInputForMerge()
                    + " -i "
                    + mMusicPath
                    + " -filter_complex "
                    + filter
                    + "amix=inputs=2:duration=first:dropout_transition=2,loudnorm=I=-14:TP=-1:LRA=11,alimiter=limit=0.95:level=false -ar 44100 -ac 2 -acodec libmp3lame -b:a 192k "
                    + resultFile.getPath();
            int returnCode = executeFfmpeg(command);
            Log.e(TAG, "returnCode ->" + returnCode
                    + " ffmpeg" + command);
            // Success needs exit code 0 and a non-empty output file, so a run that exits 0 without
            // writing anything counts as a failure.
            boolean mergeSuccess = returnCode == 0 && resultFile != null
                    && resultFile.exists() && resultFile.length() > 0;
            // The outcome touches views, toasts and finish, so it runs on the main thread.
            runOnUiThread(() -> {
                if (loadingDialog != null) loadingDialog.dismiss();
                if (mergeSuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("filePath", resultFile.getPath());
                    if (recordZipFile != null) {
                        intent.putExtra("recordPath", recordZipFile);
                    }
                    // Returns 102 with filePath. recordPath is added only if the upload answered
                    // before this point. finish also releases the player.
                    setResult(102, intent);
                    finish();
                } else if (returnCode == 255) {
                    // ffmpeg 被取消（RETURN_CODE_CANCEL）
                    generating = false; // 释放合成锁, 允许重新生成
                    ToastUtil.showCenterToast("取消生成作品");
                    findViewById(R.id.tv_sure).setClickable(true);
                } else {
                    generating = false; // 释放合成锁, 允许重新生成
                    Log.w(TAG, "生成作品失败: returnCode=" + returnCode
                            + " size=" + (resultFile == null ? -1 : resultFile.length()));
                    ToastUtil.showCenterToast("生成作品失败,请重试");
                    findViewById(R.id.tv_sure).setClickable(true);
                }
            });
            emitter.onNext(command);
            emitter.onComplete();
        });

        // concat subscribes to the stages one after another on an io thread. The subscriber only
        // logs the emitted strings.
        Observable<String> result = Observable.concat(voiceObservable, musicObservable, mergeObservable);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, s);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void finish() {
        // Back, re-record and publish all end through finish, so the player is released on each of
        // these paths.
        if (progressSyncAudioPlayer != null) {
            progressSyncAudioPlayer.release();
        }
        super.finish();
    }

    /**
     * Zips both files into zipPath. The File that ZipUtils passes to the callback is then
     * uploaded.
     */
    private void zipLogFile(File recordFile, File mergeFile, String zipPath) {
        try {
            List<File> sourceFilePath = new ArrayList<>();
            sourceFilePath.add(recordFile);
            sourceFilePath.add(mergeFile);
            ZipUtils zipUtil = new ZipUtils(file -> {
                uploadTextFile(file);

            });
            zipUtil.zipFiles(sourceFilePath, new File(zipPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the file as the multipart field "image" through KtvModel.uploadImage. A response with
     * a body stores its URL in recordZipFile, while an empty body or a failure leaves the previous
     * value in place.
     */
    private void uploadTextFile(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        KtvModel ktvModel = new KtvModel();
        ktvModel.uploadImage(new Callback<GetImageUrl>() {

            @Override
            public void onResponse(Call<GetImageUrl> call, Response<GetImageUrl> response) {
                GetImageUrl getImageUrl = response.body();
                if (getImageUrl == null) {
                    return;
                }
                Log.d(TAG, "onResponse: uploadTextFile--> " + getImageUrl.getUrl());
                // This URL is what doMergeCommand attaches as recordPath. A later upload replaces
                // it.
                recordZipFile = getImageUrl.getUrl();
            }

            @Override
            public void onFailure(Call<GetImageUrl> call, Throwable t) {

            }
        }, MultipartBody.Part.createFormData("image", file.getName(), requestBody));

    }

    /**
     * Converts the raw recording to voice_record.mp3 (44.1 kHz stereo) under the shared FFmpeg
     * lock. It then uploads the result whatever the exit code was.
     */
    private void doRecordTestFile() {

        Log.d(TAG, "SongOperateActivity doRecordTestFile: rresult ");
        Observable<Integer> result = Observable.create(emitter -> {
            File voiceFile = new File(mergePath + "voice_record.mp3");
            boolean ret = true;
            if (voiceFile.exists()) {
                ret = voiceFile.delete();
                Log.d(TAG, "doRecordTestFile:mp3voice  result" + ret);
            }
            // Any existing voice_record.mp3 was deleted above, so this run writes a fresh file.
            String command = " -i " + mVoicePath + " -ar 44100 -ac 2 -acodec libmp3lame " + voiceFile.getPath();
            Log.d(TAG, "SongOperateActivity doRecordTestFile: ffmpeg " + command);
            int returnCode = executeFfmpeg(command);
            Log.d(TAG, "SongOperateActivity doRecordTestFile: rresult " + returnCode);
            // The upload is asynchronous, and this step does not wait for the URL to arrive.
            uploadTextFile(voiceFile);
            uploadTestDone = true;
            // If the user confirmed before this point, the merge is attempted again. The
            // generating flag turns this call into a no-op when a merge is already running.
            if (isClickgenerate) {
                runOnUiThread(this::generateEffectFile);
            }
            emitter.onNext(returnCode);
            emitter.onComplete();
        });
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the same follow-up runs, so an earlier confirm is not lost.
                        uploadTestDone = true;
                        if (isClickgenerate) {
                            generateEffectFile();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 调音队列：同一时刻只允许一个 sox 重混在跑，其余请求只记录最新一次。
    private final Object remixGate = new Object();
    /**
     * remixRunning and pendingRemixBean are only read or written while holding remixGate.
     */
    private boolean remixRunning = false;
    private RemixBean pendingRemixBean = null;

    /**
     * Starts a remix, or, if one is running, replaces any waiting request with this one. For
     * example, clicks on A, B and C while A runs: C overwrites B, so A then C run and B never
     * does.
     */
    public void doRemixCommand(RemixBean remixBean) {
        synchronized (remixGate) {
            if (remixRunning) {
                pendingRemixBean = remixBean;
                Log.d(TAG, "doRemixCommand: 调音进行中, 暂存本次请求");
                return;
            }
            remixRunning = true;
        }
        performRemix(remixBean);
    }

    /**
     * Called when a remix completes or fails. It starts the waiting request while keeping
     * remixRunning true, or clears the flag when nothing is waiting.
     */
    private void finishRemix() {
        RemixBean next;
        synchronized (remixGate) {
            next = pendingRemixBean;
            pendingRemixBean = null;
            if (next == null) {
                remixRunning = false;
                remixGate.notifyAll();
                return;
            }
        }
        // No new remix starts once the activity is finishing.
        if (!isFinishing()) {
            performRemix(next);
        }
    }

    /**
     * The previous voiceFile is emptied, then a new name mergePath + musicId + 0..999 +
     * "_voice.wav" is chosen for this run's output.
     */
    private void performRemix(RemixBean remixBean) {
        AlertDialog dialog = showDialog("正在调音,请稍后");
        try {
            if (voiceFile != null) {
                boolean ret = voiceFile.delete();
                Log.d(TAG, "doRemixCommand: voiceFile delete" + ret);
                ret = voiceFile.createNewFile();
                Log.d(TAG, "doRemixCommand: voiceFile createNewFile" + ret);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // nextInt(1000) gives 0..999, so a repeated number reuses an earlier file name.
        int randomInt = new Random().nextInt(1000);
        voiceFile = new File(mergePath + musicId + randomInt + "_voice.wav");
        if (voiceFile.exists() == false) {
            try {
                boolean ret = voiceFile.createNewFile();
                Log.d(TAG, "doRemixCommand: createNewFile" + ret);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Integer fields are widened to float, so the command prints, for example, 40.0 for an
        // hfDamping of 40.
        float reverberance = remixBean.getReverberance();
        float hfDamping = remixBean.getHfDamping();
        float roomScale = remixBean.getRoomScale();
        float stereoDepth = remixBean.getStereoDepth();
        float preDelay = remixBean.getPreDelay();
        float wetGain = remixBean.getWetGain();
        String compand = remixBean.getCompand();
        if (compand == null) {
            compand = "";
        }

        String finalCompand = compand;
        Observable<Integer> result = Observable.create(emitter -> {
            // With an equalizer list the chain is reverb, then six equalizer effects from indexes
            // 0..5, then the compand tail. SoX applies its effects in the order given.
            if (remixBean.getEqualizer() != null && remixBean.getEqualizer().size() > 0) {
                List<RemixBean.Equalizer> equalizerList = remixBean.getEqualizer();
                String command = "sox  " + mVoicePath + " "
                        + voiceFile.getPath() + " "
                        + "reverb " + reverberance + " " + hfDamping + " "
                        + roomScale + " " + stereoDepth + " " + preDelay + " " + wetGain + " "
                        + "equalizer " + equalizerList.get(0).getFrequency() + " " + equalizerList.get(0).getBandWidth() + " " + equalizerList.get(0).getGain() + " "
                        + "equalizer " + equalizerList.get(1).getFrequency() + " " + equalizerList.get(1).getBandWidth() + " " + equalizerList.get(1).getGain() + " "
                        + "equalizer " + equalizerList.get(2).getFrequency() + " " + equalizerList.get(2).getBandWidth() + " " + equalizerList.get(2).getGain() + " "
                        + "equalizer " + equalizerList.get(3).getFrequency() + " " + equalizerList.get(3).getBandWidth() + " " + equalizerList.get(3).getGain() + " "
                        + "equalizer " + equalizerList.get(4).getFrequency() + " " + equalizerList.get(4).getBandWidth() + " " + equalizerList.get(4).getGain() + " "
                        + "equalizer " + equalizerList.get(5).getFrequency() + " " + equalizerList.get(5).getBandWidth() + " " + equalizerList.get(5).getGain() + " "
                        + finalCompand;
                Log.e(TAG, command);
                // Runs SoX in-process. Its return code is emitted, and the subscriber goes on to
                // the denoise step whatever that code is.
                int soxResult = SoxCommandLib.execute(command);
                emitter.onNext(soxResult);
            } else {
                // Reverb-only presets. The compand tail is empty unless the preset set one.
                String command = "sox  " + mVoicePath + " "
                        + voiceFile.getPath() + " "
                        + "reverb " + reverberance + " " + hfDamping + " " + roomScale
                        + " " + stereoDepth + " " + preDelay + " " + wetGain + " "
                        + finalCompand;
                Log.e(TAG, command);
                int soxResult = SoxCommandLib.execute(command);
                emitter.onNext(soxResult);
            }
            emitter.onComplete();
        });


        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 调音失败仍要关闭 loading 并继续处理挂起请求，避免 remixRunning 永远为 true
                        dismissIfShowing(dialog);
                        finishRemix();
                    }

                    @Override
                    public void onComplete() {
                        // The loading dialog closes before the denoise step, so denoising runs
                        // without a loading indicator.
                        dismissIfShowing(dialog);
                        if (isFinishing()) {
                            return;
                        }
                        // 对调音结果降噪，成功则播放降噪文件，否则回落到调音文件
                        Observable.<Boolean>create(emitter -> {
                                    // Denoising reads voiceFile and writes the fixed denoised path
                                    // for this musicId, so each remix overwrites the previous
                                    // denoised file.
                                    boolean denoiseOk = applyDenoise(voiceFile.getAbsolutePath(), getDenoisedVoicePath());
                                    emitter.onNext(denoiseOk);
                                    emitter.onComplete();
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Boolean ok) {
                                        if (isFinishing() || progressSyncAudioPlayer == null) {
                                            return;
                                        }
                                        // On success the player switches to the denoised wav;
                                        // otherwise it switches to the plain SoX output.
                                        if (Boolean.TRUE.equals(ok)) {
                                            progressSyncAudioPlayer.switchVoiceSource(getDenoisedVoicePath());
                                        } else {
                                            progressSyncAudioPlayer.switchVoiceSource(voiceFile.getAbsolutePath());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Both error and completion call finishRemix, so the queue
                                        // moves on either way.
                                        if (!isFinishing() && progressSyncAudioPlayer != null) {
                                            progressSyncAudioPlayer.switchVoiceSource(voiceFile.getAbsolutePath());
                                        }
                                        finishRemix();
                                    }

                                    @Override
                                    public void onComplete() {
                                        finishRemix();
                                    }
                                });
                    }
                });
    }

    /** 关闭 dialog，忽略关闭时的异常。 */
    private void dismissIfShowing(AlertDialog dialog) {
        // A null dialog, or one that is already closed, is left alone.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.w(TAG, "dismissIfShowing error", e);
        }
    }

    // ffmpeg 合成进行中标记，防止重复触发生成
    private boolean generating = false;

    /**
     * Static, so FFmpeg runs are serialized across every instance of this activity. The test
     * conversion, each denoise and the merge all run on io threads and would otherwise overlap.
     */
    private static final Object FFMPEG_LOCK = new Object();

    /**
     * Blocks the calling thread until its turn comes and the command finishes. Returns FFmpeg's
     * exit code, which is 0 on success.
     */
    private int executeFfmpeg(String command) {
        synchronized (FFMPEG_LOCK) {
            return FFmpeg.execute(command);
        }
    }

    /**
     * One denoised file per musicId, independent of the random name of the SoX output.
     */
    private String getDenoisedVoicePath() {
        return mergePath + musicId + "_voice_denoised.wav";
    }

    /**
     * Order of preference for the merge's voice input: a non-empty denoised file, then the latest
     * SoX output, then the raw recording.
     */
    private String pickVoiceInputForMerge() {
        File denoised = new File(getDenoisedVoicePath());
        if (denoised.exists() && denoised.length() > 0) {
            return denoised.getAbsolutePath();
        }
        return voiceFile != null ? voiceFile.getPath() : mVoicePath;
    }

    /**
     * 用 FFmpeg 的 afftdn（频域降噪，nf=-25）对人声 wav 做降噪。
     *
     * @return true 表示降噪后新文件就绪；false 时应回落到 voiceFile
     */
    private boolean applyDenoise(String inputWav, String outputWav) {
        // Deleting first means a non-zero exit cannot leave an older denoised file for
        // pickVoiceInputForMerge to find.
        File out = new File(outputWav);
        if (out.exists()) out.delete();
        String command = " -i " + inputWav
                + " -af " + "afftdn=nf=-25"
                + " " + outputWav;
        int rc = executeFfmpeg(command);
        Log.e(TAG, "applyDenoise returnCode ->" + rc + " cmd: " + command);
        // On failure any partial output is also removed, so the merge falls back to voiceFile.
        if (rc != 0) {
            if (out.exists() && !out.delete()) {
                Log.w(TAG, "applyDenoise: 清理残缺产物失败 " + outputWav);
            }
            return false;
        }
        return true;
    }


    /**
     * Confirm dialog. Cancel only closes it; confirm closes it and then runs the callback.
     */
    private void showDialog(String title, DialogUtil.OnSureClickListener onSureClickListener) {
        View noticeDialogView = View.inflate(this, R.layout.dialog_song_opreate, null);
        TextView dismiss_dialog = noticeDialogView.findViewById(R.id.dismiss_dialog);
        TextView sure_dialog = noticeDialogView.findViewById(R.id.sure_dialog);
        TextView message = noticeDialogView.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            message.setText(title);
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setView(noticeDialogView)
                .show();
        dismiss_dialog.setOnClickListener(view -> {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });

        // The dialog is closed before onSure runs, for example before finish in the exit
        // callbacks.
        sure_dialog.setOnClickListener(view -> {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            onSureClickListener.onSure();
        });
    }

    /**
     * Loading dialog that cannot be closed by an outside touch or the back key. Callers must
     * dismiss the returned dialog themselves.
     */
    private AlertDialog showDialog(String title) {

        View noticeDialogView = View.inflate(this, R.layout.dialog_loading, null);
        TextView message = noticeDialogView.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            message.setText(title);
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setView(noticeDialogView)
                .show();
        // Touches outside the dialog are ignored, and the key listener below swallows the back
        // key.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            //拦截返回按钮
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        return alertDialog;
    }

    /**
     * Shows each preset as an icon plus a name. The checked preset gets red text and the selector
     * background; the others get white text and no background.
     */
    public static class MixtureAudioModeAdapter extends BaseQuickAdapter<SongRecordEffectBean, BaseViewHolder> {

        public MixtureAudioModeAdapter() {
            super(R.layout.item_audio_mixure_mode);
        }

        @Override
        protected void convert(BaseViewHolder holder, SongRecordEffectBean songRecordEffectBean) {
            SimpleDraweeView simpleDraweeView = holder.getView(R.id.item_sv);
            // Loads the image from an app resource URI built from the stored drawable id.
            simpleDraweeView.setImageURI(Uri.parse("res://com.mellavio.sqy4android/" + songRecordEffectBean.getImageId()));
            holder.setText(R.id.item_tv_name, songRecordEffectBean.getName());
            holder.setTextColor(R.id.item_tv_name,
                    ContextCompat.getColor(getContext(),
                            songRecordEffectBean.isChecked() ? R.color.color_F4350B : R.color.white));
            // Resource id 0 clears the background image of unchecked items.
            holder.setImageResource(R.id.music_type_rl,
                    songRecordEffectBean.isChecked() ? R.drawable.selector_item_bg_red : 0);
        }
    }

    /**
     * Returns defaultValue when the object is null or the key is missing or not numeric; otherwise
     * returns the value narrowed to float. For example, {"wetGain": 5} gives 5.0.
     */
    private static float getJsonFloat(JSONObject jsonObject, String key, float defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        Log.d("SongOperateActivity", "getJsonFloat: " + key + " " + defaultValue + " " + jsonObject.optDouble(key, defaultValue));
        return (float) jsonObject.optDouble(key, defaultValue);
    }

    /**
     * Same fallbacks as getJsonFloat. optInt truncates fractional numbers, so 55.8 gives 55.
     */
    private static int getJsonInt(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        Log.d("SongOperateActivity", "getJsonInt: " + key + " " + defaultValue + " " + jsonObject.optInt(key, defaultValue));
        return jsonObject.optInt(key, defaultValue);
    }

    /**
     * Returns defaultValue for a null object or a missing key; otherwise returns the value as a
     * string.
     */
    private static String getJsonString(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        Log.d("SongOperateActivity", "getJsonFloat: " + key + " " + defaultValue + " " + jsonObject.optString(key, defaultValue));
        return jsonObject.optString(key, defaultValue);
    }

}

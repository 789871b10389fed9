/*
 * Previews a recorded recitation voice track mixed over a background music track, lets the user
 * adjust each track's volume and apply reverb presets, then renders and uploads the result.
 * onCreate reads paths, volumes and ranges from the Intent built by startActivityForResult, builds
 * the views, creates a ProgressSyncAudioPlayer that plays both tracks together, and lists the
 * recitation text. Picking a mix mode runs sox on a background thread to write a reverbed copy of
 * the voice, caches its path by mode id, and swaps it into the player. Confirming mixes voice and
 * music with sox into a WAV, converts it with FFmpeg, uploads it, and returns the server's data as
 * the activity result. The visibility of loadingView acts as a shared busy flag that blocks new
 * work and back navigation, and onDestroy deletes both input and generated files.
 */
package com.mellavio.plugin.reciterecode.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.reciterecode.adapter.HeadsetAdapter;
import com.mellavio.plugin.record.activity.ProgressSyncAudioPlayer;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.record.bean.RemixBean;
import com.mellavio.plugin.record.bean.SongRecordEffectBean;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteItemAdapter;
import com.mellavio.plugin.songroom.model.ResponseBean;
import com.vtech.audio.helper.SoxCommandLib;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the click listener for the debounced back, play and confirm views wired in
 * initView.
 */
public class ReciteOperateActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int PASUE = 2;
    private String reciteName;
    private String singer;
    private String reciteContent;

    private ImageView playButton;
    private SeekBar palySeekBar;
    private TextView palyTime;

    private SeekBar voiceVolumeSeekBar;
    private SeekBar musicVolumeSeekBar;
    private TextView operateSure;

    private long duration;

    private int curPreviewState = STOP;
    private static final int PLAYING = 1;
    private static final int STOP = 0;
    private ProgressSyncAudioPlayer progressSyncAudioPlayer;

    private String mVoicePath = "";

    private String mMusicPath = "";

    /**
     * Gain factors passed to sox -v when the final mix is built; 1.0 leaves a track at its
     * recorded level.
     */
    private float voiceVolumeRatio = 1.0f;
    private float musicVolumeRatio = 1.0f;
    private int voiceOffsetValue = 0;

    /**
     * Starting volumes taken from the Intent; they set the initial slider positions and the player
     * levels, and the voice value is also the base for voiceVolumeRatio.
     */
    private int mOriVoiceVolume;
    private int mOriMusicVolume;

    /**
     * Each range is a {min, max} pair; sliders run from 0 to max - min and their progress is
     * shifted back by min. onCreate replaces these defaults with the Intent arrays.
     */
    private int[] voiceVolRange = {100,200};
    private int[] musicVolRange = {0,150};

    private TextView tv_reverbrance;
    private TextView tv_hfDamping;
    private TextView tv_roomScale;
    private TextView tv_preDelay;
    private TextView tv_wetGain;

    /**
     * Positional parameters for the sox reverb effect, set either from a preset's RemixBean or
     * from the tuning sliders, and read by both doRemixCommand overloads.
     */
    private float reverberance;
    private float hfDamping;
    private float roomScale;
    private float stereoDepth;
    private float preDelay;
    private float wetGain;

    /**
     * Index into mixModeList of the chosen mode; 0 is the unprocessed voice, any other index means
     * the cached reverbed file for that mode is used.
     */
    private int selectMixModePos;

    /**
     * Packs every argument into extras under the keys onCreate reads back. Both range arrays must
     * have two elements and voicePath must contain a '.', since onCreate indexes and slices them
     * without checks. The caller gets RESULT_OK with extra "reciterecoderesult" after a successful
     * upload, or RESULT_CANCELED when the user confirms the re-record dialog.
     */
    public static void startActivityForResult(Activity context,
                                              int requestCode,
                                              String reciteName,
                                              String singer,
                                              String reciteContent,
                                              String voicePath,
                                              String musicPath,
                                              int mixModePos,
                                              int voiceVolume,
                                              int musicVolume,
                                              int[] voiceVolRange,
                                              int[] musicVolRange) {
        Intent startIntent = new Intent(context, ReciteOperateActivity.class)
                .putExtra("title", reciteName)
                .putExtra("singer", singer)
                .putExtra("reciteContent", reciteContent)
                .putExtra("voicePath", voicePath)
                .putExtra("musicPath", musicPath)
                .putExtra("voiceVolume", voiceVolume)
                .putExtra("musicVolume", musicVolume)
                .putExtra("voiceVolRange", voiceVolRange)
                .putExtra("musicVolRange", musicVolRange)
                .putExtra("mixModePos", mixModePos);
        context.startActivityForResult(startIntent, requestCode);
    }

    /**
     * True while the user drags the playback bar, so player progress callbacks stop moving the
     * thumb and time text under the finger.
     */
    private boolean isPasueUpdatePlayBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_operate);
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.title_layout));

        reciteName = getIntent().getStringExtra("title");
        singer = getIntent().getStringExtra("singer");
        reciteContent = getIntent().getStringExtra("reciteContent");

        // A missing extra defaults to 0, the original-voice mode.
        selectMixModePos = getIntent().getIntExtra("mixModePos",0);

        mVoicePath = getIntent().getStringExtra("voicePath");
        mMusicPath = getIntent().getStringExtra("musicPath");

        // Base name for generated mix files: the voice path without its extension plus the
        // elapsed-realtime clock, e.g. "/a/rec.wav" at 12345 ms gives "/a/rec_12345". lastIndexOf
        // returns -1 when there is no '.', and substring(0, -1) throws.
        mixVoicePathPrefix = mVoicePath.substring(0, mVoicePath.lastIndexOf(".")) + "_" + SystemClock.elapsedRealtime();

        // Both volumes fall back to 100 when the caller did not pass them.
        mOriMusicVolume = getIntent().getIntExtra("musicVolume",100);
        mOriVoiceVolume = getIntent().getIntExtra("voiceVolume",100);

        // These replace the field defaults; getIntArrayExtra returns null when an extra is absent,
        // and the range math below indexes the arrays directly.
        voiceVolRange = getIntent().getIntArrayExtra("voiceVolRange");
        musicVolRange = getIntent().getIntArrayExtra("musicVolRange");

        // A volume of 100 maps to a gain of 1.0. The ratio is taken again when the floor below
        // raises the volume, so it matches the raised value.
        musicVolumeRatio = mOriMusicVolume / 100.f;

        // The music floor is 30% of the range width: with {0,150} it is (int)(150 * 0.3) = 45. A
        // starting volume of 20 is then raised to 45 for the slider and the player.
        musicLimit = (int) ((musicVolRange[1] - musicVolRange[0]) * LIMIT_PERCENT);
        if ((mOriMusicVolume - musicVolRange[0]) < musicLimit) {
            mOriMusicVolume = musicLimit + musicVolRange[0];
            musicVolumeRatio = mOriMusicVolume / 100.f;
        }

        TextView reciteTitleView = findViewById(R.id.tv_title);
        reciteTitleView.setText(reciteName);

        // initView must run before initPlayer, because initPlayer writes the total time into
        // palyTime.
        initView();

        initPlayer();

        initReciteContent();

        initMixMode();
    }

    /**
     * Formats a millisecond count as mm:ss; negative input is clamped to zero.
     */
    private static String millisToString(long millis) {

        if (millis < 0) {
            millis = 0;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // Formatting in GMT keeps the local zone offset out of the result, so 83000 ms becomes
        // "01:23". Only minutes and seconds are shown, so the minutes wrap after an hour.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(millis);
    }

    private View loadingView;

    private void initView() {
        loadingView = findViewById(R.id.loadingView);
        playButton = findViewById(R.id.iv_autio_play);
        palySeekBar = findViewById(R.id.sb_autio_seekbar);
        palyTime = findViewById(R.id.tv_play_time);

        voiceVolumeSeekBar = findViewById(R.id.sb_voice_volume_seekbar);
        musicVolumeSeekBar = findViewById(R.id.sb_music_volume_seekbar);
        operateSure = findViewById(R.id.tv_sure);

        // The duration field is still 0 here, so this shows "00:00/00:00" until initPlayer writes
        // the player's real length.
        palyTime.setText(millisToString(0) + "/" + millisToString(duration));

        // Slider progress is volume minus range minimum: with voice range {100,200} and a starting
        // volume of 150, the max is 100 and the progress is 50.
        voiceVolumeSeekBar.setMax(voiceVolRange[1] - voiceVolRange[0]);
        musicVolumeSeekBar.setMax(musicVolRange[1] - musicVolRange[0]);
        voiceVolumeSeekBar.setProgress(mOriVoiceVolume - voiceVolRange[0]);
        musicVolumeSeekBar.setProgress(mOriMusicVolume - musicVolRange[0]);

        // One shared listener serves every slider and tells them apart by view id.
        palySeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        voiceVolumeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        musicVolumeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        tv_reverbrance = findViewById(R.id.tv_reverbrance);
        tv_hfDamping = findViewById(R.id.tv_hfDamping);
        tv_roomScale = findViewById(R.id.tv_roomScale);
        tv_preDelay = findViewById(R.id.tv_preDelay);
        tv_wetGain = findViewById(R.id.tv_wetGain);

        SeekBar seekBarRever = findViewById(R.id.seek_reverbrance);
        SeekBar seekBarHfDamping = findViewById(R.id.seek_hfDamping);
        SeekBar seekBarRoomScale = findViewById(R.id.seek_roomScale);
        SeekBar seekBarPredelay = findViewById(R.id.seek_preDelay);
        SeekBar seekBarWetGain = findViewById(R.id.seek_wetGain);

        seekBarRever.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarHfDamping.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarRoomScale.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarPredelay.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarWetGain.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // Debouncing drops rapid repeated taps, so a double tap on confirm cannot start two
        // merges.
        ClickUtils.applySingleDebouncing(new View[]{
                findViewById(R.id.ll_back),
                playButton,
                operateSure,
        }, this);
    }

    private void initPlayer() {
        //设置当前具体要操作的流 为音乐（包括mp3,wav等）
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sets the music stream to half its maximum whatever it was before, e.g. a maximum of 15
        // gives 7 by integer division. The flag suppresses the feedback sound and vibration.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // Without a music path no player is created and progressSyncAudioPlayer stays null, which
        // the null checks in the adjust and remix code account for.
        if (TextUtils.isEmpty(mMusicPath)) {
            return;
        }
        if (progressSyncAudioPlayer == null) {
            // The constructor takes the music volume before the voice volume, which is the reverse
            // of the names used elsewhere.
            progressSyncAudioPlayer = new ProgressSyncAudioPlayer(mVoicePath, mMusicPath, mOriMusicVolume, mOriVoiceVolume);
        }

        long duration = progressSyncAudioPlayer.getDuration();
        palyTime.setText(millisToString(0) + "/" + millisToString(duration));

        // Keeps the time label, the progress bar and the play icon in step with the player.
        progressSyncAudioPlayer.setPlayProgressListenter(new ProgressSyncAudioPlayer.PlayProgressListenter() {
            @Override
            public void playProgress(long progress, long duration) {
                if (!isPasueUpdatePlayBar) {
                    palyTime.setText(millisToString(progress) + "/" + millisToString(duration));

                    int total = 100;
                    // Converts the position to a 0..100 scale, multiplying in long before dividing
                    // so the fraction is not truncated to zero first: 30000 of 120000 ms gives 25.
                    int percent = (int) ((progress * total) / duration);

                    palySeekBar.setProgress(percent);
                }
                // Reaching the end switches the icon to the same drawable that paused() uses.
                if (progress == duration) {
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

    /**
     * Fraction of the music volume range used as the minimum starting music volume in onCreate.
     */
    private final static float LIMIT_PERCENT = 0.3F;    // 音乐音量窗口限制在 最大音量的 %30 之内

    /**
     * 45 matches the default {0,150} range; onCreate recomputes it from the Intent's range.
     */
    private int musicLimit = 45;

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //进度发生变化时会不停的调用
            if (seekBar.getId() == R.id.sb_autio_seekbar) {
                //设置进度
                if (isPasueUpdatePlayBar && progressSyncAudioPlayer != null) {
                    // While dragging, shows the time under the thumb: progress / max * duration,
                    // e.g. 50 / 100 of 120000 ms shows "01:00".
                    palyTime.setText(millisToString((long) (progress * 1.0f / seekBar.getMax() * progressSyncAudioPlayer.getDuration())) + "/" + millisToString(progressSyncAudioPlayer.getDuration()));
                }
            }

            if (seekBar.getId() == R.id.sb_voice_offset_seekbar) {
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Freezes callback updates so the thumb follows the finger alone.
            if (seekBar.getId() == R.id.sb_autio_seekbar) {
                //开始改变
                isPasueUpdatePlayBar = true;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //停止改变
            if (seekBar.getId() == R.id.sb_autio_seekbar) {
                // The flag is cleared before seeking so callbacks resume; seekTo takes a 0..1
                // fraction of the track.
                isPasueUpdatePlayBar = false;
                if (progressSyncAudioPlayer != null) {
                    progressSyncAudioPlayer.seekTo(seekBar.getProgress() * 1.0f / seekBar.getMax());
                }
            }
            // Volume and offset sliders take effect only on release, not on each step of the drag.
            if (seekBar.getId() == R.id.sb_music_volume_seekbar) {
                adjustMusicVolume(seekBar.getProgress(), seekBar.getMax());
            }
            if (seekBar.getId() == R.id.sb_voice_volume_seekbar) {
                adjustVoiceVolume(seekBar.getProgress(), seekBar.getMax());
            }
            if (seekBar.getId() == R.id.sb_voice_offset_seekbar) {
                adjustVoiceOffset(seekBar.getProgress());
            }

            // Each reverb slider stores its raw progress as a float, updates its label and starts
            // a fresh sox render with all six current parameters.
            if(seekBar.getId() == R.id.seek_reverbrance){
                reverberance = seekBar.getProgress();
                tv_reverbrance.setText("reverbrance  " + reverberance);
                doRemixCommand();
            }
            if(seekBar.getId() == R.id.seek_hfDamping){
                hfDamping = seekBar.getProgress();
                tv_hfDamping.setText("hfDamping  " + hfDamping);
                doRemixCommand();
            }
            if(seekBar.getId() == R.id.seek_roomScale){
                roomScale= seekBar.getProgress();
                tv_roomScale.setText("roomScale   " + roomScale);
                doRemixCommand();
            }
            if(seekBar.getId() == R.id.seek_preDelay){
                preDelay = seekBar.getProgress();
                tv_preDelay.setText("preDelay  " + preDelay);
                doRemixCommand();
            }
            if(seekBar.getId() == R.id.seek_wetGain){
                wetGain= seekBar.getProgress();
                tv_wetGain.setText("wetGain   " + wetGain);
                doRemixCommand();
            }
        }
    };

    /**
     * Turns slider progress back into an absolute volume by adding the range minimum, e.g. {0,150}
     * with progress 80 gives 80. The gain used in the mix is always volume / 100, so 80 gives 0.8.
     */
    private void adjustMusicVolume(int progress, int max) {
        progress = progress + musicVolRange[0];
        Log.w("test", "调音 背景音乐音量   progress = " + progress);
        if (progressSyncAudioPlayer != null) {
            progressSyncAudioPlayer.setMusicVolume(progress);
        }
        musicVolumeRatio = progress * 1.f / 100;
        Log.e("test", "调整背景音乐 音量 " + progress + "  musicVolumeRatio = " + musicVolumeRatio);
    }

    private void adjustVoiceVolume(int progress, int max) {
        Log.w("test", "调音 人声音量   progress = " + progress);
        // Progress 50 on range {100,200} gives 150.
        progress = voiceVolRange[0] + progress;
        if (progressSyncAudioPlayer != null) {
            progressSyncAudioPlayer.setVoiceVolume(progress);
        }
        // Unlike music, the voice gain is relative to the starting voice volume: 150 over a
        // starting volume of 100 gives 1.5.
        voiceVolumeRatio = progress * 1.f / mOriVoiceVolume;
        Log.e("test", "调整人声 音量 " + progress + " voiceVolumeRatio = " + voiceVolumeRatio);
    }

    /**
     * Stores the offset and passes it to the player negated, so progress 2 becomes
     * setVoiceOffset(-2).
     */
    private void adjustVoiceOffset(int progress) {
        voiceOffsetValue = progress;
        Log.e("test", " 人声调整   偏移量 = " + voiceOffsetValue + " 秒");
        if (progressSyncAudioPlayer != null) {
            progressSyncAudioPlayer.setVoiceOffset(-progress);
        }
    }

    /**
     * Fills the list with the recitation text: reciteContent must be a JSON object whose "content"
     * field is a JSON array, and each element becomes one row as a string.
     */
    private void initReciteContent() {
        RecyclerView rv = findViewById(R.id.rl_recite_content);
        rv.setLayoutManager(new LinearLayoutManager(this));

        ReciteItemAdapter reciteItemAdapter = new ReciteItemAdapter();
        rv.setAdapter(reciteItemAdapter);

        // The header shows the title and author above the text rows; it is inflated without a
        // parent.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_recite_operate_content_header, null);
        reciteItemAdapter.setHeaderView(headView);

        TextView titleView = headView.findViewById(R.id.tv_title);
        titleView.setText(reciteName);

        TextView singerView = headView.findViewById(R.id.tv_user);
        singerView.setText(singer);

        List<String> list = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(reciteContent);
        String data = jsonObject.getString("content");
        JSONArray jsonArray = JSONArray.parseArray(data);
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(jsonArray.getString(i));
        }

        reciteItemAdapter.fontSizeType = 3;
        reciteItemAdapter.setNewInstance(list);
    }

    private List<SongRecordEffectBean> mixModeList = new ArrayList<>();

    /**
     * Builds two modes: id 0 plays the unprocessed voice and id 1 carries a fixed reverb preset.
     * Each entry's list index equals its id, and the cache and merge lookups use both.
     */
    private void initMixMode() {
        SongRecordEffectBean effectBean0 = new SongRecordEffectBean();
        effectBean0.setImageId(R.drawable.ic_original_sound);
        effectBean0.setName("原声");
        effectBean0.setId(0);
        effectBean0.setChecked(true);
        mixModeList.add(effectBean0);

        SongRecordEffectBean effectBean1 = new SongRecordEffectBean();
        effectBean1.setImageId(R.drawable.ic_popular);
        effectBean1.setName("朗读");
        effectBean1.setId(1);
        effectBean1.setChecked(false);

        // These map in order to sox reverb's reverberance, HF damping, room scale, stereo depth,
        // pre-delay and wet gain. No equalizer bands are set, so the shorter sox command is built
        // for this preset.
        RemixBean remixBean = new RemixBean();
        remixBean.setReverberance(4);
        remixBean.setHfDamping(8);
        remixBean.setRoomScale(11);
        remixBean.setStereoDepth(100);
        remixBean.setPreDelay(20);
        remixBean.setWetGain(0);

        effectBean1.setRemixBean(remixBean);
        mixModeList.add(effectBean1);

        // With the default 0 the first entry stays checked; otherwise only the entry at the passed
        // position is checked, and a position past the end leaves none checked.
        if(selectMixModePos != 0) {
            for (int i = 0; i < mixModeList.size(); i++) {
                if (selectMixModePos == i) {
                    mixModeList.get(i).setChecked(true);
                } else {
                    mixModeList.get(i).setChecked(false);
                }
            }
        }

        RecyclerView rvMixMode = findViewById(R.id.rv_mutx_audio_mode);
        rvMixMode.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        HeadsetAdapter headsetAdapter = new HeadsetAdapter();
        rvMixMode.setAdapter(headsetAdapter);
        headsetAdapter.setNewInstance(mixModeList);

        headsetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Tapping the current mode does nothing, so no sox job is started twice for the
                // same mode.
                if(selectMixModePos == position){
                    return;
                }
                if(loadingView.getVisibility() == View.VISIBLE){
                    return;
                }

                selectMixModePos = position;
                int id = headsetAdapter.getData().get(position).getId();
                for (int i = 0; i < headsetAdapter.getData().size(); i++) {
                    if (position == i) {
                        headsetAdapter.getData().get(i).setChecked(true);
                    } else {
                        headsetAdapter.getData().get(i).setChecked(false);
                    }
                }

                // Returning to the original mode only swaps the player back to the unprocessed
                // file, with no sox run.
                if(selectMixModePos == 0){
                    if (progressSyncAudioPlayer != null) {
                        progressSyncAudioPlayer.switchVoiceSource(mVoicePath);
                    }
                }

                else{
                    doRemixCommand(headsetAdapter.getData().get(selectMixModePos));
                }

                // The whole list is redrawn because two entries changed their checked state.
                headsetAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Maps a mode id to the reverbed voice file made for it. Entries are added only after sox
     * succeeds and always on the main thread. The cache lets a repeat selection skip sox, lets the
     * merge find the chosen voice, and lets onDestroy delete every generated file. Id 111 holds
     * the slider-tuned output.
     */
    private SparseArray<String> mixVoiceCache = new SparseArray<>();
    private String mixVoicePathPrefix = "";

    /**
     * Returns at once while another job shows the loading view, so only one render runs at a time.
     * A cached file for this mode is swapped in directly. Otherwise the preset is copied into the
     * shared reverb fields and sox runs on a new thread.
     */
    public void doRemixCommand(SongRecordEffectBean remixBean) {

        if(loadingView.getVisibility() == View.VISIBLE){
            return;
        }

        if (mixVoiceCache.get(remixBean.getId()) != null) {
            progressSyncAudioPlayer.switchVoiceSource(mixVoiceCache.get(remixBean.getId()));
            return;
        }

        loadingView.setVisibility(View.VISIBLE);

        // With prefix "/a/rec_12345" and id 1 this gives "/a/rec_12345_1_mix.wav", so each mode
        // has its own file.
        String mixVoicePath = String.format(mixVoicePathPrefix + "_%d_mix.wav", remixBean.getId());
        Log.e("test"," mixVoicePath " + mixVoicePath);

        RemixBean bean = remixBean.getRemixBean();
        reverberance = bean.getReverberance();
        hfDamping = bean.getHfDamping();
        roomScale = bean.getRoomScale();
        stereoDepth = bean.getStereoDepth();
        preDelay = bean.getPreDelay();
        wetGain = bean.getWetGain();
        String reverbArgs = reverbArgs();

        new Thread() {
            @Override
            public void run() {
                String commandEqualizer;
                // A non-empty equalizer list is read at indexes 0 to 5, so it must hold at least
                // six bands.
                if(bean.getEqualizer() != null && bean.getEqualizer().size() > 0) {
                    List<RemixBean.Equalizer> equalizer = bean.getEqualizer();
                    commandEqualizer = "sox " + " " + mVoicePath + " " + mixVoicePath + " " + "reverb "
                            + reverbArgs
                            + " equalizer " + equalizer.get(0).getFrequency() + " " + equalizer.get(0).getBandWidth() + " " + equalizer.get(0).getGain()
                            + " equalizer " + equalizer.get(1).getFrequency() + " " + equalizer.get(1).getBandWidth() + " " + equalizer.get(1).getGain()
                            + " equalizer " + equalizer.get(2).getFrequency() + " " + equalizer.get(2).getBandWidth() + " " + equalizer.get(2).getGain()
                            + " equalizer " + equalizer.get(3).getFrequency() + " " + equalizer.get(3).getBandWidth() + " " + equalizer.get(3).getGain()
                            + " equalizer " + equalizer.get(4).getFrequency() + " " + equalizer.get(4).getBandWidth() + " " + equalizer.get(4).getGain()
                            + " equalizer " + equalizer.get(5).getFrequency() + " " + equalizer.get(5).getBandWidth() + " " + equalizer.get(5).getGain();
                }else {
                    commandEqualizer = "sox " + " " + mVoicePath + " " + mixVoicePath + " " + "reverb "
                            + reverbArgs;
                }
                Log.e("test", commandEqualizer);
                // The loading view is always hidden; only an exit code of 0 updates the cache and
                // swaps the player source.
                int resultCode = SoxCommandLib.execute(commandEqualizer);
                // Views must be changed on the main thread, so the result is posted there;
                // doing the cache write in the same runnable keeps the cache on one thread
                // too.
                loadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        if (resultCode == 0 && progressSyncAudioPlayer != null) {
                            mixVoiceCache.put(remixBean.getId(), mixVoicePath);

                            progressSyncAudioPlayer.switchVoiceSource(mixVoicePath);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The reverb fields as sox's reverb arguments, read on the calling thread.
     */
    private String reverbArgs() {
        return reverberance + " " + hfDamping + " " + roomScale + " " + stereoDepth + " " + preDelay + " " + wetGain;
    }

    /**
     * Renders with whatever the reverb sliders hold. The output always uses the fixed id 111, so
     * each run overwrites the same file and cache entry. The cache is not checked first, because
     * the parameters may have changed since the last run.
     */
    public void doRemixCommand() {

        if(loadingView.getVisibility() == View.VISIBLE){
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        String mixVoicePath = String.format(mixVoicePathPrefix + "_%d_mix.wav", 111);
        String reverbArgs = reverbArgs();

        new Thread() {
            @Override
            public void run() {
                // The shared fields are read before the worker starts, so it uses their values at
                // that moment.
                String commandEqualizer = "sox " + " " + mVoicePath + " " + mixVoicePath + " " + "reverb "
                        + reverbArgs;
                Log.e("test", commandEqualizer);
                int resultCode = SoxCommandLib.execute(commandEqualizer);
                loadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        if (resultCode == 0 && progressSyncAudioPlayer != null) {
                            mixVoiceCache.put(111, mixVoicePath);

                            progressSyncAudioPlayer.switchVoiceSource(mixVoicePath);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            // Back is ignored while a render, merge or upload is in progress.
            if (loadingView.getVisibility() == View.VISIBLE){
                return;
            }
            re_Recode();
        } else if (v.getId() == R.id.iv_autio_play && progressSyncAudioPlayer != null) {
            // Toggles playback; the player's paused and played callbacks update the icon.
            if (progressSyncAudioPlayer.isPlaying()) {
                progressSyncAudioPlayer.pause();
            } else {
                progressSyncAudioPlayer.start();
            }
        } else if (v.getId() == R.id.tv_sure) {
            mergeWavToMp3();
        }
    }

    /**
     * Produces the final file: a sox mix of voice and music into a WAV, then an FFmpeg conversion,
     * then the upload, all off the main thread apart from the upload callbacks.
     */
    private void mergeWavToMp3() {

        if(loadingView.getVisibility() == View.VISIBLE){
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        // Playback is paused so the preview does not keep playing while the loading view is shown.
        if (progressSyncAudioPlayer != null && progressSyncAudioPlayer.isPlaying()) {
            progressSyncAudioPlayer.pause();
        }

        // Outputs go in the voice file's directory, keeping the trailing slash, under the
        // URL-encoded title, e.g. "My Poem" gives "My+Poem.wav" and "My+Poem.mp3".
        String path = mVoicePath.substring(0, mVoicePath.lastIndexOf("/") + 1);
        dstWavFilePath = path + URLEncoder.encode(reciteName) + ".wav";
        dstMp3FilePath = path + URLEncoder.encode(reciteName) + ".mp3";

        String voicePath = mVoicePath;
        // A non-original mode mixes the cached reverbed file stored for that mode's id, or the
        // unprocessed voice when no such file was made.
        if(selectMixModePos != 0) {
            voicePath = mixVoiceCache.get(mixModeList.get(selectMixModePos).getId(), mVoicePath);
        }

        // Builds e.g. "sox -m -r 44100 -v 1.5 voice.wav -r 44100 -v 0.8 music.mp3 out.wav": -m
        // mixes the inputs and each -v scales the input after it. Only the music gain is rounded
        // to one decimal; the voice gain is appended as a full float.
        String musicVolumeRatioStr = String.format(Locale.US, "%.1f", musicVolumeRatio);
        StringBuilder megreCmd = new StringBuilder()
                .append("sox -m")
                .append(" -r 44100 -v ").append(voiceVolumeRatio).append(' ').append(voicePath)
                .append(" -r 44100 -v ").append(musicVolumeRatioStr).append(' ').append(mMusicPath)
                .append(' ')
                .append(dstWavFilePath);
        Log.e("EventBus", "megreWavToM4a: " + megreCmd);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Any earlier output is removed first, so a failed run cannot leave an old file
                // behind that looks like a result.
                File dstWavFile = new File(dstWavFilePath);
                if (dstWavFile.exists()) {
                    dstWavFile.delete();
                }
                int rc = SoxCommandLib.execute(megreCmd.toString());
                // If the mix fails the conversion is skipped and the failure is reported.
                if (rc != 0) {
                    onMegreComplete(false, null);
                    return;
                }

                File dstMp3File = new File(dstMp3FilePath);
                if (dstMp3File.exists()) {
                    dstMp3File.delete();
                }

                // Runs FFmpeg as "-i in.wav out.mp3", so the output format follows the extension;
                // the old mp3 is deleted first so the output is always written fresh.
                StringBuilder megreCmd2 = new StringBuilder()
                        .append("-i ")
                        .append(dstWavFilePath)
                        .append(' ')
                        .append(dstMp3FilePath);

                Log.e("EventBus", "megreWavToM4a: " + megreCmd2);
                int rc2 = FFmpeg.execute(megreCmd2.toString());
                // The intermediate WAV is kept when conversion fails; onDestroy removes it later.
                if (rc2 == 0) {
                    dstWavFile.delete(); // delete wav file
                }
                onMegreComplete(rc2 == 0, dstMp3FilePath);
            }
        }).start();
    }

    private String dstWavFilePath = "";
    private String dstMp3FilePath = "";

    /**
     * Runs on the merge worker thread. On failure it posts to the main thread to hide the loading
     * view and show a message. On success it uploads the file as the multipart part "file" named
     * after the file.
     */
    private void onMegreComplete(boolean success, String dstFilePath) {
        if (!success) {
            loadingView.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                    ToastUtil.showLongToast("生成作品失败,请重试");
                }
            });
            return;
        }
        File fileDst = new File(dstFilePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileDst);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileDst.getName(), requestFile);
        new SongRecordModel().uploadFile(body, new Callback<ResponseBean<String>>() {
            @Override
            public void onResponse(Call<ResponseBean<String>> call, Response<ResponseBean<String>> response) {
                loadingView.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // Returns the response body's data on the original Intent, then finish
                    // releases the player before the screen closes.
                    setResult(RESULT_OK, getIntent().putExtra("reciterecoderesult", response.body().data));
                    finish();
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
                } else {
                    ToastUtil.showLongToast("上传作品失败,请重试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<String>> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.showLongToast("上传作品失败,请重试");
            }
        });
    }

    /**
     * Asks before leaving: dismissing keeps the user here, and confirming closes with
     * RESULT_CANCELED so the caller can record again.
     */
    public void re_Recode() {
        View dialogView = View.inflate(this, R.layout.dialog_song_duet, null);
        TextView dismissView = dialogView.findViewById(R.id.dismiss_dialog);
        TextView sureView = dialogView.findViewById(R.id.sure_dialog);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setView(dialogView)
                .show();
        dismissView.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        sureView.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // System back is blocked during background work, like the on-screen back view.
        if (loadingView.getVisibility() == View.VISIBLE){
            return;
        }
        re_Recode();
    }

    /**
     * Releases the player and deletes the voice and music files passed in, the merged outputs and
     * every cached mix file, so the caller must not expect the input recordings to remain. The
     * uploaded mp3 is also deleted here; only the server's returned data survives.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("test","onDestroy: ReciteOperateActivity");
        if (progressSyncAudioPlayer != null) {
            progressSyncAudioPlayer.release();
        }
        File mp3File = new File(mMusicPath);
        if (mp3File.exists()) {
            mp3File.delete();
        }
        File wavFile = new File(mVoicePath);
        if (wavFile.exists()) {
            wavFile.delete();
        }

        File dstWavFile = new File(dstWavFilePath);
        if (dstWavFile.exists()) {
            dstWavFile.delete();
        }

        File dstMp3File = new File(dstMp3FilePath);
        if (dstMp3File.exists()) {
            dstMp3File.delete();
        }

        // Covers every generated reverb file, the slider-tuned id 111 output included.
        for (int i = 0; i < mixVoiceCache.size(); i++) {
            String path = mixVoiceCache.valueAt(i);
            File voiceMergeFile = new File(path);
            if (voiceMergeFile.exists()) {
                voiceMergeFile.delete();
            }
        }
    }

    /**
     * Releasing here stops playback as soon as the screen starts closing, before onDestroy.
     */
    @Override
    public void finish() {
        if (progressSyncAudioPlayer != null) {
            progressSyncAudioPlayer.release();
        }
        super.finish();
    }
}

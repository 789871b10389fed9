/*
 * Loads one song for karaoke, then records a take as two raw PCM tracks, microphone and
 * accompaniment. Loading is a callback chain from loadSong through getMusicDetail,
 * initMusicCopyright and requestAccompaniment, which downloads the resource and fetches the lyric
 * and standard pitch in parallel; any failing step goes to onSongLoadFailed. The start button
 * leads to doRecord, after which audio callbacks append to voiceStream and musicStream while
 * isRecording is true, and the player's progress callback drives lyrics, pitch, timer and
 * countdown. stopRecord closes the streams, restores pre-take settings and, unless isBack is set,
 * converts both files to WAV and opens SongOperateActivity.
 */
package com.mellavio.plugin.record.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.RetrofitManager;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.ZeGoSdkManager;
import com.mellavio.plugin.record.ZeGoSdkManagerEvent;
import com.mellavio.plugin.record.adapter.LyricAdapter;
import com.mellavio.plugin.record.adapter.ReverbAdapter;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.record.api.SongRecordService;
import com.mellavio.plugin.record.bean.SongDetailBean;
import com.mellavio.plugin.record.bean.SongRecordEffectBean;
import com.mellavio.plugin.record.bean.ZGKTVRequestSong;
import com.mellavio.plugin.record.util.AudioPcmToWaveUtil;
import com.mellavio.plugin.songroom.model.ResponseBean;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;

import im.zego.common.view.lyric.ZegoLyricView;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.common.view.pitch.ZegoPitchView;
import im.zego.common.view.pitch.ZegoPitchViewHelper;
import im.zego.common.view.pitch.ZegoPitchViewUIConfig;
import im.zego.common.view.pitch.model.ZGKTVPitch;
import im.zego.zegoexpress.ZegoCopyrightedMusic;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoCopyrightedMusicEventHandler;
import im.zego.zegoexpress.callback.IZegoCustomAudioProcessHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioRoute;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicBillingMode;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicResourceType;
import im.zego.zegoexpress.constants.ZegoCopyrightedMusicVendorID;
import im.zego.zegoexpress.constants.ZegoDataRecordType;
import im.zego.zegoexpress.constants.ZegoMediaPlayerAudioChannel;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicConfig;
import im.zego.zegoexpress.entity.ZegoCopyrightedMusicRequestConfig;
import im.zego.zegoexpress.entity.ZegoDataRecordConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVoiceChangerParam;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongRecordActivity extends Activity {
    static final String TAG = SongRecordActivity.class.getSimpleName();
    private TextView title;
    private ImageView recordImage;
    private ConstraintLayout loadingView;
    private LinearLayout noPermissionLayout;
    private ConstraintLayout preViewLayout;
    private RecyclerView recyclerView;
    private ShapeTextView progressText;
    private ConstraintLayout recordLayout;
    private SimpleDraweeView singer_avatar;
    private TextView tvScore;
    private ZegoPitchView zegoPitchView;
    private LinearLayout pitchLayout;
    private ProgressBar recordCircularProgress;
    private View pitchProgressGlow;
    private TextView tvRecordTime;
    private ZegoLyricView zegoLyricView;
    private TextView tvOriginalSinging;
    private TextView tvTuner;
    private ImageView recordPause;
    private TextView tvDuet;

    private TextView tvComplete;
    private ShapeView svRecordBg;
    private ImageView imgRecord;
    /**
     * Second player used only during a take to play track 1 alongside the main player; created
     * lazily by startOriginalGuide, stopped but kept by stopOriginalGuide, and destroyed and
     * nulled in finish.
     */
    private ZegoMediaPlayer mOriginalGuidePlayer = null;
    /**
     * True from the moment startOriginalGuide asks it to play until a stop, a load failure or the
     * guide's PLAY_ENDED clears it; the in-take toggle and syncOriginalGuideProgress both read it.
     */
    private boolean originalGuideOn = false;
    /**
     * Wall-clock time of the last drift check, so syncOriginalGuideProgress does real work at most
     * once every 200 ms.
     */
    private long lastOriginalGuideSyncMs = 0;
    /**
     * Track index the user had on the preview screen, saved by doRecord and restored by
     * stopRecord; a value of 1 here makes each take start the guide player.
     */
    private int audioTrackIndexBeforeRecord = 1;
    private Button changefontBtn;
    private LinearLayout verseCountdownLayout;
    /**
     * Filled by initVerseCountdownView in order; setVerseDots lights the first n entries.
     */
    private final View[] verseDots = new View[5];
    /**
     * Parallel to verseDurations: entry i of both lists comes from the same lyric line, so
     * refreshVerseCountdown can work out where the previous line ends.
     */
    private final List<Long> verseStartTimes = new ArrayList<>();
    private final List<Long> verseDurations = new ArrayList<>();
    /**
     * Last dot count drawn; starting at -1 makes the first setVerseDots(0) actually hide the
     * layout instead of treating it as unchanged.
     */
    private int lastVerseDots = -1;
    /**
     * Pre-roll and step are paired with the dot count: 2000 ms split into 400 ms steps gives
     * exactly 5 dots, so changing one of these three means checking the other two.
     */
    private static final long VERSE_PRE_ROLL_MS = 2000;
    private static final long VERSE_DOT_STEP_MS = 400;
    private static final int VERSE_DOT_COUNT = 5;
    /**
     * With this false, startCloudPublish, stopCloudPublish and requestStartCloudRecordSession
     * return at once and never set cloudRecordTaskId.
     */
    private static final boolean CLOUD_RECORD_ENABLED = false;
    /**
     * Gates startOriginalGuide, stopOriginalGuide, rearmScore and syncOriginalGuideProgress; with
     * it false the in-take original toggle only flips the button.
     */
    private static final boolean ORIGINAL_GUIDE_ENABLED = true;
    /**
     * Number of automatic reloads onSongLoadFailed allows before it shows the retry dialog.
     */
    private static final int SONG_LOAD_MAX_AUTO_RETRY = 1;
    /**
     * Held as a "#RRGGBB" string because every consumer parses it with Color.parseColor; replaced
     * by the cover's palette colour once Palette finishes.
     */
    private String themeColor = "#0089ff";
    /**
     * The intent's musicId, kept so each reload from loadSong asks for the same song.
     */
    private int musicIdForLoad = 0;
    /**
     * Counts automatic reloads; only the dialog's retry button resets it to zero.
     */
    private int songLoadRetryCount = 0;
    /**
     * Latch reset by each loadSong so that, of the several async steps that may fail in one
     * attempt, only the first failure triggers a retry or the dialog.
     */
    private boolean songLoadFailedHandled = false;
    /**
     * Set after the first successful initCopyrightedMusic, so a reload skips straight to
     * onMusicCopyrightReady instead of initialising again.
     */
    private boolean musicCopyrightInited = false;
    /**
     * Set only when the accompaniment download succeeds and cleared by loadSong; the start button
     * refuses to record while it is false.
     */
    private volatile boolean accompanimentReady = false;
    /**
     * Lyric font scale stepped by the font button; at 1.0 updateLrcFonts gives a 24 sp highlight,
     * 18 sp for other lines and 40 dp line spacing.
     */
    private double changeScaleFont = 1;
    /**
     * loopBackVolume follows the tuner's return slider; captureVolume follows the voice slider,
     * seeds that slider when the tuner opens and is passed on to SongOperateActivity.
     */
    int         loopBackVolume = 140;
    int         captureVolume  = 160;
    /**
     * Mirrors the tuner's headphone-monitor switch; doRecord turns monitoring off for the take and
     * stopRecord turns it back on if it was on before.
     */
    boolean          headphoneMonitorOn         = false;

    /**
     * Opened fresh by createFile for each take, appended to from the custom audio process
     * callbacks, and closed but not nulled by stopRecord.
     */
    FileOutputStream voiceStream;
    FileOutputStream musicStream;

    /**
     * True while a take is running and not paused; gates PCM writes, the verse countdown and
     * whether back asks for confirmation.
     */
    private boolean isRecording = false;
    /**
     * Directories set by createFolder; the path getters concatenate onto them, so createFolder
     * must run before any of those getters.
     */
    private String zeRecordPath;
    private String zeVoice;
   private String zeMusic;

    /**
     * Main accompaniment player, created once by initMediaPlay; its progress and state callbacks
     * drive the recording UI and the end of a take.
     */
    private ZegoMediaPlayer mMediaPlayer;
    private ZegoCopyrightedMusic mCopyrightedMusic;
    private SongDetailBean songDetailBean;
    private ZGKTVRequestSong.DataDTO songData;
    private ZegoExpressEngine mEngine;
   private int mCurrentPitch = 0;
    private int mPitchInterval = 0;
    private long mCurrentProgress = 0;
    private LyricAdapter adapter;
    /**
     * One-shot flag: when true, the next stopRecord skips WAV conversion and the operate screen,
     * then clears it.
     */
    private boolean isBack = false;

    private static final String DEFAULT_THEME_COLOR = "#0089ff";
    private static final int MAX_SCAN_DEPTH = 4;
    /**
     * Running total of non-negative per-line scores shown in tvScore; doAgainRecord resets it to
     * 0.
     */
    int score = 0;
    /**
     * Index into the ten-entry effect list built in showZeGoTuner; 4 is the RECORDING_STUDIO
     * entry, and index 1 is served by a custom effect instead of a preset.
     */
    private int selectPosition = 4;


    /**
     * Whether headphone monitoring was on when the take started, read by stopRecord to restore it.
     */
    private boolean headphoneMonitorBeforeRecord = false;
    /**
     * Cloud recording state: the task id stored by StartCloudRecordCallback, the track URLs kept
     * by fetchCloudTracksThenOpenOperate for the result intent, and a flag that blocks a second
     * concurrent fetch.
     */
    String cloudRecordTaskId;
    private String cloudVoiceUrl;
    private String cloudAccUrl;
    private boolean cloudFetching = false;

    /**
     * Order matters: views are bound before setThemeColor, whose palette callback paints
     * progressText, and the engine is set up before loadSong, whose chain uses mCopyrightedMusic.
     * A missing musicId extra becomes 0 and is sent to the backend as is.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_record);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BarUtils.transparentStatusBar(this);
        initView();
        int musicId = getIntent().getIntExtra("musicId", 0);
        setThemeColor(getIntent().getStringExtra("musicCover"));
        initZeGoManager();
        this.musicIdForLoad = musicId;
        loadSong();
        initClick();
    }

    /**
     * Starts two independent Glide loads of the same cover: a blurred copy into the background
     * image, and a plain bitmap fed to Palette to derive themeColor. An empty or null URL falls
     * back to a default cover under the base read from the url.media system property.
     */
    private void setThemeColor(String coverUrl) {
        Log.d(TAG, "doRecord: setThemeColor");
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(this)
                    .load(coverUrl + "?x-oss-process=image/blur,r_3,s_2")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 80)))
                    .into(recordImage);
        } else {
            Glide.with(this)
                    .load(System.getProperty("url.media", "https://media.example") + "/images/kegedefaultcover.jpg?x-oss-process=image/blur,r_3,s_2")
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 80)))
                    .into(recordImage);
        }

        Glide.with(this)
                .asBitmap()
                .load(TextUtils.isEmpty(coverUrl)
                        ? System.getProperty("url.media", "https://media.example") + "/images/kegedefaultcover.jpg"
                        : coverUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Palette.from(resource)
                                .maximumColorCount(10)
                                .generate(palette -> {
                                    // The vibrant swatch wins and the muted one is the fallback;
                                    // with neither, themeColor keeps its previous value.
                                    if (palette != null) {
                                        if (palette.getVibrantSwatch() != null) {
                                            themeColor = toHexEncoding(palette.getVibrantSwatch().getRgb());
                                        } else if (palette.getMutedSwatch() != null) {
                                            themeColor = toHexEncoding(palette.getMutedSwatch().getRgb());
                                        }
                                    }
                                    // Runs even when Palette yields nothing, so the start button
                                    // always gets a colour, at worst the default. initPathView
                                    // reads themeColor only once, so a palette result arriving
                                    // after it leaves the pitch view on the earlier colour.
                                    progressText.getShapeDrawableBuilder().setSolidColor(Color.parseColor(themeColor)).intoBackground();
                                });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

    }

    /**
     * Creates four sibling directories under the first external files directory. mkdir creates
     * only the last level, which is enough because that app directory is their parent. Runs after
     * the record permission is granted and must precede doRecord, since the path getters and
     * copyZeGoAssetsToFile build on these fields.
     */
    private void createFolder() {
        Log.d(TAG, "doRecord: showZeGoTuner");
        zeRecordPath = ContextCompat.getExternalFilesDirs(this,null)[0].getAbsolutePath() + "/zeRecord/";
        zeGoLyricPath = ContextCompat.getExternalFilesDirs(this,null)[0].getAbsolutePath() + "/zeLyrics/";
        File recordDir = new File(zeRecordPath);
        if (!recordDir.exists()) {
            recordDir.mkdir();
        }
        File lyricDir = new File(zeGoLyricPath);
        if (!lyricDir.exists()) {
            lyricDir.mkdir();
        }
       zeVoice = ContextCompat.getExternalFilesDirs(this,null)[0].getAbsolutePath() + "/zeVoice/";
        File voiceDir = new File(zeVoice);
        if (!voiceDir.exists()) {
            voiceDir.mkdir();
        }
        zeMusic = ContextCompat.getExternalFilesDirs(this,null)[0].getAbsolutePath() + "/zeMusic/";
        File musicDir = new File(zeMusic);
        if (!musicDir.exists()) {
            musicDir.mkdir();
        }
    }

    public void initZeGoManager() {
        ZeGoSdkManager.getInstance().init(this);
        mEngine = ZegoExpressEngine.getEngine();
        mCopyrightedMusic = mEngine.createCopyrightedMusic();
        mEngine.setCustomAudioProcessHandler(new IZegoCustomAudioProcessHandler() {
            @Override
            public void onProcessCapturedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
                super.onProcessCapturedAudioData(data, dataLength, param, timestamp);
                // The ByteBuffer is drained in chunks of at most 1024 bytes; e.g. 3000 bytes go
                // out as 1024, 1024 and 952. The null check is repeated per chunk in case the
                // field changes mid-loop.
                if (voiceStream != null && isRecording) {
                    try {
                        while (data.hasRemaining()) {
                            if (voiceStream == null) break;
                            int bytesToWrite = Math.min(data.remaining(), capturedTemp.length);
                            data.get(capturedTemp, 0, bytesToWrite);
                            voiceStream.write(capturedTemp, 0, bytesToWrite);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // One scratch buffer per callback, so the three callbacks never share a buffer.
            private byte[] capturedTemp = new byte[1024];
            private byte[] playbackTemp = new byte[1024];
            private byte[] auxTemp      = new byte[1024];
            @Override
            public void onAlignedAudioAuxData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param) {
                super.onAlignedAudioAuxData(data, dataLength, param);
                // Aligned aux data is switched on by startAuxAccompanyCapture at 44.1 kHz stereo.
                // The first non-null frame sets auxAccompanyCaptured, which from then on silences
                // the playback fallback below so the music file has a single source.
                if (musicStream != null && isRecording) {
                    if (data != null) {
                        auxAccompanyCaptured = true;
                        try {
                            while (data.hasRemaining()) {
                                if (musicStream == null) break;
                                int bytesToWrite = Math.min(data.remaining(), auxTemp.length);
                                data.get(auxTemp, 0, bytesToWrite);
                                musicStream.write(auxTemp, 0, bytesToWrite);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Playback data is only written while no aligned aux data has arrived.
            @Override
            public void onProcessPlaybackAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
                super.onProcessPlaybackAudioData(data, dataLength, param, timestamp);
                // auxAccompanyCaptured is reset by each startAuxAccompanyCapture, so every take
                // begins with this fallback active until aux data arrives.
                if (auxAccompanyCaptured) return;
                if (musicStream != null && isRecording) {
                    try {
                        while (data.hasRemaining()) {
                            if (musicStream == null) break;
                            int bytesToWrite = Math.min(data.remaining(), playbackTemp.length);
                            data.get(playbackTemp, 0, bytesToWrite);
                            musicStream.write(playbackTemp, 0, bytesToWrite);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only the first successful call initialises the SDK with the current user; later calls, such
     * as from a reload, go straight to onMusicCopyrightReady. A non-zero init code goes to
     * onSongLoadFailed, which may call loadSong and come back here.
     */
    public void initMusicCopyright(String songID) {
        Log.d(TAG, "doRecord: initMusicCopyright "+songID);
        if (musicCopyrightInited) {
            onMusicCopyrightReady(songID);
            return;
        }
        ZegoCopyrightedMusicConfig config = new ZegoCopyrightedMusicConfig();
        config.user = new ZegoUser(String.valueOf(PreferenceUtils.getUserId()), PreferenceUtils.getUserNickName());
        mCopyrightedMusic.initCopyrightedMusic(config, (errorCode) -> {
            if (errorCode == 0) {
                musicCopyrightInited = true;
                onMusicCopyrightReady(songID);
            } else {
                Log.w(TAG, "initCopyrightedMusic 失败: " + errorCode);
                onSongLoadFailed("音乐服务初始化失败");
            }
        });

        // Registered on every pass through the uninitialised branch; it only stores the pitch for
        // the progress callback to draw.
        mCopyrightedMusic.setEventHandler(new IZegoCopyrightedMusicEventHandler() {

            @Override
            public void onCurrentPitchValueUpdate(ZegoCopyrightedMusic copyrightedMusic, String musicKey, int updateFrequency, int currentPitchValue) {
                super.onCurrentPitchValueUpdate(copyrightedMusic, musicKey, updateFrequency, currentPitchValue);
                // Logging is limited to non-zero pitches plus everything in the first 5 seconds of
                // playback.
                mCurrentPitch = currentPitchValue;
                if (currentPitchValue != 0 || mCurrentProgress < 5000) {
                    Log.e(TAG, "pitchCb dur=" + updateFrequency + " pitch=" + currentPitchValue);
                }
            }
        });
    }

    /**
     * Player, pitch colours and lyric styling are set up before the resource request so that its
     * callbacks and the lyric-finish listener find them ready; initPathView takes themeColor as it
     * is at this moment.
     */
    private void onMusicCopyrightReady(String songID) {
        initMediaPlay();
        initPathView(themeColor);
        initLyricView();
        requestAccompaniment(songID);
    }

    public void initLyricView() {
        updateLrcFonts();

        zegoLyricView.setHighLightTextColor(Color.WHITE);
        zegoLyricView.setDefaultTextColor(0xFFA7ABA5);
        zegoLyricView.setShaderTextColor(0xFFA7ABA5, 255);
    }

    /**
     * Scales fixed base sizes and rounds; e.g. at 1.2 the highlight is round(28.8) = 29 sp, other
     * lines round(21.6) = 22 sp and spacing 48 dp; at 0.8 they are 19 sp, 14 sp and 32 dp.
     */
    private void updateLrcFonts() {
        int highlightSp = (int) Math.round(changeScaleFont * 24);
        int unreadSp = (int) Math.round(changeScaleFont * 18);
        int lineSpaceDp = (int) Math.round(changeScaleFont * 40);
        zegoLyricView.setHighLightTextSizeSp(highlightSp);
        zegoLyricView.setDefaultTextSizeSp(unreadSp);
        zegoLyricView.setShaderTextSizeSp(unreadSp);
        zegoLyricView.setLineSpaceDp(lineSpaceDp);
    }

    /**
     * Standard notes are drawn in translucent white, hit notes in the theme colour, and the staff
     * is transparent.
     */
    public void initPathView(String themeColor) {
        ZegoPitchViewUIConfig uiConfig = new ZegoPitchViewUIConfig();
        uiConfig.setStandardPitchColor(ContextCompat.getColor(this, R.color.color_80_fff));
        uiConfig.setHitPitchColor(Color.parseColor(themeColor));
        uiConfig.setPitchIndicatorColor(Color.WHITE);
        uiConfig.setStaffColor(Color.TRANSPARENT);
        uiConfig.setVerticalLineColor(0x1AFFFFFF);
        uiConfig.setScoreTextColor(Color.WHITE);
        zegoPitchView.setUIConfig(uiConfig);
    }

    /**
     * Returns if a player already exists, so reloads reuse it and its handlers; with mEngine null
     * nothing is created.
     */
    public void initMediaPlay() {
        Log.d(TAG, "doRecord: initMediaPlay");
        if (mMediaPlayer != null) {
            return;
        }
        if (null != mEngine) {
            mMediaPlayer = mEngine.createMediaPlayer();
            // Aux is enabled so the accompaniment is mixed in as aux audio, which
            // onAlignedAudioAuxData receives. setVoiceChanger(0) starts the player with no pitch
            // shift.
            mMediaPlayer.enableAux(true);
            mMediaPlayer.setProgressInterval(10);
            mMediaPlayer.setPlayVolume(120);
            mMediaPlayer.setPublishVolume(120);
            setVoiceChanger(0);
            mMediaPlayer.setEventHandler(new IZegoMediaPlayerEventHandler() {

                @Override
                public void onMediaPlayerNetworkEvent(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerNetworkEvent networkEvent) {
                    super.onMediaPlayerNetworkEvent(mediaPlayer, networkEvent);
                }

                @Override
                public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {
                    super.onMediaPlayerStateUpdate(mediaPlayer, state, errorCode);
                    Log.e(TAG, "onPlaybackStateUpdate:state:" + state + ":errorCode:" + errorCode);
                    // Each PLAYING report resets and restarts scoring for the first resource.
                    // songData is already set by requestAccompaniment before any playback.
                    if (state == ZegoMediaPlayerState.PLAYING) {
                        Log.e(TAG, "mediaPlayer PLAYING, 开始打分 resource=" + songData.getResources().get(0).getResourceId());
                        mCopyrightedMusic.resetScore(songData.getResources().get(0).getResourceId());
                        mCopyrightedMusic.startScore(songData.getResources().get(0).getResourceId(), 60);
                    } else if (state == ZegoMediaPlayerState.PLAY_ENDED) {
                        recordCircularProgress.setProgress(100);
                        isRecording = false;
                        mMediaPlayer.stop();
                        stopRecord();
                    }
                }

                @Override
                public void onMediaPlayerPlayingProgress(ZegoMediaPlayer mediaPlayer, long millisecond) {
                    super.onMediaPlayerPlayingProgress(mediaPlayer, millisecond);
                    // Ticks arrive every 10 ms, per setProgressInterval above; mCurrentProgress is
                    // updated on each tick but the UI only on every second one.
                    mCurrentProgress = millisecond;

                    mPitchInterval++;
                    if (mPitchInterval >= 2) {
                        mPitchInterval = 0;
                        refreshVerseCountdown(mCurrentProgress);
                        syncOriginalGuideProgress(mCurrentProgress);
                        zegoPitchView.setCurrentSongProgress(mCurrentProgress, mCurrentPitch);
                        zegoLyricView.setCurrentTimeMillis(mCurrentProgress);
                        tvRecordTime.setText(String.format("%s / %s", TimeToString(millisecond / 1000), TimeToString(mSongDurationMs / 1000)));
                        // Percentage of the song played, e.g. 90,000 of 180,000 ms gives 50;
                        // mSongDurationMs is set by requestAccompaniment before playback starts.
                        recordCircularProgress.setProgress((int) (mCurrentProgress * 100 / mSongDurationMs));
                        updatePitchProgressGlow();
                    }
                }
            });
            zegoLyricView.setOnLyricFinishLineListener((lineNumber, lineInfo) -> {
                // A finished line adds to the score only after the pitch line has begun. Negative
                // previous scores are still handed to the pitch view but are left out of the total
                // shown in tvScore.
                if (zegoPitchView.getPitchStartTime() < mCurrentProgress) {
                    zegoPitchView.addScore(mCopyrightedMusic.getPreviousScore(songData.getResources().get(0).getResourceId()));
                    if (mCopyrightedMusic.getPreviousScore(songData.getResources().get(0).getResourceId()) >= 0) {
                        score += mCopyrightedMusic.getPreviousScore(songData.getResources().get(0).getResourceId());
                        tvScore.setText(String.valueOf(score));
                    }
                }
            });
        }
    }

    /**
     * Requests the accompaniment under count billing from the second vendor and, once the JSON
     * resource parses into a non-empty ZGKTVRequestSong, starts three independent steps:
     * downloading the resource, fetching the KRC lyric and fetching the standard pitch. Only the
     * download gates recording, through accompanimentReady.
     */
    public void requestAccompaniment(String songID) {
        ZegoCopyrightedMusicRequestConfig config = new ZegoCopyrightedMusicRequestConfig();
        config.songID = songID;
        config.mode = ZegoCopyrightedMusicBillingMode.COUNT;
        config.vendorID = ZegoCopyrightedMusicVendorID.ZEGO_COPYRIGHTED_MUSIC_VENDOR2;
        mCopyrightedMusic.requestResource(config, ZegoCopyrightedMusicResourceType.ACCOMPANIMENT, (errorCode, resource) -> {
            Log.e(TAG, errorCode + "---requestAccompaniment");
            if (errorCode != 0) {
                onSongLoadFailed("伴奏资源请求失败");
                return;
            }
            // A null parse, a non-zero code or missing resources all count as failure; from here
            // on only resource 0 is ever used.
            ZGKTVRequestSong music = new Gson().fromJson(resource, ZGKTVRequestSong.class);
            if (music == null
                    || music.getCode() != 0
                    || music.getData() == null
                    || music.getData().getResources() == null
                    || music.getData().getResources().isEmpty()) {
                onSongLoadFailed("伴奏资源获取失败");
                return;
            }
            // songData and mSongDurationMs are set before any playback, which the progress
            // callback and path getters rely on. The original button is usable only when
            // hasOriginal is 1.
            songData = music.getData();
            mSongDurationMs = music.getData().getDuration();
            tvRecordTime.setText(String.format("00:00 / %s", TimeToString(mSongDurationMs / 1000)));
            if (songData.getHasOriginal() == 1) {
                tvOriginalSinging.setEnabled(true);
                tvOriginalSinging.setAlpha(1f);
            } else {
                tvOriginalSinging.setEnabled(false);
                tvOriginalSinging.setAlpha(0.5f);
            }
            String resourceId = songData.getResources().get(0).getResourceId();

            mCopyrightedMusic.download(resourceId, (downloadErrorCode) -> {
                Log.e(TAG, downloadErrorCode + "---download");
                if (downloadErrorCode != 0) {
                    onSongLoadFailed("伴奏下载失败");
                    return;
                }
                // Loading is hidden and recording allowed as soon as the download finishes, even
                // if the lyric has not arrived; the cache scan only logs what it finds.
                loadingView.setVisibility(View.GONE);
                accompanimentReady = true;
                exploreZegoCacheDirectories(resourceId);

            });
            mCopyrightedMusic.getKrcLyricByToken(music.getData().getKrcToken(), (
                                                                                         lyricErrorCode, krcLyric
                                                                                 ) -> {
                if (lyricErrorCode != 0 || TextUtils.isEmpty(krcLyric)) {
                    onSongLoadFailed("歌词获取失败");
                    return;
                }
                // mLyric is stored before the record-state check, so it is kept either way. Once
                // the record layout is visible, the preview list and lyric view are left alone so
                // a late lyric cannot reset a take in progress.
                mLyric = krcLyric;
                if (isInRecordState()) {
                    Log.w(TAG, "歌词晚到(已在录制态)，跳过界面重建");
                    return;
                }
                preViewLayout.setVisibility(View.VISIBLE);
                ZGKTVLyric lyrics = new Gson().fromJson(mLyric, ZGKTVLyric.class);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                adapter = new LyricAdapter();
                recyclerView.setAdapter(adapter);
                // Lines go to the preview list and the lyric view; the KRC flag is set only for a
                // non-empty lyric, and verse times are collected before setupLyric.
                adapter.setNewInstance(lyrics.getLines());
                if (lyrics.getLines() != null && lyrics.getLines().size() > 0)
                    lyrics.setHasKrcFormat(true);
                collectVerseTimes(lyrics);
                zegoLyricView.setupLyric(lyrics);
            });
            // Issued right after the download and lyric requests without waiting on them; the
            // pitch result is independent of both.
            setPathView();
        });
    }

    /**
     * Raw KRC lyric JSON from getKrcLyricByToken; null until that callback succeeds.
     */
    private String mLyric;

    /**
     * Replaces any file at zeGoLyricPath + fileName with the UTF-8 bytes of lyricJson, remembers
     * the path for the result intent, then uploads it. A null lyricJson throws inside the try, is
     * only logged, and skips the upload.
     */
    public void copyZeGoAssetsToFile(String fileName, String lyricJson) {
        zeGoLyricFilePath = zeGoLyricPath + fileName;
        File file = new File(zeGoLyricFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                file.delete();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            InputStream inData = new ByteArrayInputStream(lyricJson.getBytes(StandardCharsets.UTF_8));
            OutputStream outData = new FileOutputStream(zeGoLyricFilePath);
            byte[] encBuf = new byte[1024 * 7];
            int buflen = 0;
            while ((buflen = inData.read(encBuf)) > 0) {
                outData.write(encBuf, 0, buflen);
            }
            outData.flush();
            outData.close();
            inData.close();
            pushZeGo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void pushZeGo() {
        // Built from the same music id doRecord uses for the file name, so it names the file just
        // written.
        String lyricFilePath = zeGoLyricPath + "/" + songDetailBean.getData().getAccompanys().get(0).getMusic().getId() + ".json";
        File lyricFile = new File(lyricFilePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), lyricFile);
        Map<String, RequestBody> map = new HashMap<>();
        // The form carries the accompany id as "id" and the file as the "file" part; the server
        // reply is only logged.
        map.put("id", RequestBody.create(null, String.valueOf(songDetailBean.getData().getAccompanys().get(0).getId())));
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file",
                new File(lyricFilePath).getName(), fileBody);
        new SongRecordModel().uploadLry(filePart,map,new Callback<ResponseBean<String>>() {
            @Override
            public void onResponse(Call<ResponseBean<String>> call, Response<ResponseBean<String>> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG, response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<String>> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    private String zeGoLyricPath;
    private String zeGoLyricFilePath;

    /**
     * A missing or empty pitch only logs a warning and leaves the pitch view without standard
     * notes; scoring and recording go on.
     */
    public void setPathView() {
        mCopyrightedMusic.getStandardPitch(songData.getResources().get(0).getResourceId(), (errorCode, pitch) -> {
            Log.e(TAG, errorCode + "---getStandardPitch");
            if (errorCode == 0 && !TextUtils.isEmpty(pitch)) {
                ZGKTVPitch pitchData = new Gson().fromJson(pitch, ZGKTVPitch.class);
                zegoPitchView.setStandardPitch(ZegoPitchViewHelper.parsePitch(pitchData));
            } else {
                Log.w(TAG, "该歌曲没有标准音高线数据");
            }
        });
    }

    /**
     * true selects track 0 and false track 1; audioTrackIndex keeps the choice for the preview
     * toggle and stopRecord.
     */
    public void setAudioOrigin(boolean original) {
        audioTrackIndex = original ? 0 : 1;
        mMediaPlayer.setAudioTrackIndex(audioTrackIndex);
        Log.e("TAG", "onLoadResourceCallback: musicPlayer.getAudioTrackCount();" + mMediaPlayer.getAudioTrackCount());
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, which is why they are set from its
     * minimum size first; toAccompany picks the blue icon and the first label.
     */
    private void refreshOriginalSingingBtn(boolean toAccompany) {
        if (tvOriginalSinging == null) return;
        Drawable top = ContextCompat.getDrawable(this,
                toAccompany ? R.drawable.ic_song_original_singing_blue : R.drawable.ic_song_original_singing);
        tvOriginalSinging.setText(toAccompany ? "伴唱" : "原唱");
        tvOriginalSinging.setTextColor(Color.WHITE);
        if (top != null) {
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        }
        tvOriginalSinging.setCompoundDrawables(null, top, null, null);
    }

    /**
     * Returns without effect unless the flag is on and the engine, main player and songData exist.
     * The guide player is created once with aux off, so it is not mixed into the aux audio, and a
     * play volume of 90.
     */
    private void startOriginalGuide() {
        if (!(ORIGINAL_GUIDE_ENABLED) || mEngine == null || mMediaPlayer == null || songData == null) return;
        try {
            if (mOriginalGuidePlayer == null) {
                mOriginalGuidePlayer = mEngine.createMediaPlayer();
                mOriginalGuidePlayer.enableAux(false);
                mOriginalGuidePlayer.setPlayVolume(90);
                mOriginalGuidePlayer.setProgressInterval(10L);
                mOriginalGuidePlayer.setEventHandler(new IZegoMediaPlayerEventHandler() {
                    @Override
                    public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {
                        super.onMediaPlayerStateUpdate(mediaPlayer, state, errorCode);
                        Log.e(TAG, "onOriginalGuideStateUpdate:state:" + state + ":errorCode:" + errorCode);
                        if (state == ZegoMediaPlayerState.PLAY_ENDED) {
                            originalGuideOn = false;
                        }
                    }
                });
            }
            // A guide already playing is left alone; otherwise it is reloaded at the main player's
            // current position. originalGuideOn is set at once, before the async load answers; a
            // load error clears it and resets the button on the UI thread.
            if (mOriginalGuidePlayer.getCurrentState() != ZegoMediaPlayerState.PLAYING) {
                mOriginalGuidePlayer.stop();
                // Start the guide track at the accompaniment's current position.
                mOriginalGuidePlayer.loadCopyrightedMusicResourceWithPosition(songData.getResources().get(0).getResourceId(),
                        mMediaPlayer.getCurrentProgress(), errorCode -> {
                            Log.e(TAG, errorCode + "---originalGuide loadCopyrightedMusicResourceWithPosition");
                            if (errorCode == 0) {
                                mOriginalGuidePlayer.setAudioTrackIndex(1);
                                mOriginalGuidePlayer.start();
                            } else {
                                originalGuideOn = false;
                                runOnUiThread(() -> refreshOriginalSingingBtn(false));
                            }
                        });
            }
            originalGuideOn = true;
        } catch (Exception e) {
            Log.e(TAG, "startOriginalGuide error", e);
            originalGuideOn = false;
            stopOriginalGuide();
        }
    }

    /**
     * Stops but keeps the player, so the next start only reloads it.
     */
    private void stopOriginalGuide() {
        if (!(ORIGINAL_GUIDE_ENABLED)) return;
        originalGuideOn = false;
        if (mOriginalGuidePlayer != null) {
            mOriginalGuidePlayer.stop();
        }
    }

    /**
     * Scoring for resource 0 is stopped and restarted after a guide toggle; errors are only
     * logged.
     */
    private void rearmScore() {
        if (!(ORIGINAL_GUIDE_ENABLED) || mCopyrightedMusic == null || songData == null) return;
        if (songData.getResources() == null || songData.getResources().isEmpty()) return;
        try {
            String resourceId = songData.getResources().get(0).getResourceId();
            mCopyrightedMusic.stopScore(resourceId);
            mCopyrightedMusic.startScore(resourceId, 60);
        } catch (Exception e) {
            Log.w(TAG, "rearmScore error", e);
        }
    }

    /**
     * Runs on every second progress tick, checks drift at most every 200 ms and seeks only past
     * 250 ms. E.g. main at 10,000 ms and guide at 10,300 ms differ by 300, so the guide seeks to
     * 10,000; at 10,200 it is left as is.
     */
    private void syncOriginalGuideProgress(long bgmProgress) {
        if (!(ORIGINAL_GUIDE_ENABLED) || !originalGuideOn || mOriginalGuidePlayer == null) return;
        long now = System.currentTimeMillis();
        if (now - lastOriginalGuideSyncMs < 200) return;
        lastOriginalGuideSyncMs = now;
        try {
            long guideProgress = mOriginalGuidePlayer.getCurrentProgress();
            if (Math.abs(guideProgress - bgmProgress) > 250) {
                mOriginalGuidePlayer.seekTo(bgmProgress, error -> {
                    if (error != 0) {
                        Log.w(TAG, "syncOriginalGuide seekTo error:" + error);
                    }
                });
            }
        } catch (Exception e) {
            Log.w(TAG, "syncOriginalGuide error", e);
        }
    }

    /**
     * Only prepares the PCM and WAV files and opens the streams; audio is written once isRecording
     * is true and the engine delivers data.
     */
    public void startRecord() {
        createFile();
    }

    /**
     * Written by the aux callback and read by the playback callback, which may run on different
     * threads.
     */
    private volatile boolean auxAccompanyCaptured = false;

    /**
     * Resets auxAccompanyCaptured, enables aligned aux data at 44.1 kHz stereo, and starts the
     * engine's captured-data recording into an AAC file that stopAuxAccompanyCapture deletes.
     * Failures are only logged and the take goes on, with the music file then fed by the playback
     * fallback.
     */
    private void startAuxAccompanyCapture() {
        if (mEngine == null) return;
        auxAccompanyCaptured = false;
        try {
            ZegoAudioFrameParam auxParam = new ZegoAudioFrameParam();
            auxParam.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;
            auxParam.channel = ZegoAudioChannel.STEREO;
            mEngine.enableAlignedAudioAuxData(true, auxParam);
            ZegoDataRecordConfig recordConfig = new ZegoDataRecordConfig();
            recordConfig.filePath = getAuxCaptureTriggerFile().getAbsolutePath();
            recordConfig.recordType = ZegoDataRecordType.ONLY_AUDIO;
            mEngine.startRecordingCapturedData(recordConfig, ZegoPublishChannel.MAIN);
        } catch (Exception e) {
            Log.w(TAG, "startAuxAccompanyCapture error", e);
        }
    }

    /**
     * Same name on every call, so start and stop refer to one file; internal storage is used when
     * external storage is unavailable.
     */
    private File getAuxCaptureTriggerFile() {
        File externalDir = getExternalFilesDir(null);
        return new File(externalDir == null ? getFilesDir() : externalDir, "aux_capture_trigger.aac");
    }

    /**
     * Undoes startAuxAccompanyCapture in reverse order, then deletes the AAC file; a failed delete
     * is only logged.
     */
    private void stopAuxAccompanyCapture() {
        if (mEngine == null) return;
        try {
            mEngine.stopRecordingCapturedData(ZegoPublishChannel.MAIN);
            ZegoAudioFrameParam auxParam = new ZegoAudioFrameParam();
            auxParam.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;
            auxParam.channel = ZegoAudioChannel.STEREO;
            mEngine.enableAlignedAudioAuxData(false, auxParam);
        } catch (Exception e) {
            Log.w(TAG, "stopAuxAccompanyCapture error", e);
        }
        File trigger = getAuxCaptureTriggerFile();
        if (trigger.exists() && !trigger.delete()) {
            Log.w(TAG, "aux capture trigger file delete failed");
        }
    }

    /**
     * Each of the four files is deleted and recreated so a take never appends to an old one; this
     * needs songData and createFolder's paths. If opening a stream fails, the field keeps whatever
     * it held before.
     */
    private void createFile() {
        File voicePcmFile = new File(getVoicePcmPath());
        if (!voicePcmFile.exists()) {
            try {
                voicePcmFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                voicePcmFile.delete();
                voicePcmFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File voiceWavFile = new File(getVoiceWavPath());
        if (!voiceWavFile.exists()) {
            try {
                voiceWavFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                voiceWavFile.delete();
                voiceWavFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File musicPcmFile = new File(getMusicPcmPath());
        if (!musicPcmFile.exists()) {
            try {
                musicPcmFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                musicPcmFile.delete();
                musicPcmFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File musicWavFile = new File(getMusicWavPath());
        if (!musicWavFile.exists()) {
            try {
                musicWavFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                musicWavFile.delete();
                musicWavFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // FileOutputStream opens in truncate mode, so both streams start at zero bytes.
        try {
            voiceStream = new FileOutputStream(getVoicePcmPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            musicStream = new FileOutputStream(getMusicPcmPath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends a take: mutes the mic first, closes both streams, stops cloud and aux capture, restores
     * headphone monitoring, stops the guide, restores the pre-take track, and re-enables the
     * original button as availability allows. PLAY_ENDED and showComplete clear isRecording before
     * calling this.
     */
    public void stopRecord() {
        mEngine.muteMicrophone(true);
        if (voiceStream != null) {
            try {
                voiceStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (musicStream != null) {
            try {
                musicStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        stopCloudPublish();
        stopAuxAccompanyCapture();
        if (headphoneMonitorBeforeRecord) {
            ZeGoSdkManager.getInstance().enableHeadphoneMonitor(true);
            headphoneMonitorOn = true;
        }
        stopOriginalGuide();
        audioTrackIndex = audioTrackIndexBeforeRecord;
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioTrackIndex(audioTrackIndex);
        }
        if (tvOriginalSinging != null) {
            boolean hasOriginal = songData != null && songData.getHasOriginal() == 1;
            tvOriginalSinging.setEnabled(hasOriginal);
            tvOriginalSinging.setAlpha(hasOriginal ? 1f : 0.5f);
            refreshOriginalSingingBtn(audioTrackIndex == 1);
        }
        // showDuet sets isBack so the abandoned take is not converted, and showOutDialog sets it
        // before leaving; otherwise both PCM files become WAV before the operate screen opens with
        // their paths.
        if (!isBack) {
            AudioPcmToWaveUtil.audioPcmToWave(getVoicePcmPath(), getVoiceWavPath());
            AudioPcmToWaveUtil.audioPcmToWave(getMusicPcmPath(), getMusicWavPath());
            openOperateActivity(false);
        } else {
            isBack = false;
        }
    }

    /**
     * Guarded by cloudFetching and consumes cloudRecordTaskId, so a task id is used once; with no
     * id it opens the operate screen on local tracks. Otherwise a worker thread stops the cloud
     * task, polls its status, downloads and converts both tracks, and hands the outcome back on
     * the UI thread.
     */
    private void fetchCloudTracksThenOpenOperate() {
        if (cloudFetching) {
            Log.w(TAG, "fetchCloudTracksThenOpenOperate: 已在取回中, 忽略重复触发");
            return;
        }
        cloudFetching = true;
        String taskId = cloudRecordTaskId;
        cloudRecordTaskId = null;
        cloudVoiceUrl = null;
        cloudAccUrl = null;
        if (TextUtils.isEmpty(taskId)) {
            cloudFetching = false;
            Log.w(TAG, "fetchCloudTracksThenOpenOperate: 无 taskId, 直接用本地轨");
            openOperateActivity(false);
            return;
        }
        // A non-cancellable progress dialog covers the wait, which can exceed 40 seconds: 20 polls
        // with a 2 s sleep each, plus request time.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("正在取回云端分轨...");
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        new Thread(() -> {
            boolean ok = false;
            String voiceUrl = null;
            String accUrl = null;
            try {
                try {
                    // A failed stop is only logged; status polling still runs.
                    ResponseBean<String> stopBean = executeCloudRecord("stop", null, taskId);
                    if (stopBean == null || stopBean.code != 200) {
                        Log.w(TAG, "stopCloudRecord fail msg=" + (stopBean == null ? null : stopBean.msg));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "stopCloudRecord error", e);
                }
                // Poll until both the mic and the accompaniment track are available.
                for (int i = 0; i < 20; i++) {
                    try {
                        ResponseBean<String> statusBean = executeCloudRecord("status", null, taskId);
                        if (statusBean != null && statusBean.code == 200 && !TextUtils.isEmpty(statusBean.data)) {
                            JSONArray arr = new JSONObject(statusBean.data).optJSONArray("fileAccessList");
                            if (arr != null) {
                                for (int j = 0; j < arr.length(); j++) {
                                    JSONObject o = arr.optJSONObject(j);
                                    if (o == null) continue;
                                    String streamId = o.optString("streamId", "");
                                    String ossUrl = o.optString("ossUrl", "");
                                    if (ossUrl.isEmpty()) ossUrl = o.optString("fileUrl", "");
                                    // A stream id ending in "_mic" gives the voice URL and one
                                    // ending in "_acc" the accompaniment URL; ossUrl is preferred
                                    // and fileUrl used when it is empty, and later entries
                                    // overwrite earlier matches.
                                    if (streamId.endsWith("_mic") && !ossUrl.isEmpty()) voiceUrl = ossUrl;
                                    if (streamId.endsWith("_acc") && !ossUrl.isEmpty()) accUrl = ossUrl;
                                }
                            }
                            // Breaks before the sleep once both URLs are known; after a failed or
                            // partial poll the loop still waits 2 s.
                            if (voiceUrl != null && accUrl != null) break;
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "queryCloudRecordStatus error", e);
                    }
                    Thread.sleep(2000);
                }
                if (voiceUrl == null || accUrl == null) {
                    Log.w(TAG, "fetchCloudTracks: 等待分轨超时(mic=" + voiceUrl + ", acc=" + accUrl + "), 回退本地轨");
                } else {
                    // Downloads go to .src files beside the final WAV paths and are deleted after
                    // conversion whether or not it worked; ok needs both conversions to succeed.
                    File mic = new File(getCloudTrackPath(true) + ".src");
                    File acc = new File(getCloudTrackPath(false) + ".src");
                    boolean micDownloaded = downloadFile(voiceUrl, mic);
                    boolean accDownloaded = downloadFile(accUrl, acc);
                    boolean micConverted = false, accConverted = false;
                    if (micDownloaded) micConverted = convertToWav(mic.getPath(), getCloudTrackPath(true));
                    if (accDownloaded) accConverted = convertToWav(acc.getPath(), getCloudTrackPath(false));
                    mic.delete();
                    acc.delete();
                    ok = micConverted && accConverted;
                    if (ok) {
                        cloudVoiceUrl = voiceUrl;
                        cloudAccUrl = accUrl;
                    }
                    Log.e(TAG, "fetchCloudTracks " + (ok ? "完成, 用云端分轨进调音页"
                            : "失败(download=" + micDownloaded + "/" + accDownloaded + "), 回退本地轨"));
                }
            } catch (Exception ex) {
                Log.w(TAG, "fetchCloudTracks error", ex);
            }
            boolean okFinal = ok;
            runOnUiThread(() -> {
                cloudFetching = false;
                try {
                    progress.dismiss();
                } catch (Exception ignore) {
                }
                // An activity already finishing drops the result after dismissing the dialog; on
                // failure both WAV paths are deleted so no half-converted files remain.
                if (isFinishing() || isDestroyed()) return;
                if (!okFinal) {
                    File voice = new File(getCloudTrackPath(true));
                    File music = new File(getCloudTrackPath(false));
                    voice.delete();
                    music.delete();
                }
                openOperateActivity(okFinal);
            });
        }, "cloud-track-fetch").start();
    }

    /**
     * Creates a new service and makes a synchronous call, so it must run off the main thread, as
     * it does in the fetch worker. "start" sends the body, task id and "aac", "stop" stops, and
     * any other value queries status; Retrofit gives a null body for a failed HTTP status.
     */
    private ResponseBean<String> executeCloudRecord(String operation, @Nullable String requestBodyJson, String taskId) throws IOException {
        SongRecordService service = RetrofitManager.getNewRetrofitInstance().create(SongRecordService.class);
        Call<ResponseBean<String>> call;
        if ("start".equals(operation)) {
            call = service.startCloudRecord(requestBodyJson, taskId, "aac");
        } else if ("stop".equals(operation)) {
            call = service.stopCloudRecord(taskId);
        } else {
            call = service.queryCloudRecordStatus(taskId);
        }
        Response<ResponseBean<String>> response = call.execute();
        return response == null ? null : response.body();
    }

    /**
     * Streams the URL into dest in 8 KB chunks with a 10 s connect timeout, a 30 s read timeout
     * and redirects followed. Returns true only after the full copy; any exception, including an
     * HTTP error status when the input stream opens, gives false and may leave a partial file.
     */
    private boolean downloadFile(String ossUrl, File dest) {
        java.io.InputStream in = null;
        java.io.OutputStream out = null;
        HttpURLConnection conn = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            conn = (HttpURLConnection) new URL(ossUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            in = conn.getInputStream();
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "downloadFile error " + ossUrl, e);
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (java.io.IOException ignore) {
            }
            try {
                if (in != null) in.close();
            } catch (java.io.IOException ignore) {
            }
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Converts the input into 44.1 kHz stereo 16-bit little-endian PCM WAV with any video dropped;
     * an existing target is deleted first, and FFmpeg return code 0 means success.
     */
    private boolean convertToWav(String srcPath, String wavPath) {
        try {
            File wavFile = new File(wavPath);
            if (wavFile.exists()) wavFile.delete();
            String cmd = " -i " + srcPath + " -vn -ar 44100 -ac 2 -acodec pcm_s16le " + wavPath;
            Log.e(TAG, "convertToWav cmd=" + cmd);
            int rc = FFmpeg.execute(cmd);
            return rc == 0;
        } catch (Exception e) {
            Log.w(TAG, "convertToWav error", e);
            return false;
        }
    }

    /**
     * Passes the title, song id, local WAV paths, the player's play volume, captureVolume, the
     * selected effect index and the caller's "audio" extra to SongOperateActivity.
     */
    private void openOperateActivity(boolean useCloud) {
        SongOperateActivity.startOperateActivity(this,
                title.getText().toString(),
                songData.getSongId(),
                getVoiceWavPath(),
                getMusicWavPath(),
                mMediaPlayer.getPlayVolume(),
                captureVolume,
                selectPosition,
                 getIntent().getStringExtra("audio"));
    }

    /**
     * The four getters combine createFolder's directories with the song id; e.g. id 42 gives
     * zeVoice + "42_voice.pcm". They need createFolder to have run and songData to be set.
     */
    public String getVoicePcmPath() {
        return zeVoice + songData.getSongId() + "_voice"+".pcm";
    }

    public String getVoiceWavPath() {
        return zeVoice + songData.getSongId() + "_voice"+".wav";
    }

    public String getMusicPcmPath() {
        return zeMusic + songData.getSongId() + "_music"+".pcm";
    }

    public String getMusicWavPath() {
        return zeMusic + songData.getSongId() + "_music"+".wav";
    }

    /**
     * Fixed names, so each fetch overwrites the previous one; the directory is created by
     * downloadFile when it writes the .src file beside it.
     */
    private String getCloudTrackPath(boolean isVoice) {
        String dir = ContextCompat.getExternalFilesDirs(this, null)[0].getAbsolutePath() + "/cloudtracks/";
        return dir + (isVoice ? "cloud_voice.wav" : "cloud_music.wav");
    }

    /**
     * Duration in ms from the accompaniment resource; 0 until requestAccompaniment succeeds.
     */
    private long mSongDurationMs;

    /**
     * Slides the glow across its parent in proportion to progress; e.g. a 1000 px parent and a 40
     * px glow give 960 px of travel, so 30% progress moves it 288 px. Returns early before layout,
     * while widths are still 0.
     */
    private void updatePitchProgressGlow() {
        if (pitchProgressGlow == null || mSongDurationMs <= 0) return;
        View parent = (View) pitchProgressGlow.getParent();
        if (parent == null) return;
        int parentWidth = parent.getWidth();
        int glowWidth = pitchProgressGlow.getWidth();
        if (parentWidth <= 0 || glowWidth <= 0) return;
        // Clamped to 0..1 so progress past the duration cannot push the glow beyond its parent.
        float ratio = Math.min(1f, Math.max(0f, mCurrentProgress * 1f / mSongDurationMs));
        pitchProgressGlow.setTranslationX((parentWidth - glowWidth) * ratio);
    }

    private void initView() {
        recordImage = findViewById(R.id.record_image);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.topLayout));
        title = findViewById(R.id.title);
        loadingView = findViewById(R.id.loadingView);
        noPermissionLayout = findViewById(R.id.no_permission_layout);
        preViewLayout = findViewById(R.id.previewLayout);
        recyclerView = findViewById(R.id.recyclerView);
        progressText = findViewById(R.id.progress_text);
        recordLayout = findViewById(R.id.recordLayout);
        singer_avatar = findViewById(R.id.singer_avatar);
        // tvScore is bound to R.id.minute.
        tvScore = findViewById(R.id.minute);
        zegoPitchView = findViewById(R.id.pitch_view);
        pitchLayout = findViewById(R.id.pitch_layout);
        recordCircularProgress = findViewById(R.id.record_circular_progress);
        pitchProgressGlow = findViewById(R.id.pitch_progress_glow);
        tvRecordTime = findViewById(R.id.record_tv);
        zegoLyricView = findViewById(R.id.ze_lrc);
        tvOriginalSinging = findViewById(R.id.tv_original_singing);
        tvTuner = findViewById(R.id.tv_tuner);
        recordPause = findViewById(R.id.record_pause);
        tvDuet = findViewById(R.id.tv_duet);
        tvComplete = findViewById(R.id.tv_complete);
        svRecordBg = findViewById(R.id.record_sv_bg);
        imgRecord = findViewById(R.id.record_img);
        changefontBtn = findViewById(R.id.changefont);
        // The ring works in percent, matching the progress*100/duration value set during playback.
        recordCircularProgress.setMax(100);
        tvRecordTime.setText("00:00 / 00:00");
        tvScore.setText("0");
        initVerseCountdownView();
    }

    /**
     * Each dot gets its own GradientDrawable so setVerseDots can recolour dots one by one; the
     * countdown then starts hidden.
     */
    private void initVerseCountdownView() {
        verseCountdownLayout = findViewById(R.id.verse_countdown_layout);
        verseDots[0] = findViewById(R.id.countdown_dot_1);
        verseDots[1] = findViewById(R.id.countdown_dot_2);
        verseDots[2] = findViewById(R.id.countdown_dot_3);
        verseDots[3] = findViewById(R.id.countdown_dot_4);
        verseDots[4] = findViewById(R.id.countdown_dot_5);
        for (View dot : verseDots) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            dot.setBackground(gd);
        }
        setVerseDots(0);
    }

    /**
     * Start times are shifted by the KRC offset onto the player's timeline. Null lines are skipped
     * in both lists together, so the lists stay aligned with each other though not with the
     * lyric's own line numbers; clearing first keeps a reload from mixing two songs' times.
     */
    private void collectVerseTimes(ZGKTVLyric lyrics) {
        verseStartTimes.clear();
        verseDurations.clear();
        setVerseDots(0);
        if (lyrics == null || lyrics.getLines() == null) return;
        long offset = lyrics.getKrcFormatOffset();
        for (ZGKTVLyric.LyricSingleLineModel line : lyrics.getLines()) {
            if (line == null) continue;
            verseStartTimes.add(line.getBeginTime() - offset);
            verseDurations.add(line.getDuration());
        }
    }

    // Lights countdown dots during the pre-roll before the next verse, but only after a long enough gap.
    private void refreshVerseCountdown(long currentMs) {
        // Hidden whenever not recording, which includes paused takes.
        if (!isRecording) {
            setVerseDots(0);
            return;
        }
        int total = verseStartTimes.size();
        if (total == 0) {
            setVerseDots(0);
            return;
        }
        // Takes the first line in list order whose start lies after the current position.
        int index = -1;
        for (int i = 0; i < total; i++) {
            if (verseStartTimes.get(i) > currentMs) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            setVerseDots(0);
            return;
        }
        // Between lines, dots show only when the previous line ended at least 2000 ms before this
        // one starts; the first line has no predecessor and always qualifies.
        if (index > 0) {
            long prevEnd = verseStartTimes.get(index - 1) + verseDurations.get(index - 1);
            long gapSinceLastVerse = verseStartTimes.get(index) - prevEnd;
            if (gapSinceLastVerse < VERSE_PRE_ROLL_MS) {
                setVerseDots(0);
                return;
            }
        }
        long msUntilStart = verseStartTimes.get(index) - currentMs;
        if (msUntilStart <= 0 || msUntilStart > VERSE_PRE_ROLL_MS) {
            setVerseDots(0);
            return;
        }
        // One dot per full 400 ms step left, plus one, capped at 5; e.g. 1900 ms left gives 5,
        // 1000 ms gives 3 and 350 ms gives 1, while exactly 2000 ms gives 6 and is capped to 5.
        int lit = (int) (msUntilStart / VERSE_DOT_STEP_MS) + 1;
        if (lit > VERSE_DOT_COUNT) lit = VERSE_DOT_COUNT;
        setVerseDots(lit);
    }

    /**
     * Skips work when the count has not changed. Lit dots take the theme colour, falling back to
     * the default if it fails to parse, and the rest are white at alpha 76 of 255, about 30%; e.g.
     * lit 3 colours dots 0 to 2 and dims 3 and 4.
     */
    private void setVerseDots(int lit) {
        if (verseCountdownLayout == null) return;
        if (lit <= 0) {
            if (lastVerseDots != 0) {
                lastVerseDots = 0;
                verseCountdownLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (lastVerseDots == lit) return;
        lastVerseDots = lit;
        verseCountdownLayout.setVisibility(View.VISIBLE);
        int litColor;
        try {
            litColor = Color.parseColor(themeColor);
        } catch (Exception e) {
            litColor = Color.parseColor(DEFAULT_THEME_COLOR);
        }
        int dimColor = Color.argb(76, 255, 255, 255);
        for (int i = 0; i < verseDots.length; i++) {
            View dot = verseDots[i];
            if (dot == null) continue;
            GradientDrawable gd = (GradientDrawable) dot.getBackground();
            if (gd != null) {
                gd.setColor(i < lit ? litColor : dimColor);
            }
            dot.invalidate();
        }
    }


    /**
     * All buttons share one debounced listener that dispatches by view id.
     */
    private void initClick() {

        ClickUtils.applySingleDebouncing(new View[]{progressText, findViewById(R.id.back), findViewById(R.id.changefont),
                tvOriginalSinging, tvTuner,
                recordPause, tvDuet, tvComplete, findViewById(R.id.no_permission)}, view -> {
            if (view.getId() == R.id.back) {
                // While paused isRecording is false, so back leaves at once without the
                // confirmation dialog.
                if (isRecording) {
                    showOutDialog();
                } else {
                    if (mEngine != null) {
                        mEngine.logoutRoom();
                    }
                    ZeGoSdkManager.getInstance().unInit();
                    finish();
                }
            } else if (view.getId() == R.id.progress_text) {
                // Acts only while the button shows the start label and the accompaniment has
                // finished downloading.
                if (TextUtils.equals(progressText.getText(), "开始录制")) {
                    if (!accompanimentReady) {
                        ToastUtil.showShortToast("歌曲加载中，请稍候");
                        return;
                    }
                    checkPermission();
                }
            } else if (view.getId() == R.id.changefont) {
                Log.d(TAG, "initClick: 修改字号");
                // Steps the scale by 0.2 and wraps past 1.2 to 0.8, cycling 1.0, 1.2, 0.8, 1.0.
                changeScaleFont += 0.2;
                if (changeScaleFont > 1.2) {
                    changeScaleFont = 0.8;
                }
                updateLrcFonts();
            } else if (view.getId() == R.id.tv_original_singing) {
                boolean toAccompany;
                // During a take, paused or not, the main player stays on track 0 and the toggle
                // only starts or stops the guide player. Before recording, it switches the main
                // player's track instead.
                if (isRecording || mMediaPlayer.getCurrentState() == ZegoMediaPlayerState.PAUSING) {
                    toAccompany = !originalGuideOn;
                    if (toAccompany) startOriginalGuide(); else stopOriginalGuide();
                    rearmScore();
                } else {
                    toAccompany = audioTrackIndex == 0;
                    setAudioOrigin(!toAccompany);
                }
                refreshOriginalSingingBtn(toAccompany);
            } else if (view.getId() == R.id.tv_tuner) {
                showZeGoTuner();
            } else if (view.getId() == R.id.record_pause) {
                pauseOrContinue();
            } else if (view.getId() == R.id.tv_duet) {
                showDuet();
            } else if (view.getId() == R.id.tv_complete) {
                // Takes under 6,000 ms of player position are refused; with no player the check is
                // skipped and the completion dialog opens.
                if (mMediaPlayer != null && mMediaPlayer.getCurrentProgress() <= 6 * 1000) {
                    ToastUtil.showCenterToast("录得有点短哦");
                } else {
                    showComplete();
                }
            } else if (view.getId() == R.id.no_permission) {
                if (mEngine != null) {
                    mEngine.logoutRoom();
                }
                finish();
            }
        });
    }

    /**
     * Formats the colour's RGB as "#RRGGBB" in upper case, dropping alpha and zero-padding each
     * channel to two digits; e.g. 0xFF0A8CFF becomes "#0A8CFF".
     */
    public String toHexEncoding(int color) {
        StringBuilder sb = new StringBuilder();
        String red, green, blue;
        red = Integer.toHexString(Color.red(color));
        green = Integer.toHexString(Color.green(color));
        blue = Integer.toHexString(Color.blue(color));
        red = red.length() == 1 ? "0" + red : red;
        green = green.length() == 1 ? "0" + green : green;
        blue = blue.length() == 1 ? "0" + blue : blue;
        sb.append("#");
        sb.append(red.toUpperCase());
        sb.append(green.toUpperCase());
        sb.append(blue.toUpperCase());
        return sb.toString();
    }

    /**
     * The record layout is made visible by doRecord and never hidden in this class, so once a take
     * has started this stays true and late load results are ignored.
     */
    private boolean isInRecordState() {
        return recordLayout != null && recordLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets the failure latch and readiness and shows the loading view before asking for the song
     * again.
     */
    private void loadSong() {
        if (isFinishing()) return;
        songLoadFailedHandled = false;
        accompanimentReady = false;
        loadingView.setVisibility(View.VISIBLE);
        noPermissionLayout.setVisibility(View.GONE);
        preViewLayout.setVisibility(View.GONE);
        getMusicDetail(musicIdForLoad);
    }

    /**
     * Callers may be on any thread, so it re-posts itself to the main thread. After the
     * record-state and latch checks, the first failure of an attempt reloads after 800 ms while
     * songLoadRetryCount is under the limit; with the limit at 1, the first failure reloads and
     * the next shows the dialog.
     */
    private void onSongLoadFailed(String reason) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> onSongLoadFailed(reason));
            return;
        }
        if (isInRecordState()) {
            Log.w(TAG, "歌曲加载失败(已在录制态，忽略以免覆盖录制页): " + reason);
            return;
        }
        Log.w(TAG, "歌曲加载失败: " + reason + "，已自动重试 " + songLoadRetryCount + " 次");
        if (isFinishing() || songLoadFailedHandled) return;
        songLoadFailedHandled = true;
        if (songLoadRetryCount < SONG_LOAD_MAX_AUTO_RETRY) {
            songLoadRetryCount++;
            loadingView.setVisibility(View.VISIBLE);
            loadingView.postDelayed(this::loadSong, 800);
            return;
        }
        loadingView.setVisibility(View.GONE);
        showLoadFailDialog(reason);
    }

    /**
     * Reuses the leave-dialog layout with its own texts; exit finishes, and retry resets the
     * auto-retry count, allowing one more silent reload.
     */
    private void showLoadFailDialog(String reason) {
        View dialogView = View.inflate(SongRecordActivity.this, R.layout.dialog_song_out, null);
        TextView messageText = dialogView.findViewById(R.id.tv_dialog_message);
        TextView leftBtn = dialogView.findViewById(R.id.dismiss_dialog);
        TextView rightBtn = dialogView.findViewById(R.id.sure_dialog);
        messageText.setText(String.format("加载失败：%s\n请检查网络后重试", reason));
        leftBtn.setText("退出");
        rightBtn.setText("重试");
        AlertDialog dialog = new AlertDialog.Builder(SongRecordActivity.this, R.style.MyDialogStyle).setView(dialogView).show();
        leftBtn.setOnClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
            finish();
        });
        rightBtn.setOnClickListener(v -> {
            if (dialog.isShowing()) dialog.dismiss();
            songLoadRetryCount = 0;
            loadSong();
        });
    }

    public void getMusicDetail(int musicId) {
        SongRecordModel songRecordModel = new SongRecordModel();
        songRecordModel.getMusicDetail(new Callback<SongDetailBean>() {

            // A missing body, a code other than 200, or missing data or music fails the load. The
            // avatar prefers the user's own, then the song cover, else it is cleared. With no
            // accompanies the no-permission layout shows and loading ends without a failure;
            // otherwise the first accompany's channel song id goes to initMusicCopyright.
            @Override
            public void onResponse(Call<SongDetailBean> call, Response<SongDetailBean> response) {
                try {
                    SongDetailBean bean = response == null ? null : response.body();
                    if (bean == null || bean.getCode() != 200 || bean.getData() == null
                            || bean.getData().getMusic() == null) {
                        Log.w(TAG, "getMusicDetail 返回异常: musicId=" + musicId
                                + " code=" + (bean == null ? "null" : bean.getCode()));
                        onSongLoadFailed("歌曲信息获取失败");
                        return;
                    }
                    songDetailBean = bean;
                    if (!TextUtils.isEmpty(PreferenceUtils.getUserAvatarUrl())) {
                        singer_avatar.setImageURI(Uri.parse(PreferenceUtils.getUserAvatarUrl()));
                    } else if (!TextUtils.isEmpty(bean.getData().getMusic().getCover())) {
                        singer_avatar.setImageURI(Uri.parse(bean.getData().getMusic().getCover()));
                    } else {
                        singer_avatar.setImageURI((Uri) null);
                    }
                    title.setText(bean.getData().getMusic().getTitle());
                    if (bean.getData().getAccompanys() == null || bean.getData().getAccompanys().isEmpty()) {
                        loadingView.setVisibility(View.GONE);
                        noPermissionLayout.setVisibility(View.VISIBLE);
                    } else {
                        initMusicCopyright(bean.getData().getAccompanys().get(0).getChannelSongId());
                    }
                } catch (Exception e) {
                    Log.w(TAG, "getMusicDetail 解析异常", e);
                    onSongLoadFailed("歌曲信息解析失败");
                }
            }

            @Override
            public void onFailure(Call<SongDetailBean> call, Throwable t) {
                Log.w(TAG, "getMusicDetail onFailure", t);
                onSongLoadFailed("网络异常，歌曲信息获取失败");
            }
        }, musicId);
    }

    /**
     * Both the already-granted and newly granted paths run createFolder before doRecord. A partial
     * grant gets a toast; a denial gets one only when it is permanent.
     */
    public void checkPermission() {

        if (XXPermissions.isGranted(this, PermissionsUtil.permission_record_audio)) {
            createFolder();
            doRecord();
        } else {
            XXPermissions.with(this).permission(PermissionsUtil.permission_record_audio).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (!all) {
                        ToastUtil.showShortToast("使用此功能需要先授予权限");
                    } else {
                        createFolder();
                        doRecord();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    if (never) {
                        ToastUtil.showShortToast("使用此功能需要先授予权限");
                    }
                }
            });
        }
    }

    /**
     * Starts a take: headphone monitoring and the track choice are saved for stopRecord, files are
     * opened, the mic is unmuted, aux capture starts and the UI switches to the record layout.
     * isRecording is set before the player restarts, so audio reaching the callbacks from then on
     * is written.
     */
    public void doRecord() {
        Log.d(TAG, "doRecord: 开始录制");
        headphoneMonitorBeforeRecord = headphoneMonitorOn;
        if (headphoneMonitorBeforeRecord) {
            ZeGoSdkManager.getInstance().enableHeadphoneMonitor(false);
            headphoneMonitorOn = false;
        }
        audioTrackIndexBeforeRecord = audioTrackIndex;
        if (tvOriginalSinging != null) {
            boolean hasOriginal = songData != null && songData.getHasOriginal() == 1;
            tvOriginalSinging.setEnabled(hasOriginal);
            tvOriginalSinging.setAlpha(hasOriginal ? 1f : 0.5f);
        }
        startRecord();
        // A new TextureView serves only as the canvas for startPreview; it is never added to the
        // layout.
        TextureView textureView = new TextureView(this);
        mEngine.startPreview(new ZegoCanvas(textureView));
        mEngine.muteMicrophone(false);
        startAuxAccompanyCapture();
        loadingView.setVisibility(View.GONE);
        noPermissionLayout.setVisibility(View.GONE);
        preViewLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
        pitchLayout.setVisibility(View.VISIBLE);
        changefontBtn.setVisibility(View.VISIBLE);
        recordPause.setImageResource(R.drawable.ic_song_pause);
        isRecording = true;
        mEngine.startSoundLevelMonitor();
        mMediaPlayer.stop();
        startCloudPublish();
        requestStartCloudRecordSession();
        // The player is stopped and reloaded from position 0. Once loaded, the main player goes to
        // track 0, and if the preview was on track 1 the guide player starts and the button shows
        // the accompaniment state.
        mMediaPlayer.loadCopyrightedMusicResourceWithPosition(songData.getResources().get(0).getResourceId(), 0, (errorCode) -> {
            Log.e(TAG, errorCode + "---loadCopyrightedMusicResourceWithPosition");
            if (errorCode == 0) {
                mMediaPlayer.start();
                setAudioOrigin(true);
                if (audioTrackIndexBeforeRecord == 1) {
                    startOriginalGuide();
                    refreshOriginalSingingBtn(true);
                }
            }
        });
        // When the song detail has no lrc, the downloaded KRC is written to "<music id>.json" and
        // uploaded; mLyric is still null if the lyric has not arrived.
        if (TextUtils.isEmpty(songDetailBean.getData().getAccompanys().get(0).getMusic().getLrc())) {
            copyZeGoAssetsToFile(songDetailBean.getData().getAccompanys().get(0).getMusic().getId() + ".json", mLyric);
        }
    }

    /**
     * Reads isRecording before pauseOrContinue flips it: true pauses both players, stops
     * sound-level monitoring, mutes and hides the countdown; false does the reverse.
     */
    public void pauseAndContinueRecord() {
        if (isRecording) {
            mMediaPlayer.pause();
            if (mOriginalGuidePlayer != null) {
                mOriginalGuidePlayer.pause();
            }
            mEngine.stopSoundLevelMonitor();
            mEngine.muteMicrophone(true);
            setVerseDots(0);
        } else {
            mMediaPlayer.resume();
            if (mOriginalGuidePlayer != null) {
                mOriginalGuidePlayer.resume();
            }
            mEngine.startSoundLevelMonitor();
            mEngine.muteMicrophone(false);
        }
    }

    /**
     * Builds a fresh bottom sheet on every open. Slider and switch listeners act on the engine at
     * once; the effect index and tone live in fields and survive reopening, while the echo and
     * noise controls reopen in their default states.
     */
    public void showZeGoTuner() {
        Log.d(TAG, "doRecord: showZeGoTuner");
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.dialog_headset_zego, null);;
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(bottomSheetView);
        FrameLayout frameLayout = (FrameLayout) bottomSheetView.getParent();
        if (frameLayout != null) {
            frameLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        bottomSheetDialog.show();
        Switch shareBar = bottomSheetView.findViewById(R.id.share_bar);
        // Replaces any previously registered manager event; the monitor switch's enabled state
        // changes only when a route change arrives, and is on only for headphone or Bluetooth.
        ZeGoSdkManager.getInstance().setManagerEvent(new ZeGoSdkManagerEvent() {
            @Override
            public void onAudioRouteChange(ZegoAudioRoute audioRoute) {
                super.onAudioRouteChange(audioRoute);
                Log.d(TAG, "onAudioRouteChange: " + audioRoute);
                shareBar.setEnabled(audioRoute == ZegoAudioRoute.HEADPHONE || audioRoute == ZegoAudioRoute.BLUETOOTH);
            }
        });

        if (headphoneMonitorOn) {
            shareBar.setChecked(true);
        } else {
            shareBar.setChecked(false);
        }
        shareBar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                headphoneMonitorOn = true;
                ZeGoSdkManager.getInstance().enableHeadphoneMonitor(true);
            } else {
                headphoneMonitorOn = false;
                ZeGoSdkManager.getInstance().enableHeadphoneMonitor(false);
            }
        });
        SeekBar barReturn = bottomSheetView.findViewById(R.id.headset_bar_return);
        // Starts at 90 on every open, not from loopBackVolume.
        barReturn.setProgress(90);
        barReturn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                loopBackVolume = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar barPeople = bottomSheetView.findViewById(R.id.headset_bar_people);
        barPeople.setProgress(captureVolume);
        barPeople.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                captureVolume = progress;
                ZeGoSdkManager.getInstance().setCaptureVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Shows the main player's play volume; moving it calls setVolume on that player.
        SeekBar barAccompany = bottomSheetView.findViewById(R.id.headset_bar_accompany);
        barAccompany.setProgress(mMediaPlayer.getPlayVolume());
        barAccompany.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mMediaPlayer.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Order matters: selectPosition indexes this list, index 1 has no preset of its own and is
        // served by setupCustomAudioEffect, and index 0 also uses NONE.
        List<SongRecordEffectBean> list = new ArrayList<>();
        SongRecordEffectBean originEffect = new SongRecordEffectBean();
        originEffect.setImageId(R.drawable.origin_effect);
        originEffect.setName("原声");
        originEffect.setMode(ZegoReverbPreset.NONE);
        originEffect.setChecked(false);
        list.add(originEffect);
        SongRecordEffectBean kingEffect = new SongRecordEffectBean();
        kingEffect.setImageId(R.drawable.king_effect);
        kingEffect.setName("唱将");
        kingEffect.setMode(ZegoReverbPreset.NONE);
        kingEffect.setChecked(false);
        list.add(kingEffect);
        SongRecordEffectBean popEffect = new SongRecordEffectBean();
        popEffect.setImageId(R.drawable.pop_effect);
        popEffect.setName("流行");
        popEffect.setChecked(false);
        popEffect.setMode(ZegoReverbPreset.POPULAR);
        list.add(popEffect);
        SongRecordEffectBean rockEffect = new SongRecordEffectBean();
        rockEffect.setImageId(R.drawable.rock_effect);
        rockEffect.setName("摇滚");
        rockEffect.setMode(ZegoReverbPreset.ROCK);
        rockEffect.setChecked(false);
        list.add(rockEffect);
        SongRecordEffectBean studioEffect = new SongRecordEffectBean();
        studioEffect.setImageId(R.drawable.record_effect);
        studioEffect.setName("录音棚");
        studioEffect.setMode(ZegoReverbPreset.RECORDING_STUDIO);
        studioEffect.setChecked(false);
        list.add(studioEffect);
        SongRecordEffectBean concertEffect = new SongRecordEffectBean();
        concertEffect.setImageId(R.drawable.concert_effect);
        concertEffect.setName("演唱会");
        concertEffect.setMode(ZegoReverbPreset.VOCAL_CONCERT);
        concertEffect.setChecked(false);
        list.add(concertEffect);
        SongRecordEffectBean ktvEffect = new SongRecordEffectBean();
        ktvEffect.setImageId(R.drawable.ktv_effect);
        ktvEffect.setName("KTV");
        ktvEffect.setMode(ZegoReverbPreset.KTV);
        ktvEffect.setChecked(false);
        list.add(ktvEffect);
        SongRecordEffectBean roomEffect = new SongRecordEffectBean();
        roomEffect.setImageId(R.drawable.room_effect);
        roomEffect.setName("房间");
        roomEffect.setMode(ZegoReverbPreset.SOFT_ROOM);
        roomEffect.setChecked(false);
        list.add(roomEffect);
        SongRecordEffectBean cathedralEffect = new SongRecordEffectBean();
        cathedralEffect.setImageId(R.drawable.church_effect);
        cathedralEffect.setName("大教堂");
        cathedralEffect.setMode(ZegoReverbPreset.LARGE_ROOM);
        cathedralEffect.setChecked(false);
        list.add(cathedralEffect);
        SongRecordEffectBean musicHallEffect = new SongRecordEffectBean();
        musicHallEffect.setImageId(R.drawable.music_hall_effect);
        musicHallEffect.setName("音乐厅");
        musicHallEffect.setMode(ZegoReverbPreset.CONCERT_HALL);
        musicHallEffect.setChecked(false);
        list.add(musicHallEffect);
        // Marks the saved choice; selectPosition must stay within 0 to 9.
        list.get(selectPosition).setChecked(true);
        RecyclerView effectList = bottomSheetView.findViewById(R.id.headset_rv);
        effectList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ReverbAdapter adapter = new ReverbAdapter();
        effectList.setAdapter(adapter);
        adapter.setNewInstance(list);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            selectPosition = position;
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setChecked(i == position);
            }
            // Only the tapped item stays checked; index 1 applies the custom effect and any other
            // index applies the item's preset.
            if (selectPosition == 1) {
                ZeGoSdkManager.getInstance().setupCustomAudioEffect();
            } else {
                mEngine.setReverbPreset(adapter.getData().get(position).getMode());
            }
            adapter.notifyDataSetChanged();
        });
        // Tone moves in steps of 1 between -9 and 9: add works while below 9 and subtract while at
        // -8 or more, so from -8 one more tap reaches -9 and stops. It is applied to the
        // accompaniment player, not the mic.
        TextView tvCount = bottomSheetView.findViewById(R.id.headset_tv_count);
        tvCount.setText(String.valueOf(tone));
        bottomSheetView.findViewById(R.id.headset_img_add).setOnClickListener(view -> {
            if (tone < 9) {
                tvCount.setText(String.valueOf(tone = tone + 1));
                setVoiceChanger(tone);
            }
        });
        bottomSheetView.findViewById(R.id.headset_img_subtract).setOnClickListener(view -> {
            if (tone >= -8) {
                tvCount.setText(String.valueOf(tone = tone - 1));
                setVoiceChanger(tone);
            }
        });

        RadioButton aecAggressive = bottomSheetView.findViewById(R.id.aec_aggressive);
        aecAggressive.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEngine.setAECMode(ZegoAECMode.AGGRESSIVE);
                }
            }
        });
        RadioButton aecMedium = bottomSheetView.findViewById(R.id.aec_medium);
        aecMedium.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEngine.setAECMode(ZegoAECMode.MEDIUM);
                }
            }
        });
        RadioButton aecSoft = bottomSheetView.findViewById(R.id.aec_soft);
        // Checked before its listener is attached, so this only sets the UI and sends no AEC call;
        // the same holds for the AGC, ANS and transient ANS controls below.
        aecSoft.setChecked(true);
        aecSoft.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEngine.setAECMode(ZegoAECMode.SOFT);
                }
            }
        });

        Switch enableAGC = bottomSheetView.findViewById(R.id.enableAGC);
        enableAGC.setChecked(true);
        enableAGC.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEngine.enableAGC(isChecked);
            }
        });

        Switch enableANS = bottomSheetView.findViewById(R.id.enableANS);
        enableANS.setChecked(true);
        enableANS.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEngine.enableANS(isChecked);
            }
        });

        RadioButton ansAggressive = bottomSheetView.findViewById(R.id.ans_aggressive);
        ansAggressive.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEngine.setANSMode(ZegoANSMode.AGGRESSIVE);
                }
            }
        });
        RadioButton ansMedium = bottomSheetView.findViewById(R.id.ans_medium);
        ansMedium.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEngine.setANSMode(ZegoANSMode.MEDIUM);
                }
            }
        });
        RadioButton ansSoft = bottomSheetView.findViewById(R.id.ans_soft);
        ansSoft.setChecked(true);
        ansSoft.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEngine.setANSMode(ZegoANSMode.SOFT);
                }
            }
        });

        Switch enableTransientANS = bottomSheetView.findViewById(R.id.enableTransientANS);
        enableTransientANS.setChecked(true);
        enableTransientANS.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEngine.enableTransientANS(isChecked);
            }
        });
    }

    /**
     * Current pitch shift for the accompaniment, kept across tuner openings.
     */
    float tone = 0;

    /**
     * Applies the shift to both channels of the main player, so mMediaPlayer must already exist.
     */
    private void setVoiceChanger(float pitchParam) {
        ZegoVoiceChangerParam param = new ZegoVoiceChangerParam();
        param.pitch = pitchParam;
        mMediaPlayer.setVoiceChangerParam(ZegoMediaPlayerAudioChannel.ALL, param);
    }

    /**
     * Lets pauseAndContinueRecord act on the old flag first, then flips isRecording and the icon;
     * resuming also starts the 1-second handler loop.
     */
    public void pauseOrContinue() {
        pauseAndContinueRecord();
        if (isRecording) {
            isRecording = false;
            recordPause.setImageResource(R.drawable.ic_song_continue);
        } else {
            isRecording = true;
            recordPause.setImageResource(R.drawable.ic_song_pause);
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Message 1 re-posts itself every 1000 ms while isRecording is true and stops once it is
     * false; returning false lets the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                if (isRecording) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }

            return false;
        }
    });

    /**
     * Back is always consumed and mirrors the on-screen back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRecording) {
                showOutDialog();
            } else {
                if (mEngine != null) {
                    mEngine.logoutRoom();
                }
                ZeGoSdkManager.getInstance().unInit();
                finish();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming sets isBack so any later stopRecord discards the take, then logs out of the room,
     * releases the SDK manager and finishes.
     */
    private void showOutDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_song_out, null);
        TextView dismiss = dialogView.findViewById(R.id.dismiss_dialog);
        TextView sure = dialogView.findViewById(R.id.sure_dialog);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).setView(dialogView).show();
        dismiss.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
                isBack = true;
                if (mEngine != null) {
                    mEngine.logoutRoom();
                }
                ZeGoSdkManager.getInstance().unInit();
                finish();
            }
        });
    }


    /**
     * super.finish runs first; both players are then stopped and destroyed, and the guide field is
     * nulled.
     */
    @Override
    public void finish() {
        super.finish();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mEngine.destroyMediaPlayer(mMediaPlayer);
        }
        if (mOriginalGuidePlayer != null) {
            mOriginalGuidePlayer.stop();
            mEngine.destroyMediaPlayer(mOriginalGuidePlayer);
            mOriginalGuidePlayer = null;
        }

    }

    /**
     * Confirming marks the current take as discarded through isBack, ends it with stopRecord and
     * starts a new one from the beginning.
     */
    public void showDuet() {
        View dialogView = View.inflate(this, R.layout.dialog_song_duet, null);
        TextView dismiss = dialogView.findViewById(R.id.dismiss_dialog);
        TextView sure = dialogView.findViewById(R.id.sure_dialog);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).setView(dialogView).show();
        dismiss.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
                isBack = true;
                stopRecord();
                doAgainRecord();
            }
        });
    }
    /**
     * Resets the score and progress UI, sets isRecording, unmutes and reloads from position 0;
     * files, aux capture, track and guide are set up only inside the load callback, after the
     * player has started.
     */
    public void doAgainRecord() {
        tvRecordTime.setText(String.format("00:00 / %s", TimeToString(mSongDurationMs / 1000)));
        tvScore.setText("0");
        score = 0;
        recordCircularProgress.setProgress(0);
        if (pitchProgressGlow != null) {
            pitchProgressGlow.setTranslationX(0);
        }
        isRecording = true;
        mEngine.muteMicrophone(false);
        mMediaPlayer.stop();
        mMediaPlayer.loadCopyrightedMusicResourceWithPosition(songData.getResources().get(0).getResourceId(), 0, (errorCode) -> {
            Log.e(TAG, errorCode + "---loadCopyrightedMusicResourceWithPosition");
            if (errorCode == 0) {
                mMediaPlayer.start();
                // startRecord truncates the files, so data from the previous take is gone.
                startRecord();
                startAuxAccompanyCapture();
                setAudioOrigin(true);
                if (audioTrackIndexBeforeRecord == 1) {
                    startOriginalGuide();
                    refreshOriginalSingingBtn(true);
                }
                startCloudPublish();
                requestStartCloudRecordSession();
            }
        });
    }

    /**
     * Continue only closes the dialog. Confirming clears isBack and isRecording, stops the player
     * and calls stopRecord, which converts the take and opens SongOperateActivity.
     */
    public void showComplete() {
        View dialogView = View.inflate(this, R.layout.dialog_song_complete, null);
        TextView dismiss = dialogView.findViewById(R.id.continue_dialog);
        TextView sure = dialogView.findViewById(R.id.sure_dialog);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).setView(dialogView).show();
        dismiss.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
                isBack = false;
                isRecording = false;
                mMediaPlayer.stop();
                stopRecord();
            }
        });
    }

    /**
     * 0 or 1, written only by setAudioOrigin and stopRecord; the first preview toggle moves it
     * from 0 to 1.
     */
    private int audioTrackIndex = 0;

    /**
     * Handles request 0 only. Result 101 records again; 102 forwards the edited file, recording
     * and lyric paths plus any cloud URLs to the caller, then finishes and releases the room and
     * SDK manager even when no file path came back, in which case no result is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == 101) {
                doAgainRecord();
            } else if (resultCode == 102) {
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("filePath"))) {
                    Intent intent = new Intent();
                    intent.putExtra("songPath", data.getStringExtra("filePath"));
                    intent.putExtra("recordPath", data.getStringExtra("recordPath"));
                    intent.putExtra("lrcPath", zeGoLyricFilePath);
                    if (!TextUtils.isEmpty(cloudVoiceUrl)) intent.putExtra("cloudVoiceUrl", cloudVoiceUrl);
                    if (!TextUtils.isEmpty(cloudAccUrl)) intent.putExtra("cloudAccUrl", cloudAccUrl);
                    setResult(RESULT_OK, intent);
                }
                finish();
                if (mEngine != null) {
                    mEngine.logoutRoom();
                }
                ZeGoSdkManager.getInstance().unInit();
            }
        }
    }

    /**
     * Formats seconds as minutes and zero-padded seconds; minutes are not padded and wrap at 60.
     * E.g. 75 gives "1:15", 3725 gives "2:05" and -5 gives "-0:05"; the US locale keeps ASCII
     * digits.
     */
    public static String TimeToString(long time) {
        boolean negative = time < 0;
        time = Math.abs(time);
        int second = (int) (time % 60);
        int minute = (int) ((time / 60) % 60);
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        df.applyPattern("00");
        return (negative ? "-" : "") + minute + ":" + df.format(second);
    }

    /**
     * Runs on a background thread and only logs: under external files, internal files and cache it
     * scans any "zego" folder from depth 0 and the root from depth 1, collects files over 50 KB
     * and prints them newest first. Files are picked by size alone; the resource id appears only
     * in the log header.
     */
    private void exploreZegoCacheDirectories(String resourceId) {
        new Thread(() -> {
            List<File> roots = new ArrayList<>();
            roots.add(getExternalFilesDir(null));
            roots.add(getFilesDir());
            roots.add(getCacheDir());
            List<File> candidates = new ArrayList<>();
            for (File root : roots) {
                if (root == null || !root.exists()) continue;
                File zegoDir = new File(root, "zego");
                if (zegoDir.exists()) {
                    scanDirectory(zegoDir, resourceId, candidates, 0);
                }
                scanDirectory(root, resourceId, candidates, 1);
            }
            // Newest files first.
            Collections.sort(candidates, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
            Log.d(TAG, "===== ZEGO cache scan for resource: " + resourceId + " =====");
            Log.d(TAG, "===== candidates count: " + candidates.size() + " =====");
            for (File candidate : candidates) {
                Log.d(TAG, "[ZEGO CACHE] path=" + candidate.getAbsolutePath() + " size=" + candidate.length()
                        + " modified=" + candidate.lastModified());
            }
        }, "ZegoCacheScan").start();
    }

    /**
     * Returns past depth 4 or when listFiles gives null, and collects files over 51,200 bytes; a
     * root scanned at depth 1 thus reaches its own files and three levels of subfolders.
     */
    private void scanDirectory(File dir, String resourceId, List<File> out, int depth) {
        if (depth > MAX_SCAN_DEPTH) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                scanDirectory(child, resourceId, out, depth + 1);
            } else if (child.length() > 50 * 1024) {
                out.add(child);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns immediately while CLOUD_RECORD_ENABLED is false.
     */
    private void requestStartCloudRecordSession() {
        if (!CLOUD_RECORD_ENABLED) {
            return;
        }
    }

    /**
     * This is the Retrofit callback for the start-cloud-record request. It keeps the room id it
     * was created with.
     */
    private class StartCloudRecordCallback implements Callback<ResponseBean<String>> {
        /**
         * Used only in the success log line.
         */
        final String roomId;

        StartCloudRecordCallback(final String roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onFailure(Call<ResponseBean<String>> call, Throwable throwable) {
            Log.w(TAG, "requestStartCloudRecordSession onFailure", throwable);
        }

        /**
         * A missing body, a non-200 code or empty data is logged and ignored. optString yields an
         * empty string when taskId is absent, and fetchCloudTracksThenOpenOperate treats an empty
         * id as no task.
         */
        @Override
        public void onResponse(Call<ResponseBean<String>> call, Response<ResponseBean<String>> resp) {
            final ResponseBean<String> responseBean = resp == null ? null : resp.body();
            if (responseBean == null || responseBean.code != 200 || TextUtils.isEmpty(responseBean.data)) {
                Log.w(TAG, "requestStartCloudRecordSession 失败 msg=" + (responseBean != null ? responseBean.msg : null));
                return;
            }

            try {
                JSONObject json = new JSONObject(responseBean.data);
                cloudRecordTaskId = json.optString("taskId");
                Log.e(TAG, "requestStartCloudRecordSession ok taskId=" + cloudRecordTaskId + ", room=" + roomId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns immediately while CLOUD_RECORD_ENABLED is false; doRecord and doAgainRecord call it
     * at the start of each take.
     */
    private void startCloudPublish() {
        if (!CLOUD_RECORD_ENABLED) {
            return;
        }
    }

    /**
     * Returns immediately while CLOUD_RECORD_ENABLED is false; stopRecord calls it at the end of
     * each take.
     */
    private void stopCloudPublish() {
        if (!CLOUD_RECORD_ENABLED) {
            return;
        }
    }

}

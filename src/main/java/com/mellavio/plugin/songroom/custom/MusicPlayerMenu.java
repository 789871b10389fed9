/*
 * Shows the song area of a karaoke room in one of six display states. Each public entry method
 * (offState, orderSong, comingSoon, startPlaying, controlWheatState) stores the state, then calls
 * updateData, which sets the tip text and passes the song name to the singleton order-song
 * manager, then calls switchState, which picks the areas to show. The score layout is reached
 * through switchState(boolean), which later returns to the last ORDER_SONG or START_PLAYING state.
 * Lyrics arrive separately through setLrc, which does not reload a song id it already holds until
 * comingSoon clears it.
 */
package com.mellavio.plugin.songroom.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;

import im.zego.common.view.lyric.ZegoLyricLineView;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.common.view.pitch.ZegoPitchView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class MusicPlayerMenu extends ConstraintLayout {
    /**
     * Values for the state field and for switchState and updateData; none of the entry methods
     * below assigns SHOW_SCORE, which is shown only by calling switchState with it.
     */
    public static final int OFF_STAGE = 1;
    public static final int ORDER_SONG = 2;
    public static final int COMING_SOON = 3;
    public static final int START_PLAYING = 4;
    public static final int SHOW_SCORE = 5;
    public static final int CONTROL_WHEAT = 6;

    View.OnClickListener mOrderListener;
    View.OnClickListener mOffStageListener;
    public static final String TAG = "MusicPlayerMenu";

    private ConstraintLayout mLyricArea;

    private ConstraintLayout mNoSongArea;

    private TextView mKtvTvScore;

    private View mKtvClScore;

    private TextView mSongTips;
    /**
     * Starts at OFF_STAGE, so a newly inflated menu shows the no-song area; it is changed only by
     * the entry methods, not by switchState.
     */
    private int state = OFF_STAGE;

    private ZegoPitchView mPitchView;

    private String songName;

    /**
     * Read only in the START_PLAYING branch of switchState, so it must be set, as startPlaying
     * does, before that branch runs.
     */
    private boolean showPitch;

    private int mScore = 0;

    /**
     * Records ORDER_SONG or START_PLAYING, the two states the score layout can return to; it stays
     * 0 until one of them is shown, and 0 matches no branch of switchState(int), so
     * switchState(false) then leaves every view as it is.
     */
    int stateBeforeScore = 0;

    public boolean isRoomCreator;


    public MusicPlayerMenu(Context context) {
        this(context, null);
    }

    public MusicPlayerMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayerMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.ktv_music_player_menu, this);


        initView();

        // Runs after initView because both methods dereference the views it looks up; with the
        // initial OFF_STAGE, updateData matches no branch and only the visibility changes.
        updateData(state);
        switchState(state);
    }

    private ZegoLyricLineView mZegoLyricView;

    private void initView() {

        mLyricArea = findViewById(R.id.lyric_area);

        mZegoLyricView = findViewById(R.id.lyric_view);

        mNoSongArea = findViewById(R.id.no_song_area);

        mKtvClScore = findViewById(R.id.ktv_cl_score);
        mKtvTvScore = findViewById(R.id.ktv_tv_score);

        mSongTips = findViewById(R.id.song_tips);

        mPitchView = findViewById(R.id.ktv_pitch);

    }

    public void setListener(OnClickListener orderListener, OnClickListener offStageListener) {
        mOrderListener = orderListener;
        mOffStageListener = offStageListener;
    }

    /**
     * true shows the score layout; false goes back to the state saved in stateBeforeScore.
     */
    public void switchState(boolean showingScore) {
        if (showingScore) {
            switchState(MusicPlayerMenu.SHOW_SCORE);
        } else {
            switchState(stateBeforeScore);
        }
    }

    /**
     * Changes only visibility, never text or data; a value other than the six constants matches no
     * branch and changes nothing.
     */
    public void switchState(int state) {
        Log.i(TAG, "switchState: " + state);
        if (state == OFF_STAGE) { //下麦模式
            mLyricArea.setVisibility(GONE);
            mZegoLyricView.setVisibility(GONE);
            mNoSongArea.setVisibility(VISIBLE);
        } else if (state == MusicPlayerMenu.SHOW_SCORE) {  //结算
            mLyricArea.setVisibility(GONE);
            mZegoLyricView.setVisibility(GONE);
            mNoSongArea.setVisibility(GONE);
        } else if (state == ORDER_SONG) { //点歌
            stateBeforeScore = state;
            mLyricArea.setVisibility(GONE);
            mZegoLyricView.setVisibility(GONE);
            mNoSongArea.setVisibility(VISIBLE);

        } else if (state == COMING_SOON) { //即将拍摄
            mLyricArea.setVisibility(GONE);
            mZegoLyricView.setVisibility(GONE);
            mNoSongArea.setVisibility(VISIBLE);

        } else if (state == START_PLAYING) { //拍摄中
            stateBeforeScore = state;
            mLyricArea.setVisibility(VISIBLE);
            mZegoLyricView.setVisibility(VISIBLE);
            // The pitch view and the score badge share one visibility, taken from showPitch at the
            // moment playing starts.
            mZegoLyricView.setLinesPattern(ZegoLyricLineView.LinesPattern.THREE_LINES);
            mNoSongArea.setVisibility(GONE);
            if (showPitch) {
                mPitchView.setVisibility(VISIBLE);
                mKtvClScore.setVisibility(VISIBLE);
            } else {
                mPitchView.setVisibility(GONE);
                mKtvClScore.setVisibility(GONE);
            }
        } else if (state == CONTROL_WHEAT) { //控麦中
            mLyricArea.setVisibility(GONE);
            mZegoLyricView.setVisibility(GONE);
            mNoSongArea.setVisibility(VISIBLE);
        }


    }

    /**
     * Sets the text and data side of a state, so it is called before switchState in every entry
     * method; OFF_STAGE and SHOW_SCORE have no branch here.
     */
    private void updateData(int state) {
        if (state == ORDER_SONG) {//点歌

            mSongTips.setText("点歌后即可排麦唱歌啦");
        } else if (state == COMING_SOON) {//即将拍摄
            // Clearing songId as well as the lyric view lets the next setLrc load lyrics even when
            // the id equals the previous song's.
            mZegoLyricView.reset("");
            songId = null;
            if (!TextUtils.isEmpty(songName)) {
                KTVRoomOrderSongManager.getInstance().setSongName(songName);
            }
        } else if (state == START_PLAYING) {//拍摄中
            if (!TextUtils.isEmpty(songName)) {
                KTVRoomOrderSongManager.getInstance().setSongName(songName);
            }

        } else if (state == CONTROL_WHEAT) {//控麦中
            // Picks one of two role labels from isRoomCreator, which controlWheatState assigns
            // before calling this method.
            mSongTips.setText(((isRoomCreator) ? "房主" : "主持人") + "正在控麦中");
        }

    }

    /**
     * Either argument null gives an all-zero display; otherwise both values are formatted as
     * minutes and seconds, so 65000 and 200000 give "01:05 / 03:20".
     */
    private static void setTime(TextView view, Long position, Long duration) {
        if (position == null || duration == null) {
            setText(view, "00:00 / 00:00");
        } else {
            String positionText = millisToString(position);
            String durationText = millisToString(duration);

            setText(view, String.format("%s / %s", positionText, durationText));
        }
    }

    /**
     * Skips the update when the view is null or already shows equal text, so repeated score
     * updates with the same value do not set the text again.
     */
    private static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (view.getText().equals(text)) {
            return;
        }

        view.setText(text);
    }

    /**
     * A negative input becomes 0 and shows as "00:00". The pattern covers only minutes within the
     * hour, so 3725000 ms (1 h 2 min 5 s) shows as "02:05"; the GMT zone keeps the device zone
     * offset out of the result.
     */
    private static String millisToString(long millis) {
        boolean negative = millis < 0;
        millis = java.lang.Math.abs(millis);

        if (negative) {
            millis = 0;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        return dateFormat.format(millis);
    }


    /**
     * Only the song name is cleared; songId, the score and the lyric view keep their values.
     */
    public void clearData() {
        Log.i(TAG, "clearData: ");
        songName = null;
    }

    public void offState() { //下麦
        Log.i(TAG, "offState: ");
        state = OFF_STAGE;
        updateData(state);
        switchState(state);
        // Runs after updateData, so a name set earlier is not passed to the order-song manager in
        // this state.
        clearData();
    }

    public void controlWheatState(boolean isRoomCreator) { //控麦中
        this.isRoomCreator = isRoomCreator;
        state = CONTROL_WHEAT;
        updateData(state);
        switchState(state);
        clearData();
    }

    public void orderSong() { //点歌
        Log.i(TAG, "orderSong: ");
        state = ORDER_SONG;
        updateData(state);
        switchState(state);
        clearData();
    }

    public void comingSoon(String songTitle) { //即将拍摄
        Log.i(TAG, "comingSoon: ");
        state = COMING_SOON;
        this.songName = songTitle;
        updateData(state);
        switchState(state);
    }

    public void startPlaying(String songTitle, boolean showPitch) { //拍摄中
        Log.i(TAG, "startPlaying: ");
        state = START_PLAYING;
        this.songName = songTitle;
        this.showPitch = showPitch;
        updateData(state);
        switchState(state);
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setPitchViewVisibility(boolean isShow) {
        if (isShow) {
            mPitchView.setVisibility(VISIBLE);
        } else {
            mPitchView.setVisibility(GONE);
        }
    }

    public ZegoLyricLineView getLyricView() {
        return mZegoLyricView;
    }

    public ZegoPitchView getPitchView() {
        return mPitchView;
    }

    private String songId;

    /**
     * Returns early only when the stored id is non-null and equal to the new one, so a null songId
     * always reloads. The from argument is used only in the log line.
     */
    public void setLrc(String songId, ZGKTVLyric ktvLyric, String from) {
        if (this.songId != null && this.songId.equals(songId)) {
            return;
        }
        Log.d(TAG, "setLrc: " + songId + "调用地方" + from);
        this.songId = songId;
        mZegoLyricView.setupLyric(ktvLyric);
        // Moves the lyric view to the first line's begin time, so it starts there rather than at
        // time zero; empty or missing lines leave the time unchanged.
        if (ktvLyric != null && ktvLyric.getLines() != null && ktvLyric.getLines().size() > 0) {
            long beginTime = ktvLyric.getLines().get(0).getBeginTime();
            mZegoLyricView.setCurrentTimeMillis(beginTime);
        }

    }

    public int getState() {
        return state;
    }

    /**
     * The value is kept for getScore and shown with a score suffix through setText, which does not
     * set the same text twice.
     */
    public void setScore(int score) {
        mScore = score;
        setText(mKtvTvScore, String.format("%s分", score));

    }

    public int getScore() {
        return mScore;
    }
}

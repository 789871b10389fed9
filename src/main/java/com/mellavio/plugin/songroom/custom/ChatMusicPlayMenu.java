/*
 * A song-room panel that switches between six screens, one for each int constant: off stage,
 * ordering, coming soon, singing, score and mic control. Each public state method stores state,
 * fills text and data through updateData, then sets sub-layout visibility through switchState.
 * offState, orderSong and controlWheatState then clear the song name and singer fields. Callers
 * push live content separately: lyrics via setLrc, recite lines via setReciteContent, the score
 * via setScore and elapsed time via updateTime. stateBeforeScore lets switchState(boolean) leave
 * the score screen and return to the last ordering or singing layout.
 */
package com.mellavio.plugin.songroom.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteItemAdapter;
import com.mellavio.plugin.songroom.model.UserInfo;

import im.zego.common.view.lyric.ZegoLyricLineView;
import im.zego.common.view.lyric.ZegoLyricLineView.LinesPattern;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.common.view.pitch.ZegoPitchView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ChatMusicPlayMenu extends ConstraintLayout {
    public static final String TAG = "ChatMusicPlayMenu";
    public static final int OFF_STAGE = 1; // 下麦
    public static final int ORDER_SONG = 2; // 点歌
    public static final int COMING_SOON = 3; // 即将播放
    public static final int START_PLAYING = 4; // 正在唱歌
    public static final int SHOW_SCORE = 5; // 显示评分界面
    public static final int CONTROL_WHEAT = 6; // 主持人或房主正在控麦
    /**
     * inflate with this panel as root returns the panel itself, so view and this find the same
     * children.
     */
    private final View view;
    private ImageView ivChatConsole;

    private ConstraintLayout defaultLayout;
    private ConstraintLayout showLayout;

    private ConstraintLayout songLayout;
    private ZegoLyricLineView mLyricView;
    private ZegoPitchView mPitchView;
    private ConstraintLayout scoreLayout;
    private ConstraintLayout reciteLayout;
    private ConstraintLayout controlLayout;
    private TextView controlText;
    private ShapeImageView singerAvatar;
    private TextView singerName;
    private ImageView ivFollow;
    private ShapeView point;
    private ShapeTextView tvClickSong;
    private ImageView ivClickSong;
    private TextView mSongTips;
    private TextView tvSongName;
    private TextView tvPlayTime;
    private TextView tvRating;
    private TextView tvScore;
    private ShapeTextView tvFraction;
    private RecyclerView reciteRecycler;
    private ReciteItemAdapter reciteItemAdapter;

    private String mSingerAvatar;
    private String mSingerName;
    private int mAverageScore;

    private int state = OFF_STAGE;  // 默认下麦状态
    private int mScore = 0;

    private String songName;
    /**
     * Read only in updateData to show or hide the close button, so it must be set before the next
     * state call to take effect.
     */
    private int userRole;
    private ImageView closeShow;
    /**
     * Stored by startPlaying and read when switchState enters START_PLAYING to choose between the
     * pitch layout and the lyrics-only layout.
     */
    private boolean showPitch;

    View.OnClickListener mOrderListener;
    View.OnClickListener mOffStageListener;

    /**
     * Chooses which role word appears in the mic-control text; controlWheatState sets it before
     * updateData reads it.
     */
    public boolean isRoomCreator;//是否是房主
    /**
     * Only ORDER_SONG and START_PLAYING write this field; 0 matches no branch, so
     * switchState(false) changes nothing until one of those states has been shown.
     */
    int stateBeforeScore = 0;

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public ImageView getCloseShow() {
        return closeShow;
    }

    public ShapeTextView getClickSong() {
        return tvClickSong;
    }

    public ImageView getIvClickSong() {
        return ivClickSong;
    }

    public TextView getPlayTime() {
        return tvPlayTime;
    }
    public ImageView getChatConsole() {
        return ivChatConsole;
    }


    public ChatMusicPlayMenu(Context context) {
        this(context, null);
    }

    public ChatMusicPlayMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMusicPlayMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        view = inflate(context, R.layout.ktv_chat_music_player_menu, this);
        initView();
        // At this point userRole is still its default, so updateData only sets the close button,
        // and OFF_STAGE leaves the default layout visible.
        updateData(state);
        switchState(state);
    }

    private void initView() {
        closeShow = view.findViewById(R.id.close_menu);
        tvFraction = view.findViewById(R.id.tv_fraction);
        defaultLayout = view.findViewById(R.id.default_layout);
        mSongTips = view.findViewById(R.id.song_tips);
        tvClickSong = view.findViewById(R.id.tv_click_song);
        showLayout = view.findViewById(R.id.show_layout);
        point = view.findViewById(R.id.point);
        tvSongName = view.findViewById(R.id.tv_song_name);
        tvPlayTime = view.findViewById(R.id.tv_play_time);
        ivChatConsole = view.findViewById(R.id.iv_chat_console);
        ivClickSong = view.findViewById(R.id.iv_click_song);
        songLayout = view.findViewById(R.id.song_layout);
        // Looked up on this rather than view; the two are the same object.
        mLyricView = findViewById(R.id.lyric_view);
        mPitchView = findViewById(R.id.ktv_pitch);
        reciteLayout = view.findViewById(R.id.recite_layout);
        reciteRecycler = view.findViewById(R.id.recite_recycler);
        initRecycler();
        scoreLayout = view.findViewById(R.id.score_layout);
        tvRating = view.findViewById(R.id.tv_rating);
        tvScore = view.findViewById(R.id.tv_score);
        singerAvatar = view.findViewById(R.id.singer_avatar);
        singerName = view.findViewById(R.id.singer_name);
        ivFollow = view.findViewById(R.id.tv_follow);
        controlLayout = view.findViewById(R.id.control_layout);
        controlText = view.findViewById(R.id.control_text);
    }

    private void initRecycler() {
        reciteRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        reciteItemAdapter = new ReciteItemAdapter();
        // fontSizeType is set before the adapter is attached, so the first bind already uses it.
        reciteItemAdapter.fontSizeType = 3;
        reciteRecycler.setAdapter(reciteItemAdapter);
    }

    public void setListener(View.OnClickListener orderListener, View.OnClickListener offStageListener) {
        mOrderListener = orderListener;
        mOffStageListener = offStageListener;
    }

    /**
     * Changes only which layouts are visible; the state field and getState keep their current
     * value.
     */
    public void switchState(boolean showingScore) {
        if (showingScore) {
            switchState(SHOW_SCORE);
        } else {
            switchState(stateBeforeScore);
        }
    }

    public void switchState(int state) {
        if (state == OFF_STAGE) {
            showLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
        } else if (state == SHOW_SCORE) {
            // The score screen hides every other sub-layout and the console button so that only
            // the score card shows.
            tvFraction.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.GONE);
            ivChatConsole.setVisibility(GONE);
            showLayout.setVisibility(View.VISIBLE);
            scoreLayout.setVisibility(View.VISIBLE);
            reciteLayout.setVisibility(GONE);
            songLayout.setVisibility(GONE);
            controlLayout.setVisibility(GONE);
        }else if (state == ORDER_SONG){//点歌
            tvFraction.setVisibility(View.GONE);
            // Remembered so that switchState(false) after a score returns to the ordering layout.
            stateBeforeScore = state;
            showLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
        }else if (state == COMING_SOON) {//准备
            tvFraction.setVisibility(GONE);
            showLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
        } else if (state == START_PLAYING) {//歌曲播放中
            // Remembered so that switchState(false) after a score returns to this singing layout,
            // recomputed from the current song type and showPitch.
            stateBeforeScore = state;
            showLayout.setVisibility(View.VISIBLE);
            point.setVisibility(VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            int songType = RoomSongHelper.getSongType();

            // Song type 0 shows the lyric and pitch layout; any other type shows the recite list
            // instead.
            if (songType == 0) {
                songLayout.setVisibility(View.VISIBLE);
                scoreLayout.setVisibility(View.GONE);
                reciteLayout.setVisibility(GONE);
                controlLayout.setVisibility(GONE);
                tvFraction.setVisibility(VISIBLE);
                // With pitch shown, the lyric view drops to two lines to make room, and every user
                // gets the console button; without pitch, it uses three lines and only host or
                // owner get the button.
                if (showPitch){
                    mPitchView.setVisibility(VISIBLE);
                    tvFraction.setVisibility(View.VISIBLE);
                    ivChatConsole.setVisibility(VISIBLE);
                    mLyricView.setLinesPattern(LinesPattern.TWO_LINES);
                }else {
                    mPitchView.setVisibility(GONE);
                    mLyricView.setLinesPattern(LinesPattern.THREE_LINES);
                    tvFraction.setVisibility(View.GONE);
                    if (RoomUserHelper.getInstance().getMyUserInfo().isHost() || RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()){
                        ivChatConsole.setVisibility(VISIBLE);
                    }else {
                        ivChatConsole.setVisibility(GONE);
                    }
                }

            } else {
                // For recite songs the console button shows for the user who ordered the song as
                // well as for the host and the owner.
                if (RoomSongHelper.getSongCreatorId() == RoomUserHelper.getInstance().getMyUserInfo().getUserID() || RoomUserHelper.getInstance().getMyUserInfo().isHost() || RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()){//角色相同
                    ivChatConsole.setVisibility(VISIBLE);
                }else {//角色不同
                    ivChatConsole.setVisibility(GONE);
                }

                tvFraction.setVisibility(GONE);
                songLayout.setVisibility(GONE);
                scoreLayout.setVisibility(GONE);
                controlLayout.setVisibility(GONE);
                reciteLayout.setVisibility(View.VISIBLE);
            }
        } else if (state == CONTROL_WHEAT) {//控麦中
            tvFraction.setVisibility(GONE);
            showLayout.setVisibility(View.VISIBLE);
            point.setVisibility(GONE);
            // Mic control has no song, so the title and timer are blanked; setSongName can then
            // fill the title again because it only writes an empty title.
            tvSongName.setText("");
            tvPlayTime.setText("");

            if (RoomUserHelper.getInstance().getMyUserInfo().isHost() || RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
                ivChatConsole.setVisibility(VISIBLE);
            } else {
                ivChatConsole.setVisibility(GONE);
            }

            defaultLayout.setVisibility(View.GONE);
            songLayout.setVisibility(GONE);
            scoreLayout.setVisibility(GONE);
            reciteLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateData(int state) {
        // INVISIBLE rather than GONE keeps the close button's space, so the layout does not shift
        // between roles.
        if (userRole == UserInfo.ROLE_HOME_OWNER) {
            closeShow.setVisibility(View.VISIBLE);
        }else {
            closeShow.setVisibility(INVISIBLE);
        }

        //点歌
        if (state == ORDER_SONG) {
            mSongTips.setText(R.string.chat_menu_default_text);
            return;
        }
        //即将播放
        if (state == COMING_SOON) {
            // Clears the previous song's lyrics and recite lines before the next song starts.
            mLyricView.reset("");

            reciteItemAdapter.setNewInstance(new ArrayList<>());
            // Resetting songId stops setLrc from skipping a new lyric that arrives with the same
            // id as the last song.
            songId = null;

            if (!TextUtils.isEmpty(songName)) {
                KTVRoomOrderSongManager.getInstance().setSongName(songName);
            }

            return;
        }
        //歌曲播放中
        if (state == START_PLAYING) {
            if (TextUtils.isEmpty(songName)) return;

            // Titles of five or more characters are cut to five plus an ellipsis: "Yesterday"
            // shows "Yeste...", and "Hello" shows "Hello...". A title under five characters shows
            // in full.
            if (songName.length() >= 5) {
                tvSongName.setText(String.format("%s...", songName.substring(0, 5)));
            } else {
                tvSongName.setText(songName);
            }

            if (!TextUtils.isEmpty(songName)) {
                KTVRoomOrderSongManager.getInstance().setSongName(songName);
            }
            return;
        }

        //主持人或房主正在控麦
        if (state == CONTROL_WHEAT){
            // The chosen word is room owner when isRoomCreator is true and host otherwise.
            controlText.setText(String.format("%s正在控麦中", isRoomCreator ?"房主":"主持人"));
            return;
        }


        if (state == SHOW_SCORE) {
            tvPlayTime.setText("");
            // Shows the score last given to setScore, while the rating text comes from the average
            // passed to showScore.
            tvScore.setText(String.valueOf(mScore));
            tvRating.setText(KTVScoreShowDialog.getScore(mAverageScore));
            // Loads the singer avatar cropped to a circle, with a cross-fade into singerAvatar.
            Glide.with(getContext()).load(mSingerAvatar)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .circleCrop().into(singerAvatar);
            singerName.setText(mSingerName);
            ivFollow.setVisibility(View.GONE);
            return;

        }
    }

    public void clearData() {
        // Runs after updateData in the state methods, so the current screen has already used these
        // values; getSongName then returns an empty string.
        songName = null;
        mSingerAvatar = null;
        mSingerName = null;
    }

    public void offState() {
        Log.i(TAG, "offState: ");
        state = OFF_STAGE;
        updateData(state);
        switchState(state);
        clearData();
    }

    //主持人或房主控麦
    public void controlWheatState(boolean isRoomCreate) {
        Log.i(TAG, "controlWheatState: ");
        isRoomCreator = isRoomCreate;
        state = CONTROL_WHEAT;
        updateData(state);
        switchState(state);
        clearData();
    }

    public void orderSong() {
        Log.i(TAG, "orderSong: ");
        state = ORDER_SONG;
        updateData(state);
        switchState(state);
        clearData();
    }

    public void comingSoon(String songName) {
        Log.i(TAG, "comingSoon: ");
        state = COMING_SOON;
        // The name is passed on to KTVRoomOrderSongManager in updateData, but the title view is
        // only set once singing starts.
        this.songName = songName;
        updateData(state);
        switchState(state);

    }

    public void startPlaying(String songName,boolean showPitch) {
        Log.i(TAG, "startPlaying: ");
        state = START_PLAYING;
        this.songName = songName;
        this.showPitch=showPitch;

        updateData(state);
        switchState(state);
    }

    /**
     * stateBeforeScore is left untouched, so hiding the score through switchState(false) returns
     * to the layout shown before.
     */
    public void showScore(String avatar, String name, int averageScore) {
        Log.i(TAG, "showScore: ");
        mSingerAvatar = avatar;
        mSingerName = name;
        mAverageScore = averageScore;
        state = SHOW_SCORE;
        updateData(state);
        switchState(state);
    }

    public void setSongName(String songName) {
        this.songName = songName;
        // Fills the title only when it is currently empty, so it never overwrites a title already
        // set by startPlaying; it uses the same five-character cut.
        if (TextUtils.isEmpty(tvSongName.getText().toString()) && !TextUtils.isEmpty(songName)) {
            if (songName.length() >= 5) {
                tvSongName.setText(String.format("%s...", songName.substring(0, 5)));
            } else {
                tvSongName.setText(songName);
            }
        }
    }

    public String getSongName() {
        if (TextUtils.isEmpty(songName)) {
            return "";
        }
        return songName;
    }


    /**
     * Changes only the pitch view and the lyric line count; the showPitch field, the score text
     * and the console button are left as they are.
     */
    public void setPitchViewVisibility(boolean showPitch) {
        if (showPitch) {
            mPitchView.setVisibility(VISIBLE);
            mLyricView.setLinesPattern(LinesPattern.TWO_LINES);
        } else {
            mPitchView.setVisibility(GONE);
            mLyricView.setLinesPattern(LinesPattern.THREE_LINES);
        }
    }

    public ZegoLyricLineView getLyricView() {
        return mLyricView;
    }

    public ZegoPitchView getPitchView() {
        return mPitchView;
    }

    private String songId;

    /**
     * Ignores a repeat call for the song id already loaded; detail is used only in the log line.
     */
    public void setLrc(String songId, ZGKTVLyric zgktvLyric, String detail) {
        //已经设置过直接return
        if (this.songId != null && this.songId.equals(songId)) return;

        Log.d(TAG, "setLrc: " + songId + "调用地方" + detail);
        this.songId = songId;

        mLyricView.setupLyric(zgktvLyric);

        // Moves the lyric view to the first line's start time so the first line is shown before
        // playback time arrives.
        if (zgktvLyric != null && zgktvLyric.getLines() != null && zgktvLyric.getLines().size() > 0) {
            ZGKTVLyric.LyricSingleLineModel lyricSingleLineModel = zgktvLyric.getLines().get(0);
            mLyricView.setCurrentTimeMillis(lyricSingleLineModel.getBeginTime());
        }
    }

    public void setReciteContent(List<String> content) {
        // An empty list leaves the current lines in place; a new list replaces them and scrolls
        // back to the top.
        if (content.size() > 0) {
            reciteItemAdapter.setNewInstance(content);
            reciteRecycler.scrollToPosition(0);
        }
    }

    public int getState() {
        return state;
    }

    public void setScore(int score) {
        this.mScore = score;
        // For example, 87 becomes "87分"; setText skips the update when the text is unchanged.
        setText(tvFraction, String.format("%s分", score));
    }

    public int getScore() {
        return mScore;
    }

    public void updateTime(Long beginTime, Long currentTime) {
        setTime(tvPlayTime, beginTime, currentTime);
    }

    /**
     * Shows elapsed time as current minus begin; for example, begin 1000 and current 73500 give
     * 72500 ms, shown as "01:12". A null for either value blanks the view.
     */
    private static void setTime(TextView v, Long beginTime, Long currentTime) {
        if (beginTime == null || currentTime == null) {
            setText(v, "");
            return;
        }
        String timeText = millisToString(currentTime - beginTime);
        setText(v, String.format("%s", timeText));
    }

    private static void setText(TextView v, CharSequence text) {
        if (v == null) {
            return;
        }

        // Skips a rewrite when the text is unchanged, which matters for callers that update it on
        // every time tick.
        if (v.getText().equals(text)) {
            return;
        }
        v.setText(text);
    }

    private static String millisToString(long millis) {
        // A current time before the begin time is shown as "00:00" instead of a negative value.
        if (millis < 0) {
            millis = 0;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        // Formatting in GMT treats the millis as a duration; a local zone would add its offset to
        // the minutes. mm wraps each hour, so 62 min 5 s shows as "02:05".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(millis);
    }
}

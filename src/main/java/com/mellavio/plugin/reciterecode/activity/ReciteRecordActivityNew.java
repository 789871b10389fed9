/*
 * Runs the recitation recording screen: it loads a recitation by id, shows its text in a list,
 * downloads a default accompaniment track, and drives a ZegoRecordControler through start, pause,
 * resume and stop. Data flows from the getReciteDetail request into initReciteContent and
 * initAccompany, then copySongToFile sets curAccopanyPath and reveals the controls through
 * setReciteView. Recording always begins through pauseOrContinue or a dialog showing a
 * three-second countdownDialog whose dismissal calls startRecord. The flags isFirstStartRecording
 * and isRecordingBeforeChangeAcc decide whether a tap starts, resumes or restarts the recording. A
 * finished take goes to ReciteOperateActivity, and its result is passed back to this screen's
 * caller.
 */
package com.mellavio.plugin.reciterecode.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.DateUtil;
import com.mellavio.plugin.common.FileUtils;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.reciterecode.dialog.LeadPlayerDialog;
import com.mellavio.plugin.reciterecode.dialog.ReciteTunerDialog;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteItemAdapter;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.IssueMusic;
import com.mellavio.plugin.songroom.model.LeadList;
import com.mellavio.plugin.songroom.model.ReciteBean;
import com.mellavio.plugin.songroom.model.ReciteVolumeRangeBean;
import com.mellavio.plugin.songroom.utils.DialogUtil;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;


/**
 * 朗读录制页面
 */
public class ReciteRecordActivityNew extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag; no Log call in the shown code uses it.
     */
    private static final String TAG = "ReciteRecordActivityNewNew";
    private RelativeLayout topLayout;
    private ConstraintLayout content;
    private ConstraintLayout progressLayout;
    private ImageView back;
    private TextView title;
    private LinearLayout operateLayout;
    private TextView tvTuner;
    private TextView tvDuet;
    private TextView tvComplete;
    private LinearLayout llRecord;
    private TextView tvProRecordTime;
    private TextView tvRecordTime;
    private SeekBar recordBar;
    private SimpleDraweeView imageBg;
    private RecyclerView recyclerView;
    private TextView all_accompany;
    private TextView tvAccompany;
    private LinearLayout llReciteLead;
    private TextView tvFontSize;
    private ImageView imgLead;
    private ImageView recordPause;
    private RelativeLayout loadingView;
    private ProgressBar progressBar;
    private TextView progressText;
    private ZegoRecordControler zegoRecordControler;
    private ReciteItemAdapter itemAdapter;
    private ImageView imgRecord;
    private PopupWindow testWindow;
    private String musicPath;
    private String recordPath;
    /**
     * Passed to ReciteOperateActivity with each finished take; the shown code changes it nowhere
     * else.
     */
    private int selectPosition = 0;
    /**
     * When non-null on exit, its draft id is sent to doDelete before the screen finishes.
     */
    private IssueMusic issueMusic = null;
    private ReciteBean reciteBean;
    /**
     * Set by startRecord and never cleared, so it records whether any take has begun on this
     * screen; it goes to AccompanyActivity as the "isRecording" extra.
     */
    private boolean isAlreadyStartRecorded = false;
    /**
     * Captured when the accompaniment picker opens, so onActivityResult knows whether to restart
     * recording with the newly chosen track.
     */
    private boolean isRecordingBeforeChangeAcc = false;
    private int cuAccompanyId = 0;//当前伴奏
    /**
     * The first accompaniment in the detail response; AccompanyActivity receives it as "data".
     */
    private ReciteBean.DataBean.AccompanysBean recommendAccompanysBean;
    /**
     * Counts font-size taps; its value modulo 3 picks one of three sizes in a cycle.
     */
    int clickCount = 0;
    /**
     * True until startRecord runs and again after resetRecordState, so pauseOrContinue knows
     * whether to run the countdown and a fresh start or simply resume.
     */
    boolean isFirstStartRecording = true;

    /**
     * Holds the dialog countDownDialog is showing; the dialog sets it back to null when it closes.
     */
    private AlertDialog countDialog;
    /**
     * Created lazily on start and set to null on stop, so each new start builds a fresh animator.
     */
    private ObjectAnimator accompanyRotationAnim;

    private static final int RECITE_OPERATE_REQUEST_CODE = 1009;

    public static final String RECITE_RECODE_RESULT_FLAG = "reciterecoderesult";
    private int reciteID;

    /**
     * Each range is {min, max}. The starting volume is the midpoint: 100 + (200 - 100) / 2 = 150
     * for voice and 0 + (150 - 0) / 2 = 75 for accompaniment. A successful volume-range response
     * replaces both arrays.
     */
    private int[] peopleVolumeRang = {100, 200};
    private int[] accompanyVolumeRang = {0, 150};

    /**
     * Launches this screen, passing the recitation id as "reciteId". The caller gets a result when
     * the user leaves or when a take is accepted downstream.
     */
    public static void startActivityForResult(Activity activity, int requestCode, int id) {
        activity.startActivityForResult(new Intent(activity, ReciteRecordActivityNew.class).putExtra("reciteId", id), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findview must run right after the layout is set, because the status-bar margin and every
        // later step use the views it looks up.
        setContentView(R.layout.activity_recite_record);

        findview();
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.addMarginTopEqualStatusBarHeight(topLayout);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );


        // An id of 0 is used when the extra is missing and is still sent to the detail request.
        reciteID = getIntent().getIntExtra("reciteId", 0);
        // Both folders sit under the first external files directory. Accompaniment files are
        // cached in reciteMusic under their title plus ".mp3".
        musicPath = ContextCompat.getExternalFilesDirs(this, null)[0].getAbsolutePath() + "/reciteMusic";
        recordPath = ContextCompat.getExternalFilesDirs(this, null)[0].getAbsolutePath() + "/reciteRecord";
        File file = new File(recordPath);
        if (!file.exists()) {
            file.mkdir();
        }
        // The controller is created before the detail request, because the request's callbacks and
        // the click handlers call it.
        initZegoRecordControler();
        getReciteDetail(reciteID);
        initView();
        initClick();
        PreferenceUtils.getReciteGuide();
        DialogUtil.showHeadSetDialog(this);

    }

    private void findview() {
        topLayout = findViewById(R.id.top_layout);
        content = findViewById(R.id.content);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        progressLayout = findViewById(R.id.progressLayout);
        progressBar = findViewById(R.id.progress_bg);
        progressText = findViewById(R.id.progress_text);
        operateLayout = findViewById(R.id.operateLayout);
        tvTuner = findViewById(R.id.tv_tuner);
        recordPause = findViewById(R.id.record_pause);
        tvDuet = findViewById(R.id.tv_duet);
        tvComplete = findViewById(R.id.tv_complete);
        llRecord = findViewById(R.id.record_ll_bar);
        recordBar = findViewById(R.id.record_bar);
        tvRecordTime = findViewById(R.id.record_tv);
        tvProRecordTime = findViewById(R.id.record_tv_time);
        imageBg = findViewById(R.id.reciteBg);
        recyclerView = findViewById(R.id.recite_content);
        all_accompany = findViewById(R.id.all_accompany);
        tvAccompany = findViewById(R.id.recite_tv_accompany);
        llReciteLead = findViewById(R.id.recite_ll_lead);
        tvFontSize = findViewById(R.id.recite_btn_font_size);
        imgLead = findViewById(R.id.recite_img_lead);
        loadingView = findViewById(R.id.loadingView);
        imgRecord = findViewById(R.id.record_img);

    }

    /**
     * The empty time labels use the same mm:ss form as DateUtil.timeParseMedia.
     */
    private void initView() {
        tvRecordTime.setText("00:00");
        tvProRecordTime.setText("00:00");
        // Returning true uses up every touch, so the bar only shows progress and the user can't
        // drag it.
        recordBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initClick() {
        back.setOnClickListener(this);
        tvTuner.setOnClickListener(this);
        recordPause.setOnClickListener(this);
        tvDuet.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        all_accompany.setOnClickListener(this);
        tvAccompany.setOnClickListener(this);
        tvFontSize.setOnClickListener(this);
        llReciteLead.setOnClickListener(this);
        // The test-tuning entry view is hidden, so showAdjust is never opened from it.
        this.findViewById(R.id.tv_test).setVisibility(View.GONE);
    }

    /**
     * 初始化录制管理类
     */
    public void initZegoRecordControler() {
        // The starting voice and music volumes use the midpoints of the default ranges (150 and
        // 75). If the range request succeeds, they are reset from the server's ranges.
        zegoRecordControler = new ZegoRecordControler();
        zegoRecordControler.initZeGoManager(this);
        zegoRecordControler.setVoiceVolume(peopleVolumeRang[0] + (peopleVolumeRang[1] - peopleVolumeRang[0]) / 2);
        zegoRecordControler.setMusioVolume(accompanyVolumeRang[0] + (accompanyVolumeRang[1] - accompanyVolumeRang[0]) / 2);

        zegoRecordControler.setZegoRecordListenser(new ZegoRecordControler.ZegoRecordListenser() {
            @Override
            public void recordComplete(String voicePath, String musicPath) {
                Log.i("test", "录制完成 recordComplete = " + voicePath + "     \n  " + musicPath);
                recordPause.setImageResource(R.drawable.bg_btn_continue_recite);
                String musicTitle = "";
                if (reciteBean != null) {
                    musicTitle = reciteBean.getData().getMusic().getTitle();
                }
                ReciteOperateActivity.startActivityForResult(ReciteRecordActivityNew.this, RECITE_OPERATE_REQUEST_CODE, musicTitle,
                        reciteBean.getData().getMusic().getSinger(),
                        reciteBean.getData().getMusic().getContent(),
                        voicePath,
                        musicPath,
                        selectPosition,
                        zegoRecordControler.getVoiceVolume(), zegoRecordControler.getMusioVolume(),
                        peopleVolumeRang,
                        accompanyVolumeRang
                        );

                stopAccompanyRotationAnim();

            }

            @Override
            public void recordProgress(long recordProgress, long totalTime) {
                if (zegoRecordControler.isRecording()) {
                    recordBar.setProgress((int) recordProgress);
                    tvRecordTime.setText(DateUtil.timeParseMedia(recordProgress));
                }
            }
        });
        // Asks the server for volume ranges. A failure, a null body or a code other than 200 keeps
        // the defaults.
        new SongRecordModel().requestReciteVolumeRange(new Callback<ReciteVolumeRangeBean>() {
            @Override
            public void onResponse(Call<ReciteVolumeRangeBean> call, Response<ReciteVolumeRangeBean> response) {
                ReciteVolumeRangeBean body = response.body();
                if (body != null && body.getCode() == 200) {
                    peopleVolumeRang = body.getVoiceVolRange();
                    accompanyVolumeRang = body.getMusicVolRange();

                    zegoRecordControler.setVoiceVolume(peopleVolumeRang[0] + (peopleVolumeRang[1] - peopleVolumeRang[0]) / 2);
                    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    // Sets the system music volume to the accompaniment midpoint as a fraction of
                    // the range maximum. With a stream maximum of 15 and range {0, 150}: 15 / 150
                    // * 75 = 7.5, truncated to 7.
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 1f / accompanyVolumeRang[1] * (accompanyVolumeRang[0] + (accompanyVolumeRang[1] - accompanyVolumeRang[0]) / 2)),
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                    );
                    zegoRecordControler.setMusioVolume(accompanyVolumeRang[0] + (accompanyVolumeRang[1] - accompanyVolumeRang[0]) / 2);

                }
            }

            @Override
            public void onFailure(Call<ReciteVolumeRangeBean> call, Throwable t) {
            }
        });

    }

    /**
     * Builds the list from the detail. A header view holds the title and singer, and the body
     * lines come from the music content JSON. The font size starts from the "fontSize" intent
     * extra, defaulting to 0.
     */
    private void initReciteContent(ReciteBean reciteBean) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new ReciteItemAdapter();
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.fontSizeType = getIntent().getIntExtra("fontSize", 0);
        itemAdapter.gravity = Gravity.LEFT;
        View header = LayoutInflater.from(this).inflate(R.layout.layout_recite_header, null);
        itemAdapter.setHeaderView(header);
        ((TextView) header.findViewById(R.id.tv_title)).setText(reciteBean.getData().getMusic().getTitle());
        ((TextView) header.findViewById(R.id.tv_user)).setText(reciteBean.getData().getMusic().getSinger());
        title.setText(reciteBean.getData().getMusic().getTitle());
        imageBg.setImageURI(Uri.parse(reciteBean.getData().getMusic().getCover()));
        // The content is a JSON object whose "content" field is a string holding a JSON array. For
        // {"content":"[\"a\",\"b\"]"}, the list gets the two rows "a" and "b".
        String contentJson = reciteBean.getData().getMusic().getContent();
        List<String> data = new ArrayList<>();
        JSONObject contentJSonobject = JSONObject.parseObject(contentJson);
        JSONArray array = JSONArray.parseArray(contentJSonobject.getString("content"));
        for (int i = 0; i < array.size(); i++) {
            data.add(array.getString(i));
        }
        itemAdapter.setNewInstance(data);

    }

    /**
     * 获取默认伴奏
     *
     * @param detail
     */
    private void initAccompany(ReciteBean detail) {
        List<ReciteBean.DataBean.AccompanysBean> list = detail.getData().getAccompanys();
        if (list.size() > 0) {
            recommendAccompanysBean = list.get(0);
            cuAccompanyId = recommendAccompanysBean.getId();
            all_accompany.setText(recommendAccompanysBean.getTitle());
            // Cuts the URL at the first ".mp3" and appends "_output.mp3": "x/song.mp3" becomes
            // "x/song_output.mp3". A URL with no ".mp3" keeps its whole text and gains the suffix.
            String realPath = recommendAccompanysBean.getAccompanyUrl().split("\\.mp3")[0] + "_output.mp3";//真实伴奏地址补充后缀_output
            // The cache file name is the title plus ".mp3", the same scheme onActivityResult uses
            // to rebuild a picked track's path.
            copySongToFile(recommendAccompanysBean.getTitle() + ".mp3", realPath);
        }

    }


    /**
     * 获取课程明细
     *
     * @param reciteId
     */
    public void getReciteDetail(int reciteId) {
        new SongRecordModel().requestReciteDetail(new Callback<ReciteBean>() {
            @Override
            public void onResponse(Call<ReciteBean> call, Response<ReciteBean> response) {

                loadingView.setVisibility(View.GONE);
                // A null body ends the callback with no message and no retry handler.
                if (response == null || response.body() == null) return;
                reciteBean = response.body();
                if (reciteBean.getCode() == 200) {
                    initReciteContent(reciteBean);
                    initAccompany(reciteBean);
                    showScrollGuide();
                }else {
                    ToastUtil.showShortToast(reciteBean.getMsg());
                }

            }

            @Override
            public void onFailure(Call<ReciteBean> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.showShortToast("获取课程失败,请点击重试");
                // After a failure, one tap on the progress bar retries. The listener clears itself
                // first, so repeated taps can't queue duplicate requests.
                progressBar.setOnClickListener((view) -> {
                    view.setOnClickListener(null);
                    loadingView.setVisibility(View.VISIBLE);
                    getReciteDetail(reciteId);
                });
            }
        }, reciteId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            showOutDialog();
        } else if (v.getId() == R.id.tv_tuner) {
            showTuner();
        } else if (v.getId() == R.id.record_pause) {
            if (!XXPermissions.isGranted(this, Permission.RECORD_AUDIO)) {
                XXPermissions.with(this).permission(Permission.RECORD_AUDIO).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean b) {
                        // The flag is true only when every requested permission was granted.
                        if(b){
                            pauseOrContinue();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A permanent denial offers a dialog that opens the system permission
                        // settings. An ordinary denial only shows a toast.
                        if(never){
                            DialogUtil.commonDialog(ReciteRecordActivityNew.this, new DialogInfo("需要获取您的授权", "为保证正常使用朗诵录制功能，需要您开启麦克风授权，点击去开启设置权限", "去开启", "取消"), new   DialogUtil.OnClickTwoListener() {

                                @Override
                                public void onSure() {
                                    XXPermissions.startPermissionActivity(ReciteRecordActivityNew.this, Permission.RECORD_AUDIO);
                                }
                                @Override
                                public void onCancel() {}
                            });
                        }else {
                            ToastUtil.showCenterToast("麦克风权限未开启,无法朗诵录制");
                        }
                    }
                });
            }else {
                pauseOrContinue();
            }

        } else if (v.getId() == R.id.tv_duet) {
            showDuet();
        } else if (v.getId() == R.id.tv_complete) {
            //录制完成
            if (zegoRecordControler.getRecordTimeByMs() <= 10000) {
                ToastUtil.showShortToast("录得有点短哦");
                return;
            }
            showCompleteRecordDialog();
        } else if (v.getId() == R.id.all_accompany
                || v.getId() == R.id.recite_tv_accompany) {
            // Any running take is paused before the picker opens. Request code 0 routes the
            // picker's answer to onActivityResult.
            isRecordingBeforeChangeAcc = zegoRecordControler.isRecording();
            if (zegoRecordControler.isRecording()) {
                pauseOrContinue();
            }
            startActivityForResult(new Intent(this, AccompanyActivity.class).putExtra("selectId", cuAccompanyId).putExtra("data", recommendAccompanysBean).putExtra("isRecording", isAlreadyStartRecorded), 0);
        } else if (v.getId() == R.id.recite_btn_font_size) {
            clickCount++;
            // The sizes cycle with each tap: 1 % 3 = 1 gives fontSizeType 2, 2 gives 1, and 3 % 3
            // = 0 gives 0. A full refresh then re-renders every row.
            int type = clickCount % 3;
            switch (type) {
                case 1:
                    tvFontSize.setText("大字体");
                    itemAdapter.fontSizeType = 2;
                    break;
                case 2:
                    tvFontSize.setText("小字体");
                    itemAdapter.fontSizeType = 1;
                    break;
                default:
                    tvFontSize.setText("中字体");
                    itemAdapter.fontSizeType = 0;
                    break;
            }
            itemAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.recite_ll_lead) {
            // Does nothing until the detail has loaded. A detail without lead audio only shows a
            // toast.
            if (reciteBean == null) return;
            LeadList.LeadItemBean leadItemBeans = reciteBean.getData().getSuperdemo();
            if (leadItemBeans == null) {
                ToastUtil.showShortToast("当前没有可用领读");
                return;
            }
            showLeadDialog(leadItemBeans);
        }
    }

    /**
     * 开始录制
     */
    public void startRecord(String accompanyPath) {
        zegoRecordControler.startRecord(accompanyPath);
        tvProRecordTime.setText("10:00");
        recordBar.setMax(600000);
        imgRecord.setVisibility(View.GONE);
        startAccompanyRotationAnim();
        isFirstStartRecording = false;
        recordPause.setImageResource(R.drawable.ic_song_pause);
        isAlreadyStartRecorded = true;
    }

    private void startAccompanyRotationAnim() {
        // Spins the accompaniment icon from 360° to 0 once every 5000 ms, repeating forever at
        // constant speed.
        if (accompanyRotationAnim == null) {
            accompanyRotationAnim = ObjectAnimator.ofFloat(findViewById(R.id.iv_accompany_icon), "rotation",new float[]{360f, 0});
            accompanyRotationAnim.setRepeatCount(ValueAnimator.INFINITE);
            accompanyRotationAnim.setDuration(5000);
            accompanyRotationAnim.setInterpolator(new LinearInterpolator());
        }
        accompanyRotationAnim.start();
    }

    /**
     * Cancels the spin and puts the icon back at 0°. Nulling the field makes the next start build
     * a new animator.
     */
    private void stopAccompanyRotationAnim() {
        if (accompanyRotationAnim!=null) {
            accompanyRotationAnim.cancel();
            accompanyRotationAnim = null;
            findViewById(R.id.iv_accompany_icon).setRotation(0);
        }
    }

    /**
     * The tuner dialog gets the controller and both ranges, so it can change volumes directly
     * within those bounds.
     */
    public void showTuner() {
        ReciteTunerDialog readyTunerDialog = new ReciteTunerDialog(zegoRecordControler,peopleVolumeRang,accompanyVolumeRang);
        readyTunerDialog.setCancelable(true);
        readyTunerDialog.show(getSupportFragmentManager(), readyTunerDialog.getTag());
    }

    /**
     * Toggles the take. If recording, it pauses and shows the continue overlay. Otherwise the
     * first start, or a start after resetRecordState, runs the countdown and then startRecord with
     * curAccopanyPath; any later call resumes.
     */
    public void pauseOrContinue() {

        if (zegoRecordControler.isRecording()) {
            // Drops the pending hide message from setReciteView, so the pause overlay shown next
            // isn't hidden five seconds after the controls appeared.
            imgRecordHideHandler.removeCallbacksAndMessages(null);
            zegoRecordControler.pauseRecord();
            recordPause.setImageResource(R.drawable.bg_btn_continue_recite);
            imgRecord.setVisibility(View.VISIBLE);
            imgRecord.setImageResource(R.drawable.bg_continue_play);
            stopAccompanyRotationAnim();
        } else {
            if (isFirstStartRecording) {
                countDownDialog().setOnDismissListener((dialogInterface) -> {
                    startRecord(curAccopanyPath);
                });
            } else {
                zegoRecordControler.resumeRecord();
                startAccompanyRotationAnim();
                imgRecord.setVisibility(View.GONE);
                recordPause.setImageResource(R.drawable.ic_song_pause);
            }
        }
    }

    /**
     * Returns to the "not started" state: the next record tap runs the countdown and a fresh
     * startRecord. isAlreadyStartRecorded is left as it was.
     */
    private void resetRecordState() {
        isFirstStartRecording = true;
        recordBar.setProgress(0);
        tvRecordTime.setText(DateUtil.timeParseMedia(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showOutDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭当前
     */
    private void showOutDialog() {
        View outDialogView = View.inflate(ReciteRecordActivityNew.this, R.layout.dialog_song_out, null);
        TextView dismiss = outDialogView.findViewById(R.id.dismiss_dialog);
        TextView sure = outDialogView.findViewById(R.id.sure_dialog);
        android.app.AlertDialog outDialog = new AlertDialog.Builder(ReciteRecordActivityNew.this, R.style.MyDialogStyle).setView(outDialogView).show();
        dismiss.setOnClickListener(view -> {
            if (outDialog.isShowing()) {
                outDialog.dismiss();
            }
        });
        sure.setOnClickListener(view -> {
            if (outDialog.isShowing()) {
                outDialog.dismiss();
                setResult(RESULT_OK, getIntent().putExtra("fontSize",itemAdapter==null?16:itemAdapter.fontSizeType) );
                if (issueMusic != null) {
                    doDelete(issueMusic.getData().getId());
                }
                finish();
            }
        });
    }

    /**
     * Only a successful response clears issueMusic; a failure leaves it set.
     */
    public void doDelete(int issuseId) {
        new SongRecordModel().deleteDraft(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                issueMusic = null;
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        }, issuseId);
    }

    /**
     * Offers to re-record from the start, pausing any running take while the dialog is open.
     */
    public void showDuet() {
        boolean wasRecording = zegoRecordControler.isRecording();
        if (wasRecording) {
            pauseOrContinue();
        }
        View outDialogView = View.inflate(this, R.layout.dialog_song_duet, null);
        TextView dismiss = outDialogView.findViewById(R.id.dismiss_dialog);
        TextView sure = outDialogView.findViewById(R.id.sure_dialog);
        AlertDialog outDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).setView(outDialogView).show();
        // Cancelling resumes only a recording that showDuet paused before the dialog opened, and
        // only when nothing is recording at that point.
        dismiss.setOnClickListener(view -> {
            if (outDialog.isShowing()) {
                outDialog.dismiss();
                if (wasRecording && !zegoRecordControler.isRecording()) {
                    pauseOrContinue();
                }
            }
        });
        // Confirming hides the overlay and starts a new take through the countdown, using the
        // current accompaniment path.
        sure.setOnClickListener(view -> {
            if (outDialog.isShowing()) {
                imgRecord.setVisibility(View.GONE);
                outDialog.dismiss();
                countDownDialog().setOnDismissListener(v -> startRecord(curAccopanyPath));
            }
        });
    }

    /**
     * Pauses the take and asks whether to finish. "Continue" resumes only if nothing is recording.
     * Confirming stops the controller, and the take is then handled by the listener's
     * recordComplete path.
     */
    public void showCompleteRecordDialog() {
        if (zegoRecordControler.isRecording()) {
            pauseOrContinue();
        }
        View completeRecordView = View.inflate(this, R.layout.dialog_recite_complete, null);
        TextView goonRecord = completeRecordView.findViewById(R.id.continue_dialog);
        TextView sure = completeRecordView.findViewById(R.id.sure_dialog);
        AlertDialog completeRecordDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).setView(completeRecordView).show();
        // Touching outside is blocked, so the user must choose continue or finish.
        completeRecordDialog.setCanceledOnTouchOutside(false);
        goonRecord.setOnClickListener(view -> {
            if (completeRecordDialog.isShowing()) {
                completeRecordDialog.dismiss();
                if (!zegoRecordControler.isRecording()) {
                    pauseOrContinue();
                }
            }
        });
        sure.setOnClickListener(view -> {
            if (completeRecordDialog.isShowing()) {
                completeRecordDialog.dismiss();
                imgRecord.setVisibility(View.GONE);
                zegoRecordControler.stopRecord();
            }
        });
    }

    /**
     * Path of the accompaniment used by every start. It stays "" until a download finishes, a
     * cached file is found, or a track is picked in onActivityResult.
     */
    private String curAccopanyPath = "";
    /**
     * 音乐下载
     */
    public void copySongToFile(String title, String url) {
        String filePath = musicPath + "/" +title;
        File dirFile = new File(musicPath);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File cpFile = new File(filePath);
        if (!cpFile.exists()) {
            // Downloads go to a temporary ".downnload" file, which is renamed to the final name
            // only on completion. A half-finished download never looks like a cached track, and
            // any leftover temporary file is deleted before starting.
            String pathCacheName = filePath+".downnload";
            File cacheFile = new File(pathCacheName);
            if(cacheFile.exists())cacheFile.delete();
            FileDownloader.getImpl().create(url)
                    .setPath(pathCacheName)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Progress as a whole percent: 512 of 2048 bytes gives (int)(0.25 *
                            // 100) = 25.
                            int progress = (int) (soFarBytes * 1.0f / totalBytes * 100);
                            progressBar.setProgress(progress);
                            progressText.setText(progress + "%伴奏加载中");
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            progressBar.setProgress(100);
                            if (cacheFile.exists()){
                                cacheFile.renameTo(cpFile);
                            }
                            progressText.setText("开始朗诵");
                            curAccopanyPath = filePath;
                            setReciteView();
                        }
                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.e("paused", "paused: ");
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            Log.e("error", "error: ");
                            ToastUtil.showShortToast("获取伴奏异常,请点击重试");
                            progressBar.setProgress(0);
                            progressText.setText("下载伴奏");
                            if (cacheFile.exists())cacheFile.delete();
                            if(progressBar != null)progressBar.setOnClickListener((view)->{
                                view.setOnClickListener(null);
                                copySongToFile(title,url);
                            });
                        }
                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Log.e("warn", "warn: ");
                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) {
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                        }
                    }).start();
        }else {
            progressBar.setProgress(100);
            progressText.setText("开始朗诵");
            curAccopanyPath = filePath;
            setReciteView();
        }
    }

    /**
     * Swaps the download progress for the recording controls and shows the "playing" overlay,
     * which the handler hides after 5000 ms unless pauseOrContinue removes that message first.
     */
    private void setReciteView(){
        llRecord.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);
        recordPause.setImageResource(R.drawable.bg_btn_continue_recite);
        imgRecord.setVisibility(View.VISIBLE);
        imgRecord.setImageResource(R.drawable.bg_img_playing);
        imgRecordHideHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Built while the activity is constructed, so it runs on the main thread's looper. Any message
     * it gets hides the record overlay.
     */
    Handler imgRecordHideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            imgRecord.setVisibility(View.GONE);
            return false;
        }
    });

    private void showChangeGuide() {
    }

    private void showRecordGuide() {
    }

    private void showSuspendGuide() {
    }

    public void showFontGuide() {
    }

    /**
     * Shows a non-dismissable 3, 2, 1 countdown that dismisses itself after about three seconds
     * (one second per step). Callers attach a dismiss listener to the returned dialog, and that
     * listener is what starts recording.
     */
    private AlertDialog countDownDialog() {
        View countDown = View.inflate(this, R.layout.dialog_count_down, null);
        countDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).setView(countDown).show();
        countDialog.setCanceledOnTouchOutside(false);
        TextView tvCount = countDown.findViewById(R.id.tv_count_down);
        tvCount.setText("3");
        new Handler().postDelayed(() -> {
            tvCount.setText("2");
            new Handler().postDelayed(() -> {
                tvCount.setText("1");
                new Handler().postDelayed(() -> {
                    countDialog.dismiss();
                    countDialog = null;
                }, 1000);
            }, 1000);
        }, 1000);
        return countDialog;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECITE_OPERATE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                imgRecord.setVisibility(View.GONE);
                resetRecordState();
            }
        }
        if (requestCode == 0 && resultCode == RESULT_OK) {
            cuAccompanyId = data.getIntExtra("mSelectId", 0);

            // An id of 0 means no accompaniment: a bundled blank.mp3 copied from assets is used.
            // Any other id resolves to musicPath/<name>.mp3.
            if (cuAccompanyId == 0) {
                all_accompany.setText("不使用伴奏");
                curAccopanyPath = FileUtils.copyAssetGetFilePath("blank.mp3", this);
            } else {
                String accompanyName = data.getStringExtra("accompanyName");
                all_accompany.setText(accompanyName);
                curAccopanyPath = musicPath + "/"+accompanyName+".mp3";
            }
            // Changing the track always resets the take. It restarts through the countdown only if
            // a take was running when the picker opened.
            resetRecordState();

            if (isRecordingBeforeChangeAcc) {
                countDownDialog().setOnDismissListener((dialogInterface) -> {
                    startRecord(curAccopanyPath);
                });
            }
        }
    }

    /*showLeadDialog 领读弹窗*/
    private void showLeadDialog(LeadList.LeadItemBean bean) {
        imgLead.setImageResource(R.drawable.bg_img_recite_end);

        if (zegoRecordControler.isRecording()) {
            pauseOrContinue();
        }
        LeadPlayerDialog leadPlayerDialog = new LeadPlayerDialog(reciteBean.getData().getMusic().getTitle(),
                reciteBean.getData().getMusic().getSinger(), bean);
        leadPlayerDialog.show(getSupportFragmentManager(), leadPlayerDialog.getTag());
        leadPlayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                imgLead.setImageResource(R.drawable.bg_recite_bottom_play);
            }
        });
    }

    /*reciteComplete 录制完成*/
    public void reciteComplete() {
        View completeView = View.inflate(this, R.layout.dialog_recite_complete_close, null);
        AlertDialog completeDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).setView(completeView).show();
        TextView goonRecord = completeView.findViewById(R.id.continue_dialog);
        TextView sure = completeView.findViewById(R.id.sure_dialog);
        goonRecord.setOnClickListener(view -> {
            if (completeDialog.isShowing()) {
                completeDialog.dismiss();
            }
        });
        sure.setOnClickListener(view -> {
            if (completeDialog.isShowing()) {
                completeDialog.dismiss();
                pauseOrContinue();
            }
        });
    }

    /**
     * Shows the scroll hint only while the saved flag is false. The first scroll-state change
     * hides the hint and saves the flag, so it never returns; after that the listener returns
     * early.
     */
    private void showScrollGuide() {
        if (PreferenceUtils.getReciteScrollGuide())return;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                View scrollView = findViewById(R.id.iv_scroll_guide);
                if (scrollView.getVisibility() != View.VISIBLE) return;
                scrollView.setVisibility(View.GONE);
                PreferenceUtils.saveReciteScrollGuide(true);
            }
        });
        findViewById(R.id.iv_scroll_guide).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (zegoRecordControler != null) {
            zegoRecordControler.relase();
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

    }

    /**
     * 播放机类型调整popWindow 测试使用
     */
    private void showAdjust() {
        if (testWindow != null && !testWindow.isShowing()) testWindow.showAsDropDown(content, 0, 0);
        else {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_test, null, false);
            LinearLayout ll_Aec = view.findViewById(R.id.ll_Aec);
            for (int i = 0; i < ll_Aec.getChildCount(); i++) {
                ll_Aec.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_33000000);
                if (i == ll_Aec.getChildCount() - 1) {
                    ZegoExpressEngine.getEngine().enableAEC(false);
                    ll_Aec.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_f4350b);
                    ll_Aec.setTag(i);
                }
                ll_Aec.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Echo cancellation choices: index 0 is SOFT, 1 MEDIUM, 2 AGGRESSIVE, and
                        // 3 turns echo cancellation off.
                        if (ll_Aec.indexOfChild(v) == 0) {
                            ZegoExpressEngine.getEngine().enableAEC(true);
                            ZegoExpressEngine.getEngine().setAECMode(ZegoAECMode.SOFT);
                        } else if (ll_Aec.indexOfChild(v) == 1) {
                            ZegoExpressEngine.getEngine().enableAEC(true);
                            ZegoExpressEngine.getEngine().setAECMode(ZegoAECMode.MEDIUM);
                        } else if (ll_Aec.indexOfChild(v) == 2) {
                            ZegoExpressEngine.getEngine().enableAEC(true);
                            ZegoExpressEngine.getEngine().setAECMode(ZegoAECMode.AGGRESSIVE);
                        } else if (ll_Aec.indexOfChild(v) == 3) {
                            ZegoExpressEngine.getEngine().enableAEC(false);
                        }
                        v.setBackgroundResource(R.drawable.bg_corner_f4350b);

                        // Removes the highlight from the child whose index is stored in the tag,
                        // then records the tapped child's index.
                        if (ll_Aec.getTag() != null) {
                            ll_Aec.getChildAt((int) ll_Aec.getTag()).setBackgroundResource(R.drawable.bg_corner_33000000);
                        }
                        ll_Aec.setTag(ll_Aec.indexOfChild(v));
                    }
                });
            }

            LinearLayout ll_Ans = view.findViewById(R.id.ll_Ans);
            for (int i = 0; i < ll_Ans.getChildCount(); i++) {
                ll_Ans.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_33000000);
                if (i == ll_Ans.getChildCount() - 1) {
                    ZegoExpressEngine.getEngine().enableANS(false);
                    ll_Ans.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_f4350b);
                    ll_Ans.setTag(i);
                }
                ll_Ans.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Noise suppression uses the same mapping: 0 SOFT, 1 MEDIUM, 2 AGGRESSIVE,
                        // 3 off.
                        if (ll_Ans.indexOfChild(v) == 0) {
                            ZegoExpressEngine.getEngine().enableANS(true);
                            ZegoExpressEngine.getEngine().setANSMode(ZegoANSMode.SOFT);
                        } else if (ll_Ans.indexOfChild(v) == 1) {
                            ZegoExpressEngine.getEngine().enableANS(true);
                            ZegoExpressEngine.getEngine().setANSMode(ZegoANSMode.MEDIUM);
                        } else if (ll_Ans.indexOfChild(v) == 2) {
                            ZegoExpressEngine.getEngine().enableANS(true);
                            ZegoExpressEngine.getEngine().setANSMode(ZegoANSMode.AGGRESSIVE);
                        } else if (ll_Ans.indexOfChild(v) == 3) {
                            ZegoExpressEngine.getEngine().enableANS(false);
                        }
                        v.setBackgroundResource(R.drawable.bg_corner_f4350b);

                        if (ll_Ans.getTag() != null) {
                            ll_Ans.getChildAt((int) ll_Ans.getTag()).setBackgroundResource(R.drawable.bg_corner_33000000);
                        }
                        ll_Ans.setTag(ll_Ans.indexOfChild(v));
                    }
                });
            }

            LinearLayout ll_AGC = view.findViewById(R.id.ll_AGC);
            for (int i = 0; i < ll_AGC.getChildCount(); i++) {
                ll_AGC.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_33000000);
                if (i == ll_AGC.getChildCount() - 1) {
                    ZegoExpressEngine.getEngine().enableAGC(false);
                    ll_AGC.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_f4350b);
                    ll_AGC.setTag(i);
                }
                ll_AGC.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gain control has two choices: index 0 turns it on and index 1 turns it
                        // off.
                        if (ll_AGC.indexOfChild(v) == 0) {
                            ZegoExpressEngine.getEngine().enableAGC(true);
                        } else if (ll_AGC.indexOfChild(v) == 1) {
                            ZegoExpressEngine.getEngine().enableAGC(false);
                        }
                        v.setBackgroundResource(R.drawable.bg_corner_f4350b);

                        if (ll_AGC.getTag() != null) {
                            ll_AGC.getChildAt((int) ll_AGC.getTag()).setBackgroundResource(R.drawable.bg_corner_33000000);
                        }
                        ll_AGC.setTag(ll_AGC.indexOfChild(v));
                    }
                });
            }

            LinearLayout ll_TransientANS = view.findViewById(R.id.ll_TransientANS);
            for (int i = 0; i < ll_TransientANS.getChildCount(); i++) {
                ll_TransientANS.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_33000000);
                if (i == ll_TransientANS.getChildCount() - 1) {
                    ZegoExpressEngine.getEngine().enableTransientANS(false);
                    ll_TransientANS.getChildAt(i).setBackgroundResource(R.drawable.bg_corner_f4350b);
                    ll_TransientANS.setTag(i);
                }
                ll_TransientANS.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Transient noise suppression: index 0 turns it on and index 1 turns it
                        // off.
                        if (ll_TransientANS.indexOfChild(v) == 0) {
                            ZegoExpressEngine.getEngine().enableTransientANS(true);
                        } else if (ll_TransientANS.indexOfChild(v) == 1) {
                            ZegoExpressEngine.getEngine().enableTransientANS(false);
                        }
                        v.setBackgroundResource(R.drawable.bg_corner_f4350b);

                        if (ll_TransientANS.getTag() != null) {
                            ll_TransientANS.getChildAt((int) ll_TransientANS.getTag()).setBackgroundResource(R.drawable.bg_corner_33000000);
                        }
                        ll_TransientANS.setTag(ll_TransientANS.indexOfChild(v));
                    }
                });
            }


            // The popup is focusable and fills the screen, below the content view. The transparent
            // background lets it close on an outside touch or back press.
            testWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            testWindow.setAnimationStyle(R.style.popup_window_display_anim);
            testWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            testWindow.showAsDropDown(content, 0, 0);
        }


    }
}

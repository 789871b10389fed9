/*
 * Records a voice take over a backing track with the Zego Express engine: the media player plays a
 * music file while custom audio-process callbacks stream microphone PCM into one WAV file and
 * playback PCM into another. initZeGoManager has to run first, since it sets up the engine, the
 * save folder and the player that every other method uses. startRecord prepares both files with
 * header room reserved, loads the track and starts capture only after loading succeeds, and pause
 * and resume switch capture together with the player. stopRecord is reached from the caller, from
 * the player's end event or from the duration guard; it writes both headers and passes the paths
 * to the listener. The audio callbacks and completeRecord share the two RandomAccessFile fields
 * and synchronize on the controller instance while writing or finalizing them.
 */
package com.mellavio.plugin.reciterecode.activity;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mellavio.plugin.record.ZeGoSdkManager;
import com.mellavio.plugin.record.util.AudioPcmToWaveUtil;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoCustomAudioProcessHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.constants.ZegoAECMode;
import im.zego.zegoexpress.constants.ZegoANSMode;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioDataCallbackBitMask;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoMediaPlayerNetworkEvent;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoCustomAudioProcessConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ZegoRecordControler {
    private ZegoExpressEngine mEngine;
    /**
     * Bytes reserved before the PCM in each file; completeRecord subtracts this from the file
     * length to get the data size, so a 1,000,044-byte file gets a header declaring 1,000,000 data
     * bytes.
     */
    private static final int WAVHEAD_LENGTH = 44 ;//头的长度
    /**
     * 600,000 ms; the progress callback stops recording once the reported position reaches this
     * while the player is still playing.
     */
    private static final int MAX_DURATION = 10*60*1000;//单位：毫秒
    //播放器
    private ZegoMediaPlayer mMediaPlayer;
    //背景音乐播放地址
    private String musicSrcPath;
    //人声最终保存地址
    private String voiceDstPath = "";
    //音乐最终保存地址
    private String musicDstPath = "";
    //人声和音乐分别保存在不同的文件中
    //最终保存的文件夹地址
    private String saveDir ;
    //人声文件的字节流
    private RandomAccessFile voiceStream ;
    //音乐wav文件的字节流
    private RandomAccessFile musicStream ;
    private boolean isRecording ;
    /**
     * Frame parameters of the most recent captured frame; completeRecord takes the sample rate and
     * channel count for the voice header from it, then clears it so the next take does not inherit
     * them.
     */
    ZegoAudioFrameParam voicePrams;

    /**
     * Must precede every other call, because mEngine and mMediaPlayer are only assigned here. The
     * engine comes from ZeGoSdkManager, so that manager's init runs before getEngine.
     */
    public void initZeGoManager( Context context){
        ZeGoSdkManager.getInstance().init(context);
        mEngine =   ZegoExpressEngine.getEngine();
        mEngine.enableAEC(true);
        mEngine.setAECMode(ZegoAECMode.SOFT);
        mEngine.enableANS(true);
        mEngine.setANSMode(ZegoANSMode.SOFT);
        mEngine.enableAGC(true);
        mEngine.enableTransientANS(true);
        // Custom processing is set to 44.1 kHz stereo; the process callbacks log any frame whose
        // rate differs from this.
        ZegoCustomAudioProcessConfig config = new ZegoCustomAudioProcessConfig();
        config.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;
        config.channel = ZegoAudioChannel.STEREO;
        mEngine.enableCustomAudioCaptureProcessing(true,config);
        mEngine.enableCustomAudioPlaybackProcessing(true,config);
        mEngine.setCustomAudioProcessHandler(iZegoCustomAudioProcessHandler);
        mEngine.setReverbPreset(ZegoReverbPreset.NONE);
        // initMediaPlay needs mEngine, so it runs after the engine is set up.
        initSaveDir(context);
        initMediaPlay();

    }

    public ZegoExpressEngine getEngine() {
        return mEngine;
    }

    /**
     * 开启或关闭耳返
     * @param enable 是否开启
     */
    public void openHeadphone(boolean enable) {
        Log.e("test", "开始 耳返 "+enable );
        // The null check lets this be called before initialisation without an exception.
        if(mEngine!=null){
            mEngine.enableHeadphoneMonitor(enable);
        }
    }

    /**
     * Uses the first external files directory; saveDir ends with a slash, and the extra slash
     * added in preRecord is collapsed by File.
     */
    private void initSaveDir(Context context) {
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null);
        saveDir = externalFilesDirs[0].getAbsolutePath()+"/zeRecord/";
        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdir();
        }
    }
    /**
     * Progress is reported every 10 ms and drives both the listener's recordProgress and the
     * duration guard.
     */
    public void initMediaPlay() {
        mMediaPlayer = mEngine.createMediaPlayer();
        mMediaPlayer.enableAux(false);//音效混音
        mMediaPlayer.setProgressInterval(10);//进度回调间隔 ms
        mMediaPlayer.setPlayVolume(100);
        mMediaPlayer.setEventHandler(new IZegoMediaPlayerEventHandler() {
            @Override
            public void onMediaPlayerNetworkEvent(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerNetworkEvent event) {
                super.onMediaPlayerNetworkEvent(mediaPlayer, event);
            }

            @Override
            public void onMediaPlayerStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {
                super.onMediaPlayerStateUpdate(mediaPlayer, state, errorCode);
                Log.e("test", "onPlaybackStateUpdate:state:"+state+":errorCode:"+errorCode );
               if(state==ZegoMediaPlayerState.PLAYING) {
               }else if(state==ZegoMediaPlayerState.PLAY_ENDED){
                    stopRecord();
               }
            }

            @Override
            public void onMediaPlayerPlayingProgress(ZegoMediaPlayer mediaPlayer, long millisecond) {
                super.onMediaPlayerPlayingProgress(mediaPlayer, millisecond);
                 // Forwards the position together with the track's total duration, both in ms.
                 if(zegoRecordListenser!=null){
                     zegoRecordListenser.recordProgress(millisecond,mediaPlayer.getTotalDuration() );
                 }
                //以防播放器未停止,强制停止录音
                if(millisecond>=MAX_DURATION){
                    // The PLAYING check keeps the guard from running stopRecord again after the
                    // player has been stopped.
                    if(mMediaPlayer.getCurrentState()==ZegoMediaPlayerState.PLAYING){
                       stopRecord();
                   }
                }
            }
        });

    }
    /**
     * Null means progress and completion are not reported.
     */
    private ZegoRecordListenser zegoRecordListenser;
    /**
     * recordComplete receives the two WAV paths after both headers are written and the files
     * closed; recordProgress gets position and total time in ms.
     */
    public  interface ZegoRecordListenser{

        void recordComplete(String voicePath,String musicPath);
        void recordProgress(long progress,long totalTime) ;
    }
    public void setZegoRecordListenser(ZegoRecordListenser listenser){
        this.zegoRecordListenser  = listenser;
    }

    /**
     * 录音前准备录音
     * @throws IOException
     */
    private void preRecord(String musicSrcPath) throws IOException {
        Log.e("test", " preRecord  " );
        if(voiceStream!=null){
            voiceStream.close();
        }
        if(musicStream!=null){
            musicStream.close();
        }

        voiceDstPath = saveDir +"/voice"+".wav";
        musicDstPath = saveDir +"/music"+".wav";
        this.musicSrcPath = musicSrcPath;
        File voiceFile = new File(voiceDstPath);
        File musicFile = new File(musicDstPath);
        if (voiceFile.exists()) {
            voiceFile.delete();
        }

        if (musicFile.exists()) {
            musicFile.delete();
        }
        try {
            voiceFile.createNewFile();
            musicFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            voiceStream = new RandomAccessFile(voiceFile, "rw");
            musicStream = new RandomAccessFile(musicFile, "rw");
            // PCM writes begin at byte 44, leaving the header region for completeRecord to fill.
            voiceStream .seek(WAVHEAD_LENGTH);//预留空间
            musicStream .seek(WAVHEAD_LENGTH);//预留空间

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom processing is re-enabled here because stopAudioCapture turns it off; the observer
     * bitmask ORs captured and playback audio so both sides are delivered.
     */
    private void startAudioCapture(){
       ZegoCustomAudioProcessConfig config = new ZegoCustomAudioProcessConfig();
       config.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;
       config.channel = ZegoAudioChannel.STEREO;
       mEngine.enableCustomAudioCaptureProcessing(true,config);
       mEngine.enableCustomAudioPlaybackProcessing(true,config);
       ZegoAudioFrameParam param = new ZegoAudioFrameParam();
       param.channel = ZegoAudioChannel.STEREO;
       param.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K;
       mEngine.startAudioDataObserver(ZegoAudioDataCallbackBitMask.CAPTURED.value()|ZegoAudioDataCallbackBitMask.PLAYBACK.value(), param);
       Log.e("test", " startAudioCapture  = "+ config.sampleRate.toString() );

    }
    /**
     * Disabling processing stops the callbacks from feeding the files while paused or stopped.
     */
    private void stopAudioCapture(){
         mEngine.enableCustomAudioCaptureProcessing(false,null);
         mEngine.enableCustomAudioPlaybackProcessing(false,null);
        mEngine.stopAudioDataObserver();
        Log.e("test", " stopAudioCapture  = " );

    }

    /**
     * Unmutes the microphone that stopRecord muted. If preparing the files throws, it returns
     * before any playback starts.
     */
    public void startRecord(String musicSrcPath){
        Log.e("test", " startRecord  " );
        mEngine.muteMicrophone(false);
        try {
            preRecord(musicSrcPath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        //原生播放
        mMediaPlayer.stop();
        mMediaPlayer.loadResource(musicSrcPath, new IZegoMediaPlayerLoadResourceCallback() {
            @Override
            public void onLoadResourceCallback(int errorCode) {
                //加载
                if(errorCode==0){
                    // Capture and playback start only when loading returns error code 0; on any
                    // other code nothing starts and the files hold only the reserved header space.
                    startAudioCapture();
                    mMediaPlayer.start();
                }
            }
        });

    }

    public void resumeRecord() {
        Log.e("test", " resumeRecord  " );
        // Capture is re-enabled before the player resumes, mirroring pauseRecord, which pauses the
        // player before disabling capture.
        startAudioCapture();
        mMediaPlayer.resume();
    }

    public void pauseRecord() {
        Log.e("test", " pauseRecord  " );
        mMediaPlayer.pause();
        stopAudioCapture();
    }


    /**
     * Can run on the player's callback thread through the end-of-track or duration handling.
     */
    public void stopRecord(){
        Log.e("test", " stopRecord  " );
        mEngine.muteMicrophone(true);
        stopAudioCapture();
        mMediaPlayer.stop();

        try {
            completeRecord();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 录音完成，注意释放录音资源
     */
    private synchronized void completeRecord( ) throws IOException {
        if(voiceStream==null||musicStream==null){
            return;
        }
        //从头开始,确定总大小
        byte[] bytes = null;
        // Without any captured frame the default header form is used; Math.max turns a file
        // shorter than 44 bytes into a data size of 0.
        if(voicePrams==null){
            bytes = AudioPcmToWaveUtil.generateWavFileHeader((int) Math.max(0, voiceStream.length() - WAVHEAD_LENGTH));
        }else {
            Log.e("test", "caturet param "+voicePrams.channel.toString()+voicePrams.sampleRate.toString());
            bytes = AudioPcmToWaveUtil.generateWavFileHeader((int) Math.max(0, voiceStream.length() - WAVHEAD_LENGTH),voicePrams.sampleRate.value(),(short)voicePrams.channel.value());
        }
        voicePrams = null;
        voiceStream .seek(0);//写入头部
        voiceStream .write(bytes, 0, bytes.length);

        // The music header always uses the default form, whatever rate the playback frames had.
        bytes = AudioPcmToWaveUtil.generateWavFileHeader(( int )Math.max(0, musicStream.length() - WAVHEAD_LENGTH));
        musicStream .seek(0);//写入头部
        musicStream .write(bytes, 0, bytes.length);
        // Nulling each stream after closing makes the callbacks return early on later frames.
        if( voiceStream !=  null){
            try {
                voiceStream .close();
                voiceStream  = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if( musicStream !=  null){
            try {
                musicStream .close();
                musicStream  = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Called only after both files are closed.
        if(zegoRecordListenser!=null){
            zegoRecordListenser.recordComplete(voiceDstPath,musicDstPath);
        }
    }

    /**
     * The player's position stands in as the elapsed recording time in ms.
     */
    public long getRecordTimeByMs(){
        return  mMediaPlayer.getCurrentProgress();
    }
    /**
     * Initial values only; the setters store the value and forward it to ZeGoSdkManager, and the
     * getters return the stored value, not one read from the engine.
     */
    private int voiceVolume = 128;
    private int musioVolume = 85;
    public int getVoiceVolume() {
        return voiceVolume;
    }

    public void  setVoiceVolume(int vulume ){
        voiceVolume = vulume;
        ZeGoSdkManager.getInstance().setCaptureVolume(vulume);
    }

    public int getMusioVolume() {
        return musioVolume;
    }

    public void setMusioVolume(int vulume ) {
        musioVolume = vulume;
        ZeGoSdkManager.getInstance().setLoopBackVolume(vulume);
    }

    /**
     * Throws through isRecording if called before initZeGoManager. Stops any active take, closes
     * the streams without writing headers and deletes both files, so paths already passed to
     * recordComplete no longer exist afterwards.
     */
    public void relase(){
        if(isRecording()){
            mEngine.muteMicrophone(true);
            stopAudioCapture();
            mMediaPlayer.stop();
        }
        //释放掉播放器
        if(mMediaPlayer!=null){
            mEngine.destroyMediaPlayer(mMediaPlayer);
        }
        if( voiceStream !=  null){
            try {
                voiceStream .close();
                voiceStream  = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if( musicStream !=  null){
            try {
                musicStream .close();
                musicStream  = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File voiceFile = new File(voiceDstPath);
        if (voiceFile.exists()) {
            voiceFile.delete();
        }
        //删除文件
        File musicFile = new File(musicDstPath);
        if (musicFile.exists()) {
            musicFile.delete();
        }
        if(mEngine!=null){
            mEngine.logoutRoom();
            Log.e("test", "relase: 退出房间");
        }
        ZeGoSdkManager.getInstance().unInit();
    }

    /**
     * Each callback copies its ByteBuffer into its own 1024-byte array in chunks for
     * RandomAccessFile, so a 3,000-byte frame is written as 1024, 1024 and 952 bytes.
     */
    private IZegoCustomAudioProcessHandler iZegoCustomAudioProcessHandler = new IZegoCustomAudioProcessHandler() {

        private byte[] capturedTemp = new byte[1024];
        private byte[] playbackTemp = new byte[1024];

        @Override
        public void onProcessCapturedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
            super.onProcessCapturedAudioData(data, dataLength, param, timestamp);
            if(voiceStream ==null){
                return;
            }
            try {
                // Frames at another rate are only logged; their data is still written.
                if(param.sampleRate.value()!=ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K.value()){
                    Log.e("test", "onProcessCapturedAudioData: "+dataLength +data.toString()+" sampleRate:"+param.sampleRate.toString()+" channel:"+param.channel.toString() );
                }
                // Set on every frame, outside the lock.
                voicePrams = param;
                synchronized (ZegoRecordControler.this) {
                while (data.hasRemaining()){
                    // Checked again inside the lock because completeRecord may have closed and
                    // nulled the stream after the first check.
                    if(voiceStream ==null){
                        return;
                    }
                    int writeLen = Math.min(data.remaining(), capturedTemp.length);
                    data.get(capturedTemp, 0, writeLen);
                    voiceStream .write(capturedTemp, 0, writeLen);
                }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProcessPlaybackAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
            super.onProcessPlaybackAudioData(data, dataLength, param, timestamp);
            if(musicStream ==null){
                return;
            }
            try {
                if(param.sampleRate.value()!=ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_44K.value()){
                    Log.e("test", "onProcessPlaybackAudioData: "+dataLength +data.toString()+" sampleRate:"+param.sampleRate.toString()+" channel:"+param.channel.toString() );
                }
                synchronized (ZegoRecordControler.this) {
                while (data.hasRemaining()) {
                    // Same re-check as the capture side, since completeRecord may have finished in
                    // between.
                    if(musicStream==null){
                        return;
                    }
                    int writeLen = Math.min(data.remaining(), playbackTemp.length);
                    data.get(playbackTemp, 0, writeLen);
                    musicStream.write(playbackTemp, 0, writeLen);
                }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Headphone-monitor audio is only logged, never written.
        @Override
        public void onProcessCapturedAudioDataAfterUsedHeadphoneMonitor(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, double timestamp) {
            super.onProcessCapturedAudioDataAfterUsedHeadphoneMonitor(data, dataLength, param, timestamp);
            Log.e("test", " 耳返  = "+dataLength );
        }
    };

    /**
     * A paused take reports false here, because only the player's PLAYING state counts as
     * recording.
     */
    public boolean isRecording() {
        if(mMediaPlayer==null){
            throw new IllegalStateException(" 未初始化 ZegoRecordControler.initZeGoManager()");
        }
        return mMediaPlayer.getCurrentState()==ZegoMediaPlayerState.PLAYING;
    }
}

/*
 * A MediaPlayer that tracks a simple play state and reports playback position once per second to a
 * listener on the main thread. start() schedules a TimerTask that samples position and duration,
 * while pause, stop and completion cancel it; release() sets a flag under the object's lock so any
 * tick running then or later returns without touching the released player. asyncStart is the usual
 * entry: it stops, resets, loads a path and starts playback once preparation finishes.
 */
package com.mellavio.plugin.reciterecode;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerOfProgress extends MediaPlayer {


    /**
     * Values of curPlayState; completion sets PASUE, not NO_LOAD.
     */
    public static final int NO_LOAD = 0;
    public static final int PALYING = 1;
    public static final int PASUE = 2;
    public static final int RECYCLE_TIME = 1000;
    private OnPlayProgressListenter onPlayProgressListenter;
    private Timer timer;
    private ProgressTask progressTask;
    private int curPlayState;
    private OnCompletionListener onCompletionListener;
    private boolean released;


    public MediaPlayerOfProgress() {
        timer = new Timer();
        curPlayState = NO_LOAD;
        // Installed through super because the override below only stores the caller's listener; on
        // completion it stops the ticks, reports duration as the final position so a progress
        // display reaches the end, then forwards to the caller's listener.
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("test", " 播放完成  ");

                curPlayState = PASUE;
                pasueProgressTask();
                if (onPlayProgressListenter != null) {
                    onPlayProgressListenter.onPlayProgress(getDuration(), getDuration());
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public int getCurPlayState() {
        return curPlayState;
    }


    public void asyncStart(String path, OnPlayedListenter onPlayedListenter) {
        // Replaces any earlier prepared listener; onPrepared calls the overridden start(), which
        // begins the ticks, before reporting success. Only an IOException from loading the path
        // reaches onPlayed(false, e).
        setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (onPlayedListenter != null) {
                    onPlayedListenter.onPlayed(true, null);
                }
            }
        });
        try {
            stop();
            reset();
            setDataSource(path);
            prepareAsync();
        } catch (IOException e) {
            if (onPlayedListenter != null) {
                onPlayedListenter.onPlayed(false, e);
            }
        }
    }


    public void start() throws IllegalStateException {
        super.start();
        startProgressTask();
        curPlayState = PALYING;
    }


    public void pause() throws IllegalStateException {
        super.pause();
        pasueProgressTask();
        curPlayState = PASUE;
    }


    public void stop() throws IllegalStateException {
        super.stop();
        pasueProgressTask();
        curPlayState = NO_LOAD;
    }

    @Override
    public void reset() {
        curPlayState = NO_LOAD;
        super.reset();
    }

    public void setOnPlayProgressListenter(OnPlayProgressListenter onPlayProgressListenter) {
        this.onPlayProgressListenter = onPlayProgressListenter;
    }


    private void startProgressTask() {
        // Cancels a previous task first so repeated start() calls keep a single tick; the first
        // tick runs at once, then every RECYCLE_TIME ms.
        if (progressTask != null) {
            pasueProgressTask();
        }
        progressTask = new ProgressTask();
        timer.scheduleAtFixedRate(progressTask, 0, RECYCLE_TIME);
    }

    private void pasueProgressTask() {
        if (progressTask != null) {
            progressTask.cancel();
        }
        // purge() drops cancelled tasks from the timer queue.
        timer.purge();
        progressTask = null;
    }


    public void release() {
        synchronized (this) {
            released = true;
            // Once cancelled, the Timer rejects new tasks, so start() cannot be used after
            // release().
            timer.cancel();
            super.release();
        }
    }

    public interface OnPlayProgressListenter {
        void onPlayProgress(long curProgress, long duration);
    }

    public class ProgressTask extends TimerTask {
        private Handler handler;

        @Override
        public void run() {
            synchronized (MediaPlayerOfProgress.this) {
            if (released) {
                return;
            }
            long curProgress = getCurrentPosition();
            long duration = getDuration();
            // A duration of 0 or less, before the length is known, skips the report; the values
            // are posted to the main looper so the listener runs on the UI thread.
            if (onPlayProgressListenter != null && duration > 0) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPlayProgressListenter.onPlayProgress(curProgress, duration);
                    }
                });
            }
            }

        }
    }

    public interface OnPlayedListenter {
        void onPlayed(boolean isSuccess, Exception exception);
    }

}

// Stand-in for Zego's sample module im.zego.common, which no registry serves: draws the standard
// pitch notes scrolling past a "now" line with the song progress, the sung pitch there, the parts
// of notes that were hit, and each added line score rising from the sung pitch.
package im.zego.common.view.pitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import im.zego.common.view.pitch.model.ZGKTVPitch;

import java.util.ArrayList;
import java.util.List;

public class ZegoPitchView extends View {

    private static final long SPAN_MS = 4000;      // song time shown across the width
    private static final float NOW_X = 0.3f;       // where "now" sits, as a part of the width
    private static final int HIT_RANGE = 3;        // largest sung-to-standard distance that hits
    private static final long SCORE_SHOW_MS = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ZegoPitchViewUIConfig config = new ZegoPitchViewUIConfig();
    private List<ZGKTVPitch.PitchModel> notes = new ArrayList<>();
    // Hit parts as {from, to, value}; a part stays within one note.
    private final List<long[]> hits = new ArrayList<>();
    private int minValue = 40;
    private int maxValue = 80;
    private long progress;
    private long lastProgress = -1;
    private int pitch;
    private int score;
    private long scoreAt = -1;

    public ZegoPitchView(Context context) {
        this(context, null);
    }

    public ZegoPitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUIConfig(ZegoPitchViewUIConfig config) {
        this.config = config == null ? new ZegoPitchViewUIConfig() : config;
        postInvalidate();
    }

    public void setStandardPitch(List<ZGKTVPitch.PitchModel> standard) {
        notes = standard == null ? new ArrayList<>() : standard;
        hits.clear();
        lastProgress = -1;
        minValue = Integer.MAX_VALUE;
        maxValue = Integer.MIN_VALUE;
        for (ZGKTVPitch.PitchModel note : notes) {
            minValue = Math.min(minValue, note.getValue());
            maxValue = Math.max(maxValue, note.getValue());
        }
        if (notes.isEmpty()) {
            minValue = 40;
            maxValue = 80;
        }
        postInvalidate();
    }

    /** Start of the first standard note, 0 when there is none. */
    public long getPitchStartTime() {
        return notes.isEmpty() ? 0 : notes.get(0).getBeginTime();
    }

    /** Moves the notes to this song time and takes the pitch sung now (0 or less: silence). */
    public void setCurrentSongProgress(long progress, int pitch) {
        if (progress < lastProgress) {
            hits.removeIf(h -> h[1] > progress);
        }
        ZGKTVPitch.PitchModel note = noteAt(progress);
        if (note != null && pitch > 0 && Math.abs(pitch - note.getValue()) <= HIT_RANGE) {
            boolean follows = lastProgress >= 0 && progress - lastProgress < 300;
            long from = Math.max(note.getBeginTime(), follows ? lastProgress : progress - 40);
            long[] last = hits.isEmpty() ? null : hits.get(hits.size() - 1);
            if (last != null && last[2] == note.getValue() && last[1] >= from) {
                last[1] = progress;
            } else {
                hits.add(new long[]{from, progress, note.getValue()});
            }
        }
        this.progress = progress;
        this.pitch = pitch;
        lastProgress = progress;
        postInvalidate();
    }

    /** Shows "+score" rising from the sung pitch for a moment; negative scores are not shown. */
    public void addScore(int score) {
        if (score < 0) {
            return;
        }
        this.score = score;
        scoreAt = SystemClock.uptimeMillis();
        postInvalidate();
    }

    private ZGKTVPitch.PitchModel noteAt(long time) {
        for (ZGKTVPitch.PitchModel note : notes) {
            if (note.getBeginTime() > time) {
                break;
            }
            if (time < note.getBeginTime() + note.getDuration()) {
                return note;
            }
        }
        return null;
    }

    private float x(long time) {
        return getWidth() * NOW_X + (time - progress) * getWidth() / (float) SPAN_MS;
    }

    private float y(int value) {
        float pad = dp(8);
        int low = minValue - 2;
        int high = maxValue + 2;
        int v = Math.max(low, Math.min(high, value));
        return getHeight() - pad - (v - low) * (getHeight() - 2 * pad) / (float) (high - low);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(config.staffColor);
        for (int i = 1; i <= 5; i++) {
            canvas.drawLine(0, h * i / 6f, w, h * i / 6f, paint);
        }
        paint.setColor(config.verticalLineColor);
        paint.setStrokeWidth(dp(1));
        canvas.drawLine(w * NOW_X, 0, w * NOW_X, h, paint);

        long first = progress - (long) (SPAN_MS * NOW_X);
        long last = first + SPAN_MS;
        float half = dp(2.5f);
        paint.setColor(config.standardPitchColor);
        for (ZGKTVPitch.PitchModel note : notes) {
            long end = note.getBeginTime() + note.getDuration();
            if (note.getBeginTime() > last) {
                break;
            }
            if (end >= first) {
                float y = y(note.getValue());
                canvas.drawRoundRect(x(note.getBeginTime()), y - half, x(end), y + half, half, half, paint);
            }
        }
        paint.setColor(config.hitPitchColor);
        for (long[] hit : hits) {
            if (hit[1] >= first && hit[0] <= last) {
                float y = y((int) hit[2]);
                canvas.drawRoundRect(x(hit[0]), y - half, Math.max(x(hit[1]), x(hit[0]) + 2), y + half, half, half, paint);
            }
        }

        float indicatorY = pitch > 0 ? y(pitch) : h - dp(8);
        paint.setColor(config.pitchIndicatorColor);
        paint.setAlpha(Color.alpha(config.pitchIndicatorColor) * (pitch > 0 ? 3 : 1) / 3);
        canvas.drawCircle(w * NOW_X, indicatorY, dp(5), paint);

        long shown = scoreAt < 0 ? SCORE_SHOW_MS : SystemClock.uptimeMillis() - scoreAt;
        if (shown < SCORE_SHOW_MS) {
            float part = shown / (float) SCORE_SHOW_MS;
            paint.setColor(config.scoreTextColor);
            paint.setAlpha((int) (Color.alpha(config.scoreTextColor) * (1 - part)));
            paint.setTextSize(dp(16));
            canvas.drawText("+" + score, w * NOW_X + dp(10), indicatorY - dp(30) * part, paint);
            postInvalidateOnAnimation();
        }
    }
}

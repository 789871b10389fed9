// Stand-in for Zego's sample module im.zego.common, which no registry serves: draws the lyric lines
// around the current time (two or three of them), fills the current line word by word in the
// highlight colour, and reports each line as it ends.
package im.zego.common.view.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import im.zego.common.view.lyric.listener.OnLyricLineFinishedListener;
import im.zego.common.view.lyric.model.LineInfo;
import im.zego.common.view.lyric.model.WordInfo;
import im.zego.common.view.lyric.model.ZGKTVLyric;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZegoLyricLineView extends View {

    public enum LinesPattern {
        TWO_LINES, THREE_LINES
    }

    private static final Pattern LRC_LINE = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?](.*)");
    private static final long LRC_LAST_LINE_MS = 5000;

    private final List<LineInfo> lines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Set by ZegoLyricView: as many lines as fit, the current one in the middle.
    boolean fillHeight;
    private LinesPattern linesPattern = LinesPattern.THREE_LINES;
    private int highLightColor = Color.RED;
    private int defaultColor = Color.WHITE;
    private int shaderColor = 0x99FFFFFF;
    private float highLightSize;
    private float defaultSize;
    private float shaderSize;
    private float hintSize;
    private float lineSpace;
    private String hint = "";
    private long currentTime;
    private long lastTime = -1;
    private int finishedIndex = -1;
    private OnLyricLineFinishedListener listener;

    public ZegoLyricLineView(Context context) {
        this(context, null);
    }

    public ZegoLyricLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highLightSize = sp(18);
        defaultSize = shaderSize = hintSize = sp(16);
        lineSpace = dp(10);
    }

    public void setLinesPattern(LinesPattern pattern) {
        linesPattern = pattern;
        postInvalidate();
    }

    public void setHighLightTextColor(int color) {
        highLightColor = color;
        postInvalidate();
    }

    public void setDefaultTextColor(int color) {
        defaultColor = color;
        postInvalidate();
    }

    /** Colour of the lines already sung; alpha 0..255 replaces the colour's own. */
    public void setShaderTextColor(int color, int alpha) {
        shaderColor = (color & 0xFFFFFF) | ((alpha & 0xFF) << 24);
        postInvalidate();
    }

    public void setHighLightTextSizeSp(int size) {
        highLightSize = sp(size);
        postInvalidate();
    }

    public void setDefaultTextSizeSp(int size) {
        defaultSize = sp(size);
        postInvalidate();
    }

    public void setShaderTextSizeSp(int size) {
        shaderSize = sp(size);
        postInvalidate();
    }

    public void setHintTextSizeSp(int size) {
        hintSize = sp(size);
        postInvalidate();
    }

    public void setLineSpaceDp(int space) {
        lineSpace = dp(space);
        postInvalidate();
    }

    public void setOnLyricFinishLineListener(OnLyricLineFinishedListener listener) {
        this.listener = listener;
    }

    /** Drops the lyric and shows the hint text instead. */
    public void reset(String hint) {
        this.hint = hint;
        setupLyric(null);
    }

    /** Takes the KRC lines, or the LRC text when there are none; null shows the hint. */
    public void setupLyric(ZGKTVLyric lyric) {
        lines.clear();
        if (lyric != null && lyric.getLines() != null && !lyric.getLines().isEmpty()) {
            for (ZGKTVLyric.LyricSingleLineModel model : lyric.getLines()) {
                if (model == null) {
                    continue;
                }
                LineInfo line = new LineInfo();
                line.start = model.getBeginTime() - lyric.getKrcFormatOffset();
                line.duration = model.getDuration();
                line.words = new ArrayList<>();
                StringBuilder text = new StringBuilder();
                if (model.getWords() != null) {
                    for (ZGKTVLyric.LyricWordsModel w : model.getWords()) {
                        WordInfo word = new WordInfo();
                        word.word = w.getWord() == null ? "" : w.getWord();
                        word.offset = w.getOffset();
                        word.duration = w.getDuration();
                        line.words.add(word);
                        text.append(word.word);
                    }
                }
                line.content = line.words.isEmpty() ? model.getContent() : text.toString();
                lines.add(line);
            }
        } else if (lyric != null && lyric.getLrcFormat() != null) {
            parseLrc(lyric.getLrcFormat());
        }
        currentTime = 0;
        lastTime = -1;
        finishedIndex = -1;
        postInvalidate();
    }

    private void parseLrc(String lrc) {
        for (String row : lrc.split("\\r?\\n")) {
            Matcher m = LRC_LINE.matcher(row.trim());
            if (m.matches()) {
                String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
                LineInfo line = new LineInfo();
                line.start = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + Long.parseLong(frac);
                line.content = m.group(4).trim();
                lines.add(line);
            }
        }
        for (int i = 0; i < lines.size(); i++) {
            LineInfo line = lines.get(i);
            line.duration = i + 1 < lines.size() ? Math.max(0, lines.get(i + 1).start - line.start) : LRC_LAST_LINE_MS;
        }
    }

    /**
     * Moves to this song time. When time runs forward past the end of a line, the listener gets
     * that line; the first time after a new lyric and backward jumps report nothing.
     */
    public void setCurrentTimeMillis(long time) {
        int ended = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).start + lines.get(i).duration <= time) {
                ended = i;
            }
        }
        boolean report = lastTime >= 0 && time >= lastTime && ended > finishedIndex;
        finishedIndex = ended;
        lastTime = time;
        currentTime = time;
        postInvalidate();
        if (report && listener != null) {
            listener.onLyricLineFinished(ended, lines.get(ended));
        }
    }

    // The line being sung or next to be sung; the last line once all have ended.
    private int currentIndex() {
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).start + lines.get(i).duration > currentTime) {
                return i;
            }
        }
        return lines.size() - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        if (lines.isEmpty()) {
            if (hint != null && !hint.trim().isEmpty()) {
                drawText(canvas, hint, mid, hintSize, defaultColor);
            }
            return;
        }
        int cur = currentIndex();
        boolean three = fillHeight || linesPattern == LinesPattern.THREE_LINES;
        float curY = three ? mid : mid - (lineSpace + defaultSize) / 2;
        drawCurrent(canvas, lines.get(cur), curY);

        float y = curY + highLightSize / 2 + lineSpace + defaultSize / 2;
        int below = fillHeight ? lines.size() : 1;
        for (int i = cur + 1; i <= cur + below && i < lines.size() && y - defaultSize < getHeight(); i++) {
            drawText(canvas, lines.get(i).content, y, defaultSize, defaultColor);
            y += defaultSize + lineSpace;
        }
        y = curY - highLightSize / 2 - lineSpace - shaderSize / 2;
        int above = fillHeight ? cur : (linesPattern == LinesPattern.THREE_LINES ? 1 : 0);
        for (int i = cur - 1; i >= cur - above && i >= 0 && y + shaderSize > 0; i--) {
            drawText(canvas, lines.get(i).content, y, shaderSize, shaderColor);
            y -= shaderSize + lineSpace;
        }
    }

    // Draws the line in the default colour, then its sung part again in the highlight colour.
    private void drawCurrent(Canvas canvas, LineInfo line, float y) {
        float x = drawText(canvas, line.content, y, highLightSize, defaultColor);
        long at = currentTime - line.start;
        float sung = 0;
        if (line.words == null || line.words.isEmpty()) {
            sung = paint.measureText(text(line.content)) * Math.max(0, Math.min(1f, at / (float) Math.max(1, line.duration)));
        } else {
            for (WordInfo word : line.words) {
                float width = paint.measureText(word.word);
                if (at >= word.offset + word.duration) {
                    sung += width;
                } else {
                    if (at > word.offset) {
                        sung += width * (at - word.offset) / Math.max(1, word.duration);
                    }
                    break;
                }
            }
        }
        if (sung > 0) {
            canvas.save();
            canvas.clipRect(x, y - highLightSize * 2, x + sung, y + highLightSize * 2);
            drawText(canvas, line.content, y, highLightSize, highLightColor);
            canvas.restore();
        }
    }

    // Draws one centred row around y, shrunk to fit the width; returns its left edge.
    private float drawText(Canvas canvas, String s, float y, float size, int color) {
        String text = text(s);
        float room = getWidth() - getPaddingLeft() - getPaddingRight();
        paint.setTextSize(size);
        float width = paint.measureText(text);
        if (width > room && room > 0) {
            paint.setTextSize(size * room / width);
            width = room;
        }
        paint.setColor(color);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getPaddingLeft() + (room - width) / 2;
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
        return x;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}

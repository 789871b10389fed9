package com.mellavio.start;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import java.io.File;
import java.io.IOException;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part: the device's media extractor (registered in robolectric.properties) finds in a WAV file one
 * "audio/raw" track with the file's rate and channels and its sound as 16-bit PCM, which Robolectric's MediaCodec, a
 * pass-through for that type, hands on as the decoded sound. Other files have no track.
 */
@Implements(MediaExtractor.class)
public class WavExtractor extends ShadowMediaExtractor {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        try (AudioInputStream file = AudioSystem.getAudioInputStream(new File(path))) {
            int rate = (int) file.getFormat().getSampleRate(), channels = file.getFormat().getChannels();
            byte[] pcm = AudioSystem.getAudioInputStream(new AudioFormat(rate, 16, channels, true, false), file).readAllBytes();
            reset(); // the file as it is now, its only track
            addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels), pcm);
        } catch (IOException | UnsupportedAudioFileException | IllegalArgumentException e) {
            Log.w("WavExtractor", path + ": no WAV track: " + e);
        }
        super.setDataSource(path);
    }

    /** Back to the first sample: the only seek its caller makes (BgmPlayer, to loop). */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        super.setDataSource(path);
    }
}

/*
 * Decodes the first audio track of a file on a background thread, seeking back to the start after
 * each end of stream until stopped, and sends every decoded PCM chunk three ways: appended to a
 * WAV file, written to a streaming AudioTrack, and converted to 16-bit samples for NativeApm as
 * the echo-cancellation reference. start opens the output file with a placeholder header and
 * launches the thread. stop clears the flags, waits for the thread, releases the track and
 * rewrites the header. The byte count and format the thread records are volatile so stop's thread
 * sees them.
 */
package mellavio

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * BGM 解码+播放器
 *
 * 功能：
 * 1. 使用 MediaExtractor + MediaCodec 解码背景音乐文件
 * 2. 通过 AudioTrack 播放解码后的 PCM 音频
 * 3. 将解码后的 PCM 数据同时送入 APM 作为参考信号（farend）
 * 4. 将 BGM PCM 数据写入临时 .wav 文件
 * 5. 支持循环播放
 *
 * 线程模型：
 * - BGM 解码+播放在独立线程中运行
 */
class BgmPlayer(
    private val bgmFilePath: String,
    private val outputDir: String
) {
    companion object {
        private const val TAG = "BgmPlayer"
        /**
         * Each dequeue of an input or output buffer waits at most 10 ms, so the decode loops
         * recheck isPlaying at least that often when the codec has nothing ready.
         */
        private const val TIMEOUT_US = 10000L
        private const val BITS_PER_SAMPLE = 16

        /** 默认采样率（解码器未返回时使用） */
        private const val DEFAULT_SAMPLE_RATE = 44100
        /** 默认声道数（解码器未返回时使用） */
        private const val DEFAULT_CHANNELS = 1
    }

    /**
     * Set by start and cleared by stop; both decode loops test it to finish, and start returns
     * early while it is true.
     */
    @Volatile private var isPlaying = false
    private var decodeThread: Thread? = null
    private var audioTrack: AudioTrack? = null
    private var mediaExtractor: MediaExtractor? = null
    private var mediaCodec: MediaCodec? = null
    private var bgmFileOutputStream: FileOutputStream? = null

    /** BGM PCM 数据写入的临时 .wav 文件路径 */
    val bgmOutputFile: String
        get() = "$outputDir/bgm.wav"

    /**
     * Cleared only by stop, together with isPlaying; while true, the decode thread restarts from
     * the beginning after each end of stream.
     */
    private var loopPlay = true
    /** 已写入的 PCM 数据字节数（用于更新 WAV 头） */
    @Volatile private var writtenPcmSize = 0
    /** 实际使用的采样率（从解码器格式获取） */
    @Volatile private var actualSampleRate = DEFAULT_SAMPLE_RATE
    /** 实际使用的声道数（从解码器格式获取） */
    @Volatile private var actualChannels = DEFAULT_CHANNELS

    /**
     * 启动 BGM 播放+录制
     */
    fun start() {
        if (isPlaying) return
        isPlaying = true
        loopPlay = true
        // The stream opened below truncates the old file, so the count must restart with it.
        writtenPcmSize = 0

        // 创建输出目录和文件
        try {
            val outputFile = File(bgmOutputFile)
            outputFile.parentFile?.mkdirs()
            bgmFileOutputStream = FileOutputStream(outputFile)
            // 写入占位 WAV 头（后续停止时会更新为实际值）
            WavUtil.createWavWithPlaceholder(bgmFileOutputStream!!)
        } catch (e: IOException) {
            Log.e(TAG, "创建 BGM 输出文件失败: ${e.message}")
            // On failure the thread is never started and isPlaying is reset, so a later start can
            // try again.
            try { bgmFileOutputStream?.close() } catch (_: IOException) {}
            bgmFileOutputStream = null
            isPlaying = false
            return
        }

        // 启动解码播放线程
        decodeThread = Thread {
            // Exceptions from decodeAndPlay, such as setDataSource failing on the path, are logged
            // and end the thread.
            try {
                decodeAndPlay()
            } catch (e: Exception) {
                Log.e(TAG, "解码播放异常: ${e.message}")
            }
        }.also {
            it.name = "bgm-decode-thread"
            it.start()
        }
    }

    /**
     * 停止 BGM 播放+录制
     */
    fun stop() {
        // Clearing isPlaying first lets both decode loops exit within about one dequeue timeout,
        // so the two-second join normally returns well before its limit.
        isPlaying = false
        loopPlay = false

        // 等待解码线程结束
        decodeThread?.join(2000)
        decodeThread = null

        // 释放 AudioTrack
        releaseAudioTrack()

        // 关闭并更新 WAV 文件头
        try {
            // The header takes the size and format last recorded by the decode thread; for
            // example, 44100 Hz stereo is 176400 bytes per second.
            bgmFileOutputStream?.let { fos ->
                fos.flush()
                WavUtil.updateWavHeader(fos, writtenPcmSize, actualSampleRate, actualChannels.toShort())
                fos.close()
            }
        } catch (e: IOException) {
            Log.e(TAG, "关闭 BGM 文件流失败: ${e.message}")
        }
        bgmFileOutputStream = null

        Log.d(TAG, "BGM 录制完成，共写入 $writtenPcmSize 字节 PCM 数据")
    }

    /**
     * 初始化 AudioTrack（根据实际解码格式）
     */
    private fun initAudioTrack(sampleRate: Int, channels: Int) {
        // Any count of two or more gets the stereo mask, so a 6-channel format is configured as
        // stereo.
        val channelConfig = if (channels >= 2) {
            AudioFormat.CHANNEL_OUT_STEREO
        } else {
            AudioFormat.CHANNEL_OUT_MONO
        }
        val bufferSize = AudioTrack.getMinBufferSize(
            sampleRate,
            channelConfig,
            AudioFormat.ENCODING_PCM_16BIT
        )

        val audioFormat = AudioFormat.Builder()
            .setSampleRate(sampleRate)
            .setChannelMask(channelConfig)
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .build()

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()

        // The buffer is four times the minimum size the platform reports for this rate and channel
        // mask.
        audioTrack = AudioTrack.Builder()
            .setAudioAttributes(audioAttributes)
            .setAudioFormat(audioFormat)
            .setBufferSizeInBytes(bufferSize * 4)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
    }

    private fun releaseAudioTrack() {
        try {
            audioTrack?.apply {
                // The track is stopped only while playing, then always released.
                if (playState == AudioTrack.PLAYSTATE_PLAYING) {
                    stop()
                }
                release()
            }
        } catch (e: Exception) {
            Log.e(TAG, "释放 AudioTrack 异常: ${e.message}")
        }
        // Nulling the field makes a second call, from stop after the decode thread, do nothing.
        audioTrack = null
    }

    /**
     * 解码播放 BGM 的核心逻辑（在独立线程中运行）
     */
    private fun decodeAndPlay() {
        mediaExtractor = MediaExtractor()
        mediaExtractor!!.setDataSource(bgmFilePath)

        // 寻找音频轨道
        var audioTrackIndex = -1
        // Tracks without a MIME type are skipped; the first whose type starts with "audio/" is
        // chosen.
        for (i in 0 until mediaExtractor!!.trackCount) {
            val format = mediaExtractor!!.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith("audio/")) {
                audioTrackIndex = i
                break
            }
        }

        // No codec or track is created here, and stop later writes a header with zero data bytes.
        if (audioTrackIndex == -1) {
            Log.e(TAG, "未找到音频轨道")
            return
        }

        mediaExtractor!!.selectTrack(audioTrackIndex)
        val format = mediaExtractor!!.getTrackFormat(audioTrackIndex)

        // 从解码格式中提取实际采样率和声道数
        actualSampleRate = if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            // These container values are only a start; the decoder can report others through
            // INFO_OUTPUT_FORMAT_CHANGED below.
            format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        } else {
            DEFAULT_SAMPLE_RATE
        }
        actualChannels = if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        } else {
            DEFAULT_CHANNELS
        }
        Log.d(TAG, "BGM 源格式: sampleRate=$actualSampleRate, channels=$actualChannels")

        val mime = format.getString(MediaFormat.KEY_MIME) ?: "audio/mpeg"
        mediaCodec = MediaCodec.createDecoderByType(mime)
        mediaCodec!!.configure(format, null, null, 0)
        mediaCodec!!.start()

        // 使用实际解码格式初始化 AudioTrack
        initAudioTrack(actualSampleRate, actualChannels)

        val bufferInfo = MediaCodec.BufferInfo()
        var isEOS = false

        audioTrack?.play()

        // Each pass of the outer loop is one playthrough; the inner loop feeds and drains the
        // codec until output end of stream.
        while (isPlaying) {
            var outputEOS = false
            while (!outputEOS && isPlaying) {
                // Once the end-of-stream input is queued, feeding stops but draining continues
                // until the codec flushes its last output.
                if (!isEOS) {
                    val inputIndex = mediaCodec!!.dequeueInputBuffer(TIMEOUT_US)
                    if (inputIndex >= 0) {
                        val inputBuffer = mediaCodec!!.getInputBuffer(inputIndex)
                        if (inputBuffer != null) {
                            val sampleSize = mediaExtractor!!.readSampleData(inputBuffer, 0)
                            // A negative size means no samples remain, so an empty buffer carries
                            // the end-of-stream flag.
                            if (sampleSize < 0) {
                                // 文件结尾
                                mediaCodec!!.queueInputBuffer(
                                    inputIndex, 0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                )
                                isEOS = true
                            } else {
                                val presentationTimeUs = mediaExtractor!!.sampleTime
                                mediaCodec!!.queueInputBuffer(
                                    inputIndex, 0, sampleSize,
                                    presentationTimeUs, 0
                                )
                                // The extractor advances only after its sample is queued, so no
                                // sample is skipped or sent twice.
                                mediaExtractor!!.advance()
                            }
                        }
                    }
                }

                val outputIndex = mediaCodec!!.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
                if (outputIndex >= 0) {
                    val outputBuffer = mediaCodec!!.getOutputBuffer(outputIndex)
                    // The bytes are copied into a new array because the output buffer goes back to
                    // the codec right after.
                    if (outputBuffer != null && bufferInfo.size > 0) {
                        val pcmData = ByteArray(bufferInfo.size)
                        outputBuffer.position(bufferInfo.offset)
                        outputBuffer.get(pcmData, 0, bufferInfo.size)

                        // 1. 写入 BGM 文件
                        try {
                            // The file gets the chunk first; the AudioTrack write that follows
                            // blocks until the track has room, which paces the whole loop at
                            // playback speed.
                            bgmFileOutputStream?.write(pcmData)
                            writtenPcmSize += pcmData.size
                        } catch (e: IOException) {
                            Log.e(TAG, "写入 BGM PCM 失败: ${e.message}")
                        }

                        // 2. 播放（使用实际采样率）
                        audioTrack?.write(pcmData, 0, pcmData.size)

                        // 3. 写入 APM（作为 farend 参考，用于 AEC 回声消除）
                        writeReferenceToApm(pcmData, actualChannels, actualSampleRate)
                    }
                    // There is no output surface, so the buffer is returned without rendering.
                    mediaCodec!!.releaseOutputBuffer(outputIndex, false)

                    // The output end-of-stream flag ends the inner loop for this playthrough.
                    if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                        outputEOS = true
                    }
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // 输出格式变化时更新采样率和声道数
                    val newFormat = mediaCodec!!.outputFormat
                    // Keys missing from the new format keep the current values.
                    val newSampleRate = if (newFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    } else {
                        actualSampleRate
                    }
                    val newChannels = if (newFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    } else {
                        actualChannels
                    }
                    // The track is rebuilt only on a real change; for example, a container saying
                    // 44100 Hz mono while the decoder outputs 44100 Hz stereo.
                    if (newSampleRate != actualSampleRate || newChannels != actualChannels) {
                        Log.d(TAG, "解码器输出格式变化: $newSampleRate Hz / $newChannels ch, 重建 AudioTrack")
                        actualSampleRate = newSampleRate
                        actualChannels = newChannels
                        // 重建 AudioTrack 以匹配新格式
                        releaseAudioTrack()
                        initAudioTrack(actualSampleRate, actualChannels)
                        audioTrack?.play()
                    }
                }
            }

            // 不循环则退出
            if (!loopPlay || !isPlaying) break

            // 循环：回到文件开头
            mediaExtractor?.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            // After the seek the codec must be flushed to drop buffers from the previous pass, and
            // isEOS reset so feeding resumes.
            mediaCodec?.flush()
            isEOS = false
            Log.d(TAG, "BGM 循环播放，已写入 PCM 大小: $writtenPcmSize")

            // A second check covers a stop that arrives during the seek and flush.
            if (!loopPlay || !isPlaying) break
        }

        // 清理
        try {
            // This cleanup runs only when the loops exit normally; an exception thrown above skips
            // it.
            mediaCodec?.stop()
            mediaCodec?.release()
        } catch (e: Exception) {
            Log.e(TAG, "释放 MediaCodec 异常: ${e.message}")
        }
        mediaCodec = null

        try {
            mediaExtractor?.release()
        } catch (e: Exception) {
            Log.e(TAG, "释放 MediaExtractor 异常: ${e.message}")
        }
        mediaExtractor = null
    }

    /**
     * 将 PCM 参考信号写入 APM（farend）
     */
    private fun writeReferenceToApm(pcmData: ByteArray, channels: Int, sampleRate: Int) {
        // 字节 → short 转换
        val samples = pcmData.size / 2
        // An empty chunk is skipped; with one byte, the count is zero as well.
        if (samples <= 0) return
        val shorts = ShortArray(samples)

        // Samples are little-endian: the low byte is masked to unsigned and the high byte keeps
        // its sign, so 0x34,0x12 gives 4660 and 0xFF,0xFF gives -1; a trailing odd byte is
        // ignored.
        for (i in 0 until pcmData.size - 1 step 2) {
            val low = pcmData[i].toInt() and 0xFF
            val high = pcmData[i + 1].toInt()
            shorts[i / 2] = ((high shl 8) or low).toShort()
        }

        // Frames count samples per channel; 4096 bytes of stereo is 2048 samples and 1024 frames.
        val frames = samples / channels
        if (frames > 0) {
            try {
                // Any failure, including a missing native library, is swallowed so playback and
                // file writing continue.
                NativeApm.nativeWriteReference(shorts, frames, channels, sampleRate)
            } catch (e: Throwable) {
                // 静默失败
            }
        }
    }
}

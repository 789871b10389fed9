/*
 * Records mono 16-bit 44.1 kHz microphone audio on a background thread into two WAV files: the
 * samples as read, and the same samples after NativeApm processing. start() builds the
 * AudioRecord, opens both files with placeholder headers and launches recordLoop, which writes PCM
 * and advances byte counters. stop() ends the loop, releases the recorder and native processor,
 * and backfills the headers from those counters. It then separates vocals from the raw track using
 * bgm.wav as an aligned reference, through Spleeter or through native offline AEC and subtraction.
 * Finally, optimizeSplitVocal may rewrite voice.wav from the separated vocal.
 */
package mellavio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 麦克风录音：启动 AudioRecord 开始录制
 * - voice_raw.wav: 原始麦克风音频（未经 NativeApm 处理）
 * - voice.wav: 经 NativeApm 处理后的音频；录完后若有拆分人声，则由其离线 APM 处理结果覆盖
 * - 录完后用 Spleeter 模型（若已设置）或 bgm.wav 参考拆分出 split_vocal.wav / split_bgm.wav
 */
class MicRecorder(
    /** 输出目录 */
    private val outputDir: String,
    /** 是否使用硬件 AEC（为 true 时使用 VOICE_COMMUNICATION 音源并启用 AcousticEchoCanceler） */
    private val useHardwareAec: Boolean = false
) {

    // ── 私有 ──
    private var audioRecord: AudioRecord? = null
    /**
     * Created only when useHardwareAec is true and the device reports AEC support; cleared by
     * releaseAudioEffects on failed start or on stop.
     */
    private var echoCanceler: AcousticEchoCanceler? = null
    /**
     * Written by the caller thread in start/stop and polled by the recording thread on every loop
     * pass; volatile so the loop sees stop's false without extra locking.
     */
    @Volatile private var isRecording = false
    private var recordingThread: Thread? = null

    /**
     * Owned from start to stop: recordLoop writes to both streams and stop flushes, backfills and
     * closes them, so they must not be closed while the thread runs.
     */
    private var voiceFileOutputStream: FileOutputStream? = null
    private var voiceRawFileOutputStream: FileOutputStream? = null
    /**
     * Counts PCM bytes, not samples, written after the header; stop passes it to updateWavHeader
     * after joining the thread, e.g. 1 s of audio gives 88200.
     */
    @Volatile private var writtenPcmSize = 0
    @Volatile private var writtenRawPcmSize = 0

    // ── 输出文件路径 ──
    val voiceOutputFile: String get() = "$outputDir/voice.wav"
    /**
     * Holds the microphone samples before NativeApm touches them; both separation paths read this
     * file, not voice.wav.
     */
    val voiceRawOutputFile: String get() = "$outputDir/voice_raw.wav"
    /** 拆分出的人声 */
    val splitVocalOutputFile: String get() = "$outputDir/split_vocal.wav"
    /** 拆分出的 BGM */
    val splitBgmOutputFile: String get() = "$outputDir/split_bgm.wav"
    /**
     * stop and processAiSplit build this same path inline rather than reading this property, so a
     * rename has to touch all three places.
     */
    val bgmOutputFile: String get() = "$outputDir/bgm.wav"

    companion object {
        private const val TAG = "MicRecorder"
        /**
         * At 44100 Hz mono 16-bit, one second is 88200 bytes; sr / 10 in the delay searches
         * becomes 4410 samples (100 ms).
         */
        private const val SAMPLE_RATE = 44100
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT

        /** Spleeter 模型路径（由外部设置，未设置时跳过 AI 拆分） */
        @Volatile
        @JvmStatic
        var spleeterModelPath: String? = null
            set(value) {
                // Shared by every instance through the companion; it is read once per stop, and a
                // null or missing file sends stop to the bgm.wav path instead.
                field = value
                if (value != null) {
                    Log.d(TAG, "Spleeter 模型路径已设置: $value")
                }
            }
    }

    /**
     * 开始录音
     * @return true 表示录音启动成功
     */
    fun start(): Boolean {
        // A second start while recording returns false without touching any state.
        if (isRecording) {
            return false
        }

        // Reset before any file is opened so the headers written at stop cover only this session.
        writtenPcmSize = 0
        writtenRawPcmSize = 0

        // Returns a size in bytes for this rate, channel and encoding, or a negative error code
        // checked just below; recordLoop recomputes the same value.
        val bufferSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT
        )

        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            Log.e(TAG, "无效的缓冲区大小")
            return false
        }

        // 硬件 AEC 模式使用 VOICE_COMMUNICATION 音源，否则使用 UNPROCESSED 音源
        val recordingSource = if (useHardwareAec) MediaRecorder.AudioSource.VOICE_COMMUNICATION else MediaRecorder.AudioSource.UNPROCESSED

        // The recorder buffer is four times the minimum, e.g. a 3584-byte minimum gives 14336
        // bytes, leaving slack if the thread is briefly late.
        try {
            audioRecord = AudioRecord.Builder()
                .setAudioSource(recordingSource)
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(CHANNEL_CONFIG)
                        .setEncoding(AUDIO_FORMAT)
                        .build()
                )
                .setBufferSizeInBytes(bufferSize * 4)
                .build()
        } catch (e: Exception) {
            // 构建失败时回退到 MIC 音源
            Log.w(TAG, "UNPROCESSED 音源不支持，回退到 MIC: ${e.message}")
            // This fallback build sits outside any try, so if it also throws the exception leaves
            // start with no files opened and isRecording still false.
            audioRecord = AudioRecord.Builder()
                .setAudioSource(MediaRecorder.AudioSource.MIC)
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(CHANNEL_CONFIG)
                        .setEncoding(AUDIO_FORMAT)
                        .build()
                )
                .setBufferSizeInBytes(bufferSize * 4)
                .build()
        }

        // A build can succeed yet leave the recorder uninitialized, so the state is checked before
        // any effect or file is set up.
        if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "AudioRecord 初始化失败")
            audioRecord?.release()
            audioRecord = null
            return false
        }

        // 初始化音频效果（AEC）
        if (useHardwareAec) {
            // The state check above returned early unless audioRecord is non-null, so the
            // assertion here cannot fail.
            setupAudioEffects(audioRecord!!.audioSessionId)
        }

        // 创建 voice.wav 和 voice_raw.wav 文件流
        try {
            val outputFile = File(voiceOutputFile)
            outputFile.parentFile?.mkdirs()
            voiceFileOutputStream = FileOutputStream(outputFile)
            // The placeholder reserves header space so PCM can be streamed immediately; stop
            // rewrites it with the real size.
            WavUtil.createWavWithPlaceholder(voiceFileOutputStream!!)

            // 原始麦克风音频输出文件
            val rawOutputFile = File(voiceRawOutputFile)
            voiceRawFileOutputStream = FileOutputStream(rawOutputFile)
            WavUtil.createWavWithPlaceholder(voiceRawFileOutputStream!!)
        } catch (e: IOException) {
            Log.e(TAG, "创建 voice.wav / voice_raw.wav 文件失败: ${e.message}")
            // Undoes everything acquired so far in reverse order, leaving the object ready for
            // another start.
            try { voiceFileOutputStream?.close() } catch (_: IOException) {}
            voiceFileOutputStream = null
            try { voiceRawFileOutputStream?.close() } catch (_: IOException) {}
            voiceRawFileOutputStream = null
            releaseAudioEffects()
            audioRecord?.release()
            audioRecord = null
            return false
        }

        // Set before the thread starts so recordLoop's first while check passes.
        isRecording = true

        audioRecord?.startRecording()

        // 初始化 NativeApm，并关闭其 AEC
        NativeApm.nativeInit()
        // NativeApm must be initialized before the thread's first nativeProcess call, so this
        // precedes the thread start.
        NativeApm.nativeSetAecEnabled(false)

        // 启动录制线程
        recordingThread = Thread {
            recordLoop()
        }.apply {
            name = "mic-record-thread"
            start()
        }

        Log.d(TAG, "麦克风录音已启动 (VOICE_COMMUNICATION 音源 + AEC/NS/AGC + APM)")
        return true
    }

    /**
     * 停止录音
     * 停止录音，回填 WAV 头并拆分人声 / BGM
     */
    @Throws(InterruptedException::class)
    fun stop() {
        // Clearing the flag lets the loop exit at its next check; join waits at most 2000 ms
        // before resources it uses are released.
        isRecording = false
        recordingThread?.join(2000)
        recordingThread = null

        // Effects are released before the recorder whose session they are attached to.
        releaseAudioEffects()

        // 释放 NativeApm
        NativeApm.nativeRelease()

        try {
            // stop() is issued only while actually recording, but release() runs in every case;
            // exceptions are logged, not rethrown.
            audioRecord?.let { recorder ->
                if (recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop()
                }
                recorder.release()
            }
        } catch (e: Exception) {
            Log.e(TAG, "释放 AudioRecord 异常: ${e.message}")
        }
        audioRecord = null

        // 关闭 voice.wav
        try {
            // Flush, then header backfill with the byte count, then close: closing first would
            // leave the header's size fields holding the placeholder.
            val fos = voiceFileOutputStream
            if (fos != null) {
                fos.flush()
                WavUtil.updateWavHeader(fos, writtenPcmSize)
                fos.close()
            }
        } catch (e: IOException) {
            Log.e(TAG, "关闭 voice.wav 文件流失败: ${e.message}")
        }
        voiceFileOutputStream = null

        // 关闭 voice_raw.wav
        try {
            val fos = voiceRawFileOutputStream
            if (fos != null) {
                fos.flush()
                WavUtil.updateWavHeader(fos, writtenRawPcmSize)
                fos.close()
            }
        } catch (e: IOException) {
            Log.e(TAG, "关闭 voice_raw.wav 文件流失败: ${e.message}")
        }
        voiceRawFileOutputStream = null

        Log.d(TAG, "麦克风录音完成，voice.wav=${writtenPcmSize}B，voice_raw.wav=${writtenRawPcmSize}B")

        // 若 Spleeter 模型文件存在则做 AI 人声分离，否则用 bgm.wav 做离线 AEC 拆分
        File(splitVocalOutputFile).delete()
        File(splitBgmOutputFile).delete()
        // takeIf turns a set but non-existent model path into null, which selects the bgm.wav
        // path.
        val aiModelPath = spleeterModelPath?.takeIf { File(it).exists() }
        if (aiModelPath != null) {
            processAiSplit(aiModelPath)
        } else {
            val bgmPath = "$outputDir/bgm.wav"
            if (File(bgmPath).exists()) {
                processOfflineAec(bgmPath)
            } else {
                Log.d(TAG, "bgm.wav 不存在，跳过 BGM 拆分")
            }
        }

        // Runs after either separation path; it returns early when no split_vocal.wav was written.
        optimizeSplitVocal()
    }

    /**
     * 离线 AEC：用 bgm.wav 参考信号从 voice_raw.wav 中拆分出人声与 BGM
     * 优先使用 NativeApm.nativeOfflineAec，失败时回退到按估计延迟与增益的时域减法
     */
    private fun processOfflineAec(bgmRefFile: String) {
        Log.d(TAG, "开始时域 BGM 拆分...")
        try {
            // 读取原始麦克风音频（未消除 BGM）
            val voiceResult = WavUtil.readWavToFloatArray(voiceRawOutputFile)
            val bgmResult = WavUtil.readWavToFloatArray(bgmRefFile)
            if (voiceResult == null || bgmResult == null) {
                Log.e(TAG, "读取 WAV 文件失败")
                return
            }

            val voiceData = voiceResult.first
            val sampleRate = voiceResult.second
            var bgmData = bgmResult.first
            val bgmSampleRate = bgmResult.second

            // 若 bgm 采样率与 voice 不同，重采样到 voice 采样率
            if (bgmSampleRate != sampleRate) {
                Log.d(TAG, "bgm 采样率 $bgmSampleRate ≠ voice $sampleRate，重采样到 $sampleRate")
                // Resampling makes both arrays share one index rate so sample offsets compare
                // directly.
                bgmData = WavUtil.resampleLinear(bgmData, bgmSampleRate, sampleRate)
            }
            // All outputs take the voice length; extra BGM is ignored and missing BGM reads as
            // zero.
            val actualLen = voiceData.size
            Log.d(TAG, "voice len=${voiceData.size}, bgm len=${bgmData.size}, sampleRate=$sampleRate")

            // 延迟估计：按 BGM 能量归一化的互相关
            val maxShift = sampleRate / 10
            var bestOffset = 0
            var bestCorr = -1.0

            // 以步长 8 搜索延迟
            for (offset in 0 until maxShift step 8) {
                var corr = 0.0
                var bgmEnergy = 0.0
                for (i in 0 until actualLen step 512) {
                    // offset is below maxShift, so this guard keeps voiceData[i + offset] in
                    // range, and bgmData[i] too when the BGM is shorter than the voice.
                    if (i + maxShift < voiceData.size && i < bgmData.size) {
                        val voiceSample = voiceData[i + offset].toDouble()
                        val bgmSample = bgmData[i].toDouble()
                        corr += voiceSample * bgmSample
                        bgmEnergy += bgmSample * bgmSample
                    }
                }
                // Only BGM energy is divided out, not voice energy; offsets whose sampled BGM is
                // near silence are skipped, and if every offset is skipped bestOffset stays 0.
                if (bgmEnergy > 1e-8) {
                    corr /= (Math.sqrt(bgmEnergy) + 1e-8)
                    if (corr > bestCorr) {
                        bestCorr = corr
                        bestOffset = offset
                    }
                }
            }
            Log.d(TAG, "估计 BGM 延迟: $bestOffset 样本 (${String.format("%.1f", bestOffset * 1000.0 / sampleRate)}ms)")

            // 估计 BGM 传递增益（最小二乘）—— 排除高能量人声帧
            var sumVoiceBgm = 0.0
            var sumBgmBgm = 0.0
            // Frames are sr / 50 samples, 882 (20 ms) at 44100 Hz. A frame with voice energy 2.0
            // against BGM energy 1.0 fails the 1.5× test and is left out as voice-dominated. The
            // gain is sum(v·b)/sum(b·b) over the frames kept, or 0.3 if none are kept.
            val frameSize = sampleRate / 50
            for (i in 0 until actualLen step frameSize) {
                var voiceEnergy = 0.0
                var bgmEnergy = 0.0
                var corr = 0.0
                for (j in i until minOf(i + frameSize, actualLen)) {
                    val v = voiceData[j].toDouble()
                    val b = if (j - bestOffset in bgmData.indices) bgmData[j - bestOffset].toDouble() else 0.0
                    voiceEnergy += v * v
                    bgmEnergy += b * b
                    corr += v * b
                }
                if (bgmEnergy > 1e-8 && voiceEnergy < bgmEnergy * 1.5) {
                    sumVoiceBgm += corr
                    sumBgmBgm += bgmEnergy
                }
            }
            val estimatedGain = if (sumBgmBgm > 1e-8) (sumVoiceBgm / sumBgmBgm).toFloat() else 0.3f
            Log.d(TAG, "估计 BGM 传递增益: $estimatedGain")

            // 用原生离线 AEC 消除 BGM（若可用），否则用时域减法
            val vocalOut = FloatArray(actualLen)
            val bgmOut = FloatArray(actualLen)
            // alignedBgm[i] = bgm[i − bestOffset]; with bestOffset 40 the first 40 entries are
            // zero.
            val alignedBgm = FloatArray(actualLen)
            for (i in 0 until actualLen) {
                val bgmIdx = i - bestOffset
                alignedBgm[i] = if (bgmIdx in bgmData.indices) bgmData[bgmIdx] else 0f
            }
            val cleanedVoice = FloatArray(actualLen)
            // A return of 0 is treated as success, with cleanedVoice holding the vocal estimate;
            // any other value takes the subtraction fallback.
            val aecResult = NativeApm.nativeOfflineAec(voiceData, alignedBgm, cleanedVoice)
            if (aecResult == 0) {
                System.arraycopy(cleanedVoice, 0, vocalOut, 0, actualLen)
                for (i in 0 until actualLen) {
                    // The BGM track is whatever the native call removed, clamped to [-1, 1].
                    var v = voiceData[i] - cleanedVoice[i]
                    if (v > 1f) v = 1f
                    if (v < -1f) v = -1f
                    bgmOut[i] = v
                }
                Log.d(TAG, "谱减拆分完成")
            } else {
                // 原生 AEC 失败，回退到时域减法
                Log.w(TAG, "nativeOfflineAec 失败，回退到时域差分")
                for (i in 0 until actualLen) {
                    val bgmEst = alignedBgm[i] * estimatedGain
                    bgmOut[i] = bgmEst
                    vocalOut[i] = voiceData[i] - bgmEst
                }

                // 增益补偿：按原始与差分后能量之比放大人声（1.0~2.5 倍），再做软限幅
                var voiceSq = 0.0
                var vocalSq = 0.0
                for (i in 0 until actualLen) {
                    voiceSq += (voiceData[i] * voiceData[i]).toDouble()
                    vocalSq += (vocalOut[i] * vocalOut[i]).toDouble()
                }
                // Boost is sqrt(voice energy / vocal energy) clamped to 1.0–2.5; if subtraction
                // removed three quarters of the energy the ratio is 4 and the boost 2.0.
                val rawRms = if (vocalSq > 1e-10) Math.sqrt(voiceSq / vocalSq).toFloat() else 1f
                val volumeBoost = rawRms.coerceIn(1.0f, 2.5f)
                Log.d(TAG, "增益补偿: $volumeBoost")

                for (i in 0 until actualLen) {
                    var aligned = vocalOut[i] * volumeBoost
                    // Above ±0.85 the curve bends toward ±1 without reaching it: 1.0 gives x = 1,
                    // tanh(1) ≈ 0.762, so 0.85 + 0.114 ≈ 0.964.
                    if (aligned > 0.85f) {
                        val x = (aligned - 0.85f) / 0.15f
                        aligned = 0.85f + (0.15f * Math.tanh(x.toDouble()).toFloat())
                    } else if (aligned < -0.85f) {
                        val x = (-aligned - 0.85f) / 0.15f
                        aligned = -0.85f - (0.15f * Math.tanh(x.toDouble()).toFloat())
                    }
                    vocalOut[i] = aligned
                }
            }

            // 保存拆分结果
            val vocalOutPath = splitVocalOutputFile
            // Both outputs use the voice sample rate, since the BGM was resampled to it.
            WavUtil.writeFloatArrayToWav(vocalOutPath, vocalOut, sampleRate)

            val bgmOutPath = splitBgmOutputFile
            WavUtil.writeFloatArrayToWav(bgmOutPath, bgmOut, sampleRate)

            Log.d(TAG, "拆分完成：split_vocal.wav / split_bgm.wav")
        } catch (e: Exception) {
            Log.e(TAG, "BGM 拆分异常: ${e.message}")
        }
    }

    /**
     * 离线 APM 优化：将 split_vocal.wav 分块经 NativeApm 处理，
     * 结果覆盖写入 voice.wav
     */
    private fun optimizeSplitVocal() {
        val splitVocalFile = File(splitVocalOutputFile)
        // 44 bytes is the size of a plain WAV header, so a file no longer than that carries no
        // samples.
        if (!splitVocalFile.exists() || splitVocalFile.length() <= 44) return
        try {
            val splitResult = WavUtil.readWavToFloatArray(splitVocalOutputFile)
            if (splitResult == null) return
            val splitData = splitResult.first
            if (splitData.isEmpty()) return
            // Float → Short 转换（读入为 Float，NativeApm 需要 Short）
            val shortData = ShortArray(splitData.size) { i ->
                (splitData[i] * 32768.0f).toInt().coerceIn(-32768, 32767).toShort()
            }
            // 离线 APM 处理
            NativeApm.nativeInit()
            val paddedData = ShortArray(shortData.size)
            val actualOutputLen: Int
            run {
                var outPos = 0
                // 4410 samples is 100 ms at 44100 Hz; each chunk is a copy so nativeProcess works
                // on its own array, and only the outLen samples it reports are appended, so the
                // total can be shorter than the input.
                val chunkSize = 4410
                var offset = 0
                while (offset < shortData.size) {
                    val toProcess = minOf(chunkSize, shortData.size - offset)
                    val chunk = shortData.copyOfRange(offset, offset + toProcess)
                    val outLen = NativeApm.nativeProcess(chunk, toProcess)
                    if (outLen > 0) {
                        System.arraycopy(chunk, 0, paddedData, outPos, outLen)
                        outPos += outLen
                    }
                    offset += toProcess
                }
                actualOutputLen = outPos
            }
            NativeApm.nativeRelease()
            // When NativeApm produced nothing, voice.wav keeps the version written during
            // recording.
            if (actualOutputLen <= 0) return
            // 写入 WAV（覆盖原始 voice.wav）
            FileOutputStream(File(voiceOutputFile)).use { raf ->
            WavUtil.writeWavHeader(raf, actualOutputLen * 2)
            // The header takes the data size in bytes, twice the sample count; samples follow as
            // little-endian 16-bit to match the recorded format.
            val bb = ByteBuffer.allocate(actualOutputLen * 2).order(ByteOrder.LITTLE_ENDIAN)
            for (i in 0 until actualOutputLen) {
                bb.putShort(paddedData[i])
            }
            raf.write(bb.array())
            }
            Log.d(TAG, "voice.wav 已由拆分人声离线 APM 优化生成（$actualOutputLen 样本，${actualOutputLen * 2} 字节）")
        } catch (e: Exception) {
            Log.e(TAG, "voice.wav 离线优化失败: ${e.message}")
        }
    }

    /**
     * 为录音会话启用硬件回声消除（AEC）
     */
    private fun setupAudioEffects(audioSessionId: Int) {
        // On devices without AEC recording continues with no effect attached, so start does not
        // fail here.
        if (!AcousticEchoCanceler.isAvailable()) {
            Log.w(TAG, "设备不支持硬件回声消除（AEC）")
            return
        }

        try {
            // The safe calls cover a null return from create as well as a failed attach.
            echoCanceler = AcousticEchoCanceler.create(audioSessionId)
            echoCanceler?.enabled = true
            Log.d(TAG, "已启用回声消除（AEC）：${echoCanceler?.enabled}")
        } catch (e: Exception) {
            Log.w(TAG, "启用 AEC 失败: ${e.message}")
        }
    }

    /**
     * Safe to call repeatedly: it nulls the field, so start's failure path and stop can both reach
     * it.
     */
    private fun releaseAudioEffects() {
        try {
            echoCanceler?.enabled = false
            echoCanceler?.release()
        } catch (e: Exception) {
            Log.w(TAG, "释放 AEC 失败: ${e.message}")
        }
        echoCanceler = null
    }

    /**
     * AI 人声分离：以已知 BGM 为参考做交叉相关定位 + 最小二乘增益得到残差，
     * 再以 Spleeter 模型对残差做细化得到人声。
     * 若 Spleeter 加载失败或细化无结果，使用残差作为人声输出。
     */
    private fun processAiSplit(modelPath: String) {
        Log.d(TAG, "开始 AI 人声分离（已知 BGM 参考 + Spleeter 细化残差）...")
        try {
            // A failed read of either file returns with no split files, and optimizeSplitVocal
            // then skips.
            val rawResult = WavUtil.readWavToFloatArray(voiceRawOutputFile)
            if (rawResult == null) return
            val bgmResult = WavUtil.readWavToFloatArray("$outputDir/bgm.wav")
            if (bgmResult == null) return

            val voice = rawResult.first
            val sr = rawResult.second
            var ref = bgmResult.first
            val bgmSr = bgmResult.second
            if (bgmSr != sr) {
                Log.d(TAG, "bgm 采样率 $bgmSr ≠ voice $sr，重采样到 $sr")
                ref = WavUtil.resampleLinear(ref, bgmSr, sr)
            }
            val len = voice.size

            // 按步长 512 抽样计算归一化互相关
            fun corrScore(off: Int): Double {
                var cdot = 0.0; var ene = 0.0; var fne = 0.0; var i = 0
                // Reads only while i + sr < voice.size and i < ref.size, so voice[i + off] stays in range for every off
                // below sr. It samples every 512th point and divides by both energies, giving a
                // cosine-like score in [-1, 1]. It returns -1 when either side is near silence.
                while (i + sr < voice.size && i < ref.size) { val a = voice[i + off].toDouble(); val b = ref[i].toDouble(); cdot += a * b; ene += b * b; fne += a * a; i += 512 }
                return if (ene > 1e-8 && fne > 1e-8) cdot / (Math.sqrt(ene * fne) + 1e-8) else -1.0
            }

            // Offsets 0 to sr in steps of 256 cover up to one second, 173 points at 44100 Hz; only
            // positive scores are kept.
            val coarse = mutableListOf<Pair<Double, Int>>()
            for (off in 0 until sr step 256) {
                val s = corrScore(off)
                if (s > 0) coarse.add(Pair(s, off))
            }
            // Sorting by score descending lets the greedy pick below take the strongest peaks
            // first.
            if (coarse.size > 1) coarse.sortByDescending { it.first }
            // 选取互相关最高且彼此相距超过 512 的候选延迟，最多 16 个
            val picked = mutableListOf<Int>()
            // With candidates 1024 (0.9), 1280 (0.85) and 3072 (0.6), 1280 is only 256 away from
            // 1024 and is dropped, leaving 1024 and 3072.
            for (c in coarse) {
                if (picked.all { Math.abs(it - c.second) > 512 }) {
                    picked.add(c.second)
                    if (picked.size >= 16) break
                }
            }
            // maxShift bounds only the global scan below, not the candidate refinement.
            val maxShift = sr / 10
            var bestOffset = 0; var bestCorr = -1.0
            for (c in picked) {
                // Each pick is refined within ±512 samples in steps of 8, clipped to [0, sr); with
                // no picks bestOffset stays 0.
                val lo = maxOf(0, c - 512)
                val hi = minOf(sr, c + 512)
                var off2 = lo
                while (off2 < hi) { val s = corrScore(off2); if (s > bestCorr) { bestCorr = s; bestOffset = off2 }; off2 += 8 }
            }
            var globalOffset = 0; var globalCorr = -1.0
            // This separate scan covers the first 100 ms at step 8, mirroring processOfflineAec,
            // as a rival to the refined candidates.
            for (off in 0 until maxShift step 8) { val s = corrScore(off); if (s > globalCorr) { globalCorr = s; globalOffset = off } }

            fun gainAt(off: Int): Float {
                var sumSb = 0.0; var sumBb = 0.0
                // Least-squares gain sum(voice*b)/sum(b*b) over every sample, with voice-heavy frames
                // included. 0.3 is used when the aligned reference is silent.
                for (i in 0 until len) { val bi = i - off; val b = if (bi in ref.indices) ref[bi].toDouble() else 0.0; sumSb += voice[i] * b; sumBb += b * b }
                return if (sumBb > 1e-8) (sumSb / sumBb).toFloat() else 0.3f
            }

            // Sum of squared differences between the voice and the gain-scaled reference at this
            // offset, over every sample.
            fun residualEnergy(off: Int, g: Float): Double {
                var e = 0.0
                for (i in 0 until len) { val bi = i - off; val b = if (bi in ref.indices) ref[bi].toDouble() * g else 0.0; val r = voice[i] - b; e += r * r }
                return e
            }

            // The offset that leaves less residual energy under its own least-squares gain wins;
            // on a tie the refined candidate is kept.
            if (residualEnergy(globalOffset, gainAt(globalOffset)) < residualEnergy(bestOffset, gainAt(bestOffset))) bestOffset = globalOffset
            val refOffset = bestOffset
            val delayMs = String.format("%.1f", refOffset * 1000.0 / sr)
            // Gain is recomputed for the chosen offset so the residual and BGM estimate use the
            // same pair.
            val gain = gainAt(refOffset)
            Log.d(TAG, "AI 分离：估计 BGM 延迟 $refOffset 样本 (${delayMs}ms)，增益 $gain")

            // 残差 r = voice - s*w 作为初始人声估计
            val bgmEst = FloatArray(len)
            val residualVocal = FloatArray(len)
            for (i in 0 until len) {
                val bgmIndex = i - refOffset
                // bgmEst is written as split_bgm.wav on both the refined and fallback paths.
                val bgmSample = if (bgmIndex in ref.indices) ref[bgmIndex] * gain else 0f
                bgmEst[i] = bgmSample
                residualVocal[i] = voice[i] - bgmEst[i]
            }

            // Spleeter 细化残差
            val separator = SpleeterSeparator(modelPath)
            // release() in finally runs on success, on a null result and on an exception; only
            // success returns early, the others fall through to the residual output.
            if (separator.load()) {
                try {
                    val refined = separator.separate(residualVocal)
                    if (refined != null) {
                        // Only the first element of the result is used as the vocal; the BGM
                        // output remains the reference estimate.
                        val (vocal, _) = refined
                        WavUtil.writeFloatArrayToWav(splitVocalOutputFile, vocal, sr)
                        WavUtil.writeFloatArrayToWav(splitBgmOutputFile, bgmEst, sr)
                        Log.d(TAG, "AI 参考分离完成（Spleeter 细化残差）")
                        return
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Spleeter 细化异常: ${e.message}")
                } finally {
                    separator.release()
                }
            } else {
                Log.w(TAG, "Spleeter 模型加载失败，使用残差作为人声")
            }

            // 兜底：残差直接作为人声
            WavUtil.writeFloatArrayToWav(splitVocalOutputFile, residualVocal, sr)
            WavUtil.writeFloatArrayToWav(splitBgmOutputFile, bgmEst, sr)
            Log.d(TAG, "AI 分离兜底：残差直接作为人声")
        } catch (e: Exception) {
            Log.e(TAG, "AI 分离异常: ${e.message}")
        }
    }

    private fun recordLoop() {
        val minBufferSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT
        )
        // The minimum size is in bytes and each sample takes 2 bytes, so a 3584-byte minimum gives
        // 1792 shorts, and byteBuffer holds exactly one full read.
        val bufferSize = minBufferSize / 2
        val tempBuffer = ShortArray(bufferSize)
        val byteBuffer = ByteArray(minBufferSize)
        val startTime = System.nanoTime()
        var lastLogTime = startTime

        while (isRecording) {
            // read returns the count of shorts or a negative code; a null recorder is mapped to
            // -1.
            val shortsRead = audioRecord?.read(tempBuffer, 0, bufferSize) ?: -1

            when {
                shortsRead > 0 -> {
                    // 写入原始麦克风音频（无 APM 处理）
                    try {
                        // Low byte first: the sample -2 (0xFFFE) becomes 0xFE then 0xFF, matching
                        // WAV little-endian PCM.
                        var idx = 0
                        for (i in 0 until shortsRead) {
                            byteBuffer[idx++] = (tempBuffer[i].toInt() and 0xFF).toByte()
                            byteBuffer[idx++] = ((tempBuffer[i].toInt() shr 8) and 0xFF).toByte()
                        }
                        // The raw copy must be written before nativeProcess runs, because that
                        // call rewrites tempBuffer in place.
                        voiceRawFileOutputStream?.write(byteBuffer, 0, shortsRead * 2)
                        writtenRawPcmSize += shortsRead * 2
                    } catch (e: IOException) {
                        Log.e(TAG, "写入原始 PCM 失败: ${e.message}")
                    }

                    // APM 处理：原地处理 tempBuffer，返回处理后的样本数
                    val processedLen = NativeApm.nativeProcess(tempBuffer, shortsRead)

                    // byteBuffer is reused here, overwriting the raw bytes, which were already
                    // written; a non-positive length writes nothing for this read.
                    if (processedLen > 0) {
                        // 将 ShortArray 转为 ByteArray 写入 WAV
                        var idx = 0
                        for (i in 0 until processedLen) {
                            byteBuffer[idx++] = (tempBuffer[i].toInt() and 0xFF).toByte()
                            byteBuffer[idx++] = ((tempBuffer[i].toInt() shr 8) and 0xFF).toByte()
                        }
                        try {
                            voiceFileOutputStream?.write(byteBuffer, 0, processedLen * 2)
                            writtenPcmSize += processedLen * 2
                        } catch (e: IOException) {
                            Log.e(TAG, "写入麦克风 PCM 失败: ${e.message}")
                            // Unlike a raw-file error, which is only logged, a processed-file
                            // error ends the loop while isRecording stays true until stop.
                            break
                        }
                    }

                    // 每秒打印一次进度
                    val now = System.nanoTime()
                    // Elapsed time is measured from the loop's start, and progress is logged at
                    // most once a second.
                    if (now - lastLogTime > 1_000_000_000L) {
                        val elapsedSec = String.format("%.1f", (now - startTime) / 1_000_000_000.0)
                        Log.d(TAG, "录音中: ${elapsedSec}s, 已写入 $writtenPcmSize 字节")
                        lastLogTime = now
                    }
                }

                // Only this error stops the loop; zero or other negative results fall through and
                // the next pass reads again.
                shortsRead == AudioRecord.ERROR_INVALID_OPERATION -> {
                    Log.e(TAG, "AudioRecord 读取错误: 无效操作")
                    break
                }
            }
        }
    }
}

/*
 * Builds, patches and parses canonical 44-byte little-endian PCM WAV files, and converts between
 * 16-bit samples and floats in roughly [-1, 1). A recorder can call createWavWithPlaceholder
 * first, stream PCM after it, then call updateWavHeader on the same stream to fill in the size and
 * format fields at fixed offsets. readWavToFloatArray assumes the data chunk starts at byte 44 and
 * mixes all channels down to mono, while writeFloatArrayToWav writes mono only. resampleLinear
 * works on float arrays alone and does not depend on the file helpers.
 */
package mellavio

import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

object WavUtil {

    /**
     * Defaults used when callers omit rate and channel count; the bit depth is fixed at 16 for
     * both writing and reading.
     */
    private const val DEFAULT_SAMPLE_RATE = 44100
    private const val DEFAULT_CHANNELS: Short = 1
    private const val BITS_PER_SAMPLE: Short = 16
    private const val AUDIO_FORMAT: Short = 1 // PCM = 1

    /**
     * 写入标准 WAV 头（44 字节）
     */
    @Throws(IOException::class)
    fun writeWavHeader(
        fos: FileOutputStream,
        dataSize: Int,
        sampleRate: Int = DEFAULT_SAMPLE_RATE,
        channels: Short = DEFAULT_CHANNELS
    ) {
        // Byte rate is bytes per second and block align is bytes per frame: at 44100 Hz mono this
        // gives 44100 * 1 * 2 = 88200 and 2, and stereo gives a block align of 4.
        val byteRate = sampleRate * channels * (BITS_PER_SAMPLE / 8)
        val blockAlign = (channels * BITS_PER_SAMPLE / 8).toShort()

        val header = ByteBuffer.allocate(44)
        header.order(ByteOrder.LITTLE_ENDIAN)

        header.put("RIFF".toByteArray())
        // The RIFF size counts everything after its own 8 bytes, which is the 36 remaining header
        // bytes plus the data, so 1000 data bytes give 1036.
        header.putInt(dataSize + 36)
        header.put("WAVE".toByteArray())
        header.put("fmt ".toByteArray())
        // A plain PCM fmt chunk body is 16 bytes long.
        header.putInt(16)
        header.putShort(AUDIO_FORMAT)
        header.putShort(channels)
        header.putInt(sampleRate)
        header.putInt(byteRate)
        header.putShort(blockAlign)
        header.putShort(BITS_PER_SAMPLE)
        header.put("data".toByteArray())
        header.putInt(dataSize)

        // array() returns the whole 44-byte backing array whatever the position, so exactly the
        // full header is written.
        header.flip()
        fos.write(header.array())
    }

    /**
     * 更新已写入 WAV 文件头
     */
    fun updateWavHeader(
        fos: FileOutputStream,
        dataSize: Int,
        sampleRate: Int = DEFAULT_SAMPLE_RATE,
        channels: Short = DEFAULT_CHANNELS
    ) {
        try {
            // These offsets match the layout from writeWavHeader: byte 4 holds the RIFF size, and
            // from byte 22 come channels, sample rate, byte rate and block align back to back.
            // Byte 40 holds the data size. The stream is left at byte 44, so a caller that keeps
            // appending must seek to the end first.
            fos.channel.position(4)
            fos.write(intToLittleEndian(dataSize + 36))
            fos.channel.position(22)
            fos.write(shortToLittleEndian(channels))
            fos.write(intToLittleEndian(sampleRate))
            fos.write(intToLittleEndian(sampleRate * channels * (BITS_PER_SAMPLE / 8)))
            fos.write(shortToLittleEndian((channels * BITS_PER_SAMPLE / 8).toShort()))
            fos.channel.position(40)
            fos.write(intToLittleEndian(dataSize))
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 写入“空”WAV（只有头，data大小=0）
     */
    @Throws(IOException::class)
    fun createWavWithPlaceholder(fos: FileOutputStream) {
        // A data size of 0 gives a RIFF size of 36; the real sizes are expected to be patched in
        // later through updateWavHeader.
        writeWavHeader(fos, 0)
    }

    /**
     * Both helpers return fresh little-endian byte arrays for the field patches in
     * updateWavHeader.
     */
    private fun intToLittleEndian(value: Int): ByteArray {
        val buffer = ByteBuffer.allocate(4)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.putInt(value)
        return buffer.array()
    }

    private fun shortToLittleEndian(value: Short): ByteArray {
        val buffer = ByteBuffer.allocate(2)
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        buffer.putShort(value)
        return buffer.array()
    }

    /**
     * 读取 WAV 文件，返回 Pair(FloatArray, sampleRate)
     */
    fun readWavToFloatArray(filePath: String): Pair<FloatArray, Int>? {
        var fis: FileInputStream? = null
        try {
            val file = File(filePath)
            if (!file.exists()) {
                Log.e("WavUtil", "文件不存在: $filePath")
                return null
            }

            fis = FileInputStream(file)
            val headerBuffer = ByteArray(44)
            // One read call may return fewer than 44 bytes, and that case is treated the same as a
            // truncated file.
            val readHeader = fis.read(headerBuffer)
            if (readHeader < 44) {
                fis.close()
                Log.e("WavUtil", "WAV 文件头不完整")
                return null
            }

            // Only the RIFF tag is checked; the format fields are taken from the fixed canonical
            // offsets 22, 24, 34 and 40.
            val headerBB = ByteBuffer.wrap(headerBuffer).order(ByteOrder.LITTLE_ENDIAN)
            val riff = String(headerBuffer, 0, 4)
            if (riff != "RIFF") {
                fis.close()
                Log.e("WavUtil", "不是 RIFF 文件")
                return null
            }

            val channels = headerBB.getShort(22).toInt()
            val sampleRate = headerBB.getInt(24)
            val bitsPerSample = headerBB.getShort(34).toInt()
            val dataChunkSize = headerBB.getInt(40)

            if (bitsPerSample != 16) {
                fis.close()
                Log.e("WavUtil", "只支持 16bit PCM")
                return null
            }

            // Frames are data bytes divided by 2 and then by channels, so 8000 bytes of stereo
            // give 2000. A channel count of 0 throws ArithmeticException, which the outer catch
            // turns into null.
            val sampleCount = dataChunkSize / (bitsPerSample / 8) / channels
            val dataBytes = ByteArray(dataChunkSize)
            // The whole data chunk must arrive in this single read, or null is returned.
            val readData = fis.read(dataBytes)
            if (readData < dataChunkSize) {
                fis.close()
                Log.e("WavUtil", "PCM 数据不完整")
                return null
            }
            fis.close()

            val floatArray = FloatArray(sampleCount)
            val shortBuffer = ByteBuffer.wrap(dataBytes).order(ByteOrder.LITTLE_ENDIAN)
            // Each frame's interleaved channel values are averaged with integer division and then
            // scaled by 1/32768. For example, stereo 1000 and 2001 give 1500, which becomes about
            // 0.0458, and -32768 maps to exactly -1.0.
            for (i in 0 until sampleCount) {
                var sum = 0
                for (c in 0 until channels) {
                    if (shortBuffer.hasRemaining()) {
                        sum += shortBuffer.short.toInt()
                    }
                }
                val mixed = sum / channels
                floatArray[i] = mixed / 32768.0f
            }

            return Pair(floatArray, sampleRate)
        } catch (e: Exception) {
            // Any exception closes the stream if it was opened and yields null.
            try { fis?.close() } catch (ignored: IOException) { }
            Log.e("WavUtil", "读取 WAV 失败: ${e.message}")
            return null
        }
    }

    /**
     * 写入 FloatArray 到 WAV（单声道16bit PCM）
     */
    fun writeFloatArrayToWav(filePath: String, floatArray: FloatArray, sampleRate: Int) {
        var fos: FileOutputStream? = null
        try {
            val file = File(filePath)
            // Missing parent directories are created, and an existing file is truncated when the
            // stream opens.
            file.parentFile?.mkdirs()
            fos = FileOutputStream(file)

            val dataSize = floatArray.size * 2
            writeWavHeader(fos, dataSize, sampleRate, 1)

            val buffer = ByteBuffer.allocate(dataSize)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            for (sample in floatArray) {
                // toInt truncates toward zero and out-of-range values saturate, so 1.0f gives
                // 32768, which clamps to 32767, while -1.0f stays -32768.
                val value = (sample * 32768f).toInt().coerceIn(-32768, 32767)
                buffer.putShort(value.toShort())
            }
            fos.write(buffer.array())
            fos.close()
        } catch (e: Exception) {
            // Failures are logged rather than thrown, so a partly written file can be left behind.
            try { fos?.close() } catch (ignored: IOException) { }
            Log.e("WavUtil", "写入 WAV 失败: ${e.message}")
        }
    }

    /**
     * 简单线性插值重采样，将 FloatArray 从 [srcRate] 转换到 [dstRate]
     * 若 srcRate == dstRate，则直接返回原数组
     */
    fun resampleLinear(src: FloatArray, srcRate: Int, dstRate: Int): FloatArray {
        // Invalid or equal rates return the same array instance, not a copy.
        if (srcRate <= 0 || dstRate <= 0) return src
        if (srcRate == dstRate) return src
        // The ratio is source steps per output step: 48000 to 16000 gives 3, and 8000 to 16000
        // gives 0.5.
        val ratio = srcRate.toDouble() / dstRate.toDouble()
        // 预估目标长度
        val estimatedSize = ((src.size / ratio).toInt()) + 2
        val dst = FloatArray(estimatedSize)

        var outIdx = 0
        var acc = 0.0
        var currentSample = 0.0

        // 线性插值
        var sampleIndex = 0
        val n = src.size
        // acc is the fractional position between currentSample, which starts at 0.0, and s. With
        // ratio 0.5 and src [a, b], the output is [0, a/2, a, (a+b)/2], and a capacity of 6 is
        // trimmed to 4.
        while (sampleIndex < n) {
            val s = src[sampleIndex].toDouble()
            // 目标时间 t 对应的位置
            while (acc < 1.0 && outIdx < dst.size) {
                val frac = acc // [0,1)
                val interp = currentSample + (s - currentSample) * frac
                dst[outIdx++] = interp.toFloat()
                acc += ratio
            }
            // 将源样本向前推进
            acc -= 1.0
            // acc can be below 1 here only when dst has filled up and the inner loop stopped
            // early.
            if (acc < 0.0) acc = 0.0
            currentSample = s
            sampleIndex++
        }
        // 裁剪到实际写入长度
        return dst.copyOf(outIdx)
    }
}

/*
 * Splits mono PCM into a vocal signal and an accompaniment signal using a TensorFlow Lite model.
 * Audio is cut into overlapping chunks, and each chunk goes through a Hann-windowed STFT. The
 * lowest 1024 bins of each chunk's magnitude are fed to the model, and its two outputs act as
 * masks on the mixture magnitude. The masked spectra are turned back into audio by an inverse STFT
 * that reuses the mixture phase. load must succeed before separate returns anything, and the
 * interpreter, the quantization parameters and the cached window are shared by every call.
 */
package mellavio

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter

/**
 * Spleeter 人声分离封装。
 *
 * 使用方式：
 *   val sep = SpleeterSeparator(modelPath)
 *   if (sep.load()) { ... sep.separate(bufPcm) ... sep.release() }
 */
class SpleeterSeparator(
    private val modelPath: String,
    private val sampleRate: Int = 44100
) {
    /**
     * N_FFT must be a power of two for fft. FREQ_FULL is the bin count of a real spectrum of that
     * size, and the model sees only the first FREQ_MODEL bins. CHANNELS is the model's stereo
     * axis, which is filled with duplicated mono data.
     */
    companion object {
        private const val TAG = "SpleeterSeparator"
        private const val CHANNELS = 2
        private const val N_FFT = 4096
        private const val HOP_LENGTH = 1024
        private const val FREQ_MODEL = 1024
        private const val FREQ_FULL = 2049  // N_FFT/2 + 1
    }

    /**
     * The quantization fields start as identity values (scale 1, zero point 0) and are overwritten
     * only when load finds an INT8 tensor. The IsInt8 flags choose between one-byte and four-byte
     * elements in the buffers.
     */
    private var isLoaded = false
    private var interpreter: Interpreter? = null
    private var inputScale = 1.0f
    private var inputZp = 0
    private var inputIsInt8 = false
    private var outputScale = 1.0f
    private var outputZp = 0
    private var outputIsInt8 = false
    /**
     * The Hann window is built on first use by getHannWindow and then reused by both the STFT and
     * the inverse STFT.
     */
    private var hannWindow: FloatArray? = null

    /**
     * 加载模型。返回是否加载成功。
     */
    fun load(): Boolean {
        // After a successful load, later calls return true without creating a second interpreter.
        if (isLoaded) return true
        return try {
            val modelFile = File(modelPath)
            if (!modelFile.exists()) {
                Log.e(TAG, "模型文件不存在: $modelPath")
                return false
            }
            val modelBuffer = loadModelFile(modelFile)
            interpreter = Interpreter(modelBuffer, Interpreter.Options().apply {
                setNumThreads(1)
            })
            // Only input tensor 0 is inspected, and its type decides the element format of the
            // whole input buffer.
            val inputTensor = interpreter?.getInputTensor(0)
            inputIsInt8 = inputTensor?.dataType() == DataType.INT8
            if (inputIsInt8) {
                val params = inputTensor!!.quantizationParams()
                inputScale = params.scale
                inputZp = params.zeroPoint
                Log.d(TAG, "输入 INT8: scale=$inputScale, zp=$inputZp")
            }
            // The type of output 0 is also used to decode output 1 in readOutputValue.
            val outputTensor = interpreter?.getOutputTensor(0)
            outputIsInt8 = outputTensor?.dataType() == DataType.INT8
            if (outputIsInt8) {
                val params = outputTensor!!.quantizationParams()
                outputScale = params.scale
                outputZp = params.zeroPoint
                Log.d(TAG, "输出 INT8: scale=$outputScale, zp=$outputZp")
            }
            isLoaded = true
            Log.d(TAG, "Spleeter 模型加载成功: $modelPath")
            true
        } catch (e: Exception) {
            Log.e(TAG, "模型加载失败: ${e.message}")
            false
        }
    }

    /**
     * Clears the loaded state, so load can build a fresh interpreter afterwards.
     */
    fun release() {
        interpreter?.close()
        interpreter = null
        isLoaded = false
    }

    /**
     * 将单声道 PCM 分离为人声与伴奏。
     * 长音频会分段处理（每段 3 秒，前后各重叠半秒，再拼接）。
     * 输入：inputPcm 单声道 PCM 的 FloatArray
     * 输出：Pair(vocals[], music[]) 与输入等长，或 null（模型未就绪/处理失败）
     */
    fun separate(inputPcm: FloatArray): Pair<FloatArray, FloatArray>? {
        if (!isLoaded) return null
        val len = inputPcm.size
        if (len <= 0) return null
        // At the default 44100 Hz a chunk is 132300 samples and the padding on each side is 22050
        // samples.
        val chunkSamples = sampleRate * 3
        val halfPadding = sampleRate / 2
        // Inputs up to 154350 samples at 44100 Hz are processed in one pass without chunking.
        if (len <= chunkSamples + halfPadding) {
            return processChunk(inputPcm)
        }
        val vocals = FloatArray(len)
        val music = FloatArray(len)
        var i = 0
        while (i < len) {
            // Each model window extends half a second on both sides of the span it will write,
            // clipped to the ends of the input. For i = 132300 this gives start 110250.
            val start = maxOf(0, i - halfPadding)
            val end = minOf(len, i + chunkSamples + halfPadding)
            val chunk = inputPcm.copyOfRange(start, end)
            val separated = processChunk(chunk)
            // If a chunk fails, its span in vocals and music stays zero and the loop moves on.
            if (separated != null) {
                val (v, m) = separated
                // Skips the leading context of the separated chunk. With start 110250 and i 132300
                // the copy begins at offset 22050, and the last span is shortened to what remains
                // of the input.
                val writeStart = i - start
                val writeLen = minOf(chunkSamples, len - i)
                System.arraycopy(v, writeStart, vocals, i, writeLen)
                System.arraycopy(m, writeStart, music, i, writeLen)
            }
            i += chunkSamples
        }
        return Pair(vocals, music)
    }

    private fun processChunk(monoAudio: FloatArray): Pair<FloatArray, FloatArray>? {
        val originalLen = monoAudio.size
        if (originalLen <= 0) return null
        val interp = interpreter ?: return null
        // Zero padding of N_FFT/2 on both sides centres the first frame on sample 0, and istft
        // strips the same padding afterwards.
        val padLen = N_FFT / 2
        val paddedLen = originalLen + padLen * 2
        val padded = FloatArray(paddedLen)
        System.arraycopy(monoAudio, 0, padded, padLen, originalLen)
        // For 176400 samples, paddedLen is 180496 and the chunk has (180496 - 4096) / 1024 + 1 =
        // 173 frames.
        val frames = (paddedLen - N_FFT) / HOP_LENGTH + 1
        if (frames <= 0) return null
        val window = getHannWindow()
        // Spectra are stored as [bin][frame], and the phases are kept for resynthesis.
        val magnitudes = Array(FREQ_FULL) { FloatArray(frames) }
        val phases = Array(FREQ_FULL) { FloatArray(frames) }
        val frameReal = FloatArray(N_FFT)
        val frameImag = FloatArray(N_FFT)
        for (t in 0 until frames) {
            val base = t * HOP_LENGTH
            for (k in 0 until N_FFT) {
                frameReal[k] = padded[base + k] * window[k]
                frameImag[k] = 0f
            }
            fft(frameReal, frameImag, N_FFT, inverse = false)
            for (f in 0 until FREQ_FULL) {
                magnitudes[f][t] = sqrt(frameReal[f] * frameReal[f] + frameImag[f] * frameImag[f])
                phases[f][t] = atan2(frameImag[f], frameReal[f])
            }
        }
        // 帧数向上对齐到 32 的倍数
        val modelFrames = (frames + 31) / 32 * 32
        // The element width follows the input tensor type. For example, 173 frames round up to 192
        // model frames, so the buffer holds 192 × 1024 × 2 elements.
        val perElem = if (inputIsInt8) 1 else 4
        val inputBuffer = ByteBuffer.allocateDirect(1 * modelFrames * FREQ_MODEL * CHANNELS * perElem)
        inputBuffer.order(ByteOrder.nativeOrder())
        // The buffer is laid out frame by frame, then bin, with channel innermost. Frames past the
        // real count are zero, and the same magnitude is written to both channels.
        for (t in 0 until modelFrames) {
            for (f in 0 until FREQ_MODEL) {
                val mag = if (t < frames) magnitudes[f][t] else 0f
                if (inputIsInt8) {
                    // Quantizes as mag / scale + zero point, truncated and clamped to the int8
                    // range. With scale 0.5 and zero point -10, a magnitude of 3 becomes -4.
                    val q = (mag / inputScale + inputZp).toInt().coerceIn(-128, 127).toByte()
                    inputBuffer.put(q)
                    inputBuffer.put(q)
                } else {
                    inputBuffer.putFloat(mag)
                    inputBuffer.putFloat(mag)
                }
            }
        }
        inputBuffer.rewind()
        // The input shape changes with chunk length, so it is resized each time. allocateTensors
        // must run before the output shape is read.
        interp.resizeInput(0, intArrayOf(1, modelFrames, FREQ_MODEL, CHANNELS))
        interp.allocateTensors()
        val outputTensor0 = interp.getOutputTensor(0)
        // The output frame count is taken from the model rather than assumed equal to modelFrames.
        val outFrames = outputTensor0.shape()[1]
        val outByteCount = 1 * outFrames * FREQ_MODEL * CHANNELS * perElem
        val outputBuffer0 = ByteBuffer.allocateDirect(outByteCount).order(ByteOrder.nativeOrder())
        val outputBuffer1 = ByteBuffer.allocateDirect(outByteCount).order(ByteOrder.nativeOrder())
        interp.runForMultipleInputsOutputs(
            arrayOf(inputBuffer),
            mapOf(0 to outputBuffer0, 1 to outputBuffer1)
        )
        val vocalsMagModel = Array(FREQ_MODEL) { FloatArray(frames) }
        val accompMagModel = Array(FREQ_MODEL) { FloatArray(frames) }
        outputBuffer0.rewind()
        outputBuffer1.rewind()
        // The reads must follow the [frame][bin][channel] order of the outputs. Frames beyond
        // outFrames keep a zero mask.
        for (t in 0 until minOf(frames, outFrames)) {
            for (f in 0 until FREQ_MODEL) {
                // 只取第一个通道，跳过第二个通道
                val vocal = readOutputValue(outputBuffer0).coerceIn(0f, 1f)
                skipOutputValue(outputBuffer0)
                // Clamping to [0, 1] lets each output act as a soft mask on the mixture magnitude.
                val accomp = readOutputValue(outputBuffer1).coerceIn(0f, 1f)
                skipOutputValue(outputBuffer1)
                vocalsMagModel[f][t] = vocal
                accompMagModel[f][t] = accomp
            }
        }
        val vocalsMagFull = Array(FREQ_FULL) { FloatArray(frames) }
        val accompMagFull = Array(FREQ_FULL) { FloatArray(frames) }
        // Masked magnitude is the mixture magnitude times the mask for each model bin.
        for (f in 0 until FREQ_MODEL) {
            val vm = vocalsMagModel[f]
            val am = accompMagModel[f]
            val mf = magnitudes[f]
            val vo = vocalsMagFull[f]
            val ao = accompMagFull[f]
            for (t in 0 until frames) {
                vo[t] = mf[t] * vm[t]
                ao[t] = mf[t] * am[t]
            }
        }
        // Bins 1024 to 2048 (about 11025 Hz and up at 44100 Hz) are outside the model band. All of
        // their energy goes to the accompaniment and none to the vocals.
        for (f in FREQ_MODEL until FREQ_FULL) {
            val mf = magnitudes[f]
            val vo = vocalsMagFull[f]
            val ao = accompMagFull[f]
            for (t in 0 until frames) {
                vo[t] = 0f
                ao[t] = mf[t]
            }
        }
        // Both outputs are resynthesized with the mixture phase, and each is trimmed to the chunk
        // length.
        val vocalsWave = istft(vocalsMagFull, phases, frames, originalLen)
        val accompWave = istft(accompMagFull, phases, frames, originalLen)
        return Pair(vocalsWave, accompWave)
    }

    /**
     * Dequantizes as (q - zero point) × scale. With zero point -10 and scale 0.5, a stored -4
     * becomes 3.
     */
    private fun readOutputValue(buf: ByteBuffer): Float {
        return if (outputIsInt8) {
            (buf.get() - outputZp) * outputScale
        } else {
            buf.getFloat()
        }
    }

    /**
     * Advances past the second channel value so that the next read lands on the next bin.
     */
    private fun skipOutputValue(buf: ByteBuffer) {
        if (outputIsInt8) buf.get() else buf.getFloat()
    }

    /**
     * Rebuilds each full 4096-point spectrum from magnitude and phase and inverts it. The frames
     * are overlap-added with the Hann window and divided by the summed squared windows, then the
     * N_FFT/2 padding is removed.
     */
    private fun istft(magnitude: Array<FloatArray>, phase: Array<FloatArray>, frames: Int, originalLen: Int): FloatArray {
        val window = getHannWindow()
        val padLen = N_FFT / 2
        val paddedLen = originalLen + padLen * 2
        val signal = FloatArray(paddedLen)
        val windowSum = FloatArray(paddedLen)
        val frameReal = FloatArray(N_FFT)
        val frameImag = FloatArray(N_FFT)
        for (t in 0 until frames) {
            val base = t * HOP_LENGTH
            for (f in 0 until FREQ_FULL) {
                val mag = magnitude[f][t]
                frameReal[f] = mag * cos(phase[f][t])
                frameImag[f] = mag * sin(phase[f][t])
                // Mirrors bins 1 to 2047 as complex conjugates, so the inverse transform of the
                // frame is real and only frameReal is used.
                if (f > 0 && f < N_FFT / 2) {
                    frameReal[N_FFT - f] = frameReal[f]
                    frameImag[N_FFT - f] = -frameImag[f]
                }
            }
            // The DC and Nyquist bins of a real signal have no imaginary part.
            frameImag[0] = 0f
            frameImag[N_FFT / 2] = 0f
            fft(frameReal, frameImag, N_FFT, inverse = true)
            for (k in 0 until N_FFT) {
                val i = base + k
                if (i < paddedLen) {
                    signal[i] += frameReal[k] * window[k]
                    windowSum[i] += window[k] * window[k]
                }
            }
        }
        val out = FloatArray(originalLen)
        for (i in 0 until originalLen) {
            val idx = i + padLen
            // Where the summed window is near zero, the output is 0 instead of a division by
            // almost nothing.
            out[i] = if (windowSum[idx] > 1e-10f) signal[idx] / windowSum[idx] else 0f
        }
        return out
    }

    /**
     * An in-place iterative radix-2 transform that needs n to be a power of two. The twiddle angle
     * is positive when forward and negative when inverse, and the inverse result is scaled by 1/n.
     */
    private fun fft(real: FloatArray, imag: FloatArray, n: Int, inverse: Boolean) {
        // Bit-reversal permutation: j holds i with its bits reversed, carried from the top bit
        // down. For n = 8, i = 1 gives j = 4 and the pair is swapped once, because only i < j
        // swaps.
        var j = 0
        for (i in 1 until n) {
            var m = n shr 1
            while (j and m != 0) {
                j = j xor m
                m = m shr 1
            }
            j = j xor m
            if (i < j) {
                val tmpR = real[i]; real[i] = real[j]; real[j] = tmpR
                val tmpI = imag[i]; imag[i] = imag[j]; imag[j] = tmpI
            }
        }
        // Butterfly stages double len from 2 up to n. The twiddle factor advances by complex
        // multiplication with the step root instead of calling cos and sin for every k.
        var len = 2
        while (len <= n) {
            val halfLen = len / 2
            val angle = (2.0 * Math.PI / len * (if (inverse) -1.0 else 1.0))
            val wnr = cos(angle).toFloat()
            val wni = sin(angle).toFloat()
            for (i in 0 until n step len) {
                var wr = 1f
                var wi = 0f
                for (k in 0 until halfLen) {
                    val ur = real[i + k]
                    val ui = imag[i + k]
                    val vr = real[i + k + halfLen] * wr - imag[i + k + halfLen] * wi
                    val vi = real[i + k + halfLen] * wi + imag[i + k + halfLen] * wr
                    real[i + k] = ur + vr
                    imag[i + k] = ui + vi
                    real[i + k + halfLen] = ur - vr
                    imag[i + k + halfLen] = ui - vi
                    val nwr = wr * wnr - wi * wni
                    wi = wr * wni + wi * wnr
                    wr = nwr
                }
            }
            len = len shl 1
        }
        if (inverse) {
            val invN = 1f / n
            for (i in 0 until n) {
                real[i] *= invN
                imag[i] *= invN
            }
        }
    }

    /**
     * Symmetric Hann window, zero at both ends because the formula divides by N_FFT - 1.
     */
    private fun getHannWindow(): FloatArray {
        hannWindow?.let { return it }
        val w = FloatArray(N_FFT)
        for (i in 0 until N_FFT) {
            w[i] = (1f - cos(2.0 * Math.PI * i / (N_FFT - 1)).toFloat()) * 0.5f
        }
        hannWindow = w
        return w
    }

    /**
     * Maps the model read-only into memory. The mapping stays valid after the stream is closed by
     * use.
     */
    private fun loadModelFile(file: File): ByteBuffer {
        val inputStream = FileInputStream(file)
        return inputStream.use {
            val channel = it.channel
            val byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
            byteBuffer.order(ByteOrder.nativeOrder())
            byteBuffer
        }
    }
}

/*
 * Provides WAV and PCM helpers: parseBgmWav loads a mono 16-bit PCM WAV at a required rate into
 * samples, wavHeader builds a 44-byte header for mono 16-bit data, and encodePcm, intToLE and
 * clampToShort turn values into little-endian bytes. Reading walks RIFF chunks using small
 * little-endian stream readers; writing fills byte arrays at fixed offsets.
 */
package com.mellavio.sqy4android.aec

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

private const val CAPTURE_BUFFER_FRAMES = 10

private const val WRITE_QUEUE_FRAMES = 100

private const val WAV_HEADER_SIZE = 44L

private const val DIAG_INTERVAL_FRAMES = 500

private const val DIAG_DUMP_FRAMES = 18000

private const val DIAG_TAG = "MellavioAec"

internal val POISON_FRAME = ByteArray(0)

/**
 * Scans chunks until the data chunk, keeping the fields of any fmt chunk seen before it; format
 * checks run only afterwards, so a fmt chunk placed after data is never read and fails the
 * audioFormat check. Failures throw IllegalArgumentException via require, or EOFException from the
 * readers.
 */
internal fun parseBgmWav(path: String, expectedRate: Int): ShortArray {
    val file = File(path)
    require(file.exists()) { "伴奏文件不存在：$path" }
    return DataInputStream(BufferedInputStream(FileInputStream(file))).use { input ->
        val riff = ByteArray(4).also { input.readFully(it) }.toString(Charsets.US_ASCII)
        require(riff == "RIFF") { "伴奏不是有效的 WAV 文件（缺少 RIFF）" }
        // The RIFF size field is discarded; the chunk scan stops on end of stream instead.
        input.readIntLE()
        val wave = ByteArray(4).also { input.readFully(it) }.toString(Charsets.US_ASCII)
        require(wave == "WAVE") { "伴奏不是有效的 WAV 文件（缺少 WAVE）" }

        var audioFormat = 0
        var channels = 0
        var sampleRate = 0
        var bitsPerSample = 0
        var samples: ShortArray? = null

        while (true) {
            val chunkId = ByteArray(4)
            val read = input.read(chunkId)
            // Fewer than four bytes ends the scan, leaving samples null so requireNotNull fails.
            if (read < 4) break
            val id = chunkId.toString(Charsets.US_ASCII)
            val size = input.readIntLE()
            // Sizes are read as signed ints, so a field of 0x80000000 or more appears negative and
            // is rejected.
            require(size >= 0) { "伴奏 WAV 的 $id 块长度非法：$size" }
            when (id) {
                "fmt " -> {
                    audioFormat = input.readShortLE()
                    channels = input.readShortLE()
                    sampleRate = input.readIntLE()
                    // Byte rate and block align are read and discarded without cross-checking.
                    input.readIntLE()
                    input.readShortLE()
                    bitsPerSample = input.readShortLE()
                    // Skipping fmt bytes beyond the standard 16 keeps the next chunk header
                    // aligned.
                    if (size > 16) input.skipFully(size - 16)
                }
                "data" -> samples = input.readSamples(size)
                else -> input.skipFully(size)
            }
            if (samples != null) break
            // RIFF pads odd-sized chunks with one byte, which must be skipped to stay aligned.
            if (size % 2 != 0) input.skipFully(1)
        }

        requireNotNull(samples) { "伴奏 WAV 缺少 data 块" }
        require(audioFormat == 1) { "伴奏必须是 PCM 编码（audioFormat=$audioFormat）" }
        require(channels == 1) { "伴奏必须是单声道（channels=$channels）" }
        require(bitsPerSample == 16) { "伴奏必须是 16 bit（bitsPerSample=$bitsPerSample）" }
        // No resampling happens, so a 44100 Hz file fails when 48000 is expected.
        require(sampleRate == expectedRate) {
            "伴奏采样率必须是 $expectedRate Hz（实际 $sampleRate Hz）"
        }
        samples
    }
}

/**
 * Stops early at end of stream, so a truncated data chunk gives fewer samples rather than an
 * error, and an odd trailing byte is dropped. The high byte is left unmasked so its sign carries
 * into the sample: bytes 0x00,0xFF give -256.
 */
private fun InputStream.readSamples(byteCount: Int): ShortArray {
    val bytes = ByteArray(byteCount)
    var read = 0
    while (read < byteCount) {
        val n = read(bytes, read, byteCount - read)
        if (n <= 0) break
        read += n
    }
    val sampleCount = read / 2
    return ShortArray(sampleCount) { i ->
        ((bytes[i * 2].toInt() and 0xff) or (bytes[i * 2 + 1].toInt() shl 8)).toShort()
    }
}

/**
 * skip may return 0 before the end, so one read() probes: -1 stops silently, otherwise that byte
 * counts as skipped.
 */
private fun InputStream.skipFully(count: Int) {
    var remaining = count.toLong()
    while (remaining > 0) {
        val skipped = skip(remaining)
        if (skipped > 0) {
            remaining -= skipped
        } else if (read() < 0) {
            return
        } else {
            remaining--
        }
    }
}

/**
 * Once a stream ends every later read returns -1, so checking b3 catches truncation at any byte.
 * The result is signed.
 */
private fun InputStream.readIntLE(): Int {
    val b0 = read()
    val b1 = read()
    val b2 = read()
    val b3 = read()
    if (b3 < 0) throw EOFException("WAV 文件意外结束")
    return (b0 and 0xff) or ((b1 and 0xff) shl 8) or ((b2 and 0xff) shl 16) or ((b3 and 0xff) shl 24)
}

/**
 * The result is not sign-extended, so it lies in 0..65535.
 */
private fun InputStream.readShortLE(): Int {
    val b0 = read()
    val b1 = read()
    if (b1 < 0) throw EOFException("WAV 文件意外结束")
    return (b0 and 0xff) or ((b1 and 0xff) shl 8)
}

/**
 * RIFF size is 36 + dataSize, byte rate sampleRate * 2 and block align 2; for 16000 Hz and 32000
 * data bytes that gives 32036 and 32000.
 */
internal fun wavHeader(sampleRate: Int, dataSize: Int): ByteArray {
    val header = ByteArray(WAV_HEADER_SIZE.toInt())
    header.writeAscii(0, "RIFF")
    header.writeIntLE(4, 36 + dataSize)
    header.writeAscii(8, "WAVE")
    header.writeAscii(12, "fmt ")
    header.writeIntLE(16, 16)
    header.writeShortLE(20, 1)
    header.writeShortLE(22, 1)
    header.writeIntLE(24, sampleRate)
    header.writeIntLE(28, sampleRate * 2)
    header.writeShortLE(32, 2)
    header.writeShortLE(34, 16)
    header.writeAscii(36, "data")
    header.writeIntLE(40, dataSize)
    return header
}

private fun ByteArray.writeAscii(offset: Int, value: String) {
    value.forEachIndexed { index, char -> this[offset + index] = char.code.toByte() }
}

private fun ByteArray.writeIntLE(offset: Int, value: Int) {
    this[offset] = (value and 0xff).toByte()
    this[offset + 1] = ((value shr 8) and 0xff).toByte()
    this[offset + 2] = ((value shr 16) and 0xff).toByte()
    this[offset + 3] = ((value shr 24) and 0xff).toByte()
}

private fun ByteArray.writeShortLE(offset: Int, value: Int) {
    this[offset] = (value and 0xff).toByte()
    this[offset + 1] = ((value shr 8) and 0xff).toByte()
}

/**
 * For example, 44 becomes 2C 00 00 00.
 */
internal fun intToLE(value: Int): ByteArray = ByteArray(4).apply { writeIntLE(0, value) }

/**
 * target must hold at least samples.size * 2 bytes or indexing throws; later bytes are left
 * untouched. Low byte first, matching readSamples.
 */
internal fun encodePcm(samples: ShortArray, target: ByteArray) {
    samples.forEachIndexed { index, sample ->
        target[index * 2] = (sample.toInt() and 0xff).toByte()
        target[index * 2 + 1] = ((sample.toInt() shr 8) and 0xff).toByte()
    }
}

/**
 * Saturates instead of wrapping: 40000f gives 32767, -40000f gives -32768, and in-range values
 * round half up (1.5f to 2, -1.5f to -1). NaN fails both comparisons and rounds to 0.
 */
internal fun clampToShort(value: Float): Short {
    return when {
        value >= Short.MAX_VALUE -> Short.MAX_VALUE
        value <= Short.MIN_VALUE -> Short.MIN_VALUE
        else -> Math.round(value).toShort()
    }
}

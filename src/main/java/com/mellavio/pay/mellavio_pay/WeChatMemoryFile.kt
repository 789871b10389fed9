/*
 * Wraps in-memory bytes: the constructor rejects non-ByteArray sources, and reading returns that
 * same array, not a copy.
 */
package com.mellavio.pay.mellavio_pay

/**
 * Memory source file
 */
internal class WeChatMemoryFile(override val source: Any, override val suffix: String) : WeChatFile {
    private var internalSource: ByteArray

    init {
        if (source !is ByteArray) {
            throw IllegalArgumentException("source should be String but it's ${source::class.java.name}")
        }
        internalSource = source
    }

    override suspend fun readByteArray(): ByteArray {
        return internalSource
    }
}

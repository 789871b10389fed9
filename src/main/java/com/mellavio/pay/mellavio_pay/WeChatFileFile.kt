/*
 * Reads a local File's whole contents on the IO dispatcher through an Okio buffered source.
 */
package com.mellavio.pay.mellavio_pay

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okio.buffer
import okio.source

/**
 * File source file
 */
class WeChatFileFile(override val source: Any, override val suffix: String) : WeChatFile {
    private var internalSource: File

    /**
     * The constructor throws IllegalArgumentException for any source that is not a File, so
     * internalSource is always assigned.
     */
    init {
        if (source !is File) {
            throw IllegalArgumentException("source should be File but it's ${source::class.java.name}")
        }
        internalSource = source
    }

    override suspend fun readByteArray(): ByteArray {
        return withContext(Dispatchers.IO) {
            // A missing or unreadable file yields an empty array, so callers cannot tell it apart
            // from an empty file.
            try {
                internalSource.source().buffer().use { it.readByteArray() }
            } catch (e: FileNotFoundException) {
                ByteArray(0)
            } catch (e: IOException) {
                ByteArray(0)
            }
        }
    }
}

package com.mellavio.pay.mellavio_pay

import android.content.res.AssetFileDescriptor
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okio.buffer
import okio.source

/**
 * Asset source file
 */
internal class WeChatAssetFile(override val source: Any, override val suffix: String) : WeChatFile {
    private val internalSource = source as AssetFileDescriptor

    override suspend fun readByteArray(): ByteArray {
        // An unreadable asset gives an empty array, as WeChatFileFile does for files.
        return withContext(Dispatchers.IO) {
            try {
                internalSource.createInputStream().source().buffer().use { it.readByteArray() }
            } catch (e: IOException) {
                ByteArray(0)
            }
        }
    }
}

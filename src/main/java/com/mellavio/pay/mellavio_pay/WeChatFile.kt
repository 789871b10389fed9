/*
 * Defines a readable file abstraction (suffix, raw source, suspending byte read) and a factory
 * that picks the implementation from the params map's integer "schema": 1 builds a WeChatAssetFile
 * from the descriptor callback, 2 a local File, 3 in-memory bytes, anything else a
 * WeChatNetworkFile.
 */
package com.mellavio.pay.mellavio_pay

import android.content.res.AssetFileDescriptor
import java.io.File

interface WeChatFile {
    val suffix: String
    val source: Any
    suspend fun readByteArray(): ByteArray

    companion object {
        fun createWeChatFile(
            params: Map<String, Any>,
            assetFileDescriptor: (fileName: String) -> AssetFileDescriptor,
        ): WeChatFile {
            // A missing or non-String suffix falls back to ".jpeg".
            val suffix = params["suffix"] as? String ?: ".jpeg"
            // A missing or non-Int schema becomes 0 and so takes the else branch.
            return when ((params["schema"] as? Int) ?: 0) {
                1 -> WeChatAssetFile(
                    assetFileDescriptor((params["source"] as? String) ?: ""),
                    suffix
                )
                2 -> WeChatFileFile(File((params["source"] as? String) ?: ""), suffix)
                3 -> WeChatMemoryFile((params["source"] as? ByteArray) ?: ByteArray(0), suffix)
                else -> WeChatNetworkFile((params["source"] as? String) ?: "", suffix)
            }
        }
    }

}

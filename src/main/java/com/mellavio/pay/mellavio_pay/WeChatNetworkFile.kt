/*
 * Fetches the bytes behind a URL string for the WeChatFile interface, running OkHttp's blocking
 * call on the IO dispatcher.
 */
package com.mellavio.pay.mellavio_pay

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Network source file
 */
internal class WeChatNetworkFile(override val source: Any, override val suffix: String) : WeChatFile {
    /**
     * The cast throws ClassCastException when the object is built with a source that is not a
     * String.
     */
    private val internalSource = source as String

    override suspend fun readByteArray(): ByteArray {
        // A failed download gives an empty array.
        return withContext(Dispatchers.IO) {
            try {
                OkHttpClient().newCall(Request.Builder().url(internalSource).build()).execute()
                    .use { response -> if (response.isSuccessful) response.body!!.bytes() else ByteArray(0) }
            } catch (e: IOException) {
                ByteArray(0)
            } catch (e: IllegalArgumentException) {
                // Request.Builder.url throws this for a string that is not a valid http or https
                // URL.
                ByteArray(0)
            }
        }
    }
}

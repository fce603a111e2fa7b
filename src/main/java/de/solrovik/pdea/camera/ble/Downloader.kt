/*
 * Downloads a URL to a local file with OkHttp and reports progress through a ProgressListener.
 * download builds a new client whose interceptor replaces each response body with a
 * ProgressResponseBody. Each chunk read while the stream is copied to disk then calls the listener
 * with the running total and the content length. The active Call is kept in currentCall so that
 * cancel() can abort it from another thread. download blocks until the file is written and
 * rethrows any failure to the caller.
 */
package de.solrovik.pdea.camera.ble

import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class Downloader {
    /**
     * Holds a value only once download has created its call, so calling cancel before that does
     * nothing.
     */
    private var currentCall: Call? = null

    interface ProgressListener {
        fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
    }

    // Wraps a response body and reports the number of bytes read so far
    private class ProgressResponseBody(
        private val body: ResponseBody?,
        private val progressListener: ProgressListener
    ) : ResponseBody() {
        private var bufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? = body!!.contentType()

        override fun contentLength(): Long = body!!.contentLength()

        /**
         * Wraps the source once and caches it, so every caller reads through the same byte
         * counter.
         */
        override fun source(): BufferedSource {
            if (bufferedSource == null) {
                bufferedSource = wrapSource(body!!.source()).buffer()
            }
            return bufferedSource!!
        }

        private fun wrapSource(source: Source): Source {
            return object : ForwardingSource(source) {
                private var totalBytesRead: Long = 0

                @Throws(IOException::class)
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val bytesRead = super.read(sink, byteCount)
                    // End of stream (-1) adds nothing, so the last callback repeats the final
                    // total with done true. For example, a 1000-byte body read in two 500-byte
                    // chunks reports 500, then 1000, then 1000 with done. OkHttp gives -1 as the
                    // content length when it is unknown.
                    totalBytesRead += if (bytesRead == -1L) 0 else bytesRead
                    progressListener.onProgress(totalBytesRead, body!!.contentLength(), bytesRead == -1L)
                    return bytesRead
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun writeStreamToFile(stream: InputStream, path: String) {
        // Both streams are closed even if copying throws, and any existing file at path is
        // overwritten.
        stream.use { input ->
            FileOutputStream(File(path)).use { output ->
                input.copyTo(output)
            }
        }
    }

    fun cancel() {
        currentCall?.cancel()
    }

    fun download(url: String, destination: String, progressListener: ProgressListener) {
        // Every failure, including a non-success status or cancellation, is thrown on to the
        // caller.
        runCatching {
            val request = Request.Builder().url(url).build()
            val client = OkHttpClient.Builder()
                .addInterceptor(Interceptor { chain ->
                    val res = chain.proceed(chain.request())
                    res.newBuilder()
                        .body(ProgressResponseBody(res.body, progressListener))
                        .build()
                })
                .build()

            val res = client.newCall(request).also {
                currentCall = it
            }.execute()

            res.use {
                if (!it.isSuccessful)
                    throw IOException("Unexpected code $it")

                // A missing body writes no file, yet the call still returns normally.
                it.body?.byteStream()?.let { inputStream ->
                    writeStreamToFile(inputStream, destination)
                }
            }
        }.getOrThrow()
    }
}

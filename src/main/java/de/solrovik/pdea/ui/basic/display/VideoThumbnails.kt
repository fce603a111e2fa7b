package de.solrovik.pdea.ui.basic.display

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.provider.MediaStore
import java.io.IOException
import kotlin.math.max
import kotlin.math.roundToInt

class VideoThumbnails {
    companion object FrameLoader {
        /**
         * Extracts a frame at a specific timestamp from a video file.
         *
         * @param filePath The path to the video file.
         * @param size The thumbnail kind (MINI_KIND or MICRO_KIND).
         * @param targetFrameTime The timestamp (in milliseconds) of the frame to be extracted.
         * @return Bitmap of the extracted frame, or null if unable to retrieve.
         */
        @Throws(IOException::class)
        @Suppress("SameParameterValue")
        fun extractFrame(filePath: String, size: Int, targetFrameTime: Long): Bitmap? {
            val retriever = MediaMetadataRetriever()
            // RuntimeExceptions from setDataSource or getFrameAtTime make the frame null.
            val frame = try {

                retriever.setDataSource(filePath)
                // getFrameAtTime expects microseconds, so milliseconds are scaled by 1000.
                retriever.getFrameAtTime(targetFrameTime * 1000)

            } catch (ex: RuntimeException) {
                // Bad video file.
                null
            } finally {
                try {
                    retriever.release()
                } catch (ex: RuntimeException) {
                    // release() isn't documented to ever throw, but just in case, we don't crash!
                }
            }

            var thumbnail = frame ?: return null

            val widthNewSize = thumbnail.width
            val heightNewSize = thumbnail.height
            val maxSize = max(widthNewSize, heightNewSize)

            // Any other size value returns the frame at full size.
            when (size) {
                MediaStore.Video.Thumbnails.MINI_KIND -> {
                    // Scales the longest side down to 512 and keeps the aspect ratio. For example,
                    // 1920x1080 uses a factor of about 0.267, giving 512x288.
                    if (maxSize > 512) {
                        val scaleFactor = 512f / maxSize.toFloat()
                        val scaledWidth = (widthNewSize * scaleFactor).roundToInt()
                        val scaledHeight = (heightNewSize * scaleFactor).roundToInt()
                        thumbnail = Bitmap.createScaledBitmap(thumbnail, scaledWidth, scaledHeight, true)
                    }
                }
                MediaStore.Video.Thumbnails.MICRO_KIND -> {
                    // Center-crops to 96x96. OPTIONS_RECYCLE_INPUT recycles the full-size frame.
                    thumbnail = ThumbnailUtils.extractThumbnail(
                        thumbnail,
                        96,
                        96,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                    )
                }
            }

            return thumbnail
        }
    }
}

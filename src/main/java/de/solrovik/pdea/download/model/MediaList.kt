/*
 * Holds a media listing id and its directories, parsed by Gson.
 */
package de.solrovik.pdea.download.model

import com.google.gson.annotations.SerializedName

data class MediaList (
        @SerializedName("id")
        val id: Long,
        @SerializedName("media")
        val directoryList: List<Directory>?
)

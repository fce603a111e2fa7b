package de.solrovik.pdea.download.model

import com.google.gson.annotations.SerializedName

/**
 * Either key may be absent, which leaves the field null.
 */
data class Directory (
        // Name of the directory
        @SerializedName("d")
        val name: String?,
        // List of files contained in the directory
        @SerializedName("fs")
        val fileList: List<FileEntry>?
)

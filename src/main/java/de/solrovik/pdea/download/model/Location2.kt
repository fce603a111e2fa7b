package de.solrovik.pdea.download.model

class Location2 {
    /**
     * Reading address always throws NullPointerException.
     */
    val address: String
        get() = throw NullPointerException()
}

package de.solrovik.pdea.service.impl.export

/**
 * Progress of an export: current of total steps; progress is the share done, in percent.
 */
class ExportProgress(val current: Long, val total: Long) {

    val progress: Float
        get() = if (total <= 0L) 0f else current * 100f / total

    override fun toString(): String {
        return "ExportProgress($current/$total)"
    }
}

package de.solrovik.pdea.service.impl.export

import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording

/**
 * One video to export: a whole recording or a single lap; the other one stays null.
 */
class ExportItem private constructor(val recording: Recording?, val lap: Lap?) {

    constructor(recording: Recording?) : this(recording, null)

    constructor(lap: Lap) : this(null, lap)

    override fun toString(): String {
        return "ExportItem(recording=${recording?.id}, lap=${lap?.id})"
    }
}

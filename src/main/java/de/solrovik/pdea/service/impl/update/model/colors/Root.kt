package de.solrovik.pdea.service.impl.update.model.colors

import g.b.c.x.c

/**
 * Both lists are mutable ArrayLists, so copies of Root share them.
 */
data class Root (
    @c("colorCodeFormat") val colorCodeFormat: String,
    @c("availableTelemetryData") val availableTelemetryData: ArrayList<String>,
    @c("colors") val colors: ArrayList<Group>
)

package de.solrovik.pdea.ui.preparation.json

import g.b.c.x.c

/**
 * Holds only a text id; used inside both categories and info points.
 */
data class SubTextItem(
    @c("textId") val textId: String
)

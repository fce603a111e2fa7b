package de.solrovik.pdea.ui.preparation.json

import g.b.c.x.c

/**
 * Each category has exactly one sub-text item and its own info point list.
 */
data class Category(
    @c("textId") val textId: String,
    @c("subTextItem") val subTextItem: SubTextItem,
    @c("infoPoints") val infoPoints: ArrayList<InfoPoint>
)

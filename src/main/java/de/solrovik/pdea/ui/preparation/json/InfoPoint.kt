package de.solrovik.pdea.ui.preparation.json

import g.b.c.x.c

/**
 * Info points nest recursively through subInfoPoints; null there means no children.
 */
data class InfoPoint(
        @c("textId") val textId: String,
        @c("description") val description: SubTextItem?,
        @c("icon") val icon: String,
        @c("picture") val picture: String?,
        @c("ytURL") val ytURL: String?,
        @c("subInfoPoints") val subInfoPoints: ArrayList<InfoPoint>?
)

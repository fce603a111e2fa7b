package de.solrovik.pdea.service.impl.update.model.colors

import g.b.c.x.c

/**
 * colorCode is kept as a String; nothing here checks its format.
 */
data class Color (
    @c("name") val name: String,
    @c("colorCode") val colorCode: String)

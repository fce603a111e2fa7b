package de.solrovik.pdea.service.impl.update.model.colors

import g.b.c.x.c

/**
 * members is a read-only List, unlike the ArrayList fields in Root.
 */
data class Group (
    @c("primaryColor") val primaryColor: Color,
    @c("secondaryColor") val secondaryColor: Color,
    @c("members") val members: List<String>
)

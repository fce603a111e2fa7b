package de.solrovik.pdea.service.impl.update.model.cars

import g.b.c.x.c

/**
 * maxRev and redRev are plain Ints; no range is enforced here.
 */
data class Configuration (
    @c("id") val id: String,
    @c("maxRev") val maxRev: Int,
    @c("redRev") val redRev: Int
)

package de.solrovik.pdea.ui.preparation.json

import g.b.c.x.c

/**
 * Top-level object; its categories list is declared non-null, unlike nested optional fields.
 */
data class Root(
    @c("categories") val categories: List<Category>
)

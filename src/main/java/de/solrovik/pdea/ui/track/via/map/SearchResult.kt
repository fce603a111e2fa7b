/*
 * Mutable, all-nullable holder for one search hit, filled in field by field.
 */
package de.solrovik.pdea.ui.track.via.map

class SearchResult {
    var name: String? = null
    var lines: List<String>? = null
    var distance: Int? = null
}

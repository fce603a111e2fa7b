/*
 * Holds one map, graph or video analysis item: its kind, title, value, and mutable selection and
 * visibility flags.
 */
package de.solrovik.pdea.ui.analysis

open class AnalysisEntry(
   type: EntryType,
   titleId: String,
   value: Any
) {
   var isSelected = false
   val value: Any
   var isVisible = true
   var title: String
   val type: EntryType

   enum class EntryType {
      MAP, GRAPH, VIDEO
   }

   init {
      title = titleId
      this.value = value
      this.type = type
   }
}

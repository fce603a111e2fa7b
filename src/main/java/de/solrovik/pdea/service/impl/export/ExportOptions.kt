/*
 * Records the chosen export formats as independent flags and turns them into a list of enum
 * values.
 */
package de.solrovik.pdea.service.impl.export

class ExportOptions {
    var dataOnly: Boolean = false
    var dataWithVideo: Boolean = false
    var vbo: Boolean = false
    var vboWithVideo: Boolean = false
    var csv: Boolean = false
    var kml: Boolean = false

    enum class ExportFormat {
        DATA_ONLY,
        DATA_WITH_VIDEO,
        VBO,
        VBO_WITH_VIDEO,
        CSV,
        KML
    }

    /**
     * Built fresh on each read, in declaration order no matter which order the flags were set in;
     * with every flag false it is empty, and dataOnly plus kml gives [DATA_ONLY, KML].
     */
    val selectedFormats: ArrayList<ExportFormat>
        get() {
        val formats = ArrayList<ExportFormat>()
        if (dataOnly) {
            formats.add(ExportFormat.DATA_ONLY)
        }
        if (dataWithVideo) {
            formats.add(ExportFormat.DATA_WITH_VIDEO)
        }
        if (vbo) {
            formats.add(ExportFormat.VBO)
        }
        if (vboWithVideo) {
            formats.add(ExportFormat.VBO_WITH_VIDEO)
        }
        if (csv) {
            formats.add(ExportFormat.CSV)
        }
        if (kml) {
            formats.add(ExportFormat.KML)
        }
        return formats
    }
}

/*
 * Imports files whose extension is kml in any letter case. It opens each file as an input stream
 * and hands that stream to a KMLParser built from the same import adapter.
 */
package lt.aldeto.libraries.shape_import_android.importers

import java.io.File
import java.io.FileInputStream

import lt.aldeto.libraries.shape_import_android.adapters.ImportsAdapterIntraface
import lt.aldeto.libraries.shape_import_android.parser.KMLParser

open class KMLImporter(importAdapter: ImportsAdapterIntraface) : BaseImporter(importAdapter) {

    var kmlParser: KMLParser = KMLParser(importAdapter)

    override fun isManagesFile(file: File): Boolean = file.extension.equals("kml", true)

    override fun executeImport(file: File): List<Any> {
        return kmlParser.parseKml(FileInputStream(file))
    }
}

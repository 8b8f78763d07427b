/*
 * Imports files whose extension is kmz, ignoring case. It passes each file to a KMZParser that
 * wraps a KMLParser built from this importer's adapter.
 */
package lt.aldeto.libraries.shape_import_android.importers

import java.io.File

import lt.aldeto.libraries.shape_import_android.adapters.ImportsAdapterIntraface
import lt.aldeto.libraries.shape_import_android.parser.KMLParser
import lt.aldeto.libraries.shape_import_android.parser.KMZParser

open class KMZImporter(importAdapter: ImportsAdapterIntraface) : BaseImporter(importAdapter) {

    var kmzParser: KMZParser

    init {
        kmzParser = KMZParser(KMLParser(importAdapter))
    }

    override fun isManagesFile(file: File): Boolean = file.extension.equals("kmz", true)

    override fun executeImport(file: File): List<Any> {
        // Unlike the KML importer, this hands the parser the File itself rather than an opened
        // stream.
        return kmzParser.parseKmz(file)
    }
}

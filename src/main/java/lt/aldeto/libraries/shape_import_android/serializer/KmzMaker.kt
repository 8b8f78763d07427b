/*
 * Packs several KML documents into one zip stream, one entry per map key. Each entry's content
 * comes from the shared KmlMaker.
 */
package lt.aldeto.libraries.shape_import_android.serializer

import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class KmzMaker<LatLngType>(var kmlMaker: KmlMaker<LatLngType>) {

    fun zip(models: Map<String, List<ShareableMeasureInterface>>, file: File) {
        // The FileOutputStream is closed when the other overload closes the ZipOutputStream that
        // wraps it.
        zip(models, FileOutputStream(file))
    }

    fun zip(models: Map<String, List<ShareableMeasureInterface>>, outputStream: OutputStream) {
        ZipOutputStream(BufferedOutputStream(outputStream)).use { output ->
            models.keys.forEach { key ->
                val pastures = models[key]
                // Keys whose value is null are skipped and get no entry.
                if (pastures != null) {
                    // The key is cut at its first case-insensitive .kmz, so field.KMZ becomes
                    // field.kml; a key without .kmz, or starting with it, just gets .kml appended.
                    // Two keys that map to the same name make ZipOutputStream throw a
                    // ZipException.
                    val index = key.indexOf(".kmz", 0, true)
                    val fileName = if (index > 0) "${key.substring(
                            0,
                            index
                        )}.kml" else "$key.kml"
                    output.putNextEntry(ZipEntry(fileName))
                    // The writer is left open, because closing it would close the zip stream;
                    // endDocument in generateKml flushes it before closeEntry ends the entry.
                    kmlMaker.generateKml(OutputStreamWriter(output), pastures)
                    output.closeEntry()
                }
            }
        }
    }
}

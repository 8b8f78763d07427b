/*
 * Unpacks KMZ archives, given as a file, a content URI or a raw stream, and runs every zip entry
 * through KMLParser. The measurements of all entries are concatenated in entry order. An entry
 * whose XML fails to parse is logged and adds nothing, while the remaining entries are still read.
 */
package lt.aldeto.libraries.shape_import_android.parser

import android.content.ContentResolver
import android.net.Uri
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import org.xmlpull.v1.XmlPullParserException

class KMZParser(var kmlParser: KMLParser) {

    @Throws(IOException::class)
    fun parseKmz(file: File): List<Any> {
        // Every entry is fed to the KML parser regardless of its name or type; each gets its own
        // stream, which parseKml closes.
        ZipFile(file).use { zip ->

        val entries = zip.entries()
        val measurements: MutableList<Any> = mutableListOf()


        while (entries.hasMoreElements()) {

            val inputStream = zip.getInputStream(entries.nextElement())
            try {
                // When parsing throws, addAll never runs, so objects read from a partly parsed
                // entry are discarded.
                measurements.addAll(kmlParser.parseKml(inputStream))
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            }

        }
        return measurements
        }
    }

    @Throws(Throwable::class)
    fun parseKmz(contentResolver: ContentResolver, uri: Uri): List<Any> {
        val type = contentResolver.getType(uri)

        // An unknown type is accepted; only a known non-kmz type is rejected
        if (!type.equals("application/vnd.google-earth.kmz", true) && type != null) {
            throw IllegalArgumentException("Presented file isn't kmz it's ${type} instead")
        }

        val measurements: MutableList<Any> = mutableListOf()

        contentResolver.openInputStream(uri).apply {
            ZipInputStream(this).use {
                var entry = it.nextEntry

                while (entry != null) {
                    try {
                        // The no-closing variant is needed because closing here would close the
                        // ZipInputStream and end iteration after the first entry.
                        measurements.addAll(kmlParser.parseKmlNoClosing(it))
                    } catch (e: XmlPullParserException) {
                        e.printStackTrace()
                    }

                    entry = it.nextEntry
                }
            }
        }

        return measurements
    }

    @Throws(IOException::class)
    fun parseKmz(intput: InputStream): List<Any> {
        val measurements: MutableList<Any> = mutableListOf()

        ZipInputStream(intput).use {
            var entry = it.nextEntry

            while (entry != null) {
                try {
                    measurements.addAll(kmlParser.parseKmlNoClosing(it))
                } catch (e: XmlPullParserException) {
                    e.printStackTrace()
                }

                entry = it.nextEntry
            }
        }

        return measurements
    }
}

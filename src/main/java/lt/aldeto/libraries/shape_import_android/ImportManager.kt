/*
 * Chooses an importer for a file and runs it off the main thread, returning whatever objects that
 * importer produces. The constructor builds four default importers that share importsAdapter, two
 * of them also using cacheDir and the conversion API from retrofitProvider. setImportersList
 * replaces the defaults entirely rather than adding to them. importFromFile rejects the main
 * thread, selects the first importer whose isManagesFile accepts the file and hands it to
 * importUsingImporter.
 */
package lt.aldeto.libraries.shape_import_android

import android.os.Looper

import java.io.File
import java.io.IOException

import lt.aldeto.libraries.shape_import_android.adapters.ImportsAdapterIntraface
import lt.aldeto.libraries.shape_import_android.adapters.RetrofitProviderInterface
import lt.aldeto.libraries.shape_import_android.exceptions.FileParsingFailedException
import lt.aldeto.libraries.shape_import_android.exceptions.IllegalThreadException
import lt.aldeto.libraries.shape_import_android.exceptions.NetworkFailedException
import lt.aldeto.libraries.shape_import_android.exceptions.SuitableImporterNotFoundException
import lt.aldeto.libraries.shape_import_android.importers.BaseImporter
import lt.aldeto.libraries.shape_import_android.importers.EsriShapeImporter
import lt.aldeto.libraries.shape_import_android.importers.GeoJsonImporter
import lt.aldeto.libraries.shape_import_android.importers.KMLImporter
import lt.aldeto.libraries.shape_import_android.importers.KMZImporter
import lt.aldeto.libraries.shape_import_android.parser.KMLParser
import lt.aldeto.libraries.shape_import_android.parser.KMZParser

open class ImportManager(
    retrofitProvider: RetrofitProviderInterface,
    importsAdapter: ImportsAdapterIntraface,
    cacheDir: File,
) {

    private val defaultImporters: List<BaseImporter>
    var importsAdapter: ImportsAdapterIntraface

    /**
     * Once set, this list is used in place of the defaults; an empty list makes every import throw
     * SuitableImporterNotFoundException.
     */
    open fun setImportersList(importers: List<BaseImporter>) {
        customImporters = importers
    }

    private var customImporters: List<BaseImporter>? = null

    init {
        this.importsAdapter = importsAdapter
        defaultImporters = listOf(
            KMLImporter(importsAdapter),
            KMZImporter(importsAdapter),
            EsriShapeImporter(cacheDir, retrofitProvider.getGeoConversionApi(), importsAdapter),
            GeoJsonImporter(cacheDir, retrofitProvider.getGeoConversionApi(), importsAdapter),
        )
    }

    open fun getKmlParser() = KMLParser(importsAdapter)

    /**
     * The KMZ parser is built on getKmlParser, so overriding the KML parser also changes KMZ
     * parsing.
     */
    open fun getKmzParser() = KMZParser(getKmlParser())



    @Throws(FileParsingFailedException::class, NetworkFailedException::class, SuitableImporterNotFoundException::class, IOException::class)
    open fun importFromFile(file: File): List<Any> {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            throw IllegalThreadException("Import process shouldn't be run on UI thread since in cases, when file has to be uploaded to conversion server it will cause NetworkOnMainThreadException")
        }

        // While no custom list has been set, the four defaults are used.
        val importers = customImporters?: defaultImporters

        // Takes the first importer that declares it can handle the file
        var selectedImporter: BaseImporter? = null
        var i = 0
        // Example: if only the third importer accepts the file, indexes 0, 1 and 2 are assigned in
        // turn and the loop stops with i at 3 and the third importer selected.
        while ((selectedImporter == null || !selectedImporter.isManagesFile(file)) && i < importers.size)
            selectedImporter = importers[i++]

        // Needed because the loop also stops when the list runs out, leaving the last importer
        // selected even if it rejects the file; an empty list leaves it null.
        if (selectedImporter == null || !selectedImporter.isManagesFile(file)) {
            throw SuitableImporterNotFoundException("Suitable importer for ${file.name} not found")
        }
        return importUsingImporter(file, selectedImporter)
    }

    @Throws(FileParsingFailedException::class, NetworkFailedException::class)
    protected open fun importUsingImporter(
        file: File,
        selectedImporter: BaseImporter,
    ): List<Any> {
        // Repeats the main-thread check, so a call that reaches this method without going through
        // importFromFile is also refused.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            throw IllegalThreadException("Import process shouldn't be run on UI thread since in cases, when file has to be uploaded to conversion server it will cause NetworkOnMainThreadException")
        }
        return selectedImporter.import(file)
    }

}

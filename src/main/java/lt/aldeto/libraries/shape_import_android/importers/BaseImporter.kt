package lt.aldeto.libraries.shape_import_android.importers

import java.io.File
import java.io.IOException

import lt.aldeto.libraries.shape_import_android.adapters.ImportsAdapterIntraface
import lt.aldeto.libraries.shape_import_android.exceptions.FileParsingFailedException
import lt.aldeto.libraries.shape_import_android.exceptions.NetworkFailedException

import org.xmlpull.v1.XmlPullParserException

/**
 * Base class for all importers. All importers should extend this class
 */
public abstract class BaseImporter(var importAdapter: ImportsAdapterIntraface) {

    /**
     * Method checks whether importer can parse file, then does parsing.
     *
     * @param file File to be converted to Android entities list
     */
    @Throws(FileParsingFailedException::class, NetworkFailedException::class, Throwable::class)
    public fun import(file: File): List<Any> {

        // The check runs first, so an unsupported file fails with IllegalArgumentException before
        // executeImport is reached.
        if (!isManagesFile(file)) {
            throw IllegalArgumentException(
                    "Unsupported file format. " +
                            "Check is file managed should be done before trying to import file. " +
                            "use isManagesFile(File) to check if file supported"
            )
        }

        // Exceptions from subclasses pass through unchanged; import adds no wrapping.
        return executeImport(file)
    }

    /**
     * Does parsing here
     *
     * @param file File to be converted to Android entities list
     */
    @Throws(IOException::class, XmlPullParserException::class)
    protected abstract fun executeImport(file: File): List<Any>

    /**
     * Method decides whether importer can parse file
     *
     * @param file File to be checked
     */
    @Throws(IOException::class)
    public abstract fun isManagesFile(file: File): Boolean
}

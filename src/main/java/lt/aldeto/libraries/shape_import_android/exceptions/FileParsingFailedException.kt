package lt.aldeto.libraries.shape_import_android.exceptions

/**
 * Exception that notifies if file format corupted and parsing failed
 */
public class FileParsingFailedException(message: String?): Throwable(message)

package lt.aldeto.libraries.shape_import_android.exceptions

/**
 * Exception that notifies when an import is started on the UI thread
 */
public class IllegalThreadException(message: String) : Exception(message)

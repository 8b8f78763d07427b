/*
 * Throwable that carries the list of file extensions found missing, with constructors for any mix
 * of message and cause.
 */
package lt.aldeto.libraries.shape_import_android.exceptions

/**
 * Exception that notifies about missing extensions
 */
public class FileMissingException
constructor(message: String?, cause: Throwable?, missingExtentions: List<String>) : Throwable(message, cause) {

    val missingExtensions: List<String> = missingExtentions

    // Each secondary constructor passes null for whichever of message or cause it lacks.
    constructor(message: String?, missingExtentions: List<String>) : this(message, null, missingExtentions)

    constructor(cause: Throwable?, missingExtentions: List<String>) : this(null, cause, missingExtentions)

    constructor(missingExtentions: List<String>) : this(null, null, missingExtentions)

}

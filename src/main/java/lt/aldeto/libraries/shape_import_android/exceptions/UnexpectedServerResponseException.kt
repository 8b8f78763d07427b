/*
 * Throwable raised when a server reply arrives but is unusable, as when the importers receive a
 * converted file that is not KML.
 */
package lt.aldeto.libraries.shape_import_android.exceptions

/**
 * Notifies when unexpected response came from server.
 */
public class UnexpectedServerResponseException:Throwable{

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(message: String?) : super(message)

    constructor(cause: Throwable?) : super(cause)

    constructor() : super()

    /**
     * Passes the suppression and stack-trace flags to Throwable's protected constructor.
     */
    constructor(
            message: String?,
            cause: Throwable?,
            enableSuppression: Boolean,
            writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}

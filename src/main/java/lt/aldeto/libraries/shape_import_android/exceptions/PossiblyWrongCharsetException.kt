package lt.aldeto.libraries.shape_import_android.exceptions

/**
 * Exception that notifies that file names may be encoded in an unexpected charset.
 */
public class PossiblyWrongCharsetException:Exception {

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(message: String?) : super(message)

    constructor(cause: Throwable?) : super(cause)

    constructor() : super()

    /**
     * Passes the suppression and stack-trace flags to Exception; the other constructors leave both
     * enabled.
     */
    constructor(
            message: String?,
            cause: Throwable?,
            enableSuppression: Boolean,
            writableStackTrace: Boolean
    ) : super(message, cause, enableSuppression, writableStackTrace)
}

package lt.aldeto.libraries.shape_import_android.exceptions

/**
 * Exception that notifies when suitable converter not found for this file
 */
public class SuitableImporterNotFoundException:Throwable {

    /**
     * Extends Throwable directly, so catch (e: Exception) does not catch it.
     */
    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(message: String?) : super(message)

    constructor(cause: Throwable?) : super(cause)

    constructor() : super()
}

/*
 * Failure of a request to a server, in one of two shapes: a reply with an HTTP code and message,
 * or a thrown exception with no code.
 */
package lt.aldeto.libraries.shape_import_android.exceptions

/**
 * Exception that notifies when network file send attempt failed
 */
public class NetworkFailedException:Throwable{

    /**
     * Set only by the first constructor; the second leaves it and responseMessage null.
     */
    val responseCode: Int?
    val thrownException: Throwable?
    val responseMessage: String?

    constructor(responseCode: Int?, responseMessage: String?, message: String?) : super(message) {
        this.responseCode = responseCode
        this.responseMessage = responseMessage
        this.thrownException = null
    }

    constructor(thrownException: Throwable?, message: String?) : super(message) {
        this.responseCode = null
        this.responseMessage = null
        this.thrownException = thrownException
    }
}

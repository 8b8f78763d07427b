/*
 * Holds the integer codes the request layer shares: exception codes stored in failed responses,
 * HTTP status codes, and a test for a successful status.
 */
package com.bratero.farmissoilsamples.utils.requests;

public class ErrorDecoder {

    public static final int REQUEST_DEMO_USER = 5001;

    //DEFAULT EXCEPTIONS
    public static final int EXCEPTION_EMPTY = 0;
    public static final int EXCEPTION_IO = 1;
    public static final int EXCEPTION_TIMEOUT = 2;
    public static final int EXCEPTION_SOCKET_TIMEOUT = 3;
    public static final int EXCEPTION_CLIENT_PROTOCOL = 4;
    public static final int EXCEPTION_NULL_OBJECT = 5;
    public static final int EXCEPTION_PARSE_ERRROR = 6;

    //RESPONSES
    public static final int RESPONSE_EMPTY = 0;



    //RESPONSES STATUS CODES
    public static final int RESPONSE_OK = 200;
    public static final int RESPONSE_CREATED = 201;
    public static final int RESPONSE_ACCEPTED = 202;
    public static final int RESPONSE_BAD_REQUEST = 400;
    public static final int RESPONSE_UNAUTHORIZED = 401;
    public static final int RESPONSE_FORBIDDEN = 403;
    public static final int RESPONSE_PAGE_NOT_FOUND = 404;
    public static final int RESPONSE_INTERNAL_ERROR = 500;


    /**
     * Returns true for every status from 200 to 299 inclusive. For example, 204 passes, while 300
     * fails and so does each exception code from 0 to 6.
     */
    public static boolean isRequestCompleted(int response)
    {
        return response >= RESPONSE_OK && response < 300;
    }

}

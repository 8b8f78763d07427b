/*
 * Adds a batch callback that receives the requests, one exception code per request, and the
 * current code.
 */
package com.bratero.farmissoilsamples.utils.requests.listeners;

import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest;

public interface OnRequestsEndListener extends OnRequestEndListener {

    void onRequestEnd(ModelRequest[] requests, int[] exceptions, int currentException);


}

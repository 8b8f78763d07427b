/*
 * Base for end callbacks over a batch of requests. It holds the listener that subclasses notify,
 * and onRequestEnd receives every request with its code.
 */
package com.bratero.farmissoilsamples.utils.requests.listeners;

import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest;

public abstract class OnRequestsEnd implements OnRequestsEndListener {
    protected OnRequestListener listener;

    public void setListener(OnRequestListener listener) {
        this.listener = listener;
    }

    public abstract void onRequestEnd(ModelRequest[] request, int[] exceptions, int currentException);


    public abstract void onEndSingle(ModelRequest request, int exception);
}

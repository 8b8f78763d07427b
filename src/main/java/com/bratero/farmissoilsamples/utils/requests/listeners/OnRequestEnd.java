/*
 * Base for single-request end callbacks; it holds the OnRequestListener that ModelRequest.execute
 * injects, so onEndSingle can forward results.
 */
package com.bratero.farmissoilsamples.utils.requests.listeners;

import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest;

public  abstract  class OnRequestEnd implements OnRequestEndListener {
    protected OnRequestListener listener;

    public void setListener(OnRequestListener listener) {
        this.listener = listener;
    }

    public abstract void onEndSingle(ModelRequest request, int exception);
}

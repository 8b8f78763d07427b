/*
 * Called when one request finishes; AsyncRequestExecutor always passes 0 as the code.
 */
package com.bratero.farmissoilsamples.utils.requests.listeners;

import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest;

public interface OnRequestEndListener {
    void onEndSingle(ModelRequest request, int errorCode);
}

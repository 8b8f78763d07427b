/*
 * Final callback that receives a completion flag, the requests involved and the result objects
 * built from them.
 */
package com.bratero.farmissoilsamples.utils.requests.listeners;

import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest;

public interface OnRequestListener {

    void ended(boolean allDone, ModelRequest[] requests, Object[] returningData);


}

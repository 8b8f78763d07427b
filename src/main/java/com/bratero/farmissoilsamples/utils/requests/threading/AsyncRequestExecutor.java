/*
 * Runs one ModelRequest on its own thread. The HttpRequester stores the response on the request,
 * and then the optional end listener is told the request has finished. The outcome travels on the
 * request object, so listeners read request.getResponse() rather than the code argument.
 */
package com.bratero.farmissoilsamples.utils.requests.threading;

import android.content.Context;

import com.bratero.farmissoilsamples.utils.requests.HttpRequester;
import com.bratero.farmissoilsamples.utils.requests.listeners.OnRequestEndListener;
import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest;

public class AsyncRequestExecutor extends Thread {
    private HttpRequester requester;
    private ModelRequest request;
    private Context ctx;
    private OnRequestEndListener listener;

    public AsyncRequestExecutor(HttpRequester requester,ModelRequest request, Context ctx) {
        this.requester=requester;
        this.request = request;
        this.ctx=ctx;
    }

    public void setListener(OnRequestEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        requester.executeRequest(request,ctx);

        if (listener != null){
            // The code is a constant 0 whatever the outcome; the real status or exception code is
            // in request.getResponse().
            listener.onEndSingle(request, 0);
        }

    }


}

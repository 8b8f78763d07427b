/*
 * Measures elapsed wall-clock milliseconds between start and finish and reports them as "name
 * :millis", to the log or to a short toast. For example, a 250 ms gap labelled "load" gives "load
 * :250".
 */
package com.bratero.farmissoilsamples;

import android.util.Log;

import com.bratero.farmissoilsamples.views.widgets.MegaToast;

public class TestTimeUtility {

    private long start;
    private long finish;
    MegaToast mtoast;

    public void start() {
        start = System.currentTimeMillis();
    }

    public String finish(String name){
        finish = System.currentTimeMillis();
        long result = finish - start;
        return (name + " :" + String.valueOf(result));
    }

    public void finishToCatLog(String name) {
        Log.i("TimeTest", finish(name));
    }

    public void finishToToast(String name) {
        // Cancels the previous toast, so repeated timings replace each other instead of queuing
        // up.
        if (mtoast != null) mtoast.cancel();
        mtoast = MegaToast.showTextShort(App.getContext(), (finish(name)));
    }
}

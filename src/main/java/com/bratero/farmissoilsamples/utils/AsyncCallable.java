package com.bratero.farmissoilsamples.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs run() off the main thread. The listeners are called on the main thread once run() has
 * finished, whether it returned or threw. Tasks run one after another on one shared thread.
 */
public abstract class AsyncCallable<T> {

    public interface OnEndedListener {
        void onEnded();
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<OnEndedListener> listeners = new ArrayList<>();

    public abstract T run() throws Exception;

    public void addOnEndedListener(OnEndedListener listener) {
        listeners.add(listener);
    }

    public void call() {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                run();
            } catch (Exception e) {
                Log.e("AsyncCallable", "run failed", e);
            }
            main.post(() -> {
                for (OnEndedListener l : listeners) {
                    l.onEnded();
                }
            });
        });
    }
}

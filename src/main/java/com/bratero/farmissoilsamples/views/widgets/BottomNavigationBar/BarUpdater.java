/*
 * Refreshes the bottom bar's accuracy, sample count, path length and elapsed time every 500 ms
 * while running. run() sets the running flag and posts the first tick. Each tick pulls fresh
 * values from the listener, pushes them into the bottom bar held by Data, and reposts itself.
 * stop() only clears the flag, so the loop ends at the next tick rather than at once. The clock is
 * measured from the last startTimer() call and stays blank until that call; with no listener,
 * ticks keep coming but update nothing.
 */
package com.bratero.farmissoilsamples.views.widgets.BottomNavigationBar;

import android.location.Location;
import android.os.Handler;

import com.bratero.farmissoilsamples.Data;

public class BarUpdater
{
    private Handler handler;
    private boolean running;
    private long startTime;
    private boolean timerStarted;
    RunnableTimeListener runnableTimeListener;

    public BarUpdater(RunnableTimeListener runnableTimeListener)
    {
        // A no-argument Handler is bound to the Looper of the constructing thread, so every tick
        // runs on that thread.
        handler = new Handler();
        this.runnableTimeListener = runnableTimeListener;
        running = false;
        timerStarted = false;
    }

    private Runnable runable = new Runnable()
    {

        @Override
        public void run()
        {
            if (!running)
            {
                return;
            }

            if (runnableTimeListener != null)
            {
                Location location = runnableTimeListener.onLocationRequested();
                double path = runnableTimeListener.onPathRequested();
                BottomBar navigationBottom = Data.getInstance().getNavigationBottom();
                // Index 0 is the number taken and index 1 the total; the count is left untouched
                // while the total is zero.
                int[] sample = runnableTimeListener.onSamplesRequested();
                if (location != null)
                {
                    navigationBottom.setAccuracyValue(location.getAccuracy(), false);
                }
                if (sample!=null){
                    if (sample[1]!=0){
                        navigationBottom.setTakenSamples(sample[0], sample[1]);
                    }
                }
                navigationBottom.setPathValue(path);
                if (timerStarted)
                {
                    long millis = System.currentTimeMillis() - startTime;
                    navigationBottom.setTimeValue(millis);

                }

            }

            // Reposting from inside the tick keeps the loop alive; a stopped updater returns
            // before this line, so no further tick is queued.
            handler.postDelayed(this, 500);
        }
    };

    public void run()
    {
        running = true;
        handler.postDelayed(runable, 500);
    }

    public void startTimer()
    {
        startTime = System.currentTimeMillis();
        timerStarted = true;
    }

    public void stop()
    {
        running = false;
    }

    public boolean isRunning()
    {
        return running;
    }

    public interface RunnableTimeListener
    {
        Location onLocationRequested();

        double onPathRequested();

        int[] onSamplesRequested();
    }

}

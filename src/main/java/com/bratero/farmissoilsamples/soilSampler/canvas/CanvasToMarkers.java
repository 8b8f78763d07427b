/*
 * A background thread that keeps the screen grid sites that fall inside the projected field
 * polygon, then turns them into map markers on the thread that built it. run filters the
 * SamplerData screen sites with CanvasGridMaker.isgridpointIsInPolygon into selecteds, pauses, and
 * posts a task that calls publish, clears running and notifies the listener. The running flag is
 * shared by both threads: abort clears it, and the checks between steps then stop the work before
 * anything is published. publish needs selecteds filled by run.
 */
package com.bratero.farmissoilsamples.soilSampler.canvas;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.TestTimeUtility;
import com.bratero.farmissoilsamples.soilSampler.GridPoint;
import com.bratero.farmissoilsamples.soilSampler.SamplerData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Canvas ist to gridPoints convert
 * in thread.
 *
 * - convert to markers
 * - publish on map
 */
public class CanvasToMarkers extends Thread {
    /**
     * Set at the start of run and cleared by abort or after publishing; atomic because the worker
     * and the handler thread both read it.
     */
    private AtomicBoolean running;
    private CanvasGridMaker mCanvasGridMaker;
    /**
     * Written by the worker thread and read by publish on the handler thread after the post.
     */
    private List<CanvasPoint> selecteds;
    private OnCanvasConveredListener listener;
    private Handler handler;

    public CanvasToMarkers(CanvasGridMaker cgm, OnCanvasConveredListener listener) {
        this.mCanvasGridMaker = cgm;
        running = new AtomicBoolean(false);
        this.listener = listener;
        // A Handler made with no arguments binds to the Looper of the constructing thread, so this
        // object must be created on a thread with a looper, and the map calls in publish run
        // there.
        this.handler = new Handler();
    }

    public boolean isRunning(){
        return running.get();
    }

    public void abort(){
        running.set(false);
    }

    @Override
    public void run() {
        super.run();
        selecteds = new ArrayList<>();
        running.set(true);
        if(!running.get()) return;



        /* short pause before selecting */
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        TestTimeUtility tt0 = new TestTimeUtility();
        tt0.start();

        // Each site is tested against the stored bounds and polygon, and abort is checked before
        // every site.
        for(CanvasPoint point: SamplerData.getInstance().getScreenSoilSites()){
            if(!running.get()) return;
            if(mCanvasGridMaker.isgridpointIsInPolygon(
                    SamplerData.getInstance().getScreenFieldBounds(),
                    SamplerData.getInstance().getScreenFieldCoordinates(),
                    point
                    )
            ){
                selecteds.add(point);
            }
        }
        tt0.finishToCatLog("canvas to markers");



        /* short pause before publishing */
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        /* publish on UI thread */
        if(!running.get()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because abort can be called after the task was posted but before
                // it runs.
                if(!running.get()) return;
                publish();
                // Cleared only after publishing, so isRunning stays true until the markers are on
                // the map.
                running.set(false);
                if(listener != null) listener.canvasConverted();
            }
        });

    }

    public interface OnCanvasConveredListener {
        void canvasConverted();
    }


    /*
    *   publish markers for the selected sites
    *   and store them in sampler data
    * */
    public void publish() {
        TestTimeUtility tt0 = new TestTimeUtility();
        tt0.start();

        //label: measurement id - time stamp (base 36 seconds) - site number
        String timeSeconds = Integer.toString((int)(System.currentTimeMillis()/1000),36);


        List<GridPoint> gP = new ArrayList<>();

        /* check all field gird sites */
        for (int i=0; i < selecteds.size(); i++) {

            CanvasPoint point0 = selecteds.get(i);
            // Converts the truncated pixel position back to latitude and longitude with the map's
            // current projection.
            LatLng pointN = Data.getInstance().getMap().getProjection().fromScreenLocation(new Point((int)point0.pt.x, (int)point0.pt.y));


            /* make one marker and publish it */
            GridPoint gPoint = new GridPoint(
                    Data.getInstance().getCurrent_measuring().getId(),
                    SamplerData.getInstance().getSessionId(),
                    pointN.latitude,
                    pointN.longitude,
                    String.valueOf(i)
            );
            String label = String.valueOf(Data.getInstance().getCurrent_measuring().getId());
            // For measurement id 42, the first site in the 1000-second example would be labelled
            // "42-rs-1".
            label += "-" + timeSeconds + "-" + String.valueOf(i+1);
            gPoint.setLabel(label);
            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                    .anchor(0.5f, 0.5f)
                    .snippet("marker_soil")
                    .position(gPoint.getCoordinate());
            gPoint.setMarkerToMap(Data.getInstance().getMap(), options);

            CircleOptions echo = new CircleOptions()
                    .center(gPoint.getCoordinate())
                    .fillColor(Color.parseColor("#662EB82E"))
                    .strokeColor(Color.parseColor("#00FFFFFF"))
                    .radius(5);

            gP.add(gPoint);

        }

        /*  map markers to sampler data */
        SamplerData.getInstance().setMapSoilSites(gP);

        tt0.finishToCatLog("markers to map");
    }
}

/*
 * Fits the map camera to the current measured field, turns the field's map points into screen
 * pixels, and works out a pixel spacing for soil sites from the requested density so that a square
 * canvas grid can be laid over the field. Results go into the SamplerData singleton in order:
 * screen field coordinates, then their bounds, then pixel spacing and the generated sites, so each
 * step can read what the one before it stored. The returned panel passes its touch gestures to the
 * grid mover.
 */
package com.bratero.farmissoilsamples.soilSampler;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasGridMaker;
import com.bratero.farmissoilsamples.soilSampler.canvas.CanvasGridMover;
import com.bratero.farmissoilsamples.soilSampler.canvas.DrawingPanelView;
import com.bratero.farmissoilsamples.utils.Utils;

import java.util.ArrayList;

public class GridBuilder {

    /*
    * This class has the purpose of creating a grid and adding functionality to it
    * */


    public static DrawingPanelView build(final double areaSded, final CanvasGridMaker m_cnvsgMkr, final CanvasGridMover m_cnvsMvr, final DrawingPanelView grid)
    {
        //readjust screen

        double[] dub =Utils.getFieldbounds(Data.getInstance().getCurrent_measuring().getPoints());

        // LatLngBounds takes the southwest corner first and the northeast corner second, so the
        // index order from getFieldbounds decides which corner is which.
        LatLng loc1 = new LatLng(dub[1],dub[3] );
        LatLng loc2 = new LatLng(dub[0],dub[2] );

        LatLngBounds Bounds = new LatLngBounds( loc1, loc2);

        // The projection is read only after this move, so the screen points below match the fitted
        // view with its 10 px padding.
        Data.getInstance().getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(Bounds, 10));


        //save screen coordinates for grid canvas
        ArrayList<Point> screenPoints=new ArrayList<Point>();
        Projection TblProjection = Data.getInstance().getMap().getProjection();


        for (LatLng eachLatLng2 : Data.getInstance().getCurrent_measuring().getPoints())
        {
            Point eachPoint=TblProjection.toScreenLocation(eachLatLng2);
            screenPoints.add(eachPoint);
        }

        SamplerData.getInstance().setScreenFieldCoordinates(screenPoints);


        //get all site neccesary site coordinates
        int hectares=10000;
        // Spacing in meters between sites, chosen so each site covers 10000 / areaSded square
        // meters: areaSded 4 gives sqrt(2500) = 50 m, and areaSded 0 gives infinity.
        double spacing =(Math.sqrt((hectares)/areaSded));
        //create nes grid from new set visuble positions
        SamplerData.getInstance().setScreenFieldBounds(m_cnvsgMkr.getbounds(SamplerData.getInstance().getScreenFieldCoordinates()));

        //get location cordinates for cut alg
        LatLng llPoint1=TblProjection.fromScreenLocation(new Point(50,50));
        // The two screen points are 50 px apart vertically, so their ground distance converts
        // meters to pixels at the current zoom.
        LatLng llPoint2=TblProjection.fromScreenLocation(new Point(50,100));
        CoordinateCalculations crdc=new CoordinateCalculations();
        double metersBtwn50=crdc.distanceBetween(llPoint1, llPoint2);
        // This value is pixels per meter despite its name: if 50 px span 25 m it is 2, and a 50 m
        // spacing then becomes 100 px below.
        double pixelsToMeters50=50/metersBtwn50;

        double[] swfb=SamplerData.getInstance().getScreenFieldBounds();

        //find center coordinates

        Point Ceter=new Point((int)((swfb[0]+swfb[1])/2),(int) ((swfb[2]+swfb[3])/2));
        // The field's diagonal on screen. For example, a 600 x 800 px box gives 1000.
        double diff= Math.sqrt (	Math.pow((swfb[0]- swfb[1]), 2) +	Math.pow((swfb[2]- swfb[3]), 2));

        double SpaceInPX=(pixelsToMeters50* spacing);

        // The grid side count is twice the diagonal measured in spacings, e.g. 1000 px / 100 px *
        // 2 = 20.
        int teoCanvasSize=(int) (diff /SpaceInPX *2);


        //save parameters
        SamplerData.getInstance().setScreenPointSpacing(SpaceInPX);





        // The int cast truncates the pixel spacing, e.g. 100.7 becomes 100.
        SamplerData.getInstance().setScreenSoilSites(m_cnvsgMkr.setCanvasgrid(Ceter,teoCanvasSize,teoCanvasSize, (int)SamplerData.getInstance().getScreenPointSpacing()));


        grid.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                m_cnvsMvr.controllls(event,m_cnvsgMkr);
                v.invalidate();
                // Returning true consumes the event so the panel keeps receiving the rest of the
                // gesture, and invalidate redraws it after each move.
                return true;
            }
        });
        grid.setDrawingCacheEnabled(true);

        SamplerData.getInstance().setSpacing(spacing);
        return grid;
    }
}

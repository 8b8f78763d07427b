/*
 * A view drawn over the map that darkens everything and paints a green dot for each grid site
 * inside the field polygon. On every draw it compares the screen y of the field's first vertex
 * with the stored one; if they differ, it reprojects all vertices and recomputes the bounds in
 * SamplerData, so that this view and CanvasToMarkers test sites against current screen positions.
 * It shares SamplerData with CanvasGridMover, which moves the sites.
 */
package com.bratero.farmissoilsamples.soilSampler.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.soilSampler.SamplerData;

import java.util.ArrayList;

public class DrawingPanelView extends View {
    /**
     * Used both to recompute the field bounds and to run the inside-polygon test for each site.
     */
    CanvasGridMaker mCanvasGridMaker = new CanvasGridMaker();
    public DrawingPanelView(Context context) {
        super(context);
    }
    public DrawingPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DrawingPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public DrawingPanelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Paint myPaint = new Paint();
        myPaint.setStrokeWidth(6);
        myPaint.setColor(Color.argb(180, 0, 0, 0));

        //dim the whole background
        canvas.drawRect(10000, 10000, -10000, -10000, myPaint);
        if(Data.getInstance().getCurrent_measuring() != null) {

            /* check if the map has moved since the field was projected */
            LatLng firstPoint = Data.getInstance().getCurrent_measuring().getPoints().get(0);
            Projection projection = Data.getInstance().getMap().getProjection();
            int firstPointy = projection.toScreenLocation(firstPoint).y;
            // Requires screen field coordinates with at least one point to be stored once a
            // measurement is current.
            int firstOffsety = SamplerData.getInstance().getScreenFieldCoordinates().get(0).y;
            if(firstPointy != firstOffsety){
                // update field coordinates and bounds
                ArrayList<Point> points = new ArrayList();
                for (LatLng field_point :
                        Data.getInstance().getCurrent_measuring().getPoints()) {
                    Point siteXY = projection.toScreenLocation(field_point);
                    points.add(siteXY);
                }
                SamplerData.getInstance().setScreenFieldCoordinates(points);
                // Bounds come back as [x_max, x_min, y_max, y_min], the order the inside-polygon
                // test uses to reject points outside the box early.
                SamplerData.getInstance().setScreenFieldBounds(
                        mCanvasGridMaker.getbounds(SamplerData.getInstance().getScreenFieldCoordinates())
                );
            }
        }




        myPaint.setColor(Color.GREEN);
        if(SamplerData.getInstance().getScreenSoilSites() != null) { //sites may not be loaded yet
            for (CanvasPoint point :
                    SamplerData.getInstance().getScreenSoilSites()) {
                if(mCanvasGridMaker.isgridpointIsInPolygon(SamplerData.getInstance().getScreenFieldBounds(), SamplerData.getInstance().getScreenFieldCoordinates(), point)) {
                    // Paint's default fill style draws solid dots of radius 10; the stroke width
                    // set above does not change them.
                    canvas.drawCircle((float)point.pt.x, (float)point.pt.y, 10, myPaint);
                }
            }// end for
        }
    }


}

/*
 * Turns touch gestures into edits of the screen grid held in the SamplerData singleton: one finger
 * pans every site by the finger's offset, and two fingers rotate every site around the midpoint
 * where the second finger landed. controllls sends each masked action to a handler; the down
 * handlers record start positions, onPointerMove applies only the change since the last applied
 * step and then moves the reference forward, and the up handlers clear the references. Both
 * gestures replace the stored list with the result of dragGrid or rotate.
 */
package com.bratero.farmissoilsamples.soilSampler.canvas;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.bratero.farmissoilsamples.soilSampler.SamplerData;

import java.util.List;

/**
 * Gestore touch eventi per canvas
 * in canvas soli punti, l'idea è spostare tutti i punti canvas grid nella stessa direzione e stessi gradi
 */
public class CanvasGridMover {

    /* state for drag and two finger rotation */
    private float[] lastEvent = null;
    /**
     * Last finger position already applied to the grid; null means no pan reference yet, and pan
     * offsets are measured from it.
     */
    private Point preDrag = null;
    /**
     * Two-finger angle in degrees at the last applied step, so each move rotates only by the
     * change since then.
     */
    private float preRotate = 0;
    private float onRotate = 0;
    /**
     * Rotation matrix reused by every call to rotate and fully overwritten each time.
     */
    private float[][] matrix = {{0f, 0f}, {0f, 0f}};


    public void controllls(MotionEvent event, CanvasGridMaker mCanvasGridMaker){
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_POINTER_DOWN:
                /**on second finger down */
                onSecondPointerDown(event);
                break;

            case MotionEvent.ACTION_DOWN:
                /** on first finger down */
                onFirstPointerDown(event);
                break;

            case MotionEvent.ACTION_UP:
                onFirstPointerUp(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondPointerUp(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onPointerMove(event, mCanvasGridMaker);
                break;
        }
    }


    public void onFirstPointerDown(MotionEvent event){
        preDrag = new Point((int)event.getX(), (int)event.getY());
    }

    public void onSecondPointerDown(MotionEvent event){

        // Stored as x0, x1, y0, y1 (both x values first); a non-null array is what enables the
        // rotate branch of onPointerMove.
        lastEvent = new float[4];
        lastEvent[0] = event.getX(0);
        lastEvent[1] = event.getX(1);
        lastEvent[2] = event.getY(0);
        lastEvent[3] = event.getY(1);
        // Baseline angle, so the first two-finger move rotates only by the change since the second
        // finger landed.
        preRotate = rotation(event);
        Log.d("onSecondPointerDown", String.valueOf(lastEvent[0]) + " " +
                String.valueOf(lastEvent[1]) + " " +
                String.valueOf(lastEvent[2]) + " " +
                String.valueOf(lastEvent[3])
        );

    }

    public void onPointerMove(MotionEvent event, CanvasGridMaker mCanvasGridMaker){

        if(event.getPointerCount() == 1) { // Pan.
            if(preDrag!=null) {
                Point curDrag = new Point((int)event.getX(), (int)event.getY());
                double stroke_length = Math.sqrt(Math.pow(preDrag.x - curDrag.x, 2.0d) + Math.pow(preDrag.y - curDrag.y, 2.0d));
                // Moves of 4 pixels or less are ignored without moving preDrag, so slow motion
                // adds up: from (100,100) to (103,102) is about 3.6 and skipped, and a later move
                // to (105,103) is about 5.8 and applied as the full (5,3) offset.
                if (stroke_length > 4) { // Drag only if finger moves a min length.

                    Point pointOffset = new Point(curDrag.x-preDrag.x, curDrag.y-preDrag.y);
                    SamplerData.getInstance().setScreenSoilSites(
                            dragGrid(SamplerData.getInstance().getScreenSoilSites(), pointOffset)
                    );



                    // Moving the reference forward keeps each offset relative to the last applied
                    // step; without it every move would add the whole distance since the touch
                    // began.
                    preDrag = curDrag; // Continue.
                }
            }
            else{
                // A pan with no reference (for example after onSecondPointerUp cleared it) only
                // sets the baseline here, so the grid does not jump on that move.
                preDrag = new Point((int) event.getX(), (int) event.getY());
            }
        }


        // Rotate.
        if(event.getPointerCount() == 2 && lastEvent != null) {

            // Unlike the pan branch, this applies on every two-finger move with no minimum change.
            onRotate = rotation(event);
            // rotate around the midpoint of the two fingers at second pointer down

            Point center = new Point((int)(lastEvent[0] + lastEvent[1]) / 2, (int)(lastEvent[2] + lastEvent[3]) / 2);



            if (SamplerData.getInstance().getScreenSoilSites() != null) {
                SamplerData.getInstance().setScreenSoilSites(
                        rotate(
                                (float) onRotate - preRotate,
                                SamplerData.getInstance().getScreenSoilSites(),
                                center
                        )
                );

            }
            preRotate = rotation(event);
        }
    }

    public void onSecondPointerUp(MotionEvent event){
        // Clearing lastEvent stops rotation once a finger lifts, and clearing preDrag makes the
        // remaining finger set a fresh baseline instead of jumping by the distance between the
        // fingers.
        lastEvent = null;
        preDrag = null;
        return;
    }
    public void onFirstPointerUp(MotionEvent event){
        preDrag = null;
    }

    /*
       angle in degrees of the line between the first two pointers
    */
    private float rotation(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        // atan2 gives an angle in (-180, 180]; an angle that crosses the ±180 seam gives a
        // difference near 360, which as a rotation matches the small real turn.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Replaces each entry of the given list with a shifted CanvasPoint whose visibility is false,
     * and returns the same list.
     */
    public List<CanvasPoint> dragGrid(List<CanvasPoint> canvasPoints, Point pointsOffset) {

        for(int i = 0; i < canvasPoints.size(); i++){
            CanvasPoint current = canvasPoints.get(i);
            double newX = current.pt.x + pointsOffset.x;
            double newY = current.pt.y + pointsOffset.y;
            canvasPoints.set(i, new CanvasPoint(false, newX, newY));
        }

        return canvasPoints;

    }

    /**
     * Rotates the points by deg degrees around center.
     */
    public List<CanvasPoint> rotate(float deg, List<CanvasPoint> gr_points, Point center) {
        // 2x2 matrix.
        double deg2rad = Math.PI / 180; // degrees to radians
        // Computed once per call, since every point turns by the same angle.
        float sin = (float) Math.sin(deg * deg2rad);
        float cos = (float) Math.cos(deg * deg2rad);

        // Creating the array.
        matrix[0][0] = cos; matrix[0][1] = -1 * sin;
        matrix[1][0] = sin; matrix[1][1] = cos;

        // Doing the rotation.
        for(int i = 0; i < gr_points.size(); i++){
            CanvasPoint canvPoint = gr_points.get(i);

            //offset the point by center
            canvPoint.pt.x = canvPoint.pt.x - center.x;
            canvPoint.pt.y = canvPoint.pt.y - center.y;
            // Relative point (10,0) turned by 90 degrees becomes (0,10); with screen y pointing
            // down, a positive angle turns clockwise on screen, as atan2 of screen deltas also
            // does.
            double newX = matrix[0][0] * canvPoint.pt.x + matrix[0][1] * canvPoint.pt.y;
            double newY = matrix[1][0] * canvPoint.pt.x + matrix[1][1] * canvPoint.pt.y;

            newX += (double)center.x;
            newY += (double)center.y;
            gr_points.set(i, new CanvasPoint(false, newX, newY));
        }

        return gr_points;
    }

}

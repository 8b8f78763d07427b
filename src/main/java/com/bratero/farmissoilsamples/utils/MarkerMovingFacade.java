/*
 * Turns raw touch events on the map into dragging a marker of the current measuring shape. `down`
 * records the touch point and schedules `setDraging`, which grabs any marker near that point after
 * 80 ms, unless a selected marker is already under the finger. `move` places the marker at the
 * finger minus the grab offset and updates the shape point. It also starts two background loops:
 * one pans the camera, the other re-runs the calculations. `up` cancels a pending grab, re-enables
 * map gestures, finishes tool-2 edits and clears the flags that stop both loops. All of these
 * share `dragging`, the offsets, `base`, `currentMarkerPoint` and `markerID`.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.states.add_delete_states.DeleteState;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

public class MarkerMovingFacade {

	private ScreenHelper screenHelper;
	private Handler handle;
	private Data data = Data.getInstance();
	private Context ctx;
	/**
	 * Distance from the touch point to the marker's screen point at grab time, so the marker keeps
	 * its place under the finger instead of jumping to it.
	 */
	private int offset_x=0, offset_y=0;
	private boolean dragging=false;
	private Point base, currentMarkerPoint;
	/**
	 * Index of the dragged marker in the measuring's marker list, fixed at the first move of a
	 * drag and used by every later `updatePoint` call.
	 */
	private int markerID = 0;
	/**
	 * `moveMap` and `doCalculations` tell the worker loops to keep going and are cleared in `up`;
	 * the `Running` flags stop a second worker from starting while one is looping.
	 */
	private boolean moveMap = false, moveMapRunning = false, doCalculations = false, doCalculationsRunning = false;
	/**
	 * Makes the first-move work in `move` happen once per drag; `up` also checks it to tell a drag
	 * that really moved from a bare pick-up.
	 */
	private boolean drawingStateSaved = false;

	public MarkerMovingFacade(Context ctx){
		this.ctx = ctx;
		screenHelper = new ScreenHelper(ctx);
		// The Handler binds to the looper of the constructing thread, so `setDraging` runs on that
		// thread.
		handle = new Handler();
	}

	

	public void down(MotionEvent event){

		// Only a one-finger touch records `base` and schedules the delayed grab; multi-finger
		// gestures are left to the map.
		if (event.getPointerCount() < 2) {
			base = new Point((int) event.getX(), (int) event.getY());
			handle.postDelayed(setDraging, 80);
		}
		if (data.getSelectedMarker() != null){
			if(!dragging){
				Point base = new Point((int) event.getX(), (int) event.getY());
				Point point = data.getMap().getProjection().toScreenLocation(data.getSelectedMarker().getPosition());

                Point pointY = new Point(base);
                // The hit test uses the touch point shifted down by the `ScreenHelper` value, not
                // the raw finger position.
                pointY.y = pointY.y + screenHelper.getKiekAtmestiPx();

				if(Mathematics.isMarkerTouched(pointY, point, screenHelper.getXdpi(), screenHelper.getYdpi(), screenHelper.getYdpi2()) && event.getPointerCount()<2){
					// Example: touch at (300,500) with the marker at (290,520) gives offsets
					// (10,-20); a later move to (350,600) puts the marker at (340,620).
					offset_x = base.x - point.x;
					offset_y = base.y - point.y;

					dragging = true;

					// Scroll and zoom are turned off so the drag doesn't also pan the map.
					data.getMap().getUiSettings().setScrollGesturesEnabled(false);
					data.getMap().getUiSettings().setZoomGesturesEnabled(false);
				}

			}

		}

	}

	public void move(MotionEvent event){
		if(base == null) base = new Point((int) event.getX(), (int) event.getY());
		if(Math.abs(base.x - event.getX()) > 40 || Math.abs(base.y - event.getY()) > 40)handle.removeCallbacks(setDraging);// cancel the delayed marker pick-up once the pointer has moved more than 40px
		if (data.getSelectedMarker() != null){
			if(dragging){
				if(!drawingStateSaved) {
					// The state is saved before the shape is first changed in this drag.
					data.getCurrent_measuring().saveState();
					drawingStateSaved = true;

					if (data.getTool() == 2) {

						data.getCurrent_measuring().setColor(Color.TRANSPARENT);

						// Side midpoints are removed only when the dragged marker's snippet is
						// "marker" and the shape has more than three points.
						if (data.getSelectedMarker().getSnippet().equals("marker") && data.getCurrent_measuring().getPoints().size() > 3) {
							data.getCurrent_measuring().removeSideMidPoints(data.getSelectedMarker());
						}

						if (data.getCurrent_measuring().getMarkers() != null)
							data.getCurrent_measuring().setShapeDrawn(data.getCurrent_measuring().getMarkers().size() >= 3);
					}

					markerID = data.getCurrent_measuring().getMarkers().indexOf(data.getSelectedMarker());
				}

                // The finger position minus the grab offset becomes the marker's new screen point;
                // it is also kept for the panning loop.
                currentMarkerPoint = new Point((int) event.getX() - offset_x, (int) event.getY() - offset_y);
				LatLng nextPosition = data.getMap().getProjection().fromScreenLocation(currentMarkerPoint);
				data.getSelectedMarker().setPosition(nextPosition);

				// When the `ScreenHelper` check fails, the panning loop is started. Otherwise the
				// loop flag is cleared, which ends the loop at its next check.
				if(!screenHelper.slinkimasSonan(ctx, data.getSelectedMarker().getPosition(), data.getMap())){
					moveMap = true;
					moveMap();
				}else{
					moveMap = false;
					data.getCurrent_measuring().updatePoint(markerID, nextPosition);
				}

				data.getCurrent_measuring().updatePoint(markerID, nextPosition);
				doCalculations = true;
				// Starting is a no-op while a calculation worker is already looping.
				doCalculations();
			}
		}
	}

	public void up(MotionEvent event){
        // A touch that lasts under 80 ms never runs the delayed grab.
        handle.removeCallbacks(setDraging);

        if(dragging) {
            data.getMap().getUiSettings().setScrollGesturesEnabled(true);
            data.getMap().getUiSettings().setZoomGesturesEnabled(true);
        }

		if (data.getSelectedMarker() != null){
			if(dragging) {

				if(data.getTool()==2){
					data.getCurrent_measuring().setColor(Color.argb(63, 0, 255, 0));
					// Midpoints are put back only if the shape has more than two points and the
					// marker was really moved.
					if(data.getCurrent_measuring().getPoints().size()>2 && drawingStateSaved){
						data.getCurrent_measuring().insertSideMidPoints(data.getSelectedMarker());
						data.getSelectedMarker().setSnippet("marker");
						data.getAddDeleteState().setState(new DeleteState());
					}
					App.stateChanged("manual_measuring_marker_finish_draging", App.getContext());
				}

				drawingStateSaved = false;
				dragging = false;

				data.getMap().getUiSettings().setScrollGesturesEnabled(true);
				data.getMap().getUiSettings().setZoomGesturesEnabled(true);

                if (Data.getInstance().getCurrent_measuring() != null) {
					// One last calculation after the loops stop, so the results match the final
					// position.
					Data.getInstance().getCurrent_measuring().doCalculations();
				}
			}

		}

		// Clearing both flags ends the worker loops after their current sleep.
		moveMap = false;
		doCalculations = false;
	}
	/**
	 * Delayed grab. It checks each marker of the current measuring against `base` with a 20 dp
	 * square. The first hit sets `dragging`, which makes the loop skip every later marker.
	 */
	Runnable setDraging = new Runnable() {
		@Override
		public void run() {
			Projection proj = data.getMap().getProjection();
			if(data.getCurrent_measuring() != null && data.getCurrent_measuring().getMarkers() != null) {
				for (int i = 0; i < data.getCurrent_measuring().getMarkers().size(); i++) {
					if (!dragging) {
                        Point base = new Point(MarkerMovingFacade.this.base.x, MarkerMovingFacade.this.base.y);
                        Point markerPoint = proj.toScreenLocation(((Marker) data.getCurrent_measuring().getMarkers().get(i)).getPosition());

						if (Mathematics.pointHitsPoint(base, markerPoint, ScreenHelper.dpToPx(20, ctx))) {

							Drawing.deselectMarker();
							Drawing.selectMarker((Marker) data.getCurrent_measuring().getMarkers().get(i));

							offset_x = base.x - markerPoint.x;
							offset_y = base.y - markerPoint.y;

							dragging = true;

							data.getMap().getUiSettings().setScrollGesturesEnabled(false);
							data.getMap().getUiSettings().setZoomGesturesEnabled(false);
						}
					}
				}
			}
		}
	};


	/**
	 * While `moveMap` is set, it posts to the UI thread every 18 ms. Each post scrolls the camera
	 * and re-projects `currentMarkerPoint`, so the marker stays under the finger as the map moves.
	 * `ctx` must be an `ActivityDrawer`.
	 */
	public void moveMap(){
		if(!moveMapRunning) {
			new Thread() {
				public void run() {
					moveMapRunning = true;
					while (moveMap) {
						 ((ActivityDrawer) ctx).runOnUiThread(new Runnable() {
							 public void run() {
								 data.getMap().moveCamera(CameraUpdateFactory.scrollBy(screenHelper.getKurX(), screenHelper.getKurY()));
								 LatLng pos = data.getMap().getProjection().fromScreenLocation(currentMarkerPoint);
								 // Checked again because a queued post can run after `up` has
								 // cleared the flag.
								 if(moveMap) {
									 if(data.getSelectedMarker() != null)
										 data.getSelectedMarker().setPosition(pos);
									 if(data.getCurrent_measuring() != null)
										 data.getCurrent_measuring().updatePoint(markerID, pos);
								 }
							 }
						 });


						try {
							Thread.sleep(18);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					moveMapRunning = false;
				}
			}.start();
		}
	}

	/**
	 * Same loop pattern as `moveMap`, but it re-runs the measuring's calculations every 333 ms
	 * while a drag continues.
	 */
	public void doCalculations(){

		if(!doCalculationsRunning) {
			new Thread() {
				public void run() {
					doCalculationsRunning = true;
					while (doCalculations) {
						 ((ActivityDrawer) ctx).runOnUiThread(new Runnable() {
							 public void run() {
								 if(doCalculations) {
									 Data.getInstance().getCurrent_measuring().doCalculations();
								 }
							 }
						 });


						try {
							Thread.sleep(333);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					doCalculationsRunning = false;
				}
			}.start();
		}
	}

}

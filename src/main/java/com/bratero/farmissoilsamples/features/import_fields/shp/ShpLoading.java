/*
 * Imports fields from a shapefile by posting it to a conversion endpoint and parsing the GeoJSON
 * that comes back. The background step sends the file and blocks on a one-count latch until the
 * request listener stores the result. It then parses polygons with GeoJsonReader, adds midpoints,
 * sums the areas, and inserts each polygon as a new model into the shared area list from Data at
 * the position Intersection picks. Each model is published so the UI thread draws it and refreshes
 * the area display. onPostExecute reports connection loss, server errors or skipped polygons, and
 * otherwise runs IntersectionsFinder.
 */
package com.bratero.farmissoilsamples.features.import_fields.shp;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.features.import_fields.Intersection;
import com.bratero.farmissoilsamples.features.import_fields.IntersectionsFinder;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.models.PolygonModel;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;
import com.bratero.farmissoilsamples.utils.Camera;
import com.bratero.farmissoilsamples.utils.Errors;
import com.bratero.farmissoilsamples.utils.Mathematics;
import com.bratero.farmissoilsamples.utils.ServerSettings;
import com.bratero.farmissoilsamples.utils.Utils;
import com.bratero.farmissoilsamples.utils.requests.HttpFilePoster;
import com.bratero.farmissoilsamples.utils.requests.ModelRequestResponse;
import com.bratero.farmissoilsamples.utils.requests.RequestPostShp;
import com.bratero.farmissoilsamples.utils.requests.listeners.OnRequestEnd;
import com.bratero.farmissoilsamples.utils.requests.requests.ModelRequest;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ShpLoading extends AsyncTask<Void, Object, ModelRequestResponse> {

    private Context ctx;
    private GoogleMap mMap;
    private List<MeasuringModel> areas;
    private Uri path;

    private ProgressDialog dialog;
    private GeoJsonReader reader;
    private int loadedCount = 1;
    private int nr = 0;
    double area = 0;
    private Intersection intersection;
    /**
     * Counted down once by the request listener. doInBackground waits on it, which turns the
     * asynchronous request into a blocking call on the background thread.
     */
    CountDownLatch lock;
    private ModelRequest response;

    public ShpLoading(Context ctx, Uri path, GoogleMap mMap) {
        super();
        this.ctx = ctx;
        this.path = path;
        reader = new GeoJsonReader();

        this.mMap = mMap;
        areas = Data.getInstance().getAreas();
        intersection = new Intersection(areas);
        lock = new CountDownLatch(1);
    }

    @Override
    protected void onPreExecute() {

        dialog = new ProgressDialog(ctx);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(ctx.getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.setProgress(0);
        dialog.show();
    }

    @Override
    protected ModelRequestResponse doInBackground(Void... aVoid) {
        // The endpoint is the ServerSettings URL for this context with "/convert" appended.
        RequestPostShp requestPostShp = new RequestPostShp(ctx, path, ServerSettings.url(ctx, "https://geotools.example") + "/convert");
        requestPostShp.setRequester(new HttpFilePoster());
        requestPostShp.setOnRequestEndListener(new OnRequestEnd() {
            @Override
            public void onEndSingle(ModelRequest modelRequest, int requestCode) {
                response = modelRequest;
                // The result is stored before the count-down, so the waiting thread sees it once
                // await returns.
                lock.countDown();
            }
        });
        requestPostShp.execute(null);
        try {
            lock.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order matters: each later check calls getResponse() only after the null tests before
        // it have passed.
        if (response == null || response.getResponse() == null || !response.getResponse().isCompleted()) {
            return new ModelRequestResponse(false, "", 1);
        } else if (!response.getResponse().isSuccess()) {
            return response.getResponse();
        } else {

            // read returns false for null or malformed GeoJSON, giving a response with code 6.
            // Features that are not Polygons are skipped without failing.
            if (!reader.read(response.getResponse().getResponse())) {
                return new ModelRequestResponse(false, "", 6);
            }

            // The max is the number of polygons kept; the reader dropped and counted any polygon
            // with an out-of-range point.
            dialog.setMax(reader.getShapesCount());

            area = 0;

            for (List<LatLng> polygon : reader.getPolygons()) {


                Utils.pointsReduction(polygon);

                // Insert a midpoint between each pair of neighbouring points
                for (int i = 0; i < polygon.size() - 1; i++) {
                    LatLng first = polygon.get(i);
                    // Trace for [A,B,C]: i=0 takes A, moves to 1 and inserts mid(A,B), giving
                    // [A,M,B,C]. The loop increment then lands on B, which becomes the next first
                    // point. The growing size keeps the bound right, and the edge from the last
                    // point back to the first gets no midpoint.
                    i++;
                    polygon.add(i, Mathematics.getMidPoint(first, polygon.get(i)));
                }

                // The area is summed after densifying, over the same point list that is stored on
                // the model.
                area += Mathematics.calculateArea(polygon);

                int intersection;
                // When there are no existing areas, the lookup is skipped and 0 is used. An index
                // above -1 inserts the model there, and -1 appends it.
                if (areas.size() > 0) {
                    intersection = this.intersection.intersections(polygon);
                } else {
                    intersection = 0;
                }

                MeasuringModel measuringModel = new MeasuringModel(new PolygonModel(), 2);

                // nr starts at 0 and goes up by one per polygon, so the names end in 0, 1, 2 in
                // reader order.
                measuringModel.setName(ctx.getString(R.string.shp_imported) + " " + nr++);
                measuringModel.setUniqueId(Utils.generateRandom());
                measuringModel.setPoints(polygon);
                measuringModel.setGroup(1);
                measuringModel.setFromImport(true);

                if (intersection > -1) {
                    areas.add(intersection, measuringModel);
                } else {
                    areas.add(measuringModel);
                }

                publishProgress(measuringModel);

            }


        }

        // This is the successful, parsed response; onPostExecute reads only its completed and
        // success flags.
        return response.getResponse();
    }


    protected void onProgressUpdate(Object... objects) {
        dialog.setProgress(loadedCount++);

        MeasuringModel measuringModel = (MeasuringModel) objects[0];
        measuringModel.draw();
        if (Data.getInstance().getCurrent_measuring() != null) {
            intersection.display(Mathematics.calculateArea(Data.getInstance().getCurrent_measuring().getPoints()), area);
        } else {
            intersection.display(0, area);
        }

    }

    protected void onPostExecute(ModelRequestResponse responseModel) {
        dialog.dismiss();

        // An incomplete response gets the lost-connection message. Both failure branches then
        // clear the GUI, return the map to its free state and zoom the camera.
        if (!responseModel.isCompleted()) {
            // Show error message
            Errors.error(ctx, ctx.getString(R.string.error), ctx.getString(R.string.connection_to_server_lost_try_again));

            Data.getInstance().getGui().clearGui();
            Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
            Camera.zoomToMeasures(2);
        } else if (!responseModel.isSuccess()) {
            // Show error message
            Errors.showError(ctx, responseModel);

            Data.getInstance().getGui().clearGui();
            Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
            Camera.zoomToMeasures(2);
        } else {

            // getShapesCount counts only the polygons that were kept, so the dialog shows failed
            // over failed plus kept. IntersectionsFinder runs after the dialog whenever any polygon
            // was kept. Otherwise the import ends at the dialog.
            if (reader.getFailedCount() > 0) {
                if (reader.getShapesCount() > 0) {
                    // Example: 2 failed and 3 kept shows "2/5", and the callback then starts
                    // IntersectionsFinder. With 0 kept, the count reads "2/2" and nothing follows.
                    failedDialog(reader.getFailedCount(), reader.getFailedCount() + reader.getShapesCount(), new Runnable() {
                        @Override
                        public void run() {
                            (new IntersectionsFinder(ctx)).execute();
                        }
                    });
                } else
                    failedDialog(reader.getFailedCount(), reader.getFailedCount() + reader.getShapesCount());

            } else
                (new IntersectionsFinder(ctx)).execute();

        }

    }

    private void failedDialog(int failed, int shapesCount) {
        Errors.error(ctx,
                ctx.getString(R.string.error),
                ctx.getString(R.string.count_of_fields_failed_to_import) + " " + failed +
                        "/" + shapesCount +
                        ".\n" + ctx.getString(R.string.failed_to_find_field_coordinates_or_they_are_presented_in_bad_format));
    }

    /**
     * Same message as the two-argument form, with the callback handed to Errors.error.
     */
    private void failedDialog(int failed, int shapesCount, Runnable callback) {
        Errors.error(ctx,
                ctx.getString(R.string.error),
                ctx.getString(R.string.count_of_fields_failed_to_import) + " " + failed +
                        "/" + shapesCount +
                        ".\n" + ctx.getString(R.string.failed_to_find_field_coordinates_or_they_are_presented_in_bad_format),
                callback);
    }


}

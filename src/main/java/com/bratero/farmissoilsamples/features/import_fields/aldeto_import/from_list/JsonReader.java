package com.bratero.farmissoilsamples.features.import_fields.aldeto_import.from_list;

import android.content.Context;

import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.models.GroupModel;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.models.PolygonModel;
import com.bratero.farmissoilsamples.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses fields from a JSON array. failedCount counts elements that could not be parsed.
 */
public class JsonReader {

    /**
     * Fields parsed from the JSON array.
     */
    private List<MeasuringModel> polygons;


    private int failedCount;

    /**
     * Class constructor. Initializes ArrayLists.
     */
    public JsonReader() {
        polygons = new ArrayList<>();
        failedCount = 0;
    }


    /**
     * Takes a JSON array of fields and converts it in to
     * measuring models, saving missing groups to the database.
     *
     * @param ctx context used to open the database.
     * @param activityResult JSON array of fields.
     */
    public void fromJsonArrayTodb(Context ctx, String activityResult) {

        List<PolygonModel> invalidAreas = new ArrayList<>();

        try {
            DB db = new DB(ctx);
            PolygonModel polygon;
            // Each element has its own try, so an error on one element is counted in failedCount
            // and parsing goes on with the next element.
            JSONArray array = new JSONArray(activityResult);
            JSONObject obj;
            for (int i = 0; i < array.length(); i++) {
                try {
                obj = array.getJSONObject(i);
                polygon = new PolygonModel();
                polygon.setPoints(Utils.WKT2Points(obj.optString("coordinates", null)));
                MeasuringModel measuringModel = new MeasuringModel(polygon, 2);
                // Missing keys fall back to "Aldeto <index>" for the name, "Aldeto" for the group
                // and a random id.
                measuringModel.setName(obj.optString("name", "Aldeto " + i));

                String groupName = obj.optString("group", "Aldeto");
                // A group id of 0 means the group is missing. It is saved and then looked up again
                // to get its stored id.
                if (db.getGroupId(groupName) == 0) {
                    db.saveGroup(new GroupModel(0, groupName));
                }

                measuringModel.setGroup(db.getGroupId(groupName));
                measuringModel.setUniqueId(obj.optString("uniqe", Utils.generateRandom()));
                measuringModel.setFromImport(true);
                polygons.add(measuringModel);
                } catch (Exception e) {
                    e.printStackTrace();
                    failedCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * All fields parsed from the JSON array.
     *
     * @return parsed fields.
     */
    public List<MeasuringModel> getPolygons() {
        return polygons;
    }

    /**
     * Number of failed field imports.
     *
     * @return failed field imports.
     */
    public int getFailedCount() {
        return failedCount;
    }


    /**
     * Get number of parsed fields.
     *
     * @return number of records.
     */
    public int getShapesCount() {
        return polygons.size();
    }



}

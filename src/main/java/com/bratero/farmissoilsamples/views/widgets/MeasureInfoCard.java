/*
 * Fills the card that describes the current measuring: its name, group, optional identifier, and
 * either a route's length or a field's perimeter and area. Geometry is computed from the
 * measuring's points in meters and square meters, then converted to the user's distance and area
 * units. ini binds the views and wires a sessions button that opens the soil session list. The
 * button starts hidden and is shown only after a lookup finds stored sessions for the current
 * measuring; that result returns to the views through a Handler made in the constructor.
 */
package com.bratero.farmissoilsamples.views.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.utils.AsyncCallable;
import com.bratero.farmissoilsamples.utils.Mathematics;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.Utils;
import com.bratero.farmissoilsamples.utils.units.UnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentSoilsList;

import java.util.List;

import com.google.maps.android.SphericalUtil;

public class MeasureInfoCard {

    private RelativeLayout idInfo;
    private TextView measureId;

    private TextView measureName;
    private TextView measureGroup;
    private TextView unit1Label;
    private TextView unit1Value;
    private TextView unit1;
    private LinearLayout areaInfo;
    private TextView areaValue;
    private TextView areaUnit;
    private Context ctx;
    private View view;
    private Handler handler;
    private ImageButton fieldSessions;

    public MeasureInfoCard(Context ctx, View view, MeasuringModel currentMeasuring){
        this.ctx = ctx;
        this.view = view;
        // The Handler is bound to the constructing thread's Looper, and the sessions lookup posts
        // its view change through it, so the card must be built on the UI thread.
        handler = new Handler();

        // ini must run before the setters below, which write into the views it finds.
        ini();

        setMeasureName(currentMeasuring.getName());
        setMeasureGroup(currentMeasuring.getGroup());
        setMeasureId(currentMeasuring.getUniqueId());
        // 1: route, 2: field
        if(currentMeasuring.getMeasuringType() == 1){
            // A route's distance is the geodesic length along its points, in meters.
            UnitVariable distance =  new UnitVariable(SphericalUtil.computeLength(currentMeasuring.getPoints()), Units.getInstance(ctx).METER);
            setDistance(distance.convertTo(Preferences.Companion.getPreferences().getDistanceUnit()));
        } else if(currentMeasuring.getMeasuringType() == 2){

            // A field's perimeter comes from Mathematics in meters and its area from SphericalUtil
            // in square meters, each converted to the preferred unit. Any other measuring type
            // leaves both value rows as the layout has them.
            UnitVariable perimeter =  new UnitVariable(Mathematics.calculatePerimeter(currentMeasuring.getPoints()), Units.getInstance(ctx).METER);
            perimeter = perimeter.convertTo(Preferences.Companion.getPreferences().getDistanceUnit());

            UnitVariable area =  new UnitVariable(SphericalUtil.computeArea(currentMeasuring.getPoints()), Units.getInstance(ctx).SQUARE_METERS);
            area = area.convertTo(Preferences.Companion.getPreferences().getAreaUnit());

            setPerimeter(perimeter);
            setArea(area);
        }
    }
    public void ini(){
        measureName = (TextView)view.findViewById(R.id.measure_name);
        unit1Label = (TextView)view.findViewById(R.id.unit1_label);
        unit1Value = (TextView)view.findViewById(R.id.unit1_value);
        unit1 = (TextView)view.findViewById(R.id.unit1);
        areaInfo = (LinearLayout)view.findViewById(R.id.unit2_info);
        areaValue = (TextView)view.findViewById(R.id.unit2_value);
        areaUnit = (TextView)view.findViewById(R.id.unit2);
        measureGroup = (TextView)view.findViewById(R.id.measure_group);
        measureId = (TextView)view.findViewById(R.id.measure_id);
        idInfo = (RelativeLayout)view.findViewById(R.id.id_info);
        fieldSessions = (ImageButton) view.findViewById(R.id.sessions);
        // Stays hidden until validateSessionsButton finds at least one session.
        fieldSessions.setVisibility(View.GONE);
        fieldSessions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics.getInstance(ctx)
                    .logEvent("MeasureInfoCard_soils_list", null);

                // Opens the soil session list for the current measuring, treating the application
                // context as the drawer activity.
                FragmentSoilsList fragment = FragmentSoilsList.newInstance(Data.getInstance().getCurrent_measuring().getId());
                ActivityDrawer a = (ActivityDrawer) App .getContext();
                a.setCurrentFragment(fragment, 2);
            }
        });
        validateSessionsButton();
    }
    /**
     * Runs the session query through AsyncCallable and posts the visibility change back through
     * handler. With no current measuring nothing is posted and the button keeps its state; a null
     * or empty list hides it.
     */
    public void validateSessionsButton(){
        AsyncCallable getSessions = new AsyncCallable(){
            @Override
            public Object run() throws Exception {
                MeasuringModel currentMeasure = Data.getInstance().getCurrent_measuring();
                if(currentMeasure != null){
                    final List<ModelSoilSession> sessions = SoilsDatabase.getSessions(currentMeasure.getId());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fieldSessions.setVisibility(sessions == null ||sessions.size() <= 0? View.GONE: View.VISIBLE);
                        }
                    });
                }
                return null;
            }
        };
        getSessions.call();

    }
    public void setMeasureName(String name){
        measureName.setText(name);
    }
    public void setMeasureGroup(int groupId){
        // Resolves the group id to its name through the database.
        measureGroup.setText(DB.getDB().getGroupName(groupId));
    }
    public void setMeasureId(String Id){
        // An empty id leaves the id row at the layout's visibility.
        if(!Utils.isEmpty(Id)){
            idInfo.setVisibility(View.VISIBLE);
            measureId.setText(Id);
        }
    }

    /**
     * Distance and perimeter share the first value row with different labels, so whichever setter
     * runs later wins.
     */
    public void setDistance(UnitVariable distance){
        unit1Label.setText(ctx.getString(R.string.distance_colon));
        unit1Value.setText(distance.getRoundedValue());
        unit1.setText(distance.getUnit().getName());
    }
    public void setPerimeter(UnitVariable perimeter){
        unit1Label.setText(ctx.getString(R.string.perimeter_colon));
        unit1Value.setText(perimeter.getRoundedValue());
        unit1.setText(perimeter.getUnit().getName());
    }
    /**
     * The area row is made visible only here.
     */
    public void setArea(UnitVariable area){
        areaInfo.setVisibility(View.VISIBLE);
        areaValue.setText(area.getRoundedValue());
        areaUnit.setText(area.getUnit().getName());
    }

    public void remove(){
        // Does nothing when the card is already detached; otherwise its parent must be a
        // FrameLayout.
        View soil = view.findViewById(R.id.measureCard);
        if(soil != null){
            Animations.topUpTrans(ctx, soil, 200);
            ((FrameLayout)soil.getParent()).removeView(soil);
        }
    }

    public View getView() {
        return view;
    }
}

/*
 * Drives the bottom start bar of the map screen: a mode selector, a sampling-rate selector and a
 * start button. Construction binds the three views, restores the last sampling rate and picks a
 * mode from a given soil session, or from the last stored session of the current measuring when
 * none is given. The chosen mode and session are kept in fields and read by the start-button
 * listener. That listener checks location permission and a GPS source, then switches the map state
 * controller to a soiling or track-only state. Sampling rates are held per hectare and converted
 * to and from the user's area unit only for display and input.
 */
package com.bratero.farmissoilsamples.views.widgets;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.PermissionsListener;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.dialogs.DoubleChooserDialog;
import com.bratero.farmissoilsamples.dialogs.ErrorDialogs;
import com.bratero.farmissoilsamples.dialogs.SelectSoilMode;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.states.map_states.SoilingState;
import com.bratero.farmissoilsamples.states.map_states.SoilingTrackState;
import com.bratero.farmissoilsamples.utils.Animations;
import com.bratero.farmissoilsamples.utils.LastPickPrefrences;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.units.UnitPerUnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;

import java.text.DecimalFormat;

import lt.aldeto.libraries.externalgps.ExternalGPS;
import lt.aldeto.libraries.externalgps.providers.Status;

public class BottomStartNavigationBar {

    /**
     * Mode codes stored in mode, passed to the soiling state and logged with the start event.
     * setOptionsBySession picks only the first three, so ONLY_TRACKING is reached only through a
     * direct setMode call.
     */
    public static final int MODE_NEW_SOILS = 1;
    public static final int MODE_OLD_SOILS_NEW = 2;
    public static final int MODE_OLD_SOILS_CONTINUE = 3;
    public static final int ONLY_TRACKING = 4;

    private LinearLayout options_bar;
    private View start_button;
    private LinearLayout soilingRate;
    private LinearLayout soilMode;

    private View view;

    private Context ctx;

    /**
     * Samples per hectare; setSoilingRate never lets it drop below 0.01, and the constructor
     * replaces this default with the last saved rate.
     */
    private double samplingRate = 1.;

    private MeasuringModel measuringModel;

    private ModelSoilSession sessio;

    private int mode;

    public int getMode() {
        return mode;
    }

    /**
     * Option count handed to SelectSoilMode: 1 with no session, 2 when the session's finished
     * value is 2, and 3 otherwise.
     */
    private int optCount;

    public void setView(View view) {
        this.view = view;
    }

    /**
     * setSoilingRate and setOptionsBySession run last because they write into the views found
     * above and need ctx.
     */
    public BottomStartNavigationBar(Context ctx, View bighud, MeasuringModel measuringModel, ModelSoilSession mSession) {
        this.ctx = ctx;
        this.view = bighud;
        this.sessio= mSession;
        options_bar = (LinearLayout) bighud.findViewById(R.id.options_bar);
        start_button = bighud.findViewById(R.id.start_button);
        soilingRate = (LinearLayout)bighud.findViewById(R.id.soiling_rate);
        soilMode = (LinearLayout)bighud.findViewById(R.id.mode_select);

        start_button.setOnClickListener(onStartButtonClicked);
        this.measuringModel = measuringModel;
        soilingRate.setOnClickListener(onRateselectionClicked);
        soilMode.setOnClickListener(onModeclicked);
        setSoilingRate(LastPickPrefrences.getLastSampleRate(ctx));

        setOptionsBySession(mSession);
    }
    public void setOptionsBySession(ModelSoilSession mSession){

        sessio = mSession;

        if(mSession != null){
            // A session given by the caller takes priority over any stored one.
            if(mSession.getFinished() == 2){
                setMode(MODE_OLD_SOILS_NEW);
                optCount = 2;
            } else{

                setMode(MODE_OLD_SOILS_CONTINUE);
                optCount = 3;
            }
        } else {
            // With no session given, the last stored session of the current measuring decides the
            // mode, so Data's current measuring must be non-null here.
            sessio = SoilsDatabase.getLastSession(Data.getInstance().getCurrent_measuring().getId());
            if(sessio != null){
                if(sessio.getFinished() == 2){
                    setMode(MODE_OLD_SOILS_NEW);
                    optCount = 2;
                } else{

                    setMode(MODE_OLD_SOILS_CONTINUE);
                    optCount = 3;
                }
            }else {
                // With no stored session, only a new sampling run is offered.
                setMode(MODE_NEW_SOILS);
                optCount = 1;
            }
        }

    }
    /**
     * Updates the mode label and the start button's texts and background. An unknown code matches
     * no case, so the views keep their old content, but mode is still stored.
     */
    public void setMode(int mode){
        TextView modeText = (TextView) soilMode.findViewById(R.id.mode_selection);
        switch (mode){
            case MODE_NEW_SOILS:{

                modeText.setText(ctx.getString(R.string.soil_new));
                setStartButton(ctx.getString(R.string.set), ctx.getString(R.string.sampling_points), R.drawable.button_set_grid_oval);
                break;
            }
            case MODE_OLD_SOILS_NEW:{

                modeText.setText(ctx.getString(R.string.soil_old_new));
                setStartButton(ctx.getString(R.string.start), ctx.getString(R.string.samplings), R.drawable.button_start_oval);
                break;
            }
            case MODE_OLD_SOILS_CONTINUE:{

                modeText.setText(ctx.getString(R.string.soil_old));
                setStartButton(ctx.getString(R.string.soil_old), ctx.getString(R.string.sampling), R.drawable.button_start_oval);
                break;
            }
            case ONLY_TRACKING:{

                setStartButton(ctx.getString(R.string.start), ctx.getString(R.string.sampling), R.drawable.button_start_oval);
                modeText.setText(ctx.getString(R.string.soil_only_tracking));
                break;
            }
        }


        this.mode = mode;
    }

    /**
     * Slides the start button in from below, then the options bar with a longer duration (200,
     * then 300).
     */
    public void setView(){
        Animations.bottomUp(ctx, start_button, 200);
        Animations.bottomUp(ctx, options_bar, 300);
    }

    public void setStartButton(String Buttontitle, String ButtonText){
        ((AutofitTextView)start_button.findViewById(R.id.title)).setText(Buttontitle);
        ((AutofitTextView)start_button.findViewById(R.id.text)).setText(ButtonText);
    }
    /**
     * Same as the two-argument form, plus a background drawable resource.
     */
    public void setStartButton(String Buttontitle, String ButtonText, int Background){
        setStartButton(Buttontitle, ButtonText);
        start_button.setBackgroundResource(Background);
    }

    public void setSoilingRate(double rate){
        // Clamps the rate to 0.01 samples per hectare, so a rate of 0 or a negative rate becomes
        // 0.01.
        samplingRate = rate<0.01? 0.01: rate;

        // The per-hectare rate is converted to samples per the user's area unit for display only;
        // samplingRate itself stays per hectare.
        UnitPerUnitVariable samples = new UnitPerUnitVariable(samplingRate, Units.getInstance(ctx).UNIT, Units.getInstance(ctx).HECTARES);
        samples = samples.convertTo(Units.getInstance(ctx).UNIT, Preferences.Companion.getPreferences().getAreaUnit());


        TextView soilingRateText = (TextView) soilingRate.findViewById(R.id.rate_text);
        TextView samplesofText = (TextView) soilingRate.findViewById(R.id.text_of_samples);
        samplesofText.setText(ctx.getString(R.string.samples_per_area)+" "+samples.getUnitTwo().getName());
        soilingRateText.setText(samples.getRoundedValue());
        // Persists the clamped per-hectare value, which the next construction reads back.
        LastPickPrefrences.setLastSampleRate(ctx, samplingRate);
    }


    /**
     * Finds the start layout in the host view and detaches it from its parent, which must be a
     * FrameLayout. Nothing happens if the layout is already gone.
     */
    public void remove(){
        View soil = view.findViewById(R.id.start_layout);
        if(soil != null){
            Animations.bottomDown(ctx, soil.findViewById(R.id.start_layout), 200);
            ((FrameLayout)soil.getParent()).removeView(soil);
        }
    }


    public View getView() {
        return view;
    }

    private View.OnClickListener onStartButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without fine location permission, a retry listener is registered and the permission
            // flow starts. Once permission is granted, the same click is replayed through
            // onClick(v).
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // retry the click once the permission is granted
                Data.getInstance().getPermissionsListener().setLocationGrantedListener(new PermissionsListener.OnStartClickLocationPermissionGranted() {
                    @Override
                    public void onStartClickLocationPermissionGranted() {
                        onClick(v);
                    }
                });
                Data.getInstance().getPermissionsListener().onStartLocationClick();
                return;
            }

            LocationManager manager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Java precedence groups this as (external GPS thread present and its device
            // connected) or (built-in GPS provider enabled). Either source lets the start
            // continue; with neither, the error dialog is shown instead.
            if (ExternalGPS.Companion.getInstance().getGpsThread() != null && ExternalGPS.Companion.getInstance().getGpsThread().getMDeviceProvider().getStatus() == Status.CONNECTED || manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // do nothing
            } else {
                ErrorDialogs.gpsNotEnabled(ctx);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode);
            FirebaseAnalytics.getInstance(ctx)
                .logEvent("BSNB_onStartButtonClicked", bundle);

            // Every mode except ONLY_TRACKING starts a soiling state that also takes the chosen
            // session; the track-only state gets no session.
            if (mode != ONLY_TRACKING) {
                Data.getInstance().getMapStatesController().setCurrentState(new SoilingState(measuringModel, mode, sessio));
            } else {
                Data.getInstance().getMapStatesController().setCurrentState(new SoilingTrackState(measuringModel, mode));
            }
        }
    };
    private View.OnClickListener onRateselectionClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DecimalFormat format = new DecimalFormat("#0.00");

            DoubleChooserDialog chooserDialog = new DoubleChooserDialog(ctx, new DoubleChooserDialog.OnSetListener() {
                @Override
                public void onSet(double value) {
                    FirebaseAnalytics.getInstance(ctx)
                            .logEvent("BSNB_onRateselectionClicked", null);

                    UnitPerUnitVariable unitVariable = new UnitPerUnitVariable(value, Units.getInstance(ctx).UNIT, Preferences.Companion.getPreferences().getAreaUnit());
                    unitVariable = unitVariable.convertTo(Units.getInstance(ctx).UNIT, Units.getInstance(ctx).HECTARES);
                    // The rate is applied through Data's navigation options object rather than to
                    // this instance directly. If none is registered, nothing is applied.
                    if (Data.getInstance().getNaviOptions() != null) {
                        Data.getInstance().getNaviOptions().setSoilingRate(unitVariable.getValue());
                    }
                }
            });
            chooserDialog.setTitle(""+ctx.getString(R.string.samples_per_area)+" "+Preferences.Companion.getPreferences().getAreaUnit().getName());
            // Prefills the dialog with the current rate in the user's area unit, rounded by the
            // unit variable.
            UnitPerUnitVariable unitVariable = new UnitPerUnitVariable(samplingRate, Units.getInstance(ctx).UNIT, Units.getInstance(ctx).HECTARES);
            unitVariable = unitVariable.convertTo(Units.getInstance(ctx).UNIT, Preferences.Companion.getPreferences().getAreaUnit());
            chooserDialog.show(ctx, unitVariable.getRoundedValue());
        }
    };
    private View.OnClickListener onModeclicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            FirebaseAnalytics.getInstance(ctx)
                    .logEvent("BSNB_onModeclicked", null);
            // The dialog offers as many options as optCount, which setOptionsBySession set.
            SelectSoilMode.show(ctx, optCount);

        }
    };

}

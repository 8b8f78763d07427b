/*
 * Binds one MeasuringModel to a row of the import list, showing a map thumbnail, the name, an info
 * line and the area in the user's chosen unit. A tap on the row goes to the OnItemClickedListener
 * passed at bind time. The check box ignores touches, so its state changes only through bindObject
 * or setChecked, which the adapter calls with the toggled selection.
 */
package com.bratero.farmissoilsamples.measurement_import.imports;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.utils.Preferences;
import com.bratero.farmissoilsamples.utils.mapthumb.ThumbLoader;
import com.bratero.farmissoilsamples.utils.units.Unit;
import com.bratero.farmissoilsamples.utils.units.UnitVariable;
import com.bratero.farmissoilsamples.utils.units.Units;

import com.google.maps.android.SphericalUtil;

public class ImportFieldsListItemHolder extends RecyclerView.ViewHolder {

    private OnItemClickedListener onItemClickedListener;
    /**
     * Model of the last bind. The click handler reads this field at tap time, so a recycled row
     * reports its current item.
     */
    private MeasuringModel bintObject;

    ThumbLoader mThumbLoader;

    /**
     * Both units are read from preferences once, when the holder is created, and reused for every
     * bind.
     */
    Unit distance;
    Unit area;

    CheckBox checkBox;
    ConstraintLayout fieldInfoLayout;
    AppCompatImageView imageview;
    TextView cultureName;
    AppCompatImageView fieldAreaIcon;
    LinearLayout firstLineLayout;
    LinearLayout secondLineLayout;
    TextView fieldName;
    TextView activityAreaValue;
    View seperator;
    TextView headerView;

    public ImportFieldsListItemHolder(ThumbLoader mThumbLoader, View itemView) {
        super(itemView);
        this.mThumbLoader = mThumbLoader;
        area = Preferences.Companion.getPreferences().getAreaUnit();
        distance = Preferences.Companion.getPreferences().getDistanceUnit();
        headerView = itemView.findViewById(R.id.headerView);
        seperator = itemView.findViewById(R.id.seperator);
        fieldInfoLayout = itemView.findViewById(R.id.fieldInfoLayout);
        imageview = itemView.findViewById(R.id.imageview);
        firstLineLayout = itemView.findViewById(R.id.firstLineLayout);
        fieldName = itemView.findViewById(R.id.fieldName);
        fieldAreaIcon = itemView.findViewById(R.id.fieldAreaIcon);
        activityAreaValue = itemView.findViewById(R.id.activityAreaValue);
        secondLineLayout = itemView.findViewById(R.id.secondLineLayout);
        cultureName = itemView.findViewById(R.id.cultureName);
        checkBox = itemView.findViewById(R.id.checkBox);
        // The header is hidden here, and nothing else in this class shows it.
        headerView.setVisibility(View.GONE);
    }

    public void setChecked(Boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Called on each bind or rebind. It replaces the listener and the model and sets a fresh click
     * handler on the row.
     */
    public void bindObject(MeasuringModel object, String info, OnItemClickedListener onItemClickedListener,
                           boolean isChecked

    ) {


        this.onItemClickedListener = onItemClickedListener;
        this.bintObject = object;


        mThumbLoader.loadDisplayableField(imageview, object);
        fieldName.setText(object.getName());
        cultureName.setText(info);


        // computeArea works on the Earth's sphere and returns square meters. For example, a 100 m
        // by 100 m plot gives about 10000 before conversion.
        double area_m = SphericalUtil.computeArea(object.getPoints());
        double perimeter = SphericalUtil.computeLength(object.getPoints());


        // The value is converted from square meters to the preference area unit and shown as the
        // rounded value followed by the unit name.
        UnitVariable area1 = new UnitVariable(area_m,
                Units.getInstance(itemView.getContext()).SQUARE_METERS).convertTo(area);
        activityAreaValue.setText(area1.getRoundedValue() + " " + area1.getUnit().getName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes the tap do nothing.
                if (ImportFieldsListItemHolder.this.onItemClickedListener != null) {
                    ImportFieldsListItemHolder.this.onItemClickedListener.onItemClicked(ImportFieldsListItemHolder.this, bintObject);
                }
            }
        });
        // The box is not clickable, so the row's click, not the box, drives selection.
        checkBox.setClickable(false);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(isChecked);
    }

    public interface OnItemClickedListener {
        void onItemClicked(ImportFieldsListItemHolder holder, MeasuringModel object);
    }

    public interface OnItemLongClickedListener {
        void onItemLongClicked(ImportFieldsListItemHolder holder, MeasuringModel object);
    }

}

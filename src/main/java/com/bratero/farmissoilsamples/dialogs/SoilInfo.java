/*
 * A dialog showing one soil sample point: its label, the name of its field, when it was taken and
 * its coordinates. A button copies the point's text to the clipboard. The field name is looked up
 * in the database by the point's field id each time the dialog is built.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.soilSampler.GridPoint;
import com.bratero.farmissoilsamples.utils.Utils;

public class SoilInfo extends Dialog {

    public SoilInfo(@NonNull final Context context, final GridPoint point) {
        super(context);

        // Must come before the findViewById calls, which search the content view and find nothing
        // until it is set.
        setContentView(R.layout.soil_pop_info);
        setTitle(R.string.soil_sample);

        TextView sampleNumberText = (TextView) findViewById(R.id.sample_number_text);
        TextView fieldNumberText = (TextView) findViewById(R.id.field_number_text);
        TextView takenDateText = (TextView) findViewById(R.id.taken_date_text);
        TextView latitude =  (TextView) findViewById(R.id.coordinate_latitude);
        TextView longitude =  (TextView) findViewById(R.id.coordinate_longitude);
        Button copy = (Button) findViewById(R.id.copy_button);

        sampleNumberText.setText(point.getLabel());
        fieldNumberText.setText(DB.getDB().getArea(point.getFieldId()).getName());
        // A taken time of zero or less leaves the layout's default text, so a sample that was
        // never taken shows no date.
        if (point.getTakenAt() > 0) {
            takenDateText.setText(Utils.parseLongTime(point.getTakenAt(), "yyyy-MM-dd HH:mm"));
        }
        // NaN coordinates display as "-" rather than the text "NaN".
        latitude.setText(Double.isNaN(point.getLattitude()) ? "-" : point.getLattitude()+"");
        longitude.setText(Double.isNaN(point.getLongtitude()) ? "-" : point.getLongtitude()+"");

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label joins the app name, the sample number string and the label, so a
                // point labelled A3 gets a label ending in ": A3". The clip content comes from
                // point.copyToClipboard().
                ClipData clip = ClipData.newPlainText(context.getString(R.string.app_name)+" "+context.getString(R.string.sample_number)+": "+point.getLabel(), point.copyToClipboard());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, context.getString(R.string.toast_copied_clipboard), Toast.LENGTH_SHORT).show();
            }
        });


    }


}

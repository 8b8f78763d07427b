/*
 * A titleless dialog for entering a signed decimal value with a units label. Unlike a fixed
 * layout, the layout resource is passed in, and it must contain views with the ids units,
 * width_holder, button_up, button_down, set, cancel and name. show fills the field and the units
 * label, attaches the handlers and displays the dialog. Up and down step the value by 0.1, and Set
 * parses the text and hands the number to OnSetListener.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratero.farmissoilsamples.R;

import java.text.DecimalFormat;

public class GpsCorrectionsChooserDialog extends Dialog {
    Button up, down;
    Button set, cancel;
    EditText width_holder;
    TextView units;
    TextView name;
    OnSetListener setListener;

    public GpsCorrectionsChooserDialog(Context context, OnSetListener setListener, int view) {
        super(context);
        // The title feature has to be removed before setContentView; Android throws if content is
        // already set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Any layout lacking one of the ids below leaves that field null, and the first use of it
        // in show or setTitle throws.
        setContentView(view);
        units = (TextView) findViewById(R.id.units);
        width_holder = (EditText) findViewById(R.id.width_holder);
        up = (Button) findViewById(R.id.button_up);
        down = (Button) findViewById(R.id.button_down);
        set = (Button) findViewById(R.id.set);
        cancel = (Button) findViewById(R.id.cancel);
        name = (TextView) findViewById(R.id.name);
        this.setListener = setListener;
    }

    @Override
    public void setTitle(CharSequence title) {
        name.setText(title);
    }

    public void show(Context context, String initialValue, String metricText) {
        // Allows digits, a decimal point and a minus sign, so negative corrections can be typed.
        width_holder.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        width_holder.setText(initialValue);
        // The units label shows the caller's metricText next to the value.
        units.setText(metricText);

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addValue(0.1);
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addValue(-0.1);
            }
        });

        set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Commas become dots so a decimal comma parses. Empty text gives 0.0, and other
                // non-numeric text leaves the dialog open.
                String text = width_holder.getText().toString().replace(",", ".");
                double value = 0.0;
                if (!text.equals("")) {
                    try {
                        value = Double.valueOf(text);
                    } catch (NumberFormatException e) {
                        return;
                    }
                }
                // Closing first means the listener runs after the dialog is gone.
                dismiss();

                if (setListener != null) setListener.onSet(value);
                else {
                    // With no listener, the value is logged and discarded.
                    Log.i("Eq_Width_diag", " naviOptions is null, but dialog is showing");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        show();
    }

    /**
     * Reads the field with commas turned into dots, treats empty text as 0, adds the step and
     * writes back two decimals. For example, "-0.05" with up gives 0.05, shown as "0.05"; text
     * that does not parse is left as it is.
     */
    private void addValue(double value) {
        String text = width_holder.getText().toString().replace(",", ".");
        double data = 0;
        if (!text.equals("")) {
            try {
                data = Double.valueOf(text);
            } catch (NumberFormatException e) {
                return;
            }
        }

        data += value;

        // The default locale decides the decimal symbol, which may be a comma; the replace calls
        // above accept that form on the next parse.
        DecimalFormat df = new DecimalFormat("#0.00");
        width_holder.setText(df.format(data));
    }

    public interface OnSetListener {
        void onSet(double value);
    }
}

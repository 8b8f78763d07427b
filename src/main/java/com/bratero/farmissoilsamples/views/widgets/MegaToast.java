/*
 * Shows a Toast with a custom inflated layout whose text view holds the stored message. getView
 * writes the text into that view again on every call, so setMessage takes effect the next time the
 * view is read.
 */
package com.bratero.farmissoilsamples.views.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bratero.farmissoilsamples.R;

public class MegaToast extends Toast {

    /**
     * Message written into the layout's text view; it stays empty when the one-argument
     * constructor is used.
     */
    String text = "";
    public MegaToast(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  inflater.inflate(R.layout.tost_layout, null);
        setView(view);
    }
    public MegaToast(Context context, String text) {
        super(context);
        this.text = text;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  inflater.inflate(R.layout.tost_layout, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(this.text);
        setView(view);
    }

    public void setMessage(String text){
        this.text = text;
    }
    /**
     * Builds, shows and returns a short toast. The long variants differ only in duration, and the
     * resource variant resolves its string first.
     */
    public static MegaToast showTextShort(Context ctx, String text){
        MegaToast toast = new MegaToast(ctx, text);
        toast.setMessage(text);
        toast.setDuration(LENGTH_SHORT);
        toast.show();

        return toast;
    }
    public static MegaToast showTextLong(Context ctx, String text){
        MegaToast megaToast = new MegaToast(ctx, text);
        megaToast.setMessage(text);
        megaToast.setDuration(LENGTH_LONG);
        megaToast.show();

        return megaToast;
    }
    public static MegaToast showTextLong(Context context, int stringRes){
        MegaToast megaToast = new MegaToast(context, context.getString(stringRes));
        megaToast.setMessage(context.getString(stringRes));
        megaToast.setDuration(LENGTH_LONG);
        megaToast.show();

        return megaToast;
    }

    /**
     * Relies on the view set in the constructor, which still contains R.id.text.
     */
    @Override
    public View getView() {
        View view =  super.getView();
        TextView textView = view.findViewById(R.id.text);
        textView.setText(text);
        return view;
    }
}

/*
 * Builds the "choose mode" list dialog offered when a new area is started, plus a bottom-sheet
 * variant. show() fills a ModeItemsAdapter with three ModeItemModel rows: manual, GPS and shape
 * import. A tap on the manual or GPS row stores the tool in the Data singleton and opens that
 * row's GUI. A tap on the import row leads the user to a document picker whose result returns to
 * the hosting ActivityDrawer under request code 22. The click handler closes the list through the
 * static dialog field, which show() assigns after wiring the listener but before showing, so each
 * click reaches the dialog it belongs to.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cocosw.bottomsheet.BottomSheet;
import com.bratero.farmissoilsamples.Analytics;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.AppPermissions;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.ModeItemModel;
import com.bratero.farmissoilsamples.views.ActivityDrawer;

import java.util.ArrayList;
import java.util.List;

public class ModeSelectDialog  {



  /**
   * Shared by every call to show(); a later call replaces it, so a click cancels the most recently
   * built mode dialog.
   */
  private static AlertDialog dialog;


    /**
     * ctx must be an ActivityDrawer, because both the finishing check and the import picker cast
     * it; tool is passed unchanged to Data, showGui and analytics.
     */
    public static void show(final Context ctx, final int tool) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater li = LayoutInflater.from(ctx);
        View convertView = li.inflate(R.layout.dialog_with_list, null);
        ListView lv = (ListView) convertView.findViewById(R.id.list_view);

        builder.setTitle(ctx.getString(R.string.choose_mode));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Row order fixes the list positions reported to analytics: 0 for manual, 1 for GPS, 2 for
        // the import row.
        List<ModeItemModel> items = new ArrayList<>();


        items.add(new ModeItemModel(1, R.drawable.ic_mode_manual));
        items.add(new ModeItemModel(2, R.drawable.ic_mode_gps));
        // The third argument comes from AppPermissions.isShpImportAllowed(); when the item's
        // isPaid() is false, the adapter greys this row and the click handler refuses the import.
        items.add(new ModeItemModel(5, R.drawable.shape, AppPermissions.isShpImportAllowed()));

        final ModeItemsAdapter itemsAdapter = new ModeItemsAdapter(ctx, R.layout.list_item_ico_with_text, items);
        lv.setAdapter(itemsAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final ModeItemModel clickedItem = (ModeItemModel) parent.getItemAtPosition(position);
                // Gui types 1 and 2 share one path and type 5 is the import row; any other type
                // only closes the dialog.
                if (clickedItem.getGui_type() == 1 || clickedItem.getGui_type() == 2) {
                    Data.getInstance().setTool(tool);
                    clickedItem.showGui(tool);
                    // position is the list index, so a GPS pick sends 1 and a manual pick sends 0.
                    Analytics.sendUsedMeasurement(ctx, tool, position);
                } else if (clickedItem.getGui_type() == 5) {

                    if (!clickedItem.isPaid()) {
                        // Without the permission only an error dialog appears, and the mode dialog
                        // still closes below.
                        ErrorDialogs.shpImportNotActivated(ctx);
                    } else {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                        // This info dialog cannot be cancelled, so the picker starts only after
                        // the user presses the understood button.
                        alertDialogBuilder.setTitle(ctx.getString(R.string.import_info))
                                .setMessage(ctx.getString(R.string.import_info_msg))
                                .setCancelable(false)
                                .setPositiveButton(ctx.getString(R.string.understood), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

                                        String[] mimeTypes = new String[] {
                                                "application/vnd.google-earth.kml+xml", "application/kml",
                                                "application/kml+xml", "application/vnd.google-earth.kml",
                                                "text/kml", "text/kml+xml", "text/xml+kml", "application/vnd.google-earth.kmz",
                                                "application/kmz", "application/kmz+xml", "application/vnd.google-earth.kmz+xml",
                                                "text/kmz", "text/kmz+xml", "text/xml+kmz", "application/geo+json", "application/geojson",
                                                        "application/zip" };
                                        // With a wildcard type, EXTRA_MIME_TYPES limits the picker
                                        // to the KML, KMZ, GeoJSON and zip types listed above.
                                        intent.setType("*/*");
                                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                                        // CATEGORY_OPENABLE keeps to documents that can be opened
                                        // as a stream, and multiple selection is off, so one file
                                        // comes back.
                                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                                        // request code 22: shape file import result
                                        ((ActivityDrawer) ctx)
                                                .startActivityForResult(
                                                        Intent.createChooser(intent, ctx.getString(R.string.import_file)),
                                                        22);
                                    }

                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }
                // Runs on every branch, so the list dialog closes whether a GUI opened, an error
                // showed or the import info dialog appeared.
                dialog.cancel();
            }
        });

        builder.setView(convertView);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setTitle(ctx.getString(R.string.choose_mode));
        // Skips both showing and the state report when the activity is already finishing.
        if (!((ActivityDrawer) ctx).isFinishing()) {
            dialog.show();
            App.stateChanged("new_area_dialog_opened", App.getContext());
        }
    }

    /**
     * Shows the entries of the mode_menu resource as a bottom sheet titled "New"; context must be
     * an Activity. It reports the same "new_area_dialog_opened" state as show().
     */
    public static void showModalSheet(Context context) {
        new BottomSheet.Builder((Activity) context).title("New").sheet(R.menu.mode_menu).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
            }
        }).show();
        App.stateChanged("new_area_dialog_opened", App.getContext());
    }


    /**
     * Keeps the list passed to the constructor, the same one ArrayAdapter holds, so positions in
     * getView match the adapter's items.
     */
    static class ModeItemsAdapter extends ArrayAdapter<ModeItemModel> {

        List<ModeItemModel> modesList = new ArrayList<ModeItemModel>();

        public ModeItemsAdapter(Context context, int textViewResourceId, List<ModeItemModel> objects) {
            super(context, textViewResourceId, objects);
            modesList = objects;

        }

        /**
         * Inflates a fresh row on each call and fills its text and icon from the model at that
         * position. Text starts dark grey and switches to inactive grey when isPaid() is false.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.list_item_ico_with_text, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.text);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

            textView.setText(modesList.get(position).getMode_name());
            imageView.setImageResource(modesList.get(position).getDrawableID());
            textView.setTextColor(getContext().getResources().getColor(R.color.dark_grey));
            if (!modesList.get(position).isPaid()) {
                textView.setTextColor(getContext().getResources().getColor(R.color.grey_inactive));
            }
            return rowView;


        }

    }
}

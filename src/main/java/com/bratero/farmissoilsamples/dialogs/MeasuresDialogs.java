/*
 * Static helpers that show AlertDialogs for acting on measures. All are built on App.getContext(),
 * which several handlers also cast to ActivityDrawer, so that context has to be that activity when
 * a dialog is used. The handlers read and change shared state through Data.getInstance(): the
 * current measuring, the GUI and the map state controller. After a delete or an end, they clear
 * the GUI and return the map to FreeMapState. Saving starts ActivitySave with request code 3.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.gui.GuiFactory;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.states.map_states.FreeMapState;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.ActivitySave;
import com.bratero.farmissoilsamples.views.FragmentMeasuresList;

import java.util.ArrayList;
import java.util.List;

public class MeasuresDialogs {


    /**
     * Deletes the measure held as Data's current measuring, with no null check on it.
     */
    public static void deleteMeasureConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setTitle(R.string.delete_measure)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Order on yes: the database row goes first, then the GUI is cleared with
                        // its measure, then the map returns to free state.
                        DB.getDB().deleteMeasure(Data.getInstance().getCurrent_measuring());
                        Data.getInstance().getGui().clearGuiWithMeasure();
                        Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();

    }

    /**
     * Ends the current measuring without saving, once the user confirms.
     */
    public static void endMeasuring() {

        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setTitle(R.string.end_measure_without_saving)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (Data.getInstance().getCurrent_measuring() != null) {
                            // A measure recorded from GPS is removed outright; any other measure
                            // is put back to its initial state, which discards the edits.
                            if (Data.getInstance().getCurrent_measuring().isFromGps()) {
                                Data.getInstance().getCurrent_measuring().remove();
                            } else {
                                Data.getInstance().getCurrent_measuring().restoreInitialState();
                            }
                        }
                        // Logs the area count at error level after the change; this has no effect
                        // on behaviour.
                        Log.e("measures size", "measures size after:" + Data.getInstance().getAreas().size());
                        // Uses clearGui here, while deleteMeasureConfirm uses clearGuiWithMeasure.
                        Data.getInstance().getGui().clearGui();
                        Data.getInstance().getMapStatesController().setCurrentState(new FreeMapState());
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    /**
     * The modes come from R.array.edit_modes; only indexes 0 and 1 are handled, and any other
     * choice does nothing.
     */
    public static void chooseEditMode(final MeasuringModel measuringModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setTitle(R.string.edit)
                .setCancelable(true)
                .setItems(R.array.edit_modes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        switch (id) {
                            case 0:
                                // Builds GUI type 1 for the model, then marks it for editing with
                                // its shape already drawn and selects the tool matching its
                                // measuring type.
                                new GuiFactory().buildGui(1, measuringModel);
                                measuringModel.setForEditing();
                                measuringModel.setShapeDrawn(true);
                                Data.getInstance().setTool(measuringModel.getMeasuringType());
                                break;
                            case 1:
                                // Unlike chooseAction, this does not set Data's current measuring
                                // before ActivitySave starts.
                                Intent activitySave = new Intent(App.getContext(), ActivitySave.class);
                                ((ActivityDrawer) App.getContext()).startActivityForResult(activitySave, 3);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Only the yes action comes from the caller; no simply closes.
     */
    public static void deleteMeasure(DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setTitle(R.string.delete_measure)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, onClickListener)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    /**
     * The title is plural when more than one entry is selected. Each entry is removed from the
     * list fragment before it is deleted from the database table of its type.
     */
    public static void deleteAreas(final List<Integer> list, final int measureType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setTitle(list.size() > 1 ? R.string.delete_measures : R.string.delete_measure)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Each integer is passed as the id to both the fragment's removeItem
                            // and the database's deleteArea, in list order.
                            for (int position : list) {
                                ((FragmentMeasuresList) ((ActivityDrawer) App.getContext()).getCurrentFragment()).removeItem(position);
                                DB.getDB().deleteArea(position, measureType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((FragmentMeasuresList) ((ActivityDrawer) App.getContext()).getCurrentFragment()).setSelection(false, -1);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }

    /**
     * Items come from R.array.measure_options. Index 0 goes to the optional callback, 1 shares a
     * one-item list, 2 opens ActivitySave and 3 asks for delete confirmation; other indexes do
     * nothing.
     */
    public static void chooseAction(final MeasuringModel measuringModel, final ActionCallback actionListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setTitle(App.getContext().getString(R.string.choose_action));
        builder.setCancelable(true);
        builder.setItems(R.array.measure_options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (actionListener != null) {
                            actionListener.actionChosen(0, measuringModel);
                        }
                        break;
                    case 1:
                        List<MeasuringModel> list = new ArrayList<>();
                        list.add(measuringModel);
                        Data.getInstance().onShare(list);
                        break;
                    case 2:
                        Intent activitySave = new Intent(App.getContext(), ActivitySave.class);
                        // The chosen model becomes Data's current measuring before ActivitySave
                        // starts with request code 3.
                        Data.getInstance().setCurrent_measuring(measuringModel);
                        ((ActivityDrawer) App.getContext()).startActivityForResult(activitySave, 3);
                        break;
                    case 3:
                        deleteMeasure(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    ((FragmentMeasuresList) ((ActivityDrawer) App.getContext()).getCurrentFragment()).removeItem(measuringModel.getId());
                                    DB.getDB().deleteMeasure(measuringModel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                }
            }
        });
        // create().show() behaves the same as builder.show() used by the other helpers.
        builder.create().show();
    }

    /**
     * Receives only action 0 from chooseAction, together with the chosen model.
     */
    public interface ActionCallback {
        void actionChosen(int action, MeasuringModel measuringModel);
    }
}

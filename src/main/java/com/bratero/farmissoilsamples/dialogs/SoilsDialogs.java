/*
 * Groups the dialogs for soil sampling sessions: naming a newly recorded session, renaming,
 * deleting one or several, choosing an action, and a progress dialog. asyncSaveTrack() saves a
 * name: it shows the progress dialog, writes the session key to SoilsDatabase through an
 * AsyncCallable, and closes the progress through onEndedListener. Deletion removes each row from
 * the FragmentSoilsList in the current ActivityDrawer, then from the database. Several methods
 * cast App.getContext() to ActivityDrawer, so that context must be the current drawer activity.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.utils.AsyncCallable;
import com.bratero.farmissoilsamples.utils.Validator;
import com.bratero.farmissoilsamples.views.ActivityDrawer;
import com.bratero.farmissoilsamples.views.FragmentSoilsList;

import java.util.List;

import lt.bratero.ratemeplease.triggers.EventCountTrigger;

public class SoilsDialogs {

    /**
     * Receives the action picked in chooseAction() together with its session: 1 for the first menu
     * entry, 0 for the second.
     */
    public interface ActionCallback {
         void actionChosen(int action, ModelSoilSession session);
    }


    /**
     * Only the latest progress dialog is referenced, so dismissProgressBar() can close only that
     * one.
     */
    private ProgressDialog dialog;

    /**
     * Attached to each save task, so the progress dialog opened by showProgressBar closes when the
     * task ends.
     */
    AsyncCallable.OnEndedListener onEndedListener = new AsyncCallable.OnEndedListener() {
        @Override
        public void onEnded() {
            dismissProgressBar();
        }
    };

    /**
     * Shows a new progress dialog, replacing the reference to any previous one. A null title or
     * message leaves that part unset.
     */
    public void showProgressBar(Context ctx, String title, String msg) {
        dialog = new ProgressDialog(ctx);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (msg != null) {
            dialog.setMessage(msg);
        }
        dialog.show();
    }

    /**
     * Does nothing before any progress dialog exists or once the latest one has closed.
     */
    public void dismissProgressBar() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * A null session returns without showing a dialog. Pressing cancel deletes the session from
     * the database, so an unnamed new session is discarded.
     */
    public void saveSoilSampling(final Context ctx, final ModelSoilSession session) {
        if(session == null){
            return;
        }
        final Validator validator = new Validator(ctx);
        final EditText input = new EditText(ctx);
        // The positive button gets a null listener here; its real handler is attached in onShow
        // below.
        final AlertDialog trackdialog = new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.save_soil_sampling))
                .setMessage(ctx.getString(R.string.select_soil_sampling_title))
                .setCancelable(false)
                .setView(input)
                .setPositiveButton(ctx.getString(R.string.ok), null)
                .setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(session!=null) {
                            SoilsDatabase.deleteSession(session.getId());
                        }
                    }
                })
                .create();
        // The handler has to wait for onShow because the positive button exists only once the
        // dialog is shown. Replacing the button's click listener removes the default close on
        // press, so an empty name keeps the dialog open.
        trackdialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button button = trackdialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Editable title = input.getText();
                        // validator.isEmpty decides whether the name is accepted; for an empty
                        // name nothing is saved and the dialog stays up.
                        if (!validator.isEmpty(input)) {
                            session.setSession_key(title.toString());
                            trackdialog.dismiss();
                            asyncSaveTrack(ctx, session);
                            // Adds one event to EventCountTrigger only when a name was accepted
                            // and the save started.
                            EventCountTrigger.INSTANCE.add(ctx);
                        }
                    }
                });
            }
        });
        trackdialog.show();
    }

    /**
     * The task's Integer result is null; only the setSessionKeyId write and the end callback
     * matter.
     */
    public void asyncSaveTrack(final Context ctx, final ModelSoilSession session) {
        showProgressBar(ctx, null, ctx.getString(R.string.please_wait));
        AsyncCallable<Integer> asyncSaveTrack = new AsyncCallable<Integer>() {

            @Override
            public Integer run() throws Exception {
                SoilsDatabase.setSessionKeyId(session.getId(), session.getSession_key());
                return null;
            }
        };
        asyncSaveTrack.addOnEndedListener(onEndedListener);
        asyncSaveTrack.call();
    }

    /**
     * The caller's listener runs on yes, while no only closes the dialog.
     */
    public void deleteSession(DialogInterface.OnClickListener listener){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(App.getContext());
        alertDialog.setTitle(R.string.delete_session)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, listener)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });
        alertDialog.show();
    }


    /**
     * soilsIds are session ids. The title uses the plural string when more than one id is given:
     * three ids give delete_sessions followed by "?", one id gives delete_session with "?".
     */
    public void deleteSessions(final List<Integer> soilsIds) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(App.getContext());
        alertDialog.setTitle(App.getContext()
                .getString((soilsIds.size() > 1 ? R.string.delete_sessions : R.string.delete_session)) + "?")
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // One try wraps the whole loop, so the first exception stops it and later
                        // ids stay in both the list and the database; the selection is cleared
                        // afterwards either way.
                        try {
                            for (int sessionId : soilsIds) {
                                ((FragmentSoilsList) ((ActivityDrawer) App.getContext()).getCurrentFragment()).removeItem(sessionId);
                                SoilsDatabase.deleteSession(sessionId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((FragmentSoilsList) ((ActivityDrawer) App.getContext()).getCurrentFragment()).setSelection(false, -1);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alertDialog.show();
    }

    /**
     * Menu positions map to actions: 0 sends action 1 and 1 sends action 0 to the callback, 2
     * opens rename, 3 asks to delete. With a null callback the first two entries do nothing.
     */
    public void chooseAction(final ModelSoilSession session, final ActionCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setTitle(App.getContext().getString(R.string.choose_action));
        builder.setCancelable(true);
        builder.setItems(R.array.track_options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (callback != null) {
                            callback.actionChosen(1, session);
                        }
                        break;
                    case 1:
                        if (callback != null) {
                            callback.actionChosen(0, session);
                        }
                        break;
                    case 2:
                        editSessionName(App.getContext(), session);
                        break;
                    case 3:
                        deleteSession(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The list row is removed before the database row; an exception in
                                // either is printed and the remaining step skipped.
                                try {
                                    ((FragmentSoilsList) ((ActivityDrawer) App.getContext()).getCurrentFragment()).removeItem(session.getId());
                                    SoilsDatabase.deleteSession(session.getId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;

                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Prefills the current name. OK uses the builder's own handler, so the dialog closes after OK
     * even when the input is empty and nothing was saved.
     */
    public void editSessionName(final Context ctx, final ModelSoilSession session) {

        final Validator validator = new Validator(ctx);
        final EditText input = new EditText(ctx);
        input.setText(session.getSession_key());
        AlertDialog trackdialog = new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.edit_soil_title))
                .setMessage(ctx.getString(R.string.select_soil_sampling_title))
                .setCancelable(false)
                .setView(input)
                .setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Editable title = input.getText();
                        if (!validator.isEmpty(input)) {
                            session.setSession_key(title.toString());
                            // The list row is updated with the new name right after the save task
                            // starts, without waiting for it to end.
                            asyncSaveTrack(ctx, session);
                            dialog.dismiss();
                            ((FragmentSoilsList) ((ActivityDrawer) App.getContext()).getCurrentFragment()).setItem(session);
                        }
                    }
                })
                .setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .create();
        trackdialog.show();
    }
}

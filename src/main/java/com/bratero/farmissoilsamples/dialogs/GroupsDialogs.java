/*
 * Asks before deleting a group. If the database reports any measures for list type 2 under the
 * group's id, an error with only OK is shown; otherwise a yes/no confirmation deletes the group on
 * yes and tells the optional listener. The dialog is built on App.getContext().
 */
package com.bratero.farmissoilsamples.dialogs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.models.GroupModel;

public class GroupsDialogs {

    public static void deleteGroup(final GroupModel group, final OnGroupDeletedListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());

        // The check runs when the dialog opens, not when yes is pressed.
        if (DB.getDB().getMeasuresForList(2, group.getId()).size() > 0) {
            builder.setTitle(App.getContext().getString(R.string.error));
            builder.setMessage(App.getContext().getString(R.string.group_has_fields));
            builder.setPositiveButton(App.getContext().getString(R.string.ok), null);

        } else {
            builder.setTitle(R.string.delete_measure)
                    .setCancelable(true)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The row is deleted before the listener is told, so the listener sees
                            // the group already removed.
                            DB.getDB().deleteGroup(group.getId());

                            // The listener is optional; a null one means only the database
                            // changes.
                            if (listener != null) {
                                listener.OnGroupDeleted(group);
                            }
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        // An empty handler: "no" just lets the dialog close.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
        }
        builder.show();
    }

    public interface OnGroupDeletedListener {
        void OnGroupDeleted(GroupModel groupModel);
    }
}

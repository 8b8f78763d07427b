/*
 * Shows a dialog for renaming or deleting a GroupModel. The text field starts with the group's
 * name. Save writes the edited text into the group and calls onNameChanged, while the delete
 * button calls onDelete; both close the dialog afterwards. The static dialog field holds the
 * dialog built by the latest show so that the delete button's handler can close it.
 */
package com.bratero.farmissoilsamples.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.GroupModel;

public class DialogEditGroups {

    /**
     * Assigned in show before the dialog is displayed, and read by the delete handler only when
     * the button is clicked.
     */
    static AlertDialog dialog;

    public static void show(Context context, final GroupModel group, final OnGroupChanged listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.edit_group));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is inflated with no parent because it is attached later through setView.
        View view = inflater.inflate(R.layout.edit_groups, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_group);
        ImageButton delete = (ImageButton) view.findViewById(R.id.delete);

        editText.setText(group.getName());
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(group);
                // The ImageButton handler gets no DialogInterface, so it closes the dialog through
                // the static field.
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is set on the passed group itself before the listener runs, so the
                // listener receives the changed object; the text is not trimmed and may be empty.
                group.setName(editText.getText().toString());
                listener.onNameChanged(group);
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        // The view is set on the created dialog before show so that it appears on first display.
        dialog.setView(view);
        dialog.show();

    }

    public interface OnGroupChanged {
        void onDelete(GroupModel groupModel);

        void onNameChanged(GroupModel groupModel);
    }
}

/*
 * Edits the measure that Data holds as current. On create the form is filled from that measure's
 * name, unique id and group. On save the edited values are written back into that same object
 * before DB stores it. The group spinner lists DB's groups plus one extra row at the end. Choosing
 * that row opens a dialog, and when it closes the spinner is reloaded from DB. The groups field
 * holds the list behind the rows, so positions below its size are groups and the position equal to
 * its size is the extra row.
 */
package com.bratero.farmissoilsamples.views;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.models.GroupModel;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.utils.Errors;
import com.bratero.farmissoilsamples.utils.Utils;
import com.bratero.farmissoilsamples.utils.Validator;

import java.util.List;

/**
 * Name, group and id form for the current measure. Save stores it through DB and returns
 * RESULT_OK; the last spinner row creates a new group.
 */
public class ActivitySave extends AppCompatActivity {

    private EditText name;
    private EditText uniqueId;
    private Spinner group;
    /**
     * Spinner rows 0..size-1 map to these groups by index, and row size is the create row. Each
     * showGroups call replaces this list, so it always matches the latest adapter.
     */
    private List<GroupModel> groups;
    /**
     * This is the object held by Data, not a copy, so save changes it in place.
     */
    private MeasuringModel measure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.save_measure);
        measure = Data.getInstance().getCurrent_measuring();
        name = findViewById(R.id.measure_name);
        uniqueId = findViewById(R.id.measure_id);
        group = findViewById(R.id.measure_group);
        name.setText(measure.getName());
        uniqueId.setText(measure.getUniqueId());
        // Selects the row whose group id equals the measure's group. If no group matches, no row
        // is selected explicitly.
        showGroups(measure.getGroup());
        group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the appended create row has position == groups.size(). With zero groups
                // that row is position 0, the spinner's initial selection, so the listener can
                // fire with it as soon as the spinner settles.
                if (position == groups.size()) createGroup();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Reads the groups from DB on every call and builds a fresh adapter, groups first (shown by
     * their toString) and the create text last. Example: groups with ids 4 and 9 and selectedId 9
     * give rows [g4, g9, create] with row 1 selected.
     */
    private void showGroups(int selectedId) {
        groups = DB.getDB().getGroups();
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(groups.toArray());
        adapter.add(getString(R.string.plus_create_new_group));
        group.setAdapter(adapter);
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getId() == selectedId) group.setSelection(i);
        }
    }

    /**
     * The positive listener is attached after show() because getButton works only on a shown
     * dialog. It also replaces the builder's null listener, which would close the dialog on any
     * tap, so a failed check can keep it open.
     */
    private void createGroup() {
        final EditText input = new EditText(this);
        input.setHint(R.string.enter_new_group_name);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.create_new_group)
                .setView(input)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(d -> showGroups(DB.getDB().getGroupId(input.getText().toString().trim())))
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String groupName = input.getText().toString().trim();
            // An empty name stops here and the dialog stays open.
            if (new Validator(this).isEmpty(input)) return;
            // An existing name is refused with an error on the field, and the dialog stays open.
            if (DB.getDB().isGroupExists(groupName)) {
                Errors.setError(this, input, getString(R.string.group_exists));
                return;
            }
            DB.getDB().saveGroup(new GroupModel(0, groupName));
            dialog.dismiss();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        // post delays the state report until the messages already queued on the main thread have
        // run.
        group.post(() -> App.stateChanged("save_window_opened", this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the default handling.
        if (item.getItemId() != R.id.bar_save) return super.onOptionsItemSelected(item);
        // An empty name blocks the save, and returning true still marks the item as handled.
        if (new Validator(this).isEmpty(name)) return true;
        measure.setName(name.getText().toString().trim());
        String id = uniqueId.getText().toString().trim();
        // A blank id field is replaced by a value from Utils.generateRandom.
        measure.setUniqueId(id.isEmpty() ? Utils.generateRandom() : id);
        int position = group.getSelectedItemPosition();
        // Only a group row changes the group. With the create row (position == size) or no row
        // (-1) selected, the measure keeps its earlier group.
        if (position >= 0 && position < groups.size()) measure.setGroup(groups.get(position).getId());
        DB.getDB().saveMeasure(measure);
        // RESULT_OK tells the caller the measure was stored. Leaving by back keeps the default
        // RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
        return true;
    }
}

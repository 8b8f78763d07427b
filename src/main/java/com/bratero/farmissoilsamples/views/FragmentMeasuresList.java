/*
 * Lists saved measures from the database, filtered by a type spinner and a group spinner, and lets
 * the user open one on the map or switch into a multi-select action mode to select all, share or
 * delete. ini wires both spinners and the edit-groups button once the activity exists. createList
 * rebuilds the adapter from measureType, groupId and the selection flag whenever one of them
 * changes or the fragment resumes. Each spinner listener skips its first callback by means of a
 * tag, so setup does not cause an extra reload. Entering selection mode rebuilds the list with a
 * checkbox adapter and starts an ActionMode, and destroying that mode or pressing back leaves it
 * again.
 */
package com.bratero.farmissoilsamples.views;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.dialogs.DialogEditGroups;
import com.bratero.farmissoilsamples.dialogs.MeasuresDialogs;
import com.bratero.farmissoilsamples.models.GroupModel;
import com.bratero.farmissoilsamples.models.MeasureListModel;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.views.adapters.MeasuresAdapterWithMap;
import com.bratero.farmissoilsamples.views.adapters.MeasuresSelectionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentMeasuresList extends Fragment implements ActivityDrawer.FragmentOnBackPressed, ActionMode.Callback {

    /**
     * Rows currently shown; click positions index into this list, so it is replaced on every
     * createList.
     */
    private List<MeasureListModel> measures = new ArrayList<>();
    View editView;
    private List<GroupModel> groups;
    private ListView listV;
    private MeasuresAdapterWithMap adapt;
    private Spinner groupsSpinner, typesSpinner;
    ArrayAdapter<GroupModel> groupAdapter;
    /**
     * Tag put on a spinner right after its adapter is set, so that the first onItemSelected
     * callback that follows is swallowed instead of reloading the list.
     */
    private String TAG_INI = "ini";
    /**
     * Index of the first visible row, kept by the scroll listener and restored after each rebuild
     * so switching adapters does not jump to the top.
     */
    private int scroll;

    private boolean selection;
    private MeasuresSelectionAdapter selectionAdapter;
    /**
     * Set only while the selection ActionMode is alive; setSelectioncount and setSelection check
     * it for null.
     */
    ActionMode Acmode;

    private StickyListHeadersListView listView;
    /**
     * Id of the chosen group; 0 is the "all groups" entry that setUpGroups inserts.
     */
    private int groupId;
    /**
     * 1 shows distances and 2 shows areas; it follows the type spinner as position + 1.
     */
    private int measureType;
    /**
     * Remembered so that setUpGroups can reselect the same group after the groups are reloaded
     * following a rename or delete.
     */
    private GroupModel lastgroup;


    public static FragmentMeasuresList newInstance() {
        return new FragmentMeasuresList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseAnalytics.getInstance(getContext()).logEvent("start_FragmentMeasuresList", getArguments());

        // Pushes content below the toolbar, whose height comes from Data.
        container.setPadding(0, Data.getInstance().getToolbarheight(getActivity()), 0, 0);
        ((ActivityDrawer) getActivity()).getSupportActionBar().setTitle(getString(R.string.drawer_measures));
        ((ActivityDrawer) getActivity()).setOnBackPressed(this);
        // A fresh view starts at the top and outside selection mode.
        scroll = 0;
        selection = false;
        return inflater.inflate(R.layout.fragment_measures_list, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ini();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from the database on every resume, so it matches the stored data
        // when the fragment comes back into view.
        createList();
    }

    @Override
    public void onDestroy() {
        // Closes a still-open selection mode so its callbacks do not run after the fragment is
        // gone.
        if (Acmode != null)
            Acmode.finish();
        super.onDestroy();
    }

    private void ini() {
        listView = (StickyListHeadersListView) getActivity().findViewById(R.id.listView);
        listV = listView.getWrappedList();
        listView.setEmptyView(getActivity().findViewById(R.id.empty_list_item));
        ((TextView) getActivity().findViewById(R.id.empty_list_item)).setText(getString(R.string.no_saved_measures));

        // Defaults match the spinners: group 0 is "all groups" at index 0, and type 2 matches
        // setUpMeasureTypes selecting position 1.
        groupId = 0;
        measureType = 2;
        // Types must be set up first: setUpGroups may call createList, which reads measureType.
        setUpMeasureTypes();
        setUpGroups();
        validateEditGroupVisibility();
        editView = getActivity().findViewById(R.id.edit_groups);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits lastgroup; both outcomes reload the groups so the spinner shows the new
                // name or drops the deleted entry.
                DialogEditGroups.show(getActivity(), lastgroup, new DialogEditGroups.OnGroupChanged() {
                    @Override
                    public void onNameChanged(GroupModel groupModel) {
                        DB.getDB().saveGroup(groupModel);
                        setUpGroups();
                    }

                    @Override
                    public void onDelete(GroupModel groupModel) {
                        // Areas and distances are counted. A group is deleted only when it holds
                        // neither; otherwise an error dialog is shown instead.
                        List<MeasureListModel> m = DB.getDB().getMeasuresForList(2, groupModel.getId());
                        m.addAll(DB.getDB().getMeasuresForList(1, groupModel.getId()));
                        if (m.isEmpty()) {
                            DB.getDB().deleteGroup(groupModel.getId());
                            setUpGroups();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
                            builder.setTitle(App.getContext().getString(R.string.error));
                            builder.setMessage(App.getContext().getString(R.string.group_has_fields));
                            builder.setPositiveButton(App.getContext().getString(R.string.ok), null);
                            builder.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Picks the adapter by the selection flag: in selection mode clicks toggle checkboxes and long
     * clicks are disabled, otherwise a click opens the map and a long click offers actions.
     */
    private void createList() {
        measures = DB.getDB().getMeasuresForList(measureType, groupId);
        if (selection) {
            selectionAdapter = new MeasuresSelectionAdapter(getActivity(), measures, getActivity().getIntent().getExtras(), listV);
            listView.setAdapter(selectionAdapter);
            listView.setOnItemClickListener(listSelectionClick);
            listView.setOnItemLongClickListener(null);
        } else {
            adapt = new MeasuresAdapterWithMap(getActivity(), measures, getActivity().getIntent().getExtras(), listV);
            listView.setAdapter(adapt);
            listView.setOnItemClickListener(listItemClick);
            listView.setOnItemLongClickListener(listItemLongClick);
        }
        // The layout animation runs each time the rows are rebuilt.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.list_controler);
        listView.setLayoutAnimation(controller);
        // scroll may point past the end of a shorter new list, so a failure here is only logged.
        try {
            listView.setSelection(scroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position; it is saved and reused as the restore point on
                // the next rebuild.
                scroll = i;
            }
        });

    }


    /**
     * Opens the map fragment for the clicked measure, passing its type and id.
     */
    AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            ((ActivityDrawer) getActivity()).setCurrentFragment(FragmentMap.newInstance(measureType, measures.get(pos).getId()), 0);
            FirebaseAnalytics.getInstance(getContext()).logEvent("FML_listItemClick", null);

        }
    };
    AdapterView.OnItemLongClickListener listItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
            FirebaseAnalytics.getInstance(getContext()).logEvent("FML_listItemLongClick", null);
            // Loads the full model for the single clicked id through getMeasures, which looks it
            // up as an area or a distance depending on measureType.
            MeasuringModel model = getMeasures(Collections.singletonList(measures.get(pos).getId())).get(0);
            MeasuresDialogs.chooseAction(model, new MeasuresDialogs.ActionCallback() {
                @Override
                public void actionChosen(int type, MeasuringModel m) {
                    switch (type) {
                        case 0:
                            // Action 0 enters selection mode with the pressed row already checked;
                            // other action types are not handled here.
                            setSelection(true, m.getId());
                            break;
                    }
                }
            });
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    };

    AdapterView.OnItemClickListener listSelectionClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            FirebaseAnalytics.getInstance(getContext()).logEvent("FML_listSelectionClick", null);

            int id = selectionAdapter.getItem(i).getId();
            CheckBox cb = (CheckBox) view.findViewById(R.id.check_box);
            // The checkbox is flipped directly on the row view; the id set below is what share,
            // delete and the count use.
            cb.setChecked(!cb.isChecked());
            // remove is given an Integer object so the id is removed by value and not by index;
            // e.g. id 5 in [3, 5] leaves [3].
            if (selectionAdapter.getSelectedFields().contains(id))
                selectionAdapter.getSelectedFields().remove(Integer.valueOf(id));
            else
                selectionAdapter.getSelectedFields().add(id);
            setSelectioncount(selectionAdapter.getSelectedFields().size());
        }
    };

    AdapterView.OnItemSelectedListener groupsSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Swallows the callback that follows setUpGroups setting the adapter, then clears the
            // tag so that later user choices reload the list.
            if (((String) groupsSpinner.getTag()).equalsIgnoreCase(TAG_INI)) {
                groupsSpinner.setTag("");
                return;
            }
            GroupModel g = (GroupModel) groupsSpinner.getSelectedItem();
            groupId = g.getId();
            lastgroup = g;
            validateEditGroupVisibility();
            createList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Rebuilds the group spinner from the database, with an "all groups" entry (id 0) first, then
     * restores lastgroup by id if it still exists.
     */
    private void setUpGroups() {
        groupsSpinner = (Spinner) getActivity().findViewById(R.id.measure_groups);

        groups = DB.getDB().getGroups();
        boolean s = false;//if the last group was found and selected
        groups.add(0, new GroupModel(0, getString(R.string.all_groups)));
        groupAdapter = new ArrayAdapter<GroupModel>(getActivity(), android.R.layout.simple_spinner_item, groups);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupsSpinner.setAdapter(groupAdapter);
        // Set before the listener, so the selection callback caused by the new adapter is ignored.
        groupsSpinner.setTag(TAG_INI);
        groupsSpinner.setOnItemSelectedListener(groupsSpinnerListener);
        // When lastgroup is found, groupId keeps its earlier value, which was set together with
        // lastgroup.
        if (lastgroup != null)
            for (int i = 0; i < groups.size(); i++) {
                if (lastgroup.getId() == groups.get(i).getId()) {
                    groupsSpinner.setSelection(i);
                    s = true;
                    break;
                }
            }
        // If lastgroup was deleted or never set, the spinner's current item becomes the group and
        // the list is rebuilt; after a fresh adapter this is the entry at index 0.
        if (!s) {
            GroupModel g = (GroupModel) groupsSpinner.getSelectedItem();
            groupId = g.getId();
            lastgroup = g;
            validateEditGroupVisibility();
            createList();
        }
    }

    AdapterView.OnItemSelectedListener typesSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (((String) typesSpinner.getTag()).equalsIgnoreCase(TAG_INI)) {
                typesSpinner.setTag("");
                return;
            }
            // Position 0 gives type 1 (distances) and position 1 gives type 2 (areas).
            measureType = i + 1;
            createList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void setUpMeasureTypes() {
        typesSpinner = (Spinner) getActivity().findViewById(R.id.measure_types);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.measure_types, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typesSpinner.setAdapter(adapter);
        typesSpinner.setTag(TAG_INI);
        typesSpinner.setOnItemSelectedListener(typesSpinnerListener);
        // Position 1 (areas) matches the default measureType of 2; the resulting callback is
        // skipped by the tag.
        typesSpinner.setSelection(1);
    }

    /**
     * Shows the count as the action mode title, e.g. 3 gives "3 selected" with the resource text
     * in lower case; it does nothing outside selection mode.
     */
    private void setSelectioncount(int i) {
        if (Acmode != null)
            Acmode.setTitle("" + i + " " + getActivity().getString(R.string.selected).toLowerCase());
    }

    /**
     * Drops the measure with this id from the fragment list and from both adapters when they
     * exist; an unknown id changes nothing.
     */
    public void removeItem(int id) {
        int pos = -1;
        for (int i = 0; i < measures.size(); i++) {
            if (measures.get(i).getId() == id) {
                pos = i;
                break;
            }
        }
        if (pos > -1) {
            measures.remove(pos);
            if (selectionAdapter != null)
                selectionAdapter.removeItem(id);
            if (adapt != null)
                adapt.removeItem(id);
        }
    }

    /**
     * Rebuilds the list for the new mode, then replaces any earlier selection with just this id.
     */
    public void setSelection(boolean aBoolean, int id) {
        selection = aBoolean;
        createList();
        // On first entry Acmode is still null here, so the title is set later in
        // onPrepareActionMode.
        if (selectionAdapter != null) {
            ArrayList<Integer> l = new ArrayList<>();
            l.add(id);
            selectionAdapter.setSelectedFields(l);
            setSelectioncount(selectionAdapter.getSelectedFields().size());
        }
        if (selection) {
            listView.startActionMode(this);
        } else if (Acmode != null) {
            Acmode.finish();
        }
    }

    /**
     * Groups 0 and 1 cannot be edited, so the button is hidden for them but still takes up its
     * space.
     */
    public void validateEditGroupVisibility() {
        if (groupId == 0 || groupId == 1)
            getActivity().findViewById(R.id.edit_groups).setVisibility(View.INVISIBLE);
        else
            getActivity().findViewById(R.id.edit_groups).setVisibility(View.VISIBLE);
    }

    /**
     * Back first leaves selection mode; only outside it does back switch to the map fragment.
     */
    @Override
    public void onBackPressed() {
        if (selection)
            setSelection(false, -1);
        else
            ((ActivityDrawer) App.getContext()).setCurrentFragment(FragmentMap.newInstance(), 0);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.mode_menu, menu);
        Acmode = actionMode;
        return true;
    }

    /**
     * Acmode is stored before the count is set, since setSelectioncount does nothing while Acmode
     * is null.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        Acmode = actionMode;
        setSelectioncount(selectionAdapter.getSelectedFields().size());
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.bar_select_all) {
            // Collects the id of every row in the adapter, so the whole filtered list becomes
            // selected.
            ArrayList<Integer> l = new ArrayList<>();
            for (int i = 0; i < selectionAdapter.getCount(); i++)
                l.add(selectionAdapter.getItem(i).getId());
            selectionAdapter.setSelectedFields(l);
            // Redraws the rows so their checkboxes show the new selection.
            selectionAdapter.notifyDataSetChanged();
            setSelectioncount(selectionAdapter.getSelectedFields().size());
        } else if (menuItem.getItemId() == R.id.bar_share) {
            if (selectionAdapter.getSelectedFields().size() > 0) {
                List<MeasuringModel> models = getMeasures(selectionAdapter.getSelectedFields());
                Data.getInstance().onShare(models);
            } else
                Toast.makeText(getContext(), getString(R.string.nothing_is_selected), Toast.LENGTH_SHORT).show();
            // Sharing, or finding nothing to share, always ends selection mode, which leads
            // through onDestroyActionMode back to the normal list.
            if (Acmode != null)
                Acmode.finish();
        } else if (menuItem.getItemId() == R.id.bar_delete) {
            // Deleting hands the ids and the current type to the dialogs and leaves selection mode
            // open.
            if (selectionAdapter.getSelectedFields().size() > 0) {
                MeasuresDialogs.deleteAreas(selectionAdapter.getSelectedFields(), measureType);
            }
        }
        return false;
    }

    /**
     * The measures of the shown type (1 distances, 2 areas) with these ids.
     */
    private List<MeasuringModel> getMeasures(List<Integer> ids) {
        // Areas are fetched by id. Distances are all loaded and then filtered, so their order
        // follows getDistances and not ids.
        if (measureType == 2)
            return DB.getDB().getAreas(ids);
        List<MeasuringModel> result = new ArrayList<>();
        for (MeasuringModel m : DB.getDB().getDistances())
            if (ids.contains(m.getId()))
                result.add(m);
        return result;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Cleared before setSelection, so setSelection does not call finish again on the mode that
        // is already being destroyed.
        Acmode = null;
        setSelection(false, -1);
    }
}

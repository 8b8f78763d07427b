/*
 * Lists saved soil-sampling sessions for one field or for all fields, with a spinner to pick the
 * field and a second spinner for measure type. Setup runs in onActivityCreated, where ini binds
 * the views and fills both spinners. Every later change (a spinner pick, a resume, entering or
 * leaving selection) goes through createList, which reloads the sessions for lastgroup from
 * SoilsDatabase and rebuilds the adapter. The selection flag switches between a normal adapter,
 * where a tap opens an action dialog, and a checkbox adapter driven by a contextual ActionMode for
 * select-all and delete. The hosting ActivityDrawer passes back presses to this fragment, which
 * either leaves selection mode or returns to the map.
 */
package com.bratero.farmissoilsamples.views;

import android.os.Bundle;
import android.util.Log;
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

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.database.SoilsDatabase;
import com.bratero.farmissoilsamples.dialogs.SoilsDialogs;
import com.bratero.farmissoilsamples.models.MeasureListModel;
import com.bratero.farmissoilsamples.soilSampler.ModelSoilSession;
import com.bratero.farmissoilsamples.views.adapters.SessionsAdapterWithMap;
import com.bratero.farmissoilsamples.views.adapters.SessionsSelectionAdapter;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FragmentSoilsList extends Fragment implements ActivityDrawer.FragmentOnBackPressed, ActionMode.Callback {

    /**
     * Bundle key for an optional field id; newInstance(int) stores it and setUpGroups reads it to
     * preselect that field.
     */
    public static final String FIELD_ID = "field_id";

    private int groupId;
    private int measureType;
    private StickyListHeadersListView listView;
    private ListView listV;
    private SessionsAdapterWithMap adapt;
    private SessionsSelectionAdapter selectionAdapter;
    private Spinner groupsSpinner;
    private Spinner typesSpinner;

    /**
     * Tag put on each spinner during setup so its listener ignores the first selection event,
     * which Spinner delivers by itself after the adapter is set; the listener then clears the tag
     * so later picks are handled.
     */
    private String TAG_INI = "ini";
    /**
     * Index of the first visible row, updated while scrolling and restored by createList so that
     * rebuilding the adapter keeps the list position.
     */
    private int scroll;
    /**
     * True while checkbox selection mode is active; createList reads it to choose which adapter to
     * build.
     */
    private boolean selection;

    /**
     * Group whose sessions are shown; createList dereferences it, so setUpGroups must set it
     * before the first createList call.
     */
    private MeasureListModel lastgroup;

    /**
     * Current contextual action mode, or null when none is open; set in onCreateActionMode and
     * onPrepareActionMode, cleared in onDestroyActionMode.
     */
    ActionMode Acmode;

    ArrayAdapter<MeasureListModel> groupAdapter;
    private List<MeasureListModel> groups;
    /**
     * Sessions currently listed; createList replaces the whole list, while removeItem and setItem
     * edit it in place.
     */
    private List<ModelSoilSession> measures = new ArrayList<>();

    private SoilsDialogs soilsDialogs = new SoilsDialogs();

    public static FragmentSoilsList newInstance() {
        FragmentSoilsList fragment = new FragmentSoilsList();
        return fragment;
    }

    /**
     * Passing a field id makes the list open on that field, provided that the field is among the
     * spinner groups.
     */
    public static FragmentSoilsList newInstance(int field_id) {
        FragmentSoilsList fragment = new FragmentSoilsList();
        Bundle bundle = new Bundle();
        bundle.putInt(FIELD_ID, field_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FirebaseAnalytics.getInstance(getContext()).logEvent("start_FragmentSoilsList", getArguments());
        // Top padding equal to the toolbar height keeps the list below the toolbar.
        container.setPadding(0, Data.getInstance().getToolbarheight(getActivity()), 0, 0);
        ((ActivityDrawer) getActivity()).getSupportActionBar().setTitle(getString(R.string.samplings));
        ((ActivityDrawer) getActivity()).setOnBackPressed(this);
        // Scroll position and selection mode start fresh each time the view is recreated, so the
        // normal list shows from its top.
        scroll = 0;
        selection = false;
        return inflater.inflate(R.layout.fragment_measures_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ini must run here, after the layout is attached, because it looks up views through the
        // activity rather than through the inflated root.
        ini();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads sessions on each resume so changes made elsewhere show up; lastgroup is already
        // set by then, because onActivityCreated runs before onResume.
        createList();
    }

    @Override
    public void onDestroy() {
        // Ends any open action mode so its menu does not outlive the fragment.
        if (Acmode != null) {
            Acmode.finish();
        }
        super.onDestroy();
    }

    AdapterView.OnItemSelectedListener groupsSpinnerListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The first call after setUpGroups only clears the init tag; after that, a pick stores
            // the chosen group and reloads its sessions.
            String tag = (String) groupsSpinner.getTag();
            if (tag.equalsIgnoreCase(TAG_INI)) {
                groupsSpinner.setTag("");
            } else {
                MeasureListModel item = (MeasureListModel) groupsSpinner.getSelectedItem();
                groupId = item.getId();
                lastgroup = item;
                createList();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    AdapterView.OnItemSelectedListener typesSpinnerListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Same init-tag guard as the groups spinner.
            String tag = (String) typesSpinner.getTag();
            if (tag.equalsIgnoreCase(TAG_INI)) {
                typesSpinner.setTag("");
            } else {
                // Spinner positions are 0-based and types are 1-based: position 1 gives type 2,
                // matching the default set in ini. createList filters only by lastgroup.
                measureType = arg2 + 1;
                createList();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    private void ini() {
        // Views are found through the activity, so the fragment layout must already be attached.
        getActivity().findViewById(R.id.edit_groups).setVisibility(View.INVISIBLE);
        listView = (StickyListHeadersListView) getActivity().findViewById(R.id.listView);
        listV = listView.getWrappedList();
        // The list shows this view in place of rows while the adapter is empty.
        listView.setEmptyView(getActivity().findViewById(R.id.empty_list_item));
        ((TextView) getActivity().findViewById(R.id.empty_list_item)).setText(getString(R.string.no_saved_measures));
        groupId = 0;
        // Type 2 matches spinner position 1, which setUpMeasureTypes selects.
        measureType = 2;
        // listView must be assigned before setUpGroups runs, since setUpGroups can call
        // createList.
        setUpMeasureTypes();
        setUpGroups();
    }

    private void createList() {
        measures = SoilsDatabase.getSessionsGrouping(lastgroup.getId());
        // Selection mode removes the long-click listener so that only taps toggle checkboxes; the
        // normal branch builds the map adapter and sends taps to the action dialog.
        if (selection) {
            selectionAdapter = new SessionsSelectionAdapter(getActivity(), measures, getActivity().getIntent().getExtras(), listV);
            listView.setAdapter(selectionAdapter);
            listView.setOnItemClickListener(listSelectionClick);
            listView.setOnItemLongClickListener(null);
        } else {
            adapt = new SessionsAdapterWithMap(getActivity(), measures, getActivity().getIntent().getExtras(), listV);
            listView.setAdapter(adapt);
            listView.setOnItemClickListener(listItemClick);
        }
        // Rows animate in each time the adapter is replaced.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(),
                R.anim.list_controler);
        listView.setLayoutAnimation(controller);
        // Restores the previous position; if this throws, the error is only logged and the list
        // still shows.
        try {
            listView.setSelection(scroll);
        } catch (Exception ignor) {
            ignor.printStackTrace();
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Records the top visible row for the next rebuild.
                scroll = firstVisibleItem;
            }
        });
    }

    AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            Log.i("tag", String.valueOf(measures.get(arg2).getId()));

            // The dialog reports a numeric action: 0 enters selection mode with this session
            // already checked, 1 opens it on the map, and any other value does nothing.
            soilsDialogs.chooseAction(measures.get(arg2), new SoilsDialogs.ActionCallback() {
                @Override
                public void actionChosen(int action, ModelSoilSession session) {
                    if (action == 0) {
                        setSelection(true, session.getId());
                    } else if (action == 1) {
                        // Sessions belong to fields, which are areas (type 2).
                        ((ActivityDrawer) getActivity()).setCurrentFragment(FragmentMap.newInstance(2, session.getField_id(), session.getId()), 0);
                    }
                }
            });

        }
    };

    AdapterView.OnItemClickListener listSelectionClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // Toggles both the checkbox on screen and the session id in the adapter's selected
            // list, then refreshes the count in the action mode title.
            int id = selectionAdapter.getItem(arg2).getId();
            CheckBox ch = (CheckBox) arg1.findViewById(R.id.check_box);
            ch.setChecked(!ch.isChecked());
            if (selectionAdapter.getSelectedFields().contains(id)) {
                // The cast to Object calls List.remove(Object) and removes the id value; without
                // it, remove(int) would treat the id as an index, so id 12 in a list of three
                // would throw.
                selectionAdapter.getSelectedFields().remove((Object) id);
            } else {
                selectionAdapter.getSelectedFields().add(id);
            }
            setSelectioncount(selectionAdapter.getSelectedFields().size());
        }
    };

    private void setUpGroups() {
        groupsSpinner = (Spinner) getActivity().findViewById(R.id.measure_groups);
        DB db = DB.getDB();
        // Candidate fields come from DB with arguments 2 and 0; only those with at least one
        // stored session are kept, so empty fields never appear in the spinner.
        List<MeasureListModel> withoutGardends = db.getMeasuresForList(2, 0);
        groups = new ArrayList<>();
        if (withoutGardends != null && withoutGardends.size() > 0) {
            for (int i = 0; i < withoutGardends.size(); i++) {
                if (SoilsDatabase.getSessionsGrouping(withoutGardends.get(i).getId()).size() > 0) {
                    groups.add(withoutGardends.get(i));
                }
            }
        }
        // A made-up entry with id 0 goes at position 0 as the all-fields choice, so the spinner is
        // never empty.
        MeasureListModel first = new MeasureListModel();
        first.setName(getString(R.string.all_fields));
        first.setId(0);
        groups.add(0, first);
        groupAdapter = new ArrayAdapter<MeasureListModel>(getActivity(), android.R.layout.simple_spinner_item, groups);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupsSpinner.setAdapter(groupAdapter);
        // The tag is set before the listener is attached so that the automatic first selection
        // event is skipped.
        groupsSpinner.setTag(TAG_INI);
        groupsSpinner.setOnItemSelectedListener(groupsSpinnerListener);

        // Restores lastgroup after the view is recreated; if that group is still in the list, only
        // the spinner moves and onResume loads the sessions.
        boolean selectedfound = false;
        if (lastgroup != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (lastgroup.getId() == groups.get(i).getId()) {
                    groupsSpinner.setSelection(i);
                    selectedfound = true;
                    break;
                }
            }
        }
        // With no previous group, the spinner's current item is position 0, the all-fields entry,
        // and its sessions load right away.
        if (!selectedfound) {
            MeasureListModel item = (MeasureListModel) groupsSpinner.getSelectedItem();
            groupId = item.getId();
            lastgroup = item;
            createList();
        }
        // A field id from the arguments overrides the choice above: with groups [all fields 0, A
        // 3, B 7] and field_id 7, position 2 is selected and B's sessions load. An id with no
        // sessions is not in groups and is ignored.
        int field_id = 0;
        if (getArguments() != null)
            field_id = getArguments().getInt(FIELD_ID, 0);
        if (field_id != 0) {
            for (int i = 0; i < groups.size(); i++) {
                if (field_id == groups.get(i).getId()) {
                    groupsSpinner.setSelection(i);
                    lastgroup = groups.get(i);
                    groupId = field_id;
                    createList();
                    break;
                }
            }
        }
    }

    private void setUpMeasureTypes() {
        typesSpinner = (Spinner) getActivity().findViewById(R.id.measure_types);
        // Spinner labels come from the measure_types array; position 1 is preselected to match
        // measureType 2 set in ini.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.measure_types, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typesSpinner.setAdapter(adapter);
        typesSpinner.setTag(TAG_INI);
        typesSpinner.setOnItemSelectedListener(typesSpinnerListener);
        typesSpinner.setSelection(1);
    }

    /**
     * Sets the action mode title to the count followed by the lowercased selected string; does
     * nothing when no mode is open.
     */
    private void setSelectioncount(int count) {
        if (Acmode != null)
            Acmode.setTitle(String.valueOf(count) + " " + getActivity().getString(R.string.selected).toLowerCase());
    }


    /**
     * Removes the session with this id from the list and from whichever adapters exist; an id that
     * is not in the list changes nothing.
     */
    public void removeItem(int session_id) {
        int index = -1;
        for (int i = 0; i < measures.size(); i++) {
            if (measures.get(i).getId() == session_id) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            measures.remove(index);
            if (selectionAdapter != null) {
                selectionAdapter.removeItem(session_id);
            }
            if (adapt != null) {
                adapt.removeItem(session_id);
            }
        }
    }

    /**
     * Replaces the list entry that has the same id as session; the map adapter is refreshed with
     * the list even when no entry matched.
     */
    public void setItem(ModelSoilSession session) {
        int index = -1;
        for (int i = 0; i < measures.size(); i++) {
            if (measures.get(i).getId() == session.getId()) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            measures.set(index, session);
        }
        if (adapt != null) {
            adapt.setFields(measures);
            adapt.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list in the requested mode, marks group_id as the only checked session, then
     * opens or closes the action mode; callers leaving selection pass -1.
     */
    public void setSelection(boolean isSelected, int group_id) {
        this.selection = isSelected;
        createList();
        if (selectionAdapter != null) {
            ArrayList<Integer> temp = new ArrayList<>();
            temp.add(group_id);
            selectionAdapter.setSelectedFields(temp);
            setSelectioncount(selectionAdapter.getSelectedFields().size());
        }
        // startActionMode calls back onCreateActionMode, which stores the mode in Acmode.
        if (selection) {
            listView.startActionMode(this);
        } else {
            if (Acmode != null) {
                Acmode.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; it goes to the map fragment only when nothing is being
        // selected.
        if (selection) {
            setSelection(false, -1);
        } else {
            ((ActivityDrawer) App.getContext()).setCurrentFragment(FragmentMap.newInstance(), 0);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.mode_menu, menu);
        // Share is hidden; select-all and delete are the actions handled below.
        menu.findItem(R.id.bar_share).setVisible(false);
        Acmode = mode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        Acmode = mode;
        // Refreshes the count in the title each time the mode is prepared.
        setSelectioncount(selectionAdapter.getSelectedFields().size());
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.bar_select_all) {
            // Select all builds the id list from every row the selection adapter holds, then
            // redraws the rows so they show as checked.
            ArrayList<Integer> input = new ArrayList<Integer>();
            for (int i = 0; i < selectionAdapter.getCount(); i++) {
                input.add(selectionAdapter.getItem(i).getId());
            }
            selectionAdapter.setSelectedFields(input);
            selectionAdapter.notifyDataSetChanged();
            setSelectioncount(selectionAdapter.getSelectedFields().size());
        } else if (item.getItemId() == R.id.bar_delete) {
            // Delete passes the selected ids to SoilsDialogs.deleteSessions, but only if at least
            // one is selected.
            if (selectionAdapter.getSelectedFields().size() > 0) {
                soilsDialogs.deleteSessions(selectionAdapter.getSelectedFields());
            }
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Acmode is cleared first so that the setSelection call below does not call finish on the
        // mode already being destroyed; that call then rebuilds the normal list.
        Acmode = null;
        setSelection(false, -1);
    }
}

/*
 * Lists saved measures filtered by a group spinner and a measure-type spinner, and opens the map
 * for a measure when its row is tapped. Setup runs in onActivityCreated through ini, which sets
 * the default filter (group 0, type 2) and builds both spinners. The list is rebuilt from the
 * database on every resume and after each user change to either spinner, using the shared groupId
 * and measureType fields. Each spinner is tagged "ini" before its listener is attached, so the
 * first selection callback, which comes from setup, is ignored.
 */
package com.bratero.farmissoilsamples.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.database.DB;
import com.bratero.farmissoilsamples.models.GroupModel;
import com.bratero.farmissoilsamples.models.MeasureListModel;
import com.bratero.farmissoilsamples.views.adapters.MeasuresAdapterWithMap;

import java.util.ArrayList;
import java.util.List;

public class FragmentAldetoFields extends Fragment {

    private Spinner groupsSpinner;
    private Spinner typesSpinner;
    private ListView listView;

    /**
     * Marker placed in a spinner's tag. Its listener clears the tag and skips the refresh the
     * first time, so later callbacks are treated as user choices.
     */
    private String TAG_INI = "ini";
    /**
     * A value of 0 matches the synthetic "all groups" entry inserted at position 0 of the group
     * spinner.
     */
    private int groupId;
    /**
     * Holds spinner position + 1, so it is 1-based. The default of 2 matches setSelection(1) in
     * setUpMeasureTypes.
     */
    private int measureType;

    /**
     * Rows currently shown. The click listener indexes this list by row position, so it has to be
     * replaced together with the adapter.
     */
    private List<MeasureListModel> measures = new ArrayList<>();

    public FragmentAldetoFields() {
        // Required empty public constructor
    }

    public static FragmentAldetoFields newInstance() {
        FragmentAldetoFields fragment = new FragmentAldetoFields();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Pads the container by the toolbar height so the list starts below the toolbar.
        container.setPadding(0, Data.getInstance().getToolbarheight(getActivity()), 0, 0);
        ((ActivityDrawer) getActivity()).getSupportActionBar().setTitle(getString(R.string.drawer_measures));
        View view = inflater.inflate(R.layout.fragment_measures_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ini finds its views through the activity, so it runs here, once the fragment's view is
        // attached to the activity.
        ini();

    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so measures saved elsewhere show up. onActivityCreated runs
        // before the first onResume, so listView is already set.
        createList();
    }

    /**
     * The row position matches the index in measures because createList builds the adapter from
     * that same list. The current measureType and the row's measure id are passed to the map
     * fragment.
     */
    AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((ActivityDrawer) getActivity()).setCurrentFragment(FragmentMap.newInstance(measureType, measures.get(position).getId()), 0);
        }
    };

    AdapterView.OnItemSelectedListener groupsSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first callback comes from the initial setup, not from the user
            if (((String) groupsSpinner.getTag()).equalsIgnoreCase(TAG_INI)) {
                groupsSpinner.setTag("");
                return;
            }
            // Position 0 is the synthetic group with id 0, so choosing it sets groupId back to 0.
            GroupModel group = (GroupModel) groupsSpinner.getSelectedItem();
            groupId = group.getId();
            createList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener typesSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first callback comes from the initial setup, not from the user
            if (((String) typesSpinner.getTag()).equalsIgnoreCase(TAG_INI)) {
                typesSpinner.setTag("");
                return;
            }
            // For example, the second entry (position 1) gives measureType 2.
            measureType = position + 1;
            createList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void ini() {
        listView = (ListView) getActivity().findViewById(R.id.listView);
        listView.setOnItemClickListener(listItemClick);

        // The empty view is shown instead of the list whenever the adapter has no rows.
        listView.setEmptyView(getActivity().findViewById(R.id.empty_list_item));
        ((TextView)getActivity().findViewById(R.id.empty_list_item)).setText(getString(R.string.no_saved_measures));

        // These defaults must agree with the spinners' initial selections: "all groups" at
        // position 0 and the type entry at position 1.
        groupId = 0;
        measureType = 2;

        setUpMeasureTypes();
        setUpGroups();

    }

    private void createList() {
        // Replaces the list with a fresh query for the current type and group, on each rebuild.
        measures = DB.getDB().getMeasuresForList(measureType, groupId);


        // A new adapter is built each time. It also receives the activity's intent extras and the
        // list view itself.
        MeasuresAdapterWithMap adapter =
                new MeasuresAdapterWithMap(getActivity(), measures, getActivity().getIntent().getExtras(), listView);


        listView.setAdapter(adapter);

        // Setting the layout animation on each rebuild replays the item animation whenever the
        // filter changes.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.list_controler);
        listView.setLayoutAnimation(animation);
    }

    private void setUpGroups() {

        groupsSpinner = (Spinner) getActivity().findViewById(R.id.measure_groups);

        List<GroupModel> groups = DB.getDB().getGroups();

        // The list is modified before the adapter is built, so the entry with id 0 sits at index
        // 0, the spinner's initial position.
        groups.add(0, new GroupModel(0, getString(R.string.all_groups)));

        ArrayAdapter<GroupModel> adapter = new ArrayAdapter<GroupModel>(getActivity(), android.R.layout.simple_spinner_item, groups);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        groupsSpinner.setAdapter(adapter);

        // The tag is set before the listener is attached, so the setup-triggered callback finds it
        // and is skipped.
        groupsSpinner.setTag(TAG_INI);
        groupsSpinner.setOnItemSelectedListener(groupsSpinnerListener);
    }

    private void setUpMeasureTypes() {
        typesSpinner = (Spinner) getActivity().findViewById(R.id.measure_types);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.measure_types, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        typesSpinner.setAdapter(adapter);

        typesSpinner.setTag(TAG_INI);
        typesSpinner.setOnItemSelectedListener(typesSpinnerListener);
        // Selects the second type so the display matches measureType = 2. The callback this
        // triggers is swallowed by the "ini" tag.
        typesSpinner.setSelection(1);
    }
}

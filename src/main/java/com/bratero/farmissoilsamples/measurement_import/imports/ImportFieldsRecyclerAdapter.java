/*
 * Adapter for the field-import list: it shows MeasuringModel rows, filters them by a text search
 * and keeps a multi-selection keyed by each model's unique id. getContentViewHolder creates rows
 * and onBindContentViewHolder fills them, passing this adapter as the row's click listener. A tap
 * toggles the selection in handleItemSelection, which tells the OnSelectionChangedListener and
 * returns the new state to the row. The selection map outlives setItems, which clears only
 * infoCache.
 */
package com.bratero.farmissoilsamples.measurement_import.imports;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.MeasuringModel;
import com.bratero.farmissoilsamples.utils.RecyclerHeadlessAdapter;
import com.bratero.farmissoilsamples.utils.mapthumb.ThumbLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImportFieldsRecyclerAdapter extends RecyclerHeadlessAdapter<MeasuringModel>
        implements ImportFieldsListItemHolder.OnItemClickedListener {
    protected Map<MeasuringModel, String> infoCache = new HashMap<>();
    /**
     * Keyed by unique id, so two models with the same id count as one selected entry.
     */
    protected Map<String, MeasuringModel> selection = new HashMap<>();
    protected ThumbLoader mThumbLoader;
    protected Context context;
    protected OnSelectionChangedListener onSelectionChangedListener;

    public ImportFieldsRecyclerAdapter(Context context, ThumbLoader thumbLoader) {
        infoCache.clear();
        this.context = context;
        mThumbLoader = thumbLoader;
    }

    @Override
    public void setItems(List<MeasuringModel> itemsList) {
        infoCache.clear();
        super.setItems(itemsList);
    }

    @Override
    protected boolean isItemMatchesConstraint(MeasuringModel item, String constraint, Locale locale) {
        // Case-insensitive substring test over the id, name, unique id and info text joined by
        // spaces. For example, the constraint "North" matches the name "north field" because both
        // sides are lowercased.
        String finalConstraint = constraint.toLowerCase();
        String fulltext = "";
        fulltext += " " + item.getId() + " ";
        fulltext += item.getName() + " ";
        fulltext += item.getUniqueId() + " ";
        fulltext += getFormattedInfo(item) + " ";
        fulltext = fulltext.toLowerCase();
        return fulltext.contains(finalConstraint);
    }

    @Override
    protected int getContentViewType(int displayableObjectPosition) {
        // There is only one content view type, so every row uses the item_field layout and this
        // holder.
        return 1;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int displayableObjectPosition) {
        // The check state comes from selection, so selected rows keep their check mark after
        // scrolling and rebinding.
        MeasuringModel item = displayableObjects.get(displayableObjectPosition);
        ((ImportFieldsListItemHolder) holder).bindObject(item, getFormattedInfo(item), this, selection.containsKey(item.getUniqueId()));
    }

    @Override
    protected RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent, int contentViewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_field, parent, false);
        return new ImportFieldsListItemHolder(mThumbLoader, view);
    }

    private String getFormattedInfo(MeasuringModel measureObject) {

        String formattedinfo = infoCache.get(measureObject);
        if (!TextUtils.isEmpty(formattedinfo)) return formattedinfo;


        infoCache.put(measureObject, formattedinfo);

        return formattedinfo;
    }

    /**
     * OnItemClicked listener for a recycler item
     */
    @Override
    public void onItemClicked(ImportFieldsListItemHolder holder, MeasuringModel measureObject) {
        // The row's check box shows the state that was just toggled.
        holder.setChecked(handleItemSelection(measureObject));
    }


    /**
     * Handle item selection
     */
    private Boolean handleItemSelection(MeasuringModel measureObject) {
        // Toggles the entry: a present id is removed (result false) and an absent one is added
        // (result true). The listener hears every toggle.
        Boolean isChecked = false;
        if (selection.containsKey(measureObject.getUniqueId())) {
            selection.remove(measureObject.getUniqueId());
        } else {
            selection.put(measureObject.getUniqueId(), measureObject);
            isChecked = true;
        }

        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onItemSelectionChanged(measureObject, isChecked);
        }

        return isChecked;
    }

    /**
     * Select this item as checked
     */
    public void setItemSelected(MeasuringModel item) {
        // Adding is idempotent. Unlike a tap, it does not call the selection listener.
        if (!selection.containsKey(item.getUniqueId())) {
            selection.put(item.getUniqueId(), item);
        }
        notifyItemUpdated(item);
    }

    /**
     * Notify item updated
     */
    protected void notifyItemUpdated(MeasuringModel item) {
        // indexOf compares with equals on displayableObjects. When the item is not in that list,
        // the whole list is refreshed.
        int updateIndex = displayableObjects.indexOf(item);
        if (updateIndex > -1) {
            notifyItemChanged(updateIndex);
        } else {
            notifyDataSetChanged();
        }
    }


    public OnSelectionChangedListener getOnSelectionChangedListener() {
        return onSelectionChangedListener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
        this.onSelectionChangedListener = onSelectionChangedListener;
    }


    /**
     * The order follows HashMap iteration, not list order.
     */
    public List<MeasuringModel> getSelectedItems() {
        List<MeasuringModel> items = new ArrayList<>();
        for (String uniqueId : selection.keySet()) {
            items.add(selection.get(uniqueId));
        }
        return items;
    }

    public int getSelectedItemsCount() {
        return selection.keySet().size();
    }

    public void selectAllItems() {
        // Iterates itemsList, not displayableObjects, and fires no selection callbacks.
        for (MeasuringModel measuringModel : itemsList) {
            selection.put(measuringModel.getUniqueId(), measuringModel);
        }
        notifyDataSetChanged();
    }

    public void selectNone() {
        // Clears without callbacks, so the listener is not told about this change.
        selection.clear();
        notifyDataSetChanged();
    }

    public interface OnSelectionChangedListener {
        void onItemSelectionChanged(MeasuringModel item, Boolean newSelectionState);
    }
}

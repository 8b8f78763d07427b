/*
 * Base RecyclerView adapter that keeps a full source list and a filtered list that is actually
 * shown. Subclasses supply the view holders, the view types, the binding and the match test.
 * setItems shows every item at once and then reapplies the last constraint through an Android
 * Filter. The Filter computes the matches in performFiltering, which runs off the main thread, and
 * publishResults copies them into displayableObjects. Positions and getItemCount refer to the
 * filtered list, not the source list.
 */
package com.bratero.farmissoilsamples.utils;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class RecyclerHeadlessAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 1;

    /**
     * Full source list; setItems stores the caller's list itself, so later changes to that list
     * are seen on the next filter pass.
     */
    protected List<T> itemsList = new ArrayList<>();
    /**
     * The filtered subset that positions and getItemCount refer to.
     */
    protected List<T> displayableObjects = new ArrayList<>();

    /**
     * Reapplied by setDisplayedList so a new item list keeps the current search.
     */
    protected String lastConstraint = "";

    protected Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // filterOut works from itemsList, so every pass matches against the whole source list
            // and never narrows an earlier result.
            results.values = filterOut(constraint.toString());
            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            // Turns missing results into an empty list, so publishing then clears the display.
            if(null == results.values)
                results.values = new ArrayList<T>();
            publishFilterResults(constraint, (List<T>) results.values);
        }
    };

    public void setItems(List<T> itemsList) {
        this.itemsList = itemsList;
        displayableObjects.clear();
        setDisplayedList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindContentViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return displayableObjects.size();
    }

    public int getMainItemsCount() {
        return itemsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getContentViewType(position);
    }

    /**
     * Shows every item at once and notifies; the filter pass then replaces the contents
     * asynchronously with the matches.
     */
    public void setDisplayedList() {
        displayableObjects.clear();
        displayableObjects.addAll(itemsList);
        notifyDataSetChanged();
        startFilter(lastConstraint);
    }

    protected void publishFilterResults(CharSequence constraint, List<T> filtered) {
        displayableObjects.clear();
        displayableObjects.addAll(filtered);
        notifyDataSetChanged();
    }

    private List<Object> filterOut(String s) {
        List<Object> filteredList = new ArrayList<>();
        for (T item : itemsList) {
            // An empty or null constraint keeps every item, so filter("") restores the full list.
            if (TextUtils.isEmpty(s) ||
                    isItemMatchesConstraint(item, s, Locale.getDefault())) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }

    /**
     * Records the constraint so later setItems calls reapply it; startFilter alone runs one pass
     * without recording it.
     */
    public void filter(String constraint) {
        lastConstraint = constraint;
        startFilter(constraint);
    }

    public void startFilter(String constraint) {
        filter.filter(constraint);
    }

    protected abstract RecyclerView.ViewHolder getContentViewHolder(ViewGroup parent, int viewType);

    protected abstract int getContentViewType(int itemType);

    protected abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract boolean isItemMatchesConstraint(T item, String contraint, Locale locale);
}

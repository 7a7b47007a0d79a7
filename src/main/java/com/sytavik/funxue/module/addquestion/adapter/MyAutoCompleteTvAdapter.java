/*
 * Supplies suggestions to an AutoCompleteTextView by keeping items whose toString contains the
 * typed text, ignoring case. performFiltering builds matches from a private copy of the initial
 * list, and publishResults replaces the adapter's shown items with them. Because clear and add
 * change the adapter's own list, the copy keeps the full set for later queries.
 */
package com.sytavik.funxue.module.addquestion.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class MyAutoCompleteTvAdapter<T> extends ArrayAdapter<T> implements Filterable {

    /**
     * Unfiltered items copied once in the constructor and never changed afterward, so each query
     * searches every original item.
     */
    private List<T> listObjects;

    public MyAutoCompleteTvAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        // 注意这里必须去创建新对象
        this.listObjects = new ArrayList<>(objects);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Example: with items "Math" and "Physics", typing "MA" lowercases both sides and matches only
     * "Math".
     */
    private Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves values null and count 0, which publishResults treats as no
            // matches.
            if (constraint != null) {
                List<T> suggestions = new ArrayList<>();
                for (T obj : listObjects) {
                    if (obj.toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(obj);
                    }
                }
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null) {
                notifyDataSetInvalidated();
                return;
            }
            List<T> values = (List<T>) results.values;
            // With zero matches the shown list is left as it was, so a query that matches nothing
            // keeps the previous suggestions.
            if (results.count > 0) {
                clear();
                for (T obj : values) {
                    add(obj);
                }
                notifyDataSetChanged();
            }
        }
    };
}

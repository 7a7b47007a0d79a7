/*
 * Filters the adapter's items by a case-insensitive substring match of each item's toString()
 * against the typed text. The constructor list is copied into a private list in init, and every
 * filter pass scans that copy rather than the adapter's live contents. publishResults then
 * replaces the adapter contents with the matches.
 */
package com.sytavik.funxue.module.camera.adapter

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable

/**
 * 系统autoCompleteTextView 适配器
 */
class MyAutoCompleteTvAdapter<T>(context: Context, resource: Int, listObjects: List<T>) : ArrayAdapter<T>(context, resource, listObjects), Filterable {
    /**
     * Holds every item ever offered, filled once in init; it is never changed afterwards, so later
     * queries can widen the results again after an earlier one narrowed them.
     */
    private val listObjects: MutableList<T> = ArrayList()

    override fun getFilter(): Filter{
        return mFilter
    }

    private val mFilter = object : Filter() {
        // A null constraint returns empty results with count 0, which leaves the shown list
        // untouched. Otherwise, with items "Math" and "English", the input "MA" lowercases to "ma"
        // and matches only "Math".
        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            val results = Filter.FilterResults()
            if (null != constraint) {
                val suggestions: MutableList<T> = ArrayList()
                // 遍历副本，clear() 会清空传给 ArrayAdapter 的原列表
                for (`object` in this@MyAutoCompleteTvAdapter.listObjects) {
                    if (`object`.toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(`object`)
                    }
                }
                results.values = suggestions
                results.count = suggestions.size
            }
            return results
        }

        // Only a positive count replaces the shown items. When nothing matches, the adapter keeps
        // whatever it showed before.
        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults?) {
            if (null == results) {
                notifyDataSetInvalidated()
                return
            }
            val filterList = results.values as List<T>
            if (results.count > 0) {
                clear()
                for (c in filterList) {
                    add(c)
                }
                notifyDataSetChanged()
            }
        }
    }

    init {
        this.listObjects.addAll(listObjects)
    }
}

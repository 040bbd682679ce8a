/*
 * Keeps its own copy of the given items with a parallel id list holding 0 to n−1 in the original
 * order. reorderItems moves an item and its id together, so an item's id never changes as it
 * moves.
 */
package com.dorsalia.trimvideotext.ui.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over its own copy of the items whose ids stay with the items when they are reordered.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    private final Context context;
    private final List<Object> items = new ArrayList<Object>();
    private final List<Long> ids = new ArrayList<Long>();
    private final int columnCount;

    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        for (Object item : items) {
            this.items.add(item);
            ids.add((long) ids.size());
        }
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Example: A B C D moved from 0 to 2 gives B C A D with ids 1 2 0 3. newPosition indexes
        // the shortened list, so it must be below the count.
        items.add(newPosition, items.remove(originalPosition));
        ids.add(newPosition, ids.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }
}

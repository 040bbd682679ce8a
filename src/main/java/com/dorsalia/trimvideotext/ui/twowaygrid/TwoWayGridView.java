/*
 * Lays out every view its ListAdapter produces, in adapter order, inside one horizontal
 * LinearLayout held by the scroll view. A DataSetObserver rebuilds that row whenever the adapter
 * reports a change or an invalidation. Each child gets a click listener that forwards the tap to
 * performItemClick with the child's position and the adapter's id for it.
 */
package com.dorsalia.trimvideotext.ui.twowaygrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows all of its adapter's views in one horizontal scrolling row.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView takes a single direct child, so all items go into row rather than
        // into this view.
        addView(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches the observer from the previous adapter, so changes in that adapter stop
        // rebuilding this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // adapter must not be null, because the observer is registered on it directly and fillRow
        // reads its count.
        adapter.registerDataSetObserver(observer);
        fillRow();
    }

    private void fillRow() {
        // Every rebuild discards all children and calls getView with a null convertView, so no
        // view is reused. An adapter with zero items leaves an empty row.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is looked up from the adapter at tap time, using the position that
                    // was captured when the row was built.
                    performItemClick(child, position, adapter.getItemId(position));
                }
            });
            row.addView(child);
        }
    }
}

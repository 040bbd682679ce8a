/*
 * Declares a horizontally scrolling base view whose subclasses fill themselves from an Adapter of
 * type T and pass item taps to a single listener. A subclass implements setAdapter and calls
 * performItemClick when one of its children is tapped. The listener registered through
 * setOnItemClickListener then receives this view, the tapped child, its position and its id.
 */
package com.dorsalia.trimvideotext.ui.twowaygrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A scrolling view whose items come from an Adapter and report taps to an OnItemClickListener.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Returns false and does nothing when no listener is set, so a caller can tell whether the tap
     * was handled; only the most recently set listener is called.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}

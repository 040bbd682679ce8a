/*
 * Adds an edit mode to GridView in which touch drags one item. startEditMode records where the
 * drag starts and tells the drag listener. Each move shifts the item cell by cell, through the
 * adapter's reorderItems, to the cell under the finger, and a lift or cancel tells the drop
 * listener. Edit mode stays on until stopEditMode, and item clicks are refused meanwhile. The
 * adapter must implement DynamicGridAdapterInterface.
 */
package com.dorsalia.trimvideotext.ui.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView whose items can be dragged to other cells while it is in edit mode.
 */
public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDropListener onDropListener;
    private OnDragListener onDragListener;
    private boolean editMode;
    private int dragPosition;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
    }

    /**
     * While editing, the dragged item moves one cell at a time toward the cell under the finger,
     * so each step swaps two neighbours.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside edit mode, GridView gets every touch, so normal scrolling and clicks work.
        if (!editMode) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // A point outside every cell gives INVALID_POSITION, and the item stays where it is.
            int target = pointToPosition((int) event.getX(), (int) event.getY());
            if (target != INVALID_POSITION) {
                // Example: from 2 to 5 this calls reorderItems(2,3), then (3,4), then (4,5), and
                // the listener sees each step.
                while (dragPosition != target) {
                    int next = dragPosition < target ? dragPosition + 1 : dragPosition - 1;
                    if (onDragListener != null) {
                        onDragListener.onDragPositionsChanged(dragPosition, next);
                    }
                    ((DynamicGridAdapterInterface) getAdapter()).reorderItems(dragPosition, next);
                    dragPosition = next;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (onDropListener != null) {
                onDropListener.onActionDrop();
            }
            break;
        }
        // Every event is consumed while editing, so the grid does not scroll during a drag.
        return true;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (editMode) {
            return false;
        }
        return super.performItemClick(view, position, id);
    }
}

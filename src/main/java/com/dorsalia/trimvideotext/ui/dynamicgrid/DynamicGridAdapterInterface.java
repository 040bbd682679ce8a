/*
 * Adapter contract for a grid: move an item between positions and report the column count.
 */
package com.dorsalia.trimvideotext.ui.dynamicgrid;

public interface DynamicGridAdapterInterface {

    void reorderItems(int originalPosition, int newPosition);

    int getColumnCount();

}

// Stand-in for the drag-reorder grid library (not served here): the adapter side, telling which
// positions may be dragged or be dropped on.
package com.dongdxy.android.ui.dragreordergridview;

public interface DragReorderListAdapter {

	boolean isReorderableItem(int position);
}

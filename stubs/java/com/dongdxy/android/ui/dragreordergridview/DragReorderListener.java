// Stand-in for the drag-reorder grid library (not served here): what DragReorderGridView tells
// its user during a long-press drag.
package com.dongdxy.android.ui.dragreordergridview;

import android.view.MotionEvent;
import android.view.View;

public interface DragReorderListener {

	/** The dragged item moved from one position to another; the adapter should move it too. */
	void onReorder(int fromPosition, int toPosition);

	/** The drag is over (finger lifted, cancelled or stopDrag()). */
	void onDragEnded();

	/** A reorderable item was long-pressed and its drag starts. */
	void onItemLongClicked();

	/** Every move / up / cancel of the drag; source is the view showing the dragged item. */
	void onDrag(View source, MotionEvent event);
}

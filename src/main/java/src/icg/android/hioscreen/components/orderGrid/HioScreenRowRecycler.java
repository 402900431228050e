/*
 * Recycler for a row of orders that lets touches split across its children. While an item is
 * dragged, that item fades to 70% opacity, shrinks to 97% scale over 100 ms and is raised to
 * elevation 2.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.recyclerview.CustomRecyclerView;

public class HioScreenRowRecycler extends CustomRecyclerView {

    public HioScreenRowRecycler(Context context) {
        super(context);
    }

    public HioScreenRowRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void create() {
        // Splitting lets separate fingers press different cards in the row at the same time.
        setMotionEventSplittingEnabled(true);
    }

    @Override
    protected void dragDropOnSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Fade, shrink and lift the item being dragged
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.animate().alpha(0.7f).scaleX(0.97f).scaleY(0.97f).setDuration(100);
            viewHolder.itemView.setElevation(2f);
        }
    }
}

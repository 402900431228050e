package src.icg.android.hioscreen.components.orderRow;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.recyclerview.CustomRecyclerView;

/**
 * Horizontal order list of a row. It splits touches between cards and lifts the card being
 * dragged. With drag on place disabled, a long press on the body of a card picks nothing up: only
 * a card whose header was touched can be dragged.
 */
public class KDSRowRecycler extends CustomRecyclerView {
    private boolean dragOnPlaceDisabled;

    public KDSRowRecycler(Context context) {
        super(context);
    }

    public KDSRowRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void create() {
        // Lets simultaneous touches go to different children, such as two separate order cards.
        setMotionEventSplittingEnabled(true);
    }

    public void disableDragOnPlace(boolean disabled) {
        this.dragOnPlaceDisabled = disabled;
    }

    @Override
    protected void dragDropOnSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        KDSOrderAdapter adapter = getAdapter() instanceof KDSOrderAdapter ? (KDSOrderAdapter) getAdapter() : null;
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            if (dragOnPlaceDisabled && adapter != null && !adapter.isDragEnabled())
                return;
            // Fade, shrink and lift the item being dragged
            viewHolder.itemView.animate().alpha(0.7f).scaleX(0.97f).scaleY(0.97f).setDuration(100);
            viewHolder.itemView.setElevation(2f);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && adapter != null) {
            // The drag ended: the next one has to be armed from a header again.
            adapter.setDragEnabled(false);
        }
    }
}

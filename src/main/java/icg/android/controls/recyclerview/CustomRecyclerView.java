/*
 * A RecyclerView that adds spacing between items and drag-to-reorder. setItemSeparation swaps out
 * any previous SeparationDecoration, so one at most is installed. That decoration takes its gaps
 * from the configuration's margins scaled by ScreenHelper and paints the optional drawable in
 * them. enableDragAndDrop swaps out any earlier ItemTouchHelper. During a drag, onMove reorders a
 * BaseAdapter's list through moveItem before telling the DragDropListener, and clearView restores
 * the row's look and reports the end of the drag.
 */
package icg.android.controls.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.ScreenHelper;

/**
 * RecyclerView with the separations and drag and drop the application lists use. Sizes are in
 * reference units.
 */
public class CustomRecyclerView extends RecyclerView {

	/** Same configuration, reachable as CustomRecyclerView.ItemDecoratorConfiguration. */
	public static class ItemDecoratorConfiguration extends icg.android.controls.recyclerview.itemDecorator.ItemDecoratorConfiguration {
	}

	/**
	 * Kept so a later setItemSeparation can remove it; otherwise the gaps of two decorations would
	 * add up.
	 */
	private ItemDecoration separation;
	/**
	 * Kept so it can be detached before a new one is attached.
	 */
	private ItemTouchHelper itemTouchHelper;

	public CustomRecyclerView(@NonNull Context context) {
		super(context);
		create();
	}

	public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		create();
	}

	public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		create();
	}

	/** Called from every constructor. */
	protected void create() {
		// No glow or stretch at the ends of the scroll.
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** Space between items, in reference units. */
	public void setItemSeparation(int horizontal, int vertical) {
		// Only the margins are set and there is no drawable, so hasDivider is false and nothing is
		// painted in the gaps.
		icg.android.controls.recyclerview.itemDecorator.ItemDecoratorConfiguration configuration = new icg.android.controls.recyclerview.itemDecorator.ItemDecoratorConfiguration();
		configuration.setMarginHorizontal(horizontal);
		configuration.setMarginVertical(vertical);
		setItemSeparation(configuration);
	}

	public void setItemSeparation(icg.android.controls.recyclerview.itemDecorator.ItemDecoratorConfiguration configuration) {
		if (separation != null)
			removeItemDecoration(separation);
		separation = new SeparationDecoration(configuration);
		addItemDecoration(separation);
	}

	/**
	 * Lets the user reorder the items by dragging them in the given ItemTouchHelper directions.
	 * The adapter must be a BaseAdapter to be reordered.
	 */
	public void enableDragAndDrop(DragDropListener listener, int dragDirections) {
		// Detaching the old helper keeps two helpers from handling the same drag.
		if (itemTouchHelper != null)
			itemTouchHelper.attachToRecyclerView(null);

		// Drag directions as given; swipe directions are 0.
		itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(dragDirections, 0) {
			@Override
			public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
				int from = viewHolder.getAdapterPosition();
				int to = target.getAdapterPosition();
				// A holder has no adapter position while an update is pending, so the move is
				// refused.
				if (from == NO_POSITION || to == NO_POSITION)
					return false;
				// For any other adapter the list is left as it is, but the listener is still told
				// and the move is still reported done.
				if (getAdapter() instanceof BaseAdapter)
					((BaseAdapter<?>) getAdapter()).moveItem(from, to);
				if (listener != null)
					listener.onItemMoved(from, to);
				return true;
			}

			@Override
			public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
				// swiping is not enabled: no swipe directions are given
			}

			@Override
			public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);
				// Runs after the base handling so subclasses can restyle the picked row.
				dragDropOnSelectedChanged(viewHolder, actionState);
			}

			@Override
			public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
				// Undoes the 0.7 alpha set at pickup, and any scale a subclass set, over 100 ms,
				// then drops the elevation.
				viewHolder.itemView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(100);
				viewHolder.itemView.setElevation(0f);
				if (listener != null)
					listener.onDragFinished();
			}
		});
		itemTouchHelper.attachToRecyclerView(this);
	}

	/** Lets subclasses show the item picked for a drag (actionState ACTION_STATE_DRAG). */
	protected void dragDropOnSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// On release the helper calls with a null holder and the idle state, so only the pickup
		// changes the alpha.
		if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null)
			viewHolder.itemView.setAlpha(0.7f);
	}

	private static class SeparationDecoration extends ItemDecoration {
		private final icg.android.controls.recyclerview.itemDecorator.ItemDecoratorConfiguration configuration;

		SeparationDecoration(icg.android.controls.recyclerview.itemDecorator.ItemDecoratorConfiguration configuration) {
			this.configuration = configuration;
		}

		private boolean isVertical(RecyclerView parent) {
			LayoutManager manager = parent.getLayoutManager();
			// Any layout manager that is not a LinearLayoutManager, or a subclass of it, counts as
			// vertical.
			return !(manager instanceof LinearLayoutManager) || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
		}

		@Override
		public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
			int position = parent.getChildAdapterPosition(view);
			// Views being removed have no position and get no offsets.
			if (position == NO_POSITION)
				return;
			int itemCount = state.getItemCount();
			int horizontal = ScreenHelper.getScaled(configuration.getMarginHorizontal());
			int vertical = ScreenHelper.getScaled(configuration.getMarginVertical());
			// The last item gets no trailing gap, so the list does not end in empty space.
			boolean isLast = position == itemCount - 1;
			if (isVertical(parent)) {
				// Vertical list: the horizontal margin goes on both sides and the vertical margin
				// goes below each item. For example, with 3 items, positions 0 and 1 get the
				// bottom gap and position 2 does not.
				outRect.set(horizontal, 0, horizontal, isLast ? 0 : vertical);
			} else {
				// Horizontal list: the vertical margin goes above and below, and the horizontal
				// margin goes to the right of each item except the last.
				outRect.set(0, vertical, isLast ? 0 : horizontal, vertical);
			}
		}

		@Override
		public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
			Drawable drawable = configuration.getDrawable();
			// The adapter is needed for the view type that hasDivider checks.
			if (drawable == null || parent.getAdapter() == null)
				return;

			int offset = ScreenHelper.getScaled(configuration.getDrawableOffset());
			boolean vertical = isVertical(parent);
			int itemCount = state.getItemCount();
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				int position = parent.getChildAdapterPosition(child);
				// Skipping the last item matches getItemOffsets, which gives it no gap.
				if (position == NO_POSITION || position == itemCount - 1)
					continue;
				if (!configuration.hasDivider(parent.getAdapter().getItemViewType(position)))
					continue;

				if (vertical) {
					// Adding the translation makes the divider follow a row while it is animated
					// or dragged.
					int top = child.getBottom() + (int) child.getTranslationY();
					// The larger of the drawable's intrinsic height and the vertical margin, taken
					// as at least 1 unit. A drawable with no intrinsic height reports -1, so it
					// gets the margin height, for example the scaled value of 1 unit when the
					// margin is 0.
					int height = Math.max(drawable.getIntrinsicHeight(), ScreenHelper.getScaled(Math.max(1, configuration.getMarginVertical())));
					// Inset by the scaled offset inside the parent's padding, at both ends.
					drawable.setBounds(parent.getPaddingLeft() + offset, top, parent.getWidth() - parent.getPaddingRight() - offset, top + height);
				} else {
					int left = child.getRight() + (int) child.getTranslationX();
					// The same rule across the width: the larger of the intrinsic width and the
					// horizontal margin of at least 1 unit.
					int width = Math.max(drawable.getIntrinsicWidth(), ScreenHelper.getScaled(Math.max(1, configuration.getMarginHorizontal())));
					drawable.setBounds(left, parent.getPaddingTop() + offset, left + width, parent.getHeight() - parent.getPaddingBottom() - offset);
				}
				drawable.draw(canvas);
			}
		}
	}
}

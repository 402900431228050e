package icg.android.controls.listBox;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A scrolling list whose rows are drawn by a ListBoxItemTemplate. Touching a row selects it and
 * reports it to the OnItemSelectedListener (on release, or on the touch itself with
 * setClickOnTouchDown), with the button of the row that was touched as the second argument (0: the
 * row itself, otherwise the template's number of the button, see getButtonAt). The "WithEvent"
 * methods select from code and report it as well, as a touch on the row itself.
 */
public class ScrollListBox extends ScrollView {

	private final List<Object> items = new ArrayList<>();
	private final ItemsView itemsView;
	private ListBoxItemTemplate template;
	private OnItemSelectedListener listener;
	private int selectedIndex = -1;
	private final Set<Integer> selectedIndexes = new HashSet<>();
	/**
	 * true: every touched row toggles its own selection and several rows can be selected at once;
	 * false: touching a row makes it the only selected one.
	 */
	public boolean isMultiSelection = true;
	private int pressedIndex = -1;
	private int pressedButton = 0;
	private boolean clickOnTouchDown = true;
	private boolean alwaysSelected = false;
	private boolean itemsEnabled = true;
	private int width, height;

	public ScrollListBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsView = new ItemsView(context);
		addView(itemsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setItemTemplate(ListBoxItemTemplate template) {
		this.template = template;
		itemsView.requestLayout();
		itemsView.invalidate();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** true: a row is reported when touched; false: when the finger is lifted on it. */
	public void setClickOnTouchDown(boolean clickOnTouchDown) {
		this.clickOnTouchDown = clickOnTouchDown;
	}

	/** Touching the selected row keeps it selected instead of clearing the selection. */
	public void setAlwaysSelected(boolean alwaysSelected) {
		this.alwaysSelected = alwaysSelected;
	}

	public void setItemsEnabled(boolean enabled) {
		this.itemsEnabled = enabled;
		itemsView.invalidate();
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
		requestLayout();
	}

	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void setItemsSource(List<?> source) {
		items.clear();
		if (source != null)
			items.addAll(source);
		selectedIndex = -1;
		selectedIndexes.clear();
		refresh();
	}

	public void addItem(Object item) {
		items.add(item);
		refresh();
	}

	public void clear() {
		items.clear();
		selectedIndex = -1;
		selectedIndexes.clear();
		refresh();
	}

	public List<Object> getValues() {
		return items;
	}

	/** The selected rows, in list order (with single selection, at most one). */
	public List<Object> getSelectedItems() {
		List<Object> result = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			if (isRowSelected(i))
				result.add(items.get(i));
		}
		return result;
	}

	private boolean isRowSelected(int index) {
		return isMultiSelection ? selectedIndexes.contains(index) : index == selectedIndex;
	}

	/** The row selected last. */
	public Object getSelectedItem() {
		return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
	}

	public void refresh() {
		itemsView.requestLayout();
		itemsView.invalidate();
	}

	/** Selects the row showing the item, without reporting it. */
	public void selectItem(Object item) {
		int index = indexOfItem(item);
		selectedIndex = index >= 0 ? index : items.indexOf(item);
		if (isMultiSelection && selectedIndex >= 0)
			selectedIndexes.add(selectedIndex);
		itemsView.invalidate();
	}

	public void selectItemWithEvent(Object item) {
		int index = indexOfItem(item);
		if (index >= 0)
			selectAndSend(index);
	}

	public void selectFirstWithEvent() {
		if (!items.isEmpty())
			selectAndSend(0);
	}

	/** Removes the item and selects (and reports) the row before it, or the first one. */
	public void removeItemAndSelectPreviousWithEvent(Object item) {
		int index = indexOfItem(item);
		if (index < 0)
			return;
		items.remove(index);
		selectedIndex = -1;
		selectedIndexes.clear();
		refresh();
		if (!items.isEmpty())
			selectAndSend(Math.max(0, index - 1));
	}

	/** The row of this very item: rows of equal content (two empty addresses) stay apart. */
	private int indexOfItem(Object item) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i) == item)
				return i;
		return -1;
	}

	private void selectAndSend(int index) {
		selectAndSend(index, 0);
	}

	private void selectAndSend(int index, int button) {
		selectedIndex = index;
		if (isMultiSelection)
			selectedIndexes.add(index);
		itemsView.invalidate();
		if (listener != null)
			listener.onItemSelected(this, button, items.get(index));
	}

	private int getItemHeight() {
		return template != null ? Math.max(1, template.getHeight()) : 1;
	}

	private int getIndexAt(float y) {
		int index = (int) (y / getItemHeight());
		return index >= 0 && index < items.size() ? index : -1;
	}

	/** The button (0: none) of the row at index under the touch at x, y of the rows' view. */
	private int getButtonAt(int index, float x, float y) {
		if (template == null || index < 0)
			return 0;
		return template.getButtonAt(items.get(index), (int) x, (int) (y - index * getItemHeight()));
	}

	private void onRowTouched(int index, int button) {
		if (!itemsEnabled || !isEnabled() || index < 0)
			return;
		if (isMultiSelection) {
			// each row keeps its own state; the row touched becomes the current one
			if (selectedIndexes.contains(index) && !alwaysSelected) {
				selectedIndexes.remove(index);
				selectedIndex = -1;
				itemsView.invalidate();
				if (listener != null)
					listener.onItemSelected(this, button, items.get(index));
			} else
				selectAndSend(index, button);
		} else if (index == selectedIndex && !alwaysSelected) {
			// a second touch clears the selection; the row is still reported
			selectedIndex = -1;
			itemsView.invalidate();
			if (listener != null)
				listener.onItemSelected(this, button, items.get(index));
		} else {
			selectAndSend(index, button);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (width > 0 && height > 0)
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** The rows, as tall as all of them together, inside the scroll. */
	private class ItemsView extends View {
		ItemsView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int rowsWidth = template != null ? template.getWidth() : MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(Math.max(rowsWidth, MeasureSpec.getSize(widthMeasureSpec)), items.size() * getItemHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (template == null)
				return;
			int rowHeight = getItemHeight();
			for (int i = 0; i < items.size(); i++) {
				canvas.save();
				canvas.translate(0, i * rowHeight);
				canvas.clipRect(0, 0, template.getWidth(), rowHeight);
				template.draw(canvas, isRowSelected(i), i == pressedIndex, i == selectedIndex && itemsEnabled, items.get(i));
				canvas.restore();
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int index = getIndexAt(event.getY());
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressedIndex = itemsEnabled ? index : -1;
					pressedButton = getButtonAt(index, event.getX(), event.getY());
					invalidate();
					if (clickOnTouchDown)
						onRowTouched(index, pressedButton);
					return true;
				case MotionEvent.ACTION_UP:
					// a button counts when the finger is lifted on the button it went down on
					if (!clickOnTouchDown && index == pressedIndex)
						onRowTouched(index, getButtonAt(index, event.getX(), event.getY()) == pressedButton ? pressedButton : 0);
					pressedIndex = -1;
					invalidate();
					return true;
				case MotionEvent.ACTION_CANCEL:
					pressedIndex = -1;
					invalidate();
					return true;
				default:
					return true;
			}
		}
	}
}

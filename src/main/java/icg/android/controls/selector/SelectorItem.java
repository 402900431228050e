package icg.android.controls.selector;

import android.graphics.Rect;

/** A row of a Selector: the object it shows and its place in the list (before scrolling). */
public class SelectorItem {
	public final Object dataContext;
	public final Rect bounds = new Rect();
	public boolean isPressed = false;
	public boolean isSelected = false;
	/** The row's value is selected, so the next key typed replaces it. */
	public boolean isTextSelected = false;

	public SelectorItem(Object dataContext) {
		this.dataContext = dataContext;
	}
}

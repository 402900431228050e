package icg.android.surfaceControls.listBox;

import android.graphics.Canvas;
import android.graphics.Rect;

/** Draws the items of a SceneListBox: each in its cell, which is getItemWidth x getItemHeight. */
public interface IListBoxItemTemplate {

	int getItemWidth();

	int getItemHeight();

	/** Draws dataContext in bounds (surface coordinates). */
	void draw(Canvas canvas, Rect bounds, Object dataContext, boolean isSelected);
}

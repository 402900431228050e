package icg.android.surfaceControls.menus;

import android.graphics.Canvas;

/** Draws the entries of a scene menu and gives their size. */
public interface IMenuItemTemplate {

	/** Draws the item at its bounds moved by (scrollX, scrollY); isRightAligned for the entries at a top menu's right. */
	void draw(Canvas canvas, int scrollX, int scrollY, SceneMenuItem item, boolean isRightAligned);

	int getItemHeight(SceneMenuItem item);

	int getItemWidth();
}

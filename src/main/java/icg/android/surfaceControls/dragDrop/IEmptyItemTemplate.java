package icg.android.surfaceControls.dragDrop;

import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.surfaceControls.listBox.ListBoxColumn;

import java.util.List;

/** Draws an empty row of a list, split in its columns. */
public interface IEmptyItemTemplate {
	void draw(Canvas canvas, Rect bounds, List<ListBoxColumn> columns);
}

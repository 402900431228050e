package icg.android.sale.layoutAPI;

import android.graphics.Rect;

/**
 * A vertical zone of a row: its alignment and width, the bounds calculateLayout gives it, the view
 * shown in it, and the rows it may be split into.
 */
public class LayoutColumn {

	public final LayoutAlignment alignment;
	/** Width in pixels; FILL columns get theirs from the space left. */
	public final int size;
	public final Rect bounds = new Rect();
	public Object content;
	public boolean isVisible = true;
	public final RowsLayout rows = new RowsLayout();

	public LayoutColumn(LayoutAlignment alignment, int size) {
		this.alignment = alignment;
		this.size = size;
	}
}

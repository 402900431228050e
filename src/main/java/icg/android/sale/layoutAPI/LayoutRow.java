package icg.android.sale.layoutAPI;

import android.graphics.Rect;

/**
 * A horizontal zone of a RowsLayout: its alignment and height, the bounds calculateLayout gives
 * it, the view shown in it, and the columns it may be split into.
 */
public class LayoutRow {

	public final LayoutAlignment alignment;
	/** Height in pixels; FILL rows get theirs from the space left. */
	public final int size;
	public final Rect bounds = new Rect();
	/** The view placed on the bounds, or null. */
	public Object content;
	/** Hidden rows take no space and hide their content. */
	public boolean isVisible = true;
	public final ColumnsLayout columns = new ColumnsLayout();

	public LayoutRow(LayoutAlignment alignment, int size) {
		this.alignment = alignment;
		this.size = size;
	}
}

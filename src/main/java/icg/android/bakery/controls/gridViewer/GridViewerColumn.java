package icg.android.bakery.controls.gridViewer;

import android.graphics.Bitmap;
import android.text.Layout;

import icg.tpv.entities.Alignment;

/**
 * One column of a grid or of its header: its id, its left edge in the row and its width. Grid
 * columns have a text alignment; header columns show a caption, or a check box drawn with two
 * bitmaps.
 */
public class GridViewerColumn {

	public final int id;
	public int left;
	public int width;
	public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	/**
	 * The column stretches to the width the others leave in the row.
	 */
	public boolean fill;
	/**
	 * A tap on the column selects its row; otherwise the tap is only reported.
	 */
	public boolean selectsRow = true;

	public String caption;
	public Alignment captionAlignment = Alignment.LEFT;

	public boolean isCheck;
	public boolean isChecked;
	public Bitmap uncheckedBitmap;
	public Bitmap checkedBitmap;
	public int checkMargin;
	public int checkSize;

	GridViewerColumn(int id, int width) {
		this.id = id;
		this.width = width;
	}
}

package icg.android.statistics.report;

import android.graphics.Rect;

/**
 * One column of a report. rowBounds is where the column's cell lies in a row, in row coordinates
 * (top 0, the row height at the bottom; left and right without horizontal scroll). A width of 0
 * hides the column. alignment: 0 left, 1 centre, 2 right.
 */
public class ReportColumn {

	public int id;
	public String caption;
	/**
	 * Unscaled width; the drawn width is rowBounds.
	 */
	public int width;
	public int alignment;
	/**
	 * Fixed columns stay at the left while the others scroll sideways.
	 */
	public boolean isFixed;
	/**
	 * The column draws each row's share of the total as a bar.
	 */
	public boolean isBar;
	/**
	 * A tap on the column's header orders the rows by it.
	 */
	public boolean isOrderable;
	public final Rect rowBounds = new Rect();

	public ReportColumn(int id, String caption, int width, int alignment, boolean isFixed, boolean isBar, boolean isOrderable) {
		this.id = id;
		this.caption = caption == null ? "" : caption;
		this.width = width;
		this.alignment = alignment;
		this.isFixed = isFixed;
		this.isBar = isBar;
		this.isOrderable = isOrderable;
	}
}

package icg.android.bakery.controls.custom.customTable;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a screen area out as a grid: columns of a fixed width, a percentage of the area or a share
 * of what is left (fill), and rows the same way. Each column keeps a margin at its left and right,
 * each row one at its top and bottom. After calculateLayout, getCellBounds gives the rectangle a
 * view takes over a range of cells, in the coordinates of the area given.
 */
public class CustomTable {

	private enum SizeType { FIXED, PERCENTAGE, FILL }

	private static class Track {
		final SizeType type;
		final double value;
		final int marginStart;
		final int marginEnd;
		int position;
		int size;

		Track(SizeType type, double value, int marginStart, int marginEnd) {
			this.type = type;
			this.value = value;
			this.marginStart = marginStart;
			this.marginEnd = marginEnd;
		}
	}

	private final List<Track> columns = new ArrayList<>();
	private final List<Track> rows = new ArrayList<>();

	/**
	 * A column of that width; margins are kept inside it at its left and right.
	 */
	public CustomTable addColumn(int width, int marginLeft, int marginRight) {
		columns.add(new Track(SizeType.FIXED, width, marginLeft, marginRight));
		return this;
	}

	public CustomTable addColumn(int width) {
		return addColumn(width, 0, 0);
	}

	/**
	 * A column taking that percentage of the area's width.
	 */
	public CustomTable addPercentageColumn(double percentage, int marginLeft, int marginRight) {
		columns.add(new Track(SizeType.PERCENTAGE, percentage, marginLeft, marginRight));
		return this;
	}

	/**
	 * A column sharing, with the other fill columns, the width the rest leave.
	 */
	public CustomTable addFillColumn(int marginLeft, int marginRight) {
		columns.add(new Track(SizeType.FILL, 0, marginLeft, marginRight));
		return this;
	}

	public CustomTable addFillColumn() {
		return addFillColumn(0, 0);
	}

	/**
	 * A row of that height; margins are kept inside it at its top and bottom.
	 */
	public CustomTable addRow(int height, int marginTop, int marginBottom) {
		rows.add(new Track(SizeType.FIXED, height, marginTop, marginBottom));
		return this;
	}

	public CustomTable addRow(int height) {
		return addRow(height, 0, 0);
	}

	/**
	 * A row sharing, with the other fill rows, the height the rest leave.
	 */
	public CustomTable addFillRow(int marginTop, int marginBottom) {
		rows.add(new Track(SizeType.FILL, 0, marginTop, marginBottom));
		return this;
	}

	/**
	 * Lays the grid out over an area of that size at (0, 0).
	 */
	public CustomTable calculateLayout(int width, int height) {
		layout(columns, 0, width);
		layout(rows, 0, height);
		return this;
	}

	/**
	 * Lays the grid out over the area.
	 */
	public CustomTable calculateLayout(Rect area) {
		layout(columns, area.left, area.width());
		layout(rows, area.top, area.height());
		return this;
	}

	private static void layout(List<Track> tracks, int start, int total) {
		int used = 0;
		int fillCount = 0;
		for (Track track : tracks) {
			if (track.type == SizeType.FIXED)
				track.size = (int) track.value;
			else if (track.type == SizeType.PERCENTAGE)
				track.size = (int) Math.round(total * track.value / 100.0);
			else {
				fillCount++;
				continue;
			}
			used += track.size;
		}

		int remaining = Math.max(0, total - used);
		int fillIndex = 0;
		for (Track track : tracks) {
			if (track.type == SizeType.FILL) {
				// The last fill track takes the rounding leftovers.
				track.size = fillIndex == fillCount - 1 ? remaining - (remaining / fillCount) * (fillCount - 1) : remaining / fillCount;
				fillIndex++;
			}
		}

		int position = start;
		for (Track track : tracks) {
			track.position = position;
			position += track.size;
		}
	}

	/**
	 * The cell at that column and row, inside its margins.
	 */
	public Rect getCellBounds(int column, int row) {
		return getCellBounds(column, row, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * The cells from (column, row) spanning columnSpan columns and rowSpan rows, inside the margins
	 * of the outer tracks.
	 */
	public Rect getCellBounds(int column, int row, int columnSpan, int rowSpan) {
		return getCellBounds(column, row, columnSpan, rowSpan, 0, 0, 0, 0);
	}

	/**
	 * As getCellBounds(column, row, columnSpan, rowSpan), with a further padding on the left and
	 * right (paddingX) and on the top and bottom (paddingY).
	 */
	public Rect getCellBounds(int column, int row, int columnSpan, int rowSpan, int paddingX, int paddingY) {
		return getCellBounds(column, row, columnSpan, rowSpan, paddingX, paddingY, paddingX, paddingY);
	}

	/**
	 * As getCellBounds(column, row, columnSpan, rowSpan), with a further padding on each side.
	 */
	public Rect getCellBounds(int column, int row, int columnSpan, int rowSpan, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		Track first = columns.get(column);
		Track last = columns.get(Math.min(columns.size() - 1, column + Math.max(1, columnSpan) - 1));
		Track top = rows.get(row);
		Track bottom = rows.get(Math.min(rows.size() - 1, row + Math.max(1, rowSpan) - 1));

		int left = first.position + first.marginStart + paddingLeft;
		int right = last.position + last.size - last.marginEnd - paddingRight;
		int upper = top.position + top.marginStart + paddingTop;
		int lower = bottom.position + bottom.size - bottom.marginEnd - paddingBottom;
		return new Rect(left, upper, Math.max(left, right), Math.max(upper, lower));
	}
}

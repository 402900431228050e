package icg.android.controls.pageViewer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/** A cell of a PVPage: its place in the page and the data it shows. */
public class PVPItem {
	private final Point position;
	private final Rect bounds;
	private final int index;
	/** Row and column of the item in its page's grid; -1 when it is not laid out in a grid. */
	public int row = -1;
	public int column = -1;
	private Object dataContext;

	public boolean isSelected = false;
	public boolean isPressed = false;
	/** The hot area touched last inside the item, 0 for none. */
	public int areaClickId = 0;
	/** Cache of the image the viewer draws for the item. */
	public Bitmap image;

	public PVPItem(int index, int x, int y, int width, int height) {
		this.index = index;
		this.position = new Point(x, y);
		this.bounds = new Rect(x, y, x + width, y + height);
	}

	public PVPItem(int index, int row, int column, int x, int y, int width, int height) {
		this(index, x, y, width, height);
		this.row = row;
		this.column = column;
	}

	/** Position of the item in the page. */
	public Point getPosition() {
		return position;
	}

	public Rect getBounds() {
		return bounds;
	}

	public int getIndex() {
		return index;
	}

	public Object getDataContext() {
		return dataContext;
	}

	public void setDataContext(Object dataContext) {
		this.dataContext = dataContext;
		this.image = null;
	}

	public boolean hasDataContex() {
		return dataContext != null;
	}
}

package icg.android.controls;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of a menu. Its owner (MainMenu, MenuPopup) places it through position, itemWidth and
 * itemHeight; children are the options shown under it when the menu expands.
 */
public class MenuItem {
	/** align values: 1 left, 2 center, 3 right. */
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_RIGHT = 3;

	public int id;
	public int idParent;
	public String caption = "";
	public Bitmap image;
	public Bitmap imageSelected;
	public Point position = new Point(0, 0);
	public int itemWidth;
	public int itemHeight;
	public int columnId;
	public int align;
	public int textColor = Color.WHITE;

	public boolean isEnabled = true;
	public boolean isVisible = true;
	public boolean isPushed = false;
	public boolean isSelected = false;
	public boolean isSelectable = false;
	public boolean changeTextColorWhenSelected = false;
	public boolean isTitleLabel = false;
	public boolean isLabel = false;
	public boolean isTextCaption = false;
	public boolean isLiteDisabled = false;
	public boolean showAlert = false;

	public final List<MenuItem> children = new ArrayList<>();

	public MenuItem AddChild(int id, String caption, Bitmap image) {
		return AddChild(id, caption, image, false);
	}

	/**
	 * Children stack under this item, one row each. In double menu mode each row is as high as
	 * this item; otherwise rows are a scaled 10 shorter.
	 */
	public MenuItem AddChild(int id, String caption, Bitmap image, boolean isDoubleMenuMode) {
		int rowHeight = isDoubleMenuMode ? itemHeight : itemHeight - ScreenHelper.getScaled(10);

		MenuItem child = new MenuItem();
		child.id = id;
		child.idParent = this.id;
		child.caption = caption;
		child.image = image;
		child.itemWidth = itemWidth;
		child.itemHeight = rowHeight;
		child.columnId = columnId;
		child.align = align;
		child.position = new Point(position.x, position.y + itemHeight + children.size() * rowHeight);

		children.add(child);
		return child;
	}

	/**
	 * Child of a vertical menu: rows of childHeight stacked under this item, whose top is at
	 * firstElementPos.
	 */
	public MenuItem AddChild(int id, String caption, Bitmap image, int firstElementPos, int childHeight) {
		MenuItem child = new MenuItem();
		child.id = id;
		child.idParent = this.id;
		child.caption = caption;
		child.image = image;
		child.itemWidth = itemWidth;
		child.itemHeight = childHeight;
		child.columnId = columnId;
		child.align = align;
		child.position = new Point(position.x, firstElementPos + itemHeight + children.size() * childHeight);

		children.add(child);
		return child;
	}

	/**
	 * Child of a vertical menu of childHeight placed with its top at top, wherever the other
	 * children are.
	 */
	public MenuItem addChild(int id, String caption, Bitmap image, int childHeight, int top) {
		MenuItem child = new MenuItem();
		child.id = id;
		child.idParent = this.id;
		child.caption = caption;
		child.image = image;
		child.itemWidth = itemWidth;
		child.itemHeight = childHeight;
		child.columnId = columnId;
		child.align = align;
		child.position = new Point(position.x, top);

		children.add(child);
		return child;
	}

	public void removeChild(int childId) {
		MenuItem child = getChildrenById(childId);
		if (child != null)
			children.remove(child);
	}

	/** Height of this item together with its children. */
	public int getTotalSize() {
		int total = itemHeight;
		for (MenuItem child : children)
			total += child.itemHeight;
		return total;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public MenuItem getChildrenById(int childId) {
		for (MenuItem child : children) {
			if (child.id == childId)
				return child;
		}
		return null;
	}

	public boolean isInBounds(int x, int y) {
		return position != null && x >= position.x && x < position.x + itemWidth && y >= position.y && y < position.y + itemHeight;
	}

	public boolean isImageRightAligned() {
		return align == ALIGN_RIGHT;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setEnabled(boolean enabled) {
		this.isEnabled = enabled;
	}
}

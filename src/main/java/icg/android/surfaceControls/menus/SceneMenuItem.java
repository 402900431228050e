package icg.android.surfaceControls.menus;

import android.graphics.Bitmap;
import android.graphics.Rect;

import icg.android.surfaceControls.base.SceneControl;

/**
 * An entry of a SceneTopMenu or SceneSideMenu: an id, a caption, an image, what it is (an item
 * or a group) and how it behaves (a label, a radio button, a check box or a text box with a
 * value). The items of a side menu keep their bounds relative to the menu, which slides; those
 * of a top menu keep surface bounds.
 */
public class SceneMenuItem {

	public enum ItemType { item, group }

	public enum ControlType { label, radioButton, checkBox, textBox }

	public boolean isEnabled = true;
	public boolean isVisible = true;
	public boolean isSelected = false;
	public boolean isTouched = false;

	private int id;
	private String caption = "";
	private Bitmap image;
	private String value = "";
	private SceneControl parent;
	private ItemType itemType = ItemType.item;
	private ControlType controlType = ControlType.label;
	private int radioButtonGroup = 0;
	private final Rect bounds = new Rect();
	private final Rect drawBounds = new Rect();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption == null ? "" : caption;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public SceneControl getParent() {
		return parent;
	}

	public void setParent(SceneControl parent) {
		this.parent = parent;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	public ControlType getControlType() {
		return controlType;
	}

	public void setControlType(ControlType controlType) {
		this.controlType = controlType;
	}

	public int getRadioButtonGroup() {
		return radioButtonGroup;
	}

	public void setRadioButtonGroup(int radioButtonGroup) {
		this.radioButtonGroup = radioButtonGroup;
	}

	public void setBounds(int x, int y, int width, int height) {
		bounds.set(x, y, x + width, y + height);
	}

	public Rect getBounds() {
		return bounds;
	}

	private boolean isRelativeToParent() {
		return parent instanceof SceneSideMenu;
	}

	/** Whether the surface point is on the item. */
	public boolean contains(int x, int y) {
		return getDrawBounds(0, 0).contains(x, y);
	}

	/** Surface bounds of the item moved by the scroll of its menu. */
	public Rect getDrawBounds(int scrollX, int scrollY) {
		drawBounds.set(bounds);
		if (isRelativeToParent() && parent != null)
			drawBounds.offset(parent.getLeft(), parent.getTop());
		drawBounds.offset(scrollX, scrollY);
		return drawBounds;
	}
}

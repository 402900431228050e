/*
 * Shows a horizontal bar whose items have a fixed width taken from the template. Left-aligned
 * items run rightward from the left margin and right-aligned ones run leftward from the right
 * margin. touchDown picks the pressed item, touchUp reports it to the listener only if the release
 * stays inside it, and touchCancel drops it. The item lists are synchronized, and clear, addItem
 * and draw also lock them for the whole operation.
 */
package icg.android.surfaceControls.menus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.menus.SceneMenuItem.ItemType;

import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class SceneTopMenu extends SceneControl {
	
	private OnSceneMenuListener listener;
	private IMenuItemTemplate template;
	private final List<SceneMenuItem> leftItems;
	private final List<SceneMenuItem> rightItems;
	private int topMargin = ScreenHelper.getScaled(5);
	private int rightMargin =  ScreenHelper.getScaled(10);
	private int bottomMargin =  ScreenHelper.getScaled(5);
	private int leftMargin =  ScreenHelper.getScaled(10);
	private final Paint backPaint = new Paint();	
	private SceneMenuItem itemTouched;
	
	public SceneTopMenu(){
		super();
		
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setColor(0xFF333333);
		
		this.leftItems = Collections.synchronizedList(new ArrayList<SceneMenuItem>());
		this.rightItems = Collections.synchronizedList(new ArrayList<SceneMenuItem>());
		// Replaces the margin initializers with 4 scaled pixels above and below and none at the
		// sides.
		this.setMargins(0, ScreenHelper.getScaled(4), 0, ScreenHelper.getScaled(4));
		this.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(60));
		this.setTemplate(new TopMenuItemTemplate());
	}	
	
	public void setOnSceneMenuListener(OnSceneMenuListener listener){
		this.listener = listener;
	}

	public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
		this.leftMargin = marginLeft;
		this.topMargin = marginTop;
		this.rightMargin = marginRight;
		this.bottomMargin = marginBottom;
	}

	public void setTemplate(IMenuItemTemplate template){
		this.template = template;
		this.calculateItemsBounds();
	}
	
	public IMenuItemTemplate getTemplate(){
		return this.template;
	}
	
	public void setBackgroundColor(int color){
		backPaint.setColor(color);
	}

	public void clear(){
		synchronized (leftItems) {
			this.leftItems.clear();
		}
		
		synchronized (rightItems) {
			this.rightItems.clear();
		}
	}
	
	public SceneMenuItem addItem(int menuItemId, String caption, Bitmap image, boolean rightAlignment){
		SceneMenuItem item;
		
		item = new SceneMenuItem();
		item.setParent(this);
		item.setItemType(ItemType.item);
		item.setId(menuItemId);
		item.setCaption(caption);		
		item.setImage(image);
		
		if (rightAlignment)
			synchronized (rightItems) {
				this.rightItems.add(item);
			}
		else
			synchronized (leftItems) {
				this.leftItems.add(item);
			}
		
		this.calculateItemsBounds();
		
		return item;
	}	
	
	/**
	 * Bounds are absolute, starting from the control's own left and top. With right 1080, right
	 * margin 0 and item width 100, the first right item sits at 980 and the next at 880, so the
	 * first one added ends up rightmost.
	 */
	private void calculateItemsBounds(){
		int x, y, width, height;
		
		if (template != null){
			x = getLeft() + leftMargin;
			y = getTop() + this.topMargin;
			width = this.template.getItemWidth();
			height = getHeight() - topMargin - bottomMargin;
			
			for (SceneMenuItem item : leftItems){
				if (item.isVisible){
					item.setBounds(x, y, width, height);
					x += width;
				}
			}
			
			x = this.getRight() - rightMargin - width;
			for (SceneMenuItem item : rightItems){
				if (item.isVisible){
					item.setBounds(x, y, width, height);
					x -= width;
				}
			}
		}
	}	
	
	@Override
	protected void draw(Canvas canvas) {
		canvas.drawRect(getLeft(), getTop(), this.getLeft() + this.getWidth(), this.getTop() + this.getHeight(), backPaint);

		synchronized (leftItems) {
			for (SceneMenuItem item : leftItems)
				if (item.isVisible)
					template.draw(canvas, 0, 0, item, false);
		}
		
		synchronized (rightItems) {
			for (SceneMenuItem item : rightItems)
				if (item.isVisible)
					template.draw(canvas, 0, 0, item, true);
		}
	}	
	
	/**
	 * Clears every item in both lists, not only those sharing the touched item's radio group
	 * number.
	 */
	private void selectRadioGroupItem(SceneMenuItem touchedItem)
	{
		//select only the touched item, unselect all the others
		for (SceneMenuItem item : leftItems)
			item.isSelected = (item == touchedItem);
		
		for (SceneMenuItem item : rightItems)
			item.isSelected = (item == touchedItem);	
	}

	@Override
	protected void touchDown(int x, int y) {
		if (this.getBounds().contains(x, y)){
			try {
				itemTouched = null;

				for (SceneMenuItem item : leftItems){
					if (item.isEnabled && item.isVisible){
						if (item.contains(x, y)) {
							item.isTouched = true;
							itemTouched = item;
							// Only left items with a nonzero radio group select on press; right
							// items never do.
							if (item.getRadioButtonGroup() != 0)
								selectRadioGroupItem(item);
							return;
						}
					}
				}
				
				for (SceneMenuItem item : rightItems){
					if (item.isEnabled && item.isVisible){
						if (item.contains(x, y)){
							item.isTouched = true;
							itemTouched = item;
							return;
						}
					}
				}
			}
			finally {
				// The finally block redraws after every press inside the bar, including the early
				// returns after a hit.
				this.invalidate();
			}
		}
	}		
	
	@Override
	protected void touchUp(int x, int y) {
		if (itemTouched != null){
			if (itemTouched.isEnabled){
				// A release outside the pressed item cancels the click without notifying the
				// listener.
				if (itemTouched.contains(x, y)){		
					if (listener != null)
						listener.onMenuItemSelected(this, itemTouched.getId());
				}
				itemTouched.isTouched = false;
				itemTouched = null;
			}
		}
		
		this.invalidate();
	}
	
	@Override
	protected void touchCancel(int x, int y) {
		if (itemTouched != null){
			itemTouched.isTouched = false;
			itemTouched = null;
		}
		
		this.invalidate();
	}
	
	@Override
	public boolean isTouched(){
		// True from a press on an item until its release or cancellation.
		return itemTouched != null;
	}
		
	/**
	 * Selects each item with this id and clears every other item in both lists.
	 */
	public void setItemSelected(int id){
		for (SceneMenuItem item : leftItems)
			item.isSelected = (item.getId() == id);
		
		for (SceneMenuItem item : rightItems)
			item.isSelected = (item.getId() == id);
	}
	
	/**
	 * Only the first item with this id is changed, and the left list is searched first.
	 */
	public void setItemEnabled(int id, boolean enabled){
		for (SceneMenuItem item : leftItems)
			if (item.getId() == id){
				item.isEnabled = enabled;
				return;
			}
		
		for (SceneMenuItem item : rightItems)
			if (item.getId() == id){
				item.isEnabled = enabled;
				return;
			}
	}	
}

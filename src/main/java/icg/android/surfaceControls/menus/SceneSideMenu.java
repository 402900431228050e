/*
 * Lays out a vertical, scrollable side menu of top-level items and collapsible groups with child
 * items, draws them through a pluggable template and turns touches into item clicks. Adding items,
 * changing visibility, collapsing groups or moving the control reruns calculateItemsBounds, which
 * stacks the visible entries and gives the overflow height to the TouchManager as its scroll
 * range. The TouchManager reports scroll, drag and tap events back through the listener methods:
 * onScrollChanged shifts drawing, onIdentifyItem finds the pressed item, and onItemClick applies
 * collapse, check or radio behaviour before notifying the listener. With auto-hide on, horizontal
 * drags slide the menu and a release snaps it open or closed.
 */
package icg.android.surfaceControls.menus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.menus.SceneMenuItem.ControlType;
import icg.android.surfaceControls.menus.SceneMenuItem.ItemType;
import icg.android.surfaceControls.touch.OnTouchManagerListener;
import icg.android.surfaceControls.touch.TouchAction;
import icg.android.surfaceControls.touch.TouchInfo;
import icg.android.surfaceControls.touch.TouchManager;

import java.util.ArrayList;
import java.util.List;

public class SceneSideMenu extends SceneControl implements OnTouchManagerListener {
	
	/**
	 * Width of the strip that stays on screen when a right-hiding menu is closed, since the closed
	 * left edge is originalLeft + width - MIN_WIDTH.
	 */
	private final int MIN_WIDTH = ScreenHelper.getScaled(30);
	private OnSceneMenuListener listener;
	private final TouchManager touchManager;
	private IMenuItemTemplate template;
	private final List<SceneMenuItem> items;
	private final Paint backPaint;
	private int leftMargin = 0;
	private int topMargin = 0;
	private int rightMargin = 0;
	private int bottomMargin = 0;
	/**
	 * Vertical offset reported by the TouchManager and passed to the template and the hit test;
	 * the horizontal offset stays 0.
	 */
	private int currentScrollY = 0;
	private final int currentScrollX = 0;
	private boolean isAutoHide = false;
	private HideDirection hideDirection;
	/**
	 * Open-position left edge, recorded only by setPosition; close and dragging move the control
	 * through other setters, so this value stays the snap-back target.
	 */
	private int originalLeft = 0;
	/**
	 * Starts true, so the first drag of a right-hiding menu is measured from the closed position;
	 * setAutoHide clears it for a left-hiding one.
	 */
	private boolean isClosed = true;
	private boolean isScrollable = true;
	int lastDragX = 0;
	int lastDragY = 0;
	
	public enum HideDirection { left, right }

	public SceneSideMenu(Context context) {
		touchManager = new TouchManager();
		touchManager.setOnTouchManagerListener(this);
		items = new ArrayList<>();
		
		backPaint = new Paint();
		backPaint.setStyle(Paint.Style.FILL);
		backPaint.setColor(0xFF666666);

		// Runs a layout pass, but calculateItemsBounds does nothing until the control has a
		// positive width.
		this.setTemplate(new SideMenuItemTemplate(context));
	}
	
	public void setOnSceneMenuListener(OnSceneMenuListener listener){
		this.listener = listener;
	}
	
	public void setTemplate(IMenuItemTemplate template){
		this.template = template;
		calculateItemsBounds();
	}
	
	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		// Stored before layout so later drags and snaps measure against this open position.
		originalLeft = left;
		calculateItemsBounds();
	}	
	
	public void close() {
		isClosed = true;
		// Uses the base setPosition so originalLeft keeps the open position. With originalLeft
		// 500, width 300 and MIN_WIDTH 30, the menu lands at 770 and leaves a 30-pixel strip.
		super.setPosition(originalLeft + getWidth() - MIN_WIDTH, getTop());
		calculateItemsBounds();
	}
	
	/**
	 * Horizontal dragging in the TouchManager is switched on only while auto-hide is enabled; a
	 * left-hiding menu is treated as starting open.
	 */
	public void setAutoHide(boolean isHidden, HideDirection direction) {
		this.isAutoHide = isHidden;
		this.hideDirection = direction;
		if (direction == HideDirection.left)
			isClosed = false;
		touchManager.setHorizontalDrag(isHidden);
	}
	
	public void setBackgroundColor(int color){
		backPaint.setColor(color);
	}

	/**
	 * Margins are only read by calculateItemsBounds, so they take effect at the next layout pass,
	 * such as adding an item or calling setPosition.
	 */
	public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
		this.leftMargin = marginLeft;
		this.topMargin = marginTop;
		this.rightMargin = marginRight;
		this.bottomMargin = marginBottom;
	}
	
	public void setScrollable(boolean scrollable) {
		isScrollable = scrollable;
	}

	public SceneMenuGroup addGroup(int itemId, String caption, Bitmap image, boolean isCollapsable){
		SceneMenuGroup item;
		
		item=new SceneMenuGroup();
		item.setParent(this);
		item.setItemType(ItemType.group);
		item.setId(itemId);
		item.setCaption(caption);
		item.setImage(image);
		item.isCollapsable = isCollapsable;	
		
		this.items.add(item);
		this.calculateItemsBounds();
		
		return item;
	}
	
	public void addItem(int itemId, String caption, Bitmap image){
		SceneMenuItem item=new SceneMenuItem();
		item.setParent(this);
		item.setItemType(ItemType.item);
		item.setControlType(ControlType.label);
		item.setId(itemId);	
		item.setCaption(caption);		
		item.setImage(image);
		
		this.items.add(item);
		this.calculateItemsBounds();
	}
		
	public SceneMenuItem addItem(int groupId, int itemId, String caption, Bitmap image){
		SceneMenuItem result = null;
		SceneMenuGroup group;
		SceneMenuItem item;
		
		// groupId must name a group: an unknown id returns null, while the id of a plain item
		// makes the cast throw ClassCastException.
		group = (SceneMenuGroup) this.getItemById(groupId);
		
		if (group != null){
			item=new SceneMenuItem();
			item.setParent(this);
			item.setItemType(ItemType.item);
			item.setControlType(ControlType.label);
			item.setId(itemId);
			item.setCaption(caption);
			item.setImage(image);
			
			group.getChildren().add(item);
			this.calculateItemsBounds();
			
			result = item;
		}
		
		return result;
	}	
	
	/**
	 * Returns null, like addItem, when the group is not found, so callers must check the result
	 * before using it.
	 */
	public SceneMenuItem addRadioButtonItem(int groupId, int itemId, String caption, int radioButtonGroup){
		SceneMenuItem item;
		
		item = addItem(groupId, itemId, caption, null);
		if (item != null){
			item.setControlType(ControlType.radioButton);
			item.setRadioButtonGroup(radioButtonGroup);
		}
		
		return item;
	}
	
	public SceneMenuItem addCheckItem(int groupId, int itemId, String caption, boolean selected){
		SceneMenuItem item;			
		
		item = addItem(groupId, itemId, caption, null);
		
		if (item != null){
			item.setControlType(ControlType.checkBox);
			item.isSelected = selected;
		}
		
		return item;
	}		

	public SceneMenuItem addEditItem(int groupId, int itemId, String caption, String text) {
		SceneMenuItem item;			
		
		item = addItem(groupId, itemId, caption, null);
		
		if (item != null){
			item.setControlType(ControlType.textBox);
			item.setValue(text);
		}
		
		return item;
	}	
	
	public void setItemSelected(int itemId, boolean selected){
		SceneMenuItem item = this.getItemById(itemId);
		if (item != null){
			item.isSelected = selected;
			
			this.invalidate(this);
		}
	}
	
	/**
	 * Hiding or showing a group applies the same flag to each of its children; layout is rerun so
	 * the remaining entries close the gap.
	 */
	public void setItemVisible(int itemId, boolean visible){
		SceneMenuItem item = this.getItemById(itemId);
		if (item != null){
			item.isVisible = visible;
			if (item.getItemType() == ItemType.group){
				SceneMenuGroup group = (SceneMenuGroup) item;
				for (SceneMenuItem child : group.getChildren())
					child.isVisible = visible;
			}
			else 
				item.isVisible = visible;
			
			this.calculateItemsBounds();
			this.invalidate(this);
		}
	}
	
	/**
	 * Enabled state does not change heights, so only a redraw is needed; onIdentifyItem skips
	 * disabled entries.
	 */
	public void setItemEnabled(int itemId, boolean enabled){
		SceneMenuItem item = this.getItemById(itemId);
		if (item != null){
			item.isEnabled = enabled;
			if (item.getItemType() == ItemType.group){
				SceneMenuGroup group = (SceneMenuGroup) item;
				for (SceneMenuItem child : group.getChildren())
					child.isEnabled = enabled;
			}
			else 
				item.isEnabled = enabled;			
			
			this.invalidate(this);
		}
	}	
	
	/**
	 * itemId must resolve to an existing item, since its radio group number is read. Only children
	 * inside groups are updated; top-level items are left unchanged.
	 */
	public void setRadioButtonSelected(int itemId){
		SceneMenuGroup group;
		SceneMenuItem selectedItem = this.getItemById(itemId);
		
		for (SceneMenuItem item : this.items){
			if (item.getItemType() == ItemType.group){
				group = (SceneMenuGroup) item;
				for (SceneMenuItem child : group.getChildren()){
					if (child.getRadioButtonGroup() == selectedItem.getRadioButtonGroup())
						child.isSelected = (child == selectedItem);
				}
			}		
		}
		this.invalidate(this);
	}
	
	public void setItemValue(int itemId, String value){
		SceneMenuItem item = this.getItemById(itemId);
		if (item != null){
			item.setValue(value);			
			this.invalidate(this);
		}
	}
	
	/**
	 * Checks each top-level entry and then that group's children before moving on, so with
	 * duplicate ids the first match in this order wins.
	 */
	private SceneMenuItem getItemById(int id){
		SceneMenuGroup group;
		
		for (SceneMenuItem item : this.items){
			if (item.getId() == id)
				return item;
			
			if (item.getItemType() == ItemType.group){
				group = (SceneMenuGroup) item;
				for (SceneMenuItem child : group.getChildren()){
					if (child.getId() == id)
						return child;
				}
			}
		}		
		
		return null;			
	}

	
	@Override
	protected void draw(Canvas canvas) {
		canvas.drawRect(this.getLeft(), this.getTop(), this.getLeft() + this.getWidth(), this.getTop() + this.getHeight(), backPaint);
		
		canvas.save();
		// Clipping keeps scrolled entries from being drawn outside the control.
		canvas.clipRect(this.getBounds());
		for (SceneMenuItem item : items){
			if (item.isVisible)
				template.draw(canvas, currentScrollX, currentScrollY, item, false);
			
			if (item.getItemType() == ItemType.group){
				SceneMenuGroup group = (SceneMenuGroup) item;
				// Children are drawn according to their own visibility flag, not the group's flag.
				for (SceneMenuItem child : group.getChildren())
					if (child.isVisible)
						template.draw(canvas, currentScrollX, currentScrollY, child, false);
			}
		}
		
		canvas.restore();
	}	
	
	/**
	 * Stacks each visible entry top to bottom from the top margin at the inner width, with each
	 * group's children placed directly under it. Heights come from the template, and hidden
	 * entries keep their old bounds but take no space.
	 */
	private void calculateItemsBounds(){
		int y, height, width;
		int childHeight;
		int x;
		int scrollableHeight;
		
		// Skipped until the control has a width, because the inner width cannot be computed before
		// then.
		if (template != null && this.getWidth() > 0){
			x = leftMargin;
			y = this.topMargin;
			width = this.getWidth() - leftMargin - rightMargin;
			
			for (SceneMenuItem item : items){
				height = template.getItemHeight(item);
				if (item.isVisible){
					item.setBounds(x, y, width, height);
					y += height;
				}					

				if (item.getItemType() == ItemType.group){
					SceneMenuGroup group = (SceneMenuGroup) item;
					for (SceneMenuItem child : group.getChildren()){
						if (child.isVisible){
							childHeight = template.getItemHeight(child);
							child.setBounds(x, y, width, childHeight);
							y += childHeight;
						}
					}
				}
			}
			
			// Scroll range is how far content runs past the inner viewport's bottom. If y ends at
			// 900 with height 600 and bottom margin 10, that is 900 - 590 = 310. Shorter content gives 0.
			scrollableHeight = Math.max(0, y - (this.getHeight() - bottomMargin));
			touchManager.setVerticalScroll(true, scrollableHeight);
		}
	}
	
	@Override
	protected void touchDown(int x, int y) {
		touchManager.touchDown(x, y);
	}
		
	@Override
	protected void touchMove(int x, int y) {
		if (isScrollable) {
			touchManager.touchMove(x, y);
			// Once a move is passed to the TouchManager, pressed highlights are cleared so a
			// scroll or drag does not leave an item shown as touched.
			clearTouchStateOfItems();
		}
			
		this.invalidate(this);
	}
		
	@Override
	protected void touchUp(int x, int y) {
		touchManager.touchUp(x, y);
		
		//clear touch state of items
		clearTouchStateOfItems();
	}
	
	private void clearTouchStateOfItems() {
		for (SceneMenuItem item : items) {
			item.isTouched = false;
			
			if (item.getItemType() == ItemType.group){
				SceneMenuGroup group = (SceneMenuGroup) item;
				for (SceneMenuItem child : group.getChildren())
					child.isTouched = false;
			}
		}		
	}	
	
	@Override
	protected void touchCancel(int x, int y) {
		touchManager.touchCancel(x, y);
	}	
	
	@Override
	public boolean isTouched(){
		return touchManager.isTouched();
	}
	
	@Override
	public void onScrollChanged(int scrollX, int scrollY) {
		currentScrollY = scrollY;
		this.invalidate(this);
	}


	/**
	 * Computes the new left edge from the resting position plus the drag distance, clamped so the
	 * menu never moves past its open position. Right-hiding example: originalLeft 500, width 300,
	 * closed start 770; a drag of -100 gives 670, and a drag of -400 gives 370, which is clamped
	 * to 500.
	 */
	@Override
	public void onDragChanged(int dragX, int dragY) {
		if (!isInAnimation() && isAutoHide) {
			// Left-hiding menus rest fully off screen at -width when closed, while right-hiding
			// ones keep the MIN_WIDTH strip.
			int newLeft = isClosed? (hideDirection == HideDirection.left? -getWidth() : originalLeft + getWidth() - MIN_WIDTH) : originalLeft;
			newLeft += dragX;
			if (hideDirection == HideDirection.left) {
				if (newLeft > originalLeft)
					newLeft = originalLeft;
			}
			else if (hideDirection == HideDirection.right) {
				if (newLeft < originalLeft)
					newLeft = originalLeft;
			}
			
			if (getLeft() != newLeft) {
				setLeft(newLeft);
				invalidate();
			}
		}
	}	
	
	@Override
	public void onTouchEnd(TouchInfo touchInfo) {
		if (isInAnimation())
			return;
		
		// Only horizontal drags snap; other gestures just redraw.
		if (touchInfo.action == TouchAction.DRAG_HORIZONTAL) {
			if (hideDirection == HideDirection.left) {
				if (getLeft() < originalLeft) {
					// A left-hiding menu closes once it is pulled more than a third of its width:
					// with originalLeft 0 and width 300, a left of -120 animates to -300 and
					// closes, while -80 returns to 0.
					if (getLeft() < originalLeft - (getWidth() / 3)) { //open/close behavior
						animateToFixedLeft(-getWidth());
						isClosed = true;
					}
					else {
						animateToFixedLeft(originalLeft);
						isClosed = false;
					}
				}
				else
					isClosed = false;
			}
			else if(hideDirection == HideDirection.right) {
				if (getLeft() > originalLeft) {
					// A right-hiding menu closes once past half its width: with originalLeft 500
					// and width 300, a left of 700 exceeds 650 and snaps to the closed position,
					// while 600 returns to 500.
					if (getLeft() > originalLeft + (getWidth() / 2)) { //open/close behavior
						animateToFixedLeft(originalLeft + getWidth() - MIN_WIDTH);
						isClosed = true;
					}
					else {
						animateToFixedLeft(originalLeft);
						isClosed = false;
					}
				}
				else
					isClosed = false;
			}
		}
		
		invalidate(this);
	}	
	
	public void collapseGroup(int groupId, boolean collapsed){
		SceneMenuGroup group = null;
		
		//find the group
		for (SceneMenuItem item : items){
			if (item.getItemType().equals(ItemType.group))
				if (item.getId() == groupId){
					group = (SceneMenuGroup) item;
					break;
				}
		}
		
		if (group != null)
			collapseGroup(group, collapsed);
	}
	
	public void collapseGroup(SceneMenuGroup group, boolean collapsed){
		group.isCollapsed = collapsed;
		
		// Expanding shows every child, including ones hidden earlier through setItemVisible.
		for (SceneMenuItem child : group.getChildren())
			child.isVisible = !collapsed;
		
		this.calculateItemsBounds();
		this.invalidate(this);		
	}
	
	@Override
	public void onIdentifyItem(TouchInfo touchInfo){
		int x, y;
		SceneMenuItem touchedItem = null;
		SceneMenuGroup group;
		
		// Presses outside the control leave touchInfo unchanged.
		if (this.getBounds().contains(touchInfo.xDown, touchInfo.yDown)){			
			try {
				x = touchInfo.xDown;
				y = touchInfo.yDown;
				
				// Every pressed flag is reset first so that at most one entry ends up highlighted.
				touchInfo.touchedItem = null;
				for (SceneMenuItem item : this.items){
					item.isTouched = false;
					if (item instanceof SceneMenuGroup){
						group = (SceneMenuGroup) item;
						for (SceneMenuItem child : group.getChildren())
							child.isTouched = false;
					}					
				}
				
				controlLoop: 
				for (SceneMenuItem item : items){ 
					// The touch y is shifted by the scroll offset so it can be compared with the
					// unscrolled layout bounds; hidden or disabled entries never match, and the
					// first hit wins.
					if (item.isVisible && item.isEnabled && item.contains(x, y - currentScrollY)) {
						item.isTouched = true;
						touchedItem = item;
						break controlLoop;
					}
					
					if (item.getItemType() == ItemType.group)
					{
						group = (SceneMenuGroup) item;
						for (SceneMenuItem child : group.getChildren()) {
							if (child.isVisible && child.isEnabled && child.contains(x, y - currentScrollY)) {
								child.isTouched = true;
								touchedItem = child;
								break controlLoop;
							}
						}
					}
				}	
				
				touchInfo.touchedItem = touchedItem;
			}
			finally {
				// The redraw is in finally so the cleared highlights are shown even if the hit
				// test throws.
				this.invalidate(this);
			}
		}
	}
	
	/**
	 * Groups toggle collapse only when collapsable, radio items select themselves and clear their
	 * peers, and check items flip. Every non-null click, groups included, then reaches the
	 * itemClick hook and the listener with the item id.
	 */
	@Override
	public void onItemClick(Object item, int position) {
		SceneMenuItem menuItem = (SceneMenuItem) item;
		SceneMenuGroup group;
		
		if (menuItem != null)
		{
			if (menuItem.getItemType() == ItemType.group)
			{
				group = (SceneMenuGroup) menuItem;
				if (group.isCollapsable)
				{
					if (group.isCollapsed)
						this.collapseGroup(group, false);
					else
						this.collapseGroup(group, true);
				}
			}
			else
			{
				switch (menuItem.getControlType())
				{
					case radioButton:
						this.selectItemInRadioButtonGroup(menuItem);
						break;
					
					case checkBox:
						menuItem.isSelected = !menuItem.isSelected;
						break;
					
					default:
						break;					
				}
			}

			this.itemClick(menuItem);		
			if (listener != null)
				listener.onMenuItemSelected(SceneSideMenu.this, menuItem.getId());
		}
	}
	
	/**
	 * Marks the touched item selected, then clears every other non-group top-level item and every
	 * group child that shares its radio group number.
	 */
	private void selectItemInRadioButtonGroup(SceneMenuItem touchedItem)
	{
		SceneMenuGroup group;
		
		//set this item as selected
		touchedItem.isSelected = true;
		
		//unselect all other items with the same radio button group
		for (SceneMenuItem item : this.items)
		{
			if (item.getItemType() == ItemType.group)
			{
				group = (SceneMenuGroup) item;
				for (SceneMenuItem child : group.getChildren()){
					if (child != touchedItem)
						if (child.getRadioButtonGroup() == touchedItem.getRadioButtonGroup())
							child.isSelected = false;
				}
			}
			else
				if (item != touchedItem)
					if (item.getRadioButtonGroup() == touchedItem.getRadioButtonGroup())
						item.isSelected = false;
		}
	}	
	
	/**
	 * Reports an animation while either the control itself or the TouchManager is animating, which
	 * blocks drag and snap handling.
	 */
	@Override
	protected boolean isInAnimation() {
		return super.isInAnimation() || touchManager.isInAnimation();
	}	
	
	/**
	 * Advances the TouchManager's animation along with the base one; the returned bounds come from
	 * the base class.
	 */
	@Override
	protected Rect updateAnimation() {
		Rect bounds = super.updateAnimation();
		
		touchManager.updateAnimation();

		return bounds;
	}	
	
	/**
	 * Empty hook that onItemClick calls before the listener, for subclasses to override.
	 */
	protected void itemClick(SceneMenuItem item){}
}

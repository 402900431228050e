package icg.android.surfaceControls.dragDrop;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.listBox.ListBoxColumn;
import icg.tpv.entities.interfaces.IDragDropData;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list of fixed-height rows. It can reorder its own rows by dragging, act as a drag
 * source for other controls, or accept drops. A placeholder row marks the insertion point.
 */
public class SceneDragDropListBox extends SceneControl implements ITouchControllerControl, IDragDropSource, IDragDropTarget {
	protected Paint emptyStrokePaint;
	
	/**
	 * Vertical scroll offset, added to item tops when drawing and subtracted when hit-testing;
	 * scrolling down makes it negative.
	 */
	private int currentScrollY = 0;
	private boolean forceInvalidate;
	protected boolean drawEmptyCells;
	private Rect itemBounds, draggingBounds;
	/**
	 * An extra row after the last item. It marks the drop position while dragging and, when always
	 * visible, acts as a new-item button.
	 */
	private DragDropListItem placeHolder;
	private IEmptyItemTemplate emptyItemTemplate;

	private OnDragDropEventListener listener; 
	private IDragDropListItemTemplate template;
	private SceneTouchController touchController;
	private List<DragDropListItem> items, draggingItems;
	private List<SceneControl> validDragDropSources;
	
	//related to the selection and columns
	private SceneSelectionType selectionType;
	private List<ListBoxColumn> columns;
	private boolean isPlaceHolderAllwaysVisible;
	private int lastSelectedColumn;
	private Object lastSelectedItem;
	
	//related to empty cells
	protected int emptyCellsCount;
	private Rect emptyItemRect;
	
	//animation controlling
	private boolean isAnimatingItems, isAnimatingGroup, isAnimatingNewItems;

	public SceneDragDropListBox() {
		super();

		itemBounds=new Rect();
		draggingBounds=new Rect();
		items=new ArrayList<DragDropListItem>();
		draggingItems=new ArrayList<DragDropListItem>();
		validDragDropSources=new ArrayList<SceneControl>();
		
		selectionType=SceneSelectionType.NONE;
		isAnimatingItems=isAnimatingGroup=isAnimatingNewItems=false;
		isPlaceHolderAllwaysVisible=false;
		
		//configure scroll behavior
		touchController=new SceneTouchController();
		touchController.setParentControl(this);
		touchController.setDragDropEnabled(true);
		touchController.setVerticalScrollEnabled(true);
		
		//activation of empty cells
		drawEmptyCells=false;
		emptyCellsCount=0;
		emptyItemRect=new Rect();
		
		//the allmight place holder
		placeHolder=new DragDropListItem();
		placeHolder.setParent(this);
		placeHolder.isVisible=false;
		
		forceInvalidate=false;
		
		//regular painter
		emptyStrokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		emptyStrokePaint.setStyle(Paint.Style.STROKE);
		emptyStrokePaint.setColor(0xFFCCCCCC);
	}
	
	//// DEFINITION METHODS ////
	
	public void setItemTemplate(IDragDropListItemTemplate template) {
		this.template=template;
		// The template must be non-null; the placeholder takes its row height from it.
		placeHolder.setHeight(template.getItemHeight());
	}
	
	public void setEmptyItemTemplate(IEmptyItemTemplate emptyItemTemplate){
		this.emptyItemTemplate = emptyItemTemplate;
	}
	
	public void setPlaceHolderAlwaysVisible(boolean always) {
		this.isPlaceHolderAllwaysVisible=always;
		if (placeHolder!=null)
			placeHolder.isVisible=always;
		
		invalidate();
	}
	
	public void setDragDropEnabled(boolean mode){
		touchController.setDragDropEnabled(mode);
	}

	//allows to draw empty cells in the free empty space
	public void drawEmptyCells(boolean mode) {
		drawEmptyCells=mode;
		
		if (drawEmptyCells)
			calculateEmptyCellsCount();
	}
	
	protected void calculateEmptyCellsCount() {
		if (drawEmptyCells && template!=null)
			emptyCellsCount=getHeight()/template.getItemHeight();
		else
			emptyCellsCount=0;
	}
	
	@Override
	public void setWidth(int width) {
		super.setWidth(width);
		
		// Rows always span the full control width.
		for (DragDropListItem item : items)
			item.setWidth(width);
		
		placeHolder.setWidth(width);
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		
		for (DragDropListItem item : items)
			item.setWidth(width);
		
		placeHolder.setWidth(width);
	}
	
	public void setColumns(List<ListBoxColumn> columns) {
		// Paint is locked so a frame never draws items with a mix of old and new columns.
		if (sceneBuilder!=null)
			sceneBuilder.lockPaint();
		
		this.columns=columns;
		
		for (DragDropListItem item : items)
			item.setColumns(columns);
		
		if (placeHolder!=null)
			placeHolder.setColumns(columns);
		
		if (sceneBuilder!=null)
			sceneBuilder.unlockPaint();
		
		invalidate();
	}
	
	public void setSelectionType(SceneSelectionType selectionType){
		this.selectionType = selectionType;
	}
	
	public <T> void setDataSource(List<T> dataSource) {
		if (sceneBuilder!=null)
			sceneBuilder.lockPaint();
		
		// The finally block releases the paint lock even if building the rows throws.
		try {
			currentScrollY=0;
			touchController.setCurrentScrollY(0);
			
			// With no template or a null list the old items stay, although the scroll has already
			// been reset.
			if (template!=null && dataSource!=null) {
				int y=0, i=0;
				
				items.clear(); //clear the old one
	
				for (T data : dataSource) {
					DragDropListItem item=new DragDropListItem();
					item.setParent(this);
					
					//set position
					item.setColumn(0);
					// Rows are laid out top-down: row i sits at y = i * itemHeight, so row 3 is at
					// 180 with 60px rows.
					item.setRow(i);
					item.setPosition(0, y);
					
					//set style
					item.setWidth(getWidth());
					item.setHeight(template.getItemHeight());
					item.setTemplate(template);
					item.setDataContext(data);
					item.setColumns(columns);
					
					items.add(item);
											
					//increase row position
					y=y+template.getItemHeight();
					i++;
				}
				
				//set the all mighty placeholder and draging items values
				placeHolder.setColumn(0);
				// After the loop, i and y point one row past the last item, where the placeholder
				// sits.
				placeHolder.setRow(i);
				placeHolder.setPosition(0, y);
				placeHolder.setEmptyTarget(true);
				placeHolder.setWidth(getWidth());
				placeHolder.setHeight(template.getItemHeight());
				placeHolder.setTemplate(template);
				placeHolder.setColumns(columns);
				placeHolder.isVisible=isPlaceHolderAllwaysVisible;
				
				calculateMaxScrollY();
				invalidate();
			}
		}
		finally{
			if (sceneBuilder!=null)
				sceneBuilder.unlockPaint();
		}
	}
	
	public <T> void addItem(T dataContext) {
		sceneBuilder.lockPaint();
		
		DragDropListItem item = new DragDropListItem();
		item.setParent(this);
		item.setTemplate(this.template);
		item.setWidth(getWidth());
		item.setHeight(template.getItemHeight());

		item.setColumn(0);
		// Row and position come from the count before the add, so the item goes right after the
		// last row. With 4 items of 60px it lands at row 4, y 240.
		item.setRow(items.size());
		item.setPosition(0, items.size() * template.getItemHeight());
		item.setDataContext(dataContext);
		item.setColumns(columns);
		
		items.add(item);
		
		if (placeHolder != null){
			// The placeholder stays one row past the last item.
			placeHolder.setRow(items.size());
		}
		
		calculateMaxScrollY();
		invalidate();
		
		sceneBuilder.unlockPaint();
	}
	
	public <T> void removeItems(List<T> dataContexts) {
		sceneBuilder.lockPaint();
		
		List <DragDropListItem> updatedItems=new ArrayList<>();
		
		for (T data: dataContexts){
			DragDropListItem itemToDelete=getItemByDataContext(data);
			
			//if it exists, removes it from the items list
			if (itemToDelete!=null){
				for (DragDropListItem item : items){
					// Target rows are compared, not rows, so items already moving are shifted from
					// their destination. updatedItems makes each item prepare its animation once,
					// even when several removals shift it.
					if (item!=itemToDelete && item.getTargetRow()>itemToDelete.getTargetRow()){
						if (updatedItems.contains(item))
							item.setTargetRow(item.getTargetRow()-1);
						else {
							item.setTargetRow(item.getTargetRow()-1);
							updatedItems.add(item);
						}
					}
				}

				items.remove(itemToDelete);
			}
		}
		
		for (DragDropListItem item : updatedItems)
			item.prepareAnimationToTarget();
		
		//moves up the placeholder as many rows as items to delete
		placeHolder.setTargetRow(placeHolder.getTargetRow()-dataContexts.size());
		placeHolder.prepareAnimationToTarget();
		
		//start the animation to move the items
		isAnimatingItems=true;
		
		calculateMaxScrollY();
		
		sceneBuilder.unlockPaint();
		
		invalidate();
	}
	
	public <T> int removeItem(T dataContext) {
		int row=-1;
		sceneBuilder.lockPaint();
		
		// Data contexts are matched by identity (==), not equals.
		DragDropListItem itemToDelete=getItemByDataContext(dataContext);
		
		//if it exists, removes it from the items list
		if (itemToDelete!=null){
			for (DragDropListItem item : items)
				if (item.getTargetRow()>itemToDelete.getTargetRow()){
					item.setTargetRow(item.getTargetRow()-1);
					item.prepareAnimationToTarget();
				}
			
			placeHolder.setTargetRow(placeHolder.getTargetRow()-1);
			placeHolder.prepareAnimationToTarget();
			
			//gets the row position of the item to delete
			row=itemToDelete.getTargetRow();
			items.remove(itemToDelete);
			
			//start the animation to move the items
			isAnimatingItems=true;
		}
		calculateMaxScrollY();
		invalidate();

		sceneBuilder.unlockPaint();
		
		return row;
	}

	public List<Object> getDataSource() {
		List<Object>items = new ArrayList<Object>();
		
		for(DragDropListItem item : this.items){
			items.add(item.getDataContext());
		}
		
		return items;
	}
	
	public void clear(){
		sceneBuilder.lockPaint();
		items.clear();
		sceneBuilder.unlockPaint();
	}
	
	public void setItemEnabled(Object dataContext, boolean enabled){
		for(DragDropListItem item : items){
			if(item.getDataContext() == dataContext){
				item.isEnabled = enabled;
				break;
			}
		}
	}
	
	public void setOnDragDropEventListener(OnDragDropEventListener listener) {
		this.listener=listener;
	}
	
	protected void calculateMaxScrollY() {
		if (template!=null && items.size()>0) {
			int totalHeight;
			
			totalHeight=(items.size()*template.getItemHeight()); 
			
			// An always-visible placeholder adds one more row at the end.
			if (isPlaceHolderAllwaysVisible)
				totalHeight=totalHeight+template.getItemHeight();
			
			// Max scroll is how far the content overflows the control. A height of 300 with five
			// 80px rows gives |min(0, 300-400)| = 100; content that fits gives 0.
			touchController.setMaxScrollY(Math.abs(Math.min(0, getHeight()-totalHeight)));
		}
		else
			touchController.setMaxScrollY(0);
	}
	
	protected void draw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(getBounds());
		
		for (DragDropListItem item : items)
			//do not draw the dragged item inside the scene
			if (item != touchController.getTouchedItem()) {
				// Item bounds are in content coordinates. Adding the scroll offset gives the drawn
				// position, and rows that don't intersect the control are skipped.
				itemBounds.set(item.getBounds().left, item.getBounds().top+currentScrollY, item.getBounds().right, item.getBounds().bottom+currentScrollY);
				if (getBounds().intersect(itemBounds))
					item.draw(canvas, 0, currentScrollY, getBounds());
			}

		//draw empty cells
		if(drawEmptyCells){
			drawEmptyCells(canvas);
		}
		
		//draw the allmighty placeholder
		if (placeHolder!=null && placeHolder.isVisible)
			placeHolder.draw(canvas, 0, currentScrollY, getBounds());
		
		canvas.restore();
		
		//if there is a touched item, draw it again in order to put it first.
		//this is done because it could be out of the scene rectangle.
		DragDropListItem touchedItem=touchController.getTouchedItem();
		if (touchedItem!=null){			
			// While only touched, the item stays clipped to the list. Once it is being dragged it
			// is drawn unclipped, so it can follow the pointer outside the control.
			if (!touchController.isDraggingItem()){
				canvas.save();
				canvas.clipRect(getBounds());
				touchedItem.draw(canvas, 0, currentScrollY, getBounds());
				canvas.restore();
			}
			else
				touchedItem.draw(canvas, 0, currentScrollY, getBounds());
		}
	}
	
	public void drawDraggingItems(Canvas canvas) {
		//draw the group of dragging items over the top of the others
		if (draggingItems.size()>0){
			for (DragDropListItem item : draggingItems) 
				if (item!=draggingItems.get(0))
					item.draw(canvas, 0, currentScrollY, getBounds());
			
			// The leader is drawn last so it sits on top of the group.
			draggingItems.get(0).draw(canvas, 0, currentScrollY, getBounds());
		}
	}
	
	protected void drawEmptyCells(Canvas canvas) {
		//draw the cells after the list of items
		if(drawEmptyCells && items.size()< emptyCellsCount){
			int x = getLeft();
			// The default outline is inset by a scaled 5px at top and bottom.
			int margin = scale(5);
			// Empty cells start right under the last item. With 3 items of 60px and 5 cells, two
			// cells are drawn starting at getTop()+180.
			int top = getTop() + (items.size() * template.getItemHeight());
			
			for (int index = 0; index < emptyCellsCount - items.size(); index++) {
				//custom drawing
				if(emptyItemTemplate!=null){
					emptyItemRect.set(x, top + currentScrollY, x + getWidth() , top + currentScrollY + template.getItemHeight());
					emptyItemTemplate.draw(canvas, emptyItemRect, columns);
				}
				//default drawing
				else {
					canvas.drawRect(x, top + currentScrollY + margin, x + getWidth() , top + currentScrollY + template.getItemHeight() - margin, emptyStrokePaint);	
				}
				top += template.getItemHeight();
			}
		}
	}

	protected void touchDown(int x, int y) {
		touchController.touchDown(x, y);
		
		invalidate();
	}

	protected void touchMove(int x, int y) {
		touchController.touchMove(x, y);
		
		invalidate();
	}

	protected void touchUp(int x, int y) {
		touchController.touchUp(x, y);
		
		// A source list discards its drag clones on release; the originals were never removed.
		if(isDragDropSource())
			draggingItems.clear();
	}

	protected void touchCancel(int x, int y) {
		touchController.touchCancel(x, y);
	}
	
	public void onItemClick(DragDropListItem item) {
		//manages the "all mighty placeholder" for adding new items
		if (item==placeHolder){
			// A placeholder click only counts as a new-item request when the placeholder is
			// permanently shown.
			if (isPlaceHolderAllwaysVisible)
				sendNewItemClick();
		}
		else if(item.isEnabled){
			switch(selectionType){
				case NONE:
					break;
				case SINGLE:
					// Lost focus is reported for the previous item before the selection moves, and
					// only when a different data context is clicked.
					if(lastSelectedItem != null && listener != null && lastSelectedItem != item.getDataContext()){
						listener.onListBoxColumnLostFocus(this, lastSelectedItem, lastSelectedColumn);
					}
					
					clearSelection();	
					
					item.setSelected(true);
					sendItemSelected(item, true);
					
					if(listener!=null 
						&& columns!=null 
						&& columns.size()>0){
						
						clearColumnTouchedOfOtherItems(item);
						
						lastSelectedItem = item.getDataContext();	
						lastSelectedColumn = item.columnTouched;
						
						listener.onListBoxColumnClick(this, item.getDataContext(), item.columnTouched);
					}
					break;
				case MULTIPLE:
					//without columns, each item is viewed as a checkbox
					if (columns==null || columns.size()==0){
						boolean isSelected = !item.isSelected();
						item.setSelected(isSelected);
						
						sendItemSelected(item, isSelected);
						break;
					}

					//each column is viewed as a cell in a list
					ListBoxColumn column =getColumnById(item.columnTouched);

					// With no matching column (for example when columnTouched is -1), the
					// selection is left as it is, but the events below are still sent.
					if(column!=null){
						switch(column.selectionMode){
							case SELECTOR:
								item.setSelected(!item.isSelected());
								break;
							case DEFAULT:
								//selection
								if(!item.isSelected()){
									clearSelection();
									item.setSelected(true);
								}
								
								break;
							case UNIQUE:
								//it is always selected
								clearSelection();
								item.setSelected(true);
								break;
							default:
								break;
						}
					}
					
					sendItemSelected(item, item.isSelected());
					
					clearColumnTouchedOfOtherItems(item);
					
					if(listener != null){
						if(lastSelectedItem != null && lastSelectedItem != item.getDataContext()){
							listener.onListBoxColumnLostFocus(this, lastSelectedItem, lastSelectedColumn);
						}
						
						lastSelectedItem = item.getDataContext();	
						lastSelectedColumn = item.columnTouched;
						
						listener.onListBoxColumnClick(this, item.getDataContext(), item.columnTouched);
					}
					break;
			}
		}
	}
	
	private int getColumnByPositionX(int positionX){
		int accWidth = 0;
		
		if(columns!=null && columns.size()>0){
			for(ListBoxColumn column : columns){
				
				// Both ends are inclusive, so a point on a shared edge belongs to the earlier
				// column. Widths 100 and 150 map x=100 to the first column, x=101 to the second,
				// and x>250 to -1.
				if(positionX >= accWidth && positionX <= accWidth + column.width){
					return column.id;
				}
				
				accWidth += column.width;
			}
		}
		
		return -1;
	}
	
	private ListBoxColumn getColumnById(int id){
		if(columns!=null && columns.size()>0){
			for(ListBoxColumn column : columns){
				if(column.id == id)
					return column;
			}
		}
		
		return null;
	}
	
	private void clearColumnTouchedOfOtherItems(DragDropListItem item) {
		if(columns!=null && columns.size()>0){
			for (DragDropListItem i : items)
				if(i!=item)
					i.columnTouched = -1;
		}
	}
	
	public DragDropListItem getItemByPosition(int x, int y) {
		for (DragDropListItem item : items)
			if (item.getBounds().contains(x, y-currentScrollY)){
				item.columnTouched = getColumnByPositionX(x - getLeft());
				return item;
			}
		
		// The placeholder is only checked after all items.
		if (placeHolder!=null && placeHolder.getBounds().contains(x, y-currentScrollY))
			return placeHolder;
		
		return null;
	}
	
	private void calculatePositionsOfOtherItems(DragDropListItem exceptedItem, int startRow, int endRow) {
		if (exceptedItem==null) 
			return;
		
		for (DragDropListItem item : items) {
			//the excepted can't be modified : it is the dragged item
			if (item!=exceptedItem){ 
				// When dragging down (startRow < endRow), items whose target row lies in
				// (startRow, endRow] move up one. Dragging from row 2 to row 4 sends rows 3 and 4
				// to rows 2 and 3. The else branch mirrors this for dragging up: items in [endRow,
				// startRow) move down one.
				if (startRow<item.getTargetRow() && endRow>=item.getTargetRow()){
					// The row is snapped to the pending target first, so a second move in the same
					// drag counts from the destination rather than from a half-finished animation.
					if (item.getTargetRow()!=item.getRow())
						item.setRow(item.getTargetRow());
					
					item.setTargetRow(item.getRow()-1);
					item.prepareAnimationToTarget();
					isAnimatingItems=true;
				}
				else if (startRow>item.getTargetRow() && endRow<=item.getTargetRow()) {
					if (item.getTargetRow()!=item.getRow())
						item.setRow(item.getTargetRow());
					
					item.setTargetRow(item.getRow()+1);
					item.prepareAnimationToTarget();
					isAnimatingItems=true;
				}
			}
		}
		
		//set the target row of the placeHolder (all mighty item)
		placeHolder.setRow(exceptedItem.getTargetRow());
	}
	
	///// IMPLEMENT ITOUCHCONTROLLER /////
	
	public void addValidDragDropSource(SceneControl source){
		validDragDropSources.add(source);
	}
	
	public boolean isDragDropSourceValid(SceneControl source){
		return validDragDropSources.contains(source);
	}
	
	//// SELECTION ////
	
	public void selectItemByDataContext(Object dataContext, boolean status, boolean sendEvent) {
		if (selectionType==SceneSelectionType.SINGLE && status)
			clearSelection();

		for (DragDropListItem item : items)
			if (item.getDataContext()!=null && item.getDataContext()==dataContext && item.isEnabled){ 
				item.setSelected(status);
				if (sendEvent) sendItemSelected(item, status);
				
				break;
			}
	}

	//if an item is selected, the selection changes to the next row item
	// if there is not such next item, then selects the previous one
	public Object selectNextRow(boolean selectPrevious){
		
		DragDropListItem selectedItem = null, previousItem = null, nextItem = null, newSelectedItem;
		
		//search the item with "selected" field to true
		for (DragDropListItem item : items){
			if(item.isSelected()){
				selectedItem = item;
				break;
			}
		}
		
		if(selectedItem != null){
			
			for (DragDropListItem item : items){
				// Neighbours are found by row number, not list position, because dropped items are
				// appended to the list whatever row they land on.
				if(item.getRow() == selectedItem.getRow() - 1){
					previousItem = item;
				}
				else if(item.getRow() == selectedItem.getRow() + 1){
					nextItem = item;
				}
			}
			
			//if there is an item row after the selected item, it becomes the new selection
			if(nextItem != null){
				newSelectedItem = nextItem;
			}
			//if there is no item row after the selected item, selection goes to the previous item row
			else if(previousItem != null && selectPrevious){
				newSelectedItem = previousItem;
			}
			else{
				// With no next row and selectPrevious false, the current selection is just cleared
				// and null is returned.
				newSelectedItem = null;
			}
			
			//unselects the current one
			selectedItem.setSelected(false);
			selectedItem.columnTouched = -1;
			sendItemSelected(selectedItem, false);

			if(newSelectedItem != null){
				//selects the new one
				newSelectedItem.setSelected(true);
				// The new row inherits the last selected column.
				newSelectedItem.columnTouched = lastSelectedColumn;
				lastSelectedItem = newSelectedItem.getDataContext();
				doScrollToView(newSelectedItem);
				sendItemSelected(newSelectedItem, true);
				
				return newSelectedItem.getDataContext();
			}
		}
		
		invalidate();
		
		return null;
	}
	
	public void changeSelectionByDataContext(Object dataContext) {
		if (selectionType==SceneSelectionType.SINGLE)
			clearSelection();

		for (DragDropListItem item : items)
			if (item.getDataContext()==dataContext && item.isEnabled){ 
				item.setSelected(!item.isSelected());
				sendItemSelected(item, item.isSelected());
				
				break;
			}
	}
	
	public Object getSelectedItem() {
		for (DragDropListItem item : items) 
			if (item.isSelected())
				return item.getDataContext();
		
		return null;
	}
	
	public List<Object> getSelectedItems() {
		List<Object> list=new ArrayList<Object>();
		
		for (DragDropListItem item : items) 
			if (item.isSelected())
				list.add(item.getDataContext());
		
		return list;
	}

	public void selectAll(boolean notify) {
		for (DragDropListItem item : items) {
			//if the IDragDropData is top item, it cannot be selected
			if(!(item.getDataContext() instanceof IDragDropData) || !((IDragDropData)item.getDataContext()).isTopItem()){
				if(!item.isSelected()){
					item.setSelected(true);
					if(notify) sendItemSelected(item, true);
				}	
			}
		}
	}

	public void selectFirstItem() {
		if(items.size() > 0){
			if(selectionType == SceneSelectionType.SINGLE){
				clearSelection();
			}
			// List index 0 is used, which follows insertion order rather than row order. The
			// listener is notified even if the item was already selected.
			items.get(0).setSelected(true);
			
			if (listener!=null) {
				listener.onItemSelected(this, items.get(0).getDataContext(), true);
			}
		}
	}

	public Object getItemByRow(int row) {
		for (DragDropListItem item : items) 
			if (item.getRow()==row || item.getTargetRow()==row)
				return item.getDataContext();
		
		return null;
	}

	public DragDropListItem getItemByDataContext(Object dataContext) {
		for (DragDropListItem item : items) 
			if (item.getDataContext()==dataContext)
				return item;
		
		return null;
	}
	
	public int getRowCount() {
		return items.size();
	}
	
	//////Scroll Methods ///////

	@Override
	public int getCurrentScrollY() {
		return currentScrollY;
	}
	
	public void scrollTo(int scrollY){
		touchController.setCurrentScrollY(scrollY);
	}
	
	public void scrollToView(Object dataContext){
		DragDropListItem item = getItemByDataContext(dataContext);
		if(item !=null){
			doScrollToView(item);
		}
	}
	
	public void scrollToBottom(){
		// Scrolling down gives negative offsets, so the bottom is at minus the max scroll.
		touchController.setCurrentScrollY(-touchController.getMaxScrollY());
	}
	
	private void doScrollToView(DragDropListItem item){
		//if the item is out of bounds, then scroll to view it
		if((item.getBounds().bottom + currentScrollY) > getBounds().bottom){
			// Only rows below the visible area are scrolled to. The negative result lines up the
			// row's bottom with the control's: control bottom 500 and row bottom 620 give a scroll
			// of -120.
			int position = getBounds().bottom - item.getBounds().bottom;
			
			touchController.setCurrentScrollY(position);
		}
	}
	
	
	//// GROUP ANIM ////
	
	private void startGroupAnimation() {
		isAnimatingGroup=true;
		
		invalidate();
	}
	
	public void updateGroupAnimation() {
		if (isAnimatingGroup && draggingItems.size()>1) {
			// Followers gather 5px right of and below the leader.
			int masterX=draggingItems.get(0).getLeft()+5;
			int masterY=draggingItems.get(0).getTop()+5;
			
			boolean isRunning=false;
			
			//launch and drawing of animations
			for (DragDropListItem item : draggingItems) {
				if (item!=draggingItems.get(0)) {
					int speedX=masterX-item.getLeft();
					int speedY=masterY-item.getTop();
					
					//far items move half the distance, near items jump to the target
					if (speedX!=0) {
						// A follower 40px away moves 20, then 10, then jumps the last 10, so the
						// group settles in three frames.
						if (Math.abs(speedX)>=15)
							speedX=(int)(speedX/2f);
					}
					
					if (speedY!=0) {
						if (Math.abs(speedY)>=15)
							speedY=(int)(speedY/2f);
					}
					
					item.moveLeft(speedX);
					item.moveTop(speedY);
					
					if (!isRunning) 
						if (item.getLeft()!=masterX || item.getTop()!=masterY)
							isRunning=true;
				}
			}
			
			isAnimatingGroup=isRunning;
		}
		else 
			isAnimatingGroup=false;
	}

	// CHANGE THE DATA TO DISPLAY IN THE CURRENT ITEM
	public void changeDataContext(Object oldDataContext, Object newDataContext) {
		DragDropListItem item = getItemByDataContext(oldDataContext);
		
		if(item != null){
			item.setDataContext(newDataContext);
		}
	}
	
	//// DRAG & DROP BEHAVIOR ////
	
	private void insertNewItems(SceneControl target, List<DragDropListItem> items, int targetRow){
		sceneBuilder.lockPaint();
		
		draggingItems.clear();
		
		//reorder the current items
		for (DragDropListItem item : this.items)
			if (item.getTargetRow()>=targetRow){
				if (item.getTargetRow()!=item.getRow())
					item.setRow(item.getTargetRow());
				
				// The placeholder already pushed these rows down one while it hovered here, so
				// only items.size()-1 more rows are added. Rows are first snapped to their pending
				// target so the shift counts from where they are heading.
				item.setTargetRow(item.getRow()+(items.size()-1));
				item.prepareAnimationToTarget();
				this.isAnimatingItems=true;
			}
		
		int i=targetRow;
		
		//if the number of items is bigger than 0, then proceed to insert the new ones
		if (items.size()>0){
			//clear the current selections if the selection type is single
			if (selectionType==SceneSelectionType.SINGLE)
				clearSelection();
			
			for (DragDropListItem item : items) {
				item.setParent(this);
				item.setTemplate(template);
				item.setWidth(getWidth());
				item.setHeight(template.getItemHeight());
				item.setColumns(columns);
				
				if (selectionType==SceneSelectionType.MULTIPLE || item==items.get(0))
					item.setSelected(true); //unless multiple, only the first item is selected by default
				else
					item.setSelected(false);					

				//position on the target
				item.setDragging(false);
				item.setTargetRow(i);
				item.setTargetColumn(0);
				
				item.moveOffsetX(target.getLeft()-getLeft());
				// New items start where they were shown in the source, translated into this list's
				// coordinates with both scroll offsets, and then animate to their rows.
				item.moveOffsetY(target.getTop()+target.getCurrentScrollY()-getTop()-touchController.getCurrentScrollY());
				item.prepareAnimationToTarget();
				
				//add to the dragging items
				draggingItems.add(item);
				
				//add to the list of items
				this.items.add(item);
				
				//increase row counter
				i++;
			}
			
			calculateMaxScrollY();
			
			// Paint is unlocked before the listener runs.
			sceneBuilder.unlockPaint();
			
			if (listener!=null) {
				List<Object> dataContexts=new ArrayList<Object>();
				// items here is the inserted list, not the field, so only the new data contexts
				// are reported.
				for (DragDropListItem item : items)
					dataContexts.add(item.getDataContext());
				
				listener.onDragItemsAddedOnTarget(this, dataContexts, targetRow);
			}
			
			startInsertNewItemsAnimation();
		}
	}

	private void startInsertNewItemsAnimation(){
		this.isAnimatingNewItems = true;
		invalidate();
	}
	
	private void updateInsertNewItemsAnimation(){
		//do the animation of the new items
		if (isAnimatingNewItems && draggingItems.size()>0) {
			boolean isRunning=false;
			
			//launch and drawing of animations
			for (DragDropListItem item : draggingItems) {
				if (item.getInnerLeft()!=item.targetX) {
					int positionX=item.getInnerLeft()+item.incX;
					
					// Overshoot is clamped to the target. The row is only committed when the
					// vertical move ends.
					if (item.incX>0 && positionX>=item.targetX ||
						item.incX<0 && positionX<=item.targetX)
						positionX=item.targetX;
					
					item.setLeft(positionX);
					isRunning=true;
				}
				
				if (item.getInnerTop()!=item.targetY) {
					int positionY=item.getInnerTop()+item.incY;
					
					if (item.incY>0 && positionY>=item.targetY ||
						item.incY<0 && positionY<=item.targetY){
						positionY=item.targetY;
						item.setRow(item.getTargetRow());
					}
					
					
					item.setTop(positionY);
					isRunning=true;
				}
			}
			
			// draggingItems is only emptied once every new item has landed.
			isAnimatingNewItems=isRunning;
			
			//once finished
			if (!isRunning)
				draggingItems.clear();
		}
		else 
			isAnimatingNewItems=false;
	}
	
	@Override
	/*
	 * "dragStarted" and "dragFinished" indicates whether it is a start or end dragEvent.
	 * if "dragStarted" and "dragFinished" is false, indicates that the item is being draged and the position on screen is [x,y]
	 */
	public void onItemDragEvent(DragDropListItem item, boolean dragStarted, boolean dragFinished, int mouseX, int mouseY) {
		//not available for the placeholder 
		if (item==null || item==placeHolder)
			return;
		
		if(dragStarted){
			//clear the current selections
			if(selectionType == SceneSelectionType.SINGLE || (columns != null && columns.size() > 0)){
				clearSelection();
			}
			
			// Passing null clears the touched column of every item.
			clearColumnTouchedOfOtherItems(null);
			
			//set the selected item
			item.setSelected(true);
			sendItemSelected(item, true);
		}
		

		if (isDragDropSource()){
			handleDragDropSource(item, dragStarted, dragFinished, mouseX, mouseY);
		}
		else {
			handleDragDropOrder(item, dragStarted, dragFinished, mouseX, mouseY);
		}
	}
	
	private void handleDragDropSource(DragDropListItem item, boolean dragStarted, boolean dragFinished, int mouseX, int mouseY){
		
		//start of the drag event
		if (dragStarted) {
			sceneBuilder.lockPaint();
			
			//add the item itself
			DragDropListItem dragItem=item.clone();
			// Clones keep the originals in the list. The 5px offset matches the leader+5 point
			// that updateGroupAnimation pulls followers to.
			dragItem.moveOffsetX(+5);
			dragItem.moveOffsetY(+5);
			dragItem.setDragging(true);
			// The touched item goes first: it leads the group, and drawDraggingItems paints it
			// last, on top.
			draggingItems.add(dragItem);
			
			//if SceneSelectionType.MULTIPLE, add the selected rows also to the dragging group
			if (selectionType==SceneSelectionType.MULTIPLE) {
				//add all the other selected items by order
				for (DragDropListItem selectedItem : items) {
					if (selectedItem.isSelected() && selectedItem!=item){
						DragDropListItem newDragItem=selectedItem.clone();
						newDragItem.moveOffsetX(+5);
						newDragItem.moveOffsetY(+5);
						newDragItem.setDragging(true);
						
						draggingItems.add(newDragItem);
					}
				}
				
				//starts the animation to gather them in a group
				if (draggingItems.size()>1)
					startGroupAnimation();
			}
			
			sceneBuilder.unlockPaint();			
			invalidate(); 
		}
		//end of the drag event
		else if (dragFinished) {
			sceneBuilder.lockPaint();
			
			//obtains the list of the dragging items objects as a list
			List<Object> items=new ArrayList<Object>();
			// Data contexts are copied out before the list is cleared. The listener is only called
			// after paint is unlocked.
			for (DragDropListItem dItem : draggingItems)
				items.add(dItem.getDataContext());			
				
			//deletes the items, as it has been draged successfully 
			draggingItems.clear();
			
			sceneBuilder.unlockPaint();			
			invalidate(); 
			
			//it is considered to be droped on target, if no listener defined, source is kept clean
			if (listener!=null)
				listener.onDragEventFinishedOnSource(this, items);
		}
		//continues drawing the item
		else {
			for (DragDropListItem dItem : draggingItems){
				// Every clone gets the same pointer offset. The group animation then pulls the
				// followers toward the leader.
				dItem.setOffset(mouseX, mouseY);
			}
			
			invalidate();
		}
	}
	
	private void handleDragDropOrder(DragDropListItem item, boolean dragStarted, boolean dragFinished, int mouseX, int mouseY){
		
		//start of the drag event
		if (dragStarted) {
			item.moveOffsetX(+5);
			item.moveOffsetY(+5);
			
			placeHolder.isVisible=true;
			placeHolder.isTargeted=true;
			
			// With equal start and end rows no other item moves. This only places the placeholder
			// under the lifted item.
			calculatePositionsOfOtherItems(item, item.getRow(), item.getRow());
			
			invalidate(); 
		}
		//end of the dragging process
		else {
			//end of the drag event
			if (dragFinished) {
				//close the placeHolder if it is not allways open
				if (!isPlaceHolderAllwaysVisible)
					placeHolder.isVisible=false;
				placeHolder.setRow(items.size());
				placeHolder.isTargeted=false;

				// The row is committed before reporting, so listeners see the item already at
				// targetRow.
				item.setRow(item.getTargetRow()); //recalculates the distance according to the moving item
				sendRowChanged(item, item.getTargetRow());
				
				// This forces one more frame so the final position is drawn even when nothing else
				// is animating.
				forceInvalidate=true;
			}
			//continues the dragging process
			else {
					//calculate the row
					item.setOffset(mouseX, mouseY);
					
					//recalculates the row value so that the row position cannot be greater than its final size
					int newRow=Math.max(0, (item.getCurrentBounds().centerY()-getTop()) / item.getHeight());
					// The row is clamped to the last existing row because the dragged item is
					// itself one of the items. With top 100, height 60 and centre 290:
					// (290-100)/60 = 3.
					newRow=Math.min(items.size()-1, newRow);
					
					if (item.getTargetRow()!=newRow) {
						int oldRow=item.getTargetRow();
						item.setTargetRow(newRow);
						
						calculatePositionsOfOtherItems(item, oldRow, newRow);
					}
					
					invalidate();	
			}
		}
	}

	@Override
	public void handleDragDropTarget(int mouseX, int mouseY, SceneControl source, boolean dragFinished) {
		if (source!=null && source instanceof IDragDropSource && placeHolder!=null) {
			IDragDropSource dragDropSource=(IDragDropSource)source;
			List<DragDropListItem> draggingItems=dragDropSource.getDraggingItems();
			Rect draggingBounds=dragDropSource.getDraggingBounds();
			
			boolean intersects=Rect.intersects(getBounds(), draggingBounds);
			
			//the placeholder should be placed on an empty position just under the dragging objects
			int newRow=items.size(); //by default, at the end of the list of rows
	
			//if the drag and drop object is inside the bounds of this target
			if (intersects){
				//recalculates the row value so that the row position cannot be greater than its final size
				newRow=Math.max(0, (mouseY-getTop()-touchController.getCurrentScrollY()) / placeHolder.getHeight());
				// Unlike reordering, items.size() is allowed here, so a drop can land after the
				// last row.
				newRow=Math.min(items.size(), newRow);
				
				placeHolder.isTargeted=true;
			}
			
			//calculate the positions of the other items kind of the placeHolder position
			int oldRow=placeHolder.getRow();
			
			if ((intersects || placeHolder.isVisible) && !dragFinished) {					
				//once inside the target rectangle do not continue
				if (intersects && !placeHolder.isVisible) {
					placeHolder.isVisible=true;
					// On entry the placeholder is treated as coming from the end of the list, so
					// every row from newRow onwards shifts down one.
					oldRow=items.size();
				}
				else if (!intersects && placeHolder.isVisible) {
					// On leaving, the target becomes the end of the list, so the rows pushed down
					// earlier slide back up.
					newRow=items.size();
					placeHolder.setRow(items.size());
					
					if (!isPlaceHolderAllwaysVisible)
						placeHolder.isVisible=false;
					
					placeHolder.isTargeted=false;
				}
				
				//update positions
				for (DragDropListItem item : items){
					// Same shifting rule as calculatePositionsOfOtherItems, with the placeholder
					// standing in for the dragged item.
					if (oldRow<item.getTargetRow() && newRow>=item.getTargetRow()) {
						if (item.getTargetRow()!=item.getRow())
							item.setRow(item.getTargetRow());
						
						item.setTargetRow(item.getRow()-1);
						item.prepareAnimationToTarget();
						isAnimatingItems=true;
					}
					else if (oldRow>item.getTargetRow() && newRow<=item.getTargetRow()) {
						if (item.getTargetRow()!=item.getRow())
							item.setRow(item.getTargetRow());

						item.setTargetRow(item.getRow()+1);
						item.prepareAnimationToTarget();
						isAnimatingItems=true;
					}
				}
				
				//set the placeholder value of its associated targetRow
				if (placeHolder.isVisible)
					placeHolder.setRow(newRow);
				else
					placeHolder.setRow(items.size());
			}
			else if (intersects && dragFinished){
				// The field is cleared before insertNewItems, which refills it with the dropped
				// items to animate them. The local draggingItems belongs to the source.
				this.draggingItems.clear(); //because no item has been settled down
				
				//insert the dragging items at the specified position
				if(draggingItems.size()>0){
					insertNewItems(source, draggingItems, newRow);
				}
				
				//hide and sets the placeHolder always to the last item position
				if (!isPlaceHolderAllwaysVisible)
					placeHolder.isVisible=false;
				
				
				placeHolder.setRow(items.size());
				placeHolder.isTargeted=false;
			}
			
			touchController.checkAutoScroll(mouseY);
			
			invalidate();
		}
	}

	@Override
	public List<DragDropListItem> getDraggingItems() {
		return draggingItems;
	}
	
	@Override
	public Rect getDraggingBounds(){
		if (draggingItems.size()>0) {
			// The leader's bounds, shifted by the scroll, stand for the whole group. With nothing
			// dragged an empty Rect is returned, which intersects no target.
			draggingBounds.set(draggingItems.get(0).getCurrentBounds().left, draggingItems.get(0).getCurrentBounds().top + currentScrollY,
					draggingItems.get(0).getCurrentBounds().right, draggingItems.get(0).getCurrentBounds().bottom + currentScrollY);
		}
		else
			return new Rect();
		
		return draggingBounds;
	}

	@Override
	public void onScrollChanged(int deltaX, int deltaY, boolean animate, boolean touching) {
		//while touching we remove the selected column so as to permit an easy
		//touch in the scrolling of a multiple selection mode
		if(touching){
			clearColumnTouchedOfOtherItems(null);
		}
		
		// deltaY is stored as the absolute scroll offset used by drawing and hit-testing.
		currentScrollY=deltaY;
		invalidate();
	}

	public void clearSelection(){
		for (DragDropListItem item : items) 
			if (item.isSelected()){
				item.setSelected(false);
				sendItemSelected(item, false);
			}
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	public void forceInvalidate(){
		forceInvalidate=true;
	}
	
	//// ANIMATION MANAGING ////

	protected boolean isInAnimation() {
		//this method value is not reusable
		boolean ret = forceInvalidate;
		// Reading the flag clears it, so forceInvalidate buys exactly one more animation frame.
		forceInvalidate=false;
		
		//include the touch controller state
		return touchController.isInAnimation() || super.isInAnimation() || isAnimatingItems || isAnimatingGroup || isAnimatingNewItems || ret; 
	}
	
	protected Rect updateAnimation() {
		Rect rect=super.updateAnimation();
		
		touchController.updateAnimation();
		
		if (isAnimatingItems)
			updateItemsAnimation();
		
		if (isAnimatingGroup)
			updateGroupAnimation();
			
		if (isAnimatingNewItems)
			updateInsertNewItemsAnimation();
		
		return rect;
	}
	
	private void updateItemsAnimation() {
		boolean isRunning=false;

		//animate items in the list
		for (DragDropListItem item : items) {
			// The touched item follows the pointer, so it is left out. Each step adds incY; the
			// last step snaps to targetY, commits the row and sets incY to 0.
			if (item!=touchController.getTouchedItem() && item.targetY!=item.getInnerTop() && item.incY!=0){
				int positionY=item.getInnerTop()+item.incY;
				
				if (item.incY>0 && positionY>=item.targetY ||
					item.incY<0 && positionY<=item.targetY) {
					positionY=item.targetY;
					item.incY=0;
					item.setRow(item.getTargetRow());
				}
				
				item.setTop(positionY);
				
				isRunning=true;
			}
		}
		
		//animate the PlaceHolder
		if (placeHolder.targetY!=placeHolder.getInnerTop() && placeHolder.incY!=0) {
			int positionY=placeHolder.getInnerTop()+placeHolder.incY;
			
			if (placeHolder.incY>0 && positionY>=placeHolder.targetY ||
				placeHolder.incY<0 && positionY<=placeHolder.targetY) {
				positionY=placeHolder.targetY;
				placeHolder.incY=0;
				placeHolder.setRow(placeHolder.getTargetRow());
			}
			
			placeHolder.setTop(positionY);
			isRunning=true;
		}
		
		this.isAnimatingItems=isRunning;
	}
	
	/// GETTER AND SETTERS ///
	
	public boolean isTouched() {
		return touchController.isTouched();
	}
	
	public boolean isDraggingItems() {
		return touchController.isDraggingItem();
	}
	
	public void clearImageCache(Object dataContext) {
		DragDropListItem item=getItemByDataContext(dataContext);
		
		if (item!=null)
			item.imageCache=null;
	}
	
	
	/// CALL TO THE LISTENER METHODS ///
	
	private void sendItemSelected(DragDropListItem item, boolean selected) {
		if (listener!=null)
			listener.onItemSelected(this, item.getDataContext(), selected);
	}
	
	private void sendNewItemClick() {
		if (listener!=null)
			listener.onNewItemClick(this);
	}
	
	private void sendRowChanged(DragDropListItem item, int targetRow) {
		if (listener!=null)
			listener.onItemRowChanged(this, item.getDataContext(), targetRow);
	}
}

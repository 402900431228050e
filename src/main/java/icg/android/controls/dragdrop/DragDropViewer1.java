/*
 * Shows a fixed grid of cells on a SurfaceView, binds each cell to one element of a list by its
 * row-major index, and turns touches into selection and drag-to-reorder. calculateLayout builds
 * the cells from the view and item sizes. setItemsSource binds data only once those cells exist,
 * and setSize and setItemSize bind it again after rebuilding the grid. A background DrawThread
 * calls onDraw about every 16 ms, and each call also advances the moves set up by
 * DragDropAnimationHelper.
 */
package icg.android.controls.dragdrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppColors;
import icg.android.controls.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DragDropViewer1 extends SurfaceView  implements SurfaceHolder.Callback  {
	protected int itemWidth = 125, itemHeight = 128;		
	protected int margin = 4;
	protected int rowCount = 0, columnCount = 0, itemsPerPage = 0;
	
	/**
	 * Keyed by grid cell; Point implements equals and hashCode, so a new Point(x, y) finds the
	 * cell. The key stays fixed while a drag changes the cell's coordX and coordY.
	 */
	private HashMap<Point, DragDropItem1> items; //hash map to have the grid points and int the items
	
	private List<Object> itemsSource;
	protected DragDropItem1 currentItem;
	
	private int width, height;
		
	/**
	 * Start time of the last frame, read and written by DrawThread to pace frames.
	 */
	private long timePrevFrame = 0;

	//animation and thread
	private volatile DrawThread thread = null;
	
	private boolean isMultiSelection = false;
	public boolean isDragging = false;
	
	private OnItemSelectedListener onItemSelectedListener = null;
	protected DragDropAnimationHelper animatorHelper;
	
	private final Paint linePaint;
	private final List<Object> selectedItems;
	
	//constructor
	public DragDropViewer1 (Context context, AttributeSet attrs){
		super(context, attrs);
		this.getHolder().addCallback(this);
		this.getHolder().setFormat(PixelFormat.TRANSPARENT); 
		
		animatorHelper = new DragDropAnimationHelper();
		selectedItems = new ArrayList<Object>();
		
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.DKGRAY);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);
		linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (thread == null){
			thread = new DrawThread (holder, this);
			thread.setRunning(true);
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (thread != null){
			thread.setRunning(false);
			boolean retry = true;
			// Retries the join after each interrupt, so the thread has stopped before the surface
			// goes away; setting it to null lets the next surfaceCreated start a new one.
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
			thread = null;
		}
	}
	
	public void setMultiSelection(boolean multiSelection){
		isMultiSelection = multiSelection;
		selectNone();
		this.invalidate();
	}
	
	public void setSize(int width, int height){
		this.width = width;
		this.height = height;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (params != null){
			params.width = width;
			params.height = height;
		}		

		// Rebuilding the grid creates new empty cells, so the data must be bound again.
		calculateLayout(); //recalculate our layout

		if (this.itemsSource != null)
			setItemsSource(itemsSource);
	}
	
	public void setItemSize(int width, int height, int margin){
		this.itemWidth = width;
		this.itemHeight = height;
		this.margin = margin;

		// recalculate this layout
		calculateLayout();

		// Force setItems/setItemsSource when size changed.
		if (this.itemsSource != null)
			setItemsSource(itemsSource);
	}
	
	public <T> void setItemsSource(List<T> itemsSource){
		selectNone();
		this.itemsSource = (List<Object>) itemsSource;	
		// With no layout yet, the list is only stored; setSize or setItemSize binds it once the
		// grid exists.
		if (itemsPerPage == 0) return; //layout not calculated yet
		
		int sourceSize = itemsSource.size();
			
		for (int y=0; y<this.rowCount; y++)
			for (int x=0; x<this.columnCount; x++){
				DragDropItem1 item = items.get(new Point (x,y));
				if (item != null){
					// Resets each cell to the place given by its key, which undoes earlier drags.
					item.coordX = x;
					item.coordY = y;
					item.currentPosition = new Point(x * (itemWidth + margin), y * (itemHeight + margin));
					item.isSelectable = true;
					item.isSelected = false;
					// Cells past the end of the list become empty, and elements beyond
					// itemsPerPage are not shown; with 12 cells and 5 elements, cells 5 to 11 are
					// empty.
					if (item.index < sourceSize)
						item.setDataContext(itemsSource.get(item.index));
					else
						item.setDataContext(null);
				}
			}
		
		animatorHelper.setItems(this.items.values());
	}
	
	//select the first visible item
	public void selectFirst(){
		if (items != null && !items.isEmpty()){
			// Marks only the top-left cell; selectedItems is left unchanged and no redraw is
			// requested.
			DragDropItem1 item = items.get(new Point(0,0));
			if (item != null){
				item.isSelected = true;
			}
		}
	}
	
	public void selectAll(){
		if (items != null && !items.isEmpty())
			for (Point key : items.keySet()){
				DragDropItem1 item = items.get(key);
				// Skips empty and unselectable cells; the contains check keeps duplicates out of
				// the list.
				if (item != null && item.dataContext != null && item.isSelectable){
					item.isSelected = true;
					if (!selectedItems.contains(item.dataContext))
						selectedItems.add(item.dataContext);
				}
			}
		
		this.invalidate();
	}
	
	public void selectNone(){
		if (items != null && !items.isEmpty())
			for (Point key : items.keySet()){
				DragDropItem1 item = items.get(key);
				if (item != null){
					item.isSelected = false;
				}
			}
		
		if (selectedItems != null)
			selectedItems.clear();
	}
	
	public List<Object> getSelectedItems(){
		return selectedItems;
	}
			
	void calculateLayout() {
		//return immediately if the view is not full drawn
		if (width == 0 || height == 0 || itemWidth == 0 || itemHeight == 0){
			items = null;
			this.itemsPerPage = 0;
			this.columnCount = 0;
			this.rowCount = 0;
			return;
		}

		//calculate the columns and rows of the list
		this.columnCount = width / (itemWidth + margin);
		this.rowCount = height / (itemHeight + margin);			
		this.itemsPerPage = this.columnCount * this.rowCount;
		
		this.items = new HashMap<Point, DragDropItem1>();
		int index = 0;
		
        for (int y=0; y<this.rowCount; y++)
            for (int x=0; x<this.columnCount; x++){
                DragDropItem1 dragDropItem = new DragDropItem1();
                // The index runs row by row as y * columnCount + x and picks the list element that
                // setItemsSource binds to this cell.
                dragDropItem.index = index;
                dragDropItem.coordX = x;
                dragDropItem.coordY = y;
                dragDropItem.currentPosition = new Point(x * (itemWidth + margin), y * (itemHeight + margin));
                items.put(new Point(x, y), dragDropItem);
                index++;
            }
		
		this.animatorHelper.setDimensions(itemWidth, itemHeight, margin, rowCount, columnCount);
	}
	
	@Override
	public void onDraw(Canvas canvas) {	
		canvas.drawColor(AppColors.background);
			
		// A local copy keeps the loop on one map even if calculateLayout replaces the field in the
		// meantime.
		HashMap<Point, DragDropItem1> items = this.items;
		if (items != null)
			for (Point key : items.keySet()){
				DragDropItem1 item = items.get(key);
				if (item != null)
					drawItem(canvas, item);
			}				
	}	
	
	protected void drawItem(Canvas canvas, DragDropItem1 item){
		if (item.hasDataContex()){	
			// While an item is dragged, its start cell gets a dashed outline; other occupied cells
			// with a pending move take one animation step per frame.
			if (item == currentItem && item.isMoving)
				canvas.drawRect(item.startPosition.x + 2, item.startPosition.y + 2, item.startPosition.x + itemWidth - 2, item.startPosition.y + itemHeight - 4, linePaint);
			else if (item.isDirty)
				animatorHelper.updateFrame(item);
		}
	}

	private DragDropItem1 getItembyPosition (int x, int y){
		if (items != null && !items.isEmpty())
			for (DragDropItem1 item : items.values()){
					// Tests current pixel positions with inclusive edges, so moved items are found
					// where they are drawn; the first match in the map's order wins.
					if (x >= item.currentPosition.x && y >= item.currentPosition.y && x <= item.currentPosition.x + itemWidth && y <= item.currentPosition.y + itemHeight)
						return item;
			}
		
		return null;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		int x = (int)motionEvent.getX();
		int y = (int)motionEvent.getY();
        
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentItem = getItembyPosition(x, y);
			this.animatorHelper.onTouchDown(x, y, currentItem);
			selectCurrentItem();
			break;
		case MotionEvent.ACTION_MOVE:
			boolean isMoving = this.animatorHelper.onTouchMove(x, y);
			// In multi-selection, the first movement past the drag threshold clears the selection.
			// isDragging makes this happen once per gesture and is set only in this mode.
			if (isMultiSelection && !isDragging && isMoving){
				selectNone();
				isDragging = true;
			}
			break;
		// On release, a touch on a cell reports index 0 and that cell's data, which is null for an
		// empty cell, unless a multi-selection drag took place; a drag or a touch outside every
		// cell reports -1 and null.
		case MotionEvent.ACTION_UP:
			//call the item selected event
			if (!isDragging && currentItem != null)
				sendItemSelected(0, this.currentItem.dataContext);
			else
				sendItemSelected(-1, null);
			
			// The helper snaps the dragged item into its cell, and isDragging resets for the next
			// gesture.
			this.animatorHelper.onTouchUp(x, y);
			isDragging = false;

			break;
		}

		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}
	
	void selectCurrentItem (){
		if (currentItem != null && currentItem.dataContext != null){
			// Multi-selection toggles the data object in selectedItems. Single selection clears
			// every flag and marks only this cell, which leaves selectedItems empty.
			if (isMultiSelection){
				if (currentItem.isSelectable){
					if (selectedItems.contains(currentItem.dataContext)){
						selectedItems.remove(currentItem.dataContext);
						currentItem.isSelected = false;
					}
					else{
						selectedItems.add(currentItem.dataContext);
						currentItem.isSelected = true;
					}
				}
			}
			else{
				this.selectNone();
				currentItem.isSelected = true;
			}
		}
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener){
		this.onItemSelectedListener = listener;
	}
	
	private void sendItemSelected(int index, Object dataContext){
		if (this.onItemSelectedListener != null){
			this.onItemSelectedListener.onItemSelected(this, index, dataContext);
		}
	}
	
	class DrawThread extends Thread {
		private volatile boolean run = false;
		
		private final SurfaceHolder surfaceHolder;
        private final DragDropViewer1 listView;
        
        public DrawThread (SurfaceHolder surfaceHolder, DragDropViewer1 listView) {
            this.surfaceHolder = surfaceHolder;
            this.listView = listView;
        }
        
        public void setRunning(boolean run) {
        	this.run = run;
        	if (!run)
        		System.out.println("Running FALSE");
        }
        
        @Override
        public void run() {
        	long timeNow, timeDifference;
        	
            while (run) {
                timeNow = System.currentTimeMillis();
                timeDifference = timeNow - timePrevFrame;
                // Sleeps off the rest of a 16 ms frame, about 60 frames per second; a zero or
                // negative difference skips the sleep.
                if (timeDifference < 16 && timeDifference > 0)
                        try {
                            Thread.sleep(16 - timeDifference); // 60 times by second
                        } catch (InterruptedException e) { }
                timePrevFrame =  System.currentTimeMillis();
                
                Canvas c = null;
                try {
                	// Drawing holds the holder's lock, and the finally block posts the canvas only
                	// if one was obtained.
                	c = surfaceHolder.lockCanvas(null);
                    synchronized (surfaceHolder) {
                    	listView.onDraw(c);
                    }
                } finally {
                	// do this in a finally so that if an exception is thrown
                	// during the above, we don't leave the Surface in an
                	// inconsistent state
                    if (c != null) {
                    	surfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
	}
}

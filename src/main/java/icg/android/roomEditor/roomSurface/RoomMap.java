/*
 * RoomMap holds the items of an isometric room in a list and in a 300x300 grid of cells derived
 * from each item's unzoomed position, paints the floor, items, buttons and a table-selection popup
 * onto a Canvas, and turns touches into selection, scrolling, dragging and toolbar actions that
 * are reported to the RoomSurface. Painting is gated by isDirty: most mutators set it, and draw
 * clears it. Touch handling is a state machine in which touchDown picks a touchState code,
 * touchMove, touchUp and longclick act on that code, and touchUp resets it to 0. The surface,
 * resources, info panel and toolbar come in through setters and are dereferenced unchecked, so
 * they must be set before drawing, touching or loading items.
 */
package icg.android.roomEditor.roomSurface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextPaint;

import icg.android.appStyles.AppColors;
import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.roomEditor.roomSurface.toolbar.Toolbar;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.salesOnHold.SaleOrderNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomMap
{
	private final Context context;
    private RoomResources resources;
    private RoomInfoPanel infoPanel;
    private RoomSurface surface;
    private Toolbar toolbar;

    /**
     * Zero until setRoomSelectorButtonBounds runs; getSelectionX falls back to the screen width
     * while it is zero.
     */
    private int widthMap;
    /**
     * Shared result of isometricToPlane; every call overwrites it, so a caller must read x and y
     * before the next call.
     */
    private final Point resultPoint = new Point();
    private final List<IRoomItem> items;
    /**
     * Rebuilt on every drawTables pass with the items that must be painted after all others.
     */
    private final List<IRoomItem> itemsToPrintAtTop = new ArrayList<IRoomItem>();
    /**
     * Indexed [x][y] by getCoordinatesFromPosition. Each item normally holds one cell, and the
     * grid's traversal order sets both paint order and hit-test priority. An item whose cell falls
     * out of range stays in items but has no cell, so drawTables and getItemByPosition never reach
     * it.
     */
    private final IRoomItem[][] itemMatrix;
    private final static int rows = 300;
    private final static int columns = 300;
    /**
     * Starts true so the first draw call paints everything.
     */
    private boolean isDirty = true;
    private int scrollX = 0;
    private int scrollY = 0;
    private double zoom = 1d;
    private IRoomItem draggingItem = null;
    private Point draggingOffset;    
    private final Point touchDownPoint = new Point();
    private final Point initialScroll = new Point();
    /**
     * Codes handled below: 0 idle, 1 pressed on an item, 2 pressed on the background or scrolling,
     * 3/4/5 toolbar hits (grab, new item, rotate), 7 dragging an item, 10 moving the toolbar, 11
     * room selector, 13 cancel, 14 finish.
     */
    private int touchState = 0;
    private boolean isDraggingItem = false;
    private boolean isScrolling = false;
    private final int floorWidth = ScreenHelper.getScaled(25);
    private final int tileWidth = ScreenHelper.getScaled(20);
    private final int tileHeight = ScreenHelper.getScaled(20);
    private boolean roomSelectionButtonVisible = true;
    private boolean roomTimerButtonVisible = true;

    /**
     * Touch-down position, kept apart from touchDownPoint; the 10 and 15 pixel movement thresholds
     * in touchMove are measured from it.
     */
    private int pxTouchDown, pyTouchDown;
    public boolean showTotalTime;
    private boolean showFinishButton;
    private String roomName = "";
    /**
     * Orientation given to items created from the toolbar; updated whenever an item is selected or
     * rotated.
     */
    private int defaultItemOrientation = 8;
    /**
     * -100 keeps both node circles off screen, and drawPlanFloor draws the wall line only once the
     * end point has a positive x.
     */
    private final Point wallStartPoint = new Point(-100, -100), wallEndPoint = new Point(-100, -100); //used for drawing walls    
    
    private Rect roomSelectorButtonBounds;
    private Rect roomTimerButtonBounds;
    private final Rect cancelButtonBounds = new Rect();
    private final Rect finishButtonBounds = new Rect();
    
    private boolean isLoading = false; //while loading, touches are ignored and a progress bar is drawn on the selected item
    /**
     * Angle in degrees for the progress arc, advanced by draw while loading.
     */
    private int loadingPosition = 0;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint();
    private boolean newStyleReservation = false;
    
	public RoomMap(Context context)
    {		
		this.context = context;
		
		// Opaque green stroke used for the loading arc around the selected item.
		progressPaint.setColor(0xff70A965);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(2f);

        items = new ArrayList<IRoomItem>();
        itemMatrix = new IRoomItem[rows][columns];

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
		        
        int btnRoomWidth 	= ScreenHelper.getScaled(90);
        int btnRoomHeight 	= ScreenHelper.getScaled(65);
        int btnMarginTop 	= ScreenHelper.getScaled(20);
        
        // Initial layout against the full screen width: the selector starts 110 scaled pixels from
        // the right edge, and the timer sits a further 110 to its left.
        // setRoomSelectorButtonBounds can later replace both rectangles.
        int left = ScreenHelper.screenWidth - ScreenHelper.getScaled(110); 
        int timerLeft = left - ScreenHelper.getScaled(110);
        int top = btnMarginTop;
        
        roomSelectorButtonBounds = new Rect(left, top, left + btnRoomWidth, top + btnRoomHeight);
        roomTimerButtonBounds = new Rect(timerLeft, top, timerLeft + btnRoomWidth, top + btnRoomHeight); 
        
		// The popup buttons depend only on screen metrics and showFinishButton here, so they can
		// be laid out before any collaborator is set.
		setButtonPositions();
    }

	/**
	 * Sets the room selector and room timer buttons bounds
	 * @param btnMarginTop top position in pixels
	 * @param widthMap width of the map in pixels; the room selector button is aligned to its right edge
	 */
	public void setRoomSelectorButtonBounds( int btnMarginTop, int widthMap )
	{
		int btnRoomWidth 	= ScreenHelper.getScaled(90);
        int btnRoomHeight 	= ScreenHelper.getScaled(65);
        
        this.widthMap = widthMap;
       
        // Example at scale 1 with widthMap 1000: the selector spans 910..1000 and the timer spans
        // 800..890, leaving a 20 pixel gap between them. The stored widthMap also moves the
        // landscape selection popup.
        int left = widthMap - btnRoomWidth;     
        int top = btnMarginTop;
        
        roomSelectorButtonBounds = new Rect(left, top, left + btnRoomWidth, top + btnRoomHeight);
        int timerLeft = left - ScreenHelper.getScaled(110);
        roomTimerButtonBounds = new Rect(timerLeft, top, timerLeft + btnRoomWidth, top + btnRoomHeight); 
	}
	
    public int getScrollX()
    {
        return scrollX;
    }

    public void setScrollX(int scrollX)
    {
        this.scrollX = scrollX;
        // Keeps the info panel scrolled with the map, so infoPanel must be set first. Repainting
        // is left to the caller; touchMove marks the map dirty itself.
        infoPanel.setScrollX(scrollX);
    }

    public int getScrollY()
    {
        return scrollY;
    }

    public void setScrollY(int scrollY)
    {
        this.scrollY = scrollY;
        infoPanel.setScrollY(scrollY);
    }

    public double getZoom()
    {
        return zoom;
    }

    public void setZoom(double zoom)
    {
        // Grid cells come from unzoomed positions, so changing zoom only needs a repaint and no
        // regridding.
        this.zoom = zoom;
        refresh();
    }
    
    public void setRoomSelectionButtonVisible(boolean roomSelectionButtonVisible)
    {
    	this.roomSelectionButtonVisible = roomSelectionButtonVisible;
    }

    public void setRoomTimerButtonVisible(boolean roomTimerButtonVisible)
    {
    	this.roomTimerButtonVisible = roomTimerButtonVisible;
    }
    
    public void setNewStyleReservation(boolean newStyleReservation)
    {
    	this.newStyleReservation = newStyleReservation;
    }

    public void setRoomSurface(RoomSurface value)
    {
        this.surface = value;
    }

    public void setRoomResources(RoomResources rr)
    {
        this.resources = rr;
    }

    public RoomResources getRoomResources()
    {
        return resources;
    }

    public void setInfoPanel(RoomInfoPanel infoPanel)
    {
        this.infoPanel = infoPanel;
    }

    public void setToolBar(Toolbar toolbar)
    {
        this.toolbar = toolbar;
        // The toolbar starts 200 scaled pixels from the right edge; dragging it later changes only
        // its x.
        toolbar.setPositionX(ScreenHelper.screenWidth - ScreenHelper.getScaled(200));
    }

    public void changeToolbarVisibility()
    {
        toolbar.setVisible(!toolbar.isVisible());
        isDirty = true;
    }

    public boolean isToolbarVisible()
    {
        return toolbar.isVisible();
    }

    public List<IRoomItem> getItems()
    {
        // Returns the live list, so changes made by a caller bypass the grid and the dirty flag.
        return items;
    }

    public void setItemSource(List<IRoomItem> newItems)
    {
        // Clears the list and every grid cell, then re-adds each item through addNewItem, which
        // sizes, pads and places it. The surface and resources must already be set.
        items.clear();

        for (int i = 0; i < rows; i++)
            for (int j = 0; j < columns; j++)
                itemMatrix[i][j] = null;

        for (IRoomItem item : newItems)
            addNewItem(item);
        
        isDirty = true;
    }

    public void updateItem(RoomElement element)
    {
        // The first list item with a matching id gets the element's fields; its size, padding and
        // grid cell are left as they were.
        for (IRoomItem item : items)
        {
            if (item.getId() == element.elementId)
            {
                item.setName(element.name);
                item.setOrientation(element.orientation);
                item.setItemType(element.type);
                item.setPosition(element.xposition, element.yposition);
                item.setDefaultPriceListId(element.defaultPriceListId);
                item.setDefaultNumberOfCovers(element.defaultNumberOfCovers);
                item.setDefaultProducts(element.getDefaultProducts());
                item.setDefaultProductsModified(element.defaultProductsModified);
                
                break;
            }
        }

        // Scans the grid for the first cell holding that id and applies the same fields again.
        // When the grid holds the same objects as the list, this second pass touches the same
        // item.
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                if (itemMatrix[i][j] != null)
                    if (itemMatrix[i][j].getId() == element.elementId)
                    {
                        itemMatrix[i][j].setName(element.name);
	                    itemMatrix[i][j].setOrientation(element.orientation);
	                    itemMatrix[i][j].setItemType(element.type);
	                    itemMatrix[i][j].setPosition(element.xposition, element.yposition);
	                    itemMatrix[i][j].setDefaultPriceListId(element.defaultPriceListId);
	                    itemMatrix[i][j].setDefaultNumberOfCovers(element.defaultNumberOfCovers);
	                    itemMatrix[i][j].setDefaultProducts(element.getDefaultProducts());
	                    itemMatrix[i][j].setDefaultProductsModified(element.defaultProductsModified);
	                    
                        return;
                    }
            }
        }
    }

    public void setShowFinishButton(boolean showFinishButton)
    {
        this.showFinishButton = showFinishButton;
        // The popup width and the button layout both depend on showFinishButton, so the buttons
        // are positioned again.
        setButtonPositions();
    }

    private void setButtonPositions()
    {
        int x = getSelectionX(), y = getSelectionY();

        // In landscape, both buttons sit at fixed offsets inside the popup, with finish to the
        // right of cancel.
        if (ScreenHelper.isHorizontal)
        {
            cancelButtonBounds.set(x + ScreenHelper.getScaled(280), y + ScreenHelper.getScaled(5), x + ScreenHelper.getScaled(370), y + ScreenHelper.getScaled(40));
            finishButtonBounds.set(x + ScreenHelper.getScaled(380), y + ScreenHelper.getScaled(5), x + ScreenHelper.getScaled(470), y + ScreenHelper.getScaled(40));
        }
        else
        {
            // In portrait, the buttons are 180 wide and right-aligned. Example at scale 1 with
            // screenWidth 800: finish spans 610..790 and cancel moves to 420..600; without finish,
            // cancel takes 610..790.
            int left = ScreenHelper.screenWidth - ScreenHelper.getScaled(190);

            if (showFinishButton)
            {
                finishButtonBounds.set(left, y + ScreenHelper.getScaled(10), left + ScreenHelper.getScaled(180), y + ScreenHelper.getScaled(90));
                left -= ScreenHelper.getScaled(190);
            }

            cancelButtonBounds.set(left, y + ScreenHelper.getScaled(10), left + ScreenHelper.getScaled(180), y + ScreenHelper.getScaled(90));
        }

        // An empty rectangle never contains a point, so touchDown cannot hit a hidden finish
        // button, and its caption is skipped when drawn.
        if (!showFinishButton)
            finishButtonBounds.setEmpty();
    }

    /**
     * Repositions only cancel, using the same formulas as setButtonPositions, and places it where
     * it goes when no finish button is shown in portrait.
     */
    public void setCancelButton()
    {
        int x = getSelectionX(), y = getSelectionY();

        if (ScreenHelper.isHorizontal)
        {
            cancelButtonBounds.set(x + ScreenHelper.getScaled(280), y + ScreenHelper.getScaled(5), x + ScreenHelper.getScaled(370), y + ScreenHelper.getScaled(40));
        }
        else
        {
            int left = ScreenHelper.screenWidth - ScreenHelper.getScaled(190);
            cancelButtonBounds.set(left, y + ScreenHelper.getScaled(10), left + ScreenHelper.getScaled(180), y + ScreenHelper.getScaled(90));
        }
    }

    // Updates occupied, in reservation, drop dishes and printed bill
    public void refreshItems
    	(
    		List<Integer> occupiedTableIds, List<Integer> reservationIds,  
    		List<Integer> reservationTypeIds, List<Integer> dropDishesTableIds, 
    		HashMap<Integer, String> notesElapsedTimes, 
    		HashMap<Integer, String> elapsedTimes, 
    		List<Integer> printedBillTableIds, 
    		HashMap<Integer, SaleOrderNumber> orderNumbers,
    		HashMap<Integer, String> hashSaleExpectedEndTimes, 
    		List<Integer> hioPayLockedTableIds, 
    		List<Integer> waiterRequestedTableIds,
    		HashMap<Integer, Integer> masterTableIds,
    		HashMap<Integer, Integer> stateOrders )
    {
        // Pushes per-table state into each item. Grouped tables read every state under their
        // master table's id, so all members of a group show the master's status.
        boolean occupied, reservation, reservationType, dropDishes, printedBill;
        int masterTableId;
    	
    	for (IRoomItem item : items)
        {
    		String masterTableName = "";
    		
    		// A present key with a null value is treated as master id 0, yet it still takes this
    		// branch, so the name stays empty.
    		if (masterTableIds.containsKey(item.getId()))
    		{
    			Integer masterTableIdentifier = masterTableIds.get(item.getId());

    			if (masterTableIdentifier != null)
    				for (IRoomItem itemV : items)
    		    		if (masterTableIdentifier == itemV.getId()){
    		    			masterTableName = itemV.getName();
    		    			break;
    		    		}
    			
    			if (masterTableIdentifier == null)
    				masterTableIdentifier = 0;
    			
        		item.setMasterTableId(masterTableIdentifier, masterTableName);
    		}
    		else
    			item.setMasterTableId(0, ""); 

            // The lookup key is the master id when the item is grouped, otherwise the item's own
            // id. Example: with masterTableIds {5→2}, item 5 reads occupancy, bills and orders
            // under id 2.
            if (item.getMasterTableId() > 0)
            	masterTableId = item.getMasterTableId();
            else
            	masterTableId = item.getId();
            
        	item.setNewStyleReservation(newStyleReservation);
        	
            occupied = occupiedTableIds.contains(masterTableId);
            reservation = reservationIds.contains(masterTableId);
            reservationType = reservationTypeIds.contains(masterTableId);
            dropDishes = dropDishesTableIds.contains(masterTableId);
            boolean isSentThrough = notesElapsedTimes.containsKey(masterTableId);
            printedBill = printedBillTableIds.contains(masterTableId);
            boolean hioPayLocked = hioPayLockedTableIds.contains(masterTableId);
            boolean waiterRequested = waiterRequestedTableIds.contains(masterTableId);
            SaleOrderNumber saleOrderNumber = orderNumbers.get(masterTableId);
        	
        	if (occupied)
        	{
        		item.setOccupiedState(1);
        		// Elapsed time is set only for occupied tables and is otherwise left as it was.
        		item.setTotalElapsedTime(elapsedTimes.get(masterTableId));
        	}
        	else
        		item.setOccupiedState(0);
        	
        	if (reservation)
        		item.setReservationTypeId(1);
        	else
        		item.setReservationTypeId(0);
        		
        	// Being in reservationTypeIds overrides the plain reservation flag, so a table in both
        	// lists ends with type 2.
        	if (reservationType)
        		item.setReservationTypeId(2);
            
            // Dish states: -100 (drop dishes) wins over -101 (sent through, which also carries a
            // note time); a table in neither list gets 0.
            if (dropDishes)
            	item.setDishesState(-100);
            else
            if (isSentThrough)
            {
            	item.setDishesState(-101);
            	item.setNoteElapsedTime(notesElapsedTimes.get(masterTableId));
            }
            else
            	item.setDishesState(0);
            
            item.setBill(printedBill);
            
            if (saleOrderNumber != null)
            {
            	item.setOrder(saleOrderNumber.orderNumber);
            	item.setOrderPrepared(saleOrderNumber.isPrepared);
            }
            else
            {
            	// -1 marks a table with no sale order number; drawTables only defers items whose
            	// order number is positive.
            	item.setOrder(-1);
            	item.setOrderPrepared(false);
            }
            
            // The expected end time and the KDS state are updated only when their keys are
            // present; otherwise the previous values remain.
            if (hashSaleExpectedEndTimes.containsKey(masterTableId))
            {
            	item.setSaleExpectedEndTime(hashSaleExpectedEndTimes.get(masterTableId));
            }
            
            item.setHioPayLocked(hioPayLocked);
            item.setWaiterRequested(waiterRequested);
            
            if (stateOrders.containsKey(masterTableId))
                item.setKDSOrderStateId(stateOrders.get(masterTableId));
        }

        refresh();
    }

    /**
     * Updates only the first item whose own id matches, with no master-table mapping, and repaints
     * only if one is found.
     */
    public void refreshStateOfItem(int tableId, boolean occupied, boolean notDelivered, boolean printedDelivered, int orderNumber, boolean orderPrepared)
    {
        for (IRoomItem item : items)
        {
            if (item.getId() != tableId)
                continue;

            item.setOccupiedState(occupied ? 1 : 0);
            // Same dish coding as refreshItems: notDelivered gives -100 and takes priority over
            // printedDelivered, which gives -101.
            item.setDishesState(notDelivered ? -100 : printedDelivered ? -101 : 0);
            item.setOrder(orderNumber);
            item.setOrderPrepared(orderPrepared);

            refresh();
            break;
        }
    }

    public void setRoomName(String roomName)
    {
        this.roomName = roomName;
        isDirty = true;
    }

    public void draw(Canvas g)
    {
        if (!isDirty())
            return;
        
        // Plan mode returns straight after drawPlanFloor, so isDirty is not cleared and no loading
        // arc is drawn in that mode.
        if (surface.isPlanMode())
        {
			drawPlanFloor(g);
			return;
        }
        else
        {		
	        drawFloor(g);
	        g.drawText(roomName, ScreenHelper.getScaled(10), ScreenHelper.getScaled(45), resources.getRoomNameFont());
	        // The selection highlight is painted before the tables so that the items are drawn
	        // over it.
	        drawSelectedItem(g);
	        drawTables(g);
	
	        if (surface.isEditMode())
	            toolbar.draw(g);
	        else
	        {
	        	if (roomSelectionButtonVisible)
		        {
		        	// State 11 means the finger is still down on the selector, so the pressed
		        	// bitmap is shown until touchUp.
		        	if (touchState == 11)
		        		DrawBitmapHelper.drawBitmap(g, resources.getButtonRoom(true), roomSelectorButtonBounds.left, roomSelectorButtonBounds.top, bitmapPaint);
		        	else
		        		DrawBitmapHelper.drawBitmap(g, resources.getButtonRoom(false), roomSelectorButtonBounds.left, roomSelectorButtonBounds.top, bitmapPaint);
		        }
	
		        if (roomTimerButtonVisible)
		        {
		        	if (showTotalTime)
		        		DrawBitmapHelper.drawBitmap(g, resources.getButtonRoomTimer(true), roomTimerButtonBounds.left, roomTimerButtonBounds.top, bitmapPaint);
		        	else
		        		DrawBitmapHelper.drawBitmap(g, resources.getButtonRoomTimer(false), roomTimerButtonBounds.left, roomTimerButtonBounds.top, bitmapPaint);
		        }	        	
	        }

	        if (surface.isTableSelectionMode())
	            drawSelectionPopup(g, touchState == 13, touchState == 14);
        }

        // While an item is being dragged the map stays dirty, so every frame is repainted.
        if (!isDraggingItem)
            isDirty = false;
        
        // Drawing a progress circle on the selected item while loading
        if (isLoading)
        {
        	IRoomItem item = getSelectedItem();
        	        	
        	if (item != null)
        	{        	
		        // The arc advances 5 degrees per painted frame and wraps to 0 once it passes 360.
		        // Keeping the map dirty makes the next frame paint again, which animates the arc
		        // only while an item is selected.
		        item.drawProgressBar(this, g, resources, loadingPosition, progressPaint);
		        
		        loadingPosition += 5;
		        
		        if (loadingPosition > 360)
		        	loadingPosition = 0;
		        
		        isDirty = true;
        	}
        }
    }

    private void drawSelectionPopup(Canvas g, boolean cancelPressed, boolean finishPressed)
    {
        int x = getSelectionX(), y = getSelectionY();
        // Width and height are unscaled units from getSelectionWidth and getSelectionHeight,
        // scaled here, so the popup matches the button layout computed from the same values.
        g.drawRect(x, y, x + ScreenHelper.getScaled(getSelectionWidth()), y + ScreenHelper.getScaled(getSelectionHeight()), resources.getPopupPaint());
        DrawBitmapHelper.drawBitmap(g, resources.getHandBitmap(), x + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 10 : 20), y + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 10 : 28), bitmapPaint);
        g.drawText(surface.getTableSelectionCaption(), x + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 80), y + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 32 : 60), resources.getCaptionTextPaint());

        // Each button is drawn twice with the same ShapeDrawable: first a fill whose colour shows
        // the pressed state, then a white outline.
        ShapeDrawable cancelButton = resources.getButtonShape();
        cancelButton.getPaint().setStyle(Paint.Style.FILL);                        
        
        if(!cancelPressed)
        	cancelButton.getPaint().setColor(0x20FFFFFF);
        else
        	cancelButton.getPaint().setColor(0xdd70A965);
                
        cancelButton.setBounds(cancelButtonBounds);
        cancelButton.draw(g);                                
        cancelButton.getPaint().setStyle(Paint.Style.STROKE);
        cancelButton.getPaint().setColor(0xaaFFFFFF);
        cancelButton.draw(g);

        // The alignment and size are set on the caption paint obtained from resources, so they
        // stay on that paint after this method returns.
        TextPaint tp = resources.getCaptionTextPaint();
        tp.setTextAlign(Paint.Align.CENTER);
        tp.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 35));
        g.drawText(MsgCloud.getMessage("Cancel"), cancelButtonBounds.centerX(), cancelButtonBounds.centerY() + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 7 : 10), tp);

        ShapeDrawable finishButton = resources.getButtonShape();
        finishButton.getPaint().setStyle(Paint.Style.FILL);
        
        if(!finishPressed)
        	finishButton.getPaint().setColor(0x20FFFFFF);
        else
        	finishButton.getPaint().setColor(0xdd70A965);
            
        finishButton.setBounds(finishButtonBounds);
        finishButton.draw(g);
        finishButton.getPaint().setStyle(Paint.Style.STROKE);
        finishButton.getPaint().setColor(0xaaFFFFFF);
        finishButton.draw(g);                
        if (!finishButtonBounds.isEmpty())
            g.drawText(MsgCloud.getMessage("Finish"), finishButtonBounds.centerX(), finishButtonBounds.centerY() + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 7 : 10), tp);
    }

    /**
     * Returns unscaled units. In portrait with the finish button shown, the screen width is
     * divided by the scale so that getScaled brings it back to the full width, for example 1200
     * pixels at scale 1.5 gives 800 units.
     */
    private int getSelectionWidth()
    {
        if (showFinishButton)
            return ScreenHelper.isHorizontal ? 480 : (int) (ScreenHelper.screenWidth / ScreenHelper.getScale());

        return ScreenHelper.isHorizontal ? 380 : 700;
    }

    private int getSelectionHeight()
    {
        return ScreenHelper.isHorizontal ? 47 : 100;
    }

    private int getSelectionX()
    {
        // Landscape right-aligns the popup with a 20 unit margin against widthMap or the screen.
        // Example at scale 1 with widthMap 1000 and no finish button: x = 1000 − 380 − 20 = 600.
        if (ScreenHelper.isHorizontal)
        {
        	int xPos = ScreenHelper.screenWidth;
        	
        	if (widthMap != 0)
        		xPos = widthMap;
        	
            return xPos - ScreenHelper.getScaled(getSelectionWidth()) - ScreenHelper.getScaled(20);
        }
        
        // Portrait centres the popup horizontally.
        return (ScreenHelper.screenWidth - ScreenHelper.getScaled(getSelectionWidth())) / 2;
    }

    private int getSelectionY()
    {
        // Puts the popup 93 units above the bottom edge. Example in portrait at scale 1 with
        // screenHeight 1280: y = 1280 − (100 + 93) = 1087.
        return ScreenHelper.screenHeight - ScreenHelper.getScaled(getSelectionHeight() + 93);
    }

    private void drawFloor(Canvas g)
    {
        g.drawColor(AppColors.background);
        
        // A tile is floorWidth·zoom wide and half as tall. Example at scale 1 and zoom 1: width 25
        // and height 12, the fraction being truncated. Scroll is not applied, so the pattern stays
        // fixed on screen.
        int rowX = 0, rowY = 0, width = rowX + (int)(floorWidth * zoom), height = (int)(rowY + width / 2d);

        int columnsCount = 1 + ScreenHelper.screenWidth / width;
        int rowsCount = 1 + ScreenHelper.screenHeight / height;

        rowX = 0;

        // Lines falling with slope 1/2 start at x = 0, width, 2·width…; each runs twice the screen
        // height across, so it reaches the bottom edge.
        for (int i = 0; i < columnsCount; i++, rowX += width)
            g.drawLine(rowX, 0, rowX + ScreenHelper.screenHeight * 2, ScreenHelper.screenHeight, resources.getLinePaint());

        // A second set of the same lines starts at −width, −2·width… so the left part of the
        // screen is covered as well.
        rowX = -width;

        for (int i = 0; i < columnsCount; i++, rowX -= width)
            g.drawLine(rowX, 0, rowX + ScreenHelper.screenHeight * 2, ScreenHelper.screenHeight, resources.getLinePaint());

        rowY = height;
        rowX = width;

        // Rising lines run from (0, rowY) to (rowX, 0). Twice the row count is used so that they
        // also reach the lower right corner.
        for (int i = 0; i < rowsCount * 2; i++, rowY += height, rowX += width)
            g.drawLine(0, rowY, rowX, 0, resources.getLinePaint());
    }

    private void drawTables(Canvas g)
    {
	    // BEFORE DRAWING ALL TABLES CHECK IF SALE ORDER IS PENDING
    	
    	itemsToPrintAtTop.clear(); // we make this to avoid pending orders be hide by other tables
    	
        // Rows ascend and columns descend, which fixes the back-to-front paint order.
        // getItemByPosition walks the grid in the reverse order, so the item painted last is hit
        // first.
        for (int i = 0; i < rows; i++)
        	for (int j = columns - 1; j >= 0; j--)
            {
                if (itemMatrix[i][j] != null)
                {
                	// Items with a positive order number, an expected end time or a reservation
                	// time are deferred and painted after every other item. Both time getters must
                	// return non-null strings here.
                	if (itemMatrix[i][j].getOrder() > 0 || !itemMatrix[i][j].getSaleExpectedEndTime().isEmpty() || !itemMatrix[i][j].getReservationTime().isEmpty())
                		itemsToPrintAtTop.add(itemMatrix[i][j]);
                	else
                		itemMatrix[i][j].draw(this, g, resources);
                }
            }
        
    	for (IRoomItem itemTop : itemsToPrintAtTop)
    		itemTop.draw(this, g, resources);
    	
    }

    private void drawSelectedItem(Canvas g)
    {
        // Only multi-select table selection highlights every selected item; otherwise only the
        // first selected item in list order is highlighted.
        if (surface.isTableSelectionMode && surface.isMultiselection)
        {
            for (IRoomItem item : items)
                if (item.isSelected())
                    item.drawSelection(this, g, resources);
        }
        else
        {
            IRoomItem item = getSelectedItem();

            if (item != null)
                item.drawSelection(this, g, resources);
        }
    }

    public int getWithZoom(int value)
    {
        // Truncates toward zero, for example 101 at zoom 1.5 gives 151.
        return (int)(value * zoom);
    }

    public void clearNodePoints()
    {
        // Sends both wall nodes back to the off-screen sentinel, which also hides the wall line.
        wallStartPoint.set(-100, -100);
        wallEndPoint.set(-100, -100);
    }
    
    private void drawPlanFloor(Canvas g)
    {
        g.drawColor(AppColors.background);
        
        // Fixed 100 pixel cells, neither scaled nor zoomed, so at zoom 1 the grid's 100x50
        // vertices match the points that loadNodePosition snaps to.
        int cellSize = 100;           
        int rowX = 0, rowY = 0, width = rowX + (int)(cellSize * zoom), height = (int)(rowY + width / 2d);

        int columnCount = 1 + ScreenHelper.screenWidth / width;
        int rowCount = 1 + ScreenHelper.screenHeight / height;

        rowX = 0;

        for (int i = 0; i < columnCount; i++, rowX += width)
            g.drawLine(rowX, 0, rowX + ScreenHelper.screenHeight * 2, ScreenHelper.screenHeight, resources.getDarkLinePaint());

        rowX = -width;

        for (int i = 0; i < columnCount; i++, rowX -= width)
            g.drawLine(rowX, 0, rowX + ScreenHelper.screenHeight * 2, ScreenHelper.screenHeight, resources.getDarkLinePaint());

        rowY = height;
        rowX = width;

        for (int i = 0; i < rowCount * 2; i++, rowY += height, rowX += width)
            g.drawLine(0, rowY, rowX, 0, resources.getDarkLinePaint());

        Paint p = resources.getDarkLinePaint();
        // Sets the shared dark line paint to opaque black; the paint keeps that colour for any
        // later drawing that uses it.
        p.setColor(0xff000000);        
        g.drawCircle(wallStartPoint.x, wallStartPoint.y, 5f, p);
        g.drawCircle(wallEndPoint.x, wallEndPoint.y, 5f, p);

        if (wallEndPoint.x > 0)
            g.drawLine(wallStartPoint.x, wallStartPoint.y, wallEndPoint.x, wallEndPoint.y, p);
        
        drawTables(g);
    }

    public void refresh()
    {
        isDirty = true;
    }

    public boolean isDirty()
    {
        return isDirty;
    }

    public Point isometricToPlane(int x, int y)
    {
        // Inverts the 2:1 isometric projection with integer division. Example: (100, 100) gives y2
        // = (200 − 100) / 2 = 50 and x2 = 150.
        int y2 = (2 * y - x) / 2, x2 = x + y2;

        resultPoint.set(x2, y2);

        return resultPoint;
    }

    public Point getCoordinatesFromPosition(int xPosition, int yPosition)
    {
        Point planePosition = isometricToPlane(xPosition, yPosition);
        // Plane units are divided by the scaled 20 pixel tile, and rows/3 and columns/3 (both 100)
        // are added so that position 0 maps to cell (100, 100). Example at scale 1: (100, 100) →
        // plane (150, 50) → cell (107, 102).
        int coorX = planePosition.x / tileWidth + rows / 3;
        int coorY = planePosition.y / tileHeight + columns / 3;

        // A new Point is returned, so unlike isometricToPlane the caller may keep it.
        return new Point(coorX, coorY);
    }

    public void touchDown(int x, int y)
    {
        // touchState is left as it was, so while loading the following move and up events act on
        // whatever state the last gesture left.
        if (isLoading) //while loading we do not touch the map
            return;
        
        touchState = 0;
        isDraggingItem = false;
        pxTouchDown = x;
        pyTouchDown = y;

        // Priority order: in edit mode the toolbar's hit code; otherwise the room selector, the
        // timer, then cancel and finish, the last two only in table selection mode.
        if (surface.isEditMode())
            touchState = toolbar.testHit(x, y);
        else
        if (roomSelectorButtonBounds.contains(x, y))
            touchState = 11;
        else
        if (roomTimerButtonBounds.contains(x, y))
        {
            // The timer toggles on touch down and sets no state, so the touch continues to the
            // item and background handling below.
            if (roomTimerButtonVisible)
            	showTotalTime = !showTotalTime;
        }
        else
        if (surface.isTableSelectionMode() && cancelButtonBounds.contains(x, y))
            touchState = 13;
        else
        if (surface.isTableSelectionMode() && finishButtonBounds.contains(x, y))
            touchState = 14;

        if (touchState != 0)
        {
            if (touchState == 3)
                draggingOffset = new Point(x - toolbar.getPositionX(), 0);
            isDirty = true;
            return;
        }

        // Screen coordinates become map coordinates by removing the scroll.
        draggingItem = getItemByPosition(pxTouchDown - scrollX, pyTouchDown - scrollY);

        // Have we clicked on an ornament?
        if (draggingItem != null && !surface.isEditMode() && resources.isOrnament(draggingItem.getItemType()))
            draggingItem = null;

        if (draggingItem != null)
        {
            touchState = 1;
            selectItem(draggingItem);
            // Offset between the finger and the item's zoomed position; touchMove divides by zoom
            // after subtracting it to recover unzoomed map positions.
            draggingOffset = new Point(x - (int)(draggingItem.getPositionX() * zoom), y - (int)(draggingItem.getPositionY() * zoom));
        }
        else
        {
            touchDownPoint.set(x, y);
            initialScroll.set(scrollX, scrollY);
            // A touch on empty floor prepares a scroll from the current offsets.
            touchState = 2;
        }
    }

    public void touchMove(int x, int y)
    {
        if (surface.isPlanMode())
        {
            planTouchMove(x, y);
            return;
        }

        // Outside edit mode only scrolling reacts to movement, so items cannot be dragged there.
        if (!surface.isEditMode() && touchState != 2)
            return;

        switch (touchState)
        {
            case 1:
                // A 10 pixel move on either axis turns a press on an item into a drag.
                isDraggingItem = Math.abs(y - pyTouchDown) > 10 || Math.abs(x - pxTouchDown) > 10;

                if (isDraggingItem)
                {
                    touchState = 7;
                    draggingItem.setDragging(true);
                    isDirty = true;
                }
                break;

            case 2:
                // Once scrolling starts it stays on until touchUp, even if the finger returns near
                // its start point.
                if (!isScrolling)
                    isScrolling = Math.abs(y - pyTouchDown) > 10 || Math.abs(x - pxTouchDown) > 10;

                if (isScrolling)
                {
                    setScrollX(initialScroll.x + x - touchDownPoint.x);
                    setScrollY(initialScroll.y + y - touchDownPoint.y);

                    isDirty = true;
                }
                break;

            case 3:
                // The toolbar starts moving only after 10 horizontal pixels, and only its x
                // follows the finger.
                if (Math.abs(x - pxTouchDown) > 10)
                {
                    touchState = 10;
                    toolbar.setPositionX(x - draggingOffset.x);
                    isDirty = true;
                }

                break;

            case 4:

                // Dragging 15 pixels out of a toolbar slot creates an item under the finger, which
                // is then dragged like state 7.
                if (Math.abs(y - pyTouchDown) > 15 || Math.abs(x - pxTouchDown) > 15)
                {
                    RoomItem item = createNewItem(x - scrollX, y - scrollY);

                    draggingItem = item;
                    draggingItem.setDragging(true);
                    draggingOffset = new Point(x - item.getPositionX(), y - item.getPositionY());

                    touchState = 7;
                    surface.sendNewItemEvent(item);
                }
                break;

            case 5:
                changeSelectedItemOrientation(toolbar.getRotateOrientation(x, y));
                isDirty = true;
                break;

            case 7:
                toolbar.setFaded(true);
                // Example at zoom 2 with the item at (50, 40) touched at (130, 100): the offset is
                // (30, 20); moving to (170, 120) places the item at ((170 − 30)/2, (120 − 20)/2) =
                // (70, 50). The grid cell is updated only on touchUp.
                int itemX = (int)((x - draggingOffset.x) / zoom);
                int itemY = (int)((y - draggingOffset.y) / zoom);
                draggingItem.setPosition(itemX, itemY);
                isDirty = true;
                break;

            case 10:
                toolbar.setPositionX(x - draggingOffset.x);
                isDirty = true;
                break;
        }
    }

    public void touchUp(int x, int y)
    {
        switch (touchState)
        {
            case 1:
            	// A tap on a grouped table reports its master table's id instead of its own.
            	if (draggingItem.getMasterTableId() > 0)
            		surface.sendRoomItemSelected(draggingItem.getMasterTableId());
            	else
            		surface.sendRoomItemSelected(draggingItem.getId());
            	
                break;

            case 2:
                // Tapping the floor clears the selection except in multi-select table selection,
                // where selections accumulate.
                if (!surface.isMultiselection || !surface.isTableSelectionMode())
                    clearSelection();

                if (isScrolling)
                    surface.sendScrolled(scrollX, scrollY);

                surface.sendBackgroundClick();
                break;

            case 4:
                // State 4 is still set here only when the finger left the toolbar slot without
                // moving 15 pixels, so it counts as a tap on that slot.
                surface.sendDefaultItemSelection();
                break;

            case 7:
                toolbar.setFaded(false);
                draggingItem.setDragging(false);
                int itemX = (int)((x - draggingOffset.x) / zoom), itemY = (int)((y - draggingOffset.y) / zoom);
                draggingItem.setPosition(itemX, itemY);
                // The item moves to the grid cell for its final position, which changes its paint
                // order and hit priority.
                changeMatrixPosition(draggingItem);
                selectItem(draggingItem);
                surface.sendItemModifiedEvent(draggingItem);
                draggingItem = null;
                break;

            case 11: //room selector
                if (roomSelectionButtonVisible)
                	surface.sendRoomSelectorButtonClick();
                break;

            case 13: //cancel
                surface.setTableSelectionMode(false);
                surface.sendTargetTableSelectionCanceled();
                break;

            case 14: //finish
            	surface.setTableSelectionMode(false);
                surface.sendTargetTableSelectionFinished();
                break;
        }       
        
        // States 3, 5 and 10 need no action on release. Every gesture ends by repainting and
        // returning to idle.
        isDirty = true;
        isScrolling = false;
        touchState = 0;
    }

    public boolean longclick()
    {
        // Acts only while the finger rests on an item without dragging. Clearing touchState
        // afterwards means the following touchUp matches no case and reports no tap.
        if (touchState == 1)
        {
            if (draggingItem != null)
            {
            	boolean isOccupied = draggingItem.getOccupiedState() == 1;
                // -101 is the sent-through dish state set by refreshItems.
                boolean isDroppedDishes = draggingItem.getDishesState() == -101;	//sent through
                boolean isOrnament = resources.isOrnament(draggingItem.getItemType());
                boolean isWaiterRequested = draggingItem.isWaiterRequested();
                boolean isHioPayLocked = draggingItem.isHioPayLocked();
                boolean isUnique = resources.isUniqueItem(draggingItem.getItemType());
                boolean isHioBot = resources.isHioBotItem(draggingItem.getItemType());
                
                // Outside edit mode, a long press on a bar behaves like a tap and reports the
                // bar's own id.
                if (draggingItem.getItemType() == RoomItemType.BAR && !surface.isEditMode())
                { 
                	surface.sendRoomItemSelected(draggingItem.getId());
                }
                else
                {
                	int tableId = draggingItem.getMasterTableId() > 0 ? draggingItem.getMasterTableId() : draggingItem.getId();
                	
                    // The position passed is zoomed but not scrolled. The second-to-last flag is
                    // true only for an ungrouped, occupied table that is not an ornament, a HioBot
                    // or a bar, and the id of the pressed item is passed separately from the
                    // possibly master tableId.
                    surface.sendLongClick(
                    		tableId, getWithZoom(draggingItem.getPositionX()), getWithZoom(draggingItem.getPositionY()), 
                    				isOccupied, isOrnament, isDroppedDishes, isWaiterRequested, 
                    				isHioPayLocked, isUnique, isHioBot,
                    				draggingItem.getMasterTableId() == 0 && isOccupied && !isOrnament && !isHioBot && draggingItem.getItemType() != RoomItemType.BAR, 
                    				draggingItem.getMasterTableId() > 0,
                    				draggingItem.getId());
                }
            }

            isDirty = true;
            touchState = 0;
            return true;
        }

        return false;
    }

    private void planTouchMove(int x, int y)
    {
        // Only the end node follows the finger; nothing in this class moves the start node except
        // clearNodePoints.
        loadNodePosition(wallEndPoint, x, y);
        refresh();
    }

    private void loadNodePosition(Point node, int x, int y)
    {
        // Snaps to the nearest point of a 100x50 lattice, with remainders above half rounding up
        // and exactly half rounding down. Example: (160, 74) → x index 2 and y index 1 → (200,
        // 50).
        int xIndex = x / 100;

        if (x % 100 > 50)
            ++xIndex;

        int yIndex = y / 50;

        if (y % 50 > 25)
            ++yIndex;

        node.set(xIndex * 100, yIndex * 50);
    }

    private RoomItem createNewItem(int x, int y)
    {
        RoomItem newItem = new RoomItem(context);

        // The new id is one above the highest loaded id.
        newItem.setId(getNewElementId());
        newItem.setOrientation(defaultItemOrientation);
        newItem.setOccupiedState(0);

        int defaultType = toolbar.getDefaultItemType();

        newItem.setItemType(defaultType);
        
        // These three types get fixed names, kitchen screens are numbered in their own sequence,
        // other non-ornaments take the next numeric name, and ornaments are left unnamed here.
        if (defaultType == 50)
        	newItem.setName("charging_pile");
        else
        if (defaultType == 52)
        	newItem.setName("recycling_point");
        else
        if (defaultType == 53)
            newItem.setName("reception_point");
        else
        if (defaultType == RoomItemType.KITCHEN_SCREEN)
            newItem.setName(getNewNameKitchenElementName());
        else
        if (!RoomItemType.isOrnament(defaultType))
            newItem.setName(getNewElementName());

        Rect rc = resources.getSpriteSize(defaultType);
        // Centres the sprite on the given point. Example: sprite bounds 0,0,80,60 at (300, 200)
        // give position (260, 170).
        newItem.setPosition(x - rc.centerX(), y - rc.centerY());
        addNewItem(newItem);

        return newItem;
    }

    private int getNewElementId()
    {
        // Returns 1 for an empty room; with ids 3 and 7 it returns 8.
        int newId = 0;

        for (IRoomItem item : items)
            if (item.getId() > newId)
                newId = item.getId();

        return newId + 1;
    }

    private String getNewElementName()
    {
        int number = 0;
        
        for (IRoomItem item : items)
        {
        	int tempValue = 0;
        	
        	try
        	{
        		// Names that are not integers count as 0, so "1", "5" and "Bar" give "6".
        		tempValue = Integer.parseInt(item.getName());
        	}
        	catch (Exception e){}        	
            if (tempValue > number)
            	number = tempValue;
        }

        return "" + (number + 1);
    }
    
    private String getNewNameKitchenElementName()
    {
        int number = 0;
        
        for (IRoomItem item : items)
        	if (item.getItemType() == RoomItemType.KITCHEN_SCREEN)
	        {
	        	int tempValue = 0;
	        	
	        	try
	        	{
	        		// The first "kitchen_" is stripped before parsing, so "kitchen_2" and
	        		// "kitchen_5" give "6". The returned name is only the digits.
	        		tempValue = Integer.parseInt(item.getName().replaceFirst("kitchen_", ""));
	        	}
	        	catch (Exception e)
	        	{
	        	}	        	
	            if (tempValue > number)
	            	number = tempValue;	            
	        }

        return "" + (number + 1);
    }

    private void addNewItem(IRoomItem item)
    {
    	// The surface's lock is held while the grid and list change; finally releases it even if
    	// sizing or placement throws.
    	surface.lockItems();
    	
    	try
    	{    		
	        // Size and padding come from the type's sprite and the current orientation before the
	        // cell is computed.
	        Rect r = resources.getSpriteSize(item.getItemType());
	        Rect padding = resources.getPadding(item.getItemType(), item.getOrientation());
	        item.setSize(r.width(), r.height());
	        item.setPadding(padding);
	        
	        Point p = getCoordinatesFromPosition(item.getPositionX(), item.getPositionY());
	
	        insertItemWithFallback(p.x, p.y, item);
	        items.add(item);
    	}
    	finally
    	{
    		surface.unlockItems();
    	}
    }
    
    private void insertItemWithFallback(int x, int y, IRoomItem item)
    {
        // An out-of-range cell leaves the item out of the grid, though addNewItem still appends it
        // to the list.
        if (inBounds(x, y))
            insertFrom(x, y, x, y, item, false);
    }

    private void insertFrom(int x, int y, int originalX, int originalY, IRoomItem item, boolean recursionDetected)
    {
        // Takes the cell if it is free; otherwise it tries the eight neighbours (up, down, left,
        // right, then the diagonals) before moving on.
        if (itemMatrix[x][y] == null)
        {
            itemMatrix[x][y] = item;
            return;
        }

        int[] victimX = { 0, 0, -1, 1, -1, -1, 1, 1 };
        int[] victimY = { -1, 1, 0, 0, -1, 1, -1, 1 };

        for (int i = 0; i < 8; i++)
        {
            int victim_x = victimX[i] + x;
            int victim_y = victimY[i] + y;

            if (inBounds(victim_x, victim_y) && itemMatrix[victim_x][victim_y] == null)
            {
                itemMatrix[victim_x][victim_y] = item;
                return;
            }
        }

        // Moves one step along x and wraps to x = 0 on the next y (modulo columns) at the end of a
        // row, scanning the whole grid cell by cell.
        if (++x >= rows)
        {
            y = (y + 1) % columns;
            x = 0;
        }

        // The first call passes false, so the starting cell is not mistaken for a completed cycle;
        // arriving back at the start after stepping ends the scan without placing the item.
        if (recursionDetected && x == originalX && y == originalY)
            return;

        insertFrom(x, y, originalX, originalY, item, true);
    }

    public boolean areCoordinatesOutOfBounds(int x, int y)
    {
        Point location = getCoordinatesFromPosition(x, y);

        // Shares inBounds' edges: index 0 on either axis counts as outside.
        return location.x <= 0 || location.x >= rows || location.y <= 0 || location.y >= columns;
    }

    public void changeMatrixPosition(IRoomItem item)
    {
        // Clears every cell that holds this exact object before placing it again.
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < columns; j++)
                if (itemMatrix[i][j] == item)
                    itemMatrix[i][j] = null;

        Point location = getCoordinatesFromPosition(item.getPositionX(), item.getPositionY());

        // An out-of-range position leaves the item in the list with no cell.
        if (location.x <= 0 || location.y <= 0 || location.x >= rows || location.y >= columns)
            return;

        if (itemMatrix[location.x][location.y] == null)
        {
            itemMatrix[location.x][location.y] = item;
            return;
        }

        // Searches the diagonal from the target cell; i = 0 is the occupied cell itself, so
        // offsets 1 to 9 are what is tried. If all are taken, the item gets no cell.
        for (int i = 0; i < 10; i++)
        {
            if (location.x + i >= rows || location.y + i >= columns)
                continue;

            if (itemMatrix[location.x + i][location.y + i] != null)
                continue;

            itemMatrix[location.x + i][location.y + i] = item;
            return;
        }
    }

    public void changeSelectedItemOrientation(int newOrientation)
    {
        // The default is stored even when nothing is selected, so the next item created from the
        // toolbar uses this orientation.
        defaultItemOrientation = newOrientation;

        IRoomItem item = getSelectedItem();

        // An event is sent only when the orientation actually changes, so a rotate gesture ending
        // at the same orientation reports nothing.
        if (item != null && item.getOrientation() != newOrientation)
        {
            item.setOrientation(newOrientation);
            item.setPadding(resources.getPadding(item.getItemType(), newOrientation));
            surface.sendItemModifiedEvent(item);
            isDirty = true;
        }
    }

    public void setItemName(int tableId, String newTableName)
    {
        for (IRoomItem item : getItems())
        {
            if (item.getId() == tableId)
            {
                item.setName(newTableName);
                isDirty = true;
                break;
            }
        }
    }

    public boolean deleteSelectedItem()
    {
        IRoomItem item = getSelectedItem();
       
        if (item != null)
        	if (item.getOccupiedState() == 1 || item.getOccupiedState() == -100)
        	{
                surface.sendException(new Exception(MsgCloud.getMessage("ActionForbiddenWithSalesOnHold")));
                return false;
        	}
        
        if (item != null)
        {
            // The item is removed from every grid cell and from the list before the surface is
            // told.
            for (int i = 0; i < rows; i++)
                for (int j = 0; j < columns; j++)
                    if (itemMatrix[i][j] == item)
                        itemMatrix[i][j] = null;

            items.remove(item);
            surface.sendItemDeleted(item);
            isDirty = true;
        }
        
        return true;
    }

    public void deleteItem(IRoomItem item)
    {
        // Same removal as deleteSelectedItem but without the occupancy check.
        if (item != null)
        {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    if (itemMatrix[i][j] == item) {
                        itemMatrix[i][j] = null;
                    }
                }
            }

            items.remove(item);
            surface.sendItemDeleted(item);
            isDirty = true;
        }
    }

    public TableElementList getSelectedTables()
    {
        // A new list is built on each call, listing the selected items in list order together with
        // their master ids.
        TableElementList tables = new TableElementList();

        for (IRoomItem item : items)
        {
            if (!item.isSelected())
                continue;

            TableElement te = new TableElement();
            te.tableId = item.getId();
            te.tableName = item.getName();
            te.masterTableId = item.getMasterTableId();
            
            tables.add(te);
        }

        return tables;
    }

    public void selectItemById(int tableId)
    {
        // Adds to the current selection without clearing others, and marks every item with that
        // id.
        for (IRoomItem item : items)
        {
            if (item.getId() == tableId)
                item.setSelected(true);
        }
        
        isDirty = true;
    }

    private void selectItem(IRoomItem selectedItem)
    {
        // Selecting an unselected item syncs the toolbar's default type and orientation with it,
        // and deselects all others unless multi-select table selection is active.
        if (!selectedItem.isSelected())
        {
            for (IRoomItem item : items)
                if (selectedItem == item)
                {
                    item.setSelected(true);
                    setDefaultItemType(selectedItem.getItemType());
                    setDefaultItemOrientation(selectedItem.getOrientation());
                    toolbar.refreshControls(item);
                }
                else
                	if (!surface.isTableSelectionMode || !surface.isMultiselection)
                        item.setSelected(false);
        }
        else
        	if (surface.isTableSelectionMode && surface.isMultiselection)
                selectedItem.setSelected(false);

        isDirty = true;
    }

    public void clearSelection()
    {
        for (IRoomItem item : items)
            item.setSelected(false);

        isDirty = true;
    }

    private IRoomItem getSelectedItem()
    {
        // Returns the first selected item in list order, or null when nothing is selected.
        for (IRoomItem item : items)
            if (item.isSelected())
                return item;

        return null;
    }

    public IRoomItem getItemById(int items)
    {
        // The parameter shadows the field, hence this.items.
        for (IRoomItem item : this.items)
            if (item.getId() == items)
                return item;

        return null;
    }

    public void setDefaultItemType(int value)
    {
        toolbar.setDefaultItemType(value);
        refresh();
    }

    public void setDefaultItemOrientation(int value)
    {
        defaultItemOrientation = value;
    }

    public IRoomItem getItemByPosition(int xPosition, int yPosition)
    {
        // Scans in the reverse of drawTables' first-pass order, so the item painted on top is
        // found first; isInBoundsWithPadding decides each hit.
        for (int i = rows - 1; i >= 0; i--)
            for (int j = 0; j < columns; j++)
                if (itemMatrix[i][j] != null && itemMatrix[i][j].isInBoundsWithPadding(this, xPosition, yPosition))
                    return itemMatrix[i][j];

        return null;
    }

    private boolean inBounds(int x, int y)
    {
        // Index 0 on either axis is excluded, matching areCoordinatesOutOfBounds.
        return x > 0 && x < rows && y > 0 && y < columns;
    }

    public void setLoading(boolean isLoading)
    {
        this.isLoading = isLoading;
        // Restarting at angle 0 and marking the map dirty makes draw begin the arc on the next
        // frame.
        loadingPosition = 0;
        isDirty = true;
    }
}

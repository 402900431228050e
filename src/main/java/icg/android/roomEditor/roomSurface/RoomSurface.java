/*
 * Shows a room floor plan on a SurfaceView and links it to the rest of the app. Room data and
 * element states come in through setItemsSource and the refresh methods, are turned into the lists
 * and maps RoomMap takes, and are written under a write lock. A background DrawThread repaints
 * about every 16 ms when the map reports itself dirty, and holds the read lock so it never draws
 * while data is being replaced. Touches go to the map: two-finger gestures become zoom and scroll
 * steps, and a 500 ms handler callback detects long presses. The send* methods turn items into
 * RoomElement objects or ids and forward them to two optional listeners, with selection and click
 * events held back by a time-limited event lock, while an accessibility provider exposes each
 * non-ornament item as a virtual button.
 */
package icg.android.roomEditor.roomSurface;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.roomEditor.roomSurface.toolbar.Toolbar;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.salesOnHold.SaleOrderNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RoomSurface extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; volatile so the null checks in both
	 * callbacks see the latest reference.
	 */
	private volatile DrawThread thread = null;

	private boolean isEditMode = true;
	private boolean isPlanMode = false;
	public boolean isTableSelectionMode = false;
	private String tableSelectionCaption;
	
	/**
	 * Guards the map's data: every bulk update here takes the write lock, while the draw thread
	 * takes the read lock for each frame, so a frame never sees a half-replaced item list. The
	 * lock is reentrant, so a method holding the write lock may call another that takes it again.
	 */
	private final ReentrantReadWriteLock dataLock = new ReentrantReadWriteLock();
	private final Lock readLock = dataLock.readLock();
	private final Lock writeLock = dataLock.writeLock();
	
	private final RoomMap map;
	private int roomId;
	private final SourceAndTargetTable sourceAndTargetTable;
	
	/**
	 * When true, selection, long-click and room-selector events are dropped until the lock is
	 * released or MAX_LOCK_TIME has passed since lockEventsTimeStamp; volatile so every thread
	 * sees the latest value.
	 */
	private volatile boolean lockEvents = false;
	private volatile long lockEventsTimeStamp;

	public boolean isMultiselection = false;
	/**
	 * Pending merge pairs stored as master-dash-element strings, filled by addTableToMerge and
	 * emptied when selection finishes, is cancelled or the selection button is hidden.
	 */
	private final List<String> tablesToMerge = new ArrayList<>();

	/**
	 * Milliseconds an event lock stays in effect, 5 seconds.
	 */
	private static final int MAX_LOCK_TIME = 5000;
	
	public RoomSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Registers this view for its own surface lifecycle, which starts and stops the draw
		// thread, and requests a translucent pixel format for the surface.
		getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
		
		setZOrderOnTop(false);

		// A single RoomResources instance is shared by the toolbar and the map.
		RoomResources roomResources = new RoomResources(context);
		RoomInfoPanel infoPanel = new RoomInfoPanel();
		Toolbar toolbar = new Toolbar(context, roomResources);
		
		map = new RoomMap(context);
		map.setRoomSurface(this);
		map.setRoomResources(roomResources);
		map.setInfoPanel(infoPanel);
		map.setToolBar(toolbar);

		sourceAndTargetTable = new SourceAndTargetTable();
		// Gives the host accessibility node a fixed description; the virtual children come from
		// the provider at the end of the class.
		setContentDescription("room_surface");
		setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
	}

	public void setMergeTableMode(boolean mergeTableMode) {

		// Turning the mode off only hides the finish button; multiselection, table selection and
		// button visibility stay as they were and must be reset by the caller.
		if (mergeTableMode) {

			// Activar el modo multiselección y de selección de tablas
			setMultiselection(true);
			// Runs after setMultiselection(true) so the caption chosen inside is the plural one.
			setTableSelectionMode(true);

			// Mostrar el botón de selección
			setRoomSelectionButtonVisible(true);

			setRoomTimerButtonVisible(false);
		}

		// Muestra u oculta el botón de terminar
		map.setShowFinishButton(mergeTableMode);
	}

	public void setInterchangeTableMode(boolean interchangeTableMode) {

		if (interchangeTableMode) {

			// Activar el modo multiselección y de selección de tablas
			setMultiselection(true);
			setTableSelectionMode(true);

			// Mostrar el botón de selección
			setRoomSelectionButtonVisible(true);

			setRoomTimerButtonVisible(false);
		}

		// Unlike merge mode, the finish button is always hidden and a cancel button is set,
		// whether the mode is turned on or off.
		map.setShowFinishButton(false);
		map.setCancelButton();

		// Applies the requested flag last, so passing false turns table selection off; when true
		// this repeats the call above and recomputes the same caption.
		setTableSelectionMode(interchangeTableMode);
	}

	public void setMultiselection(boolean multiselection) {

		this.isMultiselection = multiselection;
	}

	public void setOnRoomSurfaceEditorListener(OnRoomSurfaceEditorListener editorListener) {
		this.editorListener = editorListener;
	}
	
	public void setOnRoomSurfaceListener(OnRoomSurfaceListener listener) {
		this.listener = listener;
	}
	
	public void setRoomSelectionButtonVisible(boolean roomSelectionButtonVisible) {
		map.setRoomSelectionButtonVisible(roomSelectionButtonVisible);
	}

	public void setRoomTimerButtonVisible(boolean roomTimerButtonVisible) {
		map.setRoomTimerButtonVisible(roomTimerButtonVisible);
	}

	/**
	 * A timestamp is recorded only when the lock is taken; releasing it leaves the old value,
	 * which lockEvents() ignores once the flag is false. The map's loading state follows the flag.
	 */
	public void lockEvents(boolean lockEvents) {
		this.lockEvents = lockEvents;
		if (lockEvents)
			this.lockEventsTimeStamp = System.currentTimeMillis();
		map.setLoading(this.lockEvents);
	}
	
	public boolean areEventsLocked() {
		return lockEvents;
	}

	public boolean areCoordinatesOutOfBounds(int x, int y) {		
		return map.areCoordinatesOutOfBounds(x, y);
	}

	public void setMargins(int left, int top) {
		// The cast requires the parent to give this view RelativeLayout parameters; before any
		// layout params exist the call does nothing.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();

		if (rlp != null) {
			rlp.setMargins(left, top, 0, 0);  // left, top, right, bottom
		}
	}

	public void setSize(int width, int height) {

		// Same RelativeLayout requirement as setMargins; only width and height are changed.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();

		if (rlp != null) {
			rlp.width = width;
			rlp.height = height;
		}
	}

	public void setRoomSelectorButtonBounds(int roomSelectorButtonWidth, int roomSelectorButtonHeight) {
		map.setRoomSelectorButtonBounds(roomSelectorButtonWidth, roomSelectorButtonHeight);
		invalidate();
	}

	public void setNewStyleReservation(boolean newStyleReservation) {
		map.setNewStyleReservation(newStyleReservation);
	}

	public void refresh() {
		map.refresh();
	}
	
	public boolean deleteSelectedItem() {
		return map.deleteSelectedItem();
	}
	
	public List<IRoomItem> getItems() {
		return map.getItems();
	}
	
	/**
	 * Resets every item's reservation time and refreshes once after the loop.
	 */
	public void clearReservationTime() {
		for (IRoomItem item : getItems()) {
			item.clearReservationTime();
		}
		refresh();
	}
	
	//Esta función actualiza información que se muestra en el plano (ahora solo información de reservas)
	public void setReservationTime(List<ReservationTime> reservationTimeList) {
		
		// Clears all times first so items missing from the new list lose any earlier reservation;
		// entries whose elementId matches no item are skipped.
		clearReservationTime();		

		IRoomItem item;
		for (ReservationTime reservationTime : reservationTimeList) {

			item = getRoomItem(reservationTime.elementId);

			if (item != null) {
				item.setReservationTime(reservationTime);
			}
		}
	}
	
	public void setInterchangeItems(boolean interchange) {
		for (IRoomItem item : map.getItems()) {
			item.setInterchange(interchange);
		}
	}
	
	/**
	 * Linear search over the map's items; returns the first item with the id, or null when none
	 * matches.
	 */
	public IRoomItem getRoomItem(int roomElementId) {
		for (IRoomItem item : map.getItems()) {
			if (item.getId() == roomElementId){
				return item;
			}
		}
		return null;
	}
	
	public void deleteItem(IRoomItem item) {
		map.deleteItem(item);
	}
	
	public RoomMap getMap() {
		return map;
	}
	
	public SourceAndTargetTable getSourceAndTarget() {
		return sourceAndTargetTable;
	}
	
	public void setItemsSource(Room room) {
		
		this.roomId = room.roomId;
		
		// Items are built before the lock is taken, so the draw thread is blocked only for the
		// swap below.
		List<IRoomItem> items = new ArrayList<>();

		IRoomItem item;
		String masterElementName;

		for (RoomElement roomElement : room.getElements()) {

			// The master's name is looked up only among items already built from earlier elements,
			// so a master listed after its merged element leaves the name empty.
			masterElementName = "";
			for (IRoomItem iRoomItem : items) {
				if (roomElement.masterElementId == iRoomItem.getId()) {
					masterElementName = iRoomItem.getName();
					break;
				}
			}

			item = getItemFromRoomElement(roomElement, masterElementName);
			items.add(item);
		}

		// Name, items, scroll and zoom are applied together under the write lock so no frame is
		// drawn with a mix of the old and new room.
		writeLock.lock();
		try {

			// An unnamed room gets the localized word for Room in upper case followed by a space
			// and its id, so room 3 shows that word plus 3.
			if (room.getName() == null || room.getName().isEmpty()) {
				map.setRoomName(MsgCloud.getMessage("Room").toUpperCase() + " " + room.roomId);
			} else {
				map.setRoomName(room.getName());
			}

			map.setItemSource(items);

			map.setScrollX(room.scrollX);
			map.setScrollY(room.scrollY);

			// A null zoom keeps the map's current zoom; otherwise it is clamped to the
			// density-dependent range, so on a screen with density above 1 a stored 2.5 becomes
			// 1.9 and 0.8 becomes 1.0.
			if (!(room.getZoom() == null)) {
				double zoom = room.getZoom().doubleValue();

				zoom = Math.max(getMinZoom(), zoom);
				zoom = Math.min(getMaxZoom(), zoom);

				map.setZoom(zoom);
			}

		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Passes empty collections of the same shape refreshState builds, so the map is refreshed as
	 * if no element reported any state, all in one locked update.
	 */
	public void clearState() {
		writeLock.lock();
		try {

			List<Integer> elementsWithDocuments = new ArrayList<>();
			List<Integer> elementsWithReservations = new ArrayList<>();
			List<Integer> elementsWithGroupReservations = new ArrayList<>();
			List<Integer> appWaitingTables = new ArrayList<>();
			List<Integer> kioskTables = new ArrayList<>();
			List<Integer> hioPayLockedTables = new ArrayList<>();
			List<Integer> waiterRequestedTables = new ArrayList<>();

			HashMap<Integer, String> tableTimes = new HashMap<>();
			HashMap<Integer, String> noteElapsedTimes = new HashMap<>();
			HashMap<Integer, SaleOrderNumber> orderNumber = new HashMap<>();
			HashMap<Integer, String> estimatedEndTimes = new HashMap<>();
			HashMap<Integer, Integer> masterElementIds = new HashMap<>();
			HashMap<Integer, Integer> elementStates = new HashMap<>();

			map.refreshItems(elementsWithDocuments, elementsWithReservations, elementsWithGroupReservations, appWaitingTables,
					noteElapsedTimes, tableTimes, kioskTables, orderNumber, estimatedEndTimes, hioPayLockedTables,
					waiterRequestedTables, masterElementIds, elementStates);
			map.refresh();

		} finally {
			writeLock.unlock();
		}
	}
	
	public void refreshState(List<RoomElementState> stateTables) {
		
		// A null list returns without touching the map, unlike clearState, so the previous state
		// stays on screen.
		if (stateTables == null) {
			return;
		}
		
		writeLock.lock();
		try {
			
			List<Integer> elementsWithDocuments = new ArrayList<>();
			List<Integer> elementsWithReservations = new ArrayList<>();
			List<Integer> elementsWithGroupReservations = new ArrayList<>();
			List<Integer> appWaitingTables = new ArrayList<>();
			List<Integer> kioskTables = new ArrayList<>();
			List<Integer> hioPayLockedTables = new ArrayList<>();
			List<Integer> waiterRequestedTables = new ArrayList<>();
			
			HashMap<Integer, String> tableTimes = new HashMap<>();
			HashMap<Integer, String> noteElapsedTimes = new HashMap<>();
			HashMap<Integer, SaleOrderNumber> orderNumber = new HashMap<>();
			HashMap<Integer, String> estimatedEndTimes = new HashMap<>();
			HashMap<Integer, Integer> masterElementIds = new HashMap<>();
			HashMap<Integer, Integer> stateElementIds = new HashMap<>();
			
			// One state record may land in several collections; each is keyed or listed by
			// elementId and handed to the map in a single call after the loop.
			for (RoomElementState roomElementState : stateTables) {

				// Total time and if it has a document
				if (roomElementState.hasAssociatedDocuments() || roomElementState.state == 1) {
					// An element counts as having documents when it reports associated documents
					// or its state is 1; only those elements get their total elapsed time.
					elementsWithDocuments.add(roomElementState.elementId);
					tableTimes.put(roomElementState.elementId, roomElementState.totalElapsedTime);
				}

				// Estimate end time
				if (roomElementState.estimatedEndTime != null && !roomElementState.estimatedEndTime.isEmpty())
					estimatedEndTimes.put(roomElementState.elementId, roomElementState.estimatedEndTime);

				// Tables with reservations
				if (roomElementState.reservationTypeId == 1)
					elementsWithReservations.add(roomElementState.elementId);
				else if (roomElementState.reservationTypeId == 2)
					elementsWithGroupReservations.add(roomElementState.elementId);

				// Tables for KioskTablet
				if (roomElementState.state == -100) {
					// State -100 puts a table in appWaitingTables; it is also a kiosk table when
					// its license code or its owner's license code maps to the KIOSKTABLET type
					// name, or its seller id is 0.
					appWaitingTables.add(roomElementState.elementId);

					// Because && binds tighter than ||, this reads as (licenseCode matches) or
					// (ownerLicenseCode matches) or sellerId == 0; a null code just skips its own
					// test.
					if ((roomElementState.licenseCode != null &&
							LicenseType.KIOSKTABLET.getName().equals(
							LicenseType.getLicenseTypeNameFromCode(roomElementState.licenseCode)) ||
						(roomElementState.ownerLicenseCode != null &&
							LicenseType.KIOSKTABLET.getName().equals(
							LicenseType.getLicenseTypeNameFromCode(roomElementState.ownerLicenseCode))) ||
							roomElementState.sellerId == 0)) {
						kioskTables.add(roomElementState.elementId);
					}
				}
				
				// Tables with notes
				if (roomElementState.state == -101)
					if(roomElementState.noteElapsedTime != null) {
						// Only state -101 records with a non-null time reach noteElapsedTimes.
						noteElapsedTimes.put(roomElementState.elementId, roomElementState.noteElapsedTime);
					}
				
				// Tables with HioPay lock
				if (roomElementState.isHioPayLocked)
					hioPayLockedTables.add(roomElementState.elementId);

				// The HioPay lock and waiter flags do not depend on state and can coexist with any
				// of the entries above.
				if (roomElementState.isWaiterRequested)
					waiterRequestedTables.add(roomElementState.elementId);

				// Order numbers of 0 or below are left out; otherwise the number and its prepared
				// flag travel together, so order 42 not yet prepared becomes a SaleOrderNumber
				// holding 42 and false.
				if (roomElementState.orderNumber > 0) {
					SaleOrderNumber sonPrepared = new SaleOrderNumber();
					sonPrepared.orderNumber = roomElementState.orderNumber;
					sonPrepared.isPrepared = roomElementState.orderPrepared;
					orderNumber.put(roomElementState.elementId, sonPrepared);
				}
				
				// Tables merge
				if (roomElementState.masterElementId > 0)
					masterElementIds.put(roomElementState.elementId, roomElementState.masterElementId);

				// KDS state
				if(roomElementState.KDSStateId > 0)
					stateElementIds.put(roomElementState.elementId, roomElementState.KDSStateId);
			}
			
			// Merge links and KDS states are recorded only when their ids are positive; the
			// thirteen collections then go to the map in one call whose argument order must match
			// refreshItems, as in clearState.
			map.refreshItems(elementsWithDocuments, elementsWithReservations, elementsWithGroupReservations, appWaitingTables,
					noteElapsedTimes, tableTimes, kioskTables, orderNumber, estimatedEndTimes, hioPayLockedTables, waiterRequestedTables,
					masterElementIds, stateElementIds);
			map.refresh();
			
		} finally {
			writeLock.unlock();
		}			
	}
	
	public void refreshElementState(int elementId, RoomElementState stateTable) {
		
		writeLock.lock();
		try {
			
			// Updates one item's document, subtotal, note and order flags under the write lock;
			// stateTable is dereferenced without a check, so it must not be null.
			map.refreshStateOfItem(elementId, 
					stateTable.hasAssociatedDocuments(), 
					stateTable.isSubtotalized(),
					stateTable.isTakeNote(),
					stateTable.orderNumber, stateTable.orderPrepared);
			refresh();
					
		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * Returns 0 for an unknown id, the same value setItemsSource gives every new item.
	 */
	public int getElementState(int elementId) {

		IRoomItem roomElement = map.getItemById(elementId);

		if (roomElement != null)
			return roomElement.getOccupiedState();

		return 0;
	}

	/**
	 * Returns 0 when no item has that id.
	 */
	public int getReservationTypeId(int elementId) {

		IRoomItem roomElement = map.getItemById(elementId);

		if (roomElement != null)
			return roomElement.getReservationTypeId();

		return 0;
	}

	public int getRoomId() {
		return roomId;
	}
	
	/**
	 * Builds a fresh RoomItem with occupied state 0; live state arrives only later through
	 * refreshState or refreshElementState.
	 */
	private IRoomItem getItemFromRoomElement(RoomElement roomElement, String masterElementName) {
		
		RoomItem item = new RoomItem(getContext());
		item.setId(roomElement.elementId);
		item.setName(roomElement.name);
		item.setMasterTableId(roomElement.masterElementId, masterElementName);
		item.setOrientation(roomElement.orientation);
		item.setOccupiedState(0);			
		item.setItemType(roomElement.type);
		item.setPosition(roomElement.xposition, roomElement.yposition);

		item.setDefaultPriceListId(roomElement.defaultPriceListId);
		item.setDefaultNumberOfCovers(roomElement.defaultNumberOfCovers);
		item.setDefaultProducts(roomElement.getDefaultProducts());
		item.setDefaultProductsModified(roomElement.defaultProductsModified);
										
		return item;		
	}
	
	/**
	 * Changing either mode requests a map refresh.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
		map.refresh();		
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}

	public void setPlanMode(boolean isPlanMode) {
		this.isPlanMode = isPlanMode;
		map.refresh();
	}

	public boolean isPlanMode() {
		return isPlanMode;
	}
	
	public void changeToolbarVisibility() {
		map.changeToolbarVisibility();
	}
	
	public boolean isToolbarVisible() {
		return map.isToolbarVisible();
	}
	
	public void setRoomName(String roomName) {
		map.setRoomName(roomName);
	}
	
	public void setItemName(int itemId, String itemName) {
		map.setItemName(itemId, itemName);
	}
	
	/**
	 * The caption is chosen from isMultiselection at call time, so setMultiselection must run
	 * first to get the plural SelectTargetTables text.
	 */
	public void setTableSelectionMode(boolean isTableSelectionMode) {
		this.isTableSelectionMode = isTableSelectionMode;
		
		if (isMultiselection) {
			tableSelectionCaption = MsgCloud.getMessage("SelectTargetTables");
		} else {
			tableSelectionCaption = MsgCloud.getMessage("SelectTargetTable");
		}
		
		map.refresh();
	}

	public boolean isTableSelectionMode() {
		return isTableSelectionMode;
	}
	
	public String getTableSelectionCaption() {
		return tableSelectionCaption;
	}
	
	private OnRoomSurfaceListener listener;
	private OnRoomSurfaceEditorListener editorListener;
	
	/**
	 * isTouching marks a one-finger gesture that began with ACTION_DOWN; isScaling marks that a
	 * second finger was seen, which blocks single-finger handling until the final up or cancel.
	 */
	private boolean isTouching = false;
	private boolean isScaling = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any event with two or more pointers, including a second finger going up, cancels the
		// pending long press, clears the map's node points and feeds the zoom logic.
		if (event.getPointerCount() > 1) {
			handler.removeCallbacks(mLongPressed);

			isScaling = true;
			map.clearNodePoints();

			handleZoom(event);

		} else {

			int x = (int) event.getX();
			int y = (int) event.getY();

			int actionEvent = event.getAction();

			switch (actionEvent) {
				case MotionEvent.ACTION_DOWN:

					// A down while already touching or scaling is ignored; otherwise the
					// long-press check is scheduled 500 ms ahead.
					if (!isTouching && !isScaling) {
						isTouching = true;
						map.touchDown(x, y);
						handler.postDelayed(mLongPressed, 500);
					}

					break;

				case MotionEvent.ACTION_MOVE:

					if (isTouching && !isScaling) {
						map.touchMove(x, y);
					}

					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Up and cancel are handled alike: the long-press callback is removed so it
					// cannot fire after the finger leaves.
					handler.removeCallbacks(mLongPressed);

					if (isTouching && !isScaling) {
						map.touchUp(x, y);
					}

					isTouching = false;

					// After a pinch the final zoom is reported once, and lastExpansion goes back
					// to 0 so the next pinch measures from its own starting distance.
					if (isScaling) {
						sendScaled(map.getZoom());
						isScaling = false;
						lastExpansion = 0;
					}

					break;

			}
		}

		// Always consumes the event so the later move and up events keep arriving here.
		return true;

	}
	
	/**
	 * Created during construction, so it posts to the looper of the thread that built the view.
	 */
	final Handler handler = new Handler();
	/**
	 * Runs 500 ms after a down unless removed; when the map accepts the long click, isTouching is
	 * cleared so the later move and up are not passed on.
	 */
	Runnable mLongPressed = new Runnable() { 
	    public void run() { 
	    	if (map.longclick())
	    		isTouching = false;
	    }   
	 };
	    
	/**
	 * Finger distance at the last applied zoom step; 0 means no pinch is in progress.
	 */
	float lastExpansion = 0;
	
	private void handleZoom(MotionEvent event) {
		
	    // Euclidean distance between the first two pointers.
	    float currentExpansion = (float) Math.sqrt( Math.pow((event.getX(0) - event.getX(1)), 2) + Math.pow((event.getY(0) - event.getY(1)), 2) );

		if (lastExpansion == 0) {
			lastExpansion = currentExpansion;
		}

		// A step is applied only when the distance has changed by more than 14 pixels since the
		// last step. From 200 to 220 the change is 20, so the map zooms in once and 220 becomes
		// the new reference; a later 230 differs by 10 and does nothing.
		if (Math.abs(lastExpansion - currentExpansion) > 14) {
			
	    	Point middlePoint = getMiddlePoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	    	
	    	if (lastExpansion < currentExpansion) {
	    		//hacer una expansión
	    		makeAnExpansion(middlePoint);
			} else if (lastExpansion > currentExpansion) {
	    		//hacer una reducción
				makeAReduction(middlePoint); 			
	    	}
			lastExpansion = currentExpansion;
		}
	}
	    
	/**
	 * Integer midpoint, truncated: (100,50) and (301,150) give (200,100).
	 */
	private Point getMiddlePoint(float x1, float y1, float x2, float y2) {
		
		return new Point((int)((x1+x2)/2), (int)((y1+y2)/2));
	}
	
	/**
	 * Screens with density up to 1.0 zoom between 0.7 and 1.0, denser screens between 1.0 and 1.9.
	 */
	public float getMaxZoom() {

		if (ScreenHelper.getDensity() <= 1.0)
			return 1.0f;

		return 1.9f;
	}
	
	public float getMinZoom() {

		if (ScreenHelper.getDensity() <= 1.0)
			return 0.7f;

		return 1.0f;
	}
	
	/**
	 * Zoom change per pinch step, also used as the fraction of the pinch midpoint by which the
	 * scroll moves.
	 */
	private float getDelta() {

		if (ScreenHelper.getDensity() <= 1.0)
			return 0.025f;

		return 0.03f;
	}
	
	private void makeAnExpansion(Point middlePoint) {
		
		// Zooms in one step while below the maximum; the scroll shifts by the midpoint times the
		// delta, so with delta 0.03 and midpoint (400,300) the scroll moves by -12 and -9 while
		// the zoom grows by 0.03.
		if (map.getZoom() < getMaxZoom()) {
			
			int x = map.getScrollX();
			int y = map.getScrollY();
			
			int dx = (int)(middlePoint.x * getDelta());
			int dy = (int)(middlePoint.y * getDelta());
			
							
			map.setScrollX(x - dx);
			map.setScrollY(y - dy);
			map.setZoom(map.getZoom() + getDelta());
		}
	}
	
	private void makeAReduction(Point middlePoint) {
		
		// Mirror of makeAnExpansion: while above the minimum, the same midpoint offsets are added
		// to the scroll and the delta is taken off the zoom.
		if (map.getZoom() > getMinZoom()) {
			int x = map.getScrollX();
			int y = map.getScrollY();
			
			int dx = (int)(middlePoint.x * getDelta());
			int dy = (int)(middlePoint.y * getDelta());
				
			map.setScrollX(x + dx);
			map.setScrollY(y + dy);
			map.setZoom(map.getZoom() - getDelta());
		}
	}
	
	public void sendNewItemEvent(IRoomItem newItem) {
		
		RoomElement roomElement = new RoomElement();

		roomElement.elementId = newItem.getId();
		// Item types 50 to 53 get fixed element names, with 51 adding the item name, so a type 51
		// item named A is sent as kitchen_A; every other type keeps its own name.
		switch (newItem.getItemType()){
			case 50:
				roomElement.name = "charging_pile";
				break;
			case 51:
				roomElement.name = String.format("kitchen_%s", newItem.getName());
				break;
			case 52:
				roomElement.name = "recycling_point";
				break;
			case 53:
				roomElement.name = "reception_point";
				break;
			default:
				roomElement.name = newItem.getName();
		}
		roomElement.type = newItem.getItemType();
		roomElement.xposition = newItem.getPositionX();
		roomElement.yposition = newItem.getPositionY();
		roomElement.orientation = newItem.getOrientation();
		
		if ((editorListener) != null)
			editorListener.onNewItem(roomElement);
	}
	
	/**
	 * Sends the geometry plus the default price list, covers and products, which sendNewItemEvent
	 * leaves out.
	 */
	public void sendItemModifiedEvent(IRoomItem modifiedItem) {
		
		RoomElement roomElement = new RoomElement();

		roomElement.elementId = modifiedItem.getId();
		roomElement.name = modifiedItem.getName();
		roomElement.type = modifiedItem.getItemType();
		roomElement.xposition = modifiedItem.getPositionX();
		roomElement.yposition = modifiedItem.getPositionY(); 
		roomElement.orientation = modifiedItem.getOrientation();

		roomElement.defaultPriceListId = modifiedItem.getDefaultPriceListId();
		roomElement.defaultNumberOfCovers = modifiedItem.getDefaultNumberOfCovers();
		roomElement.setDefaultProducts(modifiedItem.getDefaultProducts());
		roomElement.defaultProductsModified = modifiedItem.isDefaultProductsModified();
		
		if ((editorListener) != null)
			editorListener.onItemModified(roomElement);
	}
	
	public void editTable(RoomElement roomElement) {
		map.updateItem(roomElement);
	}
	
	/**
	 * Only the id is filled in; the listener gets no other field of the deleted item.
	 */
	public void sendItemDeleted(IRoomItem deletedItem) {
		
		RoomElement roomElement = new RoomElement();
		roomElement.elementId = deletedItem.getId();
		
		if ((editorListener) != null)
			editorListener.onItemDeleted(roomElement);		
	}
	
	public void sendException(Exception exception) {
		
		if ((editorListener) != null)
			editorListener.onException(exception);
	}
	
	/**
	 * Both listeners are notified, the plain listener first; this event skips the event-lock
	 * check.
	 */
	public void sendBackgroundClick() {	
		
		if ((listener) != null)
			listener.onRoomBackgroundClick();
		
		if ((editorListener) != null)
			editorListener.onRoomBackgroundClick();
	}
	
	public void sendScrolled(int offsetX, int offsetY) {
		
		if ((editorListener) != null)
			editorListener.onRoomScrolled(offsetX, offsetY);
	}
	
	/**
	 * Discards the collected merge pairs and the map selection before notifying the listener.
	 */
	public void sendTargetTableSelectionCanceled()	{
		tablesToMerge.clear();
		map.clearSelection();
		
		if ((listener) != null)
			listener.onTargetTableSelectionCanceled();
	}

	/**
	 * Each pair is stored once, so addTableToMerge(5, 12) stores 5-12 and a second call with the
	 * same ids is ignored.
	 */
	public void addTableToMerge(int masterElementId, int roomElementId) {

		if (!tablesToMerge.contains(masterElementId + "-" + roomElementId)) {
			tablesToMerge.add(masterElementId + "-" + roomElementId);
		}
	}

	public void removeTableMerge(int masterElementId, int roomElementId) {

		// Removes the matching string if present; an unknown pair leaves the list unchanged.
		tablesToMerge.remove(masterElementId + "-" + roomElementId);
	}
	
	/**
	 * The listener receives this same list object, which is cleared right after the callback
	 * returns, so a listener that keeps the tables must copy them first.
	 */
	public void sendTargetTableSelectionFinished()	{
		
		if ((listener) != null)
			listener.onTargetTableSelectionFinished(tablesToMerge);
		
		tablesToMerge.clear();
		map.clearSelection();
	}
	
	public void hideTableSelectionButton()	{
		
		tablesToMerge.clear();
		map.clearSelection();
	}

	public void sendScaled(double zoom) {
		
		if ((editorListener) != null)
			editorListener.onRoomScaled(zoom);
	}
	
	public void sendDefaultItemSelection() {
		
		// An active lock is checked again: once more than MAX_LOCK_TIME ms have passed it is
		// released and the loading state cleared, while a lock still within the limit is set
		// again, which also takes a new timestamp. Only then is the flag tested.
		if (lockEvents)
			lockEvents(lockEvents());		
		
		if (lockEvents)
			return;
		
		if ((editorListener) != null)
			editorListener.onDefaultItemSelection();	
	}
	
	/**
	 * Same event-lock check as sendDefaultItemSelection, then both listeners get the table id.
	 */
	public void sendRoomItemSelected(int tableId) {
		if (lockEvents)
			lockEvents(lockEvents());		
		
		if (lockEvents)
			return;
			
		if ((listener) != null)
			listener.onRoomItemSelected(tableId);

		if ((editorListener) != null)
			editorListener.onRoomItemSelected(tableId);
	}
	
	/**
	 * A table with a master table id selects the master instead of itself.
	 */
	public void selectTables(ArrayList<TableElement> tables) {
		
		for (TableElement table : tables) {
			if (table.masterTableId > 0) {
				map.selectItemById(table.masterTableId);
			} else {
				map.selectItemById(table.tableId);
			}
		}
	}

	public TableElementList getSelectedTables() {
		return map.getSelectedTables();
	}
	
	/**
	 * Coordinates arrive in view space and are shifted by the scroll offset before reaching the
	 * listeners, so x 100 with scrollX -40 becomes 60. The editor listener gets roomElementId
	 * rather than itemId, and fewer flags.
	 */
	public void sendLongClick(int itemId, int x, int y, boolean tableModified, boolean pastMode, boolean freeTable, boolean multipleTable, boolean isReservation, boolean hasPersonalReservation, boolean hasMobileOrder, boolean hasProducts, boolean modified, int roomElementId) {	
	
		if (lockEvents)
			lockEvents(lockEvents());		
		
		if (lockEvents)
			return;
		
		if ((listener) != null)
			listener.onRoomItemLongClick(itemId, x + map.getScrollX(), y + map.getScrollY(), tableModified, pastMode, freeTable, multipleTable, isReservation, hasPersonalReservation, hasMobileOrder, hasProducts, modified, roomElementId);
		
		if ((editorListener) != null)
			editorListener.onRoomItemLongClick(roomElementId, x + map.getScrollX(), y + map.getScrollY(), tableModified, pastMode, hasPersonalReservation, hasMobileOrder);
	}
	
	/**
	 * Scales value through the map and adds the scroll offset of the chosen axis, X when byX is
	 * true, Y otherwise.
	 */
	public int getWithZoom(int value, boolean byX) {
		
		if (byX)
			return map.getWithZoom(value) + map.getScrollX();
		else
			return map.getWithZoom(value) + map.getScrollY();
	}
	
	public void sendRoomSelectorButtonClick() {
		
		if (lockEvents)
			lockEvents(lockEvents());		
		
		if (lockEvents)
			return;
		
		if (listener != null)
			listener.onRoomSelectorButtonClick();
	}
	
	// Los eventos siguen bloqueados mientras no haya pasado el tiempo máximo de bloqueo
	private boolean lockEvents() {
		// True only while the flag is set and at most 5000 ms have passed since it was taken; for
		// a lock taken at t=1000, a check at t=6000 still holds and one at t=6001 does not.
		return System.currentTimeMillis() - lockEventsTimeStamp <= MAX_LOCK_TIME && lockEvents;
	}
	
	/**
	 * Holds the write lock, blocking the draw thread, until unlockItems; the write lock must be
	 * released on the thread that took it, or unlock throws IllegalMonitorStateException, and
	 * because the lock is reentrant each lockItems needs its own unlockItems.
	 */
	public void lockItems() {
		writeLock.lock();
	}
	
	public void unlockItems() {
		writeLock.unlock();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starts a draw thread only when none exists, so a repeated create does not start a second
		// loop.
		if (thread == null) {
			thread = new DrawThread(holder, this);
			thread.setRunning(true);
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (thread != null) {
			//esperamos a que termine el hilo
			thread.setRunning(false);			
		    // The loop is stopped and the thread joined, retrying on interruption, so no frame
		    // touches the surface after this callback returns; clearing the field lets the next
		    // surfaceCreated start a new thread.
		    boolean retry = true;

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
	
	
	@Override
    public void onDraw(Canvas canvas) {
		
        // Called from the draw thread with the read lock held; a null canvas from lockCanvas, or a
        // map with nothing new, is skipped.
        if (canvas != null){
			if (map.isDirty())
        		map.draw(canvas);
		}
	}
	
	private class DrawThread extends Thread {
			
		/**
		 * Volatile so the loop sees setRunning(false) from surfaceDestroyed.
		 */
		private volatile boolean run = false;
		private final SurfaceHolder surfaceHolder;
		private final RoomSurface surface;
		
		public DrawThread(SurfaceHolder sh, RoomSurface ts) {
			
			this.surfaceHolder = sh;
			this.surface = ts;
		}
		
		public void setRunning(boolean run) {
			this.run = run;			
		}
		
		@Override
		public void run() {
			
			long lastUpdate = 0;
			long delta;
			Canvas c = null;
			
			while (run) {
				
				// Paces frames at about 16 ms: with 10 ms since the last pass the loop sleeps 6
				// ms. On the first pass lastUpdate is 0, so delta is large and there is no sleep;
				// a delta of exactly 0 also skips the sleep.
				delta = System.currentTimeMillis() - lastUpdate;
				
				if (delta < 16 && delta > 0) { //se alcanzan unos 60 frames ~ 16 milésimas de segundo (33 milésimas nos daría unos 30 frames por segundo)
					
					//dormimos unos milisegundos para no sobrecargar la CPU
					try {
						Thread.sleep(16 - delta);
					} catch (InterruptedException e) {
					}
				}
				
				lastUpdate = System.currentTimeMillis();
				
				// Nothing is locked or posted when the map has no changes, so an idle room costs
				// only the pacing loop.
				if (surface.map.isDirty()) { //comprobamos que haya algo nuevo que dibujar
					c = null;
					
					try {
						c = surfaceHolder.lockCanvas(null);
						synchronized (surfaceHolder) {
							try {
								// The read lock waits for any write-locked update to finish, so
								// each frame is drawn from one consistent set of items.
								readLock.lock();													
								surface.onDraw(c);
								
							} finally {
								readLock.unlock();
							}
						}
					} finally {
						// The canvas is posted even if drawing throws, and errors while posting
						// are ignored.
						if (c != null) {
							try {
								surfaceHolder.unlockCanvasAndPost(c);
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns every item to its loaded baseline for reservations and interchange, then refreshes
	 * once.
	 */
	public void restartRoomItems() {

		for (IRoomItem item : getItems()) {
			item.clearReservationTime();
			item.setReservationTypeId(0);
			item.setInterchange(false);
		}
		refresh();
	}

	public boolean hasRoomElementOccupied() {

		// Iterates over a copy of the item list and stops at the first item whose occupied state
		// is not 0.
		List<IRoomItem> items = new ArrayList<>(getItems());
		for (IRoomItem item : items) {
			if (item.getOccupiedState() != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public AccessibilityNodeProvider getAccessibilityNodeProvider() {
		return provider;
	}

	/**
	 * Exposes the room items as virtual views whose ids are the item ids, so map.getItemById
	 * resolves them directly.
	 */
	private final AccessibilityNodeProvider provider = new AccessibilityNodeProvider() {
		@Override
		public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {

			// The host node lists each non-ornament item as a virtual child; its collection info
			// reports the total item count as rows in a single column.
			if (virtualViewId == AccessibilityNodeProvider.HOST_VIEW_ID) {

				final AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(RoomSurface.this);
				info.setSource(RoomSurface.this, AccessibilityNodeProvider.HOST_VIEW_ID);
				info.setClassName(getClass().getName());

				onInitializeAccessibilityNodeInfo(info);

				List<IRoomItem> items = map.getItems();
				info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(items.size(), 1, false));

				for (IRoomItem item : items) {

					if (map.getRoomResources().isOrnament(item.getItemType()))
						continue;

					info.addChild(RoomSurface.this, item.getId());
				}
				return info;
			} else {

				// Any other id is treated as an item id; an unknown id yields no node.
				IRoomItem selectedItem = map.getItemById(virtualViewId);

				if (selectedItem == null)
					return null;

				AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();

				info.setPackageName(getContext().getPackageName());
				info.setClassName(Button.class.getName());
				info.setSource(RoomSurface.this, virtualViewId);

				//obtenemos las bounds del ítem dentro de esta vista
				Rect localRect = new Rect(selectedItem.getBounds());
				// Item bounds are shifted by the map scroll for bounds within this view, then by
				// the view's screen position for screen bounds; an item at (10,20) with scroll
				// (-5,0) on a view at (100,200) gets its top-left corner at (5,20) and then
				// (105,220).
				localRect.offset(map.getScrollX(), map.getScrollY());
				info.setBoundsInParent(localRect);

				//la absoluta es a nivel de pantalla

				//sumamos las bounds del ítem a la posición de esta vista en pantalla
				Rect globalRect = new Rect(localRect);

				//obtenemos la posición de esta vista en pantalla
				int[] viewLocation = new int[2];
				getLocationOnScreen(viewLocation);
				globalRect.offset(viewLocation[0], viewLocation[1]);

				info.setBoundsInScreen(globalRect);

				info.setVisibleToUser(true);
				info.setEnabled(true);
				info.setClickable(true);
				info.setFocusable(true);
				info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
				info.addAction(AccessibilityNodeInfo.ACTION_FOCUS);
				info.setContentDescription(selectedItem.getName());
				info.setViewIdResourceName(String.valueOf(selectedItem.getId()));

				return info;
			}
		}

		@Override
		public boolean performAction(int virtualViewId, int action, Bundle bundle) {

			// Only clicks are handled: the item is selected on the map and reported through
			// sendRoomItemSelected, using its master table id when it belongs to a merge, so the
			// event lock applies here too.
			if (action == AccessibilityNodeInfo.ACTION_CLICK) {

				IRoomItem selectedItem = map.getItemById(virtualViewId);

				if (selectedItem == null)
					return false;

				map.selectItemById(selectedItem.getId());

				if (selectedItem.getMasterTableId() > 0) {
					sendRoomItemSelected(selectedItem.getMasterTableId());
				} else {
					sendRoomItemSelected(selectedItem.getId());
				}

				sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
				return true;
			}

			return false;
		}
	};
}

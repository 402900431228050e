/*
 * Holds the single room being edited in currentRoom and keeps it and its live table state in step
 * with the hub and the cloud. Editing methods change currentRoom in memory and raise modified
 * flags; save() and delete() go to the cloud RoomsService, and the matching callbacks then write
 * the result to the local DAO. A self-rescheduling 7-second timer asks the hub for the room-state
 * version and, when it changes, fetches the state on a background thread and reports it. Every
 * result or error goes to one OnRoomEditorListener, and each send helper does nothing when no
 * listener is set. Load or create a room before editing or enabling the timer, because those paths
 * use currentRoom without a null check.
 */
package icg.android.database.models.roomEditor;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.roomState.RoomStateEditor;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.services.cloud.central.HioBotService;
import icg.android.database.services.cloud.central.RoomsService;
import icg.android.database.services.cloud.central.events.OnHioBotServiceListener;
import icg.android.database.services.cloud.central.events.OnRoomsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoArea;
import icg.android.database.services.room.DaoRoom;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.hub.SynchVersion;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.shop.PosList;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class RoomEditor implements OnRoomsServiceListener, HubProxyListener, OnHioBotServiceListener {

	private final IConfiguration configuration;
	private final DaoRoom daoRoom;
	private final DaoPrices daoPrices;
	private final RoomsService roomService;
	private final HubProxy hubProxy;
	private final RoomStateEditor roomStateEditor;
	private final HubConfigLoader hubConfigLoader;
	private final HioBotService hioBotService;
	private final DaoArea daoArea;

	/**
	 * Volatile because the timer thread and the state-fetch thread read it while newRoom, loadRoom
	 * and fetchRoom replace it.
	 */
	private volatile Room currentRoom;
	/**
	 * The only pending poll timer; refreshDelayed cancels it and puts a new one here.
	 */
	private Timer refreshTimer;

	private OnRoomEditorListener listener;
	/**
	 * Price lists keyed by priceListId, filled once by the constructor; if the DAO fails part way,
	 * it keeps only the entries added before the failure.
	 */
	private Map<Integer, PriceList> priceListMap;
	/**
	 * Last room-state version reported by the hub. Room loads reset it to 0 so the next poll
	 * always fetches state.
	 */
	private long currentVersion = 0;
	/**
	 * Temporary ids for unsaved rooms: each named new room decrements it, giving -1, then -2;
	 * newRoom("") reuses the current value, 0 at first.
	 */
	private int idCounter = 0;
	/**
	 * Volatile because refresh reads it on the timer thread while setRefreshTimerEnabled changes
	 * it from the caller.
	 */
	private volatile boolean isRefreshTimerEnabled = false;
	/**
	 * Null until the first bot list arrives after a room load; a null value makes the next state
	 * fetch request the bots again.
	 */
	private PosList hioBotList;
	/**
	 * Raised while the cloud is offline and the hub model is 0, and cleared once the hub config
	 * has been pushed after the cloud returns.
	 */
	boolean mustReloadServiceConfig = false;
	
	/**
	 * Builds its own RoomsService and HioBotService from the local configuration and registers
	 * itself as their listener and as the hub proxy's, so all asynchronous results come back
	 * through this class's overrides.
	 */
	@Inject
	public RoomEditor(IConfiguration configuration, DaoRoom daoRoom, DaoPrices daoPrices, HubProxy hubProxy,
                      RoomStateEditor roomStateEditor, HubConfigLoader hubConfigLoader, DaoArea daoArea) {
		this.configuration = configuration;
		this.daoRoom = daoRoom;
		this.daoPrices = daoPrices;

		LocalConfiguration localConfiguration = this.configuration.getLocalConfiguration();
		roomService = new RoomsService(localConfiguration);
		roomService.setOnRoomsServiceListener(this);

		this.hubProxy = hubProxy;
		this.hubProxy.setListener(this);

		this.roomStateEditor = roomStateEditor;
		this.hubConfigLoader = hubConfigLoader;
		this.daoArea = daoArea;

		hioBotService = new HioBotService(localConfiguration);
		hioBotService.setOnHioBotServiceListener(this);

		loadPriceListMap();
	}

	/**
	 * Entries with the same priceListId overwrite each other, so the last one returned wins.
	 */
	private void loadPriceListMap() {
		priceListMap = new HashMap<>();

		try {
			List<PriceList> priceList = daoPrices.getAllPriceList();
			for (PriceList priceListItem : priceList) {
				priceListMap.put(priceListItem.priceListId, priceListItem);
			}
		} catch (ConnectionException ex) {
			System.out.println(ex.getMessage());
		}
	}
	
	public void setOnRoomEditorListener(OnRoomEditorListener listener) {
		this.listener = listener;
	}

	/**
	 * False when no room is loaded; otherwise true for a room that is new or has any recorded
	 * change.
	 */
	public boolean isModified() {
		return currentRoom != null && (currentRoom.isModified() || currentRoom.isNew());
	}

	// Only the first list received after loading a room is kept
	@Override
	public void onRoomHioBotsLoaded(PosList hioBotList) {
		if(this.hioBotList == null){
			this.hioBotList = new PosList(hioBotList.getList());
			if (listener != null) {
				listener.onRoomHioBotsLoaded(this.hioBotList);
			}
		}
	}

	/**
	 * One poll cycle. Returning early when polling is disabled also skips refreshDelayed, which
	 * ends the chain of timers.
	 */
	private void refresh(){
		if (!isRefreshTimerEnabled){
			return;
		}

		// es necesario actualizar la configuración HUB/CLOUD? Mirar si como esta ahora podrá hacer falta.
		if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			// Only hub model 0 marks the config for reload; the push below happens once, on the
			// first poll that sees the cloud online again.
			if (configuration.getHubConfig().hubModel == 0) {
				mustReloadServiceConfig = true;
			}
		} else if (mustReloadServiceConfig) {
			hubProxy.updateCloudServiceParams(hubConfigLoader.getHubConfig());
			mustReloadServiceConfig = false;
		}

		// Mediante el WebService en lugar del serivicio de BroadCast comprobamos por la version si debemos realizar una recarga de la sala o no.
		CommandResult result = hubProxy.getRoomStateVersion();
		// A result that is not a SynchVersion always forces a fetch. With currentVersion 12, a hub
		// version of 12 skips the fetch and 13 fetches and stores 13; version 0 always fetches.
		if (result.executionResult == ExecutionResult.OK) {
			boolean mustRecoverRoomState = true;
			if (result.resultData instanceof  SynchVersion) {
				SynchVersion synchVersion = (SynchVersion) result.resultData;
				mustRecoverRoomState = synchVersion.version == 0L || synchVersion.version != currentVersion;
				currentVersion = synchVersion.version;
			}
			if (mustRecoverRoomState) {
				// The fetch runs off the timer thread and uses the room id read when the version
				// was checked.
				final int roomId = currentRoom.roomId;
				Thread thread = new Thread(() -> {

					if (configuration.getLocalConfiguration().useHioBot && hioBotList == null){ // Only retrieve HioBots once per loaded room
						hioBotService.getRoomHioBotsSync(roomId);
					}
					// When this call fails nothing is reported this cycle, yet currentVersion
					// already holds the new value, so later polls fetch only after the version
					// changes again.
					CommandResult commandResult = hubProxy.getRoomState(roomId, configuration.getLocalConfiguration().useKDS);

					if (commandResult.executionResult == ExecutionResult.OK) {
						RoomElementStateList roomElementStateList = (RoomElementStateList) commandResult.resultData;
						roomStateEditor.updateState(roomElementStateList.list, roomId);
						sendRoomState(roomId, roomElementStateList.list);
					}
				});
				thread.start();
			}

		} else {
			// The version call failed, so the listener gets the state last stored locally for the
			// current room.
			List<RoomElementState> roomState =  roomStateEditor.getRoomState(currentRoom.roomId);
			sendRoomState(currentRoom.roomId, roomState);
		}

		// The next cycle is scheduled on every enabled path, whether or not the background fetch
		// has finished.
		refreshDelayed();
	}

	/**
	 * Fetches the current room's state synchronously on the caller's thread, always without the
	 * KDS flag, stores it and returns it; on failure it returns the locally stored state. It logs
	 * any non-empty estimatedEndTime before and after storing.
	 */
	public List<RoomElementState>  recoverRoomStatus() {
		CommandResult result = hubProxy.getRoomState(currentRoom.roomId, false);

		if (result.executionResult == ExecutionResult.OK) {
			RoomElementStateList roomElementStateList = (RoomElementStateList) result.resultData;
			for (RoomElementState item:roomElementStateList.list) {
				if (item.estimatedEndTime != null && !item.estimatedEndTime.isEmpty()){
					System.out.println("HIOPOS!!!!! recoverRoomStatus " + item.estimatedEndTime);
				}
			}
			roomStateEditor.updateState(roomElementStateList.list, currentRoom.roomId);
			for (RoomElementState item:roomElementStateList.list) {
				if (item.estimatedEndTime != null && !item.estimatedEndTime.isEmpty()){
					System.out.println("HIOPOS!!!!! despues de updateState " + item.estimatedEndTime);
				}
			}
			return  roomElementStateList.list;
		} else {
			return  roomStateEditor.getRoomState(currentRoom.roomId);
		}
	}

	/**
	 * Synchronized so the timer thread, onError and resetRefreshTimer cannot each leave a live
	 * timer when they reschedule at the same moment.
	 */
	private synchronized void refreshDelayed(){
		// A fresh one-shot Timer per cycle, cancelled after its single task has run. Any timer
		// still pending is cancelled first, so only one poll chain exists.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		final Timer timer = new Timer();
		refreshTimer = timer;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
            	//Recursividad
				refresh();
                // When refresh returned early without rescheduling, this cancel stops this timer's
                // thread; when it did reschedule, the timer was already cancelled and this call
                // has no further effect.
                timer.cancel();
            }
        };
		// The next poll runs 7000 ms after this call.
		timer.schedule(timerTask, 7000);
	}

	public void setRefreshTimerEnabled(boolean enabled) {
		// Only an actual change acts. Enabling polls at once; disabling leaves any pending task to
		// fire, but that task's refresh returns immediately and schedules nothing more.
		if (isRefreshTimerEnabled != enabled) {
			isRefreshTimerEnabled = enabled;

			resetRefreshTimer();
		}
	}

	/**
	 * Each call polls now and schedules its own follow-up, replacing any task already
	 * pending.
	 */
	public void resetRefreshTimer() {
		if (isRefreshTimerEnabled) {
			refresh();
		}
	}
	
	@Override
	public void onError(String message, StackTraceElement[] dtStack, ServiceErrorType errorType, String token) {
		CloudConnectionStatusHelper.doConnectionControl(errorType);
		if (isRefreshTimerEnabled) {
			refreshDelayed();
		}
		if (errorType == ServiceErrorType.hubConnection || errorType == ServiceErrorType.migrating) {
			sendHubConnectionChanged();
		} else {
			sendException(new Exception(message));
		}
	}

	public void setModified() {
		if (currentRoom != null) {
			currentRoom.setModified(true);
		}
	}
	
	/**
	 * roomName must not be null. The listener is told about the room before the version is reset
	 * to 0.
	 */
	public void newRoom(String roomName) {
		currentRoom = new Room();

		if (!roomName.isEmpty()) {
			idCounter--;
		}
		currentRoom.roomId = idCounter;
		currentRoom.setName(roomName);
		currentRoom.setNew(true);

		sendRoomLoaded(currentRoom);
		currentVersion = 0L;
	}
	
	/**
	 * Tries the requested id, then the first room id, then creates an unnamed new room. Clearing
	 * hioBotList makes the next state fetch request the bots again, and any exception goes to the
	 * listener.
	 */
	public void loadRoom(int roomId) {
		try {
			hioBotList = null;

			currentRoom = daoRoom.getRoom(roomId);

			if (currentRoom == null) {
				// Options:
				// Try load the first available:
				currentRoom = daoRoom.getRoom(daoRoom.getFirstRoomId());
			}

			if (currentRoom == null) {
				// Options:
				// Create new room:
				newRoom("");
			} else {
				sendRoomLoaded(currentRoom);
			}

			currentVersion = 0L;
		} catch (Exception ex) {
			sendException(ex);
		}
	}
	
	/**
	 * Same lookup as loadRoom, but the listener is not notified and no new room is created;
	 * returns null when nothing is found or on an exception, which is also reported.
	 */
	public Room fetchRoom(int roomId) {
		Room roomFound = null;
		try {
			hioBotList = null;
			currentRoom = daoRoom.getRoom(roomId);

			if (currentRoom == null) {
				// Options:
				// Try load the first available:
				currentRoom = daoRoom.getRoom(daoRoom.getFirstRoomId());
			}
			roomFound = currentRoom;
			currentVersion = 0L;
		} catch (Exception ex) {
			sendException(ex);
		}
		return roomFound;
	}
	
	public void reloadRoom() {
		if (getCurrentRoom() != null) {
			loadRoom(getCurrentRoom().roomId);
		}
	}
	
	public Room getCurrentRoom() {
		return currentRoom;
	}
	
	public void setRoomName(String name) {
		currentRoom.setName(name);
		currentRoom.setModified(true);
	}
	
	public void setZoom(double zoom) {
		// new BigDecimal(double) keeps the exact binary value, so a zoom of 1.1 is stored as
		// 1.100000000000000088817841970012523233890533447265625.
		currentRoom.setZoom(new BigDecimal(zoom));
		currentRoom.setModified(true);
	}
	
	public void setScrollX(int scrollX) {
		currentRoom.scrollX = scrollX;
		currentRoom.setModified(true);
	}
	
	public void setScrollY(int scrollY) {
		currentRoom.scrollY = scrollY;
		currentRoom.setModified(true);
	}
	
	/**
	 * Returns an empty string for an unknown id.
	 */
	public String getPriceListName(int priceListId) {
		if (priceListMap != null) {
			PriceList priceList = priceListMap.get(priceListId);

			if (priceList != null) {
				return priceList.getName();
			}
		}

		return "";
	}

	/**
	 * Returns an empty string when the DAO throws ConnectionException; otherwise whatever the DAO
	 * returns.
	 */
	public String getAreaName(int areaId){
		String areaName = "";
		try {
			areaName = daoArea.getAreaName(areaId);
		} catch (ConnectionException e) {
		}
		return areaName;
	}
	
	/**
	 * Copies the listed fields into a new element of the current room and marks it new; default
	 * products and minimum and maximum amounts are not copied, and the element id is taken as
	 * given without a duplicate check.
	 */
	public void addNewElement(RoomElement roomElement) {
		if (roomElement == null) {
			return;
		}
		
		RoomElement newRoomElement = new RoomElement();
		newRoomElement.roomId = currentRoom.roomId;
		newRoomElement.elementId = roomElement.elementId;
		newRoomElement.name = roomElement.name;
		newRoomElement.type = roomElement.type;
		newRoomElement.xposition = roomElement.xposition;
		newRoomElement.yposition = roomElement.yposition;
		newRoomElement.orientation = roomElement.orientation;
		newRoomElement.defaultPriceListId = roomElement.defaultPriceListId;
		newRoomElement.defaultNumberOfCovers = roomElement.defaultNumberOfCovers;
		newRoomElement.defaultProductsModified = roomElement.defaultProductsModified;
		newRoomElement.areaId = roomElement.areaId;

		newRoomElement.setNew(true);

		currentRoom.getElements().add(newRoomElement);
		
		setModified();
	}

	/**
	 * Does nothing unless an element with the same id is already in the room; only the fields
	 * listed below are copied onto it, and amounts stay as they were.
	 */
	public void editElement(RoomElement roomElement) {
		if (roomElement == null) {
			return;
		}
		RoomElement existinRoomElement = currentRoom.getElements().getElementById(roomElement.elementId);

		if (existinRoomElement != null) {
			// Copy just some of them
			existinRoomElement.xposition = roomElement.xposition;
			existinRoomElement.yposition = roomElement.yposition;
			existinRoomElement.orientation = roomElement.orientation;
			existinRoomElement.type = roomElement.type;
			existinRoomElement.name = roomElement.name;
			existinRoomElement.defaultPriceListId = roomElement.defaultPriceListId;
			existinRoomElement.defaultNumberOfCovers = roomElement.defaultNumberOfCovers;
			existinRoomElement.setDefaultProducts(roomElement.getDefaultProducts());
			existinRoomElement.defaultProductsModified = roomElement.defaultProductsModified;
			existinRoomElement.areaId = roomElement.areaId;

			existinRoomElement.setModified(true);
			setModified();
		}
	}
	
	public void setItemName(int elementId, String name) {
		RoomElement roomElement = currentRoom.getElements().getElementById(elementId);
		if (roomElement == null) {
			return;
		}
		// Kitchen elements get a prefixed name
		if (roomElement.type == 51) {
			// For example, a name of "bar" on a type 51 element is stored as "kitchen_bar".
			roomElement.name = String.format("kitchen_%s", name);
		} else {
			roomElement.name = name;
		}
		roomElement.setModified(true);
		
		setModified();
	}
	
	public void setItemArea(int elementId, int areaId) {
		RoomElement roomElement = currentRoom.getElements().getElementById(elementId);
		if (roomElement == null) {
			return;
		}
		
		roomElement.areaId = areaId;
		roomElement.setModified(true);
		setModified();
	}
	
	public void setItemMinimumAmount(int elementId, BigDecimal minAmount) {
		RoomElement roomElement = currentRoom.getElements().getElementById(elementId);
		if (roomElement == null) {
			return;
		}
		
		roomElement.minAmount = minAmount;
		roomElement.setModified(true);
		setModified();
	}
	
	public void setItemMaximumAmount(int elementId, BigDecimal maxAmount) {
		RoomElement roomElement = currentRoom.getElements().getElementById(elementId);
		if (roomElement == null) {
			return;
		}
		
		roomElement.maxAmount = maxAmount;
		roomElement.setModified(true);
		setModified();
	}
	
	/**
	 * The id goes on the room's deleted list before removal, and that list travels with
	 * currentRoom when it is saved; an unknown id changes nothing.
	 */
	public void deleteElement(int elementId) {
		RoomElement roomElement = currentRoom.getElements().getElementById(elementId);
		if (roomElement == null) {
			return;
		}
		
		currentRoom.getDeletedElements().add(elementId);
		currentRoom.getElements().remove(roomElement);
		setModified();
	}

	/**
	 * Looks up by the argument's id and removes the room's own instance, which need not be the
	 * same object as the argument.
	 */
	public void deleteElement(RoomElement roomElement) {
		if (roomElement == null) {
			return;
		}

		RoomElement existingElement = currentRoom.getElements().getElementById(roomElement.elementId);
		if (existingElement != null) {
			currentRoom.getDeletedElements().add(roomElement.elementId);
			currentRoom.getElements().remove(existingElement);
			setModified();
		}
	}

	/**
	 * Uses the element's own roomId for the hub call; an element not in the current room is
	 * ignored.
	 */
	public void unlockTable(int elementId) {
		RoomElement roomElement = currentRoom.getElements().getElementById(elementId);
		if (roomElement == null) {
			return;
		}
		int roomId = roomElement.roomId;
		hubProxy.unLockTable(roomId, elementId);
	}

	public void setRoomDefaultPriceListId(int priceListId) {
		currentRoom.defaultPriceListId = priceListId;
		setModified();
	}
	
	public void setRoomDefaultServiceTypeId(int serviceTypeId) {
		currentRoom.defaultServiceTypeId = serviceTypeId;
		setModified();
	}
	
	public void setRoomDefaultProductsModified() {
		currentRoom.defaultProductsModified = true;
		setModified();
	}
	
	/**
	 * Flags the table, its element and the room, so isModified reports the change.
	 */
	public void setTableDefaultProductsModified(RoomElement roomElement) {
		roomElement.defaultProductsModified = true;
		roomElement.setModified(true);
		setModified();
	}
	
	/**
	 * Removes only the first product with the same productSizeId and flags the room only when
	 * something was removed.
	 */
	public void deleteRoomDefaultProduct(DefaultRoomProduct defaultRoomProduct) {
		Iterator<DefaultRoomProduct> iterator = currentRoom.getDefaultProducts().iterator();
		while (iterator.hasNext()) {
			DefaultRoomProduct item = iterator.next();
			if (item.productSizeId == defaultRoomProduct.productSizeId) {
				iterator.remove();
				setRoomDefaultProductsModified();
				break;
			}
		}
	}
	
	public void deleteTableDefaultProduct(RoomElement roomElement, DefaultRoomProduct defaultRoomProduct) {
		Iterator<DefaultRoomProduct> iterator = roomElement.getDefaultProducts().iterator();
		while (iterator.hasNext()) {
			DefaultRoomProduct item = iterator.next();
			if (item.productSizeId == defaultRoomProduct.productSizeId) {
				iterator.remove();
				setTableDefaultProductsModified(roomElement);
				break;
			}
		}
	}
	
	/**
	 * A productSizeId already in the list is ignored. Room-level products get elementId 0, while
	 * table products get the element's id.
	 */
	public void insertNewRoomDefaultProduct(String productName, int productSizeId, int productId) {
		if (!existDefaultProduct(productSizeId, currentRoom.getDefaultProducts())) {
			DefaultRoomProduct defaultRoomProduct = generateNewDefaultProduct(currentRoom.roomId, 0, productName, productSizeId, productId);
			currentRoom.getDefaultProducts().add(defaultRoomProduct);
			setRoomDefaultProductsModified();
		}
	}
	
	public void insertNewTableDefaultProduct(RoomElement roomElement, String productName, int productSizeId, int productId) {
		if (!existDefaultProduct(productSizeId, roomElement.getDefaultProducts())) {
			DefaultRoomProduct defaultRoomProduct = generateNewDefaultProduct(roomElement.roomId, roomElement.elementId, productName, productSizeId, productId);
			roomElement.getDefaultProducts().add(defaultRoomProduct);
			setTableDefaultProductsModified(roomElement);
		}
	}
	
	private boolean existDefaultProduct(int productSizeId, List<DefaultRoomProduct> defaultProductList) {
		for (DefaultRoomProduct item : defaultProductList) {
			if (item.productSizeId == productSizeId) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * New default products start at one unit and are not charged per cover.
	 */
	private DefaultRoomProduct generateNewDefaultProduct(int roomId, int elementId, String productName, int productSizeId, int productId) {
		DefaultRoomProduct defaultRoomProduct = new DefaultRoomProduct();
		defaultRoomProduct.roomId = roomId;
		defaultRoomProduct.elementId = elementId;
		defaultRoomProduct.productSizeId = productSizeId;
		defaultRoomProduct.productId = productId;
		defaultRoomProduct.setProductName(productName);
		defaultRoomProduct.setUnits(BigDecimal.ONE);
		defaultRoomProduct.isByCover = false;
		return defaultRoomProduct;
	}
	
	/**
	 * Positions are set on the modified default products before the room is sent; the outcome
	 * arrives later in onRoomSaved or onError.
	 */
	public void save() {
		currentRoom.setPositionsToModifiedDefaultRoomProducts();
		roomService.saveRoom(currentRoom);		
	}

	@Override
	public void onRoomSaved(int roomId) {
		try {
			// Update data with returned saved room id
			currentRoom.roomId = roomId;
			for (RoomElement roomElement : currentRoom.getElements()) {
				roomElement.roomId = roomId;
			}

			daoRoom.saveRoom(currentRoom);
			currentRoom.setModified(false);
			currentRoom.setNew(false);
			sendRoomSaved();
		} catch (Exception ex) {
			sendException(ex);
		}
	}
	
	/**
	 * Deletes in the cloud first; the local copy is removed only when onRoomDeleted arrives.
	 */
	public void delete() {
		roomService.deleteRoom(currentRoom.roomId);
	}
	
	@Override
	public void onRoomDeleted() {
		try {
			daoRoom.deleteRoom(currentRoom.roomId);
			sendRoomDeleted();
		} catch (Exception ex) {
			sendException(ex);
		}
	}

	/**
	 * Asynchronous: the state comes back through onTableStateLoaded.
	 */
	public void checkTableState(int roomId, int tableId) {
		hubProxy.getTableState(roomId, tableId);
	}
	
	@Override
	public void onTableStateLoaded(boolean success, TableState tableState, String errorMessage) {
		if (!success) {
			sendException(new Exception(errorMessage));
		} else {
			if (listener != null) {
				listener.onTableStateLoaded(tableState.state,tableState.lockInfo);
			}
		}
	}

	/**
	 * Every send helper skips silently while no listener is set.
	 */
	public void sendException(Exception ex) {
		if (listener != null) {
			listener.onException(ex);
		}
	}

	private void sendHubConnectionChanged() {
		if (listener != null) {
			listener.onHubConnectionChanged();
		}
	}
	
	private void sendRoomLoaded(Room room) {
		if (listener != null) {
			listener.onRoomLoaded(room);
		}
	}
	
	public void sendRoomState(int roomId, List<RoomElementState> roomState) {
		if (listener != null) {
			listener.onRoomStateLoaded(roomId, roomState);
		}
	}
	
	public void sendRoomSaved() {
		if (listener != null) {
			listener.onRoomSaved();
		}
	}
	
	public void sendRoomDeleted() {
		if (listener != null) {
			listener.onRoomDeleted();
		}
	}

	/**
	 * Never returns null: before any bot list arrives it returns a new empty PosList.
	 */
	public PosList getHioBotList() {
		return hioBotList == null ? new PosList() : hioBotList;
	}
}

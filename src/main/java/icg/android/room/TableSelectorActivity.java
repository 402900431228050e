/*
 * Shows a room map on which the user picks one table, or several tables when reserving, and
 * returns the choice to the calling activity as a result intent. onCreate reads the launch extras
 * to choose a mode: normal, reservation, or sitting (reservation plus sitting). If a booking id is
 * given, it first fetches that booking's data on a background thread. creationFinalized then loads
 * the room and, in reservation mode, the room's occupation. A tap goes to
 * roomEditor.checkTableState, and onTableStateLoaded decides whether to refuse, reserve, or accept
 * the table. In normal mode acceptance waits for configService to report the table's POS, and
 * sendResult finishes the activity. The current room, table, name and reservationStartDate fields
 * are shared by these callbacks.
 */
package icg.android.room;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MenuPopup;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.roomEditor.OnRoomEditorListener;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.database.models.roomState.RoomStateEditor;
import icg.android.database.services.cloud.central.PosConfigService;
import icg.android.database.services.cloud.central.events.OnPosConfigServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.strings.StringsController;
import icg.android.document.MainMenuDocument;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationList.LoadShiftsRoomControl;
import icg.android.reservationNew.models.ShiftsManager;
import icg.android.roomEditor.RoomController;
import icg.android.roomEditor.roomSurface.OnRoomSurfaceListener;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.roomSelector.OnRoomSelectorListener;
import icg.android.roomSelector.RoomSelector;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomItem;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener it registers with itself, so the views, room editor, controller,
 * config service, connection monitor and popups all call back into this one activity.
 */
@AndroidEntryPoint
public class TableSelectorActivity extends Hilt_TableSelectorActivity implements OnMenuSelectedListener, OnRoomSurfaceListener, OnRoomEditorListener, 
	OnRoomSelectorListener, OnExceptionListener, OnMessageBoxEventListener, OnPosConfigServiceListener, ConnectionStatusListener, OnOptionsPopupListener {
	
	private RelativeLayout layout;
	private MainMenuDocument mainMenu;
	private OptionsPopup optionsPopup;
	/**
	 * Context popup opened by a long press on a table; its only handled option is the table
	 * occupation list.
	 */
	private TableOptionsPopup tableOptionsPopup;
	private RoomSurface roomSurface;
	private boolean isInitialized;
	private RoomSelector roomSelector;
	/**
	 * Button ids passed to messageBox.showQuery and checked in onMessageBoxResult; MSGBOX_CANCEL
	 * is the button labelled Ok, MSGBOX_DISCARD the one labelled Cancel.
	 */
	private final int MSGBOX_CANCEL = 100;
	private final int MSGBOX_DISCARD = 101;
	/**
	 * Table being processed between a tap and its asynchronous state result; onResume and
	 * onMessageBoxResult reset them to zero and the name to empty.
	 */
	private int currentRoomId, currentTableId, currentPosId;
	private String currentTableName;
	/**
	 * Read by onActivityResult and onPosByRoomElementLoaded; the latter uses them only when both
	 * are positive and then clears them to zero.
	 */
	private int barId, barRoomId;
	private PosConfigService configService = null;
	private MessageBox messageBox;
	/**
	 * Launch flags: when allowTableOccupied is true and forbidTableReserved is false, any unlocked
	 * table is accepted at once without reservation or occupancy checks.
	 */
	private boolean allowTableOccupied = false;
	private boolean isCustomerShown = false;
	private boolean forbidTableReserved = false;
	/**
	 * Set by onRoomOcupationLoaded; until then the occupation option shows a warning instead of
	 * the list.
	 */
	private boolean loadedRoomOccupation = false;
	/**
	 * Moment against which reservations are checked; it comes from the extras, from the fetched
	 * booking, or from the current time in creationFinalized.
	 */
	private Timestamp reservationStartDate;
	private LayoutHelperRoom layoutHelper;
	/**
	 * Room to open after setup; zero or negative falls back to the POS default room.
	 */
	private int roomId = 0;
	/**
	 * True only when no start date was supplied, so the selection is treated as taking a table
	 * now.
	 */
	private boolean isSitting;
	@Inject
	RoomController controller;
	@Inject
	RoomStateEditor roomStateEditor;
	@Inject
	RoomEditor roomEditor;
	@Inject
	ShiftsManager shiftsManager;
	@Inject
	DaoPos daoPos;
	/**
	 * Portal REST client, used only from the background thread started by
	 * buildRoomOccupancyFromBooking.
	 */
	private PortalRestService service = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Created first because buildRoomOccupancyFromBooking, reached later in this method,
		// depends on it.
		service = new PortalRestService(configuration.getLocalConfiguration());
		
		// Set before the views exist; onResume and onPause test it before touching roomSurface and
		// roomEditor.
		isInitialized = true;

		setContentView(R.layout.table_selector);
		layout = findViewById(R.id.layout);

		mainMenu = findViewById(R.id.mainMenu);

		// Double menu mode must be set before the listener, user and options are applied.
		if (isDoubleMenu()) {
			mainMenu.setDoubleMenuMode(true);
		}
		
		mainMenu.setOnMenuSelectedListener(this);
		mainMenu.setUser(user);
		mainMenu.setConfiguration(configuration);
		
		updateMainMenuOptions();

		roomSurface = findViewById(R.id.roomSurface);
		roomSurface.setZOrderMediaOverlay(true);
		roomSurface.setEditMode(false);
		roomSurface.setOnRoomSurfaceListener(this);

		tableOptionsPopup = findViewById(R.id.tableOptionsPopup);
		tableOptionsPopup.initializeTableSelectionOptions(configuration.getLocalConfiguration().useHioBot, false);
		// Popup size depends on orientation: 300x150 in landscape and 470x240 in portrait, before
		// scaling to the screen density.
		int tableOptionsPopupWidth = ScreenHelper.isHorizontal ? 300 : 470;
		int tableOptionsPopupHeight = ScreenHelper.isHorizontal ? 150 : 240;


		tableOptionsPopup.setSize(ScreenHelper.getScaled(tableOptionsPopupWidth), ScreenHelper.getScaled(tableOptionsPopupHeight));
		tableOptionsPopup.setMargins(100, 100);
		tableOptionsPopup.setOnMenuSelectedListener(this);
		
		optionsPopup = findViewById(R.id.optionsPopup);
		optionsPopup.setOnOptionsPopupListener(this);
		optionsPopup.centerInScreen();
		optionsPopup.hide();
		
		roomSelector = findViewById(R.id.roomSelector);
		roomSelector.setOnRoomSelectorListener(this);
		roomSelector.hide();
		roomSelector.centerInScreen();
		// Registered before the first loadRoom so that onRoomLoaded can deliver the map to
		// roomSurface.
		roomEditor.setOnRoomEditorListener(this);

		messageBox = findViewById(R.id.messageBox);
		layoutHelper = new LayoutHelperRoom(this);
		configureLayout();
		
		configService = new PosConfigService(configuration.getLocalConfiguration());
		configService.setOnPosConfigServiceListener(this);
		
		// Loads the default room right away; creationFinalized may load it again or switch to the
		// requested room.
		roomEditor.loadRoom(configuration.getPos().defaultRoomId);
		messageBox.setOnMessageBoxEventListener(this);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras!=null) {

			// Each flag is read only when its key is present, so a missing key keeps the field's
			// default.
			if (getIntent().hasExtra("allowTableOccupied"))
				allowTableOccupied =  extras.getBoolean("allowTableOccupied");
			
			if (getIntent().hasExtra("forbidTableReserved"))
				forbidTableReserved =  extras.getBoolean("forbidTableReserved");
			
			if (getIntent().hasExtra("currentPosId"))
				currentPosId = extras.getInt("currentPosId");
			
			if (getIntent().hasExtra("isCustomerShown"))
				isCustomerShown = extras.getBoolean("isCustomerShown");

			// Times of other reservations, index-aligned with the otherReserved lists; when
			// absent, those tables get a null start time.
			ArrayList<Long> reservationTimes = null;
			if (getIntent().hasExtra("otherReservationTime")) {
				reservationTimes = (ArrayList<Long>) getIntent().getSerializableExtra("otherReservationTime");
			}
			// Owned and reserved tables as JSON strings switch on plain reservation mode (sitting
			// off) with multiselection.
			if (getIntent().hasExtra("reservedTables") && getIntent().hasExtra("ownedTables")) {
				setOwnedTables(getIntent().getStringExtra("ownedTables"));
				setReservedTables(getIntent().getStringExtra("reservedTables"));
				controller.setReservationMode(true);
				controller.setSittingMode(false);
				roomSurface.setMultiselection(true);
			}
			// Scheduled tables plus id lists switch on sitting mode; if both this pair and the
			// previous one are present, this block runs last, so sitting mode is the one kept.
			if (getIntent().hasExtra("scheduledTables") && getIntent().hasExtra("reservedTables")) {
				setScheduledTables(getIntent().getStringExtra("scheduledTables"));
				setScheduledTablesByMe(getIntent().getIntegerArrayListExtra("reservedRooms"), getIntent().getIntegerArrayListExtra("reservedTables"));
				setScheduledTablesByOthers(getIntent().getIntegerArrayListExtra("otherReservedRooms"), getIntent().getIntegerArrayListExtra("otherReservedTables"), reservationTimes);
				controller.setReservationMode(true);
				controller.setSittingMode(true);
				roomSurface.setMultiselection(true);
			}

			if (getIntent().hasExtra("roomId")) {
				roomId = getIntent().getIntExtra("roomId", 0);
			}
			if (getIntent().hasExtra("reservationStartDate")) {
				// Epoch milliseconds; when the key is present, a zero value would become the epoch
				// rather than leaving the date null.
				reservationStartDate = new Timestamp(getIntent().getLongExtra("reservationStartDate", 0));
			}

			// The booking id arrives as a string and is parsed with Integer.parseInt, so a
			// non-numeric value throws NumberFormatException here. Without a booking id, setup
			// completes at once.
			if (getIntent().hasExtra("bookingId")) {
				buildRoomOccupancyFromBooking(Integer.parseInt(extras.getString("bookingId", "0")));
			} else {
				creationFinalized();
			}
		}
	}

	/**
	 * Fetches the booking and every reservation in its time window on a background thread. It then
	 * splits their tables into those owned by this booking and those held by other live
	 * reservations, and hands both sets to the UI thread. If the booking is not found, setup
	 * finishes with the extras alone.
	 */
	private void buildRoomOccupancyFromBooking(int idReserva) {
		showProgressDialog();
		// Network calls are synchronous, so they run off the UI thread; any later UI work is
		// posted back through runOnUiThread.
		new Thread(() -> {
			Reservation reservationSel = service.getReservationByIdSync(idReserva, StringsController.getString("portalRestEncodingKey"));
			if (reservationSel != null) {
				ArrayList<Integer> ownedRooms = new ArrayList<>();
				ArrayList<Integer> ownedTables = new ArrayList<>();
				for (RoomElement re : reservationSel.getRoomElements()) {
					ownedRooms.add(re.roomId);
					ownedTables.add(re.elementId);
				}
				ArrayList<Integer> reservedRooms = new ArrayList<>();
				ArrayList<Integer> reservedTables = new ArrayList<>();
				ArrayList<Long> reservedTimes = new ArrayList<>();
				ReservationFilter reservationFilter = new ReservationFilter();
				// The filter is set from the selected booking's date and time, so only
				// reservations matching that moment come back.
				reservationFilter.setStartEndDate(reservationSel.getReservationDateTime());
				List<Reservation> reservations = service.getFilteredReservationsSync(reservationFilter, StringsController.getString("portalRestEncodingKey"), true);
				for (Reservation resFor: reservations) {
					// Skips reservations already shown, cancelled by either party, and the booking
					// itself; all other reservations' tables count as taken by others.
					if (resFor.state != ReservationState.shown.ordinal() && resFor.state != ReservationState.cancelled.ordinal() &&
							resFor.state != ReservationState.userCancelled.ordinal() && reservationSel.reservationId != resFor.reservationId) {
						for (RoomElement re: resFor.getRoomElements()) {
							reservedRooms.add(re.roomId);
							reservedTables.add(re.elementId);
							// The time stored for each table depends on the selected booking's
							// source, not the other reservation's. A sitting booking gets the
							// current time; any other booking gets its own date and time converted
							// to milliseconds.
							if (reservationSel.source == ReservationSource.sitting.ordinal()) {
								reservedTimes.add(new Date().getTime());
							} else {
								reservedTimes.add(DateUtils.getMillisFromDateTime(reservationSel.reservationDate, reservationSel.reservationTime));
							}
						}
					}
				}
				initializeReservationTableSelection(reservationSel.roomId, reservationSel.getReservationDateTime(), ownedRooms, ownedTables, reservedRooms, reservedTables, reservedTimes);
			} else {
				creationFinalized();
			}
		}).start();
	}

	/**
	 * Runs on the UI thread because it changes the controller and views. It turns on sitting
	 * reservation mode with the booking's room and time, then completes setup.
	 */
	private void initializeReservationTableSelection(int roomIdToShow, Date reservationDateTime, ArrayList<Integer> ownedRooms, ArrayList<Integer> ownedTables,
													 ArrayList<Integer> reservedRooms, ArrayList<Integer> reservedTables, ArrayList<Long> reservedTimes) {
		// creationFinalized is called from inside this posted block and posts again, so its work
		// runs one message later.
		runOnUiThread(() -> {
			roomId = roomIdToShow;
			reservationStartDate = new Timestamp(reservationDateTime.getTime());
			setScheduledTablesByMe(ownedRooms, ownedTables);
			setScheduledTablesByOthers(reservedRooms, reservedTables, reservedTimes);
			controller.setReservationMode(true);
			controller.setSittingMode(true);
			roomSurface.setMultiselection(true);
			creationFinalized();
		});
	}

	/**
	 * Last setup step, always posted to the UI thread so it can be called from the booking thread;
	 * it dismisses the progress dialog shown for the booking fetch.
	 */
	private void creationFinalized() {
		runOnUiThread(() -> {
			hideProgressDialog();

			if (reservationStartDate == null) {
				Date currentDate = new Date();
				reservationStartDate = new Timestamp(currentDate.getTime());
				isSitting = true;
			}

			// roomId 0 or below, for example when no roomId extra was given, loads the POS default
			// room.
			roomEditor.loadRoom(roomId <=0 ? configuration.getPos().defaultRoomId : roomId);
			roomSurface.setTableSelectionMode(true);

			// In reservation mode the activity subscribes to the controller before requesting
			// occupation, and the main menu becomes just Save (id 2) and Cancel (id 5).
			if (controller.isReservationMode()) {
				controller.setOnRoomEditorListener(this);
				controller.getRoomOccupation(roomId <=0 ? configuration.getPos().defaultRoomId : roomId, null);
				mainMenu.setNormalMode();
				mainMenu.clear();
				mainMenu.addItemRight(2, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(this,R.drawable.menu_finish));
				mainMenu.addItemRight(5, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(this,R.drawable.menu_cancel));
			} else {
				mainMenu.clear();
			}

			// Runs for every mode, using the start time fixed above.
			LoadShiftsRoomControl.INSTANCE.execute(this, controller, shiftsManager, reservationStartDate);
		});
	}

	private void updateMainMenuOptions() {
		// Regular menu options; in reservation mode creationFinalized replaces them with Save and
		// Cancel.
		boolean useNewRooms = configuration.isHospitalityWithRoomScreenAsMain();
		
		//set the regular menu options
		mainMenu.initializeRoom(user.getSellerName(), useNewRooms, configuration.getPos());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Every resume redraws the map and restarts the periodic room refresh that onPause
		// stopped, then clears any half-finished table selection.
		if (isInitialized) {
			roomSurface.refresh();
			roomEditor.setRefreshTimerEnabled(true);
			ConnectionStatus.INSTANCE.setListener(this);

			if (mainMenu != null) {
				mainMenu.refreshConnectionDisplay();
				// Menu item 6 is removed in reservation mode and enabled otherwise.
				if(controller.isReservationMode()) {
					mainMenu.removeItem(6);
				} else {
					mainMenu.setItemEnabled(6, true);
				}
			}

			currentRoomId = 0;
			currentTableId = 0;
			currentTableName = "";
			layout.requestLayout();
		}
	}
	
	@Override
	protected void onPause() {
		System.out.println("HIOPOS > TableSelectorActivity : OnPause");
		super.onPause();

		// Stops periodic room reloads while the screen is not visible.
		if (isInitialized) {
			roomEditor.setRefreshTimerEnabled(false);
		}
	}


	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setRoomSurface(roomSurface);
	}	


	@Override
	public void onMenuSelected(Object sender, final int itemId) {
		runOnUiThread(() -> {
			if (sender == mainMenu)
				handleMainMenuOption(itemId);
			else if (sender == tableOptionsPopup)
				handleTableMenuOption(itemId);
		});
	}
	
	private void handleMainMenuOption(int optionId) {
		switch (optionId) {
			case 5: // cancel
				sendResult(false);
				break;

			case 2: // save
				sendResult(true);
				break;
		}
	}

	/**
	 * Outside reservation mode option 45 does nothing. In reservation mode it shows the list only
	 * once occupation has loaded, otherwise a warning.
	 */
	private void handleTableMenuOption(int optionId) {
		switch (optionId) {
			case 45: // table occupation
				if (controller.isReservationMode() && loadedRoomOccupation) {
					showOccupationForCurrentTable();
				} else if (controller.isReservationMode() && !loadedRoomOccupation) {
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupationWarning"));
				}
				break;
		}
	}

	/**
	 * Lists estimated reservation times for the table last long-pressed in the current room at
	 * reservationStartDate, one read-only option per string with the index as id.
	 */
	private void showOccupationForCurrentTable() {
		List<String> reservationsTimes;
		reservationsTimes = controller.getReservationsEstimatedTimeForTable(roomEditor.getCurrentRoom().roomId, currentTableId, reservationStartDate);
		optionsPopup.setTitle(MsgCloud.getMessage("TableOccupation").toUpperCase());
		optionsPopup.setMode(OptionsPopup.Mode.NON_SELECTABLE_OPTION);
		optionsPopup.clearOptions();
		for (int i = 0; i < reservationsTimes.size(); i++) {
			optionsPopup.addOption(i, reservationsTimes.get(i), i);
		}
		optionsPopup.show();
	}

	@Override
	public void onRoomLoaded(Room mapItems) {
		roomSurface.setItemsSource(mapItems);
	}
	
	@Override
	public void onRoomStateLoaded(int roomId, List<RoomElementState> roomState) {
		runOnUiThread(() -> {
			System.out.println("RoomElementState!!!! onRoomStateLoaded roomState: " + roomState.size());
			controller.setTableReservationState(roomId, roomState, reservationStartDate, isSitting, isCustomerShown);
			roomSurface.refreshState(roomState);
		});
	}
	
	/**
	 * Handles a tap by fixing the tapped table as current and asking the room editor for its live
	 * state; the decision is made in onTableStateLoaded.
	 */
	@Override
	public void onRoomItemSelected(int tableId) {
		//for some reason, the main menu or options popup may be visible, we hide them
		mainMenu.collapse();
		tableOptionsPopup.hide();

		// Events stay locked until onTableStateLoaded's finally block, onException or
		// onHubConnectionChanged unlocks them, so extra taps while waiting are dropped.
		if (roomSurface.areEventsLocked())
			return;//a table was selected. If communication is slow wait while we process data

		roomSurface.lockEvents(true);
		
		currentTableId = tableId;
		currentRoomId = roomEditor.getCurrentRoom().roomId;
		currentTableName = roomSurface.getMap().getItemById(tableId).getName();

		//we must check the table state before continuing (lock, opened, etc)
		roomEditor.checkTableState(currentRoomId, currentTableId);
	}

	@Override
	public void onTableStateLoaded(RoomElementState roomElementState, LockInfo lockInfo) {
		runOnUiThread(() -> {
			try {
				int posId;
				String message;

				// A locked table is refused with the alias of the POS holding the lock, and the
				// refusal is audited.
				if (roomElementState.isLocked){
					posId = lockInfo.posId;
					String posName = daoPos.getPosAlias(posId);

					message = MsgCloud.getMessage("TableLockedAtPos") + " " + posName;

					String auditMessage = message;

					globalAuditManager.audit("TABLE SELECTOR - TABLE ACCESS DENIED", auditMessage, lockInfo.roomId, lockInfo.tableId);
					messageBox.show(MsgCloud.getMessage("Warning"), message);

					layout.requestLayout();
				} else if (RoomItemType.isNotTable(controller.getTableInfo(roomElementState.roomId, roomElementState.elementId).type)) {
					message = MsgCloud.getMessage("TableLockedAtPos");
					messageBox.show(MsgCloud.getMessage("Warning"), message);
				} else{
					// With occupancy allowed and reservations not forbidden, the table is accepted
					// without further checks and becomes the result target.
					if (allowTableOccupied && !forbidTableReserved) {
						roomSurface.setTableSelectionMode(false);

						roomSurface.getSourceAndTarget().targetRoomId = roomElementState.roomId;
						roomSurface.getSourceAndTarget().targetTableId = roomElementState.elementId;

						globalAuditManager.audit("TABLE SELECTOR - ALLOW TABLE OCCUPIED", "target table: " + controller.getRoomName(roomSurface.getSourceAndTarget().targetRoomId) + "-" + roomSurface.getSourceAndTarget().targetTableId,
								roomSurface.getSourceAndTarget().sourceRoomId, roomSurface.getSourceAndTarget().sourceTableId);

						sendResult(true);
					} else if (controller.isTableReserved(roomElementState, reservationStartDate, 1)) {
						messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureRemoveTableReservation"), MSGBOX_DISCARD, MsgCloud.getMessage("Cancel"), 2, MSGBOX_CANCEL, MsgCloud.getMessage("Ok"), 2);
					} else if ((roomElementState.hasAssociatedDocuments() && !allowTableOccupied) || controller.isTableReserved(roomElementState, reservationStartDate, 2)) {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupied"));
					} else if (controller.isReservationMode()) {
						roomSurface.addTableToMerge(roomElementState.roomId, currentTableId);
						controller.addNewTableReservation(roomElementState, roomEditor.getCurrentRoom().getName(), currentTableName, reservationStartDate);
						loadRoomStatus(roomEditor.getCurrentRoom());
					} else {
						// In normal mode the choice is kept only after configService reports which
						// POS the table is assigned to, in onPosByRoomElementLoaded.
						currentRoomId=roomElementState.roomId;
						currentTableId=roomElementState.elementId;
						configService.loadPosByRoomElement(currentPosId, roomElementState.roomId, roomElementState.elementId);
					}
				}
			} finally {
				// Unlocks in every branch, and also when a branch throws, so the map never stays
				// frozen after a state result.
				roomSurface.lockEvents(false);
			}
		});
	}
	
	@Override
	public void onRoomBackgroundClick() {
		//a click has occurred outside any object. Hide the main menu or options popup
		mainMenu.collapse();
		tableOptionsPopup.hide();

		// Clearing the table id keeps later popup actions from using a table the user tapped away
		// from.
		currentTableId = 0;
	}
	
	/**
	 * In landscape it places the popup beside the touch point, choosing side by x (split at scaled
	 * 290) and height band by y (split at scaled 150). For example, if getScaled returns its
	 * argument unchanged, a touch at (400, 100) gives rightTop with margins (150, 190). In
	 * portrait the popup is centred; a 1080-wide screen with a 470-wide popup gives a left margin
	 * of 305.
	 */
	private void updateContextMenuLayout(int x, int y) {//show it relative to touched item
		if (ScreenHelper.isHorizontal) {
			if (y < ScreenHelper.getScaled(150)) {
				if (x > ScreenHelper.getScaled(290)){
					tableOptionsPopup.setDirection(MenuPopup.Direction.rightTop);
					tableOptionsPopup.setMargins(x - ScreenHelper.getScaled(250), y + ScreenHelper.getScaled(90));
				}
				else {
					tableOptionsPopup.setDirection(MenuPopup.Direction.leftTop);
					tableOptionsPopup.setMargins(x + ScreenHelper.getScaled(125), y + ScreenHelper.getScaled(90));
				}
			}
			else {
				if (x > ScreenHelper.getScaled(290)){
					tableOptionsPopup.setDirection(MenuPopup.Direction.rightbottom);
					tableOptionsPopup.setMargins(x - ScreenHelper.getScaled(255), y + ScreenHelper.getScaled(30));
				}
				else {
					tableOptionsPopup.setDirection(MenuPopup.Direction.leftbottom);
					tableOptionsPopup.setMargins(x + ScreenHelper.getScaled(120), y + ScreenHelper.getScaled(30));
				}
			}
		} else {
			tableOptionsPopup.setDirection(MenuPopup.Direction.none);
			tableOptionsPopup.setMargins((ScreenHelper.screenWidth - tableOptionsPopup.getWidth()) / 2, (ScreenHelper.screenHeight - tableOptionsPopup.getHeight()) / 2);
		}
	}
	
	@Override
	public void onRoomItemLongClick(int tableId, int x, int y, boolean isEditable, boolean isLocked, boolean isSystemKeepingTable, boolean isRegularTable, boolean isClerkTable, 
			boolean isTakeAwayTable, boolean isTmpTable, boolean allowJoin, boolean allowOpen, int receiptId) {
		mainMenu.collapse();
		
		// Locked tables get no context menu, and the current table stays unchanged.
		if (isLocked)
			return;
		
		currentTableId = tableId;
		updateContextMenuLayout(x, y);
		
		tableOptionsPopup.show();
	}
	
	@Override
	public void onTargetTableSelectionCanceled() {
		sendResult(false);
	}

	/**
	 * The list is not read; sendResult takes the selection from the controller and roomSurface.
	 */
	@Override
	public void onTargetTableSelectionFinished(List<String> selectedTables) {
		sendResult(true);
	}
	
	@Override
	public void onRoomSelectorButtonClick() {
		roomSelector.load();
		roomSelector.show();
		layout.requestLayout();
	}
	
	@Override
	public void onRoomSelected(boolean hasChanged, Room currentRoom) {
		if (!hasChanged && currentRoom!=null){
			roomEditor.setRefreshTimerEnabled(false);
			roomEditor.loadRoom(currentRoom.roomId);
			roomEditor.setRefreshTimerEnabled(true);
			globalAuditManager.audit("TABLE SELECTOR - ROOM CHANGED", currentRoom.roomId + " - " + currentRoom.getName());
		}
	}

	/**
	 * Redraws the current room with fresh state. It reloads the map, re-requests occupation in
	 * reservation mode, and reads the stored element states. It applies the reservation overlay
	 * for reservationStartDate before refreshing the surface. A null room does nothing.
	 */
	private void loadRoomStatus(Room currentRoom) {
		if (currentRoom != null) {
			roomEditor.setRefreshTimerEnabled(false);
			roomEditor.reloadRoom();
			if (controller.isReservationMode()) {
				controller.getRoomOccupation(currentRoom.roomId, null);
			}
			List<RoomElementState> roomState = roomStateEditor.getRoomState(currentRoom.roomId);
			controller.setTableReservationState(currentRoom.roomId, roomState, reservationStartDate, isSitting, isCustomerShown);
			roomSurface.refreshState(roomState);
			roomEditor.setRefreshTimerEnabled(true);
		}
	}

	@Override
	public void onException(final Exception ex) {
		runOnUiThread(() -> {
			roomSurface.lockEvents(false);
			messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
			globalAuditManager.audit("TABLE SELECTOR - EXCEPTION", ex.getMessage());
			layout.requestLayout();
		});
	}

	@Override
	public void onHubConnectionChanged() {
		runOnUiThread(() -> roomSurface.lockEvents(false));
	}
		
	@Override
	public void onMessageBoxResult(int button_id, boolean isChecked, int result) {
		if (button_id == MSGBOX_CANCEL) {
			roomSurface.removeTableMerge(currentRoomId, currentTableId);
			controller.removeOwnedTable(currentRoomId, currentTableId);
			loadRoomStatus(roomEditor.getCurrentRoom());
		}
		currentTableId = 0;
		currentRoomId = 0;
		currentTableName = "";
	}
	
	@Override
	public void onPosByRoomElementLoaded(Pos pos) {
		if (pos != null){
			runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableAssignedAtPos") + " " + pos.getPosName()));
		}
		else{
			if (barId > 0 && barRoomId > 0) {
				currentRoomId = barRoomId;
				currentTableId = barId;
				barId = 0;
				barRoomId = 0;
			}
			roomSurface.setTableSelectionMode(false);
			roomSurface.getSourceAndTarget().targetRoomId = currentRoomId;
			roomSurface.getSourceAndTarget().targetTableId = currentTableId;
			globalAuditManager.audit("TABLE SELECTOR - NOT ALLOW TABLE OCCUPIED","target table: " + controller.getRoomName(roomSurface.getSourceAndTarget().targetRoomId) +
					"-" + roomSurface.getSourceAndTarget().targetTableId, roomSurface.getSourceAndTarget().sourceRoomId,
					roomSurface.getSourceAndTarget().sourceTableId);
			sendResult(true);
		}
	}

	@Override
	public void onError(final String message, final StackTraceElement[] stackTraceElements, ServiceErrorType error, final String errorMessage) {
		onException(new Exception(message));
	}

	/**
	 * Finishes with RESULT_OK when true, RESULT_CANCELED otherwise. Plain reservation mode returns
	 * the owned tables as JSON under ownedTablesArray. Sitting mode returns the controller's room
	 * and table id lists plus isCustomerShown. Normal mode returns one-item lists holding the
	 * roomSurface target.
	 */
	private void sendResult(boolean asyncProcess){
		//send the result to the caller activity
		Intent intent = new Intent();
		if (asyncProcess) {
			if (controller.isReservationMode() && !controller.isSittingMode()) { //Reservation mode
				intent.putExtra("ownedTablesArray", this.getOwnedTablesJson());
				setResult(RESULT_OK, intent);
			} else if (controller.isSittingMode()) { //Sitting mode
				intent.putIntegerArrayListExtra("roomIds", controller.getOwnedTablesRoomIds());
				intent.putIntegerArrayListExtra("tableIds", controller.getOwnedTablesIds());
				intent.putExtra("isCustomerShown", isCustomerShown);
				setResult(RESULT_OK, intent);
			} else { //Mode normal
				ArrayList<Integer> roomIds = new ArrayList<>();
				ArrayList<Integer> tableIds = new ArrayList<>();
				roomIds.add(roomSurface.getSourceAndTarget().targetRoomId);
				tableIds.add(roomSurface.getSourceAndTarget().targetTableId);
				intent.putIntegerArrayListExtra("roomIds", roomIds);
				intent.putIntegerArrayListExtra("tableIds", tableIds);
				setResult(RESULT_OK, intent);
			}
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {//the activity exited normally
			switch (requestCode) {
				// Request 203 uses the bar ids: accepted at once when occupancy is allowed,
				// refused when a document id comes back, otherwise checked against POS assignment
				// like a normal tap.
				case 203:
					String documentId = data.getStringExtra("documentId");
					if (allowTableOccupied) {
						roomSurface.setTableSelectionMode(false);

						roomSurface.getSourceAndTarget().targetRoomId = barRoomId;
						roomSurface.getSourceAndTarget().targetTableId = barId;

						globalAuditManager.audit("TABLE SELECTOR - ALLOW TABLE OCCUPIED", "target table: " + controller.getRoomName(roomSurface.getSourceAndTarget().targetRoomId) + "-" + roomSurface.getSourceAndTarget().targetTableId,
								roomSurface.getSourceAndTarget().sourceRoomId, roomSurface.getSourceAndTarget().sourceTableId);

						sendResult(true);
					} else if (documentId != null && documentId.length() > 0) {
						messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("TableOccupied"));
					} else {
						configService.loadPosByRoomElement(currentPosId, barRoomId, barId);
					}
					break;
			}
		}
	}

	/**
	 * The two lists are read by index, so tableIds must be at least as long as roomIds. Names are
	 * set to the ids as text, so room 3 table 12 becomes "3" and "12".
	 */
	public void setScheduledTablesByMe(ArrayList<Integer> roomIds, ArrayList<Integer> tableIds) {
		for(int i = 0; i<roomIds.size(); i++) {
			controller.addOwnedTables(createScheduledFromArray(roomIds.get(i), tableIds.get(i), null));
		}
	}

	/**
	 * Start times come from the same index as the ids; a null list gives every table a null start
	 * time.
	 */
	public void setScheduledTablesByOthers(ArrayList<Integer> roomIds, ArrayList<Integer> tableIds, ArrayList<Long> reservationTimes) {
		for(int i = 0; i<roomIds.size(); i++) {
			controller.addReservedTable(createScheduledFromArray(roomIds.get(i), tableIds.get(i),reservationTimes==null ? null : reservationTimes.get(i)));
		}
	}

	/**
	 * Expects a JSON array of objects with roomId, tableId, roomName and tableName; null or empty
	 * input adds nothing. A parse error stops at the failing entry, and entries added before it
	 * stay registered.
	 */
	public void setScheduledTables(String scheduledTables) {
		if (scheduledTables != null && !scheduledTables.isEmpty()) {
			try {
				JSONArray scheduledTablesJson = new JSONArray(scheduledTables);
				for(int i = 0; i < scheduledTablesJson.length(); i++){
					JSONObject scheduledTable = scheduledTablesJson.getJSONObject(i);
					controller.addReservedTable(createScheduledFromJSON(scheduledTable));
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Same JSON format as scheduled tables; a parse error stops the loop and keeps earlier
	 * entries.
	 */
	public void setReservedTables(String reservedTables) {
		try {
			JSONArray reservedTablesJson = new JSONArray(reservedTables);
			for(int i = 0; i < reservedTablesJson.length(); i++){
				JSONObject reservedTable = reservedTablesJson.getJSONObject(i);
				controller.addReservedTable(createFromJSON(reservedTable));
			}
		} catch (JSONException e) {
		}
	}

	public void setOwnedTables(String ownedTables) {
		try {
			JSONArray ownedTablesJson = new JSONArray(ownedTables);
			for(int i = 0; i < ownedTablesJson.length(); i++){
				JSONObject ownedTable = ownedTablesJson.getJSONObject(i);
				controller.addOwnedTables(createFromJSON(ownedTable));
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Writes the same four keys that createFromJSON reads, so the string returned to the caller
	 * can be passed back as the ownedTables extra.
	 */
	public String getOwnedTablesJson(){
		JSONArray ownedTablesJson = new JSONArray();
		for(RoomItem ownedTable : controller.getOwnedTables()){
			ownedTablesJson.put(toJSONObject(ownedTable));
		}
		return ownedTablesJson.toString();
	}

	/**
	 * Builds an entry from ids alone, naming the room and table by their numbers.
	 */
	private RoomItem createScheduledFromArray(int roomId, int elementId, Long reservationStartTime){

		RoomItem scheduledTable = new RoomItem();
		scheduledTable.roomId = roomId;
		scheduledTable.elementId = elementId;
		scheduledTable.roomName = Integer.toString(roomId);
		scheduledTable.elementName = Integer.toString(elementId);
		scheduledTable.reservationStartTime = reservationStartTime;
		return scheduledTable;
	}

	/**
	 * A missing or mistyped key stops filling at that field; an object lacking roomName keeps its
	 * ids but no names.
	 */
	private RoomItem createScheduledFromJSON(JSONObject scheduledTable){
		RoomItem reservedTable = new RoomItem();
		try {
			reservedTable.roomId = scheduledTable.getInt("roomId");
			reservedTable.elementId = scheduledTable.getInt("tableId");
			reservedTable.roomName = scheduledTable.getString("roomName");
			reservedTable.elementName = scheduledTable.getString("tableName");
		} catch (JSONException e) {
		}
		return reservedTable;
	}

	private RoomItem createFromJSON(JSONObject ownedTable){
		RoomItem reservedTable = new RoomItem();
		try {
			reservedTable.roomId = ownedTable.getInt("roomId");
			reservedTable.elementId = ownedTable.getInt("tableId");
			reservedTable.roomName = ownedTable.getString("roomName");
			reservedTable.elementName = ownedTable.getString("tableName");
		} catch (JSONException e) {
		}
		return reservedTable;
	}

	/**
	 * Returns null if a put fails.
	 */
	private JSONObject toJSONObject(RoomItem ownedTable){
		try {
			JSONObject tableJson = new JSONObject();
			tableJson.put("roomId", ownedTable.roomId);
			tableJson.put("roomName", ownedTable.roomName);
			tableJson.put("tableId", ownedTable.elementId);
			tableJson.put("tableName", ownedTable.elementName);
			return tableJson;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public void onConnectionStatusChanged(boolean posConnected, boolean hubConnectionStatus) {
        // Posted to the UI thread because the connection callback may arrive on another thread.
        runOnUiThread(() -> mainMenu.refreshConnectionDisplay());
	}

	@Override
	public void onConnectionConfigChanged() {}

	@Override
	public void onRoomHioBotsLoaded(PosList posList) {}

	@Override
	public void onTableUnlocked() {}

	@Override
	public void onRoomSaved() {}

	@Override
	public void onRoomDeleted() {}

	@Override
	public void onRoomOcupationLoaded() {
		runOnUiThread(() -> {
			loadedRoomOccupation = true;
			roomEditor.resetRefreshTimer();
		});
	}

	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int i, String s, Object o) {}

	@Override
	public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> list) {}

}

/*
 * Shows the reservations loaded by the injected CloudDocumentLoader, lets the user filter them,
 * change their state and assign tables. Loading is asynchronous: loadReservations asks the loader,
 * which calls back onReservationsLoaded. That callback schedules the next load 10 seconds later
 * through refreshReservations, which postpones loads while a popup or message box is open or the
 * activity is paused. Selecting a list item stores it in currentReservation, and the options
 * popup, table selector, numeric keyboard and message box then work on a clone of it and hand it
 * to the ReservationEditor. The editor's onReservationSaved callback sends SMS or WhatsApp
 * messages when the state changed and copies the saved data back into currentReservation. Filter
 * edits write into the loader's shared ReservationFilter and trigger an immediate reload.
 */
package icg.android.reservationList;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;

import androidx.core.app.NotificationCompat;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.reservationService.OnReservationEditorListener;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.android.document.MainMenuDocument;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.room.TableSelectorActivity;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.start.R;
import icg.android.utils.AppUtils;
import icg.android.whatsapp.WhatsappUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.params.ShopParams;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

@AndroidEntryPoint
public class ReservationListActivity extends Hilt_ReservationListActivity implements OnMenuSelectedListener,
	OnMessageBoxEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener,
	OnCachedPageViewerEventListener, OnPageSelectedListener, OnOptionsPopupListener, OnReservationEditorListener,
	ConnectionStatusListener, ReservationFilterPopup.OnReservationFilterPopupEventListener, OnReservationListFilterPanel {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the
	 * configuration screen uses the literal 313 instead.
	 */
	private final int ACTIVITY_KEYBOARD_NAME = 10;
	private final int ACTIVITY_KEYBOARD_PHONE = 11;
	private final int ACTIVITY_KEYBOARD_EMAIL = 12;
	private final int TABLE_SELECT = 13;
	/**
	 * Result codes of the two buttons of the cancel confirmation query; only MSGBOX_CANCEL, the
	 * button labeled Ok, leads to cancelling in onMessageBoxResult.
	 */
	private final int MSGBOX_CANCEL = 100;
	private final int MSGBOX_DISCARD = 101;
	/**
	 * Value of targetTable meaning the chosen table applies to currentReservation; it is the
	 * initial value and the only one passed to showRoomTableSelection here.
	 */
	private final int TABLE_RESERVATION = 300;
	/**
	 * Option ids of the state options popup, dispatched in onOptionSelected.
	 */
	private final static int NOTIFY_SMS = 1;
	private final static int NOTIFY_WATS = 2;
	private final static int CANCEL = 3;
	private final static int SHOWN = 4;
	private final static int NOT_SHOWN = 5;

	private MainMenuDocument mainMenu;
	private ReservationListHeaderPanel headerPanel;
	private ReservationListFilterPanel filterPanel;
	private ReservationListPageViewer pageViewer;
	private Pager pager;
	private MessageBox messageBox;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	private OptionsPopup optionsPopup;
	private ReservationFilterPopup reservationFilterPopup;
	private LayoutHelperReservationList layoutHelper;

	/**
	 * Timer holding the next delayed reload; it is replaced on each delayed refresh so at most one
	 * reload is pending, and it is cancelled in onDestroy.
	 */
	private Timer refreshTimer = new Timer();
	/**
	 * Cleared in onPause and set in onResume and onNewIntent; while false, canRefresh refuses to
	 * reload, so background reloads are postponed rather than run.
	 */
	private boolean isActivityForeground = true;

	/**
	 * Which pax bound the numeric keyboard edits: 100 for the minimum, 101 for the maximum, the
	 * same ids used in clearPaxFilter and onKeyboardPopupResult.
	 */
	private int targetPax = 100;
	private int targetTable = TABLE_RESERVATION;
	@Inject
	CloudDocumentLoader documentLoader;
	@Inject
	ReservationEditor editor;
	/**
	 * Country list handed to WhatsappUtils together with the shop's country code when a WhatsApp
	 * message is sent.
	 */
	private final List<Country> countryList = Country.getCountries();
	/**
	 * Reservation last selected in the page viewer; the action handlers edit a clone of it, and
	 * onReservationSaved copies the saved data into it. Being volatile, a write on one thread is
	 * seen by callbacks on another.
	 */
	private volatile Reservation currentReservation = null;
	/**
	 * Channel for the table-ready message: set by the two notify options and read in
	 * onReservationSaved when the notified state comes back saved.
	 */
	private boolean sendMessageUsingWatsApp = false;

	/**
	 * Binds each view from the layout to this activity as its listener, hides the popups and
	 * keyboard, and sets up the filters. It then starts both the one-second repaint timer and the
	 * first reservation load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservationlist);

		mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);
		mainMenu.setUser(user);
		mainMenu.setConfiguration(configuration);
		mainMenu.initializeSitting();

		headerPanel = findViewById(R.id.headerPanel);
		headerPanel.setActivity(this);

		filterPanel = findViewById(R.id.filterPanel);
		filterPanel.setOnReservationListFilterPanel(this);
		filterPanel.setConfiguration(configuration);
			// In portrait the filter panel starts hidden; showFilterReservation swaps it in place
			// of the list, and menu item 1 hides it again.
			if (!ScreenHelper.isHorizontal) {
			filterPanel.hide();
		}

		pageViewer = findViewById(R.id.pageViewer);
		pageViewer.setOnCachedPageViewerEventListener(this);
		pageViewer.setSelectionMode(PageViewer.SelectionMode.SINGLE);
		pageViewer.setIsAutoRefreshed(true);

		pager = findViewById(R.id.pager);
		pager.setOnPageSelectedListener(this);
		pager.setIsAutoRefreshed(true);

		optionsPopup = findViewById(R.id.optionsPopup);
		optionsPopup.setOnOptionsPopupListener(this);
		optionsPopup.setTitle(MsgCloud.getMessage("Status").toUpperCase());
		// Both notify options carry the notified state as tag; onOptionSelected tells them apart
		// by id to pick SMS or WhatsApp.
		optionsPopup.addOption(NOTIFY_SMS, MsgCloud.getMessage("NotifySMS"), ReservationState.notified);
		optionsPopup.addOption(NOTIFY_WATS, MsgCloud.getMessage("NotifyWatsApp"), ReservationState.notified);
		optionsPopup.addOption(CANCEL, ReservationState.cancelled.getName(), ReservationState.cancelled);
		optionsPopup.addOption(SHOWN, ReservationState.shown.getName(), ReservationState.shown);
		optionsPopup.addOption(NOT_SHOWN, ReservationState.notShown.getName(), ReservationState.notShown);
		optionsPopup.hide();

		reservationFilterPopup = findViewById(R.id.statePopup);
		reservationFilterPopup.setOnReservationFilterPopupEventListener(this);
		reservationFilterPopup.initialize(1, true);
		reservationFilterPopup.hide();

		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		keyboard = findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();

		keyboardPopup = findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboardPopup.hide();

		// The loader and editor report back through this activity, so their listeners are set
		// before the first loadReservations below.
		documentLoader.setOnCloudDocumentLoaderListener(this);
		editor.setOnReservationEditorListener(this);

		layoutHelper = new LayoutHelperReservationList();
		configureLayout();

		loadSchedules();

		initializeFilters();
		Timer timer = new Timer();
		// Repaints the page viewer every second, starting immediately, until the screen is
		// destroyed. The TimerTask runs on the timer thread, so the repaint is posted to the UI
		// thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				if (isDestroyed()) {
					cancel();
					return;
				}
				runOnUiThread(() -> pageViewer.refresh());
			}
		},0, 1000);

		// The first load runs at once if canRefresh allows it; otherwise it is retried every 10
		// seconds.
		refreshReservations(false);
	}

	/**
	 * With delay, cancels any pending reload and schedules one 10 seconds later, which runs on the
	 * UI thread and calls this method without delay. Without delay, loads now when canRefresh
	 * allows, otherwise falls back to the delayed path. Example: with the options popup open at 0
	 * s, attempts happen at 10 s, 20 s and so on until the popup closes.
	 */
	private void refreshReservations(boolean delay) {
		if (delay) {
			// Skips scheduling once the activity is destroyed, so no new timer outlives it.
			if (isDestroyed())
				return;
			// A cancelled java.util.Timer cannot take new tasks, so a fresh one is created after
			// cancelling.
			refreshTimer.cancel();
			refreshTimer = new Timer();
			refreshTimer.schedule(new TimerTask() {
				public void run() {
					runOnUiThread(() -> refreshReservations(false));
				}
			}, 10000L);
		} else {
			if (canRefresh()) {
				loadReservations();
			} else {
				refreshReservations(true);
			}
		}
	}

	/**
	 * Below API 24, when the intent carries REORDER_TO_FRONT and this activity is not the task
	 * root, the task is explicitly moved to the front. The menu is then rebound to the current
	 * user and configuration, the sitting filters are reset and reservations reload at once
	 * without consulting canRefresh.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0){
			if(!AppUtils.isAndroidGreaterOrEqual(24)){
				if(!isTaskRoot()){
					ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					if (activityManager != null)
						activityManager.moveTaskToFront(getTaskId(),  ActivityManager.MOVE_TASK_WITH_HOME);
				}
			}
		}

		mainMenu.setUser(user);
		mainMenu.setConfiguration(configuration);
		mainMenu.initializeSitting();
		initializeFilters();
		loadReservations();

		isActivityForeground = true;
	}

	/**
	 * Registers this activity as the listener of the shared ConnectionStatus each time it comes to
	 * the front and redraws the connection indicator.
	 */
	@Override
	public void onResume(){
		super.onResume();
		ConnectionStatus.INSTANCE.setListener(this);

		if (mainMenu != null)
			mainMenu.refreshConnectionDisplay();

		isActivityForeground = true;
	}

	/**
	 * Marks the activity as in the background so canRefresh postpones reloads until it returns.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isActivityForeground = false;
	}

	/**
	 * Detaches this activity from the header and filter panels and cancels the pending delayed
	 * reload; the one-second repaint timer stops itself through its isDestroyed check.
	 */
	@Override
	protected void onDestroy() {
		if (headerPanel != null && filterPanel != null && reservationFilterPopup != null){
			headerPanel.setActivity(null);
			filterPanel.setOnReservationListFilterPanel(null);
		}
		refreshTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Dispatches main menu ids. Id 1 closes the portrait filter panel if it is open, otherwise
	 * finishes unless the configuration has a sitting license. Id 500 opens configuration with
	 * request 313, 7 reloads, 8 creates a reservation, 6 brings the seller selection to front, and
	 * any other id finishes.
	 */
	@Override
	public void onMenuSelected(Object sender, int itemSelectedId) {
		if (itemSelectedId == 1) {
			if(filterPanel.isVisible() && !ScreenHelper.isHorizontal){
				hideFilterReservation();
			} else {
				if (!configuration.isSittingLicense()) {
					finish();
				}
			}
		} else if (itemSelectedId == 500) {
			Intent i = new Intent(this, ConfigurationActivity.class);
			startActivityForResult(i, 313);
		} else if (itemSelectedId == 7) {
			loadReservations();
		} else if (itemSelectedId == 8) {
			newReservation();
		} else if (itemSelectedId == 6) {
			Intent i = new Intent(this, SellerSelectionActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
		} else
			finish();
	}

	/**
	 * Only MSGBOX_CANCEL, the Ok button of showCancelConfirmation, acts: a clone of
	 * currentReservation with the cancelled state is saved, and onReservationSaved then removes it
	 * from the list and may send the cancel SMS.
	 */
	@Override
	public void onMessageBoxResult(int operationId, boolean accepted, int resultCode) {
		if (resultCode == MSGBOX_CANCEL) {
			Reservation toChange = currentReservation.clone();
			toChange.setState(ReservationState.cancelled.ordinal());
			updateCurrentReservation(toChange);
		}
	}

	/**
	 * Hands each view to the layout helper for sizing and placement; the options popup is only
	 * centered.
	 */
	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setHeaderPanel(headerPanel);
		layoutHelper.setFilterPanel(filterPanel);
		layoutHelper.setPageViewer(pageViewer);
		layoutHelper.setPager(pager);
		layoutHelper.centerPopup(optionsPopup);
		layoutHelper.setStatePopup(reservationFilterPopup);
	}

	/**
	 * Resets the loader's shared filter to its sitting defaults, then shows it in the filter panel
	 * and in the header's filter button state.
	 */
	private void initializeFilters() {
		documentLoader.getReservationFilter().initializeSittingFilters();
		filterPanel.refreshFilters(documentLoader.getReservationFilter());
		headerPanel.refreshFilterButton(documentLoader.getReservationFilter().isFiltered());
	}

	/**
	 * Determina si se puede efectuar un refresco de reservas en determinado momento
	 */
	private boolean canRefresh() {
		// A reload clears and refills the page viewer, so it waits while a message box, keyboard
		// popup or options popup is open, and while the activity is paused.
		return !messageBox.isVisible() && !keyboardPopup.isVisible() && !optionsPopup.isVisible() && isActivityForeground;
	}

	/**
	 * Starts the new reservation screen with the number of on-hold reservations shown in the
	 * header, passed as extra previousReservations.
	 */
	public void newReservation() {
		Intent i = new Intent(this, NewReservationActivity.class);
		i.putExtra("previousReservations", getPreviousReservations());
		startActivity(i);
	}

	/**
	 * Shows the filter panel in place of the header, list and pager and puts the menu in normal
	 * mode; hideFilterReservation reverses each step and returns the menu to sitting mode.
	 */
	public void showFilterReservation(){
		filterPanel.show();
		headerPanel.hide();
		pageViewer.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		mainMenu.setNormalMode();
	}

	private void hideFilterReservation(){
		filterPanel.hide();
		headerPanel.refreshFilterButton(documentLoader.getReservationFilter().isFiltered());
		headerPanel.show();
		pageViewer.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		mainMenu.initializeSitting();
	}

	/**
	 * Returns 0 when nothing has loaded yet or the on-hold list is null.
	 */
	private int getPreviousReservations() {
		if (headerPanel.getDataSource() != null && headerPanel.getDataSource().reservationsOnHold != null)
			return headerPanel.getDataSource().reservationsOnHold.size();
		else
			return 0;
	}

	/**
	 * Results arrive in onReservationsLoaded, or in onException on failure.
	 */
	private void loadReservations() {
		documentLoader.loadReservations();
	}

	/**
	 * Schedules the next reload first, so polling continues every 10 seconds. It then, on the UI
	 * thread, notifies new on-hold bookings, reloads the viewer with the whole list from index 0
	 * and enables menu item 8, the new reservation entry.
	 */
	@Override
	public void onReservationsLoaded(ReservationList reservations, boolean gotReservations) {
		refreshReservations(true);
		runOnUiThread(() -> {
			//notify if a new booking has arrived
			checkNotifications(reservations.reservationsOnHold);
			pageViewer.clear();
			headerPanel.setDataSource(reservations);
			pageViewer.setDataSource(0, reservations.reservations.size(), reservations.reservations);
			mainMenu.setItemEnabled(8, true);
		});

	}

	/**
	 * headerPanel.notifyNewReservation decides which on-hold reservations count as new; each one
	 * it accepts raises a system notification.
	 */
	private void checkNotifications(List<Reservation> reservationsOnHold) {
		for (Reservation reservation : reservationsOnHold) {
			if (headerPanel.notifyNewReservation(reservation))
				//show a notification balloon
				sendNotification(MsgCloud.getMessage("NewReservation"), reservation);
		}
	}

	/**
	 * Any page request reloads the full list rather than the requested range, matching
	 * setDataSource, which receives all reservations at once.
	 */
	@Override
	public void onPageRequested(CachedPageViewer cachedPageViewer,	int index, int quantity) {
		documentLoader.loadReservations();
	}

	/**
	 * Keeps the pager's page count in step with the viewer.
	 */
	@Override
	public void onDataSourceAssigned(CachedPageViewer cachedPageViewer, int totalPages, Object dataSource) {
		pager.setPages(totalPages);
	}

	/**
	 * Opens the table selector when the editor knows of tables, otherwise asks for a table number
	 * on the numeric keyboard. Tables of currentReservation go in reservedRooms/reservedTables,
	 * those of each other loaded reservation in the otherReserved lists. Each pair of lists is
	 * filled in step, so index i of rooms and tables forms one room element. byShowerAction is
	 * true when called from the shown state.
	 */
	private void showRoomTableSelection(int targetTable, boolean byShowerAction) {
		// Stored for onActivityResult and onKeyboardPopupResult, which apply the choice only for
		// TABLE_RESERVATION.
		this.targetTable = targetTable;
		if (editor.areThereTables()) {
			Intent intent = new Intent(this, TableSelectorActivity.class);

			ArrayList<Integer> reservedRooms = new ArrayList<>();
			ArrayList<Integer> reservedTables = new ArrayList<>();

			for (RoomElement roomElement : currentReservation.getRoomElements()){
				reservedRooms.add(roomElement.roomId);
				reservedTables.add(roomElement.elementId);
			}

			ArrayList<Integer> otherReservedRooms = new ArrayList<>();
			ArrayList<Integer> otherReservedTables = new ArrayList<>();

			// Needs a loaded data source; other reservations are told apart by reservationId, so
			// the current one is excluded even when it is a different object.
			List<Reservation> allReservations = headerPanel.getDataSource().reservations;
			for (Reservation reservation : allReservations) {
				if (reservation.reservationId != currentReservation.reservationId){
					for (RoomElement roomElement : reservation.getRoomElements()){
						otherReservedRooms.add(roomElement.roomId);
						otherReservedTables.add(roomElement.elementId);
					}
				}
			}

			intent.putIntegerArrayListExtra("reservedTables", reservedTables);
			intent.putIntegerArrayListExtra("reservedRooms", reservedRooms);
			intent.putIntegerArrayListExtra("otherReservedTables", otherReservedTables);
			intent.putIntegerArrayListExtra("otherReservedRooms", otherReservedRooms);

			//allow occupied tables when assigned to a reservation, not when showing one.
			intent.putExtra("allowTableOccupied", !byShowerAction);
			intent.putExtra("isCustomerShown", byShowerAction);
			intent.putExtra("scheduledTables", "");
			intent.putExtra("forbidTableReserved", true); //Don't allow to re-occupy a table restricted to a reservation
			startActivityForResult(intent, TABLE_SELECT);
		} else {
			showNumericKeyboard();
		}
	}

	private void showObservations() {
		messageBox.show(MsgCloud.getMessage("Observations"), currentReservation.getComments());
	}

	/**
	 * Each case first checks that the reservation is not already in the target state, so choosing
	 * the current state does nothing. Changes go on a clone, so currentReservation keeps the old
	 * state until onReservationSaved compares the two.
	 */
	@Override
	public void onOptionSelected(OptionsPopup sender, int selectionId, String selectionName, Object tag) {
		if (sender == optionsPopup) {
			Reservation toChange = currentReservation.clone();
			switch (selectionId){
				case NOTIFY_SMS:
					if (currentReservation.getState() != ReservationState.notified.ordinal()){
						toChange.setState(ReservationState.notified.ordinal());
						sendMessageUsingWatsApp = false;
						updateCurrentReservation(toChange);
					}
					break;
				case NOTIFY_WATS:
					if (currentReservation.getState() != ReservationState.notified.ordinal()){
						toChange.setState(ReservationState.notified.ordinal());
						sendMessageUsingWatsApp = true;
						updateCurrentReservation(toChange);
					}
					break;
				// Cancelling needs confirmation; this clone is unused here and onMessageBoxResult
				// builds its own.
				case CANCEL:
					if (currentReservation.getState() != ReservationState.cancelled.ordinal()) {
						showCancelConfirmation();
					}
					break;
				// Without a table, the selector opens in shown mode. With a table whose minimum
				// amount is above zero, the amount is asked first. Otherwise the table is occupied
				// directly with no amount.
				case SHOWN:
					if (currentReservation.getState() != ReservationState.shown.ordinal()) {
						toChange.setState(ReservationState.shown.ordinal());
						if (toChange.roomId == null)
							showRoomTableSelection(TABLE_RESERVATION, true);
						else {
							RoomElement roomElement = editor.getRoomElement(toChange.roomId, toChange.elementId);
							if (roomElement.getMinAmount().compareTo(BigDecimal.ZERO) > 0)
								enterMinAmoun(roomElement);
							else
								editor.occupateTable(toChange, null);
						}
					}
					break;
				case NOT_SHOWN:
					if (currentReservation.getState() != ReservationState.notShown.ordinal()){
						toChange.setState(ReservationState.notShown.ordinal());
						updateCurrentReservation(toChange);
					}
					break;
			}
		}
	}

	/**
	 * Opens the amount keyboard prefilled with the table's minimum; the AMOUNT result in
	 * onKeyboardPopupResult then occupies the table with the entered amount.
	 */
	private void enterMinAmoun(RoomElement roomElement) {
		hidePopups();
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setDefaultValue(roomElement.getMinAmount());
		keyboardPopup.setTitle(MsgCloud.getMessage("MinimumAmount"));
	}

	/**
	 * Appends the editor's cancel text to the message, audits it, strips spaces from the phone and
	 * hands off to WhatsappUtils with the shop's country code. Any failure goes to onException,
	 * which shows it and schedules a reload.
	 */
	private void sendWhatsapp(String message, Reservation reservation) {
		try {
			String smsCancel = editor.getMessageToCancelReservation(reservation.reservationId);
			message += " " + smsCancel;
			globalAuditManager.audit("RESERVATION SEND WHATSAPP", message);
			String phoneNumber = reservation.getPhone().replaceAll(" ", "");
			WhatsappUtils.sendWhatsapp(this, configuration.getCountryIsoCode(), phoneNumber, message, countryList);
		} catch (Exception ex) {
			onException(ex);
		}
	}

	/**
	 * The MSGBOX_DISCARD button is labeled Cancel and MSGBOX_CANCEL is labeled Ok; only the latter
	 * cancels the reservation in onMessageBoxResult.
	 */
	public void showCancelConfirmation() {
		messageBox.showQuery(
			MsgCloud.getMessage("Warning"),
			MsgCloud.getMessage("AreYouSureToModifyReservationStateCancel"), MSGBOX_DISCARD,
			MsgCloud.getMessage("Cancel"), 2, MSGBOX_CANCEL, MsgCloud.getMessage("Ok"), 2);
	}

	/**
	 * Pager pages start at 1 and viewer indexes at 0: page 3 moves to index 2, and onPageChanged
	 * maps back the other way.
	 */
	@Override
	public void onPageSelected(Object sender, int pageSelected) {
		pageViewer.moveToPageIndex(pageSelected - 1);
	}

	/**
	 * Acts only on RESULT_OK. The keyboard screens return text in extra value; an empty string
	 * becomes null, so the filter field is cleared rather than set to empty text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode == RESULT_OK) {
			String stringRequested = null;
			if (intent.hasExtra("value"))
				stringRequested = intent.getStringExtra("value");

			if ("".equals(stringRequested))
				stringRequested = null;

			switch (requestCode) {
				case ACTIVITY_KEYBOARD_NAME:
					documentLoader.getReservationFilter().name = stringRequested;
					filterPanel.refreshFilters(documentLoader.getReservationFilter());
					loadReservations();
					break;
				case ACTIVITY_KEYBOARD_PHONE:
					documentLoader.getReservationFilter().phone = stringRequested;
					filterPanel.refreshFilters(documentLoader.getReservationFilter());
					loadReservations();
					break;
				case ACTIVITY_KEYBOARD_EMAIL:
					documentLoader.getReservationFilter().eMail = stringRequested;
					filterPanel.refreshFilters(documentLoader.getReservationFilter());
					loadReservations();
					break;
				// Configuration screen: the EXIT extra shuts the application down, otherwise
				// reservations reload.
				case 313:
					if (intent.getBooleanExtra("EXIT", false))
						shutDownApplication();
					else
						loadReservations();

					break;
				// The selector returns parallel lists roomIds and tableIds. Only their first pair
				// picks the RoomElement used for the minimum amount check, while all pairs are set
				// on the reservation.
				case TABLE_SELECT: { //Mesa seleccionada
					pageViewer.clearSelection(); //página de reservas

					// In portrait, any target other than TABLE_RESERVATION stops here after
					// clearing the selection.
					if (!ScreenHelper.isHorizontal && targetTable != TABLE_RESERVATION)
						break;

					mainMenu.setUser(user);
					mainMenu.initializeSitting();

					ArrayList<Integer> rooms = intent.getIntegerArrayListExtra("roomIds");
					ArrayList<Integer> tables = intent.getIntegerArrayListExtra("tableIds");
					boolean isCustomerShown = intent.getBooleanExtra("isCustomerShown", false);

					if (rooms != null && tables != null){
						RoomElement roomElement = null;
						// With empty lists roomElement stays null, so the shown path falls back to
						// a plain save.
						if (!rooms.isEmpty() && !tables.isEmpty())
							roomElement = editor.getRoomElement(rooms.get(0), tables.get(0));

						if (targetTable == TABLE_RESERVATION) {
							// The reservation returned by setRoomElements replaces
							// currentReservation and is then either occupied or saved.
							currentReservation = editor.setRoomElements(currentReservation, rooms, tables, roomElement);
							if (isCustomerShown && roomElement != null) {
								if (roomElement.getMinAmount().compareTo(BigDecimal.ZERO) > 0)
									enterMinAmoun(roomElement);
								else
									editor.occupateTable(currentReservation, null);
							} else
								updateCurrentReservation(currentReservation);
						}
					}
				}
			}
		}
	}

	/**
	 * The three text filters share keyboardInputActivity; the request code tells onActivityResult
	 * which filter field receives the typed value.
	 */
	@Override
	public void editNameFilter() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("EnterName"));
		startActivityForResult(intent, ACTIVITY_KEYBOARD_NAME);
	}

	@Override
	public void editPhoneFilter() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("EnterMobile"));
		startActivityForResult(intent, ACTIVITY_KEYBOARD_PHONE);
	}

	@Override
	public void editEmailFilter() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("EnterEmail"));
		startActivityForResult(intent, ACTIVITY_KEYBOARD_EMAIL);
	}

	/**
	 * Ignored while the keyboard popup is already open; filterId, 100 for min or 101 for max,
	 * stays in targetPax until the COVER_COUNT result arrives.
	 */
	@Override
	public void editPaxFilter(int filterId) {
		if (!keyboardPopup.isVisible()){
			targetPax = filterId;
			keyboard.show();
			keyboardPopup.show(KeyboardPopupType.COVER_COUNT);
		}
	}

	@Override
	public void editRoomFilter() {

	}

	/**
	 * Clearing a filter nulls its field, or zeroes it for pax, refreshes the panel and reloads at
	 * once.
	 */
	@Override
	public void clearNameFilter() {
		documentLoader.getReservationFilter().name = null;
		filterPanel.refreshFilters(documentLoader.getReservationFilter());
		loadReservations();
	}

	@Override
	public void clearPhoneFilter() {
		documentLoader.getReservationFilter().phone = null;
		filterPanel.refreshFilters(documentLoader.getReservationFilter());
		loadReservations();
	}

	@Override
	public void clearEmailFilter() {
		documentLoader.getReservationFilter().eMail = null;
		filterPanel.refreshFilters(documentLoader.getReservationFilter());
		loadReservations();
	}

	/**
	 * Ids 100 and 101 match targetPax; any other id leaves the filter unchanged but still
	 * refreshes and reloads.
	 */
	@Override
	public void clearPaxFilter(int filterId) {
		switch (filterId){
			case 100:
				documentLoader.getReservationFilter().minPax = 0;
				break;
			case 101:
				documentLoader.getReservationFilter().maxPax = 0;
				break;
		}

		filterPanel.refreshFilters(documentLoader.getReservationFilter());
		loadReservations();
	}

	@Override
	public void clearRoomFilter() {
		documentLoader.getReservationFilter().roomId = null;
		documentLoader.getReservationFilter().roomName = null;
		filterPanel.refreshFilters(documentLoader.getReservationFilter());
		loadReservations();
	}

	/**
	 * Closes the other popups and loads the current state selection into the state popup;
	 * onStatesChanged receives the result.
	 */
	@Override
	public void showStatePopup() {
		hidePopups();
		reservationFilterPopup.initialize(documentLoader.getReservationFilter());
		reservationFilterPopup.show();
	}

	/**
	 * Copies the chosen states into the loader's filter and reloads.
	 */
	@Override
	public void onStatesChanged(ReservationFilter reservationFilter) {
		documentLoader.getReservationFilter().assignStates(reservationFilter);
		filterPanel.refreshFilters(documentLoader.getReservationFilter());
		loadReservations();
	}

	@Override
	public void editShiftFilter() {

	}

	@Override
	public void editLocatorFilter() {

	}

	@Override
	public void clearShiftFilter() {

	}

	@Override
	public void clearLocatorFilter() {

	}

	/**
	 * Hides the popups but leaves the numeric keyboard as it is.
	 */
	private void hidePopups(){
		keyboardPopup.hide();
		optionsPopup.hide();
		reservationFilterPopup.hide();
	}

	/**
	 * Soft keys are forwarded only while the keyboard popup is open.
	 */
	@Override
	public void onSoftKeyClicked(String result) {
		if (keyboardPopup.isVisible())
			keyboardPopup.handleSoftKey(result);
	}

	/**
	 * Every result closes the keyboard and clears the list selection. UNITS is a typed table
	 * number: room and element are cleared and the number, truncated to int (12.0 gives 12),
	 * becomes the table name. COVER_COUNT sets the pax bound chosen by targetPax. AMOUNT occupies
	 * the table for a clone of currentReservation with the entered decimal.
	 */
	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult intermediateResult, boolean closeRequest) {
		keyboard.hide();
		keyboardPopup.hide();
		pageViewer.clearSelection();

		if (resultType == KeyboardPopupResultType.UNITS) {
			if (targetTable == TABLE_RESERVATION) {
				Reservation toChange = currentReservation.clone();
				toChange.roomId = null;
				toChange.elementId = null;
				toChange.setTableName(String.valueOf((int)result.doubleValue));
				updateCurrentReservation(toChange);
			}
		} else if (resultType == KeyboardPopupResultType.COVER_COUNT) {
			if (targetPax == 100){
				documentLoader.getReservationFilter().minPax = result.intValue;
			} else if (targetPax == 101){
				documentLoader.getReservationFilter().maxPax = result.intValue;
			}

			filterPanel.refreshFilters(documentLoader.getReservationFilter());
			loadReservations();
		} else if (resultType == KeyboardPopupResultType.AMOUNT) {
			Reservation reservation = currentReservation.clone();
			editor.occupateTable(reservation, result.decimalValue);
		}
	}

	/**
	 * Used when the editor reports no tables; the typed number comes back as a UNITS result.
	 */
	private void showNumericKeyboard() {
		if (!keyboardPopup.isVisible()) {
			keyboard.show();
			keyboardPopup.show(KeyboardPopupType.UNITS);
			keyboardPopup.setTitle(MsgCloud.getMessage("TableNumber"));
		}
	}

	/**
	 * selectionType 100 opens table assignment and 200 shows the comments when there are any; any
	 * other type opens the state options. Cancelled reservations get neither table assignment nor
	 * options. Type 200 with empty comments falls through to the options.
	 */
	@Override
	public void onItemSelected(CachedPageViewer sender, Object tag, int selectionType) {
		currentReservation = (Reservation) tag;
		if (currentReservation != null) {
			if (selectionType == 100) {
				if (currentReservation.getState() != ReservationState.cancelled.ordinal()) {
					showRoomTableSelection(TABLE_RESERVATION, false);
				}
			} else if (selectionType == 200 && !currentReservation.getComments().isEmpty()) {
				showObservations();
			} else if (currentReservation.getState() != ReservationState.cancelled.ordinal()) {
				optionsPopup.show();
			}
		}
	}

	/**
	 * Saves on the UI thread; the outcome comes back in onReservationSaved or onException.
	 */
	private void updateCurrentReservation(final Reservation toChange) {
		runOnUiThread(() -> editor.saveReservation(toChange));
	}

	/**
	 * @param reservationSaved Reserva que se ha salvado
	 */
	@Override
	public void onReservationSaved(final Reservation reservationSaved) {
		runOnUiThread(() -> {
			if (reservationSaved.getState() != currentReservation.getState()){
				//send notifications
				if (reservationSaved.getState() == ReservationState.onHold.ordinal()){
					if (configuration.getShopConfiguration().sendTableOnHold)
						sendSms(editor.getTableOnHoldLiteral(reservationSaved.languageId), reservationSaved, true);
				} else if (reservationSaved.getState() == ReservationState.notified.ordinal()){
					if (configuration.getShopConfiguration().sendTableReady) {
						if(sendMessageUsingWatsApp)
							sendWhatsapp(editor.getTableReadyLiteral(reservationSaved.languageId), reservationSaved);
						else
							sendSms(editor.getTableReadyLiteral(reservationSaved.languageId), reservationSaved, true);
					}
				} else if (reservationSaved.getState() == ReservationState.cancelled.ordinal()){
					finishReservation();
					if (configuration.getShopConfiguration().sendTableCancelled)
						sendSms(editor.getTableCancelledLiteral(reservationSaved.languageId), reservationSaved, false);
				} else {
					finishReservation();
				}
			}

			currentReservation.setData(reservationSaved);
			headerPanel.refresh();
			pageViewer.refresh();
		});
	}

	/**
	 * Removes currentReservation from the header's loaded list, matching by List.remove's equals,
	 * and rebinds the viewer to the shortened list.
	 */
	private void finishReservation() {
		List<Reservation> reservations = headerPanel.getDataSource().reservations;

		//remove the actual reservation
		reservations.remove(currentReservation);

		pageViewer.refreshDataSource(reservations);
	}

	/**
	 * An empty message sends nothing. SmsManager splits the text, after special characters are
	 * replaced, into parts, and the cancel text is added as a separate last part. Spaces are
	 * removed from the phone number; failures are only audited.
	 */
	private void sendSms(String message, Reservation reservation, boolean includeCancelLink) {
		if (!message.isEmpty()){
			try {
				SmsManager smsManager = SmsManager.getDefault();
				ArrayList<String> messageList = smsManager.divideMessage(StringUtils.changeSpecialCharacters(message));
				if (includeCancelLink){
					String smsCancel = editor.getMessageToCancelReservation(reservation.reservationId);
					messageList.add(smsCancel);
				}

				String phone = reservation.getPhone().replaceAll(" ", "");
				smsManager.sendMultipartTextMessage(phone, null, messageList, null, null);
			} catch (Exception e) {
				globalAuditManager.audit("RESERVATION - SEND SMS", "Failed");
			}
		}
	}

	/**
	 * Tapping the notification reopens this activity. The reservationId is the notification id, so
	 * a repeat for the same reservation replaces the earlier balloon. Failures are only audited.
	 */
	private void sendNotification(String title, Reservation reservation) {
		//show a notification balloon
		try {
			Intent notificationIntent = new Intent(this, ReservationListActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 100, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			Notification mNotification = new NotificationCompat.Builder(this, "RESERVATION_CHANNEL")
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(reservation.getName())
				.setSubText(reservation.getPhone() + StringUtils.repeat(" ", 5) + reservation.pax + " " + MsgCloud.getMessage("Covers"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
				.build();

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			if (mNotificationManager != null) {
				mNotificationManager.notify(reservation.reservationId, mNotification);
			}
		} catch (Exception e) {
			globalAuditManager.audit("RESERVATION - SHOW NOTIFICATION", "Failed");
		}
	}

	/**
	 * Schedules the next reload so polling continues after a failure, then hides the progress
	 * dialog and shows the message; when the exception has no message, its stack trace is shown
	 * instead.
	 */
	@Override
	public void onException(final Exception exception) {
		refreshReservations(true);
		runOnUiThread(() -> {
			hideProgressDialog();
			String message = exception.getMessage();
			if (message == null)
				message = "Null pointer. \n" + Arrays.toString(exception.getStackTrace());

			messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	@Override
	public void onPageChanged(CachedPageViewer sender, int selectedIndex) {
		pager.setCurrentPage(selectedIndex + 1);
	}

	/**
	 * The redraw is posted to the UI thread, as in the other callbacks.
	 */
	@Override
	public void onConnectionStatusChanged(boolean hasChanged, boolean isConnected) {
		runOnUiThread(() -> {
			if (mainMenu != null)
				mainMenu.refreshConnectionDisplay();
		});
	}

	private void loadSchedules() {
		if (configuration.getBookingConfiguration() == null) {
			try {
				ShopParams params = new ShopParams();
				params.shopId = configuration.getLocalConfiguration().licenseShopId;

				params.customerId = configuration.getLocalConfiguration().customerId;
			} catch (Exception ex){
			}
		}
	}

	/**
	 * Stores the booking configuration in the shared configuration.
	 */
	@Override
	public void onBookingConfigurationLoaded(BookingConfiguration bookingConfiguration) {
		configuration.setBookingConfiguration(bookingConfiguration);
	}

	@Override
	public void showSourcePopup() {

	}

	@Override
	public void onSourcesChanged(ReservationFilter reservationFilter) {

	}
}

/*
 * Runs the room layout editor: it connects the room surface, two property frames, popups and
 * keyboards to an injected RoomEditor model, sends user edits to the model and refreshes the
 * matching views. The launching intent's extras decide whether a room is loaded by id or created
 * new. Once a room loads, its live table state is requested through SaleOnHoldLoader, and that
 * callback sets stateHasBeenLoaded, which room deletion requires. currentVisibleFrame decides
 * which frame is shown and whether price list, area, product and keyboard results apply to the
 * room or to the table in currentTableId. save() only starts a save; onRoomSaved and onRoomDeleted
 * finish the activity, and isClosing decides whether a finished save also closes.
 */
package icg.android.roomEditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.areaList.AreaListActivity;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.document.documentLoader.OnSaleOnHoldLoaderListener;
import icg.android.database.models.document.documentLoader.SaleOnHoldLoader;
import icg.android.database.models.roomEditor.OnRoomEditorListener;
import icg.android.database.models.roomEditor.RoomEditor;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.productSizesSelection.OnProductSizesSelectorListener;
import icg.android.productSizesSelection.ProductSizesSelector;
import icg.android.roomEditor.roomSurface.IRoomItem;
import icg.android.roomEditor.roomSurface.OnRoomSurfaceEditorListener;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.roomItemSelector.RoomItemSelectorActivity;
import icg.android.start.R;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.room.DefaultRoomProduct;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements every listener interface itself, so this one instance receives the events of the
 * menus, message boxes, surface, model, keyboards, selectors, sale loader and options popup, and
 * tells sources apart by sender or id.
 */
@AndroidEntryPoint
public class RoomEditorActivity extends Hilt_RoomEditorActivity implements
		OnMenuSelectedListener, OnMessageBoxEventListener,
		OnRoomSurfaceEditorListener, OnRoomEditorListener,
		OnKeyboardPopupEventListener, OnSoftKeyClickedListener,
		OnProductSizesSelectorListener, OnPriceListSelectorListener, OnSaleOnHoldLoaderListener, OnOptionsPopupListener {

	/**
	 * Frame ids passed to showVisibleFrame and kept in currentVisibleFrame; each id makes exactly
	 * one of the surface, room properties frame or table properties frame visible, and the id is
	 * also handed to the main menu.
	 */
	public static final int FRAME_MAIN = 32;
	public static final int FRAME_ROOM_PROPERTIES = 33;
	public static final int FRAME_TABLE_PROPERTIES = 34;

	protected MainMenuRoomEditor mainMenu;
	private MessageBox messageBox;
	private LiteMessageBox liteMessageBox;
	private RoomSurface roomSurface;
	private RoomPropertiesEditorFrame roomPropertiesFrame;
	private TablePropertiesEditorFrame tablePropertiesFrame;
	protected NumericKeyboard keyboard;
	protected KeyboardPopup keyboardPopup;
	private TableOptionsPopup tableOptionsPopup;
	private PriceListSelector priceListSelector;
	private RoomHelpPopup helpPopup;
	private ProductSizesSelector productSizesSelector;
	private OptionsPopup optionsPopup;
	/**
	 * Filled from the "isInitialization" extra. When true, the exit menu items save and close
	 * without asking, and the flag is passed to every main menu style call.
	 */
	private boolean isInitialization;

	@Inject
	RoomEditor roomEditor;
	@Inject
	ServiceTypeManager serviceTypeManager;
	@Inject
	SaleOnHoldLoader saleOnHoldLoader;

	private RelativeLayout layout;
	private LayoutHelperRoomEditor layoutHelper;

	/**
	 * Set by changeNumberOfCovers, selectMinimumAmount and selectMaximumAmount. Only the AMOUNT
	 * branch of onKeyboardPopupResult reads it, to choose between the minimum and maximum amount.
	 */
	public EditingProperty editingProperty;
	public enum EditingProperty {
		COVERS,
		MIN_AMOUNT,
		MAX_AMOUNT;
	}

	/**
	 * Last id given to showVisibleFrame. The price list, service type, area, keyboard and default
	 * product handlers branch on it to decide whether the room or the current table receives the
	 * value.
	 */
	private int currentVisibleFrame;
	/**
	 * Set by a long click or selection on the surface and reset to 0 by a background click. Table
	 * property edits look up the element by this id and skip the model update when no element
	 * matches.
	 */
	private int currentTableId; //selected table id
	/**
	 * Read only for menu item 10 of the table options popup, which refuses to renumber an occupied
	 * table.
	 */
	private boolean isOccupied; //when showing the context menu, it is useful to know if selected element is occupied
	/**
	 * Remembered by showDefaultProductUnitsInput so that a UNITS keyboard result knows which
	 * default product to update.
	 */
	private DefaultRoomProduct currentDefaultProduct;
	/**
	 * Set by the exit and save paths; onRoomSaved finishes the activity only while this is true.
	 */
	private boolean isClosing;
	/**
	 * Becomes true in onRoomStateLoaded and false in onHubConnectionChanged; deleteCurrentRoom
	 * refuses to continue while it is false.
	 */
	private boolean stateHasBeenLoaded; //it will be false when the connection with the hub is lost
	
	//Activity result events
	private final int ACTIVITY_ITEM_SELECTOR = 100;
	/**
	 * Dialog id for the shared options popup, not an activity request code; onOptionSelected
	 * compares against it.
	 */
	private final int DEFAULT_SERVICE_TYPE_SELECTOR = 101;
	//Message box
	private final int MSGBOX_DISCARD_ONEXIT = 30;
	/**
	 * Message box ids are handed to showQuery with each button and compared in onMessageBoxResult.
	 * They share values with request codes such as ACTIVITY_KEYBOARD_NAME, but the two kinds of id
	 * are matched in separate callbacks.
	 */
	private final int MSGBOX_SAVE_ONEXIT = 31;
	//Activity keyboard
	private final int ACTIVITY_KEYBOARD_NAME = 31;
	//Activity area select
	private final int ACTIVITY_SELECT_AREA = 32;
	/**
	 * Choosing the confirm button starts the sales-on-hold check; the cancel id reaches the
	 * default branch of onMessageBoxResult and does nothing.
	 */
	private final int MSGBOX_CONFIRM_ONDELETE = 35;
	private final int MSGBOX_CANCEL_ONDELETE = 36;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// For Hilt activities the @Inject fields are filled during super.onCreate, so roomEditor,
		// serviceTypeManager and saleOnHoldLoader can be used only after this call.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_editor);

		layout = findViewById(R.id.layout);

		mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setOnMenuSelectedListener(this);

		roomSurface = findViewById(R.id.roomSurface);
		roomSurface.setOnRoomSurfaceEditorListener(this);

		tablePropertiesFrame = findViewById(R.id.tablePropertiesFrame);
		tablePropertiesFrame.setActivity(this);

		roomPropertiesFrame = findViewById(R.id.roomPropertiesFrame);
		roomPropertiesFrame.setActivity(this);
		
		// The model reports loads, saves, deletions, unlocks and errors back through this
		// activity.
		roomEditor.setOnRoomEditorListener(this);

		tableOptionsPopup = findViewById(R.id.tableOptionsPopup);
		// Landscape uses a scaled 320x300 popup and portrait a scaled 470x505 one; in portrait,
		// updateContextMenuLayout centers the popup using this size.
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 320 : 470);
		int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 300 : 505);
		tableOptionsPopup.setSize(width, height);
		tableOptionsPopup.setOnMenuSelectedListener(this);

		messageBox = findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		liteMessageBox = findViewById(R.id.liteMessageBox);
		liteMessageBox.setOnMessageBoxEventListener(this);

		keyboard = findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		keyboard.hide();

		keyboardPopup = findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		keyboardPopup.hide();

		priceListSelector = findViewById(R.id.priceListSelector);
		priceListSelector.hide();
		priceListSelector.setOnPriceListSelectorListener(this);

		productSizesSelector = findViewById(R.id.productSizesSelector);
		productSizesSelector.hide();
		productSizesSelector.setConfiguration(configuration);
		productSizesSelector.setOnProductSizesSelectorListener(this);

		helpPopup = findViewById(R.id.helpPopup);
		helpPopup.hide();

		optionsPopup = findViewById(R.id.optionsPopup);
		optionsPopup.setOnOptionsPopupListener(this);
		
		// The helper is created only after every view has been found, because configureLayout
		// passes those views to it.
		layoutHelper = new LayoutHelperRoomEditor(this);
		configureLayout();
		
		//sale on hold loader events are received by this activity
		saleOnHoldLoader.setOnDocumentLoaderListener(this);

		//check extras
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// For example, an extra roomId of 7 calls loadRoom(7). Extras holding only roomName
			// "Terrace" call newRoom("Terrace") and open the help popup. With no extras at all, an
			// unnamed room is created.
			int roomId = extras.getInt("roomId", -1);
			String roomName = extras.getString("roomName", "");
			if (roomId != -1) {
				loadRoom(roomId);
			} else {
				newRoom(roomName);
				helpPopup.show();
			}
		} else {
			//new room by default
			newRoom("");
			helpPopup.show();
		}

		// Read before showVisibleFrame, which passes the flag to mainMenu.initialize.
		if (extras != null && extras.containsKey("isInitialization"))
			isInitialization = extras.getBoolean("isInitialization");

		//display main frame.
		showVisibleFrame(FRAME_MAIN);
	}

	/**
	 * Switches the main menu between its save/cancel and base looks according to the model's
	 * modified flag. Item add, edit and delete and every activity result call this.
	 */
	private void setMainMenuState() {
		//it will check if roomEditor is modified to display save/cancel menu
		if (roomEditor.isModified())
			mainMenu.setSaveCancelStyle(isInitialization, currentVisibleFrame);
		else
			mainMenu.setBaseStyle(isInitialization, currentVisibleFrame);
	}

	/**
	 * Hands the main views to the layout helper for sizing, then centers the options and help
	 * popups.
	 */
	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setRoomSurface(roomSurface);
		layoutHelper.setRoomPropertiesFrame(roomPropertiesFrame);
		layoutHelper.setTablePropertiesFrame(tablePropertiesFrame);

		layoutHelper.centerPopup(optionsPopup);
		helpPopup.centerInScreen();
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (sender == mainMenu) {
			switch (menuItemId) {
			// Items 1 and 4 exit. During initialization they save, and onRoomSaved then closes.
			// Otherwise they ask about unsaved changes, or close at once when nothing was
			// modified.
			case 1:
			case 4:
				isClosing = true;
				if (isInitialization)
					save();
				else {
					if (roomEditor.isModified()) {
						askForSaveBeforeExit();
					} else {
						close();
					}
				}
				break;
			case 2:
				showVisibleFrame(FRAME_MAIN);
				break;
			// Item 5 closes with RESULT_OK without saving, even when the room was modified.
			case 5:
				isClosing = true;
				close();
				break;
			// Item 103 saves, and because isClosing is set, the activity closes when onRoomSaved
			// arrives.
			case 103:
				isClosing = true;
				save();
				break;
			case 104:
				deleteCurrentRoom();
				break;
			// In lite mode the room properties frame is not opened; a lite message box for that
			// feature is shown instead.
			case 105:
				if (configuration.getLocalConfiguration().isLiteMode) {
					liteMessageBox.show(this, FeatureURL.roomProperties, configuration);
				} else {
					showVisibleFrame(FRAME_ROOM_PROPERTIES);
				}
				break;
			case 100:
				showKeyboardForEditName();
				break;
			case 91:
				roomSurface.setPlanMode(!roomSurface.isPlanMode());
				break;
			// After toggling the toolbar, menu item 90's selected state is set from the surface,
			// so the menu mirrors the real visibility.
			case 90:
				roomSurface.changeToolbarVisibility();
				mainMenu.selectItem(roomSurface.isToolbarVisible(), 90);
				break;

			default:
				break;
			}
		} else if (sender == tableOptionsPopup) {
			if (menuItemId == 5) {
				showKeyboardActivityForTableName(roomEditor.getCurrentRoom().getElementById(currentTableId).name);
			} else if (menuItemId == 25) {
				if (configuration.getLocalConfiguration().isLiteMode) {
					liteMessageBox.show(this, FeatureURL.tableProperties, configuration);
				} else {
					loadTablePropertiesFrame();
				}
			} else if (menuItemId == 20) {
				globalAuditManager.audit("ROOM EDITOR - DELETE TABLE LOCK", "", null, roomEditor.getCurrentRoom().roomId, currentTableId);
				roomEditor.unlockTable(currentTableId);
			} else if (menuItemId == 15) {
				// The model element is removed only when the surface reports that it deleted the
				// selected item, so the two stay matched.
				if (roomSurface.deleteSelectedItem())
					roomEditor.deleteElement(currentTableId);
			} else if (menuItemId == 10) {
				// An occupied table cannot be renumbered. Otherwise the numeric keyboard opens,
				// and its PRICE result renames the table while the main frame is visible.
				if (isOccupied)
					onException(new Exception(MsgCloud.getMessage("ActionForbiddenWithSales")));
				else
					showKeyboard();
			}
		}
	}

	/**
	 * Opens the text input activity for the table name; onActivityResult applies the returned
	 * value under ACTIVITY_KEYBOARD_NAME.
	 */
	private void showKeyboardActivityForTableName(String defaultName) {
		keyboard.hide();
		keyboardPopup.hide();
		// Only the first "kitchen_" is removed, wherever it appears; for example "kitchen_Bar" is
		// shown as "Bar".
		String tableName = defaultName.replaceFirst("kitchen_", "");

		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Name"));
		intent.putExtra("defaultValue", tableName);
		intent.putExtra("maxLength", 50);
		startActivityForResult(intent, ACTIVITY_KEYBOARD_NAME);
	}

	/**
	 * Shows the table frame only when the current table exists in the model. A price list or area
	 * id of 0 or less leaves that name empty instead of looking it up.
	 */
	private void loadTablePropertiesFrame() {
		RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);

		if (roomElement != null) {
			showVisibleFrame(FRAME_TABLE_PROPERTIES);

			String defaultPriceListName = "";

			if (roomElement.defaultPriceListId > 0)
				defaultPriceListName = roomEditor.getPriceListName(roomElement.defaultPriceListId);

			String areaName = "";
			if (roomElement.areaId > 0)
				areaName = roomEditor.getAreaName(roomElement.areaId);

			tablePropertiesFrame.setData(roomElement, defaultPriceListName, areaName);
		}
	}

	/**
	 * Closes the table options popup, price list selector, options popup and keyboard before
	 * switching. INVISIBLE keeps the hidden frames' layout space, unlike GONE.
	 */
	private void showVisibleFrame(int frameId) {	//will show or hide containers depending on the visible one
		currentVisibleFrame = frameId;

		tableOptionsPopup.hide();
		priceListSelector.hide();
		optionsPopup.hide();
		hideKeyboardPopup();

		roomSurface.setVisibility(frameId == FRAME_MAIN ? View.VISIBLE : View.INVISIBLE);
		tablePropertiesFrame.setVisibility(frameId == FRAME_TABLE_PROPERTIES ? View.VISIBLE : View.INVISIBLE);
		roomPropertiesFrame.setVisibility(frameId == FRAME_ROOM_PROPERTIES ? View.VISIBLE : View.INVISIBLE);

		roomSurface.refresh();
		// The menu is rebuilt for the new frame, so its items follow currentVisibleFrame.
		mainMenu.initialize(isInitialization, currentVisibleFrame);
	}

	/**
	 * Request code 52 is matched literally in onActivityResult, which passes the returned "value"
	 * to setRoomName.
	 */
	public void showKeyboardForEditName() {
		Intent intent = new Intent(this, keyboardInputActivity.class);

		intent.putExtra("caption", MsgCloud.getMessage("Name"));
		intent.putExtra("defaultValue", roomEditor.getCurrentRoom().getName());
		intent.putExtra("maxLength", 50);
		startActivityForResult(intent, 52);
	}

	/**
	 * Keeps the model, the surface caption and the room properties frame showing the same name.
	 */
	public void setRoomName(String value) {		//this will assign a name and get it displayed
		roomEditor.setRoomName(value);
		roomSurface.setRoomName(value);
		roomPropertiesFrame.setRoomName(value);
	}

	public void newRoom(String name) {
		roomEditor.newRoom(name);
	}

	public void loadRoom(int roomId) {
		roomEditor.loadRoom(roomId);
	}

	@Override
	public void onRoomLoaded(Room room) {
		if (room != null) {
			roomSurface.setItemsSource(room);

			String defaultPriceListName = "";
			String serviceTypeName = "";

			if (room.defaultPriceListId > 0)
				defaultPriceListName = roomEditor.getPriceListName(room.defaultPriceListId);

			if (room.defaultServiceTypeId > 0)
				serviceTypeName = serviceTypeManager.getServiceTypeNameFromLocal(room.defaultServiceTypeId, MsgCloud.getLanguageId(), configuration.getCountryIsoCode());

			if (serviceTypeName.isEmpty()) {
				serviceTypeName = StringUtils.getServiceTypeLiteral(room.defaultServiceTypeId);
			}

			roomPropertiesFrame.setData(room, defaultPriceListName, serviceTypeName);

			// Table state is requested only after the frames are filled; the answer arrives in
			// onRoomStateLoaded.
			loadRoomState(room);
		}
	}

	private void loadRoomState(Room room) {
		saleOnHoldLoader.loadRoomState(room.roomId);
	}

	@Override
	public void onRoomStateLoaded(int roomId, List<RoomElementState> elements) {
		stateHasBeenLoaded = true;
		runOnUiThread(() -> roomSurface.refreshState(elements));
	}

	/**
	 * Discard uses MSGBOX_DISCARD_ONEXIT and Save uses MSGBOX_SAVE_ONEXIT; onMessageBoxResult
	 * closes or saves based on the button id.
	 */
	private void askForSaveBeforeExit() {
		messageBox.showQuery(MsgCloud.getMessage("Warning"),
				MsgCloud.getMessage("SaveChanges"), MSGBOX_DISCARD_ONEXIT,
				MsgCloud.getMessage("Discard"), 2,
				MSGBOX_SAVE_ONEXIT, MsgCloud.getMessage("Save"),
				1);
		layout.requestLayout();
	}

	@Override
	public void onMessageBoxResult(int result, boolean isChecked, int messageBoxId) {
		switch (messageBoxId) {
			case MSGBOX_DISCARD_ONEXIT:
				// Discarding closes with RESULT_OK and leaves the model's changes unsaved.
				close();
				break;
			case MSGBOX_SAVE_ONEXIT:
				isClosing = true;
				save();
				break;
			case MSGBOX_CONFIRM_ONDELETE:
				//Before deeming room has no sales on hold, we trigger a check to ensure it is true.
				saleOnHoldLoader.checkExistsOnGoingSales(roomEditor.getCurrentRoom().roomId);
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a progress dialog that onRoomSaved or onException hides.
	 */
	private void save() {
		showProgressDialog(MsgCloud.getMessage("Saving"));
		Iterator<RoomElement> iterator = roomEditor.getCurrentRoom().getElements().iterator();

		while (iterator.hasNext()) {
			//elements placed outside the surface bounds are dropped before saving
			RoomElement item = iterator.next();
			if (roomSurface.areCoordinatesOutOfBounds(item.xposition, item.yposition)) {
				// iterator.remove takes the element out of the model's own list while it is being
				// walked, which removing from the list directly during the loop would not allow.
				iterator.remove();
			} else if (!RoomItemType.isOrnament(item.type)) {
				RoomItemType.isHioBot(item.type);
			}
		}

		roomEditor.save();
	}

	/**
	 * Posted to the UI thread because it hides the dialog and may finish the activity.
	 */
	@Override
	public void onRoomSaved() {
		runOnUiThread(() -> {
			hideProgressDialog();
			if (isClosing)
				close();
		});
	}

	@Override
	public void onRoomScrolled(int scrollX, int scrollY) {
		roomEditor.setScrollX(scrollX);
		roomEditor.setScrollY(scrollY);
	}

	@Override
	public void onRoomScaled(double scale) {
		roomEditor.setZoom(scale);
	}

	/**
	 * Refuses in this order: the room is the POS default room, table state was never loaded or the
	 * hub was lost, or any element is occupied. Only then does it ask for confirmation. Confirming
	 * runs the sales-on-hold check, whose callback deletes the room, and onRoomDeleted closes the
	 * screen.
	 */
	public void deleteCurrentRoom() {
		if (configuration.getPos().defaultRoomId == roomEditor.getCurrentRoom().roomId) {
			onException(new Exception(MsgCloud.getMessage("CannotDeleteMainRoom")));
			return;
		}

		if (!stateHasBeenLoaded) {
			onException(new Exception(MsgCloud.getMessage("NotAvailableWithoutConnection")));
			return;
		}

		if (roomSurface.hasRoomElementOccupied()) {
			onException(new Exception(MsgCloud.getMessage("ActionForbiddenWithSales")));
			return;
		}

		showDeleteRoomConfirmation();
	}

	/**
	 * Both buttons are labelled by their ids; only MSGBOX_CONFIRM_ONDELETE leads to any action.
	 */
	public void showDeleteRoomConfirmation() {
		messageBox.showQuery(MsgCloud.getMessage("Warning"),
				MsgCloud.getMessage("AreYouSureDeleteRoom"), MSGBOX_CANCEL_ONDELETE,
				MsgCloud.getMessage("Cancel"), 2,
				MSGBOX_CONFIRM_ONDELETE, MsgCloud.getMessage("Delete"),
				2);
	}

	@Override
	public void onSalesOnGoingChecked(boolean thereAreSalesOnGoing) {
		if (thereAreSalesOnGoing) {
			onException(new Exception(MsgCloud.getMessage("ActionForbiddenWithSalesOnHold")));
		} else {
			roomEditor.delete();
		}
	}

	@Override
	public void onRoomDeleted() {
		close();
	}

	/**
	 * The price list selector is loaded only the first time; later calls reuse its loaded lists.
	 */
	public void showPriceListPopup() {
		hideKeyboardPopup();
		priceListSelector.centerInScreen();
		if (!priceListSelector.isLoaded())
			priceListSelector.load();

		priceListSelector.show();
	}

	/**
	 * A price list id of 0 means none, which matches the checks for ids greater than 0 used when
	 * names are resolved. In the main frame this method does nothing.
	 */
	public void clearPriceList() {
		if (currentVisibleFrame == FRAME_ROOM_PROPERTIES) {
			roomPropertiesFrame.setPriceList(0, "");
			roomEditor.setRoomDefaultPriceListId(0);
		} else if (currentVisibleFrame == FRAME_TABLE_PROPERTIES) {
			tablePropertiesFrame.setPriceList(0, "");
			RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);

			if (roomElement != null) {
				roomElement.defaultPriceListId = 0;
				roomEditor.editElement(roomElement);
				roomSurface.editTable(roomElement);
			}
		}
	}

	@Override
	public void onPriceListSelected(boolean isFullCancel, PriceList priceList) {
		if (!isFullCancel && priceList != null) {
			if (currentVisibleFrame == FRAME_ROOM_PROPERTIES) {
				roomPropertiesFrame.setPriceList(priceList.priceListId, priceList.getName());
				roomEditor.setRoomDefaultPriceListId(priceList.priceListId);
			} else if (currentVisibleFrame == FRAME_TABLE_PROPERTIES) {
				tablePropertiesFrame.setPriceList(priceList.priceListId, priceList.getName());
				RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);
				if (roomElement != null) {
					roomElement.defaultPriceListId = priceList.priceListId;
					roomEditor.editElement(roomElement);
					roomSurface.editTable(roomElement);
				}
			}
		}
	}

	/**
	 * The option ids 1, 2, 4 and 5 are stored unchanged as the room's defaultServiceTypeId by
	 * onOptionSelected.
	 */
	public void showDefaultServiceTypeSelector() {
		optionsPopup.setTitle(MsgCloud.getMessage("Select"));
		optionsPopup.setDialogId(DEFAULT_SERVICE_TYPE_SELECTOR);
		optionsPopup.clearOptions();
		optionsPopup.addOption(1, MsgCloud.getMessage("Local"), null);
		optionsPopup.addOption(2, MsgCloud.getLocalizedMessage("TakeAway", configuration.getCountryIsoCode()), null);
		optionsPopup.addOption(4, MsgCloud.getMessage("DriveThrough"), null);
		optionsPopup.addOption(5, MsgCloud.getMessage("Table"), null);
		optionsPopup.show();
	}

	/**
	 * Only the room has a default service type, so this acts only while the room properties frame
	 * is shown.
	 */
	public void clearServiceType() {
		if (currentVisibleFrame == FRAME_ROOM_PROPERTIES) {
			roomPropertiesFrame.setServiceType(0, "");
			roomEditor.setRoomDefaultServiceTypeId(0);
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String option, Object sender) {
		if (optionsPopup.getDialogId() == DEFAULT_SERVICE_TYPE_SELECTOR) {
			roomPropertiesFrame.setServiceType(optionId, option);
			roomEditor.setRoomDefaultServiceTypeId(optionId);
		}
	}

	/**
	 * Uses the PRICE keyboard type, so the result returns as PRICE and is applied as covers
	 * because the table frame is visible; editingProperty COVERS is not read on that path.
	 */
	public void changeNumberOfCovers(int currentValue) {
		editingProperty = EditingProperty.COVERS;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.PRICE);
		keyboardPopup.setTitle(MsgCloud.getMessage("Covers"));
		keyboardPopup.setComment("");
		keyboardPopup.setDefaultValue(currentValue);
	}

	/**
	 * The AMOUNT type returns a BigDecimal, and editingProperty sends it to the minimum or maximum
	 * amount.
	 */
	public void selectMinimumAmount() {
		editingProperty = EditingProperty.MIN_AMOUNT;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("MinimumAmount"));
		keyboardPopup.setComment("");
	}

	public void selectMaximumAmount() {
		editingProperty = EditingProperty.MAX_AMOUNT;
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.AMOUNT);
		keyboardPopup.setTitle(MsgCloud.getMessage("MaximumAmount"));
		keyboardPopup.setComment("");
	}

	/**
	 * The chosen area is applied to currentTableId in onActivityResult under ACTIVITY_SELECT_AREA.
	 */
	public void selectArea() {
		Intent intent = new Intent(this, AreaListActivity.class);
		startActivityForResult(intent, ACTIVITY_SELECT_AREA);
	}

	public void clearArea() {
		if (currentVisibleFrame == FRAME_TABLE_PROPERTIES) {
			tablePropertiesFrame.setArea(0, "");
			RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);
			if (roomElement != null) {
				roomElement.areaId = 0;
				roomEditor.editElement(roomElement);
				roomSurface.editTable(roomElement);
			}
		}
	}

	@Override
	public void onDefaultItemSelection() {
		Intent intent = new Intent(this, RoomItemSelectorActivity.class);
		startActivityForResult(intent, ACTIVITY_ITEM_SELECTOR);
	}

	private void setDefaultItemType(int itemType)
	{
		roomSurface.getMap().setDefaultItemType(itemType);
	}

	@Override
	public void onNewItem(RoomElement element) {
		// For unique item types, every other element of the same type is removed from the model
		// and then from the surface. Both loops run from the last index down, so a removal never
		// shifts an index not yet visited: with 3 elements, removing index 2 leaves indices 0 and
		// 1 unchanged.
		if (RoomItemType.isUnique(element.type)) {
			//avoid duplicates and remove them everywhere before creating the new one and adding it
			for (int i = roomEditor.getCurrentRoom().getElements().size() - 1; i >= 0; i--) {
				RoomElement item = roomEditor.getCurrentRoom().getElements().get(i);
				if (item.type == element.type && item.elementId != element.elementId) {
					roomEditor.deleteElement(item);
				}
			}

			for (int i = roomSurface.getItems().size() - 1; i >= 0; i--) {
				IRoomItem item = roomSurface.getItems().get(i);
				if (item.getItemType() == element.type && item.getId() != element.elementId) {
					roomSurface.deleteItem(item);
				}
			}
		}

		// The new element is added and the menu updated on the UI thread.
		runOnUiThread(() -> {
			roomEditor.addNewElement(element);
			setMainMenuState();
		});
	}

	@Override
	public void onItemModified(RoomElement element) {
		roomEditor.editElement(element);
		roomSurface.editTable(element);
		setMainMenuState();
	}

	@Override
	public void onItemDeleted(RoomElement element) {
		roomEditor.deleteElement(element);
		setMainMenuState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		//when an activity is closed, this will be called with a request code
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 52) {
			if (resultCode == Activity.RESULT_OK) {
				setRoomName(data.getStringExtra("value"));
			}
		} else if (requestCode == ACTIVITY_ITEM_SELECTOR) {
			if (resultCode == Activity.RESULT_OK) {
				int defaultItemType = data.getIntExtra("value", -1);
				if (defaultItemType != -1) {
					setDefaultItemType(defaultItemType);
				}
			}
		} else if (requestCode == 71) {
			if (resultCode == Activity.RESULT_OK) {
				String productName = data.getStringExtra("productName");
				showProductSizesPopup(data.getIntExtra("productId", -1), productName);
			}
		} else if (requestCode == ACTIVITY_SELECT_AREA) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing areaId becomes 0, the same value clearArea uses for no area.
				int areaId = data.getIntExtra("areaId", 0);
				String areaName = data.getStringExtra("areaName");
				roomEditor.setItemArea(currentTableId, areaId);
				tablePropertiesFrame.setArea(areaId, areaName);
			}
		} else if (requestCode == ACTIVITY_KEYBOARD_NAME) {
			if (resultCode == Activity.RESULT_OK) {
				String tableName = data.getStringExtra("value");
				roomEditor.setItemName(currentTableId, tableName);
				roomSurface.setItemName(currentTableId, tableName);
			}
		}

		setMainMenuState();
		roomSurface.refresh();
	}

	@Override
	public void onRoomItemLongClick(int itemId, int posX, int posY, boolean isOccupied, boolean isEditable, boolean canBeDeleted, boolean canBeOpenedManually) {
		this.isOccupied = isOccupied;
		mainMenu.collapse();
		currentTableId = itemId;
		updateContextMenuLayout(posX, posY);
		tableOptionsPopup.updateOptions(isEditable, canBeOpenedManually, canBeDeleted);
		tableOptionsPopup.showWithAnimation(this);
		layout.requestLayout();
	}

	/**
	 * Popup position depends on orientation and on where the item lies on screen.
	 */
	private void updateContextMenuLayout (int posX, int posY) {
		if (ScreenHelper.isHorizontal) {
			//screen is displayed in landscape orientation
			if (posY < ScreenHelper.getScaled(400)) {
				//the item is on the top of the screen
				if (posX > ScreenHelper.getScaled(290)) {
					// For example, at scale 1 with posX 500 and posY 100, the item is in the upper
					// right (posY under 400, posX over 290), so the margins become (270, 190).
					tableOptionsPopup.setDirection(MenuPopup.Direction.rightTop);
					tableOptionsPopup.setMargins(posX - ScreenHelper.getScaled(230), posY + ScreenHelper.getScaled(90));
				} else {
					tableOptionsPopup.setDirection(MenuPopup.Direction.leftTop);
					tableOptionsPopup.setMargins(posX + ScreenHelper.getScaled(105), posY + ScreenHelper.getScaled(90));
				}
			} else if (posX > ScreenHelper.getScaled(290)) {
				tableOptionsPopup.setDirection(MenuPopup.Direction.rightbottom);
				tableOptionsPopup.setMargins(posX - ScreenHelper.getScaled(210), posY - ScreenHelper.getScaled(130));
			} else {
				tableOptionsPopup.setDirection(MenuPopup.Direction.leftbottom);
				tableOptionsPopup.setMargins(posX + ScreenHelper.getScaled(105), posY - ScreenHelper.getScaled(130));
			}
		} else {
			//screen is displayed in portrait orientation: popup will be centered
			tableOptionsPopup.setDirection(MenuPopup.Direction.none);
			// Integer division centers the popup; for example a 1080-wide screen and a 470-wide
			// popup give a left margin of 305.
			tableOptionsPopup.setMargins((ScreenHelper.screenWidth - tableOptionsPopup.getWidth()) / 2, (ScreenHelper.screenHeight - tableOptionsPopup.getHeight()) / 2);
		}
	}
	
	@Override
	public void onException(final Exception exception) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
			layout.requestLayout();
		});
	}

	@Override
	public void onHubConnectionChanged() {
		stateHasBeenLoaded = false;
		onException(new Exception(MsgCloud.getMessage("HubServerUnreachable")));
	}

	/**
	 * The PRICE keyboard type is also used for table numbers; its result renames the table while
	 * the main frame is visible.
	 */
	public void showKeyboard() {
		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.PRICE);
		keyboardPopup.setTitle(MsgCloud.getMessage("TableNumber"));
		layout.requestLayout();
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType keyboardType, KeyboardPopupResultType resultType, KeyboardPopupResult mainResult, KeyboardPopupResult extraResult, boolean isCanceled) {
		if (resultType == KeyboardPopupResultType.PRICE) {
			if (currentVisibleFrame == FRAME_MAIN) {
				int value = (int) mainResult.doubleValue;
				roomEditor.setItemName(currentTableId, String.valueOf(value));
				roomSurface.setItemName(currentTableId, String.valueOf(value));
			} else if (currentVisibleFrame == FRAME_TABLE_PROPERTIES) {
				int value = (int) mainResult.doubleValue;

				RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);
				if (roomElement != null) {
					roomElement.defaultNumberOfCovers = value;
					roomEditor.editElement(roomElement);
					roomSurface.editTable(roomElement);
					tablePropertiesFrame.setCoversByDefault(value);
				}
			}
		} else if (resultType == KeyboardPopupResultType.AMOUNT) {
			BigDecimal amount = mainResult.decimalValue;

			switch (editingProperty) {
			case MAX_AMOUNT:
				roomEditor.setItemMaximumAmount(currentTableId, amount);
				tablePropertiesFrame.setMaxAmount(amount);
				break;
			case MIN_AMOUNT:
				roomEditor.setItemMinimumAmount(currentTableId, amount);
				tablePropertiesFrame.setMinAmount(amount);
				break;
			}
		} else if (resultType == KeyboardPopupResultType.UNITS) {
			BigDecimal units = BigDecimal.valueOf(mainResult.doubleValue);
			setDefaultProductUnits(currentDefaultProduct, units);
		}

		// Both keyboards close after every result.
		keyboard.hide();
		keyboardPopup.hide();
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// Soft keys reach the popup only while it is visible; other presses are dropped.
		if (keyboardPopup.isVisible()) {
			keyboardPopup.handleSoftKey(key);
		}
	}

	public void hideKeyboardPopup() {
		keyboard.hide();
		keyboardPopup.hide();
	}
	
	/**
	 * close reports RESULT_OK and cancel reports RESULT_CANCELED to the caller.
	 */
	public void close() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	public void cancel() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	//this is invoked from roomSurfaceEditor, to let this activity know about events and perform specific actions
	@Override
	public void onRoomBackgroundClick() {
		mainMenu.collapse();
		tableOptionsPopup.hide();
		// A table id of 0 means no table is selected.
		currentTableId = 0;
	}

	@Override
	public void onRoomItemSelected(int itemId) {
		mainMenu.collapse();
		tableOptionsPopup.hide();
		// Selecting an item collapses the menu, closes the table popup and makes that item the
		// target of later table actions.
		currentTableId = itemId;
	}

	/**
	 * Changes the product object in place, then marks the room's or the current table's default
	 * products as modified; the table path also runs onItemModified to redraw it and update the
	 * menu.
	 */
	public void setDefaultProductByCover(DefaultRoomProduct defaultProduct, boolean byCover) {
		defaultProduct.isByCover = byCover;

		if (currentVisibleFrame == FRAME_ROOM_PROPERTIES) {
			roomEditor.setRoomDefaultProductsModified();
		} else if (currentVisibleFrame == FRAME_TABLE_PROPERTIES) {
			RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);
			if (roomElement != null) {
				roomEditor.setTableDefaultProductsModified(roomElement);
				onItemModified(roomElement);
			}
		}
	}

	/**
	 * Same routing as setDefaultProductByCover, and it also refreshes the visible frame so the new
	 * units appear.
	 */
	public void setDefaultProductUnits(DefaultRoomProduct defaultProduct, BigDecimal units) {
		defaultProduct.setUnits(units);

		if (currentVisibleFrame == FRAME_ROOM_PROPERTIES) {
			roomEditor.setRoomDefaultProductsModified();
			roomPropertiesFrame.refresh();
		} else if (currentVisibleFrame == FRAME_TABLE_PROPERTIES) {
			RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);
			if (roomElement != null) {
				roomEditor.setTableDefaultProductsModified(roomElement);
				tablePropertiesFrame.refresh();
				onItemModified(roomElement);
			}
		}
	}

	/**
	 * After deleting, the frame's product list is reset from the model, then refreshed.
	 */
	public void deleteDefaultRoomProduct(DefaultRoomProduct defaultProduct) {
		hideKeyboardPopup();

		if (currentVisibleFrame == FRAME_ROOM_PROPERTIES) {
			roomEditor.deleteRoomDefaultProduct(defaultProduct);
			roomPropertiesFrame.setDefaultProducts(roomEditor.getCurrentRoom().getDefaultProducts());
			roomPropertiesFrame.refresh();
		} else if (currentVisibleFrame == FRAME_TABLE_PROPERTIES) {
			RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);
			if (roomElement != null) {
				roomEditor.deleteTableDefaultProduct(roomElement, defaultProduct);
				tablePropertiesFrame.setDefaultProducts(roomElement.getDefaultProducts());
				tablePropertiesFrame.refresh();
				onItemModified(roomElement);
			}
		}
	}

	/**
	 * The UNITS keyboard opens with the product's current units; the result comes back through
	 * onKeyboardPopupResult.
	 */
	public void showDefaultProductUnitsInput(DefaultRoomProduct defaultProduct) {
		currentDefaultProduct = defaultProduct;

		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.UNITS);
		keyboardPopup.setDefaultValue(defaultProduct.getUnits());
	}

	public void showProductList() {
		// The configured default price list is used unless the room or table has its own id above
		// 0. For example, a table with list 3 browses list 3, while a table with list 0 falls back
		// to the configured default.
		int defaultPriceListId = configuration.getDefaultPriceList().priceListId;

		if (currentVisibleFrame == FRAME_ROOM_PROPERTIES) {
			if (roomEditor.getCurrentRoom().defaultPriceListId > 0)
				defaultPriceListId = roomEditor.getCurrentRoom().defaultPriceListId;
		} else if (currentVisibleFrame == FRAME_TABLE_PROPERTIES) {
			RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);
			if (roomElement != null && roomElement.defaultPriceListId > 0)
				defaultPriceListId = roomElement.defaultPriceListId;
		}

		Intent intent = new Intent(this, ProductSelectionActivity.class);
		intent.putExtra("priceListId", defaultPriceListId);
		startActivityForResult(intent, 71);
	}

	/**
	 * The selector is shown only for products with sizes; a selected size then arrives in
	 * onProductSizeSelected.
	 */
	public void showProductSizesPopup(int productId, String productName) {
		//loads product sizes and opens popup if needed
		hideKeyboardPopup();
		productSizesSelector.centerInScreen();
		productSizesSelector.load(productId, productName);
		if (productSizesSelector.isProductSized())
			productSizesSelector.show();
	}

	@Override
	public void onProductSizeSelected(boolean isCanceled, String productName, int internalPosition, int productId) {
		if (!isCanceled) {
			if (currentVisibleFrame == FRAME_ROOM_PROPERTIES) {
				roomEditor.insertNewRoomDefaultProduct(productName, internalPosition, productId);
				roomPropertiesFrame.setDefaultProducts(roomEditor.getCurrentRoom().getDefaultProducts());
				roomPropertiesFrame.refresh();
			} else if (currentVisibleFrame == FRAME_TABLE_PROPERTIES) {
				RoomElement roomElement = roomEditor.getCurrentRoom().getElementById(currentTableId);
				if (roomElement != null) {
					roomEditor.insertNewTableDefaultProduct(roomElement, productName, internalPosition, productId);
					tablePropertiesFrame.setDefaultProducts(roomElement.getDefaultProducts());
					tablePropertiesFrame.refresh();
					onItemModified(roomElement);
				}
			}
		}
	}

	@Override
	public void onTableUnlocked() {
		// Hides the progress dialog on the UI thread once the model reports that the table was
		// unlocked.
		runOnUiThread(this::hideProgressDialog);
	}

	//These ones can be ignored
	@Override public void onRoomHioBotsLoaded(PosList posList) { }
	/**
	 * Empty handlers required by the listener interfaces.
	 */
	@Override public void onTableStateLoaded(RoomElementState roomElementState, LockInfo lockInfo) { }
	@Override public void onRoomOcupationLoaded() { }
}

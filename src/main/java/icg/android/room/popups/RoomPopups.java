/*
 * Builds and caches the popups of the room screen, each as a single view inside the layout passed
 * in. The activity is the listener for every popup that takes one. The layout helper is given the
 * message boxes, the keyboard, the kitchen error popups and the table status frame. A view added
 * later is drawn over the views added before it, so the order in which popups are first requested
 * sets how they stack.
 */
package icg.android.room.popups;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.barDocuments.BarDocumentsSurface;
import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.CustomMessageBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.tableReservationStatus.TableReservationStatusPopup;
import icg.android.erp.session.DashboardChooserPopup;
import icg.android.erp.utils.Utils;
import icg.android.hioBotSelector.HioBotSelector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.room.LayoutHelperRoom;
import icg.android.room.RoomActivity;
import icg.android.room.TableOptionsPopup;
import icg.android.roomSelector.RoomSelector;
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.cloud.messages.MsgCloud;

/**
 * The popups of the room screen. Nothing is created here: each getter builds its view on first
 * call, gives it an id, wires the activity as listener where needed, adds it to the shared layout,
 * places it and hides it. Later calls return that same instance. Views are added to a live
 * layout, so these getters belong on the UI thread.
 */
public class RoomPopups {

	/** Options of the robot tasks popup, as the room screen handles them. */
	private static final int HIOBOT_GO_TO_TABLE = 1;
	private static final int HIOBOT_WELCOME = 2;
	private static final int HIOBOT_CELEBRATE = 3;

	/**
	 * Serves both as the Context of every view and as the listener for the popups that take one.
	 * RoomActivity must therefore implement each listener interface passed in below.
	 */
	private final RoomActivity context;
	/**
	 * Every popup is added to this layout, and this class never removes one, so each popup lasts
	 * as long as the layout.
	 */
	private final RelativeLayout layout;
	private final LayoutHelperRoom layoutHelper;

	/**
	 * The message box and the lite message box both go through layoutHelper.setMessageBox.
	 * Whichever is created second is therefore the last one handed to the helper.
	 */
	private MessageBox messageBox;
	private LiteMessageBox liteMessageBox;
	private CustomMessageBox customMessageBox;
	private KeyboardPopup keyboardPopup;
	private TableOptionsPopup tableOptionsPopup;
	private MenuPopup hioBotOptionsPopup;
	private HioBotSelector hioBotSelector;
	private RoomSelector roomSelector;
	private DashboardChooserPopup dashboardChooserPopup;
	private CashdroPopup cashdroPopup;
	private OptionsPopup barSectionSelectPopup;
	private KitchenErrorPopup kitchenPrintErrorPopup;
	/**
	 * A second field of the same type keeps the screen error popup apart from the print error
	 * popup, so each one has its own view.
	 */
	private KitchenErrorPopup kitchenScreenErrorPopup;
	private TableReservationStatusPopup tableStatusPopup;

	public RoomPopups(RoomActivity context, RelativeLayout layout, LayoutHelperRoom layoutHelper) {
		this.context = context;
		this.layout = layout;
		this.layoutHelper = layoutHelper;
	}

	public MessageBox getMessageBox() {
		if (messageBox == null) {
			messageBox = new MessageBox(context, null);
			messageBox.setId(Utils.generateViewId());
			messageBox.setOnMessageBoxEventListener(context);
			layout.addView(messageBox);
			layoutHelper.setMessageBox(messageBox);
			// Hidden right after addView, so the first call never shows the box.
			messageBox.hide();
		}
		return messageBox;
	}

	public LiteMessageBox getLiteMessageBox() {
		if (liteMessageBox == null) {
			liteMessageBox = new LiteMessageBox(context, null);
			liteMessageBox.setId(Utils.generateViewId());
			liteMessageBox.setOnMessageBoxEventListener(context);
			layout.addView(liteMessageBox);
			layoutHelper.setMessageBox(liteMessageBox);
			liteMessageBox.hide();
		}
		return liteMessageBox;
	}

	/** It sizes itself to the whole screen. */
	public CustomMessageBox getCustomMessageBox() {
		// Unlike the other message boxes, this one gets no listener and is not handed to the
		// layout helper.
		if (customMessageBox == null) {
			customMessageBox = new CustomMessageBox(context, null);
			customMessageBox.setId(Utils.generateViewId());
			layout.addView(customMessageBox);
			customMessageBox.hide();
		}
		return customMessageBox;
	}

	public KeyboardPopup getKeyboardPopup() {
		if (keyboardPopup == null) {
			keyboardPopup = new KeyboardPopup(context, null);
			keyboardPopup.setId(Utils.generateViewId());
			keyboardPopup.setOnKeyboardPopupEventListener(context);
			// The user is passed only when the keyboard is first built. Later calls return the
			// cached popup without passing the user again.
			keyboardPopup.setUser(context.user);
			layout.addView(keyboardPopup);
			layoutHelper.setKeyboardPopup(keyboardPopup);
			keyboardPopup.hide();
		}
		return keyboardPopup;
	}

	/** Placed next to the table pressed by the room screen each time it opens. */
	public TableOptionsPopup getTableOptionsPopup() {
		if (tableOptionsPopup == null) {
			tableOptionsPopup = new TableOptionsPopup(context, null);
			tableOptionsPopup.setId(Utils.generateViewId());
			tableOptionsPopup.setOnMenuSelectedListener(context);
			layout.addView(tableOptionsPopup);
			tableOptionsPopup.hide();
		}
		return tableOptionsPopup;
	}

	/** The tasks a robot can be sent to do at the table. */
	public MenuPopup getHioBotOptionsPopup() {
		if (hioBotOptionsPopup == null) {
			hioBotOptionsPopup = new MenuPopup(context, null);
			hioBotOptionsPopup.setId(Utils.generateViewId());
			hioBotOptionsPopup.showCloseButton();
			// Uses the same formula as the table options popup: 300 scaled units in landscape and
			// 470 otherwise.
			int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 300 : 470);
			hioBotOptionsPopup.setSize(width, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : 240));
			hioBotOptionsPopup.addItem(HIOBOT_GO_TO_TABLE, MsgCloud.getMessage("HioBotGoToTable"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_tracking));
			hioBotOptionsPopup.addItem(HIOBOT_WELCOME, MsgCloud.getMessage("HioBotWelcome"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_customers));
			hioBotOptionsPopup.addItem(HIOBOT_CELEBRATE, MsgCloud.getMessage("HioBotCelebrate"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_gift));
			// The height fits the three items but never exceeds the screen. If the proposed height
			// were 900 on a 720-pixel screen, the popup would be 720 high.
			int height = Math.min(hioBotOptionsPopup.getProposedHeight(), ScreenHelper.screenHeight);
			hioBotOptionsPopup.setSize(width, height);
			// Ids 1 to 3 do not overlap the table options ids, which start at 10, and both popups
			// report to the same activity.
			hioBotOptionsPopup.setOnMenuSelectedListener(context);
			layout.addView(hioBotOptionsPopup);
			// Centres the popup with margins of half the free space. With a screen 1280 wide and a
			// width of 300, the left margin is 490. Integer division drops an odd remainder.
			hioBotOptionsPopup.setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2);
			hioBotOptionsPopup.hide();
		}
		return hioBotOptionsPopup;
	}

	public HioBotSelector getHioBotSelector() {
		if (hioBotSelector == null) {
			hioBotSelector = new HioBotSelector(context, null);
			hioBotSelector.setId(Utils.generateViewId());
			hioBotSelector.setOnHioBotSelectorListener(context);
			layout.addView(hioBotSelector);
			// Centring runs after addView, once the popup is in the layout.
			hioBotSelector.centerInScreen();
			hioBotSelector.hide();
		}
		return hioBotSelector;
	}

	public RoomSelector getRoomSelector() {
		if (roomSelector == null) {
			roomSelector = new RoomSelector(context, null);
			roomSelector.setId(Utils.generateViewId());
			roomSelector.setOnRoomSelectorListener(context);
			layout.addView(roomSelector);
			roomSelector.centerInScreen();
			roomSelector.hide();
		}
		return roomSelector;
	}

	public DashboardChooserPopup getDashboardChooserPopup() {
		if (dashboardChooserPopup == null) {
			dashboardChooserPopup = new DashboardChooserPopup(context, null);
			dashboardChooserPopup.setId(Utils.generateViewId());
			dashboardChooserPopup.setOnOptionsPopupListener(context);
			layout.addView(dashboardChooserPopup);
			dashboardChooserPopup.centerInScreen();
			dashboardChooserPopup.hide();
		}
		return dashboardChooserPopup;
	}

	public CashdroPopup getCashdroPopup() {
		if (cashdroPopup == null) {
			cashdroPopup = new CashdroPopup(context, null);
			cashdroPopup.setId(Utils.generateViewId());
			cashdroPopup.setOnCashdroPopupListener(context);
			// The background goes to the layout before the popup, so it is drawn beneath it.
			cashdroPopup.addBackgroundCashdroPopup(layout);
			layout.addView(cashdroPopup);
			cashdroPopup.centerInScreen();
			cashdroPopup.hideCashdroPopup();
		}
		return cashdroPopup;
	}

	/**
	 * The sections of a bar, to choose the one a table's sale moves to: option ids are the
	 * section numbers.
	 */
	public OptionsPopup getBarsectionSelectPopup() {
		if (barSectionSelectPopup == null) {
			barSectionSelectPopup = new OptionsPopup(context, null);
			barSectionSelectPopup.setId(Utils.generateViewId());
			barSectionSelectPopup.setTitle(MsgCloud.getMessage("BarSection"));
			// The range is 1 to SECTION_COUNT inclusive. For section 2, the option id and the last
			// argument are both 2, and the label is the BarSection message followed by " 2".
			for (int section = 1; section <= BarDocumentsSurface.SECTION_COUNT; section++)
				barSectionSelectPopup.addOption(section, MsgCloud.getMessage("BarSection") + " " + section, section);
			barSectionSelectPopup.setOnOptionsPopupListener(context);
			layout.addView(barSectionSelectPopup);
			barSectionSelectPopup.centerInScreen();
			barSectionSelectPopup.hide();
		}
		return barSectionSelectPopup;
	}

	/**
	 * The print and screen error popups are two separate instances of one class. Both report to
	 * the activity.
	 */
	public KitchenErrorPopup getKitchenPrintErrorPopup() {
		if (kitchenPrintErrorPopup == null) {
			// Both getters share createKitchenErrorPopup, but each caches its result in its own
			// field, so two separate views exist.
			kitchenPrintErrorPopup = createKitchenErrorPopup();
		}
		return kitchenPrintErrorPopup;
	}

	public KitchenErrorPopup getKitchenScreenErrorPopup() {
		if (kitchenScreenErrorPopup == null) {
			kitchenScreenErrorPopup = createKitchenErrorPopup();
		}
		return kitchenScreenErrorPopup;
	}

	private KitchenErrorPopup createKitchenErrorPopup() {
		KitchenErrorPopup popup = new KitchenErrorPopup(context, null);
		popup.setId(Utils.generateViewId());
		popup.setOnKitchenPrinterErrorPopupListener(context);
		layout.addView(popup);
		// Both kitchen error popups are passed to the same setKitchenErrorPopup call.
		layoutHelper.setKitchenErrorPopup(popup);
		popup.hide();
		return popup;
	}

	/** Covers the screen under the menu, as a frame. */
	public TableReservationStatusPopup getTableStatusPopup() {
		if (tableStatusPopup == null) {
			tableStatusPopup = new TableReservationStatusPopup(context, null);
			tableStatusPopup.setId(Utils.generateViewId());
			layout.addView(tableStatusPopup);
			// The popup is registered as the layout helper's frame, and the helper sizes it.
			layoutHelper.setFrame(tableStatusPopup);
			// Hidden with View.INVISIBLE rather than hide(), so the view keeps its place in the
			// layout.
			tableStatusPopup.setVisibility(View.INVISIBLE);
		}
		return tableStatusPopup;
	}
}

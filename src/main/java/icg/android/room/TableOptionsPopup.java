package icg.android.room;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of a table on the room screen (long press). Each initialize method rebuilds the
 * options for one situation: a table with a sale (all options), a free table, a table with a
 * sale for a seller without full table rights, a free table with the QR payment in use, and the
 * table selection screen. Each option id is one of the constants below. The cash machine has no
 * table option (it is reached from the main menu), so the mustShowCashdro flags the room screen
 * passes add none.
 */
public class TableOptionsPopup extends MenuPopup {

	private static final int SPLIT = 10;
	private static final int MOVE = 15;
	private static final int TOTAL = 20;
	private static final int UNLOCK = 25;
	private static final int PRINT_QR = 30;
	private static final int MAKE_WALK_IN = 35;
	private static final int RELEASE_WALK_IN = 40;
	private static final int TABLE_OCCUPATION = 45;
	private static final int WAITER_ATTENDED = 50;
	private static final int LOCK_HIOPAY = 55;
	private static final int UNLOCK_HIOPAY = 60;
	private static final int MARCH_ORDER = 65;
	private static final int HIOBOT_TASKS = 66;
	private static final int TABLE_STATUS = 67;
	private static final int MERGE = 68;
	private static final int SEPARATE = 69;
	private static final int LINK_WAITER = 72;
	private static final int KITCHEN_ORDER = 73;
	private static final int STOP_KITCHEN_ORDER = 74;
	private static final int RESUME_KITCHEN_ORDER = 75;
	private static final int SALE_REGISTER = 76;

	public TableOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		setSize(getPopupWidth(), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : 240));
		hide();
	}

	private static int getPopupWidth() {
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 300 : 470);
	}

	/** The popup grows to show every option, up to the screen height; its position is kept. */
	private void fitToItems() {
		setSize(getPopupWidth(), Math.min(getProposedHeight(), ScreenHelper.screenHeight));
	}

	private void add(int id, String messageKey, int imageId) {
		addItem(id, MsgCloud.getMessage(messageKey), ImageLibrary.INSTANCE.getImage(getContext(), imageId));
	}

	/**
	 * The kitchen screen options of a sale: see its order, stop it and resume it.
	 */
	private void addKitchenScreenOptions(boolean hasDocument, boolean isKitchenScreenActive) {
		if (!isKitchenScreenActive || !hasDocument)
			return;
		add(KITCHEN_ORDER, "KitchenOrder", R.drawable.ico_order);
		add(STOP_KITCHEN_ORDER, "StopOrder", R.drawable.ico_stop);
		add(RESUME_KITCHEN_ORDER, "ResumeOrder", R.drawable.ico_play);
	}

	/** Merging a table into others and separating joined tables go together. */
	private void addMergeOptions() {
		add(MERGE, "JoinTables", R.drawable.ico_table_change);
		add(SEPARATE, "SeparateTables", R.drawable.ico_split);
	}

	/** The waiter calls of the table, when there are any: marks them attended. */
	private void addWaiterCallOption(int pendingNotifications) {
		if (pendingNotifications > 0)
			addItem(WAITER_ATTENDED, MsgCloud.getMessage("WaiterCallAttended") + " (" + pendingNotifications + ")",
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_sellers));
	}

	private void addHioPayOptions() {
		add(LOCK_HIOPAY, "LockHioPay", R.drawable.ico30_lock_white_big);
		add(UNLOCK_HIOPAY, "UnlockHioPay", R.drawable.ico_table_change);
	}

	/**
	 * A table with a sale, for a seller allowed every table action.
	 */
	public void initializeWithAllOptions(User user, IConfiguration configuration, boolean isTotalEnabled, boolean mustShowTableMovement,
			boolean mustShowTableMerge, boolean mustShowLinkWaiter, boolean hasDocument, boolean mustShowHioBotTasks, boolean mustShowMarchOrder,
			boolean mustShowCashdro, int pendingNotifications, boolean isKitchenScreenActive) {
		clear();
		if (isTotalEnabled)
			add(TOTAL, "Total", R.drawable.ico_totalize);
		if (hasDocument)
			add(SPLIT, "Split", R.drawable.ico_split);
		if (mustShowTableMovement)
			add(MOVE, "ChangeTable", R.drawable.ico_table_change);
		if (mustShowTableMerge)
			addMergeOptions();
		if (mustShowMarchOrder)
			add(MARCH_ORDER, "MarchOrder", R.drawable.ico_play);
		addKitchenScreenOptions(hasDocument, isKitchenScreenActive);
		addWaiterCallOption(pendingNotifications);
		if (hasDocument) {
			add(TABLE_STATUS, "TableStatus", R.drawable.ico_state);
			if (user.hasPermission(271))
				add(SALE_REGISTER, "SaleRegister", R.drawable.ico_list);
		}
		if (mustShowLinkWaiter)
			add(LINK_WAITER, "LinkWaiter", R.drawable.ico_sellers);
		if (configuration.getLocalConfiguration().usePortalRest)
			add(PRINT_QR, "PrintQR", R.drawable.ico40_qr);
		if (configuration.getLocalConfiguration().useHioPay)
			addHioPayOptions();
		if (mustShowHioBotTasks && configuration.getLocalConfiguration().useHioBot)
			add(HIOBOT_TASKS, "HioBotTasks", R.drawable.ico_tracking);
		add(UNLOCK, "Unlock", R.drawable.ico_table_change);
		fitToItems();
	}

	/**
	 * A table without a sale: unlock it, print its QR, set the QR payment and the rest of the
	 * table actions that need no sale.
	 */
	public void initializeWithUnlockOption(boolean usePortalRest, boolean mustShowUnlock, boolean useHioPay, boolean mustShowTableMerge,
			boolean mustShowLinkWaiter, boolean useHioBot, boolean mustShowHioBotTasks, boolean mustShowMarchOrder, boolean mustShowCashdro) {
		clear();
		if (mustShowUnlock)
			add(UNLOCK, "Unlock", R.drawable.ico_table_change);
		if (usePortalRest)
			add(PRINT_QR, "PrintQR", R.drawable.ico40_qr);
		if (useHioPay)
			addHioPayOptions();
		if (mustShowTableMerge)
			addMergeOptions();
		if (mustShowMarchOrder)
			add(MARCH_ORDER, "MarchOrder", R.drawable.ico_play);
		if (mustShowLinkWaiter)
			add(LINK_WAITER, "LinkWaiter", R.drawable.ico_sellers);
		if (useHioBot && mustShowHioBotTasks)
			add(HIOBOT_TASKS, "HioBotTasks", R.drawable.ico_tracking);
		fitToItems();
	}

	/**
	 * A table with a sale, for a seller whose rights are given one by one.
	 */
	public void initializeWithSaleOptions(boolean isTotalEnabled, boolean usePortalRest, boolean canMarchOrder, boolean canSplit,
			boolean hasDocument, boolean mustShowTableMerge, boolean useHioBot, boolean mustShowHioBotTasks, boolean mustShowMarchOrder,
			boolean mustShowCashdro, boolean canUseWalkIn, boolean canConsultSaleRegister, int pendingNotifications, boolean isKitchenScreenActive) {
		clear();
		if (isTotalEnabled)
			add(TOTAL, "Total", R.drawable.ico_totalize);
		if (canSplit && hasDocument)
			add(SPLIT, "Split", R.drawable.ico_split);
		if (mustShowTableMerge)
			addMergeOptions();
		if (canMarchOrder && mustShowMarchOrder)
			add(MARCH_ORDER, "MarchOrder", R.drawable.ico_play);
		addKitchenScreenOptions(hasDocument, isKitchenScreenActive);
		addWaiterCallOption(pendingNotifications);
		if (hasDocument) {
			add(TABLE_STATUS, "TableStatus", R.drawable.ico_state);
			if (canConsultSaleRegister)
				add(SALE_REGISTER, "SaleRegister", R.drawable.ico_list);
		}
		if (canUseWalkIn) {
			add(MAKE_WALK_IN, "MakeWalkIn", R.drawable.ico_customers);
			add(RELEASE_WALK_IN, "ReleaseWalkIn", R.drawable.ico_delete);
		}
		if (usePortalRest)
			add(PRINT_QR, "PrintQR", R.drawable.ico40_qr);
		if (useHioBot && mustShowHioBotTasks)
			add(HIOBOT_TASKS, "HioBotTasks", R.drawable.ico_tracking);
		fitToItems();
	}

	/**
	 * A table without a sale while the QR payment is in use.
	 */
	public void initializeWithQROptions(boolean mustShowTableMerge, boolean useHioBot, boolean mustShowHioBotTasks, boolean mustShowMarchOrder,
			boolean mustShowCashdro, boolean useHioPay, boolean mustShowLinkWaiter) {
		clear();
		add(PRINT_QR, "PrintQR", R.drawable.ico40_qr);
		if (useHioPay)
			addHioPayOptions();
		if (mustShowTableMerge)
			addMergeOptions();
		if (mustShowMarchOrder)
			add(MARCH_ORDER, "MarchOrder", R.drawable.ico_play);
		if (mustShowLinkWaiter)
			add(LINK_WAITER, "LinkWaiter", R.drawable.ico_sellers);
		if (useHioBot && mustShowHioBotTasks)
			add(HIOBOT_TASKS, "HioBotTasks", R.drawable.ico_tracking);
		fitToItems();
	}

	/**
	 * The table selection screen: the reservations that occupy the table, and the robot tasks.
	 */
	public void initializeTableSelectionOptions(boolean useHioBot, boolean mustShowHioBotTasks) {
		clear();
		add(TABLE_OCCUPATION, "TableOccupation", R.drawable.ico_calendar);
		if (useHioBot && mustShowHioBotTasks)
			add(HIOBOT_TASKS, "HioBotTasks", R.drawable.ico_tracking);
		fitToItems();
	}
}

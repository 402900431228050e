package icg.android.configuration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the configuration screen. A terminal in configuration mode (the program used as a
 * back office) also reaches from here the products (400), sales (402), cash transactions (403),
 * cash counts (404), purchases (405) and statistics (410); every terminal offers the language
 * (1002) and the reset of the terminal (1001), a demo account its demo notice (1003), and Close
 * (1).
 */
public class MainMenuConfiguration extends MainMenu {

	public static final int PRODUCTS = 400;
	public static final int SALES = 402;
	public static final int CASH_TRANSACTIONS = 403;
	public static final int CASH_COUNTS = 404;
	public static final int PURCHASES = 405;
	public static final int STATISTICS = 410;
	public static final int RESET = 1001;
	public static final int LANGUAGE = 1002;
	public static final int DEMO = 1003;

	public MainMenuConfiguration(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSize();
	}

	public void initialize(User user, boolean configMode, boolean isDemo) {
		clear();

		if (configMode) {
			addItem(PRODUCTS, MsgCloud.getMessage("Products"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_grid));
			addItem(SALES, MsgCloud.getMessage("Sales"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
			addItem(CASH_TRANSACTIONS, MsgCloud.getMessage("CashTransactions"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cash));
			addItem(CASH_COUNTS, MsgCloud.getMessage("CashCounts"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cashbox));
			addItem(PURCHASES, MsgCloud.getMessage("Purchases"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delivery_note));
			addItem(STATISTICS, MsgCloud.getMessage("Statistics"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_order));
		}
		addItem(LANGUAGE, MsgCloud.getMessage("Language"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_language));
		addItem(RESET, MsgCloud.getMessage("Reset"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));
		if (isDemo)
			addItem(DEMO, MsgCloud.getMessage("DemoMode"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules));

		closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		invalidate();
	}

	/**
	 * A controller licence only configures and looks at the statistics.
	 */
	public void initializeForConfigAndStatistics(IConfiguration configuration, User user) {
		clear();
		addItem(STATISTICS, MsgCloud.getMessage("Statistics"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_order));
		addItem(LANGUAGE, MsgCloud.getMessage("Language"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_language));
		closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		invalidate();
	}
}

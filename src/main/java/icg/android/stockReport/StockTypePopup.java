package icg.android.stockReport;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Which stock the report shows: the stock of the warehouses or the stock visible to sell.
 */
public class StockTypePopup extends OptionsPopup {

	public static final int STOCK = 0;
	public static final int VISIBLE_STOCK = 1;

	public StockTypePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Type"));
		setMode(Mode.SINGLE_OPTION);
		addOption(STOCK, MsgCloud.getMessage("Stock"), STOCK);
		addOption(VISIBLE_STOCK, MsgCloud.getMessage("VisibleStock"), VISIBLE_STOCK);
	}
}

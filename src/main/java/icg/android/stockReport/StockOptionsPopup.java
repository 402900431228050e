package icg.android.stockReport;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

import java.util.Map;

/**
 * The colors of the product in the stock report, to see the stock of one of them or of all
 * (option 0); the option id is the color id.
 */
public class StockOptionsPopup extends OptionsPopup {

	public static final int ALL_COLORS = 0;

	public StockOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Color"));
		setMode(Mode.SINGLE_OPTION);
	}

	/** colorId -> color name, in the order to show. */
	public void setColors(Map<Integer, String> colors) {
		clearOptions();
		addOption(ALL_COLORS, MsgCloud.getMessage("All"), null);
		for (Map.Entry<Integer, String> color : colors.entrySet())
			addOption(color.getKey(), color.getValue(), color.getKey());
	}
}

package icg.android.sale;

import icg.android.sale.frame.DocumentFrameEventHandler;
import icg.android.start.R;

/**
 * Listener of the controls of the market sale frame. It works as the sale frame's one; the buttons
 * of the market options toolbar, whose command ids are view ids, are translated to sale commands,
 * and the units fixed with the "x" key stay (shown in the units popup) until that popup is touched.
 */
public class MarketFrameEventHandler extends DocumentFrameEventHandler {

	private final MarketFrame marketFrame;

	public MarketFrameEventHandler(SaleActivity activity, MarketFrame frame) {
		super(activity, frame);
		this.marketFrame = frame;
	}

	public MarketFrame getMarketFrame() {
		return marketFrame;
	}

	@Override
	public void onCommand(int commandId, Object optionalArg) {
		if (commandId == R.id.mid_market_options_toolbar_options_btn)
			commandId = 328;
		else if (commandId == R.id.mid_market_options_toolbar_intervention_btn)
			commandId = 318;
		else if (commandId == R.id.mid_market_options_toolbar_read_coupon_btn)
			commandId = 319;
		else if (commandId == R.id.product_search_button)
			commandId = 333;
		super.onCommand(commandId, optionalArg);
	}
}

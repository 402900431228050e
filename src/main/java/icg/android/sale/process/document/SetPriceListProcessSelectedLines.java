package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/** The selected lines take the prices of the price list chosen; the sale keeps its own list. */
public class SetPriceListProcessSelectedLines extends BaseSaleProcess {

	public static final SetPriceListProcessSelectedLines INSTANCE = new SetPriceListProcessSelectedLines();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		SetPriceListProcess.choosePriceList(activity, priceListId -> {
			activity.globalAuditManager.audit("SALE - SET PRICELIST TO LINES", String.valueOf(priceListId), activity.controller.getCurrentDocument());
			activity.controller.changePriceListSelectedLines(priceListId);
			activity.controller.unselectAllLines();
			finishProcess();
		}, () -> {
			activity.controller.unselectAllLines();
			cancelProcess();
		});
	}
}

package icg.android.sale.process.document;

import android.app.Activity;
import android.content.Intent;

import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * The price list of the sale: chosen among the lists valid today (execute) or given (setPricelist,
 * e.g. by a forced shift). The lines take the prices of the new list.
 */
public class SetPriceListProcess extends BaseSaleProcess {

	public static final SetPriceListProcess INSTANCE = new SetPriceListProcess();
	static final int REQUEST_PRICE_LIST = 9201;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		choosePriceList(activity, priceListId -> {
			setPricelist(activity, priceListId);
			finishProcess();
		}, this::cancelProcess);
	}

	public void setPricelist(SaleActivity activity, int priceListId) {
		activity.globalAuditManager.audit("SALE - SET PRICELIST", String.valueOf(priceListId), activity.controller.getCurrentDocument());
		activity.controller.changePriceList(priceListId, false);
	}

	interface PriceListCallback {
		void onPriceList(int priceListId);
	}

	/** Opens the price lists valid today; the one touched goes to the callback. */
	static void choosePriceList(SaleActivity activity, PriceListCallback onPriceList, Runnable onCancel) {
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			if (requestCode == REQUEST_PRICE_LIST && resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("priceListId", 0) > 0)
				onPriceList.onPriceList(data.getIntExtra("priceListId", 0));
			else
				onCancel.run();
		};
		Intent intent = new Intent(activity, PriceListSelectionActivity.class);
		intent.putExtra("isFilteredByDates", true);
		intent.putExtra("isNewButtonVisible", false);
		activity.startActivityForResult(intent, REQUEST_PRICE_LIST);
	}
}

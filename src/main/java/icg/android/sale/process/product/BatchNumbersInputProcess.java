package icg.android.sale.process.product;

import android.os.Bundle;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.document.DocumentLine;

/**
 * The batch numbers of a line (products traced by batch: food, medicines) picked in the serial
 * number screen; the stock of each batch is shown, and it is used unless the seller may sell
 * without stock.
 */
public class BatchNumbersInputProcess extends BaseSaleProcess {

	public static final BatchNumbersInputProcess INSTANCE = new BatchNumbersInputProcess();
	private static final int REQUEST_BATCH_NUMBERS = 9158;

	public void execute(SaleActivity activity, DocumentLine line) {
		super.execute(activity);
		DocumentLine target = line != null ? line : activity.controller.getCurrentDocument().getLastLine();
		if (target == null) {
			cancelProcess();
			return;
		}
		boolean sellsWithoutStock = activity.configuration.getPosTypeConfiguration().allowSellWithoutStock && activity.user.hasPermission(140);
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedLine", target);
		bundle.putSerializable("isEditingBatchNumbers", true);
		bundle.putSerializable("useStocks", !sellsWithoutStock);
		bundle.putSerializable("showStock", true);
		bundle.putSerializable("withStockOnly", true);
		SerialNumbersInputProcess.show(activity, bundle, target, REQUEST_BATCH_NUMBERS, this);
	}
}

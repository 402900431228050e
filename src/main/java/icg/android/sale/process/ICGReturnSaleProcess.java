package icg.android.sale.process;

import android.content.Intent;

import icg.android.documentReturn.DocumentReturnLinesActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * Returns lines of a sale made in another ICG system (an external return): the return screen asks
 * it and the chosen lines come back to this sale.
 */
public class ICGReturnSaleProcess extends BaseSaleProcess {

	public static final ICGReturnSaleProcess INSTANCE = new ICGReturnSaleProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.globalAuditManager.audit("SALE - ICG RETURN SALE", "", activity.controller.getCurrentDocument());
		Intent intent = new Intent(activity, DocumentReturnLinesActivity.class);
		intent.putExtra("externalReturn", true);
		intent.putExtra("isTaxIncluded", activity.controller.getCurrentDocument().getHeader().isTaxIncluded);
		ReturnSaleProcess.showReturnLines(activity, this, intent);
	}
}

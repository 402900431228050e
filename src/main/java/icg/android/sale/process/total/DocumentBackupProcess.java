package icg.android.sale.process.total;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * A step of the total that keeps a copy of the sale before a document API module may change it, so
 * that a cancelled total can bring it back (DocumentRestoreProcess).
 */
public class DocumentBackupProcess extends BaseSaleProcess {

	public static final DocumentBackupProcess INSTANCE = new DocumentBackupProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.controller.copyDocument();
		finishProcess();
	}
}

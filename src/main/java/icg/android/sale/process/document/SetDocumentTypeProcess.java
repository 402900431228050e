package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * A step of the total that forces the type of document the sale becomes: ticket (1), invoice (2),
 * delivery note (10) or sale order (11). Set targetDocumentType before the step runs.
 */
public class SetDocumentTypeProcess extends BaseSaleProcess {

	public static final SetDocumentTypeProcess INSTANCE = new SetDocumentTypeProcess();

	public int targetDocumentType = 0;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (!forceDocumentType(activity, targetDocumentType)) {
			cancelProcess();
			return;
		}
		finishProcess();
	}

	/** False for a type that cannot be forced. */
	static boolean forceDocumentType(SaleActivity activity, int documentType) {
		if (documentType != 1 && documentType != 2 && documentType != 10 && documentType != 11) {
			return false;
		}
		activity.controller.unforzeDocumentType();
		switch (documentType) {
			case 1:
				activity.controller.forzeTicket();
				break;
			case 2:
				activity.controller.forzeInvoice();
				break;
			case 10:
				activity.controller.forzeDeliveryNote();
				break;
			case 11:
				activity.controller.forzeSaleOrder();
				break;
			default:
				return false;
		}
		activity.globalAuditManager.audit("SALE - SET DOCUMENT TYPE", String.valueOf(documentType), activity.controller.getCurrentDocument());
		return true;
	}
}

package icg.android.sale.process.total;

import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * After a cancelled total: the copy kept before a document API module changed the sale is brought
 * back, and the module is told the totalization was cancelled when it wants to know.
 */
public class DocumentRestoreProcess extends BaseSaleProcess {

	public static final DocumentRestoreProcess INSTANCE = new DocumentRestoreProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.controller.restoreDocument();
		activity.controller.getSaleEditor().clearDocumentCopy();
		if (activity.isDocumentAPIEnabled && activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.onTotalizationCanceled))
			activity.documentApiController.processDocument(activity.controller.getCurrentDocument(), DocumentAPI.BehaviorType.onTotalizationCanceled, activity);
		finishProcess();
	}
}

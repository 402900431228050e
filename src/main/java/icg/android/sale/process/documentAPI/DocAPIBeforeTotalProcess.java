package icg.android.sale.process.documentAPI;

import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * A step of the total when a document API module must see the sale before it is totalized (it may
 * change it, or refuse it). The module's answer comes through the sale's document API listener.
 */
public class DocAPIBeforeTotalProcess extends BaseSaleProcess {

	public static final DocAPIBeforeTotalProcess INSTANCE = new DocAPIBeforeTotalProcess();

	private boolean isWaiting = false;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		isWaiting = true;
		activity.globalAuditManager.audit("SALE - LAUNCH DOCUMENT API", "Launched by before totalize sale", activity.controller.getCurrentDocument());
		activity.documentApiController.processDocument(activity.controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeTotalizeSale, activity);
	}

	/** True while the module has the sale. */
	public boolean isWaiting() {
		return isWaiting;
	}

	/** The module answered: on success the total goes on, otherwise its message is shown. */
	public void onDocumentApiProcessed(Document document, boolean success, String errorMessage) {
		isWaiting = false;
		if (success)
			activity.runOnUiThread(this::finishProcess);
		else {
			activity.showMessage(MsgCloud.getMessage("Warning"), errorMessage == null || errorMessage.isEmpty() ? MsgCloud.getMessage("ExternalModuleError") : errorMessage);
			activity.runOnUiThread(this::cancelProcess);
		}
	}
}

package icg.android.document;

import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * What runs between asking for the total of a sale and opening the totalization: first the
 * document API modules that want to see the sale before it is totalled, then the mix and match
 * promotions of the cloud. Each step answers through the activity's callbacks, which come back
 * here with executeNextAction until the totalization opens.
 */
public class BeforeTotalProcess {

	private DocumentActivity activity;

	public void execute(DocumentActivity activity) {
		this.activity = activity;
		Document document = activity.controller.getCurrentDocument();
		if (document == null)
			return;
		activity.controller.isTotalizing = true;

		if (mustCallDocumentApi(activity)) {
			activity.globalAuditManager.audit("SALE - DOCUMENT API BEFORE TOTAL", "", document);
			activity.documentApiController.processDocument(document, DocumentAPI.BehaviorType.BeforeTotalizeSale, activity);
			return;
		}

		if (activity.configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			activity.showProgressDialog(MsgCloud.getMessage("SearchingForPromotions"));
			activity.mixAndMatchERP.applyPromotions(document);
			return;
		}

		executeNextAction();
	}

	/** The fast total (cash without the totalization screen) also lets the modules see the sale. */
	public void executeFastTotal(DocumentActivity activity) {
		this.activity = activity;
		Document document = activity.controller.getCurrentDocument();
		if (document == null)
			return;
		activity.globalAuditManager.audit("SALE - DOCUMENT API BEFORE FAST TOTAL", "", document);
		activity.documentApiController.processDocument(document, DocumentAPI.BehaviorType.BeforeTotalizeSale, activity);
	}

	/** The steps are done: the totalization opens. */
	public void executeNextAction() {
		if (activity != null)
			activity.totalize(false);
	}

	private boolean mustCallDocumentApi(DocumentActivity activity) {
		return activity.documentApiController != null && activity.documentApiController.isModuleActive()
				&& activity.documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale)
				&& !activity.controller.isTotalizingAfterDocumentApi;
	}
}

/*
 * Asks for the course number to march, offering the controller's next course as the default, and
 * sends the sale's document to a MarchOrderModel on a worker thread. The model reports back
 * through onMarchOrderResult, which finishes or cancels the process on the UI thread. The model is
 * built once for the shared instance and is also registered with the controller as its march order
 * command.
 */
package icg.android.sale.process;

import icg.android.database.models.saleOnHold.MarchOrderModel;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the kitchen to start the next course ("march"): the course typed (by default the next one
 * not marched) of the sale.
 */
public class MarchOrderProcess extends BaseSaleProcess implements MarchOrderModelListener {

	public static final MarchOrderProcess INSTANCE = new MarchOrderProcess();

	private MarchOrderModel marchOrderModel;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		// Built lazily on first use with the hub proxy, configuration and audit manager of the
		// first activity, then reused on later runs.
		if (marchOrderModel == null) {
			marchOrderModel = new MarchOrderModel(activity.controller.getHubProxy());
			marchOrderModel.setConfiguration(activity.configuration);
			marchOrderModel.setGlobalAuditManager(activity.globalAuditManager);
			activity.controller.setMarchOrderCommand(marchOrderModel);
		}
		marchOrderModel.setListener(this);
		SaleInput.askNumber(activity, MsgCloud.getMessage("MarchOrder"), activity.controller.getNextKitchenOrderToMarch(), order -> {
			List<Document> documents = new ArrayList<>();
			documents.add(activity.controller.getSaleEditor().getDocument());
			// order is cast to int, and marchOrder runs off the UI thread with a one-element list
			// holding the sale editor's document.
			new Thread(() -> marchOrderModel.marchOrder(documents, (int) order, false)).start();
		}, this::cancelProcess);
	}

	@Override
	public void onMarchOrderResult(SaleOnHoldState state, String errorMessage, List<Document> documents, LockInfo lockInfo) {
		// A non-empty error message is shown and the process is cancelled; a null or empty one
		// finishes the process.
		if (errorMessage != null && !errorMessage.isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), errorMessage);
			activity.runOnUiThread(this::cancelProcess);
		} else
			activity.runOnUiThread(this::finishProcess);
	}
}

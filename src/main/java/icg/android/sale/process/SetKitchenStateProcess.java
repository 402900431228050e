/*
 * execute registers this process as the documentLoader's listener and requests the kitchen state
 * by the sale's document id. The answer arrives in onKitchenStateLoaded or in onException. The
 * process is cancelled at once when there is no sale or the cloud server is offline. The callbacks
 * reach the activity through the base process.
 */
package icg.android.sale.process;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.hioscreen.SaleLineKitchenState;

/**
 * Asks the cloud the kitchen state of every line of the sale (ordered, cooking, ready, served...)
 * and shows it on the receipt.
 */
public class SetKitchenStateProcess extends BaseSaleProcess implements OnCloudDocumentLoaderListener {

	public static final SetKitchenStateProcess INSTANCE = new SetKitchenStateProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		Document document = activity.controller.getCurrentDocument();
		if (document == null || !ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - SET KITCHEN STATE", "", document);
		activity.documentLoader.setOnCloudDocumentLoaderListener(this);
		activity.documentLoader.getKitchenStateSale(document.getHeader().getDocumentId());
	}

	@Override
	public void onKitchenStateLoaded(SaleKitchenState saleKitchenState) {
		Document document = activity.controller.getCurrentDocument();
		if (document != null && saleKitchenState != null && saleKitchenState.getLines() != null) {
			// Every state is checked against every line and against each line's modifiers, so a
			// modifier takes its own state when its id matches.
			for (SaleLineKitchenState lineState : saleKitchenState.getLines())
				for (DocumentLine line : document.getLines()) {
					if (matches(line, lineState))
						line.kitchenState = lineState.getState();
					for (DocumentLine modifier : line.getModifiers())
						if (matches(modifier, lineState))
							modifier.kitchenState = lineState.getState();
				}
		}
		// The refresh and finish run on the UI thread even when the state is null or has no lines,
		// so a loaded answer ends the process.
		activity.runOnUiThread(() -> {
			activity.getFrame().getReceiptControl().refresh();
			finishProcess();
		});
	}

	private static boolean matches(DocumentLine line, SaleLineKitchenState lineState) {
		// Ids are compared as text ignoring case, and a null id on either side never matches.
		return line.lineId != null && lineState.getSaleLineId() != null && line.lineId.toString().equalsIgnoreCase(lineState.getSaleLineId());
	}

	@Override
	public void onException(Exception exception) {
		activity.onException(exception);
		cancelProcess();
	}
}

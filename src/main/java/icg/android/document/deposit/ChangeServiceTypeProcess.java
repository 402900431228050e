package icg.android.document.deposit;

import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.document.DocumentActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the service type (table, take away, delivery...) of the sale or of its selected lines.
 * Deposits depend on it, since a container served in the shop and one taken away are charged
 * differently, so the lines without a deposit get the one of the new type.
 */
public class ChangeServiceTypeProcess {

	public static final ChangeServiceTypeProcess INSTANCE = new ChangeServiceTypeProcess();

	/** The whole sale takes the service type. */
	public void execute(DocumentActivity activity, int serviceTypeId) {
		Document document = activity.controller.getCurrentDocument();
		if (document == null)
			return;
		activity.globalAuditManager.audit("SALE - CHANGE SERVICE TYPE", "Service type: " + serviceTypeId, document);
		List<DocumentLine> lines = new ArrayList<>(document.getLines());
		activity.controller.setServiceType(serviceTypeId);
		addMissingDeposits(activity, document, lines);
	}

	/** Only the selected lines take the service type. */
	public void executeForSelectedLines(DocumentActivity activity, int serviceTypeId) {
		Document document = activity.controller.getCurrentDocument();
		if (document == null)
			return;
		List<DocumentLine> selected = new ArrayList<>();
		for (DocumentLine line : document.getLines()) {
			if (line.isSelected)
				selected.add(line);
		}
		activity.globalAuditManager.audit("SALE - CHANGE SERVICE TYPE OF LINES", "Service type: " + serviceTypeId + ", lines: " + selected.size(), document);
		activity.controller.setServiceTypeToSelectedLines(serviceTypeId);
		addMissingDeposits(activity, document, selected);
	}

	private void addMissingDeposits(DocumentActivity activity, Document document, List<DocumentLine> lines) {
		for (DocumentLine line : lines) {
			if (line.depositParentLineNumber == 0 && !document.lineHasDeposit(line))
				AddDepositProcess.INSTANCE.execute(activity, line);
		}
	}

	public boolean isDeliveryServiceType(int serviceTypeId, ServiceTypeManager serviceTypeManager) {
		return serviceTypeManager.isDelivery(serviceTypeId);
	}
}

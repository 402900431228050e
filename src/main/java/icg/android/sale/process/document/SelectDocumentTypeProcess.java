package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of the total, when the POS type asks the document type on every total: ticket or
 * invoice, plus delivery note and sale order when their series exist. The type chosen goes to the
 * sale's header, and the totalization screen is forced to it.
 */
public class SelectDocumentTypeProcess extends BaseSaleProcess {

	public static final SelectDocumentTypeProcess INSTANCE = new SelectDocumentTypeProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		List<SaleInput.Option> options = new ArrayList<>();
		options.add(new SaleInput.Option(1, MsgCloud.getMessage("Ticket"), null));
		options.add(new SaleInput.Option(2, MsgCloud.getMessage("Invoice"), null));
		if (activity.controller.hasDeliveryNoteSerieConfigured())
			options.add(new SaleInput.Option(10, MsgCloud.getMessage("DeliveryNote"), null));
		if (activity.controller.hasOrderSerieConfigured())
			options.add(new SaleInput.Option(11, MsgCloud.getMessage("SaleOrder"), null));
		SaleInput.askOption(activity, MsgCloud.getMessage("DocumentType"), options, (documentType, data) -> {
			activity.controller.getCurrentDocument().getHeader().documentTypeId = documentType;
			if (SetDocumentTypeProcess.forceDocumentType(activity, documentType))
				finishProcess();
			else
				cancelProcess();
		}, this::cancelProcess);
	}
}

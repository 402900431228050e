package icg.android.sale.process.workflow;

import icg.android.print.PrintManagement;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.document.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints the order tickets of the sale (Greek hospitality sales send each new round to the
 * kitchen with an order ticket): through the fiscal printer module when it prints them, otherwise
 * on the receipt printer. With resendAllOrdertickets every ticket of the sale is printed again as
 * a copy; otherwise only the new ones are generated and printed.
 */
public class PrintOrderTicketsProcess extends BaseSaleProcess {

	public static final PrintOrderTicketsProcess INSTANCE = new PrintOrderTicketsProcess();

	/** Set before execute to print every ticket of the sale again; cleared by execute. */
	public boolean resendAllOrdertickets = false;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		boolean isCopy = resendAllOrdertickets;
		resendAllOrdertickets = false;

		if (!isCopy)
			activity.controller.finalizeOrderTicket(0, false);
		List<Document> tickets = activity.controller.getOrderTicketsAsDocuments();
		if (tickets == null || tickets.isEmpty()) {
			finishProcess();
			return;
		}
		List<Document> toPrint = new ArrayList<>(tickets);
		activity.globalAuditManager.audit("SALE - PRINT ORDER TICKETS", toPrint.size() + (isCopy ? " copies" : ""), activity.controller.getCurrentDocument());

		if (activity.fiscalPrinter != null && activity.fiscalPrinter.behavior.canPrintOrderTickets) {
			activity.fiscalPrinter.printOrderTickets(activity, activity, activity.controller.getOrderTickets(), isCopy, false);
			finishProcess();
			return;
		}
		new Thread(() -> {
			for (Document ticket : toPrint)
				PrintManagement.printDocument(() -> activity, ticket, activity.configuration, false);
			activity.runOnUiThread(this::finishProcess);
		}).start();
	}
}

package icg.android.document.deposit;

import icg.android.document.DocumentActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Product;

/**
 * Adds to the sale the deposit a new line carries, right after it. When the deposit's serial
 * numbers must be read, the serials popup asks for one for each unit.
 */
public class AddDepositProcess {

	public static final AddDepositProcess INSTANCE = new AddDepositProcess();

	public void execute(DocumentActivity activity, DocumentLine line) {
		if (line == null || !activity.depositManager.isDepositManagementActive())
			return;
		new Thread(() -> {
			try {
				Document document = activity.controller.getCurrentDocument();
				Product depositProduct = activity.depositManager.getDepositProduct(line, document.getHeader().serviceTypeId);
				if (depositProduct == null)
					return;
				Product product = activity.controller.getDaoProduct().getProduct(line.productId);
				DocumentLine depositLine = activity.controller.lineBuilder.getNewLineFromProductDeposit(document, line, product);
				if (depositLine == null)
					return;
				boolean mustReadSerials = activity.depositManager.mustReadSerials(depositProduct);
				activity.runOnUiThread(() -> {
					activity.controller.addNewLine(depositLine);
					if (mustReadSerials)
						activity.getDocumentPopups().getDepositSerialsPopup().show(depositLine);
				});
			} catch (Exception e) {
				activity.onException(e);
			}
		}).start();
	}
}

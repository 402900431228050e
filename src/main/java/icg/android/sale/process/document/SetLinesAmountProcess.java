package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;

/**
 * Sets the total amount of the selected line: the amount typed is divided by the units of the line
 * to give its unit price (e.g. 30 over 4 units gives 7.5), with the rules of SetLinesPriceProcess.
 */
public class SetLinesAmountProcess extends BaseSaleProcess {

	public static final SetLinesAmountProcess INSTANCE = new SetLinesAmountProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		DocumentLine line = activity.controller.getFirstSelectedLine();
		if (line == null || line.getUnits() == 0) {
			cancelProcess();
			return;
		}
		double units = line.getUnits();
		SaleInput.askNumber(activity, MsgCloud.getMessage("Amount"), 0, amount -> {
			if (SetLinesPriceProcess.applyPrice(activity, amount / units))
				finishProcess();
			else
				cancelProcess();
		}, () -> {
			activity.controller.unselectAllLines();
			cancelProcess();
		});
	}
}

package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;

/**
 * Changes the units of the selected lines with the number typed. Lines sold by boxes take boxes
 * (the value is multiplied by the units of a box). Zero, more than 100000 units, the line limit of
 * the POS type, negative units without permission 262 and decimals without permission 136 are
 * refused; changing units needs permission 44.
 */
public class SetLinesUnitsProcess extends BaseSaleProcess {

	public static final SetLinesUnitsProcess INSTANCE = new SetLinesUnitsProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		DocumentLine line = activity.controller.getCurrentDocument() == null ? null : activity.controller.getCurrentDocument().getLines().getSelectedLine();
		if (line == null) {
			cancelProcess();
			return;
		}
		String caption = line.getUnits2() > 1 ? MsgCloud.getMessage("Boxes") : MsgCloud.getMessage("Units");
		double units2 = line.getUnits2();
		SaleInput.askNumber(activity, caption, activity.controller.getLineSelectionCount() == 1 ? (units2 > 1 ? line.getUnits() / units2 : line.getUnits()) : 0,
				value -> setUnits(value, units2), () -> {
					activity.controller.unselectAllLines();
					cancelProcess();
				});
	}

	private void setUnits(double entered, double units2) {
		double value = units2 > 1 ? entered * units2 : entered;
		int maxLines = activity.configuration.getPosTypeConfiguration().maxLinesCount;
		String error = null;
		if (entered == 0 || (value > 0 && value < 0.001))
			error = MsgCloud.getMessage("CantSetZeroUnits");
		else if (Math.abs(value) > 100000)
			error = MsgCloud.getMessage("UnitsExceeded");
		else if (maxLines > 0 && value > maxLines)
			error = MsgCloud.getMessage("MaxLinesCountReached") + ": " + maxLines;
		else if (!activity.user.hasPermission(44) || (entered < 0 && !activity.user.hasPermission(262)))
			error = MsgCloud.getMessage("NoHavePermission");
		else if (entered != (int) entered && !activity.user.hasPermission(136))
			error = MsgCloud.getMessage("CantSetDecimalUnits");

		if (error != null) {
			activity.showMessage(MsgCloud.getMessage("Warning"), error);
			activity.controller.unselectAllLines();
			cancelProcess();
			return;
		}
		activity.controller.setLineUnits(value);
		if (activity.configuration.getShopConfiguration().checkProductAvailabilty)
			activity.changeProductAvailability();
		finishProcess();
	}
}

package icg.android.bonus.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumption;

/**
 * The consumptions of a sold bonus, one a line with the customer who consumed and the units,
 * under the bonus name. Nothing is chosen in it; the close button hides it.
 */
public class BonusSoldConsumptionsDialog extends OptionsPopup {

	public BonusSoldConsumptionsDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.NON_SELECTABLE_OPTION);
	}

	public void show(BonusSold bonusSold) {
		setTitle(bonusSold.getBonusName());
		clearOptions();
		int position = 0;
		for (BonusSoldConsumption consumption : bonusSold.getBonusSoldConsumptions())
			addOption(position++, consumption.getConsumptionCustomerName() + "  x" + consumption.consumptionUnits, consumption);
		centerInScreen();
		show();
	}
}

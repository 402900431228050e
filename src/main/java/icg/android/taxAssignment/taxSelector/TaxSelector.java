package icg.android.taxAssignment.taxSelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.tax.Tax;

import java.util.List;

/**
 * The popup of the tax assignment screen to choose a tax: each option is a tax of the terminal
 * (its id, with the tax as data), and REMOVE when the touched place holds a tax.
 */
public class TaxSelector extends OptionsPopup {

	public static final int REMOVE = -1;

	public TaxSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Taxes"));
	}

	public void setTaxes(List<Tax> taxes, boolean canRemove) {
		clearOptions();
		for (Tax tax : taxes)
			addOption(tax.taxId, tax.getName() + "  " + tax.getPercentageAsString(true), tax);
		if (canRemove)
			addOption(REMOVE, MsgCloud.getMessage("Remove"), null);
	}
}

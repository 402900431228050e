package icg.android.taxAssignment;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.tax.Tax;

import java.util.List;

/**
 * The content of the tax assignment screen, under its menu: the taxes in their order, one box
 * each (ids 1, 2 ...), and a last box to add one. The screen hears the touches.
 */
public class TaxAssignmentFrame extends RelativeLayoutForm {

	public TaxAssignmentFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTaxes(List<Tax> taxes) {
		clear();
		addLabel(0, 40, 30, MsgCloud.getMessage("Taxes"), 500, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		for (int i = 0; i <= taxes.size(); i++) {
			String caption = i < taxes.size() ? taxes.get(i).getName() + "  " + taxes.get(i).getPercentageAsString(true) : "+ " + MsgCloud.getMessage("Add");
			addComboBox(i + 1, 40, 65 + i * 70, 500).setImage(null);
			setComboBoxValue(i + 1, caption);
		}
	}
}

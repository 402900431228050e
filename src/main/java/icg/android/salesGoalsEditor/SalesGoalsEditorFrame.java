package icg.android.salesGoalsEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.entities.utilities.DecimalUtils;

import java.text.DateFormatSymbols;
import java.util.List;

/**
 * The content of the sales goals screen, under its menu: the shop and the year as title, and the
 * goal of each month in a box with the month's number as id, January to June at the left and
 * July to December at the right. A touched box reaches the form's listener (onComboClick).
 */
public class SalesGoalsEditorFrame extends RelativeLayoutForm {

	private static final int TITLE = 100;

	public SalesGoalsEditorFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTitle(TITLE, "", 40, 20);
		String[] monthNames = DateFormatSymbols.getInstance().getMonths();
		for (int month = 1; month <= 12; month++) {
			int x = month <= 6 ? 40 : 470;
			int y = 110 + (month - 1) % 6 * 75;
			addLabel(0, x, y + 5, monthNames[month - 1], 180);
			addComboBox(month, x + 180, y, 240, false, true);
		}
	}

	public void setShopAndYear(String shopName, int year) {
		setLabelValue(TITLE, (shopName == null ? "" : shopName) + "  " + year);
	}

	public void setGoals(List<SalesGoal> goals) {
		for (SalesGoal goal : goals)
			setComboBoxValue(goal.month, DecimalUtils.getAmountAsString(goal.getAmount(), 2));
	}
}

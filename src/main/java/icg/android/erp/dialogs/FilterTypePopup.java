package icg.android.erp.dialogs;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Chooses the operator of a column filter. Item ids match the filter types the tables and the
 * global filter take: 1 starts with, 2 contains, 3 equal, 4 not equal, 5 less than, 6 less or
 * equal, 7 greater or equal, 8 greater than. Texts offer 1 to 4, other types 3 to 8.
 */
public class FilterTypePopup extends MenuPopup {

	private static final String[] OPERATORS = { "", "LIKE_PREFIX", "LIKE_CONTAINS", "EQUAL", "NOT_EQUAL",
			"LESS_THAN", "LESS_OR_EQUAL_THAN", "GREATER_OR_EQUAL_THAN", "GREATER_THAN" };

	private static final String[] CAPTIONS = { "", "StartsWith", "Contains", "Equal", "NotEqual",
			"LessThan", "LessOrEqualThan", "GreaterOrEqualThan", "GreaterThan" };

	private int previousFilter;

	public FilterTypePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		hide();
	}

	/**
	 * The operator in use, as the filter tag holds it ("EQUAL", "LIKE_PREFIX" ...).
	 */
	public void setPreviousFilter(String operator) {
		previousFilter = 0;
		for (int i = 1; i < OPERATORS.length; i++)
			if (OPERATORS[i].equals(operator))
				previousFilter = i;
	}

	/**
	 * Item id of the operator in use; 0 when it is none of them.
	 */
	public int getPreviousFilter() {
		return previousFilter;
	}

	/**
	 * Lists the operators for a value type, the one in use selected.
	 */
	public void show(String type) {
		clear();
		setCaption(MsgCloud.getMessage("Filters"));
		boolean isText = "String".equals(type) || "Text".equals(type);
		int first = isText ? 1 : 3;
		int last = isText ? 4 : 8;
		for (int i = first; i <= last; i++)
			addSelectableItem(i, MsgCloud.getMessage(CAPTIONS[i]), null, i == previousFilter);
		show();
	}
}

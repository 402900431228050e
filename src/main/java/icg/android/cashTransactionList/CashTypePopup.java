/*
 * The popup is a multiple-choice list of cash types that listens to its own events. initialize
 * rebuilds the options, checks those the given filter holds and sets optionCount, so it must run
 * before the popup is used. On acceptance the chosen ids become a new filter, which is passed to
 * the activity set through setActivity.
 */
package icg.android.cashTransactionList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashTransactionFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of cash movement to list: opening deposits (1), cash ins (2), cash outs (3), cash ins
 * of pending payments (5), roundings (9 and 10, with a cash machine), money subtractions (12) and
 * cash put into the cash modules (19). Accepting hands the activity a filter with those kinds.
 */
public class CashTypePopup extends OptionsPopup implements OnOptionsPopupListener {

	private CashTransactionListActivity activity;
	/**
	 * This is the number of options initialize added: 7 when the rounding option is present and 6
	 * when it is not. It is compared with the number of selected options to set
	 * allCashTypesVisible.
	 */
	private int optionCount;

	public CashTypePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Types"));
		setMode(Mode.MULTIPLE_OPTION);
		setOnOptionsPopupListener(this);
	}

	public void setActivity(CashTransactionListActivity activity) {
		this.activity = activity;
	}

	public void initialize(CashTransactionFilter filter, boolean isCashdroActive) {
		clearOptions();
		addOption(1, MsgCloud.getMessage("Deposit"), 1);
		addOption(2, MsgCloud.getMessage("CashIn"), 2);
		addOption(3, MsgCloud.getMessage("CashOut"), 3);
		addOption(5, MsgCloud.getMessage("PendingPayments"), 5);
		if (isCashdroActive)
			addOption(9, MsgCloud.getMessage("CashdroRounding"), 9);
		addOption(12, MsgCloud.getMessage("Withdrawal"), 12);
		addOption(19, MsgCloud.getMessage("CashModules"), 19);
		optionCount = isCashdroActive ? 7 : 6;
		List<Integer> checked = new ArrayList<>();
		// When allCashTypesVisible is set, every listed type is checked whatever cashTypes holds;
		// when it is not set and cashTypes is null, nothing is checked.
		for (int type : new int[]{1, 2, 3, 5, 9, 12, 19})
			if (filter.allCashTypesVisible || (filter.cashTypes != null && filter.cashTypes.contains(type)))
				checked.add(type);
		setOptionsChecked(checked);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// Only the cancel option is handled here; it hides the popup, and the chosen ids are read
		// in onMultipleOptionSelected.
		if (optionId == CANCEL_OPTION)
			hide();
	}

	@Override
	public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
		CashTransactionFilter filter = new CashTransactionFilter();
		filter.cashTypes = new ArrayList<>();
		for (Object option : selectedOptions) {
			// Each selected entry is the option data given to addOption, which is the type id
			// itself, so the cast to Integer yields the cash type.
			int type = (Integer) option;
			filter.cashTypes.add(type);
			// The single rounding option stands for types 9 and 10, so choosing it adds both; for
			// example, selecting 2 and 9 gives cashTypes [2, 9, 10].
			if (type == 9)
				filter.cashTypes.add(10);
		}
		// This compares against the option count rather than the size of cashTypes, because 9 adds
		// a second entry; selecting all 7 options gives 8 types and allCashTypesVisible true.
		filter.setAllCashTypesVisible(selectedOptions.size() == optionCount);
		hide();
		if (activity != null)
			activity.setCashTypeFilters(filter);
	}
}

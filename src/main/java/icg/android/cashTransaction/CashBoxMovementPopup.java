package icg.android.cashTransaction;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.CashBoxTransaction;

import java.util.List;

/** The cash boxes the money of a cash movement can come from or go to. */
public class CashBoxMovementPopup extends OptionsPopup {

	public CashBoxMovementPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("CashBox"));
	}

	public void initialize(List<CashBoxTransaction> transactions) {
		clearOptions();
		if (transactions == null)
			return;
		int id = 1;
		for (CashBoxTransaction transaction : transactions)
			addOption(id++, transaction.cashBoxName, transaction);
	}
}

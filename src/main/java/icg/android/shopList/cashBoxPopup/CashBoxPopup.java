/*
 * Lists the cash boxes given to setItemsSource as options of an options popup and hands the chosen
 * one to the listener.
 */
package icg.android.shopList.cashBoxPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.CashBox;

import java.util.List;

/**
 * Chooses a cash box of the shop; the one chosen reaches the listener.
 */
public class CashBoxPopup extends OptionsPopup implements OnOptionsPopupListener {

	private OnCashBoxPopupListener listener;

	public CashBoxPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("CashBox"));
		setOnOptionsPopupListener(this);
	}

	public void setOnCashBoxPopupListener(OnCashBoxPopupListener listener) {
		this.listener = listener;
	}

	public void setItemsSource(List<CashBox> cashBoxes) {
		clearOptions();
		// Each option carries the cash box's id and the cash box itself, which is what the
		// listener later gets; a null list leaves the popup empty.
		if (cashBoxes != null)
			for (CashBox cashBox : cashBoxes)
				addOption(cashBox.cashBoxId, cashBox.name, cashBox);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// The popup closes before the listener runs, and the listener is skipped when the option
		// carries no cash box.
		hide();
		if (listener != null && optionData instanceof CashBox)
			listener.onCashBoxSelected((CashBox) optionData);
	}
}

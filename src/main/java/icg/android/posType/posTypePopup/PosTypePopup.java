/*
 * Lists terminal types as options of an options popup and reports the one picked. setItemsSource
 * fills the options, and a pick reaches this popup's own onOptionSelected, which hides the popup
 * and passes the PosType on to the registered listener.
 */
package icg.android.posType.posTypePopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.PosType;

import java.util.List;

/**
 * Chooses a terminal type; the one chosen reaches the listener.
 */
public class PosTypePopup extends OptionsPopup implements OnOptionsPopupListener {

	private OnPosTypePopupListener listener;

	public PosTypePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("TerminalType"));
		// The popup is its own options listener, so every pick passes through onOptionSelected
		// below.
		setOnOptionsPopupListener(this);
	}

	public void setOnPosTypePopupListener(OnPosTypePopupListener listener) {
		this.listener = listener;
	}

	public void setItemsSource(List<PosType> posTypes) {
		// Old options are cleared first, so each call replaces the list; a null list leaves the
		// popup empty.
		clearOptions();
		if (posTypes != null)
			for (PosType posType : posTypes)
				addOption(posType.id, posType.getName(), posType);
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		hide();
		// The instanceof check also skips an option whose data is null.
		if (listener != null && optionData instanceof PosType)
			listener.onPosTypeSelected((PosType) optionData);
	}
}

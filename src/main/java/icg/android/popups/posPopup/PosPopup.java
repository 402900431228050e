/*
 * Shows the given terminals as options of the inherited options popup and turns each choice into a
 * call on OnPosPopupEventListener. A chosen terminal arrives as onPosSelected with its Pos; the
 * cancel button, or an option whose data is not a Pos, arrives as onPosPopupClosed.
 */
package icg.android.popups.posPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;

import java.util.List;

/** Lists the terminals of a shop to choose one. */
public class PosPopup extends OptionsPopup implements OnOptionsPopupListener {

	private OnPosPopupEventListener listener;

	public PosPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Terminals"));
		// The cancel press then reaches onOptionSelected as CANCEL_OPTION, where it becomes
		// onPosPopupClosed.
		setFireCancelButtonPressedEvent(true);
		setOnOptionsPopupListener(this);
	}

	public void setOnPosPopupEventListener(OnPosPopupEventListener listener) {
		this.listener = listener;
	}

	public void setPosList(List<Pos> posList) {
		// Old options go first, so a null list leaves the popup empty; each option's id is posId
		// and its data the Pos itself.
		clearOptions();
		if (posList != null) {
			for (Pos pos : posList)
				addOption(pos.posId, pos.getPosName(), pos);
		}
	}

	/** Empties the list, as when another shop is chosen and its terminals are still loading. */
	public void clearData() {
		clearOptions();
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		if (listener == null)
			return;
		if (optionId == CANCEL_OPTION || !(optionData instanceof Pos))
			listener.onPosPopupClosed();
		else
			listener.onPosSelected((Pos) optionData);
	}
}

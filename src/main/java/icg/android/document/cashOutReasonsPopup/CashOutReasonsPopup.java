/*
 * Lists the cash-out reasons in the shop's language, read once from the DAO while the popup is
 * built; the superclass constructor has already injected the fields at that point. A read failure
 * is kept and reported through the listener's cancellation instead of opening the list. Picking a
 * reason or closing hides the popup first and then notifies the listener.
 */
package icg.android.document.cashOutReasonsPopup;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cashOutReasons.DaoCashOutReasons;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashOutReason.CashOutReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup that offers the reasons money can be taken out of the cash box, in the terminal's
 * language. The reasons are read when the popup is built; with none, cash-outs go without a
 * reason (isEmpty).
 */
@AndroidEntryPoint
public class CashOutReasonsPopup extends Hilt_CashOutReasonsPopup {

	@Inject
	IConfiguration configuration;
	@Inject
	DaoCashOutReasons daoCashOutReasons;

	private OnCashOutReasonsPopupListener listener;
	private List<CashOutReason> reasons = new ArrayList<>();
	/**
	 * Message of the exception thrown while reading the reasons; it stays null when the read
	 * succeeds.
	 */
	private String loadError;

	public CashOutReasonsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("CashOutReason"));
		try {
			reasons = daoCashOutReasons.getCashOutReasons(configuration.getShop().languageId);
		} catch (Exception e) {
			loadError = e.getMessage();
		}
		setItems(reasons);
	}

	public void setOnCashOutReasonsPopupListener(OnCashOutReasonsPopupListener listener) {
		this.listener = listener;
	}

	/**
	 * A failed read does not count as empty, so show reports the error instead.
	 */
	public boolean isEmpty() {
		return reasons.isEmpty() && loadError == null;
	}

	@Override
	public void show() {
		if (loadError != null) {
			if (listener != null)
				listener.onCashOutReasonCancelled(loadError);
			return;
		}
		super.show();
	}

	@Override
	protected String getItemCaption(Object item) {
		// The items are the CashOutReason objects passed to setItems, hence the cast.
		return ((CashOutReason) item).getName();
	}

	@Override
	protected void onItemClicked(Object item) {
		// Hidden before notifying, so the listener sees the popup already closed.
		hide();
		if (listener != null)
			listener.onCashOutReasonSelected((CashOutReason) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onCashOutReasonCancelled(null);
	}
}

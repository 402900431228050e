package icg.android.document.returnReasonsPopup;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.returnReasons.DaoReturnReasons;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Popup that offers the return reasons of the database. The reasons are read when the popup is
 * built; with none, returns go without a reason (isEmpty). The title can tell the date of the sale
 * being returned.
 */
@AndroidEntryPoint
public class ReturnReasonsPopup extends Hilt_ReturnReasonsPopup {

	@Inject
	DaoReturnReasons daoReturnReasons;

	private OnReturnReasonsPopupListener listener;
	private List<ReturnReason> reasons = new ArrayList<>();
	private String loadError;

	public ReturnReasonsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("ReturnReason"));
		try {
			reasons = daoReturnReasons.getReturnReasons();
		} catch (Exception e) {
			loadError = e.getMessage();
		}
		setItems(reasons);
	}

	public void setOnReturnReasonsPopupListener(OnReturnReasonsPopupListener listener) {
		this.listener = listener;
	}

	public boolean isEmpty() {
		return reasons.isEmpty() && loadError == null;
	}

	/** The sale being returned; its date goes in the title. */
	public void setDocumentDate(Date date) {
		setTitle(date == null ? MsgCloud.getMessage("ReturnReason") : MsgCloud.getMessage("ReturnReason") + "  " + DateUtils.getDateAsString(date, "dd/MM/yyyy"));
	}

	@Override
	public void show() {
		if (loadError != null) {
			if (listener != null)
				listener.onReturnReasonCancelled(loadError);
			return;
		}
		super.show();
	}

	@Override
	protected String getItemCaption(Object item) {
		return ((ReturnReason) item).getName();
	}

	@Override
	protected void onItemClicked(Object item) {
		hide();
		if (listener != null)
			listener.onReturnReasonSelected((ReturnReason) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onReturnReasonCancelled(null);
	}
}

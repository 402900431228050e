package icg.android.posList.popup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the other payment means a kiosk accepts, several at once. The means chosen reach
 * onMultipleOptionSelected of the listener.
 */
public class TQuioskPaymentMeansManagementPopup extends OptionsPopup {

	public TQuioskPaymentMeansManagementPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.MULTIPLE_OPTION);
		setTitle(MsgCloud.getMessage("PaymentMeans"));
	}

	public void setPaymentMeanList(List<PaymentMean> paymentMeanList) {
		clearOptions();
		if (paymentMeanList != null)
			for (PaymentMean paymentMean : paymentMeanList)
				addOption(paymentMean.paymentMeanId, paymentMean.getName(), paymentMean);
	}

	/** Checks the payment means already assigned. */
	public void initializeWithTQuioskAssignedPaymentMeanList(List<PaymentMean> assignedPaymentMeanList) {
		List<Integer> paymentMeanIds = new ArrayList<>();
		if (assignedPaymentMeanList != null)
			for (PaymentMean paymentMean : assignedPaymentMeanList)
				paymentMeanIds.add(paymentMean.paymentMeanId);
		setOptionsChecked(paymentMeanIds);
	}
}

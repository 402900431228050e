package icg.android.documentReturn.paymentMeanReturnPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.totalization.paymentMeanPopup.OnPaymentMeanPopupListener;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;

import java.util.ArrayList;
import java.util.List;

/** The payment means a return can be refunded with, as buttons next to the line that asks for them. */
public class PaymentMeanReturnPopup extends PaymentMeanPopup implements OnPaymentMeanPopupListener {

	private OnReturnPaymenMeanPopupListener listener;

	public PaymentMeanReturnPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPaymentMeanPopupListener(this);
	}

	public void setOnPaymentMeanPopupListener(OnReturnPaymenMeanPopupListener listener) {
		this.listener = listener;
	}

	/** The machine's payment mean is offered only when the list holds it, that is, when it is active. */
	public void setItemsSource(List<ReturnPaymentMean> paymentMeans) {
		setItemsSource(new ArrayList<>(paymentMeans), true);
	}

	@Override
	public void onPaymentMeanSelected(PaymentMean paymentMean) {
		if (listener != null)
			listener.onPaymentMeanSelected(this, false, (ReturnPaymentMean) paymentMean);
	}
}

package icg.android.posTypePaymentMean;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PosTypePaymentMean;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of the payment means screen of a terminal type, under its menu: the payment means
 * the terminal types can have, in columns, each checked while the terminal type has it.
 */
public class PosTypePaymentMeanFrame extends RelativeLayoutForm {

	private static final int COLUMNS = 3;

	private final List<PaymentMean> paymentMeans = new ArrayList<>();

	public PosTypePaymentMeanFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the available payment means, those of the terminal type checked. */
	public void setPaymentMeans(List<PaymentMean> available, List<PosTypePaymentMean> posTypePaymentMeans) {
		clear();
		paymentMeans.clear();
		paymentMeans.addAll(available);
		for (int i = 0; i < available.size(); i++) {
			int id = i + 1;
			addCheckBox(id, 40 + (i % COLUMNS) * 380, 30 + (i / COLUMNS) * 60, available.get(i).getName(), 360);
			for (PosTypePaymentMean posTypePaymentMean : posTypePaymentMeans)
				if (posTypePaymentMean.paymentMeanId == available.get(i).paymentMeanId)
					setCheckBoxValue(id, true);
		}
	}

	/** The checked payment means for the terminal type, positioned in the order they are shown. */
	public List<PosTypePaymentMean> getPosTypePaymentMeans(int posTypeId) {
		List<PosTypePaymentMean> checked = new ArrayList<>();
		for (int i = 0; i < paymentMeans.size(); i++)
			if (getCheckBoxValue(i + 1)) {
				PosTypePaymentMean posTypePaymentMean = new PosTypePaymentMean();
				posTypePaymentMean.posTypeId = posTypeId;
				posTypePaymentMean.paymentMeanId = paymentMeans.get(i).paymentMeanId;
				posTypePaymentMean.position = checked.size() + 1;
				checked.add(posTypePaymentMean);
			}
		return checked;
	}
}

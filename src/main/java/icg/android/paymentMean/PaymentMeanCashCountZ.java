package icg.android.paymentMean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import icg.android.start.databinding.PaymentMeanCashCountZBinding;
import icg.cloud.messages.MsgCloud;

/**
 * Cash count tab of the payment mean file: whether the amount of the payment mean must be
 * declared in the Z cash count (optional, mandatory, never, or hidden in the Z), stored as the
 * index of the option.
 */
public class PaymentMeanCashCountZ extends PaymentMeanTab {

	private PaymentMeanCashCountZBinding layout;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout = PaymentMeanCashCountZBinding.inflate(inflater, container, false);
		layout.labelMustBeDeclared.setText(MsgCloud.getMessage("MustBeDeclared"));
		bindCombo(layout.comboMustBeDeclared, MsgCloud.getMessage("Optional"), MsgCloud.getMessage("Mandatory"),
				MsgCloud.getMessage("Never"), MsgCloud.getMessage("HideInZ"));
		return layout.getRoot();
	}

	@Override
	protected void showData() {
		layout.comboMustBeDeclared.setValueByIndex(paymentMean.zDeclarationType);
	}
}

package icg.android.paymentMean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import icg.android.start.databinding.PaymentMeanChargeDiscountBinding;
import icg.cloud.messages.MsgCloud;

/**
 * Charge or discount tab of the payment mean file: the type (none, by amount, by percentage
 * after or before taxes), and for a type other than none its value and the tax of the line.
 */
public class PaymentMeanChargeDiscount extends PaymentMeanTab {

	private static final int[] TYPE_IDS = {
			PaymentMeanActivity.NO_CHARGE_DISCOUNT_TYPE,
			PaymentMeanActivity.CHARGE_DISCOUNT_BY_AMOUNT,
			PaymentMeanActivity.CHARGE_DISCOUNT_BY_PERCENTAGE_AFTER_TAXES,
			PaymentMeanActivity.CHARGE_DISCOUNT_BY_PERCENTAGE_BEFORE_TAXES};

	private PaymentMeanChargeDiscountBinding layout;

	/** The stored type of the option at index; an unknown index is no charge or discount. */
	public static int getIdFromIndex(int index) {
		return index >= 0 && index < TYPE_IDS.length ? TYPE_IDS[index] : PaymentMeanActivity.NO_CHARGE_DISCOUNT_TYPE;
	}

	private static int getIndexFromId(int typeId) {
		for (int i = 0; i < TYPE_IDS.length; i++)
			if (TYPE_IDS[i] == typeId)
				return i;
		return 0;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout = PaymentMeanChargeDiscountBinding.inflate(inflater, container, false);
		layout.labelTypeOfChargeDiscount.setText(MsgCloud.getMessage("TypeOfChargeDiscount"));
		layout.labelTaxForChargeDiscount.setText(MsgCloud.getMessage("Tax"));
		bindCombo(layout.comboTypeOfChargeDiscount, MsgCloud.getMessage("None"), MsgCloud.getMessage("ByAmount"),
				MsgCloud.getMessage("ByPercentageAfterTaxes"), MsgCloud.getMessage("ByPercentageBeforeTaxes"));
		bindComboBox(layout.comboChargeDiscountAmount);
		bindComboBox(layout.comboTaxForChargeDiscount);
		return layout.getRoot();
	}

	@Override
	protected void showData() {
		int index = getIndexFromId(paymentMean.typeOfChargeDiscount);
		layout.comboTypeOfChargeDiscount.setValueByIndex(index);
		layout.comboChargeDiscountAmount.setValue(String.valueOf(paymentMean.chargeOrDiscountValue));
		layout.comboTaxForChargeDiscount.setValue(paymentMean.chargeDiscountTaxName == null ? "" : paymentMean.chargeDiscountTaxName);
		updateLayout(index);
	}

	/** The value and the tax are shown only for a type other than none (index 0). */
	public void updateLayout(int selectedIndex) {
		if (layout == null)
			return;
		boolean hasChargeDiscount = selectedIndex != 0;
		setVisible(layout.comboChargeDiscountAmount, hasChargeDiscount);
		setVisible(layout.labelTaxForChargeDiscount, hasChargeDiscount);
		setVisible(layout.comboTaxForChargeDiscount, hasChargeDiscount);
	}
}

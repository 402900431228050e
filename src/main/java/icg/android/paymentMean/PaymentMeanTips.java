package icg.android.paymentMean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import icg.android.start.databinding.PaymentMeanTipsBinding;
import icg.cloud.messages.MsgCloud;

/**
 * Tips tab of the payment mean file: whether the suggested tips are shown when the payment mean
 * is chosen and printed, and whether the receipt leaves a line to write the tip.
 */
public class PaymentMeanTips extends PaymentMeanTab {

	private PaymentMeanTipsBinding layout;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		layout = PaymentMeanTipsBinding.inflate(inflater, container, false);
		bindCheckBox(layout.checkShowSuggestedTipsOnSelectPaymentMean, MsgCloud.getMessage("ShowSuggestedTipsOnSelectPaymentMean"));
		bindCheckBox(layout.checkPrintSuggestedTips, MsgCloud.getMessage("ShowSuggestedTip"));
		bindCheckBox(layout.checkShowTipInputOnPrint, MsgCloud.getMessage("ShowTipInputOnPrint"));
		return layout.getRoot();
	}

	@Override
	protected void showData() {
		layout.checkShowSuggestedTipsOnSelectPaymentMean.initializeValue(paymentMean.isShowSuggestedTipsOnSelectPaymentMean());
		layout.checkPrintSuggestedTips.initializeValue(paymentMean.showSuggestedTips);
		layout.checkShowTipInputOnPrint.initializeValue(paymentMean.showTipInputOnPrint);
	}
}

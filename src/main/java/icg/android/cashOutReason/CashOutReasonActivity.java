package icg.android.cashOutReason;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.CashoutReasonBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The payment reason screen: its title over the payment reason frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class CashOutReasonActivity extends Hilt_CashOutReasonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CashoutReasonBinding layout = CashoutReasonBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("PaymentReason"));
		layout.keyboard.hide();
	}
}

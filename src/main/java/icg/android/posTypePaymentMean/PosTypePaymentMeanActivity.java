package icg.android.posTypePaymentMean;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.PostypepaymentmeanBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The payment means of a terminal type (extra "posTypeId"): its title over the payment means frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PosTypePaymentMeanActivity extends Hilt_PosTypePaymentMeanActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PostypepaymentmeanBinding layout = PostypepaymentmeanBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("PaymentMeans"));
	}
}

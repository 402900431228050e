package icg.android.fiscalPrinterErrors;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.FiscalApiErrorsBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The fiscal printer errors screen: its title over the errors frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class FiscalPrinterErrorsActivity extends Hilt_FiscalPrinterErrorsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FiscalApiErrorsBinding layout = FiscalApiErrorsBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("FiscalPrinterErrors"));
	}
}

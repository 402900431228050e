package icg.android.taxAssignment;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.TaxAssignmentBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The tax assignment screen: its title over the tax assignment frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TaxAssignmentActivity extends Hilt_TaxAssignmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TaxAssignmentBinding layout = TaxAssignmentBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Taxes"));
		layout.keyboard.hide();
		layout.taxSelector.hide();
	}
}

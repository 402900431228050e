package icg.android.salesGoalsEditor;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.SalesGoalsBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The sales goals screen: its title over the sales goals frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class SalesGoalsEditorActivity extends Hilt_SalesGoalsEditorActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SalesGoalsBinding layout = SalesGoalsBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("SalesGoals"));
		layout.keyboard.hide();
		layout.shopSelector.hide();
	}
}

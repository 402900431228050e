package icg.android.bonus;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.BonusLayoutBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The bonus screen: its title over the bonus frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class BonusActivity extends Hilt_BonusActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BonusLayoutBinding layout = BonusLayoutBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.menu, layout.frame, layout.messageBox, MsgCloud.getMessage("Bonus"));
		layout.keyboard.hide();
		layout.optionsPopup.hide();
	}
}

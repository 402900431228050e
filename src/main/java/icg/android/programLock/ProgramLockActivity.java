package icg.android.programLock;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.ProgramLockBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The program lock screen of the configuration: its title over the program lock frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ProgramLockActivity extends Hilt_ProgramLockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProgramLockBinding layout = ProgramLockBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("ProgramLock"));
		layout.keyboard.hide();
	}
}

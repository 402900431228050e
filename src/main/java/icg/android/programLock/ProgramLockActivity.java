package icg.android.programLock;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.pos.DaoPos;
import icg.android.start.databinding.ProgramLockBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;

/**
 * The program lock screen of the configuration: the lock passcode of the terminal, typed on the
 * number pad. Save stores it in the terminal (Pos), where seller selection and the sale screens
 * ask for it, and returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ProgramLockActivity extends Hilt_ProgramLockActivity {

	private static final int LOCK_PASSWORD = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ProgramLockBinding layout = ProgramLockBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpPasscodeEditor(layout.mainMenu, layout.frame, layout.keyboard, layout.keyboardPopup, layout.messageBox, MsgCloud.getMessage("ProgramLock"));
		addPasscode(LOCK_PASSWORD, MsgCloud.getMessage("Passcode"), configuration.getPos().getLockPassword());
	}

	@Override
	protected void savePasscodes() {
		String lockPassword = getPasscode(LOCK_PASSWORD);
		Pos pos = new Pos();
		pos.assign(configuration.getPos());
		pos.setLockPassword(lockPassword);
		new Thread(() -> {
			try {
				new DaoPos().updatePos(pos);
				configuration.getPos().setLockPassword(lockPassword);
				onRecordSaved(null);
			} catch (Exception e) {
				onFailed(e.getMessage());
			}
		}).start();
	}
}

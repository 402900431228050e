package icg.android.kiosk.kioskGenericPasswordsActivity;

import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.KioskGenericPasswordsBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The security screen of the kiosk: its title over the passwords frame. Closing returns
 * RESULT_CANCELED; the kiosk synchronizes afterwards whatever the result.
 */
@AndroidEntryPoint
public class KioskGenericPasswordsActivity extends Hilt_KioskGenericPasswordsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		KioskGenericPasswordsBinding layout = KioskGenericPasswordsBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Security"));
		layout.keyboard.setVisibility(View.GONE);
		layout.keyboardPopup.setVisibility(View.GONE);
	}
}

package icg.android.demoScreen;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.DemoScreenBinding;
import icg.cloud.messages.MsgCloud;

/**
 * Tells the user the terminal works on a demo account. Started by the start screen when the local
 * configuration is a demo one: Accept returns RESULT_OK (the program goes on), Cancel
 * RESULT_CANCELED (it closes). Started from the configuration (extra "isConfiguration") it only
 * shows the notice and closes with RESULT_OK.
 */
@AndroidEntryPoint
public class DemoScreenActivity extends Hilt_DemoScreenActivity implements OnMenuSelectedListener {

	private DemoScreenBinding layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = DemoScreenBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		if (getIntent().getBooleanExtra("isConfiguration", false))
			layout.mainMenu.setCloseStyle();
		else
			layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.setTitle(MsgCloud.getMessage("DemoMode"));
		layout.mainMenu.setOnMenuSelectedListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setFrame(layout.frame);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.ACCEPT:
			case MainMenu.CLOSE:
				setResult(RESULT_OK);
				finish();
				break;
			case MainMenu.CANCEL:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}
}

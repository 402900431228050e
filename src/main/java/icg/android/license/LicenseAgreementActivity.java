/*
 * Builds its screen in code: a white RelativeLayout with an accept and cancel main menu and a
 * centred message. The menu reports each choice to onMenuSelected, which sets the result and
 * closes the screen. After setContentView, a LayoutHelper is given the menu and the message.
 */
package icg.android.license;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * Asks the user to accept the licence agreement of the program: Accept returns RESULT_OK,
 * Cancel RESULT_CANCELED.
 */
@AndroidEntryPoint
public class LicenseAgreementActivity extends Hilt_LicenseAgreementActivity implements OnMenuSelectedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);

		// The attribute set is null because the menu is built in code, not inflated from XML.
		MainMenuBase mainMenu = new MainMenuBase(this, null);
		mainMenu.setAcceptCancelStyle();
		mainMenu.setTitle(MsgCloud.getMessage("LicenseAgreement"));
		mainMenu.setOnMenuSelectedListener(this);
		layout.addView(mainMenu, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		TextView message = new TextView(this);
		message.setText(MsgCloud.getMessage("AcceptLicenseAgreement"));
		message.setTextColor(0xff555555);
		message.setGravity(Gravity.CENTER);
		// The 24 is scaled by ScreenHelper and applied in pixels, so the text size follows the
		// screen's scale.
		message.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		layout.addView(message, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		setContentView(layout);

		// The helper is given the menu and the message only after both are in the content view.
		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setFrame(message);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Options other than accept and cancel are ignored and leave the screen open.
		if (option == MainMenu.ACCEPT) {
			// The result is set before finish so that it reaches the caller.
			setResult(RESULT_OK);
			finish();
		} else if (option == MainMenu.CANCEL) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}

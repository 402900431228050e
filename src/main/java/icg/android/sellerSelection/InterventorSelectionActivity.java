/*
 * Builds a bare screen in code, a menu and a message box, then opens keyboardInputActivity in
 * password mode. onActivityResult looks the typed password up through sellerSelectionController. A
 * match for a seller other than the logged-in one becomes the user's interventor with that
 * seller's profile from daoSeller; the change is audited and the screen finishes with RESULT_OK.
 * No match, or the user's own password, shows a warning whose dismissal reopens the keyboard. A
 * cancelled keyboard or the Close or Cancel menu item finishes with RESULT_CANCELED.
 */
package icg.android.sellerSelection;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.services.seller.DaoSeller;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.Seller;

import javax.inject.Inject;

/**
 * Lets another seller (the interventor) act for the one logged in, with the permissions of his
 * profile: he types his password and, when it is someone else's than the seller's, becomes the
 * interventor of the user and the screen returns RESULT_OK. A wrong password asks again; cancel
 * returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class InterventorSelectionActivity extends Hilt_InterventorSelectionActivity implements OnMenuSelectedListener, OnMessageBoxEventListener {

	/**
	 * Request code of the password keyboard; onActivityResult ignores any other code.
	 */
	private static final int PASSWORD_INPUT = 1;
	/**
	 * Id of the wrong-password warning, the message box whose result reopens the keyboard.
	 */
	private static final int MSGBOX_WRONG_PASSWORD = 2;

	@Inject
	SellerSelectionController sellerSelectionController;
	@Inject
	DaoSeller daoSeller;

	private MessageBox messageBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);

		// The menu height follows the screen orientation.
		int menuHeight = ScreenHelper.isHorizontal ? MainMenu.MENU_HEIGHT : MainMenu.VERTICAL_MODE_HEIGHT;
		MainMenuBase mainMenu = new MainMenuBase(this, null);
		layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, menuHeight));
		mainMenu.setTitle(MsgCloud.getMessage("Intervention"));
		mainMenu.setOnMenuSelectedListener(this);

		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The message box covers the whole screen, so it blocks the menu while a warning shows.
		messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		messageBox.setOnMessageBoxEventListener(this);

		// Only on a fresh start: after recreation the earlier request's result is still delivered
		// to onActivityResult, so asking again would open a second keyboard.
		if (savedInstanceState == null)
			askPassword();
	}

	private void askPassword() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Password"));
		intent.putExtra("passwordMode", true);
		startActivityForResult(intent, PASSWORD_INPUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PASSWORD_INPUT)
			return;
		// A cancelled keyboard or a missing Intent ends the intervention.
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String password = data.getStringExtra("value");
		// An empty or missing password counts as no match without a lookup.
		Seller seller = password == null || password.isEmpty() ? null : sellerSelectionController.getSellerbyPassword(password);
		// The logged-in seller's own password is rejected like a wrong one, since a seller can't
		// intervene for himself.
		if (seller == null || seller.sellerId == user.getSellerId()) {
			messageBox.show(MSGBOX_WRONG_PASSWORD, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectPassword"));
			return;
		}
		try {
			// If loading the profile or setting the interventor throws, the screen stays open
			// showing the exception message, and no result is set.
			user.setInterventor(seller.sellerId, daoSeller.getSellerProfile(seller.sellerProfileId));
			// The audit runs only after setInterventor has succeeded.
			globalAuditManager.audit("INTERVENTION", "Interventor: " + seller.getName() + ", seller: " + user.getSellerName());
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
		}
	}

	@Override
	public void onMessageBoxResult(int messageBoxId, boolean isTimeOut, int resultId) {
		// Any answer to the warning, a timeout included, reopens the keyboard.
		if (messageBoxId == MSGBOX_WRONG_PASSWORD)
			askPassword();
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Close and Cancel both cancel the intervention; other menu items are ignored.
		if (menuItemId == MainMenu.CLOSE || menuItemId == MainMenu.CANCEL) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}

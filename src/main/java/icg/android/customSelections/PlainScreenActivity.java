package icg.android.customSelections;

import android.app.Activity;
import android.view.View;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.guice.GuiceActivity;

/**
 * Base of the screens that show their title and nothing to choose or save: the menu has only
 * Close, and closing returns RESULT_CANCELED.
 */
public abstract class PlainScreenActivity extends GuiceActivity implements OnMenuSelectedListener {

	/** The screen is a SelectionListView with the title and no rows. */
	protected void showTitleScreen(String title) {
		SelectionListView listView = new SelectionListView(this);
		setContentView(listView);
		listView.setTitle(title);
		listView.setOnMenuSelectedListener(this);
	}

	/**
	 * For screens with a layout: leaves Close alone in the menu with the title, and lays out the
	 * menu, the frame under it (none when null) and the message box.
	 */
	protected void setUpScreen(MainMenu mainMenu, View frame, MessageBox messageBox, String title) {
		mainMenu.setCloseStyle();
		setUpEditScreen(mainMenu, frame, messageBox, title);
	}

	/** The same for editors, keeping the buttons their menu has (Save and Cancel, Cancel returning RESULT_CANCELED). */
	protected void setUpEditScreen(MainMenu mainMenu, View frame, MessageBox messageBox, String title) {
		if (mainMenu instanceof MainMenuBase)
			((MainMenuBase) mainMenu).setTitle(title);
		else
			mainMenu.addTitleItem(MainMenuBase.TITLE, title, false);
		mainMenu.setOnMenuSelectedListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setFrame(frame);
		layoutHelper.setMessageBox(messageBox);
		messageBox.bringToFront();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CLOSE || option == MainMenu.CANCEL) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
}

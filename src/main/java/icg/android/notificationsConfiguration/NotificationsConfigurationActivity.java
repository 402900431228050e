/*
 * onCreate builds the view, wires the frame, the number pad and the popup to this activity, then
 * starts the editor's load behind a progress dialog that onNotificationsLoaded closes. The
 * ShopEditor is the single owner of the edited configuration: check-box changes write to it at
 * once, the popup writes the hours, and the frame is only ever refilled from it. Each editor
 * callback (loaded, saved, exception) ends one asynchronous step that this activity started.
 */
package icg.android.notificationsConfiguration;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.models.shop.OnShopEditorListener;
import icg.android.database.models.shop.ShopEditor;
import icg.android.start.databinding.NotificationsConfigurationBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;

/**
 * The notifications the shop sends about reservations, loaded from the cloud through the shop
 * editor: a touched check switches a notice by e-mail or SMS, and the reminder's advance hours are
 * typed on the number pad. Accept saves them in the cloud and returns RESULT_OK; Cancel returns
 * RESULT_CANCELED.
 */
@AndroidEntryPoint
public class NotificationsConfigurationActivity extends Hilt_NotificationsConfigurationActivity
		implements OnShopEditorListener, OnRelativeLayoutFormListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener {

	private NotificationsConfigurationBinding layout;
	private ShopEditor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = NotificationsConfigurationBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Notifications"));
		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setNumericKeyboard(layout.keyboard);
		layoutHelper.setKeyboardPopup(layout.keyboardPopup);
		layout.keyboard.setOnSoftKeyClickedListener(this);
		// Pad and popup start hidden; only onComboClick shows them, and any popup result hides the
		// pad again.
		layout.keyboard.hide();
		layout.keyboardPopup.setOnKeyboardPopupEventListener(this);
		layout.keyboardPopup.hide();
		layout.frame.setOnRelativeLayoutFormListener(this);

		// configuration comes from the base activity; the editor reports back through this
		// activity's OnShopEditorListener methods.
		editor = new ShopEditor(configuration);
		editor.setOnShopEditorListener(this);
		showProgressDialog();
		editor.loadNotificationsConfig();
	}

	@Override
	public void onNotificationsLoaded(Shop shop) {
		// runOnUiThread lets the editor call back from any thread while the frame is touched only
		// on the UI thread.
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.frame.setConfiguration(editor.getShopConfiguration());
		});
	}

	@Override
	public void onCheckBoxChanged(int checkBoxId, boolean isChecked) {
		// The ids come from the frame's constants; an id with no case, such as ADVANCE_HOURS,
		// changes nothing.
		switch (checkBoxId) {
			case NotificationsConfigurationFrame.CONFIRMATION_EMAIL: editor.setConfirmationByEmail(isChecked); break;
			case NotificationsConfigurationFrame.CONFIRMATION_SMS: editor.setConfirmationBySms(isChecked); break;
			case NotificationsConfigurationFrame.MODIFICATION_EMAIL: editor.setSendModificationByEmail(isChecked); break;
			case NotificationsConfigurationFrame.MODIFICATION_SMS: editor.setSenModificationBySms(isChecked); break;
			case NotificationsConfigurationFrame.REMINDER_EMAIL: editor.setReminderByEmail(isChecked); break;
			case NotificationsConfigurationFrame.REMINDER_SMS: editor.setReminderBySms(isChecked); break;
			case NotificationsConfigurationFrame.CANCELLATION_EMAIL: editor.setCancellationByEmail(isChecked); break;
			case NotificationsConfigurationFrame.CANCELLATION_SMS: editor.setCancellationBySms(isChecked); break;
		}
	}

	/** The advance hours: typed on the number pad. */
	@Override
	public void onComboClick(int comboId, int option) {
		// comboId and option are ignored because the frame has a single combo box, the reminder
		// hours; the popup opens on the value stored now.
		layout.keyboard.show();
		layout.keyboardPopup.show(KeyboardPopupType.UNITS);
		layout.keyboardPopup.setTitle(MsgCloud.getMessage("Hours"));
		layout.keyboardPopup.setDefaultValue(editor.getShopConfiguration().advanceHoursForReminderEmail);
	}

	@Override
	public void onSoftKeyClicked(String softKey) {
		// Keys typed while the popup is hidden are dropped.
		if (layout.keyboardPopup.isVisible())
			layout.keyboardPopup.handleSoftKey(softKey);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
		// The pad hides on every result; a cancel leaves the editor untouched.
		layout.keyboard.hide();
		if (resultType == KeyboardPopupResultType.CANCELED)
			return;
		editor.setAdvanceHoursForReminder(result.intValue);
		// Refilling the whole frame shows the new hours; the check boxes get back the values the
		// editor already holds.
		layout.frame.setConfiguration(editor.getShopConfiguration());
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Anything but Accept, Cancel included, goes to the base handler.
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		showProgressDialog();
		// The outcome arrives as onNotificationsSaved or onException.
		editor.saveNotifications();
	}

	@Override
	public void onNotificationsSaved() {
		onRecordSaved(null);
	}

	@Override
	public void onException(Exception ex) {
		onFailed(ex.getMessage());
	}
}

/*
 * Edits the terminal's kiosk settings through a KioskConfigurationEditor, which gets the
 * configuration field inherited from the base screen. The frame reports touched fields to
 * onPosFieldClick by code. Check fields update the editor at once. Number fields open the keypad
 * popup, whose answer comes back in onKeyboardPopupResult under the same code. Text fields start
 * keyboardInputActivity with the code as request code and are read in onActivityResult. Accept
 * starts editor.save, which reports back through onConfigurationSaved or onException.
 */
package icg.android.kiosk.configuration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.models.kiosk.KioskConfigurationEditor;
import icg.android.database.models.kiosk.OnKioskConfigurationEditorListener;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.shop.DaoShop;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.posList.posViewer.OnPosViewerEventListener;
import icg.android.start.databinding.KioskConfigBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.shop.Pos;

/**
 * The kiosk configuration screen: the kiosk settings of this terminal, loaded by the kiosk
 * configuration editor and shown as the terminal editor shows them. Checks change at a touch,
 * numbers are typed on the keypad and texts on the keyboard screen; Accept saves them (to the
 * cloud and this terminal) and returns RESULT_OK, Cancel returns RESULT_CANCELED. The kiosk
 * reloads its families and synchronizes afterwards whatever the result.
 */
@AndroidEntryPoint
public class KioskConfigurationActivity extends Hilt_KioskConfigurationActivity implements OnKioskConfigurationEditorListener,
		OnPosViewerEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener {

	private KioskConfigBinding layout;
	/**
	 * Created in onCreate; every change from the screen goes through its setters.
	 */
	private KioskConfigurationEditor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = KioskConfigBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Kiosk"));
		layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.setTitle(MsgCloud.getMessage("Kiosk"));
		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setNumericKeyboard(layout.keyboard);
		layoutHelper.setKeyboardPopup(layout.keyboardPopup);
		layout.messageBox.bringToFront();
		// Popups, keypad and language viewer start hidden; the keypad and its popup are shown only
		// by showKeypad.
		layout.booleanPopup.setVisibility(View.GONE);
		layout.familySelectorPopup.setVisibility(View.GONE);
		layout.keyboard.hide();
		layout.keyboardPopup.hide();
		layout.languageViewer.setVisibility(View.GONE);
		layout.keyboard.setOnSoftKeyClickedListener(this);
		layout.keyboardPopup.setOnKeyboardPopupEventListener(this);

		// The editor reports back to this activity, so it is registered as the listener before the
		// frame is filled.
		editor = new KioskConfigurationEditor(configuration, new DaoPos(), new DaoShop(), new DaoFamily(new DaoPrices()));
		editor.setOnKioskEditorListener(this);
		editor.setCurrentPos(configuration.getPos());
		layout.frame.setDataContext(configuration.getPos(), editor.getKioskConfiguration(true), this);
	}

	/** Field codes of the terminal editor's kiosk part. */
	@Override
	public void onPosFieldClick(int fieldCode, Pos pos, Object data) {
		// For check codes, data is the new Boolean state; for keypad codes, it is the current
		// number; for keyboard codes, it is the current String. A mismatched type throws
		// ClassCastException. Example: code 49 with data 30 opens the units keypad titled with the
		// seconds label and 30 preset. Unlisted codes return without a redraw.
		switch (fieldCode) {
			case 40: editor.setKioskServiceType(0, (boolean) data); break;
			case 41: editor.setKioskServiceType(1, (boolean) data); break;
			case 42: editor.setKioskServiceType(2, (boolean) data); break;
			case 44: editor.setKioskAllowCash((boolean) data); break;
			case 45: editor.setKioskAllowCreditCard((boolean) data); break;
			case 51: editor.setKioskSubtotalizeBeforePayment((boolean) data); break;
			case 52: editor.setKioskUseSuggestedSale((boolean) data); break;
			case 55: editor.setKioskUseInputButton((boolean) data); break;
			case 57: editor.setKioskSelectSaleTerminal((boolean) data); break;
			case 68: editor.setKioskUseWarningMode((boolean) data); break;
			case 70: editor.setKioskOnlyAcceptLoyalty((boolean) data); break;
			case 71: editor.setGoToReceiptOnReadCard((boolean) data); break;
			case 76: editor.setKioskAddComments((boolean) data); break;
			case 94: editor.setKioskAllowMultiBusiness((boolean) data); break;
			case 120: editor.setKioskUseNoticeOrderReady((boolean) data); break;
			case 200: editor.setWorkWithoutWeightValidation((boolean) data); break;
			case 201: editor.setAllowRemoveProducts((boolean) data); break;
			case 203: editor.setPrintTicket((boolean) data); break;
			case 210: editor.setKioskSubtractLoyaltyBalance((boolean) data); break;
			case 213: editor.setKioskEnableSale((boolean) data); break;
			case 214: editor.setSendTicket((boolean) data); break;
			// The int is widened to double for showKeypad; the result is cast back to int.
			case 49: showKeypad(fieldCode, KeyboardPopupType.UNITS, MsgCloud.getMessage("InactivityTime") + " (" + MsgCloud.getMessage("Seconds") + ")", (int) data); break;
			case 54: showKeypad(fieldCode, KeyboardPopupType.UNITS, MsgCloud.getMessage("EndLiteralTime") + " (" + MsgCloud.getMessage("Seconds") + ")", (int) data); break;
			case 53: showKeypad(fieldCode, KeyboardPopupType.AMOUNT, MsgCloud.getMessage("MaxTiquetAmount"), (double) data); break;
			case 50: showKeyboard(fieldCode, MsgCloud.getMessage("AliasToAsign"), (String) data); break;
			case 56: showKeyboard(fieldCode, MsgCloud.getMessage("InputButtonName"), (String) data); break;
			case 75: showKeyboard(fieldCode, MsgCloud.getMessage("ExternalURL"), (String) data); break;
			case 202: showKeyboard(fieldCode, MsgCloud.getMessage("DoorControlIP"), (String) data); break;
			case 204: showKeyboard(fieldCode, MsgCloud.getMessage("RFIDReaderIP"), (String) data); break;
			default: return;
		}
		// Redraws after every handled code, including those that only opened an input.
		layout.frame.refresh();
	}

	@Override
	public void onPosSitutationsConfigFliedClick(int fieldCode, Pos pos, Object data) {
		// the kiosk part has no situations
	}

	/**
	 * The field code becomes the popup's input id, which onKeyboardPopupResult reads back to know
	 * which setting to change. The numeric keyboard appears along with the popup so keys can be
	 * typed.
	 */
	private void showKeypad(int fieldCode, KeyboardPopupType type, String caption, double value) {
		layout.keyboard.show();
		layout.keyboardPopup.show(type, fieldCode);
		layout.keyboardPopup.setTitle(caption);
		layout.keyboardPopup.setDefaultValue(value);
	}

	private void showKeyboard(int fieldCode, String caption, String value) {
		// The field code is the request code that onActivityResult switches on; a null value is
		// sent as empty text.
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", value == null ? "" : value);
		startActivityForResult(intent, fieldCode);
	}

	@Override
	public void onSoftKeyClicked(String key) {
		// Soft keys are ignored unless the popup is open.
		if (layout.keyboardPopup.isVisible())
			layout.keyboardPopup.handleSoftKey(key);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
		// Any result closes both keypad views before it is checked, so a cancelled popup also
		// closes.
		layout.keyboard.hide();
		layout.keyboardPopup.hide();
		// Only a non-null UNITS or AMOUNT result is stored.
		if (result == null || (resultType != KeyboardPopupResultType.UNITS && resultType != KeyboardPopupResultType.AMOUNT))
			return;
		switch (layout.keyboardPopup.getInputId()) {
			// The cast truncates, so 12.7 seconds is stored as 12.
			case 49: editor.setKioskInactivityPeriod((int) result.doubleValue); break;
			case 54: editor.setKioskEndLiteralTime((int) result.doubleValue); break;
			case 53: editor.setMaxTiquetAmount(result.doubleValue); break;
		}
		layout.frame.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results leave the setting unchanged.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		// For text fields keyboardInputActivity returns the text as typed, not trimmed.
		String value = data.getStringExtra("value");
		switch (requestCode) {
			case 50: editor.setKioskAlias(value); break;
			case 56: editor.setKioskInputButtonCaption(value); break;
			case 75: editor.setKioskExternalURL(value); break;
			case 202: editor.setDoorControlIp(value); break;
			case 204: editor.setRFIDReaderIp(value); break;
			default: return;
		}
		layout.frame.refresh();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Saving only starts here; the progress dialog stays until the editor reports success or
		// an error.
		if (option == MainMenu.ACCEPT) {
			showProgressDialog();
			editor.save();
		} else if (option == MainMenu.CANCEL || option == MainMenu.CLOSE) {
			// Edits are dropped in the editor before the base class handles Cancel or Close.
			editor.cancel();
			super.onMenuSelected(sender, option);
		}
	}

	@Override
	public void onConfigurationSaved() {
		onRecordSaved(null);
	}

	@Override
	public void onException(Exception ex) {
		// Runs on the UI thread whichever thread the editor reports from; the progress dialog
		// closes and the screen stays open for another try.
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.messageBox.show(MsgCloud.getMessage("Error"), ex.getMessage());
		});
	}

	@Override
	public void onFamiliesLoaded() {
		// Redraws on the UI thread.
		runOnUiThread(() -> layout.frame.refresh());
	}

	@Override
	public void onLanguageListChanged(List<KioskLanguagePosition> languageList, boolean isChanged) {
		// Redraws on the UI thread.
		runOnUiThread(() -> layout.frame.refresh());
	}
}

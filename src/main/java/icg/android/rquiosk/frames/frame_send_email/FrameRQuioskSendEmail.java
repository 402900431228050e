/*
 * Asks for the address the ticket is e-mailed to. The constructor rebuilds the inflated views as a
 * column: question, single-line field, then a row with Cancel and Send. Both buttons hide the soft
 * keyboard before sending their frame action, and Send passes the trimmed text without validating
 * it. The caller can clear the field with clearEmail or reopen it for editing with focusEmail.
 */
package icg.android.rquiosk.frames.frame_send_email;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import icg.android.controls.ScreenHelper;
import icg.android.rquiosk.frames.FrameRQuioskBase;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.start.databinding.FrameRquioskSendEmailBinding;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;

/**
 * The e-mail the ticket is sent to: Send reports frame action 8 with the address, Cancel goes
 * back to the ticket choice (frame action 7).
 */
public class FrameRQuioskSendEmail extends FrameRQuioskBase {

	private final FrameRquioskSendEmailBinding layout;

	public FrameRQuioskSendEmail(Context context) {
		super(context);
		layout = FrameRquioskSendEmailBinding.inflate(LayoutInflater.from(context), this);
		detach(layout.emailQuestionLabel, layout.editText, layout.buttonsLayout, layout.cancelEmailButton, layout.sendEmailButton);
		removeAllViews();

		style(layout.emailQuestionLabel, 30, true, TEXT_COLOR);
		addRow(layout.emailQuestionLabel, 40);

		layout.editText.setTextSize(26);
		layout.editText.setSingleLine(true);
		// The e-mail address variation asks the soft keyboard for an address layout.
		layout.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		layout.editText.setHint("example@mail.com");
		layout.editText.setGravity(Gravity.CENTER);
		LayoutParams editParams = new LayoutParams(ScreenHelper.getScaled(600), ViewGroup.LayoutParams.WRAP_CONTENT);
		editParams.topMargin = ScreenHelper.getScaled(40);
		addView(layout.editText, editParams);

		layout.buttonsLayout.setOrientation(HORIZONTAL);
		int width = ScreenHelper.getScaled(220);
		int height = ScreenHelper.getScaled(70);
		layout.cancelEmailButton.setBackgroundColor(KioskDialogViews.SECONDARY_COLOR);
		layout.buttonsLayout.addView(layout.cancelEmailButton, new LayoutParams(width, height));
		LayoutParams sendParams = new LayoutParams(width, height);
		sendParams.leftMargin = ScreenHelper.getScaled(20);
		layout.buttonsLayout.addView(layout.sendEmailButton, sendParams);
		LayoutParams buttonsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = ScreenHelper.getScaled(40);
		addView(layout.buttonsLayout, buttonsParams);

		// The keyboard is hidden before the action is sent, so it does not stay over the frame
		// shown next.
		layout.cancelEmailButton.setListener(button -> {
			hideSoftKeyboard();
			sendAction(7, null);
		});
		layout.sendEmailButton.setListener(button -> {
			hideSoftKeyboard();
			// An empty or malformed address is still sent; any check is left to whoever handles
			// the action.
			sendAction(8, getEmail());
		});
	}

	@Override
	public void refreshLanguage() {
		layout.emailQuestionLabel.setText(MsgCloud.getMessage("EnterEmail3"));
		layout.cancelEmailButton.setText(MsgCloud.getMessage("Cancel"));
		layout.sendEmailButton.setText(MsgCloud.getMessage("Send"));
		// The Send button's theme colours are applied together with the texts, so a theme change
		// shows on the next language refresh.
		layout.sendEmailButton.setBackgroundColor(ShopTheme.getPrimary());
		layout.sendEmailButton.setTextColor(ShopTheme.getOnPrimary());
	}

	private String getEmail() {
		return layout.editText.getText() == null ? "" : layout.editText.getText().toString().trim();
	}

	/** Puts the cursor on the address and opens the keyboard, to write it again. */
	public void focusEmail() {
		layout.editText.requestFocus();
		layout.editText.setSelection(getEmail().length());
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService can return null, and then the keyboard is just not opened.
		if (manager != null)
			manager.showSoftInput(layout.editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public void clearEmail() {
		layout.editText.setText("");
	}

	private void hideSoftKeyboard() {
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null)
			manager.hideSoftInputFromWindow(layout.editText.getWindowToken(), 0);
	}
}

package icg.android.sale.process.common;

import android.content.Intent;

import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.controls.modalKeyboard.ModalKeyboard;
import icg.cloud.messages.MsgCloud;

import java.util.List;

/**
 * The questions the sale processes ask the seller: a number on the modal keypad of the frame, a
 * text on the keyboard input screen, one option of a list, or a yes / no confirmation. Each answer
 * goes to the callback given; onCancel (which may be null) runs when the seller gives none.
 */
public class SaleInput {

	/** Request code of the keyboard input screen opened for a text. */
	public static final int REQUEST_TEXT_INPUT = 9200;
	private static final int ANSWER_NO = 1;
	private static final int ANSWER_YES = 2;

	public interface NumberCallback {
		void onNumber(double value);
	}

	public interface TextCallback {
		void onText(String text);
	}

	public interface OptionCallback {
		void onOption(int optionId, Object data);
	}

	/** An option of askOption: its id, the text shown and the data given back. */
	public static class Option {
		public final int id;
		public final String text;
		public final Object data;

		public Option(int id, String text, Object data) {
			this.id = id;
			this.text = text;
			this.data = data;
		}
	}

	public static void askNumber(SaleActivity activity, String caption, double value, NumberCallback onNumber, Runnable onCancel) {
		activity.runOnUiThread(() -> {
			ModalKeyboard keyboard = activity.getFrame().getModalKeyboard();
			keyboard.setListener((operation, number, hasAlreadyActiveOperation, isCanceled) -> {
				keyboard.setListener(null);
				if (isCanceled)
					run(onCancel);
				else
					onNumber.onNumber(number);
			});
			keyboard.show(0, value, caption, false);
		});
	}

	public static void askText(SaleActivity activity, String caption, String defaultValue, boolean isMemo, TextCallback onText, Runnable onCancel) {
		activity.runOnUiThread(() -> {
			SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
				SaleActivityResultHandler.listener = null;
				if (requestCode == REQUEST_TEXT_INPUT && resultCode == android.app.Activity.RESULT_OK && data != null)
					onText.onText(data.getStringExtra("value") == null ? "" : data.getStringExtra("value"));
				else
					run(onCancel);
			};
			Intent intent = new Intent(activity, keyboardInputActivity.class);
			intent.putExtra("caption", caption);
			intent.putExtra("defaultValue", defaultValue == null ? "" : defaultValue);
			intent.putExtra("isMemo", isMemo);
			activity.startActivityForResult(intent, REQUEST_TEXT_INPUT);
		});
	}

	public static void askOption(SaleActivity activity, String title, List<Option> options, OptionCallback onOption, Runnable onCancel) {
		activity.runOnUiThread(() -> {
			OptionsPopup popup = activity.getFrame().getOptionsPopup();
			popup.clearOptions();
			popup.setTitle(title);
			for (Option option : options)
				popup.addOption(option.id, option.text, option.data);
			popup.setFireCancelButtonPressedEvent(true);
			popup.setOnOptionsPopupListener(new OnOptionsPopupListener() {
				@Override
				public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
					popup.hide();
					if (optionId == OptionsPopup.CANCEL_OPTION)
						run(onCancel);
					else
						onOption.onOption(optionId, optionData);
				}
			});
			popup.centerInScreen();
			popup.show();
		});
	}

	/** Asks a yes / no question in the message box of the screen. */
	public static void askConfirmation(SaleActivity activity, String title, String message, Runnable onYes, Runnable onNo) {
		activity.runOnUiThread(() -> {
			activity.messageBox.setOnMessageBoxEventListener((messageId, cancelled, optionId) -> {
				activity.messageBox.setOnMessageBoxEventListener(activity);
				if (!cancelled && optionId == ANSWER_YES)
					onYes.run();
				else
					run(onNo);
			});
			activity.messageBox.showQuery(title, message, ANSWER_NO, MsgCloud.getMessage("No"), 2, ANSWER_YES, MsgCloud.getMessage("Yes"), 2, false);
		});
	}

	private static void run(Runnable runnable) {
		if (runnable != null)
			runnable.run();
	}
}

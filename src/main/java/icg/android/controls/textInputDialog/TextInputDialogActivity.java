/*
 * Shows a white box on a dimmed window and returns one line of text to the caller. onCreate
 * inflates the binding, reads the extras, calls arrange to place the views, and then sets up the
 * edit box and the buttons. accept and cancel are the only ways the activity finishes; both set
 * the result first. The Back key goes through cancel, and touches outside the box are ignored.
 * emptyInputToast is read once in onCreate and checked by accept.
 */
package icg.android.controls.textInputDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.Toast;

import icg.android.controls.ScreenHelper;
import icg.android.start.databinding.SelfquioskTextDialogBinding;
import icg.cloud.messages.MsgCloud;

/**
 * A dialog, shown as an activity, that asks for one line of text. Extras: "title", "hint",
 * "defaultText", "inputType" (android.text.InputType class, text by default) and
 * "emptyInputToast" (when given, accepting an empty text shows it and keeps the dialog open).
 * Accepting returns RESULT_OK with the text in the "value" extra; cancelling, RESULT_CANCELED.
 */
public class TextInputDialogActivity extends Activity {

	private SelfquioskTextDialogBinding binding;
	private String emptyInputToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = SelfquioskTextDialogBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		getWindow().setBackgroundDrawable(new ColorDrawable(0x73000000));
		// The keyboard opens with the dialog, and the window resizes so the box stays above the
		// keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Touches outside the box do not close it, so the caller always gets a result from accept,
		// cancel or Back.
		setFinishOnTouchOutside(false);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String hint = intent.getStringExtra("hint");
		String defaultText = intent.getStringExtra("defaultText");
		// An int extra; when it is absent, plain text input is used.
		int inputType = intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT);
		emptyInputToast = intent.getStringExtra("emptyInputToast");

		arrange();

		binding.dialogTitle.setText(title == null ? "" : title);
		binding.text.setInputType(inputType);
		// A single line, with Done as the keyboard action, so pressing Enter accepts instead of
		// starting a new line.
		binding.text.setSingleLine(true);
		binding.text.setImeOptions(EditorInfo.IME_ACTION_DONE);
		if (hint != null)
			binding.text.setHint(hint);
		if (defaultText != null) {
			binding.text.setText(defaultText);
			// The cursor is placed after the default text.
			binding.text.setSelection(defaultText.length());
		}
		// The Done key accepts just like the button; other editor actions fall through to the
		// default handling.
		binding.text.setOnEditorActionListener((view, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				accept();
				return true;
			}
			return false;
		});
		binding.text.requestFocus();

		binding.btnAccept.setText(MsgCloud.getMessage("Accept"));
		binding.btnAccept.setListener(button -> accept());
		binding.btnCancel.setText(MsgCloud.getMessage("Cancel"));
		binding.btnCancel.setListener(button -> cancel());
	}

	/**
	 * The layout only lists the views; here they are placed in a white box centred on the dimmed
	 * screen: the title, the edit box and the buttons at the bottom right.
	 */
	private void arrange() {
		RelativeLayout box = binding.root;
		int padding = ScreenHelper.getScaled(30);
		box.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(ScreenHelper.getScaled(12));
		box.setBackground(background);
		// The box is the screen width minus a scaled margin of 40, capped at a scaled 700 in
		// landscape or 900 in portrait. For example, with a scale of 1, a 1280-pixel landscape
		// screen gives min(1240, 700) = 700.
		int width = Math.min(ScreenHelper.screenWidth - ScreenHelper.getScaled(40), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 700 : 900));
		ViewGroup.LayoutParams boxParams = box.getLayoutParams();
		if (boxParams != null)
			boxParams.width = width;
		// The window gets the same width as the box; its height wraps the content.
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER);

		binding.dialogTitle.setTextSize(ScreenHelper.isHorizontal ? 28 : 38);
		binding.dialogTitle.setTextColor(0xFF333333);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		binding.dialogTitle.setLayoutParams(titleParams);

		binding.text.setTextSize(ScreenHelper.isHorizontal ? 26 : 36);
		binding.text.setTextColor(0xFF333333);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The BELOW and START_OF rules use the ids the views have in the layout.
		textParams.addRule(RelativeLayout.BELOW, binding.dialogTitle.getId());
		textParams.topMargin = ScreenHelper.getScaled(25);
		binding.text.setLayoutParams(textParams);

		int buttonWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 170 : 230);
		int buttonHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 55 : 75);
		RelativeLayout.LayoutParams acceptParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		acceptParams.addRule(RelativeLayout.BELOW, binding.text.getId());
		acceptParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		acceptParams.topMargin = ScreenHelper.getScaled(30);
		binding.btnAccept.setLayoutParams(acceptParams);

		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		cancelParams.addRule(RelativeLayout.BELOW, binding.text.getId());
		// Cancel sits just before Accept, so both buttons are aligned to the end, with Cancel
		// first.
		cancelParams.addRule(RelativeLayout.START_OF, binding.btnAccept.getId());
		cancelParams.topMargin = ScreenHelper.getScaled(30);
		cancelParams.setMarginEnd(ScreenHelper.getScaled(15));
		binding.btnCancel.setLayoutParams(cancelParams);
	}

	private void accept() {
		// The text is trimmed, so whitespace alone counts as empty and comes back as "".
		String value = binding.text.getText() == null ? "" : binding.text.getText().toString().trim();
		// Without a non-empty toast extra, an empty text is accepted and returned as "".
		if (value.isEmpty() && emptyInputToast != null && !emptyInputToast.isEmpty()) {
			Toast.makeText(this, emptyInputToast, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra("value", value);
		setResult(RESULT_OK, result);
		finish();
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}
}

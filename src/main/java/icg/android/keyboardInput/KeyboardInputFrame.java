/*
 * Lays out the input screen's body in code: a caption, a description and an edit box, stacked and
 * centered at one scaled width. The owning activity fills it through the setters, calls
 * setInputMode before setValue, and finally calls showKeyboard. The editor action listener reads
 * the isMemo field that setInputMode stores. When enter should accept, it passes the box's text
 * through accept() to the registered listener.
 */
package icg.android.keyboardInput;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * The body of keyboardInputActivity: the caption, an optional description and the edit box the
 * text is typed in with the device keyboard. The enter key accepts, except in memo mode where it
 * starts a new line.
 */
public class KeyboardInputFrame extends RelativeLayout {

	/**
	 * Gets the box's raw text, not trimmed, from the enter key or the Done action.
	 */
	public interface OnKeyboardInputFrameListener {
		void onInputAccepted(String value);
	}

	private final TextView captionView;
	private final TextView descriptionView;
	private final EditText editText;
	private OnKeyboardInputFrameListener listener;
	/**
	 * Read on every editor action; it changes only in setInputMode, so until that call enter
	 * accepts.
	 */
	private boolean isMemo = false;

	public KeyboardInputFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF2F2F2);

		// Used only as the caption's top margin.
		int margin = ScreenHelper.getScaled(40);
		// All three views share this width, 900 scaled in landscape and 960 otherwise, so their
		// edges line up.
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 900 : 960);

		captionView = new TextView(context);
		// Ids are needed because the description and the edit box are placed BELOW the views above
		// them by id.
		captionView.setId(View.generateViewId());
		captionView.setTextColor(0xFF444444);
		captionView.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
		RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		captionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		captionParams.topMargin = margin;
		addView(captionView, captionParams);

		descriptionView = new TextView(context);
		descriptionView.setId(View.generateViewId());
		descriptionView.setTextColor(0xFF888888);
		descriptionView.setTypeface(CustomTypeFace.getSegoeTypeface());
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		// Starts hidden; setDescription shows it only when it gets text.
		descriptionView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		descriptionParams.addRule(RelativeLayout.BELOW, captionView.getId());
		descriptionParams.topMargin = ScreenHelper.getScaled(8);
		addView(descriptionView, descriptionParams);

		editText = new EditText(context);
		editText.setId(View.generateViewId());
		editText.setTextColor(Color.BLACK);
		editText.setHintTextColor(0xFFAAAAAA);
		editText.setBackgroundColor(Color.WHITE);
		editText.setTypeface(CustomTypeFace.getSegoeTypeface());
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
		int padding = ScreenHelper.getScaled(12);
		editText.setPadding(padding, padding, padding, padding);
		// Enter counts when the IME sends Done, or when a hardware enter key goes down; event is
		// null for IME actions, hence the check. Returning false in memo mode leaves the key to
		// the edit box, which adds a line.
		editText.setOnEditorActionListener((view, actionId, event) -> {
			boolean isEnter = actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
			if (isEnter && !isMemo) {
				accept();
				return true;
			}
			return false;
		});
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		editParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		editParams.addRule(RelativeLayout.BELOW, descriptionView.getId());
		editParams.topMargin = ScreenHelper.getScaled(20);
		addView(editText, editParams);
	}

	public void setOnKeyboardInputFrameListener(OnKeyboardInputFrameListener listener) {
		this.listener = listener;
	}

	public void setCaption(String caption) {
		// Null shows as no text.
		captionView.setText(caption == null ? "" : caption);
	}

	public void setDescription(String description) {
		descriptionView.setText(description == null ? "" : description);
		// A null or empty description hides the view again.
		descriptionView.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void setPlaceholder(String placeholder) {
		editText.setHint(placeholder == null ? "" : placeholder);
	}

	/**
	 * numeric: digits, sign and decimal point only; memo: several lines; password: the text is
	 * masked; maxLength: 0 for no limit.
	 */
	public void setInputMode(boolean isNumeric, boolean isMemo, boolean isPassword, int maxLength) {
		// Stored for the editor action listener, which then lets enter add a line instead of
		// accepting.
		this.isMemo = isMemo;
		int inputType;
		// Numeric wins over memo for the input type: with isNumeric and isMemo both true the class
		// is number with no multi-line flag, though setSingleLine(false) below still allows
		// several lines.
		if (isNumeric)
			inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
		else {
			inputType = InputType.TYPE_CLASS_TEXT;
			if (isMemo)
				inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		}
		// The password variation must match the class, so numeric input gets the number variation
		// and text gets the text one.
		if (isPassword)
			inputType |= isNumeric ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
		editText.setInputType(inputType);
		// setSingleLine sets its own transformation, so the password one goes after it.
		editText.setSingleLine(!isMemo);
		if (isPassword)
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Memo boxes are at least five lines tall with text starting top left; single-line boxes
		// get the Done action that the listener accepts on.
		if (isMemo) {
			editText.setMinLines(5);
			editText.setGravity(Gravity.TOP | Gravity.START);
		} else {
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		// Each call replaces all filters: 20 cuts input at 20 characters, and 0 or a negative
		// value leaves an empty filter array, so no limit.
		editText.setFilters(maxLength > 0 ? new InputFilter[] { new InputFilter.LengthFilter(maxLength) } : new InputFilter[0]);
	}

	/** selectAll: the default value is selected so typing replaces it; otherwise the cursor goes to its end. */
	public void setValue(String value, boolean selectAll) {
		// Null becomes empty text, so getValue never sees null.
		editText.setText(value == null ? "" : value);
		if (selectAll)
			editText.selectAll();
		else
			editText.setSelection(editText.getText().length());
	}

	public String getValue() {
		return editText.getText().toString();
	}

	public void showKeyboard() {
		// Focus comes first so the soft keyboard targets this box. The show request is posted so
		// it runs later on the UI thread rather than during onCreate.
		editText.requestFocus();
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null)
			editText.post(() -> manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
	}

	public void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null)
			manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private void accept() {
		// With no listener, enter is consumed but nothing happens.
		if (listener != null)
			listener.onInputAccepted(getValue());
	}
}

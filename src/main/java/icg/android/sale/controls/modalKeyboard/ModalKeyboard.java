package icg.android.sale.controls.modalKeyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import icg.android.controls.NumericKeyPad;
import icg.android.controls.NumericKeyPadListener;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * A numeric keypad shown over the screen to ask one value. Touching outside the keypad closes it
 * as cancelled. The market frame places it at a given point with its own size and an Accept
 * button under it (confirmation mode); elsewhere it is centred on the screen.
 */
public class ModalKeyboard extends RelativeLayout implements NumericKeyPadListener {

	/** Space around the keypad, in pixels, that the callers add to the sizes they give. */
	public static final int PADDING = 12;

	private final boolean useConfirmation;
	private final NumericKeyPad keyPad;
	private Button acceptButton;
	private ModalKeyboardListener listener;

	private int keyboardWidth = ScreenHelper.scale(333, 600);
	private int keyboardHeight = ScreenHelper.scale(400, 700);
	private int confirmationWidth;
	private int confirmationHeight;

	private int operation;
	private boolean hasAlreadyActiveOperation;
	private boolean hideOnValueEntered = true;

	public ModalKeyboard(Context context, AttributeSet attrs) {
		this(context, attrs, false);
	}

	public ModalKeyboard(Context context, AttributeSet attrs, boolean useConfirmation) {
		super(context, attrs);
		this.useConfirmation = useConfirmation;
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.TRANSPARENT);
		keyPad = new NumericKeyPad(context, null);
		keyPad.isModal = true;
		keyPad.setNumericKeyPadListener(this);
		addView(keyPad);
		setVisibility(GONE);
	}

	public void setListener(ModalKeyboardListener listener) {
		this.listener = listener;
	}

	/** Whether the keyboard hides itself once a value is entered (it does by default). */
	public void hideViewOnKeypadValueEntered(boolean hide) {
		this.hideOnValueEntered = hide;
	}

	/** Darkens the screen behind the keypad. */
	public void setTouchScreenBackground() {
		setBackgroundColor(Color.argb(120, 0, 0, 0));
	}

	public void setKeyboardSize(int width, int height) {
		this.keyboardWidth = width;
		this.keyboardHeight = height;
	}

	/** Size of the Accept button shown under the keypad in confirmation mode. */
	public void setConfirmationSize(int width, int height) {
		this.confirmationWidth = width;
		this.confirmationHeight = height;
	}

	/** Centres the keypad on the screen. */
	public void initialize(boolean horizontalKeypad) {
		int x = Math.max(0, (ScreenHelper.screenWidth - keyboardWidth) / 2);
		int y = Math.max(0, (ScreenHelper.screenHeight - keyboardHeight - confirmationHeight) / 2);
		initialize(horizontalKeypad, x, y);
	}

	/** Places the keypad with its top left corner at x, y. */
	public void initialize(boolean horizontalKeypad, int x, int y) {
		keyPad.setHorizontalMode(horizontalKeypad);
		keyPad.setSize(keyboardWidth - PADDING * 2, keyboardHeight);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyPad.getLayoutParams();
		params.setMargins(x + PADDING, y, 0, 0);
		keyPad.setLayoutParams(params);

		if (useConfirmation) {
			if (acceptButton == null) {
				acceptButton = new Button(getContext());
				acceptButton.setText(MsgCloud.getMessage("Accept"));
				acceptButton.setOnClickListener(v -> sendValue(keyPad.getCurrentValue(), false));
				addView(acceptButton);
			}
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
					confirmationWidth > 0 ? confirmationWidth - PADDING * 2 : keyboardWidth - PADDING * 2,
					confirmationHeight > 0 ? confirmationHeight : ScreenHelper.scale(75));
			buttonParams.setMargins(x + PADDING, y + keyboardHeight, 0, 0);
			acceptButton.setLayoutParams(buttonParams);
		}
	}

	/**
	 * Shows the keypad for the operation with the value typed in (0 shows an empty display) and
	 * the caption over it. hasAlreadyActiveOperation goes back to the listener with the answer.
	 */
	public void show(int operation, double value, String caption, boolean hasAlreadyActiveOperation) {
		this.operation = operation;
		this.hasAlreadyActiveOperation = hasAlreadyActiveOperation;
		setVisibility(VISIBLE);
		bringToFront();
		keyPad.setVisible(true);
		keyPad.showKeyboardAndDisplay(operation, value, caption == null ? "" : caption);
	}

	public void hide() {
		keyPad.hideDisplay();
		setVisibility(GONE);
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public void onKeypadValueEntered(int type, double value, boolean isCloseKeypad) {
		// isCloseKeypad is false when the keypad was closed or emptied without a value
		sendValue(value, !isCloseKeypad);
	}

	private void sendValue(double value, boolean canceled) {
		if (canceled || hideOnValueEntered)
			hide();
		if (listener != null)
			listener.onKeyPadValueEntered(operation, canceled ? 0 : value, hasAlreadyActiveOperation, canceled);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// a touch outside the keypad closes it without a value
		if (event.getAction() == MotionEvent.ACTION_UP && isVisible())
			sendValue(0, true);
		return true;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != View.VISIBLE && keyPad != null)
			keyPad.setVisible(false);
	}
}

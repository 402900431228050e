/*
 * Overlay that asks for a cash machine user and password and reports the outcome to a listener. It
 * covers its parent with a dimmed backdrop and a centered white box, and it starts hidden. show
 * opens it; either button or hide closes it. Accept passes the typed user and password as plain
 * strings, while Cancel passes nothing.
 */
package icg.android.cashdro;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * Asks for a user and password of the cash machine, which the machine wants for operations the
 * seller of the terminal has no permission for. The answer goes to the listener.
 */
public class CashDroUserPasswordDialog extends RelativeLayout {

	public interface OnUserPasswordListener {
		void onUserPasswordEntered(String user, String password);

		void onUserPasswordCanceled();
	}

	private final EditText userEdit;
	private final EditText passwordEdit;
	private final TextView messageView;
	private OnUserPasswordListener listener;

	public CashDroUserPasswordDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0x99000000);
		// Because the backdrop is clickable, it takes taps so that views underneath do not receive
		// them while the dialog shows.
		setClickable(true);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		int padding = ScreenHelper.getScaled(30);
		box.setPadding(padding, padding, padding, padding);
		// The box is a scaled 500 wide, grows with its content and sits in the center of the
		// overlay.
		RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(500), LayoutParams.WRAP_CONTENT);
		boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(box, boxParams);

		TextView title = new TextView(context);
		title.setText(MsgCloud.getMessage("CashDro"));
		title.setTextColor(0xFF444444);
		title.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
		box.addView(title);

		messageView = new TextView(context);
		messageView.setTextColor(0xFF888888);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		box.addView(messageView);

		userEdit = addEdit(context, box, MsgCloud.getMessage("User"), InputType.TYPE_CLASS_TEXT);
		// The password field uses the password variation, so the input is masked.
		passwordEdit = addEdit(context, box, MsgCloud.getMessage("Password"), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = ScreenHelper.getScaled(20);
		box.addView(buttons, buttonsParams);

		Button cancel = new Button(context);
		cancel.setText(MsgCloud.getMessage("Cancel"));
		cancel.setOnClickListener(v -> {
			// Hiding comes before the listener call, so a listener that calls show again leaves
			// the dialog visible.
			hide();
			if (listener != null)
				listener.onUserPasswordCanceled();
		});
		buttons.addView(cancel);

		Button accept = new Button(context);
		accept.setText(MsgCloud.getMessage("Accept"));
		accept.setOnClickListener(v -> {
			// The text is read after hide, which only changes visibility and leaves the fields'
			// contents in place.
			hide();
			if (listener != null)
				listener.onUserPasswordEntered(userEdit.getText().toString(), passwordEdit.getText().toString());
		});
		buttons.addView(accept);

		setVisibility(View.GONE);
	}

	/**
	 * Each field is single-line and full width, with its caption as hint and a scaled 12 gap above
	 * it.
	 */
	private EditText addEdit(Context context, LinearLayout box, String hint, int inputType) {
		EditText edit = new EditText(context);
		edit.setHint(hint);
		edit.setInputType(inputType);
		edit.setSingleLine(true);
		edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenHelper.getScaled(12);
		box.addView(edit, params);
		return edit;
	}

	public void setOnUserPasswordListener(OnUserPasswordListener listener) {
		this.listener = listener;
	}

	/** Shows the dialog with the reason the machine gave; the password is always asked again. */
	public void show(String message) {
		messageView.setText(message == null ? "" : message);
		// Only the password is cleared; the user typed last time stays for the next prompt.
		passwordEdit.setText("");
		setVisibility(View.VISIBLE);
		// bringToFront raises the overlay above its siblings, so it is drawn over them and gets
		// taps first.
		bringToFront();
		userEdit.requestFocus();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * True only while shown; GONE and INVISIBLE both count as hidden.
	 */
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}
}

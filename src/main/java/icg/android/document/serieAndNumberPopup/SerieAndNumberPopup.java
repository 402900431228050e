/*
 * Builds a dark rounded panel stacked as title, serie label and field, number label and field, and
 * a green accept button, and starts it invisible until show. The typed values live in the serie
 * and number strings, which are never null and are trimmed, and the two fields mirror them. A
 * field tap does nothing until setActivity has been called, and accept does nothing until
 * setListener has. A number that doesn't parse as an int keeps the panel open and reports an error
 * instead. centerInScreen only acts once the panel sits in a RelativeLayout.
 */
package icg.android.document.serieAndNumberPopup;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;

/**
 * Asks for the serie and number of a sale. Touching a field opens the keyboard screen on the
 * activity, with request code 100 for the serie and 101 for the number; the activity hands the
 * typed value back with setSerie or setNumber. Accept tells the listener.
 */
public class SerieAndNumberPopup extends LinearLayout {

	/**
	 * The activity's result handling must compare against these codes to know whether to call
	 * setSerie or setNumber.
	 */
	public static final int REQUEST_SERIE = 100;
	public static final int REQUEST_NUMBER = 101;

	/**
	 * Wider on phone-sized screens (640 scaled) than on others (480); centerInScreen uses it for
	 * both the width and the left margin.
	 */
	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 640 : 480);
	private final TextView titleView, serieField, numberField;
	private Activity activity;
	private OnSerieAndNumberPopupListener listener;
	/**
	 * Both start empty, so accepting an untouched number fails to parse.
	 */
	private String serie = "", number = "";

	public SerieAndNumberPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(15);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF3A3B3C);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		// Clickable so taps between the fields don't fall through to the views beneath.
		setClickable(true);

		titleView = createText("", 26, 0xFFEFEFEF);
		addView(titleView);
		addView(createText(MsgCloud.getMessage("Serie"), 20, 0xFFAAAAAA));
		// The lambda reads serie when tapped, so the keyboard opens with the latest value.
		serieField = createField(v -> askValue(REQUEST_SERIE, MsgCloud.getMessage("Serie"), serie, false));
		addView(serieField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(56)));
		addView(createText(MsgCloud.getMessage("Number"), 20, 0xFFAAAAAA));
		numberField = createField(v -> askValue(REQUEST_NUMBER, MsgCloud.getMessage("Number"), number, true));
		addView(numberField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(56)));

		TextView acceptButton = createText(MsgCloud.getMessage("Accept"), 22, Color.WHITE);
		acceptButton.setGravity(Gravity.CENTER);
		acceptButton.setBackgroundColor(0xFF70A965);
		acceptButton.setOnClickListener(v -> accept());
		LinearLayout.LayoutParams acceptParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60));
		acceptParams.topMargin = padding;
		addView(acceptButton, acceptParams);
		setVisibility(INVISIBLE);
	}

	private TextView createText(String text, int size, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		return view;
	}

	private TextView createField(View.OnClickListener onClick) {
		TextView field = createText("", 24, 0xFF444444);
		field.setGravity(Gravity.CENTER_VERTICAL);
		field.setPadding(ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10), 0);
		field.setBackgroundColor(Color.WHITE);
		field.setOnClickListener(onClick);
		return field;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** The activity the keyboard screen is opened from; it receives the typed values. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setListener(OnSerieAndNumberPopupListener listener) {
		this.listener = listener;
	}

	public void setSerie(String serie) {
		// A null becomes empty and surrounding spaces go: " A12 " is stored and shown as "A12".
		this.serie = serie == null ? "" : serie.trim();
		serieField.setText(this.serie);
	}

	public void setNumber(String number) {
		this.number = number == null ? "" : number.trim();
		numberField.setText(this.number);
	}

	private void askValue(int requestCode, String caption, String value, boolean isNumeric) {
		// With no activity set, a tap on a field is ignored.
		if (activity == null)
			return;
		Intent intent = new Intent(activity, keyboardInputActivity.class);
		intent.putExtra("caption", caption);
		intent.putExtra("defaultValue", value);
		intent.putExtra("isNumeric", isNumeric);
		activity.startActivityForResult(intent, requestCode);
	}

	private void accept() {
		if (listener == null)
			return;
		try {
			// parseInt takes "12" or "-5" but throws on "", "12.5" or "3000000000", which is
			// beyond int range; the serie is not checked, so an empty serie is accepted.
			int value = Integer.parseInt(number);
			// Hidden before the listener runs, so a listener that shows the panel again leaves it
			// visible.
			hide();
			listener.onSerieAndNumberReaded(serie, value);
		} catch (NumberFormatException e) {
			// The panel stays visible so the number can be corrected.
			listener.onSerieAndNumberException(new Exception(MsgCloud.getMessage("InvalidNumber")));
		}
	}

	public void centerInScreen() {
		// With any other layout params the panel keeps its place and size.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = popupWidth;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Centred horizontally, getScaled(120) from the top: a 1280-wide screen and a 480-wide
			// panel give a left margin of 400, and a panel wider than the screen gets 0.
			params.setMargins(Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2), ScreenHelper.getScaled(120), 0, 0);
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
		// bringToFront keeps the panel drawn above siblings added after it.
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}
}

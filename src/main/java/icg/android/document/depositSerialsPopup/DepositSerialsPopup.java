/*
 * Builds in code a card with a title, a large "read / expected" counter, a line for the last code
 * or a duplicate warning, and a Cancel button; it starts invisible. show binds a deposit line and
 * sets how many serials it needs. handleInputData then appends one serial for each new code and
 * hides the popup once the count is reached. The static flag is set by show and cleared by hide,
 * so it is shared by every instance.
 */
package icg.android.document.depositSerialsPopup;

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
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;

/**
 * Asks for the serial number of each unit of a deposit line while the screen's scanner reads
 * them: every code read (handleInputData) becomes a serial of the line, until there are as many
 * as units. isReadingDepositSerialNumbers tells the screen where its scanner codes go meanwhile.
 */
public class DepositSerialsPopup extends LinearLayout {

	/** True while the popup waits for serial numbers. */
	public static boolean isReadingDepositSerialNumbers = false;

	/**
	 * Scaled from 640 on mobile screens and from 480 otherwise; centerInScreen uses it.
	 */
	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 640 : 480);
	private final TextView titleView, countView, lastCodeView;
	/**
	 * Serials are added straight onto this line. It stays set after hide.
	 */
	private DocumentLine depositLine;
	private int expectedSerials = 0;

	public DepositSerialsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int padding = ScreenHelper.getScaled(15);
		setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFF3A3B3C);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		// Being clickable, the card takes the touches it receives so they do not reach the views
		// behind it.
		setClickable(true);

		titleView = createText(26);
		countView = createText(40);
		countView.setGravity(Gravity.CENTER);
		lastCodeView = createText(20);
		lastCodeView.setGravity(Gravity.CENTER);
		addView(titleView);
		addView(countView);
		addView(lastCodeView);

		TextView cancelButton = createText(22);
		cancelButton.setText(MsgCloud.getMessage("Cancel"));
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgroundColor(0xFFB54B4B);
		// Cancel only hides the popup; serials already added stay on the line.
		cancelButton.setOnClickListener(v -> hide());
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60));
		cancelParams.topMargin = padding;
		addView(cancelButton, cancelParams);
		setVisibility(View.INVISIBLE);
	}

	private TextView createText(int size) {
		TextView view = new TextView(getContext());
		view.setTextColor(Color.WHITE);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		return view;
	}

	/** Starts reading one serial for each unit of the line. */
	public void show(DocumentLine depositLine) {
		this.depositLine = depositLine;
		// abs lets a line with negative units still ask for serials, and the cast truncates: -3.0
		// gives 3 and 2.5 gives 2.
		this.expectedSerials = (int) Math.abs(depositLine.getUnits());
		titleView.setText(MsgCloud.getMessage("ReadSerialNumbers") + "  " + depositLine.getProductSizeName());
		lastCodeView.setText("");
		refreshCount();
		// When the line already has enough serials, the counter is refreshed but the popup stays
		// hidden and the flag stays unset. For example, 2 units with 2 serials shows "2 / 2" and
		// returns.
		if (expectedSerials <= depositLine.getLineSerialNumbers().size())
			return;
		isReadingDepositSerialNumbers = true;
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	private void refreshCount() {
		// With no line bound the counter reads 0.
		int read = depositLine == null ? 0 : depositLine.getLineSerialNumbers().size();
		countView.setText(read + " / " + expectedSerials);
	}

	/** A code read by the scanner: it becomes the next serial, unless it was read already. */
	public void handleInputData(String code) {
		// Null or blank codes are ignored, as is any code while no line is bound.
		if (depositLine == null || code == null || code.trim().isEmpty())
			return;
		String serial = code.trim();
		// The trimmed code is compared with every serial already on the line. A repeat only shows
		// the warning and adds nothing.
		for (DocumentLineSerialNumber number : depositLine.getLineSerialNumbers()) {
			if (serial.equals(number.getSerialNumber())) {
				lastCodeView.setText(MsgCloud.getMessage("SerialNumberAlreadyRead") + ": " + serial);
				return;
			}
		}
		DocumentLineSerialNumber number = new DocumentLineSerialNumber();
		number.setNew(true);
		number.lineNumber = depositLine.lineNumber;
		// The id comes from the line's serial list. position is 1-based and follows the present
		// count, so with 2 serials the next one gets 3.
		number.serialNumberId = depositLine.getLineSerialNumbersList().getNewId();
		number.setSerialNumber(serial);
		number.units = 1d;
		number.position = depositLine.getLineSerialNumbers().size() + 1;
		depositLine.getLineSerialNumbers().add(number);
		// Marks the line as changed once a serial is added to it.
		depositLine.setModified(true);
		lastCodeView.setText(serial);
		refreshCount();
		// Uses >= so the code that reaches the expected count closes the popup; with 3 units, the
		// third new code hides it.
		if (depositLine.getLineSerialNumbers().size() >= expectedSerials)
			hide();
	}

	public void centerInScreen() {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = popupWidth;
			// Centres the card horizontally, with a left margin never below 0, and puts it a
			// scaled 150 from the top. This applies only to RelativeLayout params.
			params.setMargins(Math.max(0, (ScreenHelper.screenWidth - popupWidth) / 2), ScreenHelper.getScaled(150), 0, 0);
			setLayoutParams(params);
		}
	}

	public void hide() {
		// Clears the flag before hiding, so the screen's scanner codes stop going to this popup.
		isReadingDepositSerialNumbers = false;
		setVisibility(View.INVISIBLE);
	}
}

/*
 * initialize clears the form and builds it at a size that depends on orientation; it must run
 * before setText or getText, since it creates the text view they use. buttonClick handles only the
 * Close id, so the Save id is not acted on here.
 */
package icg.android.saleList;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * Shows the fiscal XML of a document, scrollable, with a Save button (id {@link #SAVE_BUTTON},
 * reported to the form listener, which writes the text to a file named after the document) and a
 * Close button.
 */
public class FiscalInfoPopup extends RelativeLayoutForm {

	public static final int SAVE_BUTTON = 100;
	private static final int CLOSE_BUTTON = 101;

	private TextView textView;
	private String documentFileName = "";

	public FiscalInfoPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize() {
		clear();
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 800 : 650);
		int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 560 : 900);
		setSize(width, height);
		setBackgroundColor(Color.WHITE);

		addLabel(0, ScreenHelper.getScaled(20), ScreenHelper.getScaled(15), MsgCloud.getMessage("FiscalInformation"), width - ScreenHelper.getScaled(40));

		ScrollView scrollView = new ScrollView(getContext());
		scrollView.setId(Utils.generateViewId());
		textView = new TextView(getContext());
		textView.setTextColor(0xFF444444);
		textView.setTypeface(CustomTypeFace.getMonoDroidTypeface());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(16));
		scrollView.addView(textView);
		// The scroll area starts 60 scaled pixels down, below the title, and ends 90 above the
		// bottom, leaving room for the buttons.
		addCustomView(0, ScreenHelper.getScaled(20), ScreenHelper.getScaled(60), width - ScreenHelper.getScaled(40), height - ScreenHelper.getScaled(150), scrollView);

		int buttonWidth = ScreenHelper.getScaled(180);
		int buttonTop = height - ScreenHelper.getScaled(75);
		// Both buttons sit 75 scaled pixels from the bottom and 55 tall. Close ends 20 from the
		// right edge, and Save sits one button width plus 20 further left.
		addFlatButton(SAVE_BUTTON, width - buttonWidth * 2 - ScreenHelper.getScaled(40), buttonTop, buttonWidth, ScreenHelper.getScaled(55), MsgCloud.getMessage("Save"));
		addFlatButton(CLOSE_BUTTON, width - buttonWidth - ScreenHelper.getScaled(20), buttonTop, buttonWidth, ScreenHelper.getScaled(55), MsgCloud.getMessage("Close"));
	}

	@Override
	protected void buttonClick(int buttonId) {
		// Any other id, including SAVE_BUTTON, is ignored here.
		if (buttonId == CLOSE_BUTTON)
			hide();
	}

	public void setText(String text) {
		// Null shows as empty text.
		textView.setText(text == null ? "" : text);
	}

	public String getText() {
		return textView.getText().toString();
	}

	public void setDocumentFileName(String name) {
		// Characters not allowed in file names (backslash, slash, colon, asterisk, question mark,
		// quote, angle brackets, pipe) become underscores and ".xml" is added, so "A/B:1" gives
		// "A_B_1.xml". Null gives an empty name with no extension.
		documentFileName = name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_") + ".xml";
	}

	public String getDocumentFileName() {
		return documentFileName;
	}
}

/*
 * Text view that shows the title of the list of documents on hold. It applies its font, size,
 * colour and padding when it is built, then shows the sales or purchases caption in upper case,
 * depending on which initialize method is called.
 */
package icg.android.documentList;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/** Title of the list of documents on hold: sales or purchases. */
public class DocumentListSummary extends TextView {

	public DocumentListSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(CustomTypeFace.getSegoeLightTypeface());
		// The size is given in pixels after scaling for the screen, just like the left padding
		// below.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
		setTextColor(0xFF444444);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(ScreenHelper.getScaled(20), 0, 0, 0);
	}

	public void initializeForSalesOnHold() {
		setText(MsgCloud.getMessage("SalesOnHold").toUpperCase());
	}

	public void initializeForPurchasesOnHold() {
		setText(MsgCloud.getMessage("PurchasesOnHold").toUpperCase());
	}

	/**
	 * Does nothing while the view has no layout parameters.
	 */
	public void setSize(int width, int height) {
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
			requestLayout();
		}
	}
}

/*
 * A form panel with one label and one combo box that shows the purchase list's filter by document
 * number. The activity pushes values in through setNumber and clearNumber, and clicks on the combo
 * call back into the activity. The isNumberEmpty flag and the combo's icon always change together,
 * and together they decide what a click does. setActivity has to be called first, because clicks
 * are ignored while the activity is null.
 */
package icg.android.purchaseList;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The filter of the purchase list by document number: touching it opens the numeric keyboard;
 * while a number is set, its icon clears it.
 */
public class NumberFilterPanel extends RelativeLayoutForm {

	private static final int COMBO_NUMBER = 1;
	private static final int LABEL_NUMBER = 2;

	private PurchaseListActivity activity;
	private final TextView labelNumber;
	private final FormComboBox comboNumber;
	/**
	 * True while no number is shown, so a click on the icon opens the keyboard instead of clearing
	 * the filter.
	 */
	private boolean isNumberEmpty = true;

	public NumberFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		labelNumber = addLabel(LABEL_NUMBER, 10, 5, MsgCloud.getMessage("Number"), 250);
		comboNumber = addComboBox(COMBO_NUMBER, 10, 38, 250);
		comboNumber.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
	}

	public void setActivity(PurchaseListActivity activity) {
		this.activity = activity;
	}

	/** Lays the panel over the cell of the portrait layout, with larger texts. */
	public void setVerticalMobileLayout(Rect rect) {
		// When there are no layout params yet, only the text sizes change and the position stays
		// where it was.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		if (layoutParams != null) {
			layoutParams.setMargins(rect.left, rect.top, 0, 0);
			layoutParams.width = rect.width();
			layoutParams.height = rect.height();
			setSize(rect.width(), rect.height());
		}
		labelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(32));
		comboNumber.setVerticalMode(ScreenHelper.getScaled(50), 35, 35, 12, 5, ScreenHelper.getScaled(32));
		requestLayout();
	}

	@Override
	protected void comboClick(int comboId, int imageId) {
		if (activity == null || comboId != COMBO_NUMBER)
			return;
		// A nonzero imageId is read as a click on the icon. With a number set, that click clears
		// the filter. Any other click, including one on the icon while the combo is empty, opens
		// the numeric keyboard.
		if (imageId != 0 && !isNumberEmpty)
			activity.clearDocumentNumberFilter();
		else
			activity.showNumericKeyboard();
	}

	/**
	 * Any int is shown exactly as given, including 0 and negative numbers. The icon switches to
	 * delete so the next click on it clears the filter.
	 */
	public void setNumber(int number) {
		setComboBoxValue(COMBO_NUMBER, String.valueOf(number));
		isNumberEmpty = false;
		comboNumber.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
	}

	/**
	 * This only resets the panel; the activity's filter itself is not touched from here.
	 */
	public void clearNumber() {
		setComboBoxValue(COMBO_NUMBER, "");
		isNumberEmpty = true;
		comboNumber.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
	}
}

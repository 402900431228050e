/*
 * Builds a form of five captioned combo boxes, one for each field of a resolution number range,
 * laid out in three rows. setResolutionNumber shows a range as text, with numbers through
 * String.valueOf and null dates as empty strings. A touch on any box is passed by its id to the
 * activity given to setActivity, so setActivity must be called before the first touch.
 */
package icg.android.resolutionNumbers;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * The content of the new resolution number screen, under its menu: the fields of a range of
 * numbers; a touched field is edited by the activity.
 */
public class NewResolutionNumberFrame extends RelativeLayoutForm {

	/**
	 * These ids tie each box to its field: comboClick hands them to the activity's editField, and
	 * setResolutionNumber uses them to fill the matching box.
	 */
	public static final int RESOLUTION_NUMBER = 1;
	public static final int MIN_NUMBER = 2;
	public static final int MAX_NUMBER = 3;
	public static final int RESOLUTION_DATE = 4;
	public static final int EXPIRATION_DATE = 5;

	private NewResolutionNumberActivity activity;

	public NewResolutionNumberFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addField(RESOLUTION_NUMBER, 40, 30, "ResolutionNumber", 500);
		addField(MIN_NUMBER, 40, 130, "MinNumber", 240);
		addField(MAX_NUMBER, 300, 130, "MaxNumber", 240);
		addField(RESOLUTION_DATE, 40, 230, "ResolutionDate", 240);
		addField(EXPIRATION_DATE, 300, 230, "ExpirationDate", 240);
	}

	/**
	 * Puts the translated caption at (x, y) and a combo box of the same width 35 pixels below it;
	 * for example, MIN_NUMBER gets its caption at (40, 130) and its box at (40, 165), with
	 * MAX_NUMBER beside it at x 300.
	 */
	private void addField(int id, int x, int y, String caption, int width) {
		addLabel(0, x, y, MsgCloud.getMessage(caption), width, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(id, x, y + 35, width).setImage(null);
	}

	public void setActivity(NewResolutionNumberActivity activity) {
		this.activity = activity;
	}

	public void setResolutionNumber(ResolutionNumber resolutionNumber) {
		setComboBoxValue(RESOLUTION_NUMBER, resolutionNumber.getResolutionNumber());
		setComboBoxValue(MIN_NUMBER, String.valueOf(resolutionNumber.minNumber));
		setComboBoxValue(MAX_NUMBER, String.valueOf(resolutionNumber.maxNumber));
		setComboBoxValue(RESOLUTION_DATE, getDate(resolutionNumber.getResolutionDate()));
		setComboBoxValue(EXPIRATION_DATE, getDate(resolutionNumber.getExpirationDate()));
	}

	/**
	 * Also used by ResolutionNumbersFrame; a null date becomes "" and never reaches DateUtils.
	 */
	static String getDate(Date date) {
		return date == null ? "" : DateUtils.getDateAsString(date);
	}

	@Override
	protected void comboClick(int comboId, int index) {
		// activity is null until setActivity is called, so a touch before that throws.
		activity.editField(comboId);
	}
}

/*
 * The constructor lays out a fixed grid: column headers, then one row per entry of ROWS with an
 * e-mail and an SMS check box, and a single combo box on the reminder row. setConfiguration copies
 * eight flags and the reminder hours from a ShopConfiguration into those controls.
 */
package icg.android.notificationsConfiguration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.ShopConfiguration;

/**
 * The content of the notifications screen, under its menu: for a reservation's confirmation,
 * modification, reminder and cancellation, whether the customer is told by e-mail and by SMS, and
 * how many hours before the reservation the reminder goes. The screen hears the touches.
 */
public class NotificationsConfigurationFrame extends RelativeLayoutForm {

	/**
	 * Check-box ids are computed as CONFIRMATION_EMAIL + row * 2 and CONFIRMATION_SMS + row * 2,
	 * so ids 1 to 8 must stay consecutive pairs in the order of ROWS.
	 */
	public static final int CONFIRMATION_EMAIL = 1;
	public static final int CONFIRMATION_SMS = 2;
	public static final int MODIFICATION_EMAIL = 3;
	public static final int MODIFICATION_SMS = 4;
	public static final int REMINDER_EMAIL = 5;
	public static final int REMINDER_SMS = 6;
	public static final int CANCELLATION_EMAIL = 7;
	public static final int CANCELLATION_SMS = 8;
	public static final int ADVANCE_HOURS = 9;

	private static final String[] ROWS = {"Confirmation", "Modification", "Reminder", "Cancellation"};

	public NotificationsConfigurationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLabel(0, 340, 30, MsgCloud.getMessage("Email"), 200, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addLabel(0, 540, 30, MsgCloud.getMessage("SMS"), 200, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addLabel(0, 740, 30, MsgCloud.getMessage("Hours"), 200, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		for (int row = 0; row < ROWS.length; row++) {
			// Rows are 80 apart, starting at 80: Confirmation at 80, Modification at 160, Reminder
			// at 240, Cancellation at 320.
			int y = 80 + row * 80;
			addLabel(0, 40, y + 10, MsgCloud.getMessage(ROWS[row]), 280, FontType.SEGOE_CONDENSED, 24, 0xff444444);
			// For row 2, Reminder, the ids are 1 + 4 = 5 (REMINDER_EMAIL) and 2 + 4 = 6
			// (REMINDER_SMS).
			addCheckBox(CONFIRMATION_EMAIL + row * 2, 340, y, "", 60);
			addCheckBox(CONFIRMATION_SMS + row * 2, 540, y, "", 60);
		}
		// 80 + 2 * 80 = 240 puts the hours box on the Reminder row.
		addComboBox(ADVANCE_HOURS, 740, 80 + 2 * 80, 160).setImage(null);
	}

	public void setConfiguration(ShopConfiguration configuration) {
		initializeCheckBoxValue(CONFIRMATION_EMAIL, configuration.confirmReservationByEmail);
		initializeCheckBoxValue(CONFIRMATION_SMS, configuration.confirmReservationBySms);
		initializeCheckBoxValue(MODIFICATION_EMAIL, configuration.sendModificationByEmail);
		initializeCheckBoxValue(MODIFICATION_SMS, configuration.sendModificationBySms);
		initializeCheckBoxValue(REMINDER_EMAIL, configuration.remindReservationByEmail);
		initializeCheckBoxValue(REMINDER_SMS, configuration.remindReservationBySms);
		initializeCheckBoxValue(CANCELLATION_EMAIL, configuration.cancelReservationByEmail);
		initializeCheckBoxValue(CANCELLATION_SMS, configuration.cancelReservationBySms);
		// The combo shows the hours as text, so 24 becomes "24".
		setComboBoxValue(ADVANCE_HOURS, String.valueOf(configuration.advanceHoursForReminderEmail));
	}
}

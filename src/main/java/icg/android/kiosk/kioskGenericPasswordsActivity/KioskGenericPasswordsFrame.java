package icg.android.kiosk.kioskGenericPasswordsActivity;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.PasscodeFrame;

/**
 * The content of the kiosk security screen, under its menu: the kiosk passcodes of the shop.
 */
public class KioskGenericPasswordsFrame extends PasscodeFrame {

	public KioskGenericPasswordsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

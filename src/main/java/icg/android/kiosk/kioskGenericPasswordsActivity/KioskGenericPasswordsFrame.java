package icg.android.kiosk.kioskGenericPasswordsActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the kiosk security screen, under its menu.
 */
public class KioskGenericPasswordsFrame extends RelativeLayout {

	public KioskGenericPasswordsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

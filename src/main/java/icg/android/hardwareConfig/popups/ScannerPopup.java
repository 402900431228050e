package icg.android.hardwareConfig.popups;

import android.content.Context;
import android.util.AttributeSet;

import icg.cloud.messages.MsgCloud;

/**
 * Scanner test: shows the code the scanner reads.
 */
public class ScannerPopup extends ReadTestPopup {

	public ScannerPopup(Context context, AttributeSet attrs) {
		super(context, attrs, MsgCloud.getMessage("ScannerTest"), MsgCloud.getMessage("ReadCodeNow"));
	}
}

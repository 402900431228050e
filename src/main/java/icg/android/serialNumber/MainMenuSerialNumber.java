package icg.android.serialNumber;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the serial number screen: its title, and Accept (ACCEPT) and Cancel (CANCEL).
 */
public class MainMenuSerialNumber extends MainMenuBase {

	public MainMenuSerialNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAcceptCancelStyle();
		setTitle(MsgCloud.getMessage("SerialNumbers"));
	}

	public void setBatchNumbersMode() {
		setTitle(MsgCloud.getMessage("BatchNumbers"));
	}
}

package icg.android.cashdro;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.cloud.messages.MsgCloud;

/** Menu of the cash machine configuration: the title with Save and Cancel. */
public class CashdroConfigurationMenu extends MainMenuBase {

	public CashdroConfigurationMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAcceptCancelStyle();
		setTitle(MsgCloud.getMessage("CashDro"));
	}
}

package icg.android.reports.export;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.cloud.messages.MsgCloud;

/** Menu of the send report screen: its title with Accept (send) and Cancel. */
public class MainMenuSendReportExport extends MainMenuBase {

	public MainMenuSendReportExport(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAcceptCancelStyle();
		setTitle(MsgCloud.getMessage("SendByEmail"));
	}
}

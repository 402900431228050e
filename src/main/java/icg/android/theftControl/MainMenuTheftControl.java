package icg.android.theftControl;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/** Menu of the alarm control: Close, Refresh the alarms and Delete the ones seen. */
public class MainMenuTheftControl extends MainMenuBase {

	public static final int REFRESH = 100;

	public MainMenuTheftControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		addDeleteToRight();
		addItemRight(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_refresh));
		setTitle(MsgCloud.getMessage("AlarmControl"));
	}
}

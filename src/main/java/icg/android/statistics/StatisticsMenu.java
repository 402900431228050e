package icg.android.statistics;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The statistics menu: Close (1, Accept on the filters screen), Send (100) on report screens and
 * Goals (101) on the state dashboard.
 */
public class StatisticsMenu extends MainMenu {

	public static final int SEND = 100;
	public static final int GOALS = 101;

	private final MenuItem sendItem;
	private final MenuItem goalsItem;

	public StatisticsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSize();
		setCloseStyle();
		sendItem = addItemRight(SEND, MsgCloud.getMessage("Send"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_mail));
		goalsItem = addItemRight(GOALS, MsgCloud.getMessage("GoalsControl"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
		showMenuItems(StatisticsActivity.MENU);
	}

	/**
	 * Shows the items of a statistics screen (StatisticsActivity screen ids).
	 */
	public void showMenuItems(int screenId) {
		sendItem.isVisible = screenId != StatisticsActivity.MENU && screenId != StatisticsActivity.FILTERS;
		goalsItem.isVisible = screenId == StatisticsActivity.STATE_DASHBOARD;
		calculatePositionOfRightItems();
		invalidate();
	}

	/**
	 * Send is enabled only while the screen shows something to send.
	 */
	public void enableSendItem(boolean enabled) {
		sendItem.isEnabled = enabled;
		invalidate();
	}
}

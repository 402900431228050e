package icg.android.tableShift;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the table shift screen: move every line to the target table (MOVE_ALL), and Accept
 * (saves the move) and Cancel.
 */
public class MainMenuTableShift extends MainMenuBase {

	public static final int MOVE_ALL = 20;

	public MainMenuTableShift(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAcceptCancelStyle();
		setTitle(MsgCloud.getMessage("ChangeTable"));
		addItem(MOVE_ALL, MsgCloud.getMessage("MoveAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_next));
	}
}

package icg.android.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The plain screen menu: a title at the left and the standard buttons at the right. It starts
 * with a Close button (id CLOSE); setAcceptCancelStyle and setAcceptStyle replace it with Accept
 * (ACCEPT) and Cancel (CANCEL). Each style keeps the title.
 */
public class MainMenuBase extends MainMenu {

	public static final int TITLE = 9999;

	private MenuItem titleItem;
	private String title;

	public MainMenuBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isDoubleMenu())
			setDoubleMenuMode(true);
		initializeSize();
		setCloseStyle();
	}

	protected boolean isDoubleMenu() {
		return !ScreenHelper.isHorizontal;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		if (titleItem == null || !hasItem(titleItem))
			titleItem = addTitleItem(TITLE, this.title, false);
		else
			titleItem.setCaption(this.title.toUpperCase());
		invalidate();
	}

	@Override
	public void setCloseStyle() {
		super.setCloseStyle();
		restoreTitle();
	}

	public void setAcceptCancelStyle() {
		clear();
		addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		restoreTitle();
	}

	public void setAcceptStyle() {
		clear();
		closeItem = addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		restoreTitle();
	}

	/** Enables or disables the button that leaves the screen (Close or Cancel). */
	public void setCloseEnabled(boolean enabled) {
		if (closeItem != null) {
			closeItem.isEnabled = enabled;
			invalidate();
		}
	}

	public MenuItem addDeleteToRight() {
		return addItemRight(MainMenu.DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delete));
	}

	private void restoreTitle() {
		titleItem = null;
		if (title != null)
			setTitle(title);
	}

	private boolean hasItem(MenuItem item) {
		return getItemById(item.id) == item;
	}
}

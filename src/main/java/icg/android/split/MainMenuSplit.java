package icg.android.split;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the split screen: divide in equal parts (11), divide by amount (14), cancel the split
 * (30) and the button that ends it (Close, or Accept after a total).
 */
public class MainMenuSplit extends MainMenuBase {

	public static final int SPLIT_BY_PARTS = 11;
	public static final int SPLIT_BY_AMOUNT = 14;
	public static final int CANCEL_SPLIT = 30;

	public MainMenuSplit(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Split"));
		addSplitItems();
	}

	private void addSplitItems() {
		addItem(SPLIT_BY_PARTS, MsgCloud.getMessage("Divide"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_split));
		addItem(SPLIT_BY_AMOUNT, MsgCloud.getMessage("ByAmount"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_split));
		addItemRight(CANCEL_SPLIT, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
	}

	@Override
	public void setAcceptStyle() {
		super.setAcceptStyle();
		addSplitItems();
		setItemEnabled(CANCEL_SPLIT, false);
	}

	public void enableSplitByParts() {
		setItemEnabled(SPLIT_BY_PARTS, true);
	}

	public void disableSplitByParts() {
		setItemEnabled(SPLIT_BY_PARTS, false);
	}

	public void enableSplitByAmount() {
		setItemEnabled(SPLIT_BY_AMOUNT, true);
	}

	public void disableSplitByAmount() {
		setItemEnabled(SPLIT_BY_AMOUNT, false);
	}

	/** After a total the split can't be cancelled any more. */
	public void disableCancel() {
		setItemEnabled(CANCEL_SPLIT, false);
	}
}

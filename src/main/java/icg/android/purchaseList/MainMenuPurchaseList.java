package icg.android.purchaseList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the purchase list: New document (NEW, when the caller asks for it), Refresh (1001,
 * except for a fixed list of totalized orders), Print (PRINT) and E-mail (1002) of the document
 * shown, and Close.
 */
public class MainMenuPurchaseList extends MainMenuBase {

	public static final int REFRESH = 1001;
	public static final int EMAIL = 1002;

	public MainMenuPurchaseList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Purchases"));
	}

	/**
	 * showNewButton offers a new document; isFixedList leaves the refresh out; showDocumentOptions
	 * offers printing and e-mailing the document shown.
	 */
	public void setOptions(boolean showNewButton, boolean isFixedList, boolean showDocumentOptions) {
		clear();
		if (showNewButton)
			addItem(MainMenu.NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
		if (!isFixedList)
			addItem(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));
		if (showDocumentOptions) {
			addItem(MainMenu.PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
			addItem(EMAIL, MsgCloud.getMessage("Email"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_mail));
		}
		closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		setTitle(MsgCloud.getMessage("Purchases"));
	}

	/** The transfers in transit to receive: only Refresh and Close. */
	public void setInTransitReceiveTransferMode() {
		setOptions(false, false, false);
	}
}

package icg.android.purchase;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the purchase screen. Ids as PurchaseActivity handles them: 1 delete the document, 100
 * scan a barcode, 101 choose a document, 102 receive pending orders, 103 finalize, 104 finalize and
 * print, 105 fill an order from the provider's template, 120 pick products.
 */
public class MainMenuPurchase extends MainMenu {

	private static final int DELETE = 1;
	private static final int SCAN = 100;
	private static final int SELECT_DOCUMENT = 101;
	private static final int RECEIVE_ORDERS = 102;
	private static final int FINALIZE = 103;
	private static final int FINALIZE_AND_PRINT = 104;
	private static final int TEMPLATE_LINES = 105;
	private static final int PRODUCT_PICKER = 120;

	private static final int PURCHASE = 5;
	private static final int ORDER = 12;

	/** A return takes no pending orders and no template. */
	public boolean isReturnMode = false;

	public MainMenuPurchase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rebuilds the items for the document type (5 purchase, 12 order, 35 elaboration). An empty
	 * document offers choosing another one and, for purchases, receiving orders; one with lines
	 * offers finalizing it and deleting it.
	 */
	public void updateOptions(boolean isDocumentEmpty, int documentType) {
		clear();

		addItem(SCAN, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_barcode_white));
		addItem(PRODUCT_PICKER, MsgCloud.getMessage("Products"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_grid));

		if (isDocumentEmpty) {
			addItem(SELECT_DOCUMENT, MsgCloud.getMessage("Documents"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
			if (documentType == PURCHASE && !isReturnMode)
				addItem(RECEIVE_ORDERS, MsgCloud.getMessage("ReceiveOrders"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_order));
		}
		if (documentType == ORDER && !isReturnMode)
			addItem(TEMPLATE_LINES, MsgCloud.getMessage("Template"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));

		// the bar holds no more items than fit: an empty document has nothing to finalize or delete yet
		if (!isDocumentEmpty) {
			addItemRight(FINALIZE, MsgCloud.getMessage("Finalize"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
			addItemRight(FINALIZE_AND_PRINT, MsgCloud.getMessage("FinalizeAndPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
			addItemRight(DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delete));
		}
	}

	/**
	 * Finalizing and deleting need a document with lines.
	 */
	public void setFinalizerOptionsEnabled(boolean enabled) {
		setItemEnabled(FINALIZE, enabled);
		setItemEnabled(FINALIZE_AND_PRINT, enabled);
		setItemEnabled(DELETE, enabled);
	}
}

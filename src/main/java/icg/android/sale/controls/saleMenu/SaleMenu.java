package icg.android.sale.controls.saleMenu;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The sale screen's own menu (command 103): the ways to add products other than the selector
 * (last sales of the customer or of the price list, the product list, the camera), the allergen
 * filter and the cash drawer. The item ids are the commands they run.
 */
public class SaleMenu extends MenuPopup {

	public static final int LAST_SALES_BY_CUSTOMER = 240;
	public static final int LAST_SALES_BY_PRICE_LIST = 241;
	public static final int PRODUCT_LIST = 333;
	public static final int BARCODE_SCAN = 336;
	public static final int OPEN_CASH_DRAWER = 339;
	public static final int FILTER_ALLERGENS = 414;

	public SaleMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize() {
		clear();
		setNewStyleDesign(true);
		setCaption(MsgCloud.getMessage("Options"));
		addItem(LAST_SALES_BY_CUSTOMER, MsgCloud.getMessage("LastSales") + " - " + MsgCloud.getMessage("Customer"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.sm_customer));
		addItem(LAST_SALES_BY_PRICE_LIST, MsgCloud.getMessage("LastSales") + " - " + MsgCloud.getMessage("PriceList"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.sm_pricelist));
		addItem(PRODUCT_LIST, MsgCloud.getMessage("SearchProduct"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.sm_searchproduct));
		addItem(BARCODE_SCAN, MsgCloud.getMessage("ScanAQR"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
		addItem(FILTER_ALLERGENS, MsgCloud.getMessage("Allergens"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.sm_allergens));
		addItem(OPEN_CASH_DRAWER, MsgCloud.getMessage("OpenCashDrawer"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.sm_cashdrawer));
		int width = ScreenHelper.scale(450, 600);
		setSize(width, getProposedHeight());
		setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), ScreenHelper.scale(100, 120));
		hide();
	}

	public void setListener(OnMenuSelectedListener listener) {
		setOnMenuSelectedListener(listener);
	}

	public void showMenu() {
		show();
		bringToFront();
	}
}

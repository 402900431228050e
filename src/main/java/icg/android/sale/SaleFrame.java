package icg.android.sale;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.distribution.dockLayout.DockType;
import icg.android.sale.frame.DocumentFrame;

/**
 * Sale screen of the hospitality, retail and distribution licenses (the market license uses
 * MarketFrame). Controls are docked one under the other: the sale toolbar, the table and customer
 * bars, the cashdro bar and the families at the top; the sale display, the keypad and the total
 * toolbar at the bottom; and, filling the rest, the products, the receipt, the e-commerce page,
 * the customer panel or the order sheet, depending on the view type and sale mode.
 */
public class SaleFrame extends DocumentFrame {

	private ModalBackground modalBackground;
	private int saleMode = 1;

	public SaleFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void initialize(SaleActivity activity) {
		super.initialize(activity);

		addMainToolbar(DockType.TOP);
		addTableInfoToolbar(DockType.TOP).setVisible(false);
		addCustomerInfoToolbar(DockType.TOP).setVisible(false);
		addCashDroDisplayBar(DockType.TOP);
		getCashDroDisplayBar().setVisible(false);
		addLastSalesHeaderPannel(DockType.TOP).setVisible(false);
		addFamilySelector(DockType.TOP);

		addTotalToolbar(DockType.BOTTOM);
		addConfirmationToolbar(DockType.BOTTOM).setVisible(false);
		addNumericKeyPad(DockType.BOTTOM).setVisible(false);
		addSaleDisplay(DockType.BOTTOM);

		addProductSelector(DockType.FILL);
		addReceiptControl(DockType.FILL).setVisible(false);
		addLastSalesControl(DockType.FILL).setVisible(false);
		addCustomerInfoControl(DockType.FILL).setVisible(false);
		if (activity.configuration.useECommerceSaleScreen())
			addEcommerceView(DockType.FILL).setVisible(false);

		addCallButton();

		modalBackground = new ModalBackground(getContext(), null);
		modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		addView(modalBackground);
		modalBackground.hide();

		FixUnitsHelper.INSTANCE.setListener(getEventHandler());

		updateLayout();
	}

	/**
	 * Products view: families, products and the sale display (last line and total). Receipt view:
	 * the lines of the sale with the keypad. E-commerce view: the shop's web page.
	 */
	@Override
	public void setViewType(FrameViewType viewType) {
		super.setViewType(viewType);
		if (activity == null || viewType == null)
			return;
		boolean orders = saleMode == 2;
		boolean products = viewType == FrameViewType.PRODUCTS_VIEW && !orders;
		boolean receipt = viewType == FrameViewType.RECEIPT_VIEW && !orders;
		boolean ecommerce = viewType == FrameViewType.PRODUCTS_VIEW_ECOMMERCE && !orders;

		if (familySelector != null)
			familySelector.setVisible(products);
		if (productSelector != null)
			productSelector.setVisible(products);
		if (saleDisplay != null)
			saleDisplay.setVisible(products || ecommerce);
		if (receiptControl != null)
			receiptControl.setVisible(receipt);
		if (keyboard != null)
			keyboard.setVisible(receipt || orders);
		if (eCommerceView != null)
			eCommerceView.setVisible(ecommerce);
		if (totalToolbar != null)
			totalToolbar.setVisible(!orders);
		if (lastSalesControl != null)
			lastSalesControl.setVisible(orders);
		if (lastSalesHeaderPanel != null)
			lastSalesHeaderPanel.setVisible(orders);
		if (confirmationToolbar != null)
			confirmationToolbar.setVisible(orders);
		if (customerInfoControl != null && customerInfoControl.isVisible() && !products)
			customerInfoControl.setVisible(false);
		if (tableInfoToolbar != null && viewType == FrameViewType.PRODUCTS_VIEW)
			tableInfoToolbar.setVisible(saleMode != 2 && activity.controller.getCurrentDocument() != null
					&& activity.controller.getCurrentDocument().getHeader().tableId > 0);
		if (customerInfoToolbar != null)
			customerInfoToolbar.setVisible(showCustomerInfoToolbar());

		updateLayout();
	}

	/** Sale mode 2 is the order sheet (last sales of the customer or the price list). */
	@Override
	public void setSaleMode(int saleMode) {
		this.saleMode = saleMode;
		setViewType(getViewType() == null ? FrameViewType.PRODUCTS_VIEW : getViewType());
	}

	@Override
	public void showModalBackground() {
		if (modalBackground != null) {
			modalBackground.show();
			modalBackground.bringToFront();
		}
	}

	@Override
	public void hideModalBackground() {
		if (modalBackground != null)
			modalBackground.hide();
	}
}

package icg.android.sale.frame;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.superMarket.ICustomerControl;
import icg.android.controls.superMarket.MarketCustomerPanel;
import icg.android.controls.superMarket.MarketSaleFooter;
import icg.android.controls.superMarket.TopMarketOptionsToolbar;
import icg.android.controls.superMarket.UnitsPopup;
import icg.android.controls.transition.ITransition;
import icg.android.controls.transition.TransitionType;
import icg.android.database.models.user.User;
import icg.android.distribution.controls.fullScreenOptionsPopup.FullScreenOptionsPopup;
import icg.android.document.depositSerialsPopup.DepositSerialsPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.notificationsPopup.AlertsPopup;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.stockListPopup.StockListPopup;
import icg.android.document.tableReservationStatus.TableReservationStatusPopup;
import icg.android.erp.session.DashboardChooserPopup;
import icg.android.giftSelection.GiftSelectionPopup;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.sale.FrameViewType;
import icg.android.sale.SaleActivity;
import icg.android.sale.combinableProductPopup.CombinableProductPopup;
import icg.android.sale.controls.consumptionsInfoPopup.ConsumptionInfoPopUp;
import icg.android.sale.controls.customerInfoControl.CustomerInfoControl;
import icg.android.sale.controls.ecommerceView.ECommerceView;
import icg.android.sale.controls.ecommerceView.EcommerceOutOfServiceView;
import icg.android.sale.controls.familySelector.IFamilySelector;
import icg.android.sale.controls.fastTotal.FastTotalPopup;
import icg.android.sale.controls.infoToolbar.CustomerInfoToolbar;
import icg.android.sale.controls.infoToolbar.TableInfoToolbar;
import icg.android.sale.controls.lastSalesControl.LastSalesControl;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInfoPopup;
import icg.android.sale.controls.loyaltyCardPopup.LoyaltyCardInputDialogPopup;
import icg.android.sale.controls.modalKeyboard.ModalKeyboard;
import icg.android.sale.controls.productSelector.ProductSelector;
import icg.android.sale.controls.receiptControl.IReceiptControl;
import icg.android.sale.controls.saleDisplay.SaleDisplay;
import icg.android.sale.controls.saleHeaderPanel.SaleHeaderPanel;
import icg.android.sale.controls.saleMenu.SaleMenu;
import icg.android.sale.controls.saleToolbar.IMainMenu;
import icg.android.sale.controls.saleToolbar.SaleToolbar;
import icg.android.sale.controls.sizeSelectorPopup.SizeSelectorPopup;
import icg.android.sale.controls.totalToolbar.TotalToolbar;
import icg.android.sale.marketPopup.HeaderMarketPopup;
import icg.android.sale.marketPopup.LinesMarketPopup;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.android.totalization.cashdroPopup.CashdroPopup;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.FamilyProduct;

/**
 * What the sale screen asks of its frame, whichever layout it uses (the sale frame of every
 * license or the market frame of supermarkets). A frame returns null for the parts it does not
 * have, so callers check the result.
 */
public interface IDocumentFrame {

	void initialize(SaleActivity activity);

	IReceiptControl getReceiptControl();

	IMainMenu getMainMenu();

	IFamilySelector getFamilySelector();

	ProductSelector getProductSelector();

	FrameViewType getViewType();

	void setViewType(FrameViewType frameViewType);

	ECommerceView getECommerceView();

	EcommerceOutOfServiceView getECommerceOutOfServiceView();

	void resetAllergensFilter();

	void setIsShowingEcommerce(boolean value);

	void setECommerceOutOfServiceVisibility(boolean isVisible);

	SaleToolbar getMainToolbar();

	SaleMenu getSaleMenu();

	LastSalesControl getLastSalesControl();

	SaleHeaderPanel getLastSalesHeaderPanel();

	void setSaleMode(int mode);

	TotalToolbar getTotalToolbar();

	TopMarketOptionsToolbar getTopMarketOptionsToolbar();

	void setUser(User user);

	void closePopups();

	void showProductInfoPopup(FamilyProduct familyProduct);

	LinesPopup getLinesPopup();

	DashboardChooserPopup getDashboardChooserPopup();

	/** The lines popup of the market frame; other frames have none. */
	default LinesMarketPopup getLinesMarketPopup() {
		return null;
	}

	HeaderPopup getHeaderPopup();

	NumericKeyPad getKeyPad();

	LoyaltyCardInputDialogPopup getLoyaltyCardInputDialog();

	LoyaltyCardInfoPopup getLoyaltyCardPopup();

	FullScreenOptionsPopup getFullScreenOptionsPopup();

	ModalKeyboard getModalKeyboard();

	SaleDisplay getSaleDisplay();

	FloatingButton getInterventionButton();

	ReturnReasonsPopup getReturnReasonsPopup();

	DiscountReasonsPopup getDiscountReasonsPopup();

	ShopWarehousesPopup getWarehousesPopup();

	ICustomerControl getCustomerControl();

	FastTotalPopup getFastTotalCashPopup();

	ScaleDisplay getScaleDisplay();

	UnitsPopup getUnitsPopUp();

	/** The units fixed in the units popup of the market frame; 0 when the frame has no such popup. */
	default double getPopUpFixedUnits() {
		return 0;
	}

	OptionsPopup getLoyaltyCardsPopup();

	StockListPopup getStockListPopup();

	ITransition getTransition(TransitionType transitionType);

	/** Shows on the on-hold button whether the sale can be parked; only the market frame has it. */
	default void updateButtonOnHold(Document document) {
	}

	void setDocument(Document document);

	void refreshDocumentChanges(Document document);

	/** Shows or hides the "scan a product" animation of an empty sale; only the market frame has it. */
	default void manageScanGif() {
	}

	void refresh();

	void removeInterventionButton();

	/** Darkens the frame while a process blocks it; frames without a modal background do nothing. */
	default void showModalBackground() {
	}

	default void hideModalBackground() {
	}

	AlertsPopup getAlertsPopup();

	OptionsPopup getOptionsPopup();

	ConsumptionInfoPopUp getConsumptionInfoPopup();

	KitchenErrorPopup getKitchenErrorPopup();

	TableReservationStatusPopup getTableRerservationStatusPopup();

	OptionsPopup getTableSelectionPopup();

	TableInfoToolbar getTableInfoToolbar();

	CashdroPopup getCashdroPopup();

	LiteMessageBox getLiteMessageBox();

	GiftSelectionPopup getGiftSelectionPopup();

	CustomerInfoControl getCustomerInfoControl();

	boolean showCustomerInfoControl();

	CustomerInfoToolbar getCustomerInfoToolbar();

	boolean showCustomerInfoToolbar();

	CombinableProductPopup getCombinableProductPopup();

	/** The header popup of the market frame; other frames have none. */
	default HeaderMarketPopup getHeaderMarketPopup() {
		return null;
	}

	MarketSaleFooter getMarketFooter();

	SizeSelectorPopup getSizeSelectorPopup();

	AllergensSelectorPopup getAllergensPopup();

	CashDroDisplayBar getCashDroDisplayBar();

	DepositSerialsPopup getDepositSerialsPopup();

	void setCahDroDisplayBarVisibility(boolean visible);

	MarketCustomerPanel getMarketCustomerPanel();

	/** Empties the discount reasons popup so that it loads them again the next time. */
	default void resetDiscountReasonsPopup() {
		DiscountReasonsPopup popup = getDiscountReasonsPopup();
		if (popup != null)
			popup.clear();
	}

	/** Switches between the product selector and the web (e-commerce) product view. */
	default void toggleWebApiVisibility() {
		if (getECommerceView() == null)
			return;
		setViewType(getViewType() == FrameViewType.PRODUCTS_VIEW_ECOMMERCE ? FrameViewType.PRODUCTS_VIEW : FrameViewType.PRODUCTS_VIEW_ECOMMERCE);
	}
}

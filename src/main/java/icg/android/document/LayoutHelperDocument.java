/*
 * Sizes and places every view of the document (sale) screen from ScreenHelper's orientation,
 * resolution and scale, the main menu's double-menu mode and the height of the Cashdro display
 * bar. Most values are unscaled units passed through ScreenHelper.getScaled, combined with the
 * keyboard column size and main menu inherited from LayoutHelper. The place* methods only set
 * geometry, but several also keep the view so that later calls can reposition it:
 * expandReceiptViewer, expandOrCollapseReceiptViewer and minimizedOrCollapsedReceiptViewer resize
 * the receipt viewer, the update*PopupLayout methods move popups, and hidePopups hides them. The
 * expand and collapse paths read layout, keyboard, receiptViewer and selector, so setLayout,
 * setNumericKeyboard, setReceiptViewer and setProductSelector must run first.
 * isReceiptViewerExpanded, isModeGrid and documentMode are shared between those paths and the
 * caller.
 */
package icg.android.document;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.BaseDialog;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.document.customImageFrame.CustomImageFrame;
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.customerObservationsPopup.CustomerObservationsPopup;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup;
import icg.android.document.documentObservationsPopup.DocumentObservationsPopup;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.kitchenErrorPopup.KitchenErrorPopup;
import icg.android.document.labelsPrinterPopup.ProductLabelsPrintingPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productInfoPopup.ProductInfoPopup;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.referenceSelector.ReferenceSelector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.servicesPopup.ServicesPopup;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup;
import icg.android.document.shrinkage.ShrinkageReasonsPopup;
import icg.android.document.sizeAndColorGrid.SizeAndColorGridFrame;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.document.timeLineViewer.TimeLineViewer;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.controls.messageBox.CustomMessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.tpv.entities.contact.Customer;

/**
 * Relies on LayoutHelper for mainMenu, keyboardWidth and keyboardHeight. It keeps references to
 * the views it must touch again after their first placement.
 */
public class LayoutHelperDocument extends LayoutHelper {

	/**
	 * Pixel height reserved for the Cashdro display bar. It is fixed at construction and is 0
	 * unless a Cashdro payment was in progress then. Methods that honour it add it to top margins
	 * and subtract it from heights, so bottom edges do not move.
	 */
	public int extraCashdroDisplayToolbarHeight = 0;
	/**
	 * Read only as a sign that setProductSelector has run; setNumericKeyBoardVisibility does
	 * nothing while it is null.
	 */
	private ProductSelector selector;
	private ReceiptViewer receiptViewer;
	private RelativeLayout layout;
	private NumericKeyboard keyboard;
	/**
	 * The popup fields below are kept so hidePopups and the update*PopupLayout methods can reach
	 * them; each stays null until its setter is called.
	 */
	private HeaderPopup headerPopup;
	private LinesPopup linesPopup;
	private ServicesPopup servicesPopup;
	private ProductInfoPopup productInfoPopup;
	private ShopWarehousesPopup shopWarehousesPopup;
	private ShrinkageReasonsPopup shrinkageReasonsPopup;
	private DiscountReasonsPopup discountReasonsPopup;
	private ReturnReasonsPopup returnReasonsPopup;
	private PriceListSelector priceListSelectorPopup;
	private OptionsPopup loyaltyCardTypesPopup;
	private OptionsPopup loyaltyCardsPopup;
	private CustomImageFrame customImageFrame;

	/**
	 * Unscaled popup sizes. The orientation is read once, when this object is built, so a later
	 * rotation does not change them.
	 */
	private final int LINEPOPUP_WIDTH =  ScreenHelper.isHorizontal ? 340 : 470;
	private final int LINEPOPUP_HEIGHT = ScreenHelper.isHorizontal ? 675 : 1210;
	
	/**
	 * The header popup is wider than the lines popup in portrait (510 against 470) but the same
	 * size in landscape.
	 */
	private final int HEADERPOPUP_WIDTH = !ScreenHelper.isHorizontal ? 510 : 340;
	private final int HEADERPOPUP_HEIGHT = !ScreenHelper.isHorizontal ? 1210 : 675;
	
	/**
	 * Unscaled height of the total toolbar, shared by the receipt grid, the total toolbar and the
	 * info popup so they line up.
	 */
	private final int TOTALTOOLBAR_HEIGHT = 130;

    /**
     * True while the receipt viewer covers the space normally used by the keyboard.
     * setReceiptViewer resets it, expandReceiptViewer sets it and expandOrCollapseReceiptViewer
     * toggles it; hideKeyboardIfNeeded reads it.
     */
    public boolean isReceiptViewerExpanded = false;
	/**
	 * When true, hideKeyboardIfNeeded leaves the keyboard visible.
	 */
	public boolean isModeGrid = false;
	/**
	 * Compared against 1 and 6 in setProductSelector and against 1 in
	 * minimizedOrCollapsedReceiptViewer, so it must be set before those calls.
	 */
	public int documentMode;

	public LayoutHelperDocument(Activity activity) {
		super();
		// Samples the payment state once; later changes to it do not update the reserved height.
		extraCashdroDisplayToolbarHeight = CashdroPayment.INSTANCE.isInPayment() ?
				CashDroDisplayBar.getDisplayToolbarHeight() : 0;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}
	
	/**
	 * Changes only the height, and only in portrait with existing layout params; landscape calls
	 * do nothing.
	 */
	public void setWebViewSize(WebView webView, int keyBoardType) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		if (params != null){
			if (!ScreenHelper.isHorizontal) {	
				// In double-menu mode, keyboard type 1 also reserves the keyboard. With
				// keyboardHeight 400 and getScaled returning its argument, the height is
				// screenHeight - 630 - bar, against screenHeight - 150 - bar for other types. In
				// single-menu mode both types give screenHeight - 60 - bar.
				if (keyBoardType==1)
					params.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? keyboardHeight + 140 + 90 : 60) - extraCashdroDisplayToolbarHeight;
				else
					params.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 140 + 10 : 60) - extraCashdroDisplayToolbarHeight;
			}
		}
	}

	/**
	 * The inner ternary applies only in double-menu mode: 200 when extended, 150 otherwise;
	 * single-menu mode always uses 60.
	 */
	public void setWebViewHeightForSlide(WebView webView, boolean isExtended) {
		int webViewHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? isExtended ? 200 : 150 : 60);
		// Sets the frame directly instead of through LayoutParams, so the next layout pass of the
		// parent recomputes it. The fourth argument of View.layout is the bottom edge, so
		// webViewHeight acts as a bottom coordinate here.
		webView.layout(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60), webView.getWidth(), webViewHeight);
	}

	/**
	 * Adds scaled margins on top of the current ones and shrinks width and height by the same
	 * amount, so the view is inset within its old box. Each call insets again, so it is
	 * cumulative. It expects width and height already to hold pixel sizes, as setViewSale and
	 * setTextView set them.
	 */
	public void setExtraMargin(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (params!=null){
			params.setMargins(params.leftMargin + ScreenHelper.getScaled(leftMargin),
							params.topMargin + ScreenHelper.getScaled(topMargin),
							params.rightMargin + ScreenHelper.getScaled(rightMargin),
							params.bottomMargin + ScreenHelper.getScaled(bottomMargin));			
			// Example: left and right of 100 with getScaled returning its argument shrink a
			// 900-wide view to 700 while its left margin grows by 100.
			params.width = params.width - ScreenHelper.getScaled(leftMargin + rightMargin);
			params.height = params.height - ScreenHelper.getScaled(topMargin + bottomMargin);
		}
	}
	
	/**
	 * Gives the image the sale area first, then insets it by 100 on each side, 50 at the top and
	 * 150 at the bottom.
	 */
	public void setImageView(View imageView){
		setViewSale(imageView);
		setExtraMargin(imageView, 100, 50, 100, 150);
	}	

	/**
	 * Fills the product area. In landscape that is everything left of the keyboard column, from
	 * just under the menu. In portrait it is the full width under the main menu.
	 */
	public void setViewSale(View view){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (params!=null) {
			if (ScreenHelper.isHorizontal) {
				params.setMargins(0, ScreenHelper.getScaled(70 - 5), 0, 0);
				params.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth);
				params.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(200);
			}
			else {
				params.setMargins(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60), 0, 0);
				params.width = ScreenHelper.screenWidth;
				params.height = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 140 : 60);
			}
		}
	}
	
	/**
	 * Places a 100-high text strip near the bottom: 240 above the bottom edge in landscape, 200 in
	 * portrait. It then takes 50 from each side through setExtraMargin, so the strip ends 100
	 * narrower.
	 */
	public void setTextView(View view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (params!=null){
			if (ScreenHelper.isHorizontal) {
				params.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(240), 0, 0);
				params.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth);
				params.height = ScreenHelper.getScaled(100);				
			}
			else {
				params.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(200), 0, 0);
				params.width = ScreenHelper.screenWidth;
				params.height = ScreenHelper.getScaled(100);
			}
			setExtraMargin(view, 50, 0, 50, 0);
		}
	}
	
	/**
	 * keyboard.getKeyboardWidth() is used as a pixel value and is not scaled again.
	 * setNumericKeyboard must have run before this call.
	 */
	public void setScaleDisplay(ScaleDisplay scaleDisplay){
		scaleDisplay.setDisplayScale(ScreenHelper.getScale());
		// The display is a 120-high strip starting 125 above the bottom edge, 2 in from the left,
		// and ending 2 short of the keyboard on the right.
		scaleDisplay.setMargins(ScreenHelper.getScaled(2), ScreenHelper.screenHeight - ScreenHelper.getScaled(125));
		scaleDisplay.setSize(ScreenHelper.screenWidth - keyboard.getKeyboardWidth() - ScreenHelper.getScaled(4), ScreenHelper.getScaled(120));
	}

	public void setProductSelector(ProductSelector productSelector, IConfiguration configuration) {
		// Same layout with the most purchased frame treated as hidden.
		setProductSelector(productSelector, configuration, false);
	}

	/**
	 * Picks family column, product grid and pager geometry for each orientation, resolution and
	 * product dimension, then reserves room at the top of the family column for a customer button
	 * or most purchased frame depending on license and documentMode. Setter order matters only
	 * where a later call overrides an earlier one, such as setFamiliesItemSize or
	 * setFamiliesMargins being called again inside a branch.
	 */
	public void setProductSelector(ProductSelector productSelector, IConfiguration configuration, boolean mostPurchasedVisible) {

		this.selector = productSelector;
		
		int fontSize, familiesTopMargin, productsVerticalMargin, productsHorizontalMargin;
		int fixCustomerSize, fixMostPurchasedSize;
		
		// These four start at 0 because a landscape resolution other than RES4_3 and RES16_9
		// leaves them unassigned. The remaining locals are assigned on every path that reads them.
		int productItemWidth = 0, productItemHeight = 0, familyItemWidth = 0, familyItemHeight = 0;
		int columns, familyRows, productPagerLeftMargin, productPagerTopMargin, prodRecordsPerPage, productsWidth, productsHeight;
		
		// In landscape the products sit between the family column on the left and the keyboard
		// column on the right.
		if (ScreenHelper.isHorizontal) {

			switch (ScreenHelper.screenResolution) {

			case RES4_3:
				
				// RES4_3 uses a 120-wide family column of 9 rows, each 52 high.
				familyItemWidth = 120;
				fixCustomerSize = 120;
				fixMostPurchasedSize = 120;
				familyItemHeight = 52;
				fontSize = 17;
				familyRows = 9;
				productsHorizontalMargin = 135;
				productsVerticalMargin = 22 - 6;
				productsWidth = 580;
				productsHeight = 555; // 700 - 145
				productPagerLeftMargin = 684;
				productPagerTopMargin = 10;

				// The shop's product dimension picks tile size and page size: 3x3 gives 9 tiles
				// per page, 3x4 gives 12, and any other value gives 20 smaller tiles.
				switch (configuration.getShopConfiguration().productDimension) {
				case dim3x3:
					productItemWidth = 177;
					productItemHeight = 151;
					prodRecordsPerPage = 9;
					break;

				case dim3x4:
					productItemWidth = 132;
					productItemHeight = 151;
					prodRecordsPerPage = 12;
					break;
				default:
					productItemWidth = 106;
					productItemHeight = 113;
					prodRecordsPerPage = 20;
					break;
				}

				productSelector.setFamiliesItemSize(familyItemWidth, familyItemHeight, familyRows);
				productSelector.setFamiliesFontSize(17);
				productSelector.setProductsMargins(productsHorizontalMargin, productsVerticalMargin);
				productSelector.setProductsItemSize(productItemWidth, productItemHeight);
				productSelector.setProductRecordsPerPage(prodRecordsPerPage);
				productSelector.setProductsSize(productsWidth, productsHeight);
				productSelector.setProductsFontSize(fontSize);
				productSelector.setProductPagerMargins(productPagerLeftMargin, productPagerTopMargin);

				// Premium hairdresser features in mode 1 move the families down 54 to fit a 120 x
				// 48 customer button above them. One family row (9 becomes 8) is given up for the
				// button, and the history controls are shown.
				if (configuration.usePremiumHairDresserFeatures() && documentMode == 1){
					familiesTopMargin = 54;
					productSelector.setFamiliesMargins(0, familiesTopMargin);
					productSelector.setFamiliesItemSize(fixCustomerSize, familyItemHeight, familyRows - 1);
					productSelector.setCustomerButtonLayout(fixCustomerSize, 48, 17);

					productSelector.showHistoryControls();

				} else if (configuration.isRestaurantLicense() && documentMode == 6){
					familiesTopMargin = 54;
					productSelector.setFamiliesMargins(0, familiesTopMargin);
					productSelector.setFamiliesItemSize(fixCustomerSize, familyItemHeight, familyRows - 1);
					productSelector.setCustomerButtonLayout(fixCustomerSize, 48, 17);
					int leftMargin = fixMostPurchasedSize + 10;
					productSelector.setMostPurchasedFrameMargins(leftMargin, 10);
					productSelector.showMostPurchasedProductsFrame();
				}
				else {
					// With no license-driven header, the families start at the top and the
					// customer controls are hidden.
					familiesTopMargin = 0;
					productSelector.setFamiliesMargins(0, familiesTopMargin);
					productSelector.hideCustomerControls(false);

					// If the caller wants the most purchased frame, the same 54 offset and button
					// layout are applied again. This branch only positions the frame; it does not
					// call showMostPurchasedProductsFrame.
					if(mostPurchasedVisible){
						familiesTopMargin = 54;
						productSelector.setFamiliesMargins(0, familiesTopMargin);
						productSelector.setFamiliesItemSize(fixCustomerSize, familyItemHeight, familyRows - 1);
						productSelector.setCustomerButtonLayout(fixCustomerSize, 48, 17);
						int marginLeft = fixMostPurchasedSize + 10;
						productSelector.setMostPurchasedFrameMargins(marginLeft, 10);
					}
				}
				break;

			case RES16_9:
				// Extra-panoramic 16:9 screens get 9 family rows, other 16:9 screens get 10.
				familyRows = ScreenHelper.isExtraPanoramic ? 9 : 10;
				fixCustomerSize = 180;
				fixMostPurchasedSize = 180;
				familyItemHeight = 54;
				productsVerticalMargin = 10;
				fontSize = 21;
				productsWidth = 680;
				productsHeight = 570;
				productPagerTopMargin = 10;
								
				// Same dimension choice as RES4_3 (9, 12 or 20 per page), with larger tiles.
				switch (configuration.getShopConfiguration().productDimension) {
					case dim3x3:
						productItemWidth = 217;
						productItemHeight = 180;
						prodRecordsPerPage = 9;
						break;
					case dim3x4:
						productItemWidth = 162;
						productItemHeight = 180;
						prodRecordsPerPage = 12;
						break;			
					default:
						productItemWidth = 130;
						productItemHeight = 135;
						prodRecordsPerPage = 20;
						break;
				}
					
				productSelector.setFamiliesFontSize(fontSize);
				productSelector.setProductsItemSize(productItemWidth, productItemHeight);
				productSelector.setProductRecordsPerPage(prodRecordsPerPage);
				productSelector.setProductsFontSize(fontSize);
				productSelector.setProductsSize(productsWidth, productsHeight);

				// On extra-panoramic screens the family column is 290 wide and the products start
				// at 310. Here the customer-button cases keep the full row count instead of
				// dropping one.
				if (ScreenHelper.isExtraPanoramic) {
					productsHorizontalMargin = 310;
					productPagerLeftMargin = 995;
					productSelector.setProductsMargins(productsHorizontalMargin, productsVerticalMargin);
					productSelector.setProductPagerMargins(productPagerLeftMargin, productPagerTopMargin);
					if (configuration.usePremiumHairDresserFeatures() && documentMode == 1) {
						familiesTopMargin = 50;
						productSelector.setFamiliesMargins(0, familiesTopMargin);
						productSelector.setFamiliesItemSize(290, familyItemHeight, familyRows);
						productSelector.setCustomerButtonLayout(290, 48, fontSize);
						productSelector.showHistoryControls();
					} else if (configuration.isRestaurantLicense() && documentMode == 6) {
						familiesTopMargin = 50;
						productSelector.setFamiliesMargins(0, familiesTopMargin);
						productSelector.setFamiliesItemSize(290, familyItemHeight, familyRows);
						productSelector.setCustomerButtonLayout(290, 48, fontSize);
						int marginLeft = 290 + 10;
						productSelector.setMostPurchasedFrameMargins(marginLeft, 10);
						productSelector.showMostPurchasedProductsFrame();
					} else {
						if(mostPurchasedVisible){
							familiesTopMargin = 50;
							productSelector.setCustomerButtonLayout(290, 48, fontSize);
							productSelector.setFamiliesMargins(0, familiesTopMargin);
							productSelector.setFamiliesItemSize(290, familyItemHeight, familyRows);
							int marginLeft = 290 + 10;
							productSelector.setMostPurchasedFrameMargins(marginLeft, 10);
						}
						else{
							familiesTopMargin = 0;
							productSelector.setFamiliesMargins(0, familiesTopMargin);
							// With nothing above the families, an extra row is added, for example
							// 9 + 1 = 10.
							productSelector.setFamiliesItemSize(290, familyItemHeight, familyRows + 1);
							productSelector.hideCustomerControls(false);
						}
					}

				} else {
					// On standard 16:9 the family column is 180 wide, so the products start at 200
					// and the pager at 885.
					productsHorizontalMargin = 200;
					productPagerLeftMargin = 885;
					// premiumHairdresser
					if (configuration.usePremiumHairDresserFeatures() && documentMode == 1) {
						familiesTopMargin = 50;
						productSelector.setFamiliesMargins(0, familiesTopMargin);
						productSelector.setFamiliesItemSize(fixCustomerSize, familyItemHeight, familyRows - 1);
						productSelector.setCustomerButtonLayout(fixCustomerSize, 48, fontSize);
						productSelector.showHistoryControls();
					} else if (configuration.isRestaurantLicense() && documentMode == 6) {
						familiesTopMargin = 50;
						productSelector.setFamiliesMargins(0, familiesTopMargin);
						productSelector.setFamiliesItemSize(fixCustomerSize, familyItemHeight, familyRows - 1);
						productSelector.setCustomerButtonLayout(fixCustomerSize, 48, fontSize);
						// The most purchased frame starts 20 past the 180-wide customer button, at
						// 200, unlike the 10 used on RES4_3.
						int leftMargin = fixMostPurchasedSize + 20;
						productSelector.setMostPurchasedFrameMargins(leftMargin, 10);
						productSelector.showMostPurchasedProductsFrame();
					} else {
						if(mostPurchasedVisible){
							familiesTopMargin = 50;
							productSelector.setFamiliesMargins(0, familiesTopMargin);
							productSelector.setFamiliesItemSize(fixCustomerSize, familyItemHeight, familyRows - 1);
							productSelector.setCustomerButtonLayout(fixCustomerSize, 48, fontSize);
							int marginLeft = fixMostPurchasedSize + 20;
							productSelector.setMostPurchasedFrameMargins(marginLeft, 10);
						}
						else{
							familiesTopMargin = 0;
							productSelector.setFamiliesMargins(0, familiesTopMargin);
							productSelector.setFamiliesItemSize(fixCustomerSize, familyItemHeight, familyRows);
							productSelector.hideCustomerControls(false);
						}
					}
					// Unlike the extra-panoramic branch, margins are applied after the header
					// decision here; the values do not depend on it.
					productSelector.setProductsMargins(productsHorizontalMargin, productsVerticalMargin);
					productSelector.setProductPagerMargins(productPagerLeftMargin, productPagerTopMargin);
				}
				break;
			
			default:
				break;
			}
			
			
			// Shared by both landscape resolutions. The selector starts under the menu (100 in
			// double-menu mode, 60 otherwise) and takes the width left of the keyboard column.
			productSelector.setVisibility(View.VISIBLE);
			int topMargin = mainMenu.isDoubleMenuMode ? ScreenHelper.getScaled(90 + 10) : ScreenHelper.getScaled(60);
			productSelector.setMargins(0, topMargin); 
			productSelector.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth), 
									ScreenHelper.screenHeight - (mainMenu.isDoubleMenuMode ? ScreenHelper.getScaled(60 + 160) : ScreenHelper.getScaled(60))); 
		}
		else {
			
			// Portrait defaults: the family column is 160 wide (set below) and products start at
			// 170, leaving 10 between them.
			fontSize = 26;
			columns = 2;
			
			familiesTopMargin = 10;
			productsVerticalMargin = 10;
			productPagerTopMargin = 10;
			productsHorizontalMargin = 170;
			
			switch (ScreenHelper.screenResolution) {
			
			// In portrait, 3x3 shows 3 columns and 6 tiles per page. Every other dimension shows 2
			// columns and 12 smaller tiles per page, and drops to 8 family rows.
			case RES4_3:
				
				familyRows = 9;
				
				switch (configuration.getShopConfiguration().productDimension) {
				
					case dim3x3:
						columns = 3;
						productItemWidth = 165;
						productItemHeight = 140;
						prodRecordsPerPage = 6;
						productsWidth = 620;
						productsHeight = 450;
						// The pager left margin is clamped to the unscaled screen width. Example:
						// a 1080-pixel screen at scale 1.5 is 720 units wide, which is under 760,
						// so the pager goes at 680, 40 in from the right edge. Wider screens use
						// 720.
						productPagerLeftMargin = 760 > ScreenHelper.screenWidth / ScreenHelper.getScale() ? (int) ((ScreenHelper.screenWidth / ScreenHelper.getScale()) - 40) : 720;
						break;
						
					default:
						columns = 2;
						productItemWidth = 110;
						productItemHeight = 105;
						prodRecordsPerPage = 12;
						familyRows = 8;
						productsWidth = 620;
						productsHeight = 450;
						productPagerLeftMargin = 760 > ScreenHelper.screenWidth / ScreenHelper.getScale() ? (int) ((ScreenHelper.screenWidth / ScreenHelper.getScale()) - 40) : 720;
						break;
				}
				break;
				
			// Any other portrait resolution uses the same rules with larger tiles and a taller
			// product area.
			default:
				familyRows = 9;
				
				switch (configuration.getShopConfiguration().productDimension) {
					case dim3x3:
						columns = 3;
						productItemWidth = 270;
						productItemHeight = 240;
						prodRecordsPerPage = 6;
						productsWidth = 590;
						productsHeight = 810;
						productPagerLeftMargin = 730;
						break;
						
					default:
						columns = 2;
						productItemWidth = 180;
						productItemHeight = 180;
						prodRecordsPerPage = 12;
						familyRows = 8;
						productsWidth = 590;
						productsHeight = 810;
						productPagerLeftMargin = 730;
						break;
				}
				break;
			}
			// The page size is set before the shrink loop because only tile heights change there.
			productSelector.setProductRecordsPerPage(prodRecordsPerPage);

			// one row less when the customer button or the most purchased frame is shown
			if(productSelector.isCustomerButtonVisible() || mostPurchasedVisible)
				 familyRows = familyRows - 1;
			
			// In double-menu mode the family column must also leave room for the keyboard;
			// otherwise only the 60-unit menu is reserved.
			int maxViewerHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? keyboardHeight + 260 : 60);
			
			// shrink the product item height until the families grid fits in the viewer height
			familyItemHeight = productItemHeight / columns + 2;
			// Each pass removes 10 from the product tile height, which removes 10 / columns from
			// the family row height. Example with 2 columns, 8 rows, max height 700 and getScaled
			// returning its argument: 180 gives rows of 92 and 736 > 700; 170 gives rows of 87 and
			// 696, which fits. The shrunk tile height is also what the products receive below.
			while (familyRows * ScreenHelper.getScaled(familyItemHeight) > maxViewerHeight) {
				productItemHeight = productItemHeight - 10;
				familyItemHeight = productItemHeight / columns + 2;
			}
			
			productSelector.setFamiliesMargins(0, familiesTopMargin);
			// The family column is always 160 wide in portrait, whatever the tile width.
			productSelector.setFamiliesItemSize(160, familyItemHeight, familyRows);
			productSelector.setFamiliesFontSize(fontSize);
			productSelector.setProductsMargins(productsHorizontalMargin, productsVerticalMargin);
			productSelector.setProductsItemSize(productItemWidth, productItemHeight);
			// Product labels use a fixed 30 in portrait, while families use fontSize (26).
			productSelector.setProductsFontSize(30);
			productSelector.setExtraPriceTextSize(8);
			
			productSelector.setProductsSize(productsWidth, productsHeight);
			productSelector.setProductPagerMargins(productPagerLeftMargin, productPagerTopMargin);
			productSelector.setVisibility(View.VISIBLE);
			int topMargin = mainMenu.isDoubleMenuMode ? ScreenHelper.getScaled(90 + 10) : ScreenHelper.getScaled(60);
			productSelector.setMargins(0, topMargin);
			// In portrait the selector spans the full width minus 10, since the keyboard is not a
			// side column there.
			productSelector.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.screenHeight - (mainMenu.isDoubleMenuMode ? ScreenHelper.getScaled(60 + 160) : ScreenHelper.getScaled(60)));

			// Portrait checks the Hio schedule license for mode 1, where landscape checks the
			// premium hairdresser features. The customer button takes one family row's height, and
			// the families move down by that height plus 6.
			if (configuration.isHioScheduleLicense() && documentMode == 1){
				familiesTopMargin = familyItemHeight + 6;
				productSelector.setFamiliesMargins(0, familiesTopMargin);
				productSelector.setCustomerButtonLayout(160, familyItemHeight, fontSize);
				productSelector.showHistoryControls();
			}
			else if (configuration.isRestaurantLicense() && documentMode == 6){
				familiesTopMargin = familyItemHeight + 6;
				productSelector.setFamiliesMargins(0, familiesTopMargin);
				productSelector.setCustomerButtonLayout(160, familyItemHeight, fontSize);
				int marginLeft = 160 + 10; //leftMargin = customerWidth + 10
				productSelector.setMostPurchasedFrameMargins(marginLeft, 10);
				productSelector.showMostPurchasedProductsFrame();

			} else {
				// Otherwise the header space is reserved (with a 10 gap) if either element is
				// wanted, but the frame is shown only when the caller asked for it.
				if(mostPurchasedVisible || productSelector.isCustomerButtonVisible()){
					familiesTopMargin = familyItemHeight + 10;
					productSelector.setFamiliesMargins(0, familiesTopMargin);
					productSelector.setCustomerButtonLayout(160, familyItemHeight, fontSize);
					int marginLeft = 160 + 10; //leftMargin = customerWidth + 10
					productSelector.setMostPurchasedFrameMargins(marginLeft, 10);
					if(mostPurchasedVisible){
						productSelector.showMostPurchasedProductsFrame();
					}
				}
			}
		}
	}
	
	/**
	 * Portrait-only layout for the enlarged product area; in landscape the call changes nothing.
	 * Compared with setProductSelector it shows more tiles per page (8 or 18), uses a taller
	 * product area and more family rows, and places the selector at a fixed top of 70 regardless
	 * of menu mode.
	 */
	public void setProductSelectorExpanded(ProductSelector productSelector, IConfiguration configuration) {
		if (!ScreenHelper.isHorizontal) {
			int productItemHeight, productItemWidth;
			// columns starts at 3 for 3x3 and is overwritten with 2 for every other dimension.
			int columns = 3, familyRows;
			int productPagerLeftMargin, productsWidth = 590, productsHeight;
			int familyItemHeight, familiesTopMargin, productPagerTopMargin;
			int productsVerticalMargin, productsHorizontalMargin;
			int maxViewerHeight;
			productsHorizontalMargin = 170;
			productsVerticalMargin = 10;
			productPagerTopMargin = 10;


			switch (ScreenHelper.screenResolution) {
				case RES4_3:

					switch (configuration.getShopConfiguration().productDimension) {
						case dim3x3:
							productSelector.setProductRecordsPerPage(8);
							productItemWidth = 165;
							productItemHeight = 140;
							productsHeight = 590;
							break;

						default:
							productSelector.setProductRecordsPerPage(18);
							columns = 2;
							productItemWidth = 110;
							productItemHeight = 105;
							productsHeight = 660;
							break;
					}
					productsWidth = 620;
					// Same right-edge clamp as in setProductSelector: 40 in from the edge when the
					// unscaled width is under 760, otherwise 720.
					productPagerLeftMargin = 760 > ScreenHelper.screenWidth / ScreenHelper.getScale() ? (int) ((ScreenHelper.screenWidth / ScreenHelper.getScale()) - 40) : 720;
					break;

				default:

					switch (configuration.getShopConfiguration().productDimension) {
						case dim3x3:
							productSelector.setProductRecordsPerPage(8);
							productItemWidth = 270;
							productItemHeight = 240;
							productsHeight = 1140;
							break;

						default:
							productSelector.setProductRecordsPerPage(18);
							columns = 2;
							productItemWidth = 180;
							productItemHeight = 180;
							productsHeight = 1260;
							break;
					}
					productPagerLeftMargin = 730;
					break;

			}

			// One of the 12 rows goes to the customer button when it is visible.
			familyRows = productSelector.isCustomerButtonVisible() ? 11 : 12 ;
			// The height bound reserves only the menu, not the keyboard, so tiles shrink less than
			// in the normal layout.
			maxViewerHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ?  100 : 60);

			// shrink the product item height until the families grid fits in the viewer height
			familyItemHeight = productItemHeight / columns + 2;
			// Same shrink rule as in setProductSelector: each pass lowers the tile height by 10
			// until the family rows fit.
			while (ScreenHelper.getScaled(familyItemHeight) * familyRows > maxViewerHeight) {
				productItemHeight = productItemHeight - 10;
				familyItemHeight = productItemHeight / columns + 2;
			}

			if(productSelector.isCustomerButtonVisible()) {
				// The families move down by one family row plus a 10 gap to leave room for the
				// customer button.
				familiesTopMargin = familyItemHeight + 10;
			}else{
				familiesTopMargin = 10;
			}


			int fontSize = 26;
			productSelector.setFamiliesMargins(0, familiesTopMargin);
			productSelector.setFamiliesItemSize(160, familyItemHeight, familyRows);
			productSelector.setFamiliesFontSize(fontSize);
			productSelector.setProductsMargins(productsHorizontalMargin, productsVerticalMargin);
			productSelector.setProductsItemSize(productItemWidth, productItemHeight);
			productSelector.setProductsFontSize(30);
			productSelector.setExtraPriceTextSize(8);

			productSelector.setProductsSize(productsWidth, productsHeight);
			productSelector.setProductPagerMargins(productPagerLeftMargin, productPagerTopMargin);
			productSelector.setVisibility(View.VISIBLE);
			productSelector.setMargins(0, ScreenHelper.getScaled(70));
			productSelector.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.screenHeight - ScreenHelper.getScaled(190));
		}
	}

	/**
	 * The grid leaves a 340-wide column on the right, the width setTotalToolbarForDocumentGrid
	 * gives the toolbar. It starts under the menu and the Cashdro bar and stops above a
	 * total-toolbar-high band at the bottom.
	 */
	public void setReceiptGrid(ReceiptGrid receiptGrid) {
		receiptGrid.setMargins(3, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 60 + 33 : 60) + extraCashdroDisplayToolbarHeight);
		receiptGrid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(340), ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 60 + 30 : 60) - ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT) - extraCashdroDisplayToolbarHeight);
	}
		
	/**
	 * Stores the viewer for later expand and collapse, places it in its collapsed spot, and resets
	 * isReceiptViewerExpanded to false.
	 */
	public void setReceiptViewer(ReceiptViewer receiptViewer, IConfiguration configuration){
		
		this.receiptViewer = receiptViewer;
		
		if (ScreenHelper.isHorizontal){
			// In landscape the viewer fills the keyboard column from just under the menu down to
			// the top of the keyboard, which is keyboardHeight + 66 from the bottom.
			receiptViewer.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth), ScreenHelper.getScaled(65 - 2));
			receiptViewer.setSize(ScreenHelper.getScaled(keyboardWidth - 5), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 66));
		}
		else{
			// In portrait it is a bottom strip, keyboardHeight + 105 high, to the left of the
			// keyboard. The arrow is inverted because the viewer now expands upward.
			receiptViewer.setMargins(ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 105));
			receiptViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + 20), ScreenHelper.getScaled(keyboardHeight + 105));			
			receiptViewer.setArrowInverted(true);
		}
		isReceiptViewerExpanded = false;

		this.receiptViewer.setAndroidHioScreenConfigured(configuration.isAndroidHioScreenConfigured());
	}
	
	/**
	 * Uses the keyboard column in both orientations and runs from under the menu to the bottom, so
	 * it covers the area where the keyboard normally is.
	 */
	public void setTimeLineViewer(TimeLineViewer timeLineViewer) {
		timeLineViewer.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 60 + 33 : 60));
		timeLineViewer.setSize(ScreenHelper.getScaled(keyboardWidth - 5), ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 60 + 36 : 60));
	}

    /**
     * Requires setReceiptViewer, setNumericKeyboard and setLayout to have run. The landscape
     * branch keeps the top margin from setReceiptViewer and only grows the height. The portrait
     * branch also moves the viewer to the top under the menu.
     */
    public void expandReceiptViewer(){

        if (ScreenHelper.isHorizontal){
            //set the width to the maximum that allows the keyboard
            receiptViewer.setSize(ScreenHelper.getScaled(keyboardWidth) - ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(60) - ScreenHelper.getScaled(10));
            // The viewer now overlaps the keyboard area, so the keyboard is hidden.
            keyboard.hide();
        }
        else {
            //set the height to the maximum calculated
			int topMargin = mainMenu.isDoubleMenuMode ? ScreenHelper.getScaled(60 + 40) : ScreenHelper.getScaled(60);
			receiptViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 60 + 40 : 60));

            RelativeLayout.LayoutParams layParams =  (RelativeLayout.LayoutParams)receiptViewer.getLayoutParams();
            // The new top margin is written to the same params that setSize just updated; the
            // requestLayout below applies both.
            layParams.setMargins(0, topMargin, 0, 0);
        }

        this.layout.requestLayout();
        isReceiptViewerExpanded = true;
        receiptViewer.setExpanded(true);
        // Drawn last so the expanded viewer covers the product selector.
        receiptViewer.bringToFront();
    }
	
	/**
	 * Switches the receipt viewer between sharing space with the keyboard (visible) and taking
	 * that space (not visible). Nothing happens until both the selector and the viewer are set.
	 */
	private void setNumericKeyBoardVisibility(boolean visible){
        if (selector != null && receiptViewer!=null){ //check if the selector is initialized
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)receiptViewer.getLayoutParams();
            if (params != null){
                if (ScreenHelper.isHorizontal) {
                    if (visible){
                        // Landscape adjusts the height relative to its current value, so calls
                        // must alternate; two calls with the same argument would shrink or grow it
                        // twice. expandOrCollapseReceiptViewer keeps them alternating through
                        // isReceiptViewerExpanded.
                        params.height = params.height - ScreenHelper.getScaled(keyboardHeight);
						keyboard.show();
                        layout.requestLayout();
						receiptViewer.setExpanded(false);
                    } else {
                        params.height = params.height + ScreenHelper.getScaled(keyboardHeight);
						keyboard.hide();
                        layout.requestLayout();
						receiptViewer.setExpanded(true);
                    }
                } else {
                    if(visible){
						int width = ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + 20);
						// Restores the portrait collapsed geometry while keeping the Cashdro bar
						// clear. The height loses the bar and the top moves down by it, so the
						// bottom edge stays put. Example with keyboardHeight 400, bar 50 and
						// getScaled returning its argument: height 455, top screenHeight - 455.
						int height = ScreenHelper.getScaled(keyboardHeight + 105) - extraCashdroDisplayToolbarHeight;
						receiptViewer.setSize(width, height);
						int top = ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 105) + extraCashdroDisplayToolbarHeight;
						receiptViewer.setMargins(ScreenHelper.getScaled(5), top);

						layout.requestLayout();
						receiptViewer.setExpanded(false);
                        if(keyboard != null)
                        	keyboard.show();
                    }else{
						// Expanded portrait geometry: full width, from under the menu and Cashdro
						// bar to the bottom of the screen.
						int topHeight = mainMenu.isDoubleMenuMode ? 100 : 60;
						int viewerHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(topHeight) - extraCashdroDisplayToolbarHeight;
						int top =  ScreenHelper.getScaled(topHeight) + extraCashdroDisplayToolbarHeight;
						int left = 0;
						receiptViewer.setSize(ScreenHelper.screenWidth, viewerHeight);
						RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) receiptViewer.getLayoutParams();
						layParams.setMargins(left, top, 0, 0);


						layout.requestLayout();
						receiptViewer.setExpanded(true);
						receiptViewer.bringToFront();
						// By this point the caller has already set isReceiptViewerExpanded to
						// true, so the keyboard is hidden unless grid mode is on.
						hideKeyboardIfNeeded();
                    }
                }
            }
        }
    }


	/**
	 * The flag is updated before the layout change is made.
	 */
	public void expandOrCollapseReceiptViewer(){

		// The flag is flipped first because the collapse path ends in hideKeyboardIfNeeded, which
		// reads it.
		if (isReceiptViewerExpanded) {
			isReceiptViewerExpanded = false;
			setNumericKeyBoardVisibility(true);
		}
		else {
			isReceiptViewerExpanded = true;
			setNumericKeyBoardVisibility(false);
		}
	}
	
	/**
	 * Acts only for a retail license in portrait with documentMode 1; any other case changes
	 * nothing. isReceiptViewerExpanded is not updated here.
	 */
	public void minimizedOrCollapsedReceiptViewer(IConfiguration configuration, boolean animate) {

		if (!ScreenHelper.isHorizontal && configuration.isRetailLicense() && documentMode == 1){
			if(animate){
				// Minimized: a 130-high strip whose top is 100 above the bottom edge, so 30 of it
				// lies below the screen and only a band stays visible.
				receiptViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(130));
				receiptViewer.setMargins(ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(100));
				receiptViewer.setExpanded(false);
				layout.requestLayout();
			}else{
				// Collapsed: the same geometry as setReceiptViewer in portrait, with the keyboard
				// shown again.
				receiptViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + 20), ScreenHelper.getScaled(keyboardHeight + 105));
				receiptViewer.setMargins(ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 105));
				receiptViewer.setExpanded(false);
				layout.requestLayout();
				if(keyboard != null){
					keyboard.show();
				}
			}
		}
		
	}

	@Override
	public void setNumericKeyboard(NumericKeyboard numericKeyboard){
		// Kept here as well as in the base class because the expand and collapse code calls show
		// and hide on it directly.
		this.keyboard = numericKeyboard;
		super.setNumericKeyboard(numericKeyboard);
	}
	
	/**
	 * Hides the keyboard only when it exists, the viewer is flagged as expanded and grid mode is
	 * off.
	 */
	public void hideKeyboardIfNeeded() {
		
		//only hidden if is not retailGrid mode
		if(keyboard != null && isReceiptViewerExpanded && !isModeGrid)
			keyboard.hide();
		
	}

	public boolean isInRetailGridMode(){
		return true;
	}
	
	/**
	 * Sits in the keyboard column just under the menu. The Cashdro bar pushes the top down and
	 * shortens the height by the same amount, so the bottom stays 153 units from the top in
	 * single-menu mode.
	 */
	public void setTotalAmountPanel(TotalAmountPanel totalAmountPanel){
		totalAmountPanel.setDimensions(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth),
				ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 73 + 32 : 73) + extraCashdroDisplayToolbarHeight,
				ScreenHelper.getScaled(keyboardWidth - 5),
				ScreenHelper.getScaled(80) - extraCashdroDisplayToolbarHeight);
	}
	
	/**
	 * In landscape the popup sits just left of the keyboard column, 70 from the top. In portrait
	 * it is centred, has no arrow and is brought to the front. Example of centring: a 1080-pixel
	 * screen with the 510-wide popup scaled to 765 gives a left margin of (1080 - 765) / 2 = 157.
	 */
	public void setHeaderPopup(HeaderPopup headerPopup) {
		this.headerPopup = headerPopup;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerPopup.getLayoutParams();
		if (ScreenHelper.isHorizontal){
			params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + HEADERPOPUP_WIDTH), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);
			headerPopup.setSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(HEADERPOPUP_HEIGHT));
		}
		else{
			params.setMargins((ScreenHelper.screenWidth - ScreenHelper.getScaled(HEADERPOPUP_WIDTH)) / 2, (ScreenHelper.screenHeight - ScreenHelper.getScaled(HEADERPOPUP_HEIGHT)) / 2, 0, 0);
			headerPopup.setSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(HEADERPOPUP_HEIGHT));
			headerPopup.setDirection(MenuPopup.Direction.none);
			headerPopup.bringToFront();
		}
	}

	/**
	 * Landscape only, and only after setHeaderPopup. Cart mode pushes the popup flush to the right
	 * edge with no arrow. Otherwise it points right from beside the keyboard column. Unlike
	 * setHeaderPopup, the top allows for the double menu.
	 */
	public void updateHeaderPopupLayout(boolean isCartMode) {
		if (headerPopup != null && ScreenHelper.isHorizontal){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerPopup.getLayoutParams();
			if(!isCartMode) {
				params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + HEADERPOPUP_WIDTH), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60) + ScreenHelper.getScaled(10), 0, 0);
				headerPopup.setDirection(MenuPopup.Direction.rightTop);
			}
			else {
				params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60) + ScreenHelper.getScaled(10), 0, 0);
				headerPopup.setDirection(MenuPopup.Direction.none);
			}
			layout.requestLayout();
		}
	}

	/**
	 * Landscape positions are fixed per resolution, and other resolutions leave the popup where it
	 * was. Portrait centring uses the popup's WINDOW_WIDTH and WINDOW_HEIGHT as they are, without
	 * getScaled.
	 */
	public void setAllergensPopup(AllergensSelectorPopup allergensPopup){
		
		if (ScreenHelper.isHorizontal){
			switch (ScreenHelper.screenResolution) {
				case RES4_3:
					allergensPopup.setMargins(ScreenHelper.getScaled(670), ScreenHelper.getScaled(75));
					break;
				case RES16_9:
					allergensPopup.setMargins(ScreenHelper.getScaled(920), ScreenHelper.getScaled(75));
					break;
			}
		}
		else{
			allergensPopup.setMargins((ScreenHelper.screenWidth - AllergensSelectorPopup.WINDOW_WIDTH) / 2, (ScreenHelper.screenHeight - AllergensSelectorPopup.WINDOW_HEIGHT) / 2);
		}
	}

	/**
	 * Same placement rules as setHeaderPopup, with the lines popup sizes.
	 */
	public void setLinesPopup(LinesPopup linesPopup) {
		this.linesPopup = linesPopup;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linesPopup.getLayoutParams();
		if (ScreenHelper.isHorizontal){
			params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + LINEPOPUP_WIDTH), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);
			linesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(LINEPOPUP_HEIGHT));
		}
		else{
			params.setMargins((ScreenHelper.screenWidth - ScreenHelper.getScaled(LINEPOPUP_WIDTH)) / 2, (ScreenHelper.screenHeight - ScreenHelper.getScaled(LINEPOPUP_HEIGHT)) / 2, 0, 0);
			linesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(LINEPOPUP_HEIGHT));
			linesPopup.setDirection(MenuPopup.Direction.none);
			linesPopup.bringToFront();
		}
	}

	/**
	 * Same cart-mode switch as updateHeaderPopupLayout, but the top stays at 70 whatever the menu
	 * mode.
	 */
	public void updateLinesPopupLayout(boolean isCartMode){
		if (linesPopup != null && ScreenHelper.isHorizontal){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linesPopup.getLayoutParams();
			if(!isCartMode) {
				params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + LINEPOPUP_WIDTH), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);
				linesPopup.setDirection(MenuPopup.Direction.rightTop);
			}
			else {
				params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);
				linesPopup.setDirection(MenuPopup.Direction.none);
			}
			layout.requestLayout();
		}
	}

	/**
	 * Anchors a 400 x 400 popup to the total toolbar's params. Its right edge is 70 in from the
	 * toolbar's right edge, and its bottom hangs 45 below the toolbar's top. Example with
	 * getScaled returning its argument and a toolbar at left 0, width 1000, top 600: x = 530, y =
	 * 245. The toolbar's params must already hold a pixel width.
	 */
	public void setCustomerInfoPopup(CustomerInfoPopup customerInfoPopup, TotalToolbar parentToolbar){
		RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) parentToolbar.getLayoutParams();

		int popUpWidth = ScreenHelper.getScaled(400);
		int popUpHeight = ScreenHelper.getScaled(400);
		int popUpX = parentParams.leftMargin + parentParams.width - popUpWidth - ScreenHelper.getScaled(70);
		int popUpY = parentParams.topMargin - popUpHeight + ScreenHelper.getScaled(45);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customerInfoPopup.getLayoutParams();
		params.leftMargin = popUpX;
		params.topMargin = popUpY;
		customerInfoPopup.setSize(popUpWidth, popUpHeight);
		customerInfoPopup.setLayoutParams(params);
	}

	/**
	 * With no customer nothing changes. In landscape the popup grows from 400 to 500 square once
	 * the observations reach 300 characters, keeping the same anchoring. In portrait it is centred
	 * at the lines popup width and 590 high.
	 */
	public void adaptCustomerInfoPopupSize(CustomerInfoPopup customerInfoPopup, TotalToolbar parentToolbar, Customer selectedCustomer){
		if (selectedCustomer == null) {
			return;
		}
		if (ScreenHelper.isHorizontal) {
			int numChars = selectedCustomer.getObservations().length();
			if (numChars < 300) { // min lenght
				setCustomerInfoPopup(customerInfoPopup, parentToolbar);
			} else { // max length
				RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) parentToolbar.getLayoutParams();

				int popUpWidth = ScreenHelper.getScaled(500);
				int popUpHeight = ScreenHelper.getScaled(500);
				int popUpX = parentParams.leftMargin + parentParams.width - popUpWidth - ScreenHelper.getScaled(70);
				int popUpY = parentParams.topMargin - popUpHeight + ScreenHelper.getScaled(45);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) customerInfoPopup.getLayoutParams();
				params.leftMargin = popUpX;
				params.topMargin = popUpY;
				customerInfoPopup.setSize(popUpWidth, popUpHeight);
				customerInfoPopup.setLayoutParams(params);

			}
		} else {
			customerInfoPopup.centerInScreen();
			customerInfoPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(590));
			customerInfoPopup.setDirection(MenuPopup.Direction.none);
			customerInfoPopup.bringToFront();
		}
	}

	/**
	 * In landscape the popup's left edge is 60 left of the keyboard column and its top is at 100,
	 * with a left-pointing arrow. At 340 wide it reaches into the keyboard column. In portrait it
	 * is centred without an arrow.
	 */
	public void setServicesPopup(ServicesPopup servicesPopup) {
		this.servicesPopup = servicesPopup;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) servicesPopup.getLayoutParams();
		if (ScreenHelper.isHorizontal){
			servicesPopup.setDirection(MenuPopup.Direction.leftTop);	
			params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth) - ScreenHelper.getScaled(60), ScreenHelper.getScaled(60) + ScreenHelper.getScaled(40), 0, 0);
			servicesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(350));
		}
		else{
			servicesPopup.centerInScreen();
			servicesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(590));
			servicesPopup.setDirection(MenuPopup.Direction.none);
			servicesPopup.bringToFront();
		}
	}

	/**
	 * Hides only the popups that were registered through their setters. Views placed without being
	 * stored, such as the customer info or allergens popups, are not touched.
	 */
	public void hidePopups() {
		if (linesPopup!=null)
			linesPopup.hide();

		if (headerPopup!=null)
			headerPopup.hide();
		
		if (servicesPopup!=null)
			servicesPopup.hide();
		
		if (discountReasonsPopup!=null)
			discountReasonsPopup.hide();
		
		if (shopWarehousesPopup!=null)
			shopWarehousesPopup.hide();
			
		if (returnReasonsPopup!=null)
			returnReasonsPopup.hide();

		if (shrinkageReasonsPopup!=null)
			shrinkageReasonsPopup.hide();
		
		if (priceListSelectorPopup!=null)
			priceListSelectorPopup.hide();
		
		if (productInfoPopup!=null)
			productInfoPopup.hide();

		if (loyaltyCardTypesPopup!=null)
			loyaltyCardTypesPopup.hide();

		if (loyaltyCardsPopup!=null)
			loyaltyCardsPopup.hide();

		if (customImageFrame != null)
			customImageFrame.hide();
	}

	/**
	 * In landscape the toolbar is a band of TOTALTOOLBAR_HEIGHT at the bottom, left of the
	 * keyboard column. In portrait it starts keyboardHeight + 160 above the bottom for every
	 * license, and only its height differs: 230 for retail, 208 otherwise.
	 */
	public void setTotalToolbar(TotalToolbar totalToolbar, IConfiguration configuration) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) totalToolbar.getLayoutParams();
	
		if (ScreenHelper.isHorizontal){
			params.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT), 0, 0);
			totalToolbar.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(keyboardWidth + 10), ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT));
		} else {
			if (configuration.isRetailLicense()) {
				params.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 160), 0, 0);
				totalToolbar.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(230));
			} else {
				params.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight + 160), 0, 0);
				totalToolbar.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(208));
			}
		}
	}

	/**
	 * Pairs with setReceiptGrid: a 340-wide column on the right edge, under the menu, as tall as
	 * the screen minus the keyboard height.
	 */
	public void setTotalToolbarForDocumentGrid(TotalToolbar totalToolbar) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) totalToolbar.getLayoutParams();
		int toolbarWidth = ScreenHelper.getScaled(340);
		params.setMargins(ScreenHelper.screenWidth - toolbarWidth, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 60 + 30 : 60), 0, 0);
		totalToolbar.setSize(toolbarWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(keyboardHeight));
	}

	/**
	 * x comes from the caller in pixels. The popup sits just above the total toolbar band, 65
	 * above it in landscape and 50 in portrait. It starts INVISIBLE, which keeps its layout space
	 * while hidden.
	 */
	public void setInfoPopup(InfoPopup infoPopup, int x) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoPopup.getLayoutParams();
		
		if (ScreenHelper.isHorizontal){
			params.setMargins(x, ScreenHelper.screenHeight - ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT) - ScreenHelper.getScaled(65), 0, 0);
			infoPopup.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(81));
			infoPopup.setTextSize(ScreenHelper.getScaled(18));
		}
		else {
			params.setMargins(x, ScreenHelper.screenHeight - ScreenHelper.getScaled(TOTALTOOLBAR_HEIGHT) - ScreenHelper.getScaled(50), 0, 0);
			infoPopup.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(101));
			infoPopup.setTextSize(ScreenHelper.getScaled(28));
		}
		
		infoPopup.setVisibility(View.INVISIBLE);		
	}

	public void setReferenceSelector(ReferenceSelector referenceSelector){
		// Centres against the full screen size in pixels.
		referenceSelector.CenterInScreen(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
	}
	
	/**
	 * Covers the whole screen so everything below the modal view is dimmed or blocked.
	 */
	public void setModalBackground(ModalBackground background){
		background.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }
	
	/**
	 * Starts under the menu and Cashdro bar. The Cashdro payment state is read again here rather
	 * than taken from extraCashdroDisplayToolbarHeight.
	 */
	public void setSizeSelector(SizeSelector sizeSelector, IConfiguration configuration) {
		
		int menuHeight = ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60);
		sizeSelector.setMargins(0, menuHeight + extraCashdroDisplayToolbarHeight);
		
		if (ScreenHelper.isHorizontal){
			switch (ScreenHelper.screenResolution) {
				
				case RES4_3:
					sizeSelector.setItemSize(122, 80);
					sizeSelector.setFontSize(19);
					int extraHorizontalMarginToViewer = CashdroPayment.INSTANCE.isInPayment() ? 45 : 0;
					// RES4_3 viewer: 650 x 500, 45 shorter during a payment. The 40-wide pager
					// sits at 685, just right of the viewer.
					sizeSelector.setViewerSizeScaled(650, 500 - extraHorizontalMarginToViewer);
					sizeSelector.setSize(ScreenHelper.getScaled(730), ScreenHelper.screenHeight - ScreenHelper.getScaled(60) - extraCashdroDisplayToolbarHeight);
					sizeSelector.pager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(520));
					sizeSelector.pager.setMargins(ScreenHelper.getScaled(685), ScreenHelper.getScaled(76));
					break;
	
				case RES16_9:
					sizeSelector.setItemSize(160, 110);
					sizeSelector.setFontSize(22);
					extraHorizontalMarginToViewer = CashdroPayment.INSTANCE.isInPayment() ? 45 : 0;
					// RES16_9 uses 840 x 500 (again 45 less during a payment), with the pager at
					// 875. Any other landscape resolution gets only the top margin and the 20
					// records per page.
					sizeSelector.setViewerSizeScaled(840, 500 - extraHorizontalMarginToViewer);
					sizeSelector.setSize(ScreenHelper.getScaled(920), ScreenHelper.screenHeight - ScreenHelper.getScaled(60) - extraCashdroDisplayToolbarHeight);
					sizeSelector.pager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(530));
					sizeSelector.pager.setMargins(ScreenHelper.getScaled(875), ScreenHelper.getScaled(76));
					break;
			}
			
			sizeSelector.setRecordsPerPage(20);
		}
		else{
			// Portrait uses larger fonts and separate sizes for combinable items, 10 narrower on
			// extra-panoramic screens. The viewer spans the unscaled screen width minus 60 and is
			// 670 high, 150 less during a payment.
			int itemWidth =  ScreenHelper.isExtraPanoramic ? 225 : 235;
			int combinableItemWidth = ScreenHelper.isExtraPanoramic ? 165 : 175;
			int itemHeight = 153;
			int combinableItemHeight = 180;

			sizeSelector.setItemSize(itemWidth, itemHeight);
			sizeSelector.setCombinableItemSize(combinableItemWidth, combinableItemHeight);
			sizeSelector.setFontSize(35);
			sizeSelector.setPriceTextSize(35);
			int extraHorizontalMarginToViewer = CashdroPayment.INSTANCE.isInPayment() ? 150 : 0;
			sizeSelector.setViewerSizeScaled((int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - 60,  670 - extraHorizontalMarginToViewer);
			sizeSelector.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - menuHeight - extraCashdroDisplayToolbarHeight);
			sizeSelector.setRecordsPerPage(12);			
		}
	}
	
	/**
	 * The frame starts under the menu and the Cashdro bar. Landscape sizing is given only for
	 * RES16_9; other resolutions keep just the top margin.
	 */
	public void setSizeAndColorGrid(SizeAndColorGridFrame sizeAndColorGridFrame, DocumentActivity documentActivity){
		int topMargin = (mainMenu.isDoubleMenuMode ? 90 : 60) + extraCashdroDisplayToolbarHeight;
		sizeAndColorGridFrame.setMargins(0, topMargin);

		
		if (ScreenHelper.isHorizontal){
			switch (ScreenHelper.screenResolution) {
				case RES16_9:
					int buttonLeftMargin = 920;
					int buttonTopMargin = 500;
					sizeAndColorGridFrame.updateButtonMargins(buttonLeftMargin, buttonTopMargin);
					int frameWidth = ScreenHelper.getScaled(1050);
					int frameHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(60) - extraCashdroDisplayToolbarHeight;
					sizeAndColorGridFrame.setSize(frameWidth, frameHeight);
					break;
			}
		}
		else{
			// In portrait the button margin comes from the frame's own bottomStockGrid, and the
			// left margin is the full screen width.
			int buttonLeftMargin = ScreenHelper.screenWidth;
			int buttonTopMargin = sizeAndColorGridFrame.bottomStockGrid;
			sizeAndColorGridFrame.updateButtonMargins(buttonLeftMargin, buttonTopMargin);

			int frameWidth = ScreenHelper.screenWidth;
			// The frame fills what the receipt viewer leaves. receiptViewer.getHeight() is the
			// laid-out height, which Android reports as 0 before the first layout pass, so call
			// this after the viewer is measured.
			int frameHeight = ScreenHelper.screenHeight - (mainMenu.isDoubleMenuMode ? 90 : 60) - extraCashdroDisplayToolbarHeight - documentActivity.receiptViewer.getHeight() - ScreenHelper.getScaled(20);
			sizeAndColorGridFrame.setSize(frameWidth, frameHeight);
		}
		
	}
	
	public void setKitchenErrorPopup(KitchenErrorPopup kitchenErrorPopup){
		// These popups lay themselves out; this class only triggers it.
		kitchenErrorPopup.setLayout();
	}

	public void setCustomerObservationsPopup(CustomerObservationsPopup customerObservationsPopup){
		customerObservationsPopup.setLayout();
	}
	
	public void setDocumentObservationsPopup(DocumentObservationsPopup documentObservationsPopup){
		documentObservationsPopup.setLayout();
	}

	public void setLabelPrintingPopup(ProductLabelsPrintingPopup productLabelsPrintingPopup){ productLabelsPrintingPopup.setLayout(); }
	
	/**
	 * Each setter from here on stores its popup so hidePopups can hide it later, then centres it.
	 */
	public void setDiscountReasonsPopup(DiscountReasonsPopup discountReasonsPopup) {
		
		this.discountReasonsPopup = discountReasonsPopup;
		discountReasonsPopup.centerInScreen();
	}
	
	public void setShopWarehousesPopup(ShopWarehousesPopup shopWarehousesPopup) {

		this.shopWarehousesPopup = shopWarehousesPopup;
		shopWarehousesPopup.centerInScreen();
	}
	
	public void setReturnReasonsPopup(ReturnReasonsPopup returnReasonsPopup) {
		
		this.returnReasonsPopup = returnReasonsPopup;
		returnReasonsPopup.centerInScreen();
	}

	public void setShrinkageReasonsPopup(ShrinkageReasonsPopup shrinkageReasonsPopup) {

		this.shrinkageReasonsPopup = shrinkageReasonsPopup;
		shrinkageReasonsPopup.centerInScreen();
	}
	
	public void setPriceListSelector(PriceListSelector priceListSelector) {
		
		this.priceListSelectorPopup = priceListSelector;
		priceListSelector.centerInScreen();
	}
	
	public void setProductInfoPopup(ProductInfoPopup productInfoPopup) {
		
		this.productInfoPopup = productInfoPopup;
		productInfoPopup.centerInScreen();
	}

	public void setLoyaltyCardTypesPopup(OptionsPopup popup) {
		loyaltyCardTypesPopup = popup;
		loyaltyCardTypesPopup.centerInScreen();
	}

	public void setLoyaltyCardsPopup(OptionsPopup popup) {
		loyaltyCardsPopup = popup;
		loyaltyCardsPopup.centerInScreen();
	}

	/** The custom message box covers the whole screen (it draws its own centred box). */
	public void setCustomMessageBox(CustomMessageBox customMessageBox) {
		customMessageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
	}

	/** A view that takes the whole screen, over the rest of the layout. */
	public void setFullScreenView(View view) {
		// Replaces the view's layout params with new full-screen ones, so any rules or margins set
		// earlier are dropped.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		params.leftMargin = 0;
		params.topMargin = 0;
		view.setLayoutParams(params);
	}

	public void setBaseDialog(BaseDialog dialog) {
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialog.getLayoutParams(); 
		// Keeps the dialog's current size and adds a centring rule to its existing params, which
		// must be RelativeLayout params.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
	}
	
	/**
	 * Safe to call before setReceiptViewer; it then does nothing.
	 */
	public void setExpandButtonReceiptViewerVisibles(boolean visible){
		if(receiptViewer != null)
			receiptViewer.setExpandButtonVisibles(visible);
	}

	public void setCustomImageFrame(CustomImageFrame customImageFrame) {
		// Stored only so hidePopups can hide the frame; its position is set elsewhere.
		this.customImageFrame = customImageFrame;
	}
}

/*
 * Shows a sales document as a receipt: a header, a scrollable column of line views, a footer and a
 * minimized summary, all stacked inside one RelativeLayout. setDocument clears the view and
 * rebuilds one ReceiptLine per visible document line. addDocumentLine appends a single line.
 * refresh and refreshLine recompute heights through getLineHeight. Part positions and line heights
 * depend on shared state (configuration, user, documentKind, mode, isExpanded, isMultiProvider),
 * so setConfiguration and setUser must be called before a document is shown or sizes are computed.
 * User actions come back through the send methods, which forward to the one registered listener.
 */
package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A dockable receipt panel whose dock height is zero; it only sizes its children from its own
 * layout params.
 */
public class ReceiptViewer extends RelativeLayout implements IDockable {

	private Document document;
	private User user;
	private Configuration configuration;
	/**
	 * Set once in the constructor and never changed; selects the branch taken in
	 * calculatePositionsAndSizes.
	 */
	private final ReceiptStyle receiptStyle;
	public boolean showFrameWhenExpanded;
	/**
	 * Passed on to the header and every line; value 1 combined with showWarehouseLinesAndHeader
	 * enlarges the header to 105 scaled units and enables the warehouse and delivery-date row in
	 * getLineHeight.
	 */
	private int mode;
	/**
	 * Incremented by each addToLayout call and used as the view id of parts in the inner layout;
	 * clear does not reset it, so ids keep growing across documents.
	 */
	private int idLayoutCounter;
	private boolean isMultiProvider;
	public boolean isPriceListValorated;
	public boolean isEditingLineVisible;
	/**
	 * True while buttonOnHold is a child of this view, so repeated show or hide calls neither add
	 * it twice nor remove it twice.
	 */
	private boolean isButtonOnHoldVisible;
	public boolean isExpanded;
	private boolean isVisible;
	private boolean isMinimized;
	/**
	 * Copied from the document header in setDocument; getLineHeight branches on it.
	 */
	private int documentKind;
	private ServiceTypeManager serviceTypeManager;
	
	private final ReceiptHeader header;
	private final ScrollView scrollView;
	private final LinearLayout layout;
	private final ReceiptFooter footer;
	/**
	 * Holds the ReceiptLine views in the order they were added to the inner layout; the editing
	 * line is never in this list.
	 */
	private final List<ReceiptLine> lines;
	private final ReceiptEditingLine editingLine;
	private final ReceiptButtonOnHold buttonOnHold;
	private final ReceiptResources resources;
	private final ReceiptMinimized receiptMinimized;

	private OnReceiptViewerEventListener listener;
	
	public final static int DELETE_EDITING_LINE = 10;
	public final static int GET_DOCUMENT_ONHOLD = 20;
	
	public ReceiptViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		idLayoutCounter = 0;
		isPriceListValorated = false;
		isEditingLineVisible = false;
		isButtonOnHoldVisible = false;
		isExpanded = false;
		isMinimized = true;
		receiptStyle = ReceiptStyle.HioposCloud;
		showFrameWhenExpanded = true;
		isMultiProvider = true;
		isVisible = true;

		setBackground(ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.whiteframe));// to place background

		resources = new ReceiptResources(context);

		header = new ReceiptHeader(context, resources);
		header.setId(Utils.generateViewId());
		header.setReceiptViewer(this);

		// Header height and the scroll view's top margin are both 90 scaled units, so the list
		// starts right below the header until calculatePositionsAndSizes or updateDimensions
		// change them.
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(90));
		this.addView(header, headerParams);

		scrollView = new ScrollView(context);
		scrollView.setId(Utils.generateViewId());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		scrollView.setFocusable(false);

		LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollParams.setMargins(0, ScreenHelper.getScaled(90), 0 , ScreenHelper.getScaled(5));
		this.addView(scrollView, scrollParams);

		layout= new LinearLayout(context);
		layout.setId(Utils.generateViewId());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Vertical column inside the scroll view that holds every receipt line and, when shown,
		// the editing line as its last child.
		scrollView.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		footer = new ReceiptFooter(context, resources);
		footer.setId(Utils.generateViewId());
		footer.setReceiptViewer(this);
		// The footer gets no top margin here; calculatePositionsAndSizes later moves it to the
		// bottom by setting its top margin to the outer height minus its own height.
		this.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(70)));

		receiptMinimized = new ReceiptMinimized(context, resources);
		receiptMinimized.setId(Utils.generateViewId());
		receiptMinimized.setReceiptViewer(this);
		// Added last and full size, so it draws over the other parts; setMinimized toggles between
		// it and the full receipt.
		this.addView(receiptMinimized, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		lines = new ArrayList<>();

		// Not added to any layout yet; setEditingLine adds it and addToLayout gives it a counter
		// id at that point.
		editingLine = new ReceiptEditingLine(context, resources);
		editingLine.setReceiptViewer(this);

		// Created up front but only added as a child by setButtonOnHoldVisibility(true).
		buttonOnHold = new ReceiptButtonOnHold(context, resources);
		buttonOnHold.setId(Utils.generateViewId());
		buttonOnHold.setReceiptViewer(this);
	}
	
	public void setAndroidHioScreenConfigured(boolean isAndroidHioScreenConfigured) {
		header.setAndroidHioScreenConfigured(isAndroidHioScreenConfigured);
	}

	public void setKitchenStates(SaleKitchenState kitchenStates) {
		header.setKitchenStates(kitchenStates);
	}
	
	public void setIsMultiProvider(boolean isMultiProvider) {
		this.isMultiProvider = isMultiProvider;
		
		// Existing lines are updated here; lines created later read the field when they are built.
		for (ReceiptLine line : lines)
			line.setMultiprovider(isMultiProvider);
	}
	
	public void setSelectionColor(int selectionColor) {
		resources.setSelectionColor(selectionColor);
	}
	
	public void setCountryIsoCode(String countryIsoCode) {
		if (footer != null)
			footer.setCountryIsoCode(countryIsoCode);
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
		this.footer.setConfiguration(configuration);
	}

	public void setServiceTypeManager(ServiceTypeManager serviceTypeManager) {
		this.serviceTypeManager = serviceTypeManager;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	public ReceiptStyle getReceiptStyle() {
		return receiptStyle;
	}
	
	public void setArrowInverted(boolean inverted) {
		footer.setArrowInverted(inverted);
	}
	
	public void setExpandButtonVisibles(boolean visible) {
		if (footer != null)
			footer.setExpandButtonVisibles(visible);
	}

	/**
	 * Changes the current layout params in place, so the view must already have RelativeLayout
	 * params; no layout pass is requested here.
	 */
	public void setMargins(int x, int y) {
		RelativeLayout.LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
		layoutParams.setMargins(x, y, 0, 0);
	}

	/**
	 * The outer height set here is what calculatePositionsAndSizes splits among header, list and
	 * footer.
	 */
	public void setSize(int x, int y) {
		RelativeLayout.LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
		layoutParams.width = x;
		layoutParams.height = y;

		calculatePositionsAndSizes();
	}

	/**
	 * Line heights are not recalculated here; a later refresh or updateDimensions is needed for
	 * mode-dependent rows to resize.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		header.setMode(mode);

		for (int i = 0; i < lines.size(); i++)
			lines.get(i).setMode(mode);
	}

	/**
	 * Minimized shows only the summary view over a transparent background; restoring brings back
	 * the frame and recomputes line heights from the current state.
	 */
	public void setMinimized(boolean isMinimized) {
		this.isMinimized=isMinimized;
		if (isMinimized) {
			header.setVisibility(INVISIBLE);
			footer.setVisibility(INVISIBLE);
			scrollView.setVisibility(INVISIBLE);
			setBackgroundColor(Color.TRANSPARENT);
			receiptMinimized.setVisibility(VISIBLE);
		}else{
			header.setVisibility(VISIBLE);
			footer.setVisibility(VISIBLE);
			scrollView.setVisibility(VISIBLE);
			setBackground(ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.whiteframe));
			receiptMinimized.setVisibility(INVISIBLE);
			calculateLinesSize();
		}
	}

	public boolean isMinimized() {
		return isMinimized;
	}

	public void updateDimensions(boolean showButtonOnHold) {
		LayoutParams params = (LayoutParams) scrollView.getLayoutParams();
		// 105 versus 90 matches the header height chosen in calculatePositionsAndSizes for the
		// warehouse header in mode 1, so the list sits right under the header.
		params.topMargin = ScreenHelper.getScaled(configuration != null && configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && mode == 1?105:90);
		scrollView.requestLayout();

		calculatePositionsAndSizes();
		setButtonOnHold(showButtonOnHold);
	}
	
	/**
	 * Splits the outer height, which must be an explicit pixel value such as the one set by
	 * setSize. For outer height H, header h and footer f, the list gets H − h − f and the footer's
	 * top margin is H − f. For example, H = 1000 with header and footer of 90 gives a list of 820
	 * and a footer starting at 910.
	 */
	private void calculatePositionsAndSizes() {
		
		RelativeLayout.LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
		LayoutParams headerParams = (LayoutParams)header.getLayoutParams();
		LayoutParams scrollViewParams = (LayoutParams)scrollView.getLayoutParams();
		LayoutParams footerParams = (LayoutParams)footer.getLayoutParams();
		
		int yMargin = ScreenHelper.getScaled(5);

		switch (receiptStyle) {

			case Kiosk: {
				int headerHeight = ScreenHelper.getScaled(45);
				int footerHeight = ScreenHelper.getScaled(70);

				headerParams.height = headerHeight;
				scrollViewParams.setMargins(0, headerHeight, 0 , 0);
				scrollViewParams.height = layoutParams.height - headerHeight - footerHeight - yMargin;
				footerParams.setMargins(0, layoutParams.height - footerHeight, 0, 0);
				footerParams.height = footerHeight;
				break;
			}
			case HioposCloud: {
				if (ScreenHelper.isHorizontal) {
					int headerHeight = ((configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader) && (mode == 1)) ? ScreenHelper.getScaled(105): ScreenHelper.getScaled(90);
					int footerHeight = ScreenHelper.getScaled(90);

					headerParams.height = headerHeight;
					scrollViewParams.height = layoutParams.height - headerHeight - footerHeight;
					footerParams.setMargins(0, layoutParams.height - footerHeight, 0, 0);
					footerParams.height = footerHeight;
				} else {
					// In portrait the header collapses to zero height unless the receipt is
					// expanded.
					int headerHeight = isExpanded ? ScreenHelper.getScaled(110) : ScreenHelper.getScaled(0);
					int footerHeight = ScreenHelper.getScaled(110);

					headerParams.height = headerHeight;
					scrollViewParams.height = layoutParams.height - headerHeight - footerHeight;
					scrollViewParams.topMargin = headerHeight;
					footerParams.setMargins(0, layoutParams.height - footerHeight, 0, 0);
					footerParams.height = footerHeight;

					calculateLinesSize();

					// Retail expanded layout pushes the header down by 60 (frame shown) or 5. For
					// example, H = 1200: header top 60, list top 170, list height 1200 − 110 − 60
					// − 110 = 920, footer at 1090. The 170 matches the on-hold button top in
					// getButtonOnHoldTop.
					if(configuration.isRetailLicense() && isExpanded) {

						int headerHeightWhenExpanded = ScreenHelper.getScaled(110);
						int footerHeightWhenExpanded = ScreenHelper.getScaled(110);

						int topMargin = showFrameWhenExpanded ? ScreenHelper.getScaled(60) : ScreenHelper.getScaled(5);

						headerParams.topMargin = topMargin;
						headerParams.height = headerHeightWhenExpanded;
						scrollViewParams.height = layoutParams.height - headerHeightWhenExpanded - ScreenHelper.getScaled(60) - footerHeightWhenExpanded;
						scrollViewParams.topMargin = headerHeightWhenExpanded + topMargin;
						footerParams.setMargins(0, layoutParams.height - footerHeightWhenExpanded, 0, 0);
						footerParams.height = footerHeightWhenExpanded;

						calculateLinesSize();
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Every line must already carry the LinearLayout params given by addToLayout; heights change
	 * in place and one requestLayout applies them.
	 */
	private void calculateLinesSize() {
		for (ReceiptLine line : lines) { // recalculate line sizes
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
			params.height = getLineHeight(line);
		}
		layout.requestLayout();
	}
	
	/**
	 * Sums the row heights a line will draw: a main row, one item per modifier and
	 * charge/discount, then optional data, size/color, provider, discount, serial, seller,
	 * warehouse/date and shrinkage rows. For example, in portrait, not expanded, with prices
	 * visible and 2 modifiers plus 1 discount, it is about 90 + 3 × 31 = 183 scaled units.
	 * Requires user and configuration to be set.
	 */
	private int getLineHeight(ReceiptLine line) {

		DocumentLine docLine = line.getDataContext();

		// For kinds 17, 3 and 11, a user without permission 121 gets the short main row.
		boolean isKindToSum0 = documentKind == 17 || documentKind == 3 || documentKind == 11;
		boolean canSeePrices = user.hasPermission(121);
		boolean isItemNoVisible = isKindToSum0 && !canSeePrices;
		// Price hiding for kind 19 only affects the portrait branches; landscape ignores it.
		boolean isPriceHidden = documentKind == 19 && !showPrice();
		boolean isNoPriceKind = documentKind == 5 || documentKind == 24 || documentKind == 26;
		boolean isReferenceRowKind = documentKind == 15;
		boolean isShrinkageKind = documentKind == 20;

		//Main row and modifier/discount item heights
		int lineMainRowHeight;
		int modDiscountItemHeight;
		if (ScreenHelper.isHorizontal) {
			lineMainRowHeight = ScreenHelper.getScaled(!isItemNoVisible && !isNoPriceKind ? 70 : 46);
			modDiscountItemHeight = ScreenHelper.getScaled(28);
		} else if (isExpanded) {
			lineMainRowHeight = ScreenHelper.getScaled(!isItemNoVisible && !isPriceHidden && !isNoPriceKind ? 110 : 60);
			modDiscountItemHeight = ScreenHelper.getScaled(34);
		} else {
			lineMainRowHeight = !isItemNoVisible && !isPriceHidden && !isNoPriceKind ? ScreenHelper.getScaled(90) : ScreenHelper.getScaled(50);
			modDiscountItemHeight = ScreenHelper.getScaled(31);
		}

		int lineHeight = lineMainRowHeight + (docLine.getModifiersCount() + docLine.getChargesDiscountsCount()) * modDiscountItemHeight;

		//Reference or barcode row height
		boolean hasDataRow = false;
		// At most one data row is counted. Kind 15 always gets it. Otherwise, with a retail
		// license, it comes from the product reference when receipt design property 30 is set, or
		// else from the barcode unless the kind is a no-price kind.
		if (isReferenceRowKind) {
			lineHeight += ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(30);
			hasDataRow = true;
		} else if (configuration.isRetailLicense()) {
			if (configuration.getShopReceiptDesign().hasProperty(30) && docLine.productReference != null && !docLine.productReference.isEmpty()) {
				lineHeight += ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(30);
				hasDataRow = true;
			} else if (docLine.productBarcode != null && !docLine.productBarcode.isEmpty() && !isNoPriceKind) {
				lineHeight += ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(30);
				hasDataRow = true;
			}
		}

		//Size and color row height
		if (!hasDataRow && line.hasSizeAndColor())
			lineHeight += ScreenHelper.getScaled(!ScreenHelper.isHorizontal && !isExpanded ? 32 : 20);

		//Provider row height
		if (documentKind == 17 && isMultiProvider)
			lineHeight += ScreenHelper.getScaled(20);

		//Discount row height
		if (docLine.lineHasDiscounts() && (docLine.hasModifiersWithPrices() || docLine.isProductByWeight))
			lineHeight += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 28 : 40);

		//Serial numbers row height
		if (!docLine.getLineSerialNumbers().isEmpty()) {
			// Height per serial number, multiplied by the count; for example, three serials in
			// landscape add 3 × 28 scaled units.
			int docLineSnHeight = 50;
			if (ScreenHelper.isHorizontal)
				docLineSnHeight = 28;
			else if (canSeePrices)
				docLineSnHeight = 37;
			lineHeight += ScreenHelper.getScaled(docLineSnHeight) * docLine.getLineSerialNumbers().size();
		}

		//Seller, warehouse, deliver-date row height
		if (configuration.getPosTypeConfiguration().showSellerLines && docLine.sellerName != null && !docLine.sellerName.isEmpty())
			lineHeight += ScreenHelper.getScaled(ScreenHelper.isHorizontal?22:34);
		// && binds tighter than ||, so the row is added either for the warehouse case (mode 1,
		// named warehouse differing from the header's) or for a requested delivery date in mode 1.
		// Both cases require document to be non-null.
		if (document != null && (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && mode == 1
				&& docLine.getWarehouseName() != null && !docLine.getWarehouseName().isEmpty()
				&& !document.areAllLinesWithSameHeaderWarehouse()
				|| configuration.getShopConfiguration().requestedDeliveryDate && mode == 1 && docLine.getDeliveryDate() != null))
			lineHeight += ScreenHelper.getScaled(ScreenHelper.isHorizontal?22:34);

		//Shrikage reason row height
		if (isShrinkageKind && !docLine.getShrinkageReasonName().isEmpty())
			lineHeight += ScreenHelper.getScaled(ScreenHelper.isHorizontal?22:34);

		return lineHeight;
	}

	/**
	 * Needs document to be set; a nonzero price list id lets users without permission 121 see
	 * prices.
	 */
	private boolean showPrice() {
		boolean canSeePrices = user.hasPermission(121);
		return isPriceListValorated && (canSeePrices || document.getHeader().priceListId != 0);
	}
	
	/**
	 * The footer learns the new state first, then sizes are recomputed (getLineHeight reads
	 * this.isExpanded), then resources and lines are updated. When the frame is shown, only
	 * portrait retail changes the background; in landscape or without retail the current
	 * background stays.
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;

		footer.setExpanded(isExpanded);
		calculatePositionsAndSizes();
		footer.invalidate();
		
		resources.setExpanded(isExpanded);
		
		for (ReceiptLine line : lines)
			line.setExpanded(isExpanded);
		
		if (!ScreenHelper.isHorizontal) {
			setButtonOnHoldMargins();
			scrollBottom();
		}
		
		if (showFrameWhenExpanded) {
			if (!ScreenHelper.isHorizontal && configuration.isRetailLicense() && isExpanded) {
				setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.receipt_keyboard_background_full_expanded));
			}else if (!ScreenHelper.isHorizontal && configuration.isRetailLicense() && !isExpanded){
				setBackground(ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.whiteframe));
			}
		} else {
			setBackground(ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.whiteframe));
		}
	}

	public void setReceiptMinimizedVisibility(int visibility) {
		receiptMinimized.setVisibility(visibility);
	}

	public void setOnReceiptViewerEventListener(OnReceiptViewerEventListener listener) {
		this.listener = listener;
	}

	public void setSellerName(String sellerName) {
		header.setSellerName(sellerName);
	}

	public void setCustomerName(String customerName) {
		header.setCustomerName(customerName);
	}

	public void setLabelDesignName(String labelDesignName) {
		header.setLabelDesignName(labelDesignName);
	}

	public void setWarehouseName(String warehouseName) {
		header.setWarehouseName(warehouseName);
	}

	/**
	 * Only repositions the button when it is already visible; passing false does not hide it.
	 */
	public void setButtonOnHold(boolean activate) {
		if (isButtonOnHoldVisible && activate) {
			RelativeLayout.LayoutParams layoutParams = (LayoutParams)buttonOnHold.getLayoutParams();
			layoutParams.setMargins(0, getButtonOnHoldTop(), 0, 0);
			buttonOnHold.requestLayout();
		}
	}

	/**
	 * Shows the document and its lines in the receipt.
	 */
	public void setDocument(Document document, DaoProduct daoProduct) {
		// clear empties the inner layout, editing line included, so the visibility flag is reset
		// to match.
		clear();
		isEditingLineVisible = false;

		this.document = document;
		header.setDocument(document);

		footer.isPriceListValorated = isPriceListValorated;
		footer.setDocument(document);
		footer.setUser(user);

		receiptMinimized.setDocument(document);

		// Must be set before getLineHeight runs in the loop below, since line heights branch on
		// it.
		documentKind = document.getHeader().documentKind;
		
		DocumentLines docLines = new DocumentLines();
		docLines.addAll(document.getLines());
		
		// An empty document leaves the on-hold button's visibility as it was.
		if (!docLines.isEmpty())
			setButtonOnHoldVisibility(false);
		
		for (DocumentLine docLine : docLines) {
			// Null and hidden lines get no view, so lines can hold fewer entries than the
			// document.
			if (docLine == null || docLine.isHidden)
				continue;
			
			ProductSize productSize = null;
			
			// A failed lookup leaves productSize null and the line is still shown.
			try {
				productSize = daoProduct.getProductSize(docLine.productId, docLine.productSizeId);				
			} catch (Exception e) { }

			ReceiptLine line = new ReceiptLine(getContext(), resources);
			
			line.setMultiprovider(isMultiProvider);
			line.isPriceListValorated = isPriceListValorated;
			line.setDataContext(docLine, productSize);
			line.setDocument(document);
			line.setConfiguration(configuration);
			line.setServiceTypeManager(serviceTypeManager);

			line.setDocumentKind(this.header.getDocumentKind());

			// Lines here get mode 1 only for header kind 1, unlike addDocumentLine, which passes
			// the viewer's mode to each new line.
			if (this.header.getDocumentKind() == 1) {
				line.setMode(1);
			}

			line.setAndroidHioScreenConfigured(header.isAndroidHioScreenConfigured());
			line.setKitchenStates(header.getKitchenStates());
			line.setUser(user);
			line.setExpanded(isExpanded);
			// Content description has the form lineNumber|productSizeId|name.
			line.setContentDescription(docLine.lineNumber + "|" + docLine.productSizeId + "|" + docLine.getName());

			// Only when the table has a positive minimum amount are lines whose consumable
			// category is not included marked as excluded.
			if (document.getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0)
				line.setExcludedFromTableMinimum(!configuration.getPosTypeConfiguration().isConsumableCategoryIncluded(line.getDataContext().consumableCategoryId));

			int lineHeight = getLineHeight(line);
			addToLayout(line, lineHeight);
			this.lines.add(line);
		}

		scrollBottom();
	}

	/**
	 * Adds a new line to the receipt.
	 */
	public void addDocumentLine(DocumentLine docLine, Document document, DaoProduct daoProduct) {
		// Builds one line like setDocument but does not change this.document or documentKind, and
		// does not copy the HioScreen or kitchen-state settings to the line.
		ProductSize productSize = null;
		
		try {
			productSize = daoProduct.getProductSize(docLine.productId, docLine.productSizeId);				
		} catch (Exception e) { }

		ReceiptLine line = new ReceiptLine(getContext(), resources);
		line.setMode(mode);
		line.setMultiprovider(isMultiProvider);
		line.isPriceListValorated = isPriceListValorated;
		line.setDataContext(docLine, productSize);
		line.setDocument(document);
		line.setConfiguration(configuration);
		line.setServiceTypeManager(serviceTypeManager);
		line.setUser(user);
		line.setDocumentKind(this.header.getDocumentKind());
		line.setExpanded(isExpanded);

		if (document.getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0)
			line.setExcludedFromTableMinimum(!configuration.getPosTypeConfiguration().isConsumableCategoryIncluded(line.getDataContext().consumableCategoryId));
		
		// The editing line is removed so the new line becomes the last child; setEditingLine adds
		// it back when needed.
		if (isEditingLineVisible) {
			this.layout.removeView(editingLine);
			isEditingLineVisible = false;
		}

		int lineHeight = getLineHeight(line);
		addToLayout(line, lineHeight);
		this.lines.add(line);

		scrollBottom();
		
		// Footer and summary redraw so their totals include the new line.
		footer.invalidate();
		receiptMinimized.invalidate();
	}
	
	/**
	 * Adds or removes the button as a direct child of this view, placed under the header; it is 70
	 * scaled units tall in landscape and 90 in portrait. Asking for the current state does
	 * nothing.
	 */
	public void setButtonOnHoldVisibility(boolean visible) {
		if (isButtonOnHoldVisible && !visible) {
			this.removeView(buttonOnHold);
			isButtonOnHoldVisible = false;
		}else if (!isButtonOnHoldVisible && visible) {
			int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal?70:90);			
			RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			params.setMargins(0, getButtonOnHoldTop(), 0, 0);
			this.addView(buttonOnHold, params);
			isButtonOnHoldVisible = true;
		}
	}
	
	private void setButtonOnHoldMargins() {
		if (isButtonOnHoldVisible) {
			LayoutParams layoutParams = (LayoutParams)buttonOnHold.getLayoutParams();
			layoutParams.topMargin = getButtonOnHoldTop();
		}
	}
	
	/**
	 * Matches the header's bottom edge: 105 or 90 in landscape; in portrait, 170 (110 header + 60
	 * margin) when retail and expanded, 110 when expanded and 0 when collapsed.
	 */
	private int getButtonOnHoldTop() {
		if (ScreenHelper.isHorizontal) {
			if (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && mode == 1) {
				return ScreenHelper.getScaled(105);
			} else {
				return ScreenHelper.getScaled(90);
			}
		} else {
			if (isExpanded && configuration.isRetailLicense())
				return ScreenHelper.getScaled(170);
			else if (isExpanded)
				return ScreenHelper.getScaled(110);
			else
				return ScreenHelper.getScaled(0);
		}
	}

	/**
	 * Shows/hides the line used to modify units and/or price. Updates the preview.
	 */
	public void setEditingLine(DocumentLine docLine) {
		// Hidden when there is no line or both units and price are zero; for example, units 2 with
		// price 0 still shows it.
		boolean isHiddenEditingLine = (docLine == null || (docLine.getUnits() == 0 && docLine.getPrice().compareTo(BigDecimal.ZERO) == 0));
				
		if (isHiddenEditingLine && isEditingLineVisible) {
			layout.removeView(editingLine);
			isEditingLineVisible = false;
		} else if (!isHiddenEditingLine && !isEditingLineVisible) {
			// Appended after the receipt lines, and the on-hold button is hidden while editing.
			int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal?100:110);
			addToLayout(editingLine, height);
			isEditingLineVisible = true;
			scrollBottom();
			setButtonOnHoldVisibility(false);
		}		

		// Runs even when hidden, so the editing line can receive null.
		editingLine.setDataContext(docLine);
		editingLine.invalidate();
	}
	
	/**
	 * Removes receipt lines that do not exist in the given document lines collection.
	 */
	public void deleteNotExistingLines(List<DocumentLine> documentLines) {
		// Lines to drop are collected first and removed afterwards, because removing from lines
		// while iterating it would throw. contains compares with DocumentLine.equals.
		List<ReceiptLine> linesToRemove = new ArrayList<ReceiptLine>();

		//check which lines are not in the document anymore
		for (ReceiptLine line : lines) {
			if (!documentLines.contains(line.getDataContext()))
				linesToRemove.add(line);
		}

		for (ReceiptLine line : linesToRemove) {
			this.layout.removeView(line);
			lines.remove(line);
		}

		refresh();
	}

	/**
	 * Gives a part an explicit height, a counter id and a back reference to this viewer before
	 * appending it to the inner column.
	 */
	private void addToLayout(ReceiptPart part, int height) {
		idLayoutCounter++;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.height = height;
		part.setLayoutParams(layoutParams);
		part.setId(idLayoutCounter);
		part.setReceiptViewer(this);
		this.layout.addView(part);
	}

	/**
	 * Clears the receipt.
	 */
	public void clear() {
		// Removes every part from the inner column; the header, footer and summary stay but lose
		// their document.
		document = null;
		header.setDocument(null);
		footer.setDocument(null);
		receiptMinimized.setDocument(null);
		layout.removeAllViews();
		lines.clear();
	}

	/**
	 * Updates the size of the line views.
	 */
	public void refresh() {
		// Recomputes part sizes, then re-measures only lines with conditional rows: the warehouse
		// view in mode 1, or document type 31 lines with a shrinkage reason. refreshLine scrolls
		// to and selects each one, so the last such line ends up selected.
		calculatePositionsAndSizes();

		header.invalidate();
		footer.invalidate();
		receiptMinimized.invalidate();

		for (ReceiptLine line : lines) {
			if (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && mode == 1) {
				refreshLine(line.getDataContext(), false);
			} else if (document != null
				&& document.getHeader().documentTypeId == 31
				&& !line.getDataContext().getShrinkageReasonName().isEmpty())
				refreshLine(line.getDataContext(), false);

			line.invalidate();
		}
	}

	/** 
	 * Updates line view size
	 * @param showTooltipAmount : Shows a tooltip in the line
	 */
	public void refreshLine(DocumentLine docLine, boolean showTooltipAmount) {
		// Params change only when the computed height differs from the measured one; a line not
		// yet laid out measures 0, so it always gets the new height.
		ReceiptLine line = getLineViewByContext(docLine);

		if (line != null) {

			int newHeight = getLineHeight(line);
			int lastHeight = line.getHeight();

			if (lastHeight != newHeight) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
				layoutParams.height = newHeight;
				layout.requestLayout();
			}

			scrollToLine(docLine);

			if (showTooltipAmount)
				showTipInLine(docLine, docLine.getFieldAsString(3));

			line.invalidate();
		}
		
		footer.invalidate();
		receiptMinimized.invalidate();
	}

	private void showTipInLine(DocumentLine docLine, String tipText) {
		ReceiptLine line = getLineViewByContext(docLine);

		if (line != null)
			line.showTip(tipText);
	}

	/**
	 * Matches by reference identity, unlike the equals-based contains in deleteNotExistingLines.
	 */
	private ReceiptLine getLineViewByContext(DocumentLine docLine) {
		for (ReceiptLine line : lines) {
			if (line.getDataContext() == docLine)
				return line;
		}

		return null;
	}

	public void scrollBottom() {
		// Posted so the scroll runs after pending layout, letting newly added lines count toward
		// the bottom.
		scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
	}

	public void scrollToLine(DocumentLine docLine) {
		ReceiptLine line = getLineViewByContext(docLine);

		if (line != null) { //highlight last line
			int visibleTop = scrollView.getScrollY(); //get scroll top
			int visibleBottom = scrollView.getScrollY() + (scrollView.getHeight()); //get scroll bottom

			Rect hitRect = new Rect();
			line.getHitRect(hitRect); //calculate line rect

			if (hitRect.top <= visibleTop || hitRect.bottom >= visibleBottom) { //if rect is not visible at the scrollview, scroll
				int scrollTo = hitRect.top - scrollView.getHeight() + line.getHeight();
				scrollView.scrollTo(0, scrollTo);
			}

			// Clears every line's mark first, so only the target line stays last selected.
			for (ReceiptLine vLine : lines) {
				vLine.setLastSelected(false);
			}

			line.setLastSelected(true);
		}
	}

	/**
	 * Forwarding methods: each does nothing when no listener is registered.
	 */
	public void sendLineSelectionChanged(DocumentLine docLine) {
		if (listener != null) {
			listener.onLineSelectionChanged(docLine);
		}
	}
	
	public void sendExpandButtonSelected() {
		if (listener != null) {
			listener.onExpandButtonSelected();
		}
	}

	public void sendKeyboardButtonSelected() {
		if (listener != null) {
			listener.onKeyboardButtonSelected();
		}
	}

	public void sentProductButtonSelected() {
		if (listener != null) {
			listener.onProductButtonSelected();
		}
	}

	public void sendTotalAmountSelected() {
		if (listener != null) {
			listener.onTotalAmountSelected();
		}
	}

	public void sendHeaderSelected() {
		if (listener != null) {
			listener.onHeaderSelected();
		}
	}

	public void onTransferReasonButtonSelected() {
		if (listener != null) {
			listener.onTransferReasonButtonSelected();
		}
	}

	public void sendNextSplitDocument() {
		if (listener != null) {
			listener.onNextSplitDocument();
		}
	}

	public void sendPreviousSplitDocument() {
		if (listener != null) {
			listener.onPreviousSplitDocument();
		}
	}

	public void sendReceiptButtonClick(int result) {
		if (listener != null) {
			listener.onReceiptButtonClick(result);
		}
	}

	@Override
	public int getDockHeight() {
		return 0;
	}	

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		setVisibility(this.isVisible ? VISIBLE : INVISIBLE);	
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	public void setReturnMode(boolean returnMode) {
		this.header.setReturnMode(returnMode);
	}
}

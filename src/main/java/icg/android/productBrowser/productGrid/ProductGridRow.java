/*
 * Draws one row of a product grid as editable cells, check boxes and buttons whose layout depends
 * on the chosen ColumnsView. setColumnsView clears the row and runs one builder, which places the
 * product name at a fixed left position and every other part in scrollable lists; the right edge
 * of the last part sets maxScroll. On each pass, onDraw recomputes price ranges, offer dates,
 * central identifiers and dynamic fiscal values from the current Product and writes them into
 * cells by numeric id, then paints them in layers. Horizontal drags go to the owning ProductGrid,
 * which shifts rows through scrollRow. A product and a configuration (given through
 * setColumnsView) must be set before the first draw.
 */
package icg.android.productBrowser.productGrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout.Alignment;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerCheck;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.external.dynamic.PendingDynamicChange;
import icg.android.external.module.taxFree.TaxFreeCategoryResult;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.servired.taxFree.TaxFreeProductCategory;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;
import icg.tpv.entities.document.ChargeDiscountInfo;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each part is addressed by a numeric id that a layout builder gives it and onDraw writes to.
 * Examples are 100 for the name, 102 for the price and 600 for the sizes button; charge and
 * dynamic-field parts get ids computed at layout time.
 */
public class ProductGridRow extends CustomViewerPart{

	private ProductGrid grid;

	private Product product;

	/**
	 * Price and offer-price ranges across the product's sizes, rebuilt by calculateMargins. All
	 * four become null when no size has a price.
	 */
	private BigDecimal minPrice;
	private BigDecimal maxPrice;
	private BigDecimal minOfferPrice;
	private BigDecimal maxOfferPrice;
	/**
	 * Shown in the discount column. It holds the last non-zero size discount found, or the first
	 * priced size's discount if every other one is zero.
	 */
	private BigDecimal discount;

	/**
	 * Lowest and highest positive central size id among the sizes, rebuilt by
	 * calculateIdentifiers; both zero mean no central id to show.
	 */
	private int minCentralProductSizeId;
	private int maxCentralProductSizeId;

	/**
	 * Currency pattern used for prices, charge amounts and min/max price; the default "0.00##"
	 * keeps two to four decimals, so 2.5 shows as "2.50" and 1.23456 as "1.2346".
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Percent pattern "0.##" drops trailing zeros, so a discount of 12.50 shows as "12.5".
	 */
	private final DecimalFormat percentageFormat;
	/**
	 * Calendar and delete icons swapped into the offer date column by onDraw, depending on whether
	 * an offer range is set.
	 */
	private final Bitmap smallCalendar;
	private final Bitmap smallDelete;

	/**
	 * Read by the layout builders (lite mode, licence flags, kitchen situation count) and by
	 * onDraw, so it must be set before either runs.
	 */
	private IConfiguration configuration;
	/**
	 * False when no size has a price; onDraw uses it to fade the name, hide the delete button and
	 * drop the date column icon.
	 */
	private boolean productHasPrice;

	private boolean allowERPButton = false;

	/**
	 * Current view; onDraw checks it to decide on name fading and on the date column icon.
	 */
	private ColumnsView currentView;

	/**
	 * X coordinate where the current drag is measured from; reset on touch down and after every
	 * accepted scroll step.
	 */
	private int initialPX = 0;
	/**
	 * Screen width minus the right edge of the last laid-out part, so it goes negative once the
	 * columns are wider than the screen: 1280 px wide with columns ending at 1800 gives -520.
	 */
	private int maxScroll;

	//Contiene los EditionViews y CheckBoxViews que son scrollables actualmente
	private final List<CustomViewerEdition> scrollableViews = new ArrayList<>();
	/**
	 * The three scrollable lists are rebuilt on every setColumnsView, and scrollRow shifts only
	 * the parts in them, which keeps the name cell in place.
	 */
	private final List<CustomViewerCheck> scrollableCheckbox = new ArrayList<>();
	private final List<CustomViewerButton> scrollableButtons = new ArrayList<>();
	/**
	 * Scratch list refilled on every onDraw with the editions flagged draw-last, so they can be
	 * painted over the other parts.
	 */
	private final List<CustomViewerEdition> lastToDraw = new ArrayList<>();

	/**
	 * Updated only by setOrientationMode; getScaledBitmap reads it to decide whether icons are
	 * doubled.
	 */
	private boolean isHorizontalMode = true; //Defecto el tpv empieza en horizontal
	//Dynamic Fields
	private DynamicProvider dynamicProvider;
	/**
	 * Passed to the provider when fiscal values are loaded, so value callbacks reach the owner of
	 * this row.
	 */
	private OnDynamicFieldEditListener dynamicListener;

	/**
	 * One entry per named fiscal table found by setFiscalColumns; onDraw reloads each entry's
	 * values for the current product.
	 */
	private final List<DynamicTableData> dynamicTables = new ArrayList<>();
	/**
	 * One-shot flag: scrollRow sets it so the redraw it triggers skips the dynamic-field block,
	 * and onDraw clears it at the end of every pass.
	 */
	private boolean ignoreDynamicValues = false;

	/**
	 * Picks where tax-free category names come from: the grid's API list when true, the built-in
	 * TaxFreeProductCategory enum when false.
	 */
	private boolean isManagingTaxFree=false;

	/**
	 * Weight uses three fixed decimals (1.5 shows as "1.500"); the tolerance uses two and gets a
	 * "%" suffix.
	 */
	private final DecimalFormat weightFormat = new DecimalFormat("0.000");
	private final DecimalFormat percFormat = new DecimalFormat("0.00");

	/**
	 * When set, the description/price view leaves out the barcode column and the sizes button; it
	 * must be set before setColumnsView to take effect.
	 */
	private boolean initializeGO = false;

	/**
	 * Horizontal defaults; setOrientationMode raises them to 70 and 30 scaled in vertical mode,
	 * and the builders read them when they place each part.
	 */
	private int rowHeight = ScreenHelper.getScaled(34);
	private int fontSize = ScreenHelper.getScaled(20);

	/**
	 * Starts with the "0.00##" currency pattern and a row selector at the horizontal row height,
	 * because orientation is not known yet. setOrientationMode later resizes the selector if the
	 * screen is vertical.
	 */
	public ProductGridRow(Context context) {
		super(context);
		setDecimalFormat("0.00##");
		percentageFormat = new DecimalFormat("0.##");

		// The selector sits at x 0, 3 px down, and spans the shared row-selector width; the layout
		// builders start their columns after that width.
		addRowSelector(0, 3, ProductGridColumn.ROW_SELECTOR_WIDTH, rowHeight, true);

		// Both icons are loaded once here and reused on every draw.
		smallCalendar = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_calendar);
		smallDelete = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_delete);
	}

	/**
	 * Needed to scroll rows from touch drags and to list tax-free categories from the API.
	 */
	public void setGrid(ProductGrid grid) {
		this.grid = grid;
	}

	/**
	 * Must be called before a fiscal_fields layout, because setFiscalColumns asks the provider for
	 * table definitions without a null check.
	 */
	public void setDynamicProvider(DynamicProvider dynamicProvider, OnDynamicFieldEditListener dynamicListener){
		this.dynamicProvider = dynamicProvider;
		this.dynamicListener = dynamicListener;
	}

	/**
	 * Must run before setColumnsView, since the builders read rowHeight, fontSize and the
	 * ProductGridColumn widths at layout time.
	 */
	public void setOrientationMode(){

		// Copies the global orientation flag, which getScaledBitmap also reads later.
		isHorizontalMode = ScreenHelper.isHorizontal;

		//Valores para modo vertical
		if (!isHorizontalMode){
			// In vertical mode rows and text are taller so they fit the narrower, taller screen.
			rowHeight = ScreenHelper.getScaled(70);
			fontSize = ScreenHelper.getScaled(30);

			// These widths are static fields of ProductGridColumn, so writing them here changes
			// column widths for every row and for any code that reads them. This method writes
			// them only in vertical mode.
			ProductGridColumn.DATE_RANGE_WIDTH= ScreenHelper.getScaled(400);
			ProductGridColumn.STOCK_WIDTH=ScreenHelper.getScaled(120);
			ProductGridColumn.TAX_WIDTH=ScreenHelper.getScaled(220);
			ProductGridColumn.COST_WIDTH=ScreenHelper.getScaled(210);
			ProductGridColumn.MARGIN_PERCENTGE_WIDTH=ScreenHelper.getScaled(130);
			ProductGridColumn.MODIFIER_WIDTH=ScreenHelper.getScaled(190);
			ProductGridColumn.MODIFIER_MAX_WIDTH=ScreenHelper.getScaled(60);
			ProductGridColumn.SIZE_TABLE_WIDTH= ScreenHelper.getScaled(80);
			ProductGridColumn.ERP_EDIT_WIDTH= ScreenHelper.getScaled(80);
			ProductGridColumn.MODIFIERS_DETAIL_WIDTH= ScreenHelper.getScaled(80);
			ProductGridColumn.DELETE_WIDTH= ScreenHelper.getScaled(60);
			ProductGridColumn.FREE_PRICE_WIDTH= ScreenHelper.getScaled(120);
			ProductGridColumn.MIN_PRICE_WIDTH= ScreenHelper.getScaled(150);
			ProductGridColumn.MAX_PRICE_WIDTH= ScreenHelper.getScaled(150);


			// The selector was sized with the horizontal height in the constructor, so its bounds
			// are updated to the new row height.
			if (rowSelector != null)
				rowSelector.setBounds(0, 3, ProductGridColumn.ROW_SELECTOR_WIDTH, rowHeight);
		}

	}

	/**
	 * Read only by setDescriptionPriceColumns, so it must be set before the layout is built.
	 */
	public void setAllowERPButton(boolean allow){
		this.allowERPButton = allow;
	}

	/**
	 * The value is maxScroll minus 20 scaled pixels; with maxScroll at -520 and a scale of 1, the
	 * result is -540.
	 */
	public int getMaxScroll(){
		return maxScroll - ScreenHelper.getScaled(20); //Anadimos un pequenyo margen por detras para que el scroll se pare antes del margen real
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Product getProduct() {
		return product;
	}

	/**
	 * Replaces the currency formatter; it is used on the next draw for prices, offers, charges and
	 * min/max prices.
	 */
	public void setDecimalFormat(String currencyPattern){
		decimalFormat = new DecimalFormat(currencyPattern);
	}

	public void setManagingTaxFree(boolean isManagingTaxFree) {
		this.isManagingTaxFree = isManagingTaxFree;
	}

	/**
	 * Rebuilds the whole row for a view: old parts and the scrollable lists are dropped, one
	 * builder adds new parts, and the row is redrawn. The extra arguments are only read by the
	 * builders that need them; countryCode must be non-null for the taxes view because equals is
	 * called on it.
	 */
	public void setColumnsView(ColumnsView currentView, int kitchenSituations, boolean includeTakeAwayTax , boolean stock, boolean byWeight, String countryCode, IConfiguration configuration, List<ChargeDiscount> chargeDiscounts){

		this.configuration = configuration;

		//eliminamos todas las columnas existentes
		clear();

		// The view is stored before the builders run so that onDraw sees the same view the parts
		// were laid out for.
		this.currentView = currentView;
		
		// The lists still hold parts from the previous view after clear(); emptying them stops
		// scrollRow from moving parts that no longer belong to the row.
		scrollableViews.clear();
		scrollableCheckbox.clear();
		scrollableButtons.clear();

		// No case matches for a view without a builder here, so the row stays empty apart from the
		// selector.
		switch (currentView){
			case description_price:
				setDescriptionPriceColumns(stock, byWeight);
				break;
			case costs_margin:
				setCostMarginColumns();
				break;
			case kitchen:
				setKitchenColumns(kitchenSituations);
				break;
			case taxes:
				setTaxesColumns(countryCode, includeTakeAwayTax);
				break;
			case modifiers:
				setModifiersColumns();
				break;
			case charges:
				setChargesColumns(chargeDiscounts);
				break;
			case price_lists:
				setPriceListsColumns();
				break;
			case taxFree_categories:
				setTaxFreeCategoriesColumns();
				break;
			case iso_codes:
				setIsoCodeColumns();
				break;
			case duration:
				setDurationColumns();
				break;
			case fiscal_fields:
				setFiscalColumns();
				break;
			case product_deposit:
				setProductDepositColumns();
				break;
			case weight:
				setWeightColumns();
				break;
			case b2b:
				setB2BColumns();
				break;
			case consumptions:
				setConsumptionColumns();
				break;
		}	
		// Asks for a redraw so onDraw fills the new cells with the product's values.
		invalidate();
	}

	/**
	 * Layout for the main view. Scrollable columns are placed left to right from fixedRight, each
	 * column followed by a margin, while several of them depend on lite mode, the stock and
	 * by-weight flags, initializeGO, the scale licence and allowERPButton. The name is added last
	 * at scrollLeft.
	 */
	private void setDescriptionPriceColumns(boolean stock, boolean byWeight) {

		int position, fixedRight, yPos;
		CustomViewerEdition edition;
		CustomViewerCheck checkBox;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		// With a selector of 40 px and a name of 300 px at scale 1, scrollLeft is 50 and the first
		// scrollable column starts at 50 + 300 + 10 = 360.
		fixedRight = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		position = fixedRight;

		//PRICE
		edition = addEdition(102, position, yPos, ProductGridColumn.PRICE_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

        //DISCOUNT -> Lite mode
        position += ProductGridColumn.PRICE_WIDTH + margin;

		// Lite mode leaves out discount, allow-discounts, category and kit columns, and position
		// only advances when a column is added, so later columns close up.
		if (!configuration.getLocalConfiguration().isLiteMode) {
            edition = addEdition(110, position, yPos, ProductGridColumn.DISCOUNT_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
            edition.setOrientationMode();
            scrollableViews.add(edition);

            position += ProductGridColumn.DISCOUNT_WIDTH + margin;
        }

		//REFERENCE
		edition = addEdition(101, position, yPos, ProductGridColumn.REFERENCE_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		position += ProductGridColumn.REFERENCE_WIDTH + margin;

		//BARCODE
		if (!initializeGO) {
			// The barcode cell (id 104) is the one onDraw enables or disables depending on whether
			// the product has sizes.
			edition = addEdition(104, position, yPos, ProductGridColumn.BARCODE_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
			edition.setOrientationMode();
			scrollableViews.add(edition);

			position += ProductGridColumn.BARCODE_WIDTH + margin;
		}

		//STOCK
		if (stock){
			checkBox = addCheckBox(105, position, yPos, ProductGridColumn.STOCK_WIDTH, rowHeight, "");
			checkBox.setOrientationMode();
			scrollableCheckbox.add(checkBox);

			position += ProductGridColumn.STOCK_WIDTH + margin;
		}

		//BY WEIGHT
		if (byWeight){
			checkBox = addCheckBox(106, position, yPos, ProductGridColumn.BYWEIGHT_WIDTH, rowHeight, "");
			checkBox.setOrientationMode();
			scrollableCheckbox.add(checkBox);

			position += ProductGridColumn.BYWEIGHT_WIDTH + margin;
		}

		//ALLOW DISCOUNTS -> Lite Mode
		if (!configuration.getLocalConfiguration().isLiteMode) {
            checkBox = addCheckBox(211, position, yPos, ProductGridColumn.ALLOW_DISCOUNTS_WIDTH, rowHeight, "");
            checkBox.setOrientationMode();
            scrollableCheckbox.add(checkBox);

            position += ProductGridColumn.ALLOW_DISCOUNTS_WIDTH + margin;
        }

		//SIZES BUTTON
        if (!configuration.isHioScaleLicense() && !initializeGO){
            // The sizes button is left out under the scale licence or when initializeGO is set;
            // onDraw fades it for unsized or time-billed products.
            CustomViewerButton button = addButton(600, position, yPos, ProductGridColumn.SIZE_TABLE_WIDTH, rowHeight, 10);
            button.setOrientationMode();
            scrollableButtons.add(button);

            position += ProductGridColumn.SIZE_TABLE_WIDTH + margin;
        }

		//CATEGORY COLUMN -> Lite mode
        if (!configuration.getLocalConfiguration().isLiteMode) {
            edition = addEdition(212, position, yPos, ProductGridColumn.CATEGORY_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
            edition.setOrientationMode();
            scrollableViews.add(edition);

            position += ProductGridColumn.CATEGORY_WIDTH + margin;
        }

		// The ERP and kit buttons advance position by their width only, without the trailing
		// margin the other columns add.
		if (allowERPButton){
			CustomViewerButton button = addButton(603, position, yPos, ProductGridColumn.ERP_EDIT_WIDTH, rowHeight, 12);
			button.setOrientationMode();
			scrollableButtons.add(button);

			position += ProductGridColumn.ERP_EDIT_WIDTH;
		}

		if (!configuration.getLocalConfiguration().isLiteMode) {
            CustomViewerButton button = addButton(604, position, yPos, ProductGridColumn.KIT_EDIT_WIDTH, rowHeight, 12);
            button.setOrientationMode();
            scrollableButtons.add(button);

            position += ProductGridColumn.KIT_EDIT_WIDTH;
        }

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		// The name is not put in any scrollable list, so scrollRow never moves it. Painting its
		// background and drawing it last lets it cover scrollable columns that slide beneath it.
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		// Uses the right edge of the last column that was actually added, so leaving columns out
		// makes maxScroll larger.
		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * Cost and margin view: price, optional discount, last cost, margin, margin percentage,
	 * free-price check, min and max price, optional sizes button and delete button, followed by
	 * the fixed name cell.
	 */
	private void setCostMarginColumns() {
		int position, fixedRight, yPos;
		CustomViewerEdition edition;
		CustomViewerCheck checkBox;

		CustomViewerButton button;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		fixedRight = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		position = fixedRight;

		//PRICE
		edition = addEdition(102, position, yPos, ProductGridColumn.PRICE_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
        scrollableViews.add(edition);
        
		position += ProductGridColumn.PRICE_WIDTH + margin;

        //DISCOUNT -> Lite mode
        if (!configuration.getLocalConfiguration().isLiteMode) {
            edition = addEdition(110, position, yPos, ProductGridColumn.DISCOUNT_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
            edition.setOrientationMode();
            scrollableViews.add(edition);

            position += ProductGridColumn.DISCOUNT_WIDTH + margin;
        }

		//LAST COST
		edition = addEdition(200, position, yPos, ProductGridColumn.COST_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		position += ProductGridColumn.COST_WIDTH + margin;

		//MARGIN
		edition = addEdition(201, position, yPos, ProductGridColumn.MARGIN_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MARGIN PERCENTAGE
		position += ProductGridColumn.MARGIN_WIDTH + margin;
		edition = addEdition(202, position, yPos, ProductGridColumn.MARGIN_PERCENTGE_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//FREE PRICE
		position += ProductGridColumn.MARGIN_PERCENTGE_WIDTH + margin;
		checkBox = addCheckBox(203, position, yPos, ProductGridColumn.FREE_PRICE_WIDTH, rowHeight, "");
		checkBox.setOrientationMode();
		scrollableCheckbox.add(checkBox);

		//MIN PRICE
		position += ProductGridColumn.FREE_PRICE_WIDTH + margin;
		edition = addEdition(204, position, yPos, ProductGridColumn.MIN_PRICE_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MAX PRICE
		position += ProductGridColumn.MIN_PRICE_WIDTH + margin;
		edition = addEdition(205, position, yPos, ProductGridColumn.MAX_PRICE_WIDTH , rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//SIZES TABLE
        position += ProductGridColumn.MAX_PRICE_WIDTH  + margin;
        // The sizes button is skipped under the scale licence, and in that case the delete button
        // moves into its place.
        if (!configuration.isHioScaleLicense()){
            button = addButton(600, position, yPos, ProductGridColumn.SIZE_TABLE_WIDTH, rowHeight, 10);
            button.setOrientationMode();
            scrollableButtons.add(button);
            
            position += ProductGridColumn.SIZE_TABLE_WIDTH + margin;
        }
		

		//DELETE PRODUCT
		button = addButton(601, position, yPos, ProductGridColumn.DELETE_WIDTH, rowHeight, 11);
		button.setOrientationMode();
		scrollableButtons.add(button);

		// Unlike the other columns, the delete button adds no trailing margin, so the row ends
		// exactly at its right edge.
		position += ProductGridColumn.DELETE_WIDTH;

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		// Same rule as every builder: negative when the columns are wider than the screen.
		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * Kitchen view: an order cell followed by one check box per kitchen situation that is enabled
	 * for the shop. The caller passes the number of situations to show; slots past that count take
	 * no space.
	 */
	private void setKitchenColumns(int situations) {

		int position, fixedRight, yPos;
		CustomViewerEdition edition;
		int margin = ScreenHelper.getScaled(10);

		int pos;
		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		// Same value as fixedRight in the other builders, with the terms added in a different
		// order.
		fixedRight =  scrollLeft + margin + ProductGridColumn.NAME_WIDTH;

		position = fixedRight;

		//KITCHEN ORDER
		edition = addEdition(421, position, yPos, ProductGridColumn.PRICE_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		// The kitchen order cell is scrollable and also drawn last with a background, so it is
		// painted over the other scrollable parts.
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);
		scrollableViews.add(edition);

		// No margin is added after the order cell, so the first situation check box starts right
		// at its right edge.
		pos = position + ProductGridColumn.PRICE_WIDTH;

		// Situation ids run from startSituationsIds for shopKitchenSituations entries, and the
		// second argument is the 1-based slot. With a start id of 400, for example, ids 400..404
		// map to slots 1..5.
		for (int i = ProductGridColumn.startSituationsIds; i<ProductGridColumn.startSituationsIds+configuration.getShopConfiguration().shopKitchenSituations; i++){
			pos += setKitchenColumn(i, i - ProductGridColumn.startSituationsIds + 1, situations, pos, yPos, margin);
			// Every generated id is appended to the static ProductGridColumn.situations list,
			// whether or not a check box was created for it.
			ProductGridColumn.situations.add(i);
		}

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		// pos already includes each added check box's width and margin, so it marks the row's
		// right edge.
		maxScroll = ScreenHelper.screenWidth - pos;
	}

	/**
	 * Charges view: one right-aligned value cell per charge or discount, left to right after the
	 * name; if the list is null or empty, only the name is laid out.
	 */
	private void setChargesColumns(List<ChargeDiscount> chargeDiscounts){
		int position, fixedRight, yPos;
		CustomViewerEdition edition;

		int margin = ScreenHelper.getScaled(10);

		int pos;
		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		fixedRight =  scrollLeft + margin + ProductGridColumn.NAME_WIDTH;

		position = fixedRight;

		pos =position;

		if (chargeDiscounts != null && !chargeDiscounts.isEmpty()){
			for (ChargeDiscount charge : chargeDiscounts) {
				// Each cell's id is 10000 plus the charge's productSizeId.
				edition = addEdition(10000 + charge.productSizeId, pos, yPos, ProductGridColumn.PRICE_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
				edition.setOrientationMode();
				edition.setPaintBackground(true);
				// Charge cells paint a background but are drawn in the normal pass, so the
				// draw-last name still covers them when they scroll beneath it.
				edition.setDrawLast(false);
				scrollableViews.add(edition);



				pos +=  ProductGridColumn.PRICE_WIDTH + margin;
			}
		}

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		// With three charges at 120 px plus 10 px margin from 360, pos ends at 750, so maxScroll
		// on a 1280 px screen is 530.
		maxScroll = ScreenHelper.screenWidth - pos;
	}

	/**
	 * Adds one situation check box at x and returns the width it used, so the caller can add it to
	 * its running position; it returns 0 when the slot is past the situations count.
	 */
	private int setKitchenColumn(int situationID, int pos, int situations, int x, int y, int margin){
		CustomViewerCheck checkBox;

		// situations > pos - 1 is the same as pos <= situations: with situations 3, slots 1 to 3
		// get a check box and slots 4 and 5 return 0.
		if (situations > pos -1){ //Si aun hay que pintar columnas para las situaciones
			checkBox = addCheckBox(situationID, x, y, ProductGridColumn.SITUATION_WIDTH, rowHeight, "");
			checkBox.setOrientationMode();
			scrollableCheckbox.add(checkBox);

			return ProductGridColumn.SITUATION_WIDTH + margin;
		}else
			return 0;	//not paint
	}

	/**
	 * Taxes view: sale tax and purchase tax are always laid out; take-away tax, tax-excluded and
	 * EBT columns depend on the flag, the licence and country, and the country code.
	 */
	private void setTaxesColumns(String countryCode, boolean includeTakeAwayTax) {
		int position, fixedRight, yPos;
		CustomViewerEdition edition;
		CustomViewerCheck checkBox;

		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		fixedRight = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		position = fixedRight;

		//SALE TAX
		edition = addEdition(300, position, yPos, ProductGridColumn.TAX_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//TAKE AWAY TAX
		if (includeTakeAwayTax){
			// Take-away tax is placed only when requested, and it pushes purchase tax one column
			// to the right.
			position += ProductGridColumn.TAX_WIDTH + margin;
			edition = addEdition(301, position, yPos, ProductGridColumn.TAX_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
			edition.setOrientationMode();
			scrollableViews.add(edition);
		}

		//PURCHASE TAX
		position += ProductGridColumn.TAX_WIDTH + margin;
		edition = addEdition(302, position, yPos, ProductGridColumn.TAX_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//TAX EXCLUDED
		position += ProductGridColumn.TAX_WIDTH + margin;
		// Position already includes purchase tax plus margin, so the tax-excluded check box needs
		// a non-basic licence with the Costa Rica setting and advances by its width only.
		if (!configuration.isBasicLicense() && configuration.isCostaRica()) {
			checkBox = addCheckBox(304, position, yPos, ProductGridColumn.TAX_EXCLUDED_WIDTH, rowHeight, "");
			checkBox.setOrientationMode();
			scrollableCheckbox.add(checkBox);

			position += ProductGridColumn.TAX_EXCLUDED_WIDTH;
		}

		//EBT
		if (countryCode.equals("USA")) {
			// The EBT check box is added only when the country code is exactly "USA"; the
			// comparison is case-sensitive.
			checkBox = addCheckBox(303, position, yPos, ProductGridColumn.EBT_WIDTH, rowHeight, "");
			checkBox.setOrientationMode();
			scrollableCheckbox.add(checkBox);

			position += ProductGridColumn.EBT_WIDTH;
		}

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * Modifiers view: four modifier-group cells (500 to 503), each followed by its max-selection
	 * cell (505 to 508), then a detail button (504).
	 */
	private void setModifiersColumns() {
		int position, fixedRight, yPos;
		CustomViewerEdition edition;

		CustomViewerButton button;
		int margin = ScreenHelper.getScaled(10);
		// A 3 px scaled gap keeps each max-selection cell close to its group, while the full
		// margin separates one group pair from the next.
		int maxMargin = ScreenHelper.getScaled(3);

		yPos = ScreenHelper.getScaled(5);
        
        //Posiciones de scroll
        int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
        fixedRight = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

        position = fixedRight;

		//MODIFIER GROUP 1
		edition = addEdition(500, position, yPos, ProductGridColumn.MODIFIER_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MODIFIER GROUP 1 MAX SELECTION
		position += ProductGridColumn.MODIFIER_WIDTH + maxMargin;
		// Max-selection cells are narrow and right-aligned; onDraw leaves them empty when the
		// group allows no limit or is missing.
		edition = addEdition(505, position, yPos, ProductGridColumn.MODIFIER_MAX_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MODIFIER GROUP 2
		position += ProductGridColumn.MODIFIER_MAX_WIDTH + margin;
		edition = addEdition(501, position, yPos, ProductGridColumn.MODIFIER_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MODIFIER GROUP 2 MAX SELECTION
		position += ProductGridColumn.MODIFIER_WIDTH + maxMargin;
		edition = addEdition(506, position, yPos, ProductGridColumn.MODIFIER_MAX_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MODIFIER GROUP 3
		position += ProductGridColumn.MODIFIER_MAX_WIDTH + margin;
		edition = addEdition(502, position, yPos, ProductGridColumn.MODIFIER_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MODIFIER GROUP 3 MAX SELECTION
		position += ProductGridColumn.MODIFIER_WIDTH + maxMargin;
		edition = addEdition(507, position, yPos, ProductGridColumn.MODIFIER_MAX_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MODIFIER GROUP 4
		position += ProductGridColumn.MODIFIER_MAX_WIDTH + margin;
		edition = addEdition(503, position, yPos, ProductGridColumn.MODIFIER_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MODIFIER GROUP 4 MAX SELECTION
		position += ProductGridColumn.MODIFIER_WIDTH + maxMargin;
		edition = addEdition(508, position, yPos, ProductGridColumn.MODIFIER_MAX_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//MODIFIERS DETAIL
		position += ProductGridColumn.MODIFIER_MAX_WIDTH + margin;
		button = addButton(504, position, yPos, ProductGridColumn.MODIFIERS_DETAIL_WIDTH, rowHeight, 10);
		button.setOrientationMode();
		scrollableButtons.add(button);

		position += ProductGridColumn.MODIFIERS_DETAIL_WIDTH;

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * Price lists view: price, discount, offer date range, offer price, optional sizes button and
	 * delete button. Discount is always shown here, unlike the lite-mode check in the main view.
	 */
	private void setPriceListsColumns() {
		int position, fixedRight, yPos;
		CustomViewerEdition edition;

		CustomViewerButton button;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		fixedRight = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		position = fixedRight;
		
		//PRICE
		edition = addEdition(102, position, yPos, ProductGridColumn.PRICE_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
        scrollableViews.add(edition);

        position += ProductGridColumn.PRICE_WIDTH + margin;
        
        //DISCOUNT
        edition = addEdition(110, position, yPos, ProductGridColumn.DISCOUNT_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
        edition.setOrientationMode();
        scrollableViews.add(edition);

        //DATE RANGE
        position += ProductGridColumn.DISCOUNT_WIDTH + margin;
		edition = addEdition(700, position, yPos, ProductGridColumn.DATE_RANGE_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		// The calendar icon is set at layout time; onDraw then replaces it with calendar, delete
		// or no icon according to the product's offer dates.
		edition.setImageEdition(true, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_calendar)));
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//OFFER PRICE
		position += ProductGridColumn.DATE_RANGE_WIDTH + margin;
		edition = addEdition(702, position, yPos, ProductGridColumn.PRICE_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
		scrollableViews.add(edition);

		//SIZES TABLE
        position += ProductGridColumn.PRICE_WIDTH + margin;
        if (!configuration.isHioScaleLicense()){
            button = addButton(600, position, yPos, ProductGridColumn.SIZE_TABLE_WIDTH, rowHeight, 10);
            button.setOrientationMode();
            scrollableButtons.add(button);
            
            position += ProductGridColumn.SIZE_TABLE_WIDTH + margin;
        }

		//DELETE PRODUCT
		button = addButton(601, position, yPos, ProductGridColumn.DELETE_WIDTH, rowHeight, 11);
		button.setOrientationMode();
		scrollableButtons.add(button);

		position += ProductGridColumn.DELETE_WIDTH;

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * Tax-free view: one category cell as wide as the name column, plus a delete button with id
	 * 602.
	 */
	private void setTaxFreeCategoriesColumns() {
		int position, fixedRight, yPos;
		CustomViewerEdition edition;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);
		CustomViewerButton button;

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		fixedRight = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		position = fixedRight;
		
		//TAX FREE CATEGORY
		edition = addEdition(107, position, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		// onDraw fills this cell with the category name that getTaxFreeCategoryLiteral finds for
		// product.taxCategory.
		edition.setOrientationMode();
        scrollableViews.add(edition);

        position += ProductGridColumn.NAME_WIDTH + margin;
        
        button = addButton(602, position, yPos, ProductGridColumn.DELETE_WIDTH, rowHeight, 11);
		button.setOrientationMode();
		scrollableButtons.add(button);
		
		position+=ProductGridColumn.DELETE_WIDTH;

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * ISO code view: category (703) and inventory (704) cells of equal width, placed right after
	 * the fixed name.
	 */
	private void setIsoCodeColumns() {
		int position, fixedRight, yPos;
		CustomViewerEdition edition;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		fixedRight = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		position = fixedRight;
		
		//CATEGORY
		edition = addEdition(703, position, yPos, ProductGridColumn.ISO_CODE_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
        scrollableViews.add(edition);
        
        position += ProductGridColumn.ISO_CODE_WIDTH + margin;
        //INVENTORY
		edition = addEdition(704, position, yPos, ProductGridColumn.ISO_CODE_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
        scrollableViews.add(edition);

		position += ProductGridColumn.ISO_CODE_WIDTH;

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * Duration view: a right-aligned duration cell (108) sized like the cost column, then a
	 * seller-groups cell (109).
	 */
	private void setDurationColumns() {
		int position, fixedRight, yPos;
		CustomViewerEdition edition;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		fixedRight = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		position = fixedRight;
		
		//DURATION
		edition = addEdition(108, position, yPos, ProductGridColumn.COST_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		edition.setOrientationMode();
        scrollableViews.add(edition);
        
        position += ProductGridColumn.COST_WIDTH + margin;
		//SELLER GROUPS
		edition = addEdition(109, position, yPos, ProductGridColumn.SELLER_GROUPS_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
        scrollableViews.add(edition);

		position += ProductGridColumn.SELLER_GROUPS_WIDTH;

		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * Fiscal view: for each dynamic table key it asks the provider for the "ProductFiscal_" table
	 * with that id and adds one part per visible, non-deleted field. The part's id is the field's
	 * attribute id, so onDraw can fill it. dynamicProvider must be set first.
	 */
	private void setFiscalColumns() {

		int position, fixedRight, yPos;
		CustomViewerEdition edition;
		CustomViewerCheck checkBox;

		int margin = ScreenHelper.getScaled(10);
		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		fixedRight = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		int pos;
		position = fixedRight;
		pos = position;
		//FIELDS
		DynamicTableData tableData;

		// Tables come from the static DynamicTable.TABLES map, so the column order follows that
		// map's key iteration order.
		for (Integer key: DynamicTable.TABLES.keySet()){
			int dynamicTableId = key;
			tableData = new DynamicTableData();
			// A new holder is created per key; only tables that return a name are kept in
			// dynamicTables for onDraw to load.
			tableData.dynamicTable = dynamicProvider.getDynamicTableByName("ProductFiscal_", dynamicTableId);

			// A null name is how the provider's result marks a table that is not available for
			// this prefix, so it is skipped without adding columns.
			if (tableData.dynamicTable.getName() == null) {
				continue;
			}

			dynamicTables.add(tableData);
			DynamicField dynamicField;
			for (DynamicField f: tableData.dynamicTable.getFields()){
				dynamicField = f;

				// Only fields that are visible and not deleted get a column; onDraw applies the
				// same filter when it writes values.
				if (dynamicField.isVisible() && !dynamicField.isDeleted()){
					// Widths by type: text 270, numbers 160, dates 200, booleans as a 160-wide
					// check box, GUID and time 160, all scaled. A type not listed gets no part.
					switch(dynamicField.getType()) {
						case "STRING":
						case "TEXT":
							edition = addEdition(dynamicField.getAttributeId(), pos, yPos, ScreenHelper.getScaled(270), rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
							edition.setOrientationMode();
							scrollableViews.add(edition);
							pos += ScreenHelper.getScaled(270);
							break;
						case "INTEGER":
						case "LONG":
						case "FLOAT":
							edition = addEdition(dynamicField.getAttributeId(), pos, yPos, ScreenHelper.getScaled(160), rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
							edition.setOrientationMode();
							scrollableViews.add(edition);
							pos += ScreenHelper.getScaled(160);
							break;
						case "DATE":
							edition = addEdition(dynamicField.getAttributeId(), pos, yPos, ScreenHelper.getScaled(200), rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
							edition.setOrientationMode();
							scrollableViews.add(edition);
							pos += ScreenHelper.getScaled(200);
							break;
						case "BOOLEAN":
							checkBox = addCheckBox(dynamicField.getAttributeId(), pos, yPos, ScreenHelper.getScaled(160), rowHeight, "");
							checkBox.setOrientationMode();
							scrollableCheckbox.add(checkBox);
							pos += ScreenHelper.getScaled(160);
							break;
						case "GUID":
						case "TIME":
							edition = addEdition(dynamicField.getAttributeId(), pos, yPos, ScreenHelper.getScaled(160), rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
							edition.setOrientationMode();
							scrollableViews.add(edition);
							pos += ScreenHelper.getScaled(160);
							break;
					}
					// The margin is added for every visible field, including one whose type
					// matched no case.
					pos+= margin;
				}
			}
		}
		//NAME
		edition = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		edition.setOrientationMode();
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - pos;
	}

	/**
	 * Deposit view: the fixed name, then deposit (800) and local deposit (802) cells, each as wide
	 * as the name column.
	 */
	private void setProductDepositColumns() {
		int yPos, position, scrollLeft;
		CustomViewerEdition editionView;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;

		//NAME
		editionView = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		// Here the name is added before the scrollable cells, but onDraw still paints it after
		// them because it is flagged draw-last.
		editionView.setOrientationMode();
		editionView.setPaintBackground(true);
		editionView.setDrawLast(true);

		position = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		//DEPOSIT
		editionView = addEdition(800, position, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		editionView.setOrientationMode();
		scrollableViews.add(editionView);

		//LOCAL DEPOSIT
		position += ProductGridColumn.NAME_WIDTH + margin;
		editionView = addEdition(802, position, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		editionView.setOrientationMode();
		scrollableViews.add(editionView);

		position += ProductGridColumn.NAME_WIDTH;

		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * Weight view: weight (900), tolerance (901) and a can-checkout check box (902) after the
	 * fixed name.
	 */
	private void setWeightColumns() {
		int yPos, position;
		CustomViewerEdition editionView;
		CustomViewerCheck checkBox;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;

		//NAME
		editionView = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		editionView.setOrientationMode();
		editionView.setPaintBackground(true);
		editionView.setDrawLast(true);

		position = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		//WEIGHT
		editionView = addEdition(900, position, yPos, ProductGridColumn.WEIGHT_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		// The weight and tolerance cells are right-aligned; onDraw writes the weight with three
		// decimals and the tolerance with two decimals and a percent sign.
		editionView.setOrientationMode();
		scrollableViews.add(editionView);

		//WEIGHT TOLERANCE
		position += ProductGridColumn.WEIGHT_WIDTH + margin;
		editionView = addEdition(901, position, yPos, ProductGridColumn.WEIGHT_TOLERANCE_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		editionView.setOrientationMode();
		scrollableViews.add(editionView);

		//CAN CHECKOUT
		position += ProductGridColumn.WEIGHT_TOLERANCE_WIDTH + margin;
		checkBox = addCheckBox(902, position, yPos, ProductGridColumn.CAN_CHEKOUT_WIDTH, rowHeight, "");
		checkBox.setOrientationMode();
		scrollableCheckbox.add(checkBox);

		position += ProductGridColumn.CAN_CHEKOUT_WIDTH;

		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * B2B view: a single central product size cell (1001) after the name. maxScroll is taken from
	 * the cell's start plus a name-width column and a margin.
	 */
	private void setB2BColumns() {
		int yPos, position;
		CustomViewerEdition editionView;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;

		position = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		//CENTRAL PRODUCT SIZE
		editionView = addEdition(1001, position, yPos, ProductGridColumn.CENTRAL_PRODUCT_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		// onDraw fills this cell with a single central size id or with a "min .. max" range.
		editionView.setOrientationMode();
		scrollableViews.add(editionView);

		//NAME
		editionView = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		editionView.setOrientationMode();
		editionView.setPaintBackground(true);
		editionView.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - (position + ProductGridColumn.NAME_WIDTH + margin);
	}

	/**
	 * Consumptions view: consumption type (1020) and count (1021) after the fixed name.
	 */
	private void setConsumptionColumns() {

		int yPos, position;
		CustomViewerEdition editionView;
		int margin = ScreenHelper.getScaled(10);

		yPos = ScreenHelper.getScaled(5);

		//Posiciones de scroll
		int scrollLeft = ProductGridColumn.ROW_SELECTOR_WIDTH  + margin;
		//NAME
		editionView = addEdition(100, scrollLeft, yPos, ProductGridColumn.NAME_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		editionView.setOrientationMode();
		editionView.setPaintBackground(true);
		editionView.setDrawLast(true);


		position = scrollLeft + ProductGridColumn.NAME_WIDTH + margin;

		//TYPE
		editionView = addEdition(1020, position, yPos, ProductGridColumn.CONSUMPTION_TYPE_WIDTH, rowHeight, Alignment.ALIGN_NORMAL, fontSize, true);
		editionView.setOrientationMode();
		scrollableViews.add(editionView);

		//COUNT
		position += ProductGridColumn.CONSUMPTION_TYPE_WIDTH + margin;
		editionView = addEdition(1021, position, yPos, ProductGridColumn.NUMBER_OF_CONSUMPTIONS_WIDTH, rowHeight, Alignment.ALIGN_OPPOSITE, fontSize, true);
		editionView.setOrientationMode();
		// The count cell paints its own background but is not drawn last.
		editionView.setPaintBackground(true);
		scrollableViews.add(editionView);

		position += ProductGridColumn.NUMBER_OF_CONSUMPTIONS_WIDTH;

		maxScroll = ScreenHelper.screenWidth - position;
	}

	/**
	 * Clears the selected state of every edition in the row, whichever view created it, and
	 * redraws.
	 */
	public void unselectEditions(){
		for (CustomViewerEdition edition: editions){
			edition.setSelected(false);
		}
		invalidate();
	}

	/**
	 * Rebuilds the price, offer, discount fields and productHasPrice from the sizes. The first
	 * size with a price seeds the ranges; when no size has one, all those fields are null and
	 * productHasPrice is false. An empty list leaves everything at zero with productHasPrice true.
	 */
	private void calculateMargins(List<ProductSize> sizes){

		// Reset at the start of every call, so the result reflects only the list passed in.
		productHasPrice = true;
		//PRICE
		minPrice = BigDecimal.ZERO;
		maxPrice = BigDecimal.ZERO;
		minOfferPrice = BigDecimal.ZERO;
		maxOfferPrice = BigDecimal.ZERO;
		//COST
		BigDecimal minCost = BigDecimal.ZERO;
		BigDecimal maxCost = BigDecimal.ZERO;
		//MARGIN
		BigDecimal minMargin = BigDecimal.ZERO;
		BigDecimal maxMargin = BigDecimal.ZERO;
		discount = BigDecimal.ZERO;

		ProductSize productSize;
		BigDecimal margin;
		BigDecimal priceWithoutTaxes = BigDecimal.ZERO;
		double marginPercentage, minMarginPercentage = 0, maxMarginPercentage = 0;

		if (!sizes.isEmpty()){

			// Seeding from a priced size means every later comparison has a non-null starting
			// value.
			productSize = getFirstSizeWithPrice(sizes);

			if (productSize!=null && productSize.price != null ){
				minPrice = productSize.price.getPrice();
				priceWithoutTaxes = productSize.priceWithoutTaxes;
				maxPrice = minPrice;
				minOfferPrice = productSize.price.getOfferPrice();
				maxOfferPrice = minOfferPrice;
				discount = productSize.price.getDiscount();
			}else{
				// With no priced size, the price fields are set to null, so getPriceString,
				// getOfferPriceString and getDiscountString all return empty strings.
				productHasPrice = false;

				minPrice = null;
				maxPrice = null;
				minOfferPrice = null;
				maxOfferPrice = null;
				discount = null;

				//COST
				minCost = null;
				//MARGIN
				minMargin = null;

			}

			if (productSize!=null) {
				if (productSize.cost != null && productSize.price != null) {
					//Coste y margen
					maxCost = productSize.cost.getLastCost();
					minCost = maxCost;
				}

				if (productSize.priceWithoutTaxes != null && productSize.cost != null) {
					if (priceWithoutTaxes != null) {
						margin = priceWithoutTaxes.subtract(minCost);

						minMargin = margin;

					}
					maxMargin = minMargin;

					marginPercentage = productSize.cost.getMarginPercentage(productSize.priceWithoutTaxes);

					minMarginPercentage = marginPercentage;

					maxMarginPercentage = marginPercentage;
				}

				// Sizes priced 2.50, 3.00 and 1.80 give minPrice 1.80 and maxPrice 3.00, which
				// getPriceString shows as "1.80 .. 3.00".
				for (ProductSize size : sizes) {
					//Buscamos el precio mas bajo y el mas alto.
					if (size.price != null) {
						// Sizes with a null price value are skipped, and the null checks on the
						// seeds also keep comparisons off the fields cleared in the no-price
						// branch.
						if (size.price.getPrice() != null && minPrice != null && maxPrice != null) {
							if (size.price.getPrice().compareTo(minPrice) < 0)
								minPrice = size.price.getPrice();
							if (size.price.getPrice().compareTo(maxPrice) > 0)
								maxPrice = size.price.getPrice();
						}

						// If the seeding size has no offer price, the offer range stays null and
						// later offer prices are ignored, so the offer column stays empty.
						if (size.price.getOfferPrice() != null && minOfferPrice != null && maxOfferPrice!=null) {
							if (size.price.getOfferPrice().compareTo(minOfferPrice) < 0)
								minOfferPrice = size.price.getOfferPrice();
							if (size.price.getOfferPrice().compareTo(maxOfferPrice) > 0)
								maxOfferPrice = size.price.getOfferPrice();
						}
						// Each non-zero discount replaces the previous one, so discounts 0, 10 and
						// 5 end as 5.
						if (size.price.getDiscount()!=null && size.price.getDiscount().compareTo(BigDecimal.ZERO)!=0)
							discount = size.price.getDiscount();
					}

					if (size.cost != null) {
						//Coste y margen
						if (size.cost.getLastCost().compareTo(minCost) < 0)
							minCost = size.cost.getLastCost();

						if (size.cost.getLastCost().compareTo(maxCost) > 0)
							maxCost = size.cost.getLastCost();


					}
					if (size.priceWithoutTaxes != null && size.priceWithoutTaxes.compareTo(BigDecimal.ZERO) != 0
							&& size.cost != null && size.cost.getLastCost().compareTo(BigDecimal.ZERO) != 0) {
						margin = size.priceWithoutTaxes.subtract(size.cost.getLastCost());
						marginPercentage = size.cost.getMarginPercentage(size.priceWithoutTaxes);

						if (margin.compareTo(minMargin) < 0)
							minMargin = margin;
						
						if (margin.compareTo(maxMargin) > 0)
							maxMargin = margin;

						if (marginPercentage < minMarginPercentage)
							minMarginPercentage = marginPercentage;
						if (marginPercentage > maxMarginPercentage)
							maxMarginPercentage = marginPercentage;
					}

				}
			} else {
				productSize = getFirstSizeWithCost(sizes);
				if (productSize != null && productSize.cost != null && productSize.price != null){
					maxCost = productSize.cost.getLastCost();
					minCost = maxCost;
				}

				for (ProductSize size : sizes) {
					if (size.cost != null && minCost != null && maxCost != null) {
						if (size.cost.getLastCost().compareTo(minCost) < 0)
							minCost = size.cost.getLastCost();

						if (size.cost.getLastCost().compareTo(maxCost) > 0)
							maxCost = size.cost.getLastCost();

					}
				}
			}
		}
	}

	/**
	 * Returns the first size whose price object is non-null, or null when none has one; the same
	 * size supplies the offer dates reference.
	 */
	private ProductSize getFirstSizeWithPrice(List<ProductSize> sizes){
		for (ProductSize size : sizes) {
			if (size.price != null)
				return size;
		}
		return null;
	}

	/**
	 * Returns the first size with a non-null cost, or null when none has one.
	 */
	private ProductSize getFirstSizeWithCost(List<ProductSize> sizes){
		for (ProductSize size : sizes) {
			if (size.cost != null)
				return size;
		}
		return null;
	}

	/**
	 * Sets the central size id range from the first size's id, then widens it using only positive
	 * ids. Ids 5, 0, 9 give min 5 and max 9, shown as "5 .. 9"; an empty list leaves both at 0.
	 */
	private void calculateIdentifiers(List<ProductSize> sizes) {

		minCentralProductSizeId = 0;
		maxCentralProductSizeId = minCentralProductSizeId;

		if (!sizes.isEmpty()){
			// The first size seeds both bounds without the positive check that the loop applies.
			minCentralProductSizeId = sizes.get(0).centralProductSizeId;
			maxCentralProductSizeId = minCentralProductSizeId;

			for (ProductSize size : sizes) {
				// Zero or negative central ids are ignored when the range is widened.
				if (size.centralProductSizeId > 0) {
					if (size.centralProductSizeId < minCentralProductSizeId)
						minCentralProductSizeId = size.centralProductSizeId;

					if (size.centralProductSizeId > maxCentralProductSizeId)
						maxCentralProductSizeId = size.centralProductSizeId;
				}
			}
		}
	}

	/**
	 * Returns "" when there is no priced size, a single formatted price when min equals max
	 * (compareTo, so 2.5 and 2.50 count as equal), or "min .. max" otherwise.
	 */
	private String getPriceString(){
		StringBuilder sb = new StringBuilder();

		if (minPrice == null)
			return sb.toString();

		// maxPrice is non-null whenever minPrice is, because calculateMargins sets and clears them
		// together.
		if (minPrice.compareTo(maxPrice) == 0)
			sb.append(decimalFormat.format(minPrice));
		else
			sb.append(decimalFormat.format(minPrice)).append(" .. ").append(decimalFormat.format(maxPrice));
		return sb.toString();
	}

	/**
	 * A null or zero discount shows as empty, so a zero discount cannot be told apart from no
	 * discount; otherwise 12.50 gives "12.5 %".
	 */
	private String getDiscountString(){
		if (discount != null && discount.compareTo(BigDecimal.ZERO)!=0)
			return percentageFormat.format(discount) + " %";
		return "";
	}

	/**
	 * Same rule as the price string for the offer range; a null minOfferPrice gives "".
	 */
	private String getOfferPriceString() {
		StringBuilder sb = new StringBuilder();

		// minOfferPrice and maxOfferPrice are set together, so a non-null minimum means the
		// maximum is non-null too.
		if (minOfferPrice == null)
			return sb.toString();
		if (minOfferPrice.compareTo(maxOfferPrice) == 0)
			sb.append(decimalFormat.format(minOfferPrice));
		else
			sb.append(decimalFormat.format(minOfferPrice)).append(" .. ").append(decimalFormat.format(maxOfferPrice));

		return sb.toString();
	}

	/**
	 * Builds the text for the date range column. It returns "" when no size has a price or when an
	 * end of the range is missing, a localized "SeveralRanges" message when sold sizes disagree,
	 * one date when start equals end, and "start - end" otherwise, all as "dd MMM yyyy".
	 * product.getSizes() must not be null.
	 */
	public String getOfferDatesAsString() {
		Date offerDateFrom;
		Date offerDateTo;
		boolean sameOffer = true;

		// The first priced size supplies the reference range that every sold size is compared
		// against.
		ProductSize productSize = getFirstSizeWithPrice(product.getSizes());
		if (productSize == null)
			return "";

		offerDateFrom = productSize.price.getOfferStartDate();
		offerDateTo = productSize.price.getOfferEndDate();

		// Only sizes marked as sold take part in the comparison; unsold sizes may carry any dates.
		for (ProductSize size : product.getSizes()) {
			if (size.isSold) {

				java.sql.Date dateFrom = null;
				java.sql.Date dateTo = null;
				// A sold size with no price object counts as having no offer dates, so it matches
				// only a reference that has no dates either.
				if (size.price != null) {
					dateFrom = size.price.getOfferStartDate();
					dateTo = size.price.getOfferEndDate();
				}

				// The nested conditional compares the dates null-safely: each end matches when
				// both are null or both are equal. A reference of 1 May to 10 May against a size
				// with 1 May and no end gives false.
				sameOffer = offerDateFrom == null && offerDateTo == null ?
						dateFrom == null && dateTo == null :
						offerDateFrom == null ?
								dateFrom == null && offerDateTo.equals(dateTo) :
								offerDateTo == null ?
										offerDateFrom.equals(dateFrom) && dateTo == null :
										offerDateFrom.equals(dateFrom) && offerDateTo.equals(dateTo);

				if (!sameOffer) {
					break;
				}
			}
		}

		// Any mismatch wins over everything else, even when the reference range itself is
		// incomplete.
		if (!sameOffer)
			return MsgCloud.getMessage("SeveralRanges");

		// A range with only one end shows nothing; the calendar icon still appears because the
		// text is empty.
		if (offerDateFrom == null || offerDateTo == null)
			return "";

		// Equal start and end dates give one date, such as "05 Mar 2024", rather than a range.
		if (offerDateFrom.compareTo(offerDateTo) == 0)
			return DateUtils.getDateAsString(offerDateFrom, "dd MMM yyyy");
		else
			return DateUtils.getDateAsString(offerDateFrom, "dd MMM yyyy") + " - " + DateUtils.getDateAsString(offerDateTo, "dd MMM yyyy");
	}

	/**
	 * Formats the central size id range: "" when both bounds are 0, one id when they match,
	 * otherwise "min .. max".
	 */
	private String getCentralProductSizeIdString(){
		if (minCentralProductSizeId == 0 && maxCentralProductSizeId == 0)
			return "";

		if (minCentralProductSizeId == maxCentralProductSizeId)
			return String.valueOf(minCentralProductSizeId);
		
        return minCentralProductSizeId + " .. " + maxCentralProductSizeId;
    }
	
	/**
	 * Recomputes all displayed values from the product on every draw, then paints in layers:
	 * normal editions, all check boxes, buttons, draw-last editions (the name), and finally the
	 * row selector. Values are written for every view's ids, not only the current one.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// Unsized products cannot have their barcode edited from the grid; sized ones can. The
		// same flag also fades the sizes button further down.
		boolean allowChangeBarCode = !product.isSized;
		setEditionEnabled(104, allowChangeBarCode);

		// Ranges are only recomputed when sizes exist; otherwise the fields keep whatever the
		// previous calculation left.
		if (product.getSizes() !=null && !product.getSizes().isEmpty()) {
			calculateMargins(product.getSizes());
			calculateIdentifiers(product.getSizes());
		}

		// Fading the name marks products with no priced size, but only in the two views that show
		// prices.
		if (currentView == ColumnsView.price_lists || currentView == ColumnsView.costs_margin)
			setEditionTextFaded(100, !productHasPrice);

		String barCode;
		
		// These cells are written on every draw regardless of view, because they do not depend on
		// sizes.
		setEditionValue(100, product.getName());
		setEditionValue(101, product.getVisibleReference());
		setCheckBoxValue(105, !configuration.getLocalConfiguration().isLiteMode && product.useStock);
		setCheckBoxValue(106, product.isSoldByWeight);
		setCheckBoxValue(211, product.allowDiscounts);
		setEditionValue(212, product.consumableCategoryName);
		
		// Everything that reads size data is grouped here, so a product without sizes leaves those
		// cells as they were.
		if (product.getSizes()!=null && !product.getSizes().isEmpty()){
			setEditionValue(102,getPriceString());
			setEditionValue(110, getDiscountString());
			setEditionValue(200, product.getCostRange());
			setEditionValue(201, product.getMarginRange());
			setEditionValue(202, product.getMarginPercentageRange());
			setCheckBoxValue(203, product.freePrice);
			// Min and max prices come straight from the product, not from the size range computed
			// above.
			setEditionValue(204, decimalFormat.format(product.minPrice));
			setEditionValue(205, decimalFormat.format(product.maxPrice));
			setEditionValue(702, getOfferPriceString());
			String offerDates = getOfferDatesAsString();
			// The date column shows the delete icon when a range is set and the calendar icon when
			// it is empty, but only in the price lists view and only for a priced product.
			if (currentView == ColumnsView.price_lists && productHasPrice) {
				setEditionImage(700, getScaledBitmap(offerDates.isEmpty() ? smallCalendar : smallDelete));
			} else {
				setEditionImage(700, null);
			}
			setEditionValue(700, offerDates);
			
			// The barcode comes from the first size: its productBarCode field, or else the first
			// entry in its barcode list that is not blank.
			barCode = product.getSizes().get(0).productBarCode;

			if (barCode == null || barCode.isEmpty()) {
				BarCode barCodeObj = null;
				for (BarCode barcode : product.getSizes().get(0).getBarCodes()) {
					// Entries made only of spaces are skipped, and "" is shown when none
					// qualifies.
					if (!barcode.getBarCode().trim().isEmpty()) {
						barCodeObj = barcode;
						break;
					}
				}
				setEditionValue(104, barCodeObj == null ? "" : barCodeObj.getBarCode());
			}else {
				setEditionValue(104, barCode);
			}

		}

		// Tax names and flags are written whatever the view; only the taxes view has cells for
		// them.
		setEditionValue(300, product.getSaleTaxName());
		setEditionValue(302, product.getPurchaseTaxName());
		setEditionValue(301, product.getTakeAwayTaxName());
		setCheckBoxValue(304, product.isTaxExcluded);
		setCheckBoxValue(303, product.isEbt);

		//KitchenOrder
		if (product.isMenu)
			setEditionEnabled(421, false);
		else{
			// Menus have the kitchen order cell disabled and keep its previous text; for other
			// products, an order of 0 or less shows as empty.
			if (product.kitchenOrder > 0)
				setEditionValue(421, Integer.toString(product.kitchenOrder));
			else
				setEditionValue(421, "");
		}
		
		// i walks the same situation ids the kitchen builder created, and x is the 1-based
		// situation number; a box is checked when the product has that situation.
		for (int i = ProductGridColumn.startSituationsIds, x = 1; i<ProductGridColumn.startSituationsIds+configuration.getShopConfiguration().shopKitchenSituations; i++, x++){
			setCheckBoxValue(i, product.getSituation(x) != null);
		}

		//Modifiers
		if (product.modifierGrouplist.get(0) != null){
			// Indexes 0 to 3 of modifierGrouplist fill the four group columns, so the list must
			// hold at least four entries, with null marking an empty slot.
			setEditionValue(500, product.modifierGrouplist.get(0).name);
			int maxSelection = product.modifierGrouplist.get(0).getMaxSelection();
			// A max selection of 0 or less means no limit and shows as empty.
			setEditionValue(505, maxSelection > 0 ? Integer.toString(maxSelection) : "");
		}else {
			setEditionValue(500, "");
			setEditionValue(505, "");
		}
		if (product.modifierGrouplist.get(1) != null){
			setEditionValue(501, product.modifierGrouplist.get(1).name);

			int maxSelection = product.modifierGrouplist.get(1).getMaxSelection();
			setEditionValue(506, maxSelection > 0 ? Integer.toString(maxSelection) : "");

		}else {
			setEditionValue(501, "");
			setEditionValue(506, "");
		}
		if (product.modifierGrouplist.get(2) != null){
			setEditionValue(502, product.modifierGrouplist.get(2).name);

			int maxSelection = product.modifierGrouplist.get(2).getMaxSelection();
			setEditionValue(507, maxSelection > 0 ? Integer.toString(maxSelection) : "");

		}else {
			setEditionValue(502, "");
			setEditionValue(507, "");
		}
		if (product.modifierGrouplist.get(3) != null){
			setEditionValue(503, product.modifierGrouplist.get(3).name);

			int maxSelection = product.modifierGrouplist.get(3).getMaxSelection();
			setEditionValue(508, maxSelection > 0 ? Integer.toString(maxSelection) : "");

		}else {
			setEditionValue(503, "");
			setEditionValue(508, "");
		}
		//escribimos las columnas de cargos.
		if (!product.getChargeDiscountInfoList().isEmpty()){
			// Each charge's value is written to the cell with id 10000 plus its chargeDiscountId.
			// A value specific to the product comes first, then the general value of a charge that
			// applies to all products, otherwise the cell is blank.
			for (ChargeDiscountInfo charge: product.getChargeDiscountInfoList()){
				if (charge.productValue != null){
					if (charge.isPercentage)
						setEditionValue(10000 + charge.chargeDiscountId, percentageFormat.format(charge.productValue)+ " %");
					else 
						setEditionValue(10000 + charge.chargeDiscountId, decimalFormat.format(charge.productValue));
				}else if (charge.allProducts){
					if (charge.isPercentage)
						setEditionValue(10000 + charge.chargeDiscountId, percentageFormat.format(charge.chargeValue)+ " %");
					else 
						setEditionValue(10000 + charge.chargeDiscountId, decimalFormat.format(charge.chargeValue));
				}else
					setEditionValue(10000 + charge.chargeDiscountId, "");
			}
		}

		//TaxFree Category
		setEditionValue(107, getTaxFreeCategoryLiteral(product.taxCategory));
		//Duration
		setEditionValue(108, String.valueOf(product.duration));
		// Duration is always written with String.valueOf, so a zero duration shows as "0".
		setEditionValue(109, product.getSellerGroupsAsString());
		//ISO Codes
		setEditionValue(703, product.getIsoCategory());
		setEditionValue(704, product.getIsoInventory());
		//Weight
		BigDecimal weight = product.getWeight();
		// A null weight or tolerance shows as empty; a tolerance of 2.5 shows as "2.50%".
		setEditionValue(900, weight != null ?  weightFormat.format(weight) : "");
		BigDecimal weightTolerance = product.getWeightTolerance();
		setEditionValue(901, weightTolerance != null ? percFormat.format(weightTolerance) + "%" : "");
		//Consumptions
		setEditionValue(1021, product.numberOfConsumptions == 0 ? "" : String.valueOf(product.numberOfConsumptions));
		// A consumption count of 0 shows as empty, and a null type name as "".
		setEditionValue(1020, product.consumptionTypeName == null ? "" : product.consumptionTypeName);
		setCheckBoxValue(902, product.getSkipWeight());
		//CentralProduct
		int centralProductId = product.centralProductId;
		// Central product id 1000 is written only when positive; the size id range goes to 1001.
		setEditionValue(1000, centralProductId > 0? String.valueOf(centralProductId) : "");
		setEditionValue(1001, getCentralProductSizeIdString());

		// Skipped for the one redraw that scrollRow triggers, since scrolling changes only
		// positions and not values.
		if (!ignoreDynamicValues){
			//Fiscal Fields
			for (DynamicTableData tableData : dynamicTables){
				// The check that group 1 has visible dynamic fields is made again for every table.
				if (dynamicProvider != null && dynamicProvider.hasVisibleDynamicFieldsInGroup(1)){
					if (tableData != null) {
						// The product id becomes the only key, so the provider loads this
						// product's row of the fiscal table.
						tableData.dynamicTablePks.clear();
						tableData.dynamicTablePks.add(product.productId);

						dynamicProvider.loadDynamicValues(tableData.dynamicTable, tableData.dynamicTablePks, dynamicListener);

						// Pending unsaved changes are filtered for this product. "ProductFiscal_"
						// changes are kept only when every one of their keys is this product's id;
						// changes for any other table are kept without that check.
						tableData.productChanges.clear();
						for (PendingDynamicChange change : dynamicProvider.getChangesToSave()) {
							if ("ProductFiscal_".equals(change.getTableName())) {
								boolean isEntityChanged = true;
								for (Object productId : change.getPks()) {
									if (!tableData.dynamicTablePks.contains(productId)) {
										isEntityChanged = false;
										break;
									}
								}
								if (!isEntityChanged)
									continue;
							}
							tableData.productChanges.add(change);
						}
						for (DynamicField dynamicField : tableData.dynamicTable.getFields()) {
							if (dynamicField.isVisible() && !dynamicField.isDeleted()) {

								// A pending change for the same attribute id wins over the loaded
								// value, so edits not yet saved still show after a redraw.
								boolean valueOverrode = false;
								for (PendingDynamicChange change : tableData.productChanges) {
									if (change.getAttributeId() == dynamicField.getAttributeId()) {
										// A boolean change checks the box only when its value's
										// text parses as "true", and a null value unchecks it.
										if (dynamicField.getType().equals("BOOLEAN")) {
											setCheckBoxValue(dynamicField.getAttributeId(), change.getValue() != null && Boolean.parseBoolean(change.getValue().toString()));
										} else {
											setEditionValue(dynamicField.getAttributeId(), dynamicField.getValueText(change.getValue()).toString());
										}
										valueOverrode = true;
										break;
									}
								}
								if (valueOverrode)
									continue;

								// A null stored value leaves the cell as the last write set it.
								if (dynamicField.getValue() != null) {
									if (dynamicField.getType().equals("BOOLEAN")) {
										// equals(1) compares with an Integer 1, so the box is
										// checked only when the stored value is that Integer.
										setCheckBoxValue(dynamicField.getAttributeId(), dynamicField.getValue() != null && dynamicField.getValue().equals(1));
									} else {
										setEditionValue(dynamicField.getAttributeId(), dynamicField.getValueText().toString());
									}
								}
							}
						}
					}
				}
			}
		}
		// Cleared on every pass, so at most one draw skips the dynamic values.
		ignoreDynamicValues = false;

		//Deposit
		setEditionValue(800, product.getDepositName());
		setEditionValue(802, product.getLocalDepositName());

		// Rebuilt on each draw, because the set of draw-last editions changes with the view.
		lastToDraw.clear();

		// Normal editions are painted first and draw-last ones are held back, so the fixed name
		// ends up on top of scrolled cells.
		for (CustomViewerEdition v : editions) {
			if (v.isDrawLast()) {
				lastToDraw.add(v);
			}
			else
				v.draw(canvas, resources);
		}
		for (CustomViewerCheck c : checkBoxes)
			c.drawGridCheck(canvas, resources);

		for (CustomViewerButton b : buttons){
			if (b.getId() == 600){
				// The sizes button is faded for unsized products and for products billed by time.
				b.setFaded(allowChangeBarCode || product.isBilledByTime);
				b.draw(canvas, resources); //Editar modificadores
			}else if (b.getId() == 601){
				// The delete button is shown only when the product has a priced size.
				b.setVisible(productHasPrice);
				b.draw(canvas, resources); //Borrar
			}else if (b.getId() == 603) {
				b.setVisible(true);
				b.draw(canvas, resources); //Editar vinculaciones productos con ERP
			}else if (b.getId() == 604) {
				b.setVisible(true);
				b.draw(canvas, resources); //Editar KIT
			}else if (b.getId() == 504)
				b.draw(canvas, resources); //Ver modificadores
			else if (b.getId() == 602)
				b.draw(canvas, resources); //Borrar tax free categories
		}
		//Necesario para pintar las columnas específicas que requieren una capa superior a las otras.
		for (CustomViewerEdition v : lastToDraw) {
			// Painted after every other part so the fixed name stays visible over columns that
			// scroll beneath it.
			v.draw(canvas, resources);
		}
		// The selector is painted last of all, above the name.
		if (rowSelector!=null)
			rowSelector.draw(canvas, resources);
	}

	/**
	 * Returns the category name whose id matches, taken from the grid's API list when managing
	 * tax-free and from the TaxFreeProductCategory enum otherwise, or "" when nothing matches. The
	 * API path needs the grid to be set.
	 */
	private String getTaxFreeCategoryLiteral(int categoryId) {

		if (isManagingTaxFree){
			for (TaxFreeCategoryResult category: grid.getTaxFreeCategoriesAPI()){
				if (categoryId == category.categoryId){
					return category.getCategoryName();
				}
			}
		}else{
			for (TaxFreeProductCategory category: TaxFreeProductCategory.values()){
				if (categoryId == category.getCategoryID()){
					return category.getFriendlyName();
				}
			}
		}
		return "";

	}

	/**
	 * In vertical mode icons are doubled in width and height to match the larger rows; each call
	 * creates a new bitmap.
	 */
	private Bitmap getScaledBitmap(Bitmap bitmap) {
		if (isHorizontalMode)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
	}

	/**
	 * Turns horizontal drags into grid-wide row scrolling. Down records the start x; a move of
	 * more than 4 scaled pixels asks the grid to scroll by the distance. Every event still goes to
	 * the base class.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		int distanceFromInitialPoint;
		boolean scrollEnabled = false;

		// Only the x coordinate matters; vertical movement is ignored here.
		int actualPosition = (int) event.getX();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialPX = actualPosition;
				break;
			case MotionEvent.ACTION_MOVE:
				distanceFromInitialPoint = actualPosition - initialPX;
				// With scale 1 and a start of 100, a move to 103 does nothing and a move to 110
				// asks the grid to scroll by 10.
				if (distanceFromInitialPoint > ScreenHelper.getScaled(4) || distanceFromInitialPoint  < - ScreenHelper.getScaled(4)){
					if (grid!=null)
						scrollEnabled = grid.scrollRows(distanceFromInitialPoint);

					if (scrollEnabled){
						// Moving the start point makes each later move scroll by the distance
						// since the last accepted step, not since touch down.
						initialPX = actualPosition;
						// Stops the parent view from taking the gesture once a scroll has started.
						getParent().requestDisallowInterceptTouchEvent (true); //Evitamos que el dialog haga uso del evento
						// Cancels touch handling on the row's cells so a drag does not also act as
						// a tap on a cell.
						this.touchCancel(); //cancelamos el evento touch para las columnas
					}
				}
				break;
		}
		// The base class still sees every event.
		return super.onTouchEvent(event);
	}

	/**
	 * Shifts every scrollable part by px, in order: editions, then check boxes, then buttons. If a
	 * part refuses, the method returns at once without flagging or invalidating, and parts already
	 * shifted keep the new offset.
	 */
	public void scrollRow(int px) {

		for (CustomViewerEdition v : scrollableViews)
			if (!v.setLeftMargin(px)) return;

		for (CustomViewerCheck c : scrollableCheckbox)
			if (!c.setLeftMargin(px)) return;

		for (CustomViewerButton b : scrollableButtons)
			if (!b.setLeftMargin(px)) return;

		// Marks the coming redraw as position-only so onDraw skips reloading fiscal values.
		ignoreDynamicValues = true;
		invalidate();
	}

	/**
	 * Has no effect on a layout that already exists; call it before setColumnsView.
	 */
	public void setInitializeGO(boolean initializeGO) {
		this.initializeGO = initializeGO;
	}

	/**
	 * State for one fiscal dynamic table: its definition from the provider, the key list onDraw
	 * uses to load values for the current product, and the pending changes that apply to it.
	 */
	private static class DynamicTableData {
		private DynamicTable dynamicTable;
		/**
		 * Both lists are cleared and refilled on every onDraw pass that loads dynamic values, so
		 * they hold only the current product's data.
		 */
		private final List<Object> dynamicTablePks = new ArrayList<>();
		private final List<PendingDynamicChange> productChanges =  new ArrayList<>();
	}

}

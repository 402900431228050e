/*
 * Builds and paints the top menu bar of the point-of-sale document screens on top of MainMenu.
 * Each initialize method empties the bar, adds left and right buttons and their drop-down
 * children, then calls buildFlatItems; what it adds depends on user permissions, POS modules,
 * licence flags in IConfiguration and screen orientation. setUser and setConfiguration must run
 * before any builder, because the builders read user and configuration directly. The builders
 * share the drop-down references reports, cashBox, warehouseItem, adminItem and hiOrderItem:
 * adjustHorizontalHeight sizes the bar from them, and addMoreOptions fills them with per-seller
 * dashboard entries recorded in dynamicOptions. onDraw paints seller, POS, clock and shop text
 * over the items, and an optional Timer repaints it.
 */
package icg.android.document;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.appStyles.AppFont;
import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.fonts.CustomTypeFace;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sale.controls.saleToolbar.IMainMenu;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.SellerProfileDashboard;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainMenuDocument extends MainMenu implements IMainMenu{

	/**
	 * Menu ids that the bar's items carry. Values repeat inside this list: EXIT and DOCUMENTS are
	 * both 2, and SEND and MODULES are both 3. Builders for different screens pick different
	 * subsets of these ids.
	 */
	public static final int SALE = 50;
	public static final int WAREHOUSE = 51;
	public static final int CASH = 52;

	public static final int PURCHASE = 300;
    public static final int INVENTORY = 301;
    public static final int LABELS = 302;
    public static final int ORDER = 303;
	public static final int TRANSFER = 304;
	public static final int SHRINKAGE = 305;
    public static final int SELF_CONSUMPTION = 306;
	public static final int RECEIVE_ORDER = 307;
	public static final int PURCHASE_REFUND = 309;
    public static final int ORDER_MULTI = 310;
    public static final int STOCK_ADJUSTMENT = 313;
    public static final int TRANSFER_ORDER = 314;
    public static final int BLIND_RECEPTION = 315;
    public static final int LABELS_PACKAGING_MODE = 316;
	
	public static final int REPORTS = 504;
	public static final int STATISTICS = 501;
	public static final int SYNCHRONIZATION = 503;
	public static final int CONFIGURATION = 500;
	public static final int HELP = 506;
	public static final int MOREOPTIONS = 507;
	public static final int PORTALREST = 505;
	public static final int FISCAL_API_ERRORS = 520;
	public static final int FORCE_SHIFT = 521;

	public static final int CASHDROWEB = 603;
	public static final int DRIVERS = 800;

    /**
     * Base ids for per-seller dashboard entries. addERPMenus numbers each entry by counting up
     * from its base, so warehouse entries start at 2001, cashier entries at 2034 and query entries
     * at 2067. addMoreOptions treats every id above WAREHOUSE_MORE and below ERP_OPTIONS_END as a
     * dashboard entry.
     */
    public static final int WAREHOUSE_MORE = 2000;
    public static final int CASH_MORE = 2033;
	public static final int QUERY_MORE = 2066;
	public static final int ERP_OPTIONS_END = 2100;
	
	public static final int STOCK_REPORT = 400;
	public static final int SALES_REPORT = 402;
	public static final int ZCASHCOUNT_REPORT = 404;
	public static final int PURCHASES_REPORT = 405;
	public static final int COMPROBANTE_DIARIO_REPORT = 406;
	public static final int ORDERS_REPORT = 409;
	public static final int SERVICES_REPORT = 408;
	public static final int SUBTOTAL_REPORT = 411;
	public static final int DELIVER_MANAGEMENT = 410;
	public static final int TRANSFER_REPORT = 413;
	public static final int PORTALREST_RESERVATION = 414;
	public static final int SHRINKAGE_REPORT = 420;
	public static final int GENERIC_REPORT = 421;
	public static final int SALE_ORDERS_REPORT = 415;
    public static final int DELIVERY = 103;
    public static final int BACK_DELIVERY = 105;
    public static final int CANCEL_DELIVERY = 104;
    public static final int DELIVER_QR = 19;

	public static final int OMNICHANNEL_ORDERS_TO_DELIVER = 509;
	public static final int ORDERS_TO_DELIVER = 508;
	public static final int QUEUED_ORDERS = 419;
	
	public static final int INVENTORY_ONHOLD = 40;
	public static final int INVENTORY_FINALIZE = 41;
	public static final int INVENTORY_REGULARIZE = 42;
	public static final int STOCK_ADJUSTMENT_FINALIZE = 43;
	public static final int SEE_DIFFERENCE = 44;
	
	public static final int RECEIVABLE = 205;
	public static final int DAILY_CASHCOUNT = 206; //temporal cashcounts - Francia
	public static final int PAYMENT = 207;
	public static final int CASHBOX_ADJUSTMENT = 208;
	public static final int LOAD_CARD_BALANCE = 209;
	public static final int INVOICING = 210;
	public static final int OPEN_CASH_DRAWER = 211;
	
	//market mode options
	public static final int MARKET_EXPANSIVE_BUTTON = -9999;
	
	public static final int CLOSE = 1;
	public static final int EXIT = 2;
	public static final int DOCUMENTS = 2;
	public static final int SEND = 3;
	public static final int MODULES = 3;
	public static final int OPTIONS = 5;
	public static final int SELLER = 6;
	public static final int REFRESH = 7;
	public static final int NEW = 8;
	public static final int PRINT_ALL = 9;

	public static final int TABLES = 101;
	public static final int SALE_ORDER = 102;
	public static final int EXPEDITE = 341;
		
	public static final int SUBTOTAL = 14;
	public static final int ON_HOLD = 13;
		
	public static final int TOTAL_PURCHASE = 15;
	public static final int TOTALIZE = 10;
	public static final int TOTAL_CASH = 11;

	public static final int CASHIN = 201;
	public static final int ZCASHCOUNT = 204;
	public static final int XCASHCOUNT = 203;
	public static final int CASHOUT = 202;
    public static final int CASHAUDIT = 199;
    
    public static final int CASH_REPORT = 403;
    public static final int FAST_TOTAL_TWO = 25;
    public static final int TOTALIZE_TICKET = 21;
    public static final int TOTALIZE_INVOICE = 22;
    public static final int TOTALIZE_DELIVERY_NOTE = 27;
    public static final int TOTALIZE_ELECTRONIC_INVOICE = 28;
	public static final int TOTALIZE_CONTINGENCY_INVOICE = 29;
	public static final int TOTALIZE_ORDER = 30;
    
    public static final int INVENTORY_RFID = 320;
    public static final int TRANSFER_RFID = 340;
    public static final int RECEIVE_ORDER_RFID = 322;
    public static final int ALARM_RFID = 328;
    public static final int SALES_DELIVERY_NOTE_RFID = 342;
    public static final int SEARCH_PRODUCT = 326;
    public static final int PRINT_LABELS = 17;
    public static final int TOTAL_INVENTORY = 16; 
    public static final int PRINT_INVENTORY = 24; 
    public static final int PRINT_TRANSFER = 23; 
    public static final int TOTAL_TRANSFER = 20; 
    public static final int TOTAL_PURCHASE_PRINT = 26;
	public static final int TOTAL_ORDER = 18;
	public static final int SALE_ORDERS_SERVE = 339;
	
	public static final int INVENTORY_OPTIONS = 327;
	public static final int PURCHASE_OPTIONS = 325;
	public static final int SHRINKAGE_OPTIONS = 324;
	public static final int THEFT_CONTROL = 323;
	
	public static final int TAGS_RFID = 321;
	
	public static final int RECEIVE_TRANSIT = 422;
	public static final int SELF_CONSUMPTION_REPORT = 423;
	
	//labels list
	public static final int LABELS_ADD_PRODUCTS = 417;
	public static final int LABELS_ADD_FROM_PRICES = 416;
	public static final int LABELS_ADD_FROM_PURCHASE = 418;
	
	public static final int HIORDER = 700;
	
	public static final int DEVICE_CONFIGURATION = 10000;
	public static final int SCAN_PRODUCT_WITH_CAMERA_BARCODE = 10001;
	
	/**
	 * Ids of the grouping buttons that addTotalItems creates on vertical screens. A grouping
	 * button holds the left-side actions when two are active, and the closing actions when more
	 * than three are active. The grouped actions become its children.
	 */
	private static final int LEFT_ITEMS = 900;
	private static final int RIGHT_ITEMS = 900;

	/**
	 * Drop-down roots, kept so that adjustHorizontalHeight can size the expanded bar and
	 * addMoreOptions can attach dashboard entries. clear resets only adminItem. The other
	 * references keep their last item until a builder assigns them again.
	 */
	private MenuItem adminItem;
	private MenuItem reports;
	private MenuItem cashBox;
	private MenuItem warehouseItem;
	private MenuItem hiOrderItem;
	/**
	 * Records which builder produced the current items: 1 sale, 2 purchase, 3 inventory or
	 * inventory differences, 4 labels list, 5 order, 7 transfer, 8 shrinkage, 9 self consumption,
	 * 11 stock adjustment, and 0 after clear. initializeSale and initializeOrder compare it to
	 * skip a rebuild. Any builder that calls clear without setting it therefore forces the next
	 * sale or order build to start over.
	 */
	private int mode;
	private String current_sellerName = null;
	private boolean isSellerNameVisible = false;
	/**
	 * Null after clear. initializeSale stores the document-empty state here, while the other
	 * document builders store their isFinalDocument argument. The sale and order builders compare
	 * it with the new argument to decide whether the items must be rebuilt.
	 */
	private Boolean current_isDocumentEmpty = null;
	private User user;
	private ScaleVersionInfo scaleVersionInfo;
	private IConfiguration configuration;
	/**
	 * Set by setUser and reset only after initializeSale rebuilds. A seller change therefore
	 * forces the sale bar to be rebuilt even when the document state has not changed.
	 */
	private boolean userChanged = false;
	private String paymentGatewayCommerceCode;

	public String programVersion = "";

	/**
	 * addMoreOptions sets each flag once the seller has dashboards for that area, and nothing here
	 * resets them. The add*Items builders read the flags, so they take effect from the next build
	 * onward. On the first build, addMoreOptions adds the entries itself after the children are
	 * built.
	 */
	private boolean addAdministrationMoreOptions = false;
	private boolean addQueryMoreOptions = false;
	private boolean addWarehouseMoreOptions = false;
	private boolean addCashierMoreOptions = false;
	/**
	 * True while the sale document is empty. On vertical screens, showMenuIfExpanded puts the
	 * administration item back only while this holds. It starts true, so that also works before
	 * the first sale build.
	 */
	private boolean isEmptyForTotalOptions = true;
	/**
	 * Last value passed as lastDocumentHasTableMinPayments. A change in it is one of the triggers
	 * for a full sale rebuild.
	 */
	private boolean hasTableMinPayments = false;
	/**
	 * Maps each dashboard menu id created by addERPMenus to its dashboard, so a click handler can
	 * resolve the id through getDashboardFromMenuId. clear empties it, so ids resolve only for the
	 * current build.
	 */
	private final HashMap<Integer, SellerProfileDashboard> dynamicOptions= new HashMap<>();

	/**
	 * Read while the administration children are built. Changing it shows or hides the resend
	 * fiscal entry only after the bar is built again.
	 */
	private boolean canRetryFiscalization = false;
	private Timer refreshTimer;
	/**
	 * Remembered so onAttachedToWindow can restart the repaint timer that onDetachedFromWindow
	 * cancelled.
	 */
	private Activity refreshActivity;
	
	/**
	 * onDraw re-aligns, re-sizes and re-colours sellerNameFont for each line it paints, so its
	 * settings at any moment are those of the last line drawn. dateFont keeps its constructor
	 * settings.
	 */
	private final TextPaint sellerNameFont = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
	private final TextPaint dateFont = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
	private final TextPaint supermarketTextFont = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);

    /**
     * Sets up the fonts once. The seller font gets only alignment and typeface here, because
     * onDraw and setMarketMode choose its size and colour later. The content description gives the
     * view a fixed label.
     */
    public MainMenuDocument(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        sellerNameFont.setTextAlign(Paint.Align.RIGHT);     
        sellerNameFont.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

		dateFont.setTextAlign(Paint.Align.LEFT);
		dateFont.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		dateFont.setColor(0xffeeeeee);
		dateFont.setTextSize(ScreenHelper.getScaled(28));

		supermarketTextFont.setTextAlign(Paint.Align.RIGHT);
		supermarketTextFont.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		supermarketTextFont.setColor(0xffffffff);

		this.isConnectionIconVisible = true;
		this.setContentDescription("main_menu_document");
	}

	/**
	 * Returns the dashboard behind a dynamic menu id, for example 2034 for the first cashier
	 * dashboard. Returns null for any id that addERPMenus did not add in the current build.
	 */
	public SellerProfileDashboard getDashboardFromMenuId(int menuId) {
		if (dynamicOptions.containsKey(menuId)) {
			return dynamicOptions.get(menuId);
		}
		return null;
	}

	/**
	 * Takes effect only on the next admin build, since addAdministrationItems and
	 * addAdminHiOrderItems read the flag while adding children.
	 */
	@Override
	public void setCanRetryFiscalization(boolean canRetry) {
		this.canRetryFiscalization = canRetry;
	}

	/**
	 * Redraws the bar so the clock drawn in onDraw stays current. The first run is after 1 s, then
	 * every 45 s, which keeps an hh:mm display less than a minute behind. Each call replaces the
	 * previous Timer.
	 */
	public void setRefreshTimerEnabled(Activity activity){
		refreshActivity = activity;
		if (refreshTimer != null)
			refreshTimer.cancel();
		Timer timer = new Timer();
		refreshTimer = timer;
		timer.schedule(new TimerTask() {
			   @Override
			   public void run() {
				   activity.runOnUiThread(() -> MainMenuDocument.this.invalidate());
			   }
		}, 1000, 45000);
	}

	/**
	 * After a detach the timer field is null. Reattaching therefore restarts the periodic repaint,
	 * provided setRefreshTimerEnabled was called before. Without this the clock would stop
	 * updating once the view returned to a window.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (refreshActivity != null && refreshTimer == null)
			setRefreshTimerEnabled(refreshActivity);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling before super stops the TimerTask from posting invalidate calls for a view
		// that is no longer in a window. Setting the field to null lets onAttachedToWindow start a
		// new timer.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDetachedFromWindow();
	}
	public void setUser(User user){
		// userChanged is set when no user was held before, the previous user had a non-zero
		// seller id, or the seller id changes.
		if (this.user==null || this.user.getSellerId() != 0 || user == null || this.user.getSellerId() != user.getSellerId()) //forces the sale menu to be rebuilt
			userChanged=true;
		// initializeSale clears userChanged only after a rebuild. The flag therefore survives
		// calls to other builders until the next sale build consumes it.
		this.user = user;
	}	
	
	/**
	 * Stores the scale's identification without repainting; the values appear on the next onDraw.
	 * They are shown only while the bar is expanded in non-market mode with the seller name
	 * visible.
	 */
	public void setScaleVersionInfo(String version, String producer, String productName, String certificateNumber){
		scaleVersionInfo = new ScaleVersionInfo();
		scaleVersionInfo.version = version;
		scaleVersionInfo.producer = producer;
		scaleVersionInfo.productName = productName;
		scaleVersionInfo.certificateNumber = certificateNumber;
	}
	
	public void clearScaleVersion(){
		this.scaleVersionInfo = null;
		invalidate();
	}
	
	@Override
	public void setConfiguration(IConfiguration config){
		this.configuration = config;
	}
	
	@Override
	public void showMenu(){
		this.setVisibility(VISIBLE);
		bringToFront();
	}
	
	@Override
	public void setProgramVersion(String version){
		this.programVersion = version;
	}

	public void setPaymentGatewayCommerceCode(String gatewayCommerceCode) {
		this.paymentGatewayCommerceCode = gatewayCommerceCode;
	}

	/**
	 * Besides the parent's items, resets the sale and order caches (mode 0, null document state)
	 * and empties the dashboard id map. Among the drop-down references only adminItem is reset.
	 * The seller name, its visibility and the more-options flags are kept.
	 */
	@Override
	public void clear(){
		super.clear();
		this.adminItem = null; 
		this.mode = 0;
		this.current_isDocumentEmpty = null;
		this.dynamicOptions.clear();
	}
	
	/**
	 * Builds the sale bar. A full rebuild happens when the previous build was not a sale, when the
	 * empty state or the table-minimum-payments flag changed, or when the user changed. Otherwise
	 * the items are kept and only the hairdressing on-hold button is refreshed. Example: two calls
	 * in a row for the same empty document and the same seller rebuild once; the second call only
	 * reaches buildFlatItems.
	 */
	public void initializeSale(boolean showAdministrationMenu, String current_sellerName, Pos pos,
							   boolean isDocumentEmpty, boolean fastTotalCashdro, boolean isHairDresserOnHoldAllowed,
							   boolean isDeliveryNoteAllowed, boolean isOrderAllowed, boolean isOnHoldDisabled, boolean lastDocumentHasTableMinPayments, boolean subTotalAllowed){
		
		// Stored before the rebuild test, because that test compares it with the previous state.
		// addTotalItems and showMenuIfExpanded also read it.
		this.isEmptyForTotalOptions = isDocumentEmpty;
		// A document with lines collapses the bar, even when nothing is rebuilt.
		if (!isDocumentEmpty)
			collapse();
		this.current_sellerName = current_sellerName;

		// The null check on current_isDocumentEmpty comes before the comparison, so after clear
		// the Boolean is never unboxed while null.
		if (mode != 1 || current_isDocumentEmpty==null || this.isEmptyForTotalOptions!=current_isDocumentEmpty || lastDocumentHasTableMinPayments !=this.hasTableMinPayments || userChanged){
			this.hasTableMinPayments = lastDocumentHasTableMinPayments;
			clear();
			
			// Item width by layout: 220 scaled on small vertical screens; 200 on horizontal
			// screens, or 180 on 4:3; 170 on vertical screens, or 155 on 4:3.
			if (ScreenHelper.isSmallVertical(configuration))
				setItemWidth(ScreenHelper.getScaled(220));
			else {
				boolean isRESCAMERA43 = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3;
				if (ScreenHelper.isHorizontal)
					setItemWidth(isRESCAMERA43 ? ScreenHelper.getScaled(180) : ScreenHelper.getScaled(200));
				else
					setItemWidth(isRESCAMERA43 ? ScreenHelper.getScaled(155) : ScreenHelper.getScaled(170));
			}
			// The seller name and the admin, reprint and logout items appear only for an empty
			// document when the administration menu is allowed.
			isSellerNameVisible = showAdministrationMenu && isDocumentEmpty;
			if (isDocumentEmpty && showAdministrationMenu){
				addAdminItems(pos);
				addReprint(1);
				addSellerLogoutItem();
			}
			
			// Market mode gets only the on-hold button instead of the totalization set.
			if (!this.isMarketMode)
				addTotalItems(showAdministrationMenu, this.isEmptyForTotalOptions, fastTotalCashdro, isHairDresserOnHoldAllowed, isDeliveryNoteAllowed, isOrderAllowed, isOnHoldDisabled, subTotalAllowed);
			else
				addOnHoldItem(isOnHoldDisabled, this.isEmptyForTotalOptions, isHairDresserOnHoldAllowed);

			// Measured after all drop-downs are filled, including dashboard entries added by
			// addAdminItems.
			adjustHorizontalHeight();
			this.invalidate();
			// The cache is written after the items are built, so the next call compares against
			// what is on screen.
			this.current_isDocumentEmpty = this.isEmptyForTotalOptions;
			userChanged=false;
			mode=1;
		}
		else if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense())
			addOnHoldOptionForHairdressing(isOnHoldDisabled, this.isEmptyForTotalOptions, isHairDresserOnHoldAllowed);
		
		// Runs on both paths, so the flat list reflects any on-hold change made without a rebuild.
		buildFlatItems();	
	}	
	
	/**
	 * Builds the bar for the scale screen. The admin flag doubles as the document-empty state.
	 * Mode stays 0 after clear, so the next initializeSale rebuilds.
	 */
	public void initializeHioScale(boolean showAdministratorMenu, String currentSellerName, Pos pos){
		this.clear();
		this.current_sellerName = currentSellerName;
		this.isSellerNameVisible = showAdministratorMenu;
		this.current_isDocumentEmpty = isSellerNameVisible;
				
		if (!isSellerNameVisible)
			collapse();
		
		if (isSellerNameVisible) {
			addHioScaleAdminItems(pos);
			addSellerLogoutItem();
		}
		else
			addHioScaleTotalItems();
		
		adjustHorizontalHeight();
		invalidate();
		buildFlatItems();
	}

	/**
	 * Builds the delivery bar: Back on the left and Cancel on the right. Close Sale is added only
	 * for a document with lines, when the user has permission 35 and totalization is not locked;
	 * this is the same test addTotalItems uses. The method reads user and configuration, so both
	 * must be set first.
	 */
	public void initializeDelivery(boolean isDocumentEmpty) {
        this.clear();
        this.isSellerNameVisible = false;

		addItem(MainMenuDocument.BACK_DELIVERY, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_previous));
        if (!isDocumentEmpty){
			if (user.hasPermission(35) && !configuration.getPosTypeConfiguration().totalizationLocked) {
				addItemRight(MainMenuDocument.TOTALIZE, MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
			}
		}
		addItemRight(MainMenuDocument.CANCEL_DELIVERY, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));

        buildFlatItems();
    }


	/**
	 * Row heights that adjustHorizontalHeight uses for single and double menu mode; they are not
	 * scaled here.
	 */
	private final static int BUTTON_HEIGHT = 52;
	private final static int BUTTON_HEIGHT_DOUBLE = 75;

	/**
	 * Sizes the expanded bar from the longest drop-down. It takes the largest child count among
	 * the reports, cash, warehouse, admin and hiOrderItem drop-downs, raises it to at least 4,
	 * adds one row and multiplies by the row height. Example: a cash menu with 7 children in
	 * single mode gives (7 + 1) * 52 = 416. With at most 2 children anywhere, 4 is used and the
	 * height is 5 * 52 = 260.
	 */
	private void adjustHorizontalHeight() {

		int baseHeight = !isDoubleMenuMode ? BUTTON_HEIGHT : BUTTON_HEIGHT_DOUBLE;
		int maxItems = (reports!=null)&&(reports.children.size()>0) ?reports.children.size():0;
		if (cashBox != null && this.cashBox.children.size()>maxItems)
			maxItems = this.cashBox.children.size();
		if ((warehouseItem != null) && (warehouseItem.children.size() > maxItems))
			maxItems = warehouseItem.children.size();
		if ((adminItem != null) && (adminItem.children.size() > maxItems))
			maxItems = adminItem.children.size();
		if ((hiOrderItem != null) && (hiOrderItem.children.size() > maxItems))
			maxItems = hiOrderItem.children.size();
		if (maxItems < 4)
			maxItems = 4;
		// The extra row covers the bar itself above the listed children.
		maxItems=maxItems + 1;
		setExpandedHeight(baseHeight * maxItems);
	}

	/**
	 * Adds dashboard entries to a drop-down. For MOREOPTIONS it adds one fixed entry, unless the
	 * menu already has one. For the three base ids it looks up the current seller's dashboards in
	 * the matching SellerProfileDashboardList map and numbers them upward from the base, recording
	 * each in dynamicOptions. Example: two query dashboards get ids 2067 and 2068.
	 */
	private void addERPMenus(MenuItem item, int menuId){
		if (menuId == MainMenuDocument.MOREOPTIONS){
			for (MenuItem mu: item.children){
				if(mu.id == MainMenuDocument.MOREOPTIONS) return;
			}

			item.AddChild(MainMenuDocument.MOREOPTIONS, MsgCloud.getMessage("MoreOptions"), null);
			return;
		}

		List<SellerProfileDashboard> dashboards = null;
		switch (menuId){
			case MainMenuDocument.QUERY_MORE:
				dashboards = SellerProfileDashboardList.profileQueryDashboards.get(user.getSellerId());
				break;
			case MainMenuDocument.CASH_MORE:
				dashboards = SellerProfileDashboardList.profileCashierDashboards.get(user.getSellerId());
				break;
			case MainMenuDocument.WAREHOUSE_MORE:
				dashboards = SellerProfileDashboardList.profileWarehouseDashboards.get(user.getSellerId());
				break;
		}
		if (dashboards != null) {
			for (SellerProfileDashboard dashboard : dashboards) {
				// Incremented before use, so the base id itself is never given to a dashboard.
				menuId++;
				// The company option name is preferred; the dashboard name is used when it is null
				// or empty.
				String text = dashboard.getCompanyTpvOptionName();
				if (text == null || text.isEmpty()) {
					text = dashboard.getDashboardName();
				}
				item.AddChild(menuId, text, null);
				this.dynamicOptions.put(menuId, dashboard);
			}
		}
	}

	/**
	 * Builds the room bar, with widths different from the sale bar: 230 on horizontal screens, or
	 * 180 on 4:3; 180 on vertical screens, or 160 on 4:3. With administration allowed, the seller
	 * name is shown and reprint gets CLOSE as its argument. Otherwise only a Close button is
	 * added.
	 */
	public void initializeRoom(String current_sellerName, boolean showAdministrationMenu, Pos pos){
		clear();
		if (ScreenHelper.isSmallVertical(configuration))
			setItemWidth(ScreenHelper.getScaled(220));
		else {
			boolean isRESCAMERA43 = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3;
			if (ScreenHelper.isHorizontal)
				setItemWidth(isRESCAMERA43? ScreenHelper.getScaled(180) : ScreenHelper.getScaled(230));
			else
				setItemWidth(isRESCAMERA43? ScreenHelper.getScaled(160) : ScreenHelper.getScaled(180));
		}
		this.current_sellerName = current_sellerName;
		if (showAdministrationMenu){
			addAdminItems(pos);

			isSellerNameVisible = true;
			addReprint(MainMenuDocument.CLOSE);
			addSellerLogoutItem();
		}
		else{
			isSellerNameVisible = false;
			addItemRight(CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		}
		
		adjustHorizontalHeight();
		invalidate();
	
		buildFlatItems();
	}

	/**
	 * Turning market mode on restyles the seller font in white with the app's regular 15 font.
	 * Turning it off leaves the font as it was; onDraw sets size and colour again in its
	 * non-market branch.
	 */
	@Override
	public void setMarketMode(boolean mode){
		super.setMarketMode(mode);
		if (mode){
			sellerNameFont.setColor(0xffffffff);
			sellerNameFont.setTypeface(AppFont.PRegular15.typeface);
			sellerNameFont.setTextSize(AppFont.PRegular15.size);
		}
	}
	
	/**
	 * Same layout as initializeRoom, except that there is no small-vertical width. Widths are 200
	 * horizontal, or 180 on 4:3, and 180 vertical, or 160 on 4:3.
	 */
	public void initializeSchedule(String current_sellerName, boolean showAdministrationMenu, Pos pos){
	
		boolean isRESCAMERA43 = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3;
		
		this.clear();
		if (ScreenHelper.isHorizontal)
			setItemWidth(isRESCAMERA43 ? ScreenHelper.getScaled(180) : ScreenHelper.getScaled(200));
		else
			setItemWidth(isRESCAMERA43 ? ScreenHelper.getScaled(160) : ScreenHelper.getScaled(180));
		this.current_sellerName = current_sellerName;
		if (showAdministrationMenu){
			addAdminItems(pos);	
			isSellerNameVisible = true;
			addReprint(MainMenuDocument.CLOSE);
			addSellerLogoutItem();
		}
		else{
			isSellerNameVisible = false;
			addItemRight(CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		}
		
		adjustHorizontalHeight();
		this.invalidate();
	
		buildFlatItems();
	}

	/**
	 * Mobile schedule bar. It always adds the admin items and uses a fixed 180 scaled width. The
	 * seller item is added but disabled.
	 */
	public void initializeScheduleMobile(String current_sellerName, Pos pos){
		this.clear();
		setItemWidth(ScreenHelper.getScaled(180));
	
		this.current_sellerName = current_sellerName;
		addAdminItems(pos);	
		isSellerNameVisible = true;
			
		MenuItem sellerItem = addSellerLogoutItem();		
		sellerItem.isEnabled=false;
		
		adjustHorizontalHeight();
		this.invalidate();
		buildFlatItems();
	}
	
	/**
	 * Purchase bar, mode 2. Horizontal screens show scan and lookup as top-level buttons. Vertical
	 * screens group scan, lookup and product search under one Options item 160 scaled wide. A
	 * final document gets only Close; an open one gets Print, No Print and Cancel.
	 */
	public void initializePurchase(boolean isFinalDocument){
		this.clear();
		
		if (ScreenHelper.isHorizontal){
			
			if (HWDetector.hasIntegratedCamera())
				addItem(MainMenuDocument.SCAN_PRODUCT_WITH_CAMERA_BARCODE, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
				
			addItem(MainMenuDocument.PURCHASES_REPORT, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
			
			if (isFinalDocument)
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
			else {						
				addItemRight(MainMenuDocument.TOTAL_PURCHASE_PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
				addItemRight(MainMenuDocument.TOTAL_PURCHASE, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));						
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
			}
		}
		else {

			MenuItem optionsItem = addSelectableItem(MainMenuDocument.PURCHASE_OPTIONS, MsgCloud.getMessage("Options"), ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.menu_modules), ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.menu_modules_sel), ScreenHelper.getScaled(160));
			
			// Vertical only: the scan entry also requires configuration.isHioStockLicense() to be
			// false.
			if (HWDetector.hasIntegratedCamera()){
				if (!configuration.isHioStockLicense())
					optionsItem.AddChild(MainMenuDocument.SCAN_PRODUCT_WITH_CAMERA_BARCODE, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
			}
			
			optionsItem.AddChild(MainMenuDocument.PURCHASES_REPORT, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
			optionsItem.AddChild(MainMenuDocument.SEARCH_PRODUCT, MsgCloud.getMessage("Product"), null);
			
			if (isFinalDocument)
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
			else{
				addItemRight(MainMenuDocument.TOTAL_PURCHASE_PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer), ScreenHelper.getScaled(175));			
				addItemRight(MainMenuDocument.TOTAL_PURCHASE, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), ScreenHelper.getScaled(205));
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel), ScreenHelper.getScaled(160));
			}
		}
		
		isSellerNameVisible = false;
		// Fixed expanded height instead of adjustHorizontalHeight, because this bar has no admin
		// drop-downs.
		setExpandedHeight(150);
		this.invalidate();

		// For non-sale screens this field holds the final-document flag, not an empty-document
		// flag.
		current_isDocumentEmpty = isFinalDocument;
		mode = 2;
		buildFlatItems();
	}

	public void initializeOrder(boolean isFinalDocument){
		
		// Skips the rebuild when the order bar is already showing for the same final state. mode 5
		// is only set together with a non-null current_isDocumentEmpty, and clear resets both, so
		// the Boolean compared here is not null once the first test passes.
		if  ( (mode == 5)&&( current_isDocumentEmpty == isFinalDocument ) )
			return;

		this.clear();			
		
		if (ScreenHelper.isHorizontal){
			if (HWDetector.hasIntegratedCamera())
				addItem(MainMenuDocument.SCAN_PRODUCT_WITH_CAMERA_BARCODE, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));

			if (isFinalDocument){
				reports = addItem(MainMenuDocument.ORDERS_REPORT, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));						
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
			}
			else{
				addItemRight(MainMenuDocument.TOTAL_ORDER, MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
			}
		}
		else{
			addItem(MainMenuDocument.ORDERS_REPORT, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));

			if (isFinalDocument)
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
			else{
				addItemRight(MainMenuDocument.TOTAL_ORDER, MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
			}	
		}
		
		isSellerNameVisible = false;
		setExpandedHeight(180);
		this.invalidate();
		
		current_isDocumentEmpty = isFinalDocument;
		mode = 5;
		
		buildFlatItems();	
	}
	
	/**
	 * Transfer bar, mode 7. Receive-transfer is offered only on a final document, and only when
	 * the caller passes receiveTransfer. Lookup is shown for final documents in both orientations.
	 */
	public void initializeTransfer(boolean isFinalDocument, boolean receiveTransfer){
		this.clear();
		
		if (ScreenHelper.isHorizontal){
			if (HWDetector.hasIntegratedCamera())
				addItem(MainMenuDocument.SCAN_PRODUCT_WITH_CAMERA_BARCODE, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
		}
	
		if (isFinalDocument){
			addItem(MainMenuDocument.TRANSFER_REPORT, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
			if (receiveTransfer)
				addItem(MainMenuDocument.RECEIVE_TRANSIT, MsgCloud.getMessage("ReceiveTransfer"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
			addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		}
		else{
			addItemRight(MainMenuDocument.PRINT_TRANSFER, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
			addItemRight(MainMenuDocument.TOTAL_TRANSFER, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
			addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		}
		
		isSellerNameVisible = false;
		setExpandedHeight(200);
		this.invalidate();
		
		current_isDocumentEmpty = isFinalDocument;
		mode = 7;
		
		buildFlatItems();	
	}
	
	/**
	 * Shrinkage bar, mode 8. Its finishing buttons reuse the inventory ids PRINT_INVENTORY and
	 * TOTAL_INVENTORY.
	 */
	public void initializeShrinkage(boolean isFinalDocument){
		this.clear();

		if (ScreenHelper.isHorizontal){
            if (HWDetector.hasIntegratedCamera())
					addItem(MainMenuDocument.SCAN_PRODUCT_WITH_CAMERA_BARCODE, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
            
            addItem(MainMenuDocument.SHRINKAGE_REPORT, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
                                
            if (isFinalDocument)
                addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
            else{
                addItemRight(MainMenuDocument.PRINT_INVENTORY, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
                addItemRight(MainMenuDocument.TOTAL_INVENTORY, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
                addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
            }
        }
        else{
        	// On vertical screens Lookup appears only for a final document, while horizontal
        	// screens always show it.
        	if (isFinalDocument) {
        		addItem(MainMenuDocument.SHRINKAGE_REPORT, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));
        		addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
        	}
        	else{
				addItemRight(MainMenuDocument.PRINT_INVENTORY, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer), ScreenHelper.getScaled(175));			
				addItemRight(MainMenuDocument.TOTAL_INVENTORY, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), ScreenHelper.getScaled(205));
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel), ScreenHelper.getScaled(160));
        	}
        }
			
		current_isDocumentEmpty = isFinalDocument;
		mode = 8;
		isSellerNameVisible = false;
		setExpandedHeight(180);
		this.invalidate();

		buildFlatItems();
	}

	/**
	 * Self-consumption bar, mode 9. It is built like the shrinkage bar, but Lookup appears in both
	 * orientations and the expanded height is 150.
	 */
	public void initializeSelfConsumption(boolean isFinalDocument){
		this.clear();

		if (ScreenHelper.isHorizontal){
			if (HWDetector.hasIntegratedCamera())
				addItem(MainMenuDocument.SCAN_PRODUCT_WITH_CAMERA_BARCODE, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));

			addItem(MainMenuDocument.SELF_CONSUMPTION_REPORT, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));

			if (isFinalDocument)
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
			else{
				addItemRight(MainMenuDocument.PRINT_INVENTORY, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
				addItemRight(MainMenuDocument.TOTAL_INVENTORY, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
			}
		}else{
			addItem(MainMenuDocument.SELF_CONSUMPTION_REPORT, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult));

			if (isFinalDocument)
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
			else{
				addItemRight(MainMenuDocument.PRINT_INVENTORY, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer), ScreenHelper.getScaled(175));
				addItemRight(MainMenuDocument.TOTAL_INVENTORY, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), ScreenHelper.getScaled(205));
				addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel), ScreenHelper.getScaled(160));
			}
		}

		current_isDocumentEmpty = isFinalDocument;
		mode = 9;
		isSellerNameVisible = false;
		setExpandedHeight(150);
		invalidate();

		buildFlatItems();
	}
	
	/**
	 * Inventory bar, mode 3. Only horizontal screens with an integrated camera get the scan
	 * button.
	 */
	public void initializeInventory(boolean isFinalDocument){
	
		this.clear();
					
		if (ScreenHelper.isHorizontal){
			if (HWDetector.hasIntegratedCamera())
				addItem(MainMenuDocument.SCAN_PRODUCT_WITH_CAMERA_BARCODE, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
		}

		if (isFinalDocument)
			addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		else{
			addItemRight(MainMenuDocument.INVENTORY_ONHOLD, MsgCloud.getMessage("OnHold"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_onhold));
			// Permission 135 turns the finishing button into Regularize; otherwise it is Finalize
			// with the same icon. Permission 164 adds See Differences with no icon.
			if (user.hasPermission(135))
				addItemRight(MainMenuDocument.INVENTORY_REGULARIZE, MsgCloud.getMessage("Regularize"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
			else	
				addItemRight(MainMenuDocument.INVENTORY_FINALIZE, MsgCloud.getMessage("Finalize"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));	
						
			if (user.hasPermission(164))
				addItemRight(MainMenuDocument.SEE_DIFFERENCE, MsgCloud.getMessage("SeeDifferences"), null);	
		}				
			
		current_isDocumentEmpty = isFinalDocument;
		mode = 3;
		isSellerNameVisible = false;
		setExpandedHeight(150);
		this.invalidate();

		buildFlatItems();
	}

	/**
	 * Differences view with only Close and Send. It reuses mode 3, so the mode alone does not tell
	 * it apart from the inventory bar.
	 */
	public void initializeInventoryDifferences(boolean isFinalDocument){

		this.clear();

		addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		addItemRight(MainMenuDocument.SEND, MsgCloud.getMessage("Send"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_mail));

		current_isDocumentEmpty = isFinalDocument;
		mode = 3;
		isSellerNameVisible = false;
		setExpandedHeight(150);
		this.invalidate();

		buildFlatItems();
	}

	/**
	 * Stock adjustment bar, mode 11: Adjust and Cancel for an open document, Close for a final
	 * one.
	 */
	public void initializeStockAdjustment(boolean isFinalDocument){
		this.clear();
		
		if (ScreenHelper.isHorizontal){
			if (HWDetector.hasIntegratedCamera())
				addItem(MainMenuDocument.SCAN_PRODUCT_WITH_CAMERA_BARCODE, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
		}

		if (isFinalDocument)
			addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		else{
			addItemRight(MainMenuDocument.STOCK_ADJUSTMENT_FINALIZE, MsgCloud.getMessage("Adjust"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
			addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		}			

		current_isDocumentEmpty = isFinalDocument;
		mode = 11;
		isSellerNameVisible = false;
		setExpandedHeight(180);
		this.invalidate();

		buildFlatItems();
	}
	
	/**
	 * Labels bar, mode 4. Add Products is a drop-down whose children, including the optional scan
	 * entry, follow double menu mode. The bakery licence adds Packaging as a top-level button.
	 */
	public void initializeLabelsList(boolean isFinalDocument){
		this.clear();

		MenuItem addItem = addSelectableItem(MainMenuDocument.LABELS_ADD_PRODUCTS, MsgCloud.getMessage("AddProducts"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult_sel));
		addItem.AddChild(LABELS_ADD_FROM_PRICES, MsgCloud.getMessage("WithChangedPrices"), null, isDoubleMenuMode);
		addItem.AddChild(LABELS_ADD_FROM_PURCHASE, MsgCloud.getMessage("FromPurchase"), null, isDoubleMenuMode);

		if (configuration.isBakeryLicense()){
			addItem(MainMenuDocument.LABELS_PACKAGING_MODE,MsgCloud.getMessage("Packaging"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_label_white));
		}

		if (HWDetector.hasIntegratedCamera()){
			if (!configuration.isHioStockLicense())
				addItem.AddChild(MainMenuDocument.SCAN_PRODUCT_WITH_CAMERA_BARCODE, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr), isDoubleMenuMode);
		}

		if (isFinalDocument)
			addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		else{
			addItemRight(MainMenuDocument.PRINT_LABELS, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
			addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
			// Print stays disabled while no default labels printer is configured.
			setItemEnabled(MainMenuDocument.PRINT_LABELS, configuration.getDefaultLabelsPrinter() != null);
		}
		
		current_isDocumentEmpty = isFinalDocument;
		mode = 4;
		isSellerNameVisible = false;
		setExpandedHeight(180);
		this.invalidate();
		
		buildFlatItems();
	}

	/**
	 * Switches to the packaging bar: Close, plus a Labels button with the bakery licence. It does
	 * not call buildFlatItems, and clear leaves mode at 0.
	 */
	public void setLabelsPackagingMode(){
		this.clear();
		isSellerNameVisible = false;
		addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		if (configuration.isBakeryLicense()){
			addItem(MainMenuDocument.LABELS,MsgCloud.getMessage("Labels"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_label_white));
		}
		this.invalidate();
	}
	
	/**
	 * Sitting bar. Refresh is always added. Without the sitting licence a Close button is used
	 * instead of the configuration and seller items.
	 */
	public void initializeSitting(){
		this.clear();

		this.addItem(MainMenuDocument.REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh));

		if (configuration.isSittingLicense()){
			// With the sitting licence, Configuration needs permission 1 plus either 15 or 88; its
			// width is 260 scaled on small vertical screens. The seller name is taken from the
			// user before the logout item is added.
			int itemWidth = ScreenHelper.isSmallVertical(configuration) ? ScreenHelper.getScaled(260) : getItemWidth();
			if (user.hasPermission(1) && 
				(user.hasPermission(15) || user.hasPermission(88))){
				this.addItem(MainMenuDocument.CONFIGURATION, MsgCloud.getMessage("Configuration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules), itemWidth);
			}
			current_sellerName = user.getSellerName();
			isSellerNameVisible = true;
			addSellerLogoutItem();
		}			
		else
			addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		
		if (ScreenHelper.isHorizontal) {
			addItem(MainMenuDocument.NEW, MsgCloud.getMessage("NewReservation"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
			// New Reservation exists only on horizontal screens and starts disabled.
			setItemEnabled(NEW, false);
		}
		addItem(MainMenuDocument.PRINT_ALL, MsgCloud.getMessage("PrintAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
        buildFlatItems();
	}
	
	/**
	 * Shows only the seller logout item. clear does not touch the name or its visibility, so
	 * setting them before clear has the same effect as setting them after.
	 */
	public void setStockLicenseMode(String sellerName){
		isSellerNameVisible = true;
		this.current_sellerName = sellerName;
		this.clear();

		addSellerLogoutItem();

		this.invalidate();
	}
	
	/**
	 * Plain bar with only Close and no seller name. Like setStockLicenseMode, it does not call
	 * buildFlatItems.
	 */
	public void setNormalMode(){
		this.clear();
		this.isSellerNameVisible = false;
		addItemRight(MainMenuDocument.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		this.invalidate();
	}
	
	public void setCurrentSellerName(String current_sellerName){
		this.current_sellerName = current_sellerName;
		this.invalidate();
	}
	
	/**
	 * Builds the administration drop-downs for an empty sale, room or schedule bar. The licence
	 * decides the shape: isHioScheduleLicense gets Shutdown and Configuration, isHiOrderLicense
	 * one combined drop-down. Other licences get separate drop-downs on horizontal screens or two
	 * grouped ones on vertical screens. The flags for modules 2, 6 and 4 are passed on as
	 * consultModule, administrationModule and cashModule.
	 */
	private void addAdminItems(Pos pos){		
		boolean consultModule = pos.isModuleActive(2);
		boolean administrationModule = pos.isModuleActive(6);
		boolean cashModule = pos.isModuleActive(4);

		int itemWidth;

        if (configuration.isHioScheduleLicense()) {
			addAdminHioScheduleItems();
		}
		else if (configuration.isHiOrderLicense())
			addAdminHiOrderItems();
		else {
        	// Horizontal: one drop-down per area, each gated by its permission (70 lookup, 50
        	// cash, 65 warehouse). In market mode the cash, warehouse and admin items have no
        	// icons and are disabled. Lookup then uses MARKET_EXPANSIVE_BUTTON with a white menu
        	// image.
        	if (ScreenHelper.isHorizontal) {
        		if (user.hasPermission(70)) {
					if (!this.isMarketMode)
						reports = addSelectableItem(REPORTS, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult_sel));
					else
						reports = addSelectableItem(MARKET_EXPANSIVE_BUTTON, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_menu_white), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_menu_white));
					addConsultItems(reports, consultModule);
				}
	        	if (user.hasPermission(50)){
					if (!this.isMarketMode){
						cashBox = addSelectableItem(MainMenuDocument.CASHAUDIT, MsgCloud.getMessage("CashAudit"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cashbox), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cashbox_sel));
					}
					else {
						cashBox = addSelectableItem(MainMenuDocument.CASHAUDIT, MsgCloud.getMessage("CashAudit"), null, null);
						cashBox.isEnabled = false;
					}
					addCashItems(cashBox, cashModule);
				}

	        	if (user.hasPermission(65)) {
					if (!this.isMarketMode) {
						// warehouseItem is created only when consultModule or the warehouse
						// more-options flag is true. addWarehouseItems dereferences its argument
						// only under those same conditions.
						if (addWarehouseMoreOptions || consultModule)
							warehouseItem = addSelectableItem(MainMenuDocument.WAREHOUSE, MsgCloud.getMessage("Warehouse"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_warehouse), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_warehouse_sel));
					}
					else {
						if (addWarehouseMoreOptions || consultModule)
							warehouseItem = addSelectableItem(MainMenuDocument.WAREHOUSE, MsgCloud.getMessage("Warehouse"), null, null);
						if (warehouseItem != null)
							warehouseItem.isEnabled = false;
					}
					addWarehouseItems(warehouseItem, consultModule);
				}

				if (!this.isMarketMode)
					adminItem = addSelectableItem(MainMenuDocument.OPTIONS, MsgCloud.getMessage("Administration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules_sel));
				else {
					adminItem = addSelectableItem(MainMenuDocument.OPTIONS, MsgCloud.getMessage("Administration"), null, null);
					adminItem.isEnabled=false;
				}
				addAdministrationItems(administrationModule);

			} else {
        		// Vertical: lookup and cash entries share one Options drop-down with id REPORTS,
        		// followed by a Product entry. Warehouse entries go under Administration. On small
        		// vertical screens both items are 260 scaled wide.
        		itemWidth = ScreenHelper.isSmallVertical(configuration) ? ScreenHelper.getScaled(260) : getItemWidth();

        		if (user.hasPermission(70) || user.hasPermission(50)){
	        		reports = addSelectableItem(REPORTS, MsgCloud.getMessage("Options"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules_sel), itemWidth);
					if (user.hasPermission(70))
						addConsultItems(reports, consultModule);
					if (user.hasPermission(50))
						addCashItems(reports, cashModule);
					reports.AddChild(STOCK_REPORT, MsgCloud.getMessage("Product"), null);
				}
	        	
				adminItem = addSelectableItem(OPTIONS, MsgCloud.getMessage("Administration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules_sel), itemWidth);
				if (user.hasPermission(65))
					addWarehouseItems(adminItem, consultModule);
				addAdministrationItems(administrationModule);				
				// On vertical screens this removes the just-added Administration item from the bar
				// by its OPTIONS id. adminItem still holds it, and showMenuIfExpanded(true) puts
				// it back.
				showMenuIfExpanded(false);
			}
			// Each call strips old dashboard entries from its target drop-down and adds them
			// again. The flags each call sets are read by the add*Items calls of the next build.
			addMoreOptions(MainMenuDocument.MOREOPTIONS);
            addMoreOptions(MainMenuDocument.WAREHOUSE_MORE);
            addMoreOptions(MainMenuDocument.CASH_MORE);
			addMoreOptions(MainMenuDocument.QUERY_MORE);
        }
		
		// Final sizing, after all dashboard entries are in place.
		adjustHorizontalHeight();
	}

	/**
	 * Scale variant: lookup without consult extras, cash with the module 4 extras, and the
	 * administration drop-down. There are no warehouse or dashboard entries.
	 */
	private void addHioScaleAdminItems(Pos pos) {

		boolean administrationModule = pos.isModuleActive(6);
		boolean cashModule = pos.isModuleActive(4);
		
		if (user.hasPermission(70)) {
			reports = addSelectableItem(REPORTS, MsgCloud.getMessage("Lookup"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult_sel));
			addConsultItems(reports, false);
		}
		
		if (user.hasPermission(50)){
			cashBox = addSelectableItem(MainMenuDocument.CASHAUDIT, MsgCloud.getMessage("CashAudit"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cashbox), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cashbox_sel));
			addCashItems(cashBox, cashModule);
		}

		adminItem = addSelectableItem(OPTIONS, MsgCloud.getMessage("Administration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules_sel));
		addAdministrationItems(administrationModule);
	}
	
	/**
	 * Schedule licence: Shutdown is always added, and Configuration at 260 scaled width needs
	 * permissions 1 and 17. No drop-downs are created.
	 */
	private void addAdminHioScheduleItems() {
		addItem(MainMenuDocument.EXIT, MsgCloud.getMessage("Shutdown"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.exit));

		if (user.hasPermission(1) && user.hasPermission(17)){
			this.addItem(MainMenuDocument.CONFIGURATION, MsgCloud.getMessage("Configuration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules), ScreenHelper.getScaled(260));
		}
	}

	/**
	 * Puts every admin entry into one Options drop-down (id HIORDER, 260 scaled wide) whose
	 * children follow double menu mode. The permission tests mirror those of addConsultItems and
	 * addCashItems for a smaller set of entries.
	 */
	private void addAdminHiOrderItems() {

		boolean isCashCountClient = configuration.isCashCountClient();
				
		hiOrderItem = addSelectableItem(HIORDER, MsgCloud.getMessage("Options"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules_sel), ScreenHelper.getScaled(260));

		if (user.hasPermission(70)){
		
			if (user.hasPermission(71))
				hiOrderItem.AddChild(SALES_REPORT, MsgCloud.getMessage("Sales"), null, isDoubleMenuMode);
			
			if (configuration.useDeliveryModule() && user.hasPermission(81) && !configuration.getLocalConfiguration().isLiteMode) {
				hiOrderItem.AddChild(DELIVER_MANAGEMENT, MsgCloud.getMessage("Delivers"), null, isDoubleMenuMode);
			}
		}
		
		if (user.hasPermission(50)){
			
			if (user.hasPermission(51))
				hiOrderItem.AddChild(MainMenuDocument.CASHIN, MsgCloud.getMessage("CashIn"), null, isDoubleMenuMode);

			if (user.hasPermission(52))
				hiOrderItem.AddChild(MainMenuDocument.CASHOUT, MsgCloud.getMessage("CashOut"), null, isDoubleMenuMode);
			
			if (user.hasPermission(58) && !isCashCountClient)
				hiOrderItem.AddChild(MainMenuDocument.ZCASHCOUNT, MsgCloud.getMessage("CashCountZ"), null, isDoubleMenuMode);
			
			if (user.hasPermission(53) && !isCashCountClient)
				hiOrderItem.AddChild(MainMenuDocument.XCASHCOUNT, MsgCloud.getMessage("CashCountX"), null, isDoubleMenuMode);									
		}	

		if (user.hasPermission(1))
			hiOrderItem.AddChild(MainMenuDocument.CONFIGURATION, MsgCloud.getMessage("Configuration"), null, isDoubleMenuMode);
		
		hiOrderItem.AddChild(MainMenuDocument.SYNCHRONIZATION, MsgCloud.getMessage("Synchronization"), null, isDoubleMenuMode);

		if (configuration.getCashdroConfiguration() != null) {
			if (configuration.getCashdroConfiguration().isActive() && user.hasPermission(113))
				hiOrderItem.AddChild(MainMenuDocument.CASHDROWEB, "CashDro", null, isDoubleMenuMode);
		}

		if (canRetryFiscalization && user.hasPermission(261)){
			hiOrderItem.AddChild(MainMenuDocument.FISCAL_API_ERRORS, MsgCloud.getMessage("ResendFiscalAPI"), null, isDoubleMenuMode);
		}

		addMoreOptions(MainMenuDocument.MOREOPTIONS);
		addMoreOptions(MainMenuDocument.WAREHOUSE_MORE);
		addMoreOptions(MainMenuDocument.CASH_MORE);
		addMoreOptions(MainMenuDocument.QUERY_MORE);
		// Checked after the addMoreOptions calls, so the flag set by this build's MOREOPTIONS call
		// already counts. That call targets hiOrderItem, because adminItem is null after clear.
		if (addAdministrationMoreOptions)
			hiOrderItem.AddChild(MainMenuDocument.MOREOPTIONS, MsgCloud.getMessage("MoreOptions"), null, isDoubleMenuMode);
	}

	/**
	 * Adds lookup entries to the given drop-down. isHioScaleLicense gets only Product. Other
	 * licences get sales, cash and cash-count reports by permission, plus entries that depend on
	 * the consult module, country, licence and local configuration.
	 */
	private void addConsultItems(MenuItem item, boolean isConsultIncluded){
		int posCount = configuration.getLocalConfiguration().customerPosCount;
		
		if (user.hasPermission(71))
			item.AddChild(SALES_REPORT, MsgCloud.getMessage("Sales"), null);
		if (user.hasPermission(74))
			item.AddChild(CASH_REPORT, MsgCloud.getMessage("CashAudit"), null);			
		if (user.hasPermission(73))	
			item.AddChild(ZCASHCOUNT_REPORT, MsgCloud.getMessage("CashCounts"), null);
		// Every entry inside this block is skipped for the scale licence, whatever the user's
		// permissions.
		if (!configuration.isHioScaleLicense()){
			if (isConsultIncluded)
				if (user.hasPermission(80))
					item.AddChild(ORDERS_REPORT, MsgCloud.getMessage("Ordered"), null);
			// Transfers need the consult module, permission 94, and either the back-office flag or
			// more than one customer POS. Example: customerPosCount 1 without useHiOffice hides
			// the entry.
			if (isConsultIncluded && user.hasPermission(94)) {
				if ((configuration.getLocalConfiguration().useHiOffice) || (posCount > 1))
					item.AddChild(TRANSFER_REPORT, MsgCloud.getMessage("Transfer"), null);
			}
			if (configuration.isColombia() || configuration.isParaguay()) {
				if (user.hasPermission(105))
					item.AddChild(COMPROBANTE_DIARIO_REPORT, "Comprob. Diario", null);
			}
			if (user.hasPermission(127) || configuration.isBasicLicense())
				item.AddChild(GENERIC_REPORT, MsgCloud.getMessage("PeriodReport"), null);
			if (configuration.usePremiumHairDresserFeatures())
				item.AddChild(SERVICES_REPORT, MsgCloud.getMessage("Services"), null);
			if (configuration.useDeliveryModule() && user.hasPermission(81) && !configuration.getLocalConfiguration().isLiteMode)
				item.AddChild(DELIVER_MANAGEMENT, MsgCloud.getMessage("Delivers"), null);	
			if ( (configuration.isRetailLicense() || configuration.isRestaurantLicense() || configuration.isHairDresserLicense()) && user.hasPermission(108) && !configuration.getLocalConfiguration().isLiteMode )
				item.AddChild(SALE_ORDERS_REPORT, MsgCloud.getMessage("SaleOrders"), null);
			if ((configuration.isPortugal() || configuration.isAngola()) && user.hasPermission(71) && configuration.isHospitalityLicense()){
				item.AddChild(SUBTOTAL_REPORT,"Consultas Mesa", null);
			}
			if (configuration.getShopConfiguration().allowDelivery && user.hasPermission(90))
				item.AddChild(MainMenuDocument.DRIVERS, MsgCloud.getMessage("DeliveryMen"), null);
			if ((configuration.getLocalConfiguration().usePortalRest || configuration.getLocalConfiguration().useOrderChannels) && !configuration.isRetailLicense() && !configuration.isHairDresserLicense())
				item.AddChild(MainMenuDocument.ORDERS_TO_DELIVER, MsgCloud.getMessage("OnLineOrders"), null);
			if (configuration.isOmnichannelAllowed())
				item.AddChild(MainMenuDocument.OMNICHANNEL_ORDERS_TO_DELIVER, MsgCloud.getMessage("OmnichannelOrders"), null);
		}
		else
			item.AddChild(STOCK_REPORT, MsgCloud.getMessage("Product"), null);
		
		// Query dashboards are added here only once an earlier build has set addQueryMoreOptions.
		if (addQueryMoreOptions)
			addERPMenus(item, MainMenuDocument.QUERY_MORE);

		// The alarm entry needs a non-empty reader IP in the POS configuration and is skipped in
		// lite mode. It is added for every licence, including the scale licence.
		String readerIp = configuration.getPosConfiguration().alarmRfidReaderIp;
		if (readerIp!=null && !readerIp.isEmpty() && !(configuration.getLocalConfiguration().isLiteMode))
			item.AddChild(THEFT_CONTROL, MsgCloud.getMessage("AlarmControl"), null);
	}
	
	/**
	 * Adds cash entries by permission. Z and X counts are hidden on a cash count client. The
	 * temporary count needs France, and invoicing needs a horizontal screen.
	 */
	private void addCashItems(MenuItem item, boolean isFullMenu) {
		boolean isCashCountClient = configuration.isCashCountClient();

		if (user.hasPermission(51))
			item.AddChild(CASHIN, MsgCloud.getMessage("CashIn"), null);
		if (user.hasPermission(52))
			item.AddChild(CASHOUT, MsgCloud.getMessage("CashOut"), null);
		if (user.hasPermission(57) && !configuration.isHioScaleLicense())
			item.AddChild(PAYMENT, MsgCloud.getMessage("Payment"), null);
		if (user.hasPermission(63))
			item.AddChild(CASHBOX_ADJUSTMENT, MsgCloud.getMessage("CashBoxAdjustment"), null);
		// isFullMenu is the cash module flag, and it gates only Receivable.
		if (isFullMenu && user.hasPermission(54)) {
			item.AddChild(RECEIVABLE, MsgCloud.getMessage("Receivable"), null);
		}
		if (user.hasPermission(58) && !isCashCountClient)
			item.AddChild(ZCASHCOUNT, MsgCloud.getMessage("CashCountZ"), null);
		if (user.hasPermission(53) && !isCashCountClient)
			item.AddChild(XCASHCOUNT, MsgCloud.getMessage("CashCountX"), null);
		if (user.hasPermission(58) && configuration.isFrance())
			item.AddChild(DAILY_CASHCOUNT, MsgCloud.getMessage("CashCountsTemp"), null);
		if (user.hasPermission(64) && !configuration.isHioScaleLicense())
			item.AddChild(LOAD_CARD_BALANCE, MsgCloud.getMessage("LoadCardBalance"), null);
		if (user.hasPermission(129) && ScreenHelper.isHorizontal && !configuration.isHioScaleLicense())
			item.AddChild(INVOICING, MsgCloud.getMessage("DoInvoice"), null);
		if (user.hasPermission(55) && configuration.getPosTypeConfiguration().useRoomScreenAsMain())
			item.AddChild(OPEN_CASH_DRAWER, MsgCloud.getMessage("OpenCashDrawer"), null);

		if (addCashierMoreOptions)
			addERPMenus(item, MainMenuDocument.CASH_MORE);
	}
	
	/**
	 * Adds warehouse documents only when the consult module is active and lite mode is off.
	 * Cashier-independent dashboard entries are appended at the end, once the warehouse flag is
	 * set.
	 */
	private void addWarehouseItems(MenuItem item, boolean consultModule) {
		int posCount;

		if (consultModule && !(configuration.getLocalConfiguration().isLiteMode)){
			posCount = configuration.getLocalConfiguration().customerPosCount;

			if (user.hasPermission(123))
				item.AddChild(ORDER, MsgCloud.getMessage("OrderDocument"), null);

            if (user.hasPermission(68)) {
                // In market mode the multi-provider order caption is attached to RECEIVE_ORDER,
                // and the self-consumption caption below is attached to ORDER_MULTI.
                item.AddChild(!this.isMarketMode ? ORDER_MULTI : RECEIVE_ORDER, MsgCloud.getMessage("MultiProvOrder"), null);
            }

			if (user.hasPermission(66))
				item.AddChild(PURCHASE, MsgCloud.getMessage("Purchase"), null);
            if (user.hasPermission(126))
                item.AddChild(PURCHASE_REFUND, MsgCloud.getMessage("Refunds"), null);
            if (user.hasPermission(163))
                item.AddChild(BLIND_RECEPTION, MsgCloud.getMessage("BlindReception"), null);
            if (user.hasPermission(67))
                item.AddChild(INVENTORY, MsgCloud.getMessage("Inventory"), null);
            if (user.hasPermission(152))
                item.AddChild(STOCK_ADJUSTMENT, MsgCloud.getMessage("StockAdjustments"), null);
			if (user.hasPermission(97))
				item.AddChild(SHRINKAGE, MsgCloud.getMessage("Shrinkage"), null);
			if (user.hasPermission(98))
				item.AddChild(!this.isMarketMode ? SELF_CONSUMPTION : ORDER_MULTI, MsgCloud.getMessage("SelfConsumption"), null);
			if ((configuration.getLocalConfiguration().useHiOffice) || (posCount > 1)) {
				if (user.hasPermission(93))
					item.AddChild(TRANSFER, MsgCloud.getMessage("Transfer"), null);
				if (user.hasPermission(159))
					item.AddChild(TRANSFER_ORDER, MsgCloud.getMessage("TransferOrder"), null);
			}
			if (user.hasPermission(69)){
				// Labels and Packaging both need permission 69 and POS module 11.
				if (configuration.getPos().isModuleActive(11)){
					item.AddChild(LABELS, MsgCloud.getMessage("Labels"), null);
					item.AddChild(LABELS_PACKAGING_MODE, MsgCloud.getMessage("Packaging"), null);
				}
			}
		}

		if (addWarehouseMoreOptions)
			addERPMenus(item, MainMenuDocument.WAREHOUSE_MORE);
	}

	/**
	 * Fills adminItem, which the caller must already have set. Synchronization is added
	 * unconditionally. The other entries depend on permissions, an active device configuration,
	 * local flags and the room screen setting.
	 */
	private void addAdministrationItems(boolean administrationModule) {
		if (user.hasPermission(1))
			adminItem.AddChild(CONFIGURATION, MsgCloud.getMessage("Configuration"), null);
		if (administrationModule && user.hasPermission(75))
			adminItem.AddChild(STATISTICS, MsgCloud.getMessage("Statistics"), null);
		adminItem.AddChild(SYNCHRONIZATION, MsgCloud.getMessage("Synchronization"), null);
		
		if (configuration.getCashdroConfiguration() != null) {
			if (configuration.getCashdroConfiguration().isActive() && user.hasPermission(113))
				adminItem.AddChild(MainMenuDocument.CASHDROWEB, "CashDro", null);
		}
		
		if (configuration.getLocalConfiguration().usePortalRest && !configuration.getLocalConfiguration().isLiteMode && !configuration.isHairDresserLicense() && user.hasPermission(102))
			adminItem.AddChild(PORTALREST, MsgCloud.getMessage("PortalRest"), null);
		
		if (user.hasPermission(144) && !configuration.getLocalConfiguration().isLiteMode && configuration.getPosTypeConfiguration().useRoomScreen)
			adminItem.AddChild(FORCE_SHIFT, MsgCloud.getMessage("FixShift"), null);
			
		if (addAdministrationMoreOptions)
			adminItem.AddChild(MainMenuDocument.MOREOPTIONS, MsgCloud.getMessage("MoreOptions"), null);
		if (canRetryFiscalization && user.hasPermission(261))
			adminItem.AddChild(MainMenuDocument.FISCAL_API_ERRORS, MsgCloud.getMessage("ResendFiscalAPI"), null);
	}

	/**
	 * Refreshes the dashboard entries for one area. It maps the id to its drop-down and checks
	 * whether the seller has a non-empty dashboard list for it. When no drop-down exists and
	 * isHiOrderLicense is true, it uses hiOrderItem.
	 */
	private void addMoreOptions(int menuId) {
		MenuItem targetMenu = null;
		boolean hasConfig = false;
		switch (menuId) {
			case MainMenuDocument.MOREOPTIONS:
				targetMenu = adminItem;
				hasConfig = SellerProfileDashboardList.profileMoreOptionsDashboards.containsKey(user.getSellerId()) &&
						!SellerProfileDashboardList.profileMoreOptionsDashboards.get(user.getSellerId()).isEmpty();
				break;
			case MainMenuDocument.WAREHOUSE_MORE:
				targetMenu = warehouseItem;
				hasConfig = SellerProfileDashboardList.profileWarehouseDashboards.containsKey(user.getSellerId()) &&
						!SellerProfileDashboardList.profileWarehouseDashboards.get(user.getSellerId()).isEmpty();
				break;
			case MainMenuDocument.CASH_MORE:
				targetMenu = cashBox;
				hasConfig = SellerProfileDashboardList.profileCashierDashboards.containsKey(user.getSellerId()) &&
						!SellerProfileDashboardList.profileCashierDashboards.get(user.getSellerId()).isEmpty();
				break;
			case MainMenuDocument.QUERY_MORE:
				targetMenu = reports;
				hasConfig = SellerProfileDashboardList.profileQueryDashboards.containsKey(user.getSellerId()) &&
						!SellerProfileDashboardList.profileQueryDashboards.get(user.getSellerId()).isEmpty();
				break;
		}
		// Reached for MOREOPTIONS on the combined layout, because adminItem is null there after
		// clear.
		if (targetMenu == null && configuration.isHiOrderLicense()) {
			targetMenu = hiOrderItem;
		}
		if (targetMenu != null) {
			// Eliminar items anteriores del menú dinámico
			int i = targetMenu.children.size() - 1;
			// Walks backwards, so removing a child does not shift the children still to visit.
			// Every id from 2001 to 2099 is removed, which strips entries of any area from this
			// drop-down, not only those of menuId.
			while (i >= 0) {
				MenuItem mu = targetMenu.children.get(i);
				if (mu.id > MainMenuDocument.WAREHOUSE_MORE && mu.id < MainMenuDocument.ERP_OPTIONS_END) {
					targetMenu.children.remove(mu);
				}
				i--;
			}
			// Without dashboards, the old entries stay removed and the flag is left as it was. The
			// else pairs with the inner if: under isHiOrderLicense no entries are added here, but
			// the flag is still set. On vertical screens with permission 65, warehouse dashboards
			// go under adminItem, where addAdminItems puts the warehouse entries.
			if (hasConfig) {
				// Si hemos definido ya un menú tipo, lo ponemos en esta opción
				// Si no, seguimos mostrando administración en vertical.
				if (!configuration.isHiOrderLicense())
					if (menuId == MainMenuDocument.WAREHOUSE_MORE && !ScreenHelper.isHorizontal && user.hasPermission(65))
						addERPMenus(adminItem, menuId);
					else
						addERPMenus(targetMenu, menuId);
				// Measured again, because this drop-down may now be the longest.
				adjustHorizontalHeight();
				if (menuId == MainMenuDocument.MOREOPTIONS){
					addAdministrationMoreOptions = true;
				}
                else {
                    if (menuId == MainMenuDocument.WAREHOUSE_MORE) {
                        addWarehouseMoreOptions = true;
                    }
                    else
                        if (menuId == MainMenuDocument.CASH_MORE){
                            addCashierMoreOptions = true;
                        }
						else if (menuId == MainMenuDocument.QUERY_MORE) {
							addQueryMoreOptions = true;
						}
                }
			}
		}
	}

	/**
	 * Scale sale bar: On Hold with permission 267, and Close Sale at the current item width with
	 * no permission check.
	 */
	private void addHioScaleTotalItems() {
		
		if (user.hasPermission(267))
			addItem(ON_HOLD, MsgCloud.getMessage("OnHold"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_onhold));
		
		addItemRight(TOTALIZE, MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), getItemWidth());				
	}

	/**
	 * Counts the true arguments; for example (true, false, true) gives 2. Used to decide whether
	 * vertical buttons are grouped.
	 */
	private int countItems(boolean... params){
		int numItems = 0;
		for(boolean bValue : params) {
			if (bValue)
				numItems ++;
		}
		return numItems;
	}
		
	/**
	 * Picks the caption of a fast-total button from its payment mean id.
	 */
	private String getFastTotalCaption(int fastTotalId, boolean fastTotalCashdroAllowed){
		String caption;
		
		switch	(fastTotalId){
			// Mean 1: the localized cash caption when mean 1 exists. Otherwise it is the fixed
			// device caption when that device is allowed and mean 1000000 exists, and the generic
			// fast-total caption if neither holds.
			case 1: 
				if (configuration.getPaymentMean(1) != null)
					caption = MsgCloud.getMessage("Cash");
				else if (fastTotalCashdroAllowed && configuration.getPaymentMean(1000000) != null)
					caption = "CashDro";
				else
					caption = MsgCloud.getMessage("FastTotal");
				break;					
			// Mean 1000000: the device caption when allowed and configured, otherwise the literal
			// word Cash rather than a localized message.
			case 1000000: 
				if (fastTotalCashdroAllowed && configuration.getPaymentMean(1000000) != null)
					caption = "CashDro";
				else
					caption = "Cash";
				break;			
			// Any other mean uses its configured name. The generic caption is used when the mean
			// is missing or its name is null or empty.
			default: 
				if ((configuration.getPaymentMean(fastTotalId) != null) && (configuration.getPaymentMean(fastTotalId).getName() != null) && (!configuration.getPaymentMean(fastTotalId).getName().isEmpty()))
					caption =configuration.getPaymentMean(fastTotalId).getName();
				else
					caption = MsgCloud.getMessage("FastTotal");
				break;
		}
	
		return caption;
	}

	/**
	 * Cash icon for means 1 and 1000000, card icon for 2, and no icon (null) for any other mean.
	 */
	private Bitmap getFastTotalImage(int fastTotalId){
		Bitmap image;

		switch	(fastTotalId){
			case 1: 
			case 1000000: 
				image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cash);
				break;			
			case 2: 
				image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_creditcard);
				break;
			default: 
				image = null;
				break;
		}

		return image;
	}
	
	/**
	 * Market-mode on-hold handling for an open document. On-hold is active when it is not
	 * disabled, and either the hairdressing features are off or hairdresser on-hold is allowed.
	 * Nothing changes for an empty document.
	 */
	public void addOnHoldItem(boolean isOnHoldDisabled, boolean isFinalDocument, boolean isHairDresserOnHoldActive){
		if (!isFinalDocument){
			boolean isHairDresserActive = configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense();
			boolean isOnHoldActive = ( (!isOnHoldDisabled) && ( (!isHairDresserActive) || (isHairDresserOnHoldActive) ) );

			// An existing button is made visible again rather than added a second time. When
			// on-hold is inactive or permission 267 is missing, it is removed.
			MenuItem onHoldButton = this.getItemById(ON_HOLD);

			if (isOnHoldActive && user.hasPermission(267)){
				if (onHoldButton == null) {
					addItem(ON_HOLD, MsgCloud.getMessage("OnHold"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_park_white));
				}
				else
					onHoldButton.isVisible = true;
			}
			else
				removeItem(ON_HOLD);
		}
	}
	
	/**
	 * Used by initializeSale when it skips the rebuild. Unlike addOnHoldItem, it removes the
	 * button first and adds it again with the standard icon. Example: on-hold not disabled,
	 * hairdressing active and hairdresser on-hold not allowed gives isOnHoldActive false, so the
	 * button stays removed.
	 */
	public void addOnHoldOptionForHairdressing(boolean isOnHoldDisabled, boolean isFinalDocument, boolean isHairDresserOnHoldActive){
		if (!isFinalDocument){
			boolean isHairDresserActive = configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense();
			boolean isOnHoldActive = ( (!isOnHoldDisabled) && ( (!isHairDresserActive) || (isHairDresserOnHoldActive) ) );

			removeItem(ON_HOLD);
			
			if (isOnHoldActive && user.hasPermission(267))
				addItem(ON_HOLD, MsgCloud.getMessage("OnHold"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_onhold));
		}
	}

	/**
	 * Adds the totalization buttons of the sale bar. The isFinalDocument parameter receives the
	 * sale's empty flag, so true here means an empty document. In that case only On Hold (without
	 * the administration menu) or the delivery QR button (with it) may appear.
	 */
	private void addTotalItems( boolean showAdministrationMenu, boolean isFinalDocument, boolean fastTotalCashdroAllowed, boolean isHairDresserOnHoldAlow,
								boolean isDeliveryNoteAllowed, boolean isOrderAllowed, boolean isOnHoldDisabled, boolean subTotalAllowed) {
		int itemWidth = ScreenHelper.isSmallVertical(configuration) ? ScreenHelper.getScaled(155) : getItemWidth();

		MenuItem moreItem;
				
		if (!isFinalDocument){
			
			boolean isHairDresserActive = configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense();
			boolean isCloseSaleActive = user.hasPermission(35) && (!configuration.getPosTypeConfiguration().totalizationLocked);
			// On-hold and subtotal are both suppressed whenever subTotalAllowed is true.
			boolean isOnHoldActive = ( (!isOnHoldDisabled) && ( (!isHairDresserActive) || (isHairDresserOnHoldAlow) ) && (!subTotalAllowed));

			boolean loadCard = (!ScreenHelper.isHorizontal) && user.hasPermission(64) && (!configuration.isHioScaleLicense());
			boolean selectDocTypeOnTotalize = configuration.getPosTypeConfiguration().selectDocTypeOnTotalize;
			// Subtotal also needs permission 39, no hairdressing features, a non-retail licence
			// and on-hold not disabled. Adding it later needs permission 267 as well.
			boolean isSubtotalActive = (!isHairDresserActive) && (!configuration.isRetailLicense()) && user.hasPermission(39) && (!isOnHoldDisabled) && (!subTotalAllowed);

			// A configured document name replaces the generic Subtotal caption.
			String subtotalName = configuration.getPosTypeConfiguration().getDocumentNameForSubtotal();
			if (subtotalName.isEmpty()) subtotalName = MsgCloud.getMessage("Subtotal");

			// in France cash fast totals are not shown
			boolean fastTotalFrance = !configuration.isFrance() || (!(configuration.getPosTypeConfiguration().fastTotalPaymentMean == 1)
						&& !(configuration.getPosTypeConfiguration().fastTotalPaymentMean == 1000000));

			boolean fastTotal2France = !configuration.isFrance() || (!(configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean == 1)
						&& !(configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean == 1000000));

			// A fast total is offered only when close sale is active, the POS type allows it, the
			// France rule passes and isFastTotalAllowed accepts its payment mean. Example: in
			// France with fastTotalPaymentMean 1, fastTotalFrance is false and no button is added;
			// mean 2 passes.
			boolean fastTotalActive = isCloseSaleActive && (configuration.getPosTypeConfiguration().isFastTotalAllowed()) && fastTotalFrance && isFastTotalAllowed(configuration.getPosTypeConfiguration().fastTotalPaymentMean, fastTotalCashdroAllowed);
			boolean fastTotalTwoActive = isCloseSaleActive && (configuration.getPosTypeConfiguration().isFastTotalTwoAllowed()) && fastTotal2France && isFastTotalAllowed(configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean, fastTotalCashdroAllowed);

			// With selectDocTypeOnTotalize, the single Close Sale button is replaced by one button
			// per allowed document type. Electronic and contingency invoices also need Colombia,
			// and delivery notes and orders need the caller's flags.
			boolean closeSaleActive = isCloseSaleActive && !selectDocTypeOnTotalize;

			boolean totalizeTicketActive = isCloseSaleActive && selectDocTypeOnTotalize && configuration.getPosTypeConfiguration().canTotalizeTicket;
			boolean totalizeInvoiceActive = isCloseSaleActive && selectDocTypeOnTotalize && configuration.getPosTypeConfiguration().canTotalizeInvoice;
			boolean totalizeElectronicInvoiceActive = isCloseSaleActive && selectDocTypeOnTotalize && configuration.getPosTypeConfiguration().canTotalizeElectronicInvoice && configuration.isColombia();
			boolean totalizeContingencyInvoiceActive = isCloseSaleActive && selectDocTypeOnTotalize && configuration.getPosTypeConfiguration().canTotalizaContingencyInvoice && configuration.isColombia();
			boolean totalizeDeliveryNoteActive = isCloseSaleActive && selectDocTypeOnTotalize && configuration.getPosTypeConfiguration().canTotalizeDeliveryNote && isDeliveryNoteAllowed;
			boolean totalizeOrderActive = isCloseSaleActive && selectDocTypeOnTotalize && configuration.getPosTypeConfiguration().canTotalizeOrder && isOrderAllowed;

			// Horizontal: every active action gets its own button in this order, with on-hold and
			// subtotal on the left and the rest on the right.
			if (ScreenHelper.isHorizontal) {

				if (isOnHoldActive && user.hasPermission(267))
					addItem(ON_HOLD, MsgCloud.getMessage("OnHold"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_onhold));

				if (isSubtotalActive && user.hasPermission(267))
					addItem(SUBTOTAL, subtotalName, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer), itemWidth);

				if (closeSaleActive)
					addItemRight(TOTALIZE, MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), itemWidth);

				if (totalizeTicketActive)
					addItemRight(TOTALIZE_TICKET, MsgCloud.getMessage("Ticket"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), itemWidth, true);

				if (totalizeInvoiceActive)
					addItemRight(TOTALIZE_INVOICE, MsgCloud.getMessage("Invoice"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new), itemWidth);

				if (totalizeDeliveryNoteActive)
					addItemRight(TOTALIZE_DELIVERY_NOTE, MsgCloud.getMessage("DeliveryNote"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delivery_note), itemWidth);

				if (totalizeOrderActive && (!totalizeTicketActive || !totalizeInvoiceActive || !totalizeDeliveryNoteActive || !fastTotalActive || !fastTotalTwoActive || !isSubtotalActive))
					addItemRight(TOTALIZE_ORDER, MsgCloud.getMessage("Order2"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_order), itemWidth);

				if (totalizeElectronicInvoiceActive)
					addItemRight(TOTALIZE_ELECTRONIC_INVOICE, MsgCloud.getMessage("ElectronicInvoiceShort"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new), itemWidth);

				if (totalizeContingencyInvoiceActive)
					addItemRight(TOTALIZE_CONTINGENCY_INVOICE, MsgCloud.getMessage("ContingencyInvoiceShort"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new), itemWidth);

				// Cash-type fast totals (means 1 and 1000000) are left out when the local
				// configuration has mix and match. Card mean 2 gets a wider button, 230 scaled.
				if (fastTotalActive && (!((configuration.getPosTypeConfiguration().fastTotalPaymentMean == 1) || (configuration.getPosTypeConfiguration().fastTotalPaymentMean == 1000000)) ||
						(!configuration.getLocalConfiguration().hasMixAndMatch))) {
					addItemRight(TOTAL_CASH, getFastTotalCaption(configuration.getPosTypeConfiguration().fastTotalPaymentMean, fastTotalCashdroAllowed),
							getFastTotalImage(configuration.getPosTypeConfiguration().fastTotalPaymentMean),
							(configuration.getPosTypeConfiguration().fastTotalPaymentMean == 2) ? ScreenHelper.getScaled(230) : itemWidth);
				}

				if  (fastTotalTwoActive && (!((configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean == 1) || (configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean == 1000000)) ||
										   (!configuration.getLocalConfiguration().hasMixAndMatch))){
					addItemRight(FAST_TOTAL_TWO, getFastTotalCaption(configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean, fastTotalCashdroAllowed),
								  getFastTotalImage(configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean),
								  (configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean == 2) ? ScreenHelper.getScaled(230) : itemWidth);
				}
			}
			else {
				// Vertical: the left side counts load-card and subtotal.
				int numButtons = countItems(loadCard, isSubtotalActive);

				if (isOnHoldActive && user.hasPermission(267))
					addItem(ON_HOLD, MsgCloud.getMessage("OnHold"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_onhold));

				// Two active left actions go into a More drop-down with id LEFT_ITEMS. A single
				// one becomes its own button, and none adds nothing.
				if (numButtons > 1){

					moreItem = addItem(LEFT_ITEMS, MsgCloud.getMessage("More2"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_modules));
					if (loadCard)
						moreItem.AddChild(LOAD_CARD_BALANCE, MsgCloud.getMessage("LoadCardBalance"), null);
					if (isSubtotalActive && user.hasPermission(267))
						moreItem.AddChild(SUBTOTAL, subtotalName, null);

				}
				else if (numButtons == 1){
					if (loadCard)
						addItem(LOAD_CARD_BALANCE, MsgCloud.getMessage("LoadCardBalance"), null);
					else if (user.hasPermission(267))
						addItem(SUBTOTAL, subtotalName, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
				}
				
				// Right side: counts the nine closing actions.
				numButtons = countItems(closeSaleActive, fastTotalActive, fastTotalTwoActive,
										totalizeTicketActive, totalizeInvoiceActive, totalizeDeliveryNoteActive, totalizeOrderActive,
										totalizeElectronicInvoiceActive, totalizeContingencyInvoiceActive);

				// More than three closing actions are grouped under a Close Sale drop-down with id
				// RIGHT_ITEMS, using the long captions. Three or fewer become separate buttons
				// with short captions. Example: ticket, invoice, delivery note and order active
				// gives 4, so they are grouped.
				if (numButtons > 3){
					 moreItem = addItemRight(RIGHT_ITEMS,MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cash));
					if (closeSaleActive)
						 moreItem.AddChild(TOTALIZE, MsgCloud.getMessage("CloseSale"), null);
					if (totalizeTicketActive)
						 moreItem.AddChild(TOTALIZE_TICKET, MsgCloud.getMessage("Ticket"), null);						
					if (totalizeInvoiceActive)
						 moreItem.AddChild(TOTALIZE_INVOICE, MsgCloud.getMessage("Invoice"), null);
					if (totalizeDeliveryNoteActive)
						 moreItem.AddChild(TOTALIZE_DELIVERY_NOTE, MsgCloud.getMessage("DeliveryNote"), null);
					if (totalizeOrderActive)
						 moreItem.AddChild(TOTALIZE_ORDER, MsgCloud.getMessage("Order2"), null);
					if (totalizeElectronicInvoiceActive)
						 moreItem.AddChild(TOTALIZE_ELECTRONIC_INVOICE, MsgCloud.getMessage("ElectronicInvoice"), null);
					if (totalizeContingencyInvoiceActive)
						 moreItem.AddChild(TOTALIZE_CONTINGENCY_INVOICE, MsgCloud.getMessage("ContingencyInvoice"), null);
					if (fastTotalActive)
						 moreItem.AddChild(TOTAL_CASH, getFastTotalCaption(configuration.getPosTypeConfiguration().fastTotalPaymentMean, fastTotalCashdroAllowed), null);
					if  (fastTotalTwoActive)
						 moreItem.AddChild(FAST_TOTAL_TWO, getFastTotalCaption(configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean, fastTotalCashdroAllowed), null);
				}
				
				else{
					if (closeSaleActive)
						addItemRight(TOTALIZE, MsgCloud.getMessage("CloseSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), itemWidth);
					if (totalizeTicketActive)
						addItemRight(TOTALIZE_TICKET, MsgCloud.getMessage("Ticket"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), itemWidth, true);						
					if (totalizeInvoiceActive)
						addItemRight(TOTALIZE_INVOICE, MsgCloud.getMessage("Invoice"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new), itemWidth);
					if (totalizeDeliveryNoteActive)
						addItemRight(TOTALIZE_DELIVERY_NOTE, MsgCloud.getMessage("DeliveryNote"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delivery_note), itemWidth);
					if (totalizeOrderActive)
						addItemRight(TOTALIZE_ORDER, MsgCloud.getMessage("Order2"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_order), itemWidth);
					if (totalizeElectronicInvoiceActive)
						addItemRight(TOTALIZE_ELECTRONIC_INVOICE, MsgCloud.getMessage("ElectronicInvoiceShort"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new), itemWidth);
					if (totalizeContingencyInvoiceActive)
						addItemRight(TOTALIZE_CONTINGENCY_INVOICE, MsgCloud.getMessage("ContingencyInvoiceShort"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new), itemWidth);
				   if (fastTotalActive)
						addItemRight(TOTAL_CASH, getFastTotalCaption(configuration.getPosTypeConfiguration().fastTotalPaymentMean, fastTotalCashdroAllowed),
									 getFastTotalImage(configuration.getPosTypeConfiguration().fastTotalPaymentMean), itemWidth);
                   if (fastTotalTwoActive)
                        addItemRight(FAST_TOTAL_TWO, getFastTotalCaption(configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean, fastTotalCashdroAllowed),
                                getFastTotalImage(configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean), itemWidth);
				}
							   
			}

		}
		else if (!showAdministrationMenu){
			// Empty document without the administration menu: the only possible button is On Hold.
			if (user.hasPermission(267))
				addItem(ON_HOLD, MsgCloud.getMessage("OnHold"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_onhold));
		}
		else{
			// With the administration menu on an empty document, the QR delivery button appears
			// only under isHiOrderLicense with the delivery module, permission 81, no room screen
			// and a built-in camera.
			if (configuration.isHiOrderLicense() && configuration.useDeliveryModule() && user.hasPermission(81) && !configuration.getPosTypeConfiguration().useRoomScreen)
				if (HWDetector.hasIntegratedCamera())
					addItem(MainMenuDocument.DELIVER_QR, MsgCloud.getMessage("ToDeliver"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
		}
		
	}
	
	/**
	 * Mean 1 passes if it exists, or if the device mean 1000000 is allowed and exists. Mean
	 * 1000000 passes only when allowed and configured. Every other mean passes, and
	 * getFastTotalCaption falls back to the generic caption if that mean is missing.
	 */
	private boolean isFastTotalAllowed (int fastTotalPaymentMean, boolean isCashDroAllowed){
		switch (fastTotalPaymentMean) {
			case 1:
				return 	(configuration.getPaymentMean(1) != null) || (isCashDroAllowed && configuration.getPaymentMean(1000000) != null);
			case  1000000: return isCashDroAllowed && configuration.getPaymentMean(1000000) != null;
			default: return true;
		}
	}
	
	/**
	 * Removes any earlier SELLER item first, so repeated calls leave a single one. The caption is
	 * empty; onDraw paints the seller and POS names at the right of the bar when
	 * isSellerNameVisible is set. Market mode uses no icon, and the width is the item width
	 * horizontally or 210 scaled vertically.
	 */
	private MenuItem addSellerLogoutItem(){
		removeItem(MainMenuDocument.SELLER);
		
		Bitmap icon = !this.isMarketMode ? ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_seller):null;
		int itemWidth = ScreenHelper.isHorizontal ? getItemWidth():ScreenHelper.getScaled(210);
		return addItemRight(SELLER, "", icon, itemWidth);	
	}

	/**
	 * Only vertical screens change here. It first drops the administration, seller and RFID tags
	 * items.
	 */
	@Override
	public void showMenuIfExpanded(boolean isAdministrationMenuVisible){
		if (!ScreenHelper.isHorizontal){
			removeItem(OPTIONS);
			removeItem(SELLER);
			removeItem(TAGS_RFID);

			// With administration requested, adminItem is put back only when it exists,
			// isHioStockLicense is false and the sale document is empty.
			if (isAdministrationMenuVisible){
				if ( (adminItem != null) && (!configuration.isHioStockLicense()) && (isEmptyForTotalOptions))
					addMenuItem(adminItem);
			}
			else
				if (((!isItemEnabled(TOTALIZE)) && (!isItemEnabled(TOTALIZE_TICKET)) && (!isItemEnabled(CLOSE)) &&
						(!isItemEnabled(TOTALIZE_INVOICE)) && (!isItemEnabled(MainMenuDocument.TOTALIZE_ELECTRONIC_INVOICE)) &&
						(!isItemEnabled(MainMenuDocument.TOTALIZE_CONTINGENCY_INVOICE)) && (!isItemEnabled(INVENTORY_REGULARIZE)) &&
						(!isItemEnabled(ON_HOLD))) ){ //no document action is available
					// Reached only when none of the listed totalize, close, regularize or on-hold
					// items is enabled.
					addReprint(CLOSE);
					addSellerLogoutItem();
				}
		}
	}
	
	/**
	 * Paints text over the items after the parent has drawn them. In collapsed market mode it
	 * draws a centred time and date line. With a seller name set and visible, non-market mode
	 * draws the seller and POS names when collapsed or on horizontal screens, plus an information
	 * block when expanded; market mode draws fixed lines at the right edge.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final String DATE_FORMAT = "HH:mm";
		int textY;
		int textX;

		boolean isRESCAMERA43 = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3;

		// Time as HH:mm followed by h, a dash and the date as dd/MM/yyyy, centred across the bar
		// at 39 scaled.
		if (isMarketMode && !isExpanded) {
			supermarketTextFont.setTextSize(ScreenHelper.getScaled(19));
			supermarketTextFont.setTextAlign(Paint.Align.CENTER);
			String date = DateUtils.getTimeAsString(new Date(), DATE_FORMAT) + "h - " + DateUtils.getTimeAsString(new Date(), "dd/MM/yyyy");
			canvas.drawText(date, menuWidth / 2, ScreenHelper.getScaled(39), supermarketTextFont);
		}

		supermarketTextFont.setTextSize(ScreenHelper.getScaled(16));

		if (current_sellerName != null && isSellerNameVisible) {

			if (!isMarketMode) {

				// Double menu mode centres the names over the last item column at y 62; otherwise
				// they are right-aligned 50 scaled from the right edge at y 28.
				sellerNameFont.setTextAlign(isDoubleMenuMode ? Paint.Align.CENTER : Paint.Align.RIGHT);

				if (ScreenHelper.isHorizontal)
					sellerNameFont.setTextSize(isRESCAMERA43 ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(23));
				else
					sellerNameFont.setTextSize(ScreenHelper.getScaled(28));

				int maxTextWidth;
				if (ScreenHelper.isHorizontal)
					maxTextWidth = ScreenHelper.getScaled(145);
				else {
					if (isDoubleMenuMode) {
						maxTextWidth = (int) (itemWidth * 0.9);
					} else
						maxTextWidth = ScreenHelper.getScaled(155);
				}
				// Names longer than maxTextWidth are cut with an ellipsis. The limit is 145 scaled
				// on horizontal screens, 90% of the item width in vertical double mode, and 155
				// scaled otherwise.
				CharSequence text = TextUtils.ellipsize(current_sellerName, sellerNameFont, maxTextWidth, TextUtils.TruncateAt.END);

				textY = ScreenHelper.getScaled(isDoubleMenuMode ? 62 : 28);
				textX = isDoubleMenuMode ? (menuWidth - itemWidth / 2) : (menuWidth - ScreenHelper.getScaled(50));
				sellerNameFont.setColor(0xffcbcbcb);

				if (ScreenHelper.isHorizontal || !isExpanded)
					canvas.drawText(text.toString(), textX, textY, sellerNameFont);

				if (ScreenHelper.isHorizontal)
					sellerNameFont.setTextSize(isRESCAMERA43 ? ScreenHelper.getScaled(17) : ScreenHelper.getScaled(19));
				else
					sellerNameFont.setTextSize(ScreenHelper.getScaled(24));
				textY = ScreenHelper.getScaled(isDoubleMenuMode ? 80 : 49);

				if (ScreenHelper.isHorizontal || !isExpanded)
					canvas.drawText(TextUtils.ellipsize(configuration.getPos().getPosName(), sellerNameFont, maxTextWidth, TextUtils.TruncateAt.END).toString(), textX, textY, sellerNameFont);

				// Expanded block, right-aligned 10 scaled from the edge. With scale factor 1 on a
				// horizontal screen, the date sits at y 100 and the shop at 150, followed by the
				// user at 175 and the customer id at 200. The commerce code and version continue
				// 25 lower each, and scale data starts 70 below the last line.
				if (isExpanded) {
					int i = ScreenHelper.getScaled(150);
					// 150 scaled divided by 1.5; for example 150 / 1.5 = 100 with scale factor 1.
					int dateY = (int) (i / 1.5);
					if (ScreenHelper.isHorizontal) {
						sellerNameFont.setColor(0xffeeeeee);
						sellerNameFont.setTextSize((isRESCAMERA43 ? ScreenHelper.getScaled(19) : ScreenHelper.getScaled(21)));
						canvas.drawText(DateUtils.getDateAndHourFormatted(), menuWidth - ScreenHelper.getScaled(10), dateY, sellerNameFont);
						canvas.drawText(configuration.getShop().getName(), menuWidth - ScreenHelper.getScaled(10), i, sellerNameFont);
					} else {
						String dateFormatted = DateUtils.getDateAndHourFormatted();

						float hourDateWidth = dateFont.measureText(dateFormatted);
						// dateFont is left-aligned, so x is the screen width minus the measured
						// text width and 15 scaled. The date therefore ends 15 scaled from the
						// right edge.
						canvas.drawText(dateFormatted, ScreenHelper.screenWidth - (hourDateWidth + ScreenHelper.getScaled(15)), dateY, dateFont);

					}
					// A licence label is drawn at y 125 for the basic licence, or in lite mode,
					// using the seller font as last configured.
					if (configuration.isBasicLicense())
						canvas.drawText("HIOPOS Basic", menuWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(125), sellerNameFont);
					else if (configuration.getLocalConfiguration().isLiteMode)
						canvas.drawText("HIOPOS LITE", menuWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(125), sellerNameFont);

					// User, customer id and version lines exist only on horizontal screens. On
					// vertical screens the commerce code stacks directly under y 150.
					if (ScreenHelper.isHorizontal) {
						i = i + ScreenHelper.getScaled(25);
						sellerNameFont.setColor(0xffcbcbcb);
						sellerNameFont.setTextSize((isRESCAMERA43 ? ScreenHelper.getScaled(17) : ScreenHelper.getScaled(19)));
						canvas.drawText(configuration.getLocalConfiguration().getUser(), menuWidth - ScreenHelper.getScaled(10), i, sellerNameFont);

						i = i + ScreenHelper.getScaled(25);
						canvas.drawText(String.valueOf(configuration.getLocalConfiguration().customerId), menuWidth - ScreenHelper.getScaled(10), i, sellerNameFont);
					}

					if ((paymentGatewayCommerceCode != null) && (!paymentGatewayCommerceCode.isEmpty())) {
						i = i + ScreenHelper.getScaled(25);
						canvas.drawText("c.c. " + paymentGatewayCommerceCode, menuWidth - ScreenHelper.getScaled(10), i, sellerNameFont);
					}

					if (ScreenHelper.isHorizontal) {
						i = i + ScreenHelper.getScaled(25);
						canvas.drawText("v. " + programVersion, menuWidth - ScreenHelper.getScaled(10), i, sellerNameFont);
					}

					// Each scale field is optional. The stack moves down only for fields that are
					// present, so missing ones leave no gap.
					if (this.scaleVersionInfo != null) {
						i = i + ScreenHelper.getScaled(70);
						if (this.scaleVersionInfo.productName != null) {
							sellerNameFont.setColor(0xffeeeeee);
							sellerNameFont.setTextSize((ScreenHelper.getScaled(20)));
							canvas.drawText(scaleVersionInfo.productName, menuWidth - ScreenHelper.getScaled(10), i, sellerNameFont);
							i = i + ScreenHelper.getScaled(25);
						}
						sellerNameFont.setColor(0xffcbcbcb);
						sellerNameFont.setTextSize((ScreenHelper.getScaled(17)));
						if (this.scaleVersionInfo.producer != null) {
							canvas.drawText(scaleVersionInfo.producer, menuWidth - ScreenHelper.getScaled(10), i, sellerNameFont);
							i = i + ScreenHelper.getScaled(25);
						}
						if (this.scaleVersionInfo.version != null) {
							canvas.drawText("v. " + scaleVersionInfo.version, menuWidth - ScreenHelper.getScaled(10), i, sellerNameFont);
							i = i + ScreenHelper.getScaled(25);
						}
						if (this.scaleVersionInfo.certificateNumber != null) {
							canvas.drawText(scaleVersionInfo.certificateNumber, menuWidth - ScreenHelper.getScaled(10), i, sellerNameFont);
						}
					}

				}
			} // end of !isMarketMode
			else {

				// Market mode: seller name at y 28 and POS name at 49, then shop, local user and
				// customer id at 100, 125 and 150 scaled. All are right-aligned 10 scaled from the
				// edge and drawn whether or not the bar is expanded.
				supermarketTextFont.setTextAlign(Paint.Align.RIGHT);
				supermarketTextFont.setTextSize(ScreenHelper.getScaled(19));
				canvas.drawText(this.current_sellerName, menuWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(28), supermarketTextFont);
				supermarketTextFont.setTextSize(ScreenHelper.getScaled(17f));
				canvas.drawText(configuration.getPos().getPosName(), menuWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(49), supermarketTextFont);
				supermarketTextFont.setTextSize(ScreenHelper.getScaled(14));
				canvas.drawText(configuration.getShop().getName(), menuWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(100), supermarketTextFont);
				canvas.drawText(configuration.getLocalConfiguration().getUser(), menuWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(125), supermarketTextFont);
				canvas.drawText(String.valueOf(configuration.getLocalConfiguration().customerId), menuWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(150), supermarketTextFont);

			}
		}
	}

	@Override
	public void updateConnectionStatus() {
		refreshConnectionDisplay();
	}

	/**
	 * True for the listed menu ids, which cover reports, synchronization, configuration and the
	 * warehouse documents. Dashboard ids from addERPMenus are not in the list, while MOREOPTIONS
	 * is. Any id not listed returns false.
	 */
	public boolean isCloudConnectionNeeded(int menuId) {
		return menuId==STOCK_REPORT || menuId==PURCHASES_REPORT ||
				menuId==ORDERS_REPORT ||  menuId==TRANSFER_REPORT ||
				menuId==CASH_REPORT || menuId==ZCASHCOUNT_REPORT || menuId==SYNCHRONIZATION
				||  menuId==CONFIGURATION || menuId==STATISTICS ||  menuId==PORTALREST
				||  menuId==FORCE_SHIFT || menuId==INVENTORY || menuId==STOCK_ADJUSTMENT
				||  menuId==RECEIVABLE ||  menuId==PAYMENT || menuId==HELP || menuId==MOREOPTIONS
				|| menuId==ORDER ||  menuId==PURCHASE || menuId==PURCHASE_REFUND|| menuId==TRANSFER
				||  menuId==SHRINKAGE ||  menuId==SELF_CONSUMPTION || menuId==RECEIVE_ORDER
				||  menuId==LABELS_ADD_FROM_PRICES ||  menuId==RECEIVE_TRANSIT
				||  menuId==ORDERS_TO_DELIVER;
	}

	/**
	 * Returns false, so the parent does not centre the items.
	 */
	@Override
	public boolean mustCenterItems() {
		return false;
	}
}

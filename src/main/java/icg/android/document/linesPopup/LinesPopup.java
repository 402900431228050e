/*
 * Builds and adjusts the per-line action menu of a document screen, on top of MenuPopup. A
 * set…Options method first rebuilds the item list for one kind of document. It picks items from
 * the user's permissions and from the license, mode and module flags in the configuration; for
 * sales it also uses the service type manager. A matching checkEnabled…Items method is then called
 * with the state of the selected line. It finds items by id, enables, disables, shows or hides
 * them, and relayouts the popup. The configuration and user given through the two setters are read
 * without null checks by several builders, so set both before building options.
 */
package icg.android.document.linesPopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.MenuItem;
import icg.android.controls.MenuPopup;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * Holds one menu whose contents come from whichever set…Options method ran last. The checkEnabled…
 * methods only change flags on items that builder added; they look each item up by id and skip ids
 * that are absent.
 */
public class LinesPopup extends MenuPopup {
	/**
	 * Item ids passed to addItem and looked up with getItemById. They must stay distinct, because
	 * every enable or visibility change finds its item by this id.
	 */
	public final static int UNITS = 1;
	public final static int DISCOUNT = 2;
	public final static int PRICE = 3;
	public final static int RETURN = 4;
	public final static int DELETE = 5;
	public final static int MODIFIERS = 6;
	public final static int ORDER = 7;
	public final static int PRINT_PRODUCT_LABELS = 8;
	public final static int OMNICHANNEL = 9;
	public final static int SERVICE_TYPE = 10;
	public final static int SERIAL_NUMBERS = 11;
	public final static int PROVIDER = 12;
	public final static int OPEN_PRODUCT_PAGE = 13;
	public final static int FREE_COMMENT = 15;
	public final static int ASSIGN_SELLER = 16;
	public final static int FIX_PRICE = 17;
	public final static int SALES_BY_PRODUCT = 18;
	public final static int CHANGE_DESCRIPTION = 19;
	public final static int SHOW_STOCK = 20;
	public final static int DELIVERY_PENDING = 21;
	public final static int DELIVERED = 22;
	public final static int PRICELIST_SELECTION = 23;
	public final static int SHRINKAGE = 24;
	public final static int END_SALE_BY_TIME = 25;
	public final static int WAREHOUSE = 26;

	/**
	 * Supplies the license, lite-mode, shop, module and contrast flags. setSaleOptions, the
	 * purchase and order builders and setSelfConsumptionOptions dereference it without a null
	 * check, so setConfiguration must run before them.
	 */
	private IConfiguration configuration;
	/**
	 * Source of every hasPermission check. The permission-gated builders and checkEnabledItems
	 * call it without a null check, so setUser must run first.
	 */
	private User user;
	
	/**
	 * Used when the popup is inflated from a layout. It starts with a close button and hidden, so
	 * callers build the items and then show it.
	 */
	public LinesPopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		showCloseButton();
		hide();

		setContentDescription("lines_popup");
	}
	
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	/**
	 * Rebuilds the menu for a sale line. Each icon follows one rule: the gray img_ drawable when
	 * the new-style design is on and not (contrast mode without a supermarket license), otherwise
	 * the classic ico_ drawable. Example: new style, contrast mode and a supermarket license give
	 * the gray icon; the same without the supermarket license gives the classic one. The document
	 * and serviceTypeManager may be null.
	 */
	public void setSaleOptions(Document document, ServiceTypeManager serviceTypeManager) {
		clear();
		
		// Lite mode removes most items below; the flag is read once here and reused by each check.
		boolean isLiteMode = configuration.getLocalConfiguration().isLiteMode;
		// Short-circuits to false when the document, its header or the manager is null, so the
		// manager is only asked about a complete document. When true, it suppresses SERVICE_TYPE
		// and DELIVERED.
		boolean isPhoneOrderForOtherShop = document != null && document.getHeader() != null && serviceTypeManager != null
				&& serviceTypeManager.isPhoneOrderForOtherShop(configuration.getShop().shopId, document);

		if (user.hasPermission(44))
			addItem(UNITS, MsgCloud.getMessage("Units"), BitmapFactory.decodeResource(getContext().getResources(), 
					isNewStyleDesign() && !(configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense()) ? R.drawable.img_units_gray : R.drawable.ico_units));
		
		if (user.hasPermission(46))
			addItem(DISCOUNT, MsgCloud.getMessage("Discount"), BitmapFactory.decodeResource(getContext().getResources(), 
					isNewStyleDesign() && !(configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense()) ? R.drawable.img_discount_gray : R.drawable.ico_discount));
		
		// Written as the complement of the condition used for UNITS and DISCOUNT, so the icon rule
		// is the same: classic ico_price unless new style is on and not (contrast mode without a
		// supermarket license).
		if (user.hasPermission(45))
			addItem(PRICE, MsgCloud.getMessage("Price"), BitmapFactory.decodeResource(getContext().getResources(), 
					!isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_price : R.drawable.img_price_gray));

		// FIX_PRICE shares permission 45 with PRICE but is left out in lite mode; its classic icon
		// is also ico_price.
		if (user.hasPermission(45) && !isLiteMode)
			addItem(FIX_PRICE, MsgCloud.getMessage("ModifyImport"), BitmapFactory.decodeResource(getContext().getResources(),
					!isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_price : R.drawable.img_edit_price_gray));
		
		// In the classic look PRICELIST_SELECTION reuses the ico_price drawable.
		if (user.hasPermission(40))
			addItem(PRICELIST_SELECTION, MsgCloud.getMessage("PriceList"), BitmapFactory.decodeResource(getContext().getResources(), 
					isNewStyleDesign() && !(configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense()) ? R.drawable.img_pricelist_gray : R.drawable.ico_price));
		
		// Unlike most icons here, the modifier icon ignores the supermarket exception: contrast
		// mode alone selects the classic drawable, whatever the license.
		Bitmap modifyIcon = BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !configuration.getPosTypeConfiguration().contrastMode ?
						R.drawable.img_modify_gray : R.drawable.ico_modifiers);

		// Under the hairdresser or HioSchedule license only the classic drawable changes, to
		// ico_edit_product; the new-style gray icon stays the same.
		if (configuration.isHairDresserLicense() || configuration.isHioScheduleLicense())
			modifyIcon = BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !configuration.getPosTypeConfiguration().contrastMode ? R.drawable.img_modify_gray : R.drawable.ico_edit_product);

		// MODIFIERS is left out for retail and supermarket licenses and in lite mode.
		if (!configuration.isRetailLicense() && !isLiteMode && !configuration.isSupermarketLicense())
			addItem(MODIFIERS, MsgCloud.getMessage("ToModify"), modifyIcon);

		Bitmap freeCommentIcon = BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !(configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense()) ? R.drawable.img_comment_gray : R.drawable.ico_free_comment);

		if (user.hasPermission(137) && !isLiteMode)
			addItem(FREE_COMMENT, MsgCloud.getMessage("Comment"), freeCommentIcon);

		Bitmap assignSellerIcon = BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !(configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense()) ? R.drawable.img_seller_gray : R.drawable.ico_sellers);

		if (user.hasPermission(117) && !isLiteMode)
			addItem(ASSIGN_SELLER, MsgCloud.getMessage("AssignSeller"), assignSellerIcon);

		// ORDER needs a license other than supermarket, retail, distribution or hairdresser, no
		// lite mode, and POS module 3 or 8 active. Its icon, like the modifier icon, ignores the
		// supermarket exception to contrast mode.
		if (!configuration.isSupermarketLicense() && !configuration.isRetailLicense() && !configuration.isDistributionLicense()
				&& !configuration.isHairDresserLicense() && !isLiteMode 
				&& (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))) {
			addItem(ORDER, MsgCloud.getMessage("DishesOrder"), BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !configuration.getPosTypeConfiguration().contrastMode ? R.drawable.img_order_gray : R.drawable.ico_order));
		}

		// Either permission 32 or 260 adds RETURN; checkEnabledItems later decides which of the
		// two enables it.
		if (user.hasPermission(32) || user.hasPermission(260))
			addItem(RETURN, MsgCloud.getMessage("ToReturn"), BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !(configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense()) ? R.drawable.img_return_gray : R.drawable.ico_return));

		// SERVICE_TYPE needs all of these: more than one available service type, multiple service
		// types per line allowed, and a hospitality or supermarket license without hairdresser or
		// HioSchedule. It also needs no lite mode and not a phone order for another shop. Example:
		// with exactly one available service type the size check fails and the item is not added.
		if (!configuration.isHairDresserLicense() && !configuration.isHioScheduleLicense()
				&& (configuration.isHospitalityLicense() || configuration.isSupermarketLicense())
				&& !isLiteMode && configuration.getPosTypeConfiguration().availableServiceTypes.size() > 1
				&& !isPhoneOrderForOtherShop && configuration.getPosTypeConfiguration().allowMultipleServiceTypesPerLine)

			addItem(SERVICE_TYPE, MsgCloud.getMessage("ServiceType"), BitmapFactory.decodeResource(getContext().getResources(), !isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_taxes : R.drawable.img_service_type_gray));

		// SERIAL_NUMBERS is added to every non-lite sale menu; checkEnabledItems then shows it
		// only for lines carrying serial numbers or batches.
		if (!isLiteMode) {
			Bitmap serialNumberIcon = BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !(configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense()) ? R.drawable.img_serial_num_gray : R.drawable.ico40_barcode);
			addItem(SERIAL_NUMBERS, MsgCloud.getMessage("SerialNumbers"), serialNumberIcon);
		}

		// OPEN_PRODUCT_PAGE depends only on the e-commerce sale screen setting, not on any user
		// permission.
		if (configuration.useECommerceSaleScreen()) {
			Bitmap openProductPage = BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !configuration.getPosTypeConfiguration().contrastMode ? R.drawable.img_product_sheet_edit_gray : R.drawable.ico_edit_product);
			addItem(OPEN_PRODUCT_PAGE, MsgCloud.getMessage("ProductFile"), openProductPage);
		}

		if (user.hasPermission(75) && !isLiteMode) {
			addItem(SALES_BY_PRODUCT, MsgCloud.getMessage("SalesByProduct"),
					BitmapFactory.decodeResource(getContext().getResources(),
							isNewStyleDesign() && !(configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense())
									? R.drawable.img_sales_by_product_gray
									: R.drawable.ico_grid));
		}

		// CHANGE_DESCRIPTION is withheld when the configuration reports Sweden, even for users
		// with permission 119.
		if (user.hasPermission(119) && !configuration.isSweden() && !isLiteMode) {
			Bitmap refIcon = BitmapFactory.decodeResource(getContext().getResources(), !isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_ref : R.drawable.img_pencil_gray);
			addItem(CHANGE_DESCRIPTION, MsgCloud.getMessage("ChangeDescription"), refIcon);
		}
		
		if (user.hasPermission(67) && !isLiteMode) {
			Bitmap showStockIcon = BitmapFactory.decodeResource(getContext().getResources(), !isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_reception : R.drawable.img_stock_gray);
			addItem(SHOW_STOCK, MsgCloud.getMessage("ShowStock"), showStockIcon);
		}

		// Permission 141 governs both delivery items, and DELIVERED also needs a line that is not
		// a phone order for another shop. checkEnabledItems later shows or hides them by the
		// line's delivery state.
		if (user.hasPermission(141) && !isLiteMode) {
			Bitmap deliveryPendingIcon = BitmapFactory.decodeResource(getContext().getResources(), !isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_time_square : R.drawable.ico_lines_clock_gray);
			addItem(DELIVERY_PENDING, MsgCloud.getMessage("SetOnHold"), deliveryPendingIcon);

			if (!isPhoneOrderForOtherShop) {
				Bitmap deliveredIcon = BitmapFactory.decodeResource(getContext().getResources(), !isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_destination_warehouse : R.drawable.ico_delivered);
				addItem(DELIVERED, MsgCloud.getMessage("Delivered"), deliveredIcon);
			}
		}
		
		// END_SALE_BY_TIME is always added; checkEnabledItems shows it only when the feature is
		// active for the line.
		Bitmap clockIcon = BitmapFactory.decodeResource(getContext().getResources(), !isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_clock : R.drawable.img_clock_gray);
		addItem(END_SALE_BY_TIME, MsgCloud.getMessage("EndOfSaleByTime"), clockIcon);

		if (configuration.isHospitalityLicense() || configuration.isRetailLicense()) {
			// The warehouse icon comes from ImageLibrary instead of BitmapFactory: the dark
			// drawable in the classic or contrast look, the light one otherwise.
			Bitmap warehouseIcon = ImageLibrary.INSTANCE.getImage(getContext(), !isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_magatzem_dark : R.drawable.ico_magatzem_light);
			addItem(WAREHOUSE, MsgCloud.getMessage("Warehouse"), warehouseIcon);
		}

		// Either delete permission adds the item; checkEnabledItems uses hasDeletePermission to
		// choose which permission enables it.
		if (user.hasPermission(33) || user.hasPermission(47)) {
			Bitmap deleteIcon = BitmapFactory.decodeResource(getContext().getResources(), !isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense() ? R.drawable.ico_delete : R.drawable.img_delete_gray);
			addItem(DELETE, MsgCloud.getMessage("Delete"), deleteIcon);
		}
		
		// Marks each listed item with isLiteDisabled when present; the null checks let this run
		// over whatever subset of items was added above.
		if (configuration.getLocalConfiguration().isLiteMode) {
			MenuItem item = getItemById(SERVICE_TYPE);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(OMNICHANNEL);
			if (item != null)
				item.isLiteDisabled = true;

			item = getItemById(SERIAL_NUMBERS);
			if (item != null)
				item.isLiteDisabled = true;

			item = getItemById(CHANGE_DESCRIPTION);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(SALES_BY_PRODUCT);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(ASSIGN_SELLER);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(FREE_COMMENT);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(FIX_PRICE);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(MODIFIERS);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(ORDER);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(SHOW_STOCK);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(DELIVERY_PENDING);
			if (item != null)
				item.isLiteDisabled = true;
			
			item = getItemById(DELIVERED);
			if (item != null)
				item.isLiteDisabled = true;
		}
		
		// Only the new-style design is resized after the rebuild.
		if (isNewStyleDesign())
			resize();
	}
	
	/**
	 * Builds the menu for a new purchase line with fixed classic icons, whatever the design style.
	 * UNITS, SERIAL_NUMBERS and DELETE are always present; the other items depend on permissions
	 * 121 and 119 and on module 11.
	 */
	public void setNewPurchaseOptions() {
		clear();

		addItem(UNITS, MsgCloud.getMessage("Units"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_units));
		
		Bitmap serialNumberIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico40_barcode);
		addItem(SERIAL_NUMBERS, MsgCloud.getMessage("SerialNumbers"), serialNumberIcon);		
		
		if (user.hasPermission(121)) {
			addItem(DISCOUNT, MsgCloud.getMessage("Discount"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_discount));		
			addItem(PRICE, MsgCloud.getMessage("Price"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_price));
		}
		
		if (configuration.getPos().isModuleActive(11)) {
			addItem(PRINT_PRODUCT_LABELS, MsgCloud.getMessage("PrintLabels"), 
					BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_printer));
			
			// With module 11 active the label item is still added, but it is disabled when there
			// is no default label printer or the user lacks permission 29.
			if (configuration.getDefaultLabelsPrinter() == null || !user.hasPermission(29)) 
				setItemEnabled(PRINT_PRODUCT_LABELS, false);
		}
		
		if (user.hasPermission(119))
			addItem(CHANGE_DESCRIPTION, MsgCloud.getMessage("ChangeDescription"), 
					BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_ref));
		
		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));
	}

	/**
	 * Builds the scale menu with the same permission gates as setSaleOptions for units, discount,
	 * price, return, description and delete. It uses classic icons and has no license, lite-mode
	 * or module checks, and END_SALE_BY_TIME is always added.
	 */
	public void setHioScaleOptions() {
		clear();
		if (user.hasPermission(44))
			addItem(UNITS, MsgCloud.getMessage("Units"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_units));
		
		if (user.hasPermission(46))
			addItem(DISCOUNT, MsgCloud.getMessage("Discount"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_discount));

		if (user.hasPermission(45))
			addItem(PRICE, MsgCloud.getMessage("Price"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_price));

		if (user.hasPermission(32) || user.hasPermission(260))
			addItem(RETURN, MsgCloud.getMessage("ToReturn"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_return));
			
		if (user.hasPermission(119))
			addItem(CHANGE_DESCRIPTION, MsgCloud.getMessage("ChangeDescription"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_ref));

		addItem(END_SALE_BY_TIME, MsgCloud.getMessage("EndOfSaleByTime"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_clock));
		
		if (user.hasPermission(33) || user.hasPermission(47))
			addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));
	}
	
	/**
	 * Applies the selected sale line's state to the items built by setSaleOptions, setting
	 * isEnabled or isVisible by id and skipping ids not in the current menu. Order matters: the
	 * base rules come first, and the subtotal rules after them override DELETE, MODIFIERS and
	 * FREE_COMMENT.
	 */
	public void checkEnabledItems(int documentLinesType, boolean hasDiscount, boolean isReturnDocument, 
			boolean isDeliveryDocument, boolean hasDeletePermission, boolean isSubtotal, boolean hasSerialNumbers,
			boolean hasBatches, boolean isPhoneOrderForOtherShop, boolean hasModifierOrCreation, 
			boolean hasDeletePermissionOnDoc, boolean isOnDelivery, boolean hasBeenDelivered, boolean isEndSaleByTimeActive, 
			boolean isWeightProduct, boolean hasReturnPermissionOnDoc) {

		// puchase is true only for documentLinesType 1. Modifiers, comment, fixed price,
		// description, stock, sales by product, serial numbers and the product page all require
		// it.
		boolean puchase = documentLinesType == 1;
		// A line with neither modifier/creation rights nor delete permission turns most items off.
		// Example: hasModifierOrCreation false and hasDeletePermission false make disabled true,
		// so UNITS, PRICE, DISCOUNT and the others go off. ORDER and RETURN ignore this flag and
		// can still be enabled.
		boolean disabled = !hasModifierOrCreation && !hasDeletePermission;
		// Permission 33 is read once for the UNITS rule; the DELETE rule asks the user again.
		boolean permission = user.hasPermission(33);
		
		MenuItem item = getItemById(MODIFIERS);
		if (item != null)
			item.isEnabled = !disabled && puchase && !isReturnDocument && !isDeliveryDocument && !isPhoneOrderForOtherShop;
		
		item = getItemById(FREE_COMMENT);
		if (item != null)
			item.isEnabled = !disabled && puchase && !isReturnDocument && !isDeliveryDocument && !isPhoneOrderForOtherShop;
		
		item = getItemById(UNITS);
		if (item != null) {
			// Units cannot change on a discounted line, a return document or a weight product.
			item.isEnabled = !disabled && !hasDiscount && !isReturnDocument && !isWeightProduct;
			// Without permission 33 or document-level delete permission, units also need
			// hasDeletePermission. Example: hasModifierOrCreation true keeps disabled false; with
			// permission 33 present but hasDeletePermissionOnDoc false and hasDeletePermission
			// false, UNITS ends disabled.
			if (!permission || !hasDeletePermissionOnDoc)
				item.isEnabled = item.isEnabled && hasDeletePermission;
		}
		
		item = getItemById(PRICE);
		if (item != null)
			item.isEnabled = !disabled && !isReturnDocument && !isWeightProduct;
		
		item = getItemById(FIX_PRICE);
		if (item != null)
			item.isEnabled = !disabled && !isReturnDocument && !isWeightProduct && puchase;
		
		item = getItemById(CHANGE_DESCRIPTION);
		if (item != null) 
			item.isEnabled = !disabled && puchase;
		
		item = getItemById(SHOW_STOCK);
		if (item != null) 
			item.isEnabled = !disabled && puchase;
		
		item = getItemById(ASSIGN_SELLER);
		if (item != null) 
			item.isEnabled = !disabled;

		item = getItemById(DISCOUNT);
		if (item != null) 
			item.isEnabled = !disabled && !isReturnDocument && !isDeliveryDocument;
			
		// ORDER ignores the disabled flag and depends only on the document kind and the
		// phone-order state.
		item = getItemById(ORDER);
		if (item != null) 
			item.isEnabled = !isReturnDocument && !isDeliveryDocument && !isPhoneOrderForOtherShop;

		item = getItemById(RETURN);
		// hasDeletePermission switches the permission that enables RETURN from 32 to 260. A return
		// document or hasReturnPermissionOnDoc disables it either way.
		if (item != null) {
			if (hasDeletePermission)
				item.isEnabled = !isReturnDocument && !hasReturnPermissionOnDoc && user.hasPermission(260);
			else 
				item.isEnabled = !isReturnDocument && !hasReturnPermissionOnDoc && user.hasPermission(32);
		}
		
		item = getItemById(SALES_BY_PRODUCT);
		if (item != null) 
			item.isEnabled = !disabled && puchase;
		
		item = getItemById(DELETE);
		// With hasDeletePermission only permission 47 matters. Otherwise the line must not be
		// disabled, the document must allow deletion and the user needs permission 33.
		if (item != null) {
			if (hasDeletePermission)
				item.isEnabled = user.hasPermission(47);
			else
				item.isEnabled = !disabled && hasDeletePermissionOnDoc && user.hasPermission(33);
		}
			
		item = getItemById(SERVICE_TYPE);
		if (item != null) 
			item.isEnabled = !disabled && !isDeliveryDocument && !isPhoneOrderForOtherShop;
		
		// Serial numbers are shown only on non-disabled lines of type 1 that carry serial numbers
		// or batches.
		boolean showSerialNumber = !disabled && puchase && (hasSerialNumbers || hasBatches);
		checkEnabledSerialNumberItem(showSerialNumber, hasSerialNumbers, hasBatches);

		// OPEN_PRODUCT_PAGE is shown or hidden rather than disabled.
		item = getItemById(OPEN_PRODUCT_PAGE);
		if (item != null) 
			item.isVisible = !disabled && puchase && !isPhoneOrderForOtherShop;
		
		// Subtotal overrides run after the base DELETE rule, so they take precedence. If deleting
		// lines with a subtotal is not allowed, or the user lacks permission 104, DELETE is off.
		// Otherwise, when a series number is generated on subtotal, DELETE follows
		// hasDeletePermission alone. With no configuration neither branch applies.
		if (isSubtotal && configuration != null && (!configuration.allowDeleteLinesWithSubtotal() || !user.hasPermission(104))) {
			item = getItemById(DELETE);
			if (item != null) 
				item.isEnabled = false;
		}
		else if (isSubtotal && configuration != null && configuration.generateSerieNumberOnSubtotal()) {
			item = getItemById(DELETE);
			if (item != null) 
				item.isEnabled = hasDeletePermission;
		}
		
		// On a subtotal, MODIFIERS and FREE_COMMENT are forced off unless the user has permission
		// 103; with it they keep their earlier result.
		if (isSubtotal && !user.hasPermission(103)) {
			item = getItemById(MODIFIERS);
			if (item != null) 
				item.isEnabled = false;
			
			item = getItemById(FREE_COMMENT);
			if (item != null) 
				item.isEnabled = false;			
		}
		
		// Delivery items are hidden rather than disabled. DELIVERY_PENDING shows until the line
		// has been delivered, and DELIVERED only while it is on delivery. Both hide on return
		// documents and without permission 141.
		boolean showDeliveryButtons = user.hasPermission(141);
		item = getItemById(DELIVERY_PENDING);
		if (item != null) 
			item.isVisible = showDeliveryButtons && !hasBeenDelivered && !isReturnDocument;
		
		item = getItemById(DELIVERED);
		if (item != null) 
			item.isVisible = showDeliveryButtons && isOnDelivery && !isReturnDocument;

		item = getItemById(END_SALE_BY_TIME);
		if (item != null) 
			item.isVisible = isEndSaleByTimeActive;
		
		// Called after every flag above is set, so it sees their final values; invalidate then
		// requests a redraw.
		recalculateItemsPositions();
		
		if (isNewStyleDesign())
			resize();
		
		invalidate();
	}
	
	/**
	 * Adjusts the items built by the purchase or order builders for the selected line.
	 */
	public void checkEnabledPurchaseItems(int documentLinesType, int documentType, boolean hasSerialNumbers, boolean hasBatches) {
		// Batches are not offered for document type 12
		boolean showSerialNumber = documentLinesType == 1 && (hasSerialNumbers || (documentType != 12 && hasBatches)); 
		checkEnabledSerialNumberItem(showSerialNumber, hasSerialNumbers, hasBatches);
		
		// Document type 35 hides DISCOUNT, PRICE and CHANGE_DESCRIPTION; this method never sets
		// them visible again for other types.
		if (documentType == 35) {
			MenuItem detailsItem = getItemById(DISCOUNT);
			if (detailsItem != null)
				detailsItem.isVisible = false;

			detailsItem = getItemById(PRICE);
			if (detailsItem != null)
				detailsItem.isVisible = false;
			
			detailsItem = getItemById(CHANGE_DESCRIPTION);
			if (detailsItem != null)
				detailsItem.isVisible = false;
		}
		
		recalculateItemsPositions();
		
		invalidate();
	}
	
	/**
	 * Adjusts items built by setInventoryOptions or setSelfConsumptionOptions. Serial numbers
	 * follow the line type and content, SHRINKAGE and WAREHOUSE follow the caller's flags, and the
	 * items are then relaid out.
	 */
	public void checkEnabledInventoryItems(int documentLinesType, boolean hasSerialNumbers, boolean hasBatches, boolean isShrinkageReason,
			boolean isWarehouseEnabled) {
		boolean showSerialNumber = documentLinesType == 1 && (hasSerialNumbers || hasBatches); 
		checkEnabledSerialNumberItem(showSerialNumber, hasSerialNumbers, hasBatches);
		checkEnabledShrinkageReasonsItem(isShrinkageReason);
		checkEnabledWarehouseItem(isWarehouseEnabled);

		recalculateItemsPositions();
		
		invalidate();
	}
	
	/**
	 * Transfer menus use the same serial-number rule as inventory, with no document-type
	 * exception.
	 */
	public void checkEnabledTransferItems(int documentLinesType, boolean hasSerialNumbers, boolean hasBatches) {
		boolean showSerialNumber = documentLinesType == 1 && (hasSerialNumbers || hasBatches); 
		checkEnabledSerialNumberItem(showSerialNumber, hasSerialNumbers, hasBatches);

		recalculateItemsPositions();
		
		invalidate();
	}
	
	/**
	 * Label menus use the same serial-number rule and have no further items to adjust.
	 */
	public void checkEnabledLabelItems(int documentLinesType, boolean hasSerialNumbers, boolean hasBatches) {
		boolean showSerialNumber = documentLinesType == 1 && (hasSerialNumbers || hasBatches); 
		checkEnabledSerialNumberItem(showSerialNumber, hasSerialNumbers, hasBatches);

		recalculateItemsPositions();
		
		invalidate();
	}
	
	/**
	 * Sets visibility only, never isEnabled, and refreshes the caption only when the item exists
	 * in the current menu.
	 */
	public void checkEnabledSerialNumberItem(boolean isEnabled, boolean hasSerialNumbers, boolean hasBatches) {
		MenuItem item = getItemById(SERIAL_NUMBERS);
		if (item != null) {
			item.isVisible = isEnabled;
			setSerialNumbersCaption(hasSerialNumbers, hasBatches);
		}
	}
	
	public void checkEnabledShrinkageReasonsItem(boolean isShrinkageReason) {
		MenuItem item = getItemById(SHRINKAGE);
		if (item != null) 
			item.isVisible = isShrinkageReason;
	}

	public void checkEnabledWarehouseItem(boolean isWarehouseEnabled) {
		MenuItem item = getItemById(WAREHOUSE);
		if (item != null)
			item.isVisible = isWarehouseEnabled;
	}
	
	/**
	 * Reads the SERIAL_NUMBERS item without a null check, so the current menu must contain it;
	 * checkEnabledSerialNumberItem checks that before calling. Serial numbers take precedence over
	 * batches, and with neither the caption is left unchanged.
	 */
	public void setSerialNumbersCaption(boolean hasSerialNumbers, boolean hasBatches) {
		MenuItem item = getItemById(SERIAL_NUMBERS);

		if (hasSerialNumbers)
			item.caption = MsgCloud.getMessage("SerialNumbers");
		else if (hasBatches)
			item.caption = MsgCloud.getMessage("ProductBatches");
	}
	
	/**
	 * Same items as setNewPurchaseOptions without SERIAL_NUMBERS.
	 */
	public void setPurchaseOptions() {
		clear();

		addItem(UNITS, MsgCloud.getMessage("Units"), BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.ico_units));
		
		if (user.hasPermission(121)) {
			addItem(DISCOUNT, MsgCloud.getMessage("Discount"), BitmapFactory.decodeResource(
					getContext().getResources(), R.drawable.ico_discount));
			
			addItem(PRICE, MsgCloud.getMessage("Price"), BitmapFactory.decodeResource(
					getContext().getResources(), R.drawable.ico_price));
		}
		
		if (configuration.getPos().isModuleActive(11)) {
			addItem(PRINT_PRODUCT_LABELS, MsgCloud.getMessage("PrintLabels"), 
					BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_printer));
			
			if (configuration.getDefaultLabelsPrinter() == null || !user.hasPermission(29)) 
				setItemEnabled(PRINT_PRODUCT_LABELS, false);			
		}
		
		if (user.hasPermission(119))
			addItem(CHANGE_DESCRIPTION, MsgCloud.getMessage("ChangeDescription"), 
					BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_ref));
		
		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));
	}

	/**
	 * Same items as setPurchaseOptions, with PROVIDER added first.
	 */
	public void setOrderOptions() {
		clear();

		addItem(PROVIDER, MsgCloud.getMessage("Provider"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_customers));
		
		addItem(UNITS, MsgCloud.getMessage("Units"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_units));
		
		if (user.hasPermission(121)) {
			addItem(DISCOUNT, MsgCloud.getMessage("Discount"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_discount));
			
			addItem(PRICE, MsgCloud.getMessage("Price"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_price));
		}
		
		if (configuration.getPos().isModuleActive(11)) {
			addItem(PRINT_PRODUCT_LABELS, MsgCloud.getMessage("PrintLabels"), 
					BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_printer));
			
			if (configuration.getDefaultLabelsPrinter() == null || !user.hasPermission(29)) 
				setItemEnabled(PRINT_PRODUCT_LABELS, false);			
		}
		
		if (user.hasPermission(119))
			addItem(CHANGE_DESCRIPTION, MsgCloud.getMessage("ChangeDescription"), 
					BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_ref));

		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));
	}
	
	/**
	 * Inventory items are added unconditionally with classic icons. checkEnabledInventoryItems
	 * then shows or hides SERIAL_NUMBERS, SHRINKAGE and WAREHOUSE.
	 */
	public void setInventoryOptions() {
		clear();

		addItem(UNITS, MsgCloud.getMessage("Units"), BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.ico_units));
		
		Bitmap serialNumberIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico40_barcode);
		addItem(SERIAL_NUMBERS, MsgCloud.getMessage("SerialNumbers"), serialNumberIcon);
					
		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));
		addItem(SHRINKAGE, MsgCloud.getMessage("ShrinkageReason"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_merma));
		addItem(WAREHOUSE, MsgCloud.getMessage("Warehouse"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_magatzem_dark));
	}

	/**
	 * Same items as the inventory menu, plus MODIFIERS under the license and lite-mode gate used
	 * in setSaleOptions.
	 */
	public void setSelfConsumptionOptions() {
		clear();

		addItem(UNITS, MsgCloud.getMessage("Units"), BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.ico_units));
		
		Bitmap serialNumberIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico40_barcode);
		addItem(SERIAL_NUMBERS, MsgCloud.getMessage("SerialNumbers"), serialNumberIcon);

		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));
		addItem(SHRINKAGE, MsgCloud.getMessage("ShrinkageReason"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_merma));
		addItem(WAREHOUSE, MsgCloud.getMessage("Warehouse"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_magatzem_dark));

		Bitmap modifyIcon = BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !configuration.getPosTypeConfiguration().contrastMode ?
				R.drawable.img_modify_gray : R.drawable.ico_modifiers);

		if (configuration.isHairDresserLicense() || configuration.isHioScheduleLicense())
			modifyIcon = BitmapFactory.decodeResource(getContext().getResources(), isNewStyleDesign() && !configuration.getPosTypeConfiguration().contrastMode ? R.drawable.img_modify_gray : R.drawable.ico_edit_product);

		if (!configuration.isRetailLicense() && !configuration.getLocalConfiguration().isLiteMode && !configuration.isSupermarketLicense())
			addItem(MODIFIERS, MsgCloud.getMessage("ToModify"), modifyIcon);
	}

	public void setLabelsOptions() {
		clear();

		addItem(UNITS, MsgCloud.getMessage("Units"), BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.ico_units));
		
		addItem(PRICE, MsgCloud.getMessage("Price"), BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.ico_price));
		
		// The serial-number icon switches on the design style alone, with no contrast-mode check.
		Bitmap serialNumberIcon = BitmapFactory.decodeResource(getContext().getResources(), !isNewStyleDesign() ? R.drawable.ico40_barcode : R.drawable.img_serial_num_gray);
		addItem(SERIAL_NUMBERS, MsgCloud.getMessage("SerialNumbers"), serialNumberIcon);
								
		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));
	}
	
	/**
	 * Packaging labels offer deletion only.
	 */
	public void setLabelsPackagingOptions() {
		clear();

		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), 
				R.drawable.ico_delete));
	}	

	/**
	 * Transfer items: CHANGE_DESCRIPTION needs permission 119 and the rest are always added.
	 */
	public void setTransferOptions() {
		clear();

		addItem(UNITS, MsgCloud.getMessage("Units"), BitmapFactory.decodeResource(
				getContext().getResources(), R.drawable.ico_units));

		Bitmap serialNumberIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico40_barcode);
		addItem(SERIAL_NUMBERS, MsgCloud.getMessage("SerialNumbers"), serialNumberIcon);

		if (user.hasPermission(119))
			addItem(CHANGE_DESCRIPTION, MsgCloud.getMessage("ChangeDescription"), 
					BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_ref));
		
		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));
	}

}

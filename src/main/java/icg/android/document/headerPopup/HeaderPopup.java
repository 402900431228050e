/*
 * Builds the entries of a header options popup for several document screens (sale, scale,
 * purchase, order, labels, transfers, self-consumption, inventory and stock adjustment). Each show
 * method clears the popup, adds entries keyed by the integer codes declared here, disables some of
 * them, and then displays it. Callers must supply the user and configuration through the setters
 * before using any show method that reads them, and for sales also report whether discount reasons
 * exist. The sale variant also appends entries for external document APIs, a fiscal printer and
 * seller dashboard options, and it adjusts its icons to the active design style.
 */
package icg.android.document.headerPopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.ServiceTypeSelectionHelper;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.modules.ExternalModuleActionLocation;
import icg.tpv.entities.seller.SellerProfileDashboard;
import icg.tpv.entities.seller.SellerProfileDashboardList;

import java.util.List;

public class HeaderPopup extends MenuPopup {
	
	/**
	 * Item ids passed to addItem and later to disableItem. Within one popup each entry is found by
	 * its id, so two entries sharing a code could not be told apart. That is why the codes here
	 * are all distinct, from 100 to 152.
	 */
	public static final int NEWFRACTION = 103;
	public static final int CUSTOMER_SELECTION = 100;
	public static final int PRICELIST_SELECTION = 101;
	public static final int SPLIT_DOCUMENT = 102;
	public static final int DISCOUNT = 104;
	
	public static final int COVER_COUNT = 105;
	public static final int SELECT_ALL = 106;
	public static final int TAKE_AWAY = 107;
	public static final int DELETE_TAKE_AWAY = 108;
	public static final int MARCH_ORDER = 109;
	public static final int EDIT_SERVICE_CHARGE = 110;
	public static final int KITCHEN_STATE = 111;
	
	public static final int COMBINE_SALE = 112;
	
	public static final int PROVIDER_SELECTION = 113;
	
	public static final int TRANSFERWAREHOUSE_SELECTION = 116;
	public static final int WAREHOUSE_SELECTION = 115;
	public static final int ORIGINWAREHOUSE_SELECTION = 117;
	public static final int SERVICE_TYPE = 118;
	public static final int CARD_SELECTION = 119;
	public static final int LABELS = 120;
	public static final int RETURN_SALE = 121;
	public static final int RESERVATION = 122;
	public static final int INVOICE_RESERVATION = 123;
	public static final int INTERVENTION = 124;
	public static final int CASHDRAWER = 125;
	public static final int READ_COUPON = 126;
	public static final int SELECT_WITHOUT_PROVIDER = 127;
	public static final int COLLECT = 128;
	public static final int PARK_SALE = 129;
	public static final int ORDER_DELIVERY_DATE = 130;
	public static final int REFERENCE_DOC = 131;
	public static final int DATE = 132;
	public static final int DELIVERY_DATE = 133;
	public static final int TRANSFER_REASON = 134;
	public static final int TRANSFER_CARRIER = 135;
	public static final int ALLERGENS = 136;
	public static final int ASSIGN_CASHIER = 137;
	public static final int ICG_RETURN_SALE = 138;
	public static final int DOC_DATE = 139;
	public static final int OMNICHANNEL = 140;
	public static final int CHANGE_VIEW = 141;
	public static final int GENERATE_SERIAL_NUMBERS = 142;
	public static final int SHRINKAGE = 143;
	public static final int CONSULT_SALE_REGISTER = 144;
	public static final int WAREHOUSE = 145;
	public static final int ADD_SALES_ON_HOLD = 146;
	public static final int SHOW_DEPOSITS = 147;
	public static final int SEND_ORDER_TICKET = 148;
	public static final int LABEL_DESIGN = 149;
	public static final int SERIAL_NUMBER = 150;
	public static final int BATCH_NUMBER = 151;
	public static final int UNLINK_LABEL = 152;

	/**
	 * Id of the single fiscal printer entry in the sale popup. It is only added when the printer's
	 * behavior allows it as a header option.
	 */
	public static final int FISCAL_API_MODIFY_SALE = 200;
	/**
	 * Base for external document API entries: the entry id is this value plus the API's apkId, so
	 * an API with apkId 5 gets id 10005, well above the fixed codes.
	 */
	public static final int NEW_API_MODIFY_DOCUMENT = 10000;
	
	/**
	 * Read by hasPermission checks in most show methods, so it must be set first; a null user
	 * would throw a NullPointerException on the first check.
	 */
	private User user;	
	/**
	 * Read throughout showSaleOptions and getImageForStyle for license, module and style flags; it
	 * must be set before the sale popup is built.
	 */
	private IConfiguration configuration;
	/**
	 * Only showSaleOptions reads this flag; the scale popup offers DISCOUNT on permission 46
	 * alone.
	 */
	private boolean thereAreDiscountReasons = false;
	
	/**
	 * Starts hidden with a close button; entries are only filled in by a later show call.
	 */
	public HeaderPopup(Context context, AttributeSet attrs) {
		super(context, attrs);	
		
		showCloseButton();
		hide();
		
		// Gives the view a fixed content description so it can be identified without reading its
		// items.
		setContentDescription("header_popup");
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Must be called before showSaleOptions for the flag to affect the DISCOUNT entry there.
	 */
	public void thereAreDiscountReasons(boolean value) {
		this.thereAreDiscountReasons = value;
	}
	
	/**
	 * Short menu for the scale license. Unlike the sale variant, document is dereferenced without
	 * a null check, so the caller must pass a real document.
	 */
	public void showHioScaleOptions(Document document) {
		
		clear();
		
		addItem(CUSTOMER_SELECTION, MsgCloud.getMessage("Customer"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_customers));
		
		if (user.hasPermission(40))
			addItem(PRICELIST_SELECTION, MsgCloud.getMessage("PriceList"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_price));
		
		if (user.hasPermission(46))
			addItem(DISCOUNT, MsgCloud.getMessage("Discount"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_discount));
		
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_finish));
		
		// Select-all stays listed but is disabled when there is nothing to select.
		if (document.getLines().isEmpty()) {
			disableItem(SELECT_ALL);
		}

		if (user.hasPermission(55))
			addItem(CASHDRAWER, MsgCloud.getMessage("Cashdrawer"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_cashdrawer));

		show();
	}
	
	public void showSaleOptions(Document document, List<DocumentAPI> documentAPIs, ServiceTypeManager serviceTypeManager,
								FiscalPrinter fiscalPrinter) {
		
		clear();

		// Computed once and reused to hide entries that do not apply to a phone order for another
		// shop: march order, kitchen states, the restaurant service type selector, split entries,
		// both returns and both reservations. A null document or header makes it false without
		// calling the manager.
		boolean phoneOrder =  document != null && document.getHeader() != null && serviceTypeManager.isPhoneOrderForOtherShop(configuration.getShop().shopId, document);
				
		// Offered only for a non-empty document placed on a table (tableId above 0) when the
		// fiscal printer can print order tickets.
		if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintOrderTickets && document != null && document.getHeader().tableId > 0 && 
				!document.isEmpty()) {
			addItem(SEND_ORDER_TICKET, MsgCloud.getMessage("Fiscalize"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_edit, R.drawable.img_edit_service_charge_gray)));
		}

		if (configuration.isHospitalityLicense()) {
			addItem(ALLERGENS, MsgCloud.getMessage("Allergens"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.img_allergens_pink, R.drawable.img_allergens_gray)));
		}

		// "single sale by seller" only, not for supermarket
		if (configuration.getPosTypeConfiguration().singleSaleBySeller && !configuration.isSupermarketLicense())
			addItem(PARK_SALE, MsgCloud.getMessage("ParkSale"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_order2, R.drawable.img_park_sale_gray)));

		// Customer and card entries are skipped for basic, premium hairdresser and distribution
		// setups; card needs module 16 or the loyalty module.
		if (!configuration.isBasicLicense() && !configuration.usePremiumHairDresserFeatures() && !configuration.isDistributionLicense()) {
			addItem(CUSTOMER_SELECTION, MsgCloud.getMessage("Customer"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_customers, R.drawable.img_customer_gray)));
			if (configuration.getPos().isModuleActive(16) || configuration.useHioPosCloudLoyaltyModule())
				addItem(CARD_SELECTION, MsgCloud.getMessage("Card"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_card, R.drawable.img_card_gray)));
		}

		// Lite mode skips this whole block: cover count, collect, price list, march order and
		// kitchen states never appear there.
		if (!configuration.getLocalConfiguration().isLiteMode) {
			if (!configuration.isHairDresserLicense() && !configuration.isHioScheduleLicense() && !configuration.isRetailLicense() && !configuration.isSupermarketLicense()) {
				// Cover count needs the room screen, permission 120 and a non-distribution setup,
				// and it is excluded for hairdresser, schedule, retail and supermarket licenses.
				// The label is shorter in the new style.
				if (configuration.getPosTypeConfiguration().useRoomScreen && user.hasPermission(120) && !configuration.isDistributionLicense()) {
					addItem(COVER_COUNT, MsgCloud.getMessage(isNewStyleDesign() ? "Covers" : "CoverNumber"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_sellers, R.drawable.img_cover_number_gray)));
				}
			}

			// Collect is only for documents on a table, with totalization unlocked and permission
			// 256.
			if (document != null && document.getHeader().tableId > 0 && !configuration.getPosTypeConfiguration().totalizationLocked &&
					!configuration.isDistributionLicense() && user.hasPermission(256))
				addItem(COLLECT, MsgCloud.getMessage("Collect"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_totalize, R.drawable.img_collet_gray)));

	        //If user has permission to change the price list show pricelist option
			if (user.hasPermission(40)) {
				addItem(PRICELIST_SELECTION, MsgCloud.getMessage("PriceList"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_price, R.drawable.img_pricelist_gray)));
			}

			// March order and kitchen states need at least one line. March order also needs module
			// 3 or 8, and kitchen states needs a configured kitchen screen.
			if (document != null && !document.getLines().isEmpty()) {
				if (!configuration.isHairDresserLicense() && !configuration.isHioScheduleLicense() && !configuration.isRetailLicense()) {
					if ((configuration.getPos().isModuleActive(3) ||
							configuration.getPos().isModuleActive(8))
							&& !configuration.isDistributionLicense() && !phoneOrder) {
						addItem(MARCH_ORDER, MsgCloud.getMessage("MarchOrder"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_order, R.drawable.img_order_gray)));
					}
				}
				//Kitchen status not for hairdresser, schedule or retail
				if (configuration.isAndroidHioScreenConfigured() && !configuration.isHairDresserLicense() && !configuration.isHioScheduleLicense() && !configuration.isRetailLicense() && !phoneOrder) {
					addItem(KITCHEN_STATE, MsgCloud.getMessage("KitchenStates"),  ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_units, R.drawable.img_units_gray)));
				}
			}
		}

		//If user has permission to apply discount and discount reasons exist, we will enable discount option
		if (user.hasPermission(46) && thereAreDiscountReasons)
			addItem(DISCOUNT, MsgCloud.getMessage("Discount"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_discount, R.drawable.img_discount_gray)));

		//Restaurant 
		if (configuration.isRestaurantLicense()) {
			// Restaurants get exactly one of three entries. With more than one service type and no
			// phone order, they get the selector. Otherwise they get a take-away toggle: "Delete
			// TakeAway" when the current service type is take away, "TakeAway" when it is not. For
			// example, a phone order with three service types falls through to the toggle.
			if (ServiceTypeSelectionHelper.getAvailableServiceTypesCount(configuration) > 1 && !phoneOrder) {
				addItem(SERVICE_TYPE, MsgCloud.getMessage("ServiceType"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_taxes, R.drawable.img_service_type_gray)));
			} else if (document != null && document.getHeader() != null && serviceTypeManager.isTakeAway(document.getHeader().serviceTypeId)) {
				addItem(DELETE_TAKE_AWAY, MsgCloud.getMessage("Delete") + " " + MsgCloud.getLocalizedMessage("TakeAway", configuration.getCountryIsoCode()),
						ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_taxes, R.drawable.img_delete_take_away)));
			} else {
				addItem(TAKE_AWAY, MsgCloud.getLocalizedMessage("TakeAway", configuration.getCountryIsoCode()), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_taxes, R.drawable.img_take_away_gray)));
			}
		} else {
			// Outside restaurants only the selector exists, shown for more than one service type
			// and excluded for hairdresser and retail.
			if (ServiceTypeSelectionHelper.getAvailableServiceTypesCount(configuration) > 1) {
				if (!configuration.isHairDresserLicense() && !configuration.isRetailLicense()) {
					addItem(SERVICE_TYPE, MsgCloud.getMessage("ServiceType"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_taxes, R.drawable.img_service_type_gray)));
				}
			}
		}

		// The service type entry remains listed for an empty document but cannot be used.
		if (document != null && document.isEmpty()) {//Disable Service Type button if document is empty
			disableItem(SERVICE_TYPE);
		}

		if (user.hasPermission(110) && !configuration.isRetailLicense() &&
				!configuration.isHioScaleLicense() && !configuration.isDistributionLicense() && !phoneOrder) {
			addItem(NEWFRACTION, MsgCloud.getMessage("NewSplit"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_split, R.drawable.img_new_split_gray)));
			addItem(SPLIT_DOCUMENT, MsgCloud.getMessage("Split"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_split, R.drawable.img_split_gray)));
		}
		// Select-all is always listed in the sale popup, then disabled below when the document has
		// no lines.
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_finish, R.drawable.img_select_all_gray)));
		// An empty document keeps the split entries enabled only when its header already carries a
		// splitId, meaning it belongs to a split.
		if (document != null && document.getLines().isEmpty() && document.getHeader().splitId == null) {
			disableItem(SPLIT_DOCUMENT);
			disableItem(NEWFRACTION);
		}
		if (document != null && document.getLines().isEmpty()) {
			disableItem(SELECT_ALL);
		}

		// Needs lines, permission 41 and service charge enabled; the label is localized by the
		// shop's country code rather than the configuration's.
		if (document != null && !document.getLines().isEmpty() && user.hasPermission(41)
				&& configuration.getPosTypeConfiguration().isServiceChargeEnabled()) {
			addItem(EDIT_SERVICE_CHARGE, MsgCloud.getLocalizedMessage("EditServiceCharge", configuration.getShop().getCountryIsoCode()),
					ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_edit, R.drawable.img_edit_service_charge_gray)));
		}

		if (configuration.isHairDresserLicense() || configuration.isHioScheduleLicense()) {
			addItem(COMBINE_SALE, MsgCloud.getMessage("CombineSale"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_order2));
		}

		if (user.hasPermission(34) && !phoneOrder) {
			addItem(RETURN_SALE, MsgCloud.getMessage("VoidDocument"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_return, R.drawable.img_return_gray)));
		}

		if (configuration.getShopConfiguration().allowExternalReturn && !phoneOrder) {
			addItem(ICG_RETURN_SALE, MsgCloud.getMessage("ICGSaleReturn"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_return, R.drawable.img_return_gray)));
		}

		// Permission 108 governs both reservation entries, but only RESERVATION is disabled for an
		// empty document; INVOICE_RESERVATION stays enabled.
		if (user.hasPermission(108)) {
			if (!phoneOrder)
				addItem(RESERVATION, MsgCloud.getMessage("Reserve"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_order2, R.drawable.img_reservation_gray)));
			if (document != null && document.getLines().isEmpty()) {
				disableItem(RESERVATION);
			}
			if (!phoneOrder)
				addItem(INVOICE_RESERVATION, MsgCloud.getMessage("DoInvoiceReservation"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_edit, R.drawable.img_do_invoice_reservation_gray)));
		}

		if (configuration.isHospitalityLicense() || configuration.isRetailLicense()) {
			addItem(WAREHOUSE, MsgCloud.getMessage("Warehouse"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_magatzem_dark, R.drawable.ico_magatzem_light)));
		}
		
		// Getting a sale on hold is always offered, whatever the license.
		addItem(ADD_SALES_ON_HOLD, MsgCloud.getMessage("GetSaleOnHold"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_invoice, R.drawable.toolbar_sale)));

		if (configuration.isInterventionAllowed(user))
			addItem(INTERVENTION, MsgCloud.getMessage("Intervention"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_intervention, R.drawable.img_intervention_gray)));
		
		// The coupon entry is excluded for supermarkets even when mix and match or coupon offers
		// are active.
		if (configuration.getPosTypeConfiguration().useMixAndMatch || configuration.existOffersWithCoupon()) {
			if (!configuration.isSupermarketLicense())
				addItem(READ_COUPON, MsgCloud.getMessage("Coupon"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_invoice, R.drawable.img_cupon_gray)));
		}

		if (configuration.isSupermarketLicense()) {
			addItem(OMNICHANNEL, MsgCloud.getMessage("SearchProduct"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_search, R.drawable.img_search_grey_small)));
		}

		if (user.hasPermission(55) && configuration.isSupermarketLicense()) {
			addItem(CASHDRAWER, MsgCloud.getMessage("OpenCashDrawer"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_cashdrawer, R.drawable.img_drawer_grey)));
		}

		if (user.hasPermission(151)) {
			addItem(ASSIGN_CASHIER, MsgCloud.getMessage("AssignCashier"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_sellers, R.drawable.img_seller_gray)));
		}

		if (user.hasPermission(165) && configuration.getShopConfiguration().timeControlInSale
				&& !configuration.getPosTypeConfiguration().groupSaleLinesBeforeOnHold) {
			addItem(CONSULT_SALE_REGISTER, MsgCloud.getMessage("CheckSaleRegister"), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_gallery, R.drawable.img_clock_gray)));
			if (document != null && document.getLines().isEmpty()) {
				disableItem(CONSULT_SALE_REGISTER);
			}
		}

		// documentAPIs must be non-null; each API adds one entry with its own button text and an
		// id offset by NEW_API_MODIFY_DOCUMENT.
		for (DocumentAPI documentAPI : documentAPIs) {
			addItem(NEW_API_MODIFY_DOCUMENT + documentAPI.apkId, documentAPI.getButtonDescription(), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_edit, R.drawable.img_edit_gray)));
		}

		if (fiscalPrinter != null && fiscalPrinter.behavior.canShowAsSaleHeaderOption)
			addItem(FISCAL_API_MODIFY_SALE, fiscalPrinter.getName(), ImageLibrary.INSTANCE.getImage(getContext(), getImageForStyle(R.drawable.ico_edit, R.drawable.img_edit_gray)));

		// The view switch is only offered in portrait orientation when the web API sale screen is
		// in use.
		if (!ScreenHelper.isHorizontal && configuration.useWebApiSaleScreen())
			addItem(CHANGE_VIEW, MsgCloud.getMessage("View"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_view_gray));

		if (configuration.isSupermarketLicense())
			addItem(SHOW_DEPOSITS, MsgCloud.getMessage("Deposits"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_deposits_gray));

		// Seller dashboard options for the ticket header use their own option id and name. The
		// icon is decoded from the stored bytes when present, and otherwise the entry gets a null
		// bitmap.
		for (SellerProfileDashboard extraOption : SellerProfileDashboardList.getData(ExternalModuleActionLocation.HEADER_TICKET, user.getSellerId())) {
			Bitmap icon = null;
			if (extraOption.getIcon() != null)
				icon = BitmapFactory.decodeByteArray(extraOption.getIcon(), 0, extraOption.getIcon().length);

			addItem(extraOption.getCompanyTpvOptionId(), extraOption.getCompanyTpvOptionName(), icon);
		}

		// Lite mode marks these entries after every addition, so all of them are already in the
		// list; entries not added in this configuration are unaffected.
		if (configuration.getLocalConfiguration().isLiteMode) {
			disableItemForLite(SERVICE_TYPE);
			disableItemForLite(COMBINE_SALE);
			disableItemForLite(INVOICE_RESERVATION);
			disableItemForLite(RESERVATION);
			disableItemForLite(INTERVENTION);
			disableItemForLite(COMBINE_SALE);
			disableItemForLite(ASSIGN_CASHIER);
			disableItemForLite(CONSULT_SALE_REGISTER);
		}

		// The basic license reuses the lite marking for the two split entries.
		if (configuration.isBasicLicense()) {
			disableItemForLite(SPLIT_DOCUMENT);
			disableItemForLite(NEWFRACTION);
		}

		// Only the new style design resizes the popup to fit the entries just added.
		if (isNewStyleDesign())
			resize();

		show();
	}

	/**
	 * Picks the new-style icon only when the new design is active and contrast mode does not force
	 * the default. Because && binds tighter than ||, the test is "not new style, or (contrast mode
	 * and not supermarket)". For example, new style with contrast mode in a supermarket gives
	 * newStyleImage, the same setup outside a supermarket gives defaultImage, and the old style
	 * always gives defaultImage.
	 */
	private int getImageForStyle(int defaultImage, int newStyleImage) {
		if (!isNewStyleDesign() || configuration.getPosTypeConfiguration().contrastMode && !configuration.isSupermarketLicense()) {
			return defaultImage;
		} else {
			return newStyleImage;
		}
	}
	
	/**
	 * Reads neither user nor configuration. Select-all is always present, and the date and
	 * reference entries depend only on the numeric document type: 5 adds three entries, 12 and 35
	 * add one each, and any other type adds none.
	 */
	public void showPurchaseOptions(int documentType) {
		
		clear();
		
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_finish));

		if (documentType == 5) {
			addItem(DATE, MsgCloud.getMessage("HisDocumentDate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_search));
			addItem(DOC_DATE, MsgCloud.getMessage("DocumentDate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_search));
			addItem(REFERENCE_DOC, MsgCloud.getMessage("ReferenceDoc"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
		}
		else {
			if (documentType == 12)
				addItem(DELIVERY_DATE, MsgCloud.getMessage("DeliveryDate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
			else if (documentType == 35)
				addItem(DOC_DATE, MsgCloud.getMessage("DocumentDate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_search));
		}

		show();
	}
	
	/**
	 * Fixed list with no permission or configuration checks.
	 */
	public void showOldPurchaseOptions() {
		
		clear();

		addItem(PROVIDER_SELECTION, MsgCloud.getMessage("Provider"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_customers));
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_finish));
		addItem(REFERENCE_DOC, MsgCloud.getMessage("ReferenceDoc"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
		
		show();
	}
	
	/**
	 * Fixed order-screen list; none of its entries depend on the user.
	 */
	public void showOrderOptions() {
		
		clear();
		
		addItem(PROVIDER_SELECTION, MsgCloud.getMessage("Provider"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_customers));
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_finish));
		addItem(SELECT_WITHOUT_PROVIDER, MsgCloud.getMessage("SelectWithoutProvider"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_taxes));
		addItem(ORDER_DELIVERY_DATE, MsgCloud.getMessage("DeliveryDate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_list));

		show();
	}
	
	/**
	 * Exactly one of the design entries appears: LABEL_DESIGN when no packaging design is linked,
	 * UNLINK_LABEL when one is. The price list entry is always shown here, without the permission
	 * 40 check used elsewhere.
	 */
	public void showLabelsPackagingOptions(boolean hasSerialNumbers, boolean hasBatchNumbers, boolean hasPackagingDesign) {
		
		clear();

		addItem(PRICELIST_SELECTION, MsgCloud.getMessage("PriceList"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_price));

		if (!hasPackagingDesign) {
			addItem(LABEL_DESIGN, MsgCloud.getMessage("Labels"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_order2));
		}

		if (hasPackagingDesign)
			addItem(UNLINK_LABEL, MsgCloud.getMessage("RemoveDesign"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete));

		if (hasSerialNumbers)
			addItem(SERIAL_NUMBER, MsgCloud.getMessage("ProductSerialNumberName"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico40_barcode));

		if (hasBatchNumbers)
			addItem(BATCH_NUMBER, MsgCloud.getMessage("BatchNumber"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico40_barcode));
		
		show();
	}
	
	/**
	 * Needs the user set because of permission 154. The labels entry is only added when the screen
	 * is not horizontal.
	 */
	public void showLabelOptions() {
		
		clear();
		
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_finish));
		addItem(PRICELIST_SELECTION, MsgCloud.getMessage("PriceList"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_price));

		if (!ScreenHelper.isHorizontal) {
			//add labels option for portrait mode
			addItem(LABELS, MsgCloud.getMessage("Labels"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_price));
		}

		if (user.hasPermission(154))
			addItem(GENERATE_SERIAL_NUMBERS, MsgCloud.getMessage("GenerateTags"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico40_barcode));

		show();
	}
	
	

	/**
	 * The destination warehouse, reason, carrier and select-all entries are always present. The
	 * origin, transfer warehouse and price list entries depend on the flags, and the price list
	 * also needs permission 40.
	 */
	public void showTransferOptions(boolean allowTransferBetweenWarehouses, boolean showOriginWarehouse, boolean thereAreSeveralPriceLists) {
		
		clear();

		if (showOriginWarehouse)
			addItem(ORIGINWAREHOUSE_SELECTION, MsgCloud.getMessage("OriginWarehouse"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_origin_warehouse));

		addItem(WAREHOUSE_SELECTION, MsgCloud.getMessage("DestinationWarehouse"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_destination_warehouse));

		if (allowTransferBetweenWarehouses)
			addItem(TRANSFERWAREHOUSE_SELECTION, MsgCloud.getMessage("TransferWarehouse"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_transfer));

		if (thereAreSeveralPriceLists && user.hasPermission(40))
			addItem(PRICELIST_SELECTION, MsgCloud.getMessage("PriceList"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_price));

		addItem(TRANSFER_REASON, MsgCloud.getMessage("TransferReason"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_motivostraspaso));
		addItem(TRANSFER_CARRIER, MsgCloud.getMessage("Carrier"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_infotrasport));
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_finish));

		show();
	}

	/**
	 * The same ORIGINWAREHOUSE_SELECTION id is labelled simply "Warehouse" here. The price list
	 * entry needs both customer support and permission 40, and the shrinkage entry appears only in
	 * multi-warehouse mode.
	 */
	public void showSelfConsumOptions(boolean selfConsumptionAllowsCustomers, boolean selfConsumptionIsInMultiWarehouseMode) {

		clear();

		addItem(ORIGINWAREHOUSE_SELECTION, MsgCloud.getMessage("Warehouse"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_origin_warehouse));
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_finish));
		if (selfConsumptionAllowsCustomers && user.hasPermission(40))
			addItem(PRICELIST_SELECTION, MsgCloud.getMessage("PriceList"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_price));

		if (selfConsumptionIsInMultiWarehouseMode)
			addItem(SHRINKAGE, MsgCloud.getMessage("ShrinkageReason"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_merma));

		show();
	}

	/**
	 * Fixed inventory list; DATE is reused with an inventory date label.
	 */
	public void showInventoryOptions() {

		clear();

		addItem(ORIGINWAREHOUSE_SELECTION, MsgCloud.getMessage("Warehouse"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_origin_warehouse));
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_finish));
		addItem(DATE, MsgCloud.getMessage("InventoryDate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_state));

		show();
	}

	/**
	 * Fixed list of warehouse and select-all for stock adjustment.
	 */
	public void showStockAdjustmentOptions() {

		clear();

		addItem(ORIGINWAREHOUSE_SELECTION, MsgCloud.getMessage("Warehouse"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_origin_warehouse));
		addItem(SELECT_ALL, MsgCloud.getMessage("SelectAll"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_finish));

		show();
	}
}

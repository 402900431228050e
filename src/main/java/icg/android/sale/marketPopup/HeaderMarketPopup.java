/*
 * Builds the option menu for a sale's header and shows it as a popup. showSaleOptions clears the
 * popup and walks a fixed sequence of checks on license type, POS and shop configuration, user
 * permissions and the current document. Each passing check appends a MarketPopupItem, so the menu
 * keeps that order. Alongside the items it collects ids to grey out, then adds the items, disables
 * those ids and shows the popup. The discount entry depends on a flag set through
 * thereAreDiscountReasons, which is read only while the menu is built, so it must be set before
 * showSaleOptions is called.
 */
package icg.android.sale.marketPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.document.ServiceTypeSelectionHelper;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.ArrayList;
import java.util.List;

public class HeaderMarketPopup extends MarketPopup {
	/**
	 * Read only inside showSaleOptions, so changing it has no effect on a popup that is already
	 * built.
	 */
	private boolean thereAreDiscountReasons;

	/**
	 * Item ids reported for the chosen option. They must stay distinct from each other and below
	 * the plug-in range that starts at NEW_API_MODIFY_DOCUMENT.
	 */
	public final static int CUSTOMER_SELECTION 	= 100;
	public final static int PRICELIST_SELECTION = 101;
	public final static int SPLIT_DOCUMENT 		= 102;
	public final static int NEWFRACTION 		= 103;
	public final static int DISCOUNT 			= 104;
	public final static int COVER_COUNT 		= 105;
	public final static int SELECT_ALL 			= 106;
	public final static int TAKE_AWAY 			= 107;
	public final static int DELETE_TAKE_AWAY 	= 108;
	public final static int MARCH_ORDER 		= 109;
	public final static int EDIT_SERVICE_CHARGE = 110;
	public final static int KITCHEN_STATE 		= 111;
	public final static int COMBINE_SALE 		= 112;
	public final static int API_MODIFY_DOCUMENT = 114;	
	/**
	 * Base offset for plug-in entries, whose id is apkId plus this value. For example, apkId 7
	 * gives 10007, and subtracting 10000 recovers the apkId.
	 */
	public final static int NEW_API_MODIFY_DOCUMENT = 10000;
	public final static int WAREHOUSE_SELECTION = 115;
	public final static int TRANSFERWAREHOUSE_SELECTION = 116;
	public final static int ORIGINWAREHOUSE_SELECTION = 117;
	public final static int SERVICE_TYPE 		= 118;
	public final static int CARD_SELECTION 		= 119;
	public final static int PROVIDER_SELECTION 	= 113;
	public final static int LABELS 				= 120;
	public final static int RETURN_SALE 		= 121;
	public final static int RESERVATION 		= 122;
	public final static int INVOICE_RESERVATION = 123;
	public final static int INTERVENTION 		= 124;
	public final static int CASHDRAWER 			= 125;
	public final static int READ_COUPON 		= 126;
	public final static int SELECT_WITHOUT_PROVIDER = 127;
	public final static int COLLECT 			= 128;
	public final static int PARK_SALE 			= 129;
	public final static int ORDER_DELIVERY_DATE = 130;
	public final static int REFERENCE_DOC 		= 131;
	public final static int DATE 				= 132;
	public final static int DELIVERY_DATE 		= 133;	
	public final static int TRANSFER_REASON 	= 134;
	public final static int TRANSFER_CARRIER 	= 135;
	public final static int ALLERGENS			= 136;
	public final static int ASSIGN_CASHIER		= 137;
	public final static int ICG_RETURN_SALE		= 138;
	public final static int DOC_DATE			= 139;
	public final static int OMNICHANNEL			= 140;
	public final static int CHANGE_VIEW			= 141;
	public final static int GENERATE_SERIAL_NUMBERS		= 142;
	public final static int SHRINKAGE					= 143;
	public final static int CONSULT_SALE_REGISTER		= 144;
	public final static int WAREHOUSE					= 145;
	public final static int ADD_SALES_ON_HOLD			= 146;
	public final static int SHOW_DEPOSITS				= 147;

	public HeaderMarketPopup(Context context) {
		super(context);
		
		thereAreDiscountReasons=false;
	}

	/**
	 * The inflation constructors do not assign the flag, so it keeps the Java default of false.
	 */
	public HeaderMarketPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HeaderMarketPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Rebuilds the whole menu on each call. A null document is accepted because every
	 * document-dependent check first tests for null, and then only configuration and permission
	 * items appear. A non-null document is expected to have a header, since several checks read
	 * getHeader() directly. documentsAPI is iterated, so it must not be null, but it may be empty.
	 */
	public void showSaleOptions(Document document, List<DocumentAPI> documentsAPI) {
		// Clearing first keeps items from earlier calls from piling up.
		clear();
		
		// An id may be listed here even when its item was never added, as with SERVICE_TYPE when
		// no selector was added.
		List<Integer> disabledItemIds = new ArrayList<>();
		List<MarketPopupItem> items = new ArrayList<>();

		// True only for a phone order placed for a shop other than the configured one; a null
		// document or header gives false. When true, it suppresses march order, kitchen states,
		// the split pair, both returns, reservations and, outside restaurants, the service type
		// selector.
		boolean isProfessionalOrders = document != null && document.getHeader() != null && document.getHeader().isPhoneOrderForOtherShop(getConfiguration().getShop().shopId);

		if (getConfiguration().isHospitalityLicense())
			items.add(new MarketPopupItem(ALLERGENS, MarketPopupColor.VIOLET.getImageColor(), R.drawable.sm_allergens, MsgCloud.getMessage("Allergens")));

		if (getConfiguration().getPosTypeConfiguration().singleSaleBySeller && !getConfiguration().isSupermarketLicense())
			items.add(new MarketPopupItem(PARK_SALE, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_parksale, MsgCloud.getMessage("ParkSale")));
		
		// Customer selection, and with it card selection, is offered only outside the basic,
		// premium hairdresser and distribution setups.
		if (!getConfiguration().isBasicLicense() && !getConfiguration().usePremiumHairDresserFeatures() && !getConfiguration().isDistributionLicense()) {
			items.add(new MarketPopupItem(CUSTOMER_SELECTION, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_customer, MsgCloud.getMessage("Customer")));
			if (getConfiguration().getPos().isModuleActive(16) || getConfiguration().useHioPosCloudLoyaltyModule())
				items.add(new MarketPopupItem(CARD_SELECTION, MarketPopupColor.VIOLET.getImageColor(), R.drawable.sm_card, MsgCloud.getMessage("Card")));
		}

		// Lite mode skips this whole block: cover count, collect, price list, march order and
		// kitchen states.
		if (!getConfiguration().getLocalConfiguration().isLiteMode) {
			
			if (!getConfiguration().isHairDresserLicense() && !getConfiguration().isHioScheduleLicense() && !getConfiguration().isRetailLicense() && !getConfiguration().isSupermarketLicense() && getConfiguration().getPosTypeConfiguration().useRoomScreen && getUser().hasPermission(120) 
					&& !getConfiguration().isDistributionLicense()) {
				items.add(new MarketPopupItem(COVER_COUNT, MarketPopupColor.VIOLET.getImageColor(), R.drawable.sm_cover_number, MsgCloud.getMessage("CoverNumber")));
			}
			
			// Collect is offered only for a sale tied to a table (tableId above 0) when
			// totalization is not locked.
			if (document != null && document.getHeader().tableId > 0 && !getConfiguration().getPosTypeConfiguration().totalizationLocked && !getConfiguration().isDistributionLicense() && getUser().hasPermission(256)) {
				items.add(new MarketPopupItem(COLLECT, MarketPopupColor.GREEN.getImageColor(), R.drawable.sm_collect, MsgCloud.getMessage("Collect")));
			}
			
			if (getUser().hasPermission(40)) {
				items.add(new MarketPopupItem(PRICELIST_SELECTION, MarketPopupColor.BLUE.getImageColor(), R.drawable.sm_pricelist, MsgCloud.getMessage("PriceList")));
			}
			
			// Both kitchen-related options need at least one line in the sale.
			if (document != null && !document.getLines().isEmpty()) {
				if (!getConfiguration().isHairDresserLicense() && !getConfiguration().isHioScheduleLicense() && !getConfiguration().isRetailLicense() && (getConfiguration().getPos().isModuleActive(3) || getConfiguration().getPos().isModuleActive(8)) && !getConfiguration().isDistributionLicense() && !isProfessionalOrders) {
					items.add(new MarketPopupItem(MARCH_ORDER, MarketPopupColor.GREEN.getImageColor(), R.drawable.sm_marchorder, MsgCloud.getMessage("MarchOrder")));
				}			
				if (getConfiguration().isAndroidHioScreenConfigured() && !getConfiguration().isHairDresserLicense() && !getConfiguration().isHioScheduleLicense() && !getConfiguration().isRetailLicense() && !isProfessionalOrders) {
					items.add(new MarketPopupItem(KITCHEN_STATE, MarketPopupColor.BLUE.getImageColor(), R.drawable.sm_kitchenstates, MsgCloud.getMessage("KitchenStates")));
				}
			}
		} 
		
		// Discount needs both the permission and the flag from thereAreDiscountReasons; either one
		// alone hides it.
		if (getUser().hasPermission(46) && thereAreDiscountReasons)
			items.add(new MarketPopupItem(DISCOUNT, MarketPopupColor.BLUE.getImageColor(), R.drawable.sm_discount, MsgCloud.getMessage("Discount")));
		
		// In restaurants, more than one available service type gives the selector. Otherwise a
		// take-away toggle is shown, chosen by serviceTypeId. With serviceTypeId 2 the label is
		// "Delete" plus the localized take-away text. A professional order with several service
		// types also falls into the toggle branch.
		if (getConfiguration().isRestaurantLicense()) {
			if (ServiceTypeSelectionHelper.getAvailableServiceTypesCount(getConfiguration()) > 1 && !isProfessionalOrders) { 
				items.add(new MarketPopupItem(SERVICE_TYPE, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_servicetype, MsgCloud.getMessage("ServiceType")));
			} else { 
				if (document != null && document.getHeader().serviceTypeId == 2) {
					items.add(new MarketPopupItem(DELETE_TAKE_AWAY, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_delete_takeaway, MsgCloud.getMessage("Delete") + " " + MsgCloud.getLocalizedMessage("TakeAway", getConfiguration().getCountryIsoCode())));
				} else {
					items.add(new MarketPopupItem(TAKE_AWAY, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_takeaway, MsgCloud.getLocalizedMessage("TakeAway", getConfiguration().getCountryIsoCode())));
				}
			}
		}
		else { 
			// Outside restaurants there is no take-away toggle, only the selector, and hairdresser
			// and retail setups never get it.
			if (ServiceTypeSelectionHelper.getAvailableServiceTypesCount(getConfiguration()) > 1 && !getConfiguration().isHairDresserLicense() && !getConfiguration().isRetailLicense()) {
				items.add(new MarketPopupItem(SERVICE_TYPE, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_servicetype, MsgCloud.getMessage("ServiceType")));
			} 
		}
		
		// Uses document.isEmpty() rather than the line check used elsewhere, so it can differ from
		// the other disabling rules.
		if (document != null && document.isEmpty())
			disabledItemIds.add(SERVICE_TYPE);

		// New split and split are always added or omitted together.
		if (getUser().hasPermission(110) && !getConfiguration().isRetailLicense() && !getConfiguration().isHioScaleLicense() && !getConfiguration().isDistributionLicense() && !isProfessionalOrders) {
			items.add(new MarketPopupItem(NEWFRACTION, MarketPopupColor.VIOLET.getImageColor(), R.drawable.sm_new_fraction, MsgCloud.getMessage("NewSplit")));
			items.add(new MarketPopupItem(SPLIT_DOCUMENT, MarketPopupColor.VIOLET.getImageColor(), R.drawable.sm_fraction, MsgCloud.getMessage("Split")));				
		}

		// Always added; it is only disabled further down when the sale has no lines.
		items.add(new MarketPopupItem(SELECT_ALL, MarketPopupColor.GREEN.getImageColor(), R.drawable.sm_all, MsgCloud.getMessage("SelectAll")));
		
		// A sale with no lines that already belongs to a split (splitId set) keeps both split
		// options enabled.
		if (document != null && document.getLines().isEmpty() && document.getHeader().splitId == null) {
			disabledItemIds.add(SPLIT_DOCUMENT);
			disabledItemIds.add(NEWFRACTION);
		}
		
		if (document != null && document.getLines().isEmpty())
			disabledItemIds.add(SELECT_ALL);
					
		// Editing the service charge is offered only when lines exist, service charge is enabled
		// and the user has the permission.
		if (document != null && !document.getLines().isEmpty() && getUser().hasPermission(41) && getConfiguration().getPosTypeConfiguration().isServiceChargeEnabled()) {
			items.add(new MarketPopupItem(EDIT_SERVICE_CHARGE, MarketPopupColor.BLUE.getImageColor(), R.drawable.sm_service_type, MsgCloud.getMessage("EditServiceCharge")));
		}
		
		if (getConfiguration().isHairDresserLicense() || getConfiguration().isHioScheduleLicense())
			items.add(new MarketPopupItem(COMBINE_SALE, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_combinesale, MsgCloud.getMessage("CombineSale")));
		
		if (getUser().hasPermission(34) && !isProfessionalOrders) {
			items.add(new MarketPopupItem(RETURN_SALE, MarketPopupColor.RED.getImageColor(), R.drawable.sm_return, MsgCloud.getMessage("Return")));
		}
		
		if (getConfiguration().getShopConfiguration().allowExternalReturn && !isProfessionalOrders) {
			items.add(new MarketPopupItem(ICG_RETURN_SALE, MarketPopupColor.RED.getImageColor(), R.drawable.sm_return, MsgCloud.getMessage("ICGSaleReturn")));
		}
		
		// Reserve is disabled for a sale without lines, while invoice reservation stays enabled in
		// that case.
		if (getUser().hasPermission(108)) {
			if (!isProfessionalOrders)
				items.add(new MarketPopupItem(RESERVATION, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_reserve, MsgCloud.getMessage("Reserve")));
			if (document != null && document.getLines().isEmpty())
				disabledItemIds.add(RESERVATION);
			if (!isProfessionalOrders)
				items.add(new MarketPopupItem(INVOICE_RESERVATION, MarketPopupColor.BLUE.getImageColor(), R.drawable.sm_invoicereservation, MsgCloud.getMessage("DoInvoiceReservation")));
		}

		// The warehouse entry depends only on the license type, with no permission check.
		if (getConfiguration().isHospitalityLicense() || getConfiguration().isRetailLicense())
			items.add(new MarketPopupItem(WAREHOUSE, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_warehouse, MsgCloud.getMessage("Warehouse")));
		
		if (getConfiguration().isInterventionAllowed(getUser()))
			items.add(new MarketPopupItem(INTERVENTION, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_intervention, MsgCloud.getMessage("Intervention")));

		if ((getConfiguration().getPosTypeConfiguration().useMixAndMatch || getConfiguration().existOffersWithCoupon()) && !getConfiguration().isSupermarketLicense())
			items.add(new MarketPopupItem(READ_COUPON, MarketPopupColor.GREEN.getImageColor(), R.drawable.sm_coupon, MsgCloud.getMessage("Coupon")));

		if (getConfiguration().isSupermarketLicense())
			items.add(new MarketPopupItem(OMNICHANNEL, MarketPopupColor.GREEN.getImageColor(), R.drawable.sm_searchproduct, MsgCloud.getMessage("SearchProduct")));

		if (getUser().hasPermission(55) && getConfiguration().isSupermarketLicense())
			items.add(new MarketPopupItem(CASHDRAWER, MarketPopupColor.BROWN.getImageColor(), R.drawable.sm_cashdrawer, MsgCloud.getMessage("OpenCashDrawer")));

		if (getUser().hasPermission(151)) {
			items.add(new MarketPopupItem(ASSIGN_CASHIER, MarketPopupColor.VIOLET.getImageColor(), R.drawable.sm_assigncashier, MsgCloud.getMessage("AssignCashier")));
		}

		// Consulting the sale register needs the permission and time control in the sale, and is
		// excluded when lines are grouped before going on hold. It is disabled while the sale has
		// no lines.
		if (getUser().hasPermission(165) && getConfiguration().getShopConfiguration().timeControlInSale && !getConfiguration().getPosTypeConfiguration().groupSaleLinesBeforeOnHold) {
			items.add(new MarketPopupItem(CONSULT_SALE_REGISTER, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_checklog, MsgCloud.getMessage("CheckSaleRegister")));
			
			if (document != null && document.getLines().isEmpty())
				disabledItemIds.add(CONSULT_SALE_REGISTER);
		}

		//API
		for (DocumentAPI documentAPI : documentsAPI)
			items.add(new MarketPopupItem(documentAPI.apkId + NEW_API_MODIFY_DOCUMENT, MarketPopupColor.BLUE.getImageColor(), R.drawable.img_edit_gray, documentAPI.getName()));
		
		// The view switch appears only when the screen is not horizontal and the web API sale
		// screen is configured.
		if (!ScreenHelper.isHorizontal && getConfiguration().useWebApiSaleScreen())
			items.add(new MarketPopupItem(CHANGE_VIEW, MarketPopupColor.GREEN.getImageColor(), R.drawable.sm_changeview, MsgCloud.getMessage("View")));
				
		// Deposits are offered only with the supermarket license.
		if (getConfiguration().isSupermarketLicense()) {
			items.add(new MarketPopupItem(SHOW_DEPOSITS, MarketPopupColor.GREEN.getImageColor(), R.drawable.sm_deposits, MsgCloud.getMessage("Deposits")));
		}
		
		// Items are added before disabling, so every id in disabledItemIds that names an added
		// item refers to one already present. Showing comes last, so the popup opens with its
		// final state.
		addItems(items);
		disableItems(disabledItemIds);
		show(true);
	}
	
	/**
	 * Stores the flag for the next showSaleOptions call; a popup that is already visible is not
	 * rebuilt.
	 */
	public void thereAreDiscountReasons(boolean thereAreDiscountReasons) {
		this.thereAreDiscountReasons = thereAreDiscountReasons;
	}
}

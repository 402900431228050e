/*
 * Builds and updates the options menu shown for a sale, order, purchase, RFID return or transfer
 * document. Each set...Options method first clears the popup and then adds the items that the
 * license, country, user permissions and caller flags allow. enableOptions, enablePurchaseOptions,
 * setPrintConsumptionsOption and the customer and seller helpers then enable, disable, show or
 * hide those items for one document. setOptions stores the configuration, payment gateway helper
 * and Sweden flag that enableOptions reads, and setTaxFreeBehavior supplies the tax-free flags, so
 * both run before enableOptions. Which items exist depends on the setter and permissions used, so
 * every visibility change first checks that getItemById found the item.
 */
package icg.android.saleList;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;

import java.math.BigDecimal;
import java.util.List;

public class DocumentOptionsPopup extends MenuPopup {

	/**
	 * Menu item ids passed to addItem and used again by setItemEnabled and getItemById to find the
	 * same entry; each setter adds only a subset of them, so a given id may be absent from the
	 * current menu.
	 */
	public final static int RETURN = 1;
	public final static int DO_INVOICE = 2;
	public final static int DO_GIFT_RECEIPT = 3;
	public final static int TRACK = 4;
	public final static int ADJUST_TIPS = 5;
	public final static int SEND_EMAIL = 6;
	public final static int MENU_TICKET = 7;
	public final static int PRINT_WITHOUT_DETAIL = 8;	
	public final static int SELECT_PRODUCTS = 9;	
	public final static int PROCESS_DOCUMENT = 10;	
	public final static int MODIFY = 11;	
	public final static int CATERING_TOTALIZATION = 12;
	public final static int GENERATE_TAX_FREE = 13;
	public final static int RETURN_TAX_FREE = 14;
	public final static int PRINT_TAX_FREE = 15;
	public final static int CUSTOMER_SELECTION = 16;
	public final static int PRINT_OTHER_LANGUAGE = 17;
	public final static int CHANGE_DELIVERY_DATE = 18;	
	public final static int SELLER_SELECTION = 19;
	public final static int SEND_PRODUCTION = 20;
	public final static int CHANGE_COVER_NUMBER = 21;
	public final static int UPDATE_CUSTOMER_DATA = 22;
	public final static int REOPEN_CHECK = 23;
	public final static int GENERATE_SERIAL_NUMBERS = 24;
	public final static int PRINT_LABELS = 25;
	public final static int PRINT_CONSUMPTIONS = 26;
	public final static int PRINT_ENTRY_TICKETS = 27;
	public final static int TRANSFER = 28;
	public final static int CANCEL_SALE_ORDER = 29;
	public final static int ADVANCE_PAYMENT = 30;
	public final static int INTERVENTION = 31;
	public final static int MODIFY_ORDERS = 32;
	public final static int NULLIFY_DOCUMENT = 33;
	public final static int REPRINT_VOUCHER = 34;
	
	/**
	 * Stored by setSubTotalOptions and setOptions and read later by enableOptions and
	 * canChangeCustomer, so one of those setters must run before either method.
	 */
	private IConfiguration configuration;
	/**
	 * Only setOptions assigns this field; canTipsBeingAdjusted dereferences it for every payment
	 * mean, so enableOptions depends on a prior setOptions call when the document has payment
	 * means.
	 */
	private PaymentGatewayUtils paymentGatewayUtils;
	/**
	 * Both tax-free flags start false, which hides GENERATE_TAX_FREE and RETURN_TAX_FREE in
	 * enableOptions until setTaxFreeBehavior sets them.
	 */
	private boolean supportsSale;
	private boolean supportsVoid;
	/**
	 * Value returned by canTipsBeingAdjusted as soon as it meets a cash payment mean (id 1).
	 */
	private final boolean canCurrentCountryAdjustCashTips = true;
	/**
	 * Copied from the configuration in setOptions and then read by both setOptions and
	 * enableOptions, so that the Sweden rules stay consistent between building the menu and
	 * enabling its items.
	 */
	private boolean isSweden = false;
	
	/**
	 * This popup gives several options for an active sale document
	 */
	public DocumentOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// hide() leaves the popup invisible from construction, before any set...Options call has
		// filled it.
		setDirection(Direction.leftTop);
		showCloseButton();
		hide();
	}

	public void setSubTotalOptions(IConfiguration configuration) {
		// clear() drops every item from a previous document type, so ids added by other setters no
		// longer exist after this call.
		clear();
		
		// Only the configuration is stored here, not the payment gateway helper or the Sweden
		// flag.
		this.configuration = configuration;
		
		addItem(SEND_EMAIL, MsgCloud.getMessage("SendEmail"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_mail));

	}
	
	public void setOrderOptions() {
		// Unlike setOptions, this setter does not touch the configuration, gateway or Sweden
		// fields, so they keep the values from any earlier call.
		clear();

		addItem(CHANGE_DELIVERY_DATE, MsgCloud.getMessage("DeliveryDate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_list));
		addItem(CANCEL_SALE_ORDER, MsgCloud.getMessage("Nullify"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return));
		addItem(ADVANCE_PAYMENT, MsgCloud.getMessage("AdvancedPayment"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit_product));
		addItem(MODIFY_ORDERS, MsgCloud.getMessage("ToModify"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
		addItem(DO_INVOICE, MsgCloud.getMessage("DoInvoice"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_invoice));

	}	
	
	/**
	 * Rebuilds the full sale menu. Each item is added only when its license, country, permission
	 * or flag checks pass. The two boolean arguments gate PROCESS_DOCUMENT and NULLIFY_DOCUMENT
	 * directly.
	 */
	public void setOptions(User user, IConfiguration configuration, PaymentGatewayUtils paymentGatewayUtils, boolean enableProcessDocument, boolean enableNullifyDocument) {

		this.configuration = configuration;
		this.paymentGatewayUtils = paymentGatewayUtils; 
		// Cached before the menu is built, because the print-without-lines choice below and the
		// later visibility rules in enableOptions both read it.
		this.isSweden = configuration.isSweden(); 
		
		clear();
		
		// enableOptions checks permission 34 again to set RETURN visibility, so a user without it
		// never sees the item.
		if (user.hasPermission(34))
			addItem(RETURN, MsgCloud.getMessage("ToReturn"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_return));
		
		if (!configuration.isBasicLicense() && !configuration.isHonduras() && user.hasPermission(38))
			addItem(DO_INVOICE, MsgCloud.getMessage("DoInvoice"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_invoice));
		
		addItem(SEND_EMAIL, MsgCloud.getMessage("SendEmail"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_mail));
		
		// Gift receipts are left out for restaurant and every kiosk license; for those same
		// licenses the print choices in the next block are added instead.
		if (!configuration.isRestaurantLicense() && !configuration.isKioskLicense() && !configuration.isRKioskLicense() && !configuration.isKioskTabletLicense())
			addItem(DO_GIFT_RECEIPT, MsgCloud.getMessage("GiftReceipt"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_gift));
		
		addItem(TRACK, MsgCloud.getMessage("Track"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_tracking));
		
		// With France, the only print option added is PRINT_WITHOUT_DETAIL, with a fixed label.
		// Elsewhere MENU_TICKET is always added here, and PRINT_WITHOUT_DETAIL is added too unless
		// the configuration is Swedish.
		if (configuration.isRestaurantLicense() || configuration.isKioskTabletLicense() || configuration.isKioskLicense()) {
			if (configuration.isFrance()) {
				addItem(PRINT_WITHOUT_DETAIL, "Repas Complet", BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_printer));
			} else {
				addItem(MENU_TICKET, MsgCloud.getMessage("MenuTicket"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_printer));

				if (!isSweden)
					addItem(PRINT_WITHOUT_DETAIL, MsgCloud.getMessage("PrintWithoutLines"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_printer));
			}
		}

		paymentGatewayUtils.existsAnyPaymentGatewayManagingTipAdjustment();
		
		// ADJUST_TIPS needs tips enabled in the POS type, permission 116 and a non-lite mode.
		// Whether it can be used for a given document is decided later by canTipsBeingAdjusted.
		if ((configuration.getPosTypeConfiguration().useTip) && (user.hasPermission(116)) && !configuration.getLocalConfiguration().isLiteMode)
			addItem(ADJUST_TIPS, MsgCloud.getMessage("AdjustTips"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_tip_adjustment));
		
		if (enableProcessDocument)
			addItem(PROCESS_DOCUMENT, MsgCloud.getMessage("ProcessDocument"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_order2));
		
		// Permission 48 also gates SELLER_SELECTION and, together with 264, CUSTOMER_SELECTION
		// below.
		if (user.hasPermission(48))
			addItem(MODIFY, MsgCloud.getMessage("ToModify"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_edit));
		
		if (user.hasPermission(128) && !configuration.isHioScaleLicense())
			addItem(REOPEN_CHECK, MsgCloud.getMessage("ReopenCheck"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_intervention));
		
		// The three tax-free items are always added; enableOptions later shows them according to
		// the supportsSale and supportsVoid flags and the document's tax-free number.
		addItem(GENERATE_TAX_FREE, MsgCloud.getMessage("GenerateTaxFree"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_invoice));
		addItem(RETURN_TAX_FREE, MsgCloud.getMessage("ReturnTaxFree"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_return));
		addItem(PRINT_TAX_FREE, MsgCloud.getMessage("PrintTaxFree"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_printer));
		
		//Germany
		if (configuration.isGermany() && configuration.isHospitalityLicense() && user.hasPermission(35) && !configuration.getPosTypeConfiguration().totalizationLocked)
			addItem(CATERING_TOTALIZATION, MsgCloud.getMessage("PrintCateringTicket"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));

		if (!configuration.getLocalConfiguration().isLiteMode && (user.hasPermission(264)) && (user.hasPermission(48)))
			addItem(CUSTOMER_SELECTION, MsgCloud.getMessage("Customer"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_customers));
		
		if ((user.hasPermission(48)))
			addItem(SELLER_SELECTION, MsgCloud.getMessage("Seller"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_sellers));
		
		if (!configuration.getLocalConfiguration().isLiteMode)
			addItem(PRINT_OTHER_LANGUAGE, MsgCloud.getMessage("PrintOtherLanguage"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));
		
		if (!configuration.getLocalConfiguration().isLiteMode && configuration.isHospitalityLicense() && user.hasPermission(120))
			addItem(CHANGE_COVER_NUMBER, MsgCloud.getMessage("ChangeCoverNumber"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_sellers));

		if (!configuration.getLocalConfiguration().isLiteMode && user.hasPermission(265))
			addItem(UPDATE_CUSTOMER_DATA, MsgCloud.getMessage("UpdateCustomerData"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_customers));

		if (!configuration.getLocalConfiguration().isLiteMode)
			addItem(PRINT_CONSUMPTIONS, MsgCloud.getMessage("PrintConsumptions"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));
		
		if (!configuration.getLocalConfiguration().isLiteMode)
			addItem(PRINT_ENTRY_TICKETS, MsgCloud.getMessage("PrintEntryTickets"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));

		if(configuration.isInterventionAllowed(user))
			addItem(INTERVENTION, MsgCloud.getMessage("Intervention"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_intervention));


		// Needs a non-lite mode, permission 259 and the caller's enableNullifyDocument flag;
		// enableOptions then shows it only when the header allows modification.
		if (!configuration.getLocalConfiguration().isLiteMode && user.hasPermission(259) && enableNullifyDocument)
			addItem(NULLIFY_DOCUMENT, MsgCloud.getMessage("NullifyDocument"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return));

		if (!configuration.getLocalConfiguration().isLiteMode && user.hasPermission(166))
			addItem(REPRINT_VOUCHER, MsgCloud.getMessage("ReprintVoucher"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));

	}

	/**
	 * Flags are read only by enableOptions: supportsSale for showing GENERATE_TAX_FREE and
	 * supportsVoid for RETURN_TAX_FREE.
	 */
	public void setTaxFreeBehavior(boolean supportsSale, boolean supportsVoid){
		this.supportsSale = supportsSale;
		this.supportsVoid = supportsVoid;
	}

	/**
	 * Sets enabled and visible states for one document. Some items get both an enabled value and a
	 * visibility, and a hidden item stays hidden whatever its enabled flag is. The order matters:
	 * visibility changes come before recalculateItemsPositions, and the last two enable calls come
	 * after it.
	 */
	public void enableOptions(Document document, boolean useFrenchWaiterTotalization, ServiceTypeManager serviceTypeManager, User user) {
		// the options will depend on the current document
		boolean isReturn = document.getHeader().documentTypeId == 4 || document.getHeader().documentTypeId == 3;
		// Type ids 3 and 4 mark a return and id 7 a simplified invoice; any of these sets
		// hasReturnedLines, which blocks DO_INVOICE, ADJUST_TIPS and CATERING_TOTALIZATION.
		boolean isSimplifiedInvoice = document.getHeader().documentTypeId == 7;
		boolean hasReturnedLines = isReturn || isSimplifiedInvoice;
		// internalState 5 counts as annulled and disables or hides most items below.
		boolean isAnnulled = document.getHeader().internalState == 5;
		boolean hasReturnableLines = document.hasReturnableLines();
		// Type 4 counts both as a return and as an invoice. For example, a type 4 document gets
		// DO_INVOICE disabled through both isInvoice and hasReturnedLines.
		boolean isInvoice = document.getHeader().documentTypeId == 2 || document.getHeader().documentTypeId == 4
				|| document.getHeader().documentTypeId == 50 || document.getHeader().documentTypeId == 52;
		boolean isTransfer = document.getHeader().documentTypeId == 26 || document.getHeader().documentTypeId == 28
				|| document.getHeader().documentTypeId == 27;
		// Types 10 and 57 are orders; canChangeCustomer and canChangeSeller exclude the same two
		// ids.
		boolean isOrder = document.getHeader().documentTypeId == 10 || document.getHeader().documentTypeId == 57;
		boolean isDelivered = document.getHeader().deliveryStateId == 5;
		// True only when the caller's flag, a German configuration and returnable lines all hold,
		// and when true it disables ADJUST_TIPS.
		boolean canBeFrenchSubtotal = useFrenchWaiterTotalization && configuration.isGermany() && hasReturnableLines;
		boolean canChangeTipAmount = canTipsBeingAdjusted(document);
		boolean canEnablePrintMenuTicket=mustEnablePrintMenuTicket(document);
		boolean canEnablePrintAnulledDocument = document.getLines().existsUnitsNotReturned();
		// Exactly one used voucher payment mean is required. With two or with none,
		// REPRINT_VOUCHER is hidden.
		boolean canEnableRePrintVoucher = document.getPaymentMeans().countUsedVoucherPaymentMeans()==1;
		boolean hasReturnPermission = user.hasPermission(34);
		
		// In Sweden, email stays enabled only while the print count is below 2. A count of 1 keeps
		// it enabled, and 2 disables it.
		if (configuration.isSweden())
			setItemEnabled(SEND_EMAIL, document.getHeader().printCount < 2);
		
		// enabled for documents with not returned units
		setItemEnabled(RETURN, hasReturnableLines && !isDelivered && !document.getHeader().isProcessed && !isAnnulled);

		// A return document can still produce a gift receipt if it has at least one positive line.
		setItemEnabled(DO_GIFT_RECEIPT, (!isReturn || document.hasPositiveLines()) && !isDelivered && !isAnnulled);

		
		setItemEnabled(DO_INVOICE, !isInvoice && !hasReturnedLines && hasReturnableLines && !isTransfer && !isDelivered && !isAnnulled);
		
		setItemEnabled(ADJUST_TIPS, canChangeTipAmount && !isDelivered && !hasReturnedLines && !canBeFrenchSubtotal && !isAnnulled);

		setItemEnabled(MENU_TICKET, canEnablePrintMenuTicket && !isAnnulled);

		// These helpers set both enabled and visible for the customer and seller items.
		setCustomerChangeOption(document, serviceTypeManager);

		setSellerChangeOption(document);
		
		// hide the options that do not apply to this document
		if(null != getItemById(MODIFY))
			getItemById(MODIFY).isVisible = document.getHeader().canModify && !isSweden && !isOrder && !isAnnulled && !document.containsTaxesToReturn();
		
		// Runs after setCustomerChangeOption, so this assignment decides the final visibility of
		// CUSTOMER_SELECTION, while the enabled flag set from canChangeCustomer stays in place.
		if(null != getItemById(CUSTOMER_SELECTION))
			getItemById(CUSTOMER_SELECTION).isVisible = document.getHeader().canModify && !isSweden && !isOrder && !isAnnulled && !document.containsTaxesToReturn();
		
		// Generating is offered only while the document has no tax-free number; returning and
		// printing, below, need one. So a document shows at most one of GENERATE_TAX_FREE and
		// RETURN_TAX_FREE.
		if(null != getItemById(GENERATE_TAX_FREE))
			getItemById(GENERATE_TAX_FREE).isVisible = this.supportsSale && document.getTaxFree().getTaxFreeNumber() == null && !isAnnulled && !document.isReturn() && !isOrder;
		
		if(null != getItemById(RETURN_TAX_FREE))
			getItemById(RETURN_TAX_FREE).isVisible = this.supportsVoid && document.getTaxFree().getTaxFreeNumber() != null && !isAnnulled && !isOrder;
		
		if(null != getItemById(PRINT_TAX_FREE))
			getItemById(PRINT_TAX_FREE).isVisible = document.getTaxFree().getTaxFreeNumber() != null && !isAnnulled && !isOrder;
		
		if(null != getItemById(SEND_PRODUCTION))
			getItemById(SEND_PRODUCTION).isVisible = !document.getHeader().isRoomCharge && !isAnnulled; 
		
		if(null != getItemById(DO_INVOICE))
			getItemById(DO_INVOICE).isVisible = !isOrder && !isAnnulled;
		
		if(null != getItemById(DO_GIFT_RECEIPT))
			getItemById(DO_GIFT_RECEIPT).isVisible = !isOrder && !isAnnulled;
		
		// Visibility follows the same rule as MODIFY, independent of the payment-based enabled
		// state set above.
		if(null != getItemById(ADJUST_TIPS))
			getItemById(ADJUST_TIPS).isVisible = document.getHeader().canModify && !isSweden && !isOrder && !isAnnulled && !document.containsTaxesToReturn();
		
		if(null != getItemById(MENU_TICKET))
			getItemById(MENU_TICKET).isVisible = !isOrder && !isAnnulled;
		
		if(null != getItemById(PRINT_WITHOUT_DETAIL))
			getItemById(PRINT_WITHOUT_DETAIL).isVisible = !isOrder && !isAnnulled;
		
		if(null != getItemById(SELECT_PRODUCTS))
			getItemById(SELECT_PRODUCTS).isVisible = !isOrder && !isAnnulled;
		
		if(null != getItemById(PROCESS_DOCUMENT))
			getItemById(PROCESS_DOCUMENT).isVisible = !isOrder && !isAnnulled;
		
		if(null != getItemById(CATERING_TOTALIZATION))
			getItemById(CATERING_TOTALIZATION).isVisible = !isOrder && !isAnnulled;
		
		if(null != getItemById(CHANGE_DELIVERY_DATE))
			getItemById(CHANGE_DELIVERY_DATE).isVisible = !isOrder && !isAnnulled;
		
		if(null != getItemById(NULLIFY_DOCUMENT))
			getItemById(NULLIFY_DOCUMENT).isVisible = document.getHeader().canModify;
		
		if(null != getItemById(REPRINT_VOUCHER))
			getItemById(REPRINT_VOUCHER).isVisible = canEnableRePrintVoucher;
		
		if(null != getItemById(RETURN))
			getItemById(RETURN).isVisible = hasReturnPermission;
		
		// Lays the items out again after the visibility changes above, so hidden entries leave no
		// gaps.
		recalculateItemsPositions();
		
		// only enable option for documents with not returned units
		setItemEnabled(CATERING_TOTALIZATION, !hasReturnedLines && canEnablePrintAnulledDocument);
		
		if (isSweden)
		{
			boolean canPrintOtherLanguage=true;
			
			// Types 1, 3 and 7 allow printing in another language only while printCount is 0 or 1;
			// any other type keeps it enabled in Sweden.
			if (document.getHeader().documentTypeId==1 || document.getHeader().documentTypeId==3
					|| document.getHeader().documentTypeId==7) 
				//only print in another language on the first and second print
				canPrintOtherLanguage=document.getHeader().printCount<2;
			
			setItemEnabled(PRINT_OTHER_LANGUAGE, canPrintOtherLanguage);
		}
	}
	
	/**
	 * RETURN, TRACK, SEND_EMAIL and MODIFY are always added here; tags need permission 154 and
	 * labels need a stock license.
	 */
	public void setPurchaseOptions(User user, IConfiguration configuration) {
		clear();
		
		addItem(RETURN, MsgCloud.getMessage("ToReturn"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_return));
		addItem(TRACK, MsgCloud.getMessage("Track"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_tracking));
		addItem(SEND_EMAIL, MsgCloud.getMessage("SendEmail"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_mail));
		
		addItem(MODIFY, MsgCloud.getMessage("ToModify"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));

		if (user.hasPermission(154))
			addItem(GENERATE_SERIAL_NUMBERS, MsgCloud.getMessage("GenerateTags"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico40_barcode));

		if (configuration.isHioStockLicense())
			addItem(PRINT_LABELS, MsgCloud.getMessage("PrintLabels"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));
	}
	
	/**
	 * Only tracking and email are offered for RFID returns.
	 */
	public void setRFIDReturnOptions() {
		clear();
		addItem(TRACK, MsgCloud.getMessage("Track"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_tracking));
		addItem(SEND_EMAIL, MsgCloud.getMessage("SendEmail"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_mail));
	}
	
	public void setTransferOrderOptions() {
		clear();
		
		addItem(TRACK, MsgCloud.getMessage("Track"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_tracking));
		
		addItem(TRANSFER, MsgCloud.getMessage("Transfer"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_edit));
	}
	
	/**
	 * An open purchase order gets only TRACK and SEND_EMAIL. Otherwise the RETURN id is added with
	 * the "Nullify" label, together with delivery date, modify, and the tag and label options when
	 * their checks pass.
	 */
	public void setPurchaseOrderOptions(User user, IConfiguration configuration, boolean stateOpen) {
		clear();
		
		if (!stateOpen)
			addItem(RETURN, MsgCloud.getMessage("Nullify"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_return));
		
		addItem(TRACK, MsgCloud.getMessage("Track"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_tracking));
		addItem(SEND_EMAIL, MsgCloud.getMessage("SendEmail"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_mail));
		
		if (!stateOpen) {
			addItem(CHANGE_DELIVERY_DATE, MsgCloud.getMessage("DeliveryDate"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_list));
			
			addItem(MODIFY, MsgCloud.getMessage("ToModify"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
	
			if (user.hasPermission(154))
				addItem(GENERATE_SERIAL_NUMBERS, MsgCloud.getMessage("GenerateTags"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico40_barcode));

			if (configuration.isHioStockLicense())
				addItem(PRINT_LABELS, MsgCloud.getMessage("PrintLabels"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer));
		}
	}
	
	public void enablePurchaseOptions(Document document, boolean canTrack) {
		//the options will depend on the current document
		boolean isReturn = document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) > 0;
		boolean hasReturnableLines = document.getLines().existsUnitsNotReturned();
		
		//enabled for documents with not returned units
		setItemEnabled(RETURN, isReturn && hasReturnableLines);
		// Tracking depends only on the caller's flag.
		setItemEnabled(TRACK, canTrack);
	}

	/**
	 * Stops at the first line marked as a menu; a document with no lines returns false.
	 */
	private boolean mustEnablePrintMenuTicket(Document document) {
		
		for(DocumentLine documentLine : document.getLines()) {
			
			if(documentLine.isMenu) {
				return  true;
			}
		}
		return false;
	}
	
	/**
	 * Checks payment means in order and returns at the first one that the gateway can adjust, or
	 * at the first cash mean (id 1). A document with no payment means returns false.
	 */
	private boolean canTipsBeingAdjusted(Document document){
		
		// tips can be adjusted when a payment mean allows it through its gateway or is cash
		DocumentPaymentMeans paymentMeans = document.getPaymentMeans();
		DocumentPaymentMean paymentMean;
		
		for (int i = 0; i < paymentMeans.getCount(); i++){
			paymentMean = paymentMeans.get(i);
				
			if (paymentGatewayUtils.canExecuteAdjustTips(paymentMean))
				return true;
		
			if (paymentMean.paymentMeanId == 1)
				return canCurrentCountryAdjustCashTips;
		}
			
		return false;
	}

	/**
	 * Public so that it can also be called on its own; the null check covers menus built without
	 * CUSTOMER_SELECTION, such as those from setSubTotalOptions or setOrderOptions.
	 */
	public void setCustomerChangeOption(Document document, ServiceTypeManager serviceTypeManager){
		setItemEnabled(CUSTOMER_SELECTION, canChangeCustomer(document, serviceTypeManager));
		
		if(null != getItemById(CUSTOMER_SELECTION))
			 getItemById(CUSTOMER_SELECTION).isVisible = canChangeCustomer(document, serviceTypeManager);
	}
	
	// the customer can't be changed in Portuguese shops
	private boolean canChangeCustomer(Document document, ServiceTypeManager serviceTypeManager){
		
		String isoAlpha2 =  configuration.getShop().getCountryIsoCode().toUpperCase();
		boolean isPortugal = Country.Portugal.getISOCodeAlpha3().equals(isoAlpha2);
		
		// Requires the cloud server to be online, a non-delivery service type, a non-order type
		// (not 10 or 57), at least one line, a non-negative amount and the country check above.
		return ConnectionStatus.INSTANCE.isCloudServerOnLine() &&
				!serviceTypeManager.isDelivery(document.getHeader().serviceTypeId) && document.getHeader().documentTypeId != 10
					&& document.getHeader().documentTypeId != 57 && !document.getLines().isEmpty() 
					 && !document.isNegativeAmount() && !isPortugal;
	}
	
	/**
	 * Enabled and visible states both come from canChangeSeller, which is evaluated once for each.
	 */
	public void setSellerChangeOption(Document document){
		setItemEnabled(SELLER_SELECTION, canChangeSeller(document));
		
		if(null != getItemById(SELLER_SELECTION))
			 getItemById(SELLER_SELECTION).isVisible = canChangeSeller(document);
	}

	/**
	 * Not called from enableOptions, so these two items keep the state from the last call to this
	 * method. Both are disabled and hidden whenever the document has returned units.
	 */
	public void setPrintConsumptionsOption(Document document) {
		//enable or disable the "print consumptions" and "print entry tickets" option on consumptions change
		setItemEnabled(PRINT_CONSUMPTIONS, !document.hasReturnedUnits() && canPrintConsumptions(document.consumptionTickets));
		if(null != getItemById(PRINT_CONSUMPTIONS))
			getItemById(PRINT_CONSUMPTIONS).isVisible = !document.hasReturnedUnits() && canPrintConsumptions(document.consumptionTickets);

		setItemEnabled(PRINT_ENTRY_TICKETS, !document.hasReturnedUnits() && canPrintEntryTickets(document.consumptionTickets));
		if(null != getItemById(PRINT_ENTRY_TICKETS))
			getItemById(PRINT_ENTRY_TICKETS).isVisible = !document.hasReturnedUnits() && canPrintEntryTickets(document.consumptionTickets);
	}
	
	/**
	 * A null or empty list gives false; otherwise the result is true as soon as one ticket is not
	 * an entry ticket. For example, two entry tickets give false here but true in
	 * canPrintEntryTickets.
	 */
	private boolean canPrintConsumptions(List<ConsumptionTicket> consumptionTickets) {
		boolean result = false;
		if (consumptionTickets != null && !consumptionTickets.isEmpty()) {
			for (ConsumptionTicket consumptionTicket : consumptionTickets) {
				if (!consumptionTicket.isEntryTicket) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Mirror of canPrintConsumptions that looks for at least one entry ticket and stops at the
	 * first one found.
	 */
	private boolean canPrintEntryTickets(List<ConsumptionTicket> consumptionTickets) {
		boolean result = false;
		if (consumptionTickets != null && !consumptionTickets.isEmpty()) {
			for (ConsumptionTicket consumptionTicket : consumptionTickets) {
				if (consumptionTicket.isEntryTicket) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Same checks as canChangeCustomer except delivery service type, negative amount and country,
	 * so a seller can be changed where a customer cannot.
	 */
	private boolean canChangeSeller(Document document){
		
		return ConnectionStatus.INSTANCE.isCloudServerOnLine() &&
					 document.getHeader().documentTypeId != 10
					&& document.getHeader().documentTypeId != 57 && !document.getLines().isEmpty(); 
						
	}
}

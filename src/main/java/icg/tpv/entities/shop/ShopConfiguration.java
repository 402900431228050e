/*
 * Holds a shop's configuration values in public fields. The constructor sets the defaults, and
 * resetParameters returns many of them to those values. decodeParameters overlays the fields from
 * SystemParameterRecord entries keyed by a numeric configurationId. encodeParameters rebuilds a
 * Shop's record list from the fields using the same ids, so the two form a round trip. The rupture
 * time drives the business-day helpers, and the threshold checks treat a zero amount as "not
 * configured". Several getters return "" or a fixed default instead of a null or empty stored
 * string.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.ftp.FtpInfo;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Valores de configuración para tiendas y todos sus dispositivos.
 */

public class ShopConfiguration {

	/**
	 * Used as the initial value of vehicleGeolocation; decodeParameters stores whatever int
	 * arrives for id 110 without checking it against this value.
	 */
	public static final int MIN_VEHICLE_GEOLOCATION = 30;

	/**
	 * Allowed values of productBatchManagement; BATCH_NOT_ASK is the default in both the
	 * constructor and resetParameters.
	 */
	public static final int BATCH_NOT_ASK = 0;
	public static final int BATCH_ASK = 1;
	public static final int BATCH_FIFO = 2;
	public static final int BATCH_LIFO = 3;

	public double tipBankFee;
	public double tipShopFee;
	public double percentageTip1;
	public double percentageTip2;
	public double percentageTip3;
	public boolean zDiscrepancyWarning;
	/**
	 * Kept as BigDecimal, but it travels through SystemParameterRecord.decimalValue as a double in
	 * both directions.
	 */
	public BigDecimal zDiscrepancyAmount;
	public boolean zAutoAfterRuptureTime;
	public boolean zMandatoryObservations;
	public boolean depositIsMandatory;
	public boolean confirmReservationByEmail;
	public boolean confirmReservationBySms;
	public boolean sendModificationByEmail;
	public boolean sendModificationBySms;
	public boolean remindReservationByEmail;
	public boolean remindReservationBySms;
	/**
	 * Defaults to 24 and is carried under configuration id 100004.
	 */
	public int advanceHoursForReminderEmail;
	public boolean cancelReservationByEmail;
	public boolean cancelReservationBySms;
	public boolean checkProductAvailabilty;
	public boolean timeControlInSale;
	public boolean requestedDeliveryDate;
	public boolean worksWithBarcode;
	/**
	 * Null means no rupture time is configured; the rupture-time methods below treat null and the
	 * 00:00 value the same way.
	 */
	public Time ruptureTime;
	public boolean useSmallCashBox;
	public boolean useDepositManagement;
	/**
	 * Written through setDefaultCustomerId when decoding, so it is never negative after
	 * decodeParameters; 0 means no default customer.
	 */
	public int defaultCustomerId;
	public String defaultCustomerName;
	/**
	 * Holds the raw int from id 461; decodeParameters does no range check, so values outside the
	 * BATCH_ constants can appear here.
	 */
	public int productBatchManagement;
	public boolean requestSerialNumbers;
	public String ean128Separator;
	/**
	 * Encoded as the int id, with the language name added as the record's stringValue; decoding
	 * reads back only the int.
	 */
	public int kitchenLanguageId;
	public int shopKitchenSituations;
	public int loyaltyCardTypeId;	
	/**
	 * Private so that reads go through getLoyaltyCardTypeName, which maps null to "". It is filled
	 * together with loyaltyCardTypeId from record 512.
	 */
	private String loyaltyCardTypeName;
	/**
	 * Persisted as the enum ordinal under id 107 and restored through ProductDimension.fromInt.
	 */
	public ProductDimension productDimension;
	public ShopCustomerVisibility customerVisibility;
	public boolean allowDelivery;
	public boolean allowPickUp;
	public boolean allowAddressGeolocation;
	public boolean printHeaderImageInvoice;
	public boolean printHeaderImageTicket;
	public boolean printFooterImageInvoice;
	public boolean printFooterImageTicket;
	/**
	 * Defaults to MIN_VEHICLE_GEOLOCATION; resetParameters writes the literal 30, which equals
	 * that constant.
	 */
	public int vehicleGeolocation;
	public boolean allowExternalReturn;
	public String externalReturnUrl;
	public String externalReturnMessage;
	public boolean externalReturnOnlyCash;
	public boolean recoverExternalDeliveryNote;
	public String externalDeliveryNoteUrl;
	public boolean invoiceUsingQR;
	public boolean customerUsingLoyalty;
	public String configurationPasswordSQ;
	public String assistancePasswordSQ;
	/**
	 * Each price-list id below is paired with the Name field of the same suffix; both travel in
	 * one record, as intValue and stringValue.
	 */
	public int shopPriceListTransfer;
	public int shopPriceListInventory;
	public int shopPriceListInternalConsumption;
	public int shopPriceListShrinkage;
	public int shopPriceListStockAdjustments;
	public String shopPriceListTransferName;
	public String shopPriceListInventoryName;
	public String shopPriceListInternalConsumptionName;
	public String shopPriceListShrinkageName;
	public String shopPriceListStockAdjustmentsName;
	
	public boolean sendNewReservation;
	public boolean sendTableReady;
	public boolean sendTableCancelled;
	public boolean sendTableOnHold;
	public boolean showGuestsCountPerShift;

	/**
	 * Like the other BigDecimal limits here, zero means the limit is not set and its exceedMax
	 * check returns false.
	 */
	public BigDecimal maxAmountToGenerateTicket;
	public BigDecimal minPercentageAdvancedPayment;
	public BigDecimal maxCashAmountResidents;
	public BigDecimal maxCashAmountNonResidents;
	public BigDecimal maxCashAmountJuridicPersons;
	public BigDecimal giftCardMaxAmount;
	public BigDecimal depositDefaultAmount;
	public boolean partialCashIfTotalOverMax;
	public boolean ticketAllowsPendingPayments;
	public boolean advancedPaymentDoTicket;

	/**
	 * Filled field by field from ids 183 to 188, so a FtpInfo instance must exist before
	 * decodeParameters runs. The constructor and resetParameters both create one.
	 */
	public FtpInfo documentFTP;
	
	/**
	 * Round-tripped as a double under id 523.
	 */
	public BigDecimal correctionMargin;
	
	public String shopPrimaryColor; // es el color primario que utilizaréis para el panel de tu aplicación preactivado
	public String shopOnPrimaryColor; // es el color de texto justo encima del primario (blanco o contraste)
	public boolean isOmnichannelAllowed; // indica si se permite ecommerce en la tienda (SÍ, por defecto)
	
	public boolean isHioPosLoyaltyConfigured; //indica si la cuenta de fidelización ya ha sido creada
	public String ftpTargetFolder; // carpeta destino en ftp para imágenes y ficheros

	/**
	 * The declaration order matters: the ordinal is the persisted value, so reordering or
	 * inserting constants changes what stored ints decode to.
	 */
	public enum ProductDimension {
		dim4x5, dim3x4, dim3x3, dim5x6;

		/**
		 * Returns the constant whose ordinal equals index. For example, index 2 gives dim3x3. Any
		 * index outside 0..3, such as -1 or 7, falls back to dim4x5.
		 */
		public static ProductDimension fromInt(int index) {
			for (ProductDimension value : values()) {
				if (value.ordinal() == index) {
					return value;
				}
			}
			return dim4x5;
		}
	}

	/**
	 * Establishes every default that decodeParameters later overlays; a field without a matching
	 * record keeps the value set here.
	 */
	public ShopConfiguration() {
		tipBankFee = 0.0;
		tipShopFee = 0.0;
		percentageTip1 = 0.0;
		percentageTip2 = 0.0;
		percentageTip3 = 0.0;
		zDiscrepancyWarning = false;
		zDiscrepancyAmount = BigDecimal.ZERO;
		zAutoAfterRuptureTime = false;
		zMandatoryObservations = false;
		depositIsMandatory = false;
		confirmReservationByEmail = true;
		confirmReservationBySms = false;
		sendModificationByEmail = true;
		sendModificationBySms = false;
		remindReservationByEmail = false;
		remindReservationBySms = false;
		advanceHoursForReminderEmail = 24;
		cancelReservationByEmail = true;
		cancelReservationBySms = false;
		checkProductAvailabilty = false;
		timeControlInSale = false;
		requestedDeliveryDate = false;
		worksWithBarcode = false;
		// Left null on purpose: the rupture-time helpers read null as "no rupture time".
		ruptureTime = null;
		useSmallCashBox = false;
		useDepositManagement = false;
		defaultCustomerId = 0;
		defaultCustomerName = "";
		kitchenLanguageId = 0;
		// Default kitchen situations value, also restored by resetParameters.
		shopKitchenSituations = 20;

		loyaltyCardTypeId = 0;
		
		productBatchManagement = BATCH_NOT_ASK;
		ean128Separator = "";
		
		loyaltyCardTypeName = "";

		productDimension = ProductDimension.dim4x5;
		customerVisibility = ShopCustomerVisibility.All; 
		allowDelivery = false;
		allowPickUp = false;
		allowAddressGeolocation = true;
		printHeaderImageInvoice = false;
		printHeaderImageTicket = false;
		printFooterImageInvoice = false;
		printFooterImageTicket = false;

		vehicleGeolocation = MIN_VEHICLE_GEOLOCATION; 

		allowExternalReturn = false;
		externalReturnUrl = "";
		externalReturnMessage = "";
		externalReturnOnlyCash = false;

		recoverExternalDeliveryNote = false;
		externalDeliveryNoteUrl = "";
		
		invoiceUsingQR = false;
		customerUsingLoyalty = false;
		
		configurationPasswordSQ = "";
		assistancePasswordSQ = "";
		
		shopPriceListTransfer = 0;
		shopPriceListInventory = 0;
		shopPriceListInternalConsumption = 0;
		shopPriceListShrinkage = 0;
		shopPriceListStockAdjustments = 0;
		
		shopPriceListTransferName = ""; 
		shopPriceListInventoryName = "";
		shopPriceListInternalConsumptionName = "";
		shopPriceListShrinkageName = "";
		shopPriceListStockAdjustmentsName = "";
		
		sendNewReservation = true;
		sendTableReady = true;
		sendTableCancelled = true;
		sendTableOnHold = true;
		showGuestsCountPerShift = false;

		maxAmountToGenerateTicket = BigDecimal.ZERO;
		minPercentageAdvancedPayment = BigDecimal.ZERO;
		maxCashAmountResidents = BigDecimal.ZERO;
		maxCashAmountNonResidents = BigDecimal.ZERO;
		maxCashAmountJuridicPersons = BigDecimal.ZERO;
		giftCardMaxAmount = BigDecimal.ZERO;
		depositDefaultAmount = BigDecimal.ZERO;
		partialCashIfTotalOverMax = false;
		ticketAllowsPendingPayments = true;
		advancedPaymentDoTicket = true;
		
		requestSerialNumbers = true; // por defecto se solicitan números de serie.
		
		// A fresh instance, so decodeParameters can set the FTP fields (ids 183 to 188) directly
		// on it.
		documentFTP = new FtpInfo();
		
		correctionMargin = BigDecimal.ZERO;
		
		shopPrimaryColor = ""; 
		shopOnPrimaryColor = "";
		isOmnichannelAllowed = true; // por defecto se permite omnicanal
		
		isHioPosLoyaltyConfigured = false;
		
		ftpTargetFolder = "";
	}

	/**
	 * Never returns null. Callers get the time built from hour 0 and minute 0 when no rupture time
	 * is stored.
	 */
	public Time getRuptureTime() {
		/*
		 * Si no hay hora de ruptura, cogemos las 00:00
		 */
		if (this.ruptureTime == null) {
				return DateUtils.getTimeByHourMinute(0, 0);
		}else {

			return this.ruptureTime;
		}
	}

	/**
	 * Clamps negative ids to 0. For example, -5 is stored as 0 and 12 is stored as 12.
	 */
	public void setDefaultCustomerId(int customerId) {
		//los valores negativos se guardan como 0 (sin cliente por defecto)

		this.defaultCustomerId = Math.max(customerId, 0);
	}
	
	/**
	 * Maps a null name to "". The field is public and decodeParameters copies stringValue into it
	 * as-is, so null can reach it.
	 */
	public String getDefaultCustomerName() {
		if (this.defaultCustomerName != null) {
			return this.defaultCustomerName;
		} else {
			return "";
		}
	}

	/**
	 * Stores the value as given, including null; the getter handles null.
	 */
	public void setLoyaltyCardTypeName(String loyaltyCardTypeName){
		
		this.loyaltyCardTypeName = loyaltyCardTypeName;
	}
	
	public String getLoyaltyCardTypeName(){
		
		if(this.loyaltyCardTypeName == null)
			return "";
		else
			return loyaltyCardTypeName;
	}
	
	/**
	 * Returns "" for null, because decodeParameters copies stringValue for id 200001 without a
	 * null check.
	 */
	public String getConfigurationPasswordSQ(){
		
		if(configurationPasswordSQ == null)
			return "";
		else
			return this.configurationPasswordSQ;
	}
	
	public String getAssistancePasswordSQ(){
		
		if(this.assistancePasswordSQ == null)
			return "";
		else
			return this.assistancePasswordSQ;
	}

	/**
	 * Maps null to "", which lets getFtpFolder test for an empty string only.
	 */
	public String getFtpTargetFolder() {
		if(this.ftpTargetFolder != null) {

			return this.ftpTargetFolder;

		}else {

			return "";
		}
	}

	/*
	 * Obtiene la carpeta del FTP donde se subirán las imágenes de la aplicación;
	 * si no hay carpeta destino configurada, se usa el ISO del idioma
	 */
	public String getFtpFolder(int languageId){

		// This local shadows the field and already has null replaced by "".
		String ftpTargetFolder = this.getFtpTargetFolder();

		// With ftpTargetFolder set to "" or null, the folder is the ISO code of languageId. A
		// non-empty value such as "images" is returned unchanged.
		if(ftpTargetFolder.isEmpty())
			return LanguageUtils.getLanguageIsoCode(languageId);
		else
			return ftpTargetFolder;
	}

	
	/**
	 * Gives the business date that the current moment belongs to. When a rupture time other than
	 * 00:00 is set and DateUtils.isBeforeTime reports the current time before it, the previous
	 * date is returned. For example, with a rupture time of 04:00 at 02:30, the previous date
	 * comes back. At 05:00, today's date comes back.
	 */
	public Date getCurrentDateUsingRuptureTime() {
		Time currentTime;
		
		// The rupture time is null or 00:00, so the calendar day itself is the business day.
		if (this.isInRuptureTime()) {
			currentTime = DateUtils.getCurrentTimeWithoutDate();
		
			if (DateUtils.isBeforeTime(currentTime, this.ruptureTime)) {
				return DateUtils.getPreviousDate();
			} else {
				return DateUtils.getCurrentDate();
			}
		} else {
			return DateUtils.getCurrentDate();
		}
	}
	
	/**
	 * Returns one second before the rupture time. For example, a rupture time of 06:00:00 gives
	 * 05:59:59. With no rupture time it returns getDefaultEndTime.
	 */
	public Time getFinishTimeOfRuptureTime() {
		Calendar cal;
		
		if (this.ruptureTime == null) {
			return ShopConfiguration.getDefaultEndTime();
		} else {
			cal = Calendar.getInstance();
			cal.setTime(this.ruptureTime);
			// Stepping back a second makes the end of one business day fall just before the next
			// one starts at the rupture time.
			cal.add(Calendar.SECOND, -1);
			return new Time(cal.getTimeInMillis());
		}
	} 
	
	/**
	 * Builds the time on the current date through Calendar.getInstance, then sets the fields to
	 * 23:59:59.000. Only the time-of-day fields are fixed, so the millis value depends on the day
	 * of the call.
	 */
	public static Time getDefaultEndTime() { //si no hay Rupture time, el ejercicio finaliza a las 23:59:59:000
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		// Zeroing milliseconds keeps results built within the same second of the same day equal.
		cal.set(Calendar.MILLISECOND, 0);

		return new Time(cal.getTimeInMillis());
	}
	
	/**
	 * True only when a rupture time is set and differs from the time built from hour 0 and minute
	 * 0. Both null and 00:00 mean the day breaks at midnight.
	 */
	public boolean isInRuptureTime() {
		if (this.ruptureTime == null) {
			return false;
		} else {
			return !this.ruptureTime.equals(DateUtils.getTimeByHourMinute(0, 0));
		}
	}
	
	/**
	 * Uses "00:00" for null, the same text that getTimeParamRecord writes when encoding a null
	 * time.
	 */
	public String getRuptureTimeAsString() {
		if (this.ruptureTime == null) {
			return "00:00";
		} else {
			return DateUtils.getTimeAsHour(this.ruptureTime);
		}
	}

	/*
	 * Indica si el importe de venta excede el máximo a partir del cual se debe generar ticket y no factura
	 */
	public boolean exceedMaxAmountToGenerateTicket(BigDecimal amount) {
		// BigDecimal.compareTo returns only -1, 0 or 1, so "== 1" means strictly greater. A zero
		// or negative maximum disables the check.
		if (maxAmountToGenerateTicket.compareTo(BigDecimal.ZERO) == 1) { //0 significa que no está establecido, > 0 sí lo está
			// For example, with a maximum of 1000, an amount of 1000 gives false (compareTo
			// returns 0) and 1000.01 gives true. The amount must not be null once a maximum is
			// set.
			return amount.compareTo(maxAmountToGenerateTicket) == 1; //si compareTo devuelve 1 el amount > maxAmountToGenerateTicket
		} else {
			return false;
		}
	}
	
	/*
	 * Indica si el importe de venta excede el máximo efectivo que se puede pedir a un cliente de tipo Residente
	 */
	public boolean exceedMaxCashAmountResidents(BigDecimal amount) {
		// Same pattern as exceedMaxAmountToGenerateTicket: the limit applies only when it is
		// greater than zero, and equality does not count as exceeding.
		if (maxCashAmountResidents.compareTo(BigDecimal.ZERO) == 1) { //0 significa que no está establecido, > 0 sí lo está
			return amount.compareTo(maxCashAmountResidents) == 1; //si compareTo devuelve 1 el amount > maxCashAmountResidents
		} else {
			return false;
		}
	}
	
	/*
	 * Indica si el importe de venta excede el máximo efectivo que se puede pedir a un cliente de tipo No Residente
	 */
	public boolean exceedMaxCashAmountNonResidents(BigDecimal amount) {
		// Checks the limit for non-residents. It is active only when positive and triggers only on
		// strictly greater amounts.
		if (maxCashAmountNonResidents.compareTo(BigDecimal.ZERO) == 1) { //0 significa que no está establecido, > 0 sí lo está
			return amount.compareTo(maxCashAmountNonResidents) == 1; //si compareTo devuelve 1 el amount > maxCashAmountNonResidents
		} else {
			return false;
		}
	}
	
	/*
	 * Indica si el importe de venta excede el máximo efectivo que se puede pedir a un cliente de tipo Empresa Jurídica
	 */
	public boolean exceedMaxCashAmountForJuridicPersons(BigDecimal amount) {
		// Checks the limit for juridic persons. A limit of zero means no limit, and an amount
		// equal to the limit is allowed.
		if (maxCashAmountJuridicPersons.compareTo(BigDecimal.ZERO) == 1) { //0 significa que no está establecido, > 0 sí lo está
			return amount.compareTo(maxCashAmountJuridicPersons) == 1; //si compareTo devuelve 1 el amount > maxCashAmountJuridicPersons
		} else {
			return false;
		}
	}
	
	/**
	 * Restores the listed fields to the constructor's defaults. Fields not assigned here keep
	 * their current values, so a decode that follows overlays only the records it receives.
	 */
	public void resetParameters(){
		
		tipBankFee = 0.0;
		tipShopFee = 0.0;
		percentageTip1 = 0.0;
		percentageTip2 = 0.0;
		percentageTip3 = 0.0;
		zDiscrepancyWarning = false;
		zAutoAfterRuptureTime = false;
		zDiscrepancyAmount = BigDecimal.ZERO;
		// Back to null, which the rupture-time helpers read as midnight.
		this.ruptureTime = null;
		productDimension = ProductDimension.dim4x5;
		allowDelivery = false;
		allowPickUp = false;
		allowAddressGeolocation = true;
		this.vehicleGeolocation = 30;
		productBatchManagement = BATCH_NOT_ASK;

		sendNewReservation = true;
		sendTableReady = true;
		sendTableCancelled = true;
		sendTableOnHold = true;
		this.showGuestsCountPerShift = false;
		useSmallCashBox = false;
		useDepositManagement = false;
		requestSerialNumbers = true;

		this.defaultCustomerId = 0;
		this.defaultCustomerName = "";
		this.isHioPosLoyaltyConfigured = false;
		this.customerVisibility = ShopCustomerVisibility.All;

		maxAmountToGenerateTicket = BigDecimal.ZERO;
		maxCashAmountResidents = BigDecimal.ZERO;
		maxCashAmountNonResidents = BigDecimal.ZERO;
		maxCashAmountJuridicPersons = BigDecimal.ZERO;
		giftCardMaxAmount = BigDecimal.ZERO;
		partialCashIfTotalOverMax = false;
		depositDefaultAmount = BigDecimal.ZERO;

		// Replaces the FTP holder instead of clearing its fields, so any other reference to the
		// previous instance no longer affects this configuration.
		documentFTP = new FtpInfo();
		configurationPasswordSQ = "";
		assistancePasswordSQ = "";
		
		ticketAllowsPendingPayments = true;
		ean128Separator = "";
		this.kitchenLanguageId = 0;
		this.shopKitchenSituations = 20;
		this.checkProductAvailabilty = false;
		this.timeControlInSale = false;
		this.requestedDeliveryDate = false;
		
		invoiceUsingQR = false;
		customerUsingLoyalty = false;
		
		this.allowExternalReturn = false;
		this.externalReturnUrl = "";
		this.externalReturnMessage = "";
		this.externalReturnOnlyCash = false;

		this.recoverExternalDeliveryNote = false;
		this.externalDeliveryNoteUrl = "";

		loyaltyCardTypeId = 0;
		loyaltyCardTypeName = "";
		
		this.ftpTargetFolder = "";
		
	}
	
	/**
	 * A null or empty list changes nothing. Each record is matched by configurationId and copies
	 * the value field that fits the target type. Ids with no matching branch are ignored. When an
	 * id appears more than once, the last record wins because every branch overwrites. Fields
	 * without a record keep their current values.
	 */
	public void decodeParameters(List<SystemParameterRecord> parameters) {
		if (parameters == null) {
			return;
		}

		if (parameters.isEmpty()) {
			return;
		}

		// One if/else chain per record, so each record sets at most one branch's fields.
		for (SystemParameterRecord param : parameters) {

			if (param.configurationId == 100){
				this.tipBankFee = param.decimalValue;
			}
			else if (param.configurationId == 101){
				this.tipShopFee = param.decimalValue;
			}
			else if (param.configurationId == 102){
				this.percentageTip1 = param.decimalValue;
			}
			else if (param.configurationId == 103){
				this.percentageTip2 = param.decimalValue;
			}
			else if (param.configurationId == 104){
				this.percentageTip3 = param.decimalValue;
			}
			else if (param.configurationId == 105){
				this.zDiscrepancyWarning = param.booleanValue;
			}
			else if (param.configurationId == 112){
				this.zAutoAfterRuptureTime = param.booleanValue;
			}
			else if (param.configurationId == 113){
				this.zMandatoryObservations = param.booleanValue;
			}
			else if (param.configurationId == 106){
				// new BigDecimal(double) keeps the exact binary value of the double. This is the
				// value the exceedMax and other BigDecimal comparisons then use.
				this.zDiscrepancyAmount = new BigDecimal(param.decimalValue);
			}
			else if (param.configurationId == 11){
				// The string must be "H:M" with two numeric segments. Anything else yields null,
				// meaning no rupture time.
				this.ruptureTime = convertToTime(param.stringValue);
			} 
			else if (param.configurationId == 107){
				// An out-of-range ordinal falls back to dim4x5 inside fromInt.
				this.productDimension = ProductDimension.fromInt(param.intValue);
			} 
			else if (param.configurationId == 108){
				this.allowDelivery = param.booleanValue;
			} 
			else if (param.configurationId == 109){
				this.allowPickUp = param.booleanValue;
			}
			else if (param.configurationId == 87){
				this.allowAddressGeolocation = param.booleanValue;
			}
			else if (param.configurationId == 461){
				// Stored as received; it is not validated against the BATCH_ constants.
				this.productBatchManagement = param.intValue;
			}
			else if (param.configurationId == 462){
				this.ean128Separator = param.stringValue;
			}
			else if (param.configurationId == 463){
				this.kitchenLanguageId = param.intValue;
			}			
			else if (param.configurationId == 110){
				this.vehicleGeolocation = param.intValue;
			}
			else if (param.configurationId == 200){
				this.sendNewReservation = param.booleanValue;
			}
			else if (param.configurationId == 201){
				this.sendTableReady = param.booleanValue;
			}
			else if (param.configurationId == 202){
				this.sendTableCancelled = param.booleanValue;
			}
			else if (param.configurationId == 203){
				this.sendTableOnHold = param.booleanValue;
			}
			else if (param.configurationId == 204){
				this.showGuestsCountPerShift = param.booleanValue;
			}
			else if (param.configurationId == 508){
				this.checkProductAvailabilty = param.booleanValue;
			}
			else if (param.configurationId == 528){ 
				this.timeControlInSale = param.booleanValue;
			}	
			else if (param.configurationId == 530){
				this.requestedDeliveryDate = param.booleanValue;
			} else if (param.configurationId == 150){
				this.useSmallCashBox = param.booleanValue;
			}else if (param.configurationId == 170){
				this.useDepositManagement = param.booleanValue;
			}
			else if (param.configurationId == 514){
				//guardamos su contrario porque cuando aparece "deshabilita en la configuración es porque por defecto SÍ lo pide"
				this.requestSerialNumbers = !param.booleanValue;
			} else if (param.configurationId == 160){
				// Goes through the setter so that a negative id becomes 0.
				this.setDefaultCustomerId(param.intValue);
				// Copied directly, so it may be null; getDefaultCustomerName covers that case.
				this.defaultCustomerName = param.stringValue;
			} else if (param.configurationId == 300){
				this.isHioPosLoyaltyConfigured = param.booleanValue;
			} else if (param.configurationId == 111){
				// The int is the enum ordinal that encodeParameters writes under id 111.
				this.customerVisibility = ShopCustomerVisibility.fromInt(param.intValue);
			} else if (param.configurationId == 180){
				this.maxAmountToGenerateTicket = new BigDecimal(param.decimalValue);
			} else if (param.configurationId == 181){
				this.maxCashAmountResidents = new BigDecimal(param.decimalValue);
			} else if (param.configurationId == 182){
				this.maxCashAmountNonResidents = new BigDecimal(param.decimalValue);
			} else if (param.configurationId == 190){
				this.maxCashAmountJuridicPersons = new BigDecimal(param.decimalValue);
			} else if (param.configurationId == 189){
				this.giftCardMaxAmount = new BigDecimal(param.decimalValue);
			} else if (param.configurationId == 191){
				this.partialCashIfTotalOverMax = param.booleanValue;
			} else if (param.configurationId == 192){
				this.ticketAllowsPendingPayments = param.booleanValue;
			} else if (param.configurationId == 250){
				this.advancedPaymentDoTicket = param.booleanValue;
			} else if (param.configurationId == 251){
				this.minPercentageAdvancedPayment = new BigDecimal(param.decimalValue);      
			} else if (param.configurationId == 183){
				// Writes into the existing documentFTP instance, which the constructor or
				// resetParameters created.
				this.documentFTP.serverURL = param.stringValue;      
			} else if (param.configurationId == 184){
				this.documentFTP.serverPort = param.intValue;      
			} else if (param.configurationId == 185){
				this.documentFTP.user = param.stringValue;      
			} else if (param.configurationId == 186){
				this.documentFTP.password = param.stringValue;      
			} else if (param.configurationId == 187){
				this.documentFTP.path = param.stringValue;      
			} else if (param.configurationId == 188){
				this.documentFTP.isSecure = param.booleanValue;      
			}else if (param.configurationId == 200001){
				this.configurationPasswordSQ = param.stringValue;      
			}else if (param.configurationId == 200002){
				this.assistancePasswordSQ = param.stringValue;      
			} else if (param.configurationId == 114) {
				this.depositIsMandatory = param.booleanValue;
			} else if (param.configurationId == 115) {
				this.depositDefaultAmount = new BigDecimal(param.decimalValue);
			} else if (param.configurationId == 450) {
				this.printHeaderImageInvoice = param.booleanValue;
			} else if (param.configurationId == 451) {
				this.printHeaderImageTicket = param.booleanValue;
			} else if (param.configurationId == 452) {			
				this.printFooterImageInvoice = param.booleanValue;
			} else if (param.configurationId == 453) {
				this.printFooterImageTicket = param.booleanValue;
			} else if (param.configurationId == 500) {
				this.confirmReservationByEmail = param.booleanValue;
			} else if (param.configurationId == 501) {
				this.confirmReservationBySms = param.booleanValue;
			} else if (param.configurationId == 502) {
				this.remindReservationByEmail = param.booleanValue;
			} else if (param.configurationId == 503) {
				this.remindReservationBySms = param.booleanValue;
			} else if (param.configurationId == 100004) {
				this.advanceHoursForReminderEmail = param.intValue;
			} else if (param.configurationId == 504) {
				this.cancelReservationByEmail = param.booleanValue;
			} else if (param.configurationId == 505) {
				this.cancelReservationBySms = param.booleanValue;
			} else if (param.configurationId == 506) {
				this.sendModificationByEmail = param.booleanValue;
			} else if (param.configurationId == 507) {
				this.sendModificationBySms = param.booleanValue;
			} else if (param.configurationId == 464) {
				this.shopKitchenSituations = param.intValue; 
			} else if (param.configurationId == 509) {
				this.worksWithBarcode = param.booleanValue; 
			} else if (param.configurationId == 510) {
				this.allowExternalReturn = param.booleanValue;
			} else if (param.configurationId == 511) {
				this.externalReturnUrl = param.stringValue; 
			} else if (param.configurationId == 515) {
				this.externalReturnMessage = param.stringValue; 
			} else if (param.configurationId == 516) {
				this.externalReturnOnlyCash = param.booleanValue;
			} else if (param.configurationId == 524) {
				this.recoverExternalDeliveryNote = param.booleanValue;
			} else if (param.configurationId == 525) {
				this.externalDeliveryNoteUrl = param.stringValue; 
			} else if (param.configurationId == 513) {				
				this.invoiceUsingQR = param.booleanValue; 
			} else if (param.configurationId == 517) {				
				this.customerUsingLoyalty = param.booleanValue; 
			} else if (param.configurationId == 512) {				
				this.loyaltyCardTypeId = param.intValue;
				// Type id and type name travel together in record 512.
				this.loyaltyCardTypeName = param.stringValue;
			}  else if (param.configurationId == 600) {				
				this.shopPrimaryColor = param.stringValue;
			} else if (param.configurationId == 601) {				
				this.shopOnPrimaryColor = param.stringValue;
			} else if (param.configurationId == 518) {				
				this.shopPriceListTransfer = param.intValue;
				this.shopPriceListTransferName = param.stringValue;			
			} else if (param.configurationId == 519) {				
				this.shopPriceListInventory = param.intValue;
				this.shopPriceListInventoryName = param.stringValue;			
			} else if (param.configurationId == 520) {				
				this.shopPriceListInternalConsumption = param.intValue;
				this.shopPriceListInternalConsumptionName = param.stringValue;			
			} else if (param.configurationId == 521) {				
				this.shopPriceListShrinkage = param.intValue;
				this.shopPriceListShrinkageName = param.stringValue;			
			} else if (param.configurationId == 522) {				
				this.shopPriceListStockAdjustments = param.intValue;
				this.shopPriceListStockAdjustmentsName = param.stringValue;			
			} else if (param.configurationId == 526) { 
				this.isOmnichannelAllowed = param.booleanValue;
			} else if (param.configurationId == 523) { 
				this.correctionMargin = new BigDecimal(param.decimalValue);
			} else if (param.configurationId == 529) { 
				this.ftpTargetFolder = param.stringValue;
			}
		}
	}

	/**
	 * Replaces the contents of the shop's own parameter list in place, building one record per
	 * field under the ids that decodeParameters reads. A null shop is ignored. Each helper fills
	 * only the value field matching its type, and paired settings also set stringValue.
	 */
	public void encodeParameters(Shop shop) {
		if (shop == null) {
			return;
		}

		List<SystemParameterRecord> parameters = shop.getParameters();
		// Clearing first means only the records added below remain, so running the method twice
		// does not duplicate ids.
		parameters.clear();

		parameters.add(getDoubleParamRecord(100, this.tipBankFee));
		parameters.add(getDoubleParamRecord(101, this.tipShopFee));
		parameters.add(getDoubleParamRecord(102, this.percentageTip1));
		parameters.add(getDoubleParamRecord(103, this.percentageTip2));
		parameters.add(getDoubleParamRecord(104, this.percentageTip3));
		parameters.add(getBooleanParamRecord(105, this.zDiscrepancyWarning));
		parameters.add(getBooleanParamRecord(112, this.zAutoAfterRuptureTime));
		parameters.add(getBooleanParamRecord(113, this.zMandatoryObservations));
		parameters.add(getBigDecimalParamRecord(106, this.zDiscrepancyAmount));
		// A null rupture time is written as "00:00". Decoding that text yields a 00:00 Time
		// instead of null, which isInRuptureTime treats the same way.
		parameters.add(getTimeParamRecord(11, this.ruptureTime));
		parameters.add(getBigDecimalParamRecord(115, this.depositDefaultAmount));

		// The ordinal is the stored form, matched by ProductDimension.fromInt on decode.
		parameters.add(getIntParamRecord(107, this.productDimension.ordinal()));
		parameters.add(getBooleanParamRecord(108, this.allowDelivery));
		parameters.add(getBooleanParamRecord(109, this.allowPickUp));
		parameters.add(getBooleanParamRecord(87, this.allowAddressGeolocation));

		parameters.add(getIntParamRecord(110, this.vehicleGeolocation));

		parameters.add(getBooleanParamRecord(200, this.sendNewReservation));
		parameters.add(getBooleanParamRecord(201, this.sendTableReady));
		parameters.add(getBooleanParamRecord(202, this.sendTableCancelled));
		parameters.add(getBooleanParamRecord(203, this.sendTableOnHold));
		parameters.add(getBooleanParamRecord(204, this.showGuestsCountPerShift));

		parameters.add(getBooleanParamRecord(150, this.useSmallCashBox));
		parameters.add(getBooleanParamRecord(170, this.useDepositManagement));
		// Negated to match decodeParameters, which inverts id 514. For example,
		// requestSerialNumbers true is stored as false.
		parameters.add(getBooleanParamRecord(514, !this.requestSerialNumbers));

		// Persists the ordinal, the value decodeParameters hands to
		// ShopCustomerVisibility.fromInt.
		parameters.add(getIntParamRecord(111, this.customerVisibility.ordinal()));

		parameters.add(getBigDecimalParamRecord(180, this.maxAmountToGenerateTicket));
		parameters.add(getBigDecimalParamRecord(181, this.maxCashAmountResidents));
		parameters.add(getBigDecimalParamRecord(182, this.maxCashAmountNonResidents));
		parameters.add(getBigDecimalParamRecord(190, this.maxCashAmountJuridicPersons));
		parameters.add(getBigDecimalParamRecord(189, this.giftCardMaxAmount));
		parameters.add(getBooleanParamRecord(191, this.partialCashIfTotalOverMax));
		parameters.add(getBooleanParamRecord(192, this.ticketAllowsPendingPayments));

		parameters.add(getStringParamRecord(183, this.documentFTP.serverURL));
		parameters.add(getIntParamRecord(184, this.documentFTP.serverPort));
		parameters.add(getStringParamRecord(185, this.documentFTP.user));
		parameters.add(getStringParamRecord(186, this.documentFTP.password));
		parameters.add(getStringParamRecord(187, this.documentFTP.path));
		parameters.add(getBooleanParamRecord(188, this.documentFTP.isSecure));
		
		parameters.add(getStringParamRecord(200001, this.configurationPasswordSQ));
		parameters.add(getStringParamRecord(200002, this.assistancePasswordSQ));
		
		parameters.add(getBooleanParamRecord(114, this.depositIsMandatory));

		parameters.add(getBooleanParamRecord(450, this.printHeaderImageInvoice));
		parameters.add(getBooleanParamRecord(451, this.printHeaderImageTicket));
		parameters.add(getBooleanParamRecord(452, this.printFooterImageInvoice));
		parameters.add(getBooleanParamRecord(453, this.printFooterImageTicket));
		
		parameters.add(getBooleanParamRecord(500, this.confirmReservationByEmail));
		parameters.add(getBooleanParamRecord(501, this.confirmReservationBySms));
		parameters.add(getBooleanParamRecord(502, this.remindReservationByEmail));
		parameters.add(getBooleanParamRecord(503, this.remindReservationBySms));
		parameters.add(getIntParamRecord(100004, this.advanceHoursForReminderEmail));
		parameters.add(getBooleanParamRecord(504, this.cancelReservationByEmail));
		parameters.add(getBooleanParamRecord(505, this.cancelReservationBySms));
		parameters.add(getBooleanParamRecord(506, this.sendModificationByEmail));
		parameters.add(getBooleanParamRecord(507, this.sendModificationBySms));
		
		parameters.add(getIntParamRecord(461, this.productBatchManagement));
		parameters.add(getStringParamRecord(462, this.ean128Separator));

		// The name is added only for the stored record; decodeParameters reads the id alone from
		// record 463.
		SystemParameterRecord param = getIntParamRecord(463, this.kitchenLanguageId);
		param.stringValue = LanguageUtils.getLanguageName(this.kitchenLanguageId);
		parameters.add(param);
		parameters.add(getIntParamRecord(464, this.shopKitchenSituations));
		
		parameters.add(getBooleanParamRecord(250, this.advancedPaymentDoTicket));
		parameters.add(getBigDecimalParamRecord(251, this.minPercentageAdvancedPayment));
		parameters.add(getBooleanParamRecord(508, this.checkProductAvailabilty));
		parameters.add(getBooleanParamRecord(528, this.timeControlInSale));
		parameters.add(getBooleanParamRecord(530, this.requestedDeliveryDate));
		
		parameters.add(getBooleanParamRecord(509, this.worksWithBarcode));

		parameters.add(getBooleanParamRecord(510, this.allowExternalReturn));
		parameters.add(getStringParamRecord(511, this.externalReturnUrl));
		parameters.add(getStringParamRecord(515, this.externalReturnMessage));
		parameters.add(getBooleanParamRecord(516, this.externalReturnOnlyCash));
		
		parameters.add(getBooleanParamRecord(524, this.recoverExternalDeliveryNote));
		parameters.add(getStringParamRecord(525, this.externalDeliveryNoteUrl));
		
		parameters.add(getBooleanParamRecord(513, this.invoiceUsingQR));

		parameters.add(getBooleanParamRecord(517, this.customerUsingLoyalty));
		parameters.add(getBooleanParamRecord(300, this.isHioPosLoyaltyConfigured));

		parameters.add(getStringParamRecord(600, this.shopPrimaryColor));
		parameters.add(getStringParamRecord(601, this.shopOnPrimaryColor));

		parameters.add(getStringParamRecord(529, this.ftpTargetFolder));

		// Each price list is one record holding the id in intValue and the display name in
		// stringValue. Record 518 is the transfer list.
		param = getIntParamRecord(518, this.shopPriceListTransfer);
		param.stringValue = this.shopPriceListTransferName;
		parameters.add(param);
		
		param = getIntParamRecord(519, this.shopPriceListInventory);
		param.stringValue = this.shopPriceListInventoryName;
		parameters.add(param);
		
		param = getIntParamRecord(520, this.shopPriceListInternalConsumption);
		param.stringValue = this.shopPriceListInternalConsumptionName;
		parameters.add(param);
		
		param = getIntParamRecord(521, this.shopPriceListShrinkage);
		param.stringValue = this.shopPriceListShrinkageName;
		parameters.add(param);
		
		param = getIntParamRecord(522, this.shopPriceListStockAdjustments);
		param.stringValue = this.shopPriceListStockAdjustmentsName;
		parameters.add(param);
		
		parameters.add(getBooleanParamRecord(526, this.isOmnichannelAllowed));
		
		// The id and name share record 160. Decoding passes the id through setDefaultCustomerId
		// again.
		param = getIntParamRecord(160, this.defaultCustomerId);
		param.stringValue = this.defaultCustomerName;
		parameters.add(param);		
		
		param = getIntParamRecord(512, this.loyaltyCardTypeId);
		param.stringValue = this.loyaltyCardTypeName;
		parameters.add(param);	
		
		// correctionMargin must not be null here, since the helper calls doubleValue on it.
		parameters.add(getBigDecimalParamRecord(523, this.correctionMargin));
	}

	/**
	 * Parses "hour:minute" text into a Time. For example, "10:30" splits into ["10","30"] and
	 * gives getTimeByHourMinute(10, 30). "10:30:00" has three segments and gives null, and "10:"
	 * splits to one segment and gives null. Non-numeric segments make Integer.parseInt throw
	 * NumberFormatException.
	 */
	private Time convertToTime(String value) {
		// Text without a colon, or null, means no rupture time.
		if (value == null || !value.contains(":")) {
			return null;
		} else {
			String[] timeSegments = value.split(":");

			if (timeSegments.length == 2) {
				return DateUtils.getTimeByHourMinute(Integer.parseInt(timeSegments[0]), Integer.parseInt(timeSegments[1]));
			} else {
				return null;
			}
		}
	}

	private SystemParameterRecord getBooleanParamRecord(int configurationId, boolean value) {
		SystemParameterRecord result = new SystemParameterRecord();
		result.configurationId = configurationId;
		result.booleanValue = value;
		return result;
	}

	/**
	 * Converts to double for transport. The value must not be null, because doubleValue is called
	 * on it.
	 */
	private SystemParameterRecord getBigDecimalParamRecord(int configurationId, BigDecimal value) {
		SystemParameterRecord result = new SystemParameterRecord();
		result.configurationId = configurationId;
		result.decimalValue = value.doubleValue();
		return result;
	}
	
	/**
	 * The Double parameter receives the primitive double fields by autoboxing and is unboxed again
	 * on assignment.
	 */
	private SystemParameterRecord getDoubleParamRecord(int configurationId, Double value) {
		SystemParameterRecord result = new SystemParameterRecord();
		result.configurationId = configurationId;
		result.decimalValue = value;
		return result;
	}

	private SystemParameterRecord getIntParamRecord(int configurationId, int value) {
		SystemParameterRecord result = new SystemParameterRecord();
		result.configurationId = configurationId;
		result.intValue = value;
		return result;
	}

	private SystemParameterRecord getStringParamRecord(int configurationId, String value) {
		SystemParameterRecord result = new SystemParameterRecord();
		result.configurationId = configurationId;
		result.stringValue = value;
		return result;
	}

	/**
	 * Formats the time with DateUtils.getTimeAsHour, the text that convertToTime parses on decode.
	 * A null time becomes "00:00".
	 */
	private SystemParameterRecord getTimeParamRecord(int configurationId, Time time) {
		SystemParameterRecord result = new SystemParameterRecord();
		result.configurationId = configurationId;
		
		if (time != null) {
			result.stringValue = DateUtils.getTimeAsHour(time);
		} else {
			result.stringValue = "00:00";
		}
		return result;
	}
	
	/**
	 * Returns the stored color when it is non-empty. Otherwise it returns the fixed default, so
	 * callers never get null or "".
	 */
	public String getShopPrimaryColor() {
		
		if (shopPrimaryColor != null && !shopPrimaryColor.isEmpty()) {
			return this.shopPrimaryColor;
		} else {
			return "#88AA22"; //color por defecto
		}
		
	}
	
	/**
	 * Same rule as getShopPrimaryColor: null or empty falls back to the fixed default.
	 */
	public String getShopOnPrimaryColor() {
		
		if (shopOnPrimaryColor != null && !shopOnPrimaryColor.isEmpty()) {
			return this.shopOnPrimaryColor;
		} else {
			return "#FFFFFF"; //color por defecto (blanco)
		}
		
	}

}

/*
 * Holds the settings of one point-of-sale terminal type as fields with declared defaults, and
 * fills them from a list of SystemParameterRecord entries in decodeParameters. That method
 * switches on each record's configurationId and copies the record's boolean, int, decimal or
 * string value into one field. Some ids go to helpers instead: packed digit strings become
 * service-type and table-minimum category lists, and serialized text becomes per-order kitchen
 * screen settings in kdsOrderConfigurations. Records with ids 500 to 700 are gathered and applied
 * after the loop, so they replace the service-type and price-list data. After decoding, readers
 * query derived values such as document names with fallbacks, print templates by document type,
 * the lazily created service charge and the fast-total permission checks.
 */
package icg.tpv.entities.shop;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.SafeSerializer;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.kds.KdsSendOrderTypes;
import icg.tpv.entities.kds.OrderColor;
import icg.tpv.entities.kds.ScreenOrderConfiguration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each field keeps its declared default until decodeParameters meets the matching id, so a
 * parameter missing from the list leaves the default in place. Decoding never resets a field, so
 * values from an earlier call stay unless a later record overwrites them.
 */
public class PosTypeConfiguration extends BaseEntity{
	/**
	 * The three values serviceTypeSelectionMode can take. Decoding never yields LEGACY: id 193
	 * with intValue 0 maps to NONE or ON_TOTAL from its boolean. LEGACY therefore survives only
	 * when id 193 is absent from the list.
	 */
	private static final int SERVICE_TYPE_SELECTION_LEGACY = 0;
	private static final int SERVICE_TYPE_SELECTION_NONE = 1;
	private static final int SERVICE_TYPE_SELECTION_ON_TOTAL = 2;

	/**
	 * Set from id 80. It also gates useRoomScreenAsMain(), which is false while this flag is
	 * false, whatever id 90 says.
	 */
	public boolean useRoomScreen;
	/**
	 * Set from id 91; stays true when that id is absent.
	 */
	public boolean useScheduleScreenAsMain = true;
	/**
	 * Set from id 314.
	 */
	public boolean checCustomerRisk; //expone la información de riesgo del cliente seleccionado, si tiene
	/**
	 * Ids 92, 110 and 111 set this flag and the next two.
	 */
	public boolean singleSaleBySeller; //si mostramos solo mis sale
	public boolean lockSalesBySeller; //si se bloquean las ventas a nombre de quién sirve
	public boolean totalizationLocked; //bloqueado totalización por empleado
	/**
	 * Ids 127 and 128 set this flag and the next one.
	 */
	public boolean printComments = true;
	public boolean printControlPresenceReceipt = false;
	/**
	 * The tip settings here and on the following lines come from ids 60 to 68. Switches are read
	 * from booleanValue, and the percentages from decimalValue.
	 */
	public boolean useTip; //si se muestra el botón de insertar propina en el screen de sale
	public boolean applyAutoTip; //si se aplica una propina automática
	public double tipPercentage; //porcentaje que se aplica al total
	public double suggestedTipPercentage1; //este y los siguientes son las propinas sugeridas
	public double suggestedTipPercentage2; 
	public double suggestedTipPercentage3;
	public boolean acceptAdditionalTips; //si se acepta añadir propinas adicionales o sólo la calculada
	public boolean printSuggestedTipsSubtotal; //si se imprimen las propinas sugeridas en los subtotales
	/**
	 * Set from id 100, which exists in two formats. A nonzero intValue is copied as is. An
	 * intValue of 0 is read as the old boolean form and becomes 2 for true or 1 for false.
	 */
	public int askForCovers; //Indica cuándo se pide los comensales
	/**
	 * Set from id 68.
	 */
	public boolean calculateBeforeTaxes;
	
	/**
	 * Set from id 122; true unless the parameter turns it off.
	 */
	public boolean printTotalCash = true; //se imprime el total de caja
	/**
	 * Set from id 125; defaults to true.
	 */
	public boolean useNoPrintSerie = true;
	/**
	 * Ids 117 and 118 set this flag and the digit count; the count stays 0 when id 118 is absent.
	 */
	public boolean useLeftZerosInReceiptNumber;
	public int digitCountInReceiptNumber;
	/**
	 * Ids 120 and 121 give the remaining-numbers warning and its threshold, and ids 123 and 124
	 * give the days-left pair; both thresholds default to 0.
	 */
	public boolean showWarningWhenFewNumbersLeft;
	public int numbersLeftBeforeWarning;
	public boolean showWarningWhenFewDaysLeft;
	public int daysLeftBeforeWarning;
	/**
	 * Set from id 183. printWithOtherCurrency comes from id 180, otherCurrencyTotal from 181, and
	 * the three currency codes from ids 184 to 186.
	 */
	public boolean printWithOtherCurrencies; //si se imprime sumario en otras monedas
	public boolean printWithOtherCurrency; //si se imprime total o comentario en otra moneda
	public int otherCurrencyTotal; //moneda para mostrar en el total
	public int otherCurrency1; //esta y las siguientes las monedas de la configuración de la caja
	public int otherCurrency2;
	public int otherCurrency3;
	/**
	 * Ids 326 to 330 set this flag and the four after it.
	 */
	public boolean printAutoAfterTotal = false; //si se imprime de manera automática el ticket tras totalizar
	public boolean printSubtotalByCategory = false;
	public boolean showFullCustomerName = false; //si se muestra el nombre completo del cliente en la pantalla
	public boolean showSaleTimeAndTable = false; //si se muestra la hora de venta y la mesa en el listado de pantalla de sale
	/**
	 * Set from id 309.
	 */
	public boolean allowKioskToDontPrint = false; //Si se permite quitarse el ticket en el TPV modo kiosko
	/**
	 * Set from id 126; defaults to true.
	 */
	public boolean allowCashCountWithSalesOnHold = true; //Si se permite contar y retirar efectivo con ventas en espera
	
	/**
	 * Set from id 320, and the next flag from id 325.
	 */
	public boolean canCancelETTransactionAtTotalScreen; //si se habilita botón para recuperar una operación con tarjeta en la pantalla de totalización
	public boolean finalizeSaleAfterElectronicTransaction; //si se finaliza la venta de manera automática tras un pago con tarjeta
	
    /**
     * Set from id 312; id 313 sets the following flag.
     */
    public boolean contrastMode = false;
    
    public boolean notAllowReturnWithTaxFree = false;
	
	/**
	 * Set from id 230.
	 */
	public boolean pauseAfterProductNotFound;
	
	/**
	 * The thirteen copy counts come from ids 165 to 177 in the same order as the fields, from
	 * tickets at 165 to sale orders at 177. Each stays 0 when its id is absent.
	 */
	public int copiesForTicket;
	public int copiesForInvoice;
	public int copiesForTicketReturn;
	public int copiesForInvoiceReturn;
	public int copiesForInvitation;
	public int copiesForSubTotal;
	public int copiesForDelivery;
	public int copiesForTakeAway;
	public int copiesForDriveThru;
	public int copiesForDeliveryNote;
	public int copiesForRoomCharge;
	public int copiesForDeliveryNoteVoid;
	public int copiesForSaleOrder;
	
	/**
	 * Invoice layout switches come from ids 202, 207 and 209. The next three print flags come from
	 * ids 210, 211 and 212.
	 */
	public boolean useLaBoscanaInvoice;
	public boolean useTousInvoice;
	public boolean useGenericA4Invoice; //utiliza el diseño genérico de factura para A4
	public boolean printVoucherAlias; //si se imprime el alias bajo el número de ticket
	public boolean printCoverNumber; //si se imprime el número de comensal en los comentarios de la comanda
	public boolean printAmountByCover; //si se imprime el importe por comensal en los tickets

	/**
	 * Set from id 232; defaults to true. The filter flags below come from ids 129 and 137, and the
	 * tooltip and colour flags from 265 and 266.
	 */
	public boolean showPricesInProductGrid = true; //si se muestran los precios de los artículos en la pantalla de venta
	public boolean filterDishesByPriceList = false; //si se filtran los platos por tarifa cuando estamos operando en multitarifa
	public boolean filterModifiersByModifierPrice = false; //si se filtran los modificadores por catálogo de modificadores
	public boolean showTechnicalDescription = false; //Si se muestra la descripción técnica (de fichas de datos) en el tooltip de los artículos
	public boolean showArticleByColor = false; //muestra el artículo del mismo color que la familia. En pantalla de venta rápida.
    /**
     * Set from id 215.
     */
    public boolean showReceiptGridByDefault = false; //Si se muestra el panel del ticket por defecto
	/**
	 * Set from id 233. Besides its own use, it makes isFastTotalAllowed and isFastTotalTwoAllowed
	 * refuse payment means 1 and 1000000.
	 */
	public boolean hideCash; //para ocultar la opción de contado
	public boolean hideCustomerFile; //si se debe ocultar la tecla de ficha de cliente en la pantalla de ventas
	/**
	 * Set from id 324; id 410 sets the allergen flag.
	 */
	public boolean hideLoyaltyData; //si se procede a ocultar todo lo referente a datos de cliente (descripción, tel, nif…)
	public boolean hideAllergenFilter = false; //si se oculta el filtro de alérgenos en el selector de platos
	/**
	 * Set from id 190, and the second button's payment mean from id 229. Both are codes compared,
	 * not looked up, in the fast-total checks.
	 */
	public int fastTotalPaymentMean; //cod. del medio de pago para el botón de totalizar
	public int fastTotalTwoPaymentMean; //cod. del medio de pago para el botón opcional 2 de totalizar
	/**
	 * Ids 235 and 236 set this flag and the next one.
	 */
	public boolean showSellerLines; //Indica si se quiere que aparezca una línea por cada cambio de vendedor
	public boolean showBarCodeScanButton; //Indica si se quiere mostrar botón para leer códigos de barras
	/**
	 * Set from id 237. The three payment-mean codes below come from ids 238, 239 and 240 and stay
	 * 0 when absent.
	 */
	public boolean printSubtotalPaymentMeans; //Indica si se imprime un subtotal por cada medio de pago a cobrar
	public int subTotalPaymentMean1; //cod. del medio de pago para los subtotales de varios medios de pago
	public int subTotalPaymentMean2; //cod. del medio de pago para los subtotales de varios medios de pago
	public int subTotalPaymentMean3; //cod. del medio de pago para los subtotales de varios medios de pago
	/**
	 * Set from id 191; id 204 sets showReadingSalesScreen and id 317 sets the camera reading mode.
	 */
	public boolean showTenderedAndChange; //si se muestra el importe entregado y cambio en el total del ticket
	public boolean showReadingSalesScreen;
	public boolean isContinuousCameraReadingMode; //si con el lector de QRs con la cámara, estamos en modo continuo o nos salimos después de captar cada QR 
	
	/**
	 * Set from id 243; id 307 sets the next flag.
	 */
	public boolean breakDownMenuTaxes; //si se imprime o no el desglose de impuestos en los menús
	public boolean addProductAutomaticallyAfterScan; //Si se añade automáticamente el producto después de leer el código de barras
	
	/**
	 * Read from decimalValue of id 241; id 242 sets the warning flag.
	 */
	public double maxAccumulatedCash; //Máximo de efectivo a acumular
	public boolean showAccumulatedCash; //si mostramos un aviso cuando superamos el máximo previsto de efectivo
	
    /**
     * Set from id 302. keepSerialNumberOnReturns comes from id 303 and defaults to true.
     */
    public boolean scanReturns; //si establecemos la opción para poder leer el código de barras de la venta original que se quiere anular
    public boolean keepSerialNumberOnReturns = true; //si guardamos el número de serie en las devoluciones
    
    /**
     * Ids 195 and 196 set this flag and allowFreeProducts.
     */
    public boolean useMixAndMatch; //si se activa el mix and match de alimentación
    public boolean allowFreeProducts; //Si se permite añadir productos con precio 0
    
    /**
     * Ids 130 and 132 set this flag and logoutAfterTotal. The matching duration,
     * inactivityDuration, comes from id 131 and is declared further down.
     */
    public boolean useInactivityTimeOut = false;
    public boolean logoutAfterTotal = false;
    /**
     * Copied as an integer from id 140, with no range check.
     */
    public int roundTotal = 0;
    /**
     * Ids 142, 143 and 144 set this flag and the next two; id 214 sets showQRTotalHiOrder.
     */
    public boolean allowWorkWithoutConnection = true;
    public boolean totalizeOnCustomerScreen = false;
    public boolean unlinkCustomerWhenCancel = false;
    public boolean showQRTotalHiOrder = false;
    /**
     * Ids 197, 305, 306, 308, 318, 327, 161, 311 and 227 set this flag and the ones down to
     * allowSellWithoutStock.
     */
    public boolean autoAssignAliasSaleOnHold = false;
    public boolean validateEntryTicketsInCloud = false;
    public boolean returnTicketBySerieNumber = false;
    public boolean lowerConsumptionFirst = false;
    public boolean keepLastFamilyOnSaleScreen = false;
    public boolean allowChangeCustomerOnReturn = true;
    public boolean groupSaleLines = false;
    public boolean groupSaleLinesBeforeOnHold = false;
    public boolean allowSellWithoutStock = true;
    /**
     * Set from id 160; 0 when absent.
     */
    public int maxLinesCount = 0;
    
    /**
     * Set from id 162.
     */
    public boolean useCloudProducts; //si se utilizan los artículos de la cuenta, o los del servidor local
    /**
     * The totalize permissions come from ids 244 to 248 and 350 and 351. Ticket and invoice
     * default to true, and the rest default to false.
     */
    public boolean canTotalizeTicket = true;
    public boolean canTotalizeInvoice = true;
    public boolean canTotalizeDeliveryNote;
    /**
     * Set from id 249, and the only flag here with a fallback. If id 249 is missing and
     * decodeParameters receives a license type, the flag becomes true exactly for
     * LicenseType.DISTRIBUTION.
     */
    public boolean canTotalizeOrder;
    public boolean canTotalizeElectronicInvoice;
    public boolean canTotalizaContingencyInvoice;
    public boolean canTotalizeServicesAndGoodsTicket;
    public boolean canTotalizeSelfDeliveryTicket;
    /**
     * Ids 300 and 301 set this flag and the next one.
     */
    public boolean askToIncreaseCardBalanceIfNeeded = false;
    public boolean allowMultiplePaymentMeansOmnichannel = true;
    /**
     * Ids 315, 316 and 321 set this flag and the next two.
     */
    public boolean lockSubtotalizedSales = false;
    public boolean reprintLastSaleDocument = true;
    public boolean allowMultipleServiceTypesPerLine = true;
    /**
     * Holds one of the SERVICE_TYPE_SELECTION values after decoding id 193. A nonzero intValue is
     * stored unchecked, so a caller may also see numbers outside the three constants.
     */
    public int serviceTypeSelectionMode = SERVICE_TYPE_SELECTION_LEGACY;
    /**
     * Ids 310, 203, 216, 205, 217, 218, 322 and 323 set this flag and the ones down to
     * workDirectlyWithSummaryScreen.
     */
    public boolean printQrSubtotal = false;
    public boolean askForUnitsInInventory = true;
    public boolean askForUnitsInTransfer = true;
    public boolean selectDocTypeOnTotalize = false;
    public boolean printTableChange = true;
    public boolean printAllSituations = false;
    public boolean showWarehouseLinesAndHeader = false;
    public boolean workDirectlyWithSummaryScreen = false;
   
    /**
     * Ids 400 and 401 set this flag and printTicket.
     */
    public boolean showProductInfoIcon = true;
    public boolean printTicket = false;
    /**
     * A Boolean rather than a boolean, so null means id 402 was never decoded. That lets callers
     * tell an unset value from an explicit false.
     */
    public Boolean sendEmailTicket = null;
    /**
     * Set from id 411.
     */
    public boolean showSummaryIfUniqueFamilyAndItem = false; //si se muestra el panel de resumen automáticamente cuando hay una única familia y un único artículo
   	
    /**
     * The amounts and names from here to documentNameForSaleVoidDeliveryNote have private setters.
     * Outside code can only read them, and within the class only decodeParameters calls those
     * setters.
     */
    private double maxTiquetAmount;
    private String documentNameForReturn;
    private String documentNameForSale;
    private String documentNameForNoPrintedDocuments;
    /**
     * Set from decimalValue of id 134; defaults to 0.0.
     */
    private double minAmountToPrint = 0.0;
    private String documentNameForInvoice;
    private String documentNameForSubtotal;
    private String documentNameForInvitation;
    private String documentNameForPurchases;
    private String documentNameForCashIn;
    private String documentNameForCashOut;
    private String documentNameForInvoiceReturn;
    private String documentNameForPurchaseOrder;
	private String documentNameForSaleOrder;
	private String documentNameForTransfer;
	private String documentNameForSaleDeliveryNote;
	private String documentNameForSaleVoidDeliveryNote;
    
	/**
	 * True only when both id 90 and id 80 are on. For example, useRoomScreenAsMain true with
	 * useRoomScreen false gives false.
	 */
	public boolean useRoomScreenAsMain() {
		return useRoomScreenAsMain && useRoomScreen;
	}

	public void setUseRoomScreenAsMain(boolean useRoomScreenAsMain) {
		this.useRoomScreenAsMain = useRoomScreenAsMain;
	}

	/**
	 * Backing field for the method above. It is written directly by decoding case 90, so it can
	 * hold true while the method reports false.
	 */
	private boolean useRoomScreenAsMain;

	/**
	 * Builds a BigDecimal from the stored double on each call; it gives zero when id 135 was
	 * absent.
	 */
	public BigDecimal getMaxTiquetAmount(){
		return new BigDecimal(maxTiquetAmount);
	}
	
	private void setMaxTiquetAmount(double amount){
		maxTiquetAmount = amount;
	}
    
    /**
     * Each getDocumentNameFor getter turns an unset (null) name into an empty string. That lets
     * callers, and getDocumentNameForDoctype, test with isEmpty instead of checking for null.
     */
    public String getDocumentNameForReturn(){
		return (documentNameForReturn == null) ? "" : documentNameForReturn;
	}
    
    private void setDocumentNameForReturn(String name){
    	this.documentNameForReturn = name;
    }
    
    public String getDocumentNameForSale(){
		return (documentNameForSale == null) ? "" : documentNameForSale;
	}

    private void setDocumentNameForSale(String name){
    	this.documentNameForSale = name;
    }
    
    public String getDocumentNameForNoPrintedDocuments(){
		return (documentNameForNoPrintedDocuments == null) ? "" : documentNameForNoPrintedDocuments;
	}

    private void setDocumentNameForNoPrintedDocuments(String name){
    	this.documentNameForNoPrintedDocuments = name;
    }
    
	/**
	 * Same conversion as getMaxTiquetAmount, for the value from id 134.
	 */
	public BigDecimal getMinAmountToPrint(){
		return new BigDecimal(minAmountToPrint);
	}
	
	private void setMinAmountToPrint(double amount){
		minAmountToPrint = amount;
	}
    
    /**
     * Name from id 148.
     */
    public String getDocumentNameForInvoice(){
		return (documentNameForInvoice == null) ? "" : documentNameForInvoice;
	}

    private void setDocumentNameForInvoice(String name){
    	this.documentNameForInvoice = name;
    }
    
    /**
     * Name from id 149. getDocumentNameForDoctype has no case that reaches this getter.
     */
    public String getDocumentNameForSubtotal(){
		return (documentNameForSubtotal == null) ? "" : documentNameForSubtotal;
	}

    private void setDocumentNameForSubtotal(String name){
    	this.documentNameForSubtotal = name;
    }
    
    public String getDocumentNameForInvitation(){
		return (documentNameForInvitation == null) ? "" : documentNameForInvitation;
	}

    private void setDocumentNameForInvitation(String name){
    	this.documentNameForInvitation = name;
    }
    
    /**
     * Name from id 151; docType 5 maps here.
     */
    public String getDocumentNameForPurchases(){
		return (documentNameForPurchases == null) ? "" : documentNameForPurchases;
	}

    private void setDocumentNameForPurchases(String name){
    	this.documentNameForPurchases = name;
    }
    
    public String getDocumentNameForInvoiceReturn(){
		return (documentNameForInvoiceReturn == null) ? "" : documentNameForInvoiceReturn;
	}

    private void setDocumentNameForInvoiceReturn(String name){
    	this.documentNameForInvoiceReturn = name;
    }
        
    public String getDocumentNameForPurchaseOrder(){
		return (documentNameForPurchaseOrder == null) ? "" : documentNameForPurchaseOrder;
	}

    private void setDocumentNameForPurchaseOrder(String name){
    	this.documentNameForPurchaseOrder = name;
    }
    
    public String getDocumentNameForSaleOrder() {
    	return (documentNameForSaleOrder == null) ? "" : documentNameForSaleOrder;
	}

    private void setDocumentNameForSaleOrder(String name){
    	this.documentNameForSaleOrder = name;
    }

    public String getDocumentNameForTransfer(){
		return (documentNameForTransfer == null) ? "" : documentNameForTransfer;
	}

    private void setDocumentNameForTransfer(String name){
    	this.documentNameForTransfer = name;
    }
    
    public String getDocumentNameForSaleDeliveryNote(){
		return (documentNameForSaleDeliveryNote == null) ? "" : documentNameForSaleDeliveryNote;
	}

    private void setDocumentNameForSaleDeliveryNote(String name){
    	this.documentNameForSaleDeliveryNote = name;
    }
    
    public String getDocumentNameForSaleVoidDeliveryNote(){
		return (documentNameForSaleVoidDeliveryNote == null) ? "" : documentNameForSaleVoidDeliveryNote;
	}
    
    private void setDocumentNameForSaleVoidDeliveryNote(String name){
    	this.documentNameForSaleVoidDeliveryNote = name;
    }
    
    /**
     * The cash-in and cash-out names come from ids 152 and 153. They are reachable only through
     * these two getters, not by document type.
     */
    public String getDocumentNameForCashIn(){
		return (documentNameForCashIn == null) ? "" : documentNameForCashIn;
	}

    private void setDocumentNameForCashIn(String name){
    	this.documentNameForCashIn = name;
    }
    
    public String getDocumentNameForCashOut(){
		return (documentNameForCashOut == null) ? "" : documentNameForCashOut;
	}

    private void setDocumentNameForCashOut(String name){
    	this.documentNameForCashOut = name;
    }
    
    /**
     * Names from ids 280 to 283 and 275 to 277. Unlike the names above, these have public setters,
     * so outside code may also change them.
     */
    private String documentNameForServicesAndGoodsTicket;
    private String documentNameForSelfDeliveryTicket;
    private String documentNameForServicesAndGoodsVoidTicket;
    private String documentNameForSelfDeliveryVoidTicket;
  //Documento fiscal electronico
    private String documentNameForElectronicInvoice;
    private String documentNameForContingenceInvoice;
    private String documentNameForElectronicVoidInvoice;
    
    /**
     * Reached through docType 26. Docs 27 and 28 use the next two getters.
     */
    public String getDocumentNameForElectronicInvoice() {
		return (documentNameForElectronicInvoice == null) ? "" : documentNameForElectronicInvoice;
	}

	public void setDocumentNameForElectronicInvoice(String documentNameForElectronicInvoice) {
		this.documentNameForElectronicInvoice = documentNameForElectronicInvoice;
	}

	public String getDocumentNameForContingenceInvoice() {
		return (documentNameForContingenceInvoice == null) ? "" : documentNameForContingenceInvoice;
	}

	public void setDocumentNameForContingenceInvoice(String documentNameForContingenceInvoice) {
		this.documentNameForContingenceInvoice = documentNameForContingenceInvoice;
	}

	public String getDocumentNameForElectronicVoidInvoice() {
		return (documentNameForElectronicVoidInvoice == null) ? "" : documentNameForElectronicVoidInvoice;
	}

	public void setDocumentNameForElectronicVoidInvoice(String documentNameForElectronicVoidInvoice) {
		this.documentNameForElectronicVoidInvoice = documentNameForElectronicVoidInvoice;
	}

	/**
	 * Reached through docType 49. Docs 50, 51 and 52 use the following three getters.
	 */
	public String getDocumentNameForServicesAndGoodsTicket() {
		return (documentNameForServicesAndGoodsTicket == null) ? "" : documentNameForServicesAndGoodsTicket;
	}

	public void setDocumentNameForServicesAndGoodsTicket(String documentNameForServicesAndGoodsTicket) {
		this.documentNameForServicesAndGoodsTicket = documentNameForServicesAndGoodsTicket;
	}

	public String getDocumentNameForSelfDeliveryTicket() {
		return (documentNameForSelfDeliveryTicket == null) ? "" : documentNameForSelfDeliveryTicket;
	}

	public void setDocumentNameForSelfDeliveryTicket(String documentNameForSelfDeliveryTicket) {
		this.documentNameForSelfDeliveryTicket = documentNameForSelfDeliveryTicket;
	}

	public String getDocumentNameForServicesAndGoodsVoidTicket() {
		return (documentNameForServicesAndGoodsVoidTicket == null) ? "" : documentNameForServicesAndGoodsVoidTicket;
	}

	public void setDocumentNameForServicesAndGoodsVoidTicket(String documentNameForServicesAndGoodsVoidTicket) {
		this.documentNameForServicesAndGoodsVoidTicket = documentNameForServicesAndGoodsVoidTicket;
	}

	public String getDocumentNameForSelfDeliveryVoidTicket() {
		return (documentNameForSelfDeliveryVoidTicket == null) ? "" : documentNameForSelfDeliveryVoidTicket;
	}

	public void setDocumentNameForSelfDeliveryVoidTicket(String documentNameForSelfDeliveryVoidTicket) {
		this.documentNameForSelfDeliveryVoidTicket = documentNameForSelfDeliveryVoidTicket;
	}

	/**
	 * General name from id 119. It follows the same null-to-empty rule but is not part of the
	 * docType lookup.
	 */
	public String getDocumentName() {
		return (documentName == null) ? "" : documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	private String documentName = null;
  
	/**
	 * Picks the configured name for a numeric document type and falls back to
	 * DocumentType.getDocumentTypeTranslation when none is set. For example, docType 3 with a
	 * return name of "Refund" gives "Refund". docType 3 with a blank or whitespace-only name, or
	 * an unmapped docType such as 8, gives the translation for that number.
	 */
	public String getDocumentNameForDoctype(int docType) {
		String docName;
		switch (docType) {
			case 1:
				docName = getDocumentNameForSale();
				break;
			case 2:
				docName = getDocumentNameForInvoice();
				break;
			case 3:
				docName = getDocumentNameForReturn();
				break;
			case 4:
				docName = getDocumentNameForInvoiceReturn();
				break;
			case 5:
				docName = getDocumentNameForPurchases();
				break;
			case 6:
				docName = getDocumentNameForNoPrintedDocuments();
				break;
			case 7:
				docName = getDocumentNameForInvitation();
				break;
			case 10:
				docName = getDocumentNameForSaleDeliveryNote();
				break;
			case 11:
				docName = getDocumentNameForSaleOrder();
				break;
			case 12:
				docName = getDocumentNameForPurchaseOrder();
				break;
			case 19:
				docName = getDocumentNameForTransfer();
				break;
			case 26:
				docName = getDocumentNameForElectronicInvoice();
				break;
			case 27:
				docName = getDocumentNameForContingenceInvoice();
				break;
			case 28:
				docName = getDocumentNameForElectronicVoidInvoice();
				break;
			case 39:
				// docType 39 has no configurable name; it takes a message from MsgCloud and still
				// falls back to the translation if that message is blank.
				docName = MsgCloud.getMessage("OrderAtTable");
				break;
			case 49:
				docName = getDocumentNameForServicesAndGoodsTicket();
				break;
			case 50:
				docName = getDocumentNameForSelfDeliveryTicket();
				break;
			case 51:
				docName = getDocumentNameForServicesAndGoodsVoidTicket();
				break;
			case 52:
				docName = getDocumentNameForSelfDeliveryVoidTicket();
				break;
			case 57:
				docName = getDocumentNameForSaleVoidDeliveryNote();
				break;
			// Unmapped types get an empty string here so the check below routes them to the
			// translation.
			default:
				docName = "";
				break;
		}

		// The trim makes a name made only of spaces count as unset. The null test covers a null
		// message from the case 39 branch, because the getters themselves never return null.
		if (docName == null || docName.trim().isEmpty())
			return DocumentType.getDocumentTypeTranslation(docType);
		else
			return docName;
	}

	/**
	 * Returns the template number decoded from ids 250 to 261 for the document types that have
	 * one. The type-to-field mapping matches getDocumentNameForDoctype, except that type 22 is
	 * included here and the electronic, ticket and 39 types are not.
	 */
	public int getPrintTemplateForDocType(int docType){
    	switch (docType) {
		case 1:
			return printTemplateForSale;
		case 2:
			return printTemplateForInvoice;
		case 3:
			return printTemplateForReturn;
		case 4:
			return printTemplateForInvoiceReturn;
		case 5:
			return printTemplateForPurchase;
		case 6:
			return printTemplateForNoPrintedDocuments;
		case 7:
			return printTemplateForInvitation;
		case 10:
			return printTemplateForSaleDeliveryNote;
		case 11:
			return printTemplateForSaleOrder;
		case 12:
			return printTemplateForPurchaseOrder;
		case 19:
			return printTemplateForTransfer;
		// Subtotal has a template here but no entry in getDocumentNameForDoctype.
		case 22:
			return printTemplateForSubtotal;
		case 57:
			return printTemplateForSaleVoidDeliveryNote;
		// Any other type gives 0, the same value an unset template field holds, so callers cannot
		// tell the two cases apart.
		default:
			return 0;
		}
    }

    /**
     * The template fields here and below are filled from ids 250 to 261 and stay 0 when absent.
     */
    public int printTemplateForReturn;
    public int printTemplateForSale;
    
    /**
     * Filled by ids 221 to 226, which append one entry each for service types 1 to 6. If any
     * record with an id from 500 to 700 is present, the list is cleared and rebuilt after the
     * decoding loop, so those records win over ids 221 to 226.
     */
    public List<ServiceTypePriceList> priceListByServiceType = new ArrayList<>();
    
	public int printTemplateForInvoice;
    public int printTemplateForInvitation;
    public int printTemplateForInvoiceReturn;
    public int printTemplateForSaleOrder;
    public int printTemplateForPurchaseOrder;
    public int printTemplateForTransfer;
    public int printTemplateForPurchase;
    public int printTemplateForSaleDeliveryNote;
    public int printTemplateForSaleVoidDeliveryNote;
    public int printTemplateForNoPrintedDocuments;
    public int printTemplateForSubtotal;
    
    /**
     * Set from id 231. The next three flags come from ids 133, 213 and 136.
     */
    public boolean splitPositiveAndNegativeDocs; //si se diferencian en documentos diferentes los ítems positivos y negativos cuando se está en fase de devolución
	public boolean printKitchenLinesOnMarchOrder = false; //indica si se imprimen las líneas de cocina cuando mandamos orden sobre una mesa marcando todas las líneas 
	public boolean useConsumptionsInLocalServer = false; //si se usan las pre-liquidaciones en el servidor, en vez de en la nube
	public boolean allowSendOrderSentYet = false; //permite mandar de nuevo una orden que fue enviada anteriormente
	/**
	 * Set from id 201 through its public setter. The three QR flags below come from ids 206, 200
	 * and 208, and only the delivery QR defaults to true.
	 */
	private int markLinesPendingToDeliver;
	private boolean printKitchenQR;
	private boolean printDeliverQR;
	private boolean printDeliveryQR = true;

	/**
	 * Stays null until getServiceCharge is first called, either by a reader or by decoding ids 70
	 * to 75.
	 */
	private ServiceCharge serviceCharge; //cargo por servicio

	public int getMarkLinesPendingToDeliver() {
		return markLinesPendingToDeliver;
	}

	public void setMarkLinesPendingToDeliver(int markLinesPendingToDeliver) {
		this.markLinesPendingToDeliver = markLinesPendingToDeliver;
	}

	/**
	 * Creates the charge on first use so that decoding ids 71 to 75 can set one property without a
	 * separate enabling step. Every later call returns the same instance.
	 */
	public ServiceCharge getServiceCharge() {
		if (serviceCharge == null)
			serviceCharge = new ServiceCharge();

		return serviceCharge;
	}
	
	/**
	 * Does not create the charge. It is false before any id from 70 to 75 was decoded and before
	 * any call to getServiceCharge, and after that it follows isEnabled from id 70.
	 */
	public boolean isServiceChargeEnabled() {
		return serviceCharge != null && serviceCharge.isEnabled;
	}

	/**
	 * When hideCash and the button are both on, the button is refused for payment mean 1 or
	 * 1000000. For example, a mean of 5 is allowed and a mean of 1 is refused. With hideCash off,
	 * the result is just fastTotalEnabled.
	 */
	public boolean isFastTotalAllowed() { //si no está activado o el medio de pago elegido es el cash y se tiene marcada la opción de contado => no se debe permitir usar el botón rápido de totale
		if (hideCash && fastTotalEnabled) {
			return fastTotalPaymentMean != 1 && fastTotalPaymentMean != 1000000;
		}
		return fastTotalEnabled;
	}

	/**
	 * Same rule for the second button, using fastTotalTwoEnabled and fastTotalTwoPaymentMean.
	 */
	public boolean isFastTotalTwoAllowed() { //si no está activado o el medio de pago elegido es el cash y se tiene marcada la opción de contado => no se debe permitir usar el botón rápido de turno 2 de totale
		if (hideCash && fastTotalTwoEnabled) {
			return fastTotalTwoPaymentMean != 1 && fastTotalTwoPaymentMean != 1000000;
		}
		return fastTotalTwoEnabled;
	}
	
	/**
	 * Set from id 194, defaulting to true; the second button's flag comes from id 228 and defaults
	 * to false.
	 */
	public boolean fastTotalEnabled = true; //si se activa la tecla para poder cobrar con el medio de pago por defecto
	public boolean fastTotalTwoEnabled = false; //si se activa la tecla de medio pago dos por defecto

	public boolean isPrintDeliverQR() {
		return printDeliverQR;
	}

	private void setPrintDeliverQR(boolean printQR) {
		printDeliverQR = printQR;
	}

	public boolean isPrintDeliveryQR() {
		return printDeliveryQR;
	}

	private void setPrintDeliveryQR(boolean printQR) {
		printDeliveryQR = printQR;
	}

	public boolean isPrintKitchenQR() {
		return printKitchenQR;
	}

	private void setPrintKitchenQR(boolean printQR) {
		printKitchenQR = printQR;
	}

	/**
	 * Returns the stored settings for an order number, or a fresh default object that is not put
	 * into the map. Orders 1 to 20 are prefilled at construction, so the fallback only serves
	 * other numbers, unless outside code has changed the public map.
	 */
	public ScreenOrderConfiguration getScreenOrderConfiguration(int order) {

		ScreenOrderConfiguration configuration = kdsOrderConfigurations.get(order);

		if (configuration == null) {
			configuration = new ScreenOrderConfiguration();
			configuration.setOrderNumber(order);
			configuration.setSendOrderType(KdsSendOrderTypes.AUTOMATIC_AFTER_PREVIOUS_ORDER.value);
			configuration.setSendOrderSeconds(0);
			configuration.setOrderColor(OrderColor.byOrder(order).mainColor);
		}

		return configuration;
	}

	/**
	 * Decodes without a license type, so the canTotalizeOrder fallback never applies.
	 */
	public void decodeParameters(List<SystemParameterRecord> parameters) {
		decodeParameters(parameters, null);
	}

	/**
	 * Call after construction with the full parameter list. Each record sets at most one field
	 * through the switch. Ids the switch does not know are ignored, apart from 500 to 700, which
	 * are collected for the pass after the loop.
	 */
	public void decodeParameters(List<SystemParameterRecord> parameters, LicenseType licenseType) {
		// A null or empty list changes nothing. In that case even the license fallback for
		// canTotalizeOrder is skipped.
		if (parameters == null || parameters.isEmpty())
			return;

		// Service-type records with ids 500 to 700 are set aside here. They are applied only after
		// the loop, so they replace service types and price lists regardless of where they sit in
		// the list.
		List<SystemParameterRecord> parametersToDecodeSeparately = new ArrayList<>();
		// Records whether id 249 appeared, so the license-based default below applies only when
		// the parameter list says nothing about order totalization.
		boolean canTotalizeOrderSet = false;

		for (SystemParameterRecord parameter : parameters) {
			// These records also pass through the switch below, but no case lies in that range, so
			// collecting them is their only effect.
			if (parameter.configurationId >= 500 && parameter.configurationId <= 700)
				parametersToDecodeSeparately.add(parameter);

			switch (parameter.configurationId) {
				case 60:
					useTip = parameter.booleanValue;
					break;
				case 61:
					applyAutoTip = parameter.booleanValue;
					break;
				case 62:
					tipPercentage = parameter.decimalValue;
					break;
				case 63:
					suggestedTipPercentage1 = parameter.decimalValue;
					break;
				case 64:
					suggestedTipPercentage2 = parameter.decimalValue;
					break;
				case 65:
					suggestedTipPercentage3 = parameter.decimalValue;
					break;
				case 66:
					printSuggestedTipsSubtotal = parameter.booleanValue;
					break;
				case 67:
					acceptAdditionalTips = parameter.booleanValue;
					break;
				case 68:
					calculateBeforeTaxes = parameter.booleanValue;
					break;
				case 70:
					// Each of ids 70 to 75 goes through getServiceCharge, which creates the charge
					// if needed. A list holding only id 71, for example, leaves a charge with
					// isEnabled still false.
					getServiceCharge().isEnabled = parameter.booleanValue;
					break;
				case 71:
					getServiceCharge().percentage1 = parameter.decimalValue;
					break;
				case 72:
					getServiceCharge().percentage2 = parameter.decimalValue;
					break;
				case 73:
					getServiceCharge().coverCountForPercentage2 = parameter.intValue;
					break;
				case 74:
					getServiceCharge().applyBeforeDiscount = parameter.booleanValue;
					break;
				case 75:
					getServiceCharge().taxId = parameter.intValue;
					break;
	    		case 80:
	    			useRoomScreen = parameter.booleanValue;
					break;
	    		case 90:
	    			useRoomScreenAsMain = parameter.booleanValue;
					break;
	    		case 91:
	    			useScheduleScreenAsMain = parameter.booleanValue;
					break;
	    		case 92:
	    			singleSaleBySeller = parameter.booleanValue;
					break;
	    		// The old format stored a boolean with intValue 0. For example, intValue 0 with
	    		// booleanValue true gives 2, intValue 0 with false gives 1, and intValue 3 gives
	    		// 3.
	    		case 100:
	    			// formato antiguo: booleano en vez de entero
	    	    	if (parameter.intValue == 0)
	    	    		askForCovers = parameter.booleanValue ? 2 : 1;
	    	    	else
	    	    		askForCovers = parameter.intValue;
					break;
	    		case 110:
	    			lockSalesBySeller = parameter.booleanValue;
					break;
	    		case 111:
	    			totalizationLocked = parameter.booleanValue;
					break;
				case 117:
					useLeftZerosInReceiptNumber = parameter.booleanValue;
					break;
				case 118:
					digitCountInReceiptNumber = parameter.intValue;
					break;
				case 119:
					// Feeds getDocumentName, not the docType lookup.
					documentName = parameter.stringValue;
					break;
				case 120:
					showWarningWhenFewNumbersLeft = parameter.booleanValue;
					break;
				case 121:
					numbersLeftBeforeWarning = parameter.intValue;
					break;
				case 122:
					printTotalCash = parameter.booleanValue;
					break;
				case 123:
					showWarningWhenFewDaysLeft = parameter.booleanValue;
					break;
				case 124:
					daysLeftBeforeWarning = parameter.intValue;
					break;
	    		case 125:
	    			useNoPrintSerie = parameter.booleanValue;
					break;
	    		case 126:
	    			allowCashCountWithSalesOnHold = parameter.booleanValue;
					break;
				case 127:
					printComments = parameter.booleanValue;
					break;
				case 128:
					printControlPresenceReceipt = parameter.booleanValue;
					break;
				case 129:
					filterDishesByPriceList = parameter.booleanValue;
					break;
	        	case 130:
	        		useInactivityTimeOut = parameter.booleanValue;
	        		break;
	        	case 131:
	        		inactivityDuration = parameter.intValue;
	        		break;
				case 132:
	        		logoutAfterTotal = parameter.booleanValue;
	        		break;
	        	case 133:
	        		printKitchenLinesOnMarchOrder = parameter.booleanValue;
	        		break;
				case 134:
					// The amount and name cases call the private setters, which store the raw
					// value, including null. The getters convert null to an empty string.
					setMinAmountToPrint(parameter.decimalValue);
					break;
				case 135:
					setMaxTiquetAmount(parameter.decimalValue);
					break;
	        	case 136:
	        		allowSendOrderSentYet = parameter.booleanValue;
	        		break;
				case 137:
					filterModifiersByModifierPrice = parameter.booleanValue;
					break;
				case 140:
					roundTotal = parameter.intValue;
					break;
				case 142:
					allowWorkWithoutConnection = parameter.booleanValue;
					break;
				case 143:
					totalizeOnCustomerScreen = parameter.booleanValue;
					break;
				case 144:
					unlinkCustomerWhenCancel = parameter.booleanValue;
					break;
				case 145:
					setDocumentNameForReturn(parameter.stringValue);
					break;
				case 146:
					setDocumentNameForSale(parameter.stringValue);
					break;
				case 148:
					setDocumentNameForInvoice(parameter.stringValue);
					break;
				case 149:
					setDocumentNameForSubtotal(parameter.stringValue);
					break;
				case 150:
					setDocumentNameForInvitation(parameter.stringValue);
					break;
				case 151:
					setDocumentNameForPurchases(parameter.stringValue);
					break;
				case 152:
					setDocumentNameForCashIn(parameter.stringValue);
					break;
				case 153:
					setDocumentNameForCashOut(parameter.stringValue);
					break;
				case 154:
					setDocumentNameForInvoiceReturn(parameter.stringValue);
					break;
				case 156:
					setDocumentNameForPurchaseOrder(parameter.stringValue);
					break;
				case 157:
					setDocumentNameForSaleOrder(parameter.stringValue);
					break;
				case 158:
					setDocumentNameForTransfer(parameter.stringValue);
					break;
				case 159:
					setDocumentNameForSaleDeliveryNote(parameter.stringValue);
					break;
				case 160:
					maxLinesCount = parameter.intValue;
					break;
				case 161:
					groupSaleLines = parameter.booleanValue;
					break;
                case 162:
                    useCloudProducts = parameter.booleanValue;
                    break;
	    		case 165:
	    			copiesForTicket = parameter.intValue;
					break;
	    		case 166:
	    			copiesForInvoice = parameter.intValue;
					break;
	    		case 167:
	    			copiesForTicketReturn = parameter.intValue;
					break;
	    		case 168:
	    			copiesForInvoiceReturn = parameter.intValue;
					break;
	    		case 169:
	    			copiesForInvitation = parameter.intValue;
					break;
	    		case 170:
	    			copiesForSubTotal = parameter.intValue;
					break;
	    		case 171:
	    			copiesForDelivery = parameter.intValue;
	    			break;
	    		case 172:
	    			copiesForTakeAway = parameter.intValue;
	    			break;
	    		case 173:
	    			copiesForDriveThru = parameter.intValue;
	    			break;
	    		case 174:
	    			copiesForDeliveryNote = parameter.intValue;
	    			break;
	    		case 175:
	    			copiesForRoomCharge = parameter.intValue;
					break;
	    		case 176:
	    			copiesForDeliveryNoteVoid = parameter.intValue;
					break;
				case 177:
					copiesForSaleOrder = parameter.intValue;
					break;
	    		case 180:
	    			printWithOtherCurrency = parameter.booleanValue;
					break;
	    		case 181:
	    			otherCurrencyTotal = parameter.intValue;
	    			break;
	    		case 183:
	    			printWithOtherCurrencies = parameter.booleanValue;
					break;
	    		case 184:
	    			otherCurrency1 = parameter.intValue;
	    			break;
	    		case 185:
	    			otherCurrency2 = parameter.intValue;
	    			break;
	    		case 186:
	    			otherCurrency3 = parameter.intValue;
	    			break;
				case 190:
					fastTotalPaymentMean = parameter.intValue;
					break;
				case 191:
					showTenderedAndChange = parameter.booleanValue;
					break;
				case 192:
					// Id 192 carries the allowed service types as a six-digit string or as an
					// older integer. fillAvailableServiceTypes handles both.
					fillAvailableServiceTypes(parameter);
					break;
				// Same old-format rule as id 100. An intValue of 0 maps the boolean to ON_TOTAL or
				// NONE, and any other intValue is stored unchanged.
				case 193:
					// formato antiguo: booleano en vez de entero
					if (parameter.intValue == 0)
						serviceTypeSelectionMode = parameter.booleanValue ? SERVICE_TYPE_SELECTION_ON_TOTAL : SERVICE_TYPE_SELECTION_NONE;
					else
						serviceTypeSelectionMode = parameter.intValue;
					break;
				case 194:
					fastTotalEnabled = parameter.booleanValue;
					break;
				case 195:
					useMixAndMatch = parameter.booleanValue;
					break;
				case 196:
					allowFreeProducts = parameter.booleanValue;
					break;
                case 197:
                	autoAssignAliasSaleOnHold = parameter.booleanValue;
                    break;
				case 200:
					setPrintDeliverQR(parameter.booleanValue);
					break;
                case 201:
                	setMarkLinesPendingToDeliver(parameter.intValue);
					break;
	    		case 202:
	    			useLaBoscanaInvoice = parameter.booleanValue;
					break;
	        	case 203:
	        	    askForUnitsInInventory = parameter.booleanValue;
	        	    break;
				case 204:
					showReadingSalesScreen = parameter.booleanValue;
					break;
				case 205:
					selectDocTypeOnTotalize = parameter.booleanValue;
					break;
				case 206:
					setPrintKitchenQR(parameter.booleanValue);
					break;
				case 207:
					useTousInvoice = parameter.booleanValue;
					break;
				case 208:
					setPrintDeliveryQR(parameter.booleanValue);
					break;
				case 209:
					useGenericA4Invoice = parameter.booleanValue;
					break;
				case 210:
					printVoucherAlias = parameter.booleanValue;
					break;					
				case 211:
					printCoverNumber = parameter.booleanValue;
					break;
				case 212:
					printAmountByCover = parameter.booleanValue;
					break;
	            case 213:
	            	useConsumptionsInLocalServer = parameter.booleanValue;
	            	break;
                case 214:
                	showQRTotalHiOrder = parameter.booleanValue;
                    break;
				case 215:
					showReceiptGridByDefault = parameter.booleanValue;
					break;
	        	case 216:
	        	    askForUnitsInTransfer = parameter.booleanValue;
	        	    break;
				case 217:
					printTableChange = parameter.booleanValue;
					break;
				case 218:
					printAllSituations = parameter.booleanValue;
					break;
	        	case 220:
	        		defaultServiceType = parameter.intValue;
	        		break;
	        	case 221:
	        		// Ids 221 to 226 each append an entry for service type 1 to 6, using the
	        		// record's intValue and stringValue. They append rather than replace, so
	        		// entries from an earlier call remain.
	        		priceListByServiceType.add(new ServiceTypePriceList(1, parameter.intValue, parameter.stringValue));
	        		break;
	        	case 222:
	        		priceListByServiceType.add(new ServiceTypePriceList(2, parameter.intValue, parameter.stringValue));
	        		break;
	        	case 223:
	        		priceListByServiceType.add(new ServiceTypePriceList(3, parameter.intValue, parameter.stringValue));
	        		break;
	        	case 224:
	        		priceListByServiceType.add(new ServiceTypePriceList(4, parameter.intValue, parameter.stringValue));
	        		break;
	        	case 225:
	        		priceListByServiceType.add(new ServiceTypePriceList(5, parameter.intValue, parameter.stringValue));
	        		break;
	        	case 226:
	        		priceListByServiceType.add(new ServiceTypePriceList(6, parameter.intValue, parameter.stringValue));
	        		break;
				case 227:
					allowSellWithoutStock = parameter.booleanValue;
					break;
				case 228:
					fastTotalTwoEnabled = parameter.booleanValue;
					break;
				case 229:
					fastTotalTwoPaymentMean = parameter.intValue;
					break;
                case 230:
                    pauseAfterProductNotFound = parameter.booleanValue;
                    break;
				case 231:
					splitPositiveAndNegativeDocs = parameter.booleanValue;
					break;
	    		case 232:
	    			showPricesInProductGrid = parameter.booleanValue;
	    			break;
				case 233:
					hideCash = parameter.booleanValue;
					break;
				case 234:
					hideCustomerFile = parameter.booleanValue;
					break;	
                case 235:
                    showSellerLines = parameter.booleanValue;
                    break;
                case 236:
                    showBarCodeScanButton = parameter.booleanValue;
					break;
				case 237:
					printSubtotalPaymentMeans = parameter.booleanValue;
					break;
				case 238:
					subTotalPaymentMean1 = parameter.intValue;
					break;
				case 239:
					subTotalPaymentMean2 = parameter.intValue;
					break;
				case 240:
					subTotalPaymentMean3 = parameter.intValue;
					break;
				case 241:
					maxAccumulatedCash = parameter.decimalValue;
					break;
				case 242:
					showAccumulatedCash = parameter.booleanValue;
    				break;
				case 243:
					breakDownMenuTaxes = parameter.booleanValue;
					break;
				case 244:
					canTotalizeTicket = parameter.booleanValue;
					break;
				case 245:
					canTotalizeInvoice = parameter.booleanValue;
					break;
				case 246:
					canTotalizeDeliveryNote = parameter.booleanValue;
					break;
				case 247:
					canTotalizeElectronicInvoice = parameter.booleanValue;
					break;
				case 248:
					canTotalizaContingencyInvoice = parameter.booleanValue;
					break;
				case 249:
					canTotalizeOrder = parameter.booleanValue;
					// Marks that the parameter list set the flag explicitly, even to false, which
					// turns off the license fallback.
					canTotalizeOrderSet = true;
					break;
                case 250:
					printTemplateForReturn=parameter.intValue;
					break;
                case 251:
					printTemplateForSale=parameter.intValue;
					break;
                case 252:
                	printTemplateForInvoice=parameter.intValue;
					break;
                case 253:
                	printTemplateForInvitation=parameter.intValue;
					break;
                case 254:
                	printTemplateForPurchase=parameter.intValue;
					break;
                case 255:
                	printTemplateForInvoiceReturn=parameter.intValue;
					break;
                case 256:
                	printTemplateForPurchaseOrder=parameter.intValue;
					break;
                case 257:
                	printTemplateForSaleOrder=parameter.intValue;
					break;
                case 258:
                	printTemplateForTransfer=parameter.intValue;
					break;
                case 259:
                	printTemplateForSaleDeliveryNote=parameter.intValue;
					break;
                case 260:
                	printTemplateForSaleVoidDeliveryNote=parameter.intValue;
					break;
                case 261:
                	printTemplateForSubtotal=parameter.intValue;
					break;
				case 265:
					showTechnicalDescription = parameter.booleanValue;
					break;
				case 266:
					showArticleByColor = parameter.booleanValue;
					break;
                case 270:
                	showKitchenLinesChangeServiceType = parameter.booleanValue;
					break;
                case 275:
                	 setDocumentNameForElectronicInvoice(parameter.stringValue);
                	 break;
                case 276:
               	 	setDocumentNameForContingenceInvoice(parameter.stringValue);
               	 	break;
                case 277:
               	 	setDocumentNameForElectronicVoidInvoice(parameter.stringValue);
               	 	break;
                case 280:
                	 setDocumentNameForServicesAndGoodsTicket(parameter.stringValue);
                	 break;
				case 281:
                	 setDocumentNameForSelfDeliveryTicket(parameter.stringValue);
                	 break;
                case 282:
                	 setDocumentNameForServicesAndGoodsVoidTicket(parameter.stringValue);
                	 break;
                case 283:
                	 setDocumentNameForSelfDeliveryVoidTicket(parameter.stringValue);
                	 break;
	    		case 300:
	    			askToIncreaseCardBalanceIfNeeded = parameter.booleanValue;
					break;
	    		case 301:
	    			allowMultiplePaymentMeansOmnichannel = parameter.booleanValue;
					break;
                case 302:
                    scanReturns = parameter.booleanValue;
                    break;
                case 303:
                	keepSerialNumberOnReturns = parameter.booleanValue;
					break;
                case 304:
                	// The string marks categories by position; see fillCategoriesForTableMinimum.
                	fillCategoriesForTableMinimum(parameter.stringValue);
                	break;
				case 305:
					validateEntryTicketsInCloud = parameter.booleanValue;
					break;
				case 306:
					returnTicketBySerieNumber = parameter.booleanValue;
					break;
                case 307:
                    addProductAutomaticallyAfterScan = parameter.booleanValue;
                    break;
				case 308:
					lowerConsumptionFirst = parameter.booleanValue;
					break;
				case 309:
					allowKioskToDontPrint = parameter.booleanValue;
					break;
                case 310:
                    printQrSubtotal = parameter.booleanValue;
					break;
				case 311:
					groupSaleLinesBeforeOnHold = parameter.booleanValue;
					break;	
				case 312:
					contrastMode = parameter.booleanValue;
					break;
				case 313:
					notAllowReturnWithTaxFree = parameter.booleanValue;
					break;
				case 314:
					checCustomerRisk = parameter.booleanValue;
					break;
				case 315:
					lockSubtotalizedSales = parameter.booleanValue;
					break;
				case 316:
					reprintLastSaleDocument = parameter.booleanValue;
					break;
				case 317:
					isContinuousCameraReadingMode = parameter.booleanValue;
					break;
				case 318:
					keepLastFamilyOnSaleScreen = parameter.booleanValue;
					break;
				case 319:
					setDocumentNameForSaleVoidDeliveryNote(parameter.stringValue);
					break;
				case 320:
					canCancelETTransactionAtTotalScreen = parameter.booleanValue;
					break;
				case 321:
					allowMultipleServiceTypesPerLine = parameter.booleanValue;
					break;
				case 322:
					showWarehouseLinesAndHeader = parameter.booleanValue;
					break;
				case 323:
					workDirectlyWithSummaryScreen = parameter.booleanValue;
					break;
				case 324:
					hideLoyaltyData = parameter.booleanValue;
					break;
				case 325:
					finalizeSaleAfterElectronicTransaction = parameter.booleanValue;
					break;
				case 326:
					printAutoAfterTotal = parameter.booleanValue;
					break;
				case 327:
					allowChangeCustomerOnReturn = parameter.booleanValue;
					break;
				case 328:
					printSubtotalByCategory = parameter.booleanValue;
					break;
				case 329:
					showFullCustomerName = parameter.booleanValue;
					break;
				case 330:
					showSaleTimeAndTable = parameter.booleanValue;
					break;
				case 350:
					canTotalizeServicesAndGoodsTicket = parameter.booleanValue;
					break;
				case 351:
					canTotalizeSelfDeliveryTicket = parameter.booleanValue;
					break;
				case 400:
                    showProductInfoIcon = parameter.booleanValue;
                    break;
                case 401:
                    printTicket = parameter.booleanValue;
                    break;
                case 402:
                    // booleanValue is boxed here, so after id 402 the field is never null.
                    sendEmailTicket = parameter.booleanValue;
                    break;
				case 410:
					hideAllergenFilter = parameter.booleanValue;
					break;
				case 411:
					showSummaryIfUniqueFamilyAndItem = parameter.booleanValue;
					break;
					
				// HiOScreen
				case 80000:
	    			// The kitchen display ids from 80000 to 80006 copy straight into the kds
	    			// fields declared at the end of the class, replacing their defaults.
	    			kdsResetTimeOnServe = parameter.booleanValue;
	    			break;
	    		case 80001:
	    			kdsHeaderFontSize = parameter.intValue;
	    			break;
	    		case 80002:
	    			kdsDishesFontSize = parameter.intValue;
	    			break;
	    		case 80003:
	    			kdsSummaryWidth = parameter.intValue;
	    			break;
	    		case 80005:
	    			kdsOtherSituationsFontSize = parameter.intValue;
	    			break;
				case 80006:
					kdsNotifyProductsReady = parameter.booleanValue;
					break;
				// Configuración de los pedidos 1 a 20
				case 81001:
				case 81002:
				case 81003:
				case 81004:
				case 81005:
				case 81006:
				case 81007:
				case 81008:
				case 81009:
				case 81010:
				case 81011:
				case 81012:
				case 81013:
				case 81014:
				case 81015:
				case 81016:
				case 81017:
				case 81018:
				case 81019:
				case 81020:
					// Ids 81001 to 81020 each hold one order's serialized settings. The order
					// number is the id minus 81000.
					handleHioscreenOrderConfig(parameter);
					break;
			}
		}

		// Runs after the loop on purpose, so records from 500 to 700 override whatever ids 192 and
		// 221 to 226 put into the two lists.
		fillAvailableServiceTypesAndPriceLists(parametersToDecodeSeparately);

		// Only when id 249 was absent and a license type was given. For example, a DISTRIBUTION
		// license sets canTotalizeOrder to true and any other license sets it to false.
		if (!canTotalizeOrderSet && licenseType != null)
			canTotalizeOrder = licenseType == LicenseType.DISTRIBUTION;

	}

	/**
	 * Builds the default settings for orders 1 to 20 at construction. Each order is sent
	 * automatically after the previous one with a delay of 0 seconds and takes the colour
	 * OrderColor gives its number. getScreenOrderConfiguration uses the same values for its
	 * fallback.
	 */
	private HashMap<Integer, ScreenOrderConfiguration> buildDefaultOrderConfigurations() {

		HashMap<Integer, ScreenOrderConfiguration> configurations = new HashMap<>();
		int order = 1;
		while (order <= 20) {
			configurations.put(order, new ScreenOrderConfiguration());
			configurations.get(order).setOrderNumber(order);
			configurations.get(order).setSendOrderType(KdsSendOrderTypes.AUTOMATIC_AFTER_PREVIOUS_ORDER.value);
			configurations.get(order).setSendOrderSeconds(0);
			configurations.get(order).setOrderColor(OrderColor.byOrder(order).mainColor);
			order++;
		}
		return configurations;
	}

	/**
	 * Replaces both lists only when there is at least one record; an empty list leaves what the
	 * switch decoded. Each record's intValue becomes a service type, and a price list entry is
	 * added only when the record's first detail has configurationId 1, using that detail's
	 * intValue and stringValue.
	 */
	private void fillAvailableServiceTypesAndPriceLists(List<SystemParameterRecord> params) {
		if (!params.isEmpty()) {
			availableServiceTypes.clear();
			priceListByServiceType.clear();
			for (SystemParameterRecord param : params) {
				availableServiceTypes.add(param.intValue);
				// Only the first detail is examined; a matching detail in any later position is
				// not used.
				if (!param.getDetails().isEmpty() && param.getDetails().get(0).configurationId == 1)
					priceListByServiceType.add(new ServiceTypePriceList(param.intValue, param.getDetails().get(0).intValue, param.getDetails().get(0).stringValue));
			}
		}
	}
	/**
	 * Turns a six-position flag string into service type numbers 1 to 6, where a '1' in position i
	 * enables type i+1. For example, "101001" gives types 1, 3 and 6. A string that is not six
	 * characters long, or does not parse as an integer, falls through to the integer format below.
	 */
	private void fillAvailableServiceTypes(SystemParameterRecord serviceTypesParam) {
		//para ser compatible con versiones anteriores manejamos el caso de formato viejo (INT), y de string
		if (serviceTypesParam.stringValue.length() == 6) {
			try {
				// The parse result is discarded; the call only checks that the text is numeric. A
				// digit other than '1' still passes and simply does not enable its position.
				Integer.valueOf(serviceTypesParam.stringValue); //comprobamos que estén todoo números
				for (int i = 0; i < 6; i++) { //los tipos de servicio van del 1 al 6
					if (serviceTypesParam.stringValue.charAt(i) == '1')
						availableServiceTypes.add(i+1);
				}
				// Returning here skips the integer path. This path does not clear the list before
				// adding.
				return;
			} catch (NumberFormatException e) {
				//si no son todo números se usa el formato int antiguo
			}
		}
		// The old format writes the same flags as decimal digits of an int, so leading zeros are
		// lost and are restored here by left-padding to six characters. For example, 101 becomes
		// "000101", which enables types 4 and 6.
		int formatInt = serviceTypesParam.intValue;
		StringBuilder serviceTypesBinary = new StringBuilder(String.valueOf(formatInt));
		while (serviceTypesBinary.length()<6)
			serviceTypesBinary.insert(0, "0");
		// The integer path clears the list first, so it replaces any earlier service types.
		availableServiceTypes.clear();
		for (int i = 0; i < 6; i++) { //los tipos de servicio van del 1 al 6
			if (serviceTypesBinary.charAt(i) == '1')
				availableServiceTypes.add(i+1);
		}
	}
	/**
	 * Filled by id 192 or by the pass over ids 500 to 700. An empty list means neither supplied
	 * any types.
	 */
	public List<Integer> availableServiceTypes = new ArrayList<>();
	
	/**
	 * Set from id 220. inactivityDuration below comes from id 131 and
	 * showKitchenLinesChangeServiceType from id 270.
	 */
	public int defaultServiceType = 0;
	public int inactivityDuration = 0;
	public boolean showKitchenLinesChangeServiceType = true; //Mostrar líneas de cocina cuando se cambia el tipo de servicio o no
	/**
	 * Reads id 304 as one character per category, where a '1' at index i includes category i+1.
	 * For example, "0110" gives categories 2 and 3. The list is cleared first, so a null or empty
	 * string leaves it empty, and isConsumableCategoryIncluded then accepts every category.
	 */
	private void fillCategoriesForTableMinimum(String categoriesString) {
		categoriesForTableMinimum.clear();
		if (categoriesString == null || categoriesString.isEmpty())
			return;
				
		for (int i = 0; i < categoriesString.length(); i++) {
			if (categoriesString.charAt(i) == '1')
				categoriesForTableMinimum.add(i + 1);
		}

	}

	/**
	 * An empty list accepts any id. Otherwise the answer is plain list membership, so with
	 * categories 2 and 3 stored, category 3 gives true and category 1 gives false.
	 */
	public boolean isConsumableCategoryIncluded(int categoryId) {
		if (categoriesForTableMinimum.isEmpty()) //si no hay ninguna categoría definida para alcanzar el mínimo, todas valen
			return true;
		else
			return categoriesForTableMinimum.contains(categoryId);
	}

	/**
	 * Final only as a reference; its content is replaced each time id 304 is decoded.
	 */
	public final List<Integer> categoriesForTableMinimum = new ArrayList<>();
	/**
	 * Reads one order's settings from the record's text with SafeSerializer and stores them under
	 * the order number taken from the id. An empty string leaves the prefilled default for that
	 * order untouched.
	 */
	private void handleHioscreenOrderConfig(SystemParameterRecord parameter){
		if(parameter.stringValue.isEmpty())
			return;

		SafeSerializer serializer = new SafeSerializer();
		ScreenOrderConfiguration orderConfig;
		try{
			orderConfig = serializer.read(ScreenOrderConfiguration.class, parameter.stringValue);
			// The number from the id overrides any order number in the serialized text. For
			// example, id 81007 always stores its settings under order 7.
			orderConfig.setOrderNumber(parameter.configurationId - 81000);
			kdsOrderConfigurations.put(orderConfig.getOrderNumber(), orderConfig);
		}
		catch(Exception error){
			// A failed read only prints a message. The default built at construction stays in
			// place for that order, and decoding continues with the next record.
			System.out.println("Error al procesar parámetro de configuración de orden HiOScreen");
		}	
	}
	
	/**
	 * Kitchen display sizes used until ids 80001, 80002, 80003 and 80005 replace them.
	 */
	public int kdsHeaderFontSize = 21;
	public int kdsDishesFontSize = 15;
	public int kdsSummaryWidth = 215;
	public int kdsOtherSituationsFontSize = 13;
	/**
	 * Created when the object is built, so orders 1 to 20 always have an entry before any
	 * decoding. Decoding ids 81001 to 81020 replaces single entries.
	 */
	public HashMap<Integer, ScreenOrderConfiguration> kdsOrderConfigurations = buildDefaultOrderConfigurations();

	/**
	 * Set from ids 80000 and 80006; both default to false.
	 */
	public boolean kdsResetTimeOnServe = false;
	public boolean kdsNotifyProductsReady = false;
}

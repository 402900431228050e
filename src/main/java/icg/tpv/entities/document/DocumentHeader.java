/*
 * Carries a document's header data (identity, series and number, dates, customer, currency,
 * discounts, service charge, table, delivery, loyalty and split data) and maps it to XML with
 * Simple XML. Dates and UUIDs cross XML as coded strings: prepare encodes them before writing,
 * commit decodes them after reading, and release drops the coded copies once writing is done. Many
 * getters turn null into an empty string or zero, and several (getDiscount, getShop, and the
 * parent, child and header discount line lists) create their object on first access, so calling
 * them changes state. Discount values live both in plain fields and in a Discount object, which
 * checkHeaderDiscount and assignDiscount keep in step. assign copies a chosen subset of fields
 * from another header, and kitchen order bookkeeping rests on a ten-character flag string read by
 * getSentOrdersList and getNextKitchenOrder.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.XmlDataUtils;
import icg.tpv.entities.warehouse.Warehouse;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/*
 * Es el encabezado de todos los albaranes/facturas
 */
@Root(strict=false)
public class DocumentHeader extends DocumentEntity {

	private static final long serialVersionUID = -7832440050904507559L;
	
	public static final int SUBTOTAL_REQUESTED = 1;
	public static final int PAYMENT_REQUESTED = 2;
	public static final int PAYING = 3;
	public static final int CUSTOMER = 3;
	public static final int CUSTOMER_SHOWN = 4;
	public static final int TAKE_NOTE = 5;
	public static final int TQUIOSK_SUBTOTAL = 6;
	
	public static final int SHOP = 1; 
	public static final int DATE = 4; 
	public static final int SERIE = 5; 
	public static final int PROVIDER = 2;
	public static final int NUMBER = 6; 

	@Element(required = false)
    public long documentCloudId;

	@Element(required = false)
	public long version;

	@Element(required = false)
	public boolean isDocumentPending; //si el documento de pedido esta pendiente o no

	@Element(required = false)
	public boolean isClosed; //si el pedido de mesa esta cerrado o no
	
	@Element(required = false)
	public boolean canModify = false; //si el documento se puede modificar o no

	@Element(required = false)
	public boolean isSynchronized = false; //si el documento fue sincronizado con la nube

	@Element(required = false)
	public boolean modifyAfterImport = false; //si el documento fue modificado despues de ser importado en el TPV

	@Element(required = false)
	public boolean locked = false; //si el documento esta bloqueado y no se puede seguir trabajando sobre el o no

	@Element(required = false)
	public boolean isLocked; //si el documento tambien esta bloqueado y no se puede continuar trabajando sobre el en otros equipos

	@Element(required = false)
	public boolean isDuplicated = false; //indica que este documento fue duplicado, y por lo tanto existe otra copia del mismo

	@Element(required = false)
	public boolean isModifiedOffLine; //indica si este documento fue modificado sin conexion
	
	@Element(required = false)
	public int offLineEditPosId; //posId que hizo modificaciones sin conexion
	
	@Element(required = false)
	public int offLineEditSellerId; //sellerId que hizo modificaciones sin conexion
	
	public List<DynamicTable> shopsFiscal = new ArrayList<>();

	public List<DynamicTable> providersFiscal = new ArrayList<>();
	
	public List<DynamicTable> companiesFiscal = new ArrayList<>();

	public List<DynamicTable> accountingCompaniesFiscal = new ArrayList<>();
	
	public List<DynamicTable> salesFiscal = new ArrayList<>();
	
	public List<DynamicTable> subtotalsFiscal = new ArrayList<>();
	
	@Element(required = false)
	public int deliveryShopId; //tienda que debe enviar la mercancia

	@Element(required = false)
	public boolean orderPrepared;
	
	@Element(required = false)
	public int shiftId; //turno en que se hicieron las ventas de este documento

	@Element(required = false)
	public int cashType; //forma de pago principal con la que se grabo este documento

	@Element(required = false)
	public int cashierId; //cajera que elaboro la venta

	@Element(required = false)
	public int sourceCashBoxId; //id de la caja (socio) que hizo la venta

	@Element(required = false)
	public int targetCashBoxId; //id de la caja (socio) a que se hizo el cash out 

	@Element(required = false)
	public int z; //# del cierre Z

	@Element(required = false)
	public int documentKind = 0; 
	
	@Element(required = false)
	public boolean useCustomerIdFromAPI;
	
	/**
	 * Returns false unconditionally in this class, so a plain header never reports omnichannel
	 * data.
	 */
	public boolean hasOmniChannelData() {
		return false;
	}

	@Element(required = false)
	public int wareHouseId; //bodega de la que se extrajo la mercancia

	@Element(required = false)
	public String wareHouseName;

	@Element(required = false)
	public int serieResolutionStateId; //estado de la resolucion de la serie

	/**
	 * Read through getResolutionNumber, which turns null into an empty string; assign copies it
	 * through that getter, so a copied header holds an empty string where the source held null.
	 */
	@Element(required = false)
	private String resolutionNumber; //numero de resolucion para ventas por mostrador si la serie lo requiere
	
	@Element(required = false)
	private String calculateOptions; //opciones de calculo
	
	private Timestamp resolutionDate; //fecha de caducidad de la resolucion de las ventas por mostrador si la serie lo requiere
	
	@Element(required = false)
	public int hubSaleStateId; //estado de la venta en el hub
	
	@Element(required = false)
	private String hubSaleLocator; //numero localizador de la venta del hub

	/**
	 * Never returns null: a missing locator comes back as an empty string, and assign copies it
	 * through this getter.
	 */
	public String getHubSaleLocator() {
		return hubSaleLocator == null ? "" : hubSaleLocator;
	}

	public void setHubSaleLocator(String hubSaleLocator) {
		this.hubSaleLocator = hubSaleLocator;
	}
	
	@Element(required = false)
	public int shopId; //tienda desde donde se hizo la operacion
	
	@Element(required = false)
	public Warehouse destinationWarehouse; //bodega de entrada de mercancia
	public Contact contactDestinationWarehouse; //contacto de la bodega de entrada de mercancia
	
	@Element(required = false)
	public String destinationWarehouseName;

	@Element(required = false)
	public int destinationWarehouseId; //id de la bodega de entrada de mercancia
	
	/**
	 * datos de salidas
	 */
	public Warehouse transferWarehouse;
	
	@Element(required = false)
	public int transferWarehouseId;	
	
	@Element(required = false)
	public String transferWarehouseName;	
	
	@Element(required = false)
	public String serieNumberOfInvoicedDoc;

	@Element(required = false)
	private BigDecimal netAmount;

	@Element(required = false)
	private BigDecimal alternativeCurrencyAmount; //monto de la venta en moneda alterna
	
	@Element(required = false)
	private Currency alternativeCurrency; //moneda alterna

	@Element(required = false)
	public String serieNumberOfReturn;

	@Element(required = false)
	public String resolutionNumberOfReturn;
	
	@Element(required = false)
	public int mixMatchVisibility;
	
	@Element(required = false)
	public int documentTypeId;

	@Element(required = false)
	private int transferReasonId; //motivo de un albaran de salida
	
	@Element(required = false)
	private String transferReasonName = "";	//descripcion del motivo de un albaran de salida
	
	@Element(required = false)
	public int shrinkageReasonId; //motivo de la merma si este documento resulto de una merma

	private String shrinkageReasonName;
	
	private Timestamp offLineEditTime; //fecha y hora en que se hizo un edit sin conexion
	
	private Timestamp offLineExitTime; //fecha y hora en que se hizo un exit sin conexion
	
	@Element(required = false)
	public int splitNumber; //numero de la division de una cuenta
	
	@Element(required = false)
	public int cashOutReasonId; //id del cashOutReason
	
	@Element(required = false)
	public String cashOutReason; //descripcion del cashOutReason
	
	@Element(required = false)
	public int coverCount;
	
	@Element(required = false)
	public BigDecimal taxExemption;
	
	@Element(required = false)
	public String observations;
	
	@Element(required = false)
	public BigDecimal totalHeaderDiscount; //total de descuento de la cabecera
	
	@Element(required = false)
	public BigDecimal totalHeaderDiscountWithTaxes; //total de descuento con impuestos de la cabecera

    @Element(required = false)
    public BigDecimal totalLinesDiscount; //total de descuento en las lineas
	
	@Element(required = false)
	public BigDecimal totalLinesDiscountWithTaxes; //total de descuento con impuestos en las lineas
	
	private BigDecimal totalRounding; //total del redondeo en el cobro de metodos de pago
	private BigDecimal totalSavings; //total del ahorro por promociones
	/**
	 * Stays null until getParents is called or the XML reader finds a parents list, so callers
	 * should go through the getter rather than the field.
	 */
	@ElementList(required = false)
	private List<DocumentHeader> parents;
	@ElementList(required = false)
	private List<DocumentHeader> children;
	@Element(required = false)
	public Seller seller;
	public String posAlias; //alias del terminal
	public String priceListName = "";
	public String barNumber;
	@Element(required = false)
	public int ownerPosId; //pos Id que abrio el documento
	public boolean isPriceListFixed = false; //indica si la lista de precio esta fija por tipo de la mesa
	public boolean isPriceListFixesByAPI = false; //indica si la lista de precio esta fija por API
	
	public PriceList nextLinePriceList; //lista de precios por defecto para las nuevas lineas 
	
	@Element(required = false)
	private Address deliveryAddress;

	@Element(required = false)
	public int deliveryAddressId;
	
	@Element(required = false)
	public int deliveryStateId;
	
	@Element(required = false)
	public String controlCode; //control code	
	
	@Element(required = false)
	public String isoDocumentId; //Iso document id de la factura

	@Element(required = false)
	public Integer contactId; // identificador de contacto de tipo proveedor relacionado

	@Element(required = false)
	public String contactName;

	@Element(required = false)
	public Integer loyaltyCardTypeId;

    @Element(required = false)
    public boolean isRoomCharge = false;

	@Element(required = false)
	private String sourceControlCode; //control code del doc origen	

	private String sourceISODocumentId; //Iso document id de la factura origen
	
	public String urlImage; // url de la imagen de consumo
	
	@Element(required = false)
	public String blockToPrint;

	@Element(required = false)
	public byte[] ticketToPrint;

	@Element(required = false)
	public String channelName;

	@Element(required = false)
	public int channelId;

	@Element(required = false)
	public String channelLocation;

	@Element(required = false)
	public int tableId;

	@Element(required = false)
	public int roomId;

	@Element(required = false)
	public String tableName;

	@Element(required = false)
	public int areaId;

	@Element(required = false)
	public int serviceNumber;
	
	@Element(required = false)
	public String loyaltyCardNumber;

	@Element(required = false)
	private BigDecimal loyaltyCardPoints;

	@Element(required = false)
	private BigDecimal loyaltyCardBalance;

	@Element(required = false)
	private BigDecimal chargeDiscountAmount; //monto de descuento
	
	@Element(required = false)
	private BigDecimal chargeDiscountWithoutTaxesAmount; //monto de descuento sin impuestos

	@Element(required = false)
	public boolean isTaxIncluded;

	@Element(required = false)
	public double exchangeRate;

	@Element(required = false)
	public int currencyId;

	@Element(required = false)
	public int printCount;

	@Element(required = false)
	public int serviceTypeId; //tipo de servicio

	@Element(required = false)
	public int targetNumber; //target transaction number
	
	@Element(required = false)
	public String targetSerie; //target transaction serie
	
	@Element(required = false)
	public int synchPosId; //a traves de que posId se manejo la venta

	@Element(required = false)
	public int priceListId; //lista de precio de esta factura

	@Element(required = false)
	private BigDecimal discountPercentage;
	
	@Element(required = false)
	private BigDecimal discountByAmount;

	@Element(required = false)
	public int discountType = 0;
	
	public BigDecimal previousDiscountAmount; //monto de descuento (solo en cliente, nunca se guarda) para saber si el descuento por monto fue cambiado

	@Element(required = false)
	public int discountReasonId;
	
	@Element(required = false)
	private BigDecimal serviceChargePercentage;
	
	@Element(required = false)
	public boolean serviceChargeBeforeDiscounts; //si el cargo por servicio se aplica antes de los descuentos o no
	
	public ServiceCharge serviceCharge;

	@Element(required = false)
	private BigDecimal taxesAmount;

	public Shop shop;

	@Element(required = false)
	private Currency currency;

	public long cashdroOperationId;
	
	@Element(required = false)
	public int confirmationTimeOut; //tiempo de espera de la confirmacion
	
	@Element(required = false)
	public int originPosId; //pos de origen
	
	@Element(required = false)
	public String originLabel; //etiqueta de origen

	@Element(required = false)
	public Integer providerId; //id del proveedor			

	@Element(required = false)
	public Provider provider;
	
	@Element(required = false)
	public boolean isDelivered;
	
	@Element(required = false)
	public boolean isTotalInventory;	
	
	@Element(required = false)
	public boolean isSubTotalized;
	
	@Element(required = false)
	public boolean isProcessed;

	@Element(required = false)
	public boolean hasOtherSplits;
	
	@Element(required = false)
    public String deliveryLocator;
    
	@Element(required = false)
    public String posSerialNumber;
    
	@Element(required = false)
    public long numericId;
    
    public String fixedPaymentMean; //forma de pago fija

    @Element(required = false)
    public BigDecimal fixedPaymentMeanAmount;

    @Element(required = false)
    public int fixedPaymentMeanId;

    public String documentAPIPromoData;
    
    @Element(required = false)
    public Integer cardId;
    
    @Element(required = false)
    public String orderTicketNumbers;
	
    /**
     * Creates the list on first use and returns the live field, so items the caller adds stay on
     * this header.
     */
    public List<DocumentHeader> getParents() {
        if(this.parents == null) {
            this.parents = new ArrayList<DocumentHeader>();
        }

        return this.parents;
    }

    /**
     * Same lazy creation as getParents, for child headers.
     */
    public List<DocumentHeader> getChildren() {
        if(this.children == null) {
            this.children = new ArrayList<DocumentHeader>();
        }

        return this.children;
    }
	
	@Element(required = false)
	public String alias;
	
	/**
	 * Gives an empty string for a missing alias, unlike getAlias(int), which keeps null.
	 */
	public String getAlias() {
		return alias == null ? "" : alias;
	}
	
	/**
	 * Cuts the alias to at most maxLen characters: alias "Terraza" with maxLen 4 gives "Terr",
	 * with maxLen 10 it stays "Terraza"; a null alias stays null.
	 */
	public String getAlias(int maxLen) {
		if (alias == null)
			return null;
		
		if (alias.length() <= maxLen)
			return alias;
		
		return alias.substring(0, maxLen);
	}
	
	/**
	 * returns origin pos if set, if not returns posId
	 */
	public int getOriginOrPosId() {
		if (originPosId > 0)
			return originPosId;
		
		return posId;
	}
	
	@Element(required = false)
	private String serie;
	
	/**
	 * A null series reads as an empty string; assign copies through this getter, so a copy holds
	 * "" where the source held null.
	 */
	public String getSerie() {
		return serie == null ? "" : serie;
	}
	
	public void setSerie(String serie) {
		this.serie = serie;
	}
	
	/**
	 * Joins series and number with a hyphen: series "A" and number 15 give "A-15"; with no series
	 * the result starts with the hyphen, as in "-15".
	 */
	public String getSerieAndNumber() {
		return getSerie() + "-" + number;
	}
	
	public String getSourceControlCode() {
		return sourceControlCode == null ? "" : sourceControlCode;
	}
	
	public void setSourceControlCode(String sourceControlCode) {
		this.sourceControlCode = sourceControlCode;
	}
	
	public String getControlCode() {
		return controlCode == null ? "" : controlCode;
	}
	
	/**
	 * True when the control code starts with the given prefix in any letter case. Lower-casing
	 * with Locale.ROOT keeps the test independent of the device language, and a null control code
	 * reads as empty and gives false.
	 */
	public boolean isVERIFACTUDoc() {
		return getControlCode().toLowerCase(Locale.ROOT).startsWith("#hofiscalize");
	}
	
	public String getIsoDocumentId() {
		return this.isoDocumentId == null ? "" : isoDocumentId; 
	}
	
	public String getSourceISODocumentId() {
		return this.sourceISODocumentId == null ? "" : sourceISODocumentId; 
	}
	
	public void setSourceISODocumentId(String sourceISODocumentId) {
		this.sourceISODocumentId = sourceISODocumentId; 
	}
	
	/**
	 * Set through setStartDate, which stores its own Timestamp built from the given milliseconds,
	 * so later changes to the caller's Date object do not reach this field.
	 */
	private Timestamp startDate; //fecha y hora de inicio de la factura
	
	/**
	 * Caps the stored text at 4000 characters: a 4500-character block keeps its first 4000 and
	 * drops the rest. Values the XML reader writes straight into the annotated field do not pass
	 * through this cap.
	 */
	public void setBlockToPrint(String blockToPrint)
	{
		//se limita a 4000 caracteres
		if (blockToPrint != null && blockToPrint.length() > 4000)
			this.blockToPrint = blockToPrint.substring(0, 4000);
		else
			this.blockToPrint = blockToPrint;
	}

	public String getBlockToPrint()
	{
		return this.blockToPrint == null ? "" : blockToPrint;
	}
	
	public void setUrlImage(String urlImage)
	{
		//se limita a 4000 caracteres
		if (urlImage != null && urlImage.length() > 4000)
			this.urlImage = urlImage.substring(0, 4000);
		else
			this.urlImage = urlImage;
	}

	public String getUrlImage()
	{
		return this.urlImage == null ? "" : urlImage;
	}

	/**
	 * False for both a null array and an empty one, so callers need only this check before using
	 * the bytes.
	 */
	public boolean hasTicketToPrint()
	{
		return this.ticketToPrint != null && this.ticketToPrint.length > 0;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setStartDate(java.util.Date startDate) {
		this.startDate = startDate == null ? null : new Timestamp(startDate.getTime());
	}
	
	private Timestamp takeOrderDate;//fecha y hora cuando se hizo la comanda
	
	public Timestamp getTakeOrderDate() {
		return takeOrderDate;
	}

	public void setTakeOrderDate(java.util.Date takeOrderDate) {
		this.takeOrderDate = takeOrderDate == null ? null : new Timestamp(takeOrderDate.getTime());
	}
	
	/**
	 * These three values are encoded separately by prepare and decoded by commit. realDate is
	 * written as stored, so a null realDate stays null in the XML even though getRealDate falls
	 * back to date.
	 */
	private Date date; //Fecha en que corresponde la venta
	private Date realDate; //Fecha real de la venta
	private Time time; //hora (real)

	public Date getDate() {
		return date;
	}
	
	public void setDate(java.util.Date date) {
		this.date = date == null ? null : new Date(date.getTime());
	}

	/**
	 * Falls back to date when no real date was set; assign copies through this getter, so in that
	 * case a copied header gets the source's date as its real date.
	 */
	public Date getRealDate() { //if realDate empty return date
		if (realDate != null)
			return realDate;

		return date;
	}

	public void setRealDate(java.util.Date date) {
		this.realDate = date == null ? null : new Date(date.getTime());
	}

	public Time getTime() {
		return time;
	}

	public void setTime(java.util.Date time) {
		this.time = time == null ? null : new Time(time.getTime());
	}

	public String getReferenceDoc()
	{
		return this.referenceDoc == null ? "" : referenceDoc;
	}

	@Element(required = false)
	public String referenceDoc; //referencia secundaria al documento original

	private Date referenceDocDate; //fecha de referencia al documento original.

	@Element(required = false)
	public BigDecimal minAmount;

	/**
	 * A missing limit reads as zero, which hasTableMinPayments treats as no minimum.
	 */
	public BigDecimal getMinAmount() {
		return minAmount == null ? BigDecimal.ZERO : minAmount;
	}

	@Element(required = false)
	public BigDecimal maxAmount;

	public BigDecimal getMaxAmount() {
		return maxAmount == null ? BigDecimal.ZERO : maxAmount;
	}
	
	private Timestamp deliveryDate; //fecha prevista de entrega 
	
	/**
	 * Only serviceTypeId values 3 and 7 get an address; any other service type returns null even
	 * when an address is stored. For those two types, when neither an address object nor an
	 * address id is set and a customer is present, the customer's main address is taken and cached
	 * in the field, so later calls return it without asking the customer again.
	 */
	@Deprecated
	public Address getDeliveryAddress() {
		if (this.serviceTypeId == 3 || this.serviceTypeId == 7)
		{
			if (this.deliveryAddress == null && this.deliveryAddressId == 0 && this.customer != null)
				this.deliveryAddress = this.customer.getMainAddress();
		}
		else
			return null;
		
		return this.deliveryAddress;
	}	
	
	/**
	 * Returns the stored address as is, with no service-type check and no customer fallback.
	 */
	public Address getDeliveryAddressSimplified()
	{
		return this.deliveryAddress;
	}
	
	public void setDeliveryAddress(Address deliveryAddress)
	{
		this.deliveryAddress = deliveryAddress;
	}

	public Timestamp getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(java.util.Date deliveryDate) {
		this.deliveryDate = deliveryDate == null ? null : new Timestamp(deliveryDate.getTime());
	}
	
    /**
     * Maps a missing provider id to 0, so callers can compare against an int.
     */
    public int getProviderId()
    {
    	if (this.providerId == null)
    		return 0;
    	else
    		return this.providerId;
    }

	private Date documentDate;

	public Date getDocumentDate() {
		return documentDate;
	}
	
	public void setDocumentDate(java.util.Date documentDate) {
		this.documentDate = documentDate == null ? null : new Date(documentDate.getTime());
	}

	public Date getReferenceDocDate() {
		return referenceDocDate;
	}

	public void setReferenceDocDate(java.util.Date referenceDocDate) {
		this.referenceDocDate = referenceDocDate == null ? null : new Date(referenceDocDate.getTime());
	}

	public int getTransferReasonId() {
		return transferReasonId;
	}

	public void setTransferReasonId(int transferReasonId) {
		this.transferReasonId = transferReasonId;
	}

	public String getTransferReasonName() {
		return transferReasonName;
	}

	public void setTransferReasonName(String transferReasonName) {
		this.transferReasonName = transferReasonName;
	}

	public BigDecimal getTaxesAmount() {
		return taxesAmount == null ? BigDecimal.ZERO : taxesAmount;
	}

	public void setTaxesAmount(BigDecimal taxesAmount) {
		this.taxesAmount = taxesAmount;
	}

    public BigDecimal getNetAmount()
    {
    	return netAmount == null ? BigDecimal.ZERO : netAmount;
    }

    public void setNetAmount(BigDecimal netAmount)
    {
    	this.netAmount = netAmount;
    }
    
    public BigDecimal getAlternativeCurrencyAmount() {
		return alternativeCurrencyAmount;
	}

	public void setAlternativeCurrencyAmount(BigDecimal alternativeCurrencyAmount) {
		this.alternativeCurrencyAmount = alternativeCurrencyAmount;
	}

	public BigDecimal getTotalRounding() 
    {
    	return totalRounding == null ? BigDecimal.ZERO : totalRounding;
    }
    
    public void setTotalRounding(BigDecimal totalRounding)
    {
    	this.totalRounding = totalRounding;
    }
    
    public boolean hasTaxExemption()
    {
    	return this.taxExemption != null && this.taxExemption.compareTo(BigDecimal.ZERO) > 0;
    }
    
    /**
     * Replaces a null card number with an empty string in the field itself, so after this call the
     * field is never null.
     */
    public String getLoyaltyCardNumber()
    {
    	if (this.loyaltyCardNumber == null)
    		this.loyaltyCardNumber = "";
    	
    	return this.loyaltyCardNumber;
    }
    
    /**
     * Stores the value in cardId; there is no separate loyalty card id field.
     */
    public void setLoyaltyCardId(Integer cardId)
    {
    	this.cardId = cardId;
    }
    
    public BigDecimal getLoyaltyCardPoints()
    {
    	if (this.loyaltyCardPoints == null)
    		this.loyaltyCardPoints = BigDecimal.ZERO;
    	
    	return this.loyaltyCardPoints;
    }
    
    public void setLoyaltyCardPoints(BigDecimal loyaltyCardPoints)
    {
    	this.loyaltyCardPoints = loyaltyCardPoints;
    }

    public BigDecimal getLoyaltyCardBalance() {
		if (this.loyaltyCardBalance == null)
			this.loyaltyCardBalance = BigDecimal.ZERO;

		return this.loyaltyCardBalance;
	}
	
    public void setLoyaltyCardBalance(BigDecimal loyaltyCardBalance) {
		this.loyaltyCardBalance = loyaltyCardBalance;
	}
    
    /**
     * Like the other loyalty getters, writes the default (0) back into the field when it was null.
     */
    public Integer getLoyaltyCardTypeId() {
		if (this.loyaltyCardTypeId == null)
			this.loyaltyCardTypeId = 0;

		return this.loyaltyCardTypeId;
	}
    
    /**
     * Points and balance become null, which their getters turn back into zero, while the type id
     * is set to 0 directly. cardId is cleared too, so the document keeps no link to a card.
     */
    public void clearLoyaltyCard()
    {
		this.loyaltyCardNumber = null;
		this.loyaltyCardPoints = null;
		this.loyaltyCardBalance = null;
		this.loyaltyCardTypeId = 0;
		
		cardId = null;
    }
    
    private Discount discount;

    public BigDecimal getDiscountPercentage() {
    	return discountPercentage == null ? BigDecimal.ZERO : discountPercentage;
    }
    
    public void setDiscountPercentage(BigDecimal discountPercentage)
    {
    	this.discountPercentage = discountPercentage;
    }

    public BigDecimal getDiscountByAmount() {
    	return discountByAmount == null ? BigDecimal.ZERO : discountByAmount;
    }
    
    public void setDiscountByAmount(BigDecimal discountByAmount)
    {
    	this.discountByAmount = discountByAmount;
    }
    
    /**
     * Creates an empty Discount on first access, so even a read-only call leaves a Discount object
     * behind; getDiscountAmount avoids this.
     */
    public Discount getDiscount() {
        if(this.discount == null) {
            this.discount = new Discount();
        }

        return this.discount;
    }
    
    /**
     * Sets all three values to null, whereas removeDiscount sets them to zero, keeps a cleared
     * Discount object and also drops header discount lines.
     */
    public void clearDiscount()
    {
    	this.discount = null;
    	this.discountByAmount = null;
    	this.discountPercentage = null;
    }
    
    /**
     * Treats 0 as no state and returns null for it, so a stored 0 reaches callers as a missing
     * value.
     */
    public Integer getHubSaleStateId()
    {
    	if (this.hubSaleStateId == 0)
    		return null;
    	
    	return this.hubSaleStateId;
    }
    
    public void setHubSaleStateId(int hubSaleStateId)
    {
    	this.hubSaleStateId = hubSaleStateId;
    }

    /**
     * Returns zero without creating a Discount when none exists yet; otherwise the amount comes
     * from the existing Discount object.
     */
    public BigDecimal getDiscountAmount() {
        return this.discount == null ? BigDecimal.ZERO : getDiscount().getDiscountAmount();
    }
    
    /**
     * Pushes the plain discount fields into the Discount object. Type 0 copies a non-zero
     * percentage, type 1 copies a non-zero amount, and both copy the reason id; for example, type
     * 1 with a discount by amount of 5.00 sets the Discount's amount to 5.0 as a double. A zero
     * value or any other type leaves the Discount untouched, so values from an earlier call stay
     * in it.
     */
    public void checkHeaderDiscount()
    {
    	if (this.discountType == 0 && getDiscountPercentage().compareTo(BigDecimal.ZERO) != 0) { //0- descuento por %
            getDiscount().discountPercentage = getDiscountPercentage().doubleValue();
            getDiscount().discountReasonId = this.discountReasonId;
    	}
    	else if (this.discountType == 1 && getDiscountByAmount().compareTo(BigDecimal.ZERO) != 0) { //1- descuento por monto
    		getDiscount().discountByAmount = getDiscountByAmount().doubleValue();
            getDiscount().discountReasonId = this.discountReasonId;
    	}
    }

    public List<DocumentLine> headerDiscountLines;
    public List<DocumentLine> getHeaderDiscountLines() {
        if(this.headerDiscountLines == null) {
            this.headerDiscountLines = new ArrayList<DocumentLine>();
        }
        return this.headerDiscountLines;
    }
    public void setHeaderDiscountLines(List<DocumentLine> headerDiscountLines) {
    	this.headerDiscountLines = headerDiscountLines;
    }
    
    /**
     * Adds up the aggregate amount of each header discount line: two lines of 1.50 and 0.50 give
     * 2.00. With a null or empty list the total is zero and no list is created, unlike
     * getHeaderDiscountLines.
     */
    public BigDecimal getHeaderDiscountAmountWithoutTaxes() {
    	BigDecimal total = BigDecimal.ZERO;
    	
    	if (this.headerDiscountLines != null && !this.headerDiscountLines.isEmpty()) {
    		//sumar el importe de cada linea de descuento
    		for (DocumentLine discountLine : this.headerDiscountLines) {
    			total = total.add(discountLine.getAggregateAmount());
    		}    		
    	}
        
        return total;
    }
    
    /**
     * True only for document type ids 2 and 4.
     */
    public boolean isInvoice()
    {
    	return this.documentTypeId == 2 || this.documentTypeId == 4;
    }
    
    /**
     * Returns null for 0, so an unset reason reaches callers as a missing value rather than as an
     * id.
     */
    public Integer getShrinkageReasonId()
    {
    	if (this.shrinkageReasonId == 0)
    		return null;
    	
    	return this.shrinkageReasonId;
    }

	public void setShrinkageReasonId(int shrinkageReasonId)
	{
		this.shrinkageReasonId = shrinkageReasonId;
	}

	public String getShrinkageReasonName()
	{
		return this.shrinkageReasonName == null ? "" : shrinkageReasonName;
	}

	public void setShrinkageReasonName(String shrinkageReasonName)
	{
		this.shrinkageReasonName = shrinkageReasonName;
	}

	public Timestamp getOffLineEditTime() {
		return offLineEditTime;
	}

	public void setOffLineEditTime(java.util.Date offLineEditTime) {
		this.offLineEditTime = offLineEditTime == null ? null : new Timestamp(offLineEditTime.getTime());
	}

	public Timestamp getOffLineExitTime() {
		return offLineExitTime;
	}
	
	public void setOffLineExitTime(java.util.Date offLineExitTime) {
		this.offLineExitTime = offLineExitTime == null ? null : new Timestamp(offLineExitTime.getTime());
	}
    
    public BigDecimal getTotalSavings() {
		return totalSavings == null ? BigDecimal.ZERO : totalSavings;
	}
	
	public void setTotalSavings(BigDecimal totalSavings) {
		this.totalSavings = totalSavings;
	}
	
    public BigDecimal getServiceChargePercentage() {
    	return serviceChargePercentage == null ? BigDecimal.ZERO : serviceChargePercentage;
    }

    public void setServiceChargePercentage(BigDecimal serviceChargePercentage)
    {
    	this.serviceChargePercentage = serviceChargePercentage;
    }
    
    public ServiceCharge getServiceCharge() {
        return this.serviceCharge;
    }
    
    public BigDecimal getChargeAmount() {
        return this.serviceCharge == null ? BigDecimal.ZERO : this.serviceCharge.getAmount();
    }

    /**
     * Builds a fresh ServiceCharge from the given template only when the header's percentage is
     * non-zero; with a zero percentage the current serviceCharge is left as it was. The copy takes
     * the header's percentage and before-discount flag in place of the template's.
     */
    public void checkServiceCharge(ServiceCharge serviceCharge) {
        if(getServiceChargePercentage().compareTo(BigDecimal.ZERO) != 0) {
            this.serviceCharge = new ServiceCharge();
            this.serviceCharge.assign(serviceCharge);

            this.serviceCharge.percentage = getServiceChargePercentage().doubleValue();
            this.serviceCharge.applyBeforeDiscount = this.serviceChargeBeforeDiscounts;

            // When prices include taxes and the copied charge has no tax, the template's default
            // sale tax fills in both the tax id and the tax object.
            if(this.isTaxIncluded && this.serviceCharge.taxId == 0 && serviceCharge.defaultSaleTax != null) {
                this.serviceCharge.taxId = serviceCharge.defaultSaleTax.taxId;
                this.serviceCharge.tax = serviceCharge.defaultSaleTax;
            }
        }
    }
    
    @Element(required = false)
    private Customer customer;

    public Customer getCustomer() {
        return this.customer;
    }

    /**
     * Keeps customerId in step with the object: a null customer also clears the id, so calling
     * this with null drops an id set earlier.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;

        this.customerId = customer == null ? null : customer.customerId;
    }
    
    /**
     * Creates and keeps a stub Shop holding only shopId when none is attached; use hasShop to test
     * for a shop without creating one.
     */
    public Shop getShop() {
        if(this.shop == null) {
            this.shop = new Shop();
            this.shop.shopId = this.shopId;
        }

        return shop;
    }
    
    public boolean hasShop()
    {
    	return this.shop != null;
    }
    
    public Currency getCurrency() {
        return this.currency;
    }

    /**
     * Copies the currency's id and exchange rate into the header's own fields; a null currency
     * leaves both fields as they were.
     */
    public void setCurrency(Currency currency) {
        this.currency = currency;
        if(currency != null) {
            this.currencyId = currency.currencyId;
            // A rate of zero or below is replaced by 1, so a currency with rate 0 gives
            // exchangeRate 1.0, while one with rate 1.35 gives 1.35.
            this.exchangeRate = currency.getExchangeRate().compareTo(BigDecimal.ZERO) > 0 ? currency.getExchangeRate().doubleValue() : 1;
        }
    }
    
    public Currency getAlternativeCurrency() {
		return alternativeCurrency;
	}

	public void setAlternativeCurrency(Currency alternativeCurrency) {
		this.alternativeCurrency = alternativeCurrency;
	}

    public String getWareHouseName() {
        return this.wareHouseName == null ? "" : wareHouseName;
    }

	public void setWareHouseName(String wareHouseName) {
		this.wareHouseName = wareHouseName;
	}

	public String getResolutionNumber() {
		if (this.resolutionNumber != null)
			return this.resolutionNumber;
		
		return "";
	}

	public void setResolutionNumber(String resolutionNumber) {
		this.resolutionNumber = resolutionNumber;
	}
	
	public String getCalculateOptions() {
		if (this.calculateOptions != null)
			return this.calculateOptions;
		
		return "";
	}
	
	public void setCalculateOptions(String options) {
		this.calculateOptions = options;
	}
	
	/**
	 * Decodes the stored options into a new CalculateOptions on each call. It passes the raw
	 * field, which may be null, whereas getDocumentNumberAsString passes the empty-string
	 * fallback.
	 */
	public CalculateOptions getDecodedCalculateOptions() {
		CalculateOptions calcOptions = new CalculateOptions();
		
		calcOptions.setOptionsFromString(this.calculateOptions);
		
		return calcOptions;
	}

	public Timestamp getResolutionDate() {
		return resolutionDate;
	}

	public void setResolutionDate(java.util.Date resolutionDate) {
		this.resolutionDate = resolutionDate == null ? null : new Timestamp(resolutionDate.getTime());
	}

	public String getObservations() {
		return observations == null ? "" : observations;
	}

	public void setObservations(String observations) {
		this.observations = observations;
	}

	public BigDecimal getChargeDiscountAmount() {
		return chargeDiscountAmount == null ? BigDecimal.ZERO : chargeDiscountAmount;
	}

	public void setChargeDiscountAmount(BigDecimal chargeDiscountAmount) {
		this.chargeDiscountAmount = chargeDiscountAmount;
	}
	
	public BigDecimal getChargeDiscountWithoutTaxesAmount() {
		return chargeDiscountWithoutTaxesAmount == null ? BigDecimal.ZERO : chargeDiscountWithoutTaxesAmount;
	}

	public void setChargeDiscountWithoutTaxesAmount(BigDecimal chargeDiscountWithoutTaxesAmount) {
		this.chargeDiscountWithoutTaxesAmount = chargeDiscountWithoutTaxesAmount;
	}
	
	@Element(required = false)
	public int orderNumber;
	
	/**
	 * Ten-character flag string in which position k-1 holds '1' once kitchen order k has been
	 * sent; written by markOrderAsSent and read by getSentOrdersList.
	 */
	@Element(required = false)
	private String sentOrders;

	public String getSentOrders()
	{
		return this.sentOrders;
	}
	
	public void setSentOrders(String sentOrders)
	{
		this.sentOrders = sentOrders;
	}
	
	/**
	 * Only orders 1 to 9 are recorded; any other value returns without change, so the tenth
	 * position is never set here. Starting from null, marking order 3 gives "0010000000", and
	 * marking 1 afterwards gives "1010000000".
	 */
	public void markOrderAsSent(int order)
	{
		if (order > 9 || order <= 0)
			return;
		
		// A missing string, or one of the wrong length, is replaced by ten zeros, which discards
		// any flags it held.
		if (this.sentOrders == null || this.sentOrders.length() != 10)
			this.sentOrders = "0000000000"; //10 posiciones
		
		StringBuilder sbSentOrders = new StringBuilder(this.sentOrders);
		 
		if (order == 1)
			sbSentOrders.replace(0, 1, "1");
		else if (order == 2)
			sbSentOrders.replace(1, 2, "1");
		else if (order == 3)
			sbSentOrders.replace(2, 3, "1");
		else if (order == 4)
			sbSentOrders.replace(3, 4, "1");
		else if (order == 5)
			sbSentOrders.replace(4, 5, "1");
		else if (order == 6)
			sbSentOrders.replace(5, 6, "1");
		else if (order == 7)
			sbSentOrders.replace(6, 7, "1");
		else if (order == 8)
			sbSentOrders.replace(7, 8, "1");
		else if (order == 9)
			sbSentOrders.replace(8, 9, "1");
		
		this.sentOrders = sbSentOrders.toString();
	}
	
	/**
	 * Returns the lowest kitchen order among the lines that has not been sent yet. With lines at
	 * orders 1, 2 and 3 and sentOrders "1100000000", orders 1 and 2 count as sent and 3 is
	 * returned; if all were sent, the highest (3) is returned; with no lines the result is 1. The
	 * list must not be null.
	 */
	public int getNextKitchenOrder(List<DocumentLine> lines)
	{
		List<Integer> kitchenOrders = new ArrayList<>();//los pedidos de cocina que podemos tener;
		
		for (DocumentLine line : lines) {
			// For menu lines the modifiers' kitchen orders count, and the menu line's own order is
			// ignored.
			if (line.isMenu) {
				for (DocumentLine modifier: line.getModifiers()) {
					if (!kitchenOrders.contains(modifier.kitchenOrder))
						kitchenOrders.add(modifier.kitchenOrder); 
				}
				
			}
			else if (!kitchenOrders.contains(line.kitchenOrder))
				kitchenOrders.add(line.kitchenOrder); 
		}
				
		if (kitchenOrders.isEmpty())
			return 1;
		
		Collections.sort(kitchenOrders); //ordenar de menor a mayor
		
		//VER SI HAY UN PEDIDO DE COCINA EN KITCHEN ORDERS QUE NO SE HAYA ENVIADO A COCINA
		List<Integer> sentOrders = getSentOrdersList();
		
		// kitchenOrders is sorted, so the first unsent order found is the lowest.
		for (Integer pendingKO : kitchenOrders) {
			if (!sentOrders.contains(pendingKO))
				return pendingKO; //aqui debe estar el siguiente orderKitchen que no se habia enviado
		}
		
		//si todos fueron enviados se devuelve el ultimo
		return kitchenOrders.get(kitchenOrders.size() - 1);
	}
	
	/**
	 * Turns each '1' in sentOrders into its 1-based position, so "0010000001" gives [3, 10]. Any
	 * length is read, and a null string gives an empty list.
	 */
	public List<Integer> getSentOrdersList()
	{
		List<Integer> sentOrdersList = new ArrayList<Integer>(10);
		
		if (this.sentOrders != null) {
			char[] array = this.sentOrders.toCharArray();
			int index = 1;
			
			for (char c : array) {
				if (c == '1')
					sentOrdersList.add(index);
				
				index++;
			}
			
		}

		return sentOrdersList;
	}

	/**
	 * Kept in step with customer by setCustomer but also writable directly, so hasCustomerId can
	 * be true while no Customer object is attached.
	 */
	@Element(required = false)
	public Integer customerId; //ID del cliente
	
	/**
	 * A value of 0 or below means no number yet: getDocumentNumberAsString then returns an empty
	 * string and hasSerieNumber returns false.
	 */
	@Element(required = false)
	public int number; //numero del documento
	
	@Element(required = false)
	public int posNumber; //numero del tpv

	@Element(required = false)
	public int posId; //id del tpv
	
	public Integer regionId;

	public String cashBoxMovementDescription;

	public boolean isBar = false;
	
	public boolean isTableAssigned() {
		return (this.tableId > 0);
	}

	/**
	 * Needs both a non-empty series and a number above zero; unlike getSerie, it reads the raw
	 * field.
	 */
	public boolean hasSerieNumber() {

		return this.serie != null && !this.serie.isEmpty() && this.number > 0;
	}
	
	/**
	 * Returns an empty string when number is 0 or below. Otherwise, when the calculate options ask
	 * for left zeros with a positive digit count, zeros are added in front up to that width:
	 * number 42 with 6 digits gives "000042", while 1234567 with 6 digits stays as it is because
	 * the difference is negative.
	 */
	public String getDocumentNumberAsString()
	{
		StringBuilder sbTicketNumber = new StringBuilder();
		
		if (this.number > 0) {
			sbTicketNumber = new StringBuilder(String.valueOf(this.number)); 

			// getCalculateOptions never returns null, so only the emptiness test matters here.
			if (getCalculateOptions() != null && !getCalculateOptions().isEmpty()) {

				CalculateOptions options = new CalculateOptions();
				options.setOptionsFromString(getCalculateOptions());

				//A veces el numero de ticket requiere 0s a la izquierda
				if (options.useLeftZerosInReceiptNumber) {
					if (options.digitCountInReceiptNumber > 0) {
						int diff = options.digitCountInReceiptNumber - sbTicketNumber.length();
						
						for (int i = 0; i < diff; i++)
							sbTicketNumber.insert(0, "0");
						
					}
				}
			}
		}
		
		return sbTicketNumber.toString();
	}

	/**
	 * Uses the raw alias, or the table id in brackets when there is none: room 2 with no alias and
	 * table 15 gives "2 - (Id: 15)".
	 */
	public String getRoomAndTable() {

		String tbl = alias;
		if(tbl == null) {
			tbl = "(Id: " + tableId + ")";
		}

		return roomId + " - " + tbl;
	}

	/**
	 * Returns an empty string when no date is set; the formatting itself is left to DateUtils.
	 */
	public String getDateAsString() {
		if (this.date != null) 
			return DateUtils.getDateAsString12h(this.date, null);

		return "";
	}

	public String getTimeAsString() {
		if(this.time != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.get12HTimeMask("HH:mm"));
			return dateFormat.format(this.time);
		}

		return "";
	}
	
	/**
	 * Formats the milliseconds passed in, not any field of this header, using the device's default
	 * locale.
	 */
	public String getTimeAsStringWithSeconds(long timeInMilliseconds) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.get12HTimeMask("HH:mm:ss"), Locale.getDefault());
		return dateFormat.format(timeInMilliseconds);
	}
	
	/**
	 * Formats the start timestamp with seconds; getStartTimeAsString formats the same value to
	 * minutes only.
	 */
	public String getCreateTimeAsString() {
		if(getStartDate() != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.get12HTimeMask("HH:mm:ss"), Locale.getDefault());
			return dateFormat.format(getStartDate().getTime());
		}

		return "";
	}

	public String getStartDateAsString() {
		if (this.startDate != null) 
			return DateUtils.getDateAsString12h(this.startDate, null);
		
		return "";
	}
	
	public String getStartTimeAsString() {
		String time = "";

		if(this.startDate != null) {
			DateFormat simple;

			simple = new SimpleDateFormat(DateUtils.get12HTimeMask("HH:mm"));
			time = simple.format(this.startDate);
		}

		return time;
	}

	public String getAmountAsString(BigDecimal amount, boolean showCurrencySymbol) {
		return getAmountAsString(amount, showCurrencySymbol, currency);
	}
	
	/**
	 * With a currency, its decimal count is used and, if asked, its initials are placed before or
	 * after the amount as the currency says. Without a currency, two decimals are used and no
	 * symbol is shown, whatever showCurrencySymbol says.
	 */
	public static String getAmountAsString(BigDecimal amount, boolean showCurrencySymbol, Currency currency) {
		String amountAsString = "";

		if (currency != null) {
			if (showCurrencySymbol)
				amountAsString = DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			else
				amountAsString = DecimalUtils.getAmountAsString(amount, currency.decimalCount);
		}
		else
			amountAsString = DecimalUtils.getAmountAsString(amount, 2); //no hay moneda, asumo 2 decimales

		return amountAsString;
	}
	
	/**
	 * Passes a fixed pattern and the currency's initials when a currency exists; without one it
	 * falls back to four decimals and no symbol.
	 */
	public String getBaseAmountPortugal(BigDecimal amount) {
		String amountAsString = "";

		if (currency != null) {
			amountAsString = DecimalUtils.getAmountAsString(amount, "#,##0.00##", currency.getInitials(), this.currency.initialsBefore);
		}
		else
			amountAsString = DecimalUtils.getAmountAsString(amount, 4); //no hay moneda, asumo 4 decimales

		return amountAsString;
	}

	/**
	 * Uses the caller's decimal count instead of the currency's; the currency only supplies the
	 * symbol.
	 */
	public String getAmountAsString(BigDecimal amount, int decimalCount , boolean showCurrencySymbol) {

		if(currency != null) {
			if (showCurrencySymbol)
				return DecimalUtils.getAmountAsString(amount, decimalCount, currency.getInitials(), currency.initialsBefore);
			else
				return DecimalUtils.getAmountAsString(amount, decimalCount);
		}
		else
			return DecimalUtils.getAmountAsString(amount, decimalCount); 

	}

	public String getTaxesAsString(boolean showCurrencySymbol) {
		return getAmountAsString(getTaxesAmount(), showCurrencySymbol);
	}

	public String getTotalRoundingAsString(boolean showCurrencySymbol)
	{
		return getAmountAsString(getTotalRounding(), showCurrencySymbol);
	}

	public String getNetAsString(boolean showCurrencySymbol) {
		return getAmountAsString(getNetAmount(), showCurrencySymbol);
	}

	/**
	 * Reads the Discount object, not the discountPercentage field, so the text reflects the last
	 * checkHeaderDiscount; a zero percentage gives an empty string. Calling it creates a Discount
	 * if none existed.
	 */
	public String getDiscountPercentageAsString() {
		String discountPercentageAsString = "";

		if (this.getDiscount().discountPercentage != 0)
			discountPercentageAsString = DecimalUtils.getValueAsPercentage(this.getDiscount().discountPercentage);

		return discountPercentageAsString;
	}

    /**
     * True only for service types 2, 3 and 6 with a delivery shop set that differs from
     * currentShopId; a deliveryShopId of 0 always gives false.
     */
    public boolean isPhoneOrderForOtherShop(int currentShopId) {
        if((this.serviceTypeId == 3 || this.serviceTypeId == 6 || this.serviceTypeId == 2)
                && this.deliveryShopId > 0) {
            if(currentShopId != this.deliveryShopId) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Text form of startDate, set by prepare before writing and cleared by commit or release;
     * every coded field below follows the same pattern.
     */
    @Element(required = false)
    private String codedStartDate=null;

	/**
	 * Pads a one-character number to two: posNumber 7 gives "07", while 12 stays "12".
	 */
	private String getPosNumberAsString()
	{
		String sNumber = String.valueOf(this.posNumber);
		
		if (sNumber.length() == 1)
			sNumber = "0".concat(sNumber);
		return sNumber;
	}
	
	/**
	 * Prefers the alias of the POS found by number. When no POS or no alias is found, the label is
	 * "POS " plus the padded number, such as "POS 07".
	 */
	public String getDocumentPos()
	{
		String documentPos = "";
		
		Pos pos = Pos.getShopPosByNumber(this.posNumber);
		
		if (pos != null && pos.alias != null && !pos.alias.isEmpty())
			documentPos = pos.alias;
		else
			documentPos = String.valueOf("POS " + getPosNumberAsString());
	
		return documentPos;
	}
	
    @Element(required = false)
    private String codedSplitId=null;

	/**
	 * Shared by all headers of one split group; created by initializeSplit and carried in XML as
	 * codedSplitId.
	 */
	public UUID splitId = null; //identificador de un conjunto de splits

    @Element(required = false)
    private String codedSourceSaleId=null;
	
	public UUID sourceSaleId = null; //identificador de la venta origen de un split

    @Element(required = false)
    private String codedOriginalSaleId=null;
	
	public UUID originalSaleId = null; //identificador de la venta original de donde se hizo el split

    @Element(required = false)
    private String codedDate=null;

    @Element(required = false)
    private String codedRealDate=null;

    @Element(required = false)
    private String codedTime=null;

    @Element(required = false)
    public boolean isPortalRestSale = false; //si el documento proviene del portal rest o no
    
    public UUID deliveryToken = null;
    
    @Element(required = false)
    private String codedDeliveryToken = null;

    @Element(required = false)
    private String codedDeliveryDate=null;
	
    @Element(required = false)
    private String codedDocumentDate=null;

    @Element(required = false)
    private String codedReferenceDocDate=null;
	
	@Element(required = false)
	private String codedTakeOrderDate = null; 

    @Element(required = false)
    private String codedOffLineEditTime = null;

    @Element(required = false)
    private String codedOffLineExitTime = null;

    @Element(required = false)
    private String codedResolutionDate = null;

    @Element(required = false)
    public String offerCoupon = null;

    public boolean isHiddenCost = false;

    public boolean billWithoutTaxes = false;

    public boolean subtotalSetsSerieNumber = false;

    public int transactionTypeId = 0; //identifica el tipo de cuota en modo delivery dentro del conjunto de cuotas

	public int paymentConditionId = 0; //identifica la forma de pago relacionada a la cuota

	/**
	 * Runs after Simple XML has read the object. The parent's hook goes first, then each coded
	 * string is decoded into its typed field and the string is cleared. A new date or UUID field
	 * needs a line here, in prepare and in release, or it will not survive a round trip.
	 */
	@Override
	@Commit
	public void commit() throws ESerializationError {
		super.commit();
		this.splitId = XmlDataUtils.getUUID(this.codedSplitId);
		this.codedSplitId = null;
		this.sourceSaleId = XmlDataUtils.getUUID(this.codedSourceSaleId);
		this.codedSourceSaleId = null;
		this.originalSaleId = XmlDataUtils.getUUID(this.codedOriginalSaleId);
		this.codedOriginalSaleId = null;
		this.deliveryToken = XmlDataUtils.getUUID(this.codedDeliveryToken);
		this.codedDeliveryToken = null;
		this.time = XmlDataUtils.getTime(this.codedTime);
		this.codedTime = null;
		this.date = XmlDataUtils.getDate(this.codedDate);
		this.codedDate = null;
		this.realDate = XmlDataUtils.getDate(this.codedRealDate);
		this.codedRealDate = null;
		this.startDate = XmlDataUtils.getDateTime(this.codedStartDate);
		this.codedStartDate = null;
		this.deliveryDate = XmlDataUtils.getDateTime(this.codedDeliveryDate);
		this.codedDeliveryDate = null;
		this.resolutionDate = XmlDataUtils.getDateTime(this.codedResolutionDate);
		this.codedResolutionDate = null;
		this.offLineEditTime = XmlDataUtils.getDateTime(this.codedOffLineEditTime);
		this.codedOffLineEditTime = null;
		this.offLineExitTime = XmlDataUtils.getDateTime(this.codedOffLineExitTime);
		this.codedOffLineExitTime = null;
		this.takeOrderDate = XmlDataUtils.getDateTime(this.codedTakeOrderDate);
		this.codedTakeOrderDate = null;
		this.documentDate = XmlDataUtils.getDate(this.codedDocumentDate);
		this.codedDocumentDate = null;
		this.referenceDocDate = XmlDataUtils.getDate(this.codedReferenceDocDate);
		this.codedReferenceDocDate = null;
	}

	/**
	 * Runs once writing is finished and drops the coded strings that prepare created, so stale
	 * text does not stay on the object.
	 */
	@Override
	@Complete
	public void release() {
		super.release();
		this.codedSplitId = null;
		this.codedSourceSaleId = null;
		this.codedOriginalSaleId = null;
		this.codedDeliveryToken = null;
		this.codedTime = null;
		this.codedDate = null;
		this.codedRealDate = null;
		this.codedStartDate = null;
		this.codedDeliveryDate = null;
		this.codedResolutionDate = null;
		this.codedOffLineEditTime = null;
		this.codedOffLineExitTime = null;
		this.codedTakeOrderDate = null;
		this.codedDocumentDate = null;
		this.codedReferenceDocDate = null;
	}

	@Override
	@Persist
	public void prepare() {
		super.prepare();
		this.codedSplitId = XmlDataUtils.getCodedUUID(this.splitId);
		this.codedSourceSaleId = XmlDataUtils.getCodedUUID(this.sourceSaleId);
		this.codedOriginalSaleId = XmlDataUtils.getCodedUUID(this.originalSaleId);
		this.codedDeliveryToken = XmlDataUtils.getCodedUUID(this.deliveryToken);
		this.codedTime = XmlDataUtils.getCodedTime(this.time);
		this.codedDate = XmlDataUtils.getCodedDate(this.date);
		this.codedRealDate = XmlDataUtils.getCodedDate(this.realDate);
		this.codedStartDate = XmlDataUtils.getCodedDateTime(this.startDate);
		this.codedDeliveryDate = XmlDataUtils.getCodedDateTime(this.deliveryDate);
		this.codedResolutionDate = XmlDataUtils.getCodedDateTime(this.resolutionDate);
		this.codedOffLineEditTime = XmlDataUtils.getCodedDateTime(this.offLineEditTime);
		this.codedOffLineExitTime = XmlDataUtils.getCodedDateTime(this.offLineExitTime);
		this.codedTakeOrderDate = XmlDataUtils.getCodedDateTime(this.takeOrderDate);
		this.codedDocumentDate = XmlDataUtils.getCodedDate(this.documentDate);
		this.codedReferenceDocDate = XmlDataUtils.getCodedDate(this.referenceDocDate);
	}

    @Element(required = false)
    public int internalState = -1; 

    @Element(required = false)
    public boolean applyDiscountAfterTaxes = false; //indica si el documento tiene aplicado el descuento del cliente luego de los impuestos
    
    @Element(required = false)
    public boolean customerPayDiscountTaxes = false; //indica si el cliente tiene habilitado el pago de impuestos en el descuento

	/**
	 * True when the table id equals the given seller id and no room is set, for example tableId 7
	 * with roomId 0 and sellerId 7.
	 */
	public boolean isSingleSaleBySeller(int sellerId) {
		if (this.tableId == sellerId && roomId == 0)
			return true;

		return false;
	}

	public boolean isPrintedSubtotal = false;

	public DocumentHeader() {}
	
    /**
     * A null source leaves the new header at its defaults instead of failing.
     */
    public DocumentHeader(DocumentHeader doc) {
		if (doc != null)
			assign(doc);
	}

    /**
     * Needs a positive minimum amount and a loyalty card number equal to the text of the document
     * id.
     */
    public boolean hasTableMinPayments() {
		return (this.getMinAmount().compareTo(BigDecimal.ZERO) > 0 &&
				this.loyaltyCardNumber != null && this.loyaltyCardNumber.equals(this.getDocumentId().toString()));
	}

	/**
	 * Every document type except id 11 uses batches.
	 */
	public boolean documentUsesBatches() {
		return this.documentTypeId != 11;
	}

    /**
     * Returns true when there is no customer, or when exactly one of customer and document has an
     * exemption, and false when neither has one. When both have one, compareTo decides, so 10 and
     * 10.00 count as equal and give false, while 10 and 12 give true.
     */
    public boolean shouldChangeChangeException()
    {
    	//si no hay cliente
    	if (this.getCustomer() == null)
			return true;

    	//si solo uno de los dos (cliente o documento) tiene exencion
    	if ((this.getCustomer().taxExemption == null && this.taxExemption != null) ||
			(this.getCustomer().taxExemption != null && this.taxExemption == null))
			return true;

    	//si ninguno de los dos tiene exencion
    	if (this.getCustomer().taxExemption == null && this.taxExemption == null)
			return false;

		//si las exenciones son distintas
        if (this.getCustomer().taxExemption.compareTo(this.taxExemption) != 0)
            return true;

        return false;

    }
	
    /**
     * True only for a delivery date strictly later than the current clock; a missing or past date
     * gives false.
     */
    public boolean isShowDeliveryDate() {
		Timestamp current = new Timestamp(System.currentTimeMillis());
    	if (getDeliveryDate() == null)
    		return false;
    	
    	return getDeliveryDate().after(current);
    }
	
    /**
     * Copies a chosen set of fields from doc, not all of them: the provider, the transfer and
     * destination warehouses, the table name, the observations and the delivery address object are
     * not copied. Several steps go through setters, which brings their side effects and null
     * fallbacks.
     */
    public void assign(DocumentHeader doc) {
		
    	this.setDocumentId(doc.getDocumentId());
    	this.numericId = doc.numericId;
		this.documentTypeId = doc.documentTypeId;
		this.documentKind = doc.documentKind;
		this.alias = doc.alias;
		this.shopId = doc.shopId;
		this.posId = doc.posId;
		this.originPosId = doc.originPosId;
		this.posNumber = doc.posNumber;
		this.setSerie(doc.getSerie());
		this.number = doc.number;
		this.serviceNumber = doc.serviceNumber;
		this.controlCode = doc.controlCode;
		this.blockToPrint = doc.blockToPrint;
		this.ticketToPrint = doc.ticketToPrint;
		this.isoDocumentId = doc.isoDocumentId;
		this.alternativeCurrencyAmount = doc.alternativeCurrencyAmount;
		this.alternativeCurrency = doc.alternativeCurrency;
		this.z = doc.z;
		this.setStartDate(doc.getStartDate());
		this.setDate(doc.getDate());
		// getRealDate falls back to the source's date, so a source without a real date yields a
		// copy whose real date equals that date.
		this.setRealDate(doc.getRealDate());
		this.setTime(doc.getTime());
		this.setDeliveryDate(doc.getDeliveryDate());
		this.deliveryShopId = doc.deliveryShopId;
		this.customerId = doc.customerId;
		// setCustomer recomputes customerId from the customer object and overrides the value
		// copied just above, so a source with an id but no Customer leaves the copy's id null.
		this.setCustomer(doc.getCustomer());
		this.cashierId = doc.cashierId;
		this.currencyId = doc.currencyId;
		this.setCurrency(doc.getCurrency());//ya manejamos el exchangeRate dentro
		// Set again after setCurrency, so the source header's own exchange rate wins over the rate
		// derived from its currency.
		this.exchangeRate = doc.exchangeRate;
		this.isTaxIncluded = doc.isTaxIncluded;
		this.isSubTotalized = doc.isSubTotalized;
		this.printCount = doc.printCount;
		// getDiscount creates Discount objects on both headers if missing, then copies the
		// source's values into this one.
		this.getDiscount().assign(doc.getDiscount());
		this.setDiscountPercentage(doc.getDiscountPercentage());
		this.setDiscountByAmount(doc.getDiscountByAmount());
		this.discountType = doc.discountType;
		this.discountReasonId = doc.discountReasonId;
		
		this.setServiceChargePercentage(doc.getServiceChargePercentage());
        this.serviceChargeBeforeDiscounts = doc.serviceChargeBeforeDiscounts;
        // The service charge is copied into a new object, and its amounts are set explicitly after
        // assign.
        if(doc.serviceCharge != null) {
            this.serviceCharge = new ServiceCharge();
            this.serviceCharge.assign(doc.serviceCharge);

            this.serviceCharge.setAmount(doc.serviceCharge.getAmount());
            this.serviceCharge.setAmountWithTaxes(doc.serviceCharge.getAmountWithTaxes());
        }
        
		this.setTaxesAmount(doc.getTaxesAmount());
		this.setNetAmount(doc.getNetAmount());
		this.isClosed = doc.isClosed;
		this.canModify = doc.canModify;
		this.roomId = doc.roomId;
		this.tableId = doc.tableId;
		this.serviceTypeId = doc.serviceTypeId;
		this.splitId = doc.splitId;
		this.splitNumber = doc.splitNumber;
		this.coverCount = doc.coverCount;
		this.sourceSaleId = doc.sourceSaleId;
		this.cashType = doc.cashType;
		this.setResolutionNumber(doc.getResolutionNumber());
		this.setResolutionDate(doc.getResolutionDate());
		this.setCalculateOptions(doc.getCalculateOptions());
		this.applyDiscountAfterTaxes = doc.applyDiscountAfterTaxes;
		this.customerPayDiscountTaxes = doc.customerPayDiscountTaxes;
		this.isModifiedOffLine = doc.isModifiedOffLine;
		// These Timestamp fields, like takeOrderDate below, are assigned directly, so both headers
		// share the same objects, unlike the dates copied through setters above.
		this.offLineEditTime = doc.offLineEditTime;
		this.offLineExitTime = doc.offLineExitTime;
		this.offLineEditPosId = doc.offLineEditPosId;
		this.offLineEditSellerId = doc.offLineEditSellerId;
		this.deliveryAddressId = doc.deliveryAddressId;
		this.deliveryStateId = doc.deliveryStateId;
		this.ownerPosId = doc.ownerPosId;
		this.isSynchronized = doc.isSynchronized;
		this.modifyAfterImport = doc.modifyAfterImport;
		this.orderTicketNumbers = doc.orderTicketNumbers;
		this.takeOrderDate = doc.takeOrderDate;
		this.originLabel = doc.originLabel;
		this.cardId = doc.cardId;
		
		this.loyaltyCardNumber = doc.loyaltyCardNumber;
		// Points and balance pass through double before being stored, so the copy is a new
		// BigDecimal built from the double value; missing values arrive as zero.
		this.setLoyaltyCardPoints(BigDecimal.valueOf(doc.getLoyaltyCardPoints().doubleValue()));
		this.setLoyaltyCardBalance(BigDecimal.valueOf(doc.getLoyaltyCardBalance().doubleValue()));
		this.loyaltyCardTypeId = doc.loyaltyCardTypeId;
		this.setHubSaleLocator(doc.getHubSaleLocator());
		
		// addAll appends, so calling assign twice on the same header doubles these fiscal entries.
		this.shopsFiscal.addAll(doc.shopsFiscal);
		this.providersFiscal.addAll(doc.providersFiscal);
		this.companiesFiscal.addAll(doc.companiesFiscal);
		this.accountingCompaniesFiscal.addAll(doc.accountingCompaniesFiscal);
		this.salesFiscal.addAll(doc.salesFiscal);
		this.subtotalsFiscal.addAll(doc.subtotalsFiscal);
		this.isRoomCharge = doc.isRoomCharge;
		this.minAmount = doc.minAmount;
		this.maxAmount = doc.maxAmount;

		this.originalSaleId = doc.originalSaleId;
		
		this.wareHouseId = doc.wareHouseId;
		this.setWareHouseName(doc.getWareHouseName());
		
		this.hubSaleStateId = doc.hubSaleStateId;
		this.orderNumber = doc.orderNumber;
		this.orderPrepared = doc.orderPrepared;
		this.sentOrders = doc.sentOrders;
	}

	/**
	 * Starts a split group only when none exists, with a new random id and split number 1. It
	 * returns false and changes nothing if the header already belongs to one.
	 */
	public boolean initializeSplit()
	{
		if (this.splitId == null) {
			this.splitId = UUID.randomUUID();
			this.splitNumber = 1;
			return true;
		}
		
		return false;
	}

	/**
	 * Leaves the group by clearing both id and number; returns false when there was no group.
	 */
	public boolean removeSplit() {
		if (this.splitId != null) {
			this.splitId = null;
			this.splitNumber = 0;
			return true;
		}

		return false;
	}

	/**
	 * Changes the number only inside a split group and only when it differs, and returns whether
	 * anything changed.
	 */
	public boolean changeSplitNumber(int newSplitNumber) {
		if (this.splitId != null && this.splitNumber != newSplitNumber) {
			this.splitNumber = newSplitNumber;
			return true;
		}

		return false;
	}

	public boolean hasCustomerId()
	{
		return this.customerId != null && this.customerId > 0;
	}

	/**
	 * Requires both a positive customer id and a Customer object.
	 */
	public boolean hasCustomer()
	{
		return this.customerId != null && this.getCustomer() != null && this.customerId != null && this.customerId > 0;
	}

	/**
	 * False without a customer; otherwise true when the customer's tax list is non-empty.
	 */
	public boolean hasCustomerTaxes() {
		return this.getCustomer() != null && !this.getCustomer().getTaxes().isEmpty();
	}
	
	/**
	 * Verifica si la mesa esta elegida y si es una mesa de un servicio que genera pedido de cocina
	 */
	public boolean canGenerateOrderTicket() {
		// A table must be assigned (tableId above 0) and the service type must be 0, 1 or 5:
		// tableId 12 with service type 5 gives true, while service type 3 gives false.
		if (this.isTableAssigned() && 
				(this.serviceTypeId == 1 ||
				this.serviceTypeId == 5 ||
				this.serviceTypeId == 0))
			return true;
		
		return false;
	}

	public boolean hasAlias() {
		return this.alias != null && !this.alias.isEmpty();
	}
	
	/**
	 * With the middle dot separator, "Terraza·Mesa 4" gives "Mesa 4" for index 1 and an empty
	 * string for index 2. Without the separator, index 0 returns the alias as is, which may be
	 * null, and any other index gives an empty string.
	 */
	public String getAliasPart(int index) {

		if(this.alias != null && this.alias.contains("\u00b7")) { //el alias tiene partes separadas por punto medio
			// String.split drops trailing empty parts, so an alias ending in the separator yields
			// fewer parts, and the missing index gives an empty string.
			String[] parts = this.alias.split("\u00b7");
			if(parts.length > index) {
				return parts[index];
			}
			else {
				return "";
			}
		}
		else {
			if(index == 0) {
				return this.alias;
			}
			else {
				return "";
			}
		}
	}

	/**
	 * Resets the plain discount fields to zero rather than null, clears the Discount object
	 * (creating it first if needed) and removes header discount lines of type 1, keeping lines of
	 * other types.
	 */
	public void removeDiscount() {
		setDiscountPercentage(BigDecimal.ZERO);
		setDiscountByAmount(BigDecimal.ZERO);
		discountType = 0;
		discountReasonId = 0;
		getDiscount().clear();

		if (headerDiscountLines != null) {
			// Matches are gathered first and removed afterwards, because removing from
			// headerDiscountLines while iterating over it would throw
			// ConcurrentModificationException.
			List<DocumentLine> linesToRemove = new ArrayList<>();

			for (DocumentLine discountLine : this.headerDiscountLines) {
				if (discountLine.lineType == 1) {
					linesToRemove.add(discountLine);//added for removing
				}
			}

			//removing all discount lines
			headerDiscountLines.removeAll(linesToRemove);
		}
	}

	/**
	 * Copies the source's discount fields, then calls checkHeaderDiscount so the Discount object
	 * follows them; a zero value in the source leaves the existing Discount values in place.
	 */
	public void assignDiscount(DocumentHeader doc) {
		setDiscountPercentage(doc.getDiscountPercentage());
		setDiscountByAmount(doc.getDiscountByAmount());
		this.discountType = doc.discountType;
		this.discountReasonId = doc.discountReasonId;

		checkHeaderDiscount();
	}

	/**
	 * Stores a copy of the customer rather than the caller's object. A null customer is ignored,
	 * so unlike setCustomer(null) it never clears an existing one.
	 */
	public void assignCustomer(Customer customer) {
		if (customer != null)
			setCustomer(new Customer(customer));
	}

	/**
	 * True when the net amount is below zero or the all-lines-negative flag has been set.
	 */
	public boolean isPurchaseDeliveryReturn() {
		return isNegativeAmount() || isAllLinesNegative();
	}
	
	/**
	 * Set from outside through setAllLinesNegative; this class never computes it from the lines.
	 */
	@Element(required = false)
	private boolean isAllLinesNegative = false; //si todas las lineas de detalle son negativas
	
	public boolean isAllLinesNegative() {
		return isAllLinesNegative;
	}

	public void setAllLinesNegative(boolean isAllLinesNegative) {
		this.isAllLinesNegative = isAllLinesNegative;
	}

	/**
	 * Both amount checks use getNetAmount, so a missing net amount counts as zero: isZeroAmount is
	 * then true and isNegativeAmount false.
	 */
	public boolean isNegativeAmount() {
		return this.getNetAmount().compareTo(BigDecimal.ZERO) < 0;
	}

	public boolean isZeroAmount() {
		return this.getNetAmount().compareTo(BigDecimal.ZERO) == 0;
	}
	
}
